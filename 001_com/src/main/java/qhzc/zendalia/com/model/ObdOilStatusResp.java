/*
 * Read-only response with one notice string exposed through a getter.
 */
package qhzc.zendalia.com.model;

public class ObdOilStatusResp {
    private String notice;

    public String getNotice() {
        return notice;
    }
}
