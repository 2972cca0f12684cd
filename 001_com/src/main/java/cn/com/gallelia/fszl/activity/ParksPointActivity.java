/*
 * Shows parking stations for the user's current city as markers on an AMap map, with an info
 * window for each station. Once the map has loaded, startLocation starts a continuous location
 * client. Each good fix is stored in lastLocation, and the park list is queried again whenever the
 * city is first known or changes. The first good fix also centres the camera. A successful reply
 * replaces parks and wakes the MarkerLoader, which rebuilds every marker and attaches its
 * ParkBean. fillInfoWindow reads that ParkBean to show free spaces, distance from lastLocation,
 * address and a navigation button, and touching the map or the locate button closes the open
 * window.
 */
package cn.com.gallelia.fszl.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import qhzc.zendalia.com.model.ParkBean;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.fragment.FSMainFragment;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.ParkListParams;
import cn.com.gallelia.fszl.net.request.ApiRequest;
import cn.com.gallelia.fszl.net.response.GetParkListByCityResponse;
import cn.com.gallelia.fszl.utils.CommonUtils;
import cn.com.gallelia.fszl.utils.NetworkUtils;
import cn.com.gallelia.fszl.utils.ToastUtils2;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ParksPointActivity extends BaseActivity implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMapTouchListener, AMap.OnMarkerClickListener {
    /**
     * Interval in milliseconds for continuous updates, passed to the client option in
     * startLocation.
     */
    private static final int LOCATION_INTERVAL = 4000;

    private MapView mapView;
    private AMap aMap;
    private ImageView locateButton;
    private TextView titleView;
    private MyLocationStyle locationStyle;

    private AMapLocationClient locationClient;
    /**
     * Latest fix whose error code was 0; while it is null, the locate button does nothing and
     * fillInfoWindow leaves the window unfilled.
     */
    private AMapLocation lastLocation;

    /**
     * City of the fix that last triggered a park query; while it is empty, no query has been sent
     * yet.
     */
    private String currentCity;
    /**
     * Marker whose info window may be open; set in onMarkerClick and cleared by map touches.
     */
    private Marker selectedMarker;
    private MarkerLoader markerLoader;
    /**
     * Markers currently on the map; MarkerLoader removes and rebuilds them on every pass.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Latest park list from the server, replaced as a whole on each reply and read by
     * MarkerLoader.
     */
    private List<ParkBean> parks = new ArrayList<>();
    /**
     * Whether the next good fix should move the camera; a failed fix sets it back to true, so the
     * next success recentres.
     */
    private boolean firstLocate = true;


    /**
     * Builds the my-location style with a custom icon and a transparent accuracy circle, then
     * applies it; called on start through enableMyLocation and again on every resume.
     */
    private void initLocationStyle() {
        if (locationStyle == null) {
            locationStyle = new MyLocationStyle();
        }
        locationStyle = new MyLocationStyle();
        locationStyle.interval(3*1000);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_current_position));
        locationStyle.strokeColor(Color.TRANSPARENT);
        locationStyle.radiusFillColor(Color.TRANSPARENT);

        aMap.setMyLocationStyle(locationStyle.myLocationType(5));
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_parkspoint);
        initViews();
        initMap(savedInstanceState);
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);
        locateButton = (ImageView) findViewById(R.id.iv_location);

        titleView.setText("还车点");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Closes any open info window first, then animates to the last fix at zoom 14; does
        // nothing before the first good fix.
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
                if (aMap != null && lastLocation != null) {
                    LatLng currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
                }
            }
        });

    }

    /**
     * mapView.onCreate must get the saved state before getMap is used; the listeners then send
     * marker clicks, touches and info window rendering back into this activity.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setInfoWindowAdapter(this);
        // Location starts only after the map has loaded, so the first-fix camera move in
        // onLocationChanged runs against a ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                startLocation();
            }
        });

        enableMyLocation();
    }

    /**
     * Queries parks for currentCity. A reply with data replaces parks and restarts the marker
     * loader; a null reply, null data or a network error shows the same failure toast and leaves
     * the current markers in place.
     */
    private void loadParks() {
        ParkListParams params = new ParkListParams();
        params.setCity(currentCity);

        addRequest(new ApiRequest(params, new ResponseListener(this) {
            @Override
            public void onResponse(Object response) {
                handleParks((GetParkListByCityResponse) response);
            }

            public void handleParks(GetParkListByCityResponse response) {
                // Lets the base listener handle the reply before the data is read.
                super.onResponse(response);
                if (response != null && response.getData() != null) {
                    ParksPointActivity.this.parks = response.getData();
                    startMarkerLoader();
                }else{
                    ToastUtils2.showToast(ParksPointActivity.this.activity, "获取场站信息失败");
                }
            }
        }, new ErrorResponseListener(this){
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                ToastUtils2.showToast(ParksPointActivity.this.activity, "获取场站信息失败");
            }
        }));
    }

    /**
     * Sets restart under the lock that MarkerLoader.run also uses. If a pass is already drawing,
     * it sees the flag and redraws with the newest list, so a new thread starts only when the
     * loader is idle. For example, a second reply during drawing breaks the current pass, and the
     * while loop runs again.
     */
    private void startMarkerLoader() {
        if (markerLoader == null) {
            markerLoader = new MarkerLoader();
        }
        synchronized (FSMainFragment.class) {
            markerLoader.restart = true;
            if (markerLoader.isRunning()) {
                return;
            }
        }
        new Thread(markerLoader).start();
    }


    /**
     * getInfoWindow and getInfoContents both inflate the same layout and fill it the same way.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.fs_layout_custom_info_window, null);
        fillInfoWindow(marker, viewGroup);
        return viewGroup;
    }

    @Override
    public View getInfoContents(Marker marker) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.fs_layout_custom_info_window, null);
        fillInfoWindow(marker, viewGroup);
        return viewGroup;
    }

    /**
     * Reads the ParkBean that MarkerLoader attached to the marker. The distance, address and
     * navigation views are filled only when a fix exists.
     */
    public void fillInfoWindow(final Marker marker, View viewGroup) {
        ParkBean parkBean = (ParkBean) marker.getObject();
        LatLng end = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
        String distanceFormat = "";
        try {
            LatLng start = null;
            if (lastLocation != null) {
                start = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
            if (start != null) {
                float distance = AMapUtils.calculateLineDistance(start, end);
                distanceFormat = "剩余车位：" + parkBean.getSpaceRemainder() + "个  距离：";
                // Under 1000 m the distance shows as whole metres, truncated, and otherwise as
                // kilometres through formatDecimal. For example, 856.7 gives 856 metres, and 2345
                // gives formatDecimal(2.345) kilometres.
                if (distance < 1000) {
                    distanceFormat += (int) distance + "米";
                } else {
                    distanceFormat += NetworkUtils.formatDecimal(distance / 1000) + "千米";
                }

                LinearLayout llContent = (LinearLayout) viewGroup.findViewById(R.id.ll_content);

                setInfoWindowWidth(llContent);

                ImageView ivNavigation = (ImageView) viewGroup.findViewById(R.id.iv_navigation);
                TextView tvDistance = (TextView) viewGroup.findViewById(R.id.tv_distance);
                TextView tvAddress = (TextView) viewGroup.findViewById(R.id.tv_address);
                tvAddress.setText(parkBean.getAddressDetail());
                tvDistance.setText(distanceFormat);
                // Re-reads the park from the marker at click time, and calls the navigation
                // service only when the service, park and activity are all non-null.
                ivNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceGateway navigator = ActivityRouter.getService();
                        ParkBean parkBean = (ParkBean) marker.getObject();
                        if (navigator != null && parkBean != null && activity != null) {
                            navigator.startNavigationDriver(activity, parkBean.getLatitude(), parkBean.getLongitude(), parkBean.getParkName());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while filling shows its message as a toast, falling back to a fixed
            // coordinate-error text when the message is empty.
            String message = e.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = "坐标非法";
            }
            ToastUtils2.showMessage(activity, message);
        }
    }

    /**
     *  设置infowindow的宽度满屏
     */
    private void setInfoWindowWidth(LinearLayout llContent) {
        // Width is the screen width minus 24dp on each side, in pixels; for example, 1080px at
        // density 3 gives 1080 − 144 = 936px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int padding = (int) (24 * 2 * getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContent.setLayoutParams(rlp);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the SDK carry on with its default marker-click handling after the
        // selection is recorded.
        selectedMarker = marker;
        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map closes the open info window and forgets the selection.
        if (selectedMarker != null) {
            if (selectedMarker.isInfoWindowShown()) {
                selectedMarker.hideInfoWindow();
            }
            selectedMarker = null;
        }
    }

    /**
     * Re-applies the location style and turns the my-location layer on; onPause turns it off
     * again, paired with the MapView lifecycle calls.
     */
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if(aMap != null){
            initLocationStyle();
            aMap.setMyLocationEnabled(true);
        }
    }

    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if(aMap != null){
            aMap.setMyLocationEnabled(false);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // 销毁地图
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * MapView writes its own state into the bundle, which initMap later hands back to
     * mapView.onCreate.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    /**
     * 使地图定位在我的位置
     */
    private void enableMyLocation() {
        initLocationStyle();
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The null check stops a repeated map-loaded callback from creating a second client; the
        // client lives until onDestroy.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位监听
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            //持续定位
            locationOption.setOnceLocation(false);
            locationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            locationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            locationOption.setInterval(LOCATION_INTERVAL);

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is the success case. The first good fix queries because currentCity is
        // empty, and later fixes query again only when the city text differs. A failed fix leaves
        // lastLocation as it was.
        if(location.getErrorCode() == 0) {
            this.lastLocation = location;
            String city = location.getCity();
            if (TextUtils.isEmpty(currentCity)) {
                currentCity = city;
                loadParks();
            } else {
                if (!TextUtils.equals(currentCity, city)) {
                    //城市发生变化，重新查询
                    currentCity = city;
                    loadParks();
                }
            }
            if (firstLocate) {
                firstLocate = false;
                LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14));
            }
        }else{
            firstLocate = true;
        }
    }

    /**
     * Rebuilds the markers from parks on a background thread. The running and restart flags,
     * shared with startMarkerLoader under the FSMainFragment class lock, let at most one drawing
     * loop run at a time.
     */
    private class MarkerLoader implements Runnable {


        private volatile boolean running;
        private volatile boolean restart;

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            try {
                synchronized (FSMainFragment.class) {
                    // A second thread started while a loop is running exits at once.
                    if (running) return;
                    running = true;
                }
                // Stops and clears running when the activity is finishing or destroyed, or the map
                // is missing, so a later start can run again.
                if (activity == null || activity.isFinishing() || activity.isDestroyed() || aMap == null) {
                    running = false;
                    return;
                }
                while (true) {
                // Each pass uses up one restart request under the lock; when no new request has
                // arrived, the loader clears running and ends.
                synchronized (FSMainFragment.class) {
                    if (!restart) {
                        running = false;
                        return;
                    }
                    restart = false;
                }
                // Takes the list reference once, so a reply that replaces parks mid-pass does not
                // change the list being drawn.
                List<ParkBean> parks = ParksPointActivity.this.parks;
                for (Marker old : markers) {
                    old.remove();
                }
                markers.clear();
                if (parks != null && parks.size() > 0) {
                    for (int i = 0; i < parks.size(); i++) {
                        // Re-checks restart and the activity state for each park; a new request
                        // breaks out so the while loop redraws with the newest list.
                        if (!restart && activity != null && !activity.isFinishing() && !activity.isDestroyed() && aMap != null) {
                            ParkBean parkBean = parks.get(i);
                            View markerView = CommonUtils.createMarkerView(activity, parkBean.getSpaceRemainder());
                            // A null marker view ends the loader with running cleared.
                            if (markerView == null) {
                                running = false;
                                return;
                            }
                            LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(markerView);
                            MarkerOptions markerOption = new MarkerOptions();
                            markerOption.position(latLng);
                            markerOption.icon(icon);
                            // Checks the lifecycle again right before adding, since building the
                            // icon takes time.
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && aMap != null) {
                                Marker marker = aMap.addMarker(markerOption);
                                // The attached ParkBean is what fillInfoWindow and the navigation
                                // click read back.
                                marker.setObject(parkBean);
                                markers.add(marker);
                            }
                        } else {
                            break;
                        }
                    }
                }
                }
            } catch (Exception e) {
                // Any exception, such as a coordinate string that Double.parseDouble rejects, ends
                // the loader with running cleared, so the next startMarkerLoader can start a new
                // thread.
                running = false;
            }
        }
    }
}
