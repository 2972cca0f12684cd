/*
 * Return-car request. orderNo is public, while the reason and reason code can be set but have no
 * getters.
 */
package com.zendalia.qhzc.model;

/**
 * 描述：还车-整页 接口  请求参数
 */
public class ReturnCarAutoReq {

    public String orderNo;

    //还车原因
    private String returnCarReason;
    //还车原因编码
    private String returnCarReasonCode;

    public void setReturnCarReasonCode(String returnCarReasonCode) {
        this.returnCarReasonCode = returnCarReasonCode;
    }

    public void setReturnCarReason(String returnCarReason) {
        this.returnCarReason = returnCarReason;
    }
}
