package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 租期天数查询 请求数据
 */

public class RentDaysReq {

    //起租时间
    @SerializedName("startDate")
    public String startDate;
    //归还时间
    @SerializedName("endDate")
    public String endDate;



}
