package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户注册接口 请求参数
 */

public class RegistUserReq {

    //登录名
    @SerializedName("phone")
    public String phone;
    //密码
    @SerializedName("password")
    public String password;
    //手机验证码
    @SerializedName("phoneCheckCode")
    public String phoneCheckCode;
    //动态令牌
    @SerializedName("dynamicToken")
    public String dynamicToken;
    //所在地ID
    public String cityId;
    //邀请码
    @SerializedName("inviteCode")
    public String inviteCode;
}
