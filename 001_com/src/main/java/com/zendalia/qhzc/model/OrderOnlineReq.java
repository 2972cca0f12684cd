/*
 * Order number plus a list of NeedData objects, unlike OrderDetailReq's list of plain strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderOnlineReq {

    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("needArray")
    public List<NeedData> needArray;
}
