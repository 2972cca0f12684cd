package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设景续租 请求参数
 */

public class ReletRentReq {

    //订单号
    @SerializedName("orderNo")
    public String orderNo;
    //租车天数
    @SerializedName("rentDay")
    public String rentDay;
    //取车城市ID
    @SerializedName("newCarInCityId")
    public String newCarInCityId;
    //取车点ID
    @SerializedName("newCarInDeptId")
    public String newCarInDeptId;
    //顺丰标识 0：非顺丰点位，1：顺丰点位
    @SerializedName("newCarInFlag")
    public String newCarInFlag;
    //取车点经度
    @SerializedName("newCarInLongitude")
    public String newCarInLongitude;
    //取车点纬度
    @SerializedName("newCarInLatitude")
    public String newCarInLatitude;
    //取车点地址
    @SerializedName("newCarInAddress")
    public String newCarInAddress;
    //还车时间
    @SerializedName("newCarInDateTimeOrder")
    public String newCarInDateTimeOrder;




}
