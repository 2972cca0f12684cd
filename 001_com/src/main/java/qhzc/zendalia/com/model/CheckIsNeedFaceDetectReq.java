/*
 * Request with a type, a city id, a take-car flag and an order number. The type can be both set
 * and read back. takeCar has only a getter, so it stays false unless it is set from outside.
 */
package qhzc.zendalia.com.model;

public class CheckIsNeedFaceDetectReq {
    private String type;
    private String cityId;
    private boolean takeCar;
    private String orderNo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public boolean isTakeCar() {
        return takeCar;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
