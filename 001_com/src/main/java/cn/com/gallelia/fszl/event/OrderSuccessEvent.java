package cn.com.gallelia.fszl.event;

/**
 * Posted when an order's comment has been submitted, carrying that order's number.
 */
public class OrderSuccessEvent {
    public final String orderNo;

    public OrderSuccessEvent(String orderNo) {
        this.orderNo = orderNo;
    }
}
