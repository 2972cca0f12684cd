/*
 * Serializable holder of fifteen public string fields, among them order number, total price,
 * currency code, pay codes and bank account fields, with no logic of its own.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class OrderToSub implements Serializable{
    public String orderNo;
    public String totalPrice;
    public String currencyCode;
    public String payCode;
    public String orderId;
    public String payment;
    public String bankName;
    public String preAuthPrice;
    public String remark;
    public String assoAppName;
    public String payPathNo;
    public String accType;
    public String accNo;
    public String bankNo;
    public String feeCode;
}
