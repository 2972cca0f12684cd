/*
 * Store search request with city number, org status and search flag, all strings even though the
 * sample values are numeric.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CarStoreReq {
    /**
     * cityNo:371500
     * orgStatus:0
     * searchFlag:1
     */
    @SerializedName("cityNo")
    public String cityNo;
    @SerializedName("orgStatus")
    public String orgStatus;
    @SerializedName("searchFlag")
    public String searchFlag;
}
