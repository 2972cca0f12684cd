/*
 * Request holder for bidding on an order: the car model, car number and plate, and the custom-made
 * order number, each set separately.
 */
package qhzc.zendalia.com.model;

public class VieForOrderReq {
    private String carModel;
    private String carNo;
    private String plateNo;
    private String customMadeNo;

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setCustomMadeNo(String customMadeNo) {
        this.customMadeNo = customMadeNo;
    }
}
