/*
 * Carries one conversion code, which Gson writes under the key conversionCode.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ExchangeCodeReq {
    @SerializedName("conversionCode")
    public String conversionCode;
}
