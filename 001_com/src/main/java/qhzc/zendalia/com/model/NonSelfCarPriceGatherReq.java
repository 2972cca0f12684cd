/*
 * Write-only price request: startTime, endTime, rentDay and cityId as strings, plus a position as
 * primitive doubles.
 */
package qhzc.zendalia.com.model;

public class NonSelfCarPriceGatherReq {
    private String startTime;
    private String endTime;
    private String rentDay;
    private String cityId;
    /**
     * lat and lon are primitives, so an unset value is 0.0 and never null.
     */
    private double lat;
    private double lon;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
