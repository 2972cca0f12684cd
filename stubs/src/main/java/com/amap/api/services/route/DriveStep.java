package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for the AMap search SDK's DriveStep. */
public class DriveStep extends RouteStep {
    DriveStep(String instruction, String orientation, String road, float distance, float duration, List<LatLonPoint> polyline) {
        super(instruction, orientation, road, distance, duration, polyline);
    }
}
