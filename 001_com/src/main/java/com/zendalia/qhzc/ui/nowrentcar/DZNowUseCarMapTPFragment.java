/*
 * Runs the map half of the car-use screen: the user's location, one park marker, the car marker,
 * and, once the park is selected, a drive route from the car to the park plus the park's boundary
 * polygon. Location fixes update myLocation and trigger an open-city query at most once per city
 * code. Selecting the park, by tap or through focusParkMarker, chains three async steps: park
 * detail, then park stations, whose callback plans the route and draws the polygon. The host
 * activity drives the fragment through its public methods and receives map taps through
 * NowControlHost. The map must be set up in onActivityCreated before any of this, since the
 * markers, camera and route all go through aMap.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.overlay.CameraController;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.DriveRouteOverlay;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.util.NetworkUtils;
import app.util.UrlUtils;

import rx.Subscription;

/**
 * Registers itself with the map in initMapSettings as info-window adapter and as click and
 * location listener. It is attached as the route-search listener only inside planDriveRoute, and
 * clearRoute detaches it again.
 */
public class DZNowUseCarMapTPFragment extends BaseFragment2 implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Boundary of the selected park. parsePolygonPoints fills it and clearPolygon empties it; the
     * same list instance is reused for every park.
     */
    private final List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * Scratch list for fitBounds, holding the polygon points and, when present, the car position.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    private View rootView;
    private Activity activity;
    private MapView mapView;
    private AMap aMap;
    private Polygon polygon;
    private ParkMarkerManager markerManager;
    private CameraController mapController;

    /**
     * Starts true. CameraController reads it through the supplier passed in initMapController, so
     * it always sees the current value; setFollowMode changes it.
     */
    private boolean followMode = true;
    /**
     * Null until the first valid fix. The first fix creates it and moves the camera, and later
     * fixes only update lat/lon, so the city fields written by the open-city reply are kept.
     */
    private MyLocation myLocation;
    /**
     * City code of the last open-city query sent. It is set before the reply arrives and reset to
     * null on error, so the next fix retries.
     */
    private String cityAdcode;
    /**
     * Created by the first moveCarMarker call and moved by later ones. It is the start point of
     * every planned route and an extra point when fitting bounds.
     */
    private Marker carMarker;

    private RouteSearch routeSearch;
    private DriveRouteOverlay driveRouteOverlay;
    private BleControlBean bleControlBean;
    private ParkBean parkBean;

    private Subscription openCitySubscription;
    private Subscription parkSubscription;
    private Subscription parkStationsSubscription;
    /**
     * Stays null when the activity does not implement NowControlHost; onMapClick then skips its
     * host call.
     */
    private NowControlHost callback;

    /**
     * Stores the bean in the arguments under the key that onCreate reads back, so it survives
     * fragment recreation.
     */
    public static DZNowUseCarMapTPFragment newInstance(final BleControlBean bleControlBean) {

        final Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        final DZNowUseCarMapTPFragment fragment = new DZNowUseCarMapTPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof NowControlHost) {
            callback = (NowControlHost) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_now_rent_car_use_car_map_tp, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // The order matters: initMapSettings needs mapView, and initMapController needs the aMap
        // that initMapSettings fetched.
        initMapView(savedInstanceState);
        initMapSettings();
        initMapController();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The detail and station queries and the route search are cancelled before the overlays
        // are released, because their callbacks plan a route and fit bounds through them.
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
            parkStationsSubscription.unsubscribe();
        }
        // clearRoute also detaches the route listener, so a drive search still in flight cannot
        // add an overlay after the view is gone.
        clearRoute();
        if (markerManager != null) {
            markerManager.release();
        }
        if (mapController != null) {
            mapController.cancelPending();
        }
        if (mapView != null) {
            // mapView is nulled after being destroyed, so onDestroy and the other lifecycle
            // forwards skip it and it is not destroyed twice.
            mapView.onDestroy();
            mapView = null;
        }
        // Resetting aMap makes initMapSettings fetch the map of the new MapView when the view is
        // recreated.
        aMap = null;
        carMarker = null;
    }

    private void initMapView(@Nullable Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
    }

    private void initMapController() {
        markerManager = new ParkMarkerManager(getActivity(), aMap);
        // The supplier lets the controller query followMode lazily rather than copying it once.
        mapController = new CameraController(getActivity(), aMap, () -> isFollowMode());
        // The initial camera uses the top point, which matches followMode's initial value of true
        // (see setFollowMode).
        mapController.moveToTopPoint(false);
    }

    private boolean isFollowMode() {
        return followMode;
    }

    private void initMapSettings() {
        // aMap is taken from the view once per view; onDestroyView resets it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMyLocationStyles(aMap, 4000L);
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Replaces all park markers with this single park. If called before onActivityCreated,
     * markerManager is still null, so only parkBean is stored and no marker is drawn.
     */
    public void showPark(ParkBean parkBean) {
        this.parkBean = parkBean;
        if (markerManager != null) {
            markerManager.clearMarkers();
            final List<ParkBean> parks = new ArrayList<>();
            parks.add(this.parkBean);
            markerManager.addParks(parks);
        }
    }

    /**
     * The first call adds a marker centred on the coordinate (anchor 0.5, 0.5); later calls only
     * move the existing one.
     */
    public void moveCarMarker(final double lat, final double lng) {
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(lat, lng));
        } else {
            final MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(new LatLng(lat, lng))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);
            carMarker = aMap.addMarker(options);
        }
        // Runs on every call, for both the new and the reused marker.
        carMarker.setInfoWindowEnable(false);
    }

    /**
     * With no fix yet, it asks for location state. A fix with a non-positive coordinate triggers a
     * location refresh. Only a positive fix moves the camera.
     */
    public void moveToMyLocation() {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        // A fix at 0,0 or any negative value counts as unusable, so only positive latitudes and
        // longitudes move the camera.
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }
        if (mapController != null) {
            mapController.moveTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
        }
    }

    public void setFollowMode(boolean follow) {
        this.followMode = follow;
        if (follow) {
            mapController.moveToTopPoint(true);
        } else {
            mapController.moveToCenterPoint(true);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The !(x > 0) form also rejects NaN, since NaN > 0 is false; for example, latitude NaN
        // returns here.
        if (!AppUtils2.isActivityAlive(activity)
                || location == null
                || !(location.getLatitude() > 0)
                || !(location.getLongitude() > 0)) {
            return;
        }
        final MyLocation info = MapHelper.toMyLocation(location);
        // A fix without a city code is dropped because the city code is what drives the open-city
        // query below.
        if (info == null || TextUtils.isEmpty(info.getCitycode())) {
            return;
        }
        if (myLocation == null) {
            myLocation = info;
            final LatLng latLng = new LatLng(info.getLat(), info.getLon());
            if (mapController != null) {
                mapController.moveTo(latLng);
            }
        } else {
            myLocation.setLat(info.getLat());
            myLocation.setLon(info.getLon());
        }
        AppUtils2.saveLocation(activity, myLocation);
        // Called on every accepted fix; queryOpenCity itself drops repeats for the same code.
        queryOpenCity(info.getCitycode());
    }

    /**
     * With the same code it returns at once. Otherwise it cancels any earlier query and records
     * the code before sending. For example, codes A, A, B send two requests; an error on B clears
     * cityAdcode so a later B is sent again.
     */
    private void queryOpenCity(@NonNull final String adcode) {
        if (TextUtils.equals(cityAdcode, adcode)) {
            // 同一个城市就不要再发起查询了
            return;
        }
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed()) {
            openCitySubscription.unsubscribe();
        }
        final QueryOpenCityReq request = new QueryOpenCityReq();
        cityAdcode = adcode;
        request.adcode = adcode;
        request.serviceType = "2";
        openCitySubscription = ApiService
                .getApi()
                .queryOpenCity(new OutMessage<>(request))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onOpenCity((OpenedCityBean) obj);
                    }

                    public void onOpenCity(final OpenedCityBean data) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // Writes the queried code into extData and the server's city id and name
                        // into myLocation, then persists it.
                        if (myLocation != null) {
                            myLocation.setExtData(adcode);
                            myLocation.setCitycode(data.getCityId());
                            myLocation.setCity(data.getCityName());
                            AppUtils2.saveLocation(activity, myLocation);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        cityAdcode = null;
                    }
                });

    }

    /**
     * Same path as tapping the park marker, but without the loading dialog. It does nothing until
     * the marker for parkBean exists and is selected.
     */
    public void focusParkMarker() {
        if (!AppUtils2.isActivityAlive(activity) || parkBean == null) {
            return;
        }
        final Marker marker = markerManager != null ? markerManager.findMarker(parkBean.getParkNo()) : null;
        if (marker != null && marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            final boolean isParkMarker = markerManager != null && markerManager.selectMarker(marker);
            if (isParkMarker) {
                queryParkDetail(marker, false);
            }
        }
    }

    /**
     * Needs the car's pick-up point id; the timestamp in "r" makes each URL differ per call.
     */
    public void openSiteDetail() {
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getCarInPointId())) {
            return;
        }
        OnInteractiveListener navigator = InteractiveUtils.getListener();
        if (navigator == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("r", System.currentTimeMillis() + "");
        params.put("parkNo", bleControlBean.getCarInPointId());
        params.put("naviType", "2");
        navigator.go2h5(activity, UrlUtils.appendParams("https://m.rental.example/app/siteDetail/siteDetail.html", params));
    }

    /**
     * Returns true for every marker, which tells AMap the click is handled, so the default marker
     * behaviour never runs. Only ParkBean markers that markerManager accepts as selected start a
     * detail query.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return true;
        }
        final boolean isParkMarker = markerManager != null && markerManager.selectMarker(marker);
        if (isParkMarker) {
            queryParkDetail(marker, true);
        }
        return true;
    }

    /**
     * If a selection was cleared, it cancels the pending detail query and removes the route.
     * Otherwise the tap asks the host to set the control panel focus to !followMode. The polygon
     * is cleared in both cases.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (markerManager != null && markerManager.clearSelection()) {
            if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
                parkSubscription.unsubscribe();
            }
            clearRoute();
        } else if (latLng != null && callback != null) {
            callback.setControlCarFocus(!followMode);
        }
        clearPolygon();
    }

    /**
     * Starts the chain detail → stations → route + polygon. Any earlier detail request is
     * cancelled so only the latest tap reaches the callbacks.
     */
    private void queryParkDetail(@NonNull final Marker marker, boolean showLoading) {
        if (showLoading) {
            LoadingDialogUtils.showLoading(getContext(), false);
        }
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }

        final QueryParkReq req = new QueryParkReq();
        req.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        // Removes the old route and detaches the listener, so a result from the previous park's
        // search is not drawn.
        clearRoute();

        parkSubscription = ApiService
                .getApi()
                .queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onParkDetail((ParkBean) obj);
                    }

                    public void onParkDetail(final ParkBean data) {
                        // Dismissed even when showLoading was false.
                        LoadingDialogUtils.dismissLoading();
                        final ParkBean park = (ParkBean) marker.getObject();
                        if(data != null) {
                            // Only the remaining-space count from the reply is copied into the
                            // marker's own bean.
                            park.setSpaceRemainder(data.getSpaceRemainder());
                        }
                        clearPolygon();
                        // Runs even after an error (onParkDetail(null)), so the route and boundary
                        // still load.
                        queryParkStations(park.getParkNo(), marker.getPosition());
                        // Persists the detail only when it belongs to the park given to showPark.
                        if (parkBean != null && data != null && TextUtils.equals(parkBean.getParkNo(), data.getParkNo())) {
                            BleOrderHelper.saveCarInPark(activity, data);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        onParkDetail(null);
                    }
                });
    }

    /**
     * The route to start is planned on both success and error; the polygon is drawn only on
     * success and is cleared on error.
     */
    private void queryParkStations(final String parkNo, final LatLng start) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
            parkStationsSubscription.unsubscribe();
        }
        final ParkStationslistReq request = new ParkStationslistReq();
        request.setParkNo(parkNo);
        parkStationsSubscription = ApiService
                .getApi()
                .parkStationslist(new OutMessage<>(request))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {

                    @Override
                    public void _onNext(Object obj) {
                        onParkStations((ParkStationslistResp) obj);
                    }

                    public void onParkStations(final ParkStationslistResp data) {
                        planDriveRoute(start);
                        parsePolygonPoints(data.getPolygonPoints());
                        drawPolygon();
                    }

                    @Override
                    public void _onError(String errorCode, String message) {
                        planDriveRoute(start);
                        clearPolygon();
                    }
                });
    }

    /**
     * Empties both the point list and the drawn overlay, so drawPolygon starts from nothing.
     */
    private void clearPolygon() {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
            polygon = null;
        }
    }

    /**
     * Needs at least one point. Bounds cover the polygon plus the car; for example, a 4-point
     * boundary with a car marker fits 5 points.
     */
    private void drawPolygon() {
        if (aMap == null || polygonPoints == null || polygonPoints.size() <= 0) {
            return;
        }
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
            polygon = null;
        }

        routePoints.clear();
        routePoints.addAll(polygonPoints);
        if (mapController != null) {
            if (carMarker != null && !carMarker.isRemoved()) {
                routePoints.add(carMarker.getPosition());
            }
            mapController.fitBounds(routePoints);
        }
        polygon = MapHelper.drawPolygon(aMap, polygonPoints);
    }

    /**
     * Always clears first, so an empty string leaves no points. Each pair must be two numbers
     * separated by a single space. For example, "116.1 39.9,116.2 39.8" gives LatLng(39.9, 116.1)
     * and LatLng(39.8, 116.2).
     */
    private void parsePolygonPoints(String polygonPointsStr) {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (TextUtils.isEmpty(polygonPointsStr)) {
            return;
        }
        // points are "lng lat" pairs separated by commas
        String[] strArr = polygonPointsStr.split(",");
        if (strArr.length > 0) {
            for (int i = 0; i < strArr.length; i++) {
                String[] strs = strArr[i].split(" ");
                double lat = Double.parseDouble(strs[1]);
                double lng = Double.parseDouble(strs[0]);
                polygonPoints.add(new LatLng(lat, lng));
            }
        }
    }

    /**
     * Both adapter methods return the same view; since getInfoWindow returns non-null, AMap uses
     * it as the whole window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    /**
     * Passes myLocation only for park markers when a fix exists. For any other marker both values
     * stay null, and the click handler then returns without navigating.
     */
    private View buildInfoWindow(final Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng myLocation = null;
        ParkBean bean = null;
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean && this.myLocation != null) {
            myLocation = new LatLng(this.myLocation.getLat(), this.myLocation.getLon());
            bean = (ParkBean) marker.getObject();
        }
        final ParkBean targetPark = bean;
        return MapHelper.createInfoWindow(activity, marker.getPosition(), myLocation, v -> navigateToPark(targetPark, v));
    }

    private void navigateToPark(final ParkBean parkBean, final View v) {
        OnInteractiveListener navigator = InteractiveUtils.getListener();
        if (navigator == null || parkBean == null || activity == null) {
            return;
        }
        navigator.startNavigationDriver(activity, parkBean.getLatitude(), parkBean.getLongitude(), parkBean.getParkName());
    }

    public MyLocation getMyLocation() {
        return myLocation;
    }

    /*******************************************************************************
     路线规划
     *******************************************************************************/
    private void planDriveRoute(LatLng end) {
        LatLonPoint start = carMarker != null && !carMarker.isRemoved() ? MapHelper.toLatLonPoint(carMarker.getPosition()) : null;
        if (start == null || end == null) {
            return;
        }
        final LatLonPoint endPoint = MapHelper.toLatLonPoint(end);
        if (routeSearch == null) {
            routeSearch = new RouteSearch(activity);
        }
        routeSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, endPoint);
        final RouteSearch.DriveRouteQuery query =
                new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    private void clearRoute() {
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
            driveRouteOverlay = null;
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        // 1000 is the route search success code
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {

                // Only the first returned path is drawn.
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // Removes the previous overlay and also detaches the listener, so further results
                // are ignored until the next planDriveRoute.
                clearRoute();
                driveRouteOverlay = new DriveRouteOverlay(activity, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                driveRouteOverlay.setThroughPointVisible(false);
                driveRouteOverlay.setNodeIconVisible(false);
                driveRouteOverlay.addToMap();
            } else {
                ToastUtils.toast(activity,
                        activity.getResources().getString(R.string.pub_no_result));
            }
        } else {
            MapHelper.showRouteError(activity, rCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /*******************************************************************************
     生命周期
     *******************************************************************************/

    @Override
    public void onResume() {
        // The MapView needs each host lifecycle call forwarded; the null checks cover calls after
        // onDestroyView.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // After onDestroyView, mapView is already null, so this normally does nothing.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
