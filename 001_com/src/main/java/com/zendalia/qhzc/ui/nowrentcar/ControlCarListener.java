package com.zendalia.qhzc.ui.nowrentcar;

import mqj.com.amap.MyLocation;

/**
 * What ControlCarFragment asks of the screen that sets it (setLocationProvider): the user's
 * location for commands and the return, and where to show the return's tips and end.
 */
public interface ControlCarListener {

    MyLocation getMyLocation();

    void showTipMessage(String message);

    void onCheckDone();
}
