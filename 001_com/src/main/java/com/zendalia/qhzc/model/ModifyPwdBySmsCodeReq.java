/*
 * Password reset request with an otp code, account number, new password, phone, umNo and
 * versionNo, all strings under same-named JSON keys.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ModifyPwdBySmsCodeReq {
    @SerializedName("otpCode")
    public String otpCode;
    @SerializedName("accountNo")
    public String accountNo;
    @SerializedName("newPwd")
    public String newPwd;
    @SerializedName("phone")
    public String phone;
    @SerializedName("umNo")
    public String umNo;
    @SerializedName("versionNo")
    public String versionNo;
}
