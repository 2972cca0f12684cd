/*
 * Carries a busType string plus int pageNo and pageSize, which stay zero when not set.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class InvoiceHistroyListReq {
    @SerializedName("busType")
    public String busType;
    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;
}
