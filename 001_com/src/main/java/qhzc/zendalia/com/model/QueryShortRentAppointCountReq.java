/*
 * Request pairing a park number with a pick-up appointment time, both kept as text; the time's
 * format is neither checked nor converted here.
 */
package qhzc.zendalia.com.model;

/**
 * 短租预约网点车辆数量
 */
public class QueryShortRentAppointCountReq {

    private String parkNo;
    private String pickCarAppointTime;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getPickCarAppointTime() {
        return pickCarAppointTime;
    }

    public void setPickCarAppointTime(String pickCarAppointTime) {
        this.pickCarAppointTime = pickCarAppointTime;
    }
}
