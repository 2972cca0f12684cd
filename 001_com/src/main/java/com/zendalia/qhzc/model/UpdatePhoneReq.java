/*
 * Request body of phone, otpCode and _token; @SerializedName pins each Gson key, so renaming a
 * Java field keeps the wire name.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class UpdatePhoneReq {

    @SerializedName("phone")
    public String phone;
    @SerializedName("otpCode")
    public String otpCode;
    @SerializedName("_token")
    public String _token;
}
