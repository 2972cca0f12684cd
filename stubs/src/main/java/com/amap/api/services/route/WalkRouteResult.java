package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap search SDK's WalkRouteResult. */
public class WalkRouteResult extends RouteResult {
    private final RouteSearch.WalkRouteQuery query;
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() {
        return query;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
