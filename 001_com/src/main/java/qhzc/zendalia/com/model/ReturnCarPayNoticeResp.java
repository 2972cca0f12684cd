/*
 * Read-only result holding one description string.
 */
package qhzc.zendalia.com.model;

public class ReturnCarPayNoticeResp {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
