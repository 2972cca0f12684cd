/*
 * Holds a sharing price rule as received, mostly as strings. Three price getters take a flag and
 * choose between a discount price and the base price. Other getters replace null or "0" with
 * display defaults, and isPay turns the minimum charge into a boolean. Because the class is
 * Serializable, serializing it also needs the element types of its lists to be serializable.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SharePriceRuleBean implements Serializable{

    private String priceVersion;
    private String billingCycle;
    private String regardlessFranchiseDesc;
    private String baseFee;
    private String priceOfKm;
    private String freeMinutes;
    private String regardlessFranchise;
    private String priceOfMinute;
    private String orderShareMinimumCharge;
    private String priceOfMinuteDisPrice;
    private String baseFeeDisPrice;
    private String priceOfKmDisPrice;
    private String thirdShareGuidePriceNo;
    private String fixedFeeDesc;  //分享定额计费规则描述
    private String fixedFeeRuleDesc;
    private List<HourPackageRuleBean> hourPackageList;


    private String ruleNo;
    private String ruleVersion;
    private List<PeakPricingRuleBean> peakHourKmPricingRule;
    private List<PeakPricingRuleBean> peakHourPricingRule;

    public String getPriceVersion() {
        return priceVersion;
    }

    public String getThirdShareGuidePriceNo() {
        return thirdShareGuidePriceNo;
    }

    public String getFixedFeeDesc() {
        return fixedFeeDesc;
    }

    public String getFixedFeeRuleDesc() {
        return fixedFeeRuleDesc;
    }

    public String getBillingCycle() {
        return billingCycle;
    }

    /**
     * Returns baseFeeDisPrice only when the flag is true and that price is non-empty. With the
     * flag true and baseFeeDisPrice "" or null it still returns baseFee, and with the flag false
     * it always returns baseFee. getPriceOfMinute and getPriceOfKm below follow the same rule.
     */
    public String getBaseFee(boolean isShowDesPrice) {
        if (isShowDesPrice && !TextUtils.isEmpty(baseFeeDisPrice)){
            return  baseFeeDisPrice ;
        }else {
            return  baseFee;
        }
    }

    public String getPriceOfMinute(boolean isShowDesPrice) {
        if (isShowDesPrice && !TextUtils.isEmpty(priceOfMinuteDisPrice)){
            return  priceOfMinuteDisPrice ;
        }else {
            return  priceOfMinute;
        }
    }

    public String getPriceOfKm(boolean isShowDesPrice) {
        if (isShowDesPrice && !TextUtils.isEmpty(priceOfKmDisPrice)){
            return  priceOfKmDisPrice ;
        }else {
            return  priceOfKm;
        }
    }

    public String getRegardlessFranchise() {
        // Only null is replaced by "0"; an empty string is returned as is.
        return regardlessFranchise == null?"0":regardlessFranchise;
    }
    public String getFreeMinutes() {

        // Only the exact string "0" becomes "", so callers can hide a zero; null stays null and
        // "30" stays "30".
        return TextUtils.equals(freeMinutes,"0")?"":freeMinutes;

    }

    public String getOrderShareMinimumCharge() {
        // A null charge reads as "0", which matches isPay returning false for null.
        return orderShareMinimumCharge == null?"0":orderShareMinimumCharge;
    }

    /**
     * True only for a value that parses to more than zero: null, "0", "-1" and "abc" give false,
     * and "0.5" gives true. Parse errors are caught, so bad text never throws here.
     */
    public boolean isPay(){
        if (orderShareMinimumCharge == null){
            return false;
        }
        try{
            return Double.parseDouble(orderShareMinimumCharge)>0;
        }catch (Exception e){
            return false;
        }
    }


    public String getRuleNo() {
        return ruleNo;
    }

    public String getRuleVersion() {
        return ruleVersion;
    }

    public List<PeakPricingRuleBean> getPeakHourKmPricingRule() {
        return peakHourKmPricingRule;
    }

    public List<PeakPricingRuleBean> getPeakHourPricingRule() {
        return peakHourPricingRule;
    }

    public String getRegardlessFranchiseDesc() {
        return regardlessFranchiseDesc;
    }

    public List<HourPackageRuleBean> getHourPackageList() {
        return hourPackageList;
    }

    public void setHourPackageList(List<HourPackageRuleBean> hourPackageList) {
        this.hourPackageList = hourPackageList;
    }
}
