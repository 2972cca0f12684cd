/*
 * Shows a car-booking map of parks around the user or a chosen city, and drives selection of a
 * park from it. The first valid location fix stores `myLocation`, loads that city's park markers,
 * fits the camera to the nearest park and resolves the open city. A tap on a park marker selects
 * it. The park's detail request then starts a stations request, which draws the service-area
 * polygon and a drive route from the car marker. A map tap clears the selection and cancels those
 * requests. Choosing a city draws a circle and home marker whose park count is recomputed whenever
 * park markers finish loading.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.DriveRouteOverlay;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.CameraController;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.widget.UseCarTopTipView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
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
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryParkReq;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;

import rx.Subscription;

/**
 * Map showing parks (网点) for booking a car.
 */
public class DZBookUseCarMapFragment extends BaseFragment2 implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Set only when the hosting activity implements the interface, so it may stay null and every
     * use checks it first.
     */
    private OnDZBookUseCarListener listener;

    private MapView mapView;
    private AMap aMap;
    /**
     * Created from the first accepted location fix; later fixes only overwrite latitude and
     * longitude, while `queryOpenCity` rewrites the city fields.
     */
    private MyLocation myLocation;
    private RouteSearch routeSearch;
    private Activity activity;
    private DriveRouteOverlay driveRouteOverlay;
    private Polygon serviceAreaPolygon;
    /**
     * Besides allowing cancellation, a live value here makes `queryParkList` ignore new calls
     * until the running request ends.
     */
    private Subscription parkListSubscription;
    private Subscription stationsSubscription;
    private Subscription parkDetailSubscription;
    private View rootView;
    private UseCarTopTipView topTipView;
    private BleControlBean bleControl;
    private ParkMarkerManager2 parkMarkerManager;
    private CameraController serviceAreaOverlay;
    /**
     * Exists only after `showCarMarker` has been called; it is the route start in `planDriveRoute`
     * and an extra bound point in `drawServiceArea`.
     */
    private Marker carMarker;
    /**
     * Home marker and search circle are created together by `showHomeArea` and removed together by
     * `clearHomeArea`.
     */
    private Marker homeMarker;
    private Circle searchCircle;
    /**
     * Pixel size of the last home-marker icon, used by the click hit tests that decide whether a
     * tap landed on that pin.
     */
    private int pinHeight;
    private int pinWidth;
    /**
     * Screen position of the last finger-down, reused across touches; `onMarkerClick` needs it
     * because a marker click reports no screen point.
     */
    private Point touchPoint;

    /**
     * City picked through `setCity`; null means the location's own city is current.
     */
    private OpenedCityBean city;

    /**
     * `boundaryPoints` is a scratch copy of the polygon that may also hold the car position for
     * camera fitting, while `parsedPoints` holds only the polygon vertices.
     */
    private List<LatLng> boundaryPoints = new ArrayList<>();
    private List<LatLng> parsedPoints = new ArrayList<>();
    /**
     * City code of the last open-city request, used to skip repeats; it is cleared on error so the
     * next fix retries.
     */
    private String adCode;
    private Subscription cityQuerySubscription;
    /**
     * Created in `initOverlays` and released in `onDestroyView`; its callback retries the park
     * list query.
     */
    NetworkMonitor refresher;

    /**
     * Read live by the camera controller's mode provider and by `onMapClick` when it toggles the
     * host's controls.
     */
    private boolean searchEnabled = true;

    /**
     * The bean is stored under the same key that `onCreate` reads back, so the two strings must
     * stay equal.
     */
    public static DZBookUseCarMapFragment newInstance(BleControlBean bleControl) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControl);
        DZBookUseCarMapFragment fragment = new DZBookUseCarMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleControl = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }

        if (getActivity() instanceof OnDZBookUseCarListener) {
            listener = (OnDZBookUseCarListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because views are looked up later, in `onActivityCreated`, not
        // here.
        rootView = inflater.inflate(R.layout.fragment_appoint_rent_car_use_car_map, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Order matters: `initViews` provides `mapView`, `initMap` needs it to obtain `aMap`, and
        // `initOverlays` hands `aMap` to the marker manager and camera controller.
        initViews(savedInstanceState);
        initMap();
        initOverlays();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the map is torn down so their handlers do not draw
        // on a destroyed map. Nulling `aMap` makes handlers that check it return early. Nulling
        // `mapView` also stops `onDestroy` from destroying it a second time.
        super.onDestroyView();
        releaseRefresher();
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }
        if (parkDetailSubscription != null && !parkDetailSubscription.isUnsubscribed()) {
            parkDetailSubscription.unsubscribe();
        }
        if (parkMarkerManager != null)
            parkMarkerManager.release();
        if (serviceAreaOverlay != null)
            serviceAreaOverlay.cancelPending();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        aMap = null;
    }

    private void initViews(@Nullable Bundle savedInstanceState) {
        mapView = rootView.findViewById(R.id.mapView);
        topTipView = rootView.findViewById(R.id.useCarTopTipView);
        // `MapView.onCreate` must receive the saved state before `getMap` is called in `initMap`.
        mapView.onCreate(savedInstanceState);
    }

    private void initOverlays() {
        parkMarkerManager = new ParkMarkerManager2(getActivity(), aMap);
        // The home marker's park count depends on which park markers exist, so it is rebuilt each
        // time the manager finishes adding markers.
        parkMarkerManager.setListener(new ParkMarkerManager2.MarkerCompletionListener() {
            @Override
            public void onAddMarksCompleted() {
                refreshHomeMarker();
            }
        });
        // The mode provider returns the current `searchEnabled` on each call, so later changes
        // take effect without rebuilding the controller.
        serviceAreaOverlay = new CameraController(getActivity(), aMap, new CameraController.ModeProvider() {
            @Override
            public boolean isActive() {
                return searchEnabled;
            }
        });
        // Starts in the top-point mode, the same mode `setSearchEnabled` picks when search is
        // enabled, which is the field's initial value.
        serviceAreaOverlay.moveToTopPoint(false);
        initRefresher();
    }

    private void initMap() {
        // The map is fetched only once and reused if `initMap` runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMyLocationStyles(getContext(), aMap, 4000L);
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only `ACTION_DOWN` is recorded, and the existing `Point` is updated in place
                // instead of allocating one per touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchPoint == null)
                        touchPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    else
                        touchPoint.set((int) motionEvent.getX(), (int) motionEvent.getY());
                }
            }
        });
    }

    /**
     * The first call creates the car marker, centred on its icon; later calls just move it, so
     * only one car marker ever exists.
     */
    public void showCarMarker(double latitude, double longitude) {
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(latitude, longitude));
        } else {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);
            carMarker = aMap.addMarker(markerOptions);
        }
        carMarker.setInfoWindowEnable(false);
    }

    private void showHomeArea(LatLng centerPoint, OpenedCityBean cityBean) {
        // Returns without drawing when the map is gone or either argument is missing.
        if (aMap == null || centerPoint == null || cityBean == null) return;

        if (serviceAreaOverlay != null)
            serviceAreaOverlay.moveTo(centerPoint);

        // the circle
        if (searchCircle != null) {
            searchCircle.setCenter(centerPoint);
        } else {
            // AMap circle radii are in metres, so the search area spans 2 km around the centre.
            CircleOptions circleOptions = new CircleOptions()
                    .center(centerPoint)
                    .radius(2000.0)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3.0F);
            searchCircle = aMap.addCircle(circleOptions);
        }

        // the marker on circle
        cityBean.setHome(countParksIn(searchCircle) + "");
        View markView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvAddress = markView.findViewById(R.id.tv_content);
        TextView tvParkCount = markView.findViewById(R.id.tv_parks_count);
        tvAddress.setText(cityBean.getAddress());
        HtmlTextUtils.setHtmlText(tvParkCount, "附近有<font color=#0692fe>" + cityBean.getHome() + "</font>个网点");

        // Both branches assign the descriptor, so the pin size below is refreshed from whichever
        // icon was just set.
        BitmapDescriptor parkMarkerView = null;
        if (homeMarker != null) {
            parkMarkerView = BitmapDescriptorFactory.fromView(markView);
            homeMarker.setIcon(parkMarkerView);
            homeMarker.setPosition(centerPoint);
        } else {
            homeMarker = aMap.addMarker(new MarkerOptions()
                    .icon(parkMarkerView = BitmapDescriptorFactory.fromView(markView))
                    .position(centerPoint)
                    .draggable(false));
        }
        // Attaching the bean lets `refreshHomeMarker` rebuild the label later without other state.
        homeMarker.setObject(cityBean);
        homeMarker.setToTop();
        homeMarker.setClickable(false);
        homeMarker.setInfoWindowEnable(false);

        if (parkMarkerView != null) {
            pinHeight = parkMarkerView.getHeight();
            pinWidth = parkMarkerView.getWidth();
        }
    }

    /**
     * 刷新自点图标的数据
     */
    private void refreshHomeMarker() {
        // Rebuilds only the label with a fresh count; position and the cached pin size are left
        // unchanged.
        if (homeMarker == null || homeMarker.isRemoved())
            return;

        if (!(homeMarker.getObject() instanceof OpenedCityBean)) return;

        OpenedCityBean cityBean = (OpenedCityBean) homeMarker.getObject();
        cityBean.setHome(countParksIn(searchCircle) + "");
        View markView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvAddress = markView.findViewById(R.id.tv_content);
        TextView tvParkCount = markView.findViewById(R.id.tv_parks_count);
        tvAddress.setText(cityBean.getAddress());
        HtmlTextUtils.setHtmlText(tvParkCount, "附近有<font color=#0692fe>" + cityBean.getHome() + "</font>个网点");

        homeMarker.setIcon(BitmapDescriptorFactory.fromView(markView));
        homeMarker.setToTop();
        homeMarker.setClickable(false);
        homeMarker.setInfoWindowEnable(false);
    }

    /**
     * Removes circle and home marker but leaves `city` as it is; with no circle, `countParksIn`
     * returns 0 and `reportReturnPark` reports the default class.
     */
    private void clearHomeArea() {
        if (searchCircle != null) {
            searchCircle.remove();
            searchCircle = null;
        }
        if (homeMarker != null) {
            if (!homeMarker.isRemoved())
                homeMarker.remove();
            homeMarker = null;
        }
    }

    /**
     * 切换到我的位置
     */
    public void locateToMyPosition() {
        // With no location the location state is checked, and non-positive coordinates trigger a
        // refresh. Otherwise the camera only animates when no city is chosen or the chosen city
        // matches the location's city. When they differ, the view switches back to the location's
        // city.
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
        } else if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
        } else {
            if (city == null || MiscUtils.isSameCityCode(myLocation.getCitycode(), city.getCityId())) {
                if (serviceAreaOverlay != null)
                    serviceAreaOverlay.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
                return;
            }

            // The null argument clears any selection while skipping the home hit test and the
            // recentering. It runs before `queryParkList` so its cancellation cannot hit the new
            // request.
            onMapClick(null);
            queryParkList(myLocation.getCitycode());
            LatLng center = new LatLng(myLocation.getLat(), myLocation.getLon());
            if (serviceAreaOverlay != null)
                serviceAreaOverlay.adjustForOffset(center);
            animateTo(center);
            // Dropping the chosen city makes the location's city current again for `setCity`,
            // `drawServiceArea` and `onRefreshRequested`.
            city = null;
            clearHomeArea();
        }
    }

    /**
     * 搜索城市
     */
    public void setCity(OpenedCityBean city) {
        // Same location preconditions as `locateToMyPosition`: without a usable fix the city is
        // not applied at all.
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }

        if ((myLocation.getLat() <= 0 || myLocation.getLon() <= 0)) {
            AppUtils2.refreshLocation(getContext());
            return;
        }

        onMapClick(null);

        // Markers are reloaded only when the city ID changes. For example, with no city yet,
        // location code "A" and a new city "A", `refresh` is false and the existing markers stay.
        boolean refresh;
        if (this.city == null) {
            refresh = !TextUtils.equals(myLocation.getCitycode(), city.getCityId());
        } else {
            refresh = !TextUtils.equals(this.city.getCityId(), city.getCityId());
        }

        this.city = city;
        if (refresh) {
            if (parkMarkerManager != null) {
                // Old markers are removed before the query so parks of the previous city are not
                // counted in the new circle.
                parkMarkerManager.clearMarkers();
            }
            queryParkList(city.getCityId());
        }

        // The home area is drawn even without a refresh; its count starts from the current markers
        // and is updated when a reload completes.
        LatLng centerPoint = new LatLng(city.getLat(), city.getLon());
        showHomeArea(centerPoint, city);
    }

    /**
     * Returns 0 when there is no circle, manager or marker. It iterates a copy of the marker list
     * and counts only markers carrying a `ParkBean` whose position lies inside the circle. For
     * example, 5 markers with 3 park markers inside gives 3.
     */
    private int countParksIn(Circle circle) {
        if (circle == null || parkMarkerManager == null
                || parkMarkerManager.getMarkers() == null
                || parkMarkerManager.getMarkers().size() <= 0) return 0;
        int count = 0;
        List<Marker> markers = new ArrayList<>(parkMarkerManager.getMarkers());
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker != null && marker.getObject() instanceof ParkBean) {
                if (circle.contains(marker.getPosition()))
                    count++;
            }
        }
        return count;
    }

    public OpenedCityBean getCity() {
        return this.city;
    }

    /**
     * Must be called after `onActivityCreated`, because `serviceAreaOverlay` is dereferenced
     * without a null check.
     */
    public void setSearchEnabled(boolean flag) {
        searchEnabled = flag;
        if (searchEnabled)
            serviceAreaOverlay.moveToTopPoint(true);
        else
            serviceAreaOverlay.moveToCenterPoint(true);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes are ignored when the activity is gone, the location is null, the city code is
        // empty, or either coordinate is not positive.
        if (!AppUtils2.isActivityAlive(activity))
            return;

        if (location == null) return;

        if ((location.getLatitude() <= 0) || (location.getLongitude() <= 0)) return;
        MyLocation newLocation = MapHelper.convertLocation(location);
        if (newLocation == null || TextUtils.isEmpty(newLocation.getCitycode())) return;

        // Only the first accepted fix loads parks and moves the camera; later fixes update the
        // position in place so user panning is not overridden.
        if (myLocation == null) {
            myLocation = newLocation;
            queryParkList(myLocation.getCitycode());
            LatLng anchor = new LatLng(myLocation.getLat(), myLocation.getLon());
            if (serviceAreaOverlay != null)
                serviceAreaOverlay.adjustForOffset(anchor);
            animateTo(anchor);
        } else {
            myLocation.setLat(newLocation.getLat());
            myLocation.setLon(newLocation.getLon());
        }

        // Runs on every accepted fix, passing the plate number when a control bean was supplied.
        if (topTipView != null) {
            topTipView.queryLimitLineInfo(bleControl != null ? bleControl.getPlateNo() : null);
        }
        AppUtils2.saveLocation(activity, myLocation);
        // Passes the fix's raw city code; `queryOpenCity` itself drops codes it already requested.
        queryOpenCity(newLocation.getCitycode());
    }

    private void queryOpenCity(@NonNull final String cityCode) {
        // `adCode` is set before the request starts, so repeated fixes with the same code are
        // skipped even while a request is still running.
        if (TextUtils.equals(adCode, cityCode)) return;
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable(activity))
            return;
        // Any earlier open-city request is cancelled so only the newest code's answer is applied.
        if (cityQuerySubscription != null && !cityQuerySubscription.isUnsubscribed())
            cityQuerySubscription.unsubscribe();

        QueryOpenCityReq req = new QueryOpenCityReq();
        adCode = cityCode;
        req.adcode = cityCode;
        req.serviceType = "2";

        cityQuerySubscription = Network.getBNApi()
                .queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCity((OpenedCityBean) o);
                    }

                    public void handleCity(OpenedCityBean city) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;
                        if (myLocation != null) {
                            // The raw code goes into the extra data before the city code is
                            // replaced by the server's city ID, so both remain available in the
                            // saved location.
                            myLocation.setExtData(cityCode);
                            myLocation.setCitycode(city.getCityId());
                            myLocation.setCity(city.getCityName());
                            AppUtils2.saveLocation(activity, myLocation);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Forgetting the code lets the next location fix request it again.
                        adCode = null;
                    }
                });
    }

    /**
     * Asks the server for the park nearest to `center` and fits the camera to show both points.
     * The subscription is not kept in a field, so the handler checks `aMap`, which `onDestroyView`
     * sets to null.
     */
    private void animateTo(LatLng center) {
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(center.latitude);
        req.setLongitude(center.longitude);
        req.setCoordinateType(1);

        Network.getBNApi()
                .findNearestParkByUserPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleNearestPark((NearestParkResp) o);
                    }

                    public void handleNearestPark(NearestParkResp resp) {
                        if (aMap == null)
                            return;

                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        // Without both coordinates the camera stays where it is.
                        if (TextUtils.isEmpty(resp.getLatitude()) || TextUtils.isEmpty(resp.getLongitude()))
                            return;

                        // `Double.valueOf` throws on non-numeric text; the catch discards that,
                        // leaving the camera unmoved.
                        try {
                            final List<LatLng> coordPoints = new ArrayList<>();
                            coordPoints.add(center);
                            coordPoints.add(new LatLng(Double.valueOf(resp.getLatitude()), Double.valueOf(resp.getLongitude())));
                            if (serviceAreaOverlay != null)
                                serviceAreaOverlay.fitBounds(coordPoints);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                });
    }

    /**
     * Does nothing when the context is gone, the network is down, a list request is still running,
     * or the city ID is empty. A call made during a running request is dropped rather than
     * replacing it.
     */
    private void queryParkList(String cityId) {
        if (!AppUtils2.isActivityAlive(getContext())) return;
        if (!NetworkUtils.isNetworkAvailable(getContext())) return;
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) return;
        if (TextUtils.isEmpty(cityId)) return;

        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(cityId);

        parkListSubscription = Network.getBNApi()
                .queryNeighborCityParkList(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleParkList((GetParkListByCityNameResp) o);
                    }

                    public void handleParkList(GetParkListByCityNameResp resp) {
                        // The top tip is updated on every response. Markers are replaced only when
                        // the list is non-empty, so an empty response keeps the previous markers.
                        topTipView.setTopTip(resp.getTopTips());
                        if (parkMarkerManager != null && resp.getParkList() != null
                                && resp.getParkList().size() > 0) {
                            parkMarkerManager.clearMarkers();
                            parkMarkerManager.setParks(resp.getParkList());
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                });
    }

    /**
     * 选定地图指定网点
     */
    public void selectPark(@NonNull String parkBeanId) {
        // Selects the park with the given number from outside the map. The detail request runs
        // without a loading dialog and recenters on the service area.
        if (!AppUtils2.isActivityAlive(activity)) return;
        Marker marker = parkMarkerManager == null ? null : parkMarkerManager.findMarkerByParkNo(parkBeanId);
        if (marker == null || marker.getObject() == null
                || !(marker.getObject() instanceof ParkBean)) return;

        boolean selected = parkMarkerManager != null && parkMarkerManager.selectMarker(marker);
        if (selected) // 选定成功
            queryParkDetail(marker, false, true);
    }

    /**
     * 网点点击时判断需要执行点击逻辑还是取消逻辑
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map the click is handled, so its default marker click behaviour
        // does not run for any marker.
        if (marker == null || marker.getObject() == null) return true;

        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            // 触碰点落在自点图标上时清除搜索区域
            if (homeMarker != null && !homeMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                // The press position comes from the touch listener, because this callback has no
                // screen point.
                Point parkPoint = touchPoint;
                Point housePoint = projection.toScreenLocation(homeMarker.getPosition());
                if (parkPoint != null && housePoint != null) {
                    // The tap counts as hitting the home pin when it lies right of the pin anchor
                    // by more than half the pin width minus 40 dp but less than half the width,
                    // and above the anchor by between 3/5 and all of the pin height. For example,
                    // width 300, height 100 and 40 dp = 120 px accept dx in (30, 150) and dy in
                    // (60, 100).
                    boolean slideX = (parkPoint.x - housePoint.x > ((pinWidth / 2) - DensityUtil.dip2px(activity, 40.0F)))
                            && (parkPoint.x - housePoint.x < pinWidth / 2);
                    boolean slideY = (housePoint.y - parkPoint.y < pinHeight)
                            && (housePoint.y - parkPoint.y > pinHeight * 3 / 5);
                    if (slideX && slideY) {
                        clearHomeArea();
                        return true;
                    }
                }
            }

            // Reporting and the detail request run only when the manager accepts the selection.
            boolean selected = parkMarkerManager != null && parkMarkerManager.selectMarker(marker);
            if (selected) {
                reportReturnPark((ParkBean) marker.getObject());
                // Unlike `selectPark`, a tap shows a loading dialog and does not recenter on the
                // service area.
                queryParkDetail(marker, true, false);
                if (homeMarker != null) {
                    // Raising the home marker again after the selection changes keeps it drawn
                    // above the park markers.
                    homeMarker.setToTop();
                }
            }
        }
        return true;
    }

    private void reportReturnPark(ParkBean park) {
        // The event class is the default label when there is no search circle, otherwise a label
        // for whether the park lies inside or outside the circle.
        HashMap<String, String> map = new HashMap<>(1);
        if (searchCircle == null || park == null) {
            map.put("class", "默认");
        } else {
            LatLng parkPoint = new LatLng(park.getLat(), park.getLng());
            if (searchCircle.contains(parkPoint))
                map.put("class", "搜索地址_内");
            else
                map.put("class", "搜索地址_外");
        }
        Statistics.INSTANCE.appExperienceEvent(activity, "use_car_return_park", map);
    }

    /**
     * 地图的点击时判断需要执行点击逻辑还是取消逻辑
     */
    @Override
    public void onMapClick(LatLng touchPoint) {
        // The parameter shadows the `touchPoint` field, so here it is the tapped map position.
        // Internal callers pass null to skip the hit test and the recentering.
        if (touchPoint != null) {
            // 判断触碰点是否落在自点图标上，若是则清除搜索区域
            if (homeMarker != null && !homeMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point touchScreenPt = projection.toScreenLocation(touchPoint);
                Point houseScreenPt = projection.toScreenLocation(homeMarker.getPosition());
                if (touchScreenPt != null && houseScreenPt != null) {
                    // Same hit rectangle as in `onMarkerClick`, here computed from the projected
                    // tap position.
                    boolean obX = (touchScreenPt.x - houseScreenPt.x > ((pinWidth / 2) - DensityUtil.dip2px(activity, 40.0F)))
                            && (touchScreenPt.x - houseScreenPt.x < pinWidth / 2);
                    boolean obY = (houseScreenPt.y - touchScreenPt.y < pinHeight)
                            && (houseScreenPt.y - touchScreenPt.y > pinHeight * 3 / 5);
                    if (obX && obY) {
                        clearHomeArea();
                        return;
                    }
                }
            }
        }

        // 取消网点的选定
        boolean cancel = parkMarkerManager != null && parkMarkerManager.clearSelection();
        if (cancel) {
            // 取消任何正在进行的请求
            if (parkListSubscription != null && !parkListSubscription.isUnsubscribed())
                parkListSubscription.unsubscribe();

            if (parkDetailSubscription != null && !parkDetailSubscription.isUnsubscribed())
                parkDetailSubscription.unsubscribe();

            if (stationsSubscription != null && !stationsSubscription.isUnsubscribed())
                stationsSubscription.unsubscribe();

            // 清除显示数据
            clearRouteSearch(); // 路线
            topTipView.setParkInfo(null); // 网点信息

            // Recentering happens only for a real tap, not for internal calls with null.
            if (touchPoint != null && aMap != null) {
                // 取消完成后，判断是否需要归位地图中心
                if (myLocation != null) {
                    LatLng center = null;
                    // When a different city is chosen, only the home marker can serve as the
                    // centre. Otherwise the home marker wins and the location is the fallback.
                    if (city != null && !MiscUtils.isSameCityCode(myLocation.getCitycode(), city.getCityId())) {
                        if (homeMarker != null && !homeMarker.isRemoved())
                            center = homeMarker.getPosition();
                    } else {
                        if (homeMarker != null && !homeMarker.isRemoved())
                            center = homeMarker.getPosition();
                        else
                            center = new LatLng(myLocation.getLat(), myLocation.getLon());
                    }

                    if (center != null && serviceAreaOverlay != null)
                        serviceAreaOverlay.animateTo(center);
                }
            }

            if (homeMarker != null && !homeMarker.isRemoved()) {
                homeMarker.setToTop();
            }
        } else if (touchPoint != null) {
            // A real tap with nothing selected asks the host to set its controls to the opposite
            // of `searchEnabled`.
            if (listener != null)
                listener.setControlsEnabled(!searchEnabled);
        }
        // 清除营运区
        clearServiceArea();
    }

    /**
     * 获取网点详细信息
     */
    private void queryParkDetail(@NonNull final Marker marker, boolean showLoading, final boolean centerAfterSelect) {
        // Any earlier detail request is cancelled and the old route removed, so results of a
        // previously selected park cannot overwrite this one.
        if (showLoading)
            LoadingDialog.showLoadingCancelable(getContext(), false);
        if (parkDetailSubscription != null && !parkDetailSubscription.isUnsubscribed())
            parkDetailSubscription.unsubscribe();

        QueryParkReq req = new QueryParkReq();
        if (marker.getObject() instanceof ParkBean)
            req.setParkNo(((ParkBean) marker.getObject()).getParkNo());

        clearRouteSearch();
        parkDetailSubscription = Network.getBNApi()
                .queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleParkDetail((ParkBean) o);
                    }

                    public void handleParkDetail(ParkBean parkBean) {
                        LoadingDialog.dismissLoading();
                        // Callers pass only markers carrying a `ParkBean`, so this cast holds. The
                        // returned free-space and fee values are copied into that marker's own
                        // bean.
                        ParkBean selected = (ParkBean) marker.getObject();
                        if (parkBean != null) {
                            selected.setSpaceRemainder(parkBean.getSpaceRemainder());
                            selected.setServiceFeeScheduling(parkBean.getServiceFeeScheduling());
                        }
                        topTipView.setParkInfo(selected);
                        clearServiceArea();
                        queryParkStations(selected.getParkNo(), centerAfterSelect, marker.getPosition());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // An error runs the same path with null, so the park info still shows from
                        // the marker's existing data and the stations request still starts.
                        handleParkDetail(null);
                    }
                });
    }

    /**
     * 查询网点的营运区
     */
    private void queryParkStations(String parkNo, final boolean recenter, final LatLng parkPoi) {
        // Replaces any earlier stations request. Both outcomes plan the drive route, while only
        // success draws the polygon.
        if (!AppUtils2.isActivityAlive(activity)) return;
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed())
            stationsSubscription.unsubscribe();

        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);

        stationsSubscription = Network.getBNApi()
                .parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleStations((ParkStationslistResp) o);
                    }

                    public void handleStations(ParkStationslistResp resp) {
                        planDriveRoute(parkPoi);
                        // A malformed point string throws inside `parsePolygonPoints` and is not
                        // caught here, so the polygon is then not drawn.
                        parsePolygonPoints(resp.getPolygonPoints());
                        drawServiceArea(recenter);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        planDriveRoute(parkPoi);
                        clearServiceArea();
                    }
                });
    }

    private void clearServiceArea() {
        // Clears the parsed vertices and removes the drawn polygon, so `drawServiceArea` has
        // nothing to draw until the next parse.
        if (parsedPoints != null && parsedPoints.size() > 0)
            parsedPoints.clear();
        if (serviceAreaPolygon != null) {
            MapHelper.removePolygon(serviceAreaPolygon);
            serviceAreaPolygon = null;
        }
    }

    /**
     * 在地图上绘制营运区
     */
    private void drawServiceArea(boolean recenter) {
        // Returns when nothing was parsed, leaving any current polygon in place.
        if (aMap == null || parsedPoints == null || parsedPoints.size() <= 0) return;

        // 移除上次运营区矢量
        if (serviceAreaPolygon != null)
            MapHelper.removePolygon(serviceAreaPolygon);

        boundaryPoints.clear();
        boundaryPoints.addAll(parsedPoints);
        // 移动相机到能显示所有运营区的视角
        if (serviceAreaOverlay != null && recenter) {
            // 如果是本地城市，顺带把车辆的坐标也添加进去
            boolean addSelf;
            // The car position is added only when no city is chosen or the chosen city equals the
            // location's city, so the camera frames both car and area.
            if (city == null)
                addSelf = true;
            else {
                if (myLocation == null)
                    addSelf = false;
                else
                    addSelf = TextUtils.equals(city.getCityId(), myLocation.getCitycode());
            }
            if (addSelf && carMarker != null && !carMarker.isRemoved())
                boundaryPoints.add(carMarker.getPosition());
            serviceAreaOverlay.fitBounds(boundaryPoints);
        }

        // 重新绘制运营区
        serviceAreaPolygon = MapHelper.drawPolygon(aMap, parsedPoints);
    }

    /**
     * 转换运营区坐标格式
     *
     * @param polygonPoints 各组坐标之间使用英文逗号分隔，每组内经度和纬度之间用英文空格分隔
     */
    private void parsePolygonPoints(String polygonPoints) {
        if (parsedPoints != null && parsedPoints.size() > 0)
            parsedPoints.clear();

        if (!TextUtils.isEmpty(polygonPoints)) {
            // Each group is split on one space into longitude then latitude. For example, "10.5
            // 20.25,11 21" yields LatLng(20.25, 10.5) and LatLng(21, 11). A group without a space
            // throws `ArrayIndexOutOfBoundsException`.
            String[] points = polygonPoints.split(",");
            if (points.length > 0) {
                for (int i = 0; i < points.length; i++) {
                    String[] latLong = points[i].split(" ");
                    double latitude = Double.parseDouble(latLong[1]);
                    double longtitude = Double.parseDouble(latLong[0]);
                    parsedPoints.add(new LatLng(latitude, longtitude));
                }
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter callbacks return the same view, so the info window is built one way
        // whichever the map asks for.
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    private View buildInfoView(Marker marker) {
        // The start point and park are set only for park markers when a location is known;
        // otherwise the click handler does nothing.
        if (marker == null) return null;

        LatLng fromPoint = null;
        ParkBean park = null;
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean && myLocation != null) {
            fromPoint = new LatLng(myLocation.getLat(), myLocation.getLon());
            park = (ParkBean) marker.getObject();
        }

        final ParkBean theSelectedPark = park;
        View container = MapHelper.buildInfoWindow(activity, marker.getPosition(), fromPoint,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts driving navigation to the park when the service, park and
                        // activity are all present.
                        ServiceGateway carService = ActivityRouter.getService();
                        if (carService == null || theSelectedPark == null || activity == null) return;
                        carService.startNavigationDriver(activity,
                                theSelectedPark.getLatitude(),
                                theSelectedPark.getLongitude(),
                                theSelectedPark.getParkName());
                    }
                });
        return container;
    }

    public MyLocation getMyLocation() {
        return myLocation;
    }

    private void initRefresher() {
        // Created once; its callback passes through to `onRefreshRequested`.
        if (refresher == null) {
            final DZBookUseCarMapFragment fragment = DZBookUseCarMapFragment.this;
            refresher = new NetworkMonitor(activity, (networkMonitor, revalidate) -> fragment.onRefreshRequested(networkMonitor, revalidate));
        }
    }

    private void onRefreshRequested(NetworkMonitor monitor, boolean revalidate) {
        // Calls without `revalidate` are ignored.
        if (revalidate) {
            // Once a list request exists, the query is skipped while it is still running, or when
            // it finished and parks exist or the manager is gone.
            if (parkListSubscription != null) {
                // 正在请求
                if (!parkListSubscription.isUnsubscribed()) return;

                // 已经完成了查询并且有数据，不再重新查询
                if (parkMarkerManager == null || parkMarkerManager.hasParks()) return;
            }

            // 选定过城市则使用此城市id，缺省使用定位城市
            String targetCity;
            // The chosen city wins over the location's city. A null result ends in
            // `queryParkList`'s empty check.
            if (city == null)
                targetCity = myLocation == null ? null : myLocation.getCitycode();
            else
                targetCity = city.getCityId();

            queryParkList(targetCity);
        }
    }

    private void releaseRefresher() {
        // Nulling the field lets `initRefresher` create a new monitor on the next `initOverlays`.
        if (refresher != null) {
            refresher.release();
            refresher = null;
        }
    }

    /**
     * 规划车辆到网点的行车路线
     */
    private void planDriveRoute(final LatLng parkPoi) {
        LatLonPoint fromPoint;
        if(carMarker != null && !carMarker.isRemoved()){
            fromPoint = MapHelper.toLatLonPoint(carMarker.getPosition());
        }else{
            fromPoint = null;
        }
        if (fromPoint != null && parkPoi != null) {
            LatLonPoint toPoint = MapHelper.toLatLonPoint(parkPoi);
            if (routeSearch == null)
                routeSearch = new RouteSearch(activity);
            // The listener is re-registered each time because `clearRouteSearch` detaches it.
            routeSearch.setRouteSearchListener(DZBookUseCarMapFragment.this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null, "");
            // The result arrives asynchronously in `onDriveRouteSearched`.
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Detaching the listener means a route still being calculated for an earlier park is never
     * drawn.
     */
    private void clearRouteSearch() {
        if (routeSearch != null)
            routeSearch.setRouteSearchListener(null);
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
            driveRouteOverlay = null;
        }
    }

    /**
     * 绘制车辆到网点的行车路线
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errCode) {
        // Results are ignored once the activity is gone.
        if (!AppUtils2.isActivityAlive(activity))
            return;

        // 1000 表示查询成功
        if (errCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first returned path is drawn.
                final DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null)
                    return;
                // Removes the previous overlay and detaches the listener, so later results are
                // ignored until `planDriveRoute` runs again.
                clearRouteSearch();
                driveRouteOverlay = new DriveRouteOverlay(activity, aMap,
                        drivePath, result.getStartPos(), result.getTargetPos(), null);
                driveRouteOverlay.setNodeIconVisible(false);
                driveRouteOverlay.setTrafficVisible(false);
                driveRouteOverlay.addToMap();
            } else {
                // A successful search with no usable path shows a no-result toast instead of a
                // route.
                ToastUtils.toast(activity, activity.getResources().getString(R.string.pub_no_result));
            }
        } else {
            MapHelper.showRouteError(activity, errCode);
        }
    }

    /**
     * The bus, ride and walk callbacks stay empty because only drive queries are issued here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView needs the host's lifecycle calls forwarded to it, as here and in the
        // callbacks below.
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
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
        super.onDestroy();
        // After `onDestroyView` has run, `mapView` is already null, so the map is destroyed only
        // once.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state, which `initViews` passes back to
        // `MapView.onCreate`.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }
}
