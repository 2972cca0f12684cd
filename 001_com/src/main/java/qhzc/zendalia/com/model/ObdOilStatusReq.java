/*
 * Request body that identifies a car by plate number and car model id, with plain getters and
 * setters for both.
 */
package qhzc.zendalia.com.model;

public class ObdOilStatusReq {

    /**
     * carPlateNo : String 车牌号
     * carModel : String 车型id
     */

    private String carPlateNo;
    private String carModel;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }
}
