/*
 * Request that identifies a car by plate and order number, both plain strings with getters and
 * setters.
 */
package qhzc.zendalia.com.model;

public class QueryCleanFeedbackReq {

    private String carPlateNo;
    private String orderNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
