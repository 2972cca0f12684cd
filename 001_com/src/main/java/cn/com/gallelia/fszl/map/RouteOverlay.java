/*
 * Draws a searched route on an AMap map as one polyline, 18 wide and in the subclass's colour,
 * running from start through routePoints to end, with a "起点" and a "终点" marker, and can animate
 * the camera to fit it. Subclasses supply routePoints and lineColor. The overlay owns the line and
 * markers it adds and removes them in removeFromMap. addToMap removes them before drawing, so
 * calling it again replaces the drawing. A null start or end only leaves that point and its marker
 * out, but it stops zoomToSpan from moving the camera.
 */
package cn.com.gallelia.fszl.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：a route searched by AMap drawn on the map as one line with a start and an end marker, and
 * the camera fitted to it.
 */
abstract class RouteOverlay {
    protected final Context context;
    protected final AMap map;
    /**
     * Null when the constructor got a null start; the line then begins at the first route point
     * and no start marker is drawn.
     */
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Null before the first addToMap and after each removeFromMap.
     */
    private Polyline line;

    RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.start = start == null ? null : toLatLng(start);
        this.end = end == null ? null : toLatLng(end);
    }

    /** The route's points, start to end. */
    protected abstract List<LatLonPoint> routePoints();

    protected abstract int lineColor();

    public void addToMap() {
        // Goes through the overridable removeFromMap, so a subclass's own markers are removed as
        // well.
        removeFromMap();
        if (map == null) {
            return;
        }
        // Points are joined in this order: start A, polyline [P1, P2] and end B give A, P1, P2, B.
        List<LatLng> points = new ArrayList<>();
        if (start != null) {
            points.add(start);
        }
        points.addAll(toLatLngs(routePoints()));
        if (end != null) {
            points.add(end);
        }
        line = map.addPolyline(new PolylineOptions().addAll(points).width(18).color(lineColor()));
        if (start != null) {
            markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
        }
        if (end != null) {
            markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
        }
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Fits the camera to the route, with the paddings in pixels (left, right, top, bottom). */
    public void zoomToSpan(int left, int right, int top, int bottom) {
        zoomToSpan(left, right, top, bottom, null);
    }

    public void zoomToSpan(int left, int right, int top, int bottom, AMap.CancelableCallback callback) {
        // Fitting needs both ends; without them, or without a map, the camera stays where it is.
        if (map == null || start == null || end == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder().include(start).include(end);
        for (LatLng point : toLatLngs(routePoints())) {
            builder.include(point);
        }
        // The animation takes 300 ms; the callback is null when called through the four-argument
        // form.
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom), 300, callback);
    }

    static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        // A null list of points gives an empty list, so the line then holds only start and end.
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }

    /**
     * The blue used by WalkRouteOverlay's lines.
     */
    static int walkColor() {
        return Color.parseColor("#1974F9");
    }
}
