/*
 * Gson payload of bank card and payment fields. Each public string field is bound by
 * SerializedName to a JSON key equal to its name, so renaming a Java field leaves the wire key
 * unchanged. Nothing is validated here, and unset fields stay null.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class BankBean {

    @SerializedName("accNo")
    public  String accNo;
    @SerializedName("accType")
    public  String accType;
    @SerializedName("assoAppName")
    public  String assoAppName;
    @SerializedName("assoNo")
    public  String assoNo;
    @SerializedName("autoSign")
    public  String autoSign;
    @SerializedName("balanceAmount")
    public  String balanceAmount;
    @SerializedName("bankName")
    public  String bankName;
    @SerializedName("bankNo")
    public  String bankNo;
    @SerializedName("currencyCode")
    public  String currencyCode;
    @SerializedName("cvv2")
    public  String cvv2;
    @SerializedName("expireDate")
    public  String expireDate;
    @SerializedName("feeCode")
    public  String feeCode;
    @SerializedName("orderNo")
    public  String orderNo;
    @SerializedName("payCode")
    public  String payCode;
    @SerializedName("payPathNo")
    public  String payPathNo;
    @SerializedName("phoneNo")
    public  String phoneNo;
    @SerializedName("remark")
    public  String remark;
    @SerializedName("smsCode")
    public String smsCode;
    @SerializedName("txAmount")
    public  String txAmount;
    @SerializedName("transType")
    public  String transType;
    @SerializedName("usePayType")
    public  String usePayType;


    /**
     * Prints only a subset of fields: assoAppName, balanceAmount, cvv2, expireDate, feeCode,
     * payCode, phoneNo and usePayType are left out. txAmount is printed under the label
     * transAmount, so log text does not match the JSON key.
     */
    @Override
    public String toString() {
        return "BankBean{" +
                "accNo='" + accNo + '\'' +
                ", accType='" + accType + '\'' +
                ", assoNo='" + assoNo + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankNo='" + bankNo + '\'' +
                ", autoSign='" + autoSign + '\'' +
                ", payPathNo='" + payPathNo + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", transAmount='" + txAmount + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", transType='" + transType + '\'' +
                ", remark='" + remark + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }
}
