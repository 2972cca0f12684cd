/*
 * Mutable Serializable holder for one booking: a city id, two park beans, and several time and
 * rental-day values kept as strings. Only getters and setters are given, so nothing checks formats
 * or how the values relate to each other.
 */
package com.zendalia.qhzc.ui.home.bean;

import java.io.Serializable;

import qhzc.zendalia.com.model.ParkBean;

public class BookInfoBean implements Serializable {
    //城市Id
    private String cityId;
    /**
     * Java serialization of this bean also writes both ParkBean fields, so each must be
     * Serializable itself or be null, or NotSerializableException is thrown.
     */
    private ParkBean bookDayParkBean;
    private ParkBean bookMinParkBean;
    /**
     * Kept as a raw string like the other time fields; nothing here parses or checks it.
     */
    private String bookMinTime;
    //订车开始时间
    private String bookStartTime;
    //订车结束时间
    private String bookEndTime;
    //租车的天数
    private String rentDay;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public ParkBean getBookDayParkBean() {
        return bookDayParkBean;
    }

    public void setBookDayParkBean(ParkBean bookDayParkBean) {
        this.bookDayParkBean = bookDayParkBean;
    }

    public ParkBean getBookMinParkBean() {
        return bookMinParkBean;
    }

    public void setBookMinParkBean(ParkBean bookMinParkBean) {
        this.bookMinParkBean = bookMinParkBean;
    }

    public String getBookMinTime() {
        return bookMinTime;
    }

    public void setBookMinTime(String bookMinTime) {
        this.bookMinTime = bookMinTime;
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public void setBookStartTime(String bookStartTime) {
        this.bookStartTime = bookStartTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }
}
