/*
 * Paging request; page number and page size are sent as strings, not integers.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class InviteUserListReq {
    /**
     * pageNo : 1
     * pageSize : 10
     */

    @SerializedName("pageNo")
    public String pageNo;
    @SerializedName("pageSize")
    public String pageSize;
}
