package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import amapstub.Places;

/** Stand-in for the AMap map SDK's AMapUtils: the distance between two points, computed on the great circle. */
public class AMapUtils {
    /** Distance in metres; 0 when a point is missing. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        return (float) Places.distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }
}
