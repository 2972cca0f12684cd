/*
 * Shows a car-booking map: the user's position, the park markers of the current city, the booked
 * car, and for a selected park its detail, service-area polygon and a driving route from the car.
 * Setup runs in onActivityCreated: the map view, then the AMap handle and its listeners, then the
 * park-marker manager and camera controller, which both need that handle. Location fixes start the
 * first park-list and nearest-park requests. Marker taps chain three requests: park detail, then
 * stations, then route planning. Each request keeps its Subscription, so a newer request or
 * onDestroyView cancels the older one. An optional city pin with a 2000 m circle counts the parks
 * inside it, and taps on the pin's corner strip remove it.
 */
package com.zendalia.qhzc.ui.appointfs;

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
 * 分时用车地图
 */
public class FSBookUseCarMapFragment extends BaseFragment2 implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {

    /**
     * Taken in onActivityCreated; used as the context for requests, dialogs, route search and
     * liveness checks, so those calls need onActivityCreated to have run.
     */
    private Activity activity;

    private MapView mapView;
    /**
     * Obtained from mapView in initMapListeners; the overlay helpers, markers and circle are all
     * built on it, so it must be set before initOverlays.
     */
    private AMap aMap;
    private UseCarTopTipView topTipView;

    private MyLocation myLocation;
    /**
     * Single marker for the booked car, moved in place by showCarMarker. planRoute uses its
     * position as the route start, and drawServiceArea may add it to the camera bounds.
     */
    private Marker carMarker;
    private RouteSearch routeSearch;
    /**
     * The drawn route; clearRoute removes it, and onDriveRouteSearched replaces it with each
     * successful result.
     */
    private DriveRouteOverlay driveOverlay;
    private Polygon areaPolygon;

    private ParkMarkerManager2 parkMarkers;
    /**
     * Scratch list of points the camera fits in drawServiceArea: the polygon vertices, plus the
     * car when it is in the same city.
     */
    private List<LatLng> overlayPoints = new ArrayList<>();
    /**
     * Camera controller whose ModeProvider reads autoQueryEnabled live, so toggling that flag
     * changes its behaviour without rebuilding it.
     */
    private CameraController nearbyOverlay;

    // 圈默认
    private Marker pinMarker;
    /**
     * Circle of 2000 m around the city pin; countParksInRadius and reportReturnPark test park
     * positions against it.
     */
    private Circle radiusCircle;
    /**
     * Pixel size of the last pin icon, recorded in showCityPin and read by the corner hit-tests in
     * onMarkerClick and onMapClick.
     */
    private int pinHeight;
    private int pinWidth;
    /**
     * Screen position of the last ACTION_DOWN. It is reused as one Point so each touch does not
     * allocate a new one.
     */
    private Point touchPoint;
    /**
     * City chosen through switchCity. It is null while the map follows the user's own city, and
     * moveToMyLocation sets it back to null.
     */
    private OpenedCityBean openedCity;
    /**
     * True by default. Forwarded to the camera controller through its ModeProvider, and its
     * inverse is sent to the listener on blank map taps.
     */
    private boolean autoQueryEnabled = true;

    private View rootView;
    private OnFSBookUseCarListener fsListener;
    private BleControlBean bleBean;

    /**
     * Builds the fragment with the car data in its arguments under the key "BleControlBean".
     * onCreate reads it back by the same key, so both must match.
     */
    public static FSBookUseCarMapFragment newInstance(BleControlBean bleBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleBean);
        FSBookUseCarMapFragment fragment = new FSBookUseCarMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the car data from the arguments. The listener is set only when the host
        // activity implements OnFSBookUseCarListener; otherwise fsListener stays null and
        // blank-tap control toggling is skipped.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof OnFSBookUseCarListener) {
            fsListener = (OnFSBookUseCarListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated root so initMapView can find the map and tip views once the activity
        // exists.
        return rootView = inflater.inflate(R.layout.fragment_appoint_fs_car_use_car_map, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initMapView creates the map view, initMapListeners fetches aMap from it,
        // and initOverlays hands that aMap to the marker manager and camera controller.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initMapView(savedInstanceState);
        initMapListeners();
        initOverlays();
    }

    //mapView生命周期管理
    @Override
    public void onResume() {
        // Each map lifecycle forward checks for null because onDestroyView sets mapView to null,
        // and later callbacks must not reach a destroyed view.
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

    @Override
    public void onDestroyView() {
        // Tears down in dependency order. It stops the network watcher, cancels the park-list and
        // station requests, and releases markers and pending camera moves before destroying the
        // map. Then it sets mapView to null so onDestroy and the other lifecycle forwards skip it.
        super.onDestroyView();
        releaseRefreshHelper();
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed())
            parkListSubscription.unsubscribe();
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed())
            stationsSubscription.unsubscribe();
        if (parkMarkers != null) parkMarkers.release();
        if (nearbyOverlay != null) nearbyOverlay.cancelPending();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    //region 页面初始化业务
    private void initMapView(@Nullable Bundle savedInstanceState) {
        // Sets aMap to null so initMapListeners fetches the handle from this new map view and not
        // from one bound earlier. mapView.onCreate must run before the map is used.
        mapView = rootView.findViewById(R.id.mapView);
        aMap = null;
        topTipView = rootView.findViewById(R.id.useCarTopTipView);
        //执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
    }

    private void initOverlays() {
        // Park-marker manager on the shared map. Its completion callback recounts the parks inside
        // the pin circle, because the pin may have been drawn before the city's parks arrived.
        parkMarkers = new ParkMarkerManager2(getActivity(), aMap);
        parkMarkers.setListener(new ParkMarkerManager2.MarkerCompletionListener() {
            // 网点加载完成后刷新默认图钉上的网点数
            @Override
            public void onAddMarksCompleted() {
                refreshCityPin();
            }
        });

        nearbyOverlay = new CameraController(getActivity(), aMap, new CameraController.ModeProvider() {
            @Override
            public boolean isActive() {
                return autoQueryEnabled;
            }
        });
        // Starts in the top-point mode, matching the default autoQueryEnabled of true.
        nearbyOverlay.moveToTopPoint(false);

        initRefreshHelper();
    }

    //初始化AMap对象
    private void initMapListeners() {
        // aMap is obtained once per MapView; initMapView resets it when a new view is bound.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Location style and map styles are applied before the listeners, so the first location
        // callback arrives on a styled map.
        MapUtil.setMyLocationStyles(getContext(), aMap, 4000L);
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);//点击地图空白出关闭信息窗口
        aMap.setInfoWindowAdapter(this);

        // Records where each touch goes down. AMap's marker-click callback gives no screen point,
        // so onMarkerClick needs this to tell a tap on the pin's corner apart from a tap on a
        // park.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchPoint == null) {
                        touchPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    } else {
                        touchPoint.set((int) motionEvent.getX(), (int) motionEvent.getY());
                    }
                }
            }
        });
    }
    //endregion

    /**
     * 显示或更新车辆坐标
     */
    public void showCarMarker(double carLat, double carLon) {
        // Creates the car marker on the first call and only moves it afterwards, so there is never
        // more than one car marker. aMap must already exist, which means the fragment must be past
        // onActivityCreated.
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(carLat, carLon));
        } else {
            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car)).position(new LatLng(carLat, carLon)).anchor(0.5f, 0.5f).draggable(false);
            carMarker = aMap.addMarker(options);
        }
        // The car marker never opens an info window, so a tap on it does not show the park
        // navigation popup.
        carMarker.setInfoWindowEnable(false);
    }

    //region 圈默认
    private void showCityPin(LatLng latLng, OpenedCityBean city) {
        // Does nothing until the map, the point and the city are all known. It moves the camera to
        // the city point, reuses or creates the 2000 m circle, and then draws the pin as a bitmap
        // made from an inflated view.
        if (aMap == null || latLng == null || city == null)
            return;

        if (nearbyOverlay != null) nearbyOverlay.moveTo(latLng);

        if (radiusCircle != null) {
            radiusCircle.setCenter(latLng);
        } else {
            CircleOptions circleOptions = new CircleOptions()
                    .center(latLng)
                    .radius(2000) // 2000 范围半径
                    .fillColor(Color.parseColor("#331974F9")) // 圆形填充色
                    .strokeColor(Color.parseColor("#B0D1FF")) // 边缘框颜色
                    .strokeWidth(3); // 边缘框描边
            radiusCircle = aMap.addCircle(circleOptions);
        }

        // Counts the parks inside the circle and stores the count in the city bean as text. If
        // parks for a new city are still loading, the count may be 0 here; refreshCityPin updates
        // it once the markers are added.
        city.setHome(countParksInRadius(radiusCircle) + "");
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvContent = tipView.findViewById(R.id.tv_content);
        TextView tvHome = tipView.findViewById(R.id.tv_parks_count);
        tvContent.setText(city.getAddress());
        HtmlTextUtils.setHtmlText(tvHome, "附近有<font color=#0692fe>" + city.getHome() + "</font>个网点");
        BitmapDescriptor bd = null;
        if (pinMarker != null) {
            bd = BitmapDescriptorFactory.fromView(tipView);
            pinMarker.setIcon(bd);
            pinMarker.setPosition(latLng);
        } else {
            // New pins get an icon built from the same tip view. In both branches bd is assigned,
            // which keeps the size recorded below current for the hit-tests.
            pinMarker = aMap.addMarker(new MarkerOptions()
                    .icon(bd = BitmapDescriptorFactory.fromView(tipView))
                    .position(latLng)
                    .draggable(false));
        }
        // The city bean is attached to the pin so refreshCityPin can rebuild the text without
        // extra state. Setting the pin to not clickable and putting it on top keeps it visible
        // above park markers without it taking taps.
        pinMarker.setObject(city);
        pinMarker.setToTop();
        pinMarker.setClickable(false);
        pinMarker.setInfoWindowEnable(false);
        if (bd != null) {
            pinHeight = bd.getHeight();
            pinWidth = bd.getWidth();
        }
    }

    private void refreshCityPin() {
        // Runs only while a live pin carries a city bean. It recounts the parks inside the current
        // circle and redraws the bubble, but keeps the pin where it is.
        if (pinMarker != null && !pinMarker.isRemoved() && pinMarker.getObject() instanceof OpenedCityBean) {
            OpenedCityBean city = (OpenedCityBean) pinMarker.getObject();

            city.setHome(countParksInRadius(radiusCircle) + "");
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
            TextView tvContent = tipView.findViewById(R.id.tv_content);
            TextView tvHome = tipView.findViewById(R.id.tv_parks_count);
            tvContent.setText(city.getAddress());
            HtmlTextUtils.setHtmlText(tvHome, "附近有<font color=#0692fe>" + city.getHome() + "</font>个网点");
            pinMarker.setIcon(BitmapDescriptorFactory.fromView(tipView));
            pinMarker.setToTop();
            pinMarker.setClickable(false);
            pinMarker.setInfoWindowEnable(false);
        }
    }

    /**
     * Removes both the circle and the pin and sets both fields to null. Later hit-tests, counts
     * and report classes then see no pin, and reportReturnPark falls back to its default class.
     */
    private void clearPinAndRadius() {
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        if (pinMarker != null) {
            if (!pinMarker.isRemoved()) {
                pinMarker.remove();
            }
            pinMarker = null;
        }
    }
    //endregion

    //region 显示我的位置
    //点击定位按钮 能够将地图中心移至定位点
    public void moveToMyLocation() {
        // With no fix yet, it asks for the location state. A fix with latitude or longitude of 0
        // or less counts as unusable and triggers a refresh instead.
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        } else if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }
        // When the user is viewing another city, the map returns to their own city. It drops any
        // selection, reloads parks for the user's city code, zooms to them, looks up the nearest
        // park, and clears the chosen city and its pin. Otherwise it only pans to the user.
        if (openedCity != null && !MiscUtils.isSameCityCode(myLocation.getCitycode(), openedCity.getCityId())) {
            onMapClick(null);
            queryParkList(myLocation.getCitycode());
            LatLng latlng = new LatLng(myLocation.getLat(), myLocation.getLon());
            if (nearbyOverlay != null)
                nearbyOverlay.zoomTo(latlng);
            queryNearestPark(latlng);
            openedCity = null;
            clearPinAndRadius();
        } else {
            if (nearbyOverlay != null) {
                nearbyOverlay.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
            }
        }
    }

    /**
     * Needs a usable fix, like moveToMyLocation. It clears any park selection first, then reloads
     * the park list only when the city really changed, and always redraws the pin at the city's
     * coordinates.
     */
    public void switchCity(OpenedCityBean openedCity) {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        } else if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }
        onMapClick(null);
        boolean bChangeCity;
        // The first pick is compared with the user's own city code, and later picks with the
        // previous pick. For example, if the user is in city A and picks A, no reload happens; if
        // the user picks B and then B again, only the first pick reloads.
        if (this.openedCity == null) {//没有选过城市
            bChangeCity = !TextUtils.equals(myLocation.getCitycode(), openedCity.getCityId());
        } else {//选过城市
            bChangeCity = TextUtils.equals(this.openedCity.getCityId(), openedCity.getCityId()) ? false : true;
        }
        this.openedCity = openedCity;
        if (bChangeCity) {
            if (parkMarkers != null)
                parkMarkers.clearMarkers();
            queryParkList(openedCity.getCityId());
        }
        showCityPin(new LatLng(openedCity.getLat(), openedCity.getLon()), openedCity);
    }

    /**
     * 计算圈内网点数
     */
    private int countParksInRadius(Circle circle) {
        // Returns 0 when there is no circle or no markers. Only markers carrying a ParkBean are
        // counted, so the pin and the car are never included. It loops over a copy of the
        // manager's list, not the live list.
        int count = 0;
        if (circle != null && parkMarkers != null && parkMarkers.getMarkers() != null && parkMarkers.getMarkers().size() > 0) {
            List<Marker> markerlist = new ArrayList<>(parkMarkers.getMarkers());
            for (int i = 0; i < markerlist.size(); i++) {
                Marker marker = markerlist.get(i);
                if (marker != null && marker.getObject() instanceof ParkBean && circle.contains(marker.getPosition())) {
                    count++;
                }
            }
        }
        return count;
    }

    public OpenedCityBean getOpenedCity() {
        return openedCity;
    }

    /**
     * Needs initOverlays to have run, because nearbyOverlay is used without a null check. Enabling
     * moves the camera to the top point and disabling moves it to the centre point.
     */
    public void setAutoQueryEnabled(boolean enabled) {
        autoQueryEnabled = enabled;
        if (enabled) {
            nearbyOverlay.moveToTopPoint(true);
        } else {
            nearbyOverlay.moveToCenterPoint(true);
        }
    }

    public void setCappingFeeTip(String tip) {
        // topTipView comes from initMapView, so this must be called after onActivityCreated.
        topTipView.setCappingFeeTip(tip);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes are ignored after the activity is gone, when latitude or longitude is 0 or less,
        // or when no city code can be derived.
        if (!AppUtils2.isActivityAlive(activity))
            return;

        if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            MyLocation myLocation = MapHelper.convertLocation(location);
            if (myLocation == null || TextUtils.isEmpty(myLocation.getCitycode())) return;

            // The first usable fix seeds the stored location and starts the park-list, zoom and
            // nearest-park requests once. Later fixes only update the coordinates, so the stored
            // city code changes only through queryOpenCity.
            if (this.myLocation == null) { // 初始化
                this.myLocation = myLocation;
                queryParkList(myLocation.getCitycode());

                LatLng latlng = new LatLng(myLocation.getLat(), myLocation.getLon());
                if (nearbyOverlay != null)
                    nearbyOverlay.zoomTo(latlng);
                queryNearestPark(latlng);
            } else {
                this.myLocation.setLat(myLocation.getLat());
                this.myLocation.setLon(myLocation.getLon());
            }

            //加载顶部提示信息
            if (topTipView != null) {
                // Runs on every usable fix; passes the car's plate, or null when no car data was
                // given.
                topTipView.queryLimitLineInfo(bleBean == null ? null : bleBean.getPlateNo());
            }
            AppUtils2.saveLocation(activity, this.myLocation);
            queryOpenCity(myLocation.getCitycode());
        }
    }

    /**
     * City code of the last open-city request. It skips repeat requests for the same code and is
     * cleared on error, so the next fix retries.
     */
    private String lastAdcode;
    private Subscription openCitySubscription;

    /**
     * Sends at most one request per distinct city code. The code is recorded before sending, so
     * fixes that arrive during the request do not send it again. A new code cancels the previous
     * request.
     */
    private void queryOpenCity(@NonNull String cityCode) {
        if (TextUtils.equals(lastAdcode, cityCode)) return;
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable(activity)) return;

        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed())
            openCitySubscription.unsubscribe();

        final String adcode = cityCode;
        QueryOpenCityReq req = new QueryOpenCityReq();
        lastAdcode = cityCode;
        req.adcode = cityCode;
        req.serviceType = "2";
        openCitySubscription = Network.api()
                .queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        OpenedCityBean city = (OpenedCityBean) o;
                        onCityLoaded(city);
                    }

                    // When the reply arrives, the stored location's city code and city name are
                    // replaced by the service's values. The code the request was sent with goes
                    // into extData, and the updated location is saved.
                    public void onCityLoaded(OpenedCityBean city) {
                        if (!AppUtils2.isActivityAlive(activity)) return;

                        if (myLocation != null) {
                            myLocation.setExtData(adcode);
                            myLocation.setCitycode(city.getCityId());
                            myLocation.setCity(city.getCityName());
                            AppUtils2.saveLocation(activity, myLocation);
                        }
                    }

                    @Override
                    public void _onError(String cardFail, String message) {
                        lastAdcode = null;
                    }
                });
    }

    /**
     * Asks for the park nearest to the given point and, on success, fits the camera so both the
     * user and that park are visible. Errors are ignored and the camera stays where zoomTo left
     * it.
     */
    private void queryNearestPark(LatLng myLatLng) {
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(myLatLng.latitude);
        req.setLongitude(myLatLng.longitude);
        req.setCoordinateType(1);
        Network.api().findNearestParkByUserPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleNearestPark((NearestParkResp) o);
                    }

                    public void handleNearestPark(NearestParkResp npResp) {
                        // The park coordinates come back as strings. Empty values skip the fit,
                        // and values that do not parse are caught below, so bad data never moves
                        // the camera.
                        if (aMap == null || !AppUtils2.isActivityAlive(activity) || TextUtils.isEmpty(npResp.getLatitude()) || TextUtils.isEmpty(npResp.getLongitude()))
                            return;
                        try {
                            List<LatLng> boundsList = new ArrayList<>();
                            boundsList.add(myLatLng);
                            LatLng chargePoint = new LatLng(Double.valueOf(npResp.getLatitude()), Double.valueOf(npResp.getLongitude()));
                            boundsList.add(chargePoint);
                            if (nearbyOverlay != null) nearbyOverlay.fitBounds(boundsList);
                        } catch (Exception e) {
                            // 经纬度解析异常
                        }
                    }

                    @Override
                    public void _onError(String cardFail, String message) {
                    }
                });
    }
    //endregion

    //region 加载APP显示网点
    private Subscription parkListSubscription;
    //拉取所在地区网点列表
    private void queryParkList(String adcode) {
        // Needs a live context and a network. When the network is down, the refresh helper retries
        // once it comes back.
        if (!AppUtils2.isActivityAlive(getContext()) || !NetworkUtils.isNetworkAvailable(getContext()))
            return;

        // While a park-list request is still running, it is cancelled so only the latest request
        // draws its parks.
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed())
            parkListSubscription.unsubscribe();
        final String adCode = adcode;
        // An empty code returns here, after the running request has been cancelled. So an empty
        // code stops the old request and sends no new one.
        if (TextUtils.isEmpty(adCode)) return;
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        parkListSubscription = Network.api().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleParkList((GetParkListByCityNameResp) o);
                    }

                    public void handleParkList(GetParkListByCityNameResp cityParksResp) {
                        // The top tip is updated on every reply. The markers are replaced only by
                        // a non-empty list, so an empty reply keeps the parks already shown.
                        topTipView.setTopTip(cityParksResp.getTopTips());
                        if (parkMarkers != null && cityParksResp.getParkList() != null && cityParksResp.getParkList().size() > 0) {
                            parkMarkers.clearMarkers();
                            parkMarkers.setParks(cityParksResp.getParkList());
                        }
                    }

                    @Override
                    public void _onError(String cardFail, String message) {
                    }
                });
    }
    //endregion

    /**
     * 地址选择后定位网点
     */
    public void selectParkById(@NonNull String parkNo) {
        // Selects the park with this number after an address search. It does nothing if the park
        // has no marker or the manager does not select it. Details load without a loading dialog,
        // and zoomBy is true so the camera fits the service area.
        if (!AppUtils2.isActivityAlive(activity))
            return;

        Marker selectingMarker = parkMarkers == null ? null : parkMarkers.findMarkerByParkNo(parkNo);
        if (selectingMarker == null || selectingMarker.getObject() == null || !(selectingMarker.getObject() instanceof ParkBean))
            return;

        if (parkMarkers != null && parkMarkers.selectMarker(selectingMarker)) {
            queryParkDetail(selectingMarker, false, true);
        }
    }

    //region 网点详情
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always returns true, which consumes the tap so the map's default marker handling does
        // not run. Taps on markers without a ParkBean, such as the pin or the car, do nothing
        // more.
        if (marker == null || marker.getObject() == null) return true;

        //判断是否点击默认图钉
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            if (pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                // A marker tap has no screen point of its own, so the last ACTION_DOWN point
                // recorded by the touch listener is used.
                Point clickPoint = touchPoint;
                Point pinPoint = projection.toScreenLocation(pinMarker.getPosition());
                if (clickPoint != null && pinPoint != null) {
                    // Corner hit-test measured from the pin's projected point. For example, with
                    // pinWidth 200, pinHeight 150 and 40dp as 120px, a tap counts when dx is
                    // between -20 and 100 and dy above the pin is between 90 and 150. Integer
                    // division applies to both.
                    boolean isXOk = clickPoint.x - pinPoint.x > (pinWidth / 2 - DensityUtil.dp2px(activity, 40)) &&
                            clickPoint.x - pinPoint.x < pinWidth / 2;
                    boolean isYOk = pinPoint.y - clickPoint.y < pinHeight && pinPoint.y - clickPoint.y > pinHeight * 3 / 5;
                    if (isXOk && isYOk) {
                        clearPinAndRadius();
                        return true;
                    }
                }
            }

            // Only a park the manager agrees to select is reported and loaded, and the loading
            // dialog is shown for this path. The pin is raised again so the selected park does not
            // cover it.
            if (parkMarkers != null && parkMarkers.selectMarker(marker)) {
                reportReturnPark((ParkBean) marker.getObject());//还车网点搜索打点
                queryParkDetail(marker, true, false);
                if (pinMarker != null) {
                    pinMarker.setToTop();//点网点时，把默认图钉层级再上提
                }
            }
        }
        return true;
    }

    /**
     * Reports one event whose class says whether the park lies inside the pin circle, outside it,
     * or whether there is no circle or no park, which uses the default class.
     */
    private void reportReturnPark(ParkBean parkBean) {
        //埋点-默认参数
        HashMap<String, String> hashMap = new HashMap<>(1);
        if (radiusCircle == null || parkBean == null) {//没有出现圈图钉，或者网点为null则上报默认
            hashMap.put("class", "默认");
        } else if (radiusCircle.contains(new LatLng(parkBean.getLat(), parkBean.getLng()))) {//判断网点是否在圈内
            hashMap.put("class", "搜索地址_内");
        } else {
            hashMap.put("class", "搜索地址_外");
        }
        Statistics.INSTANCE.appExperienceEvent(activity, "use_car_return_park", hashMap);
    }

    // 点击网点后拉取网点详情，包含剩余停车数及换电费用
    private Subscription parkInfoSubscription;

    /**
     * 点击地图空白区域
     * 1 取消网点选中；
     * 2 取消网点列表及网点详情拉取 并清除详情信息；
     * 3 清除服务区、路线规划
     * 4 移动地图中心到圈图标或者我的位置
     */
    @Override
    public void onMapClick(LatLng latLng) {//点击网点边缘，先判断是否点在默认图钉上
        // A tap that lands on the pin's corner strip, using the same bounds as onMarkerClick but
        // computed from the tapped coordinate, removes the pin and circle and stops here. A null
        // point, as passed by moveToMyLocation and switchCity, skips this check and the camera
        // move.
        if (latLng != null && pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point clickPoint = projection.toScreenLocation(latLng);
            Point pinPoint = projection.toScreenLocation(pinMarker.getPosition());
            if (clickPoint != null && pinPoint != null) {
                boolean isXOk = clickPoint.x - pinPoint.x > (pinWidth / 2 - DensityUtil.dp2px(activity, 40)) &&
                        clickPoint.x - pinPoint.x < pinWidth / 2;
                boolean isYOk = pinPoint.y - clickPoint.y < pinHeight && pinPoint.y - clickPoint.y > pinHeight * 3 / 5;
                if (isXOk && isYOk) {
                    clearPinAndRadius();
                    return;
                }
            }
        }
        // Cleanup runs only when the manager reports that it cleared a selection. It cancels the
        // park-list and detail requests, removes the route and hides the park info.
        if ((parkMarkers != null && parkMarkers.clearSelection())) {
            if (parkListSubscription != null && !parkListSubscription.isUnsubscribed())
                parkListSubscription.unsubscribe();
            if (parkInfoSubscription != null && !parkInfoSubscription.isUnsubscribed())//取消网点详情拉取
                parkInfoSubscription.unsubscribe();
            clearRoute();
            topTipView.setParkInfo(null);

            if (latLng != null && aMap != null && myLocation != null) {
                LatLng target = null;
                // The camera goes back to the pin when one exists. If there is no pin and the
                // chosen city matches the user's, or no city is chosen, it goes to the user's
                // position; if there is no pin and the chosen city is another one, it stays put.
                if (openedCity != null && !MiscUtils.isSameCityCode(myLocation.getCitycode(), openedCity.getCityId())) {
                    if (pinMarker != null && !pinMarker.isRemoved()) {
                        target = pinMarker.getPosition();
                    }
                } else if (pinMarker != null && !pinMarker.isRemoved()) {
                    target = pinMarker.getPosition();
                } else {
                    target = new LatLng(myLocation.getLat(), myLocation.getLon());
                }
                if (target != null) {
                    if (nearbyOverlay != null) nearbyOverlay.animateTo(target);
                }
            }

            if (pinMarker != null && !pinMarker.isRemoved()) {
                pinMarker.setToTop();//点网点空白处，把默认图钉层级再上提
            }
        } else if (latLng != null && fsListener != null) {
            // A real tap with no selection to clear only tells the host to enable controls when
            // auto query is off.
            fsListener.setControlEnabled(!autoQueryEnabled);
        }
        // The service area is cleared on every path except a pin-corner tap.
        clearServiceArea();
    }

    /**
     * Shows the loading dialog only when asked. It cancels an earlier detail request and removes
     * the old route before asking, so a stale route is not left on the map while the new park
     * loads.
     */
    private void queryParkDetail(@NonNull final Marker marker, boolean isShowLoading, final boolean zoomBy) {
        if (isShowLoading)
            LoadingDialog.showLoadingCancelable(getContext(), false);
        if (parkInfoSubscription != null && !parkInfoSubscription.isUnsubscribed())
            parkInfoSubscription.unsubscribe();

        QueryParkReq req = new QueryParkReq();
        if (marker.getObject() instanceof ParkBean) {
            ParkBean pb = (ParkBean) marker.getObject();
            req.setParkNo(pb.getParkNo());
        }
        clearRoute();
        parkInfoSubscription = Network.api().queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleParkDetail((ParkBean) o);
                    }

                    // Also used for errors with a null argument: the dialog is dismissed and the
                    // marker's cached park is shown unchanged. The station request still runs, so
                    // a failed detail lookup still draws the route and area.
                    public void handleParkDetail(ParkBean parkDetail) {
                        LoadingDialog.dismissLoading();
                        //将网点详情组装进网点中显示
                        ParkBean curPark = (ParkBean) marker.getObject();
                        if (parkDetail != null) {
                            curPark.setSpaceRemainder(parkDetail.getSpaceRemainder());//剩余车位
                            curPark.setServiceFeeScheduling(parkDetail.getServiceFeeScheduling());//换电费用
                        }

                        topTipView.setParkInfo(curPark);
                        clearServiceArea();//清除当前服务区信息

                        // The marker position is passed on as the route destination.
                        queryParkStations(curPark.getParkNo(), zoomBy, marker.getPosition());
                    }

                    @Override
                    public void _onError(String cardFail, String message) {
                        handleParkDetail(null);
                    }
                });
    }
    //endregion

    //region 服务区
    private Subscription stationsSubscription;

    /**
     * Cancels any earlier station request. On success it draws the route from the car and the
     * parsed service area; on failure it still draws the route but removes the area.
     */
    private void queryParkStations(String parkNo, final boolean zoomBy, final LatLng from) {
        if (!AppUtils2.isActivityAlive(activity))
            return;

        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed())
            stationsSubscription.unsubscribe();

        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        stationsSubscription = Network.api().parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleStations((ParkStationslistResp) o);
                    }

                    public void handleStations(ParkStationslistResp resp) {
                        planRoute(from);//绘制路径
                        parsePolygonPoints(resp.getPolygonPoints());//解析服务区
                        drawServiceArea(zoomBy);//绘制服务区
                    }

                    @Override
                    public void _onError(String cardFail, String message) {
                        planRoute(from);//绘制路径
                        clearServiceArea();//清除服务区
                    }
                });
    }

    /**
     * 清除服务区
     */
    private void clearServiceArea() {
        // Empties the vertex list and removes the drawn polygon, so drawServiceArea has nothing to
        // redraw until the next parse.
        if (areaVertices != null && areaVertices.size() > 0) {
            areaVertices.clear();
        }

        if (areaPolygon != null) {
            MapHelper.removePolygon(areaPolygon);
            areaPolygon = null;
        }
    }

    /**
     * Draws only when vertices exist. With zoomBy, the camera fits the polygon. The car is added
     * to the bounds when no city is chosen, or when the chosen city matches the user's city code,
     * and only if the car marker is still on the map.
     */
    private void drawServiceArea(boolean zoomBy) {
        if (aMap == null)
            return;
        if (areaVertices != null && areaVertices.size() > 0) {
            if (areaPolygon != null) MapHelper.removePolygon(areaPolygon);
            overlayPoints.clear();
            overlayPoints.addAll(areaVertices);
            if (nearbyOverlay != null && zoomBy) {
                boolean showCar = false;
                if (openedCity == null) {
                    showCar = true;
                } else {
                    if (myLocation != null) {
                        showCar = TextUtils.equals(openedCity.getCityId(), myLocation.getCitycode());
                    }
                }
                if (showCar && carMarker != null && !carMarker.isRemoved()) {
                    overlayPoints.add(carMarker.getPosition());
                }
                nearbyOverlay.fitBounds(overlayPoints);
            }
            // The old polygon was removed above, so at most one service area is on the map.
            areaPolygon = MapHelper.drawPolygon(aMap, areaVertices);
        }
    }

    // 服务区顶点，由服务区字符串解析而来
    private List<LatLng> areaVertices = new ArrayList<>();

    // 形状点的解析
    private void parsePolygonPoints(String polygonStr) {
        // Expects comma-separated vertices, each written as longitude, one space, latitude. For
        // example, "116.1 39.9,116.2 39.8" becomes LatLng(39.9, 116.1) and LatLng(39.8, 116.2).
        // Each piece needs that form, and an empty string leaves the list empty.
        if (areaVertices != null && areaVertices.size() > 0) {
            areaVertices.clear();
        }
        if (!TextUtils.isEmpty(polygonStr)) {
            String[] polygonStrarr = polygonStr.split(",");
            if (polygonStrarr.length > 0) {
                for (int i = 0; i < polygonStrarr.length; i++) {
                    String[] list = polygonStrarr[i].split(" ");
                    double lat = Double.parseDouble(list[1]);
                    double lon = Double.parseDouble(list[0]);
                    areaVertices.add(new LatLng(lat, lon));
                }
            }
        }
    }
    //endregion

    //region 网点图层
    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter hooks return the same view, so the map shows it as the whole info window.
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * The distance origin is the user's position, but only when the marker carries a ParkBean and
     * a fix exists; otherwise no origin is passed. The click starts driving navigation to the
     * park, and only when a navigation service and a park are present.
     */
    private View buildInfoView(Marker marker) {
        if (marker == null)
            return null;

        LatLng from = null;
        final ParkBean park;
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean && myLocation != null) {
            from = new LatLng(myLocation.getLat(), myLocation.getLon());
            park = (ParkBean) marker.getObject();
        } else {
            park = null;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceGateway service = ActivityRouter.getService();
                if (service != null && park != null && activity != null) {
                    service.startNavigationDriver(activity, park.getLatitude(), park.getLongitude(), park.getParkName());
                }
            }
        };

        return MapHelper.createInfoWindow(activity, marker.getPosition(), from, clickListener);
    }
    //endregion

    public MyLocation getMyLocation() {
        return myLocation;
    }

    /**
     * Network watcher created once in initOverlays and released in onDestroyView.
     */
    NetworkMonitor refreshHelper;

    private void initRefreshHelper() {
        if (refreshHelper == null) {
            refreshHelper = new NetworkMonitor(activity, this::onCityRefresh);
        }
    }

    // 网点数据未加载成功时监听网络，网络恢复后重新加载数据
    private void onCityRefresh(NetworkMonitor handler, boolean available) {
        // When the network returns, it skips reloading if a park-list request is still running, or
        // if one finished and parks are shown or there is no manager. With no request ever sent,
        // it reloads. The chosen city wins over the user's city; a null code makes queryParkList
        // return early.
        if (available) {
            if (parkListSubscription != null) {
                if (!parkListSubscription.isUnsubscribed()) {
                    return;
                } else if (parkMarkers == null || parkMarkers.hasParks()) {
                    return;
                }
            }

            String citycode = null;
            if (openedCity == null) {
                citycode = myLocation == null ? null : myLocation.getCitycode();
            } else {
                citycode = openedCity.getCityId();
            }

            queryParkList(citycode);
        }
    }

    private void releaseRefreshHelper() {
        if (refreshHelper != null) {
            refreshHelper.release();
            refreshHelper = null;
        }
    }

    //region 路径规划
    private void planRoute(LatLng toLatLng) {
        // The route starts at the car, so nothing is planned without a live car marker or a
        // destination.
        LatLonPoint fromLatLon = null, toLatLon = null;

        if (carMarker != null && !carMarker.isRemoved())
            fromLatLon = MapHelper.toLatLonPoint(carMarker.getPosition());

        if (fromLatLon == null || toLatLng == null)
            return;

        toLatLon = MapHelper.toLatLonPoint(toLatLng);

        if (routeSearch == null) {
            routeSearch = new RouteSearch(activity);
        }
        // The listener is set again here because clearRoute sets it to null to drop results for an
        // earlier park.
        routeSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                fromLatLon, toLatLon);
        // The asynchronous result arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Detaching the listener before removing the overlay means an in-flight search no longer
     * draws, until planRoute attaches the listener again.
     */
    private void clearRoute() {
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }

        if (driveOverlay != null) {
            driveOverlay.removeFromMap();
            driveOverlay = null;
        }
    }

    /**
     * Only driving routes are requested, so the bus, walk and ride callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        if (!AppUtils2.isActivityAlive(activity)) return;

        if (errorCode == 1000) {// 返回结果成功或者失败的响应码。1000为成功，其他为失败
            if (driveRouteResult == null || driveRouteResult.getPaths() == null || driveRouteResult.getPaths().size() <= 0) {
                ToastUtils.toast(activity, activity.getResources().getString(R.string.pub_no_result));
                return;
            }

            // Only the first returned path is drawn.
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            if (drivePath == null) {
                return;
            }

            // Removes any older route before drawing this one, so only one route is ever on the
            // map. This also detaches the listener until the next planRoute.
            clearRoute();
            driveOverlay = new DriveRouteOverlay(activity, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
            driveOverlay.setNodeIconVisible(false);//不显示节点图标
            driveOverlay.setTrafficEnabled(false); //不显示实时路况图层
            driveOverlay.addToMap();
        } else {
            MapHelper.showRouteError(activity, errorCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
    }
    //endregion
}
