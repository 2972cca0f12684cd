/*
 * Request holder for an order number, a position given as double latitude and longitude, and a
 * city id.
 */
package qhzc.zendalia.com.model;

public class ReturnCarParkNoticeReq {
    private String orderNo;
    /**
     * Both coordinates default to 0.0 when their setters are not called, and that is a real
     * position rather than an absent one.
     */
    private double lat;
    private double lon;
    private String gdCityId;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setGdCityId(String gdCityId) {
        this.gdCityId = gdCityId;
    }
}
