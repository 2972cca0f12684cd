/*
 * Holds one distance string; nothing here gives its unit or parses it.
 */
package qhzc.zendalia.com.model;

public class GetUnlockDoorDistanceResp {
    private String distance;

    public String getDistance() {
        return distance;
    }
}
