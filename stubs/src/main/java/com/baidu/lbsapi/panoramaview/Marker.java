package com.baidu.lbsapi.panoramaview;

import com.baidu.lbsapi.tools.Point;

/** Stand-in for the Baidu panorama SDK's marker base: where a marker stands in the panorama. */
public abstract class Marker {
    private Point position;
    private float height;

    public void setMarkerPosition(Point position) {
        this.position = position;
    }

    public Point getMarkerPosition() {
        return position;
    }

    public void setMarkerHeight(float height) {
        this.height = height;
    }
}
