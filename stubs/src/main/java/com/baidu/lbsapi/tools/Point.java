package com.baidu.lbsapi.tools;

/** Stand-in for the Baidu panorama SDK's Point: x is the longitude (or Mercator x), y the latitude (or y). */
public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
