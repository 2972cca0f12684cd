/*
 * Request with setters only, holding a city, coordinates as doubles, start and end times, a day
 * count and a delivery flag.
 */
package com.zendalia.qhzc.changyouzu;

/**
 * Request of cyzCarPriceGather: where and when the user wants a car; carDelivery "1" asks for delivery.
 */
public class CYZCarPriceGatherReq {
    private String cityId;
    /**
     * lon and lat default to 0.0 until they are set, unlike the string fields, which stay null.
     */
    private double lon;
    private double lat;
    private String startTime;
    private String endTime;
    /**
     * rentDay is set separately from the start and end times, and nothing here checks that it
     * matches them.
     */
    private String rentDay;
    private String carDelivery;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public void setCarDelivery(String carDelivery) {
        this.carDelivery = carDelivery;
    }
}
