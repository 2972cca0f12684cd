/*
 * Shows a walking route on an AMap map between a start point and a car's location. Each point gets
 * a marker with a shared info window, and a button in that window hands off to walking or driving
 * navigation. The static start methods pack coordinates and display text into the intent. initData
 * reads them back, places both markers, centres the camera on the car and starts an asynchronous
 * walk-route search. The result arrives in onWalkRouteSearched, which draws the first path and
 * fits the camera to it. The MapView receives the activity's lifecycle callbacks, and the location
 * display is switched off on stop and restored on restart.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

import mqj.com.amap.MapUtil;

import app.util.DensityUtil;

public class ShowWalkLineActivity extends BaseActivity implements AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

    private MapView mapView;
    private AMap aMap;
    private Marker originMarker;
    private Marker carMarker;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;

    private boolean walkNavi;
    private LatLng destLatLng, srcLatLng;
    private String address, detailAddress, carPic;

    /**
     * Parses the four coordinate strings before launching, so "31.2" is stored under srcLat as the
     * double 31.2. If any string is null or cannot be parsed by Double.parseDouble, the exception
     * is swallowed and no screen opens.
     */
    public static void start(Activity context, String srcLat, String srcLon, String destLat, String destLon, String carPic, String address, String detailAddress, boolean isWalkNavi) {
        try {
            context.startActivity(new Intent(context, ShowWalkLineActivity.class)
                    .putExtra("srcLat", Double.parseDouble(srcLat))
                    .putExtra("srcLon", Double.parseDouble(srcLon))
                    .putExtra("destLat", Double.parseDouble(destLat))
                    .putExtra("destLon", Double.parseDouble(destLon))
                    .putExtra("isWalkNavi", isWalkNavi)
                    .putExtra("carPic", carPic)
                    .putExtra("address", address)
                    .putExtra("detailAddress", detailAddress));
        } catch (Exception e) {
        }
    }

    /**
     * Puts the same extras as the string overload without parsing; any exception from
     * startActivity is swallowed.
     */
    public static void start(Activity context, double srcLat, double srcLon, double destLat, double destLon, String carPic, String address, String detailAddress, boolean isWalkNavi) {
        try {
            context.startActivity(new Intent(context, ShowWalkLineActivity.class)
                    .putExtra("srcLat", srcLat)
                    .putExtra("srcLon", srcLon)
                    .putExtra("destLat", destLat)
                    .putExtra("destLon", destLon)
                    .putExtra("isWalkNavi", isWalkNavi)
                    .putExtra("carPic", carPic)
                    .putExtra("address", address)
                    .putExtra("detailAddress", detailAddress));
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.mapView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView needs onCreate with the saved state before its map is fetched and used by
        // the markers and search below.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setMyLocationStyle();

        //设置地图模式
        MapUtil.setMapStyles(activity, aMap);
        // Registering this activity makes every marker's info window come from buildInfoWindow.
        aMap.setInfoWindowAdapter(this);

        Intent mIntent = getIntent();
        // Missing extras leave the coordinates at 0, 0 and walkNavi true. A null intent leaves
        // both LatLng fields null, and the marker methods then return without drawing.
        if (mIntent != null) {
            double srcLat = mIntent.getDoubleExtra("srcLat", 0);
            double srcLon = mIntent.getDoubleExtra("srcLon", 0);

            double destLat = mIntent.getDoubleExtra("destLat", 0);
            double destLon = mIntent.getDoubleExtra("destLon", 0);

            srcLatLng = new LatLng(srcLat, srcLon);
            destLatLng = new LatLng(destLat, destLon);

            walkNavi = mIntent.getBooleanExtra("isWalkNavi", true);
            carPic = mIntent.getStringExtra("carPic");
            address = mIntent.getStringExtra("address");
            detailAddress = mIntent.getStringExtra("detailAddress");
        }

        showOriginMarker(srcLatLng);
        showCarMarker(destLatLng);

        //移动地图到车所在位置
        MapHelper.moveCamera(aMap, destLatLng, 15f);

        //路径规划
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // The search is asynchronous and its route is drawn later in onWalkRouteSearched, which is
        // why the listener is registered first.
        searchWalkRoute(MapHelper.toLatLonPoint(srcLatLng), MapHelper.toLatLonPoint(destLatLng));
    }

    private void setMyLocationStyle() {
        //设置我的定位样式
        MapUtil.setMyLocationStyles(this, aMap, 4000L);
    }

    private void showCarMarker(LatLng latLng) {
        if (aMap == null || latLng == null) {
            return;
        }
        // Removing the old marker keeps repeat calls from stacking car icons.
        if (carMarker != null) {
            carMarker.remove();
        }

        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .draggable(false);
        carMarker = aMap.addMarker(options);
        carMarker.showInfoWindow();
    }

    private void showOriginMarker(LatLng latLng) {
        if (aMap == null || latLng == null) {
            return;
        }
        // Removing the old marker keeps repeat calls from stacking start pins.
        if (originMarker != null) {
            originMarker.remove();
        }

        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ldy_icon_map_pin))
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .draggable(false);
        originMarker = aMap.addMarker(options);
        originMarker.showInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    /**
     * Both markers get the same window, built from the car's address, detail address and picture,
     * with startNavigation as its action. A null marker or a marker without a position gets null.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        if (marker.getPosition() == null) {
            return null;
        }

        return MapHelper.createInfoWindow(activity, address, detailAddress, carPic, this::startNavigation);
    }

    /**
     * 开始导航
     */
    private void startNavigation(View view) {
        // Without a navigation service or an activity reference, the tap does nothing.
        ServiceGateway service = ActivityRouter.getService();
        if (service == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // walkNavi comes from isWalkNavi (true by default) and picks walking over driving. The
        // coordinates are passed as decimal strings, so 31.2 becomes "31.2".
        if (walkNavi) {
            service.startNavigationWalkWithSrcLoc(activity, "" + srcLatLng.latitude, "" + srcLatLng.longitude,
                    "" + destLatLng.latitude, "" + destLatLng.longitude, address);
        } else {
            service.startNavigationDriverWithSrcLoc(activity, "" + srcLatLng.latitude, "" + srcLatLng.longitude,
                    "" + destLatLng.latitude, "" + destLatLng.longitude, address);
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    private void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // The callback can arrive after the screen has started closing; in that case it draws
        // nothing.
        if (isFinishing() || aMap == null) {
            return;
        }
        // 1000 is the AMap search success code; any other code is passed to MapHelper to report
        // the error.
        if (errorCode == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null
                    && walkRouteResult.getPaths().size() > 0) {
                // Only the first returned path is drawn.
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                // Drops a previous overlay so a repeated search leaves only one route on the map.
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }
                walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                // Fits the route into view with paddings of one, one, three and two times a 60dp
                // margin converted to pixels.
                int margin = DensityUtil.dp2px(this, 60f);
                walkRouteOverlay.zoomToSpan(margin, margin, margin * 3, margin * 2);
            } else {
                // A successful search that returns no path shows a toast instead of drawing.
                ToastHelper.showToast(this, "没有找到合适的路线");
            }
        } else {
            MapHelper.showRouteSearchError(this, errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_return_address;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop turns the location display off, so coming back re-applies the location style.
        if (aMap != null) {
            setMyLocationStyle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (aMap != null) {
            // Stops the location display while the screen is not visible.
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView needs resume and pause forwarded from the activity to start and stop its
        // rendering.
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
    public void onDestroy() {
        super.onDestroy();
        // Lets the map release its resources when the activity is destroyed.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // Saves the map state into the bundle that initData later passes to mapView.onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }
}
