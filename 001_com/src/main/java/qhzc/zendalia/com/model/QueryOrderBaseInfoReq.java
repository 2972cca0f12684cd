/*
 * Request holder carrying only an order number, written through its setter.
 */
package qhzc.zendalia.com.model;

public class QueryOrderBaseInfoReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
