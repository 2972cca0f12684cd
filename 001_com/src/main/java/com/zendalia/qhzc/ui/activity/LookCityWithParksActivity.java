/*
 * Shows one city's rental sites on a map: the city from the launching intent, or else the first
 * location fix, is shown by moveToCurrentCity, which centres the camera, asks for the nearest site
 * and loads all the city's sites as markers through ParkMarkerManager2. Tapping a marker fills the
 * detail panel and fetches that site's service-area polygon, and tapping the map clears the
 * selection, the panel and the polygon. The city button requests price-comment data, turns it into
 * a city list for BackCarChooseCityActivity, and the chosen city comes back through
 * onActivityResult to run the same display path again. The shared fields currentCity and
 * locatedCity decide where the camera centres, and three Subscription fields let a newer request
 * cancel or block an older one.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.widget.ParkDetailView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.BackCarChooseCityActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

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
import qhzc.zendalia.com.model.PriceCommentListReq;
import qhzc.zendalia.com.model.PriceCommentListResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.MiscUtils;

import rx.Subscription;

/**
 * Implements the map callbacks itself, so info windows, map taps, marker taps and location fixes
 * all reach this one object once initData registers it with the map.
 */
public class LookCityWithParksActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener {

    private AMap aMap;
    private MapView mapView;
    /**
     * At most one polygon is on the map: drawPolygon replaces it and clearPolygon removes it and
     * sets this back to null.
     */
    private Polygon polygon; //网点服务范围多边形
    /**
     * Pending service-area request, cancelled when another marker is picked or a map tap clears
     * the selection, so a late reply cannot draw the area of a site that is no longer selected.
     */
    private Subscription stationsSubscription;
    /**
     * Cancelled before each new city request, so markers from a slow reply for an earlier city
     * cannot appear on a new one.
     */
    private Subscription parkListSubscription;
    private OpenedCityBean currentCity; //当前展示的城市
    /**
     * Stays null until the first accepted location fix, and that null is what lets
     * onMyLocationChange move the camera only once.
     */
    private OpenedCityBean locatedCity; //当前定位的城市
    /**
     * Read from the intent extra "carOutCityId" and sent as the only field of the price-comment
     * request that builds the city list.
     */
    private String carOutCityId;
    private TextView selectCityView;
    /**
     * Matched in onActivityResult to tell the city chooser's result from other results.
     */
    private static final int REQUEST_CODE_CITY = 1001;
    private LinearLayout topTipLayout; //顶部提示语
    private ParkDetailView parkDetailView;
    /**
     * While this is still subscribed, further taps on the city button return at once, so only one
     * city-list request runs at a time.
     */
    private Subscription priceCommentSubscription;
    /**
     * Reused for each zoom: cleared and refilled from polygonPoints, sometimes with the city
     * centre added.
     */
    private List<LatLng> routePoints = new ArrayList<>();//用于调整地图显示范围的点
    private ParkMarkerManager2 markerManager;
    /**
     * Filled by parsePolygonPoints, read by drawPolygon and emptied by clearPolygon; the same list
     * object is kept throughout.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();//绘制多边形的点

    @Override
    protected void initView() {
        mapView = (MapView)findViewById(R.id.mapView);
        selectCityView = (TextView)findViewById(R.id.tv_select_city);
        topTipLayout = (LinearLayout)findViewById(R.id.ll_top_tip);
        parkDetailView = (ParkDetailView)findViewById(R.id.parkDetailView);
    }

    @Override
    protected void initListener() {
        selectCityView.setOnClickListener(v -> onSelectCityClick(v));
    }

    private void onSelectCityClick(View v){
        openCityChooser();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must get onCreate with the saved state before getMap is called; the later
        // lifecycle overrides pass onResume, onPause, onDestroy and onSaveInstanceState through to
        // it.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            // Without a "current_city" extra, currentCity stays null and the first location fix
            // supplies the city.
            currentCity = intent.getParcelableExtra("current_city");
            carOutCityId = intent.getStringExtra("carOutCityId");
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setMyLocationStyle();

        MapUtil.setMapStyles(activity ,aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        // The manager's selection state decides what onMarkerClick and onMapClick do.
        markerManager = new ParkMarkerManager2(this , aMap);
    }

    /**
     * 设置我的位置样式
     */
    private void setMyLocationStyle() {
        // Also called from onRestart, because onStop switches the my-location layer off.
        MapUtil.setMyLocationStyles(this, aMap, 4000L);
    }

    /**
     * null hides the detail panel and shows the top tip, and a site does the reverse, so this
     * method never leaves both visible.
     */
    private void updateParkDetailView(ParkBean parkBean){
        if (parkBean==null){
            parkDetailView.setVisibility(View.GONE);
            topTipLayout.setVisibility(View.VISIBLE);
        } else {
            topTipLayout.setVisibility(View.GONE);
            parkDetailView.setVisibility(View.VISIBLE);
            parkDetailView.setParkInfo(parkBean.getParkNo() ,
                parkBean.getParkName() ,
                parkBean.getNetworkMappingType() ,
                parkBean.getPayFeature() ,
                "1");
        }
    }

    /**
     * 定位成功回调
     */
    @Override
    public void onMyLocationChange(Location location){
        // !(x>0) rejects zero, negative and NaN values, so only fixes with positive latitude and
        // longitude go further.
        if (isFinishing()||isDestroyed()||location==null||!(location.getLatitude()>0)
            ||!(location.getLongitude()>0)){
            return;
        }
        MyLocation myLocation = MapHelper.toMyLocation(location);
        // Coordinates are stored as strings on the bean, the same way the server-supplied cities
        // carry them.
        OpenedCityBean tmpLocatedCity = new OpenedCityBean();
        tmpLocatedCity.setCityId(myLocation.getCitycode());
        tmpLocatedCity.setCityName(myLocation.getCity());
        tmpLocatedCity.setLatitude(myLocation.getLat()+"");
        tmpLocatedCity.setLongitude(myLocation.getLon()+"");
        // With no city from the intent, the located city becomes the shown city.
        if (currentCity == null){
           currentCity = tmpLocatedCity;
        }
        // Only the first fix moves the camera; later fixes only refresh locatedCity. Example:
        // intent city A and fix in A gives A the fix's coordinates, then moveToCurrentCity; fix in
        // B leaves A with its own coordinates, and if those read as 0 queryOpenCity fetches them
        // first.
        if (locatedCity == null) {
            if (MiscUtils.isSameCity(tmpLocatedCity , currentCity)){
               currentCity.setLatitude(location.getLatitude()+"");
                currentCity.setLongitude(location.getLongitude()+"");
            }
            // A coordinate of 0 is treated as missing, so the city data is requested from the
            // server before moving.
            if (currentCity.getLat()==0||currentCity.getLon()==0){
                queryOpenCity(currentCity.getCityId());
            }else {
                moveToCurrentCity();
            }
        }
        // Assigned only after the first-fix block, so the null check above passes only once, and
        // during that first moveToCurrentCity call locatedCity is still null.
        locatedCity = tmpLocatedCity;
    }

    /**
     * 当前城市没有经纬度时，请求运营城市接口获取城市信息
     */
    private void queryOpenCity(String cityId){
        // With an empty city id nothing is requested and the camera does not move.
        if (TextUtils.isEmpty(cityId)){
            return;
        }
        // The dialog shown here is dismissed in handleOpenCity on success or in _onError on
        // failure.
        LoadingDialog.showLoadingCancelable(this,false);
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.setAllService();
        req.adcode = cityId;
        req.serviceType = "2";
        Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        OpenedCityBean openedCityBean = (OpenedCityBean)o;
                        handleOpenCity(openedCityBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * 处理请求完运营城市信息后的业务逻辑
     * @param openCityBean 返回的运营城市信息
     */
    private void handleOpenCity(OpenedCityBean openCityBean){
        // The reply replaces currentCity entirely, including its name and coordinates.
        currentCity = openCityBean;
        moveToCurrentCity();
        LoadingDialog.dismissLoading();
    }

    /**
     * 展示当前城市
     */
    private void moveToCurrentCity(){
        if (currentCity!=null){
            // When the shown city is the located city, the user's fix replaces the city's stored
            // centre, and stays on currentCity, so later map taps also return to the fix.
            if (MiscUtils.isSameCity(locatedCity , currentCity)) {//判断定位城市和需要移动的当前城市是否为同一城市
                currentCity.setLatitude(locatedCity.getLatitude());
                currentCity.setLongitude(locatedCity.getLongitude());
            }
            LatLng latLng = new LatLng(currentCity.getLat() , currentCity.getLon());
            // Cancels any camera animation still running before the jump, so it cannot carry on
            // after the new position is set.
            aMap.stopAnimation();
            MapHelper.moveCamera(aMap, latLng, 12.0F);
            //展示当前城市的最近网点
            queryNearestPark(currentCity.getLat() , currentCity.getLon());
            selectCityView.setText(currentCity.getCityName());
            //获取城市内的运营网点并展示
            queryParkListByCity();
        }
    }

    /**
     * 根据经纬度查询最近网点并将地图定位到刚好包括此网点的位置
     */
    private void queryNearestPark(final double latitude , final double longitude){
        NearestParkReq nearestParkReq = new NearestParkReq();
        nearestParkReq.setLatitude(latitude);
        nearestParkReq.setLongitude(longitude);
        nearestParkReq.setCoordinateType(1);
        Network.getBNApi().findNearestParkByUserPosition(new OutMessage<>(nearestParkReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        NearestParkResp nearestParkResp = (NearestParkResp)o;
                        handleNearestPark(nearestParkResp);
                    }

                    // Errors are ignored; the camera stays at the city centre at zoom 12.
                    @Override
                    public void _onError(String code, String message){
                    }

                    public void handleNearestPark(NearestParkResp nearestParkResp){
                        // The reply may arrive after the activity closed, or with empty
                        // coordinates; both cases leave the camera alone.
                        if (aMap!=null&&!isFinishing()&&!isDestroyed()
                            &&!TextUtils.isEmpty(nearestParkResp.getLatitude())
                            &&!TextUtils.isEmpty(nearestParkResp.getLongitude())){
                            // Double.valueOf throws on a malformed coordinate string; the
                            // exception is caught and the camera stays where it is.
                            try {
                                List<LatLng> latLngList = new ArrayList<>();
                                latLngList.add(new LatLng(latitude , longitude));
                                double lat = Double.valueOf(nearestParkResp.getLatitude());
                                double lon = Double.valueOf(nearestParkResp.getLongitude());
                                LatLng nearestParkLatLng = new LatLng(lat , lon);//最终网点坐标
                                latLngList.add(nearestParkLatLng);
                                // Example: centre (30.00, 120.00) and site (30.05, 120.10) give
                                // bounds spanning both points, padded by 50dp converted to pixels.
                                MapHelper.zoomToBounds(aMap, latLngList, DensityUtil.dp2px(activity, 50.0F));
                            }catch (Exception e){}
                        }

                    }

                });
    }

    /**
     * 请求城市内的网点信息并展示
     */
    private void queryParkListByCity(){
        if (parkListSubscription!=null&&!parkListSubscription.isUnsubscribed()){
            parkListSubscription.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(currentCity.getCityId());
        parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {

                    @Override
                    public void _onNext(Object obj) {
                        GetParkListByCityNameResp resp = (GetParkListByCityNameResp)obj;
                        handleParkList(resp);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                    }

                    public void handleParkList(GetParkListByCityNameResp resp){
                        // The tip is hidden while a site's detail panel is open.
                        if (parkDetailView.getVisibility()!=View.VISIBLE){ //展示网点详情时不展示顶部提示语
                            topTipLayout.setVisibility(View.VISIBLE);
                        }else {
                            topTipLayout.setVisibility(View.GONE);
                        }
                        // A null or empty list leaves the existing markers; onActivityResult
                        // clears them itself before switching city.
                        if (markerManager!=null&&resp.getParkList()!=null&&resp.getParkList().size()>0){
                            markerManager.clearMarkers();//清空之前marker
                            markerManager.setParks(resp.getParkList());
                        }
                    }

                });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same view built by buildInfoWindow.
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    private View buildInfoWindow(Marker marker) {
        // Returns null unless the marker carries a ParkBean and the map has a my-location fix,
        // because the window is built from both the marker's position and the user's.
        if (marker!=null&&marker.getObject()!=null&&marker.getObject() instanceof ParkBean
            &&aMap!=null&&aMap.getMyLocation()!=null){
            LatLng myLatLng = new LatLng(aMap.getMyLocation().getLatitude() , aMap.getMyLocation().getLongitude());
            ParkBean parkBean = (ParkBean)marker.getObject();
            return MapHelper.createInfoWindow(activity , marker.getPosition() , myLatLng ,
                v->navigateToPark(parkBean , v));
        }
        return null;
    }

    private void navigateToPark(final ParkBean parkBean , View v){

        // If no navigation service is registered, the tap does nothing.
        ServiceGateway service = ActivityRouter.getService();
        if(service != null && parkBean != null && activity != null)
            service.startNavigationDriver(activity ,
                parkBean.getLatitude(),
                parkBean.getLongitude(),
                parkBean.getParkName());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true in both branches, which tells AMap the tap was handled so its default
        // marker handling does not run.
        if (marker!=null&&marker.getObject()!=null){
            // When the manager does not report a selection, the panel and polygon are left as they
            // are.
            boolean selected = markerManager!=null&&markerManager.selectMarker(marker);
            if (selected){
                if (marker.getObject()!=null&&marker.getObject() instanceof ParkBean){
                    updateParkDetailView((ParkBean)marker.getObject());
                    // The old site's area is removed before the new request so it does not stay on
                    // the map while the reply is pending.
                    clearPolygon();
                    queryParkStations(((ParkBean)marker.getObject()).getParkNo());
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The panel, camera reset and request cancel happen only when the manager reports that it
        // cleared a selection; the polygon is removed in every case.
        boolean clear = markerManager!=null&&markerManager.clearSelection();
        if (clear){
            if (stationsSubscription!=null&&!stationsSubscription.isUnsubscribed()){
                stationsSubscription.unsubscribe();
            }
            updateParkDetailView(null);
            if (aMap!=null&&currentCity!=null){//地图上单击展示回到以当前城市中心点为中心的地图级别
                // The tapped point is replaced by the city centre, so the null passed from
                // onActivityResult is never read.
                latLng = new LatLng(currentCity.getLat() , currentCity.getLon());
                MapHelper.moveToPoint(aMap , latLng);
            }
        }
        clearPolygon();
    }

    /**
     * 根据网点获取网点的多边形站点范围并展示
     * @param parkNo 网点编号
     */
    private void queryParkStations(String parkNo){
        // No request is started once the activity is closing.
        if (isFinishing() || isDestroyed()){
            return;
        }
        //如果有新的请求，则先取消之前的请求。
        if (stationsSubscription!=null&&!stationsSubscription.isUnsubscribed()){
            stationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        stationsSubscription = Network.getBNApi().parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {

                    @Override
                    public void _onNext(Object obj) {
                        ParkStationslistResp resp = (ParkStationslistResp)obj;
                        //地图上多边形坐标展示
                        parsePolygonPoints(resp.getPolygonPoints());
                        drawPolygon();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        // A failed request removes the area but leaves the detail panel open.
                        clearPolygon();
                    }

                });
    }

    /**
     * 清空多边形绘制
     */
    private void clearPolygon(){
        // Cleared in place because drawPolygon and parsePolygonPoints keep using this same list
        // object.
        if (polygonPoints!=null&&polygonPoints.size()>0){
            polygonPoints.clear();
        }
        if (polygon!=null){
            MapHelper.removePolygon(polygon);
            polygon = null;
        }
    }

    /**
     * 在地图上绘制多边形
     */
    private void drawPolygon(){
        // With no parsed points nothing is drawn and the camera stays put.
        if (aMap!=null&&polygonPoints!=null&&polygonPoints.size()>0){
            if (polygon!=null){
                // The previous polygon is removed first so only one area is ever shown.
                MapHelper.removePolygon(polygon);
            }
            routePoints.clear();
            routePoints.addAll(polygonPoints);
            // Adds the shown city's centre, which moveToCurrentCity set to the user's fix when the
            // cities match, so the zoom frames both the area and the user.
            if (MiscUtils.isSameCity(currentCity , locatedCity)) {//定位城市是当前展示城市
                routePoints.add(new LatLng(currentCity.getLat() , currentCity.getLon()));
            }
            MapHelper.zoomToBounds(aMap, routePoints, DensityUtil.dp2px(activity, 50.0F));
            // The new polygon is added after the zoom, and its handle is kept for the next
            // removal.
            polygon = MapHelper.addPolygon(aMap , polygonPoints);
        }
    }

    /**
     * 将多边形点坐标字符串转换成LatLng列表
     */
    private void parsePolygonPoints(String polygonPointStr){
        if (polygonPoints!=null&&polygonPoints.size()>0){
            polygonPoints.clear();
        }
        if (!TextUtils.isEmpty(polygonPointStr)){
            // Points are comma separated and each is "longitude latitude"; "116.3 39.9,116.4 39.8"
            // gives LatLng(39.9, 116.3) then LatLng(39.8, 116.4).
            String[] polygonPointArray = polygonPointStr.split(",");
            if (polygonPointArray.length>0){
                for (int i = 0; i < polygonPointArray.length; i++) {
                    String[] pointLatLng = polygonPointArray[i].split(" ");
                    // Index 1 is latitude and index 0 is longitude, the reverse of LatLng's
                    // argument order.
                    double latitude = Double.parseDouble(pointLatLng[1]);
                    double longitude = Double.parseDouble(pointLatLng[0]);
                    polygonPoints.add(new LatLng(latitude , longitude));
                }
            }
        }
    }

    private void openCityChooser(){
        // aMap is null until initData has run, and the button does nothing before then.
        if (aMap==null){
            return;
        }
        if (priceCommentSubscription != null && !priceCommentSubscription.isUnsubscribed()){
            return;
        }
        // The dialog is dismissed in handlePriceComment or in _onError.
        LoadingDialog.showLoadingCancelable(this,false);
        PriceCommentListReq req = new PriceCommentListReq();
        req.setCarOutCityNo(carOutCityId);
        priceCommentSubscription =Network.getBNApi().priceCommentList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        PriceCommentListResp priceCommentListResp = (PriceCommentListResp)o;
                        handlePriceComment(priceCommentListResp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity,message);
                    }

                    public void handlePriceComment(PriceCommentListResp priceCommentListResp){
                        LoadingDialog.dismissLoading();
                        ArrayList<OpenedCityBean> openedCityList = new ArrayList<>();
                        // The pick-up city goes first in the list, followed by the other cities in
                        // server order.
                        PriceCommentListResp.TakeCarCityVoBean takeCarCityVoBean = priceCommentListResp.getTakeCarCityVo();
                        if (takeCarCityVoBean!=null){
                            OpenedCityBean openedCityBean =new OpenedCityBean();
                            openedCityBean.setLatitude(takeCarCityVoBean.getOutLatitude());
                            openedCityBean.setLongitude(takeCarCityVoBean.getOutLongitude());
                            openedCityBean.setCityId(takeCarCityVoBean.getCarOutCityNo());
                            openedCityBean.setCityName(takeCarCityVoBean.getCarOutCityName());
                            openedCityBean.setHome(takeCarCityVoBean.getHome());
                            openedCityBean.setHumpPinyins(takeCarCityVoBean.getOutHumpPinyins());
                            openedCityBean.setHumpPinyinsFull(takeCarCityVoBean.getOutHumpPinyinsFull());
                            // The located city is marked selected with "1" in the chooser.
                            if (MiscUtils.isSameCity(locatedCity , openedCityBean)){
                                openedCityBean.setIsSelected("1");
                            }
                            openedCityList.add(openedCityBean);
                        }
                        List<PriceCommentListResp.PriceElsewhereCostListBean> priceElsewhereCostListBeans = priceCommentListResp.getPriceElsewhereCostList();
                        if (priceElsewhereCostListBeans!=null&&priceElsewhereCostListBeans.size()>0){
                            for (int i = 0; i < priceElsewhereCostListBeans.size(); i++) {
                                OpenedCityBean openedCityBean = new OpenedCityBean();
                                PriceCommentListResp.PriceElsewhereCostListBean priceElsewhereCostListBean = priceElsewhereCostListBeans.get(i);
                                openedCityBean.setLatitude(priceElsewhereCostListBean.getInLatitude());
                                openedCityBean.setLongitude(priceElsewhereCostListBean.getInLongitude());
                                openedCityBean.setCityId(priceElsewhereCostListBean.getCarInCityNo());
                                openedCityBean.setCityName(priceElsewhereCostListBean.getCarInCityName());
                                openedCityBean.setHome(priceElsewhereCostListBean.getHome());
                                openedCityBean.setHumpPinyins(priceElsewhereCostListBean.getInHumpPinyins());
                                openedCityBean.setHumpPinyinsFull(priceElsewhereCostListBean.getInHumpPinyinsFull());
                                // Only the other cities carry a total cost and a plate prefix; the
                                // pick-up city does not.
                                openedCityBean.setTotalCost(priceElsewhereCostListBean.getTotalCost());
                                openedCityBean.setPlatePrefix(priceElsewhereCostListBean.getPlatePrefix());
                                if (MiscUtils.isSameCity(locatedCity , openedCityBean)){
                                    openedCityBean.setIsSelected("1");
                                }
                                openedCityList.add(openedCityBean);
                            }
                        }
                        Intent intent = new Intent(activity, BackCarChooseCityActivity.class);
                        intent.putParcelableArrayListExtra("query_open_city_list", openedCityList);
                        intent.putExtra("need_history" , false);
                        // The chooser's pick returns through onActivityResult with
                        // REQUEST_CODE_CITY.
                        startActivityForResult(intent, REQUEST_CODE_CITY);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode, Intent data){
        super.onActivityResult(requestCode , resultCode, data);
        //处理选择城市回调
        if(REQUEST_CODE_CITY == requestCode && RESULT_OK == resultCode){
            OpenedCityBean openedCityBean = data.getParcelableExtra("OpenedCityBean");
            if (aMap!=null&&openedCityBean!=null){
                // Picking the city already shown does nothing; any other city clears the
                // selection, the polygon and the markers before the display path runs again.
                if (currentCity==null||!TextUtils.equals(currentCity.getCityId() , openedCityBean.getCityId())){
                    // Set to null before onMapClick so its camera-reset branch, which needs
                    // currentCity, is skipped and the map does not jump back to the old city.
                    currentCity = null;
                    onMapClick(null);
                    if (markerManager!=null){
                        markerManager.clearMarkers();
                    }
                    currentCity = openedCityBean;
                    moveToCurrentCity();
                }
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_city_with_parks;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Turns the my-location layer back on after onStop switched it off.
        if (aMap!=null){
            setMyLocationStyle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Location is switched off while the activity is not visible. onRestart calls
        // setMyLocationStyle again once it returns.
        if (null != aMap){
            // Stops location updates while the activity is not visible.
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // 重新绘制加载地图
        if (mapView!=null){
            // The map needs its own resume and pause calls alongside the activity's.
            mapView.onResume();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (mapView!=null){
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mapView!=null){
            // Frees the map view, then the marker manager's resources.
            mapView.onDestroy();
        }
        if (markerManager!=null){
            markerManager.release();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView!=null){
            // Stores the map's state in the same bundle that initData later passes to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

}
