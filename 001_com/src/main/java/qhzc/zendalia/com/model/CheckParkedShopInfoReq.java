/*
 * Request pairing a car plate number with a destination shop id, each with a getter and setter.
 */
package qhzc.zendalia.com.model;

public class CheckParkedShopInfoReq {
    private String carPlateNo;
    private String destShopId;

    public String getCarPlateNo() {
        return carPlateNo;
    }
    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }
    public String getDestShopId() {
        return destShopId;
    }
    public void setDestShopId(String destShopId) {
        this.destShopId = destShopId;
    }
}
