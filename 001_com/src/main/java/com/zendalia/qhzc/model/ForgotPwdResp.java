/*
 * Response with a single boolean flag, false unless the JSON sets it.
 */
package com.zendalia.qhzc.model;

public class ForgotPwdResp {
    public boolean flag;
}
