/*
 * Carries one car's pricing rule back to the caller: a base fee, per-minute and per-km rates, free
 * minutes, a guarantee fee, an optional list of time-period rules with their own per-minute and
 * per-km rates, and display texts such as billing instructions. No pricing is computed here. Every
 * member is a plain field with a getter and setter, and only two getters change what they return.
 */
package qhzc.zendalia.com.model;

import java.util.ArrayList;

public class GetPricingRuleResp {

    /********************************
     * 是否有数据 true 有 老计费 false
     ********************************/
    private boolean hasData;
    /**
     * 1---还车(未付费)
     * 2--已还车(待支付)
     * 3--已还车(待调度)
     */
    private String returnCarStatus;

    /**
     * 车辆ID
     */
    private String carNo;

    /**
     * 计费规则说明url
     */
    private String pricingRuleBill;

    /**
     * 计费规则说明
     */
    private String billingInstructions;

    /**
     * 任意还车说明
     */
    private String anyPointExplanation;

    /**
     * 起步价
     */
    private double baseFee;
    /**
     * 超出免费里程后，按每分钟收费
     */
    private double priceOfMinute;
    /**
     * 超出包含 的里程 数后，按每公里 收费
     */
    private double priceOfKm;
    /**
     * 错峰时间内 :每分钟 的价格
     */
    private ArrayList<PeakHourPricingRule> peakHourPricingRule;
    /**
     * 按时长计价时， 免费的时长数
     */
    private int freeMinutes;
    /**
     * 共享经济保障费
     */
    private double regardlessFranchise;
    /**
     * 免责费用（非托管）--描述
     */
    private String regardlessFranchiseDesc;
    /**
     * 短租超预收费起步价--费用说明
     */
    private String baseFeeMemo;
    /**
     * 短租空闲时间段
     */
    private String idleTimePeriod;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    /**
     * Named isHasData after the boolean field hasData. It is false by default, so a response that
     * never set it reads as the old-billing case.
     */
    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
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

    /**
     * Money values here are doubles that default to 0.0, so callers cannot tell an unset fee from
     * a zero fee.
     */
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

    /**
     * Returns the stored list itself, or null if none was set. Changes made through it change this
     * response.
     */
    public ArrayList<PeakHourPricingRule> getPeakHourPricingRule() {
        return peakHourPricingRule;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getPeakHourPricingRule().
     */
    public void setPeakHourPricingRule(ArrayList<PeakHourPricingRule> peakHourPricingRule) {
        this.peakHourPricingRule = peakHourPricingRule;
    }

    /**
     * Defaults to 0 when not set, which callers cannot tell apart from an explicit 0.
     */
    public int getFreeMinutes() {
        return freeMinutes;
    }

    public void setFreeMinutes(int freeMinutes) {
        this.freeMinutes = freeMinutes;
    }

    public double getRegardlessFranchise() {
        return regardlessFranchise;
    }

    public void setRegardlessFranchise(double regardlessFranchise) {
        this.regardlessFranchise = regardlessFranchise;
    }

    /**
     * Returns an empty string instead of null, so callers can show or concatenate it without a
     * null check. getBaseFeeMemo and the other String getters still return null.
     */
    public String getRegardlessFranchiseDesc() {
        return regardlessFranchiseDesc==null?"":regardlessFranchiseDesc;
    }

    public void setRegardlessFranchiseDesc(String regardlessFranchiseDesc) {
        this.regardlessFranchiseDesc = regardlessFranchiseDesc;
    }

    public String getBaseFeeMemo() {
        return baseFeeMemo;
    }

    public void setBaseFeeMemo(String baseFeeMemo) {
        this.baseFeeMemo = baseFeeMemo;
    }

    /**
     * Follows the same null-to-empty rule as getRegardlessFranchiseDesc, though the field itself
     * may still hold null.
     */
    public String getIdleTimePeriod() {
        return idleTimePeriod==null?"":idleTimePeriod;
    }

    public void setIdleTimePeriod(String idleTimePeriod) {
        this.idleTimePeriod = idleTimePeriod;
    }

    /**
     * One entry of the peakHourPricingRule list: a period kept as raw text, not parsed here, with
     * the per-minute and per-km price for that period. These prices are separate from the outer
     * priceOfMinute and priceOfKm, which keep their own values.
     */
    public static class PeakHourPricingRule {
        private String period;
        private double priceOfMinute;
        private double priceOfKm;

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
}
