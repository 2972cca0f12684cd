/*
 * Read-only result holding one int count, which reads zero when never assigned.
 */
package qhzc.zendalia.com.model;

public class QueryParkResp {
    private int spaceRemainder;

    public int getSpaceRemainder() {
        return spaceRemainder;
    }
}
