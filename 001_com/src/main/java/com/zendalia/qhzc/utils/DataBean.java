package com.zendalia.qhzc.utils;

/**
 * One row of the city lists: a city (type 1) or a letter heading (type 0), with the city's pinyin,
 * name, id, home flag and centre. Kept in the city history as JSON.
 */
public class DataBean {
    private String item_en;
    private String name;
    private String cityid;
    private int type;
    private String home;
    private String latitude;
    private String longitude;
    /** The return-elsewhere fee to this city, and its plate prefix, when the back-car screen shows them. */
    private String totalCost;
    private String platePrefix;

    public DataBean(String item_en, String name, String cityid, int type, String home, String latitude, String longitude) {
        this.item_en = item_en;
        this.name = name;
        this.cityid = cityid;
        this.type = type;
        this.home = home;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getItem_en() {
        return item_en;
    }

    public String getName() {
        return name;
    }

    public String getCityid() {
        return cityid;
    }

    public int getItem_type() {
        return type;
    }

    public String getHome() {
        return home;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getPlatePrefix() {
        return platePrefix;
    }

    public void setPlatePrefix(String platePrefix) {
        this.platePrefix = platePrefix;
    }
}
