package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for the AMap search SDK's DrivePath: a driving route and its steps. */
public class DrivePath extends Path {
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<LatLonPoint> polyline, List<DriveStep> steps) {
        super(distance, duration, polyline);
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getTolls() {
        return 0;
    }

    public int getTotalTrafficlights() {
        return 0;
    }
}
