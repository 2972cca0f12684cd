/*
 * Request naming a car by its id together with its car model string.
 */
package qhzc.zendalia.com.model;

public class DetailCarImageByCarModelReq {
    private String carId;
    private String carModel;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }
}
