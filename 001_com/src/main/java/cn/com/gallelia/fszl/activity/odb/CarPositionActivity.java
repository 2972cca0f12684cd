/*
 * Shows the car and the user on a map and switches between a car mode and a person mode. onCreate
 * sets up the views, forwards the saved state to the MapView and reads the plate and order extras.
 * Once the map has loaded, a 500 ms delayed task places the car marker at fixed coordinates,
 * reverse-geocodes them into the address line, stamps the time and centres the camera on the car.
 * Location updates from the map fill the current-position line independently. Taps on the two
 * position rows or on a marker change currentMode and the title, and the activity forwards its
 * lifecycle calls to the MapView.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import app.util.DateUtils;

/**
 * 车辆位置
 */


public class CarPositionActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener {

    //参数
    private String plateNo, orderNo, orderType;

    //模式
    private static final int MODE_PERSON = 0;
    private static final int MODE_CAR = 1;
    /**
     * Starts in car mode, which is what lets the delayed task in showLocationDelayed centre the
     * camera on the car.
     */
    private int currentMode = MODE_CAR;

    //地图
    private MapView mapView;
    private AMap aMap;
    private MyLocationStyle locationStyle;
    private final Handler delayHandler = new Handler();
    /**
     * Cleared on the first fix that brings a changed address and non-zero coordinates, so the
     * camera follows the user at most once.
     */
    private boolean firstLocation = true;
    /**
     * The last address shown in currentPositionView; a fix that yields the same address is
     * ignored.
     */
    private String lastAddress;

    //标题
    private TextView titleView;

    //车辆
    private Marker carMarker;
    private LinearLayout carPositionLayout;

    //人
    private LinearLayout personPositionLayout;

    //显示信息
    private TextView plateNumberView;
    private TextView addressView;
    private TextView timeView;
    private TextView currentPositionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_position);

        initViews();
        initMap(savedInstanceState);
        bindClickListeners();
        initData();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        carPositionLayout = (LinearLayout) findViewById(R.id.ll_car_position);
        personPositionLayout = (LinearLayout) findViewById(R.id.ll_person_position);
        plateNumberView = (TextView) findViewById(R.id.tv_car_plate_number);
        addressView = (TextView) findViewById(R.id.tv_address);
        timeView = (TextView) findViewById(R.id.tv_time);
        currentPositionView = (TextView) findViewById(R.id.tv_current_position);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs onCreate with the saved state before getMap is called and before the
        // other lifecycle calls below are forwarded.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setupMapSettings();
        // The delayed car display waits for this callback, so the marker and the camera move run
        // on a loaded map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                showLocationDelayed();
            }
        });
    }

    private void setupMapSettings() {
        // 定位
        updateLocationStyle();
        aMap.setOnMyLocationChangeListener(this);
        // 设置地图控件属性
        UiSettings uiSettings = aMap.getUiSettings();
        // 显示比例尺
        uiSettings.setScaleControlsEnabled(true);
        // 使用中心点缩放
        uiSettings.setZoomInByScreenCenter(true);
        // 缩放按钮不显示
        uiSettings.setZoomControlsEnabled(false);
        // 地图不允许旋转
        uiSettings.setRotateGesturesEnabled(false);
        // 定位按钮不显示
        uiSettings.setMyLocationButtonEnabled(false);
        // 设置marker点击事件
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * 设置定位蓝点
     */
    private void updateLocationStyle() {
        if (aMap == null) {
            return;
        }
        if (locationStyle == null) {
            // Built once and kept, so onResume reapplies the same style; an interval of 5000
            // requests a location update every 5 seconds.
            locationStyle = new MyLocationStyle()
                    .interval(5000)
                    .anchor(0.5f, 0.67895f)//中心点位置
                    .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_current_position))
                    .strokeColor(Color.parseColor("#331987F5"))
                    .radiusFillColor(Color.parseColor("#331987F5"))
                    .myLocationType(5);
        }
        aMap.setMyLocationStyle(locationStyle);
        // Location is turned back on here on every resume, because onPause turns it off.
        aMap.setMyLocationEnabled(true);
    }


    /**
     * 标注点
     */
    private void showCarMarker(LatLng carPoint) {
        // A zero latitude or longitude is treated as no position and is ignored.
        if (aMap == null || carPoint == null || carPoint.latitude == 0 || carPoint.longitude == 0) {
            return;
        }
        if (carMarker != null) {
            // An existing marker is moved rather than a second one being added.
            carMarker.setPosition(carPoint);
        } else {
            //增加marker
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                    .position(carPoint).draggable(false);
            carMarker = aMap.addMarker(markerOptions);
            // The new object tags the car marker; onMarkerClick compares tags by identity to tell
            // this marker apart from any other.
            carMarker.setObject(new Object());
        }
    }

    private void bindClickListeners() {
        carPositionLayout.setOnClickListener(this);
        personPositionLayout.setOnClickListener(this);
    }

    private void initData() {
        titleView.setText("车辆位置");
        Intent intent = getIntent();
        if (intent != null) {
            plateNo = intent.getStringExtra("plateNo");
            orderNo = intent.getStringExtra("orderNo");
            orderType = intent.getStringExtra("orderType");
        }
        // The plate number is put in front of the label text that the layout gives the view.
        String plateText = plateNo + plateNumberView.getText().toString();
        plateNumberView.setText(plateText);
        currentPositionView.setText("正在定位中，请稍候...");
    }

    private void showLocationDelayed() {
        addressView.setText("正在加载数据，请稍候...");
        timeView.setVisibility(View.GONE);

        // 模拟数据
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // LatLng takes latitude first, while reverseGeocode takes longitude first, so both
                // calls name the same point.
                LatLng carPoint = new LatLng(22.562893, 114.108478);
                showCarMarker(carPoint);
                reverseGeocode(114.108478, 22.562893);

                //显示时间
                String timeDesc = timeView.getText().toString();
                timeDesc += DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
                timeView.setText(timeDesc);
                timeView.setVisibility(View.VISIBLE);

                //显示默认状态：车辆
                if (currentMode == MODE_CAR) {
                    // callOnClick runs onClick for the car row, which centres the camera on the
                    // marker just placed, at zoom 15.
                    carPositionLayout.callOnClick();
                }
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (aMap != null) {
            updateLocationStyle();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed task, so it cannot touch the views or the map after the
        // activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_car_position) {
            // Before the delayed task has placed a marker, the tap is ignored and the mode is left
            // unchanged.
            if (carMarker == null || aMap == null) {
                return;
            }
            LatLng carPoint = carMarker.getPosition();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carPoint, 15f));
            if (currentMode != MODE_CAR) {
                currentMode = MODE_CAR;
                titleView.setText("车辆位置");
            }
        } else if (id == R.id.ll_person_position) {
            if (aMap == null) {
                return;
            }
            Location location = aMap.getMyLocation();
            // The camera moves only for a known, non-zero fix, but the mode and title switch to
            // the person even when no fix exists yet.
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
            }
            if (currentMode != MODE_PERSON) {
                currentMode = MODE_PERSON;
                titleView.setText("我的位置");
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only one of the two position rows stays visible after a marker tap, and that row's own
        // click then moves the camera. Any marker whose tag is not the car marker's object takes
        // the person branch.
        if (carMarker != null && marker.getObject() == carMarker.getObject()) {
            personPositionLayout.setVisibility(View.GONE);
            carPositionLayout.setVisibility(View.VISIBLE);
            titleView.setText("车辆位置");
            //显示车辆位置
            carPositionLayout.callOnClick();
        } else {
            personPositionLayout.setVisibility(View.VISIBLE);
            carPositionLayout.setVisibility(View.GONE);
            titleView.setText("我的位置");
            personPositionLayout.callOnClick();
        }
        // Returning true marks the marker click as handled by this listener.
        return true;
    }

    //定位显示回调
    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            return;
        }
        String address = null;
        // 定位成功回调信息，设置相关消息
        Bundle locBundle = location.getExtras();
        // Without extras, the address falls back to the coordinates in parentheses, for example
        // (10.0, 20.0). Extras without a non-empty Address entry leave the address null, so
        // AppUtils2 supplies the text below.
        if (locBundle == null) {
            address = "（" + location.getLatitude() + ", " + location.getLongitude() + "）";
        } else {
            if (!TextUtils.isEmpty(locBundle.getString("Address"))) {
                address = locBundle.getString("Address");
            }
        }
        if (TextUtils.isEmpty(address)) {
            address = AppUtils2.resolveLocationState(this, false);
        }
        if (!TextUtils.isEmpty(address)) {
            // Example: fixes with addresses A, A and then B update the view twice. The second A is
            // skipped entirely, including the first-fix check below.
            if (!TextUtils.equals(lastAddress, address)) {
                lastAddress = address;
                currentPositionView.setText(lastAddress);
                if (firstLocation && (location.getLatitude() != 0 && location.getLongitude() != 0)) {
                    firstLocation = false;
                    //显示我的位置
                    if (carMarker == null) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                    }
                }
            }
        }
    }

    private void reverseGeocode(double longitude, double latitude) {
        MyLocation myLocation = new MyLocation.Builder(longitude, latitude).build();
        MapUtil.INSTANCE.geocodeSearch(myLocation, new MapUtil.GeocodeCallback() {
            @Override
            public void success(MyLocation myLocation2) {
                // The geocode result arrives later through a callback, so the view update is
                // skipped when the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                String address = myLocation2.getFormatAddress();
                addressView.setText(address);
            }

            @Override
            public void fail(String message) {
                //解析失败
                String address = "（" + latitude + ", " + longitude + "）";
                addressView.setText(address);
            }
        });
    }
}
