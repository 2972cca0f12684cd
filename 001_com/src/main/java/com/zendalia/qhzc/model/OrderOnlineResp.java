/*
 * Holds an online-order response: order details in OrderInfo, payment channel lists in
 * PayChannelVO, and several top-level string codes. Most fields are private with accessors.
 * Helpers turn raw codes into flags or defaults, so callers can test isZhimaFreeDeposit and
 * isSupportGivenRule, or read getReletPayTime, instead of reading the strings. Two toString
 * methods print selected fields.
 */
package com.zendalia.qhzc.model;

import android.text.TextUtils;

import java.util.List;

import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.QueryPayMethod;

public class OrderOnlineResp {

    private OrderInfo orderInfo;
    /**
     * Nothing here initializes it, so it is null until deserialization sets it.
     */
    public PayChannelVO payChannelVO;
    /**
     * Public, yet also reached through getEnableOnlinePay and setEnableOnlinePay, which read and
     * write this same field.
     */
    public String enableOnlinePay;
    private String enableOnlinePledge;
    private String freeDepositType;// 免押金类型

    /**
     * Returns the raw code; isZhimaFreeDeposit interprets it.
     */
    public String getFreeDepositType() {
        return freeDepositType;
    }

    private EnterpriseBenefitsBean umEnterpriseBenefitsVO;

    /**
     * True when no enterprise benefits object is present; otherwise the benefits object's own
     * isSupportGivenRule answer is returned.
     */
    public boolean isSupportGivenRule() {
        return umEnterpriseBenefitsVO == null || umEnterpriseBenefitsVO.isSupportGivenRule();
    }

    /**
     * 续租支付倒计时中状态
     */
    private String reletPayTime;

    /**
     * Never returns null or empty: null or "" becomes "0", and any other value, e.g. "120", passes
     * through unchanged.
     */
    public String getReletPayTime() {
        return TextUtils.isEmpty(reletPayTime) ? "0" : reletPayTime;
    }

    public void setReletPayTime(String reletPayTime) {
        this.reletPayTime = reletPayTime;
    }

    private String rentDecreaseAmount;

    /**
     * Returned exactly as stored, possibly null.
     */
    public String getRentDecreaseAmount() {
        return rentDecreaseAmount;
    }

    public void setRentDecreaseAmount(String rentDecreaseAmount) {
        this.rentDecreaseAmount = rentDecreaseAmount;
    }

    /**
     * 补付尾款支付时间
     */
    private String surPayTime;

    /**
     * Both lists have only getters, so they hold whatever deserialization puts in and are null
     * otherwise.
     */
    public static class PayChannelVO {

        private List<QueryPayMethod.PathPathListBean> pathPathList;
        private List<QueryPayMethod.PathPathListBean> foldingPathList;

        public List<QueryPayMethod.PathPathListBean> getPathPathList() {
            return pathPathList;
        }

        public List<QueryPayMethod.PathPathListBean> getFoldingPathList() {
            return foldingPathList;
        }
    }

    /**
     * Order details nested in the response; most fields are private strings reached through
     * accessors, while paidAmount, reletPayCountdown, preAuthAmount and paySign are public fields.
     */
    public static class OrderInfo {

        private String businessType;

        private String serverCurTime;
        private String orderAmount;
        public String paidAmount; // 本订单已支付金额
        private String actualAmount;
        private String carOutDeptName;
        private String orderUmName;
        private String orderStatusText;
        private String orderUmMobile;
        private String prepayAmount;
        private String orderStatus;
        private String carOutCityName;
        private String createdDateTime;
        private String orderNo;
        /**
         * Defaults to "0" when the object is built by the no-argument constructor, so isSelfOrder
         * is true unless a different value is set; it has a getter but no setter.
         */
        private String orderManageType = "0";// 0 自营

        public String reletPayCountdown;
        public String preAuthAmount; // 预授权金额
        public String paySign;

        public boolean isSelfOrder() {
            return TextUtils.equals(orderManageType, "0");
        }

        /**
         * Prints twelve fields under the label OrderInfoBean; businessType, paidAmount,
         * orderManageType, reletPayCountdown, preAuthAmount and paySign are left out.
         */
        @Override
        public String toString() {
            return "OrderInfoBean{" +
                    "orderNo='" + orderNo + '\'' +
                    ", serverCurTime='" + serverCurTime + '\'' +
                    ", orderAmount='" + orderAmount + '\'' +
                    ", orderUmMobile='" + orderUmMobile + '\'' +
                    ", createdDateTime='" + createdDateTime + '\'' +
                    ", orderStatusText='" + orderStatusText + '\'' +
                    ", prepayAmount='" + prepayAmount + '\'' +
                    ", orderUmName='" + orderUmName + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", actualAmount='" + actualAmount + '\'' +
                    ", carOutCityName='" + carOutCityName + '\'' +
                    ", carOutDeptName='" + carOutDeptName + '\'' +
                    '}';
        }

        public String getOrderManageType() {
            return orderManageType;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getServerCurTime() {
            return serverCurTime;
        }

        public void setServerCurTime(String serverCurTime) {
            this.serverCurTime = serverCurTime;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderUmMobile() {
            return orderUmMobile;
        }

        public void setOrderUmMobile(String orderUmMobile) {
            this.orderUmMobile = orderUmMobile;
        }

        public String getCreatedDateTime() {
            return createdDateTime;
        }

        public void setCreatedDateTime(String createdDateTime) {
            this.createdDateTime = createdDateTime;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public String getPrepayAmount() {
            return prepayAmount;
        }

        public void setPrepayAmount(String prepayAmount) {
            this.prepayAmount = prepayAmount;
        }

        public String getOrderUmName() {
            return orderUmName;
        }

        public void setOrderUmName(String orderUmName) {
            this.orderUmName = orderUmName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getCarOutCityName() {
            return carOutCityName;
        }

        public void setCarOutCityName(String carOutCityName) {
            this.carOutCityName = carOutCityName;
        }

        public String getCarOutDeptName() {
            return carOutDeptName;
        }

        public void setCarOutDeptName(String carOutDeptName) {
            this.carOutDeptName = carOutDeptName;
        }
    }

    /**
     * Labels itself ModelBean and prints rentDecreaseAmount, orderInfo through its own toString,
     * enableOnlinePledge, surPayTime and enableOnlinePay; payChannelVO, freeDepositType,
     * reletPayTime and the benefits object are not shown, and a null orderInfo prints as null.
     */
    @Override
    public String toString() {
        return "ModelBean{" +
                "rentDecreaseAmount='" + rentDecreaseAmount + '\'' +
                ", orderInfo=" + orderInfo +
                ", enableOnlinePledge='" + enableOnlinePledge + '\'' +
                ", surPayTime='" + surPayTime + '\'' +
                ", enableOnlinePay='" + enableOnlinePay + '\'' +
                '}';
    }

    /**
     * True only for freeDepositType "0" or "1"; null, "2" or any other code gives false.
     */
    public boolean isZhimaFreeDeposit() {
        return TextUtils.equals(freeDepositType, "0") || TextUtils.equals(freeDepositType, "1");
    }

    /**
     * Returns null until orderInfo is set or deserialized.
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }


    public String getEnableOnlinePledge() {
        return enableOnlinePledge;
    }

    public void setEnableOnlinePledge(String enableOnlinePledge) {
        this.enableOnlinePledge = enableOnlinePledge;
    }

    /**
     * surPayTime is read and written only through these two methods; unlike reletPayTime, it gets
     * no default.
     */
    public String getSurPayTime() {
        return surPayTime;
    }

    public void setSurPayTime(String surPayTime) {
        this.surPayTime = surPayTime;
    }


    public String getEnableOnlinePay() {
        return enableOnlinePay;
    }

    public void setEnableOnlinePay(String enableOnlinePay) {
        this.enableOnlinePay = enableOnlinePay;
    }
}
