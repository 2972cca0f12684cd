package com.zendalia.qhzc.ui.nowrentcar;

import mqj.com.amap.MyLocation;
import qhzc.zendalia.com.model.ParkBean;

/**
 * What the rent-now map and control fragments ask of the screen that hosts them
 * (DZNowUseCarTPActivity), which passes each call on to the other fragment.
 */
public interface NowControlHost {

    MyLocation getMyLocation();

    void focusParkMarker();

    void openSiteDetail();

    void moveCarMarker(double lat, double lng);

    void refreshControlCar();

    void locateMap();

    void setMapFollow(boolean follow);

    void setControlCarFocus(boolean focus);

    void showPark(ParkBean bean);
}
