package cn.com.gallelia.fszl.event;

/**
 * Posted when an order has been completed, carrying that order's number, so that lists showing the
 * order can mark it done.
 */
public class OrderCompletedEvent {
    private final String orderNo;

    public OrderCompletedEvent(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
