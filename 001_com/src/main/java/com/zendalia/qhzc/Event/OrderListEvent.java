package com.zendalia.qhzc.Event;

import com.zendalia.qhzc.bean.OrderList;

import java.util.List;

/**
 * Wraps a list of order entries. The list is stored by reference, not copied, so later changes by
 * the sender show through to receivers, and setOrders can swap it out.
 */
public class OrderListEvent {
    private List<OrderList.OrderListVOBean> orders;

    public OrderListEvent(List<OrderList.OrderListVOBean> orders) {
        this.orders = orders;
    }

    public List<OrderList.OrderListVOBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderList.OrderListVOBean> orders) {
        this.orders = orders;
    }
}
