/*
 * Paging request; Gson writes pageNo and pageSize under these exact keys.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class AccPointsReq {
    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;



}
