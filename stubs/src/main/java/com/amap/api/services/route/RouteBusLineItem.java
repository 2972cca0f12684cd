package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's RouteBusLineItem: one bus line of a transit step. */
public class RouteBusLineItem {
    private final String busLineName;

    public RouteBusLineItem(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineName() {
        return busLineName;
    }
}
