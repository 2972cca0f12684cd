/*
 * Request carrying the park number whose bookable schedule is asked for; the one-argument
 * constructor sets it directly.
 */
package qhzc.zendalia.com.model;

public class AppointBookFsScheduleReq {

    private String parkNo;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public AppointBookFsScheduleReq() {
    }

    public AppointBookFsScheduleReq(String parkNo) {
        this.parkNo = parkNo;
    }

    /**
     * Renders parkNo in quotes; a null parkNo appears as the text null.
     */
    @Override
    public String toString() {
        return "AppointBookFsScheduleReq{" +
                "parkNo='" + parkNo + '\'' +
                '}';
    }
}
