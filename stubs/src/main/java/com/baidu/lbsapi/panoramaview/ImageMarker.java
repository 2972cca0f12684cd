package com.baidu.lbsapi.panoramaview;

import android.graphics.drawable.Drawable;

/** Stand-in for the Baidu panorama SDK's ImageMarker: an icon in the panorama. */
public class ImageMarker extends Marker {
    private Drawable marker;

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    public Drawable getMarker() {
        return marker;
    }
}
