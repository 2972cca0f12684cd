package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 抵押结果查询 请求参数
 */

public class OrderStateReq {
    //交易流水号
    @SerializedName("orgJnlNo")
    public String orgJnlNo;

    //授权码
    @SerializedName("payPathNo")
    public String payPathNo;

}
