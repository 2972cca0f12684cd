/*
 * One entry of OrderOnlineReq's needArray: a code, an ex string and a map of string parameters
 * keyed by name.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NeedData {
    /**
     * code : 101
     * ex :BMP
     * params : {"2BetweenDepartmentAndGarage":"180"}
     */

    @SerializedName("code")
    public String code;
    @SerializedName("ex")
    public String ex;
    @SerializedName("params")
    public Map<String, String> params;
}
