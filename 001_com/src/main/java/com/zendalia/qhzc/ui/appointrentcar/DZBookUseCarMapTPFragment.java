/*
 * Shows the car-use map: it draws a return-parking marker from the BleControlBean passed in the
 * arguments, tracks the user's location and asks the server whether the user's city is opened for
 * service. Setup runs in onActivityCreated in a fixed order: map view, then AMap listeners, then
 * the CameraController, which needs aMap and then draws the marker. Each valid location change
 * updates myLocation, saves it through AppUtils2 and queries the opened city. A successful reply
 * rewrites the saved location's city code to the opened city's id. The host activity drives
 * locate-to-me and follow mode through the public methods.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.overlay.CameraController;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.map.marker.MarkerIconProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.util.NetworkUtils;

import rx.Subscription;

/**
 * description:用车地图
 */
public class DZBookUseCarMapTPFragment extends BaseFragment2 implements
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener {
    /**
     * Receives the fragment's lifecycle calls (create, resume, pause, destroy, save state), which
     * the methods below forward to it.
     */
    private MapView mapView;
    private AMap aMap;
    private MyLocation myLocation;  // 当前用户所在位置
    /**
     * Read from the arguments in onCreate. showCarInMarker dereferences it without a check, so
     * newInstance must be given a non-null bean.
     */
    private BleControlBean controlBean;
    /**
     * Built in initLocationPresenter after aMap exists. setFollowingLocation calls it without a
     * null check, so that method is only valid after onActivityCreated.
     */
    private CameraController locationPresenter;
    /**
     * Reused by later showCarInMarker calls to move the pin. It is cleared in onDestroyView
     * because it belongs to the discarded map.
     */
    private Marker carInMarker;     // 停车点

    private Activity activity;
    private View rootView;
    /**
     * City code of the latest query sent. A fix with an equal code sends no request. It is cleared
     * on error, or when an in-flight query is cancelled, so a later fix retries.
     */
    private String lastCityCode;
    private Subscription cityQuerySubscription;     // 查询开通城市
    private BookUseCarHost host;

    /**
     * Passed to CameraController through a lambda, so the controller reads the current value, not
     * a copy taken at construction.
     */
    private boolean followingLocation = true;

    /**
     * Stores the bean as Serializable under "BleControlBean", the key onCreate reads it back from.
     */
    public static DZBookUseCarMapTPFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        DZBookUseCarMapTPFragment fragment = new DZBookUseCarMapTPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BookUseCarHost) {
            host = (BookUseCarHost) getActivity();
        }
        if (getArguments() != null) {
            controlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appoint_rent_car_use_car_map_tp, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The order matters: initMap reads mapView.getMap(), and initLocationPresenter passes aMap
        // to CameraController, so each step needs the one before it.
        initMapView(savedInstanceState);
        initMap();
        initLocationPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending camera work is cancelled before aMap is dropped below.
        if (locationPresenter != null) {
            locationPresenter.cancelPending();
        }
        // Only a query still in flight is cancelled, and lastCityCode is then cleared so the next
        // view queries again. A completed query keeps its code, so the same city is not
        // re-queried.
        if (cityQuerySubscription != null && !cityQuerySubscription.isUnsubscribed()) {
            cityQuerySubscription.unsubscribe();
            lastCityCode = null;
        }
        aMap = null;
        carInMarker = null;
    }

    private void initMapView(@Nullable Bundle savedInstanceState) {
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        // MapView needs the saved state to restore its own camera and tiles.
        mapView.onCreate(savedInstanceState);
    }

    private void initLocationPresenter() {
        locationPresenter = new CameraController(getActivity(), aMap, () -> isFollowingLocation());
        // Starts in top-point placement without animation, which matches the default
        // followingLocation of true.
        locationPresenter.moveToTopPoint(false);
        showCarInMarker();
    }

    private boolean isFollowingLocation() {
        return followingLocation;
    }

    private void initMap() {
        // aMap is nulled in onDestroyView, so a recreated view fetches the map from the new
        // MapView here.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMyLocationStyles(aMap, 4000L);
        MapUtil.setMapStyles(activity,aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    /** 展示车辆还车停放的位置 */
    private void showCarInMarker() {
        // Both coordinates must be above zero; a latitude or longitude of 0, or any negative
        // value, counts as unset, and no marker is drawn.
        if (controlBean.getCarOwnerCarInLat() > 0 && controlBean.getCarOwnerCarInLon() > 0) {
            if (carInMarker != null) {
                carInMarker.setPosition(new LatLng(controlBean.getCarOwnerCarInLat(), controlBean.getCarOwnerCarInLon()));
            } else {
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(MarkerIconProvider.getInstance().getMarker(activity, false, "还", "00")))
                        .position(new LatLng(controlBean.getCarOwnerCarInLat(), controlBean.getCarOwnerCarInLon()))
                        .anchor(0.5f, 0.5f)
                        .draggable(false);
                carInMarker = aMap.addMarker(markerOptions);
            }
            // The short address is stored as the marker's object, the value onMarkerClick checks.
            // With the info window disabled, a tap shows no bubble.
            carInMarker.setObject(controlBean.getCarInAddressShort());
            carInMarker.setInfoWindowEnable(false);
        }
    }

    /** 主动定位到当前用户所在位置 */
    public void locateToMe() {
        // There are three cases. With no fix yet it calls getLocationState; with a fix whose
        // coordinates are zero or negative it asks for a refresh; otherwise it animates the camera
        // to the user.
        if (myLocation == null) {
            AppUtils2.getLocationState(activity);
        } else if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
        } else {
            if (locationPresenter != null) {
                locationPresenter.animateTo(new LatLng(myLocation.getLat(), myLocation.getLon()));
            }
        }
    }

    /** 是否实时跟随用户位置 */
    public void setFollowingLocation(boolean followingLocation) {
        this.followingLocation = followingLocation;
        // true animates to the top point and false to the center point. locationPresenter must
        // already exist.
        if (this.followingLocation) {
            locationPresenter.moveToTopPoint(true);
        } else {
            locationPresenter.moveToCenterPoint(true);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null && marker.getObject() != null) {
        }
        // Returning true consumes every marker tap, so AMap's default marker handling does not
        // run.
        return true;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes are dropped when the activity is gone or either coordinate is 0 or negative.
        boolean activityValid = AppUtils2.isActivityAlive(activity);
        if (activityValid && location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            MyLocation newLocation = MapHelper.convertLocation(location);
            // A fix without a city code is ignored entirely, so myLocation stays null until a fix
            // that carries a code arrives.
            if (newLocation == null || TextUtils.isEmpty(newLocation.getCitycode())) {
                return;
            }
            // The first fix adopts the new object and jumps the camera there. Later fixes copy
            // only lat and lon, so the city code and city name set by onOpenCityResult survive.
            if (myLocation == null) {
                myLocation = newLocation;
                if (locationPresenter != null) {
                    locationPresenter.moveTo(new LatLng(newLocation.getLat(), newLocation.getLon()));
                }
            } else {
                myLocation.setLat(newLocation.getLat());
                myLocation.setLon(newLocation.getLon());
            }
            AppUtils2.saveLocation(activity, myLocation);

            // The query uses the fresh fix's raw code, not myLocation's, which may already hold an
            // opened-city id.
            queryOpenCity(newLocation.getCitycode());
        }
    }

    private void queryOpenCity(@NonNull final String cityCode) {
        // Example: successive fixes in one city repeat the code "X", so only the first sends a
        // request until lastCityCode is cleared.
        if (TextUtils.equals(lastCityCode, cityCode)) {
            return;
        }
        if (!AppUtils2.isActivityAlive(this.activity) || !NetworkUtils.isNetworkAvailable((Context) this.activity)) {
            return;
        }
        // Cancelling the previous query means only the latest city's reply can update myLocation.
        if (cityQuerySubscription != null && !cityQuerySubscription.isUnsubscribed()) {
            cityQuerySubscription.unsubscribe();
        }
        QueryOpenCityReq cityReq = new QueryOpenCityReq();
        // It is set before the request starts. _onError resets it, so a failed city is retried on
        // the next fix.
        lastCityCode = cityCode;
        cityReq.adcode = cityCode;
        cityReq.serviceType = "2";
        cityQuerySubscription = ApiService.getInstance().queryOpenedCity(new OutMessage<>(cityReq))
                .compose(new ResponseTransformer(this.activity, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(this.activity, false) {
            @Override
            public void _onNext(OpenedCityBean openedCityBean) {
                onOpenCityResult(openedCityBean);
            }

            @Override
            public void _onError(String code, String message) {
                lastCityCode = null;
            }

            // The reply is ignored if the activity is gone. Otherwise the queried code moves to
            // extData, citycode becomes the opened city's id, the city name is replaced and the
            // location is saved again.
            public void onOpenCityResult(OpenedCityBean openedCityBean) {
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                // adcode存到extData, citycode换成开通城市的id
                if (myLocation != null) {
                    myLocation.setExtData(cityCode);
                    myLocation.setCitycode(openedCityBean.getCityId());
                    myLocation.setCity(openedCityBean.getCityName());
                    AppUtils2.saveLocation(activity, myLocation);
                }
            }
        });
    }

    public MyLocation getMyLocation() {
        return myLocation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is only assigned in onActivityCreated, hence the guards in these lifecycle
        // forwards.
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
