package cn.com.gallelia.fszl.net.params;

/**
 * Asks for one trip order's details (its mileage so far and its status), by order number.
 */
public class OrderDetailParams {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
