/*
 * Wraps a typed response: a code, a message and a model of type T, plus two transient fields that
 * Gson leaves untouched.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class InMessage<T> {



    /**
     * responseCode : 00000000
     * responseMsg : 请求成功
     * model : {}
     */

    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("responseMsg")
    public String responseMsg;
    @SerializedName("model")
    public T model;


    /**
     * Gson skips transient fields, so this stays null unless code sets it after parsing.
     */
    public transient String jsonStr;

    /**
     * 透传到页面的数据,比如切换城市就回传一些城市信息
     */
    public transient Object arg;

}
