/*
 * Event objects that carry a list of order status strings, set once through the constructor and
 * only read afterwards.
 */
package com.zendalia.qhzc.Event;

import java.util.List;

/**
 * 订单状态变更通知
 */
public class CarMasterOrderStudusEvent {

    private List<String> orderStatus;

    public CarMasterOrderStudusEvent(List<String> orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<String> getOrderStatus() {
        return orderStatus;
    }
}
