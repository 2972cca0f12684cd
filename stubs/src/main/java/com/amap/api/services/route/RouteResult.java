package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap search SDK's RouteResult: the start and end of a route search. */
public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(RouteSearch.FromAndTo fromAndTo) {
        startPos = fromAndTo.getFrom();
        targetPos = fromAndTo.getTo();
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
