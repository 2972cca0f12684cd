/*
 * Request holder pairing a car id with a list of park numbers. setParkNoList keeps the very list
 * reference passed in.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ThirdCarParkCancelReq {
    private String carId;
    private List<String> parkNoList;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setParkNoList(List<String> parkNoList) {
        this.parkNoList = parkNoList;
    }
}
