package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import amapstub.Places;
import amapstub.Searches;

/**
 * Stand-in for the AMap search SDK's RouteSearch (no vendor server here): a walk or drive route computed
 * between the points given, first along the parallel of the start, then along the meridian of the end,
 * through the way points of a drive; lengths on the great circle, times at a walking (1.2 m/s) or driving
 * (8 m/s) speed. Results come back on the main thread.
 */
public class RouteSearch {
    public static final int WalkDefault = 0;
    public static final int DrivingDefault = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WalkDefault);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        /**
         * The mode is kept but never used to shape the route in this stub, unlike AMap, where it
         * selects the driving strategy.
         */
        private final int mode;
        private final List<LatLonPoint> passedBy;
        /**
         * The areas and road to avoid are stored but ignored here, so routes may cross them,
         * unlike AMap's.
         */
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedBy;
        }
    }

    private static final float WALK_SPEED = 1.2f;
    private static final float DRIVE_SPEED = 8f;

    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        check(query == null ? null : query.getFromAndTo());
        List<WalkStep> steps = new ArrayList<>();
        List<LatLonPoint> line = new ArrayList<>();
        float[] total = new float[1];
        for (RouteStep leg : legs(query.getFromAndTo().getFrom(), query.getFromAndTo().getTo(), "步行", WALK_SPEED, line, total)) {
            steps.add(new WalkStep(leg.getInstruction(), leg.getOrientation(), leg.getRoad(), leg.getDistance(),
                    leg.getDuration(), leg.getPolyline()));
        }
        WalkPath path = new WalkPath(total[0], Math.round(total[0] / WALK_SPEED), line, steps);
        return new WalkRouteResult(query, Collections.singletonList(path));
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        check(query == null ? null : query.getFromAndTo());
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            stops.addAll(query.getPassedByPoints());
        }
        stops.add(query.getFromAndTo().getTo());
        List<DriveStep> steps = new ArrayList<>();
        List<LatLonPoint> line = new ArrayList<>();
        float[] total = new float[1];
        for (int i = 0; i + 1 < stops.size(); i++) {
            for (RouteStep leg : legs(stops.get(i), stops.get(i + 1), "行驶", DRIVE_SPEED, line, total)) {
                steps.add(new DriveStep(leg.getInstruction(), leg.getOrientation(), leg.getRoad(), leg.getDistance(),
                        leg.getDuration(), leg.getPolyline()));
            }
        }
        DrivePath path = new DrivePath(total[0], Math.round(total[0] / DRIVE_SPEED), line, steps);
        return new DriveRouteResult(query, Collections.singletonList(path));
    }

    /**
     * In this stub the route is computed on the caller's thread, and only the callback is posted,
     * unlike AMap, which computes it in the background.
     */
    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        WalkRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = calculateWalkRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final WalkRouteResult answer = result;
        final int rCode = code;
        Searches.post(() -> {
            if (listener != null) {
                listener.onWalkRouteSearched(answer, rCode);
            }
        });
    }

    /**
     * As for walking, the drive is computed on the calling thread, and only the result is posted.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = calculateDriveRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final DriveRouteResult answer = result;
        final int rCode = code;
        Searches.post(() -> {
            if (listener != null) {
                listener.onDriveRouteSearched(answer, rCode);
            }
        });
    }

    private static void check(FromAndTo fromAndTo) throws AMapException {
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
    }

    /** The legs from a to b: east or west along a's parallel, then north or south along b's meridian. */
    private static List<RouteStep> legs(LatLonPoint a, LatLonPoint b, String verb, float speed,
                                        List<LatLonPoint> line, float[] total) {
        LatLonPoint corner = new LatLonPoint(a.getLatitude(), b.getLongitude());
        List<RouteStep> legs = new ArrayList<>();
        addLeg(legs, a, corner, b.getLongitude() >= a.getLongitude() ? "东" : "西", verb, speed, false);
        addLeg(legs, corner, b, b.getLatitude() >= a.getLatitude() ? "北" : "南", verb, speed, legs.isEmpty());
        for (RouteStep leg : legs) {
            if (line.isEmpty() || !line.get(line.size() - 1).equals(leg.getPolyline().get(0))) {
                line.add(leg.getPolyline().get(0));
            }
            line.add(leg.getPolyline().get(1));
            total[0] += leg.getDistance();
        }
        return legs;
    }

    private static void addLeg(List<RouteStep> legs, LatLonPoint from, LatLonPoint to, String orientation,
                               String verb, float speed, boolean evenIfShort) {
        float distance = (float) Places.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        if (distance < 1 && !evenIfShort) {
            return;
        }
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        String instruction = "向" + orientation + verb + Math.round(distance) + "米";
        legs.add(new RouteStep(instruction, orientation, "", distance, distance / speed, points));
    }
}
