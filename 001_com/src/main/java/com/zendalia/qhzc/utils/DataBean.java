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

    public int getType() {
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
}
