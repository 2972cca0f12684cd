package com.zendalia.qhzc.ui.nowfs;

import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;

/**
 * What the time-share rent-now map and control fragments tell the screen that hosts them. The
 * fragments call it only when their activity implements it.
 */
public interface NowUseCarListener {

    MyLocation getMyLocation();

    void moveToMyLocation();

    void onMapTapped(boolean follow);

    void onSlideStateChanged(boolean expanded);

    void onReturnParkLoaded(ParkBean park);

    void onOrderStatusChanged(int code, String message);

    void onReturnCarParkNotice(ReturnCarParkNoticeResp resp);

    void onReturnCarStart();

    void onReturnCarEnd();

    void onReturnCarFailed();

    void onCarPositionChanged(double latitude, double longitude);
}
