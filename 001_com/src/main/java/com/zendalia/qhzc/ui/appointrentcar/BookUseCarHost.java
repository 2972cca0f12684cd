package com.zendalia.qhzc.ui.appointrentcar;

import mqj.com.amap.MyLocation;

/**
 * What the booked-rental map and control fragments ask of the screen that hosts them
 * (DZBookUseCarTPActivity): the map fragment's location, and passing map and panel changes on.
 */
public interface BookUseCarHost {

    MyLocation getMyLocation();

    void locateToMe();

    void setFollowingLocation(boolean following);

    void onMapSlideChanged(boolean isOpened);
}
