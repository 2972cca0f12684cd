/*
 * Shows a map of rental-car parks for the city of a chosen park, lets the user tap a park marker
 * and then loads that park's cars, a walking route and its service-area polygon. Creation passes
 * the user location and chosen park through arguments, then builds the map and marker overlay
 * before the park list is requested. When the list arrives, the overlay shows the parks and, on
 * finishing its load, triggers the same click flow for the chosen park. A click fans out into a
 * cancellable car search, an AMap walk-route search handled by the nested listener, and a cached
 * polygon request, all keyed off the shared fields currentLocation and nowParkBean.
 */
package com.zendalia.qhzc.nowUseCar;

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
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import app.umeng.Statistics;
import app.util.LoadingDialog;
import app.util.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;

import rx.Subscription;

public class NowUseCarFragment extends Fragment {
    private static final String logTag = "NowUseCarFragment";

    private Activity activity;
    private MyLocation currentLocation;
    private ParkBean nowParkBean;

    private AMap aMap;
    private MapView mapView;
    private ParkMarkerOverlay markerManager;
    private List<ParkBean> parkList;
    private NowUseCarListView carListView;
    /**
     * Kilometres, taken from the park-list response (15 when the response is null). It stays 0.0
     * until that response arrives, so before then no route or area is loaded for a park outside
     * the current city.
     */
    private double maxNavDistance;
    private Polygon serviceAreaPolygon;
    private WalkRouteOverlay walkRouteOverlay;
    private RouteSearch routeSearch;
    /**
     * Service-area polygons keyed by park number; only non-empty parsed results are stored, so a
     * park whose area came back empty is requested again on its next click.
     */
    private HashMap<String, List<MyLocation>> polygonCache = new HashMap<>();
    private OnWalkRouteListener walkRouteListener;
    /**
     * Holds only the car-search subscriptions, so a new search or view destruction can cancel a
     * pending one.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * The location travels as a Parcelable and the park as a Serializable; onCreateView reads both
     * back under the same two keys.
     */
    public static NowUseCarFragment newInstance(MyLocation currentLocation, ParkBean nowParkBean) {
        NowUseCarFragment fragment = new NowUseCarFragment();
        Bundle args = new Bundle();
        args.putParcelable("cur_location", currentLocation);
        args.putSerializable("now_parkbean", nowParkBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_now_use_car, container, false);
        activity = getActivity();
        mapView = (MapView) view.findViewById(R.id.home_map);
        // MapView requires its own onCreate with the saved state before getMap is called in
        // initMap.
        mapView.onCreate(savedInstanceState);
        currentLocation = getArguments().getParcelable("cur_location");
        nowParkBean = (ParkBean) getArguments().getSerializable("now_parkbean");
        // initMap must run before initMarkerManager, because the overlay's MapProvider hands out
        // the aMap field.
        initMap();
        initMarkerManager();
        return view;
    }

    private void initMap() {
        aMap = mapView.getMap();
        MapUtil.setMyLocationStyles(activity, aMap);
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMyLocationChangeListener(this::onLocationChanged);
        aMap.setOnMarkerClickListener(this::onMarkerClicked);

        //这里使用setPointToCenter将高德地图的中心点(屏幕坐标中心)设置到我们的中心点
        //我们希望中心点在有效地图的中央位置，有效区域应该是 height = 屏幕高度 - 底部偏移
        int x = getResources().getDisplayMetrics().widthPixels / 2;
        // Centre sits halfway down the area above a 115dp bottom strip; on a 1080x1920 screen with
        // density 3 that is x = 540 and y = (1920 - 345) / 2 = 787.
        int y = (int) ((getResources().getDisplayMetrics().heightPixels
                - getResources().getDisplayMetrics().density * 115f) / 2f);
        aMap.setPointToCenter(x, y);

        // One RouteSearch is reused for every walk query; planWalkRoute attaches the listener and
        // clearRoute detaches it.
        routeSearch = new RouteSearch(activity);
    }

    private void onLocationChanged(Location aLocation) {
        if (aLocation == null) {
            Log.e(logTag, "onMyLocationChange location is null");
            return;
        }

        Bundle bundle = aLocation.getExtras();
        int locationSourceType;
        if (bundle != null) {
            int errorCode = bundle.getInt("errorCode");
            String errorInfo = bundle.getString("errorInfo");
            locationSourceType = bundle.getInt("locationType");
            Log.d(logTag, "amap， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationSourceType);
        } else {
            Log.e(logTag, "amap， bundle is null ");
            // Used as the source type whenever the location carries no extras bundle.
            locationSourceType = 4;
        }

        Log.d(logTag, "onMyLocationChange 定位成功， lat: " + aLocation.getLatitude() + " lon: " + aLocation.getLongitude());
        // Only a fix with positive latitude and longitude replaces currentLocation; the city code
        // is copied over from the previous location, so it is lost if there was none.
        if (aLocation.getLatitude() > 0 && aLocation.getLongitude() > 0) {
            MyLocation model = new MyLocation.Builder(aLocation.getLongitude(), aLocation.getLatitude())
                    .citycode(currentLocation != null ? currentLocation.getCitycode() : null).build();
            model.setLocationSourceType(locationSourceType);
            currentLocation = model;
        } else {
            if (MiscUtils.isEmulator()) {
                //模拟默认定位
                MyLocation model = new MyLocation.Builder(114.053675, 22.540183).build();
                model.setLocationSourceType(locationSourceType);
                currentLocation = model;
            } else {
                Log.e(logTag, "定位失败 location = 0");
            }
        }
    }

    /**
     * 处理marker点击事件
     */
    private boolean onMarkerClicked(final Marker marker) {
        // Returning false leaves markers without a ParkBean payload to the map's default handling;
        // true consumes the click.
        if (marker.getObject() == null) {
            return false;
        }
        if (marker.getObject() instanceof ParkBean) {
            ParkBean bean = (ParkBean) marker.getObject();
            if (bean == null) {
                showSnackbar("数据异常");
                return true;
            }

            //已选中的站点不再处理
            if (isParkSelectable(bean)) {
                return true;
            }
            // The car search starts first; the marker clean-up and route and area steps below run
            // while it is pending.
            loadCarsNearMarker(marker);

            //隐藏车辆图标，如果当前有选中的点，也重置颜色
            hideMarkers();
            deselectMarkers();

            clearServiceArea();
            clearRoute();

            LatLng markerLatLng = new LatLng(bean.getLat(), bean.getLng());
            nowParkBean = bean;
            // nowParkBean is set before the route and area steps, and showSelectCarsView later
            // builds the list location from it.
            selectParkMarker(bean);    //记录当前点击的站点

            // In the user's own city the route and area are always loaded; elsewhere only when the
            // straight-line distance is under maxNavDistance, e.g. 15 km gives a 15000 m limit,
            // and never when the location is unknown.
            if (isCurrentCity()) {
                //加载高德自带路线规划
                planWalkRoute(markerLatLng);
                //加载已选站点的服务区
                loadServiceArea(bean.getParkNo());
            } else if (currentLocation != null) {
                //计算当前位置和目标点的距离
                LatLng currentLatLng = new LatLng(currentLocation.getLat(), currentLocation.getLon());
                double distance = AMapUtils.calculateLineDistance(currentLatLng, markerLatLng);
                //未超出最大距离时才加载路线和服务区
                if (distance < maxNavDistance * 1000) {
                    planWalkRoute(markerLatLng);
                    loadServiceArea(bean.getParkNo());
                }
            }

            //选中指定marker
            highlightMarker(marker);
            return true;
        }
        return false;
    }

    /**
     * 加载并绘制服务区
     */
    private void loadServiceArea(final String parkNo) {
        // A cache hit draws at once without a request; a null parkNo always goes to the network.
        if (parkNo != null && polygonCache.get(parkNo) != null) {
            drawServiceArea(polygonCache.get(parkNo));
            return;
        }

        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        MiscUtils.getApiService().parkStationslist(activity, req, null, new LoggingResultCallback<ParkStationslistResp>() {
            @Override
            public void onSuccess(ParkStationslistResp response) {
                super.onSuccess(response);
                // The polygon is drawn before it is cached, and nothing is drawn or cached when
                // parsing yields no points.
                List<MyLocation> polygonPoints = parsePolygonPoints(response.getPolygonPoints());
                if (polygonPoints == null || polygonPoints.size() == 0) {
                    return;
                }
                drawServiceArea(polygonPoints);

                polygonCache.put(parkNo, polygonPoints);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // A failed request removes any polygon left from the previously selected park.
                clearServiceArea();
            }
        });
    }

    /**
     * Input is comma-separated "lon lat" pairs, e.g. "114.05 22.54,114.06 22.55" gives two points
     * with latitude 22.54 then 22.55; an empty or null string gives an empty list. An entry
     * without a space makes pair[1] throw, and a non-numeric part makes parseDouble throw.
     */
    private List<MyLocation> parsePolygonPoints(String polygonPoints) {

        List<MyLocation> list = new ArrayList<>();
        //polygonPoints格式为"经度 纬度,经度 纬度"
        if (!TextUtils.isEmpty(polygonPoints)) {
            String[] splits = polygonPoints.split(",");
            if (splits.length > 0) {
                for (String str : splits) {
                    String[] pair = str.split(" ");
                    double lat = Double.parseDouble(pair[1]);
                    double lon = Double.parseDouble(pair[0]);
                    MyLocation item = new MyLocation.Builder(lon, lat).build();
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 绘制服务区
     */
    private void drawServiceArea(List<MyLocation> points) {
        // Skips drawing when the activity is gone, since the answer may arrive after the user has
        // left.
        if (!isFragmentAlive() || aMap == null) {
            return;
        }

        if (points != null && points.size() > 0) {
            // Only one service-area polygon is kept on the map; a new one replaces the old.
            if (serviceAreaPolygon != null) {
                MapHelper.removePolygon(serviceAreaPolygon);
            }
            List<LatLng> polygon = new ArrayList<>();
            for (MyLocation point : points) {
                polygon.add(new LatLng(point.getLat(), point.getLon()));
            }
            serviceAreaPolygon = MapHelper.drawPolygon(aMap, polygon);
        }
    }

    /**
     * 清除服务区
     */
    private void clearServiceArea() {
        if (!isFragmentAlive() || aMap == null) {
            return;
        }
        if (serviceAreaPolygon != null) {
            MapHelper.removePolygon(serviceAreaPolygon);
        }
    }

    /**
     * Removes both the fragment's overlay and the listener's own overlay, then detaches the
     * listener so a walk result delivered before the next planWalkRoute is not drawn.
     */
    private void clearRoute() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.remove();
            walkRouteOverlay = null;
        }
        if (walkRouteListener != null) {
            walkRouteListener.releaseOverlay();
        }
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
    }

    private boolean isParkSelectable(ParkBean bean) {
        return markerManager != null && markerManager.updateSelectedPark(bean);
    }

    /**
     * 加载marker最近的车辆
     */
    private void loadCarsNearMarker(@NonNull final Marker marker) {
        // The statistics event is logged even when the marker carries no ParkBean.
        Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_findcar");
        if (!(marker.getObject() instanceof ParkBean)) {
            return;
        }

        SearchCarByParkNoReq req = new SearchCarByParkNoReq();
        ParkBean bean = (ParkBean) marker.getObject();
        req.setLatitude(bean.getLatitude());
        req.setLongitude(bean.getLongitude());
        req.setAdCode(bean.getCityId());
        req.setParkNo(bean.getParkNo());

        // Cancelling earlier searches first leaves only the latest click's cars able to update the
        // list.
        unsubscribeAll();
        LoadingDialog.showLoadingCancelable(activity, true);

        Subscription subscription = MiscUtils.getApiService().searchNearParkCarList(activity, req, null, new LoggingResultCallback<SearchCarByParkNoResp>() {
            @Override
            public void onSuccess(SearchCarByParkNoResp response) {
                super.onSuccess(response);
                // Both callbacks return before touching the dialog or views once the activity is
                // gone.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                LoadingDialog.dismissLoading();
                updateMarkerCarList(marker, response.getCarList());
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                // This code is handled as an empty car list, so the park shows 0 cars instead of
                // an error message.
                if (TextUtils.equals("200004", code)) {
                    updateMarkerCarList(marker, null);
                } else {
                    showSnackbar(msg);
                }
            }
        });
        // Added after the call returns, so a later unsubscribeAll can cancel it.
        subscriptions.add(subscription);
    }

    /**
     * 更新marker点的车辆列表
     */
    private void updateMarkerCarList(@NonNull Marker marker, List<SearchCarByParkNoResp.CarListBean> list) {
        if (marker.getObject() == null) {
            return;
        }
        ParkBean bean = (ParkBean) marker.getObject();

        int oldCarNum = bean.getCarNum();

        // Count is stored as the list size, or 0 when the list is null.
        bean.setCarNum(list != null ? ("" + list.size()) : "0");

        SelectCarListLocal local = new SelectCarListLocal();
        local.setList(list);

        // When the count changed, the selection is cleared and the marker selected again.
        if (oldCarNum != bean.getCarNum()) {
            resetMarkerSelection();
            //选中指定marker
            highlightMarker(marker);
        }

        SelectCarListLocal.BookcarBaseInfoBean baseBean = new SelectCarListLocal.BookcarBaseInfoBean();
        baseBean.setAddress(bean.getAddressDetail());

        //计算本地距离
        LatLng currentLatLng = new LatLng(currentLocation.getLat(), currentLocation.getLon());
        LatLng parkLatLng = new LatLng(bean.getLat(), bean.getLng());
        // Straight-line distance in metres between the park and the user, shown in the list
        // header; it needs currentLocation to be set.
        double localDistance = AMapUtils.calculateLineDistance(parkLatLng, currentLatLng);

        baseBean.setParkName(bean.getParkName());
        baseBean.setDistance(localDistance);
        baseBean.setParkNo(bean.getParkNo());
        baseBean.setLat(parkLatLng.latitude);
        baseBean.setLon(parkLatLng.longitude);
        // The same park coordinates are stored both as the target and as the current-city
        // position.
        baseBean.setCurrentCityLat(bean.getLat());
        baseBean.setCurrentCityLon(bean.getLng());
        baseBean.setParkType(bean.getNetworkMappingCode());
        baseBean.setParkTypeName(bean.getNetworkMappingType());
        baseBean.setPayFeature(bean.getPayFeature());
        baseBean.setAdCode(bean.getCityId());
        baseBean.setCityName(bean.getCityName());
        baseBean.setParkBean(bean);

        local.setBookcarBaseInfoBean(baseBean);
        showSelectCarsView(local);
    }

    /**
     * Car markers are drawn only for a non-empty list, but the bottom list is always refreshed, so
     * an empty result still shows the park with no cars.
     */
    private void showSelectCarsView(SelectCarListLocal local) {
        Log.d("ckp", "showInstantSelectCarsView...");
        try {
            if (local != null && local.getList() != null && local.getList().size() > 0) {
                if (markerManager != null) {
                    markerManager.showCars(local.getList());
                }
            }

            if (carListView != null) {
                // The list location comes from nowParkBean, which onMarkerClicked set to this
                // marker's park just before the search.
                MyLocation location = new MyLocation.Builder(nowParkBean.getLng(), nowParkBean.getLat())
                        .city(nowParkBean.getCityName()).citycode(nowParkBean.getCityId()).build();
                carListView.setCarList(aMap, location, null, null, local);
                carListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideMarkers() {
        if (!isFragmentAlive()) {
            return;
        }
        if (markerManager != null) {
            // Removes car markers from the previous park before a new search fills them in.
            markerManager.clearCarMarkers(true);
        }
    }

    /**
     * 选中某个站点
     */
    private void selectParkMarker(ParkBean bean) {
        if (!isFragmentAlive()) {
            return;
        }
        if (markerManager != null) {
            markerManager.setSelectedPark(bean);
        }
    }

    /**
     * 将已选中的站点重置为未选中状态
     */
    private void resetMarkerSelection() {
        if (!isFragmentAlive()) {
            return;
        }
        if (markerManager != null) {
            markerManager.removeSelectedPark();
        }
    }

    /**
     * 恢复已选中Marker的外观，将其重置为未选中状态
     */
    private void deselectMarkers() {
        if (!isFragmentAlive()) {
            return;
        }
        if (markerManager != null) {
            markerManager.resetSelectedMarker();
        }
    }

    /**
     * 对指定marker设置选中
     */
    private void highlightMarker(@NonNull Marker marker) {
        if (!isFragmentAlive()) {
            return;
        }
        if (markerManager != null) {
            markerManager.selectPark(marker);
        }
    }


    /**
     * 初始化车辆Marker管理类
     */
    private void initMarkerManager() {
        // After each park load the overlay calls refreshSelectedMarker, which replays the click
        // flow for the chosen park.
        markerManager = new ParkMarkerOverlay(activity);
        markerManager.setMapProvider(new ParkMarkerOverlay.MapProvider() {
            @Override
            public AMap getMap() {
                return aMap;
            }

            @Override
            public boolean isReady() {
                // Always reports ready; the map is created in initMap before this provider is
                // installed.
                return true;
            }
        });
        markerManager.setOnLoadComplete(this::refreshSelectedMarker);
    }

    private void refreshSelectedMarker() {
        // If the chosen park is not among the loaded markers nothing happens; otherwise it behaves
        // as if the user had tapped it.
        Marker marker = markerManager.findParkMarker(nowParkBean);
        if (marker == null) {
            return;
        }
        onMarkerClicked(marker);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        carListView = view.findViewById(R.id.nowUseCarListView);
        // Runs after carListView is found, since the park load can end in a simulated click that
        // fills that list.
        loadParkList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Map lifecycle calls are forwarded so the MapView renders and pauses with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pending car searches are cancelled before the map is destroyed, so their callbacks do
        // not reach a dead map.
        unsubscribeAll();
        mapView.onDestroy();
        super.onDestroyView();
    }

    private void unsubscribeAll() {
        for (Subscription s : subscriptions) {
            if (s != null && !s.isUnsubscribed()) {
                s.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    private void loadParkList() {
        GetParkListByCityNameReq carCityInfoReq = new GetParkListByCityNameReq();
        // The park list is fetched for the chosen park's city, not the user's current city.
        carCityInfoReq.setCityName(nowParkBean.getCityName());
        carCityInfoReq.setAdCode(nowParkBean.getCityId());

        Network.getBNApi().getParkListByCityName(new OutMessage<>(carCityInfoReq))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleResponse((GetParkListByCityNameResp) o);
                    }

                    public void handleResponse(GetParkListByCityNameResp response) {
                        handleParkList(response);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        showSnackbar(msg);
                    }
                });
    }

    /**
     * 处理加载到的站点数据
     */
    private void handleParkList(GetParkListByCityNameResp response) {
        // A null response gives an empty screen with the 15 km default distance limit.
        parkList = response != null ? response.getParkList() : null;
        maxNavDistance = response != null ? response.getMaxNavDistance() : 15;
        if (parkList == null || parkList.size() == 0) {
            //提示 附近暂无可用网点!
            showSnackbar("您附近暂无可用取车网点");
            return;
        }

        // The overlay's current selection is passed in with the new list.
        markerManager.showParks(markerManager.getSelectedPark(), parkList);

        if (isCurrentCity()) {
            //当前城市，同时显示当前位置的选中点
            MyLocation currentParkLocation = new MyLocation.Builder(nowParkBean.getLng(), nowParkBean.getLat()).build();

            ArrayList<MyLocation> zoomTargets = new ArrayList<>();
            // In the user's own city the camera fits both the user's location and the chosen park.
            zoomTargets.add(currentLocation);
            zoomTargets.add(currentParkLocation);
            zoomToLocations(zoomTargets);
        } else {
           // In another city the camera fits the three parks nearest to the chosen park.
           List<MyLocation> temp = nearestParkLocations(parkList,3);
            if (temp != null && temp.size() > 0) {
                zoomToLocations(temp);
            }
        }

    }

    /**
     * 判断是否是当前城市
     */
    private boolean isCurrentCity() {
        // City code of the user's location is compared with the park's city id; TextUtils.equals
        // also counts two nulls as equal.
        return TextUtils.equals(currentLocation.getCitycode(), nowParkBean.getCityId());
    }

    /**
     * 缩放地图到指定范围，尽可能包容所有位置
     */
    private void zoomToLocations(@NonNull List<MyLocation> list) {
        if (list.size() == 0) {
            return;
        }
        if (!isFragmentAlive()) {
            return;
        }

        // A single point cannot form a bounds box, so it is centred at a suitable zoom instead.
        if (list.size() == 1) {
            centerOnLocation(list.get(0));
            return;
        }

        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
        for (MyLocation location : list) {
            boundBuilder.include(location.getAmapLoc());
        }

        // 48dp on three sides and seven times that at the bottom keep markers clear of the bottom
        // list; at density 2.75 that is 132 px and 924 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(boundBuilder.build(), padding, padding, padding, padding * 7);
        aMap.animateCamera(update);
    }

    private void moveToLocation(@NonNull MyLocation location, float zoom) {
        if (!isFragmentAlive()) {
            return;
        }
        // A zoom of 0 or less goes through MapHelper; a positive zoom is moved to directly.
        if (zoom <= 0) {
            MapHelper.moveCameraTo(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), zoom));
        }
    }

    private void centerOnLocation(@NonNull MyLocation location) {
        if (!isFragmentAlive()) {
            return;
        }
        // Zoom below 10 or no camera jumps to 15, zoom 19 or more animates back to 18, anything
        // between is handed to moveToLocation with -1.
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10) {
            moveToLocation(location, 15);
        } else if (aMap.getCameraPosition().zoom >= 19) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), 18));
        } else {
            moveToLocation(location, -1);
        }
    }

    /**
     * Distances are measured from nowParkBean and stored on each park, and parkBeans itself is
     * sorted in place, so the caller's list stays reordered. Returns at most nums locations, fewer
     * when the list is shorter; with no chosen park the first nums in their existing order are
     * taken.
     */
    private List<MyLocation> nearestParkLocations(List<ParkBean> parkBeans, int nums){
        if (parkBeans == null || parkBeans.size() <= 0) {
            return null;
        }
        //计算各站点与选中站点的距离
        if (nowParkBean != null) {
            LatLng currentLatLng = new LatLng(nowParkBean.getLat(), nowParkBean.getLng());

            for (ParkBean item : parkBeans) {
                LatLng parkLatLng = new LatLng(item.getLat(), item.getLng());
                double localDistance = AMapUtils.calculateLineDistance(parkLatLng, currentLatLng);
                item.setLocalDistance(localDistance);
            }

            //按距离由近到远排序
            Collections.sort(parkBeans, (o1, o2) -> compareByDistance(o1, o2));
        }
        List<MyLocation> zoomTargets = new ArrayList<>();
        for (int i = 0; i < nums; i++) {
            if (i >= parkBeans.size()){
                break;
            }
            ParkBean parkBean = parkBeans.get(i);
            MyLocation parkLocation = new MyLocation.Builder(parkBean.getLng(), parkBean.getLat()).build();
            zoomTargets.add(parkLocation);
        }
        return zoomTargets;
    }

    private static int compareByDistance(ParkBean o1, ParkBean o2) {
        // Comparing the sign of the double gap avoids casting it to int, where a gap of 0.4 m
        // would become 0 and count as equal.
        double gap = o1.getLocalDistance() - o2.getLocalDistance();
        if (gap > 0) {
            return 1;
        } else if (gap < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 步行路径规划
     */
    private void planWalkRoute(LatLng target) {
        // Without a known location no route is requested.
        if (currentLocation == null) {
            return;
        }
        //固定我的位置
        LatLonPoint startPoint = new LatLonPoint(currentLocation.getLat(), currentLocation.getLon());
        LatLonPoint endPoint = new LatLonPoint(target.latitude, target.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);

        // The query starts before the listener is attached; the result arrives later through the
        // listener.
        routeSearch.calculateWalkRouteAsyn(query);

        if (walkRouteListener == null) {
            // Created once and reused; later clicks only change its target point. The overlay it
            // starts with comes from the fragment field.
            walkRouteListener = new OnWalkRouteListener(activity, walkRouteOverlay, aMap, NowUseCarFragment::isBottomOpened);
        }
        walkRouteListener.setTargetPoint(target);

        routeSearch.setRouteSearchListener(walkRouteListener);
    }

    private static boolean isBottomOpened() {
        //底部列表始终视为已拉起
        return true;
    }

    /**
     * Draws the first walking path of a route result on the map and sets padding so the route is
     * not hidden behind the bottom list. It keeps its own overlay, separate from the fragment's
     * field.
     */
    private static class OnWalkRouteListener implements RouteSearch.OnRouteSearchListener {
        private Context context;

        private WalkRouteOverlay walkRouteOverlay;

        private AMap aMap;

        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int openedBottomPadding;
        private int closedBottomPadding;
        /**
         * Padding values are worked out on the first draw; 0 marks one not yet computed.
         */
        private int bottomPadding;

        private OnBottomContentListener bottomContentListener;

        private LatLng targetPoint;

        private HashMap<String, WalkRouteResult> routeCache = new HashMap<>();

        public interface OnBottomContentListener {
            boolean onBottomOpened();
        }

        OnWalkRouteListener(Context context, WalkRouteOverlay walkRouteOverlay, AMap aMap, OnBottomContentListener bottomContentListener) {
            this.context = context;
            this.walkRouteOverlay = walkRouteOverlay;
            this.aMap = aMap;
            this.bottomContentListener = bottomContentListener;
        }

        void setTargetPoint(LatLng position) {
            targetPoint = position;
        }

        public WalkRouteResult getCachedRoute(LatLng targetPoint) {
            if (targetPoint == null) {
                return null;
            }
            // Key is latitude and longitude joined as text, e.g. 22.5 and 114.0 give "22.5114.0".
            String key = "" + targetPoint.latitude + targetPoint.longitude;
            return routeCache.get(key);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }

            // Results with any other code are dropped, leaving any earlier route on the map.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                applyRouteResult(result);
            }
        }

        void applyRouteResult(WalkRouteResult result) {
            if (result == null
                    || result.getPaths() == null
                    || result.getPaths().size() <= 0) {
                return;
            }
            // Copies the target before the old overlay is released, although nothing below reads
            // it.
            LatLng target = targetPoint;

            // The previous route is removed before the new overlay replaces it, so only one route
            // is shown.
            releaseOverlay();

            WalkPath path = result.getPaths().get(0);

            walkRouteOverlay = new WalkRouteOverlay(context, aMap, path, result.getStartPos(), result.getTargetPos());
            //在主线程绘制路线
            postDraw();
        }

        private void postDraw() {
            // Drawing is posted to the main thread, as the comment below this says, and runs only
            // if the activity is still alive then.
            AppUtils2.getMainHandler().post(this::drawRouteOverlay);
        }

        private void drawRouteOverlay() {
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            if (walkRouteOverlay == null) {
                return;
            }
            walkRouteOverlay.draw();

            //设置边距避免marker被挡住
            float density = context.getResources().getDisplayMetrics().density;
            if (paddingLeft == 0) {
                paddingLeft = (int) (48f * density);
            }
            if (paddingTop == 0) {
                paddingTop = (int) (48f * density);
            }
            if (paddingRight == 0) {
                paddingRight = (int) (68f * density);
            }
            // isBottomOpened always returns true, so the 160dp bottom padding is used, e.g. 480 px
            // at density 3; 328dp applies only if the listener reports the list as closed.
            if (bottomContentListener != null && bottomContentListener.onBottomOpened()) {
                if (openedBottomPadding == 0) {
                    openedBottomPadding = (int) (160f * density);
                }
                bottomPadding = openedBottomPadding;
            } else {
                if (closedBottomPadding == 0) {
                    closedBottomPadding = (int) (328f * density);
                }
                bottomPadding = closedBottomPadding;
            }
            walkRouteOverlay.setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding);
        }

        private void releaseOverlay() {
            if (walkRouteOverlay != null) {
                walkRouteOverlay.remove();
                walkRouteOverlay = null;
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    }


    private void showSnackbar(String message) {
        try {
            // The message is anchored to the map view; any failure to show it is printed and
            // dropped.
            Snackbar.make(mapView, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFragmentAlive() {
        // Every map helper above calls this first, so late network or route callbacks do nothing
        // once the activity is finishing or destroyed.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }
}
