/*
 * Write-only request keyed by orderNo, with carModel and two separate plate fields, plateNo and
 * carPlateNo, each set independently.
 */
package qhzc.zendalia.com.model;

public class OilDetailReq {
    private String orderNo;
    private String carModel;
    private String plateNo;
    private String carPlateNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }
}
