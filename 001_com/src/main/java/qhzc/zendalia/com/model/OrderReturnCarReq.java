/*
 * Collects what is sent when returning a car: order number, business type, position as latitude
 * and longitude, up to four picture URLs with a picture count, a return reason with its code, and
 * a city id. Each value is stored unchanged by its setter. Nothing checks the fields or links them
 * to each other.
 */
package qhzc.zendalia.com.model;

public class OrderReturnCarReq {
    /**
     * returnCarReasonCode 还车原因编码
     * returnCarReason 还车原因描述
     */
    private String businessType;
    /**
     * Primitive doubles default to 0.0, so an unset position cannot be told apart from a real 0,0
     * coordinate.
     */
    private double lat;
    private double lon;
    private String orderNo;
    private String carPicUrl1;
    private String carPicUrl2;
    private String carPicUrl3;
    private String carPicUrl4;
    /**
     * Kept as a string and set separately; nothing here counts the non-null carPicUrl fields, so
     * agreement between the count and the URLs rests on whoever sets them.
     */
    private String carPicQuantity;
    private String returnCarReason;
    private String returnCarReasonCode;

    public String getReturnCarReasonCode() {
        return returnCarReasonCode;
    }

    public void setReturnCarReasonCode(String returnCarReasonCode) {
        this.returnCarReasonCode = returnCarReasonCode;
    }

    public String getReturnCarReason() {
        return returnCarReason;
    }

    public void setReturnCarReason(String returnCarReason) {
        this.returnCarReason = returnCarReason;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCarPicUrl1() {
        return carPicUrl1;
    }

    public void setCarPicUrl1(String carPicUrl1) {
        this.carPicUrl1 = carPicUrl1;
    }

    public String getCarPicUrl2() {
        return carPicUrl2;
    }

    public void setCarPicUrl2(String carPicUrl2) {
        this.carPicUrl2 = carPicUrl2;
    }

    public String getCarPicUrl3() {
        return carPicUrl3;
    }

    public void setCarPicUrl3(String carPicUrl3) {
        this.carPicUrl3 = carPicUrl3;
    }

    public String getCarPicUrl4() {
        return carPicUrl4;
    }

    public void setCarPicUrl4(String carPicUrl4) {
        this.carPicUrl4 = carPicUrl4;
    }

    public String getCarPicQuantity() {
        return carPicQuantity;
    }

    public void setCarPicQuantity(String carPicQuantity) {
        this.carPicQuantity = carPicQuantity;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Has a setter but no getter, so inside this class it is only written.
     */
    private String gdCityId;

    public void setGdCityId(String gdCityId) {
        this.gdCityId = gdCityId;
    }
}
