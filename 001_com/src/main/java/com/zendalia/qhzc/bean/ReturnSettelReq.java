/*
 * Builds a settlement request with a settlement number, an order number, a type and a nested flag
 * object.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class ReturnSettelReq {
    @SerializedName("settleNo")
    public String settleNo;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("settleType")
    public  String settleType;
    @SerializedName("paidFlagEditObj")
    public  Flag paidFlagEditObj = new Flag();

    /**
     * A non-static inner class, so each Flag is bound to an enclosing ReturnSettelReq instance.
     */
    public class  Flag{
        @SerializedName("wzIsPreauth")
        public  String wzIsPreauth;
    }
}
