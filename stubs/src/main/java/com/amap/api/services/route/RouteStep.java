package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for the AMap search SDK's walk/drive step: one leg of a route along one road. */
public class RouteStep {
    private final String instruction;
    private final String orientation;
    private final String road;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;

    RouteStep(String instruction, String orientation, String road, float distance, float duration, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.orientation = orientation;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getRoad() {
        return road;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
