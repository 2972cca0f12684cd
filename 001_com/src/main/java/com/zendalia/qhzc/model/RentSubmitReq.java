/*
 * Request body for submitting a rental order, serialized under each field's @SerializedName key
 * where one is given. It carries the pickup and return cities, points, times, addresses and
 * coordinates, the rental length, price totals, invoice details, order type codes, and the chosen
 * promotions, fee reductions, coupons and actual fees. Its nested ReduceCode, Promotion, ParaMap
 * and ActualFee types belong to this class alone, so values built for RentCarReq have to be copied
 * field by field.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @decription 租车 请求参数
 */

public class RentSubmitReq {
    @SerializedName("carOutCityId")
    public String carOutCityId;
    @SerializedName("carInCityId")
    public String carInCityId;
    @SerializedName("carOutPointId")
    public String carOutPointId;
    @SerializedName("carInPointId")
    public String carInPointId;
    @SerializedName("carOutDateTimeOrder")
    public String carOutDateTimeOrder;
    @SerializedName("carInDateTimeOrder")
    public String carInDateTimeOrder;
    /**
     * rentDay and rentHour are strings sent side by side. Nothing here derives either one from the
     * other or from the two datetimes.
     */
    @SerializedName("rentDay")
    public String rentDay;
    @SerializedName("rentHour")
    public String rentHour;
    @SerializedName("rentProduct")
    public String rentProduct;
    @SerializedName("carModel")
    public String carModel;
    /**
     * A primitive int, so it is always written, as 0 if never assigned; storeId works the same
     * way.
     */
    @SerializedName("isChoosedSDEW")
    public int isChoosedSDEW;
    @SerializedName("optionalCodeList")
    public List<String> optionalCodeList;
    //取车点名称
    @SerializedName("carOutAddress")
    public String carOutAddress;
    //取车点纬度
    @SerializedName("carOutLatitude")
    public String carOutLatitude;
    //取车点经度
    @SerializedName("carOutLongitude")
    public String carOutLongitude;
    //还车点名称
    @SerializedName("carInAddress")
    public String carInAddress;
    //还车点纬度
    @SerializedName("carInLatitude")
    public String carInLatitude;
    //还车点经度
    @SerializedName("carInLongitude")
    public String carInLongitude;
    //预付金额
    @SerializedName("prePayPrice")
    public String prePayPrice;
    /**
     * It has no annotation, but it is still written under its own name, carOutFlag.
     */
    public String carOutFlag;
    //发票寄送地址id
    @SerializedName("invoiceAddressId")
    public String invoiceAddressId;
    //发票快递地址
    @SerializedName("invoiceAddress")
    public String invoiceAddress;
    //收件人姓名
    @SerializedName("receiverName")
    public String receiverName;
    //发票表id
    @SerializedName("invoiceId")
    public String invoiceId;
    //总金额
    @SerializedName("totalPrice")
    public String totalPrice;

    //只有在有优惠的情况下传当前输入的优惠金额 [整单优惠] 取试算响应的参数reduceAmount
    @SerializedName("reduceAmount")
    public String reduceAmount;

    //优惠后总金额
    @SerializedName("totalPriceReal")
    public String totalPriceReal;
    //授权码
    @SerializedName("authRequestNo")
    public String authRequestNo;
    //业务类型 ( 立即取车：4 预约取车：0 车辆调度：1 延期还车：7 续租：5 车辆归还：6)
    @SerializedName("businessType")
    public String businessType;
    //实际费用
    @SerializedName("actualFeeList")
    public List<ActualFee> actualFeeList;
    //车牌号 有值为批次立即取车，无值为选择取车点
    @SerializedName("plateNo")
    public String plateNo;
    @SerializedName("extendMsg")
    public String extendMsg;
    //用户是否需要推荐
    @SerializedName("needRecommend")
    public String needRecommend;
    //订单创建方式 (0:用户自主下单、1:车管调度、4:线下租车) (预约取车：0, 立即取车：4)
    @SerializedName("orderManageType")
    public String orderManageType;
    //订单关联类型（预约取车：0 车辆调度：1 延期还车：7 续租：5 车辆归还：6） 立即租车没有此字段
    @SerializedName("orderRelationType")
    public String orderRelationType;
    //门店id
    @SerializedName("storeId")
    public int storeId;
    /**
     * A plain string field; if it is null, the key is left out.
     */
    @SerializedName("_token")
    public String _token;
    //传入参数是否要开取车发票 1要开 0不开
    @SerializedName("receiptType")
    public String receiptType;
    /**
     * Null lists are dropped from the JSON, while empty lists go out as [].
     */
    @SerializedName("promotionList")
    public List<Promotion> promotionList;
    @SerializedName("reduceCodeList")
    public List<ReduceCode> reduceCodeList;
    @SerializedName("newCouponList")
    public List<String> newCouponList;
    @SerializedName("carNo")
    public String carNo;
    @SerializedName("carOutAddressShort")
    public String carOutAddressShort;

    @SerializedName("carInAddressShort")
    public String carInAddressShort;
    /**
     * A string, not a number, so a day count is passed as digits in text form.
     */
    @SerializedName("pickCarMaxDays")
    public String pickCarMaxDays;
    @SerializedName("outOrderNo")
    public String outOrderNo;

    @SerializedName("transCityCode")
    public String transCityCode;

    /**
     * Unlike RentCarReq.ReduceCode, this one has recordID and a primitive amount, so an unset
     * amount is sent as 0.
     */
    public static class ReduceCode {
        @SerializedName("feeCode")
        public String feeCode;
        @SerializedName("amount")
        public int amount;
        @SerializedName("recordID")
        public String recordID;
    }

    public static class Promotion {
        @SerializedName("code")
        public String code;
        @SerializedName("paraMap")
        public ParaMap paraMap;
        @SerializedName("recordID")
        public String recordID;
    }

    public static class ParaMap {
        @SerializedName("freeDay")
        public int freeDay;
        @SerializedName("rentDay")
        public int rentDay;
    }

    /**
     * One row per fee item, with count and totalPrice as strings. For example, two items at 50
     * each are sent as count "2" and totalPrice "100".
     */
    public static class ActualFee {
        // 业务类型编码
        @SerializedName("code")
        public String code;
        // 数量
        @SerializedName("count")
        public String count;
        // 业务类型总金额
        @SerializedName("totalPrice")
        public String totalPrice;

    }
}
