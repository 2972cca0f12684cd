/*
 * Gson model that carries otpType and phone under JSON keys of the same names.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class YzmReq {

    @SerializedName("otpType")
    public String otpType;

    @SerializedName("phone")
    public String phone;
}
