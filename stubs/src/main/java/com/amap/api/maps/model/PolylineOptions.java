package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap map SDK's PolylineOptions: the points, width, colour and texture of a line. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xff000000;
    List<BitmapDescriptor> customTextures = new ArrayList<>();
    List<Integer> customTextureIndex = new ArrayList<>();

    public PolylineOptions add(LatLng... more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Kept here but never read by Polyline, so no texture is drawn, unlike the SDK, which paints
     * the line with these images.
     */
    public void setCustomTextureList(List<BitmapDescriptor> textures) {
        customTextures = textures;
    }

    public void setCustomTextureIndex(List<Integer> index) {
        customTextureIndex = index;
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
}
