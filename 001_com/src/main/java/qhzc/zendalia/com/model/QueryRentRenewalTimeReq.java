/*
 * Request for one car's renewal window, holding a car id and start and end order times as text,
 * with setters only.
 */
package qhzc.zendalia.com.model;

public class QueryRentRenewalTimeReq {
    private String carId;
    private String endOrderTime;
    private String startOrderTime;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setEndOrderTime(String endOrderTime) {
        this.endOrderTime = endOrderTime;
    }

    public void setStartOrderTime(String startOrderTime) {
        this.startOrderTime = startOrderTime;
    }
}
