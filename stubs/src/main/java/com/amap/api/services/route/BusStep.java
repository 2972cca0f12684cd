package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap search SDK's BusStep: the bus lines or the train of one leg of a transit route. */
public class BusStep {
    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;

    public BusStep(List<RouteBusLineItem> busLines, RouteRailwayItem railway) {
        this.busLines = busLines;
        this.railway = railway;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }
}
