/*
 * Request with three public Strings whose JSON keys are fixed by @SerializedName to names matching
 * the fields.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class ZmxyReq {
    @SerializedName("channel")
    public String channel;
    @SerializedName("successAuthorized")
    public String successAuthorized;
    @SerializedName("failureAuthorized")
    public String failureAuthorized;
}
