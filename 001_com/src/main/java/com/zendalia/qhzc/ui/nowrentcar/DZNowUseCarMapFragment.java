/*
 * Drives a car-return map: it shows the car, the return parks of a city, an optional city popup
 * with a 2000 m search circle, and the selected park's outline and driving route. The first valid
 * location fix records `myLocation`, loads the park list for its city code, zooms in, frames the
 * nearest park and asks the server whether the city is served. Selecting a park, by a tap or
 * through `selectParkMarker`, chains three steps: `queryParkInfo`, then `queryParkStations`, then
 * both `planDriveRoute` and `parsePolygon` with `drawParkArea`. `onMapClick` undoes a selection.
 * `city`, `myLocation`, `popupMarker` and `searchCircle` are shared by all these paths.
 * `onActivityCreated` must create the `MapView` before `aMap` is read and build the helpers after
 * it.
 */
package com.zendalia.qhzc.ui.nowrentcar;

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
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.overlay.CameraController;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.DriveRouteOverlay;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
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
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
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
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.HtmlTextUtils;
import app.util.DensityUtil;

import rx.Subscription;

/**
 * 还车地图
 */
public class DZNowUseCarMapFragment extends BaseFragment2
        implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    /**
     * Watches connectivity and is created in `initLocator`. When the network comes back, its
     * callback reloads the park list if none has loaded yet. It is released and nulled in
     * `onDestroyView`.
     */
    NetworkMonitor locator;
    /**
     * Set only when the host activity implements `OnDZNowUseCarListener`; otherwise it stays null
     * and map taps never reach the host.
     */
    private OnDZNowUseCarListener mapListener;
    /**
     * Besides allowing cancellation, this reference is the in-flight guard: `queryParkList`
     * refuses to start while it is still subscribed, and `onLocatorChange` inspects it to decide
     * whether to retry.
     */
    private Subscription parkListSubscription;
    private Subscription queryParkSubscription;
    /**
     * Fetched once from `mapView` in `initMap`. The marker manager and camera controller are built
     * on this same instance in `initHelpers`.
     */
    private AMap aMap;
    private MapView mapView;
    private MyLocation myLocation;
    private RouteSearch routeSearch;
    private DriveRouteOverlay driveRouteOverlay;
    private Polygon polygon;
    private Subscription parkStationsSubscription;
    private Activity activity;
    private View rootView;
    private UseCarTopTipView topTipView;
    private BleControlBean bleBean;
    private ParkMarkerManager2 parkMarkers;
    /**
     * Read live by `CameraController` through its `ModeProvider`, so a change made in
     * `setParkEnabled` affects later camera moves too. Its negation is what `onMapClick` passes to
     * the host's `setControlEnabled`.
     */
    private boolean parkEnabled = true;
    //用于辅助移动地图
    private CameraController areaHelper;
    private Marker carMarker;
    /**
     * The city popup drawn as a bitmap marker. Its object is the `OpenedCityBean` it shows, so
     * `refreshCityPopup` can rebuild the text later.
     */
    private Marker popupMarker;
    /**
     * Circle around the popup point. It is used both to count nearby park markers and to classify
     * park clicks for statistics; null whenever no popup is shown.
     */
    private Circle searchCircle;
    /**
     * Scratch list for camera fitting: the park outline plus, in some cases, the car position. It
     * is refilled on each `drawParkArea` call.
     */
    private List<LatLng> areaPoints = new ArrayList<>();
    /**
     * Outline of the selected park, filled by `parsePolygon` and emptied by `clearPolygon`.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * Pixel size of the last popup bitmap, kept for the tap hit-tests in `onMarkerClick` and
     * `onMapClick`.
     */
    private int popupHeight;
    private int popupWidth;
    /**
     * Screen position of the last `ACTION_DOWN`. The marker-click callback gets no touch
     * coordinates, so `onMarkerClick` reads them from here.
     */
    private Point touchPoint;
    /**
     * City picked through `switchCity`. Null means the map follows the city of the current
     * location; `relocate` resets it to null when the location lies in another city.
     */
    private OpenedCityBean city;
    /**
     * City code of the last open-city request, used to skip repeat requests for the same city. The
     * error callback clears it so a later fix can retry.
     */
    private String adCode;
    private Subscription openCitySubscription;

    /**
     * Stores the bean under the same key that `onCreate` reads back. The bean only supplies the
     * plate number for the limit-line query.
     */
    public static DZNowUseCarMapFragment newInstance(BleControlBean bleBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleBean);
        DZNowUseCarMapFragment returnCarMapFragment = new DZNowUseCarMapFragment();
        returnCarMapFragment.setArguments(args);
        return returnCarMapFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments `bleBean` stays null, and the limit-line query is then made with a
        // null plate number.
        if (getArguments() != null) {
            bleBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // The listener is resolved once at creation; a host that does not implement the interface
        // gets no `setControlEnabled` calls.
        if (getActivity() instanceof OnDZNowUseCarListener)
            mapListener = (OnDZNowUseCarListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_now_rent_car_use_car_map, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: `initViews` finds the `MapView` and calls its `onCreate`, `initMap` then
        // reads `aMap` from it, and `initHelpers` needs that `aMap`.
        activity = getActivity();
        initViews(savedInstanceState);
        initMap();
        initHelpers();
    }

    @Override
    public void onDestroyView() {
        // Park list, park info and station requests, the network monitor, marker state and pending camera
        // moves end with the view. The MapView itself is destroyed in onDestroy.
        super.onDestroyView();
        // Stops the network callback first, so a reconnect cannot start a park request for a view
        // that is going away.
        releaseLocator();
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed())
            parkListSubscription.unsubscribe();

        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed())
            queryParkSubscription.unsubscribe();

        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed())
            parkStationsSubscription.unsubscribe();

        // Releases the manager's markers and state along with the view.
        if (parkMarkers != null) {
            parkMarkers.release();
        }
        // Drops camera moves still queued in the controller so they do not run on a torn-down map.
        if (areaHelper != null) {
            areaHelper.cancelPending();
        }
    }

    private void initViews(Bundle savedInstanceState) {
        mapView = rootView.findViewById(R.id.mapView);
        topTipView = rootView.findViewById(R.id.useCarTopTipView);
        // The SDK requires the `MapView` to receive `onCreate` with the saved state before the map
        // is used; the other lifecycle methods below forward to it as well.
        mapView.onCreate(savedInstanceState);
    }

    private void initHelpers() {
        // Park markers are added asynchronously. When they are done, the popup's park count is
        // recomputed, because `showCityPopup` may have counted before any markers existed.
        parkMarkers = new ParkMarkerManager2(getActivity(), aMap);
        parkMarkers.setListener(new ParkMarkerManager2.MarkerCompletionListener() {
            @Override
            public void onAddMarksCompleted() {
                refreshCityPopup();
            }
        });
        // The controller asks `isActive()` on each move, so it always sees the current
        // `parkEnabled` value.
        areaHelper = new CameraController(getActivity(), aMap, new CameraController.ModeProvider() {
            @Override
            public boolean isActive() {
                return parkEnabled;
            }
        });
        // Initial anchor is the top point without animation, matching the default `parkEnabled`
        // value of true.
        areaHelper.moveToTopPoint(false);
        initLocator();
    }

    // 初始化amap对象
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //设置定位样式
        MapUtil.setMyLocationStyles(getContext(),aMap,4000L);
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // Only `ACTION_DOWN` is recorded, and the same `Point` object is reused after the first
        // touch.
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

    /**
     * 显示当前车辆的位置Marker
     */
    public void showCarMarker(double lat, double lon) {
        // Reuses the existing car marker and only moves it. A new marker is centred on the
        // coordinate by the 0.5/0.5 anchor.
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(lat, lon));
        } else {
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(new LatLng(lat, lon))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);
            carMarker = aMap.addMarker(options);
        }
        // The car marker carries no object, so `onMarkerClick` ignores it; disabling its info
        // window also keeps `getInfoWindow` from being used for it.
        carMarker.setInfoWindowEnable(false);
    }

    // 显示城市提示，在城市中心点上面加一个Marker和CircleOverlay
    private void showCityPopup(LatLng location, OpenedCityBean cityBean) {
        // No popup can be drawn before the map exists or without both a point and a city.
        if (aMap == null || location == null || cityBean == null)
            return;
        // The camera moves to the city point before the circle and popup are placed there.
        if (areaHelper != null)
            areaHelper.moveTo(location);
        // An existing circle is only recentred; radius and colours are set only when it is first
        // created.
        if (searchCircle != null) {
            searchCircle.setCenter(location);
        } else {
            CircleOptions options = new CircleOptions()
                    .center(location)
                    .radius(2000)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3);
            searchCircle = aMap.addCircle(options);
        }

        // The park count is stored on the bean as a string, for example "3" when three park
        // markers lie inside the circle. It is 0 if the park list has not loaded yet;
        // `refreshCityPopup` corrects it once markers arrive.
        cityBean.setHome(countParksInCircle(searchCircle) + "");
        // The popup layout is inflated, filled and turned into a bitmap icon with `fromView`, so
        // its text cannot change without rebuilding the icon.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvContent = popupView.findViewById(R.id.tv_content);
        TextView tvParksCount = popupView.findViewById(R.id.tv_parks_count);
        tvContent.setText(cityBean.getAddress());
        HtmlTextUtils.setHtml(tvParksCount, "附近有<font color=#0692fe>" + cityBean.getHome() + "</font>个网点");
        BitmapDescriptor markerIcon;
        if (popupMarker != null) {
            markerIcon = BitmapDescriptorFactory.fromView(popupView);
            popupMarker.setIcon(markerIcon);
            popupMarker.setPosition(location);
        } else {
            MarkerOptions options = new MarkerOptions()
                    .icon(markerIcon = BitmapDescriptorFactory.fromView(popupView))
                    .position(location)
                    .draggable(false);
            popupMarker = aMap.addMarker(options);
        }
        // Attaching the city bean lets `refreshCityPopup` recover it later. Because it is not a
        // `ParkBean`, `onMarkerClick` also ignores taps on it.
        popupMarker.setObject(cityBean);
        // Kept above the park markers and not clickable, so taps on it reach the park markers
        // underneath. That is why the hit-tests below check by position.
        popupMarker.setToTop();
        popupMarker.setClickable(false);
        popupMarker.setInfoWindowEnable(false);
        // Both branches assign `markerIcon`, so the size of the bitmap just built is cached for
        // the hit-tests.
        if (markerIcon != null) {
            popupHeight = markerIcon.getHeight();
            popupWidth = markerIcon.getWidth();
        }
    }

    // 更新展示的城市提示
    private void refreshCityPopup() {
        // Nothing to refresh once the popup is gone, for example after `clearPopupMarkers`.
        if (popupMarker == null || popupMarker.isRemoved())
            return;
        if (popupMarker.getObject() instanceof OpenedCityBean) {
            OpenedCityBean operCity = (OpenedCityBean) popupMarker.getObject();
            // Recounts against the current circle and markers, then rebuilds the bitmap the same
            // way `showCityPopup` does, but without moving the camera or the marker.
            operCity.setHome(countParksInCircle(searchCircle) + "");
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
            TextView tvContent = popupView.findViewById(R.id.tv_content);
            TextView tvParksCount = popupView.findViewById(R.id.tv_parks_count);
            tvContent.setText(operCity.getAddress());
            HtmlTextUtils.setHtml(tvParksCount, "附近有<font color=#0692fe>" + operCity.getHome() + "</font>个网点");
            popupMarker.setIcon(BitmapDescriptorFactory.fromView(popupView));
            popupMarker.setToTop();
            popupMarker.setClickable(false);
            popupMarker.setInfoWindowEnable(false);
        }
    }

    // 清除地图上的提示标记
    private void clearPopupMarkers() {
        // Both fields are nulled so the next `showCityPopup` creates a fresh circle and marker
        // instead of touching removed ones.
        if (searchCircle != null) {
            searchCircle.remove();
            searchCircle = null;
        }
        if (popupMarker != null) {
            if (!popupMarker.isRemoved())
                popupMarker.remove();
            popupMarker = null;
        }
    }

    /**
     * Recentres on the user. With no fix yet it calls the location-state helper; a fix with a
     * non-positive latitude or longitude asks for a refresh; otherwise it either switches back to
     * the location's city or just animates to the location.
     */
    public void relocate() {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        if ((myLocation.getLat() <= 0) || (myLocation.getLon() <= 0)) {
            AppUtils2.refreshLocation(getContext());
            return;
        }
        // 如果当前位置，不是车辆所在城市或服务城市
        if (city != null && !MiscUtils.isSameCityCode(myLocation.getCitycode(), city.getCityId())) {
            // 清除搜索提示
            onMapClick(null);
            // This can return early if an earlier park-list request is still running.
            queryParkList(myLocation.getCitycode());
            // 放大地图至定位点
            LatLng loc = new LatLng(myLocation.getLat(), myLocation.getLon());
            if (areaHelper != null)
                areaHelper.zoomTo(loc);
            queryNearestPark(loc);
            // Nulling `city` makes every later check treat the location's own city as the current
            // one.
            city = null;
            // 清除可能存在的城市提示
            clearPopupMarkers();
            return;
        }
        if (areaHelper != null)
            areaHelper.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
    }

    /**
     * Moves the map to a chosen city and shows its popup. Parks are reloaded only when the city
     * changes. Example: with no `city` and a location in city A, choosing B reloads parks; with
     * `city` already B, choosing B again only redraws the popup.
     */
    public void switchCity(OpenedCityBean cityBean) {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        if ((myLocation.getLat() <= 0) || (myLocation.getLon() <= 0)) {
            AppUtils2.refreshLocation(getContext());
            return;
        }
        // Clears any selected park, route and outline before switching.
        onMapClick(null);
        boolean goParks = false;
        if (city == null) {
            // 检查定位点是否在服务城市
            if (!TextUtils.equals(myLocation.getCitycode(), cityBean.getCityId()))
                goParks = true;
        } else {
            // 检查切换的城市，是否和已经服务中的城市一致，不是则重新加载服务网点
            if (!TextUtils.equals(city.getCityId(), cityBean.getCityId()))
                goParks = true;
        }
        city = cityBean;
        if (goParks) {
            // 清除网点标记
            if (parkMarkers != null)
                parkMarkers.clearMarkers();
            queryParkList(cityBean.getCityId());
        }
        // Runs even when parks are being reloaded, so the count may read 0 until the marker
        // manager's completion callback refreshes it.
        showCityPopup(new LatLng(city.getLat(), city.getLon()), city);
    }

    // 统计包含处于指定半径范围内的网点数量
    private int countParksInCircle(Circle circle) {
        // Counts only markers that carry a `ParkBean` and lie inside the circle. It returns 0 when
        // there is no circle or no markers.
        int parksCount = 0;
        if (circle == null)
            return parksCount;
        if (parkMarkers == null || parkMarkers.getMarkers() == null || parkMarkers.getMarkers().size() <= 0)
            return parksCount;
        // Loops over a copied list, so changes to the manager's list during the loop do not affect
        // it.
        List<Marker> markers = new ArrayList<>(parkMarkers.getMarkers());
        Marker m;
        for (int i = 0; i < markers.size(); i++) {
            m = markers.get(i);
            if (m == null)
                continue;
            if (!(m.getObject() instanceof ParkBean))
                continue;
            if (circle.contains(m.getPosition()))
                ++parksCount;
        }
        return parksCount;
    }

    /**
     * @return 当前正在搜索的地区
     */
    public OpenedCityBean getCity() {
        return city;
    }

    /**
     * Requires `areaHelper`, which exists only after `onActivityCreated`. Enabling parks animates
     * to the top anchor point; disabling animates to the centre point.
     */
    public void setParkEnabled(boolean enabled) {
        parkEnabled = enabled;
        if (parkEnabled)
            areaHelper.moveToTopPoint(true);
        else
            areaHelper.moveToCenterPoint(true);
    }

    /**
     * 地图位置变化回调
     */
    @Override
    public void onMyLocationChange(Location location) {
        // Location callbacks after the activity is gone, or without a location, are ignored.
        if (!AppUtils2.isActivityAlive(activity) || location == null)
            return;
        // A non-positive latitude or longitude is treated as no fix.
        if (location.getLatitude() <= 0 || location.getLongitude() <= 0)
            return;
        MyLocation loc = MapHelper.convertLocation(location);
        if (loc == null) {
            return;
        }
        // A fix must resolve to a city code, because the park list and the open-city check are
        // keyed by it.
        if (TextUtils.isEmpty(loc.getCitycode()))
            return;

        // Only the first usable fix loads parks and moves the camera. Later fixes just update
        // latitude and longitude, so a city code replaced by `queryOpenCity` is kept.
        if (myLocation == null) {
            // 只记录定位点的位置
            myLocation = loc;
            //查询还车网点信息
            queryParkList(myLocation.getCitycode());
            //放大地图至定位点
            LatLng locLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
            if (areaHelper != null)
                areaHelper.zoomTo(locLatLng);
            //查询最近网点
            queryNearestPark(locLatLng);
        } else {
            myLocation.setLat(loc.getLat());
            myLocation.setLon(loc.getLon());
        }
        //查询限行信息
        if (topTipView != null) {
            // The limit-line info is queried again on every accepted fix.
            topTipView.queryLimitLineInfo(bleBean != null ? bleBean.getPlateNo() : null);
        }
        // 缓存下位置信息
        AppUtils2.saveLocation(activity, myLocation);
        // 检查城市是否开通了服务
        queryOpenCity(loc.getCitycode());
    }

    // 请求服务城市
    private void queryOpenCity(@NonNull String cityId) {
        // 避免重复请求
        if (TextUtils.equals(adCode, cityId))
            return;
        // No request is made without a live activity and a connected network, and `adCode` is then
        // left unchanged so the next fix can try again.
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkConnected(activity))
            return;
        // Cancels an earlier open-city request so only the latest city's answer is applied.
        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed())
            openCitySubscription.unsubscribe();
        QueryOpenCityReq openCityReq = new QueryOpenCityReq();
        // Set before the request is sent, so further fixes in the same city return early even
        // while this request is still pending.
        adCode = cityId;
        openCityReq.adcode = cityId;
        openCityReq.serviceType = "2"; // 服务类型
        openCitySubscription = Network.getBNApi()
                .queryOpenCity(new OutMessage<>(openCityReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, false) {

                    @Override
                    public void _onNext(OpenedCityBean openedCityBean) {
                        handleCity(openedCityBean);
                    }

                    @Override
                    public void _onError(String errCode, String errMsg) {
                        // 如果请求失败，需要保证当前城市、城市编号是正确的
                        adCode = null;
                    }

                    // Keeps the requested code in `extData`, replaces the location's city code and
                    // name with the server's values, and saves the updated location.
                    public void handleCity(OpenedCityBean bean) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;
                        if (myLocation != null) {
                            // 记录请求时使用的城市代码
                            myLocation.setExtData(cityId);
                            // 更新当前的城市代码
                            myLocation.setCitycode(bean.getCityId());
                            myLocation.setCity(bean.getCityName());
                            AppUtils2.saveLocation(activity, myLocation);
                        }
                    }

                });
    }

    // 查询最近网点
    private void queryNearestPark(LatLng curLoc) {
        // Asks the server for the park closest to the given point; its reply only moves the
        // camera.
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(curLoc.latitude);
        req.setLongitude(curLoc.longitude);
        req.setCoordinateType(1);
        Network.getBNApi().findNearestParkByUserPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<NearestParkResp>(getActivity(), false) {
                    @Override
                    public void _onNext(NearestParkResp nearestParkResp) {
                        handleNearestPark(nearestParkResp);
                    }

                    @Override
                    public void _onError(String err_code, String err_msg) {
                    }

                    // Frames both points with `fitBounds`. For example, a location at 30.00/120.00
                    // and a park at 30.01/120.02 produce bounds that contain both. Coordinates
                    // come back as strings, and a parse failure skips the camera move without
                    // reporting anything.
                    public void handleNearestPark(NearestParkResp resp) {
                        if (aMap == null)
                            return;
                        if (!AppUtils2.isActivityAlive(activity))
                            return;
                        if (TextUtils.isEmpty(resp.getLatitude()) || TextUtils.isEmpty(resp.getLongitude()))
                            return;
                        try {
                            List<LatLng> pointList = new ArrayList<>();
                            pointList.add(curLoc);
                            pointList.add(new LatLng(Double.valueOf(resp.getLatitude()), Double.valueOf(resp.getLongitude())));
                            if (areaHelper != null)
                                areaHelper.fitBounds(pointList);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 查询门店接口
     */
    private void queryParkList(String adCode) {
        // Nothing is sent without a live context and a network; `onLocatorChange` retries after
        // reconnecting.
        if (!AppUtils2.isActivityAlive(getContext()) || !NetworkUtils.isNetworkConnected(getContext()))
            return;
        // 如果请求未结束直接返回
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            return;
        }
        // An empty city code cannot be queried, which can happen when `onLocatorChange` has
        // neither a city nor a location.
        if (TextUtils.isEmpty(adCode))
            return;

        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<GetParkListByCityNameReq>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(getActivity(), false) {

                    @Override
                    public void _onNext(GetParkListByCityNameResp resp) {
                        handleParkList(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }

                    // The top tips are updated even for an empty response. An empty or missing
                    // park list keeps the markers already on the map; otherwise they are replaced.
                    public void handleParkList(GetParkListByCityNameResp resp) {
                        topTipView.setTopTip(resp.getTopTips());
                        if (parkMarkers == null)
                            return;
                        if (resp.getParkList() == null || resp.getParkList().size() <= 0)
                            return;
                        parkMarkers.clearMarkers();
                        parkMarkers.setParks(resp.getParkList());
                    }

                });

    }

    // 通过网点编号选中指定标记，并查询网点信息
    public void selectParkMarker(@NonNull String parkNo) {
        // Selects a park by its number and loads its info without a loading dialog and with
        // `setPark` true. Unknown numbers, non-park markers or a failed selection do nothing.
        if (!AppUtils2.isActivityAlive(activity))
            return;
        Marker marker = parkMarkers != null ? parkMarkers.findMarkerByParkNo(parkNo) : null;
        if (marker == null || marker.getObject() == null)
            return;
        if (!(marker.getObject() instanceof ParkBean))
            return;
        if (parkMarkers != null && parkMarkers.selectMarker(marker))
            queryParkInfo(marker, false, true);
    }

    // 处理Marker点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every path returns true, which marks the click as consumed for the map SDK.
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        if (marker.getObject() == null)
            return true;
        if (!(marker.getObject() instanceof ParkBean))
            return true;
        // The popup is not clickable, so a tap on its upper-right area lands on a park marker
        // underneath. The hit-test uses the stored touch point relative to the popup's screen
        // anchor. Example: width 300 px and 40 dp = 120 px give a horizontal offset between 30 and
        // 150. Height 200 gives a vertical distance above the anchor between 120 and 200; a hit
        // closes the popup.
        if (popupMarker != null && !popupMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point carPoint = touchPoint;
            Point targetPoint = projection.toScreenLocation(popupMarker.getPosition());

            boolean carInPopLeft = false;
            boolean carInPopTop = false;
            if (carPoint != null && targetPoint != null) {
                //触摸点是否落在气泡右侧边缘的40dp范围内
                carInPopLeft = ((carPoint.x - targetPoint.x) > (popupWidth / 2 - DensityUtil.dp2px(activity, 40)))
                        && ((carPoint.x - targetPoint.x) < popupWidth / 2);
                //触摸点是否落在气泡的上部
                carInPopTop = ((targetPoint.y - carPoint.y) < popupHeight) && ((targetPoint.y - carPoint.y) > (popupHeight * 3 / 5));
                if (carInPopLeft && carInPopTop) {
                    clearPopupMarkers();
                    return true;
                }
            }
        }

        // Runs only when the manager accepts the selection. It then reports the click, loads park
        // info with a loading dialog, and keeps the popup above the newly selected marker.
        if (parkMarkers != null && parkMarkers.selectMarker(marker)) {
            reportParkStatistics((ParkBean) marker.getObject());
            queryParkInfo(marker, true, false);
            if (popupMarker != null) {
                popupMarker.setToTop();
            }
        }
        return true;
    }

    // 上报地图过程，只要发生点击网点的行为就上报
    private void reportParkStatistics(ParkBean bean) {
        // Tags the click as "默认" when there is no search circle, and otherwise as inside or
        // outside the circle, using the park's own coordinates.
        HashMap<String, String> map = new HashMap<>(1);
        if (searchCircle == null || bean == null) {
            map.put("class", "默认");
        } else {
            if (searchCircle.contains(new LatLng(bean.getLat(), bean.getLng()))) {
                map.put("class", "搜索地址_内");
            } else {
                map.put("class", "搜索地址_外");
            }
        }
        Statistics.INSTANCE.appExperienceEvent(activity, "use_car_return_park", map);
    }

    // 处理地图点击事件，搜索
    @Override
    public void onMapClick(LatLng location) {
        // 检查是否点击在提示气泡上，有就先清理，不处理地图点击
        if (location != null && popupMarker != null && !popupMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            // Same geometry as in `onMarkerClick`, but the tapped coordinate is projected to
            // screen pixels instead of using the stored touch point.
            Projection projection = aMap.getProjection();
            Point tapPoint = projection.toScreenLocation(location);
            Point popupPoint = projection.toScreenLocation(popupMarker.getPosition());
            if (tapPoint != null && popupPoint != null) {
                boolean tapLeftInPopRight = ((tapPoint.x - popupPoint.x) > (popupWidth / 2 - DensityUtil.dp2px(activity, 40)))
                        && ((tapPoint.x - popupPoint.x) < popupWidth / 2);
                boolean tapTopInPopBottom = ((popupPoint.y - tapPoint.y) < popupHeight) && ((popupPoint.y - tapPoint.y) > (popupHeight * 3 / 5));
                if (tapLeftInPopRight && tapTopInPopBottom) {
                    clearPopupMarkers();
                    return;
                }
            }
        }
        // 检查是否需要取消选中的网点，有就先清理其它，不处理地图点击
        if (parkMarkers != null && parkMarkers.clearSelection()) {
            if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
                parkListSubscription.unsubscribe();
            }
            if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
                queryParkSubscription.unsubscribe();
            }
            clearRouteSearch();
            topTipView.setParkInfo(null);
            LatLng searchPoint = null;
            // Recentre target: in the location's city, or with no chosen city, the popup point if
            // shown, else the user's location; in another city only the popup point, and no move
            // without a popup.
            if (location != null && aMap != null) {
                if (myLocation != null) {
                    if (city == null || MiscUtils.isSameCityCode(myLocation.getCitycode(), city.getCityId())) {
                        if (popupMarker != null && !popupMarker.isRemoved()) {
                            searchPoint = popupMarker.getPosition();
                        } else {
                            searchPoint = new LatLng(myLocation.getLat(), myLocation.getLon());
                        }
                    } else {
                        if (popupMarker != null && !popupMarker.isRemoved()) {
                            searchPoint = popupMarker.getPosition();
                        }
                    }
                    if (searchPoint != null && areaHelper != null)
                        areaHelper.animateTo(searchPoint);
                }
            }
            // 检查地图上是否存在未被清除的城市提示
            if (popupMarker != null && !popupMarker.isRemoved()) {
                popupMarker.setToTop();
            }
        } else {
            // With no selection to undo, a real tap asks the host to set its controls to the
            // opposite of `parkEnabled`.
            if (location != null && mapListener != null) {
                mapListener.setControlEnabled(!parkEnabled);
            }
        }
        // Both branches end by clearing the outline; only the popup-closing hit-test returns
        // before this.
        clearPolygon();
    }

    // 查询门店信息
    private void queryParkInfo(@NonNull Marker marker, boolean showLoading, boolean setPark) {
        // Shows a cancelable loading dialog when asked; `handlePark` dismisses it on both success
        // and error.
        if (showLoading)
            LoadingDialog.showLoadingCancelable(getContext(), false);
        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
            queryParkSubscription.unsubscribe();
        }
        QueryParkReq req = new QueryParkReq();
        // The park number is set only for `ParkBean` markers; both callers check this before
        // calling.
        if (marker.getObject() instanceof ParkBean) {
            req.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        }
        // Removes the previous route and detaches the route listener before the new park is
        // loaded.
        clearRouteSearch();
        queryParkSubscription = Network.getBNApi().queryParkWitchCarNumber(new OutMessage<QueryParkReq>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ParkBean>(activity, false) {
                    @Override
                    public void _onNext(ParkBean resp) {
                        handlePark(resp);
                    }

                    @Override
                    public void _onError(String errCode, String errMsg) {
                        // Errors go through the same handler with null, so the dialog closes and
                        // the stations are still queried using the marker's existing bean data.
                        handlePark(null);
                    }

                    public void handlePark(ParkBean resp) {
                        LoadingDialog.dismissLoading();
                        // Live data is copied into the bean attached to the marker, so later reads
                        // of that marker see the updated free spaces and fee schedule.
                        ParkBean curPark = (ParkBean) marker.getObject();
                        if (resp != null) {
                            curPark.setSpaceRemainder(resp.getSpaceRemainder());
                            //设置服务费
                            curPark.setServiceFeeScheduling(resp.getServiceFeeScheduling());
                        }
                        // 展示网点信息
                        topTipView.setParkInfo(curPark);
                        // Removes the previous park's outline before the stations reply arrives.
                        clearPolygon();
                        //查询站点信息
                        queryParkStations(curPark.getParkNo(), setPark, marker.getPosition());
                    }

                });
    }

    // 查询网点对应的站点信息，轮廓
    private void queryParkStations(String parkNo, boolean setPark, LatLng endPoint) {
        // A new request cancels any earlier one, so only the most recently selected park's outline
        // and route are applied.
        if (!AppUtils2.isActivityAlive(activity))
            return;
        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
            parkStationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        parkStationsSubscription = Network.getBNApi().parkStationslist(new OutMessage<ParkStationslistReq>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<ParkStationslistResp>(getActivity(), false) {
                    @Override
                    public void _onNext(ParkStationslistResp resp) {
                        handleParkStations(resp);
                    }

                    @Override
                    public void _onError(String errCode, String errMsg) {
                        // 获取网点数据异常的处理
                        planDriveRoute(endPoint);
                        clearPolygon();
                    }

                    // The route is planned before the outline is parsed and drawn, so the route is
                    // requested even if drawing the outline fails.
                    public void handleParkStations(ParkStationslistResp resp) {
                        // 处理路线规划
                        planDriveRoute(endPoint);
                        // 处理多边形区域展示
                        parsePolygon(resp.getPolygonPoints());
                        drawParkArea(setPark);
                    }

                });
    }

    // 删除网点轮廓
    private void clearPolygon() {
        // Empties the parsed points and removes the drawn polygon; safe to call when nothing is
        // drawn.
        if (polygonPoints != null && polygonPoints.size() > 0)
            polygonPoints.clear();
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
            polygon = null;
        }
    }

    // 展示网点轮廓区域
    private void drawParkArea(boolean setPark) {
        // Needs at least one parsed outline point. It fits the camera to the outline, plus the car
        // when the map shows the location's city, then draws the polygon.
        if (aMap == null)
            return;
        if (polygonPoints == null || polygonPoints.size() <= 0)
            return;
        // 删除旧的轮廓
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
        }
        // 重新计算需要显示的区域范围
        areaPoints.clear();
        areaPoints.addAll(polygonPoints);
        if (areaHelper != null) {
            // With no chosen city the location's city counts as current. With both set, the city
            // codes are compared. With a city but no location, the car is left out.
            boolean inUseCity = city == null;
            if (myLocation != null && city != null)
                inUseCity = TextUtils.equals(city.getCityId(), myLocation.getCitycode());
            if (inUseCity && carMarker != null && !carMarker.isRemoved())
                areaPoints.add(carMarker.getPosition());
            areaHelper.fitBounds(areaPoints);
        }
        // 绘制网点轮廓
        polygon = MapHelper.drawPolygon(aMap, polygonPoints);
    }

    // 解析轮廓点
    private void parsePolygon(String polygonText) {
        // Input is comma-separated "longitude latitude" pairs. For example, "120.1 30.2,120.3
        // 30.4" yields LatLng(30.2, 120.1) and LatLng(30.4, 120.3). An empty string leaves the
        // list empty.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (TextUtils.isEmpty(polygonText))
            return;
        String[] points = polygonText.split(",");
        if (points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                String[] latLng = points[i].split(" ");
                double latitude = Double.parseDouble(latLng[1]);
                double longitude = Double.parseDouble(latLng[0]);
                polygonPoints.add(new LatLng(latitude, longitude));
            }
        }
    }

    /**
     * Both adapter methods return the same custom view, built by `buildInfoView`.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * The route start and the navigation target are filled only for park markers when a location
     * is known; otherwise the click handler does nothing.
     */
    private View buildInfoView(Marker marker) {
        if (marker == null)
            return null;
        ParkBean parkBean = null;
        LatLng startPoint = null;
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean && myLocation != null) {
            startPoint = new LatLng(myLocation.getLat(), myLocation.getLon());
            parkBean = (ParkBean) marker.getObject();
        }
        final ParkBean finalParkBean = parkBean;
        return MapHelper.buildInfoWindow(activity, marker.getPosition(), startPoint, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceGateway service = ActivityRouter.getService();
                // Navigation starts only when the router provides a service and both the park and
                // the activity are present.
                if (service != null && finalParkBean != null && activity != null) {
                    service.startNavigationDriver(activity, finalParkBean.getLatitude(), finalParkBean.getLongitude(), finalParkBean.getParkName());
                }
            }
        });
    }

    /**
     * May be null until the first usable location fix arrives.
     */
    public MyLocation getMyLocation() {
        return myLocation;
    }


    /**
     * Forwarding resume, pause, destroy and save-state to the `MapView` is required by the map
     * SDK; `onDestroyView` does not do this.
     */
    @Override
    public void onResume() {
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
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mapView != null) {
            mapView.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * 初始化网络状态监听
     */
    private void initLocator() {
        if (locator == null) {
            // The lambda keeps a reference to this fragment until `releaseLocator` drops the
            // monitor.
            locator = new NetworkMonitor(activity, (monitor, ok) -> this.onLocatorChange(monitor, ok));
        }
    }

    // 网络状态回调，网点未加载时重新查询
    private void onLocatorChange(NetworkMonitor locator, boolean ok) {
        // Only a regained connection matters. When a park-list request was made before, the retry
        // is skipped if it is still running, if there is no marker manager, or if parks are
        // already loaded. When no request was ever made, it always tries.
        if (!ok)
            return;
        if (parkListSubscription != null) {
            if (!parkListSubscription.isUnsubscribed() || parkMarkers == null || parkMarkers.hasParks())
                return;
        }
        // 优先使用选择的城市编码
        String cityCode = null;
        // Prefers the chosen city's code over the location's city code; with neither, the code is
        // null and `queryParkList` returns.
        if (city == null) {
            if (myLocation != null)
                cityCode = myLocation.getCitycode();
        } else {
            cityCode = city.getCityId();
        }
        queryParkList(cityCode);
    }

    /**
     * 释放网络状态监听
     */
    private void releaseLocator() {
        if (locator != null) {
            locator.release();
            locator = null;
        }
    }

    /**
     * 规划驾车路线：小车->还车网点
     */
    private void planDriveRoute(LatLng endPoint) {
        // The route runs from the car marker to the park. Without a live car marker no route is
        // requested.
        LatLonPoint startLatlonPoint = null;
        if (carMarker != null && !carMarker.isRemoved())
            startLatlonPoint = MapHelper.toLatLonPoint(carMarker.getPosition());
        if (startLatlonPoint == null || endPoint == null)
            return;

        //终点
        LatLonPoint endLatlonPoint = MapHelper.toLatLonPoint(endPoint);

        if (routeSearch == null)
            routeSearch = new RouteSearch(activity);
        // The listener is attached again on each call because `clearRouteSearch` detaches it.
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatlonPoint, endLatlonPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
    }


    /**
     * 清理路径规划相关数据
     */
    private void clearRouteSearch() {
        // Detaching the listener drops replies to searches still running, so a late route for a
        // previous park is not drawn; the `RouteSearch` object is kept for reuse.
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
            driveRouteOverlay = null;
        }

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (!AppUtils2.isActivityAlive(activity))
            return;
        // 1000 is the search SDK's success code. Any other code is shown through
        // `MapHelper.showRouteError`; success with no paths shows a "no result" toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // Removes any earlier overlay and detaches the listener before drawing the first
                // path, so at most one route is shown.
                clearRouteSearch();
                driveRouteOverlay = new DriveRouteOverlay(activity, aMap,
                        drivePath,
                        result.getStartPos(),
                        result.getTargetPos(),
                        null);
                driveRouteOverlay.setNodeIconVisible(false);  //是否显示线路节点标识
                driveRouteOverlay.setColorfulLine(false); //是否分段绘路
                driveRouteOverlay.addToMap();

            } else {
                ToastUtils.toast(activity,activity.getResources().getString(R.string.pub_no_result));
            }
        } else {
            MapHelper.showRouteError(activity, errorCode);
        }
    }


    /**
     * Required by `OnRouteSearchListener`; only driving searches are started here, so these stay
     * empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

}
