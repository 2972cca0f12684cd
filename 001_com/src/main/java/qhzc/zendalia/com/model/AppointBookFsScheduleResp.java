/*
 * Bookable schedule for one park: a list of dates and a nested list of time strings.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class AppointBookFsScheduleResp {
    //parkNo: 停车点No
    //appointTimeList: 可预约时分
    //appointDate: 可预约日期
    private String parkNo;
    /**
     * A list of lists of time strings, stored and returned as the same list objects, so callers
     * share them.
     */
    private List<List<String>> appointTimeList;
    private List<String> appointDate;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public List<List<String>> getAppointTimeList() {
        return appointTimeList;
    }

    public void setAppointTimeList(List<List<String>> appointTimeList) {
        this.appointTimeList = appointTimeList;
    }

    public List<String> getAppointDate() {
        return appointDate;
    }

    public void setAppointDate(List<String> appointDate) {
        this.appointDate = appointDate;
    }
}
