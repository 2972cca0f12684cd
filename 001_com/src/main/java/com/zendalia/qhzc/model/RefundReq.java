package com.zendalia.qhzc.model;

/**
 * 无忧退押服务协议 请求参数
 */

public class RefundReq {


    //申请退款金额
    public String refundAmount;

}
