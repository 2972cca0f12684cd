/*
 * Phone change request: an otp code with the old and new phone numbers, all strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ModifyPhoneBySmsCodeStep1Req {
    @SerializedName("otpCode")
    public String otpCode;
    @SerializedName("newPhone")
    public String newPhone;
    @SerializedName("oldPhone")
    public String oldPhone;
}
