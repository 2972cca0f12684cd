/*
 * Retrofit interface for sending an SMS one-time code; the string constants are the otpType values
 * callers pass.
 */
package com.zendalia.qhzc.netInterface;

import com.zendalia.qhzc.bean.YzmModel;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 短信验证码接口
 */
public interface YzmService {


    String REGIST = "regist"; // 注册
    String BIND_CARD = "bindCard";// 绑定
    String LOGIN_PWD = "loginPwd";// 登录
    String MODIFY_PWD = "modifyPwd";// 修改密码
    String FIND_PWD = "findPwd";// 找回密码
    String ODIFY_PWD="odifyPwd";
    String REPLACE_PHONE = "replacePhone"; // 换手机号
    String SAFE_IDENTITY = "safeIdentity";// 安全验证
    String MOBLIE_MSG_LOGIN="moblieMsgLogin";         // 短信动态码登陆
    String REPLACE_USER_PHONE = "replaceUserPhone";// 用户换手机号
    String WX_REGIST = "wxregist";// 微信注册


    /**
     * Sends the shared public parameters from the map, plus otpType and phone, as URL query
     * parameters of a POST. Nothing is sent until the returned Observable is subscribed.
     */
    @POST("zuche-intf-login.sendSmsOTP") //发送短信验证码
    Observable<YzmModel> sendSmsOtp(@QueryMap Map<String, String> publicParams,
                                        @Query("otpType") String otpType,
                                        @Query("phone") String phone
    );

}
