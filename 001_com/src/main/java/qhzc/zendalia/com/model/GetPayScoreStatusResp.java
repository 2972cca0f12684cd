/*
 * Wraps one ok flag, which reads false when never filled.
 */
package qhzc.zendalia.com.model;

public class GetPayScoreStatusResp {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
