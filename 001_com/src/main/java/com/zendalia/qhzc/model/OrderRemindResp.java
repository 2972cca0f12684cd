/*
 * Response model for the order reminder query. resultList holds one ResultListBean per order
 * record, and each record is a flat set of public String fields covering the carIn* and carOut*
 * points and times, the car, order and car status with their display texts, prices, invoice and
 * evaluation flags, and customer details. No field has an annotation, so the JSON keys are the
 * field names exactly as spelled.
 */
package com.zendalia.qhzc.model;

import java.util.List;

/**
 * 描述：未读消息条数及数据接口  响应参数
 */


public class OrderRemindResp {


    /**
     * Null, not empty, when the reply has no resultList key, because deserialization leaves an
     * absent field unset.
     */
    public List<ResultListBean> resultList;

    /**
     * Every field is a String, including the coordinates, dates, flags and totalPrice, so callers
     * parse them before doing arithmetic or comparing them.
     */
    public static class ResultListBean {
        public String cancelTime;
        public String carId;
        public String carInAddress;
        public String carInCityId;
        public String carInDateTime;
        public String carInDateTimeAct;
        public String carInDeptId;
        public String carInFlag;
        public String carInLatitude;
        public String carInLongitude;
        public String carModel;
        public String carModelAct;
        public String carOutAddress;
        public String carOutCityId;
        public String carOutDateTime;
        public String carOutDateTimeAct;
        public String carOutDeptId;
        public String carOutFlag;
        public String carOutLatitude;
        public String carOutLongitude;
        public String carStatus;
        public String carStatusText;
        public String carSupplyCityId;
        public String carSupplyDeptNo;
        public String createDate;
        public String delayHour;
        public String delayReason;
        public String hasEvaluateOver;
        public String hasInvoiced;
        public String hasUmEvaluate;
        public String invoiceRequest;
        public String orderChannelCode;
        public String orderNo;
        public String orderStatus;
        public String orderStatusDisplay;
        public String orderStatusDisplayText;
        public String orderStatusText;
        public String prePay;
        public String prePayAct;
        public String remindSta;
        public String timeResidue;
        public String totalPrice;
        public String umMobileNo;
        public String umName;
        public String umNo;
        public String updateDate;
    }
}
