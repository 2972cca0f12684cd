/*
 * Holds the priced result of a rental trial: rent days, car in and out times, price totals,
 * promotion and coupon lists, fee lists, user and reminder details, and online-pay settings. The
 * class has no logic of its own: every getter returns the stored reference and every setter
 * replaces it. A list handed to a setter therefore stays shared with the caller, and later changes
 * to it show through. Money figures, counts and dates are all Strings left null until assigned, so
 * readers must null-check and parse them. Nested static classes type the list items and
 * sub-objects, and a few fields are public and used directly instead of through accessors.
 */
package com.zendalia.qhzc.model;

import com.zendalia.qhzc.bean.ZhimaMatchedBean;

import java.io.Serializable;
import java.util.List;

import qhzc.zendalia.com.model.OptionalFeeListBean;
import qhzc.zendalia.com.model.CustomMadeCalcResp.SimulaFeeListBean;

/**
 * The class does not implement Serializable, unlike six of its nested item classes. A whole
 * instance cannot pass through Java object serialization even though several of its item types
 * can; writing one with an ObjectOutputStream throws NotSerializableException.
 */
public class ThirdRentTrialResp {

    /**
     * The day count is text, and nothing here checks that it is numeric or positive, so any value
     * is stored and returned as given.
     */
    private String rentDay;
    /**
     * This amount is kept apart from the totals further down and no code here adds or subtracts
     * it, so whoever fills the object decides how it relates to totalPrice or totalReduce.
     */
    private String companyDiscountAmount;

    /**
     * Both order times are raw strings in the producer's format. They are never parsed or
     * compared, so a pair given in either order is kept unchanged.
     */
    private String carInDateTimeOrder;
    private String carOutDateTimeOrder;
    /**
     * This field is public and has no getter or setter, so it is reached only by direct field
     * access; code that copies this object through its accessors would leave it behind.
     */
    public String activityFlag;
    /**
     * The notice text is stored verbatim, and null means it was never set, so a view reading it
     * must handle null itself.
     */
    private String activityOrderCancelNotice;

    private String activityOrderNoticeDetail;

    public String getCompanyDiscountAmount() {
        return companyDiscountAmount;
    }

    public void setCompanyDiscountAmount(String companyDiscountAmount) {
        this.companyDiscountAmount = companyDiscountAmount;
    }

    /**
     * Only a getter exists, so no method here can assign this field. It stays null unless
     * something writes the private field directly, for example a reflective mapper.
     */
    private String totalPriceNoMop;//优惠后费用

    public String getTotalPriceNoMop() {
        return totalPriceNoMop;
    }

    /**
     * The PromotionInfoListBean list is stored by reference and is null, not empty, until
     * setPromotionInfoList runs, so loops over getPromotionInfoList need a null check.
     */
    private List<PromotionInfoListBean> promotionInfoList;

    public List<PromotionInfoListBean> getPromotionInfoList() {
        return promotionInfoList;
    }

    public void setPromotionInfoList(List<PromotionInfoListBean> promotionInfoList) {
        this.promotionInfoList = promotionInfoList;
    }

    /**
     * thirdShangHuCouponList and thirdPingTaiCouponList share the NewCouponListBean type but are
     * set independently. One can hold items while the other is null, and nothing here stops the
     * same coupon from appearing in both.
     */
    private List<NewCouponListBean> thirdShangHuCouponList;

    public List<NewCouponListBean> getThirdShangHuCouponList() {
        return thirdShangHuCouponList;
    }

    public void setThirdShangHuCouponList(List<NewCouponListBean> thirdShangHuCouponList) {
        this.thirdShangHuCouponList = thirdShangHuCouponList;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public String getCarInDateTimeOrder() {
        return carInDateTimeOrder;
    }

    public void setCarInDateTimeOrder(String carInDateTimeOrder) {
        this.carInDateTimeOrder = carInDateTimeOrder;
    }

    public String getCarOutDateTimeOrder() {
        return carOutDateTimeOrder;
    }

    public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
        this.carOutDateTimeOrder = carOutDateTimeOrder;
    }

    public String getActivityOrderCancelNotice() {
        return activityOrderCancelNotice;
    }

    public void setActivityOrderCancelNotice(String activityOrderCancelNotice) {
        this.activityOrderCancelNotice = activityOrderCancelNotice;
    }

    public String getActivityOrderNoticeDetail() {
        return activityOrderNoticeDetail;
    }

    public void setActivityOrderNoticeDetail(String activityOrderNoticeDetail) {
        this.activityOrderNoticeDetail = activityOrderNoticeDetail;
    }

    private List<NewCouponListBean> thirdPingTaiCouponList;

    public List<NewCouponListBean> getThirdPingTaiCouponList() {
        return thirdPingTaiCouponList;
    }

    public void setThirdPingTaiCouponList(List<NewCouponListBean> thirdPingTaiCouponList) {
        this.thirdPingTaiCouponList = thirdPingTaiCouponList;
    }

    /**
     * Each promotion line holds name, reduceAmount and amount, all strings. Nothing links
     * reduceAmount to amount, so any difference must be worked out by the reader after parsing
     * both.
     */
    public static class PromotionInfoListBean implements Serializable {
        private String name;
        private String reduceAmount;
        private String amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReduceAmount() {
            return reduceAmount;
        }

        public void setReduceAmount(String reduceAmount) {
            this.reduceAmount = reduceAmount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * This is the item type for both third-party coupon lists. It implements Serializable without
     * a serialVersionUID, as do the other Serializable item classes here, so the JVM derives the
     * id from the class shape. Adding, removing or renaming a field changes that id and stops
     * bytes written by the earlier shape from reading back.
     */
    public static class NewCouponListBean implements Serializable {

        private String couponAmount;
        private String couponCode;
        private String couponCondition;
        private String couponId;
        private String couponName;
        private String couponType;
        private String illustrate;
        /**
         * A private String with plain accessors and no default, unlike CxCouponListBean.isShare,
         * which is public and starts as "0"; here it reads null until set.
         */
        private String isShare;
        private String limitMessage;
        private String validityDateEnd;
        private String validityDateStart;
        /**
         * Validity is a String rather than a boolean, so callers compare its text and must allow
         * for null when it is unset.
         */
        private String valid;
        private String storeName;

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getCouponCondition() {
            return couponCondition;
        }

        public void setCouponCondition(String couponCondition) {
            this.couponCondition = couponCondition;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public String getLimitMessage() {
            return limitMessage;
        }

        public void setLimitMessage(String limitMessage) {
            this.limitMessage = limitMessage;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public void setIllustrate(String illustrate) {
            this.illustrate = illustrate;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        /**
         * The accessors are named for endValidityDate while the field is validityDateEnd, so a
         * mapper working through bean properties and one working through field names see different
         * keys for the same value.
         */
        public String getEndValidityDate() {
            return validityDateEnd;
        }

        public void setEndValidityDate(String validityDateEnd) {
            this.validityDateEnd = validityDateEnd;
        }

        /**
         * The start date has the same split as the end date: the property is staValidityDate and
         * the field is validityDateStart.
         */
        public String getStaValidityDate() {
            return validityDateStart;
        }

        public void setStaValidityDate(String validityDateStart) {
            this.validityDateStart = validityDateStart;
        }

    }

    /**
     * The total is held as text like the other totals and is not summed from simulaFeeList, so the
     * two agree only if the producer fills them that way.
     */
    private String totalSimulaFee;//总价

    public String getTotalSimulaFee() {
        return totalSimulaFee;
    }

    public void setTotalSimulaFee(String totalSimulaFee) {
        this.totalSimulaFee = totalSimulaFee;
    }

    /**
     * No relation to promotionInfoList is computed here; the string is stored and returned as
     * given.
     */
    private String promotionPrice;

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    /**
     * Each price and amount in this block is a String, null until its setter runs, and none is
     * derived from another or from the lists below. For example, totalReduce is never recomputed
     * from reduceFeeList.
     */
    private String firstDayPrice;
    private String preAuthAmount;
    private String prePayPrice;
    private String totalOptions;
    private String totalReduce;
    private String totalPrice;
    private String totalPriceReal;
    /**
     * Each list field is stored by reference and stays null, not empty, until its setter is
     * called.
     */
    private List<ReduceFeeListBean> reduceFeeList;
    private List<CxCouponListBean> cxCouponList;
    /**
     * optionalFeeList and optionalAllFeeList share one item type but are separate fields. Nothing
     * here keeps one a subset of the other or copies items between them.
     */
    private List<OptionalFeeListBean> optionalFeeList;
    private List<OptionalFeeListBean> optionalAllFeeList;
    private List<PreAuthFeeListBean> preAuthFeeList;
    private List<CouponListBean> couponList;
    /**
     * The item type is the nested SimulaFeeListBean of CustomMadeCalcResp, so a change to that
     * class changes what this list holds.
     */
    private List<SimulaFeeListBean> simulaFeeList;
    private TrialUserBean trialUser;
    /**
     * The value is stored and returned as is; its type comes from the bean package.
     */
    private ZhimaMatchedBean zhimaMatched;
    /**
     * The field is public and also wrapped by getRemind and setRemind, so direct writes and setter
     * calls reach the same field and both paths see each other's changes.
     */
    public RemindBean remind;

    public String getFirstDayPrice() {
        return firstDayPrice;
    }

    public void setFirstDayPrice(String firstDayPrice) {
        this.firstDayPrice = firstDayPrice;
    }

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

    public String getTotalOptions() {
        return totalOptions;
    }

    public void setTotalOptions(String totalOptions) {
        this.totalOptions = totalOptions;
    }

    public String getTotalReduce() {
        return totalReduce;
    }

    public void setTotalReduce(String totalReduce) {
        this.totalReduce = totalReduce;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPriceReal() {
        return totalPriceReal;
    }

    public void setTotalPriceReal(String totalPriceReal) {
        this.totalPriceReal = totalPriceReal;
    }

    public List<ReduceFeeListBean> getReduceFeeList() {
        return reduceFeeList;
    }

    public void setReduceFeeList(List<ReduceFeeListBean> reduceFeeList) {
        this.reduceFeeList = reduceFeeList;
    }

    public List<CxCouponListBean> getCxCouponList() {
        return cxCouponList;
    }

    public void setCxCouponList(List<CxCouponListBean> cxCouponList) {
        this.cxCouponList = cxCouponList;
    }

    public List<OptionalFeeListBean> getOptionalFeeList() {
        return optionalFeeList;
    }

    public void setOptionalFeeList(List<OptionalFeeListBean> optionalFeeList) {
        this.optionalFeeList = optionalFeeList;
    }

    public List<OptionalFeeListBean> getOptionalAllFeeList() {
        return optionalAllFeeList;
    }

    public void setOptionalAllFeeList(List<OptionalFeeListBean> optionalAllFeeList) {
        this.optionalAllFeeList = optionalAllFeeList;
    }

    public List<PreAuthFeeListBean> getPreAuthFeeList() {
        return preAuthFeeList;
    }

    public void setPreAuthFeeList(List<PreAuthFeeListBean> preAuthFeeList) {
        this.preAuthFeeList = preAuthFeeList;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    public List<SimulaFeeListBean> getSimulaFeeList() {
        return simulaFeeList;
    }

    public void setSimulaFeeList(List<SimulaFeeListBean> simulaFeeList) {
        this.simulaFeeList = simulaFeeList;
    }

    public TrialUserBean getTrialUser() {
        return trialUser;
    }

    public void setTrialUser(TrialUserBean trialUser) {
        this.trialUser = trialUser;
    }

    public ZhimaMatchedBean getZhimaMatched() {
        return zhimaMatched;
    }

    public void setZhimaMatched(ZhimaMatchedBean zhimaMatched) {
        this.zhimaMatched = zhimaMatched;
    }

    public RemindBean getRemind() {
        return remind;
    }

    public void setRemind(RemindBean remind) {
        this.remind = remind;
    }

    /**
     * This is the line item for reduceFeeList. singlePrice, count and totalPrice are separate
     * strings, and nothing here checks that totalPrice equals singlePrice times count. A line with
     * singlePrice "2", count "3" and totalPrice "5" is stored exactly as given.
     */
    public static class ReduceFeeListBean implements Serializable {

        private String couponType;
        private String code;
        private String count;
        private String desc;
        private String fullName;
        private String name;
        /**
         * The formula is kept as text and never evaluated here.
         */
        private String priceCalcFomula;
        private String singlePrice;
        private String priceUnitDesc;
        private String totalPrice;
        /**
         * The field is public with no accessors, so it is reached only by direct field access.
         */
        public String amount;

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPriceCalcFomula() {
            return priceCalcFomula;
        }

        public void setPriceCalcFomula(String priceCalcFomula) {
            this.priceCalcFomula = priceCalcFomula;
        }

        public String getPriceUnitDesc() {
            return priceUnitDesc;
        }

        public void setPriceUnitDesc(String priceUnitDesc) {
            this.priceUnitDesc = priceUnitDesc;
        }

        public String getSinglePrice() {
            return singlePrice;
        }

        public void setSinglePrice(String singlePrice) {
            this.singlePrice = singlePrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

    }

    /**
     * This coupon item for cxCouponList holds status, money, validity, sequence and rule fields,
     * all strings. It is the only nested class here that overrides toString.
     */
    public static class CxCouponListBean implements Serializable {
        private String status;
        private String couponType;
        private String couponMoney;
        private String statusText;
        private String couponCode;
        private String endValidityDate;
        private String staValidityDate;
        private String couponSeq;
        private String rulesId;
        private String name;
        private String desc;
        private String remark;
        private String valid;
        private String limitMessage;
        /**
         * The field is public, has no accessors and is initialised to "0", so a freshly
         * constructed instance reports "0" until something assigns it, whereas every other field
         * starts as null.
         */
        public String isShare = "0";

        public String getLimitMessage() {
            return limitMessage;
        }

        public void setLimitMessage(String limitMessage) {
            this.limitMessage = limitMessage;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getEndValidityDate() {
            return endValidityDate;
        }

        public void setEndValidityDate(String endValidityDate) {
            this.endValidityDate = endValidityDate;
        }

        public String getStaValidityDate() {
            return staValidityDate;
        }

        public void setStaValidityDate(String staValidityDate) {
            this.staValidityDate = staValidityDate;
        }

        public String getCouponSeq() {
            return couponSeq;
        }

        public void setCouponSeq(String couponSeq) {
            this.couponSeq = couponSeq;
        }

        public String getRulesId() {
            return rulesId;
        }

        public void setRulesId(String rulesId) {
            this.rulesId = rulesId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * The output lists the fields in declaration order but skips limitMessage, so a logged
         * instance never shows it. A null field prints inside the quotes as null, for example
         * status='null'.
         */
        @Override
        public String toString() {
            return "CxCouponListBean{" +
                    "status='" + status + '\'' +
                    ", couponType='" + couponType + '\'' +
                    ", couponMoney='" + couponMoney + '\'' +
                    ", statusText='" + statusText + '\'' +
                    ", couponCode='" + couponCode + '\'' +
                    ", endValidityDate='" + endValidityDate + '\'' +
                    ", staValidityDate='" + staValidityDate + '\'' +
                    ", couponSeq='" + couponSeq + '\'' +
                    ", rulesId='" + rulesId + '\'' +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", remark='" + remark + '\'' +
                    ", valid='" + valid + '\'' +
                    ", isShare='" + isShare + '\'' +
                    '}';
        }
    }

    /**
     * This line item for preAuthFeeList has the same fields as ReduceFeeListBean except couponType
     * and amount. Each is a String with plain accessors, and no price check is made.
     */
    public static class PreAuthFeeListBean implements Serializable {

        private String code;
        private String count;
        private String desc;
        private String fullName;
        private String name;
        private String priceCalcFomula;
        private String priceUnitDesc;
        private String singlePrice;
        private String totalPrice;


        public String getSinglePrice() {
            return singlePrice;
        }

        public void setSinglePrice(String singlePrice) {
            this.singlePrice = singlePrice;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPriceCalcFomula() {
            return priceCalcFomula;
        }

        public void setPriceCalcFomula(String priceCalcFomula) {
            this.priceCalcFomula = priceCalcFomula;
        }

        public String getPriceUnitDesc() {
            return priceUnitDesc;
        }

        public void setPriceUnitDesc(String priceUnitDesc) {
            this.priceUnitDesc = priceUnitDesc;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * This coupon item for couponList shares several field names with CxCouponListBean, but the
     * two types are unrelated. Items cannot move between couponList and cxCouponList without
     * copying them field by field.
     */
    public static class CouponListBean implements Serializable {

        private String areaId;
        private String companyId;
        private String couponCode;
        private String couponMoney;
        private String couponSeq;
        private String couponType;
        private String endValidityDate;
        private String staValidityDate;
        private String name;
        private String desc;
        private String status;
        private String storesId;
        private String valid;

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public String getStoresId() {
            return storesId;
        }

        public void setStoresId(String storesId) {
            this.storesId = storesId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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


        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getEndValidityDate() {
            return endValidityDate;
        }

        public void setEndValidityDate(String endValidityDate) {
            this.endValidityDate = endValidityDate;
        }

        public String getStaValidityDate() {
            return staValidityDate;
        }

        public void setStaValidityDate(String staValidityDate) {
            this.staValidityDate = staValidityDate;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getCouponSeq() {
            return couponSeq;
        }

        public void setCouponSeq(String couponSeq) {
            this.couponSeq = couponSeq;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

    }

    /**
     * TrialUserBean holds phone and name only, and unlike the list item classes it is not
     * Serializable.
     */
    public static class TrialUserBean {
        private String phone;
        private String name;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * These two display strings have plain accessors, are stored and returned unchanged, and are
     * not tied to any amount field.
     */
    private String useMopBCAmountText;
    private String useMopCXAmountText;

    /**
     * RemindBean pairs a code with its text, both Strings that are null until set, and it is not
     * Serializable.
     */
    public static class RemindBean {
        private String remindCode;
        private String remindText;

        public String getRemindCode() {
            return remindCode;
        }

        public void setRemindCode(String remindCode) {
            this.remindCode = remindCode;
        }

        public String getRemindText() {
            return remindText;
        }

        public void setRemindText(String remindText) {
            this.remindText = remindText;
        }
    }

    public String getUseMopBCAmountText() {
        return useMopBCAmountText;
    }

    public void setUseMopBCAmountText(String useMopBCAmountText) {
        this.useMopBCAmountText = useMopBCAmountText;
    }

    public String getUseMopCXAmountText() {
        return useMopCXAmountText;
    }

    public void setUseMopCXAmountText(String useMopCXAmountText) {
        this.useMopCXAmountText = useMopCXAmountText;
    }

    /**
     * The field is public with no accessors, so readers reach the online-pay settings by direct
     * field access, and it is null until assigned.
     */
    public OnlinePayBean onlinePay;

    /**
     * The enable and process values are Strings, not booleans, so readers compare their text.
     * dateCreated and dateUpdated are primitive longs that read 0 when never assigned, which a
     * reader cannot tell apart from a stored zero.
     */
    public static class OnlinePayBean {
        private String id;
        private String cityNo;
        private String useChannel;
        private String carModelNo;
        private String enableOnlinePay;
        private String processOnlinePay;
        private String enableOnlinePledge;
        private String processOnlinePledge;
        /**
         * This field is kept separate from rentDecreaseAmountText, which has its own setter, and
         * nothing here derives one from the other.
         */
        private String rentDecreaseAmount;//减免金额
        private String rentDecreaseAmountText;//减免金额显示
        private long dateCreated;
        private long dateUpdated;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProcessOnlinePledge() {
            return processOnlinePledge;
        }

        public void setProcessOnlinePledge(String processOnlinePledge) {
            this.processOnlinePledge = processOnlinePledge;
        }

        public String getRentDecreaseAmountText() {
            return rentDecreaseAmountText;
        }

        public void setRentDecreaseAmountText(String rentDecreaseAmountText) {
            this.rentDecreaseAmountText = rentDecreaseAmountText;
        }

        public String getEnableOnlinePledge() {
            return enableOnlinePledge;
        }

        public void setEnableOnlinePledge(String enableOnlinePledge) {
            this.enableOnlinePledge = enableOnlinePledge;
        }

        public String getCarModelNo() {
            return carModelNo;
        }

        public void setCarModelNo(String carModelNo) {
            this.carModelNo = carModelNo;
        }

        public String getRentDecreaseAmount() {
            return rentDecreaseAmount;
        }

        public void setRentDecreaseAmount(String rentDecreaseAmount) {
            this.rentDecreaseAmount = rentDecreaseAmount;
        }

        public String getCityNo() {
            return cityNo;
        }

        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        public long getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(long dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getProcessOnlinePay() {
            return processOnlinePay;
        }

        public void setProcessOnlinePay(String processOnlinePay) {
            this.processOnlinePay = processOnlinePay;
        }

        public String getUseChannel() {
            return useChannel;
        }

        public void setUseChannel(String useChannel) {
            this.useChannel = useChannel;
        }

        public long getDateUpdated() {
            return dateUpdated;
        }

        public void setDateUpdated(long dateUpdated) {
            this.dateUpdated = dateUpdated;
        }

        public String getEnableOnlinePay() {
            return enableOnlinePay;
        }

        public void setEnableOnlinePay(String enableOnlinePay) {
            this.enableOnlinePay = enableOnlinePay;
        }
    }
}
