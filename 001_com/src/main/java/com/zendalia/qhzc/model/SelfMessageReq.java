package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：查询自己的信息
 */

public class SelfMessageReq {
    //用户编号
    @SerializedName("umNo")
    public String umNo;




}
