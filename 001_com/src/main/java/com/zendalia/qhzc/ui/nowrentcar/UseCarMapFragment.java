/*
 * Shows rental parks on a map around the user. The first usable location fix that carries a city
 * code does three things: it loads the city's park list as markers, moves the camera to the user,
 * and asks for the nearest park so the camera can cover both points. Tapping a marker, or calling
 * selectParkMarker, fetches the park's free spaces, fills the bottom panel, then loads the park's
 * station boundary and draws it as a polygon. Tapping empty map deselects the marker and returns
 * the camera to the user. Three Subscription fields hold the pending list, park and station
 * requests, so newer requests or teardown can cancel them.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.StringUtils2;
import com.zendalia.qhzc.utils.ToastUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.NetworkUtils;
import app.util.NumberFormatUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QueryParkResp;

import rx.Subscription;

/**
 * Registered on the map as its info window adapter and as its listener for map clicks, marker
 * clicks and location changes in initMap, so all map events land in this one object.
 */
public class UseCarMapFragment extends BaseFragment2 implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener {


    private Activity       activity;
    private MapView        mapView;
    private AMap           aMap;
    private View           rootView;
    private TextView       tvTopTip;
    private RelativeLayout rlParkInfo;
    private TextView       tvParkName;
    private TextView       tvParkType;
    private TextView       tvParkDesc;
    private TextView       tvParkDetail;
    private TextView       tvParkTip;
    /**
     * Holds the first accepted location fix only; once set, later fixes are ignored by
     * onMyLocationChange, so the park list and camera move happen once per fragment instance.
     */
    private MyLocation             myLocation;
    private ParkMarkerManager      parkMarkerManager;
    /**
     * Pending city park list request; onLocationTrackerResult inspects it to decide whether a
     * reload is needed.
     */
    private Subscription           parkListSubscription;
    private Polygon                polygon;
    /**
     * Pending free-space query for the selected park; each new selection cancels the previous one
     * so a slow older reply cannot overwrite the panel.
     */
    private Subscription           queryParkSubscription;
    /**
     * Reusable buffer for zoomToSpan in drawPolygon: the boundary points plus the user's position.
     */
    private List<LatLng>           drawPoints    = new ArrayList<>();
    /**
     * Boundary of the selected park's stations as parsed by parsePolygonPoints; emptied by
     * clearPolygon and refilled on each stations reply.
     */
    private List<LatLng>           polygonPoints = new ArrayList<>();
    /**
     * Despite its name, this holds the pending station boundary request started in
     * loadParkStations.
     */
    private Subscription           locationSubscription;

    public static UseCarMapFragment newInstance() {
        Bundle bundle = new Bundle();
        UseCarMapFragment fragment = new UseCarMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_now_rent_car_use_car_map, container, false);
        return rootView;
    }

    /**
     * Order matters: initViews finds the MapView before initMap asks it for the AMap, and initMap
     * runs before initParkMarkerManager, which is handed that AMap.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initViews(savedInstanceState);
        initMap();
        initListeners();
        initParkMarkerManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseLocationTracker();
        // Pending list, park and station requests are dropped with the view, so their callbacks cannot
        // touch views that no longer exist.
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
            queryParkSubscription.unsubscribe();
        }
        // Nulling the map makes late callbacks that check aMap (nearest-park zoom, polygon
        // drawing) do nothing after the view is gone.
        aMap = null;
        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.destroy();
        }
    }

    private void initViews(@Nullable Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        tvTopTip = (TextView) rootView.findViewById(R.id.tv_top_tip);
        rlParkInfo = (RelativeLayout) rootView.findViewById(R.id.rl_park_info);
        tvParkName = (TextView) rootView.findViewById(R.id.tv_park_name);
        tvParkType = (TextView) rootView.findViewById(R.id.tv_park_type);
        tvParkDesc = (TextView) rootView.findViewById(R.id.tv_park_desc);
        tvParkDetail = (TextView) rootView.findViewById(R.id.tv_park_detail);
        tvParkTip = (TextView) rootView.findViewById(R.id.tv_park_tip);
        // The MapView must receive onCreate with the saved state before getMap is used; the other
        // lifecycle calls are forwarded in onResume, onPause, onDestroy and onSaveInstanceState
        // below.
        mapView.onCreate(savedInstanceState);

    }

    private void initListeners() {
        // Opens the selected park's detail page in WebviewActivity, passing the park number, a
        // fixed navigation type of "2" and the current time in milliseconds as parameter "r", so
        // each built URL differs. With no selected park, a toast is shown instead.
        tvParkDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
                    ParkBean bean = parkMarkerManager.getSelectedPark();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("r", System.currentTimeMillis() + "");
                    params.put("parkNo", bean.getParkNo());
                    params.put("naviType", "2");
                    String url = UrlUtils.buildUrl("https://m.carrental.example/app/siteDetail/siteDetail.html", params);
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra(Constans.KEY_WEB_URL, url);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.toast(activity, "暂无网点数据");
                }
            }
        });
    }

    private void initParkMarkerManager() {
        // Uses getActivity() and the aMap set by initMap, then starts the location tracker whose
        // callback can trigger a park list reload.
        parkMarkerManager = new ParkMarkerManager(getActivity(), aMap);
        initLocationTracker();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Reuses an existing map object if one is already held; otherwise takes it from the
        // MapView found in initViews.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setMyLocationStyle();
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 设置定位的图标
     */
    private void setMyLocationStyle() {
        // The location layer setup is delegated to MapUtil with a 4000 ms value;
        // refreshLocationStyle calls this again to reapply it.
        MapUtil.setMyLocationStyles(aMap, 4000L);
    }

    /**
     * A null park hides the info panel and shows the top tip instead; the two views are never
     * shown together by this method.
     */
    private void updateParkInfo(ParkBean park) {
        if (park == null) {
            rlParkInfo.setVisibility(View.GONE);
            tvTopTip.setVisibility(View.VISIBLE);
        } else {
            tvTopTip.setVisibility(View.GONE);
            rlParkInfo.setVisibility(View.VISIBLE);
            tvParkName.setText(park.getParkName());
            tvParkType.setText(park.getNetworkMappingType());
            tvParkDesc.setText(park.getPayFeature());
            // With zero or fewer free spaces the tip turns red and either shows the over-limit
            // parking message with the service fee (only when the flag is the string "1") or the
            // not-allowed message. Otherwise it is grey and only the count text is recoloured: for
            // 3 spaces, the substring "3" followed by the unit character is highlighted in blue
            // inside the formatted sentence.
            if(park.getSpaceRemainder()<=0){
                // 网点剩余车位数小于等于0
                tvParkTip.setTextColor(getResources().getColor(R.color.red_FF3B35));
                String isAllow = park.getIsAllowExceedParking();
                String tip;
                if (TextUtils.equals(isAllow, "1")) {
                    tip = String.format(getResources().getString(R.string.fs_is_allow_exceed_parking), NumberFormatUtils.formatAtMostSixDecimals(park.getServiceFeeScheduling()));
                } else {
                    tip = getResources().getString(R.string.fs_is_not_allow_exceed_parking);
                }
                tvParkTip.setText(tip);
            }else{
                tvParkTip.setTextColor(getResources().getColor(R.color.text_grey_dark));
                String spaceNumber = String.format(getResources().getString(R.string.fs_has_space_remainder), park.getSpaceRemainder());
                tvParkTip.setText(StringUtils2.buildColorSpanByText(spaceNumber, park.getSpaceRemainder() + "个", ContextCompat
                        .getColor(activity, R.color.text_blue_medium)));
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only fixes with positive latitude and longitude are taken, so a fix at (0,0) or in the
        // southern or western hemispheres is ignored. Of those, only the first that converts to a
        // MyLocation with a non-empty city code is used, because loadParkList needs that code.
        if (AppUtils2.isActivityAlive(activity)) {
            if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
                MyLocation loc = MapHelper.toMyLocation(location);
                if (myLocation == null && loc != null && !TextUtils.isEmpty(loc.getCitycode())) {
                    this.myLocation = loc;
                    // myLocation is set before loadParkList runs, since that method returns early
                    // without a city code.
                    loadParkList();

                    // 移动视角
                    LatLng latLng = new LatLng(myLocation.getLat(), myLocation.getLon());
                    MapHelper.moveCamera(aMap, latLng);
                    // 查询附近网点
                    searchNearestPark(latLng);
                }
            }
        }
    }

    /**
     * 查询离我最近的网点信息，将用户视角调整到同时能看到最近网点和用户位置
     */
    private void searchNearestPark(LatLng latLng) {
        // The coordinate type is sent as the fixed value 1. Errors are ignored and this request is
        // not kept in a field, so the aMap and activity checks in onNearestPark are what keep it
        // from acting after teardown.
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(latLng.latitude);
        req.setLongitude(latLng.longitude);
        req.setCoordinateType(1);
        ApiService.getApi().findNearestParkByUserPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onNearestPark((NearestParkResp) o);
                    }

                    @Override
                    public void _onError(String s, String s1) {

                    }

                    public void onNearestPark(NearestParkResp resp) {
                        if (aMap != null && AppUtils2.isActivityAlive(activity)) {
                            // Latitude and longitude come back as strings; if either is empty
                            // nothing happens, and a value that fails Double.valueOf is swallowed
                            // by the catch, leaving the camera where onMyLocationChange put it. On
                            // success the camera fits the user and the park with 50 dp padding.
                            if (!TextUtils.isEmpty(resp.getLatitude()) && !TextUtils.isEmpty(resp.getLongitude())) {
                                try {
                                    List<LatLng> points = new ArrayList<>();
                                    points.add(latLng);
                                    points.add(new LatLng(Double.valueOf(resp.getLatitude()), Double.valueOf(resp.getLongitude())));
                                    MapHelper.zoomToSpan(aMap, points, DensityUtil.dp2px(activity, 50));
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载当前城市的网点信息列表
     */
    private void loadParkList() {
        // Returns early when the context is gone, there is no network, a list request is still
        // running, or no city code is known yet; a call in any of these cases is simply dropped,
        // not queued.
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            return;
        }
        if (myLocation == null || TextUtils.isEmpty(myLocation.getCitycode())) {
            return;
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(myLocation.getCitycode());
        parkListSubscription = ApiService.getApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {

                    @Override
                    public void _onError(String s, String s1) {
                    }

                    @Override
                    public void _onNext(Object o) {
                        onParkListResult((GetParkListByCityNameResp) o);
                    }

                    public void onParkListResult(final GetParkListByCityNameResp resp) {
                        // The top tip text is always updated, but it only becomes visible when the
                        // park panel is hidden, keeping the two mutually exclusive.
                        tvTopTip.setText(resp.getTopTips());
                        if (rlParkInfo.getVisibility() != View.VISIBLE) {
                            tvTopTip.setVisibility(View.VISIBLE);
                        } else {
                            tvTopTip.setVisibility(View.GONE);
                        }
                        // Markers are replaced only for a non-empty list; an empty or missing list
                        // keeps whatever markers were shown before.
                        if (parkMarkerManager != null && resp.getParkList() != null && resp.getParkList().size() > 0) {
                            parkMarkerManager.clearMarkers();
                            parkMarkerManager.addParkMarkers(resp.getParkList());
                        }
                    }
                });
    }

    /**
     * 根据传入的网点为选择列表中的网点
     */
    public void selectParkMarker(@NonNull String parkNo) {
        // Public entry for selecting a park by number from outside the map. Unlike a tap, it shows
        // no loading dialog, and it does nothing if the park has no marker or the marker carries
        // no ParkBean.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        Marker marker = null;
        if (parkMarkerManager != null) {
            marker = parkMarkerManager.findMarkerByParkNo(parkNo);
        }
        if (marker == null || marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return;
        }
        boolean consumed = parkMarkerManager != null && parkMarkerManager.selectMarker(marker);
        if (consumed) {
            showParkInfo(marker, false);
        }

    }

    /**
     * 网点marker的单击事件响应
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true on every path, so each marker click is reported as handled here. Markers
        // without a ParkBean are ignored, and the panel is only refreshed when the marker manager
        // reports that the selection took effect.
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            boolean consumed = parkMarkerManager != null && parkMarkerManager.selectMarker(marker);
            if (consumed) {
                showParkInfo(marker, true);
            }
        }
        return true;
    }

    /**
     * 地图单击事件响应，用于取消当前marker的选中状态
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // The requests are cancelled, the panel hidden and the camera moved back to the user only
        // if a marker was actually deselected; the polygon is cleared on every map click either
        // way.
        boolean consumed = parkMarkerManager != null && parkMarkerManager.unselectMarker();
        if (consumed) {
            if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
                parkListSubscription.unsubscribe();
            }
            if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
                queryParkSubscription.unsubscribe();
            }
            updateParkInfo(null);
            if (aMap != null && myLocation != null) {
                LatLng selfLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
                MapHelper.animateCamera(aMap, selfLatLng);
            }
        }
        clearPolygon();
    }

    /**
     * 显示网点信息,在网点信息浮层中显示网点详细信息，并查询并显示网点对应的站点信息。
     */
    private void showParkInfo(@NonNull final Marker marker, boolean showLoading) {
        // The loading dialog, when shown, is dismissed in onQueryParkResult on both the success
        // and the error path.
        if (showLoading) {
            LoadingDialog.showLoadingCancelable(getContext(), false);
        }
        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
            // 取消上一次请求
            queryParkSubscription.unsubscribe();
        }
        QueryParkReq req = new QueryParkReq();
        ParkBean parkBean = null;
        if (marker.getObject() instanceof ParkBean) {
            parkBean = (ParkBean) marker.getObject();
            req.setParkNo(parkBean.getParkNo());
        }
        // Chain for a selection: this query updates the free-space count, then onQueryParkResult
        // refreshes the panel, drops the old polygon and requests the stations for this park.
        queryParkSubscription = ApiService.getApi().queryParkWitchCarNumber(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onQueryParkResult((QueryParkResp) o);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // On error the panel is still shown, using whatever free-space count the
                        // ParkBean already held.
                        onQueryParkResult(null);
                    }

                    public void onQueryParkResult(QueryParkResp resp) {
                        LoadingDialog.dismissLoading();
                        ParkBean bean = (ParkBean) marker.getObject();
                        if (resp != null) {
                            // The reply's count is written into the marker's ParkBean itself, so
                            // later displays of the same marker show the updated number.
                            bean.setSpaceRemainder(resp.getSpaceRemainder());
                        }
                        updateParkInfo(bean);
                        clearPolygon();
                        loadParkStations(bean.getParkNo());
                    }

                });
    }


    /**
     * 加载当前网点的站点列表
     */
    private void loadParkStations(String parkNo) {
        // Cancels any earlier station request so only the boundary of the latest selected park is
        // drawn.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        locationSubscription = ApiService.getApi().parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onStationsResult((ParkStationslistResp) o);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // A failed station request leaves no boundary on the map.
                        clearPolygon();
                    }

                    public void onStationsResult(ParkStationslistResp resp) {
                        parsePolygonPoints(resp.getPolygonPoints());
                        drawPolygon();
                    }

                });
    }

    /**
     * 清除地址多边形
     */
    private void clearPolygon() {
        // Empties the parsed boundary and removes the drawn overlay; the field is nulled so
        // drawPolygon and later calls don't remove it twice.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
            polygon = null;
        }
    }

    /**
     * 绘制站点范围多边形，并设置地图中心点和缩放级别，同时显示我和选择的网点
     */
    private void drawPolygon() {
        // Does nothing without a map or without parsed points; an older overlay is removed first
        // so at most one boundary is shown.
        if (aMap == null) {
            return;
        }
        if (!(polygonPoints != null && polygonPoints.size() > 0)) {
            return;
        }
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
        }
        //设置缩放级别和中心点
        drawPoints.clear();
        drawPoints.addAll(polygonPoints);
        // Adding the user's position lets the zoom cover both the boundary and the user, with 20
        // dp padding.
        if (myLocation != null) {
            drawPoints.add(new LatLng(myLocation.getLat(), myLocation.getLon()));
        }
        MapHelper.zoomToSpan(aMap, drawPoints, DensityUtil.dp2px(activity, 20));
        // 绘制范围
        this.polygon = MapHelper.addPolygon(aMap, polygonPoints);
    }

    /**
     * 解析并填充站点坐标序列
     */
    private void parsePolygonPoints(String points) {
        // Expects pairs separated by commas, each pair being longitude then latitude separated by
        // a space. For example, "116.3 39.9,116.4 40.0" gives two points, (lat 39.9, lon 116.3)
        // and (lat 40.0, lon 116.4). An empty string leaves the list empty.
        if (this.polygonPoints != null && this.polygonPoints.size() > 0) {
            this.polygonPoints.clear();
        }
        if (TextUtils.isEmpty(points)) {
            return;
        }
        String[] split = points.split(",");
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String[] point = split[i].split(" ");
                double latitude = Double.parseDouble(point[1]);
                double longitude = Double.parseDouble(point[0]);
                this.polygonPoints.add(new LatLng(latitude, longitude));
            }
        }
    }

    /**
     * Both adapter methods build the same view through buildInfoView.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * The user's position and the park are only set when the marker carries a ParkBean and a
     * location fix exists. Otherwise the window is built without the user's point, and its click
     * does nothing because park stays null.
     */
    private View buildInfoView(final Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng selfMarker = null;
        final ParkBean park;
        if (marker.getObject() != null && (marker.getObject() instanceof ParkBean) && myLocation != null) {
            selfMarker = new LatLng(myLocation.getLat(), myLocation.getLon());
            park = (ParkBean) marker.getObject();
        } else {
            park = null;
        }
        return MapHelper.createInfoWindow(activity, marker.getPosition(), selfMarker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts only when a navigation service is registered with
                // ActivityRouter and both the park and the activity are present.
                ServiceGateway navigationDriver = ActivityRouter.getService();
                if (navigationDriver != null && park != null && activity != null) {
                    navigationDriver.startNavigationDriver(activity, park.getLatitude(), park.getLongitude(), park.getParkName());
                }
            }
        });
    }


    /**
     * Public hook that reapplies the location layer style, skipped when the map is gone.
     */
    public void refreshLocationStyle() {
        if (aMap != null) {
            setMyLocationStyle();
        }
    }

    public void stopLocating() {
        super.onStop();
        if (aMap != null) {
            // Turning off the map's location layer stops further onMyLocationChange callbacks from
            // the map.
            aMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Returns null until the first accepted fix in onMyLocationChange.
     */
    public MyLocation getCurrentLocation() {
        return myLocation;
    }


    /**
     * Created once in initLocationTracker and released and nulled in onDestroyView.
     */
    NetworkMonitor locationTracker;

    /**
     * 定位处理
     */
    private void initLocationTracker() {
        if (locationTracker == null) {
            // The callback is forwarded to onLocationTrackerResult; the null check keeps a second
            // call from creating another tracker.
            locationTracker = new NetworkMonitor(activity, (tracker, success) -> onLocationTrackerResult(tracker, success));
        }
    }

    /**
     * On a successful tracker result, reloads the park list only if no list request was ever made,
     * or if the last one has finished and the marker manager exists but shows no markers. For
     * example, a request cancelled by onMapClick with an empty map leads to a reload; a running
     * request or existing markers do not.
     */
    private void onLocationTrackerResult(NetworkMonitor tracker, boolean success) {
        if (success) {
            if (parkListSubscription != null) {
                if (!parkListSubscription.isUnsubscribed()) {
                    return;
                }
                if (parkMarkerManager == null || parkMarkerManager.hasMarkers()) {
                    return;
                }
            }
            loadParkList();
        }

    }

    /**
     * Releases the tracker and drops the reference so no further callbacks reach this fragment
     * after its view is destroyed.
     */
    private void releaseLocationTracker() {
        if (locationTracker != null) {
            locationTracker.release();
            locationTracker = null;
        }
    }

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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


}
