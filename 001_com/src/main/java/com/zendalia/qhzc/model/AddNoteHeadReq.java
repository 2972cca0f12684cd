/*
 * Request body with a receipt description and umNo, both strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建发票抬头入参实体类
 *
 */

public class AddNoteHeadReq {
    @SerializedName("receiptDesc")
    public String receiptDesc;
    @SerializedName("umNo")
    public String umNo;
}
