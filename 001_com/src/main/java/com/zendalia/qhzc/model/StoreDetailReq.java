package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 门店详情 请求参数
 */

public class StoreDetailReq {

    //门店编号
    @SerializedName("deptNo")
    public String deptNo;

}
