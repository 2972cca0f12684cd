/*
 * Payment request body whose public fields Gson maps under the names in each SerializedName. Every
 * amount is carried as a string, and debtDetailList nests DebtAmountBean entries.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import qhzc.zendalia.com.model.DebtAmountBean;

public class AccountPayReq {


    @SerializedName("assoNo")
    public String assoNo;
    @SerializedName("balanceAmount")
    public String balanceAmount;
    @SerializedName("currencyCode")
    public String currencyCode;
    @SerializedName("feeCode")
    public String feeCode;
    @SerializedName("fundType")
    public String fundType;
    @SerializedName("limitAmount")
    public String limitAmount;
    @SerializedName("payCode")
    public String payCode;
    @SerializedName("payPathNo")
    public String payPathNo;
    @SerializedName("remark")
    public String remark;
    @SerializedName("txAmount")
    public String txAmount;
    @SerializedName("usePayType")
    public String usePayType;
    /**
     * Starts null; by default Gson leaves null fields out of the output it writes.
     */
    @SerializedName("debtDetailList")
    public List<DebtAmountBean> debtDetailList;

}
