package com.zendalia.qhzc.model;

/**
 * 订单模块短信提醒
 */

public class OrderRemindReq {
}
