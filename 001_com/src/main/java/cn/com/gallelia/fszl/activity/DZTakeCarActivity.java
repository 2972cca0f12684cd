/*
 * Drives the pick-up screen for a point-rental order. It reads an order bean from the launching
 * intent, places the car on an AMap map, follows the user's location to show distance and a single
 * walking route, and handles TakeCarView button taps. Taking the car is a chain of asynchronous
 * calls: first a qualification check, then the pay status decides between the order detail page
 * and a server-supplied unlock distance, and finally the car's live position is compared with the
 * user's fix before validation opens. The fields myLocation and carLatLng are shared by most
 * steps, and those steps stop or show a tip while either is null.
 */
package cn.com.gallelia.fszl.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.constants.AppConstants;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.navigator.PaymentNavigator;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.utils.CarImageLoader;
import cn.com.gallelia.fszl.utils.ToastUtils2;
import cn.com.gallelia.fszl.widget.TakeCarView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import zendalia.com.baidumap.street.PanoramaUtil;

import mqj.com.amap.MapUtil;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.util.DecimalFormatUtils;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;

import rx.functions.Action1;

/**
 * 点租取车界面
 * */
public class DZTakeCarActivity extends BaseActivity implements View.OnClickListener,
        TakeCarView.OnTakeCarListener, AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    /**
     * Distance is recomputed only on every third location fix. The counter cycles through 0, 1 and
     * 2, and only 0 triggers an update, so fixes 1, 4, 7 and so on refresh the view.
     */
    private static final int LOCATION_SAMPLE_INTERVAL = 3;
    private LinearLayout llCallServicePhone;
    private TextView takeCarTimeText;
    private TakeCarView takeCarView;
    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    private MyLocationStyle myLocationStyle;
    private Marker carMarker;
    /**
     * Holds the latest location fix. It stays null until the first fix arrives, and the take-car
     * and find-car actions refuse to proceed while it is null.
     */
    private Location myLocation;
    /**
     * Holds the car position from the order bean. It is null when either coordinate parsed to 0,
     * and then the marker, route, distance, navigation and panorama are all skipped.
     */
    private LatLng carLatLng;
    private String carOutAddress; //取车地址
    private String carName;
    private String carId;
    private String orderNo;
    private String carPicUrl;
    private String carOutTime;
    private VerifyOrderPayInfoRsp.ModelBean waitTakeBean; //待取车实体对象
    /**
     * Route zoom paddings in pixels. They are filled from dp values on the first route result, and
     * 0 means not yet computed.
     */
    private int routePaddingLeft;
    private int routePaddingTop;
    private int routePaddingRight;
    private int routePaddingBottom;
    private int locationUpdateCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_dz_take_car);

        // initData throws on a missing bean, missing order info or unparseable coordinates. Any
        // such failure closes the screen before the map or views are touched, so later code can
        // assume waitTakeBean and its order info are set.
        try {
            initData();
        } catch (Exception e) {
            ToastUtils2.show(this, "对象数据为空");
            this.finish();
            return;
        }

        initMap(savedInstanceState);

        initViews();
        bindListeners();

        refreshUi();
    }

    /**
     * Unpacks the order bean into the fields used by the views and the map. The address is built
     * as "address（dept name）" using full-width brackets.
     */
    private void initData() {
        waitTakeBean = (VerifyOrderPayInfoRsp.ModelBean) getIntent()
                .getSerializableExtra("waitTakeBean");

        VerifyOrderPayInfoRsp.ModelBean.OrderInfoBean orderInfoBean = waitTakeBean.getOrderInfo();

        String carLatitudeStr = waitTakeBean.getCarLatitude();
        String carLongitudeStr = waitTakeBean.getCarLongitude();
        // parseDouble throws on null or non-numeric text. The exception propagates to onCreate,
        // which closes the screen.
        double carLatitude = Double.parseDouble(carLatitudeStr);
        double carLongitude = Double.parseDouble(carLongitudeStr);

        carOutAddress = waitTakeBean.getCarOutDeptAdress() + "（"
                + waitTakeBean.getCarOutDeptName() + "）";
        carName = waitTakeBean.getModelNameShort();
        carId = orderInfoBean.getCarId();
        orderNo = orderInfoBean.getOrderNo();
        carPicUrl = waitTakeBean.getCarPicUrl();

        carOutTime = orderInfoBean.getCarOutDateTime();
		// Cuts the text at the last colon, so "10:15:30" becomes "10:15" and text without a colon
		// is kept as is. Failures here are swallowed, so a bad time never blocks the screen.
		try{
			if (!TextUtils.isEmpty(carOutTime) && carOutTime.contains(":")) {
				int index = carOutTime.lastIndexOf(":");
				carOutTime = carOutTime.substring(0,index);
			}
		}catch (Exception e){}

        // A zero latitude or longitude is treated as no position, which leaves carLatLng null.
        if (carLatitude != 0 && carLongitude != 0) {
            carLatLng = new LatLng(carLatitude, carLongitude);
        }

    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) this.findViewById(R.id.mapView);
        // MapView must receive onCreate before getMap is used. The lifecycle methods below also
        // forward to it.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        MapUtil.setMapStyles(mActivity, aMap);

        // The car marker and location tracking wait until the map has loaded, so location fixes
        // and the route search only begin on a ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addCarMarker(); //添加车辆的Marker
                //开启定位
                enableMyLocation();
            }
        });

        // A single RouteSearch is reused, and its walking results come back through
        // onWalkRouteSearched on this activity.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }


    /**
     * Registers this activity for location fixes. It runs on map load and again from onResume,
     * because onPause turns the location layer off.
     */
    private void enableMyLocation() {
        //开启定位
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        MapUtil.setMyLocationStyles(aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    protected void initViews() {
        this.findViewById(R.id.iv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard skips finish when the screen is already closing, for example
                        // after repeated taps.
                        if (!isFinishing()) {
                            DZTakeCarActivity.this.finish();
                        }
                    }
                });

        llCallServicePhone = (LinearLayout) this.findViewById(
                R.id.ll_call_service_phone);
        takeCarTimeText = (TextView) this.findViewById(R.id.tv_take_car_time);
        takeCarView = (TakeCarView) this.findViewById(R.id.takeCarView);
    }

    protected void bindListeners() {
        //拨打客服电话
        llCallServicePhone.setOnClickListener(this);
        takeCarView.setOnTakeCarListener(this);
    }

    /**
     * Fills the card from the fields set in initData. The main button label follows payStatus: "1"
     * pay deposit, "2" pay prepayment, "3" pay rent, "4" take car. Any other value leaves the
     * view's own label, and distance shows 0 until the first location fix.
     */
    protected void refreshUi() {
        //可取车时间
        takeCarTimeText.setText(carOutTime);
        if (waitTakeBean != null) {
            if (TextUtils.equals(waitTakeBean.getPayStatus(), "1")) {
                takeCarView.setMainProcessBtnText("支付押金");
            } else if (TextUtils.equals(waitTakeBean.getPayStatus(), "2")) {
                takeCarView.setMainProcessBtnText("支付预付款");
            } else if (TextUtils.equals(waitTakeBean.getPayStatus(), "3")) {
                takeCarView.setMainProcessBtnText("支付租金");
            } else if (TextUtils.equals(waitTakeBean.getPayStatus(), "4")) {
                takeCarView.setMainProcessBtnText("取车");
            }
        }
        takeCarView.setCancelOrderBtnText("取消订单");

        takeCarView.setCarPic(carPicUrl);
        takeCarView.setCarName(carName);
        takeCarView.setCarPlateNo(carId);
        takeCarView.setDistance(0);
        takeCarView.setAddress(carOutAddress);

        takeCarView.setDZMode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_call_service_phone) {//拨打电话
            CarImageLoader.callPhone(mActivity,
                    AppConstants.SERVICE_PHONE);
        }
    }


    /**
     * Replaces any earlier car marker, so repeated map loads never leave two markers. It is
     * skipped while the map or the car position is missing.
     */
    private void addCarMarker() {
        if (aMap == null || carLatLng == null) {
            return;
        }

        if (carMarker != null) {
            carMarker.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.fs_icon_car))
                .position(carLatLng)
                .draggable(false);
        carMarker = aMap.addMarker(markerOptions);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            if (myLocation == null) { //移动到当前位置
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(),
                                location.getLongitude()), 15));
                myLocation = location;

                //开始进行路线规划
                searchWalkRoute();
            }

            myLocation = location;

            //计算取最新的地理位置
            locationUpdateCount = locationUpdateCount < LOCATION_SAMPLE_INTERVAL
                    ? locationUpdateCount : 0;
            if (locationUpdateCount % LOCATION_SAMPLE_INTERVAL == 0) {
                //更新距离
                if (takeCarView != null && carLatLng != null) {
                    // calculateLineDistance gives the straight-line distance in metres, not the
                    // length of the walking route.
                    double distance = AMapUtils.calculateLineDistance(carLatLng,
                            new LatLng(location.getLatitude(),
                                    location.getLongitude()));
                    takeCarView.setDistance(distance);
                }
            }

            locationUpdateCount++;
        } else {
            // A null fix resets the cycle, so the next valid fix updates the distance at once.
            locationUpdateCount = 0;
        }
    }


    /**
     * 开始进行路径规划
     */
    private void searchWalkRoute() {
        // Needs the map, a fix and the car position. The query runs asynchronously from the user's
        // fix to the car, and the answer arrives in onWalkRouteSearched.
        if (aMap == null || myLocation == null || carLatLng == null) {
            return;
        }

        LatLonPoint startPoint = new LatLonPoint(myLocation.getLatitude(),
                myLocation.getLongitude());
        LatLonPoint targetPoint = new LatLonPoint(carLatLng.latitude,
                carLatLng.longitude);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
                targetPoint);

        RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);

        routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // The result can arrive after the screen has started closing, and in that case nothing is
        // drawn.
        if (isFinishing() || aMap == null) {
            return;
        }

        // 1000 is handled as success, and any other code is shown to the user in a toast.
        if (errorCode == 1000) {
            if (walkRouteResult != null
                    && walkRouteResult.getPaths() != null
                    && walkRouteResult.getPaths().size() > 0) {
                // Only the first returned path is drawn.
                WalkPath walkPath = walkRouteResult.getPaths().get(0);

                // The previous overlay is taken off the map before a new one is built, so routes
                // never stack.
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }

                walkRouteOverlay = new WalkRouteOverlay(this,
                        aMap, walkPath, walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());


                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();

                // Paddings are converted from dp to pixels once. With a density of 2.0, left and
                // top become 32 px and right and bottom become 128 px.
                float density = getResources().getDisplayMetrics().density;

                if (routePaddingLeft == 0) {
                    routePaddingLeft = (int) (16 * density);
                }

                if (routePaddingTop == 0) {
                    routePaddingTop = (int) (16 * density);
                }

                if (routePaddingRight == 0) {
                    routePaddingRight = (int) (64 * density);
                }

                if (routePaddingBottom == 0) {
                    routePaddingBottom = (int) (64 * density);
                }

                // zoomToSpan fits the camera to the route inside these paddings.
                walkRouteOverlay.zoomToSpan(routePaddingLeft,
                        routePaddingTop, routePaddingRight,
                        routePaddingBottom);
            } else {
                ToastUtils2.show(this, "没有找到合适的路线");
            }
        } else {
            ToastUtils2.show(this, "路径规划失败：code= " + errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    /**
     * 开始步行导航
     */
    private void startNavigation() {
        // Walking navigation needs a navigator, the car position and a non-empty address, and the
        // coordinates are passed to it as strings.
        PaymentNavigator navigator = NavigatorProvider.getNavigator();
        if (navigator != null && carLatLng != null && !TextUtils.isEmpty(carOutAddress)) {
            navigator.startNavigationWalk(mActivity, carLatLng.latitude + "",
                carLatLng.longitude + "", carOutAddress);
        } else {
            ToastUtils2.show(mActivity, "数据异常，无法启动导航");
        }
    }

    @Override
    public void onclick(TakeCarView view, int viewId) {
        if (viewId == R.id.tv_navigation) { //导航
            startNavigation();
        } else if (viewId == R.id.tv_panorama) { //查看全景
            if (carLatLng != null) {
                PanoramaUtil.INSTANCE.startPanoramaView(mActivity, carLatLng.latitude, carLatLng.longitude, carId);
            } else {
                ToastUtils2.show(mActivity, "数据异常，无法启动全景");
            }
        } else if (viewId == R.id.tv_cancel_order) { //取消订单
            //调用取消订单功能
            if (NavigatorProvider.getNavigator() != null) {
                // Cancellation is handed to the navigator with the order number, and nothing
                // happens here when no navigator is set.
                NavigatorProvider.getNavigator()
                        .go2DzCancelOrder(this, waitTakeBean.getOrderInfo().getOrderNo());
            }
        } else if (viewId == R.id.tv_take_car) { //取车
            // Shows the loading dialog before the qualification check. It is dismissed later by
            // the result handling below or by the distance and car-status callbacks.
            LoadingDialog.showLoadingCancelable(mActivity, false);
            // checkQualification reports a Boolean through Action1, and false only closes the
            // loading dialog.
            NavigatorProvider.getNavigator().checkQualification(orderNo, this, new Action1() {
                @Override
                public void call(Object o) {
                    handleQualificationResult((Boolean) o);
                }

                public void handleQualificationResult(Boolean result) {
                    if (result) {
                        //判断是否支付状态
                        //是否支付（payStatus=1，支付押金；payStatus=2，支付预付款
                        //payStatus=3，支付租金；payStatus=4，去取车；）
                        if (TextUtils.equals(waitTakeBean.getPayStatus(), "1")
                                || TextUtils.equals(waitTakeBean.getPayStatus(), "2")
                                || TextUtils.equals(waitTakeBean.getPayStatus(), "3")) {
                            // Any unpaid status ("1" to "3") sends the user to the order detail
                            // page and closes this screen.
                            LoadingDialog.dismissLoading();
                            if (NavigatorProvider.getNavigator() != null) {
                                NavigatorProvider.getNavigator()
                                        .go2orderDetail(DZTakeCarActivity.this,
                                                waitTakeBean.getOrderInfo().getOrderNo());
                                DZTakeCarActivity.this.finish(); //关闭自身界面
                            }
                        } else if (TextUtils.equals(waitTakeBean.getPayStatus(), "4")) {//验证取车
                            //判断是否在限制距离范围内，如果在，则跳转取车校验界面，如果不在，则不让进入
                            if (myLocation == null) {
                                // Without a fix the user is asked to enable location, because the
                                // distance check needs the user's position.
                                LoadingDialog.dismissLoading();
                                CarImageLoader.showLocationDisabledTip(DZTakeCarActivity.this);
                            } else {
                                requestUnlockDistance();
                            }
                        }
                    } else {
                        LoadingDialog.dismissLoading();
                    }
                }
            });
        } else if (viewId == R.id.tv_find_car) { //寻车
            // Find car needs the user's position, because the request sends the user's
            // coordinates.
            if (myLocation == null) {
                CarImageLoader.showLocationDisabledTip(this);
                return ;
            }
            CarControlReq req = new CarControlReq();
            req.setNumberPlate(carId);
            req.setOrderNo(orderNo);
            req.setCommandId(1004);
            req.setMemberNo(CarImageLoader.getMemberNo(this));
            req.setUserLat(myLocation.getLatitude());
            req.setUserLon(myLocation.getLongitude());
            ApiManager.getInstance().carControl(this, req, new ApiReqData(true), new ApiCallback() {
                @Override
                public void success(Object data) {
                    handleCarControlResult((CarControlResp) data);
                }

                public void handleCarControlResult(CarControlResp result) {
                    super.success(result);
                    ToastUtils2.show(mActivity, "寻车成功");
                }

                @Override
                public void failure(String resultCode, String message) {
                    super.failure(resultCode, message);
                    ToastUtils2.show(mActivity, message);
                }
            });
        }
    }

    /**
     * Second step of taking the car. It fetches the allowed pick-up distance from the server and
     * parses it as metres, because it is later compared with calculateLineDistance and divided by
     * 1000 for kilometres. A missing or non-numeric value closes the loading dialog and shows an
     * error toast. Otherwise checkCarDistance continues with the dialog still showing.
     */
    private void requestUnlockDistance() {
        LoadingDialog.showLoadingCancelable(this, false);
        GetUnlockDoorDistanceReq req = new GetUnlockDoorDistanceReq();
        ApiManager.getInstance().getUnlockDoorDistance(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                handleUnlockDistanceResult((GetUnlockDoorDistanceResp) data);
            }

            public void handleUnlockDistanceResult(GetUnlockDoorDistanceResp result) {
                super.success(result);
                try {
                    double distance = Double.parseDouble(result.getDistance());
                    checkCarDistance(distance);
                } catch (Exception e) {
                    LoadingDialog.dismissLoading();
                    ToastUtils2.show(mActivity, "获取限制距离失败");
                }
            }

            @Override
            public void failure(String resultCode, String message) {
                super.failure(resultCode, message);
                ToastUtils2.show(mActivity, message);
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Last step of taking the car. It asks the server for the car's live position by vmCarId and
     * measures the straight-line distance from the user's last fix, without using carLatLng from
     * the order. Within the limit, the validation screen opens and this one closes. Otherwise a
     * dialog states the limit in kilometres: a limit of 1500 m gives 1500 / 1000 = 1.5, which is
     * passed to DecimalFormatUtils.format.
     */
    private void checkCarDistance(final double distance) {
        final QueryCarStatusByCarNoReq reqY = new QueryCarStatusByCarNoReq();
        reqY.setCarNo(waitTakeBean.getVmCarId());
        ApiManager.getInstance().queryCarStatusByCarNo(this, reqY, null, new ApiCallback() {
            public void success(Object obj) {
                handleCarStatusResult((QueryCarStatusByCarNoResp) obj);
            }

            public void handleCarStatusResult(QueryCarStatusByCarNoResp carResp) {
                super.success(carResp);
                LoadingDialog.dismissLoading();
                LatLng carPoint = new LatLng(carResp.getLatitude(), carResp.getLongitude());
                LatLng myPoint = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                double distanceTemp = AMapUtils.calculateLineDistance(myPoint, carPoint);
                // A distance exactly equal to the limit still counts as close enough.
                if (distanceTemp <= distance) {
                    if (NavigatorProvider.getNavigator() != null) {
                        NavigatorProvider.getNavigator().go2DzTackCarValidata(DZTakeCarActivity.this, waitTakeBean);
                        DZTakeCarActivity.this.finish();
                    }
                } else {
                    double distanceKm = distance / 1000;
                    String distanceStr = DecimalFormatUtils.format(distanceKm) + "公里";
                    String dialogMsg = "您距离车辆位置太远，请于" + distanceStr + "以内取车";
                    DialogUtils.showTipDialog(mActivity, dialogMsg, "我知道了", null);
                }
            }

            public void failure(String resultCode, String message) {
                super.failure(resultCode, message);
                LoadingDialog.dismissLoading();
                ToastUtils2.show(mActivity, message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // MapView needs each lifecycle call forwarded. The location listener is set again here
        // because onPause disabled the location layer.
        if (mapView != null) {
            mapView.onResume();
        }

        if (aMap != null) {
            enableMyLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        if (aMap != null) {
            // Stops the my-location layer while the screen is paused, and onResume sets it up
            // again.
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state into the bundle, which onCreate later passes back to
        // mapView.onCreate.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
