/*
 * Shows the map for a rental car in use. It tracks the user's location, draws the return parks of
 * the current or searched city as markers, and, when one is tapped, loads its free spaces, its
 * fence polygon and a driving route from the car's marker. Location comes from an AMap location
 * client that the map starts through the LocationSource callbacks. The first valid fix sets
 * aMapLocation, and together with searchCityBean it decides which city code loadParks uses. Each
 * network request keeps its Subscription, so a newer call cancels the older one and onDestroyView
 * cancels whatever is left. A pin with a 2 km circle marks a searched address, and taps on the
 * pin's upper right corner are detected from screen geometry.
 */
package com.zendalia.qhzc.ui.timerent;

import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.helper.ReturnCarParksMarkersHelper;
import cn.com.gallelia.fszl.helper.UseCarMapHelper;
import cn.com.gallelia.fszl.map.AMapUtil;
import cn.com.gallelia.fszl.map.DriveRouteOverlay;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.NetHelper;
import cn.com.gallelia.fszl.widget.RedPacketCountDownView;
import cn.com.gallelia.fszl.widget.UseCarTopTipView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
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
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;

import rx.Subscription;

/**
 * Serves as the map's location source, its location and click listener, its info window adapter
 * and the receiver of route search results, so every map callback lands in this one instance.
 */
public class UseRentCarMapFragment extends BaseFragment2 implements
        LocationSource, AMapLocationListener, AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    private View rootView;
    private AMap aMap;
    private MapView mMapView;

    //----------高德地图定位相关-------------
    OnLocationChangedListener locationChangedListener;
    /**
     * Created lazily in activate and set back to null in deactivate and onDestroyView; the
     * observer below starts or stops it when the app is shown or hidden.
     */
    AMapLocationClient locationClient;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view and must check
     * locationClient for null.
     */
    private EventObserver mObserver;
    AMapLocationClientOption locationOption;
    /**
     * Created once in registerReceiver and destroyed in unregisterReceiver; it reloads parks when
     * the network comes back.
     */
    NetHelper netHelper;

    /**
     * Created on the first addCarRealPosition call and only moved after that; it is the start
     * point of every driving route and is added to the fence zoom set when the located city is
     * shown.
     */
    private Marker carRealPositionMarker;


    /**
     * Shows the top tips from park list responses, the selected park's details and the limit line
     * info queried on each location fix.
     */
    private UseCarTopTipView useCarTopTipView;
    /*我的用车模块-帮助工具类*/
    private UseCarMapHelper useCarMapHelper;

    /**
     * Read from the arguments in onCreate; a non-empty red packet task id sends loadParks through
     * the red envelope city check first.
     */
    private BleControlBean bleControlBean;

    private TextView tipToDayTV;

    /**
     * Visible only while a red envelope city is valid; when its countdown ends it triggers a park
     * reload.
     */
    private RedPacketCountDownView redPacketCountDownView;

    /**
     * Set only when the host activity implements the interface; otherwise it stays null and map
     * taps do not toggle the bottom layout.
     */
    private OnUseRentCarListener OnUseRentCarListener;

    /**
     * Stores the bean under the key "BleControlBean"; onCreate reads it back with the same key, so
     * the two must match.
     */
    public static UseRentCarMapFragment newInstance(BleControlBean bleControlBean){
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putSerializable("BleControlBean",bleControlBean);
        UseRentCarMapFragment instance = new UseRentCarMapFragment();
        instance.setArguments(argumentsBundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundles = getArguments();
        if (bundles != null) {
            bleControlBean = (BleControlBean) bundles.getSerializable("BleControlBean");
        }
        // An instanceof check instead of a cast, so a host without the listener simply gets no
        // bottom layout toggling.
        if(getActivity() instanceof OnUseRentCarListener){
             OnUseRentCarListener= (OnUseRentCarListener)getActivity();
        }
        mObserver = new EventObserver() {
            @Override
            public void onChange(String action, byte[] value) {
                // Location pauses while the app is in the background and resumes when it returns;
                // a null client, before activate or after deactivate, is skipped.
                if ("SYSTEM_APP_SHOW".equals(action)) {
                    if (locationClient != null) {
                        locationClient.startLocation();
                    }
                } else if ("SYSTEM_APP_HIDE".equals(action)) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                }
            }
        };
        // Only these two actions reach onChange; the observer is removed in onDestroy, not in
        // onDestroyView.
        EventSubject.getInstance().registerObserver(mObserver, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.rent_fragment_use_car_map, container, false);
        return rootView;
    }

    /* *************************
     *
     * ********************初始化************
     *
     * *************************/
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        initMap();
        initListeners();
        initDatas();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver();//取消广播接受者的注册
        if(parkListSub!=null&&!parkListSub.isUnsubscribed()){
            parkListSub.unsubscribe();
        }
        if(parkStationslistSub!=null&&!parkStationslistSub.isUnsubscribed()){
            parkStationslistSub.unsubscribe();
        }
        if (redEnvelopeCitySub != null && !redEnvelopeCitySub.isUnsubscribed()) {
            redEnvelopeCitySub.unsubscribe();
        }
        if (queryParkSub != null && !queryParkSub.isUnsubscribed()) {
            queryParkSub.unsubscribe();
        }
        if (cityByAdCodeSub != null && !cityByAdCodeSub.isUnsubscribed()) {
            cityByAdCodeSub.unsubscribe();
        }
        if (returnCarParksMarkersHelper != null) {
            returnCarParksMarkersHelper.destroy();
        }
        if (useCarMapHelper != null) {
            useCarMapHelper.destory();
        }
        // Stopped, destroyed and set to null, so activate would build a fresh client if the view
        // were recreated.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // Set to null after destroying so that onResume, onPause, onSaveInstanceState and
        // onDestroy skip the released view.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * Finds the views in rootView, so it must run after onCreateView.
     */
    private void initViews(@Nullable Bundle savedInstanceState) {
        mMapView = rootView.findViewById(R.id.mapView);
        useCarTopTipView = rootView.findViewById(R.id.useCarTopTipView);
        tipToDayTV = rootView.findViewById(R.id.tip_to_day_rent);
        redPacketCountDownView = rootView.findViewById(R.id.redPacketCountDownView);
        // The MapView must receive onCreate with the saved state before initMap calls getMap.
        mMapView.onCreate(savedInstanceState);
    }

    private void initListeners() {
        // When the red packet countdown ends, the park list is loaded again so the parks reflect
        // the end of the offer.
        redPacketCountDownView.setOnRedPacketListener(new RedPacketCountDownView.OnRedPacketListener() {
            @Override
            public void onFinish(RedPacketCountDownView redPacketCountDownView) {
                // The same city choice as elsewhere: the searched city's id if one is set,
                // otherwise the located city code; with neither, adCode stays null and loadParks
                // returns at once.
                String adCode = null;
                if (searchCityBean == null) {
                    if (aMapLocation != null) {
                        adCode = aMapLocation.getCitycode();
                    }
                }else
                {
                    adCode = searchCityBean.getCityId();
                }
                // With a task id the countdown is hidden first; loadParks then asks the server
                // again and shows the countdown only if the city is still valid.
                if (bleControlBean != null && !TextUtils.isEmpty(bleControlBean.getRedPacketTaskId())) {
                    redPacketCountDownView.setVisibility(View.GONE);
                    redPacketCountDownView.stopCountDown();
                }
                loadParks(adCode);
            }

            @Override
            public void onTick(RedPacketCountDownView redPacketCountDownView, long leftTime) {

            }
        });
    }

    /**
     * Runs after initMap, so both helpers get a non-null aMap.
     */
    private void initDatas() {

        /*我的用车模块-网点工具类初始化*/
        returnCarParksMarkersHelper = new ReturnCarParksMarkersHelper(getActivity(), aMap);
        /*返回网点Marker的监听*/
        returnCarParksMarkersHelper.setOnReturnCarParksListener(new ReturnCarParksMarkersHelper.OnReturnCarParksListener() {
            @Override
            public void onAddMarksCompleted() {
                // Runs once the helper has put its markers on the map, so the pin's count of
                // nearby parks matches the new markers.
                refreshPinData();
            }
        });
        /*我的用车模块-地图工具类初始化*/
        useCarMapHelper = new UseCarMapHelper(getActivity(), aMap, new UseCarMapHelper.OnUseCarMapListener() {
            // The helper reads this flag on demand instead of getting a copy, so switchBottomAnim
            // changes reach it at once.
            @Override
            public boolean isBottomLayoutVisible() {
                return isBottomLayoutVisible;
            }
        });
        // Starts with the map center in the middle of the screen; switchBottomAnim later moves it
        // to the top when the bottom layout shows.
        useCarMapHelper.setMapCenterInTopOfScreen(false);

        // The network listener is created last, after the helpers that its reload path uses.
        registerReceiver();
    }

    /**
     * Starts true to match the bottom layout's first state; changed only through switchBottomAnim.
     */
    private boolean isBottomLayoutVisible = true;

    //------------悬浮图层--------------
    private int pinWidth;
    /**
     * Taken in pixels from the pin bitmap in addPinMarker; the close area hit tests in
     * onMarkerClick and onMapClick use it together with pinWidth.
     */
    private int pinHeight;
    /**
     * Holds an OpenedCityBean as its object, is not clickable and has no info window; taps on it
     * are found from screen coordinates instead.
     */
    private Marker pinMarker;
    /**
     * A 2000 m circle around the pin; park markers inside it are counted and used to classify park
     * clicks.
     */
    private Circle circle;

    //手指按下屏幕坐标
    private Point screenPressPoint;
    /**
     * Null while the user views their own located city; set by changeMapLoc and cleared again by
     * clickLocation.
     */
    private OpenedCityBean searchCityBean;
    //-----------------------
    /*获取网点列表*/
    private Subscription parkListSub;
    /**
     * The pending city lookup for an adcode; cancelled when a new lookup starts and in
     * onDestroyView.
     */
    private Subscription cityByAdCodeSub;
    /**
     * The pending fence request for the selected park; cancelled on deselection, on a new request
     * and in onDestroyView.
     */
    private Subscription parkStationslistSub;

    /**
     * Reset to null when the lookup fails, so the next location fix asks again.
     */
    private String lastReqAdCode;//上次查询到城市的adcode， 由于会有二次adcode传入的情况只，需要对城市查询做过滤
    /*地图初始化控制开始*/
    private void initMap(){
        // getMap works only after mMapView.onCreate has run in initViews.
        aMap=mMapView.getMap();
        // Registering as location source makes the map call activate and deactivate, which control
        // locationClient.
        aMap.setLocationSource(this);
        MapUtil.setMyLocationStyles(getContext(),aMap,4000);//自定义定位蓝点图标
        MapUtil.setMapStyles(getContext(),aMap);//自定义地图样式
        aMap.setOnMyLocationChangeListener(this);//安卓定位返回当前位置坐标
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Marker clicks carry no screen point, so the last finger down position is kept here for
        // the pin close area test in onMarkerClick.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // One Point is created and then reused for every later touch.
                        if (screenPressPoint == null) {
                            screenPressPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        } else {
                            screenPressPoint.set((int) motionEvent.getX(), (int) motionEvent.getY());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Public so the host can push the car's coordinates; the first call creates the marker and
     * later calls only move it.
     */
    public void addCarRealPosition(double carLat, double carLon) {
        if (carRealPositionMarker != null) {
            carRealPositionMarker.setPosition(new LatLng(carLat,carLon));
        } else {
            // An anchor of 0.5, 0.5 centers the car icon on its coordinate instead of putting the
            // icon's bottom there.
            MarkerOptions carMarkerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.fs_icon_car)).position(new LatLng(carLat, carLon))
                    .anchor(.5f, .5f)
                    .draggable(false);
            carRealPositionMarker = aMap.addMarker(carMarkerOption);
        }
        // Runs on both paths, so tapping the car never opens an info window.
        carRealPositionMarker.setInfoWindowEnable(false);
    }


    /**
     * Moves or creates the 2 km circle and the pin, counts the park markers inside the circle and
     * renders the address and that count into the pin image.
     */
    private void addPinMarker(LatLng latLng, OpenedCityBean openedCityBean) {
        // Without a map, a position or a city bean nothing is drawn, and any existing pin stays
        // where it was.
        if (aMap == null || latLng == null || openedCityBean == null) {
            return;
        }
        if (useCarMapHelper != null) {
            // The map zooms to the new point before the circle and pin are placed.
            useCarMapHelper.zoomMapWithAddPinMarker(latLng);
        }
        // The circle is created once and then only moved; removePinMarker drops it along with the
        // pin.
        if (circle != null) {
            circle.setCenter(latLng);
        } else {
            CircleOptions options = new CircleOptions().center(latLng)
                    .radius(2000)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3);
            circle = aMap.addCircle(options);
        }

        // The count is kept as a string in the bean's home field; for example 3 park markers
        // inside the circle give "3".
        openedCityBean.setHome(getVisibleMarkerCountRange2km(circle) + "");

        // The pin's look is an inflated layout turned into a bitmap, so changing the text means
        // building and setting a new icon.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView textView = view.findViewById(R.id.tv_content);
        TextView textView1 = view.findViewById(R.id.tv_parks_count);
        textView.setText(openedCityBean.getAddress());
        HtmlTextUtils.setHtmlText(textView1, "附近有<font color=#0692fe>" + openedCityBean.getHome() + "</font>个网点");
        BitmapDescriptor descriptor = null;
        if (pinMarker != null) {
            descriptor = BitmapDescriptorFactory.fromView(view);
            pinMarker.setIcon(descriptor);
            pinMarker.setPosition(latLng);
        } else {
            descriptor = BitmapDescriptorFactory.fromView(view);
            MarkerOptions options1 = new MarkerOptions().icon(descriptor).position(latLng).draggable(false);
            pinMarker = aMap.addMarker(options1);
        }
        // The bean is stored on the marker so refreshPinData can rebuild the label later without
        // needing the caller's data.
        pinMarker.setObject(openedCityBean);
        pinMarker.setToTop();
        // Not clickable, so a tap on the pin reaches whatever park marker lies beneath it or the
        // map itself; both handlers check the close area by geometry.
        pinMarker.setClickable(false);
        pinMarker.setInfoWindowEnable(false);
        // The size of the last bitmap is kept for the hit tests; a new text length can change
        // pinWidth.
        if (descriptor != null) {
            pinHeight = descriptor.getHeight();
            pinWidth = descriptor.getWidth();
        }
    }

    /**
     * Rebuilds the pin image with a fresh count when new park markers arrive; a pin that is
     * missing, removed or without a city bean is left alone.
     */
    private void refreshPinData() {
        if (pinMarker != null && !pinMarker.isRemoved() && pinMarker.getObject() instanceof OpenedCityBean) {
            OpenedCityBean openedCityBean = (OpenedCityBean) pinMarker.getObject();
            openedCityBean.setHome(getVisibleMarkerCountRange2km(circle) + "");
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pin_pop2, null);
            TextView textView = view.findViewById(R.id.tv_content);
            TextView textView1 = view.findViewById(R.id.tv_parks_count);
            textView.setText(openedCityBean.getAddress());
            HtmlTextUtils.setHtmlText(textView1, "附近有<font color=#0692fe>" + openedCityBean.getHome() + "</font>个网点");
            pinMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            pinMarker.setToTop();
            pinMarker.setClickable(false);
            pinMarker.setInfoWindowEnable(false);
        }
    }

    /**
     * Removes both the circle and the pin, so later park clicks are reported with the default
     * class and count nothing.
     */
    private void removePinMarker() {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
        if (pinMarker != null) {
            if (!pinMarker.isRemoved()) {
                pinMarker.remove();
            }
            pinMarker = null;
        }
    }

    /**
     * Public handler for the locate button: it returns to the user's own city, or it only
     * recenters when the user is already there.
     */
    public void clickLocation() {
        // No fix yet; the user sees a location failure prompt.
        if (aMapLocation == null) {
            FszlUtils.locFailurePrompt(getContext());
            return;
        }
        // Coordinates of zero or less are treated as a failed fix and get their own prompt.
        if (aMapLocation.getLat() <= 0 || aMapLocation.getLon() <= 0) {
            FszlUtils.locFailurePromptFor00(getContext());
            return;
        }
        // Only when a searched city is set and isSameCity reports it differs from the located city
        // does the view switch back, with a park reload and the pin removed.
        if (searchCityBean != null && !PubUtil.isSameCity(aMapLocation.getCitycode(), searchCityBean.getCityId())) {
            // Passing null deselects any park, clears its route and fence, and skips both the pin
            // test and the bottom layout toggle.
            onMapClick(null);
            LatLng currentLatLon = new LatLng(aMapLocation.getLat(), aMapLocation.getLon());
            if (useCarMapHelper != null) {
                useCarMapHelper.zoomMap(currentLatLon);
            }
            findNearestParkByUserPosition(currentLatLon);
            // Cleared before loadParks, so the countdown's onFinish and the network listener now
            // pick the located city code.
            searchCityBean = null;
            if (bleControlBean != null && !TextUtils.isEmpty(bleControlBean.getRedPacketTaskId())) {
                redPacketCountDownView.setVisibility(View.GONE);
                redPacketCountDownView.stopCountDown();
            }
            loadParks(aMapLocation.getCitycode());
            removePinMarker();
        } else if (useCarMapHelper != null) {
            useCarMapHelper.changeLatLng(new LatLng(aMapLocation.getLat(), aMapLocation.getLon()));
        }
    }

    /**
     * Public entry for a city or address picked from search; parks are reloaded only if the
     * effective city changes, and the pin is always placed.
     */
    public void changeMapLoc(OpenedCityBean city) {
        if (aMapLocation == null) {
            FszlUtils.locFailurePrompt(getContext());
            return;
        }
        if (aMapLocation.getLat() <= 0 || aMapLocation.getLon() <= 0) {
            FszlUtils.locFailurePromptFor00(getContext());
            return;
        }
        // Clears any selected park, route and fence before switching.
        onMapClick(null);
        boolean shouldLoadParks = false;
        // Compares against the searched city if one is set, else the located city. For example,
        // located in city A with no search and picking an address in A gives false, so only the
        // pin moves.
        if (searchCityBean == null) {
            shouldLoadParks = !TextUtils.equals(aMapLocation.getCitycode(), city.getCityId());
        } else {
            shouldLoadParks = !TextUtils.equals(searchCityBean.getCityId(), city.getCityId());
        }
        // Stored before loadParks, so the countdown and network reloads use this city from now on.
        searchCityBean = city;
        if (shouldLoadParks) {
            if (bleControlBean != null && !TextUtils.isEmpty(bleControlBean.getRedPacketTaskId())) {
                redPacketCountDownView.setVisibility(View.GONE);
                redPacketCountDownView.stopCountDown();
            }
            loadParks(searchCityBean.getCityId());
        }
        // The bean passed is the same object now held in searchCityBean, so addPinMarker's count
        // lands on the stored city.
        addPinMarker(new LatLng(city.getLat(), city.getLon()), searchCityBean);
    }

    /* ***********************
     *
     * ----------事件处理-------------
     *
     * **********************/

    //-----------网点--------------
    private ReturnCarParksMarkersHelper returnCarParksMarkersHelper;
    /**
     * The pending spaces request for the clicked park; a new click cancels the old one so a late
     * answer cannot overwrite the newer park's info.
     */
    private Subscription queryParkSub;
    /**
     * Created from the first valid fix and only moved after that; the city lookup replaces its
     * city code with the server's city id and keeps the adcode as ext data.
     */
    private MyLocation aMapLocation;

    /**
     * 获取一定范围内网点Marker的数量
     */
    private int getVisibleMarkerCountRange2km(Circle circle) {
        // Zero is returned when there is no circle or no park markers.
        int count = 0;
        if (circle == null) {
            return count;
        }
        if (returnCarParksMarkersHelper == null || returnCarParksMarkersHelper.getParksMarkerList() == null ||
                returnCarParksMarkersHelper.getParksMarkerList().size() <= 0) {
            return count;
        }
        // Iterates over a copy, so changes to the helper's list during the loop cannot break it.
        List<Marker> markers = new ArrayList<>(returnCarParksMarkersHelper.getParksMarkerList());
        for(int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            // Only markers that carry a ParkBean are counted; for example five such markers with
            // three inside the circle return 3.
            if (marker != null && marker.getObject() instanceof ParkBean) {
                if (circle.contains(marker.getPosition())) {
                    count++;
                }
            }
        }
        return count;
    }

    public OpenedCityBean getSearchCity() {
        return searchCityBean;
    }

    /**
     * 设置底部动画
     */
    public void switchBottomAnim(boolean bottomLayoutVisible) {
        // The flag is saved first, so the helper's callback reads the new state while the map
        // center moves.
        this.isBottomLayoutVisible = bottomLayoutVisible;
        // A visible bottom layout moves the map center to the top of the screen; a hidden one
        // moves it back to the middle.
        if (bottomLayoutVisible) {
            useCarMapHelper.setMapCenterInTopOfScreen(true);
        }else
        {
            useCarMapHelper.setMapCenterInCenterOfScreen(true);
        }
    }

    /**
     * 设置封顶提示
     */
    public void setCappingFeeTip(String cappingFeeTip) {
        useCarTopTipView.setCappingFeeTip(cappingFeeTip);
    }

    /**
     * 设置toDay租用信息
     */
    public void setTipToDay(boolean isVisibleTip, HourRentTipResp hourRentTipResp) {
        // Visibility and text are set separately, so the tip can be shown or hidden without new
        // data.
        if (isVisibleTip) {
            tipToDayTV.setVisibility(View.VISIBLE);
        } else {
            tipToDayTV.setVisibility(View.GONE);
        }
        // A null response keeps the previous text.
        if (hourRentTipResp != null) {
            // Three values from the response go into colored HTML spans: the hour limit, the day
            // price and the hourly price.
            String tipToDayContent="用车时长超过<font color='#0692FE' >"+hourRentTipResp.turnDayRentHour+"小时</font>"
                    +" 建议转 <font color='#0692FE'>日租</font>产品,"
                    +"租金<font color='#0692FE'>"+hourRentTipResp.dayRentPrice+"元</font>"
                    +"/天,平均每小时仅需<font color='#0692FE'>"+hourRentTipResp.hourRentPrice+"元</font>";
            tipToDayTV.setText(Html.fromHtml(tipToDayContent));
        }
    }

    /* ******************************
     *
     * ------------系统返回---------------
     *
     * *****************************/

    @Override
    public void onMyLocationChange(Location location) {
        // The map's own location callback, fired after onLocationChanged hands a fix to the map;
        // it drives the first park load and every later position update.
        if (!FszlUtils.isOk4context(getContext())) {
            return;
        }
        // Written with a negated greater-than so that NaN coordinates are rejected as well as zero
        // and negative ones.
        if (location == null || !(location.getLatitude() > 0) || !(location.getLongitude() > 0)) {
            return;
        }
        MyLocation temp = AMapUtil.locTransform(location);
        // A fix without a city code is ignored entirely, even for the position update.
        if (temp != null && !TextUtils.isEmpty(temp.getCitycode())) {
            // The first fix loads the city's parks, zooms to the user and asks for the nearest
            // park.
            if (aMapLocation == null) {
                aMapLocation = temp;
                loadParks(aMapLocation.getCitycode());
                LatLng currentLatLon = new LatLng(aMapLocation.getLat(), aMapLocation.getLon());
                if (useCarMapHelper != null) {
                    useCarMapHelper.zoomMap(currentLatLon);
                }
                findNearestParkByUserPosition(currentLatLon);
            } else {
                // Later fixes update only the coordinates; the city code stays the one set by the
                // first fix or by the city lookup.
                aMapLocation.setLat(temp.getLat());
                aMapLocation.setLon(temp.getLon());
            }
            // The limit line is queried again on every accepted fix, with the plate number when
            // the bean is present.
            if (useCarTopTipView != null) {
                useCarTopTipView.queryLimitLineInfo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            }
            FszlUtils.saveLocInfo(getContext(), aMapLocation);
            // Passes the raw city code from this fix; adCodeTransCityId drops repeats, so the
            // server is asked only when that code changes.
            adCodeTransCityId(temp.getCitycode());
        }
    }

    /**
     * 通过adCode查询城市信息
     */
    private void adCodeTransCityId(@NonNull String adCode) {
        // Skips the adcode already requested, so repeated fixes in one city send a single lookup.
        if (TextUtils.equals(lastReqAdCode, adCode)) {
            return;
        }
        if (!FszlUtils.isOk4context(getContext()) || !NetUtils.hasNetwork(getContext())) {
            return;
        }
        // Any earlier lookup still running is cancelled so only the latest adcode's answer is
        // applied.
        if (cityByAdCodeSub != null && !cityByAdCodeSub.isUnsubscribed()) {
            cityByAdCodeSub.unsubscribe();
        }
        QueryOpenCityReq req = new QueryOpenCityReq();
        // Set before sending, so fixes that arrive while the request is running are filtered too.
        lastReqAdCode = adCode;
        req.adcode = adCode;
        req.serviceType = "2";
        cityByAdCodeSub = PubUtil.getApi().getCityByAdCode(getActivity(), req, null, new ResultCallBack<OpenedCityBean>() {
            @Override
            public void onSuccess(OpenedCityBean bean) {
                super.onSuccess(bean);
                if (!FszlUtils.isOk4context(getContext())) {
                    return;
                }
                // Stores the adcode as ext data and replaces the city code with the server's city
                // id, which later city comparisons use.
                if (aMapLocation != null) {
                    aMapLocation.setExtData(adCode);
                    aMapLocation.setCitycode(bean.getCityId());
                    aMapLocation.setCity(bean.getCityName());
                    FszlUtils.saveLocInfo(getContext(), aMapLocation);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                // A failed lookup clears the filter, so the next fix with the same adcode tries
                // again.
                lastReqAdCode = null;
            }
        });
    }

    /**
     * 根据位移最近的停车点
     */
    private void findNearestParkByUserPosition(LatLng currentLatLon) {
        // Fires the request without keeping its Subscription, so a new call does not cancel an
        // earlier one.
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(currentLatLon.latitude);
        req.setLongitude(currentLatLon.longitude);
        // Always 1, the code for AMap coordinates, because currentLatLon comes from the AMap
        // location.
        req.setCoordinateType(1);//传1-高德  2-百度
        PubUtil.getApi().findNearestParkByUserPosition(getActivity(), req, null, new ResultCallBack<NearestParkResp>() {
            @Override
            public void onSuccess(NearestParkResp nearestParkResp) {
                super.onSuccess(nearestParkResp);
                // The map may be gone by the time the answer arrives, so it is checked before
                // zooming.
                if (aMap == null) {
                    return;
                }
                if (!FszlUtils.isOk4context(getContext())) {
                    return;
                }
                // The park's coordinates arrive as strings; without both, the map is not zoomed.
                if (TextUtils.isEmpty(nearestParkResp.getLatitude()) || TextUtils.isEmpty(nearestParkResp.getLongitude())) {
                    return;
                }
                // The map zooms to fit both the user and the nearest park; a coordinate that fails
                // to parse throws, is caught, and leaves the map as it was.
                try {
                    List<LatLng> points = new ArrayList<>();
                    points.add(currentLatLon);
                    points.add(new LatLng(Double.parseDouble(nearestParkResp.getLatitude()), Double.parseDouble(nearestParkResp.getLongitude())));
                    if (useCarMapHelper != null) {
                        useCarMapHelper.zoomMap(points);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * 加载网点
     *
     * @param adCode 城市编码
     */
    private void loadParks(String adCode) {
        // Without a usable context or network nothing loads; the network listener in
        // registerReceiver retries once the device is back online.
        if (!FszlUtils.isOk4context(getContext()) || !NetUtils.hasNetwork(getContext())) {
            return;
        }
        // Null or empty means there is neither a located nor a searched city yet.
        if (TextUtils.isEmpty(adCode)) {
            return;
        }

        // With a red packet task, the server first decides whether this city has a valid red
        // envelope, and that choice picks which park list is requested.
        if (bleControlBean != null && !TextUtils.isEmpty(bleControlBean.getRedPacketTaskId())) {
            queryRedEnvelopeCity(bleControlBean.getRedPacketTaskId(), adCode);
        } else {
            // Without a task the countdown is hidden and stopped before the normal list loads.
            redPacketCountDownView.setVisibility(View.GONE);
            redPacketCountDownView.stopCountDown();
            getParkList(adCode);
        }
    }

    private Subscription redEnvelopeCitySub;

    /**
     * 查询是否有红包
     */
    private void queryRedEnvelopeCity(String redPacketTaskId, String adCode) {
        // A newer check cancels the older one, so only the last city's answer is used.
        if (redEnvelopeCitySub != null && !redEnvelopeCitySub.isUnsubscribed()) {
            redEnvelopeCitySub.unsubscribe();
        }
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(adCode);
        req.setRedEnvelopeTaskId(redPacketTaskId);
        redEnvelopeCitySub = PubUtil.getApi().queryRedEnvelopeCity(getActivity(), req, null, new ResultCallBack<QueryRedEnvelopeCityResp>() {
            @Override
            public void onSuccess(QueryRedEnvelopeCityResp queryRedEnvelopeCityResp) {
                super.onSuccess(queryRedEnvelopeCityResp);
                if (!FszlUtils.isOk4context(getContext())) {
                    return;
                }
                // A valid city shows the countdown for the remaining seconds and loads the red
                // packet park list; otherwise the countdown is hidden and the normal list loads.
                if (queryRedEnvelopeCityResp.isValidRedEnvelopeCity()) {
                    redPacketCountDownView.setVisibility(View.VISIBLE);
                    redPacketCountDownView.startCountDown(queryRedEnvelopeCityResp.getRemainSeconds());
                    getParkListWithRedPacket(adCode);
                } else {
                    redPacketCountDownView.setVisibility(View.GONE);
                    redPacketCountDownView.stopCountDown();
                    getParkList(adCode);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On failure no park list is requested, so the map keeps whatever markers it had.
                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * 获取网点列表
     */
    private void getParkList(String adCode) {
        // Only network is checked here; loadParks has already checked the context.
        if (!NetUtils.hasNetwork(getContext())) {
            return;
        }
        // Cancels the pending list request, whether normal or red packet, because both share
        // parkListSub.
        if (parkListSub != null && !parkListSub.isUnsubscribed()) {
            parkListSub.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        req.setBusinessType("1");
        // Old markers are removed before the request, so a city switch never shows the previous
        // city's parks, even if the request fails.
        if (returnCarParksMarkersHelper != null) {
            returnCarParksMarkersHelper.removeMarkers();
        }

        parkListSub = PubUtil.getApi().getParkSpaceRemainderByadCode(getActivity(), req, null, new ResultCallBack<GetParkListByCityNameResp>() {
            @Override
            public void onSuccess(GetParkListByCityNameResp bean) {
                super.onSuccess(bean);
                // The top tips are set on every success, even when the list is empty.
                useCarTopTipView.setTopTip(bean.getTopTips());
                // An empty or missing list adds nothing, so the map stays clear after the removal
                // above.
                if (returnCarParksMarkersHelper != null && bean.getParkList() != null && bean.getParkList().size() > 0) {
                    // Removed again just before adding, in case markers were added while the
                    // request was running.
                    returnCarParksMarkersHelper.removeMarkers();
                    returnCarParksMarkersHelper.addMarkers(bean.getParkList());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * 获取购买红包网点列表
     */
    private void getParkListWithRedPacket(String adCode) {
        // Same flow as getParkList, with a different endpoint and an extra query type on the
        // request.
        if (!NetUtils.hasNetwork(getContext())) {
            return;
        }
        if (parkListSub != null && !parkListSub.isUnsubscribed()) {
            parkListSub.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(adCode);
        req.setBusinessType("1");
        // The extra field marks this as a red packet park query; all other fields match
        // getParkList.
        req.setRedEnvelopeQueryType("2");
        if (returnCarParksMarkersHelper != null) {
            returnCarParksMarkersHelper.removeMarkers();
        }
        // Stored in the same parkListSub as the normal list, so the network listener and
        // onDestroyView treat both alike.
        parkListSub = PubUtil.getApi().getParkListByCityNameWithRedPacket(getActivity(), req, null, new ResultCallBack<GetParkListByCityNameResp>() {
            @Override
            public void onSuccess(GetParkListByCityNameResp bean) {
                super.onSuccess(bean);
                useCarTopTipView.setTopTip(bean.getTopTips());
                if (returnCarParksMarkersHelper != null && bean.getParkList() != null&&bean.getParkList().size()>0) {
                    returnCarParksMarkersHelper.removeMarkers();
                    returnCarParksMarkersHelper.addMarkers(bean.getParkList());
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * 经行最优路线的网点高亮
     *
     * @param parkNo 停车位置的编码
     */
    public void recommendOptimalMarker(@NonNull String parkNo) {//推荐网点停车
        // Public so the host can highlight a park by its number; it selects the marker as a tap
        // would, but without a progress dialog or a statistics event.
        if (!FszlUtils.isOk4context(getContext())) {
            return;
        }
        Marker optimalMarker = null;
        if (returnCarParksMarkersHelper != null) {
            // A park number with no matching marker, for example before the list has loaded,
            // leaves the map unchanged.
            optimalMarker = returnCarParksMarkersHelper.matchMarker(parkNo);
        }
        if (optimalMarker == null) {
            return;
        }
        if (optimalMarker.getObject() == null || !(optimalMarker.getObject() instanceof ParkBean)) {
            return;
        }
        // The park is queried only when addClickedMarker returns true.
        boolean zoomable = returnCarParksMarkersHelper != null && returnCarParksMarkersHelper.addClickedMarker(optimalMarker);
        if (zoomable) {
            // No progress dialog here; the zoom flag passed is true, unlike a user tap.
            queryPark(optimalMarker, false, true);
        }
    }

    /* ****************************
     *
     * -----------Marker点击--------------
     *
     * ***************************/
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returns true in every case, so the SDK's default marker handling is skipped and only the
        // logic below runs.
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        // Only park markers react; the car and pin markers carry no ParkBean or are not clickable.
        if (marker.getObject() instanceof ParkBean) {
            boolean isClickedPinMarker = false;
            // The pin is not clickable, so a tap on its close corner can land on a park marker
            // beneath it; the last touch down point tells which was meant.
            if (pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point screenPressPoint = this.screenPressPoint;
                Point pinCenterPoint = projection.toScreenLocation(pinMarker.getPosition());
                if (screenPressPoint != null && pinCenterPoint != null) {
                    // The close area is a strip of the pin's right edge 40 dp wide, covering the
                    // upper two fifths of its height. For example, with pinWidth 300, pinHeight
                    // 200 and 40 dp equal to 120 px, x must be 30 to 150 px right of the pin's
                    // point and y 120 to 200 px above it.
                    boolean xCanClick = screenPressPoint.x - pinCenterPoint.x > (pinWidth / 2 - DensityUtils.dip2px(getContext(), 40)) &&
                            screenPressPoint.x - pinCenterPoint.x < (pinWidth / 2);
                    boolean yCanClick = pinCenterPoint.y - screenPressPoint.y < pinHeight && pinCenterPoint.y - screenPressPoint.y > (pinHeight * 3 / 5);
                    isClickedPinMarker = xCanClick && yCanClick;
                }
            }
            if (isClickedPinMarker) {
                // A tap in the close area removes the pin and circle and leaves the park
                // unselected.
                removePinMarker();
            } else {
                // Selecting the marker through the helper returns whether this tap should start a
                // query.
                boolean zoomable = returnCarParksMarkersHelper != null && returnCarParksMarkersHelper.addClickedMarker(marker);
                if (zoomable) {
                    // Reported before the query, with the class chosen by the park's position
                    // relative to the pin circle.
                    statisticMapMarkClick((ParkBean) marker.getObject());
                    // Shows a progress dialog and passes false as the zoom flag.
                    queryPark(marker, true, false);
                    // Keeps the pin drawn above the newly selected park marker.
                    if (pinMarker != null) {
                        pinMarker.setToTop();
                    }
                }
            }
        }
        return true;
    }

    /**
     * 友盟
     */
    private void statisticMapMarkClick(ParkBean currentPark) {
        // Sets one class key: inside or outside the search circle when a pin circle exists,
        // otherwise the default class.
        HashMap<String, String> map = new HashMap<>(1);
        if (circle != null && currentPark != null) {
            LatLng parkLatLng = new LatLng(currentPark.getLat(), currentPark.getLng());
            if (circle.contains(parkLatLng)) {
                map.put("class", "搜索地址_内");
            } else {
                map.put("class", "搜索地址_外");
            }
        } else {
            map.put("class", "默认");
        }
        Statistics.INSTANCE.appExperienceEvent(getContext(), "use_car_return_park", map);
    }
    /* ****************************
     *
     * -----Map点击--------------
     *
     * ************************/

    @Override
    public void onMapClick(LatLng latLng) {
        // Also called internally with null, which skips the pin hit test and the bottom layout
        // toggle but still clears any selection and the fence.
        boolean canClickMap = false;
        if (latLng != null && pinMarker != null && !pinMarker.isRemoved() && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point pointOfMapClick = projection.toScreenLocation(latLng);//Map 点击点
            Point pointOfPinCenter = projection.toScreenLocation(pinMarker.getPosition());
            if (pointOfMapClick != null && pointOfPinCenter != null) {
                // The same close area geometry as onMarkerClick, measured from the tapped map
                // point converted to screen pixels.
                boolean xCanClick = pointOfMapClick.x - pointOfPinCenter.x > (pinWidth / 2 - DensityUtils.dip2px(getContext(), 40)) &&
                        pointOfMapClick.x - pointOfPinCenter.x < (pinWidth / 2);
                boolean yCanClick = pointOfPinCenter.y - pointOfMapClick.y < pinHeight && pointOfPinCenter.y - pointOfMapClick.y > (pinHeight * 3 / 5);
                canClickMap = xCanClick && yCanClick;
            }
        }
        if (canClickMap) {
            //点中了悬浮图层的关闭区域
            removePinMarker();
            return;
        }
        // True when a park was selected and is now cleared; then its pending requests, route and
        // park info are dropped.
        boolean zoomable = returnCarParksMarkersHelper != null && returnCarParksMarkersHelper.removeClickMarker();
        if (zoomable) {
            if (parkStationslistSub != null && !parkStationslistSub.isUnsubscribed()){
                parkStationslistSub.unsubscribe();
            }
            if (queryParkSub != null && !queryParkSub.isUnsubscribed()) {
                queryParkSub.unsubscribe();
            }
            clearDriveRouteResult();
            useCarTopTipView.setParkInfo(null);
            // After deselecting, the map recenters on the pin if one exists, else on the user when
            // viewing the located city; with another city searched and no pin it stays put.
            if (latLng != null && aMap != null) {
                LatLng currentLatLng = null;
                if (aMapLocation != null) {
                    if (searchCityBean != null && !PubUtil.isSameCity(aMapLocation.getCitycode(), searchCityBean.getCityId())) {
                        if (pinMarker != null && !pinMarker.isRemoved()) {
                            currentLatLng = pinMarker.getPosition();
                        }
                    } else {
                        if (pinMarker != null && !pinMarker.isRemoved()) {
                            currentLatLng = pinMarker.getPosition();
                        } else {
                            currentLatLng = new LatLng(aMapLocation.getLat(), aMapLocation.getLon());
                        }
                    }
                }
                if (currentLatLng != null) {
                    if (useCarMapHelper != null) {
                        useCarMapHelper.changeLatLng(currentLatLng);
                    }
                }
            }
            // Keeps the pin above the park markers after the deselection.
            if (pinMarker != null && !pinMarker.isRemoved()) {
                pinMarker.setToTop();
            }
        } else if (latLng != null) {
            if (OnUseRentCarListener!= null) {
                OnUseRentCarListener.switchBottomLayoutStatus(!isBottomLayoutVisible);
            }
        }
        // Runs on every path except the close area tap, so the fence never outlives a deselection.
        removeElectronicFence();
    }

    /**
     * 查询网点余位和网点图片
     *
     * @param showProgress 是否显示加载提示框
     */
    private void queryPark(@NonNull final Marker marker, final boolean showProgress, final boolean zoomable) {
        // The dialog is closed in onSuccess, which the failure path also reaches.
        if(showProgress){
            ShowDialogUtil.showDialog(getContext(), false);
        }
        // Only the newest park query stays alive, so a slow answer for an earlier marker is
        // dropped.
        if (queryParkSub != null && !queryParkSub.isUnsubscribed()) {
            queryParkSub.unsubscribe();
        }
        QueryParkReq req = new QueryParkReq();
        if (marker.getObject() instanceof ParkBean) {
            req.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        }
        // The previous park's route is cleared before the new query starts.
        clearDriveRouteResult();
        queryParkSub = PubUtil.getApi().queryPark(getActivity(), req, null, new ResultCallBack<ParkBean>() {

            @Override
            public void onSuccess(ParkBean parkBean) {
                super.onSuccess(parkBean);
                ShowDialogUtil.dismiss();
                // The marker's own bean is updated in place with the space count and the fee
                // schedule, so later reads of that marker see the fresh values.
                ParkBean currentParkBean = (ParkBean) marker.getObject();
                if (parkBean != null) {
                    currentParkBean.setSpaceRemainder(parkBean.getSpaceRemainder());
                    currentParkBean.setServiceFeeScheduling(parkBean.getServiceFeeScheduling());
                }
                useCarTopTipView.setParkInfo(currentParkBean);
                removeElectronicFence();
                // The fence request follows the spaces query, and its answer then starts the route
                // search.
                parkStationslist(currentParkBean.getParkNo(), zoomable, marker.getPosition());
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                super.onFailure(errCode, errMsg);
                // A failure falls through to the success path with null, so the cached park info
                // still shows and the fence and route are still requested.
                onSuccess(null);
            }
        });
    }

    /**
     * Loads the selected park's fence polygon; on both success and failure it starts the route
     * search from the car to the park.
     */
    private void parkStationslist(String parkNo, boolean zoomable, LatLng markerLatLng) {
        if (!FszlUtils.isOk4context(getContext())) {
            return;
        }
        // The last park's fence request is cancelled so its polygon cannot appear for the new
        // park.
        if (parkStationslistSub != null && !parkStationslistSub.isUnsubscribed()) {
            parkStationslistSub.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        parkStationslistSub = PubUtil.getApi().parkStationslist(getActivity(), req, null, new ResultCallBack<ParkStationslistResp>() {
            @Override
            public void onSuccess(ParkStationslistResp bean) {
                super.onSuccess(bean);
                startSearchDriveRoute(markerLatLng);
                // Parses the polygon string into electronicFenceList before drawElectronicFence
                // reads it.
                handleElectronicFenceDatas(bean.getPolygonPoints());
                drawElectronicFence(zoomable);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // With no fence data the route is still drawn, and any old fence is removed.
                startSearchDriveRoute(markerLatLng);
                removeElectronicFence();
            }
        });
    }

    /**
     * 移除当前的围栏信息
     */
    private void removeElectronicFence() {
        // Empties the point list and removes the polygon from the map, so drawElectronicFence will
        // not redraw old points.
        if (electronicFenceList != null && electronicFenceList.size() > 0) {
            electronicFenceList.clear();
        }
        if (electronicFencePolygon != null) {
            AMapUtil.removeElectronicFence(electronicFencePolygon);
            electronicFencePolygon = null;
        }
    }

    //电子围栏坐标集合
    private List<LatLng> electronicFenceList = new ArrayList<>();
    //电子围栏Polygon对象
    private Polygon electronicFencePolygon;
    //电子围拦低于中心点迁移及缩放
    private List<LatLng> mapZoomList=new ArrayList<>();
    /**
     * 绘制电子围栏
     */
    private void drawElectronicFence(boolean zoomable) {
        // Draws the fence from electronicFenceList and zooms to fit it; with no map or no points
        // nothing happens.
        if (aMap == null) {
            return;
        }
        if (electronicFenceList == null || electronicFenceList.size() <= 0) {
            return;
        }
        // The earlier polygon is removed before the new one is drawn.
        if (electronicFencePolygon != null) {
            AMapUtil.removeElectronicFence(electronicFencePolygon);
        }
        // Reuses one list: it is cleared, then filled with the fence points, so points from
        // earlier zooms never carry over.
        mapZoomList.clear();//先清空状态，再设置
        mapZoomList.addAll(electronicFenceList);
        if (useCarMapHelper != null) {
            // The car is added to the zoom only when viewing the located city, that is with no
            // search or with a searched city whose id matches the located city code.
            boolean hasCarRealPosition = false;
            if (searchCityBean == null) {
                hasCarRealPosition = true;
            } else {
                if (aMapLocation != null) {
                    hasCarRealPosition = TextUtils.equals(searchCityBean.getCityId(), aMapLocation.getCitycode());
                }
            }
            if (hasCarRealPosition && carRealPositionMarker != null && !carRealPositionMarker.isRemoved()) {
                mapZoomList.add(carRealPositionMarker.getPosition());
            }
            useCarMapHelper.zoomMap(mapZoomList);
        }
        // The new polygon is stored so removeElectronicFence and the next draw can take it off the
        // map.
        electronicFencePolygon = AMapUtil.drawElectronicFence(aMap, electronicFenceList);

    }

    /**
     * 处理响应的坐标数据
     */
    private void handleElectronicFenceDatas(String polygonPoints) {
        // Clears the old points first, so an empty or missing string leaves an empty list and
        // nothing is drawn.
        if (electronicFenceList != null && electronicFenceList.size() > 0) {
            electronicFenceList.clear();
        }
        if (TextUtils.isEmpty(polygonPoints)) {
            return;
        }
        // Points are separated by commas, and each holds longitude then latitude separated by a
        // space; for example "120.1 30.2,120.3 30.4" gives LatLng(30.2, 120.1) and LatLng(30.3,
        // 120.3).
        String[] lines = polygonPoints.split(",");
        if (lines.length <= 0) {
            return;
        }
        for (String line : lines) {
            String[] points = line.split(" ");
            double latitude = Double.parseDouble(points[1]);
            double longitude = Double.parseDouble(points[0]);
            electronicFenceList.add(new LatLng(latitude, longitude));
        }
    }

    /* **************************
     *
     * --------------Marker弹出框--------------
     *
     * *************************/
    @Override
    public View getInfoWindow(Marker marker) {
        // Returns a custom view for the whole info window, built by render.
        return render(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null because getInfoWindow already supplies the full window.
        return null;
    }

    /**
     * Builds the info window for a marker; for a park marker with a known user location it passes
     * both points and a click that starts navigation to the park.
     */
    private View render(Marker marker) {
        LatLng carLatLng = null;
        ParkBean currentPark = null;
        Object object = marker.getObject();
        // For other markers, or with no location yet, carLatLng and the park stay null, so the
        // view has no distance and the click does nothing.
        if (object != null && marker.getObject() instanceof ParkBean && aMapLocation != null) {
            carLatLng = new LatLng(aMapLocation.getLat(), aMapLocation.getLon());
            currentPark = (ParkBean) marker.getObject();
        }
        final ParkBean finalCurrentPark = currentPark;
        // The listener is fetched when the view is clicked, not when it is built, so one
        // registered later is still used.
        return AMapUtil.getInfoWindowView(getContext(), marker.getPosition(), carLatLng, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnInteractiveListener listener = InteractiveUtils.getListener();
                if (listener != null) {
                    if (finalCurrentPark != null && UseRentCarMapFragment.this.getActivity() != null) {
                        listener.startNavigationDriver(UseRentCarMapFragment.this.getActivity(),
                                finalCurrentPark.getLatitude(), finalCurrentPark.getLongitude(), finalCurrentPark.getParkName());
                    }
                }
            }
        });
    }

    /**
     * Returns the live object, not a copy; the city lookup changes its city code later.
     */
    public MyLocation getLocation() {
        return aMapLocation;
    }

    public AMapLocationClient getAMapLocationClient() {
        return locationClient;
    }

    /**
     * Creates the network listener once; coming back online reloads parks only when no list
     * request is running and either none was ever made or the helper has no parks.
     */
    private void registerReceiver() {
        if (netHelper == null) {
            netHelper = new NetHelper(getActivity(), new NetHelper.OnNetListener() {
                @Override
                public void onNetEvent(NetHelper netHelper, boolean isOnline) {
                    // Going offline changes nothing; only coming back online can trigger a reload.
                    if (!isOnline) {
                        return;
                    }
                    // A list request is still running, so another would be a duplicate.
                    if (parkListSub != null && !parkListSub.isUnsubscribed()) {
                        return;
                    }
                    // An earlier request finished; if parks are already shown, or the helper is
                    // missing, nothing is reloaded.
                    if (parkListSub != null) {
                        if (returnCarParksMarkersHelper == null || returnCarParksMarkersHelper.hasParks()) {
                            return;
                        }
                    }
                    // The same city choice as the countdown: searched city first, else the located
                    // city code.
                    String adCode = null;
                    if (searchCityBean == null) {
                        if (aMapLocation != null) {
                            adCode = aMapLocation.getCitycode();
                        }
                    } else {
                        adCode = searchCityBean.getCityId();
                    }
                    loadParks(adCode);
                }
            });
        }
    }

    /**
     * Destroys and drops the listener so no reload runs after the view is gone.
     */
    private void unregisterReceiver() {
        if (netHelper != null) {
            netHelper.destroy();
            netHelper = null;
        }
    }

    /**
     * The route on the map for the selected park; clearDriveRouteResult removes it.
     */
    private DriveRouteOverlay mDrivingRouteOverlay;
    /**
     * Created on the first route search and reused, with its listener detached and re-attached
     * around each search.
     */
    private RouteSearch mRouteSearch;

    /**
     * Starts an asynchronous driving route search from the car marker to destLatLng; without a car
     * marker or a destination nothing is searched.
     */
    private void startSearchDriveRoute(LatLng destLatLng) {
        LatLonPoint startpoint = null;
        if (carRealPositionMarker != null && !carRealPositionMarker.isRemoved()) {
            startpoint = AMapUtil.convertToLatLonPoint(carRealPositionMarker.getPosition());
        }
        if (startpoint == null) {
            return;
        }
        if (destLatLng == null) {
            return;
        }
        LatLonPoint endpoint = AMapUtil.convertToLatLonPoint(destLatLng);
        if(mRouteSearch ==null){
            try {
                mRouteSearch = new RouteSearch(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-attached on every search because clearDriveRouteResult detaches it, which is how
        // stale results are dropped.
        mRouteSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startpoint, endpoint);
        // Uses the default driving strategy with no waypoints and no avoid areas or roads.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, null,
                null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Detaching the listener makes a search still running deliver nowhere, so an old park's route
     * cannot appear after a new selection.
     */
    private void clearDriveRouteResult() {
        if (mRouteSearch != null) {
            mRouteSearch.setRouteSearchListener(null);
        }
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay = null;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    /**
     * Draws the first path of a successful search, replacing any current route; an empty result
     * shows a toast, and an error code is shown through AMapUtil.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (!FszlUtils.isOk4context(getContext())) {
            return;
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first path is used, even when several are returned.
                final DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // Removes the old overlay; it also detaches the listener, which the next
                // startSearchDriveRoute attaches again.
                clearDriveRouteResult();
                mDrivingRouteOverlay = new DriveRouteOverlay(getContext(), this.aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
                // Node icons and colored traffic segments are turned off, giving one plain line.
                mDrivingRouteOverlay.setNodeIconVisible(false);
                mDrivingRouteOverlay.setColorfulLine(false);
                mDrivingRouteOverlay.addToMap();
            } else {
                ToastUtils.toast(getContext(), getContext().getResources().getString(R.string.pub_no_result));
            }
        } else {
            AMapUtil.showerror(getContext(), rCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    /**
     * ---------高德地图 ----------
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map because this fragment is its location source; the client is built and
        // started only once, and later calls only replace the callback.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            try {
                // If construction throws, locationClient stays null and no location updates start
                // until activate runs again.
                locationClient = new AMapLocationClient(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // Uses high accuracy mode before the option is applied and location starts.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Drops the callback first so a late fix is not forwarded, then stops and destroys the
        // client.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Successful fixes, with error code 0, go to the map, which draws the location dot and
        // then calls onMyLocationChange; failures are only logged.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                Log.e("AmapErr","定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onResume() {
        // The map view must follow the fragment's lifecycle; each call skips it once onDestroyView
        // has released it.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();//要加入
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate, so app show and hide events no longer reach
        // this instance.
        EventSubject.unObserver(mObserver);
        if (mMapView != null) {
            mMapView.onDestroy();//要加入
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the map view's state into the same bundle that initViews later passes to
        // mMapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }
}
