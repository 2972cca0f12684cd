/*
 * Request for a command's result by commandId, numberPlate, sn and userId, with a count that can
 * be both read and written.
 */
package qhzc.zendalia.com.model;

public class QueryCommandResultReq {
    private String commandId;
    private String numberPlate;
    private String sn;
    private int count;
    /**
     * overLimit and delayMillis have getters, but nothing in this class assigns them, so here they
     * stay false and 0.
     */
    private boolean overLimit;
    private long delayMillis;
    private String userId;

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOverLimit() {
        return overLimit;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
