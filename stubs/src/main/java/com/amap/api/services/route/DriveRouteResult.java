package com.amap.api.services.route;

import java.util.List;

/** Stand-in for the AMap search SDK's DriveRouteResult. */
public class DriveRouteResult extends RouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths;

    DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        super(query.getFromAndTo());
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /**
     * Always 0 in this stub, whereas AMap returns an estimated taxi fare for the route.
     */
    public float getTaxiCost() {
        return 0;
    }
}
