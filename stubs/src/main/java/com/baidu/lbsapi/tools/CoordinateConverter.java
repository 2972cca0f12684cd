package com.baidu.lbsapi.tools;

/**
 * Stand-in for the Baidu panorama SDK's CoordinateConverter: GCJ-02 to BD-09 by the published offset
 * formula, and Mercator metres to degrees on the sphere (the stand-in's own Mercator, the one the
 * panorama stand-in reports in).
 */
public class CoordinateConverter {
    public enum COOR_TYPE {
        COOR_TYPE_GCJ02, COOR_TYPE_BD09LL
    }

    private static final double EARTH_RADIUS = 6378137.0;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static Point converter(COOR_TYPE from, Point point) {
        if (point == null || from != COOR_TYPE.COOR_TYPE_GCJ02) {
            return point;
        }
        double z = Math.sqrt(point.x * point.x + point.y * point.y) + 0.00002 * Math.sin(point.y * X_PI);
        double theta = Math.atan2(point.y, point.x) + 0.000003 * Math.cos(point.x * X_PI);
        return new Point(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
    }

    public static Point MCConverter2LL(double x, double y) {
        double lng = Math.toDegrees(x / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        return new Point(lng, lat);
    }

    /** Degrees to Mercator metres, the inverse of {@link #MCConverter2LL}. */
    public static Point LLConverter2MC(double lng, double lat) {
        double x = Math.toRadians(lng) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new Point(x, y);
    }
}
