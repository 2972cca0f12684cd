/*
 * Wraps one liveOpen flag, which is false when never filled.
 */
package qhzc.zendalia.com.model;

public class LiveStatusResp {
    private boolean liveOpen;

    public boolean isLiveOpen() {
        return liveOpen;
    }
}
