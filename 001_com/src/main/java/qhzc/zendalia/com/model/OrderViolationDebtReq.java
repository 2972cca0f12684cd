/*
 * Request carrying only an orderNo, written through one setter.
 */
package qhzc.zendalia.com.model;

public class OrderViolationDebtReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
