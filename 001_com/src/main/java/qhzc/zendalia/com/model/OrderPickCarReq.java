/*
 * Request that holds one orderNo, set through its setter.
 */
package qhzc.zendalia.com.model;

public class OrderPickCarReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
