/*
 * Request body for the pickup point batch query or the immediate rental. Gson writes each field
 * under its @SerializedName key. Promotion, ParaMap and ReduceCode describe the chosen promotions
 * and fee reductions, and three setters put one of three fixed businessType codes in place.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 取车点批次查询 或者 立即取车 请求参数
 */

public class RentCarReq {
    /**
     * isChoosedSDEW is a primitive int, so it is always serialized, as 0 when never assigned.
     * storeId below behaves the same way.
     */
    @SerializedName("customPackageId")
    public String customPackageId;
    @SerializedName("isChoosedSDEW")
    public int isChoosedSDEW;

    //车牌号 有值为批次立即取车，无值为选择取车点
    @SerializedName("plateNo")
    public String plateNo;
    //还车点属城市ID
    @SerializedName("carInCityId")
    public String carInCityId;
    //取车点属城市ID
    @SerializedName("carOutCityId")
    public String carOutCityId;
    @SerializedName("carOutFlag")
    public String carOutFlag;
    //取车点ID
    @SerializedName("carOutPointId")
    public String carOutPointId;
    //还车点ID
    @SerializedName("carInPointId")
    public String carInPointId;
    //取车时间
    @SerializedName("carOutDateTimeOrder")
    public String carOutDateTimeOrder;
    //还车时间
    @SerializedName("carInDateTimeOrder")
    public String carInDateTimeOrder;
    //租期
    @SerializedName("rentDay")
    public String rentDay;
    //购买产品
    @SerializedName("rentProduct")
    public String rentProduct;
    //车型
    @SerializedName("carModel")
    public String carModel;

    //车型编码
    @SerializedName("carNo")
    public String carNo;
    //门店id
    @SerializedName("storeId")
    public int storeId;
    //用户是否需要推荐
    @SerializedName("needRecommend")
    public String needRecommend;
    /**
     * By default Gson drops a null field, so a null promotionList or reduceCodeList leaves out the
     * key, while an empty list is sent as [].
     */
    @SerializedName("promotionList")
    public List<Promotion> promotionList;
    @SerializedName("reduceCodeList")
    public List<ReduceCode> reduceCodeList;


    @SerializedName("optionalCodeList")
    public List<String> optionalCodeList;

    public static class Promotion {
        @SerializedName("code")
        public String code;
        @SerializedName("paraMap")
        public ParaMap paraMap;

        /**
         * recordID exists here but not in ReletCarTrialReq.Promotion, so the two classes cannot be
         * swapped.
         */
        @SerializedName("recordID")
        public String recordID;
    }

    public static class ParaMap {
        @SerializedName("freeDay")
        public int freeDay;
        @SerializedName("rentDay")
        public int rentDay;
    }

    public static class ReduceCode {
        @SerializedName("feeCode")
        public String feeCode;
        /**
         * A boxed Integer, so an unset amount stays null and is omitted from the JSON rather than
         * sent as 0.
         */
        @SerializedName("amount")
        public Integer amount;
        @SerializedName("discount")
        public String discount;
        @SerializedName("freeDays")
        public String freeDays;
    }

    // 业务类型 ( 立即取车：4 预约取车：0 车辆调度：1 延期还车：7 续租：5 车辆归还：6)
    @SerializedName("businessType")
    public String businessType;
    // 订单创建方式 (0:用户自主下单、1:车管调度、4:线下租车) (预约取车：0, 立即取车：4)
    @SerializedName("orderManageType")
    public String orderManageType;
    // 订单关联类型（预约取车：0 车辆调度：1 延期还车：7 续租：5 车辆归还：6） 立即租车没有此字段
    @SerializedName("orderRelationType")
    public String orderRelationType;
    @SerializedName("newCouponList")
    public List<String> newCouponList;


    /**
     * Stores "4". Whichever of the three setters is called last decides the value.
     */
    public void setBusinessTypeNowRent() {
        this.businessType = "4";
    }

    /**
     * Stores "0", the reservation code in the table above.
     */
    public void setBusinessTypeAfterRent() {
        this.businessType = "0";
    }

    /**
     * Hour rent.
     */
    public void setBusinessTypeNowSZ() {
        // Stores "5". Like the other two setters, it leaves orderManageType and orderRelationType
        // unchanged.
        this.businessType = "5";
    }
}
