/*
 * Event object that carries a list of order list entries; unlike the status event, its list can be
 * replaced after construction through the setter.
 */
package com.zendalia.qhzc.Event;

import com.zendalia.qhzc.bean.OrderList;

import java.util.List;

/**
 * 车主订单列表信息
 */
public class OrderListInfoEvent {

    private List<OrderList.OrderListVOBean> orderList;

    public OrderListInfoEvent(List<OrderList.OrderListVOBean> orderList) {
        this.orderList = orderList;
    }

    public List<OrderList.OrderListVOBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderList.OrderListVOBean> orderList) {
        this.orderList = orderList;
    }
}
