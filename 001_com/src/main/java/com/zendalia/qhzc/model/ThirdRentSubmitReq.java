/*
 * Holds request data as public mutable fields that Gson writes to and reads from JSON under the
 * key named in each @SerializedName annotation; the class has no logic of its own. Its three
 * object lists reuse the nested ActualFee, Promotion and ReduceCode types of RentSubmitReq, so
 * those entries share that class's JSON shape.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThirdRentSubmitReq {
    @SerializedName("_token")
    public String _token;
    @SerializedName("actualFeeList")
    public List<RentSubmitReq.ActualFee> actualFeeList;
    @SerializedName("authRequestNo")
    public String authRequestNo;
    @SerializedName("carInAddress")
    public String carInAddress;
    @SerializedName("carInAddressShort")
    public String carInAddressShort;
    @SerializedName("carInCityId")
    public String carInCityId;
    @SerializedName("carInDateTimeOrder")
    public String carInDateTimeOrder;
    @SerializedName("carInLatitude")
    public String carInLatitude;
    @SerializedName("carInLongitude")
    public String carInLongitude;
    @SerializedName("carModel")
    public String carModel;
    @SerializedName("carNo")
    public String carNo;
    @SerializedName("carOutAddress")
    public String carOutAddress;
    @SerializedName("carOutAddressShort")
    public String carOutAddressShort;
    @SerializedName("carOutCityId")
    public String carOutCityId;
    @SerializedName("carOutDateTimeOrder")
    public String carOutDateTimeOrder;
    public String carOutFlag;
    @SerializedName("carOutLatitude")
    public String carOutLatitude;
    @SerializedName("carOutLongitude")
    public String carOutLongitude;
    @SerializedName("extendMsg")
    public String extendMsg;
    @SerializedName("invoiceAddress")
    public String invoiceAddress;
    @SerializedName("invoiceAddressId")
    public String invoiceAddressId;
    @SerializedName("invoiceId")
    public String invoiceId;
    @SerializedName("needRecommend")
    public String needRecommend;
    @SerializedName("newCouponList")
    public List<String> newCouponList;
    @SerializedName("orderManageType")
    public String orderManageType;
    @SerializedName("orderRelationType")
    public String orderRelationType;
    @SerializedName("outOrderNo")
    public String outOrderNo;
    @SerializedName("pickCarMaxDays")
    public String pickCarMaxDays;
    @SerializedName("plateNo")
    public String plateNo;
    /**
     * Amounts such as this one are Strings, so they go into JSON as quoted strings, not numbers,
     * and any parsing or rounding is left to the code that fills them.
     */
    @SerializedName("prePayPrice")
    public String prePayPrice;
    @SerializedName("promotionList")
    public List<RentSubmitReq.Promotion> promotionList;
    @SerializedName("receiptType")
    public String receiptType;
    @SerializedName("receiverName")
    public String receiverName;

    @SerializedName("businessType")
    public String businessType;
    /**
     * Unlike the String and List fields, which stay null and are left out by Gson's default
     * settings, this int always serializes; an unset value is sent as 0.
     */
    @SerializedName("storeId")
    public int storeId;
    @SerializedName("rentProduct")
    public String rentProduct;
    @SerializedName("reduceAmount")
    public String reduceAmount;
    @SerializedName("reduceCodeList")
    public List<RentSubmitReq.ReduceCode> reduceCodeList;
    @SerializedName("totalPrice")
    public String totalPrice;
    @SerializedName("totalPriceNoMop")
    public String totalPriceNoMop;
    @SerializedName("totalPriceReal")
    public String totalPriceReal;
    @SerializedName("transCityCode")
    public String transCityCode;
}
