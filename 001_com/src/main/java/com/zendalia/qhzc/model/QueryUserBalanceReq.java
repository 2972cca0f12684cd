package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description 查询代金券及优惠券接口 请求数据
 */

public class QueryUserBalanceReq {
    //账户类型 0代金券 1优惠券
    @SerializedName("accountType")
    public String accountType;


}
