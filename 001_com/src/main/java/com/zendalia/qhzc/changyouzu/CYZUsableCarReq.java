package com.zendalia.qhzc.changyouzu;

/**
 * Request of usableCyzCar: a car of the model at the owner's store for the rent period.
 */
public class CYZUsableCarReq {
    private String startTime;
    private String endTime;
    private String carModel;
    private String hostStore;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setHostStore(String hostStore) {
        this.hostStore = hostStore;
    }
}
