package com.zendalia.qhzc.changyouzu;

/**
 * Answer of usableCyzCar: the car that is free for the period.
 */
public class CYZUsableCarResp {
    private String carId;
    private String plateNo;

    public String getCarId() {
        return carId;
    }

    public String getPlateNo() {
        return plateNo;
    }
}
