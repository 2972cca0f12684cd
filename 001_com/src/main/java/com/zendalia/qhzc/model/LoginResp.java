/*
 * Same string fields as LoginByMobileResp, plus a token field.
 */
package com.zendalia.qhzc.model;

public class LoginResp {

    public String idNo;
    public String idType;
    public String name;
    public String sex;
    public String loginTicket;
    public String identityStatus;
    public String newDeviceCheck;
    public String phone;
    public String token;
}
