package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

/** Stand-in for the AMap map SDK's Circle: a circle on the plain map stand-in. */
public final class Circle {
    private final Marker.Host host;
    private LatLng center;
    private double radius;
    /**
     * Colours and stroke width are fixed when the circle is made, while the SDK's Circle can also
     * change them after it is added.
     */
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private boolean visible = true;

    public Circle(CircleOptions options, Marker.Host host) {
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        host.onChanged();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        host.onChanged();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.onChanged();
    }

    public boolean contains(LatLng point) {
        return center != null && point != null && AMapUtils.calculateLineDistance(center, point) <= radius;
    }

    public void remove() {
        host.onRemove(this);
    }
}
