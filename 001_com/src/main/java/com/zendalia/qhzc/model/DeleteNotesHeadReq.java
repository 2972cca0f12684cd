/*
 * Delete request; receiptSeq and umNo are strings even though the sample values are numbers.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 删除发票抬头入参实体类
 *
 */

public class DeleteNotesHeadReq {
    /**
     * receiptSeq : 21
     * umNo : 3
     */

    @SerializedName("receiptSeq")
    public String receiptSeq;
    @SerializedName("umNo")
    public String umNo;
}
