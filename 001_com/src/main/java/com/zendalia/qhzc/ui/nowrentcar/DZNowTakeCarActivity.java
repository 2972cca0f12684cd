/*
 * Shows an order that is waiting for pickup and drives the user through to collecting the car.
 * Order data comes from the launching intent or from a verify-order query. bindOrderInfo fills the
 * car and pickup-point cards, stores the car position and starts a countdown. The map draws a car
 * marker and plans a walking route once both the car position and a location fix exist. Inspection
 * runs a face check, then shows a check fragment whose start callback sends the car-out request. A
 * successful car-out looks up the in-use order and opens the use-car screen. When the countdown
 * ends, a main-looper handler polls the order status with a growing delay. If the order turns out
 * cancelled or already awaiting return, the screen posts events and leaves.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.OrderInsurancePresenter;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;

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
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import dialog.RentCarEvents;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.OrderStatus;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.TakeCarCountDownView;
import qhzc.zendalia.com.widget.TitleBar2;

import rx.Subscription;

/**
 * The activity itself is the info-window adapter, the map click, marker click and location
 * listener, and the route-search listener; initMap registers it for each.
 */
public class DZNowTakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {
    /**
     * Request code passed to the face check; onActivityResult opens the check fragment when it
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_INSPECTION = 600;
    /**
     * Request code for the damage report screen; a RESULT_OK return makes the open check fragment
     * reload its pictures.
     */
    public static final int REQUEST_DAMAGE_REPORT = 700;
    /**
     * Walking route currently drawn; onWalkRouteSearched removes it before adding a new one so
     * routes never stack.
     */
    private WalkRouteOverlay routeOverlay;

    /**
     * Message id posted by scheduleOrderQuery; the handler turns it into an automatic order query.
     */
    private static final int MSG_QUERY_ORDER = 1000;
    /**
     * Static, so the value is shared by all instances of this screen and kept after one closes. It
     * starts at 1000 ms and doubles on each backoff while below 8000: 1000, 2000, 4000, 8000,
     * after which it stays at 8000.
     */
    private static int retryDelayMillis = 1000;
    /**
     * The running verify-order request; while it is not unsubscribed, new queries are refused or
     * rescheduled instead of overlapping.
     */
    private Subscription subscription;

    private String orderNo;
    private String carId;
    private String carOutPointName;
    private String networkMappingCode;

    /**
     * Null until the intent extra or a manual query supplies it; startCheckFragment, the
     * inspection click and sendCarOut all read it.
     */
    private VerifyOrderPayInfoRsp orderPayInfo;
    /**
     * Built at the end of bindOrderInfo; the fragment's refresh callback opens the damage report
     * only when it is set.
     */
    private ReportCarFaultReq carFaultReq;
    /**
     * Created in initData and released in onDestroy; only sendFindCarCommand uses it.
     */
    private CarControlPresenter carControlApi;
    /**
     * Built lazily in startCheckFragment from the order info and reused on later openings of the
     * check fragment.
     */
    private BleControlBean bleControlBean;
    /**
     * Set each time the check fragment is shown; the countdown, back key and activity results
     * check it before using it.
     */
    private TakeCarCheckFragment checkFragment;

    private TitleBar2 titleBar;

    private ImageView carPicView;
    private TextView plateNoText;
    private TextView carNameText;
    private TextView carTypeText;


    private TextView cancelOrderText;
    private TextView timerTipText;
    private TextView findCarText;
    private Button inspectionButton;
    private TakeCarCountDownView countDownView;
    private CardView parkInfoCard;

    private ImageView parkPicView;

    private TextView parkNameText;
    private TextView parkTypeText;

    private TextView parkDescText;
    private TextView parkDetailText;

    private MapView mapView;
    private AMap aMap;

    /**
     * Set only when the bound order has non-zero latitude and longitude; stays null otherwise, and
     * then no marker or route is drawn.
     */
    private LatLng carLatLng;
    /**
     * Last fix that passed the positive-coordinate check in onMyLocationChange; route planning,
     * find-car and the info window depend on it.
     */
    private Location myLocation;
    private Marker carMarker;
    private RouteSearch routeSearch;
    private Handler handler;
    /**
     * Final and created in the constructor; checkDriverInsurance is called from initData and
     * unsubscribeAll from onDestroy.
     */
    private final OrderInsurancePresenter orderStatusHelper;

    public DZNowTakeCarActivity() {
        // The handler is bound to the main looper, so each scheduled poll runs on the UI thread. A
        // poll calls queryOrderInfo in automatic mode: no loading dismissal and no toasts.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_QUERY_ORDER) {
                    queryOrderInfo(false, true);
                }
                return false;
            }
        });
        // The presenter gets a callback that reports whether the check fragment is inactive, so it
        // can ask this screen about the fragment later.
        orderStatusHelper = new OrderInsurancePresenter(this, () -> isCheckFragmentInactive());
    }


    private boolean isCheckFragmentInactive() {
        // True when the fragment was never created or has since been removed from the activity.
        return checkFragment == null || !checkFragment.isAdded();
    }

    /**
     * Needs orderPayInfo. Without it, the method either reports that a query is running or starts
     * a manual query, and then returns. The user must tap again once the data has arrived.
     */
    private void startCheckFragment() {
        if (orderPayInfo == null) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                ToastUtils.toast(activity, "请在请求数据，请稍后");
            } else {
                queryOrderInfo(true, false);
                ToastUtils.toast(activity, "");
            }
            return;
        }
        // Built only once from the current order so later openings reuse the same bean.
        if (bleControlBean == null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = orderPayInfo.getOrderInfo();
            bleControlBean = new BleControlBean();
            bleControlBean.setmOrderNo(orderInfoBean.getOrderNo());
            bleControlBean.setCarPic(orderPayInfo.getCarPicUrl());
            bleControlBean.setPlateNo(orderInfoBean.getCarId());
            bleControlBean.setCarModelName(orderPayInfo.getModelNameShort());
            bleControlBean.setSeaTing(orderPayInfo.getSeaTing());
        }

        // The fragment receives the current countdown tip text and the network mapping code stored
        // by bindOrderInfo. Its start callback sends the car-out request, stop closes the
        // fragment, and refresh opens the damage report.
        checkFragment = TakeCarCheckFragment.showFragment(this, bleControlBean, R.id.fl_take_car_check, "NDTakeCarCheckFragment", timerTipText.getText().toString().trim(), "4", networkMappingCode);
        checkFragment.setListener(new ViewController() {

            @Override
            public void start() {
                sendCarOut();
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
     * The cancel statistic is logged only when the fragment is visible, and it records whether the
     * required pictures were already taken. The fragment is hidden by tag in every case.
     */
    private void cancelCheckFragment() {
        if (checkFragment != null && checkFragment.isVisible()) {
            HashMap<String, String> orderParams = new HashMap<>(2);
            orderParams.put("businessType", "");
            if (checkFragment.hasRequiredPictures()) {
                orderParams.put("start", "已传验车照片");
            } else {
                orderParams.put("start", "");
            }
            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_cancel", orderParams);
        }
        TakeCarCheckFragment.hideFragment(this, "NDTakeCarCheckFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_take_car;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);

        parkInfoCard = findViewById(R.id.cvParkInfo);
        parkPicView = findViewById(R.id.iv_park_pic);
        parkNameText = findViewById(R.id.tv_park_name);
        parkTypeText = findViewById(R.id.tv_park_type);
        parkDescText = findViewById(R.id.tv_park_desc);
        parkDetailText = findViewById(R.id.tv_park_detail);

        carPicView = findViewById(R.id.iv_car_pic);
        plateNoText = findViewById(R.id.tv_plate_no);
        carNameText = findViewById(R.id.tv_car_name);
        carTypeText = findViewById(R.id.tv_car_type);

        cancelOrderText = findViewById(R.id.tv_cancel_order);
        findCarText = findViewById(R.id.tv_find_car);
        timerTipText = findViewById(R.id.tv_timer_tip);
        inspectionButton = findViewById(R.id.tv_inspection_car);
        countDownView = findViewById(R.id.takeCarCountDownView);

        mapView = findViewById(R.id.mapView);

    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        // When the countdown finishes, polling starts without backoff. Each tick forwards the
        // remaining milliseconds to the check fragment, but only while it is attached and the
        // activity is alive.
        countDownView.setOnTakeCarCountDownListener(new TakeCarCountDownView.CountDownListenerAdapter() {
            @Override
            public void onFinish2() {
                scheduleOrderQuery(false);
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                if (checkFragment != null && checkFragment.isAdded() && AppUtils2.isActivityAlive(activity)) {
                    checkFragment.startCountDown(millisUntilFinished);
                }
            }
        });
        cancelOrderText.setOnClickListener(this);
        findCarText.setOnClickListener(this);
        inspectionButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initMap(savedInstanceState);
        Intent intent = getIntent();
        orderPayInfo = (VerifyOrderPayInfoRsp) intent.getSerializableExtra("waitTakeBean");
        orderNo = intent.getStringExtra("orderNo");
        parkInfoCard.setVisibility(View.GONE);
        if (orderPayInfo != null) {
            bindOrderInfo();
        } else {
            queryOrderInfo(true, false);
        }
        carControlApi = new CarControlPresenter(this);
        orderStatusHelper.checkDriverInsurance(orderNo);
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView.onCreate must receive the saved state before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMyLocation();
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(() -> onMapLoaded());
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        //设置地图中心点
        int widthPixels = getResources().getDisplayMetrics().widthPixels / 2;
        // Places the map's centre point horizontally in the middle and vertically in the middle of
        // the area above a 136 dp strip. Example: 1080x1920 px at density 3 gives 136*3 = 408, so
        // x = 540 and y = (1920-408)/2 = 756.
        int heightPixels = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 136.0F) / 2;
        aMap.setPointToCenter(widthPixels, heightPixels);
    }

    /**
     * Covers the case where order data was bound before the map finished loading. The manual query
     * path draws the marker and route itself for the reverse order.
     */
    private void onMapLoaded() {
        if (carLatLng != null) {
            showCarMarker(carLatLng, carOutPointName);
            planWalkRoute(carLatLng); // 显示路径
        }
    }

    /**
     * Also called from onResume, because onPause turns my-location off.
     */
    private void initMyLocation() {
        MapUtil.setMyLocationStyles(this, aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (mapView != null) {
            mapView.onResume();
        }
        // 在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        if (aMap != null) {
            initMyLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (mapView != null) {
            mapView.onPause();
        }
        // 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        if (aMap != null) {
            // Turns off location display while paused; onResume restores it through
            // initMyLocation.
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the control presenter and the helper's subscriptions. It also clears every
        // queued handler message, so no order poll fires after the screen is gone.
        if (carControlApi != null) {
            carControlApi.release();
        }
        orderStatusHelper.unsubscribeAll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Copies the order number and car id used by cancel and find-car. It then parses the car
     * position, fills the park and car cards, starts the countdown and builds the fault-report
     * request.
     */
    private void bindOrderInfo() {
        if (this.orderPayInfo != null) {
            VerifyOrderPayInfoRsp verifyOrderPayInfoRsp = this.orderPayInfo;
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = verifyOrderPayInfoRsp.getOrderInfo();
            orderNo = orderInfoBean.getOrderNo();
            carId = orderInfoBean.getCarId();

            carOutPointName = verifyOrderPayInfoRsp.getCarOutPointName();
            networkMappingCode = verifyOrderPayInfoRsp.getNetworkMappingCode();
            String carLatitude = verifyOrderPayInfoRsp.getCarLatitude();
            String carLongitude = verifyOrderPayInfoRsp.getCarLongitude();
            double latitude = Double.parseDouble(carLatitude);
            double longitude = Double.parseDouble(carLongitude);
            // A zero in either coordinate leaves carLatLng unchanged, so no car marker is placed
            // from this data.
            if (latitude != 0 && longitude != 0) {
                carLatLng = new LatLng(latitude, longitude);
            }

            bindParkInfo(verifyOrderPayInfoRsp, orderInfoBean);

            String shortName = verifyOrderPayInfoRsp.getModelNameShort();
            // Adds the seat count after the short model name when the response has one.
            if (!TextUtils.isEmpty(verifyOrderPayInfoRsp.getSeaTing())) {
                shortName += "(" + verifyOrderPayInfoRsp.getSeaTing() + "";
            }
            plateNoText.setText(orderInfoBean.getCarId());
            carNameText.setText(shortName);
            //电车标签
            if (TextUtils.isEmpty(orderInfoBean.getCarTypeText())) {
                carTypeText.setVisibility(View.GONE);
            } else {
                carTypeText.setVisibility(View.VISIBLE);
                carTypeText.setText(orderInfoBean.getCarTypeText());
                carTypeText.setSelected(orderInfoBean.isElectricCar());
            }

            AppUtils2.loadImage(verifyOrderPayInfoRsp.getCarPicUrl(), carPicView, this);

            timerTipText.setText(verifyOrderPayInfoRsp.getAutoCancelMsg());
            try {
                // The end time comes from the order's update date plus the auto-cancel time, and
                // "now" is the server time from the same response, so the device clock is not
                // used. Example: end 10:30:00 and now 10:12:30 give 1,050,000 ms. A past end time
                // is clamped to 0. Any parse failure skips the countdown without a message.
                long futureTime = DateUtils.getEndTimeMillis(orderInfoBean.getUpdateDate(), verifyOrderPayInfoRsp.getAutoCancelTime());
                long time = DateUtils.parseToMillis(verifyOrderPayInfoRsp.getNowTime());
                long delta = futureTime - time;
                if (delta < 0L)
                    delta = 0L;
                countDownView.start(delta);
            } catch (Exception e) {
            }

            parkInfoCard.setVisibility(View.VISIBLE);

            //故障上报参数
            carFaultReq = FaultReportRequests.fromPayInfo(verifyOrderPayInfoRsp, "9");
        }
    }


    @Override
    public void onClick(View view) {
        // Back finishes the screen, and the right title icon opens the help centre page. Cancel
        // needs an order number before it opens the cancel-reason screen.
        if (view.getId() == R.id.title_bar_back) {
            finish();
        } else if (view.getId() == R.id.title_bar_right_pic) {
            WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        } else if (view.getId() == R.id.tv_cancel_order) { // 取消订单
            if (TextUtils.isEmpty(orderNo)) {
                ToastUtils.toast(activity, "未获取到订单号");
                return;
            }
            ActivityRouter.openCancelReason(this, orderNo, "");
        } else if (view.getId() == R.id.tv_inspection_car) {
            // The face check runs only once order info is loaded; its result arrives in
            // onFaceDetectResult. The statistics event below is logged on every inspection tap,
            // even when no check starts.
            if (orderPayInfo != null && orderPayInfo.getOrderInfo() != null) {
                LoadingDialog.showLoadingCancelable(activity, false);
                CheckIsNeedFaceDetectReq checkIsNeedFaceReq = new CheckIsNeedFaceDetectReq();
                checkIsNeedFaceReq.setType("1");
                checkIsNeedFaceReq.setCityId(orderPayInfo.getOrderInfo().getCarOutCityId());
                //注释：先判断是否需要验证，再做提车操作
                FaceAuthHelper.getInstance().checkFaceDetect(activity, null,
                        checkIsNeedFaceReq, REQUEST_INSPECTION, "", null, null, orderPayInfo.getOrderInfo().getOrderNo(), result -> onFaceDetectResult(result));
            }
            Statistics.INSTANCE.orderEvent(activity, "rentcar_inspection_car_now_dz");
        } else if (view.getId() == R.id.tv_find_car) {
            sendFindCarCommand();
        }
    }

    /**
     * Dismisses the loading dialog shown before the face check. It opens the check fragment only
     * when the check passes.
     */
    private void onFaceDetectResult(Boolean b) {
        LoadingDialog.dismissLoading();
        if (b) {
            startCheckFragment();
        }
    }

    /**
     * Runs in two modes. In manual mode (autoSchedule false), problems are shown as toasts and a
     * waiting order is bound and drawn. In automatic mode, problems and a still-waiting order only
     * reschedule the poll. A missing order number or a running request is handled without a
     * network call.
     */
    private void queryOrderInfo(boolean showLoading, final boolean autoSchedule) {
        if (TextUtils.isEmpty(orderNo)) {
            if (!autoSchedule) {
                ToastUtils.toast(activity, "未获取到订单号");
            } else {
                scheduleOrderQuery(false);
            }
            return;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            if (!autoSchedule) {
                ToastUtils.toast(activity, "请在请求数据，请稍后");
            } else {
                scheduleOrderQuery(false);
            }
            return;
        }
        LoadingDialog.showLoadingCancelable(this, false);

        VerifyOrderPayInfoReq verifyOrderPayInfoReq = new VerifyOrderPayInfoReq();
        verifyOrderPayInfoReq.orderNo = this.orderNo;
        subscription = Network.getBNApi().verifyOrderPayInfo(new OutMessage<>(verifyOrderPayInfoReq))
                .compose(new ResponseTransformer(activity, -1).<VerifyOrderPayInfoRsp>transformer())
                .subscribe(new ProgressSubscriber<VerifyOrderPayInfoRsp>(activity, true) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        // The response can arrive after the user has left; touching views or
                        // finishing again is skipped then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A cancelled order closes the screen and posts a take-car event marked
                        // for business type "4", plus a label refresh event.
                        if (verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStatus.isCancelled(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus())) {
                            if (!isFinishing()) {
                                ToastUtils.toast(activity, "");
                                finish();
                            }
                            TakeCarEvent takeCarEvent = new TakeCarEvent(true, false);
                            takeCarEvent.setBusinessType("4");
                            org.greenrobot.eventbus.EventBus.getDefault().post(takeCarEvent);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder());
                        } else if (verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStatus.isAwaitingReturn(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus())) {
                            TakeCarEvent t21Event = new TakeCarEvent(false, true);
                            t21Event.setBusinessType("4");
                            org.greenrobot.eventbus.EventBus.getDefault().post(t21Event);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder());
                            queryUsingCarOrder();
                        } else if (autoSchedule) {
                            scheduleOrderQuery(true);
                        } else {
                            // Manual mode keeps the fresh response, rebinds all views and redraws
                            // the marker and route, since the map may already have loaded.
                            orderPayInfo = verifyOrderPayInfoRsp;
                            bindOrderInfo();
                            if (carLatLng != null) {
                                showCarMarker(carLatLng, carOutPointName);
                                planWalkRoute(carLatLng);
                            }
                        }
                        if (showLoading) {
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A failed automatic poll is retried with backoff; a failed manual query
                        // only shows the message.
                        if (!autoSchedule) {
                            ToastUtils.toast(activity, msg);
                        } else {
                            scheduleOrderQuery(true);
                        }
                        if (showLoading) {
                            LoadingDialog.dismissLoading();
                        }
                    }
                });
    }

    private void scheduleOrderQuery(boolean backoff) {
        // Clears every pending message first, so at most one poll is queued at a time. With
        // backoff, the delay doubles before posting: from 4000 ms the next poll waits 8000 ms.
        removeRetryCallbacks();
        if (handler != null) {
            if (backoff && retryDelayMillis < 8000) {
                retryDelayMillis += retryDelayMillis;
            }
            handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, retryDelayMillis);
        }
    }

    private void removeRetryCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Image loading errors are swallowed so a bad picture URL cannot break binding. The type label
     * is hidden when empty, and a click on the card opens the pickup-point detail page.
     */
    private void bindParkInfo(@NonNull VerifyOrderPayInfoRsp rsp,
                              @NonNull VerifyOrderPayInfoRsp.OrderInfoBean orderInfo) {
        try {
            if (!TextUtils.isEmpty(rsp.getOutParkPicUrl1())) {
                Glide.with(this).load(rsp.getOutParkPicUrl1()).asBitmap().centerCrop().into(parkPicView);
            }
        } catch (Exception ignored) {
        }
        parkNameText.setText(rsp.getCarOutPointName());
        if (!TextUtils.isEmpty(rsp.getNetworkMappingType())) {
            parkTypeText.setVisibility(View.VISIBLE);
            parkTypeText.setText(rsp.getNetworkMappingType());
        } else {
            parkTypeText.setVisibility(View.GONE);
        }
        parkDescText.setText(rsp.getPayFeature());
        parkInfoCard.setVisibility(View.VISIBLE);
        parkInfoCard.setOnClickListener(view -> onParkInfoClick(orderInfo, view));
    }

    private void onParkInfoClick(VerifyOrderPayInfoRsp.OrderInfoBean orderInfo, View view) {
        // Without a pickup-point id there is nothing to show, so only a toast appears.
        if (TextUtils.isEmpty(orderInfo.getCarOutPointId())) {
            ToastUtils.makeToast(activity, "暂无网点数据");
            return;
        }
        Statistics.INSTANCE.orderEvent(activity, "park_point_detail");
        //进入网点详情
        Intent intent = new Intent(activity, WebviewActivity.class);
        // The page URL gets the current time, the pickup-point id and a navigation type as query
        // parameters.
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("", String.valueOf(System.currentTimeMillis()));
        extraMap.put("parkNo", orderInfo.getCarOutPointId());
        extraMap.put("naviType", "1");
        intent.putExtra(Constans.KEY_WEB_URL, UrlUtils.appendParams("https://m.rental.example/app/siteDetail/siteDetail.html", extraMap));
        startActivity(intent);
    }


    /**
     * Needs the order number and car id from bindOrderInfo plus a valid location fix. Without a
     * fix it asks for the location state or a refresh and returns without sending. Coordinates at
     * or below zero count as no valid fix.
     */
    private void sendFindCarCommand() {
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(carId)) {
            ToastUtils.toast(activity, "订单数据异常，请退出后重试");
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
        CarControlReq param = new CarControlReq();
        String memberNo = AppUtils2.getMemberNo(this);
        param.setMemberNo(memberNo);
        // The command id, plate, order and the user's position are all sent in one control
        // request. Both outcomes dismiss the loading dialog.
        param.setCommandId(1004);
        param.setNumberPlate(carId);
        param.setOrderNo(orderNo);
        param.setUserLon(myLocation.getLongitude());
        param.setUserLat(myLocation.getLatitude());

        LoadingDialog.showLoadingCancelable(this, false);
        carControlApi.sendControl(param, new LoggingResultCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp rsp) {
                super.onSuccess(rsp);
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
     * Removes any earlier marker so only one car marker exists. The title is stored as the marker
     * object, and onInfoWindowNavClick reads it as the destination name.
     */
    private void showCarMarker(LatLng latLng, String title) {
        if (aMap == null || latLng == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions margerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car)).position(latLng).anchor(0.5f, 0.5f).draggable(false);
        carMarker = aMap.addMarker(margerOptions);
        carMarker.setObject(title);
    }

    /**
     * Does nothing without a location fix. onMyLocationChange calls it again after the first fix
     * if the marker is already on the map. The result comes back in onWalkRouteSearched.
     */
    private void planWalkRoute(LatLng carPosition) {
        if (myLocation == null) {
            return;
        }
        double mLatitude = myLocation.getLatitude();
        double mLongitude = myLocation.getLongitude();

        LatLonPoint start = new LatLonPoint(mLatitude, mLongitude);
        LatLonPoint end = new LatLonPoint(carPosition.latitude, carPosition.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);
        routeSearch.calculateWalkRouteAsyn(query); // 异步查询步行路线规划
    }

    /**
     * Reached only from the check fragment's start callback. That fragment opens only after
     * orderPayInfo is set, and the hostCity and orderNo lines depend on that.
     */
    private void sendCarOut() {
        LoadingDialog.showLoadingCancelable(this, false);
        CarOutReq carOutReq = new CarOutReq();
        carOutReq.hostCity = orderPayInfo.getOrderInfo().getCarOutCityId();
        carOutReq.orderNo = orderPayInfo.getOrderInfo().getOrderNo();
        Network.getBNApi().carOut(new OutMessage<>(carOutReq)).compose(new ResponseTransformer(this, 112).<CarOutResp>transformer())
                .subscribe(new ProgressSubscriber<CarOutResp>(this, false) {
                    @Override
                    public void _onNext(CarOutResp carOutResp) {
                        // On success the loading dialog stays up. queryUsingCarOrder shows it
                        // again and dismisses it when the in-use order lookup ends.
                        RentCarEvents.reportTakeCarResult(activity, "", true, null);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder());
                        queryUsingCarOrder();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(activity, msg);
                        LoadingDialog.dismissLoading();
                        // The failure is reported only when the error carries a code.
                        if (!TextUtils.isEmpty(code)) {
                            RentCarEvents.reportTakeCarResult(activity, "", false, "" + msg);
                        }
                    }
                });

        HashMap<String, String> params = new HashMap<>(16);
        // Whole minutes left on the countdown, using integer division. Example: 754,000 ms / 1000
        // / 60 = 12. The event is logged as soon as the request is sent, whatever its outcome.
        int remainMinute = (int) (countDownView.getMillisUntilFinished() / 1000 / 60);
        Statistics.INSTANCE.shortRentOrderEvent(
                activity,
                "instantday_takethecar",
                params,
                remainMinute
        );
    }

    /**
     * Looks for the current in-use order after pickup. The screen always finishes: either through
     * openUseCarPage, or after a toast when no matching order exists, or after an error.
     */
    public void queryUsingCarOrder() {
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq())).compose(new ResponseTransformer(activity, 111).<LoginInfoResp>transformer())
                .subscribe(new ProgressSubscriber<LoginInfoResp>(activity, false) {
                    @Override
                    public void _onNext(LoginInfoResp loginInfoResp) {
                        boolean hasOrder = false;
                        if (loginInfoResp != null && loginInfoResp.list != null && loginInfoResp.list.size() > 0) {
                            // Only the first order flagged as a car key is examined. The loop
                            // stops there, and the use-car page opens only if that order is
                            // awaiting return.
                            for (LoginInfoResp.ListBean order : loginInfoResp.list) {
                                if (order != null && order.isCarKey) {
                                    if (OrderStatus.isAwaitingReturn(order.orderStatusDisplay)) {
                                        hasOrder = true;
                                        openUseCarPage(order);
                                    }
                                    break;
                                }
                            }
                        }
                        LoadingDialog.dismissLoading();
                        if (!hasOrder) {
                            ToastUtils.toast(activity, "未查询到订单信息");
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(activity, msg);
                        if (!isFinishing()) {
                            // On error a take-car event is still posted before the screen closes.
                            TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
                            takeCarEvent.setBusinessType("4");
                            org.greenrobot.eventbus.EventBus.getDefault().post(takeCarEvent);
                            LoadingDialog.dismissLoading();
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds the control bean for the picked-up order and posts it in a take-car event. It then
     * starts the use-car screen with the same bean and closes this one.
     */
    private void openUseCarPage(LoginInfoResp.ListBean dataresponse) {
        //生成BleControlBean
        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(
                this,
                dataresponse,
                false,
                true,
                "4"
        );
        TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
        takeCarEvent.setBusinessType("4");
        takeCarEvent.setBleControlBean(bleControlBean);
        org.greenrobot.eventbus.EventBus.getDefault().post(takeCarEvent);
        Intent intent = new Intent();
        intent.setClass(activity, DZNowUseCarActivity.class);
        intent.putExtra("BleControlBean", bleControlBean);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes that are null or have a non-positive latitude or longitude are ignored.
        if (location == null || !(location.getLatitude() > 0) || !(location.getLongitude() > 0)) {
            return;
        }
        // Only the first valid fix moves the camera to the user; later fixes just replace
        // myLocation.
        if (this.myLocation == null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            myLocation = location;
            // the map loaded and showed the car before this first fix: plan the walk now
            if (carMarker != null) {
                planWalkRoute(carLatLng);
            }
        }
        myLocation = location;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every branch returns true, consuming the click. Only a click on the car marker with its
        // window hidden pans the camera and then shows the info window.
        if (carMarker != null && carMarker.getPosition() != null && !carMarker.isInfoWindowShown()) {
            if (!TextUtils.equals(carMarker.getId(), marker.getId())) {
                return true;
            }
            MapHelper.animateCameraTo(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude), new AMap.CancelableCallback() {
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
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping anywhere on the map closes the car's info window.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // getInfoWindow and getInfoContents both return the view built by buildInfoWindow.
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    /**
     * The start point is null when there is no fix yet. The view gets the marker position as the
     * destination and a navigation click handler.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        LatLng start = null;
        if (myLocation != null) {
            start = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        LatLng end = marker.getPosition();
        return MapHelper.createInfoWindow(this, end, start, view -> onInfoWindowNavClick(end, marker, view));
    }

    private void onInfoWindowNavClick(LatLng end, Marker marker, View view) {
        // Uses the title stored on the marker by showCarMarker as the destination name in the
        // map-choice dialog.
        NavigationUtils.showMapDialog(activity, end.latitude + "", end.longitude + "", (String) marker.getObject(), 65537);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // Route results can arrive after the screen closed; drawing is skipped then.
        if (isFinishing() || isDestroyed() || aMap == null) {
            return;
        }
        // Any code other than 1000 is handed to showRouteSearchError. For 1000 only the first path
        // is drawn, and an empty result shows a no-route toast.
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    final WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                        routeOverlay = null;
                    }
                    routeOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    // The padding keeps the route clear of the screen edges: 60 dp left and top,
                    // three times that on the right and five times at the bottom. At density 3
                    // that is 180, 180, 540 and 900 px.
                    int leftPadding = DensityUtil.dp2px(activity, 60);
                    int topPadding = leftPadding;
                    int rightPadding = leftPadding * 3;
                    int bottomPadding = leftPadding * 5;
                    routeOverlay.zoomToSpan(leftPadding, topPadding, rightPadding, bottomPadding, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            if (carMarker != null) {
                                // Once the zoom ends, the car's info window is hidden if shown and
                                // then shown again, so it is open after the camera settles.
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
                ToastUtils.toast(this, "没有找到合适的路线");
            }
        } else {
            MapHelper.showRouteSearchError(this, i);
        }
    }

    /**
     * planWalkRoute only requests walking routes, so the bus, drive and ride callbacks are left
     * empty.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns act. A passed face check opens the check fragment, and a finished
        // damage report reloads the fragment's pictures, ignoring errors.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_INSPECTION) {
                startCheckFragment();
            } else {
                if (requestCode == REQUEST_DAMAGE_REPORT && null != checkFragment) {
                    try {
                        checkFragment.refreshPictures();
                    } catch (Exception ignore) {

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With the check fragment visible, back closes the fragment and logs its cancel event
        // instead of leaving the screen.
        if (checkFragment != null && checkFragment.isVisible()) {
            cancelCheckFragment();
            return;
        }
        super.onBackPressed();
    }
}
