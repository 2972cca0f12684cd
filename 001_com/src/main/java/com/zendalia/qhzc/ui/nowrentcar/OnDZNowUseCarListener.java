/*
 * Callbacks DZNowUseCarActivity implements to route map and car-control requests between its two
 * fragments, plus five string constants naming control actions. As implemented there, the getters
 * return null when the map fragment is absent or not added.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

public interface OnDZNowUseCarListener {

    String BLE = "ble";
    String FIND_CAR =  "find_car";
    String OPEN_DOOR = "open_door";
    String CLOSE_DOOR = "close_door";
    String RETURN_CAR = "return_car";


    MyLocation getMyLocation();
    void updateMapAddress(String address);
    void moveMapTo(double lat, double lng);
    void refreshControlCar();
    void clearMapOverlays();
    void setOpenedCity(OpenedCityBean city);
    void setMapEnabled(boolean enabled);
    void setControlEnabled(boolean enabled);
    OpenedCityBean getOpenedCity();
}
