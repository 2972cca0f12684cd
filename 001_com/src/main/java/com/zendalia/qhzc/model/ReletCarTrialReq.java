/*
 * Renewal trial request. It holds the original order, the two datetimes, the product, promotions,
 * fee reductions, optional codes, the coupon record, the original carIn* point, and the carOut*
 * point with scheduling range ids, each sent under its field name.
 */
package com.zendalia.qhzc.model;

import java.util.List;

/**
 * @decription 续租试算 请求参数
 */

public class ReletCarTrialReq {
    //原订单编号
    public String orderNo;

    public String carInDateTimeOrder;

    public String carOutDateTimeOrder;

    //购买产品
    public String rentProduct;

    public List<Promotion> promotionList;

    public List<ReduceCode> reduceCodeList;

    public List<String> optionalCodeList;

    //使用优惠券recordID
    public String customPackageId;

    //原取车点城市ID
    public String carInCityId;
    //原取车点ID
    public String carInDeptId;
    //原取车点顺丰标识
    public String carInFlag;
    //原取车点经度
    public String carInLongitude;
    //原取车点纬度
    public String carInLatitude;
    //原取车点地址
    public String carInAddress;

    /**
     * Unlike RentCarReq.Promotion, this class has no recordID.
     */
    public static class Promotion {
        public String code;
        public ParaMap paraMap;
    }

    /**
     * amount is a primitive int, so an unset reduction is sent as 0. RentCarReq uses an Integer
     * there, which can be omitted instead.
     */
    public static class ReduceCode {
        public String feeCode;
        public int amount;
        public String discount;
        public String freeDays;
    }

    public static class ParaMap {
        public int freeDay;
        public int rentDay;
    }


    public String needRecommend;
    //取车点排班Id
    public String carOutRangeId;
    //还车点排班Id
    public String carInRangeId;
    //车型
    public String carModel;

    public String carOutFlag;

    public String carOutDeptId;

    public String carOutLongitude;

    public String carOutLatitude;

    public String carOutAddress;
    //续租获取的返回信息中的(carOutCityId)营运城市ID
    public String carOutCityId;


}
