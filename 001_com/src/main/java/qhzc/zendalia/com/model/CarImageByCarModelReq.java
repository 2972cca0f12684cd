/*
 * Carries a single carModelId string, set and read through a plain getter and setter.
 */
package qhzc.zendalia.com.model;

public class CarImageByCarModelReq {

    private String carModelId;

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }
}
