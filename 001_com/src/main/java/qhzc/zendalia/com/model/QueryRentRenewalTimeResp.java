/*
 * Holds renewal limits as four text values; nothing parses them, so a caller comparing days or
 * times must convert them first.
 */
package qhzc.zendalia.com.model;

public class QueryRentRenewalTimeResp {
    private String maxRenewableDays;
    private String maxRentday;
    private String nearMaxRentTime;
    /**
     * Half-hour data kept as one string; its format is neither checked nor split here.
     */
    private String unOpTimeHalfHours;

    public String getMaxRentday() {
        return maxRentday;
    }

    public void setMaxRentday(String maxRentday) {
        this.maxRentday = maxRentday;
    }

    public String getNearMaxRentTime() {
        return nearMaxRentTime;
    }

    public void setNearMaxRentTime(String nearMaxRentTime) {
        this.nearMaxRentTime = nearMaxRentTime;
    }

    public String getUnOpTimeHalfHours() {
        return unOpTimeHalfHours;
    }

    public void setUnOpTimeHalfHours(String unOpTimeHalfHours) {
        this.unOpTimeHalfHours = unOpTimeHalfHours;
    }

    public String getMaxRenewableDays() {
        return maxRenewableDays;
    }

    public void setMaxRenewableDays(String maxRenewableDays) {
        this.maxRenewableDays = maxRenewableDays;
    }

}
