/*
 * Station availability request that carries a pickup time and parkNo, both plain text with getters
 * and setters.
 */
package qhzc.zendalia.com.model;

public class QueryAvalibaleStationReq {
    private String caroutTime;//取车时间
    private String parkNo;

    public String getCaroutTime() {
        return caroutTime;
    }

    public void setCaroutTime(String caroutTime) {
        this.caroutTime = caroutTime;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }
}
