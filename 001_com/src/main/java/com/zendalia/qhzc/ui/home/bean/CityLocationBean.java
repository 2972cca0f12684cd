/*
 * Read-only holder of a city's name, adCode, longitude and latitude, all kept as strings; only
 * getters are declared.
 */
package com.zendalia.qhzc.ui.home.bean;

public class CityLocationBean {
    private String lon;
    private String lat;
    private String city;
    private String adCode;

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
