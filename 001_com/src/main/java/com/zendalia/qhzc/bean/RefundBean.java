/*
 * Describes one refund entry with its creation time, payment-code title, refund amount and refund
 * status title, all held as strings behind plain getters and setters.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so the runtime derives one from
 * the class structure, and adding or removing a field changes it.
 */
public class RefundBean implements Serializable{
    /**
     *payCodeTitle (string, optional): 支付码标题 ,
     *refundAmount (string, optional): 退款金额 ,
     *refundStatusTitle (string, optional): 退款状态标题
     */

    private String datePay ; // 创建时间
    private String payCodeTitle ; // 支付码标题
    /**
     * Kept as text exactly as received; parse it before doing any arithmetic.
     */
    private String refundAmount ; // 退款金额
    private String refundStatusTitle ; // 退款状态标题

    public String getPayCodeTitle() {
        return payCodeTitle;
    }

    public void setPayCodeTitle(String payCodeTitle) {
        this.payCodeTitle = payCodeTitle;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundStatusTitle() {
        return refundStatusTitle;
    }

    public void setRefundStatusTitle(String refundStatusTitle) {
        this.refundStatusTitle = refundStatusTitle;
    }

    public String getDatePay() {
        return datePay;
    }

    public void setDatePay(String datePay) {
        this.datePay = datePay;
    }
}
