package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 已开票记录列表
 */
public class NotesTitleReq {

    /**
     * 页码
     */
    @SerializedName("pageNo")
    public String pageNo;
    /**
     * 分页记录数
     */
    @SerializedName("pageSize")
    public String pageSize;
}
