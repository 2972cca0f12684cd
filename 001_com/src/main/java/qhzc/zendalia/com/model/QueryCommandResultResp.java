/*
 * Read-only result with success and needPoll flags, both false by default.
 */
package qhzc.zendalia.com.model;

public class QueryCommandResultResp {
    private boolean success;
    private boolean needPoll;

    public boolean isSuccess() {
        return success;
    }

    public boolean isNeedPoll() {
        return needPoll;
    }
}
