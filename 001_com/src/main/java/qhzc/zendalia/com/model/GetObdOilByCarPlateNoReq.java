/*
 * Request naming a car by its model string and its plate number string, both stored as given.
 */
package qhzc.zendalia.com.model;

public class GetObdOilByCarPlateNoReq {
    private String carModel;
    private String carPlateNo;

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }
}
