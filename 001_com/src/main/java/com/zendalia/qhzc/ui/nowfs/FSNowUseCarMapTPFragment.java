/*
 * Shows a map of the car in use: the car's marker, one park marker, the driving route from the car
 * to that park and the park's fence polygon, while it tracks the user's own location. Selecting a
 * park, by tap or through showSelectedParkInfo, starts a chain of calls. The park query refreshes
 * the park's free spaces and then the station query fetches the fence. Both the success and the
 * failure path of the station query start a drive route search, whose result is drawn in
 * onDriveRouteSearched. Each request kind keeps one Subscription, which is cancelled before a new
 * request of that kind starts, so only the latest answer lands. Camera moves go through a
 * CameraController that reads mapFollowing live, and the host activity hears about empty map taps
 * if it implements NowUseCarListener.
 */
package com.zendalia.qhzc.ui.nowfs;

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
import java.util.Map;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.util.NetworkUtils;
import app.util.UrlUtils;

import rx.Subscription;

/**
 * Acts as its own info window adapter, click listener, location listener and route listener. The
 * map listeners are registered in initMap, and the route listener is registered on each
 * searchRoute call.
 */
public class FSNowUseCarMapTPFragment extends BaseFragment2 implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    private MapView mapView;
    private AMap aMap;
    private Activity activity;

    protected View rootView;
    private NowUseCarListener listener;

    /**
     * Passes the BleControlBean through the fragment arguments under the key "BleControlBean", so
     * onCreate can read it back, also after the system recreates the fragment.
     */
    public static FSNowUseCarMapTPFragment newInstance(BleControlBean bleControlBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("BleControlBean",bleControlBean);
        FSNowUseCarMapTPFragment fragment = new FSNowUseCarMapTPFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // listener stays null when the host activity does not implement NowUseCarListener, and
        // onMapClick checks for that.
        if(getActivity() instanceof NowUseCarListener){
            listener =((NowUseCarListener) getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_now_fs_use_car_map_tp,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Order matters here. initMapView must find and create the MapView before initMap asks it
        // for the AMap, and initManagers needs that AMap for the marker manager and the camera
        // controller.
        initMapView(savedInstanceState);
        initMap();
        initEmpty();
        initManagers();
    }

    /**
     * Cancels the park and station requests so their callbacks cannot draw a route or fence onto
     * a map whose view is gone. mapView.onDestroy itself runs later, in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        // Dropping the reference makes the next showCarMarker build a new marker rather than move
        // one tied to the old view.
        carMarker = null;
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.destroy();
        }
        if (carFollowOverlay != null) {
            carFollowOverlay.cancelPending();
        }
    }

    /**
     * The MapView needs the fragment lifecycle forwarded by hand. The null checks cover calls that
     * come before onActivityCreated has found the view.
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

    /**
     * Lets the MapView store its state in the bundle, which initMapView later hands back to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    private void initEmpty() {
    }

    private void initMapView(@Nullable Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
    }

    private void initManagers() {
        parkMarkerManager = new ParkMarkerManager(getActivity(), aMap);
        // The ModeProvider reads mapFollowing each time it is asked, so setMapFollowing changes
        // the controller's behaviour without rebuilding it.
        carFollowOverlay = new CameraController(getActivity(), aMap, new CameraController.ModeProvider() {
            @Override
            public boolean isActive() {
                return isMapFollowing();
            }
        });
        // Starts at the top point, which matches the default mapFollowing of true. This call
        // passes false, while setMapFollowing passes true.
        carFollowOverlay.moveToTopPoint(false);
    }

    private boolean isMapFollowing() {
        return mapFollowing;
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        aMap = mapView.getMap();
        MapUtil.setMyLocationStyles(aMap, 4000L);
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Car data from the arguments. openSiteDetail uses its car-in-point id as the park number.
     */
    private BleControlBean bleControlBean;

    /**
     * Replaces every park marker with just this one, so the map shows a single park. selectedPark
     * is stored even while the manager is still null, but in that case no marker is added.
     */
    public void showPark(ParkBean park){
        selectedPark =park;
        if(parkMarkerManager!=null){
            parkMarkerManager.clearMarkers();
            List<ParkBean> parkList = new ArrayList<>();
            parkList.add(selectedPark);
            parkMarkerManager.addParkMarkers(parkList);
        }
    }

    /**
     * 显示车辆标记
     */
    public void showCarMarker(double latitude, double longitude) {
        // The marker is created once and only moved after that, and anchor 0.5, 0.5 centres the
        // icon on the coordinate. The info window is switched off on every call, so the car marker
        // never opens a bubble.
        if (carMarker != null) {
            carMarker.setPosition(new LatLng(latitude, longitude));
        } else {
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f).draggable(false);
            carMarker = aMap.addMarker(options);
        }
        carMarker.setInfoWindowEnable(false);
    }

    /**
     * With no fix yet, it asks AppUtils2 for the location state. With a fix whose latitude or
     * longitude is zero or negative, it asks for a refresh. Only a fix with both coordinates
     * positive moves the camera.
     */
    public void moveToMyLocation() {
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
            return;
        } else if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            return;
        }

        if(carFollowOverlay!=null){
            carFollowOverlay.moveTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
        }
    }

    /**
     * 是否能跟随移动
     */
    private boolean mapFollowing = true;

    /**
     * The flag is stored first because the camera controller reads it through its ModeProvider.
     * The camera then goes to the top point when following and to the centre point when not.
     */
    public void setMapFollowing(boolean isMapFollowing) {
        this.mapFollowing = isMapFollowing;
        if(isMapFollowing){
            carFollowOverlay.moveToTopPoint(true);
        }else{
            carFollowOverlay.moveToCenterPoint(true);
        }
    }

    /**
     * Scratch list rebuilt in drawFence from the fence points plus the car position. It is used
     * only to fit the camera.
     */
    private List<LatLng> fenceLatLngs = new ArrayList<>();//围栏点

    /**
     * Held so that a newer city lookup can cancel an older one still in flight.
     */
    private Subscription cityCodeSubscription;

    @Override
    public void onMyLocationChange(Location location) {
        if(!AppUtils2.isActivityAlive(activity)||location==null){
            return;
        }

        // Only fixes with both coordinates above zero are used, so a 0,0 fix is dropped here.
        if(!(location.getLatitude()>0&&location.getLongitude()>0)){
            return;
        }

        MyLocation myLocation =  MapHelper.toMyLocation(location);
        // A fix without a city code is dropped, because that code drives the city lookup below.
        if(myLocation==null||TextUtils.isEmpty(myLocation.getCitycode())){
            return;
        }

        // The first usable fix keeps its object and moves the camera to it. Later fixes copy only
        // latitude and longitude into the stored object, so the city fields set by
        // queryCityByAdcode survive and the camera stays where it is.
        if (this.myLocation == null) {
            this.myLocation = myLocation;
            LatLng latLng = new LatLng(myLocation.getLat(), myLocation.getLon());

            if(carFollowOverlay!=null){
                carFollowOverlay.moveTo(latLng);
            }
        }else{
            this.myLocation.setLat(myLocation.getLat());
            this.myLocation.setLon(myLocation.getLon());
        }

        // Saved on every usable fix, before the city lookup returns.
        AppUtils2.saveLocation(activity, this.myLocation);

        // The location's city code is passed in as the adcode, and the lookup itself skips
        // repeats.
        queryCityByAdcode(myLocation.getCitycode());
    }

    /**
     * Code of the last lookup sent. It is set before the request and cleared on failure, so a
     * repeated code is skipped while pending or after success, but retried after an error.
     */
    private String lastAdcode;

    private void queryCityByAdcode(@NonNull final String adcode) {
        // For example, two fixes with the same code send one request. If that request failed,
        // lastAdcode is null again and the next fix sends it anew.
        if(TextUtils.equals(lastAdcode,adcode)){
            return;
        }

        if (!AppUtils2.isActivityAlive(activity)) return;

        // Returning here leaves lastAdcode unchanged, so the next fix tries again once the network
        // is back.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if(cityCodeSubscription != null && !cityCodeSubscription.isUnsubscribed()){
            cityCodeSubscription.unsubscribe();
        }
        final QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
        // Set before sending, so fixes that arrive while this request is pending do not start
        // another one.
        lastAdcode = adcode;
        queryOpenCityReq.adcode = adcode;
        queryOpenCityReq.serviceType = "2";

        cityCodeSubscription = ApiManager.getInstance()
                .getCityByAdCode(activity, queryOpenCityReq, null, new ApiCallback<OpenedCityBean>() {
                    @Override
                    public void onSuccess(OpenedCityBean openedCityBean) {
                        super.onSuccess(openedCityBean);
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        if (myLocation != null) {
                            // Stores the raw adcode in extData, replaces citycode with the
                            // server's city id and the city name, then saves the updated location
                            // again.
                            myLocation.setExtData(adcode);
                            myLocation.setCitycode(openedCityBean.getCityId());
                            myLocation.setCity(openedCityBean.getCityName());
                            AppUtils2.saveLocation(activity, myLocation);
                        }
                    }
                    @Override
                    public void onFailure(String s, String s1) {
                        super.onFailure(s, s1);
                        lastAdcode = null;
                    }
                });
    }

    /**
     * Owns the park markers and tracks which one is selected. It is built in initManagers and
     * destroyed in onDestroyView.
     */
    private ParkMarkerManager parkMarkerManager;

    /**
     * Moves the camera. It is null until initManagers runs, which is why most callers check it.
     */
    private CameraController carFollowOverlay;

    /**
     * Fence points from the latest station response, filled by parsePolygon and emptied by
     * clearPolygon.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();

    /**
     * Park set by showPark. selectPark compares query results with it to decide what
     * BleOrderHelper saves.
     */
    private ParkBean selectedPark;

    /**
     * Car marker made by showCarMarker. It is the start point of route searches and is added to
     * the fence bounds.
     */
    private Marker carMarker;

    /**
     * Latest station request, cancelled before each new one and in onDestroyView.
     */
    private Subscription stationsSubscription;
    /**
     * Re-selects the park given to showPark without the loading dialog. It looks the marker up by
     * park number and starts selectPark only when the manager accepts the selection.
     */
    public void showSelectedParkInfo(){
        if(!AppUtils2.isActivityAlive(activity)){
            return;
        }
        if(selectedPark==null){
            return;
        }

        Marker marker = null;
        if(parkMarkerManager!=null){
            marker = parkMarkerManager.findMarker(selectedPark.getParkNo());
        }

        if (marker != null && marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            boolean ret = false;
            if(parkMarkerManager!=null){
                ret = parkMarkerManager.selectMarker(marker);
            }
            if (ret) {
                selectPark(marker, false);
            }
        }
    }

    /*********************  用户点击交互  ********************/

    //打开点位概况
    public void openSiteDetail(){
        // Needs the car-in-point id, because without it there is no park to open.
        if(bleControlBean==null||TextUtils.isEmpty(bleControlBean.getCarInPointId())){
            return;
        }

        OnInteractiveListener navigator = InteractiveUtils.getListener();
        if(navigator!=null){
            Map<String, String> params = new HashMap<>();
            // r carries the current time, so each built URL differs. parkNo is the car's park and
            // naviType is fixed at "2".
            params.put("r", System.currentTimeMillis() + "");
            params.put("parkNo", bleControlBean.getCarInPointId());
            params.put("naviType", "2");
            String url = UrlUtils.buildUrl("https://m.rental.example/app/siteDetail/siteDetail.html", params);
            navigator.go2h5(activity, url);
        }
    }

    /**
     * 点击marker {@link AMap.OnMarkerClickListener}
     *
     * @param marker 被点击的marker对象
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true here and below marks every click as handled, so the map's own default
        // click behaviour does not run.
        if (marker == null || marker.getObject() == null) {
            return true;
        }

        // Only park markers react. The park is queried only when the manager accepts the
        // selection, and the loading dialog is shown because the user tapped.
        if (marker.getObject() instanceof ParkBean) { //点击停车点
            boolean ret = false;
            if(parkMarkerManager!=null){
                ret = parkMarkerManager.selectMarker(marker);
            }
            if (ret) {
                selectPark(marker, true);
            }
        }
        return true;
    }


    /**
     * Latest park query. It is cancelled when a new park is picked, when the map is tapped with a
     * park selected, and in onDestroyView.
     */
    private Subscription parkSubscription;

    @Override
    public void onMapClick(LatLng latLng) {
        //点选过停车点
        boolean marketVisible = false;
        // A tap while a park is selected cancels that park's pending query and removes the route.
        // Otherwise the activity gets the tap along with the inverse of mapFollowing. The fence is
        // cleared in both cases.
        if(parkMarkerManager!=null){
            marketVisible = parkMarkerManager.hasSelectedMarker();
        }
        if(marketVisible){
            //取消请求网点详情
            if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
                parkSubscription.unsubscribe();
            }
            clearRouteSearch();
        }else if(latLng!=null){
            if (listener != null) {
                listener.onMapTapped(!mapFollowing);
            }
        }
        clearPolygon();
    }

    private void selectPark(@NonNull final Marker marker, boolean showLoading) {
        if(showLoading){
            LoadingDialogUtils.show(getContext(), false);
        }

        // Only one park query runs at a time. The old one is dropped so its answer cannot
        // overwrite a newer selection.
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        final QueryParkReq req = new QueryParkReq();
        req.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        // The old route is removed right away, before the new park's answer arrives.
        clearRouteSearch();
        parkSubscription = ApiManager.getInstance().queryPark(activity, req, null, new ApiCallback<ParkBean>() {
            @Override
            public void onSuccess(final ParkBean parkBean) {
                super.onSuccess(parkBean);
                LoadingDialogUtils.dismiss();
                // Updates the ParkBean held by the marker itself, so that marker's free-space
                // count changes in place.
                final ParkBean park = (ParkBean) marker.getObject();
                if (parkBean != null) {
                    park.setSpaceRemainder(parkBean.getSpaceRemainder());
                }
                clearPolygon();

                // Chains the station request, which then triggers the route search from the car to
                // this marker's position.
                queryStations(park.getParkNo(), marker.getPosition());
                // Only the park whose number matches selectedPark is saved as the car's park.
                if(selectedPark!=null&&parkBean!=null&&TextUtils.equals(selectedPark.getParkNo(),parkBean.getParkNo())){
                    //将车机 所在网点的park信息，更新到 全局点位状态变量中
                    BleOrderHelper.saveCarInPark(activity, parkBean);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // Failure reuses the success path with null. The dialog closes, the old space
                // count stays, stations are still queried and nothing is saved.
                onSuccess(null);
            }
        });
    }

    private void queryStations(String parkNo, final LatLng parkPosition) {
        if (!AppUtils2.isActivityAlive(activity)) return;
        //取消上次请求
        if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        stationsSubscription = ApiManager.getInstance().parkStationslist(activity, req, null, new ApiCallback<ParkStationslistResp>() {
            @Override
            public void onSuccess(@NonNull final ParkStationslistResp stationsResp) {
                super.onSuccess(stationsResp);
                // The route is searched before the fence is parsed, and on failure as well, so a
                // missing fence never blocks the route.
                searchRoute(parkPosition);
                // The polygon string replaces the old points. drawFence then draws them and fits
                // the camera to them plus the car.
                parsePolygon(stationsResp.getPolygonPoints());

                drawFence();//如果有坐标点，围栏需要带入车辆坐标
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                searchRoute(parkPosition);
                clearPolygon();
            }
        });
    }

    /**
     * Fence currently drawn on the map, or null when none is shown.
     */
    private Polygon fencePolygon;//电子围栏

    private void clearPolygon() {
        // Both the points and the drawn shape are removed, so a later drawFence without new data
        // draws nothing.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        //移除地图上原本的围栏
        if (fencePolygon != null) {
            MapHelper.removePolygon(fencePolygon);
            fencePolygon = null;
        }
    }

    private void drawFence() {
        // With no points there is nothing to draw, and any existing fence is left as it is.
        if (aMap == null || polygonPoints == null || polygonPoints.size() <= 0) return;
        //移除围栏
        if (fencePolygon != null) {
            MapHelper.removePolygon(fencePolygon);
        }
        //添加整个围栏
        fenceLatLngs.clear();
        fenceLatLngs.addAll(polygonPoints);
        //车坐标
        if(carFollowOverlay!=null) {
            // The car position widens only the camera bounds, not the drawn fence. For example,
            // three fence points plus the car give fitBounds four points, while the polygon keeps
            // three.
            if(carMarker!=null&&!carMarker.isRemoved()){
                fenceLatLngs.add(carMarker.getPosition());
            }
            carFollowOverlay.fitBounds(fenceLatLngs);
        }
        //围栏
        fencePolygon = MapHelper.drawPolygon(aMap, polygonPoints);
    }

    /**
     * Expects comma-separated pairs, each one longitude then latitude split by a single space. For
     * example, "120.1 30.2,120.3 30.4" gives LatLng(30.2, 120.1) and LatLng(30.4, 120.3). Old
     * points are cleared first, so an empty string leaves the list empty.
     */
    private void parsePolygon(String polygon) {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (TextUtils.isEmpty(polygon)) return;
        String[] pointArray = polygon.split(",");
        if (pointArray.length > 0) {
            for (int i = 0; i < pointArray.length; i++) {
                String[] latlng = pointArray[i].split(" ");
                // Index 1 is latitude and index 0 is longitude, the reverse of LatLng's argument
                // order.
                double lat = Double.parseDouble(latlng[1]);
                double lng = Double.parseDouble(latlng[0]);
                polygonPoints.add(new LatLng(lat, lng));
            }
        }
    }

    /**
     * 自定义infoWnindow窗口 {@link AMap.InfoWindowAdapter}
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same view built by buildInfoView.
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    private View buildInfoView(Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng myLatlng = null;
        ParkBean parkBean = null;
        //参数：用于导航
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            // Navigation data is filled in only when the marker carries a ParkBean and a location
            // fix exists. Otherwise both values stay null, and the bubble's navigation click does
            // nothing.
            if (myLocation != null) {
                myLatlng = new LatLng(myLocation.getLat(), myLocation.getLon());
                parkBean = (ParkBean) marker.getObject();
            }
        }

        // Copied to a final local so the anonymous listener can capture it.
        final ParkBean parkBean1= parkBean;
        return MapHelper.createInfoWindow(activity, marker.getPosition(), myLatlng, new MapHelper.BubbleListener() {
            @Override
            public void onNavigationClick(View view) {
                startNavigation(parkBean1,view);
            }
        });
    }

    private void startNavigation(ParkBean parkBean,View view){
        OnInteractiveListener navigator = InteractiveUtils.getListener();
        // Needs a navigator, a park and an activity, and if any of them is missing the click does
        // nothing.
        if(navigator!=null&&parkBean!=null&&activity!=null){
            navigator.startNavigationDriver(activity,parkBean.getLatitude(),parkBean.getLongitude(),parkBean.getParkName());
        }
    }

    /**
     * Set by the first usable fix in onMyLocationChange and updated in place afterwards. It stays
     * null until then, which moveToMyLocation and buildInfoView check.
     */
    private MyLocation myLocation;

    public MyLocation getMyLocation() {
        return myLocation;
    }

    //删除路径规划
    private void clearRouteSearch() {
        // Detaching the listener stops a drive search still in flight from drawing after the route
        // was cleared. searchRoute registers the listener again.
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
        if (routeDrawer != null) {
            routeDrawer.removeFromMap();
            routeDrawer = null;//删除上次规划图层
        }
    }

    /**
     * Created on the first search and reused after that. Its listener is switched on by
     * searchRoute and off by clearRouteSearch.
     */
    private RouteSearch routeSearch;

    private void searchRoute(LatLng parkPosition) {
        LatLonPoint fromPoint =null;
        // The route starts at the car marker, so no route is searched while no car marker is
        // shown.
        if(carMarker!=null&&!carMarker.isRemoved()){
            fromPoint = MapHelper.toLatLonPoint(carMarker.getPosition());
        }
        if (fromPoint == null|| parkPosition == null){
            return;
        }
        final LatLonPoint toPoint = MapHelper.toLatLonPoint(parkPosition);

        if (routeSearch == null) {
            routeSearch = new RouteSearch(activity);
        }
        routeSearch.setRouteSearchListener(this);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);

        // Drive query with mode 0, no waypoints, no avoid areas and an empty avoid-road string.
        // The answer arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null, null, "");

        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Overlay of the current drive route, or null when none is drawn.
     */
    private DriveRouteOverlay routeDrawer;


    /**
     * 每个路径规划都有个 监听 {@link RouteSearch.OnRouteSearchListener}
     * 执行后的回调结果
     */

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        if (!AppUtils2.isActivityAlive(activity)) return;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first path is drawn. An empty result shows a no-result toast, and a failure
            // code goes to MapHelper.showRouteError.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }
                // Removes the previous route overlay before drawing. The listener it detaches is
                // not needed again until the next searchRoute.
                clearRouteSearch();

                routeDrawer = new DriveRouteOverlay(activity, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                routeDrawer.setNodeIconVisible(false);
                routeDrawer.setThroughPointVisible(false);
                routeDrawer.addToMap();
            } else {
                ToastUtils.toast(activity, activity.getResources().getString(R.string.pub_no_result));
            }
        } else {
            MapHelper.showRouteError(activity, rCode);
        }
    }

    /**
     * Only drive queries are issued here, so the bus, walk and ride callbacks have nothing to do.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }
}
