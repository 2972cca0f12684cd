/*
 * Carries whether something finished and whether it succeeded, plus a type string. The constructor
 * never sets type, so it stays "1" unless setType replaces it.
 */
package cn.com.gallelia.fszl.event;

public class FlagState {
    private boolean finished;
    private boolean success;
    private String type = "1";

    public FlagState(boolean finished, boolean success) {
        this.finished = finished;
        this.success = success;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
