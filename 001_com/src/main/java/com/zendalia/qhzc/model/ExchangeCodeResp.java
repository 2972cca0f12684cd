/*
 * Response holding one tipMessage string; it is null when the reply omits it.
 */
package com.zendalia.qhzc.model;

public class ExchangeCodeResp {
    public String tipMessage;
}
