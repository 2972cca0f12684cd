/*
 * Declares the callbacks a host screen supplies to the hourly-rental car-use code: map location
 * and search city, tip texts, the return-car flow and bottom layout state. It also holds three
 * string action constants. It keeps no state, so implementers provide all the behaviour.
 */
package com.zendalia.qhzc.ui.timerent;

import com.amap.api.location.AMapLocationClient;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;

public interface OnUseRentCarListener {
    /**
     * Interface fields are implicitly public static final, so these action keys are compile-time
     * constants shared by every implementer.
     */
    public String FIND_CAR = "find_car";
    public String OPEN_DOOR = "open_door";
    public String CLOSE_DOOR = "close_door";

    public void setTipToDay(boolean isVisibility, HourRentTipResp tipResp);

    public boolean isEnableReturnCar();

    public void setCappingFeeTip(String place);

    public OpenedCityBean getSearchCity();

    public void changeMapLoc(OpenedCityBean city);

    public MyLocation getLocation();

    public void go2confirmReturnCar(ReturnCarParkNoticeResp bean);

    public void pop(int type, String msg);

    public void carOutParkWithHandleBle();

    public void onCarRealPosition(double latitude, double longitude);

    public void recommendOptimalMarker(String carNo);

    public void clickLocation();

    public void switchBottomAnim(boolean isHorizontalScrolling);

    public AMapLocationClient getAMapLocationClient();

    public void switchBottomLayoutStatus(boolean isHorizontalScrolling);

    public void returnCarBackUseCar();
}
