/*
 * Holds one out order number string, which is null when unfilled.
 */
package qhzc.zendalia.com.model;

public class CreatePayScoreOrderResp {
    private String outOrderNo;

    public String getOutOrderNo() {
        return outOrderNo;
    }
}
