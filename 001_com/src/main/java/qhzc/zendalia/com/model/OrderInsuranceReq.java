/*
 * Single-field request with an orderNo set by its setter.
 */
package qhzc.zendalia.com.model;

public class OrderInsuranceReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
