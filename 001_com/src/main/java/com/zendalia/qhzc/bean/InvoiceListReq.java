package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 可开票记录列表请求参数
 */

public class InvoiceListReq  {

    /**
     * 页码
     */
    @SerializedName("pageNo")
    public  int pageNo;
    /**
     * 分页记录数
     */
    @SerializedName("pageSize")
    public  int pageSize;
}
