package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's RideRouteResult (the app makes no ride search; its listeners name the type). */
public class RideRouteResult {
}
