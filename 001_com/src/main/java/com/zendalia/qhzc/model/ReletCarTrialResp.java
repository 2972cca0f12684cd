/*
 * Result of a renewal trial, filled from JSON by field name. Amounts such as totalPrice,
 * totalReduce, calcNeedPay and preAuthAmount arrive as strings. Fee breakdowns arrive as
 * RentFeeBean lists, split into all optional fees, reductions, payable fees, simulated fees and
 * pre-authorisation fees. Coupons, promotion packages, a remind banner and a ZhimaMatchedBean come
 * alongside them. No member is primitive, so any missing key leaves its field null. Nothing here
 * computes or cross-checks a value: the private fields are read and written through plain
 * accessors, and activityFlag is public with no accessor.
 */
package com.zendalia.qhzc.model;

import com.zendalia.qhzc.bean.PromotionBean;
import com.zendalia.qhzc.bean.ZhimaMatchedBean;

import java.util.List;

import qhzc.zendalia.com.model.RentFeeBean;

/**
 * @decription 续租试算 响应参数
 */

public class ReletCarTrialResp {

    //总价
    private String totalPrice;
    /**
     * Stored as text like every amount in this class, so it has to be converted to a number before
     * it can be subtracted from totalPrice.
     */
    private String totalReduce;
    //已支付
    private String payedAct;
    //已取车ID
    private String alreadyInCar;

    /**
     * Counterpart of alreadyInCar; both are plain strings with no format check.
     */
    private String alreadyOutCar;

    //续租所有费用
    private List<RentFeeBean> optionalAllFeeList;
    //优惠费用
    private List<RentFeeBean> reduceFeeList;
    //支付费用
    private List<RentFeeBean> optionalFeeList;
    //协议订单间续租提醒
    private String agreementOrderReletnotice;
    //总金额=减免+支付+优惠
    private String calcNeedPay;
    //优惠列表
    private List<Coupon> couponList;
    //优惠后金额
    private String totalPriceReal;
    //失信车辆标识
    public String activityFlag;

    /**
     * Null when the reply has no remind object, so callers check it before calling getRemindText
     * or getRemindCode.
     */
    private RemindBean remind;
    //包 - 自定义套餐包
    private String packegeDesc;
    //包 - 套餐名称
    private String promotionName;
    //包 - 惠民价
    private String promotionPrice;

    //套餐包
    private List<PromotionBean> promotionList;

    /**
     * Reads companyDiscountAmount, whose field is declared further down. Field placement has no
     * effect on binding, which goes by name.
     */
    public String getCompanyDiscountAmount() {
        return companyDiscountAmount;
    }

    public void setCompanyDiscountAmount(String companyDiscountAmount) {
        this.companyDiscountAmount = companyDiscountAmount;
    }

    private String companyDiscountAmount;

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPackegeDesc() {
        return packegeDesc;
    }

    public void setPackegeDesc(String packegeDesc) {
        this.packegeDesc = packegeDesc;
    }

    public String getAgreementOrderReletnotice() {
        return agreementOrderReletnotice;
    }

    public void setAgreementOrderReletnotice(String agreementOrderReletnotice) {
        this.agreementOrderReletnotice = agreementOrderReletnotice;
    }

    public String getAlreadyOutCar() {
        return alreadyOutCar;
    }

    public void setAlreadyOutCar(String alreadyOutCar) {
        this.alreadyOutCar = alreadyOutCar;
    }

    public String getPayedAct() {
        return payedAct;
    }

    public void setPayedAct(String payedAct) {
        this.payedAct = payedAct;
    }

    public String getTotalPriceReal() {
        return totalPriceReal;
    }

    public void setTotalPriceReal(String totalPriceReal) {
        this.totalPriceReal = totalPriceReal;
    }

    /**
     * totalOptions and paySign are plain strings. paySign also appears in ReletCarSubmitResp, but
     * it is a separate field there and is not shared with this one.
     */
    private String totalOptions;
    private String paySign;

    public String getTotalOptions() {
        return totalOptions;
    }

    public void setTotalOptions(String totalOptions) {
        this.totalOptions = totalOptions;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getAlreadyInCar() {
        return alreadyInCar;
    }

    public void setAlreadyInCar(String alreadyInCar) {
        this.alreadyInCar = alreadyInCar;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalSimulaFee() {
        return totalSimulaFee;
    }

    public void setTotalSimulaFee(String totalSimulaFee) {
        this.totalSimulaFee = totalSimulaFee;
    }

    /**
     * Nothing ties this total to simulaFeeList; the two are stored independently, just as they
     * were received.
     */
    private String totalSimulaFee;

    public ZhimaMatchedBean getZhimaMatched() {
        return zhimaMatched;
    }

    public void setZhimaMatched(ZhimaMatchedBean zhimaMatched) {
        this.zhimaMatched = zhimaMatched;
    }

    /**
     * Nested object from the reply; it stays null when the key is absent.
     */
    private ZhimaMatchedBean zhimaMatched;

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public RemindBean getRemind() {
        return remind;
    }

    public void setRemind(RemindBean remind) {
        this.remind = remind;
    }

    /**
     * Lists in this class are null, not empty, when their keys are absent. The getters hand out
     * the same list object, so an edit made through a getter changes this response.
     */
    private List<RentFeeBean> simulaFeeList;
    //预授权费用
    private List<RentFeeBean> preAuthFeeList;

    //预授权总金额
    private String preAuthAmount;
    //已付租车费
    private String prePayPrice;
    //是否可以订单间预授权
    private String preAuthPaid;

    /**
     * preAuthAmount, prePayPrice and preAuthPaid are all strings; preAuthPaid is a flag kept as
     * text rather than a boolean.
     */
    public String getPreAuthAmount() {
        return preAuthAmount;
    }

    public void setPreAuthAmount(String preAuthAmount) {
        this.preAuthAmount = preAuthAmount;
    }

    public String getPrePayPrice() {
        return prePayPrice;
    }

    public void setPrePayPrice(String prePayPrice) {
        this.prePayPrice = prePayPrice;
    }

    public String getPreAuthPaid() {
        return preAuthPaid;
    }

    public void setPreAuthPaid(String preAuthPaid) {
        this.preAuthPaid = preAuthPaid;
    }

    public String getCalcNeedPay() {
        return calcNeedPay;
    }

    public void setCalcNeedPay(String calcNeedPay) {
        this.calcNeedPay = calcNeedPay;
    }

    public String getTotalReduce() {
        return totalReduce;
    }

    public void setTotalReduce(String totalReduce) {
        this.totalReduce = totalReduce;
    }

    public List<RentFeeBean> getOptionalFeeList() {
        return optionalFeeList;
    }

    public void setOptionalFeeList(List<RentFeeBean> optionalFeeList) {
        this.optionalFeeList = optionalFeeList;
    }

    public List<RentFeeBean> getPreAuthFeeList() {
        return preAuthFeeList;
    }

    public void setPreAuthFeeList(List<RentFeeBean> preAuthFeeList) {
        this.preAuthFeeList = preAuthFeeList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public List<RentFeeBean> getSimulaFeeList() {
        return simulaFeeList;
    }

    public void setSimulaFeeList(List<RentFeeBean> simulaFeeList) {
        this.simulaFeeList = simulaFeeList;
    }

    public List<RentFeeBean> getOptionalAllFeeList() {
        return optionalAllFeeList;
    }

    public void setOptionalAllFeeList(List<RentFeeBean> optionalAllFeeList) {
        this.optionalAllFeeList = optionalAllFeeList;
    }

    public List<RentFeeBean> getReduceFeeList() {
        return reduceFeeList;
    }

    public void setReduceFeeList(List<RentFeeBean> reduceFeeList) {
        this.reduceFeeList = reduceFeeList;
    }

    public List<PromotionBean> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    /**
     * All four fields are strings, so couponType is tested against the text "1" and not the number
     * 1.
     */
    public static class Coupon {
        //代金券金额
        private String couponMoney;
        //可使用优惠券
        private String couponAmount;
        //优惠券 recordID ,用于设景续租提交用
        private String couponSeq;
        //优惠券类型,0:代表优惠券,1:代金券
        private String couponType;

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCouponSeq() {
            return couponSeq;
        }

        public void setCouponSeq(String couponSeq) {
            this.couponSeq = couponSeq;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }
    }

    /**
     * Holds the banner text and its display flag; both may be null if the server omits them.
     */
    public static class RemindBean {
        private String remindText;

        public String getRemindText() {
            return remindText;
        }

        public void setRemindText(String remindText) {
            this.remindText = remindText;
        }

        public String getRemindCode() {
            return remindCode;
        }

        public void setRemindCode(String remindCode) {
            this.remindCode = remindCode;
        }

        //1代表展示,0代表不展示
        private String remindCode;
    }


}
