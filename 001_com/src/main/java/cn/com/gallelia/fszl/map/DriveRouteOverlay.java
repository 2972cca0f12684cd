/*
 * Draws a driving path on an AMap map. RouteOverlay draws the green line through the path's
 * polyline between start and end, with the start and end markers, and this class adds one "途经点"
 * marker per way point on top. Way-point markers are kept in throughMarkers so that removeFromMap
 * takes them off along with the line. throughPointVisible is read only inside addToMap, so it must
 * be set before the overlay is drawn; changing it later does not redraw.
 */
package cn.com.gallelia.fszl.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：the driving path to a park, through the way points, which can be shown as markers.
 */
public class DriveRouteOverlay extends RouteOverlay {
    private final DrivePath path;
    /**
     * May be null, in which case no way-point markers are added.
     */
    private final List<LatLonPoint> throughPoints;
    /**
     * Markers added by addToMap, kept so that removeFromMap can remove each one.
     */
    private final List<Marker> throughMarkers = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private boolean throughPointVisible = true;
    private boolean trafficVisible = true;
    private boolean lightsVisible = true;
    private boolean colorfulLine = true;

    public DriveRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.path = path;
        this.throughPoints = throughPoints;
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        // Only the drive path's own polyline makes up the line; the way points are marked but not
        // inserted into it.
        return path.getPolyline();
    }

    @Override
    protected int lineColor() {
        return Color.parseColor("#22AC38");
    }

    @Override
    public void addToMap() {
        super.addToMap();
        // super.addToMap first calls removeFromMap, which dispatches to the override below, so old
        // way-point markers are gone before new ones are added and repeated calls do not stack
        // them.
        if (map != null && throughPoints != null && throughPointVisible) {
            for (LatLonPoint point : throughPoints) {
                throughMarkers.add(map.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")));
            }
        }
    }

    @Override
    public void removeFromMap() {
        super.removeFromMap();
        for (Marker marker : throughMarkers) {
            marker.remove();
        }
        throughMarkers.clear();
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * Takes effect on the next addToMap only.
     */
    public void setThroughPointVisible(boolean visible) {
        throughPointVisible = visible;
    }

    public void setTrafficVisible(boolean visible) {
        trafficVisible = visible;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficVisible = enabled;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }
}
