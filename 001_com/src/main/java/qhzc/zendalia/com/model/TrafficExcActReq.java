/*
 * Request holder for an order number and a city id, each set through its own setter.
 */
package qhzc.zendalia.com.model;

public class TrafficExcActReq {
    private String orderNo;
    private String cityId;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
