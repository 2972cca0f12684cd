/*
 * Builds a renewal submission body: a total price and a list of fee lines. Each line has a code, a
 * count, a name, a total and a formula, and every value is serialized as a string under the JSON
 * key named in its annotation.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ota renew submit
 * 提交续租
 */
public class ReletSubmitReq {
    /**
     * totalPrice : 12312
     * simulaFeeList : [{"code":"CHEZUJIN","count":12,"fullName":"车租金","totalPrice":123,"priceCalcFomula":"21"}]
     */

    @SerializedName("totalPrice")
    public String totalPrice;
    @SerializedName("simulaFeeList")
    public List<ActualFee> simulaFeeList;

    /**
     * Values that look numeric in the sample, such as count 12 and totalPrice 123, are Strings
     * here, so Gson writes them as quoted JSON text.
     */
    public static class ActualFee {
        /**
         * code : CHEZUJIN
         * count : 12
         * fullName : 车租金
         * totalPrice : 123
         * priceCalcFomula : 21
         */

        @SerializedName("code")
        public String code;
        @SerializedName("count")
        public String count;
        @SerializedName("fullName")
        public String fullName;
        @SerializedName("totalPrice")
        public String totalPrice;
        @SerializedName("priceCalcFomula")
        public String priceCalcFomula;
    }
}
