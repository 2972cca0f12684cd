/*
 * Describes an operator's time window and rental limits, with two checks: whether the maximum rent
 * days value is a usable non-negative number, and whether both the start and end time texts are
 * present.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class UnOperTimeListResp {
    private String umOwnerName;            //	运营商名称
    private String umOwnerNo;
    private String maxRentday;          //	最大租赁时间限制
    private String endTimeText;         //	区域结束时间(yyyy-MM-dd HH:mm)
    private String startTimeText;       //	区域开始时间(yyyy-MM-dd HH:mm)
    private String orderMaxRentLimit;

    public String getUmOwnerName() {
        return umOwnerName;
    }


    public String getUmOwnerNo() {
        return umOwnerNo;
    }

    /**
     * Parses maxRentday as an int, so "3" and "0" pass and "-1" fails; null, empty or non-integer
     * text such as "3.5" gives false instead of throwing.
     */
    public boolean isValidRentDay() {
        try {
            return !TextUtils.isEmpty(maxRentday) && Integer.parseInt(maxRentday) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks only that both times are present; it neither parses them nor compares start with end.
     */
    public boolean isEnable() {
        return !TextUtils.isEmpty(startTimeText) && !TextUtils.isEmpty(endTimeText);
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    public String getMaxRentday() {
        return maxRentday;
    }

    public void setMaxRentday(String maxRentday) {
        this.maxRentday = maxRentday;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    public String getOrderMaxRentLimit() {
        return orderMaxRentLimit;
    }

    public void setOrderMaxRentLimit(String orderMaxRentLimit) {
        this.orderMaxRentLimit = orderMaxRentLimit;
    }
}
