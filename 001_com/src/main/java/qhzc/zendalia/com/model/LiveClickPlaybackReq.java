/*
 * Request carrying one id string, stored as given.
 */
package qhzc.zendalia.com.model;

public class LiveClickPlaybackReq {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
