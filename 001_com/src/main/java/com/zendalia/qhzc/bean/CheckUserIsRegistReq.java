/*
 * Request holding only the phone number to look up.
 */
package com.zendalia.qhzc.bean;

public class CheckUserIsRegistReq {
    public String phone;
}
