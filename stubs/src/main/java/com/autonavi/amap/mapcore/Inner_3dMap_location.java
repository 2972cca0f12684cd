package com.autonavi.amap.mapcore;

import com.amap.api.location.AMapLocation;

/** Stand-in for the AMap map SDK's Inner_3dMap_location: the fix that the map's my-location layer reports. */
public class Inner_3dMap_location extends AMapLocation {
    private String road;

    public Inner_3dMap_location(String provider) {
        super(provider);
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }
}
