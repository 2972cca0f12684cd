/*
 * Carries the login-by-mobile request fields as public strings. Each @SerializedName annotation
 * pins the JSON key, so renaming a Java field leaves the key that Gson reads and writes unchanged.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class SecLoginByMobileReq {
    @SerializedName("autoLogin")
    public String autoLogin;
    @SerializedName("loginPwd")
    public String loginPwd;
    @SerializedName("phone")
    public String phone;
    @SerializedName("phoneCheckCode")
    public String phoneCheckCode;
    @SerializedName("umengDeviceId")
    public String umengDeviceId;
}
