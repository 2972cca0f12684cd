/*
 * Serializable holder for an enterprise benefits record: rule codes, a discount value and
 * descriptions, enterprise identifiers and a validity window. Three rule codes are read as flags
 * by testing them against "1" with TextUtils.equals. getDiscountDesc picks one of two description
 * fields by a boolean. toString prints every field.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description: 企业权益model
 */
public class EnterpriseBenefitsBean implements Serializable {

    /**
     * Only a getter exists and no method here assigns it, so it is null unless filled from outside
     * the class by reflection.
     */
    private String discountStr;       //整合discount字段 返回给UI使用
    private String bonusRule;
    private String couponRule;
    private String discount;
    private String discountSRDesc;
    private String discountTSDesc;
    private String enterpriseId;
    private String enterpriseName;
    private String entpriseBenefitsId;
    private String givenAccountRule;
    private String rentFreeRule;
    private String specProdRule;
    private String umNo;
    /**
     * Validity start and end are kept as raw strings, and nothing here parses them or checks their
     * order.
     */
    private String vaildEndTime;
    private String vaildStartTime;

    public String getDiscountStr() {
        return discountStr;
    }

    /**
     * True only when givenAccountRule is exactly "1"; null, "0" or any other value gives false.
     */
    public boolean isSupportGivenRule() {
        return TextUtils.equals(givenAccountRule, "1");
    }

    /**
     * Reads couponRule with the same exact "1" test, so null or "0" gives false.
     */
    public boolean isEnterpriseAndConpon() {
        return TextUtils.equals(couponRule, "1");
    }

    /**
     * Reads rentFreeRule with the same exact "1" test, so a missing rule gives false.
     */
    public boolean isEnterPriseAndActivity() {
        return TextUtils.equals(rentFreeRule, "1");
    }

    public String getBonusRule() {
        return bonusRule;
    }

    public void setBonusRule(String bonusRule) {
        this.bonusRule = bonusRule;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * A true ts returns discountTSDesc and a false one returns discountSRDesc. Neither description
     * has a setter, so either may be null.
     */
    public String getDiscountDesc(boolean ts) {
        if (ts) {
            return discountTSDesc;
        }
        return discountSRDesc;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEntpriseBenefitsId() {
        return entpriseBenefitsId;
    }

    public void setEntpriseBenefitsId(String entpriseBenefitsId) {
        this.entpriseBenefitsId = entpriseBenefitsId;
    }

    public String getGivenAccountRule() {
        return givenAccountRule;
    }

    public void setGivenAccountRule(String givenAccountRule) {
        this.givenAccountRule = givenAccountRule;
    }

    public String getRentFreeRule() {
        return rentFreeRule;
    }

    public void setRentFreeRule(String rentFreeRule) {
        this.rentFreeRule = rentFreeRule;
    }

    public String getSpecProdRule() {
        return specProdRule;
    }

    public void setSpecProdRule(String specProdRule) {
        this.specProdRule = specProdRule;
    }

    public String getUmNo() {
        return umNo;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }

    public String getVaildEndTime() {
        return vaildEndTime;
    }

    public void setVaildEndTime(String vaildEndTime) {
        this.vaildEndTime = vaildEndTime;
    }

    public String getVaildStartTime() {
        return vaildStartTime;
    }

    public void setVaildStartTime(String vaildStartTime) {
        this.vaildStartTime = vaildStartTime;
    }

    /**
     * Prints all fifteen fields in quotes, with a null shown as 'null', e.g. bonusRule='null'.
     * discountStr appears after discount, not in declaration order.
     */
    @Override
    public String toString() {
        return "EnterpriseBenefitsBean{" +
                "bonusRule='" + bonusRule + '\'' +
                ", couponRule='" + couponRule + '\'' +
                ", discount='" + discount + '\'' +
                ", discountStr='" + discountStr + '\'' +
                ", discountSRDesc='" + discountSRDesc + '\'' +
                ", discountTSDesc='" + discountTSDesc + '\'' +
                ", enterpriseId='" + enterpriseId + '\'' +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", entpriseBenefitsId='" + entpriseBenefitsId + '\'' +
                ", givenAccountRule='" + givenAccountRule + '\'' +
                ", rentFreeRule='" + rentFreeRule + '\'' +
                ", specProdRule='" + specProdRule + '\'' +
                ", umNo='" + umNo + '\'' +
                ", vaildEndTime='" + vaildEndTime + '\'' +
                ", vaildStartTime='" + vaildStartTime + '\'' +
                '}';
    }

}
