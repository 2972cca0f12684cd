/*
 * Plain data holder with no logic, whose public String fields Gson maps to and from the JSON keys
 * named in each @SerializedName annotation, so callers set fields directly before the object is
 * serialized.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CarListReq {

    /**
     * 城区ID
     */
    @SerializedName("carInCityId")
    public String carInCityId;
    /**
     * Each field name matches its JSON key, but Gson uses the annotation value, so a field can be
     * renamed without changing the wire format as long as the annotation is kept.
     */
    @SerializedName("carOutCityId")
    public String carOutCityId;
    /**
     * 取车网点
     */
    @SerializedName("carOutDeptId")
    public String carOutDeptId;
    /**
     * 取车网点地址
     */
    @SerializedName("carOutAddress")
    public String carOutAddress;
    /**
     * 还车网点
     */
    @SerializedName("carInDeptId")
    public String carInDeptId;
    /**
     * 还车网点地址
     */
    @SerializedName("carInAddress")
    public String carInAddress;
    /**
     * 取车经度
     */
    @SerializedName("carOutLongitude")
    public String carOutLongitude;
    /**
     * 取车纬度
     */
    @SerializedName("carOutLatitude")
    public String carOutLatitude;
    /**
     * 还车经度
     */
    @SerializedName("carInLongitude")
    public String carInLongitude;
    /**
     * 还车纬度
     */
    @SerializedName("carInLatitude")
    public String carInLatitude;
    /**
     * 排序字段
     */
    @SerializedName("carInDateTimeOrder")
    public String carInDateTimeOrder;
    /**
     * Coordinates, ordering values, flags and the day count are all typed as String, so numeric
     * values travel as JSON strings, and a field never assigned stays null.
     */
    @SerializedName("carOutDateTimeOrder")
    public String carOutDateTimeOrder;
    /**
     * 是否推荐
     */
    @SerializedName("needRecommend")
    public String needRecommend;
    @SerializedName("carInRangeId")
    public String carInRangeId;
    @SerializedName("carOutRangeId")
    public String carOutRangeId;
    @SerializedName("carInFlag")
    public String carInFlag;
    @SerializedName("carOutFlag")
    public String carOutFlag;
    @SerializedName("orderType")
    public String orderType;
    /**
     * 租车天数
     */
    @SerializedName("rentDay")
    public String rentDay;



}
