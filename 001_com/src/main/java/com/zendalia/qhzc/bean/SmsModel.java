/*
 * Holds SMS and payment fields, all Strings, each bound by Gson's @SerializedName to a JSON key
 * spelled the same way, so renaming a Java field keeps its JSON key unchanged.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class SmsModel {
    /**
     * 手机号
     */
    @SerializedName("phoneNo")
    public String phoneNo;
    /**
     * 支付流水
     */
    @SerializedName("remark")
    public String remark;
    /**
     * 订单总金额
     */
    @SerializedName("txAmount")
    public String txAmount;
    /**
     * 账户余额
     */
    @SerializedName("balanceAmount")
    public String balanceAmount;
    /**
     * 费用品目
     */
    @SerializedName("feeCode")
    public String feeCode;
    /**
     * 关联账号
     */
    @SerializedName("assoNo")
    public String assoNo;
    /**
     * 付款账号
     */
    @SerializedName("accNo")
    public String accNo;
    /**
     * 关联银行名称
     */
    @SerializedName("assoAppName")
    public String assoAppName;
    /**
     * 使用余额
     */
    @SerializedName("usePayType")
    public String usePayType;
    /**
     * 账户类型
     */
    @SerializedName("accType")
    public String accType;

    /**
     * These three keys carry no description; the class stores whatever string the JSON holds
     * without checking it.
     */
    @SerializedName("payPathNo")
    public String payPathNo;

    @SerializedName("payCode")
    public String payCode;

    @SerializedName("orderType")
    public String orderType;
    /**
     * 卡有效期
     */
    @SerializedName("expireDate")
    public String expireDate;
    /**
     * 安全码
     */
    @SerializedName("cvv2")
    public String cvv2;

}
