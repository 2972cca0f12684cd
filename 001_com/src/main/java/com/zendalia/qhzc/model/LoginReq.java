/*
 * Login request with user name, password, a time value, an auto-login flag and umengDeviceId, all
 * sent as strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class LoginReq{
    @SerializedName("autoLogin")
    public String autoLogin;
    @SerializedName("loginPwd")
    public String loginPwd;
    @SerializedName("time")
    public String time;
    @SerializedName("userName")
    public String userName;
    @SerializedName("umengDeviceId")
    public String umengDeviceId;

}
