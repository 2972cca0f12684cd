/*
 * Carries busType and id strings under JSON keys of the same names.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class InvoiceInfoListReq {

    @SerializedName("busType")
    public String busType;
    @SerializedName("id")
    public String id;
}
