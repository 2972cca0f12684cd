/*
 * Serializable city record holding code, name, home and coordinate strings, each of which can be
 * changed through a setter.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String cityCode;
    private String cityName;
    private String home;
    /**
     * Longitude and latitude are kept as text, so nothing here checks their range or format.
     */
    private String longitude;
    private String latitude;

    /**
     * Leaves every field null.
     */
    public City() {
    }

    /**
     * The argument order is name first, then code, which is the reverse of the field order.
     */
    public City(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
