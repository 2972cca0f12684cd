/*
 * Holds fee lists, promotions, coupon lists, price totals, the order's out and in times and a day
 * count, all as strings or lists. The outer getters only read, and nothing in the class assigns
 * the outer fields. Money, dates, counts and flags stay as text, so callers must parse them and
 * allow for null or malformed values. The nested coupon classes differ in which can be serialized
 * and which can be changed.
 */
package com.zendalia.qhzc.model;

import java.io.Serializable;
import java.util.List;
import qhzc.zendalia.com.model.CustomMadeCalcResp;
import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.PromotionListBean;

public class RentTrialResp {
    /**
     * This list and optionalFeeList both use OptionalFeeListBean, but they are kept and returned
     * separately and are never merged here.
     */
    private List<OptionalFeeListBean> optionalAllFeeList;
    /**
     * Reuses the nested bean of CustomMadeCalcResp rather than a type of its own.
     */
    private List<CustomMadeCalcResp.SimulaFeeListBean> simulaFeeList;
    private List<PromotionListBean> promotionList;
    private List<CxCouponListBean> cxCouponList;
    /**
     * Amounts are kept as text, so a caller doing arithmetic must parse them and handle null or
     * non-numeric values itself. totalPrice and totalPriceReal are separate fields, and neither is
     * derived from the other here.
     */
    private String totalPrice;
    private String totalPriceReal;
    private String companyDiscountAmount;
    /**
     * The out and in times are plain strings; this class enforces no format on them.
     */
    private String carOutDateTimeOrder;
    private String carInDateTimeOrder;
    /**
     * newCouponList and cxCouponList hold different bean classes with different field names, so
     * each needs its own reading code.
     */
    private List<NewCouponListBean> newCouponList;
    private List<ReduceFeeListBean> reduceFeeList;
    /**
     * The day count is a string, not an int.
     */
    private String rentDay;
    private String activityOrderCancelNotice;
    private String prePayPrice;
    private List<OptionalFeeListBean> optionalFeeList;
    /**
     * Unlike the other fields, onlinePay is public and has no getter, so callers read it directly;
     * its type is the nested OnlinePayBean of ThirdRentTrialResp.
     */
    public ThirdRentTrialResp.OnlinePayBean onlinePay;

    public List<OptionalFeeListBean> getOptionalAllFeeList() {
        return optionalAllFeeList;
    }

    public List<CustomMadeCalcResp.SimulaFeeListBean> getSimulaFeeList() {
        return simulaFeeList;
    }

    public List<PromotionListBean> getPromotionList() {
        return promotionList;
    }

    public List<CxCouponListBean> getCxCouponList() {
        return cxCouponList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalPriceReal() {
        return totalPriceReal;
    }

    public String getCompanyDiscountAmount() {
        return companyDiscountAmount;
    }

    public String getCarOutDateTimeOrder() {
        return carOutDateTimeOrder;
    }

    public String getCarInDateTimeOrder() {
        return carInDateTimeOrder;
    }

    public List<NewCouponListBean> getNewCouponList() {
        return newCouponList;
    }

    public List<ReduceFeeListBean> getReduceFeeList() {
        return reduceFeeList;
    }

    public String getRentDay() {
        return rentDay;
    }

    public String getActivityOrderCancelNotice() {
        return activityOrderCancelNotice;
    }

    public String getPrePayPrice() {
        return prePayPrice;
    }

    public List<OptionalFeeListBean> getOptionalFeeList() {
        return optionalFeeList;
    }

    /**
     * Coupon row with read-only fields. Because it is Serializable and holds only strings, it can
     * be written whole with Java serialization, for example as an Intent extra.
     */
    public static class CouponListBean implements Serializable {
        private String couponMoney;
        private String name;
        private String staValidityDate;
        private String endValidityDate;
        private String couponSeq;
        /**
         * valid is a string flag, not a boolean, and this class does not fix which values it
         * accepts.
         */
        private String valid;

        public String getCouponMoney() {
            return couponMoney;
        }

        public String getName() {
            return name;
        }

        public String getStaValidityDate() {
            return staValidityDate;
        }

        public String getEndValidityDate() {
            return endValidityDate;
        }

        public String getCouponSeq() {
            return couponSeq;
        }

        public String getValid() {
            return valid;
        }
    }

    /**
     * Serializable like CouponListBean, but mutable: most fields have both a getter and a setter,
     * so a caller can build or edit a row before passing it on.
     */
    public static class CxCouponListBean implements Serializable {
        private String couponCode;
        private String couponType;
        private String couponMoney;
        private String name;
        private String couponCondition;
        private String storeName;
        private String staValidityDate;
        private String endValidityDate;
        private String limitMessage;
        private String remark;
        private String couponSeq;
        /**
         * isShare is public with no accessor, and rulesId and desc have setters but no getters, so
         * those two can be set but not read through this class.
         */
        public String isShare;
        private String valid;
        private String rulesId;
        private String desc;

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(String couponMoney) {
            this.couponMoney = couponMoney;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCouponCondition() {
            return couponCondition;
        }

        public void setCouponCondition(String couponCondition) {
            this.couponCondition = couponCondition;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStaValidityDate() {
            return staValidityDate;
        }

        public void setStaValidityDate(String staValidityDate) {
            this.staValidityDate = staValidityDate;
        }

        public String getEndValidityDate() {
            return endValidityDate;
        }

        public void setEndValidityDate(String endValidityDate) {
            this.endValidityDate = endValidityDate;
        }

        public String getLimitMessage() {
            return limitMessage;
        }

        public void setLimitMessage(String limitMessage) {
            this.limitMessage = limitMessage;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCouponSeq() {
            return couponSeq;
        }

        public void setCouponSeq(String couponSeq) {
            this.couponSeq = couponSeq;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public void setRulesId(String rulesId) {
            this.rulesId = rulesId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Unlike the two coupon classes above, this one is not Serializable and is read-only. Its
     * amount and name are held in couponAmount and couponName rather than couponMoney and name.
     */
    public static class NewCouponListBean {
        private String couponAmount;
        private String couponName;
        private String illustrate;
        /**
         * Here isShare is private with a getter, unlike the public field in CxCouponListBean.
         */
        private String isShare;
        private String couponType;
        private String couponCode;
        private String staValidityDate;
        private String endValidityDate;
        /**
         * valid and limitMessage mirror the same fields of CxCouponListBean, and are also strings.
         */
        private String valid;
        private String couponId;
        private String limitMessage;

        public String getCouponAmount() {
            return couponAmount;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public String getIsShare() {
            return isShare;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getStaValidityDate() {
            return staValidityDate;
        }

        public String getEndValidityDate() {
            return endValidityDate;
        }

        public String getValid() {
            return valid;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getLimitMessage() {
            return limitMessage;
        }
    }

    /**
     * Carries only its own totalPrice string, which is separate from the outer class's totalPrice.
     */
    public static class ReduceFeeListBean {
        private String totalPrice;

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
