package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap map SDK's Polyline: a line on the plain map stand-in. */
public final class Polyline {
    private final Marker.Host host;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean visible = true;

    public Polyline(PolylineOptions options, Marker.Host host) {
        this.host = host;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.onChanged();
    }

    public void remove() {
        host.onRemove(this);
    }
}
