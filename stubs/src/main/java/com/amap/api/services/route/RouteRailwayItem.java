package com.amap.api.services.route;

/** Stand-in for the AMap search SDK's RouteRailwayItem: the train of a transit step, between two stations. */
public class RouteRailwayItem {
    /** A railway station. */
    public static class Station {
        private final String name;

        public Station(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String trip;
    private final Station departure;
    private final Station arrival;

    public RouteRailwayItem(String trip, Station departure, Station arrival) {
        this.trip = trip;
        this.departure = departure;
        this.arrival = arrival;
    }

    public String getTrip() {
        return trip;
    }

    public Station getDeparturestop() {
        return departure;
    }

    public Station getArrivalstop() {
        return arrival;
    }
}
