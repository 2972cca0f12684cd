/*
 * Holds the result of settling an order: amounts, mileage, minutes, time values and overdue
 * figures, plus two optional nested objects. Most accessors return fields unchanged.
 * getOrderAmount formats its string. isSupportGivenRule, getFixedHour and getFixedTimeDesc read
 * through the nested objects and fall back to fixed values when those objects are null.
 */
package qhzc.zendalia.com.model;

import app.util.NumberFormatUtils;

public class SettleOrderResp {

    private String memberNo;
    private long nowTime;
    private String orderAmount;
    private double orderMileage;
    private int orderMinutes;
    private String orderNo;
    private String orderStatus;
    private double overBalance;
    private long overTime;
    private double overdueBalance;
    private long overdueTime;
    private long requestGapDuration;
    private boolean overdue;
    private EnterpriseBenefitsBean umEnterpriseBenefitsVO;
    private OrderFixedInfoBean orderFixedInfo;

    /**
     * True when no benefits object was received, so a missing object counts as supporting;
     * otherwise the nested object's own isSupportGivenRule decides.
     */
    public boolean isSupportGivenRule(){
        return  umEnterpriseBenefitsVO == null || umEnterpriseBenefitsVO.isSupportGivenRule();
    }

    /**
     * Returns formatted text, not the stored value. A null amount is formatted as 0, and a numeric
     * string such as "12.6" is parsed to a double and passed to NumberFormatUtils with the pattern
     * "#0". Any exception, for example from parsing "abc", yields "-.-". So getOrderAmount after
     * setOrderAmount need not return the same string.
     */
    public String getOrderAmount() {
        try {
            return NumberFormatUtils.formatNumber(((orderAmount == null ? 0 : Double.parseDouble(orderAmount))), "#0");
        }catch (Exception e){
            return  "-.-";
        }
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getRequestGapDuration() {
        return requestGapDuration;
    }

    public void setRequestGapDuration(long requestGapDuration) {
        this.requestGapDuration = requestGapDuration;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public double getOrderMileage() {
        return orderMileage;
    }

    public void setOrderMileage(double orderMileage) {
        this.orderMileage = orderMileage;
    }

    public int getOrderMinutes() {
        return orderMinutes;
    }

    public void setOrderMinutes(int orderMinutes) {
        this.orderMinutes = orderMinutes;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getOverBalance() {
        return overBalance;
    }

    public void setOverBalance(double overBalance) {
        this.overBalance = overBalance;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public long getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(long overdueTime) {
        this.overdueTime = overdueTime;
    }

    public double getOverdueBalance() {
        return overdueBalance;
    }

    public void setOverdueBalance(double overdueBalance) {
        this.overdueBalance = overdueBalance;
    }

    /**
     * 0 when orderFixedInfo is null, so a missing fixed-time block and a stored 0 look the same
     * here.
     */
    public int getFixedHour() {
        return orderFixedInfo != null ? orderFixedInfo.getFixedHour() : 0;
    }

    /**
     * Gives null, not an empty string, when orderFixedInfo is null.
     */
    public String getFixedTimeDesc() {
        return orderFixedInfo != null ? orderFixedInfo.getFixedTimeDesc() : null;
    }

    public static class OrderFixedInfoBean {

        private int fixedHour;
        private String fixedTimeDesc;

        public int getFixedHour() {
            return fixedHour;
        }

        public void setFixedHour(int fixedHour) {
            this.fixedHour = fixedHour;
        }

        public String getFixedTimeDesc() {
            return fixedTimeDesc;
        }

        public void setFixedTimeDesc(String fixedTimeDesc) {
            this.fixedTimeDesc = fixedTimeDesc;
        }
    }
}
