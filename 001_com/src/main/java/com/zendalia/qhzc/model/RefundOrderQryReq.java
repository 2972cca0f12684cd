/*
 * Query request holding refundNo, pageSize and pageNo, all as strings.
 */
package com.zendalia.qhzc.model;

/**
 * 退款记录查询 请求参数
 */

public class RefundOrderQryReq {
    //支付流水号
    public String refundNo;

    public String pageSize;

    public String pageNo;

}
