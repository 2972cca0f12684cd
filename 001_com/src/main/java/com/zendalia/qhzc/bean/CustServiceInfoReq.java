package com.zendalia.qhzc.bean;

/**
 * 客服信息请求bean
 */
public class CustServiceInfoReq {
}
