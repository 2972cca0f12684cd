package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap search SDK's BusRouteResult (the app makes no bus search; its listeners name the type). */
public class BusRouteResult {
    private List<BusPath> paths;

    public List<BusPath> getPaths() {
        return paths;
    }
}
