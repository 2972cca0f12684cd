/*
 * Request carrying one order number string, set through setOrderNo.
 */
package qhzc.zendalia.com.model;

public class HitInsuranceReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
