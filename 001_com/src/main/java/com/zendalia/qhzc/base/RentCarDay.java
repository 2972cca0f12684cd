/*
 * Holds one rental day as three plain strings (date, week and hour) with getters and setters.
 * Values are stored and returned unchanged, with no parsing or checking.
 */
package com.zendalia.qhzc.base;

public class RentCarDay {

    private static final String TAG = "RentCarDay";

    String date;

    String week;

    String hour;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
