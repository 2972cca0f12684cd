/*
 * isBool is an int, so a missing key leaves it at 0.
 */
package com.zendalia.qhzc.model;

public class LoginByPwdResp {
    /**
     * isBool : 1
     * _token : xxxxxxxxxxx
     */

    public int isBool;
    public String _token;
}
