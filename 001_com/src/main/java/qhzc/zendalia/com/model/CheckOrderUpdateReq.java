/*
 * Request carrying an order number, which can be set but not read back.
 */
package qhzc.zendalia.com.model;

public class CheckOrderUpdateReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
