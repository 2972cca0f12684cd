/*
 * Query request holding one payOrderNo string, set by its setter.
 */
package qhzc.zendalia.com.model;

public class PaycloudOrderTransQryReq {
    private String payOrderNo;

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }
}
