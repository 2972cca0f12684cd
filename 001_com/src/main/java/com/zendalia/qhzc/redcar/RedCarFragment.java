/*
 * Shows a map of parks that offer red-envelope cars in the city of a park chosen before the
 * fragment opened, and lets the user tap a park to see its red-envelope cars, its station outline
 * and a walking route to it. The park and the user's location arrive as arguments. Once the view
 * exists, a park-list query filters and places the park markers and frames the camera, and a
 * red-envelope query may start a countdown that closes the activity when it ends. A marker tap
 * fans out into a car query, a polygon lookup and a route search, all reading the shared
 * selectedPark, myLocation and maxNavDistance, and when the marker overlay finishes loading it
 * replays a tap on the preselected park. Network subscriptions are collected so onDestroyView can
 * cancel them together.
 */
package com.zendalia.qhzc.redcar;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.parkmap.ParkMarkerOverlay;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.widget.RedPacketCountDownView;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.ui.home3.HomeCarListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 * Also acts as the map's info-window adapter, so park markers get the navigation window built in
 * buildInfoView.
 */
public class RedCarFragment extends Fragment implements AMap.InfoWindowAdapter {
    private static final String logTag = "RedCarFragment";

    private MapView mapView;
    private AMap aMap;
    private Polygon polygon;
    private HomeCarListView carListView;
    private RedPacketCountDownView redPacketCountDown;

    private RouteSearch routeSearch;
    private WalkRouteOverlay routeOverlay;
    private OnWalkRouteListener walkRouteListener;
    private Activity activity;
    /**
     * Replaced by each location fix with positive coordinates; the city code is carried over from
     * the previous value because a fix has none.
     */
    private MyLocation myLocation;
    /**
     * Starts as the park passed to newInstance and is replaced on each processed marker tap; the
     * queries, the city check and the bottom list all read it.
     */
    private ParkBean selectedPark;
    private ParkMarkerOverlay markerManager;
    /**
     * Distance limit in kilometres for showing a route to a park in another city, since it is
     * multiplied by 1000 before being compared with metres. It stays 0 until handleParkList sets
     * it, so an out-of-city tap made before the park list arrives draws no route.
     */
    private double maxNavDistance;
    private Subscription redEnvelopeSubscription;
    /**
     * Polygon points keyed by park number, filled only by successful non-empty station lookups, so
     * a repeat tap on the same park draws without a request.
     */
    private HashMap<String, List<MyLocation>> polygonCache = new HashMap<>();

    /**
     * Each subscription added here is cancelled in onDestroyView.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * onCreateView reads both arguments without a null check, and later code dereferences the
     * park, so the fragment must be created through this factory with a non-null park.
     */
    public static RedCarFragment newInstance(MyLocation location, ParkBean parkBean) {
        RedCarFragment fragment = new RedCarFragment();
        Bundle args = new Bundle();
        args.putParcelable("cur_location", location);
        args.putSerializable("now_parkbean", parkBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redcar, container, false);
        activity = this.getActivity();

        mapView = view.findViewById(R.id.home_map);
        // The MapView must receive onCreate with the saved state before initMap fetches its map.
        mapView.onCreate(savedInstanceState);
        myLocation = getArguments().getParcelable("cur_location");
        selectedPark = (ParkBean) getArguments().getSerializable("now_parkbean");
        initMap();
        initMarkerManager();
        return view;

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map object is fetched once and reused if initMap runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 设置我的位置及地图样式
        MapUtil.setMyLocationStyles(activity, aMap);
        MapUtil.setMapStyles(activity, aMap);

        // Location changes, info windows and marker taps are all routed back into this fragment.
        aMap.setOnMyLocationChangeListener(this::onLocationChanged);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this::onMarkerClicked);

        // 设置地图中心点
        int toLeft = getResources().getDisplayMetrics().widthPixels / 2;
        // The map's center point is placed at half the screen width and at half of the screen
        // height less 115dp; for example a 1920 px tall screen at density 3 gives (1920 - 345) / 2
        // = 787 px, which moves the center above the middle.
        int top = (int) ((getResources().getDisplayMetrics().heightPixels - (115 * getResources().getDisplayMetrics().density)) / 2);
        aMap.setPointToCenter(toLeft, top);

        // One RouteSearch is reused for every walking route; planWalkRoute and clearRoute swap its
        // listener.
        routeSearch = new RouteSearch(activity);
    }

    /**
     * 定位改变回调
     */
    private void onLocationChanged(Location location) {
        if (location == null) {
            Log.e(logTag, "onMyLocationChange location is null");
            return;
        }

        int locationSourceType;

        Bundle locationBundle = location.getExtras();
        if (locationBundle != null) {
            // The extras of a fix carry the location SDK's error code, message and source type;
            // the code and message are only logged, while the type is stored on the new location
            // below.
            int errorCode = locationBundle.getInt("errorCode");
            String errorInfo = locationBundle.getString("errorInfo");
            // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
            locationSourceType = locationBundle.getInt("locationType");
            Log.d(logTag, "amap， code: " + errorCode
                    + " errorInfo: " + errorInfo
                    + " locationType: " + locationSourceType);
        } else {
            Log.e(logTag, "amap， bundle is null ");
            // Without extras the source type falls back to the fixed value 4.
            locationSourceType = 4;
        }
        Log.d(logTag, "onMyLocationChange 定位成功， lat: " + location.getLatitude()
                + " lon: " + location.getLongitude());
        // Only fixes with both coordinates above zero replace myLocation, keeping its city code.
        // Otherwise the previous value is kept, except on an emulator, where a fixed location is
        // used instead.
        if (location.getLatitude() > 0 && location.getLongitude() > 0) {
            MyLocation my = new MyLocation.Builder(location.getLongitude(), location.getLatitude())
                    .citycode(myLocation != null ? myLocation.getCitycode() : null)
                    .build();
            my.setLocationSourceType(locationSourceType);
            myLocation = my;
        } else {
            if (MiscUtils.isEmulator()) {
                // This emulator fallback is built without a city code, so isSameCity then compares
                // null with the park's city id.
                MyLocation defaultLocation = new MyLocation.Builder(114.053675, 22.540183).build();
                defaultLocation.setLocationSourceType(locationSourceType);
                myLocation = defaultLocation;
            } else {
                Log.e(logTag, "定位失败 location = 0");
            }
        }
    }

    private boolean onMarkerClicked(Marker marker) {
        // Returning false leaves markers that carry no object to the map's default click handling.
        if (marker.getObject() == null) return false;

        if (marker.getObject() instanceof ParkBean) {
            ParkBean park = (ParkBean) marker.getObject();
            if (park == null) {
                showMessage("数据异常");
                return true;
            }

            // When the marker overlay reports true for this park, the tap is consumed without
            // querying cars or changing the outline or route.
            if (canSelectPark(park)) {
                return true;
            }

            // 异步去查询停车场内车辆
            queryNearCars(marker);

            // 清除地图元素，准备更新地图元素
            onParkSelectionStart();

            // The car query above only reports later; these calls reset the marker selection, the
            // outline and the route synchronously before the new park is applied.
            refreshMarkers();

            // 清除网点区域
            clearPolygon();

            // 清除路线导航
            clearRoute();

            // 路线导航
            LatLng parkLatLng = new LatLng(park.getLat(), park.getLng());
            // The car query's result later reaches showSelectCarsView, which builds the list
            // location from selectedPark, so it is assigned here, before the city check and the
            // station lookup also read it.
            selectedPark = park;
            notifyParkSelected(selectedPark);
            // Same-city parks always get a route and an outline. For another city the
            // straight-line distance from the user must be under maxNavDistance kilometres, e.g.
            // with 15 the park must be closer than 15000 m, and nothing is drawn when myLocation
            // is null.
            if (isSameCity()) {
                // 同城，显示路线
                planWalkRoute(parkLatLng);
                // 查询点附近多边形
                loadParkStations(park.getParkNo());
            } else {
                // 不是同一个城市
                if (myLocation != null
                        && AMapUtils.calculateLineDistance(
                        new LatLng(myLocation.getLat(),
                                myLocation.getLon()),
                        new LatLng(park.getLat(), park.getLng()))
                        < maxNavDistance * 1000) {
                    // 小于配置距离，显示路线
                    planWalkRoute(parkLatLng);
                    loadParkStations(park.getParkNo());
                }
            }

            // 更新被点击的marker
            updateMarker(marker);
            // Every park marker tap that reaches this point is consumed, so the map does not also
            // run its default click behavior.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询网点区域
     */
    private void loadParkStations(String parkNo) {
        // A cached outline is drawn at once; a null park number always goes to the network.
        if (parkNo != null && polygonCache.get(parkNo) != null) {
            drawPolygon(polygonCache.get(parkNo));
            return;
        }

        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        LoggingResultCallback<ParkStationslistResp> callback = new LoggingResultCallback<ParkStationslistResp>() {
            @Override
            public void onSuccess(ParkStationslistResp result) {
                super.onSuccess(result);

                // An empty or missing point string yields an empty list, which ends the callback
                // here without drawing or caching.
                List<MyLocation> myLocations = parsePolygonPoints(result.getPolygonPoints());

                if (myLocations == null || myLocations.size() == 0) {
                    return;
                }

                drawPolygon(myLocations);

                // Caching happens only after a successful draw, so failed or empty lookups are
                // requested again on the next tap.
                polygonCache.put(parkNo, myLocations);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                super.onFailure(errorCode, message);
                // A failed lookup removes the current outline so an earlier park's area does not
                // stay on the map.
                clearPolygon();
            }
        };
        MiscUtils.getApiService().parkStationslist(activity, req, null, callback);
    }

    private List<MyLocation> parsePolygonPoints(String parkPolygonPoints) {
        List<MyLocation> myLocs = new ArrayList<>();
        if (!TextUtils.isEmpty(parkPolygonPoints)) {
            // Points are separated by commas, and each point holds longitude then latitude
            // separated by one space; for example "113.1 22.1,113.2 22.2" yields two points, the
            // first at latitude 22.1 and longitude 113.1. An item without the space, or with text
            // that is not a number, makes parsing throw.
            String[] arr = parkPolygonPoints.split(",");
            if (arr.length > 0) {
                for (String item : arr) {
                    String[] point = item.split(" ");

                    double lat = Double.parseDouble(point[1]);
                    double lon = Double.parseDouble(point[0]);
                    myLocs.add(new MyLocation.Builder(lon, lat).build());
                }
            }
        }
        return myLocs;
    }

    private void drawPolygon(List<MyLocation> myLocs) {
        // Station lookups answer asynchronously and may arrive after the activity is gone, so
        // drawing is skipped then.
        if (!isActivityAlive() || aMap == null) return;

        if (myLocs != null && myLocs.size() > 0) {
            // The earlier outline is removed first so only one park's area is shown at a time.
            if (polygon != null) {
                MapHelper.removePolygon(polygon);
            }

            List<LatLng> points = new ArrayList<>();
            for (MyLocation loc : myLocs) {
                points.add(new LatLng(loc.getLat(), loc.getLon()));
            }
            polygon = MapHelper.addPolygon(aMap, points);
        }
    }

    private void clearPolygon() {
        if (!isActivityAlive() || aMap == null) return;

        if (polygon != null) {
            MapHelper.removePolygon(polygon);
        }
    }

    private void clearRoute() {
        // Removes both the route held by the fragment and the one held by the listener, then
        // detaches the listener so a search result arriving before the next planWalkRoute is not
        // drawn.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }

        if (walkRouteListener != null) {
            walkRouteListener.releaseRouteOverlay();
        }
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
    }

    /**
     * 选中停车场
     */
    private boolean canSelectPark(ParkBean park) {
        // Without an overlay this returns false, so the tap goes on to the normal selection steps.
        return markerManager != null ? markerManager.updateSelectedPark(park) : false;
    }

    /**
     * 异步去查询停车场内可用车辆
     */
    private void queryNearCars(@NonNull Marker marker) {
        // The statistics event is recorded even when the marker turns out not to hold a park.
        Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_findcar");
        if (!(marker.getObject() instanceof ParkBean)) return;

        // The request carries the park's coordinates, city id and number, and is marked as a
        // red-envelope query.
        SearchCarByParkNoReq req = new SearchCarByParkNoReq();
        ParkBean bean = (ParkBean) marker.getObject();
        req.setLatitude(bean.getLatitude());
        req.setLongitude(bean.getLongitude());
        req.setAdCode(bean.getCityId());
        req.setParkNo(bean.getParkNo());
        req.setRedEnvelopePark();//标记红包车
        // The cancelable loading dialog is dismissed in both callbacks, but only while the
        // activity is alive.
        LoadingDialog.showLoadingCancelable(activity, true);
        Subscription subscription = MiscUtils.getApiService().searchNearParkCarList(activity, req, null, new LoggingResultCallback<SearchCarByParkNoResp>() {
            @Override
            public void onSuccess(SearchCarByParkNoResp result) {
                super.onSuccess(result);
                if (!AppUtils2.isActivityAlive(activity)) return;
                LoadingDialog.dismissLoading();
                updateCarsOnMarker(marker, result.getCarList());
            }

            @Override
            public void onFailure(String errorCode, String message) {
                super.onFailure(errorCode, message);
                if (!AppUtils2.isActivityAlive(activity)) return;
                LoadingDialog.dismissLoading();
                // This one error code is handled like an empty result, so the park shows zero cars
                // and an empty list; any other error only shows its message.
                if (TextUtils.equals("200004", errorCode)) {
                    updateCarsOnMarker(marker, null);
                } else {
                    showMessage(message);
                }
            }
        });
        subscriptions.add(subscription);
    }

    private void updateCarsOnMarker(@NonNull Marker clickedMarker, List<SearchCarByParkNoResp.CarListBean> carList) {
        if (clickedMarker.getObject() == null) return;
        ParkBean p = (ParkBean) clickedMarker.getObject();
        p.getCarNum();
        // The total car count is stored as text, "0" for a null list; a list of 4 cars gives "4".
        p.setCarNum(carList != null ? carList.size() + "" : "0");

        SelectCarListLocal carListLocal = new SelectCarListLocal();

        List<SearchCarByParkNoResp.CarListBean> carListBeans = new ArrayList<>();
        if (carList != null) {
            for (SearchCarByParkNoResp.CarListBean car : carList) {
                // Only red-envelope cars are kept, both for the bottom list and for the car
                // markers.
                if (car.redEnvelopeCar()) {
                    carListBeans.add(car);
                }
            }
        }
        carListLocal.setList(carListBeans);
        // 只更新有变化的marker
        int redCarNum = p.getRedEnvelopeCarNum();
        p.setRedEnvelopeCarNum(carListBeans.size() + "");
        if (redCarNum != p.getRedEnvelopeCarNum()) {
            resetMarkers();
            updateMarker(clickedMarker);
        }

        SelectCarListLocal.BookcarBaseInfoBean baseInfoBean = new SelectCarListLocal.BookcarBaseInfoBean();
        baseInfoBean.setAddress(p.getAddressDetail());

        // Distance from the user to the park in metres; this step needs a non-null myLocation.
        LatLng latLngMe = new LatLng(myLocation.getLat(), myLocation.getLon());
        LatLng latLngPark = new LatLng(p.getLat(), p.getLng());
        double senddistance = AMapUtils.calculateLineDistance(latLngPark, latLngMe);
        baseInfoBean.setParkName(p.getParkName());
        baseInfoBean.setDistance(senddistance);
        baseInfoBean.setParkNo(p.getParkNo());
        baseInfoBean.setLat(latLngPark.latitude);
        baseInfoBean.setLon(latLngPark.longitude);
        // The current-city coordinates are also taken from the park, not from the user.
        baseInfoBean.setCurrentCityLat(p.getLat());
        baseInfoBean.setCurrentCityLon(p.getLng());
        baseInfoBean.setParkType(p.getNetworkMappingCode());
        baseInfoBean.setParkTypeName(p.getNetworkMappingType());
        baseInfoBean.setPayFeature(p.getPayFeature());
        baseInfoBean.setAdCode(p.getCityId());
        baseInfoBean.setCityName(p.getCityName());
        baseInfoBean.setParkBean(p);
        carListLocal.setBookcarBaseInfoBean(baseInfoBean);
        showSelectCarsView(carListLocal);
    }

    /**
     * 底部车辆列表
     */
    private void showSelectCarsView(SelectCarListLocal carList) {
        Log.d("ckp", "showInstantSelectCarsView...");
        try {
            // Car markers are shown only when at least one red-envelope car remains, but the
            // bottom list below is still updated with an empty list.
            if (carList != null && carList.getList() != null && carList.getList().size() > 0 && markerManager != null) {
                markerManager.showCars(carList.getList());
            }

            if (carListView != null) {
                // The list's location comes from selectedPark rather than from the park stored in
                // the list's own base info.
                MyLocation loc = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat())
                        .city(selectedPark.getCityName())
                        .citycode(selectedPark.getCityId())
                        .build();
                carListView.setCarList(aMap, loc, null, null, carList);
                // The bottom sheet is set to collapsed each time a park's cars load.
                carListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } catch (Exception e) {
            // Any exception from the overlay or the list is printed and swallowed, so the rest of
            // the screen keeps working after a bad result.
            e.printStackTrace();
        }
    }

    /**
     * 停车场被选中了，隐藏车辆marker
     */
    private void onParkSelectionStart() {
        // This helper and the marker helpers below check the activity first because they can run
        // from network callbacks, and each does nothing without an overlay.
        if (!isActivityAlive()) return;

        if (markerManager != null) {
            markerManager.clearCarMarkers(true);
        }
    }

    /**
     * 通知地图选中的停车场
     */
    private void notifyParkSelected(ParkBean park) {
        if (!isActivityAlive()) return;

        if (markerManager != null) {
            markerManager.setSelectedPark(park);
        }
    }

    private void resetMarkers() {
        if (!isActivityAlive()) return;

        if (markerManager != null) {
            markerManager.removeSelectedPark();
        }
    }

    private void refreshMarkers() {
        if (!isActivityAlive()) return;

        if (markerManager != null) {
            markerManager.resetSelectedMarker();
        }
    }

    private void updateMarker(@NonNull Marker marker) {
        if (!isActivityAlive()) return;

        if (markerManager != null) {
            markerManager.selectPark(marker);
        }
    }

    private void initMarkerManager() {
        markerManager = new ParkMarkerOverlay(activity);
        // The provider reads the fragment's map field at the moment it is asked and always reports
        // ready.
        markerManager.setMapProvider(new ParkMarkerOverlay.MapProvider() {
            @Override
            public AMap getMap() {
                return aMap;
            }

            @Override
            public boolean isReady() {
                return true;
            }
        });
        // After the overlay finishes loading, the preselected park's marker is found and tapped
        // programmatically, so the park passed to newInstance opens with its cars, outline and
        // route.
        markerManager.setOnLoadComplete(this::refreshSelectedMarker);
    }

    private void refreshSelectedMarker() {
        // Nothing happens when the selected park has no marker among those loaded.
        Marker selected = markerManager.findParkMarker(selectedPark);
        if (selected != null) {
            onMarkerClicked(selected);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        carListView = view.findViewById(R.id.homeCarListView);
        redPacketCountDown = view.findViewById(R.id.view_redpacket_countdown);
        redPacketCountDown.setOnRedPacketListener(new RedPacketCountDownView.OnRedPacketListener() {
            @Override
            public void onTick(RedPacketCountDownView view, long millisecondLeft) {

            }

            @Override
            public void onFinish(RedPacketCountDownView view) {
                // When the countdown reaches zero the host activity gets RESULT_OK and is closed.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // Both queries read selectedPark, which onCreateView has already set from the arguments.
        queryParkList();

        queryRedEnvelope();
    }

    private void queryRedEnvelope() {
        // Any earlier red-envelope query is cancelled first, so only one countdown request is
        // active.
        SubscriptionUtils.unsubscribe(redEnvelopeSubscription);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(selectedPark.getCityId());
        ProgressSubscriber<QueryRedEnvelopeCityResp> observer = new ProgressSubscriber<QueryRedEnvelopeCityResp>(activity, false) {

            @Override
            public void _onNext(QueryRedEnvelopeCityResp result) {
                // The countdown is shown only for a valid red-envelope city with time left;
                // otherwise the view keeps its layout visibility, and errors are ignored.
                if (result.isValidRedEnvelopeCity() && result.getRemainSeconds() > 0) {
                    redPacketCountDown.setVisibility(View.VISIBLE);
                    redPacketCountDown.startCountDown(result.getRemainSeconds());
                }
            }

            @Override
            public void _onError(String code, String msg) {

            }
        };

        redEnvelopeSubscription = Network.getBNApi().queryRedEnvelopeCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(observer);
        subscriptions.add(redEnvelopeSubscription);
    }

    private void queryParkList() {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(selectedPark.getCityName());
        req.setAdCode(selectedPark.getCityId());
        req.setRedEnvelopeQueryTypeAll();

        ProgressSubscriber<GetParkListByCityNameResp> dataObserver = new ProgressSubscriber<GetParkListByCityNameResp>(activity, false) {
            @Override
            public void _onNext(GetParkListByCityNameResp result) {
                handleParkList(result);
            }

            @Override
            public void _onError(String code, String msg) {
                // A failure only shows the server message; no markers are placed and
                // maxNavDistance keeps its earlier value.
                showMessage(msg);
            }
        };
        Subscription parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(dataObserver);
        subscriptions.add(parkListSubscription);
    }

    private void handleParkList(GetParkListByCityNameResp result) {
        // 配置距离
        if (result != null) {
            // A missing or non-positive limit becomes 15 kilometres, so 0 or -2 gives 15 while 20
            // stays 20.
            maxNavDistance = result != null ? result.getMaxNavDistance() : 15;
        }
        if (maxNavDistance <= 0) {
            maxNavDistance = 15;
        }

        List<ParkBean> parks = result.getParkList();
        // An empty park list shows a notice and leaves the camera and the markers as they are.
        if (parks == null || parks.size() == 0) {
            showMessage("您附近暂无可用取车网点");
            return;
        }

        // 打车红包筛选
        List<ParkBean> redCarParks = new ArrayList<>();
        for (int i = 0; i < result.getParkList().size(); i++) {
            // Because && binds tighter than ||, a park is kept when it is flagged as a
            // red-envelope park, or when its reduced amount is non-empty and not exactly "0"; an
            // unflagged park with "5" is kept, one with "0" or an empty amount is dropped.
            if (result.getParkList().get(i).isRedEnvelopePark() ||
                    !TextUtils.isEmpty(result.getParkList().get(i).getReducedAmount()) &&
                            !TextUtils.equals("0", result.getParkList().get(i).getReducedAmount())) {
                redCarParks.add(result.getParkList().get(i));
            }
        }

        // Only the filtered parks are handed to the overlay, together with its current selection.
        markerManager.showParks(markerManager.getSelectedPark(), redCarParks);
        // In the same city the camera frames both the user and the preselected park; otherwise it
        // frames up to three filtered parks nearest the preselected park.
        if (isSameCity()) {
            // 停车场与当前位置在同一个城市
            MyLocation selectedLocation = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat()).build();
            ArrayList<MyLocation> area = new ArrayList<>();
            area.add(myLocation);
            area.add(selectedLocation);
            zoomToLocations(area);
        } else {
            // 停车场与当前城市不是同一个城市
            List<MyLocation> myLocations = findNearestParks(redCarParks, 3);
            if (myLocations != null && myLocations.size() > 0) {
                zoomToLocations(myLocations);
            }
        }
    }

    private boolean isSameCity() {
        // TextUtils.equals counts two nulls as equal, so a location and a park that both lack a
        // city code count as the same city; myLocation must be non-null here.
        return TextUtils.equals(myLocation.getCitycode(), selectedPark.getCityId());
    }

    private void zoomToLocations(@NonNull List<MyLocation> myLocations) {
        if (myLocations.size() == 0) return;

        if (!isActivityAlive()) return;

        // A single point has no span, so it is placed with zoomToLocation's zoom rules instead of
        // bounds.
        if (myLocations.size() == 1) {
            zoomToLocation(myLocations.get(0));
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MyLocation loc : myLocations) {
            boundsBuilder.include(loc.getAmapLoc());
        }

        // 48dp in pixels, e.g. 144 px at density 3.
        int dp48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());

        // Padding is 48dp on the left, right and top and 7 × 48 = 336dp at the bottom, which keeps
        // the framed points in the upper part of the map.
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                dp48, dp48, dp48, dp48 * 7);
        aMap.animateCamera(update);
    }

    private void moveCameraTo(@NonNull MyLocation location, float zoom) {
        if (!isActivityAlive()) return;

        // A zoom of zero or less keeps the current level and only centers; a positive zoom jumps
        // there without animation.
        if (zoom <= 0) {
            MapHelper.centerOn(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(),
                            location.getLon()),
                    zoom));
        }
    }

    private void zoomToLocation(@NonNull MyLocation location) {
        // Below zoom 10, or with no camera position, the map jumps to 15; at 19 or more it
        // animates back to 18; between those it only recenters, so a map at 12 stays at 12.
        if (!isActivityAlive()) return;
        // 可以自行调整一下级别
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10) {
            moveCameraTo(location, 15);
        } else if (aMap.getCameraPosition().zoom >= 19) {
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()),
                            18));
        } else {
            moveCameraTo(location, -1);
        }
    }

    /**
     * 选择距离近的若干个停车场
     */
    private List<MyLocation> findNearestParks(List<ParkBean> parkBeans, int limit) {
        if (parkBeans == null || parkBeans.size() <= 0) return null;
        // Distances are measured from the preselected park, not from the user, and stored on each
        // park for the comparator.
        if (selectedPark != null) {
            LatLng mine = new LatLng(selectedPark.getLat(), selectedPark.getLng());
            for (ParkBean p : parkBeans) {
                float distance = AMapUtils.calculateLineDistance(mine, new LatLng(p.getLat(), p.getLng()));
                p.setLocalDistance(distance);
            }
            // 按距离从近到远排序
            Collections.sort(parkBeans, (o1, o2) -> compareByDistance(o1, o2));
        }

        // Without a selected park nothing is sorted and the first entries are taken in their given
        // order.
        List<MyLocation> l = new ArrayList<>();
        // At most limit points are returned and fewer when the list is shorter; two parks with a
        // limit of 3 give two points.
        for (int i = 0; i < limit; i++) {
            if (i < parkBeans.size()) {
                ParkBean p = parkBeans.get(i);
                l.add(new MyLocation.Builder(p.getLng(), p.getLat()).build());
            }
        }
        return l;
    }

    private static int compareByDistance(ParkBean o1, ParkBean o2) {
        // The sign is returned instead of casting the float difference to int, which would turn a
        // 0.4 m difference into 0 and treat the two parks as equal.
        if ((o1.getLocalDistance() - o2.getLocalDistance()) > 0) {
            return 1;
        } else if ((o1.getLocalDistance() - o2.getLocalDistance()) < 0) {
            return -1;
        }
        return 0;
    }

    private void planWalkRoute(LatLng parkLocation) {
        // No route is requested without a user location.
        if (myLocation == null) return;

        LatLonPoint startPoint = new LatLonPoint(myLocation.getLat(), myLocation.getLon());
        LatLonPoint targetPoint = new LatLonPoint(parkLocation.latitude, parkLocation.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, targetPoint);

        final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        // The search answers asynchronously, to the listener set just below.
        routeSearch.calculateWalkRouteAsyn(query);

        // The listener is built once and reused, with only the park location updated on each tap;
        // isBottomOpened is passed as its sheet callback, which decides the bottom padding in
        // renderRoute.
        if (walkRouteListener == null) {
            walkRouteListener = new OnWalkRouteListener(activity, routeOverlay, aMap, RedCarFragment::isBottomOpened);
        }
        walkRouteListener.setStartPoint(parkLocation);
        routeSearch.setRouteSearchListener(walkRouteListener);
    }

    private static boolean isBottomOpened() {
        // 底部控件始终按已展开处理
        return true;
    }

    /**
     * Receives route-search results and draws the first walking path, keeping at most one overlay
     * of its own and caching its padding in pixels.
     */
    private static class OnWalkRouteListener implements RouteSearch.OnRouteSearchListener {
        private Context context;
        private WalkRouteOverlay routeOverlay;
        private LatLng startPoint;
        private AMap aMap;

        private OnBottomContentListener bottomContentListener;

        OnWalkRouteListener(Context context, WalkRouteOverlay routeOverlay,
                            AMap aMap, OnBottomContentListener bottomContentListener) {
            this.context = context;
            this.routeOverlay = routeOverlay;
            this.aMap = aMap;
            this.bottomContentListener = bottomContentListener;
        }

        void setStartPoint(LatLng start) {
            this.startPoint = start;
        }

        private HashMap<String, WalkRouteResult> routeResultCache = new HashMap<>();

        public WalkRouteResult getRouteResult(LatLng wantKey) {
            if (wantKey != null) {
                // The key joins latitude and longitude as text, so 22.5 and 114.0 give
                // "22.5114.0".
                String key = "" + wantKey.latitude + wantKey.longitude;
                return routeResultCache.get(key);
            }
            return null;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult r, int code) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult r, int code) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult r, int code) {
            // Results for a closed activity, and those with any non-success code, are dropped
            // without drawing.
            if (!AppUtils2.isActivityAlive(context)) return;

            if (code == AMapException.CODE_AMAP_SUCCESS) {
                handleRouteResult(r);
            }

        }

        @Override
        public void onRideRouteSearched(RideRouteResult r, int code) {

        }

        public interface OnBottomContentListener {
            boolean onBottomOpened();
        }

        void handleRouteResult(WalkRouteResult result) {
            // A result with no paths leaves the current route in place.
            if (result == null || result.getPaths() == null || result.getPaths().size() <= 0)
                return;

            LatLng point = startPoint;

            // 清除已存在的路线
            releaseRouteOverlay();

            // Only the first path is drawn, between the result's own start and target positions.
            final WalkPath walkPath = result.getPaths().get(0);
            routeOverlay = new WalkRouteOverlay(context, aMap, walkPath, result.getStartPos(),
                    result.getTargetPos());
            // The overlay is added to the map in a later main-thread message, where the activity
            // is checked again.
            scheduleRender();
        }

        private void scheduleRender() {
            AppUtils2.getMainHandler().post(this::renderRoute);
        }

        private void renderRoute() {
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            if (routeOverlay != null) {
                routeOverlay.addToMap();

                // 设置路线的可见区域
                float density = context.getResources().getDisplayMetrics().density;
                // Each padding is converted from dp once and kept, with a zero field meaning not
                // yet computed; at density 2 the left, top and right come to 96, 96 and 136 px.
                if (paddingLeft == 0) {
                    paddingLeft = (int) (48 * density);
                }
                if (paddingTop == 0) {
                    paddingTop = (int) (48 * density);
                }
                if (paddingRight == 0) {
                    paddingRight = (int) (68 * density);
                }

                // The bottom padding depends on the sheet callback: 160dp when it reports open and
                // 328dp otherwise, each also computed only once.
                if (bottomContentListener != null && bottomContentListener.onBottomOpened()) {
                    if (paddingBottomOpened == 0) {
                        paddingBottomOpened = (int) (160 * density);
                    }
                    paddingBottom = paddingBottomOpened;
                } else {
                    if (paddingBottomClosed == 0) {
                        paddingBottomClosed = (int) (328 * density);
                    }
                    paddingBottom = paddingBottomClosed;
                }

                // 设定指定范围路线可见
                routeOverlay.zoomToSpan(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

        private void releaseRouteOverlay() {
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
                routeOverlay = null;
            }
        }

        /**
         * Pixel paddings passed to zoomToSpan; a zero value means not yet computed.
         */
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        private int paddingBottomOpened;
        private int paddingBottomClosed;
    }

    /**
     * 显示消息
     */
    private void showMessage(String text) {
        try {
            // The Snackbar is anchored to the map view; any exception while showing it is printed
            // and swallowed.
            Snackbar.make(mapView, text, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityAlive() {
        // Used before touching the map or the markers from callbacks that may run after the host
        // activity is finishing or destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity()
                .isDestroyed();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods build the same view, so the window is the same whichever one the
        // map asks for.
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    private View buildInfoView(Marker marker) {
        if (marker != null && marker.getObject() != null
                && marker.getObject() instanceof ParkBean) {

            // The window uses the cached last location rather than myLocation, and is built only
            // when that location is not the default one and its city matches the selected park's
            // city; otherwise null is returned.
            MyLocation current = CacheData.INSTANCE.getLastLocation();
            ParkBean park = (ParkBean) marker.getObject();
            return !current.notDefault()
                    || !TextUtils.equals(current.getCitycode(), selectedPark.getCityId())
                    ? null
                    : MapHelper.createNavInfoWindow(activity, marker.getPosition(),
                    new LatLng(current.getLat(), current.getLon()),
                    view -> startNavigation(park, view));
        }
        return null;
    }

    private void startNavigation(ParkBean p, View view) {
        ServiceGateway gateway = ActivityRouter.getService();
        // Navigation is skipped silently when no gateway, park or activity is available.
        if (gateway == null || p == null || activity == null) return;

        // The park's latitude, longitude and name are passed on as the destination.
        gateway.startNavigationDriver(activity, p.getLatitude(), p.getLongitude(),
                p.getParkName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs the fragment's resume and pause forwarded to it.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the park list, car and red envelope queries tracked in subscriptions.
        SubscriptionUtils.unsubscribeAll(subscriptions);
        if (mapView != null) {
            // The subscriptions are cancelled first, so their callbacks do not run against the
            // destroyed map view.
            mapView.onDestroy();
        }
    }
}
