/*
 * Delete request with the address id and umNo, both strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 删除发票邮寄地址入参实体类
 *
 */

public class DeleteNoteAddressReq {
    @SerializedName("id")
    public String id;
    @SerializedName("umNo")
    public String umNo;
}
