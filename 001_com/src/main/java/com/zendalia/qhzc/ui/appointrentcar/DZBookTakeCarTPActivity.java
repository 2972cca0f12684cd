/*
 * Runs the screen where a user with a day-booked rental order goes to collect the car. It reads
 * the paid order from the launching intent, shows the car, pickup time and pickup address, and
 * draws a walking route on an AMap map from the user's location to the pickup point. The
 * inspection button starts a chain of asynchronous checks: face detection, a current location, a
 * qualification pre-check, the pay status, and the car's live position against a distance the
 * server allows. Each step starts the next only on success. When all checks pass, the inspection
 * fragment is shown; its start callback asks the server to release the car, then looks up the
 * resulting key order and hands over to the use-car screen, while the shared statisticsParams map
 * carries each attempt's outcome to analytics.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import app.util.OrderStatus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.widget.TPSimpleAddressInfoView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.callback.ApiCallback;
import dialog.RentCarEvents;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import app.util.NumberFormatUtils;
import app.util.DateUtils;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * The activity is its own info-window adapter, map and marker click listener, location listener
 * and route-search listener. All of these are registered in initMap and setupLocationStyle.
 */
public class DZBookTakeCarTPActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    private TitleBar titleBar;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView cancelOrderView;
    private TextView findCarView;
    private TextView timerTipView;
    private Button inspectionCarButton;
    private TextView useCarTimeView;
    private TPSimpleAddressInfoView addressInfoView;
    //map
    private MapView mapView;
    private AMap aMap;
    /**
     * Pickup point taken from the order in initData. It is the car marker's position and the walk
     * route's target; the distance check uses the car's live position instead.
     */
    private LatLng carLatLng;
    /**
     * Latest location fix with positive latitude and longitude, null until the first such fix.
     * findCar, checkBeforeInspection and searchWalkRoute all stop while it is null.
     */
    private Location myLocation;
    /**
     * The single car marker at the pickup point. Its attached object is the short pickup address,
     * which the navigation dialogs use as the destination name.
     */
    private Marker carMarker;
    private RouteSearch routeSearch;
    /**
     * At most one walk overlay is kept; each new route result removes the previous one before
     * drawing.
     */
    private WalkRouteOverlay walkRouteOverlay;
    private String orderNo;
    private String plateNo;
    private String carOutAddress;
    /**
     * Order payload from the intent extra "waitTakeBean". The inspection chain reads it freely
     * once the button handler has checked it and its order info for null.
     */
    private VerifyOrderPayInfoRsp waitTakeBean;
    private CarControlPresenter carControlHelper;
    /**
     * Built from waitTakeBean the first time the inspection fragment is shown, then reused on
     * later openings.
     */
    private BleControlBean bleControlBean;
    /**
     * Request code handed to the face check and matched in onActivityResult to resume the
     * inspection chain.
     */
    public static final int REQ_FACE_CHECK = 600;
    /**
     * Shared by every step of the inspection chain. Each step overwrites the single "result" key
     * just before logging, so every event carries only the latest outcome.
     */
    private HashMap<String, String> statisticsParams = new HashMap<>(1);
    /**
     * Set whenever the inspection fragment is shown; back handling and removeCheckFragment test
     * its visibility.
     */
    private TakeCarCheckFragment checkFragment;

    /**
     * Starts this screen with no extras. Any exception from startActivity is swallowed, so the
     * caller never learns of a failure.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, DZBookTakeCarTPActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Final step of the inspection chain, reached only after the distance check passes. It puts
     * the inspection fragment into fl_take_car_check under a fixed tag, passing the current text
     * of the timer tip and use-car time views. The fragment's start callback triggers the car-out
     * request, and stop closes the fragment.
     */
    private void showCheckFragment() {
        if (waitTakeBean == null) {
            ToastUtils.toast(mContext, "");
            return;
        }
        // The bean is built only once; later calls reuse the first one even if the order data has
        // changed since.
        if (bleControlBean == null) {
            VerifyOrderPayInfoRsp.OrderInfoBean infoBean = waitTakeBean.getOrderInfo();
            bleControlBean = new BleControlBean();
            bleControlBean.setmOrderNo(infoBean.getOrderNo());
            bleControlBean.setCarPic(waitTakeBean.getCarPicUrl());
            bleControlBean.setPlateNo(infoBean.getCarId());
            bleControlBean.setCarModelName(waitTakeBean.getModelNameShort());
            bleControlBean.setSeaTing(waitTakeBean.getSeaTing());
        }
        // The tag must match the one used in removeCheckFragment, or hiding will not find this
        // fragment.
        checkFragment = TakeCarCheckFragment.showFragmentWithTime(this, bleControlBean, R.id.fl_take_car_check, "BDTakeCarCheckFragment", timerTipView.getText().toString().trim(), "0", useCarTimeView.getText().toString().trim(), null);
        if (checkFragment != null) {
            checkFragment.setListener(new ViewController() {
                @Override
                public void start() {
                    requestCarOut();
                }

                @Override
                public void stop() {
                    removeCheckFragment();
                }

                // This page offers no damage report from the check step.
                @Override
                public void refresh() {
                }
            });
        }
    }

    /**
     * Closes the inspection fragment. The cancel analytics event is logged only if the fragment is
     * visible, and its "start" value records whether the required inspection photos were already
     * uploaded. Hiding by tag runs either way.
     */
    private void removeCheckFragment() {
        if (checkFragment != null && checkFragment.isVisible()) {
            HashMap<String, String> cancelParams = new HashMap<>(2);
            cancelParams.put("businessType", "");
            if (checkFragment.hasRequiredPictures()) {
                cancelParams.put("start", "已传验车照片");
            } else {
                cancelParams.put("start", "");
            }
            Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_cancel", cancelParams);
        }
        TakeCarCheckFragment.hideFragment(this, "BDTakeCarCheckFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_take_car_tp;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        carPicView = findViewById(R.id.iv_car_pic);
        carNameView = findViewById(R.id.tv_car_name);
        cancelOrderView = findViewById(R.id.tv_cancel_order);
        findCarView = findViewById(R.id.tv_find_car);
        timerTipView = findViewById(R.id.tv_timer_tip);
        inspectionCarButton = findViewById(R.id.tv_inspection_car);
        useCarTimeView = findViewById(R.id.tv_use_car_time);

        mapView = findViewById(R.id.mapView);
        addressInfoView = findViewById(R.id.simpleAddressInfoView);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        findCarView.setOnClickListener(this);
        inspectionCarButton.setOnClickListener(this);

        // Tapping the pickup address opens the same navigation choice as tapping the info window.
        addressInfoView.setOnTPSimpleAddressListener((view) -> {
            onAddressInfoClick(view);
        });
    }

    /**
     * Does nothing until the car marker exists, which is after the map has loaded. Coordinates are
     * passed as strings, with the marker's stored address as the place name.
     */
    private void onAddressInfoClick(TPSimpleAddressInfoView view) {
        if (carMarker != null && carMarker.getPosition() != null) {
            NavigationUtils.showMapDialog(mContext, carMarker.getPosition().latitude + "", carMarker.getPosition().longitude + "", (String) carMarker.getObject(), 65537);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The map is set up before the order is read. The marker itself waits for onMapLoaded,
        // which reads the carLatLng assigned below.
        initMap(savedInstanceState);
        if (getIntent() != null) {
            waitTakeBean = (VerifyOrderPayInfoRsp) getIntent().getSerializableExtra("waitTakeBean");
        }
        if (waitTakeBean != null) {
            VerifyOrderPayInfoRsp.OrderInfoBean infoBean = waitTakeBean.getOrderInfo();
            String carInfo = infoBean.getCarId() + "" + waitTakeBean.getModelNameShort();
            if (!TextUtils.isEmpty(waitTakeBean.getSeaTing()))
                carInfo = carInfo + "(" + waitTakeBean.getSeaTing() + "";
            HtmlTextUtils.setText(carNameView, carInfo);
            AppUtils2.loadImage(waitTakeBean.getCarPicUrl(), carPicView, this);
            String useCarTime = DateUtils.formatDate(infoBean.getCarOutDateTime(), DateUtils.inputFormat, "yyyy-MM-dd HH:mm");
            useCarTimeView.setText(useCarTime);
            orderNo = infoBean.getOrderNo();
            plateNo = infoBean.getCarId();
            carOutAddress = waitTakeBean.getCaroutAddressShort();
            // The car-owner pickup coordinates are consumed later by onMapLoaded and by the first
            // location fix.
            carLatLng = new LatLng(waitTakeBean.getCarOwnerCaroutLat(), waitTakeBean.getCarOwnerCaroutLon());

            showAddressInfo();
        }
        timerTipView.setText("预计取车时间");
        // Created here and released in onDestroy; findCar sends its command through it.
        carControlHelper = new CarControlPresenter(this);
    }

    /**
     * Forwards onCreate to the MapView, which AMap requires before the map is used. It then wires
     * every map and route callback to this activity and sets the point the camera centres on.
     */
    private void initMap(Bundle savedInstanceState) {
        //创建地图控件
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        if (aMap == null) {
            // The map is fetched only if none is held yet, so a repeated call keeps the same map
            // object.
            aMap = mapView.getMap();
        }
        //设置我的位置回调和样式
        setupLocationStyle();

        MapUtil.setMapStyles(mContext, aMap);
        //地图标点被点击回调
        aMap.setOnMarkerClickListener(this);
        //地图被点击回调
        aMap.setOnMapClickListener(this);
        //地图信息窗口加载回调
        aMap.setInfoWindowAdapter(this);
        //地图加载完成回调
        aMap.setOnMapLoadedListener(() -> {
            onMapLoaded();
        });

        //初始化路径规划采集器
        routeSearch = new RouteSearch(this);
        //路线规划回调
        routeSearch.setRouteSearchListener(this);

        // The centre point is the middle of the screen area above a 136dp strip at the bottom. On
        // a 1080 by 1920 screen at density 3, centerX is 540 and centerY is (1920 - 408) / 2 =
        // 756.
        int centerX = getResources().getDisplayMetrics().widthPixels / 2;
        int centerY = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 136) / 2;
        aMap.setPointToCenter(centerX, centerY);
    }

    /**
     * The marker and the route both wait for the map. If no location fix has arrived yet,
     * searchWalkRoute returns and onMyLocationChange plans the route on the first fix.
     */
    private void onMapLoaded() {
        if (carLatLng != null) {
            addCarMarker(carLatLng, carOutAddress);
            searchWalkRoute(carLatLng);
        }
    }

    /**
     * Called from initMap and again from onResume, because onPause turns the location layer off.
     */
    private void setupLocationStyle() {
        MapUtil.setMyLocationStyles(aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void showAddressInfo() {
        addressInfoView.setDatas("", waitTakeBean.getCaroutAddressShort(), waitTakeBean.getCaroutAddress());
    }

    /**
     * Handles clicks from the title bar and the three action views. Cancelling needs an order
     * number, and the inspection button starts the check chain with face detection.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_bar_back) {
            finish();
        } else if (viewId == R.id.title_bar_right_pic) {
            WebviewActivity.start(mContext, WebUrls.getHelpCenterUrl(mContext));
        } else if (viewId == R.id.tv_cancel_order) {
            if (TextUtils.isEmpty(orderNo)) {
                ToastUtils.toast(mContext, "未获取到订单号");
                return;
            }
            ActivityRouter.openCancelReason(this, orderNo, "");
        } else if (viewId == R.id.tv_find_car) {
            findCar();
        } else if (viewId == R.id.tv_inspection_car) {
            if (waitTakeBean == null || waitTakeBean.getOrderInfo() == null) {
                return;
            }
            // The loading dialog shown here stays up through the chain until one of its branches
            // dismisses it.
            LoadingDialogUtils.show(mContext, false);
            CheckIsNeedFaceDetectReq reqBean = new CheckIsNeedFaceDetectReq();
            reqBean.setType("1");
            reqBean.setCityId(waitTakeBean.getOrderInfo().getCarOutCityId());
            // The callback reports whether face detection passed. The same chain can also resume
            // through onActivityResult with REQ_FACE_CHECK.
            FaceAuthHelper.getInstance().checkFaceDetect(mContext, null, reqBean, REQ_FACE_CHECK, "", null, null, waitTakeBean.getOrderInfo().getOrderNo(), (isFaced) -> {
                onFaceCheckResult(isFaced);
            });
        }
    }

    /**
     * A passed face check continues to the location gate; a failed one only closes the loading
     * dialog.
     */
    private void onFaceCheckResult(Boolean isFaced){
        if (isFaced){
            checkBeforeInspection();
        } else {
            LoadingDialogUtils.dismiss();
        }
    }

    /**
     * Sends remote command 1004 for this order and plate, together with the user's position, and
     * toasts the server message on failure. It needs an order number, a plate and a fix with
     * positive coordinates. A missing fix calls getLocationState and a non-positive one calls
     * refreshLocation; in both cases the user must tap again.
     */
    private void findCar() {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(plateNo)) {
            ToastUtils.toast(mContext, "订单数据异常，请退出后重试");
            return;
        }
        if (myLocation == null) {
            AppUtils2.getLocationState(this);
            return;
        }
        if (myLocation.getLatitude() <= 0 || myLocation.getLongitude() <= 0) {
            AppUtils2.refreshLocation(this);
            return;
        }
        CarControlReq controlReq = new CarControlReq();
        controlReq.setMemberNo(AppUtils2.getMemberNo(this));
        controlReq.setCommandId(1004);
        controlReq.setNumberPlate(plateNo);
        controlReq.setOrderNo(orderNo);
        controlReq.setUserLon(myLocation.getLongitude());
        controlReq.setUserLat(myLocation.getLatitude());

        LoadingDialogUtils.show(this, false);
        carControlHelper.sendControl(controlReq, new ApiCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp resp) {
                super.onSuccess(resp);
                LoadingDialogUtils.dismiss();
                ToastUtils.toast(mContext, "");
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogUtils.dismiss();
                ToastUtils.toast(mContext, msg);
            }
        });
    }

    /**
     * Removes any earlier marker so only one car marker exists. The marker is centred on its
     * point, and the address is stored on it for the navigation dialogs.
     */
    private void addCarMarker(LatLng latLng, String address) {
        if (aMap == null || latLng == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car)).position(latLng).anchor(0.5f, 0.5f).draggable(false);
        carMarker = aMap.addMarker(markerOptions);
        carMarker.setObject(address);
    }

    /**
     * Asynchronous; the result arrives in onWalkRouteSearched. Without a fix it returns silently
     * and relies on the first location callback to call again.
     */
    private void searchWalkRoute(LatLng latLng) {
        if (myLocation == null) {
            return;
        }
        LatLonPoint startPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLonPoint endPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Location gate of the inspection chain, entered from the face-check callback and from
     * onActivityResult. Without a fix it closes the dialog, asks for location and logs the
     * outcome; otherwise it runs the qualification pre-check.
     */
    private void checkBeforeInspection() {
        if (myLocation == null) {
            LoadingDialogUtils.dismiss();
            AppUtils2.getLocationState(mContext);
            statisticsParams.put("result", "");
            Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
        } else {
            preCheckUser();
        }
    }

    /**
     * Runs the qualification pre-check for this order. Only a pass moves on, and which step
     * follows depends on the order's pay status.
     */
    private void preCheckUser() {
        LoadingDialogUtils.show(this, false);
        PreCheckUserReq request = new PreCheckUserReq();
        request.setOrderNo(orderNo);
        TakeCarQualificationAuth.getInstance().checkQualification(mContext, request, new TakeCarQualificationAuth.CheckQualificationLisense() {
            @Override
            public void checkPass(PreCheckUserResp userResp) {
                // Pay status "1", "2" or "3" is logged as unpaid items; it opens the order details
                // for this order and closes this screen. Status "4" continues to the distance
                // query, and any other value takes neither branch.
                if (TextUtils.equals(waitTakeBean.getPayStatus(), "1") || TextUtils.equals(waitTakeBean.getPayStatus(), "2") || TextUtils.equals(waitTakeBean.getPayStatus(), "3")) {
                    statisticsParams.put("result", "有未支付款项");
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                    LoadingDialogUtils.dismiss();
                    Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
                    intent.putExtra("orderinfoid", orderNo);
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(waitTakeBean.getPayStatus(), "4")) {
                    queryUnlockDistance();
                }
            }

            @Override
            public void checkFail(String code) {
                // Shows the failure code from the pre-check and logs it as the result.
                ToastUtils.makeToast(mContext, code);
                LoadingDialogUtils.dismiss();

                statisticsParams.put("result", "" + code);
                Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
            }
        }, false);
    }

    /**
     * Asks the server how close the user must be to the car to unlock it; the request sets no
     * fields.
     */
    private void queryUnlockDistance() {
        LoadingDialogUtils.show(this, false);
        GetUnlockDoorDistanceReq distanceReq = new GetUnlockDoorDistanceReq();
        ApiService.getService().getUnlockDoorDistance(new OutMessage<>(distanceReq)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<GetUnlockDoorDistanceResp>(this, false) {
            @Override
            public void _onNext(GetUnlockDoorDistanceResp distanceResp) {
                try {
                    // A null or non-numeric distance throws and lands in the catch below. That
                    // catch also covers anything thrown synchronously while checkCarDistance
                    // builds its request.
                    checkCarDistance(Double.parseDouble(distanceResp.getDistance()));
                } catch (Exception e) {
                    LoadingDialogUtils.dismiss();
                    ToastUtils.toast(mContext, "");

                    statisticsParams.put("result", "");
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                }
            }

            @Override
            public void _onError(String errCode, String errMsg) {
                ToastUtils.toast(mContext, errMsg);
                LoadingDialogUtils.dismiss();
                if (!TextUtils.isEmpty(errCode)) {
                    statisticsParams.put("result", "" + errMsg);
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                }
            }
        });
    }


    /**
     * Compares the user with the car's live position, queried by the order's VmCarId, rather than
     * with the pickup point shown on the map.
     */
    private void checkCarDistance(final double distance) {
        QueryCarStatusByCarNoReq request = new QueryCarStatusByCarNoReq();
        request.setCarNo(waitTakeBean.getVmCarId());
        ApiService.getService().queryRentedCarStatus(new OutMessage<>(request)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<QueryCarStatusByCarNoResp>(this, false) {
            @Override
            public void _onNext(QueryCarStatusByCarNoResp carStatusResp) {
                // Builds the car and user points; myLocation was checked non-null at the location
                // gate earlier in the chain.
                LatLng carLoc = new LatLng(carStatusResp.getLatitude(), carStatusResp.getLongitude());
                LatLng userLoc = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                //根据两点纬经度测算直线距离
                double meters = AMapUtils.calculateLineDistance(userLoc, carLoc);
                // For example, with an allowed distance of 500 and a user 320 m from the car, the
                // inspection fragment opens. At 800 m, a tip dialog quoting the allowed distance
                // is shown instead.
                if (meters <= distance) {
                    LoadingDialogUtils.dismiss();
                    showCheckFragment();

                    statisticsParams.put("result", "");
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                } else {
                    LoadingDialogUtils.dismiss();
                    // The allowed distance is shown in kilometres with at most two decimals, so
                    // 1500 becomes 1.5 before formatting.
                    String str = "" + NumberFormatUtils.formatAtMostTwoDecimals(distance / 1000) + "";
                    String strTips = "" + str + "";
                    DialogUtils.showTipDialog(mContext, strTips, "", null);

                    statisticsParams.put("result", strTips);
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                }
            }

            @Override
            public void _onError(String errCode, String errMsg) {
                LoadingDialogUtils.dismiss();
                ToastUtils.toast(mContext, errMsg);
                if (!TextUtils.isEmpty(errCode)) {
                    statisticsParams.put("result", "" + errMsg);
                    Statistics.INSTANCE.orderEvent(mContext, "rentcar_inspection_car_book_dz", statisticsParams);
                }
            }
        });
    }

    /**
     * Called from the inspection fragment's start callback. The analytics event at the end is
     * logged on every call right after the request is subscribed, before its result is known.
     */
    private void requestCarOut() {
        CarOutReq request = new CarOutReq();
        request.hostCity = waitTakeBean.getOrderInfo().getCarOutCityId();
        request.orderNo = waitTakeBean.getOrderInfo().getOrderNo();
        ApiService.getService().carOut(new OutMessage<>(request)).compose(new ResponseTransformer(this, 112).transformer()).subscribe(new ProgressSubscriber<CarOutResp>(this, false) {
            @Override
            public void _onNext(CarOutResp carOutResp) {
                // On success it reports the result, posts a LabelHolder event, then looks up the
                // new key order to open the use-car screen.
                RentCarEvents.reportTakeCarResult(mContext, "", true, null);
                EventBus.getDefault().post(new LabelHolder());
                queryCarKeyOrder();
            }

            @Override
            public void _onError(String errCode, String errMsg) {
                LoadingDialogUtils.dismiss();
                // The positive button dials the service phone and the negative one only closes the
                // dialog.
                new AlertDialog(mContext).builder().setTitle("").setMsg(errMsg).setPositiveButton("", v -> {
                    callPhone(v);
                }).setNegativeButton("", v -> {
                }).show();

                // A failed take-car result is reported only when the server gave an error code.
                if (!TextUtils.isEmpty(errCode)) {
                    RentCarEvents.reportTakeCarResult(mContext, "", false, errMsg);

                }
            }

            private void callPhone(View v) {
                TelephonyUtils.callSysDial(mContext, Constans.SERVICE_PHONE);
            }
        });

        Statistics.INSTANCE.shortRentOrderEvent(mContext, "bookday_takethecar");
    }

    /**
     * Looks up the user's order list after the car is released. It opens the use-car screen for a
     * key order awaiting return, and otherwise closes this screen.
     */
    public void queryCarKeyOrder() {
        LoadingDialogUtils.show(this, false);
        LoginInfoReq request = new LoginInfoReq();
        ApiService.getService()
                .queryOrderDetailFuse(new OutMessage<>(request))
                .compose(new ResponseTransformer(mContext, 111).transformer())
                .subscribe(new ProgressSubscriber<LoginInfoResp>(mContext, false) {
                    @Override
                    public void _onNext(LoginInfoResp loginInfoResp) {
                        boolean hasKey = false;
                        if (loginInfoResp != null && loginInfoResp.list != null
                                && loginInfoResp.list.size() > 0) {
                            // Only the first non-null car-key entry is examined; the break runs
                            // after it whether or not its status matches. With entries [non-key A,
                            // key B not awaiting return, key C awaiting return], A is skipped, B
                            // is checked and fails, C is never reached, and the screen finishes
                            // with the not-found toast.
                            for (LoginInfoResp.ListBean listBean : loginInfoResp.list) {
                                if (listBean == null || !listBean.isCarKey) {
                                    continue;
                                }
                                if (OrderStatus.isAwaitingReturn(listBean.orderStatusDisplay)) {
                                    hasKey = true;
                                    startUseCarActivity(listBean);
                                }
                                break;
                            }
                        }
                        LoadingDialogUtils.dismiss();
                        // No matching key order means nothing can be used here, so the screen
                        // closes after the toast.
                        if (!hasKey) {
                            ToastUtils.toast(mContext, "未查询到订单信息");
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void _onError(String errCode, String errMsg) {
                        ToastUtils.toast(mContext, errMsg);
                        if (!isFinishing()) {
                            // On error it posts a TakeCarEvent with business type "0" and closes,
                            // unless the screen is already finishing.
                            TakeCarEvent taskEvent = new TakeCarEvent(false, true);
                            taskEvent.setBusinessType("0");
                            EventBus.getDefault().post(taskEvent);
                            LoadingDialogUtils.dismiss();
                            finish();
                        }
                    }
                });
    }

    /**
     * Turns the order entry into a BleControlBean and posts it in a TakeCarEvent. It then opens
     * DZBookUseCarTPActivity with the bean under "BleControlBean" and closes this screen.
     */
    private void startUseCarActivity(LoginInfoResp.ListBean listBean) {
        BleControlBean controlBean = BleOrderHelper.fromLoginListBean(this, listBean, false, true, "0");
        TakeCarEvent statusEvent = new TakeCarEvent(false, true);
        statusEvent.setBusinessType("0");
        statusEvent.setBleControlBean(controlBean);
        EventBus.getDefault().post(statusEvent);

        Intent intent = new Intent();
        intent.setClass(mContext, DZBookUseCarTPActivity.class);
        intent.putExtra("BleControlBean", controlBean);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes that are null or have non-positive coordinates are ignored, so myLocation keeps
        // its last accepted value.
        if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            if (this.myLocation == null) {
                // Only the first accepted fix moves the camera; later fixes just replace
                // myLocation, so the user can pan freely.
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                this.myLocation = location;
                // the map loaded and showed the car before this first fix: plan the walk now
                if (carMarker != null) {
                    searchWalkRoute(carLatLng);
                }
            }
            this.myLocation = location;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always returns true, so the map's default marker handling never runs. It does nothing
        // when the window is already open.
        if (carMarker == null || carMarker.getPosition() == null || carMarker.isInfoWindowShown()) {
            return true;
        }

        String markerId = carMarker.getId();
        // Only the car marker reacts; any other marker click is consumed without effect.
        if (!TextUtils.equals(markerId, marker.getId())) {
            return true;
        }

        LatLng latLng = new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude);
        // The camera moves to the car first, and the info window opens when the animation
        // finishes.
        MapHelper.animateTo(aMap, latLng, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (carMarker != null && !carMarker.isInfoWindowShown()) {
                    carMarker.showInfoWindow();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map closes an open car info window.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same view from buildInfoWindow.
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    /**
     * The start point is null until a location fix exists; MapHelper receives both points plus the
     * click handler.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng startLatLng = null;
        if (myLocation != null) {
            startLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        LatLng endLatLng = marker.getPosition();
        return MapHelper.createInfoWindow(this, endLatLng, startLatLng, (view) -> {
            onInfoWindowClick(endLatLng, marker, view);
        });
    }

    private void onInfoWindowClick(LatLng latLng, Marker marker, View view) {
        // Opens the same navigation choice as the address view, using the tapped marker's position
        // and stored address.
        NavigationUtils.showMapDialog(mContext, latLng.latitude + "",latLng.longitude + "", (String) marker.getObject(), 65537);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Results that arrive after the screen starts closing, or with no map, are dropped.
        if (isFinishing() || aMap == null) {
            return;
        }
        // Only code 1000 reaches the path handling; any other code goes to
        // MapHelper.showRouteError.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first returned path is drawn.
                WalkPath walkPath = result.getPaths().get(0);
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }
                walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                // At density 3, 60dp is 180 px, so the span paddings are 180, 180, 540 and 900 px.
                int padding = DensityUtils.dp2px(mContext, 60);
                walkRouteOverlay.zoomToSpan(padding, padding, padding * 3, padding * 5, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Hiding first and then showing makes the car window open again once the
                        // camera has finished zooming.
                        if (carMarker != null) {
                            if (carMarker.isInfoWindowShown()) {
                                carMarker.hideInfoWindow();
                            }
                            carMarker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                ToastUtils.toast(this, "没有找到合适的路线");
            }
        } else {
            MapHelper.showRouteError(this, rCode);
        }
    }

    /**
     * Required by the route listener; this screen issues only walk queries, so these never do
     * anything.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    /**
     * Forwards resume to the MapView and re-applies the location style and listener turned off in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        if (aMap != null) {
            setupLocationStyle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (aMap != null) {
            // Disables the my-location layer while paused, so no location callbacks run in the
            // background.
            aMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Releases the control helper and destroys the MapView; AMap requires the destroy call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (carControlHelper != null) {
            carControlHelper.release();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            // Saves the map state so a recreated MapView can restore it in onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open inspection fragment, which logs the cancel event; only then
        // does it leave the screen.
        if (checkFragment != null && checkFragment.isVisible()) {
            removeCheckFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for REQ_FACE_CHECK resumes the chain at the location gate; other results
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_FACE_CHECK) {
            checkBeforeInspection();
        }
    }
}
