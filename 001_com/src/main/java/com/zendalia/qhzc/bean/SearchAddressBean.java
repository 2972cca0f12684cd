/*
 * Mutable address entry holding address text, a detail line, coordinates, the city id and name,
 * and a point id.
 */
package com.zendalia.qhzc.bean;

public class SearchAddressBean {
    private String address;
    private String detailAddress;
    /**
     * Marks the entry as coming from history; it defaults to false.
     */
    private boolean history;
    /**
     * The coordinates are doubles, so an unset location reads as 0.0, 0.0 rather than null.
     */
    private double lat;
    private double lon;
    private String cityId;
    private String cityName;
    /**
     * poiId is a String and can be null, unlike the numeric coordinates.
     */
    private String poiId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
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

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
