package cn.com.gallelia.fszl.bean;

/**
 * A running trip order as the order-detail call answers it: the kilometres driven so far and the
 * order's status (3: the order is finished).
 */
public class TripOrderBean {
    private double orderMileage;
    private int orderStatus;

    public double getOrderMileage() {
        return orderMileage;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
