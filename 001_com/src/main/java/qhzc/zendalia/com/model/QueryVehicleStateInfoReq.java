/*
 * Holds the same three fields as QueryVehicleCarStatusReq (plate, order number, order type) in a
 * separate type, each written only through its setter.
 */
package qhzc.zendalia.com.model;

public class QueryVehicleStateInfoReq {
    private String numberPlate;
    private String orderNo;
    private String orderType;

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
