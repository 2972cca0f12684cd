/*
 * Shows where a rented car currently is on a map, given its car number. start passes the number as
 * the "carId" extra. initData must first call onCreate on the MapView, then it gets the map,
 * centres the camera on the last cached user location and sends the status query. A successful
 * reply moves the camera to the car and replaces the single car marker. The lifecycle overrides at
 * the end pass each activity event on to the MapView.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.map.MapHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.util.ApiManager;

/**
 * 车位置查询
 *
 */
public class MasterCarAddressActivity extends BaseActivity {
    private MapView mapView;

    private AMap aMap;
    private Marker carMarker;

    /**
     * Any exception thrown while starting the activity is swallowed, so a failed launch shows
     * nothing to the user.
     */
    public static void start(Context context, String carId) {
        try {
            Intent intent = new Intent(context, MasterCarAddressActivity.class);
            intent.putExtra("carId", carId);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_car_address;
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {

    }

    private String carId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView has to receive onCreate with the saved state before getMap is called below.
        mapView.onCreate(savedInstanceState);
        carId = getIntent().getStringExtra("carId");

        // The camera starts on the user's last cached position, so the map shows a useful area
        // before the car query returns.
        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        LatLng latLng = new LatLng(myLocation.getLat(), myLocation.getLon());
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        MapUtil.setMapStyles(mContext, aMap);

        MapHelper.moveCamera(aMap, latLng, 15);

        // The value passed in as "carId" is sent as the car number of the query.
        queryCarStatus(carId);
    }

    private void queryCarStatus(String carNo) {
        QueryCarStatusByCarNoReq queryCarStatusByCarNoReq = new QueryCarStatusByCarNoReq();
        queryCarStatusByCarNoReq.setCarNo(carNo);
        OutMessage<QueryCarStatusByCarNoReq> outMessage = new OutMessage<>(queryCarStatusByCarNoReq);

        // The reply goes through the response transformer and then the progress subscriber. A
        // decoded response arrives in _onNext, and a failure arrives in _onError as a code and a
        // message.
        ApiService.getApi().queryRentedCarStatus(outMessage)
                .compose(new ResponseTransformer(MasterCarAddressActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryCarStatusByCarNoResp>(this, true) {
                    @Override
                    public void _onNext(QueryCarStatusByCarNoResp respBean) {
                        showCarLocation(respBean);
                    }

                    /**
                     * 查询车所在位置
                     */
                    public void showCarLocation(QueryCarStatusByCarNoResp respBean) {
                        // The reply can arrive after the screen has been closed, so the result is
                        // dropped once the context is no longer valid.
                        if (!ApiManager.isContextValid(mContext)) {
                            return;
                        }
                        // A coordinate of 1 or less on either axis counts as "no position". For
                        // example, a reply of latitude 0 and longitude 0 shows the toast, and the
                        // camera stays on the user's location.
                        if (!(respBean.getLatitude() > 1 && respBean.getLongitude() > 1)) {
                            ToastUtils.toast(mContext, "未查询到车辆位置");
                            return;
                        }

                        LatLng latLng = new LatLng(respBean.getLatitude(), respBean.getLongitude());
                        // This uses the same zoom level of 15 as the initial camera, so only the
                        // centre changes.
                        MapHelper.moveCamera(aMap, latLng, 15);

                        showCarMarker(latLng);
                    }

                    @Override
                    public void _onError(String code, String error) {
                        if (!ApiManager.isContextValid(mContext)) {
                            return;
                        }

                        ToastUtils.toast(mContext, error);
                    }
                });
    }

    /**
     * At most one car marker is kept on the map, because any earlier marker is removed before the
     * new one is added.
     */
    private void showCarMarker(LatLng targetLatLng) {
        if (aMap == null || targetLatLng == null) {
            return;
        }

        if (carMarker != null) {
            carMarker.remove();
        }

        // 设置marker
        MarkerOptions options = new MarkerOptions();
        // The 0.5/0.5 anchor puts the centre of the icon on the car's coordinate, and the marker
        // cannot be dragged.
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                .position(targetLatLng)
                .anchor(0.5f, 0.5f)
                .draggable(false);
        carMarker = aMap.addMarker(options);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is only set in initView, so each forwarding call checks it for null first.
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
