/*
 * Request carrying one out order number string.
 */
package qhzc.zendalia.com.model;

public class GetPayScoreStatusReq {
    private String outOrderNo;

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }
}
