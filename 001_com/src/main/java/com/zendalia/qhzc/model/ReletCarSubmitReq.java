/*
 * Renewal submit request. It carries the original order, its times, the prices, the coupon record,
 * the product, the original carIn* point, the carOut* point, scheduling range ids and the actual
 * fees as RentFeeBean items. No @SerializedName is used, so each key is the field's own name.
 */
package com.zendalia.qhzc.model;

import java.util.List;

import qhzc.zendalia.com.model.RentFeeBean;

/**
 * 续租 请求参数
 */

public class ReletCarSubmitReq {
    //原订单编号
    public String orderNo;
    //办理续租时间 还车时间
    public String carOutDateTimeOrder;
    //原取车时间
    public String carInDateTimeOrder;
    //全款
    public String totalPrice;
    //优惠后金额
    public String totalPriceReal;
    //使用优惠券recordID
    public String customPackageId;

    //购买产品
    public String rentProduct;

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
    //实际费用
    public List<RentFeeBean> actualFeeList;
    //取车点排班Id
    public String carOutRangeId;
    //还车点排班Id
    public String carInRangeId;
    //车型
    public String carModel;

    /**
     * The carOut* fields go out under their own names, and nothing here checks that the
     * coordinates are numeric.
     */
    public String carOutFlag;

    public String carOutDeptId;

    public String carOutLongitude;

    public String carOutLatitude;

    public String carOutAddress;
    //续租获取的返回信息中的(carOutCityId)营运城市ID
    public String carOutCityId;

}
