/*
 * Shows a car-use map screen. It tracks the user's location, loads the parks of the located or
 * chosen city as markers, and lets the user pick one to see its details, its polygon area and a
 * driving route from the car to it. Location fixes start the first park load, an open-city lookup
 * and the framing of the nearest park. City switches, the red-packet countdown and network
 * recovery reload parks through loadParksForCity. Selecting a park chains queryParkDetail,
 * queryStations and planRoute, and each request is kept in a Subscription field so that a newer
 * request cancels the older one. A chosen city is drawn as a circle with a pin that counts the
 * park markers inside it.
 */
package cn.com.gallelia.fszl.fragment;

import android.app.Activity;
import android.content.Context;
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

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.callback.FindCarView;
import cn.com.gallelia.fszl.map.DriveRouteOverlay;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.CameraController;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.widget.RedPacketCountDownView;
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
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import net.LoggingResultCallback;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;

import rx.Subscription;

/**
 * The fragment is its own info-window adapter, map click listener, marker click listener and
 * location listener, and initMap registers all of these. It is also the route-search listener,
 * which planRoute attaches for each search and clearRoute detaches.
 */
public class UseCarMapFragment extends BaseFragment2
        implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener
        , RouteSearch.OnRouteSearchListener {

    /**
     * Set in onCreate only when the host activity implements FindCarView, and null otherwise;
     * onMapClick checks for null before using it.
     */
    private FindCarView findCarView;

    private Activity activity;
    private MapView mapView;
    private AMap aMap;
    private MyLocation myLocation;
    private RouteSearch routeSearch;
    private DriveRouteOverlay driveRouteOverlay;
    /**
     * Reused buffer for camera fitting in drawPolygon. Each time it is cleared and refilled with
     * the polygon points, plus the car position when that applies.
     */
    private List<LatLng> fitPoints = new ArrayList<>();

    private Subscription parkSubscription;  // 网点信息请求
    /**
     * Park-detail request. It is cancelled when another park is selected, when the selection is
     * cleared, and in onDestroyView, which also dismisses its loading dialog.
     */
    private Subscription queryParkSubscription;

    private Polygon polygon;
    /**
     * Request for a park's stations and polygon, started only after that park's detail has
     * arrived.
     */
    private Subscription stationsSubscription;
    private View rootView;

    //顶部网点信息
    private UseCarTopTipView topTipView;
    private RedPacketCountDownView redPacketView;
    private Subscription redEnvelopeSubscription;
    /**
     * Read from the fragment arguments. A non-empty red packet task id routes park loading through
     * the red-packet city check and decides whether the countdown view is hidden on city changes.
     */
    private BleControlBean bleControl;

    private ParkMarkerManager2 parkMarkerManager;
    private CameraController cameraController;

    private Marker carMarker;
    private Marker cityMarker;
    private Circle radiusCircle;
    /**
     * Updated on every ACTION_DOWN so that onMarkerClick, which receives no screen position, can
     * hit-test the city pin.
     */
    private Point touchPoint;                    //地图触摸的点，相对于屏幕左上角
    /**
     * Pixel size of the city pin's latest bitmap, taken in showCityCircle and used by both pin hit
     * tests. Both stay 0 until a pin has been drawn.
     */
    private int markerHeight;
    private int markerWidth;                    //标记的宽高
    private OpenedCityBean openedCity;          //用户选择的城市
    /**
     * Ad code of the last open-city request that was sent. queryOpenCity skips a request whose
     * code equals this one. The field is reset to null on failure or cancellation so the same code
     * can be sent again.
     */
    private String requestedAdCode;
    /**
     * 获取开通城市的请求
     */
    private Subscription openCitySubscription;

    /**
     * Points of the selected park's polygon, filled by parsePolygonPoints and emptied by
     * clearPolygon.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();

    /**
     * Starts true. CameraController reads it through ModeProvider.isActive, and onMapClick passes
     * its negation to FindCarView.setDoorState.
     */
    private boolean followCar = true;
    /**
     * Created once in initNetworkMonitor and released in onDestroyView.
     */
    NetworkMonitor networkMonitor;

    /**
     * The bean is stored under the key that onCreate reads back. Passing null leaves bleControl
     * null, which turns off every red-packet branch.
     */
    public static UseCarMapFragment newInstance(BleControlBean bleBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleBean);
        UseCarMapFragment fragment = new UseCarMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleControl = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof FindCarView) {
            this.findCarView = (FindCarView) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_use_car_map, container, false);
        rootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The order matters. initViews calls mapView.onCreate before initMap reads the AMap from
        // it, and initOverlays needs that aMap for the marker manager and the camera controller.
        initViews(savedInstanceState);
        initMap();
        initRedPacket();
        initOverlays();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseNetworkMonitor();
        // Cancels the park-list and station requests and releases the park markers and pending
        // camera moves. The map view itself is destroyed here, together with its view.
        if (redPacketView != null) {
            redPacketView.stopCountDown();
        }
        if (redEnvelopeSubscription != null && !redEnvelopeSubscription.isUnsubscribed()) {
            redEnvelopeSubscription.unsubscribe();
        }
        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed()) {
            openCitySubscription.unsubscribe();
            // Clearing the code lets a later queryOpenCity resend the cancelled lookup instead of
            // treating it as already sent.
            requestedAdCode = null;
        }
        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
            queryParkSubscription.unsubscribe();
            // The loading dialog is only shown for park-detail requests, so it is dismissed
            // together with their cancellation.
            LoadingDialog.dismissLoading();
        }
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }

        if (parkMarkerManager != null) {
            parkMarkerManager.release();
        }

        if (cameraController != null) {
            cameraController.cancelPending();
        }

        // Once mapView is null, onResume, onPause and onSaveInstanceState no longer forward to the
        // map view.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    private void initViews(@Nullable Bundle savedInstanceState) {

        mapView = rootView.findViewById(R.id.mapView);
        topTipView = rootView.findViewById(R.id.useCarTopTipView);
        redPacketView = rootView.findViewById(R.id.redPacketCountDownView);

        // Forwards the saved state to the MapView. This must happen before getMap is used in
        // initMap.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * When the countdown finishes, parks are reloaded for the chosen city, or for the located city
     * when none is chosen. adCode stays null when there is no location yet, and loadParksForCity
     * then returns without doing anything.
     */
    private void initRedPacket() {
        redPacketView.setOnRedPacketListener(new
                                                     RedPacketCountDownView.OnRedPacketListener() {
                                                         @Override
                                                         public void onFinish(RedPacketCountDownView view) {
                                                             String adCode;
                                                             if (openedCity == null) {
                                                                 adCode = myLocation != null ? myLocation.getCitycode() : null;
                                                             } else {
                                                                 adCode = openedCity.getCityId();
                                                             }
                                                             // With a task id the view is hidden first.
                                                             // loadParksForCity then runs the red-packet check
                                                             // again, which shows and restarts the countdown only
                                                             // if the city is still valid.
                                                             if (bleControl != null &&
                                                                     !TextUtils.isEmpty(bleControl.getRedPacketTaskId())) {
                                                                 view.setVisibility(View.GONE);
                                                                 view.stopCountDown();
                                                             }
                                                             loadParksForCity(adCode);
                                                         }

                                                         @Override
                                                         public void onTick(RedPacketCountDownView view, long millisUntilFinished) {
                                                         }
                                                     }
        );
    }

    /**
     * 初始化各类标记
     */
    private void initOverlays() {
        // Each time the manager reports that markers were added, the city pin is redrawn so its
        // park count matches the new markers.
        parkMarkerManager = new ParkMarkerManager2(getActivity(), aMap);
        parkMarkerManager.setListener(new ParkMarkerManager2.MarkerCompletionListener() {
            @Override
            public void onAddMarksCompleted() {
                refreshCityInfo();
            }
        });

        //配置镜头控制器
        cameraController = new CameraController(getActivity(), aMap, new CameraController.ModeProvider() {
            @Override
            public boolean isActive() {
                return followCar;
            }
        });
        // Places the camera at the top point without the true flag; setFollowEnabled later makes
        // the same kind of call with true.
        cameraController.moveToTopPoint(false);
        // The monitor is set up after the marker manager exists, because its listener reads that
        // manager.
        initNetworkMonitor();
    }

    private void initMap() {
        // 初始化map
        aMap = mapView.getMap();
        // Drops overlays from an earlier map instance so that showCarLocation and showCityCircle
        // build new ones on this map.
        carMarker = null;
        cityMarker = null;
        radiusCircle = null;
        MapUtil.setMyLocationStyles(getContext(), aMap, 4000);
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // 地图触摸处理器
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only the press position is kept, in view pixels, and it overwrites the previous
                // press in the same Point object.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchPoint == null) {
                        touchPoint = new Point((int) event.getX(), (int) event.getY());
                    } else {
                        touchPoint.set((int) event.getX(), (int) event.getY());
                    }
                }
            }
        });
    }

    /**
     * 显示车辆位置
     */
    public void showCarLocation(double lat, double lng) {
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(lat, lng));
        } else {
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(new LatLng(lat, lng))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);
            carMarker = aMap.addMarker(options);
        }
        carMarker.setInfoWindowEnable(false);    //关闭标记弹窗
    }

    /**
     * 显示城市范围(圆形)
     */
    private void showCityCircle(LatLng centerLatLng, OpenedCityBean openedCityBean) {
        if (aMap == null || centerLatLng == null || openedCityBean == null) {
            return;
        }

        if (cameraController != null) {
            cameraController.moveTo(centerLatLng);
        }

        if (radiusCircle != null) {
            radiusCircle.setCenter(centerLatLng);
        } else {
            CircleOptions circleOptions = new CircleOptions()
                    .center(centerLatLng)
                    .radius(2000)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3);
            radiusCircle = aMap.addCircle(circleOptions);
        }

        // 设置城市覆盖物
        int parkCount = countParksInCircle(radiusCircle);
        openedCityBean.setHome("" + parkCount);

        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvContent = tipView.findViewById(R.id.tv_content);
        TextView tvParks = tipView.findViewById(R.id.tv_parks_count);
        tvContent.setText(openedCityBean.getAddress());
        // The HTML wraps the count in a font tag so the number is shown in a highlight colour
        // within the sentence.
        HtmlTextUtils.setHtmlText(tvParks, "附近有" + "<font color=#0692fe>" + openedCityBean.getHome() + "</font>" + "个网点");
        BitmapDescriptor descriptor = null;

        // An existing pin gets a new bitmap and position instead of being added again, which keeps
        // a single pin on the map.
        if (cityMarker != null) {
            descriptor = BitmapDescriptorFactory.fromView(tipView);
            cityMarker.setIcon(descriptor);
            cityMarker.setPosition(centerLatLng);
        } else {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(descriptor = BitmapDescriptorFactory.fromView(tipView))
                    .position(centerLatLng)
                    .draggable(false);
            cityMarker = aMap.addMarker(markerOptions);
        }
        // The bean is attached to the pin so refreshCityInfo can rebuild its text later from the
        // pin alone.
        cityMarker.setObject(openedCityBean);
        cityMarker.setToTop();
        //标记设成前景图层、不可点
        cityMarker.setClickable(false);
        cityMarker.setInfoWindowEnable(false);

        // The bitmap size feeds markerWidth and markerHeight, which define the tappable band used
        // in onMarkerClick and onMapClick.
        if (descriptor != null) {
            markerHeight = descriptor.getHeight();
            markerWidth = descriptor.getWidth();
        }
    }

    /**
     * 更新附近网点(指定数量)信息
     */
    private void refreshCityInfo() {
        if (cityMarker == null || cityMarker.isRemoved()) {
            return;
        }

        if (!(cityMarker.getObject() instanceof OpenedCityBean)) {
            return;
        }
        OpenedCityBean openedCityBean = (OpenedCityBean) cityMarker.getObject();
        int parkCount = countParksInCircle(radiusCircle);
        openedCityBean.setHome("" + parkCount);

        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvContent = tipView.findViewById(R.id.tv_content);
        TextView tvParks = tipView.findViewById(R.id.tv_parks_count);
        tvContent.setText(openedCityBean.getAddress());
        HtmlTextUtils.setHtmlText(tvParks, "附近有" + "<font color=#0692fe>" + openedCityBean.getHome() + "</font>" + "个网点");
        cityMarker.setIcon(BitmapDescriptorFactory.fromView(tipView));
        cityMarker.setToTop();
        //标记设成前景图层、不可点
        cityMarker.setClickable(false);
        cityMarker.setInfoWindowEnable(false);
    }

    /**
     * Removes the circle and the pin and nulls both fields. After that, the pin hit tests are
     * skipped, park clicks are reported with the default class, and onMapClick has no pin position
     * to move to.
     */
    private void removeCityMarker() {
        //移除区域圆形覆盖物
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        //移除城市标记
        if (cityMarker != null) {
            if (!cityMarker.isRemoved()) {
                cityMarker.remove();
            }
            cityMarker = null;
        }
    }

    /**
     * 移动到我的位置
     */
    public void moveToMyLocation() {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        // 定位失败时经纬度为0
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }

        // With no chosen city, or a chosen city that matches the location's city, the camera
        // animates to the user. A chosen city elsewhere is dropped and the located city is loaded
        // instead.
        if (openedCity != null) {
            //不是同一个城市
            if (!MiscUtils.isSameCityCode(myLocation.getCitycode(), openedCity.getCityId())) {
                // Passing null clears any park selection, route and polygon, but skips the pin hit
                // test and the camera move.
                onMapClick(null);
                LatLng myLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
                if (cameraController != null) {
                    cameraController.zoomTo(myLatLng);
                }
                //定位到最近网点
                queryNearestPark(myLatLng);

                // Clearing openedCity before loadParksForCity means later reloads from the
                // countdown or the network monitor use the located city.
                openedCity = null;
                if (bleControl != null && !TextUtils.isEmpty(bleControl.getRedPacketTaskId())) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.stopCountDown();
                }
                loadParksForCity(myLocation.getCitycode());
                //清除用户主动选择的城市
                removeCityMarker();
            } else {
                if (cameraController != null) {
                    cameraController.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
                }
            }
        } else {
            if (cameraController != null) {
                cameraController.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
            }
        }
    }

    /**
     * Requires a valid location, just as moveToMyLocation does, even though the parks it loads
     * belong to the selected city.
     */
    public void switchCity(OpenedCityBean selectedCity) {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        // 定位失败时经纬度为0
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }

        //气泡回中
        onMapClick(null);

        // Compares against the previous choice, or against the located city when none was made.
        // Example: located in city A with no choice, picking A sets needRefresh to false and only
        // draws the circle. Picking B and then C reloads the parks both times.
        boolean needRefresh;
        if (this.openedCity == null) {
            // This is an exact string comparison, while moveToMyLocation uses
            // MiscUtils.isSameCityCode.
            needRefresh = !TextUtils.equals(myLocation.getCitycode(), selectedCity.getCityId());
        } else {
            needRefresh = !TextUtils.equals(this.openedCity.getCityId(), selectedCity.getCityId());
        }
        this.openedCity = selectedCity;
        //不是同一个城市
        if (needRefresh) {
            if (bleControl != null && !TextUtils.isEmpty(bleControl.getRedPacketTaskId())) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.stopCountDown();
            }
            loadParksForCity(this.openedCity.getCityId());
        }
        // The circle and pin are redrawn even when parks are not reloaded, so the pin count uses
        // the markers already on the map.
        showCityCircle(new LatLng(selectedCity.getLat(), selectedCity.getLon()), selectedCity);
    }

    /**
     * 计数圆形覆盖物内部的网点
     */
    private int countParksInCircle(Circle circle) {
        int count = 0;
        if (circle == null ||
                parkMarkerManager == null ||
                parkMarkerManager.getMarkers() == null ||
                parkMarkerManager.getMarkers().size() <= 0) {
            return count;
        }
        List<Marker> markerList = new ArrayList<>(parkMarkerManager.getMarkers());
        for (int i = 0; i < markerList.size(); i++) {
            Marker m = markerList.get(i);
            if (m == null) {
                continue;
            }
            if (m.getObject() instanceof ParkBean) {
                if (circle.contains(m.getPosition())) {
                    count++;
                }
            }
        }
        return count;
    }

    public OpenedCityBean getOpenedCity() {
        return openedCity;
    }

    public MyLocation getLocation() {
        return myLocation;
    }

    /**
     * Must only be called after initOverlays, because cameraController is used here without a null
     * check.
     */
    public void setFollowEnabled(boolean follow) {
        this.followCar = follow;
        if (follow) {
            cameraController.moveToTopPoint(true);
        } else {
            cameraController.moveToCenterPoint(true);
        }
    }

    /**
     * 显示封顶金额
     *
     * @param cappingFee
     */
    public void showCappingFeeTip(String cappingFee) {
        topTipView.setCappingFeeTip(cappingFee);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        // A fix with zero or negative latitude or longitude is treated as failed and ignored, and
        // so is a fix without a city code.
        if (location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            return;
        }
        MyLocation newLocation = MapHelper.toMyLocation(location);
        if (newLocation == null || TextUtils.isEmpty(newLocation.getCitycode())) {
            return;
        }

        // Only the first fix loads parks, zooms and frames the nearest park. Later fixes just move
        // the stored coordinates and keep the city fields, which queryOpenCity may have rewritten.
        if (myLocation == null) {
            myLocation = newLocation;
            loadParksForCity(myLocation.getCitycode());

            LatLng latLng = new LatLng(newLocation.getLat(), newLocation.getLon());
            if (cameraController != null) {
                cameraController.zoomTo(latLng);
            }

            //查找最近网点
            queryNearestPark(latLng);
        } else {
            myLocation.setLat(newLocation.getLat());
            myLocation.setLon(newLocation.getLon());
        }
        if (topTipView != null) {
            // Limit-line info is queried on every accepted fix, with the plate number when a
            // BleControlBean was passed.
            topTipView.queryLimitLineInfo(bleControl != null ? bleControl.getPlateNo() : null);
        }
        AppUtils2.saveLocation(activity, myLocation);
        // The fix's own city code is sent every time, and queryOpenCity drops it when it equals
        // the last code sent.
        queryOpenCity(newLocation.getCitycode());
    }

    /**
     * 查询是否在开通城市内
     *
     * @param adCode
     */
    private void queryOpenCity(@NonNull final String adCode) {
        // Repeated fixes in the same city return here, so the lookup runs once per code until it
        // fails or is cancelled.
        if (TextUtils.equals(requestedAdCode, adCode)) {
            return;
        }
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable((Context) activity)) {
            return;
        }
        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed()) {
            openCitySubscription.unsubscribe();
        }
        QueryOpenCityReq req = new QueryOpenCityReq();
        //记录当前发送的请求，避免重复
        requestedAdCode = adCode;
        req.adcode = adCode;
        req.serviceType = "2";
        openCitySubscription = MiscUtils.getApiService().getCityByAdCode(activity, req, null, new LoggingResultCallback<OpenedCityBean>() {
            @Override
            public void onSuccess(OpenedCityBean data) {
                super.onSuccess(data);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // The location keeps the fix's code in its ext data, takes the server's city id
                // and name, and is then saved again.
                if (myLocation != null) {
                    myLocation.setExtData(adCode);
                    myLocation.setCitycode(data.getCityId());
                    myLocation.setCity(data.getCityName());
                    AppUtils2.saveLocation(activity, myLocation);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // Reset so that the next fix retries the lookup for the same code.
                requestedAdCode = null;
            }
        });
    }

    /**
     * 查找最近网点
     *
     * @param latLng
     */
    private void queryNearestPark(final LatLng latLng) {
        NearestParkReq nearestParkReq = new NearestParkReq();
        nearestParkReq.setLatitude(latLng.latitude);
        nearestParkReq.setLongitude(latLng.longitude);
        nearestParkReq.setCoordinateType(1);

        MiscUtils.getApiService().findNearestParkByUserPosition(activity, nearestParkReq, null, new LoggingResultCallback<NearestParkResp>() {
            @Override
            public void onSuccess(NearestParkResp nearestParkResp) {
                super.onSuccess(nearestParkResp);

                if (aMap == null || !AppUtils2.isActivityAlive(activity)
                        || TextUtils.isEmpty(nearestParkResp.getLatitude())
                        || TextUtils.isEmpty(nearestParkResp.getLongitude())) {
                    return;
                }
                // The coordinates arrive as strings. A value Double.valueOf cannot parse is caught
                // here, and the camera stays where it is.
                try {
                    List<LatLng> list = new ArrayList<>();
                    list.add(latLng);
                    list.add(new LatLng(Double.valueOf(nearestParkResp.getLatitude()),
                            Double.valueOf(nearestParkResp.getLongitude())));

                    if (cameraController != null) {
                        // Fitting the two points frames the user's position and the nearest park
                        // together.
                        cameraController.fitBounds(list);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });

    }

    /**
     * 加载城市网点
     *
     * @param adCode
     */
    private void loadParksForCity(final String adCode) {
        if (!AppUtils2.isActivityAlive(getContext()) ||
                !NetworkUtils.isNetworkAvailable(getContext()) ||
                TextUtils.isEmpty(adCode)) {
            return;
        }

        // With a red packet task id, parks load only after the red-packet city check decides which
        // park query to use. Without one, the countdown is hidden and plain parks load at once.
        if (bleControl != null && !TextUtils.isEmpty(bleControl.getRedPacketTaskId())) {
            queryRedEnvelopeCity(bleControl.getRedPacketTaskId(), adCode);
        } else {
            redPacketView.setVisibility(View.GONE);
            redPacketView.stopCountDown();
            queryParks(adCode);
        }
    }

    /**
     * 查询红包限时城市
     *
     * @param taskId
     * @param adCode
     */
    private void queryRedEnvelopeCity(String taskId, final String adCode) {
        // A newer check replaces any pending one, so only the latest city's answer drives the
        // countdown.
        if (redEnvelopeSubscription != null && !redEnvelopeSubscription.isUnsubscribed()) {
            redEnvelopeSubscription.unsubscribe();
        }
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(adCode);
        req.setRedEnvelopeTaskId(taskId);
        redEnvelopeSubscription = MiscUtils.getApiService().
                queryRedEnvelopeCity(activity, req, null, new LoggingResultCallback<QueryRedEnvelopeCityResp>() {
                    @Override
                    public void onSuccess(QueryRedEnvelopeCityResp queryRedEnvelopeCityResp) {
                        super.onSuccess(queryRedEnvelopeCityResp);
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        // For a valid city, the countdown starts with the response's remaining
                        // seconds and red-packet parks are loaded; otherwise the plain list is
                        // loaded. On failure, neither park query runs.
                        if (queryRedEnvelopeCityResp.isValidRedEnvelopeCity()) {
                            redPacketView.setVisibility(View.VISIBLE);
                            redPacketView.startCountDown(queryRedEnvelopeCityResp.getRemainSeconds());
                            queryParksWithRedPacket(adCode);
                        } else {
                            redPacketView.setVisibility(View.GONE);
                            redPacketView.stopCountDown();
                            queryParks(adCode);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    private void queryParks(final String adCode) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // Shares parkSubscription with queryParksWithRedPacket, so either kind of park request
        // cancels the other.
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        req.setBusinessType("1");
        // Markers are cleared before the response arrives, so the previous city's parks disappear
        // at once. If the response has no parks, the map stays empty while the top tip is still
        // updated.
        if (parkMarkerManager != null) {
            parkMarkerManager.clearMarkers();
        }
        parkSubscription = MiscUtils.getApiService().getParkSpaceRemainderByadCode(activity,
                req, null, new LoggingResultCallback<GetParkListByCityNameResp>() {
                    @Override
                    public void onSuccess(GetParkListByCityNameResp presenterData) {
                        super.onSuccess(presenterData);
                        topTipView.setTopTip(presenterData.getTopTips());
                        if (parkMarkerManager != null &&
                                presenterData.getParkList() != null &&
                                presenterData.getParkList().size() > 0) {
                            // Clearing again right before setParks leaves only this response's
                            // parks on the map.
                            parkMarkerManager.clearMarkers();
                            parkMarkerManager.setParks(presenterData.getParkList());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * Follows the same flow as queryParks, but sets an extra red envelope query type on the
     * request and calls a different service method. It shares parkSubscription and its clearing
     * rules.
     */
    private void queryParksWithRedPacket(final String adCode) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        req.setBusinessType("1");
        req.setRedEnvelopeQueryType("2");
        if (parkMarkerManager != null) {
            parkMarkerManager.clearMarkers();
        }
        parkSubscription = MiscUtils.getApiService().getParkListByCityNameWithRedPacket(activity,
                req, null, new LoggingResultCallback<GetParkListByCityNameResp>() {
                    @Override
                    public void onSuccess(GetParkListByCityNameResp presenterData) {
                        super.onSuccess(presenterData);
                        topTipView.setTopTip(presenterData.getTopTips());
                        if (parkMarkerManager != null &&
                                presenterData.getParkList() != null &&
                                presenterData.getParkList().size() > 0) {
                            parkMarkerManager.clearMarkers();
                            parkMarkerManager.setParks(presenterData.getParkList());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * Looks the marker up by park number and selects it. Unlike a tap, it shows no loading dialog,
     * sends no statistics event, and asks for the camera to fit the polygon. Unknown numbers and
     * markers without a ParkBean are ignored.
     */
    public void selectParkByNo(@NonNull String parkNo) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        Marker targetMarker = null;
        if (parkMarkerManager != null) {
            targetMarker = parkMarkerManager.findMarkerByParkNo(parkNo);
        }
        if (targetMarker == null || targetMarker.getObject() == null ||
                !(targetMarker.getObject() instanceof ParkBean)) {
            return;
        }
        boolean selected = false;
        if (parkMarkerManager != null) {
            selected = parkMarkerManager.selectMarker(targetMarker);
        }
        if (selected) {
            queryParkDetail(targetMarker, false, true);
        }
    }

    /**
     * Always returns true, which tells the map the click has been handled so its own marker-click
     * handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        if (marker.getObject() != null &&
                (marker.getObject() instanceof ParkBean)) {
            //为区域标记
            //手点击区域标记 位置
            if (cityMarker != null && !cityMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point touchPoint = this.touchPoint;
                Point markerPoint = projection.toScreenLocation(cityMarker.getPosition());
                if (touchPoint != null && markerPoint != null) {
                    //在城市标记的区域内 的判定方法：markerWidth
                    boolean insideX = touchPoint.x - markerPoint.x > (markerWidth / 2 - DensityUtil.dp2px(activity, 40)) && touchPoint.x - markerPoint.x < (markerWidth / 2);
                    boolean insideY = markerPoint.y - touchPoint.y < markerHeight && markerPoint.y - touchPoint.y > (markerHeight * 3 / 5);
                    if (insideX && insideY) {
                        // A hit on that band removes the pin and the circle instead of selecting
                        // the park underneath.
                        removeCityMarker();
                        return true;
                    }
                }
            }
            //为网点标记
            boolean selected = false;
            if (parkMarkerManager != null) {
                // The result of selectMarker gates everything that follows; a click that does not
                // select the park sends no statistics event and starts no detail query.
                selected = parkMarkerManager.selectMarker(marker);
            }
            if (selected) {
                reportParkClick((ParkBean) marker.getObject());
                queryParkDetail(marker, true, false);

                //标记设成前景图层
                if (cityMarker != null) {
                    // Keeps the city pin drawn above the newly selected marker.
                    cityMarker.setToTop();
                }
            }
        }
        return true;
    }

    /**
     * Classifies the click by whether the park lies inside the chosen-city circle, uses a third
     * class when there is no circle, and sends the result as a single statistics event.
     */
    private void reportParkClick(ParkBean park) {
        HashMap<String, String> umenMap = new HashMap<>(1);
        if (radiusCircle != null && park != null) {
            if (radiusCircle.contains(new LatLng(park.getLat(), park.getLng()))) {
                umenMap.put("class", "搜索地址_内");
            } else {
                umenMap.put("class", "搜索地址_外");
            }
        } else {
            umenMap.put("class", "默认");
        }
        Statistics.INSTANCE.appExperienceEvent(activity, "use_car_return_park", umenMap);
    }

    /**
     * Runs for real taps and for the null calls from moveToMyLocation and switchCity. A tap on the
     * pin band removes the pin and stops there. Otherwise, a current selection is cleared along
     * with its requests, route and top info; if nothing was selected, a real tap toggles the door
     * state. The polygon is cleared in every case except pin removal.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        //点击在区域标记上，不做处理
        if (latLng != null && cityMarker != null && !cityMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point touchPoint = projection.toScreenLocation(latLng);
            Point markerPoint = projection.toScreenLocation(cityMarker.getPosition());
            if (touchPoint != null && markerPoint != null) {
                //在城市标记的区域内 的判定方法：markerWidth
                boolean insideX = touchPoint.x - markerPoint.x > (markerWidth / 2 - DensityUtil.dp2px(activity, 40)) && touchPoint.x - markerPoint.x < (markerWidth / 2);
                boolean insideY = markerPoint.y - touchPoint.y < markerHeight && markerPoint.y - touchPoint.y > (markerHeight * 3 / 5);
                if (insideX && insideY) {
                    removeCityMarker();
                    return;
                }
            }
        }

        // 取消已选择标记
        boolean unselected = false;
        if (parkMarkerManager != null) {
            unselected = parkMarkerManager.clearSelection();
        }

        if (unselected) {
            //居中
            if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
                parkSubscription.unsubscribe();
            }
            if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
                queryParkSubscription.unsubscribe();
            }

            clearRoute();

            topTipView.setParkInfo(null);

            if (latLng != null && aMap != null) {
                // When the chosen city differs from the location's city, only the pin position is
                // used, so nothing moves once the pin is gone. Otherwise the pin takes priority
                // over the user's position. With no location, the camera does not move.
                LatLng moveNearby = null;
                if (myLocation != null) {
                    if (openedCity != null &&
                            !MiscUtils.isSameCityCode(myLocation.getCitycode(), openedCity.getCityId())) {
                        if (cityMarker != null && !cityMarker.isRemoved()) {
                            moveNearby = cityMarker.getPosition();
                        }
                    } else {
                        if (cityMarker != null && !cityMarker.isRemoved()) {
                            moveNearby = cityMarker.getPosition();
                        } else {
                            moveNearby = new LatLng(myLocation.getLat(), myLocation.getLon());
                        }
                    }
                    if (moveNearby != null && cameraController != null) {
                        cameraController.animateTo(moveNearby);
                    }
                }
            }

            if (cityMarker != null && !cityMarker.isRemoved()) {
                cityMarker.setToTop();
            }
        } else {
            if (latLng != null && findCarView != null) {
                // Reached only when nothing was selected. It passes the negation of followCar, for
                // example true while the camera is not following the car.
                findCarView.setDoorState(!followCar);
            }
        }

        clearPolygon();
    }

    /**
     * Cancels any older detail request and clears the old route. When the answer arrives, it
     * copies the remaining spaces and fee schedule into the marker's own ParkBean, shows that bean
     * in the top tip, clears the old polygon and loads the stations. A failure runs the same path
     * with null, so the bean's existing values are shown.
     */
    private void queryParkDetail(@NonNull final Marker marker, boolean showLoading, final boolean fit) {
        if (showLoading) {
            LoadingDialog.showLoadingCancelable(getContext(), false);
        }
        if (queryParkSubscription != null && !queryParkSubscription.isUnsubscribed()) {
            queryParkSubscription.unsubscribe();
        }
        QueryParkReq queryParkReq = new QueryParkReq();
        // Without a ParkBean the request goes out with no park number; both callers pass markers
        // they have already checked to hold one.
        if (marker.getObject() instanceof ParkBean) {
            queryParkReq.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        }

        clearRoute();

        queryParkSubscription = MiscUtils.getApiService().queryPark(activity, queryParkReq, null, new LoggingResultCallback<ParkBean>() {
            @Override
            public void onSuccess(ParkBean parkBean) {
                super.onSuccess(parkBean);
                LoadingDialog.dismissLoading();
                ParkBean selected = (ParkBean) marker.getObject();
                if (parkBean != null) {
                    selected.setSpaceRemainder(parkBean.getSpaceRemainder());
                    selected.setServiceFeeScheduling(parkBean.getServiceFeeScheduling());
                }
                topTipView.setParkInfo(selected);
                clearPolygon();
                queryStations(selected.getParkNo(), fit, marker.getPosition());
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                onSuccess(null);
            }
        });
    }


    /**
     * Both outcomes plan the route from the car to the park position. Only success parses and
     * draws the polygon, and fit decides whether the camera frames it.
     */
    private void queryStations(String parkNo, final boolean fit, final LatLng destination) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }
        ParkStationslistReq parkStationslistReq = new ParkStationslistReq();
        parkStationslistReq.setParkNo(parkNo);
        stationsSubscription = MiscUtils.getApiService().parkStationslist(activity, parkStationslistReq, null, new LoggingResultCallback<ParkStationslistResp>() {

            @Override
            public void onSuccess(ParkStationslistResp data) {
                super.onSuccess(data);
                planRoute(destination);
                parsePolygonPoints(data.getPolygonPoints());
                drawPolygon(fit);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                planRoute(destination);
                clearPolygon();
            }
        });


    }

    /**
     * Empties the point list and removes the drawn polygon; a second call finds nothing left to
     * remove.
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
     * Draws nothing when the point list is empty. Any earlier polygon is removed first, so at most
     * one is shown, and with fit the camera frames the area before the polygon is added.
     */
    private void drawPolygon(boolean fit) {
        if (aMap == null || polygonPoints == null || polygonPoints.size() <= 0) {
            return;
        }
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
        }
        fitPoints.clear();
        fitPoints.addAll(polygonPoints);
        if (cameraController != null && fit) {
            //未选城市或所选城市即定位城市时，车辆位置也纳入视野
            boolean hasMyCarLocate = openedCity == null ||
                    (myLocation != null &&
                            TextUtils.equals(openedCity.getCityId(), myLocation.getCitycode()));
            // Example: with no chosen city, or a chosen city whose id equals the location's city
            // code, and a live car marker, the car position is added so the view shows both the
            // car and the park area.
            if (hasMyCarLocate && carMarker != null && !carMarker.isRemoved()) {
                fitPoints.add(carMarker.getPosition());
            }
            cameraController.fitBounds(fitPoints);
        }
        polygon = MapHelper.drawPolygon(aMap, polygonPoints);
    }

    /**
     * The input is a comma-separated list of pairs, with the two numbers of each pair separated by
     * one space; the first number is used as longitude and the second as latitude. Example: "113.1
     * 23.2,113.3 23.4" gives LatLng(23.2,113.1) and LatLng(23.4,113.3). Null or empty input leaves
     * the list empty. A pair without a space, or one containing a non-number, makes the parsing
     * throw.
     */
    private void parsePolygonPoints(String points) {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (!TextUtils.isEmpty(points)) {
            String[] ponitArrys = points.split(",");
            if (ponitArrys.length > 0) {
                for (int i = 0; i < ponitArrys.length; i++) {
                    String[] ponit = ponitArrys[i].split(" ");
                    double wd = Double.parseDouble(ponit[1]);
                    double jd = Double.parseDouble(ponit[0]);
                    polygonPoints.add(new LatLng(wd, jd));
                }
            }
        }
    }

    /**
     * Both adapter methods return the view built by buildInfoWindow for the same marker.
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
     * The start point is set only for park markers and only when a location is known. The click
     * handler starts driving navigation to the park through the ActivityRouter service, and does
     * nothing for other markers or when that service is null.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        ParkBean parkBean = null;
        LatLng start = null;
        if (marker.getObject() != null &&
                (marker.getObject() instanceof ParkBean) && myLocation != null) {
            start = new LatLng(myLocation.getLat(), myLocation.getLon());
            parkBean = (ParkBean) marker.getObject();
        }
        final ParkBean finalBean = parkBean;
        return MapHelper.createInfoWindow(activity, marker.getPosition(), start, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceGateway service = ActivityRouter.getService();
                if (service != null && finalBean != null && activity != null) {
                    service.startNavigationDriver(activity, finalBean.getLatitude(), finalBean.getLongitude(), finalBean.getParkName());
                }
            }
        });
    }

    public MyLocation getMyLocation() {
        return myLocation;
    }

    /**
     * 初始化网络监听
     */
    private void initNetworkMonitor() {
        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor(activity, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean isConnected) {
                    if (isConnected &&      //网络恢复后
                            (parkSubscription == null || parkSubscription.isUnsubscribed() &&
                                    parkMarkerManager != null && !parkMarkerManager.hasParks())) {
                        //未请求过网点，或请求已结束且无可显示的网点
                        String adCode;
                        if (openedCity == null) {
                            adCode = myLocation != null ? myLocation.getCitycode() : null;
                        } else {
                            adCode = openedCity.getCityId();
                        }
                        loadParksForCity(adCode);
                    }
                }
            });
        }
    }

    /**
     * Called from onDestroyView. Nulling the field lets initNetworkMonitor create a new monitor
     * when the view is built again.
     */
    private void releaseNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.release();
            networkMonitor = null;
        }
    }


    /**
     * 规划线路
     */
    private void planRoute(LatLng endLatLng) {
        LatLonPoint start = null;
        if (carMarker != null && !carMarker.isRemoved()) {
            start = MapHelper.toLatLonPoint(carMarker.getPosition());
        }
        LatLonPoint end = null;

        if (start != null && endLatLng != null) {
            end = MapHelper.toLatLonPoint(endLatLng);
            if (routeSearch == null) {
                routeSearch = new RouteSearch(activity);
            }
            routeSearch.setRouteSearchListener(this);

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            // 驾车路径规划 参数2：线路计算策略
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Detaching the listener leaves a search that is still running with no listener to report to.
     * planRoute attaches it again for the next search.
     */
    private void clearRoute() {
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
        if (driveRouteOverlay != null) {
            driveRouteOverlay.removeFromMap();
            driveRouteOverlay = null;
        }
    }

    /**
     * 规划网点到车辆的路线
     *
     * @param result
     * @param errorCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                clearRoute();
                driveRouteOverlay = new DriveRouteOverlay(
                        activity, aMap, drivePath, result.getStartPos(), result.getTargetPos(),
                        null);
                driveRouteOverlay.setNodeIconVisible(false);
                driveRouteOverlay.setLightsVisible(false);
                driveRouteOverlay.addToMap();
            } else {
                ToastUtils.toast(activity, activity.getResources().getString(R.string.pub_no_result));
            }
        } else {
            MapHelper.showRouteError(activity, errorCode);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    ///////////////////////life///////////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView, as the map SDK requires; this is skipped once
        // onDestroyView has nulled the field.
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
        // Lets the MapView save its state into the bundle that initViews later passes back to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

}
