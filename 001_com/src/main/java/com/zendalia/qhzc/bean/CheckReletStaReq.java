/*
 * Request body carrying only the order number, under the key orderNo.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class CheckReletStaReq {

    @SerializedName("orderNo")
    public String orderNo;
}
