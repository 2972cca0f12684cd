/*
 * Request body for a car-list query, built from the rental terms: pickup and return cities, times,
 * addresses, coordinates, stores, range ids, and long-rent and order options. Every field is a
 * public String, including the coordinates, times, month and day counts and flags, so callers set
 * raw text and no value is checked or converted here.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class CarListReq {
    @SerializedName("longRentFlag")
    public String longRentFlag;
    @SerializedName("longRentMonth")
    public String longRentMonth;
    @SerializedName("modelLevel")
    public String modelLevel;
    @SerializedName("carInFlag")
    public String carInFlag;//还车方式
    @SerializedName("carOutFlag")
    public String carOutFlag;//取车方式
    @SerializedName("carOutCityId")
    public String carOutCityId;//取车城市
    @SerializedName("carInCityId")
    public String carInCityId;//还车城市
    @SerializedName("carOutDateTimeOrder")
    public String carOutDateTimeOrder;//取车时间
    @SerializedName("carInDateTimeOrder")
    public String carInDateTimeOrder;//还车时间
    @SerializedName("carOutAddress")
    public String carOutAddress;//取车地址
    @SerializedName("carInAddress")
    public String carInAddress;//还车地址
    @SerializedName("carOutLongitude")
    public String carOutLongitude;//取车经度
    @SerializedName("carOutLatitude")
    public String carOutLatitude;//取车纬度
    @SerializedName("carInLongitude")
    public String carInLongitude;//还车经度
    @SerializedName("carInLatitude")
    public String carInLatitude;//还车纬度
    @SerializedName("carOutRangeId")
    public String carOutRangeId;
    @SerializedName("carInRangeId")
    public String carInRangeId;
    @SerializedName("needRecommend")
    public String needRecommend;//返回结果是否需要推荐
    @SerializedName("carInDeptId")
    public String carInDeptId;//还车门店Id
    @SerializedName("carOutDeptId")
    public String carOutDeptId;//取车门店Id
    @SerializedName("orderType")
    public String orderType;
    @SerializedName("rentDay")
    public String rentDay;
}
