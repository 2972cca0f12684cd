package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Stand-in for the AMap map SDK's CameraUpdate: a change of the camera, applied to the map's current one. */
public class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, AMap map);
    }

    final Change change;
    /** A fit to bounds: it depends on the map's size, so one asked before layout is fitted again once laid out. */
    boolean bySize;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
