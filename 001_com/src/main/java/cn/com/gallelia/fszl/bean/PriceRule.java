/*
 * Carries one pricing rule for display and billing. It holds a base fee, per-minute and
 * per-kilometre prices, free minutes, several descriptive texts, and a list of peak-hour rules
 * that each give their own prices for a period string. No fee is computed here; callers combine
 * these values themselves. The rule and its nested PeakHourPricingRule are both Serializable,
 * which Java serialization needs so that the ArrayList of peak-hour rules can be written along
 * with the rule.
 */
package cn.com.gallelia.fszl.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceRule implements Serializable {//分时计费规则

    private String content;
    private String returnCarStatus;
    private String pricingRuleBill;
    private String billingInstructions;
    private String anyPointExplanation;
    /**
     * baseFee, priceOfMinute and priceOfKm are doubles and read 0.0 until set, so an unset rule
     * prices everything at zero.
     */
    private double baseFee;
    private double priceOfMinute;
    private double priceOfKm;
    /**
     * freeMinutes is an int count that defaults to 0.
     */
    private int freeMinutes;
    private String regardlessFranchiseDesc;//免赔额说明
    private String baseFeeMemo;//基础提示
    /**
     * The list is null when no peak-hour rules were set, and its getter returns the stored list
     * itself, so edits made through it change this rule.
     */
    private ArrayList<PeakHourPricingRule> peakHourPricingRule;
    private String idleTimePeriod; //闲时提示

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReturnCarStatus() {
        return returnCarStatus;
    }

    public void setReturnCarStatus(String returnCarStatus) {
        this.returnCarStatus = returnCarStatus;
    }

    public String getPricingRuleBill() {
        return pricingRuleBill;
    }

    public void setPricingRuleBill(String pricingRuleBill) {
        this.pricingRuleBill = pricingRuleBill;
    }

    public String getBillingInstructions() {
        return billingInstructions;
    }

    public void setBillingInstructions(String billingInstructions) {
        this.billingInstructions = billingInstructions;
    }

    public String getAnyPointExplanation() {
        return anyPointExplanation;
    }

    public void setAnyPointExplanation(String anyPointExplanation) {
        this.anyPointExplanation = anyPointExplanation;
    }

    public double getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(double baseFee) {
        this.baseFee = baseFee;
    }

    public double getPriceOfMinute() {
        return priceOfMinute;
    }

    public void setPriceOfMinute(double priceOfMinute) {
        this.priceOfMinute = priceOfMinute;
    }

    public double getPriceOfKm() {
        return priceOfKm;
    }

    public void setPriceOfKm(double priceOfKm) {
        this.priceOfKm = priceOfKm;
    }


    public ArrayList<PeakHourPricingRule> getPeakHourPricingRule() {
        return peakHourPricingRule;
    }

    public void setPeakHourPricingRule(ArrayList<PeakHourPricingRule> peakHourPricingRule) {
        this.peakHourPricingRule = peakHourPricingRule;
    }

    /**
     * One peak-hour entry: its own per-minute and per-km prices for a period kept as an unparsed
     * String. It is static, so it needs no PriceRule instance, and Serializable, so lists of it
     * serialize with the outer rule.
     */
    public static class PeakHourPricingRule implements Serializable {

        private double priceOfMinute;
        private double priceOfKm;
        private String period;

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public double getPriceOfMinute() {
            return priceOfMinute;
        }

        public void setPriceOfMinute(double priceOfMinute) {
            this.priceOfMinute = priceOfMinute;
        }

        public double getPriceOfKm() {
            return priceOfKm;
        }

        public void setPriceOfKm(double priceOfKm) {
            this.priceOfKm = priceOfKm;
        }

    }

    public int getFreeMinutes() {
        return freeMinutes;
    }

    public void setFreeMinutes(int freeMinutes) {
        this.freeMinutes = freeMinutes;
    }

    public String getRegardlessFranchiseDesc() {
        // An empty or null description is replaced by "" in the field itself, so after the first
        // call the stored value is no longer null.
        if (TextUtils.isEmpty(regardlessFranchiseDesc)) {
            regardlessFranchiseDesc = "";
        }
        return regardlessFranchiseDesc;
    }

    public void setRegardlessFranchiseDesc(String regardlessFranchiseDesc) {
        this.regardlessFranchiseDesc = regardlessFranchiseDesc;
    }

    public String getBaseFeeMemo() {
        // Unlike the other text getters, this returns baseFeeMemo unchanged, so it can be null.
        return baseFeeMemo;
    }

    public void setBaseFeeMemo(String baseFeeMemo) {
        this.baseFeeMemo = baseFeeMemo;
    }
    public String getIdleTimePeriod() {
        // Returns "" for null or empty but, unlike getRegardlessFranchiseDesc, leaves the field
        // untouched.
        return TextUtils.isEmpty(idleTimePeriod)?"":idleTimePeriod;
    }

    public void setIdleTimePeriod(String idleTimePeriod) {
        this.idleTimePeriod = idleTimePeriod;
    }
}
