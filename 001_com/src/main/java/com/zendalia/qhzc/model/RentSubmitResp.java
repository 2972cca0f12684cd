package com.zendalia.qhzc.model;

/**
 * @decription 租车 响应参数
 */

public class RentSubmitResp {
    public String orderInfoId;
    /**
     * 订单编号
     */
    public String orderNo;
}
