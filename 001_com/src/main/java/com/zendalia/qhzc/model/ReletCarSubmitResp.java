/*
 * Renewal submit response. paySign is public and also has accessors, while thirdOrderReletMsg is
 * reachable only through its getter and setter.
 */
package com.zendalia.qhzc.model;

/**
 * @decription 续租 响应参数
 */

public class ReletCarSubmitResp {

    public String paySign;
    private String thirdOrderReletMsg;

    public String getThirdOrderReletMsg() {
        return thirdOrderReletMsg;
    }

    public void setThirdOrderReletMsg(String thirdOrderReletMsg) {
        this.thirdOrderReletMsg = thirdOrderReletMsg;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
