/*
 * Read-only result holding the order number returned for a reserved share order.
 */
package qhzc.zendalia.com.model;

public class ReserveShareOrderResp {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
