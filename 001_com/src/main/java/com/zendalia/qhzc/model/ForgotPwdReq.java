/*
 * Reset request; the dynamicToken field goes out under the JSON key otpCode, not under its own
 * name.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ForgotPwdReq {
    @SerializedName("phone")
    public String phone;
    @SerializedName("otpCode")
    public String dynamicToken;
    @SerializedName("pwd")
    public String pwd;
}
