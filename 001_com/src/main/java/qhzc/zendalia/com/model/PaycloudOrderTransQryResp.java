/*
 * Read-only response exposing a single transStatus string.
 */
package qhzc.zendalia.com.model;

public class PaycloudOrderTransQryResp {
    private String transStatus;

    public String getTransStatus() {
        return transStatus;
    }
}
