/*
 * Holds one refund number string behind a plain getter and setter.
 */
package qhzc.zendalia.com.model;

public class RefundInfoQueryReq {
    private String refundNo;

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }
}
