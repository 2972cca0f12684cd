/*
 * Draws a walking path in walkColor blue through RouteOverlay. Its public methods are aliases:
 * show and draw both draw the line and markers, remove and clear both take them off, and
 * setPadding, zoomToFit and zoomToRoute all animate the camera to fit the route.
 */
package cn.com.gallelia.fszl.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.List;

/**
 * 步行路线图层：the walking path from the user to a car or park.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        return path.getPolyline();
    }

    @Override
    protected int lineColor() {
        return walkColor();
    }

    public void show() {
        addToMap();
    }

    public void draw() {
        addToMap();
    }

    public void remove() {
        removeFromMap();
    }

    public void clear() {
        removeFromMap();
    }

    /** Fits the camera to the route with these paddings (left, top, right, bottom). */
    public void setPadding(int left, int top, int right, int bottom) {
        // The arguments are reordered here because zoomToSpan takes left, right, top, bottom; the
        // paddings are used once for this camera move and are not stored.
        zoomToSpan(left, right, top, bottom);
    }

    public void zoomToFit(int left, int right, int top, int bottom, AMap.CancelableCallback callback) {
        zoomToSpan(left, right, top, bottom, callback);
    }

    public void zoomToRoute(int left, int right, int top, int bottom, AMap.CancelableCallback callback) {
        zoomToSpan(left, right, top, bottom, callback);
    }
}
