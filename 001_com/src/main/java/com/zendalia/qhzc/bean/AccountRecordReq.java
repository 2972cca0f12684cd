/*
 * Paged record query: page number and size plus a status string, each under its SerializedName
 * key.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class AccountRecordReq {

    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("status")
    public String status;

}
