/*
 * Runs the screen for a booked car that is waiting to be picked up. It shows the car and its
 * pickup point, draws a walking route on an AMap map from the user's position to the car, and lets
 * the user cancel the order, make the car respond remotely, or start inspection. Inspection is a
 * chain of steps: a face check, then a server-side user check, then the inspection fragment, and
 * finally the pick-car request. On success the app moves to FSBookUseCarActivity and posts
 * EventBus events. The order data arrives once as a serialized extra, and the map callbacks read
 * the car position, location fix and marker fields that it and the location listener fill in.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.OrderInsurancePresenter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.amap.api.maps.AMap;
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
import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.RentCarUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import dialog.RentCarEvents;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import net.LoggingResultCallback;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.OrderStatus;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * 预约取车页面：展示车辆和网点信息，支持寻车、验车及取车
 */
public class FSBookTakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {

    private TitleBar2 titleBar;
    private CardView parkInfoCard;
    private ImageView parkPicView;
    private TextView parkNameView;
    private TextView parkTypeView;
    private TextView parkDescView;
    private TextView parkDetailView;
    private ImageView carPicView;
    private TextView carNameView;
    private TextView carTypeView;
    private TextView plateNoView;
    private TextView cancelOrderView;
    private TextView findCarView;
    private TextView timerTipView;
    private Button inspectionButton;
    private TextView useCarTimeView;
    private MapView mapView;
    /**
     * Pickup point position. It stays null when either parsed coordinate is 0, and then no marker
     * or walking route is ever drawn.
     */
    private LatLng parkLatLng;
    /**
     * Latest location fix with positive latitude and longitude; null until the first such fix
     * arrives. findCar, route planning and the info window all read it.
     */
    private Location myLocation;
    private String orderNo;
    private String plateNo;
    private String parkName;
    private String networkCode;
    /**
     * Request code for the face-detect screen; onActivityResult treats a RESULT_OK reply as a
     * passed face check.
     */
    public static final int REQUEST_FACE_DETECT = 600;
    /**
     * Request code for the damage report screen; a RESULT_OK reply makes the inspection fragment
     * reload its pictures.
     */
    public static final int REQUEST_DAMAGE_REPORT = 700;
    private VerifyOrderPayInfoRsp payInfo;
    private AMap aMap;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    private Marker carMarker;
    /**
     * Built lazily from payInfo the first time the inspection fragment opens, then reused each
     * later time it opens.
     */
    private BleControlBean bleBean;
    private CarControlPresenter carControlPresenter;
    /**
     * The presenter receives a check that is true while the inspection fragment is absent or
     * detached. Its driver-insurance request is started at the end of initData and cancelled in
     * onDestroy.
     */
    private final OrderInsurancePresenter checkPresenter = new OrderInsurancePresenter(this,
            () -> isCheckFragmentNotAdded());
    /**
     * Built from payInfo in initData; while it is null, the fragment's refresh callback does
     * nothing.
     */
    private ReportCarFaultReq carFaultReq; //故障上报
    /**
     * Holds the last inspection fragment shown. Back presses, activity results and cancel
     * statistics all test whether it is visible or added.
     */
    private TakeCarCheckFragment checkFragment;

    /**
     * Returns true when no fragment has been created yet or the last one is no longer attached to
     * this activity.
     */
    private boolean isCheckFragmentNotAdded() {
        return checkFragment == null || !checkFragment.isAdded();
    }

    /**
     * Opens the inspection fragment; it is reached only from the default branch of the pre-rent
     * check. Without payInfo it shows a toast and stops, because the BLE bean cannot be built.
     */
    private void showCheckFragment() {
        if (payInfo == null) {
            ToastUtils.toast(activity, "");
            return;
        }

        // All bean fields are copied from payInfo and its order info, so this needs getOrderInfo()
        // to be non-null.
        if (bleBean == null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfo = payInfo.getOrderInfo();
            bleBean = new BleControlBean();
            bleBean.setmOrderNo(orderInfo.getOrderNo());
            bleBean.setCarPic(payInfo.getCarPicUrl());
            bleBean.setPlateNo(orderInfo.getCarId());
            bleBean.setCarModelName(payInfo.getModelNameShort());
            bleBean.setSeaTing(payInfo.getSeaTing());
        }
        // The fragment receives the text currently shown in the timer-tip and use-car-time views,
        // trimmed, plus a fixed business-type string and the network code. It is shown in the
        // fl_take_car_check container under a tag that hideFragment later reuses.
        checkFragment = TakeCarCheckFragment.showFragmentWithTime(this, bleBean, R.id.fl_take_car_check, "BFTakeCarCheckFragment",
                timerTipView.getText().toString().trim(), "3", useCarTimeView.getText().toString().trim(), networkCode);
        // start confirms pickup via pickCar, stop closes the fragment through the same path as the
        // back button, and refresh opens the damage report for a result under
        // REQUEST_DAMAGE_REPORT.
        checkFragment.setListener(new ViewController() {
            @Override
            public void start() {
                pickCar();
            }

            @Override
            public void stop() {
                cancelCheckFragment();
            }

            @Override
            public void refresh() {
                if (carFaultReq != null) {
                    VehicleDamageReportActivity.start(activity, carFaultReq, REQUEST_DAMAGE_REPORT);
                }
            }
        });
    }

    /**
     * Hides the fragment in every case, but logs the cancel statistic only when it was visible.
     * The statistic records whether the user had already uploaded the required inspection photos.
     */
    private void cancelCheckFragment() {
        if (checkFragment != null && checkFragment.isVisible()) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("businessType", "");
            if (checkFragment.hasRequiredPictures()) {
                map.put("start", "已传验车照片");
            } else {
                map.put("start", "");
            }
            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_cancel", map);
        }
        TakeCarCheckFragment.hideFragment(this, "BFTakeCarCheckFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_fs_take_car;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        parkInfoCard = findViewById(R.id.cvParkInfo);
        parkPicView = findViewById(R.id.iv_park_pic);
        parkNameView = findViewById(R.id.tv_park_name);
        parkTypeView = findViewById(R.id.tv_park_type);
        parkDescView = findViewById(R.id.tv_park_desc);
        parkDetailView = findViewById(R.id.tv_park_detail);
        carPicView = findViewById(R.id.iv_car_pic);
        plateNoView = findViewById(R.id.tv_plate_no);
        carNameView = findViewById(R.id.tv_car_name);
        carTypeView = findViewById(R.id.tv_car_type);
        cancelOrderView = findViewById(R.id.tv_cancel_order);
        findCarView = findViewById(R.id.tv_find_car);
        timerTipView = findViewById(R.id.tv_timer_tip);
        inspectionButton = findViewById(R.id.tv_inspection_car);
        useCarTimeView = findViewById(R.id.tv_use_car_time);
        mapView = findViewById(R.id.mapView);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        findCarView.setOnClickListener(this);
        inspectionButton.setOnClickListener(this);
    }

    /**
     * initMap runs first because it needs the MapView found in initView. The intent is read
     * afterwards, so onMapLoaded can only use parkLatLng if it has been set by the time the
     * map-loaded callback fires.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initMap(savedInstanceState);

        if (getIntent() != null) {
            payInfo = (VerifyOrderPayInfoRsp) getIntent().getSerializableExtra("waitTakeBean");
        }

        if (payInfo != null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfo = payInfo.getOrderInfo();
            // Double.parseDouble throws on null or non-numeric text, so the intent's payInfo must
            // carry numeric car coordinates.
            double parkLat = Double.parseDouble(payInfo.getCarLatitude());
            double parkLng = Double.parseDouble(payInfo.getCarLongitude());
            //车型
            String carType = payInfo.getModelNameShort();
            if (!TextUtils.isEmpty(payInfo.getSeaTing())) {
                carType = carType + "(" + payInfo.getSeaTing() + "";
            }
            plateNoView.setText(orderInfo.getCarId());
            carNameView.setText(carType);
            //是否新能源
            if (TextUtils.isEmpty(orderInfo.getCarTypeText())) {
                carTypeView.setVisibility(View.GONE);
            } else {
                carTypeView.setVisibility(View.VISIBLE);
                carTypeView.setText(orderInfo.getCarTypeText());
                carTypeView.setSelected(orderInfo.isElectricCar());
            }
            //图片
            AppUtils2.loadImage(payInfo.getCarPicUrl(), carPicView, this);
            //提车时间
            String timeString = DateUtils.formatDate(orderInfo.getCarOutDateTime(), DateUtils.DEFAULT_PATTERN,
                    "yyyy-MM-dd HH:mm");
            useCarTimeView.setText(timeString);
            //订单号
            orderNo = orderInfo.getOrderNo();
            //车牌号
            plateNo = orderInfo.getCarId();
            parkName = payInfo.getCarOutPointName();
            networkCode = payInfo.getNetworkMappingCode();

            // A coordinate of 0 counts as missing. For example, latitude 0 with longitude 116.4
            // leaves parkLatLng null.
            if (parkLat != 0 && parkLng != 0) {
                parkLatLng = new LatLng(parkLat, parkLng);
            }
            showParkInfo(payInfo, orderInfo);
            inspectionButton.setText("");

            // The fault request is built once from the order data, with a fixed type code, and
            // later passed to the damage report screen.
            carFaultReq = FaultReportRequests.fromPayInfo(payInfo, "9");
        }

        timerTipView.setText("预计取车时间");
        carControlPresenter = new CarControlPresenter(this);

        // Runs even when no payInfo arrived, in which case orderNo is still null here.
        checkPresenter.checkDriverInsurance(orderNo);
    }

    /**
     * Forwards onCreate to the MapView, wires this activity as the marker, map-click, info-window
     * and route-search listener, and shifts the map's visual centre upward.
     */
    private void initMap(Bundle savedInstanceState) {
        //必须要写
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //显示定位，并在地图上用小蓝点标示当前位置
        registerLocationListener();

        //设置地图样式
        MapUtil.setMapStyles(activity, aMap);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // The marker and walking route are drawn only after the map reports it has loaded.
        aMap.setOnMapLoadedListener(this::onMapLoaded);
        //路线规划监听
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        //中心点：水平居中，纵向取除去底部136dp后剩余高度的中间
        int mapX = getResources().getDisplayMetrics().widthPixels;
        // Subtracts a 136dp bottom band from the screen height. On a 1080x1920 screen with density
        // 3: mapY = 1920 - 408 = 1512, so the centre point becomes (540, 756).
        int mapY = (int) (getResources().getDisplayMetrics().heightPixels - 68 * 2 * getResources().getDisplayMetrics().density);
        //设置地图自定义中心点
        aMap.setPointToCenter(mapX / 2, mapY / 2);
    }

    /**
     * Places the car marker and asks for a walking route. The route request itself returns early
     * if no location fix exists yet; onMyLocationChange retries it on the first fix.
     */
    private void onMapLoaded() {
        if (parkLatLng != null) {
            showCarMarker(parkLatLng, parkName);
            searchWalkRoute(parkLatLng);
        }
    }

    /**
     * Called from initMap and again from onResume, because onPause switches the location layer
     * off.
     */
    private void registerLocationListener() {
        MapUtil.setMyLocationStyles(this, aMap);//设置定位样式,图标
        aMap.setOnMyLocationChangeListener(this);
    }

    private void showParkInfo(@NonNull VerifyOrderPayInfoRsp payInfo, @NonNull VerifyOrderPayInfoRsp.OrderInfoBean orderInfo) {
        //网点信息
        try {
            if (!TextUtils.isEmpty(payInfo.getOutParkPicUrl1())) {
                Glide.with(this).load(payInfo.getOutParkPicUrl1()).asBitmap()
                        .centerCrop().into(parkPicView);
            }
        } catch (Exception e) {
            //ignore
        }
        parkNameView.setText(payInfo.getCarOutPointName());
        // The type label is shown only when the point has a type text, and hidden otherwise.
        if (!TextUtils.isEmpty(payInfo.getNetworkMappingType())) {
            parkTypeView.setVisibility(View.VISIBLE);
            parkTypeView.setText(payInfo.getNetworkMappingType());
        } else {
            parkTypeView.setVisibility(View.GONE);
        }
        parkDescView.setText(payInfo.getPayFeature());
        // The card opens a web page for the pickup point. Its parameters are the current time, the
        // point id and a navigation type, and it is skipped with a toast when the order has no
        // point id.
        parkInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(orderInfo.getCarOutPointId())) {
                    ToastUtils.makeToast(activity, "暂无网点数据");
                    return;
                }
                Statistics.INSTANCE.orderEvent(activity, "park_point_detail");
                Intent intent = new Intent(activity, WebviewActivity.class);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("", System.currentTimeMillis() + "");
                params.put("parkNo", orderInfo.getCarOutPointId());
                params.put("naviType", "1");
                intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams("https://m.carshare.example/app/siteDetail/siteDetail.html", params));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Handles clicks for the back button, help icon, cancel-order, find-car and inspection views.
     * Cancelling needs an order number and goes to the cancel-reason screen.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_bar_back) {//返回
            finish();
        } else if (vId == R.id.title_bar_right_pic) {
            WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        } else if (vId == R.id.tv_cancel_order) {//取消订单
            if(TextUtils.isEmpty(orderNo)){
                ToastUtils.makeToast(activity, "未获取到订单号");
                return;
            }
            ActivityRouter.openCancelReason(this, orderNo, "");
        }  else if (vId == R.id.tv_find_car) {//寻车
            findCar();
        } else if (vId == R.id.tv_inspection_car) {//验车
            // Inspection needs the order info, because the city id and order number for the face
            // check come from it.
            if (payInfo == null || payInfo.getOrderInfo() == null) {
                return;
            }
            // The loading dialog stays up through the face check; it is dismissed here only when
            // the callback reports false, and otherwise by checkUserBeforeRentCar's handlers.
            LoadingDialog.showLoadingCancelable(activity, false);
            //验车前人脸识别
            CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
            checkIsNeedFaceDetectReq.setType("1");
            checkIsNeedFaceDetectReq.setCityId(payInfo.getOrderInfo().getCarOutCityId());
            // A true result goes straight on to the pre-rent check. The face-detect screen may
            // also be opened under REQUEST_FACE_DETECT, and its RESULT_OK reply reaches the same
            // step through onActivityResult.
            FaceAuthHelper.getInstance().checkFaceDetect(
                    activity,
                    null,
                    checkIsNeedFaceDetectReq,
                    REQUEST_FACE_DETECT,
                    "",
                    null,
                    null,
                    payInfo.getOrderInfo().getOrderNo(), result -> {

                        if (result) {
                            onFaceCheckPassed();
                        } else {
                            LoadingDialog.dismissLoading();
                        }
                    });
        }
    }

    /**
     * Sends a remote car command with the user's position. It first requires order and plate
     * numbers and a location fix with positive coordinates.
     */
    private void findCar() {
        if (TextUtils.isEmpty(orderNo)
                || TextUtils.isEmpty(plateNo)) {
            ToastUtils.makeToast(activity, "订单数据异常，请退出后重试");
            return;
        }
        // With no fix yet, it hands over to AppUtils2.getLocationState and sends nothing; the user
        // has to tap again once a fix arrives.
        if (myLocation == null) {
            AppUtils2.getLocationState(this);
            return;
        }
        if (myLocation.getLatitude() <= 0 || myLocation.getLongitude() <= 0) {
            AppUtils2.refreshLocation(this);
            return;
        }

        // The command id is a fixed value; the request also carries the member number, plate,
        // order and the user's longitude and latitude.
        CarControlReq carControlReq = new CarControlReq();
        carControlReq.setMemberNo(AppUtils2.getMemberNo(this));
        carControlReq.setCommandId(1004);
        carControlReq.setNumberPlate(plateNo);
        carControlReq.setOrderNo(orderNo);
        carControlReq.setUserLon(this.myLocation.getLongitude());
        carControlReq.setUserLat(this.myLocation.getLatitude());

        LoadingDialog.showLoadingCancelable(this, false);
        // On success, the result object is cast to QueryCommandResultResp and a toast is shown; on
        // failure, the server message is shown. Both paths close the loading dialog.
        carControlPresenter.sendControl(carControlReq, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCommandResult((QueryCommandResultResp) o);
            }

            public void handleCommandResult(QueryCommandResultResp queryCommandResultResp) {
                super.onSuccess(queryCommandResultResp);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, "");
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, msg);
            }
        });

    }

    /**
     * 网点标志显示
     */
    private void showCarMarker(LatLng latLng, String title) {
        // Replaces any existing car marker, so at most one car marker exists. Nothing is drawn
        // before the map exists or without a position.
        if (aMap == null || latLng == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car))
                .position(latLng)
                .anchor(.5f, .5f)
                .draggable(false);
        carMarker = aMap.addMarker(markerOptions);
        // The title stored on the marker is later read back as the destination name when the info
        // window is tapped.
        carMarker.setObject(title);
    }

    /**
     * 路线规划
     */
    private void searchWalkRoute(LatLng endPoint) {
        // Needs a location fix. The query runs asynchronously and its result arrives in
        // onWalkRouteSearched.
        if (myLocation == null) {
            return;
        }
        LatLonPoint startPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLonPoint endPointLatLon = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPointLatLon);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Reached from two places: the face-check callback and a RESULT_OK reply to
     * REQUEST_FACE_DETECT.
     */
    private void onFaceCheckPassed() {
        checkUserBeforeRentCar();
    }

    /**
     * 用车前检测
     */
    private void checkUserBeforeRentCar() {
        // Asks the server whether the user may rent. Result codes 0–4 and 6 are handled by
        // RentCarUtils.checkCode, and any other code opens the inspection fragment; each outcome
        // logs the same statistics event.
        LoadingDialog.showLoadingCancelable(activity, false);
        CheckUserBeforeRentCarReq checkUserBeforeRentCarReq = new CheckUserBeforeRentCarReq();
        checkUserBeforeRentCarReq.setBussinessType("1");
        Network.getBNApi()
                .checkUserBeforeRentCar(new OutMessage<>(checkUserBeforeRentCarReq))
                .compose(new ResponseTransformer(activity, 119)
                        .<CheckUserBeforeRentCarResp>transformer())
                .subscribe(new ProgressSubscriber<CheckUserBeforeRentCarResp>(activity, false) {
                    @Override
                    public void _onNext(CheckUserBeforeRentCarResp checkUserBeforeRentCarResp) {
                        handleCheckResult(checkUserBeforeRentCarResp);
                    }

                    public void handleCheckResult(CheckUserBeforeRentCarResp checkUserBeforeRentCarResp) {
                        // The reply can arrive after the screen has closed; the guard keeps the
                        // handler from touching a dead activity.
                        if (!AppUtils2.isActivityAlive(activity)) return;

                        HashMap<String, String> eventParams = new HashMap<>(1);
                        switch (checkUserBeforeRentCarResp.getCode()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "6":
                                LoadingDialog.dismissLoading();
                                RentCarUtils.checkCode(activity, checkUserBeforeRentCarResp);
                                eventParams.put("result", RentCarUtils.stateTransition(checkUserBeforeRentCarResp.getCode()));
                                Statistics.INSTANCE.orderEvent(activity,
                                        "rentcar_inspection_car_book_fs", eventParams);
                                break;
                            // Every code not listed above, including any new one the server adds,
                            // counts as permission to inspect.
                            default:
                                LoadingDialog.dismissLoading();
                                showCheckFragment();
                                eventParams.put("result", "");
                                Statistics.INSTANCE.orderEvent(activity,
                                        "rentcar_inspection_car_book_fs", eventParams);
                                break;
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                        // A failure is logged to statistics only when it carries an error code;
                        // the toast is shown either way.
                        if (!TextUtils.isEmpty(code)){
                            HashMap<String, String> eventParams = new HashMap<>(1);
                            eventParams.put("result", "_onError code:" + code + ", msg:" + msg);
                            Statistics.INSTANCE.orderEvent(activity,
                                    "rentcar_inspection_car_book_fs", eventParams);
                        }
                    }
                });
    }

    /**
     * 取车
     */
    private void pickCar() {
        // Confirms pickup for orderNo. If the returned status is awaiting return, it builds the
        // BLE bean for the in-use screen, opens FSBookUseCarActivity, posts events and closes this
        // screen.
        LoadingDialog.showLoadingCancelable(this, false);
        OrderPickCarReq orderPickCarReq = new OrderPickCarReq();
        orderPickCarReq.setOrderNo(orderNo);
        Network.getBNApi()
                .orderPickCar(new OutMessage<>(orderPickCarReq))
                .compose(new ResponseTransformer(this, 111).<GetNowadayOrderResp>transformer())
                .subscribe(new ProgressSubscriber<GetNowadayOrderResp>(this, false) {
                    @Override
                    public void _onNext(GetNowadayOrderResp getNowadayOrderResp) {
                        handlePickCarResult(getNowadayOrderResp);
                    }

                    public void handlePickCarResult(GetNowadayOrderResp getNowadayOrderResp) {
                        // Any other status counts as failure: the user gets a toast, and the
                        // status is reported with the pick-car result event.
                        LoadingDialog.dismissLoading();
                        //请求成功
                        if (OrderStatus.isAwaitingReturn(getNowadayOrderResp.getOrderStatus())) {
                            RentCarEvents.reportTakeCarResult(activity, "", true, null);
                            // openedMillis is how long the door has been open. For example, a
                            // server time of 10:05:00 and an open time of 10:00:00 give 300000 ms;
                            // if the open time parses as 0, server time is used and the result is
                            // 0.
                            long serverTime = DateUtils.parseMillis(getNowadayOrderResp.getNowTime());
                            long openDoorTime = DateUtils.parseMillis(getNowadayOrderResp.getOpenCarDoorTime());
                            if (openDoorTime == 0) openDoorTime = serverTime;
                            long openedMillis = serverTime - openDoorTime;

                            BleControlBean bean = BleOrderHelper.fromNowadayOrderCopy(activity, getNowadayOrderResp, openedMillis, true, true);

                            Intent intent = new Intent(activity, FSBookUseCarActivity.class);
                            intent.putExtra("BleControlBean", bean);
                            startActivity(intent);

                            // Posted after the next screen starts, so subscribers get the same
                            // bean the new activity received; finish() then removes this screen
                            // from the back stack.
                            TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
                            takeCarEvent.setBusinessType("3");
                            takeCarEvent.setBleControlBean(bean);
                            org.greenrobot.eventbus.EventBus.getDefault().post(takeCarEvent);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder());
                            finish();
                        } else {
                            ToastHelper.showToast(activity, "");
                            RentCarEvents.reportTakeCarResult(activity, "", false, getNowadayOrderResp.getOrderStatus() + "");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(activity, msg);
                        // The failure is reported only when an error code is present.
                        if (!TextUtils.isEmpty(code)) {
                            RentCarEvents.reportTakeCarResult(activity, "", false, msg + "");
                        }
                    }
                });

        // This statistic fires as soon as the request is sent, whatever its outcome.
        Statistics.INSTANCE.fszlOrderEvent(this, "bookmin_takethecar");
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes without positive latitude and longitude are ignored. Only the first accepted fix
        // moves the camera, and later fixes just replace myLocation.
        if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            if (myLocation == null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                myLocation = location;
                // the map loaded and showed the car before this first fix: plan the walk now
                if (carMarker != null) {
                    searchWalkRoute(parkLatLng);
                }
            }
            myLocation = location;
        }
    }

    /**
     * 点击地图上的标记点时响应
     *
     * @param marker 标记点
     * @return true-事件已经处理完毕不在触发默认事件，false-未处理完毕系统会自动处理
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true on every path, so the map never runs its default marker-click handling.
        if (carMarker == null || carMarker.getPosition() == null) {
            return true;
        }

        // A click while the info window is already open does nothing, which avoids animating the
        // camera and opening the window twice.
        if (carMarker.isInfoWindowShown()) {
            return true;
        }

        // Only the car marker reacts; markers from the route overlay are ignored.
        if (!TextUtils.equals(carMarker.getId(), marker.getId())) {
            return true;
        }
        // The info window opens after the camera animation finishes. The marker is checked again
        // there because it may have been removed during the animation.
        MapHelper.animateTo(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude),
                new AMap.CancelableCallback() {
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

    /**
     * 在地图上点击时响应
     *
     * @param latLng 经纬度
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap on the map closes the car's info window if it is open.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return the same view, so the map uses that view as the whole info
        // window.
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        // With no fix yet, the start point passed to the helper is null.
        LatLng start = myLocation != null ? new LatLng(myLocation.getLatitude(), myLocation.getLongitude())
                : null;
        LatLng end = marker.getPosition();
        // A tap on the info window opens the navigation-app chooser for the marker's position.
        return MapHelper.createInfoWindow(this, end, start, v ->
                onInfoWindowClick(end, marker, v));
    }

    private void onInfoWindowClick(LatLng end, Marker marker, View view) {
        // The marker's stored object must be a String (showCarMarker stores the point name); any
        // other object would make this cast fail. The last argument is a fixed option value for
        // the dialog.
        NavigationUtils.showMapDialog(activity,
                end.latitude + "",
                end.longitude + "",
                (String) marker.getObject(),
                65537);
    }


    /**
     * 步行路线规划结果
     */

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Route results can arrive after the activity starts finishing; drawing is skipped then.
        if (isFinishing() || aMap == null) {
            return;
        }

        // Code 1000 is treated as success; any other code is passed to MapHelper.showRouteError.
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null
                    && walkRouteResult.getPaths().size() > 0) {
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                // Removes the previous route overlay before a new one is drawn, so repeated
                // searches don't stack routes.
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }
                walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                        walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                // Removes the new overlay's items from the map before adding them, so addToMap
                // draws each item once.
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();

                // Padding of 60dp, e.g. 180 px at density 3. The four margins passed are 1x, 1x,
                // 3x and 5x that value, in the order zoomToSpan takes them.
                int padding = DensityUtil.dp2px(activity, 60);
                walkRouteOverlay.zoomToSpan(padding, padding, padding * 3, padding * 5, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // After the zoom animation, the info window is hidden and shown again, so
                        // it is redrawn for the new camera position.
                        if (carMarker != null) {
                            if (carMarker.isInfoWindowShown()){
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
                ToastUtils.makeToast(this, "没有找到合适的路线");
            }
        } else {
            MapHelper.showRouteError(this, i);

        }
    }

    /**
     * These callbacks are empty because this screen only ever requests walking routes.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView lifecycle calls are forwarded as the AMap MapView requires; otherwise the
        // map would not resume, pause, free resources or save its state.
        if (mapView != null) {
            mapView.onResume();
        }

        //显示定位，并在地图上用小蓝点标示当前位置
        if (aMap != null) {
            registerLocationListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        // Switches location updates off while the screen is hidden.
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the car-control presenter and cancels the insurance check's subscriptions
        // before the map is destroyed.
        if (carControlPresenter != null) {
            carControlPresenter.release();
        }
        checkPresenter.unsubscribeAll();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves map state into the same Bundle that initMap hands to mapView.onCreate on
        // recreation.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // While the inspection fragment is visible, Back only closes it, logging the cancel
        // statistic, and the activity stays open.
        if (checkFragment != null && checkFragment.isVisible()) {
            cancelCheckFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FACE_DETECT) {
                onFaceCheckPassed();
            } else if (requestCode == REQUEST_DAMAGE_REPORT) {
                // Errors from reloading the pictures are swallowed so the activity keeps running.
                try {
                    if (checkFragment != null) {
                        checkFragment.refreshPictures();
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }
}
