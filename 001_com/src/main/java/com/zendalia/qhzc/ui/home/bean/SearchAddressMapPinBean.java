/*
 * Pairs an opened city with a count of park points, using plain getters and setters.
 */
package com.zendalia.qhzc.ui.home.bean;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class SearchAddressMapPinBean {
    private OpenedCityBean cityBean;

    private int parkPointCount;

    public OpenedCityBean getCityBean() {
        return cityBean;
    }

    public void setCityBean(OpenedCityBean cityBean) {
        this.cityBean = cityBean;
    }

    public int getParkPointCount() {
        return parkPointCount;
    }

    public void setParkPointCount(int parkPointCount) {
        this.parkPointCount = parkPointCount;
    }

    public SearchAddressMapPinBean(OpenedCityBean cityBean, int parkPointCount) {
        this.cityBean = cityBean;
        this.parkPointCount = parkPointCount;
    }

    /**
     * Leaves cityBean null and parkPointCount at 0 until the setters are called.
     */
    public SearchAddressMapPinBean() {
    }

    @Override
    public String toString() {
        // Includes cityBean through its own toString, and prints "null" when no city is set.
        return "SearchAddressMapPinBean{" +
                "cityBean=" + cityBean +
                ", parkPointCount=" + parkPointCount +
                '}';
    }
}
