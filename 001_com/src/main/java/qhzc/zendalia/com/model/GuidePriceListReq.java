/*
 * Request with a city number, start and end time strings and a rent day count, all strings.
 * Nothing here checks that the day count matches the time span.
 */
package qhzc.zendalia.com.model;

public class GuidePriceListReq {
    private String cityNo;
    private String startTimeStr;
    private String endTimeStr;
    private String rentDay;

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }
}
