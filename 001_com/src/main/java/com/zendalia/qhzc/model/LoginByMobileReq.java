/*
 * Phone login request: phone, a code, an auto-login flag and umengDeviceId, each a string under
 * its own key.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class LoginByMobileReq {
    @SerializedName("phone")
    public String phone;
    @SerializedName("code")
    public String code;
    @SerializedName("autoLogin")
    public String autoLogin;
    @SerializedName("umengDeviceId")
    public String umengDeviceId;
}
