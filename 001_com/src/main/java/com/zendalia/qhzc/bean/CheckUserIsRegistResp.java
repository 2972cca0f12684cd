/*
 * Response carrying the registration flag as a string rather than a boolean.
 */
package com.zendalia.qhzc.bean;

public class CheckUserIsRegistResp {

    /**
     * 是否注册
     */
    public String isRegist;
}
