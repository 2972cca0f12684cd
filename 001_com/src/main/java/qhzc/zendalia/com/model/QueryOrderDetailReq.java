/*
 * Request that carries the order number for a detail query; it has only a setter.
 */
package qhzc.zendalia.com.model;

/**
 * 功    能：查询订单详情
 */

public class QueryOrderDetailReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
