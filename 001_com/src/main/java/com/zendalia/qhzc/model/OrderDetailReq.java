/*
 * Order detail request: an order number and the list of extra sections asked for.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailReq {

    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("needArray")
    public List<String> needArray=new ArrayList<>();

    /**
     * Pre-fills needArray with "violation", "prepay" and "refund" in that order; anything a caller
     * adds goes after them.
     */
    public OrderDetailReq() {
        needArray.add("violation");
        needArray.add("prepay");
        needArray.add("refund");


    }
}
