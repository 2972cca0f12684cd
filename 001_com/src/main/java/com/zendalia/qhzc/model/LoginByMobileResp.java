/*
 * Login result fields, all unannotated strings, including a login ticket and identity status.
 */
package com.zendalia.qhzc.model;

public class LoginByMobileResp {

    public String idNo;
    public String idType;
    public String name;
    public String sex;
    public String loginTicket;
    public String identityStatus;
    public String newDeviceCheck;
    public String phone;
}
