package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap map SDK's Projection: screen pixels to points and back, in Web Mercator at the
 * camera's zoom (256 pixels for the world at zoom 0), the camera target sitting at the map's centre point.
 */
public class Projection {
    private final CameraPosition camera;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double lng, float zoom) {
        return (lng + 180) / 360 * worldSize(zoom);
    }

    static double y(double lat, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /**
     * Only the camera target and zoom are used, so bearing and tilt are ignored; the SDK projects
     * points where the map draws them, so on a rotated or tilted camera its pixels differ.
     */
    public Point toScreenLocation(LatLng point) {
        double dx = x(point.longitude, camera.zoom) - x(camera.target.longitude, camera.zoom);
        double dy = y(point.latitude, camera.zoom) - y(camera.target.latitude, camera.zoom);
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = x(camera.target.longitude, camera.zoom) + point.x - centerX;
        double y = y(camera.target.latitude, camera.zoom) + point.y - centerY;
        return latLng(x, y, camera.zoom);
    }
}
