/*
 * Password login request: password and phone, both sent as strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class LoginByPwdReq {
    @SerializedName("pwd")
    public String pwd;
    @SerializedName("phone")
    public String phone;
}
