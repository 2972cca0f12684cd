/*
 * Runs the screen where a user waits to pick up an hourly rental car. It shows the pickup park,
 * the car and a pickup countdown, and draws the car marker and a walking route on an AMap map.
 * Order data comes either from the launching intent or from waitTakeCar, and setDatas copies it
 * into the fields that findCar, the map and the inspection fragment read later. Once the countdown
 * finishes, mHandler keeps re-querying the order with a growing delay until it is cancelled or the
 * car is taken. Picking up runs through the inspection fragment, then takeCar, then controlCar,
 * then toControlCar, which opens UseRentCarActivity.
 */
package com.zendalia.qhzc.ui.timerent;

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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.events.TakeCarEvent;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.helper.CarControlHelper;
import cn.com.gallelia.fszl.helper.InsuranceHelper;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.map.AMapUtil;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.utils.CheckIsNeedFaceDetectUtils;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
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
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.statistics.OrderStatisticsUtils;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.OrderStateUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.TakeCarCountDownView;
import qhzc.zendalia.com.widget.TitleBar2;

import rx.Subscription;

/**
 * Acts as its own AMap location source, info-window adapter, map and marker click listener and
 * walk-route listener, so every map callback lands on this instance and shares its fields.
 */
public class HourRentTakeCarActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, LocationSource, RouteSearch.OnRouteSearchListener {


    private TitleBar2 titleBar;
    private CardView cvParkInfo;
    private ImageView ivParkPic;
    private TextView tvParkName;
    private TextView tvParkType;
    private TextView tvParkDesc;
    private TextView tvParkDetail;
    private ImageView ivCarPic;
    private TextView tvPlateNo;
    private TextView tvCarName;
    private TextView tvCarType;
    private TextView tvCancelOrder;
    private TextView tvFindCar;
    private TextView tvTimerTip;
    private Button tvInspectionCar;

    private TakeCarCountDownView takeCarCountDownView;

    /**
     * The map view must receive onCreate, onResume, onPause, onSaveInstanceState and onDestroy
     * from this activity; each lifecycle override below forwards the matching call.
     */
    private MapView mMapView;
    // 网点mapping码
    private String networkMappingCode;
    //验车相关
    public static final int REQUEST_LIVENESS_CODE = 600;
    /**
     * Request code for the vehicle damage report screen; onActivityResult refreshes the inspection
     * fragment's pictures when that screen returns RESULT_OK.
     */
    public static final int REQUEST_CAR_FAULT_CODE = 700;
    /**
     * Built lazily on the first showTakeCarCheckFragment call from modelBean and then reused, so
     * later changes to modelBean do not reach it.
     */
    private BleControlBean bleControlBean;
    /**
     * Created in setDatas from the order data with type "9"; while it stays null, the fragment's
     * refresh action does not open the damage report.
     */
    private ReportCarFaultReq reportCarFaultReq;
    private TakeCarCheckFragment takeCarCheckFragment;

    /**
     * The supplied condition is true whenever no inspection fragment is attached, and the helper
     * evaluates it at its own time rather than at construction.
     */
    private final InsuranceHelper insuranceHelper = new InsuranceHelper(this, () -> takeCarCheckFragment == null || !takeCarCheckFragment.isAdded());

    private String mOrderNo;

    /**
     * Order and car data for this screen; null until it comes from the intent extra or from a
     * non-polling waitTakeCar response.
     */
    private VerifyOrderPayInfoRsp modelBean;
    private String carPlateNo;

    /**
     * Holds the in-flight order query; while it is not unsubscribed, waitTakeCar and
     * showTakeCarCheckFragment refuse to start another request.
     */
    private Subscription verifyOrderPayInfoSub;
    private CarControlHelper mCarControlHelper;

    /**
     * Static; initData sets it back to 1000 ms, so each instance of this activity starts polling
     * at that delay.
     */
    private static int DELAY_TIME_DOWN = 1000;
    /**
     * Message code of the single polling message; sendPollingMessage clears every pending message
     * before posting it, so at most one poll is queued.
     */
    private static final int WHAT_TIME_DOWN = 1000;
    /**
     * Runs on the main looper, so each poll calls waitTakeCar on the UI thread; returning false
     * leaves Handler's own handleMessage to run as well.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case WHAT_TIME_DOWN:
                    // A poll shows no loading dialog and, if the order is still waiting,
                    // reschedules itself with a longer delay instead of refreshing the views.
                    waitTakeCar(false, true);
                    break;
            }

            return false;
        }
    });

    /**
     * Stays null when the server sends a zero latitude or longitude, and then no car marker or
     * route is drawn.
     */
    private LatLng carPositonLatLng;
    private Marker carMarker;
    private AMap aMap;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    private String parkAddress;

    //获取自己的经纬度
    private Location location;

    /**
     * Opens the inspection fragment; it needs modelBean, so when that is missing it either waits
     * for the running request or starts a fresh non-polling one and returns.
     */
    private void showTakeCarCheckFragment() {
        if (modelBean == null) {
            if (verifyOrderPayInfoSub != null && !verifyOrderPayInfoSub.isUnsubscribed()) {
                ToastUtils.toast(mActivity, "请在请求数据，请稍后");
            } else {
                waitTakeCar(true, false);
                ToastUtils.toast(mActivity, "订单信息请求失败，正在重新请求，请稍候");
            }
            return;
        }
        if (bleControlBean == null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = modelBean.getOrderInfo();
            bleControlBean = new BleControlBean();
            bleControlBean.setmOrderNo(orderInfoBean.getOrderNo());
            bleControlBean.setCarPic(modelBean.getCarPicUrl());
            bleControlBean.setPlateNo(orderInfoBean.getCarId());
            bleControlBean.setCarModelName(modelBean.getModelNameShort());
            bleControlBean.setSeaTing(modelBean.getSeaTing());
        }
        // Passes the current auto-cancel tip text, business type "5" and the park mapping code;
        // the returned fragment is kept so the countdown, back key and activity results can reach
        // it.
        takeCarCheckFragment = TakeCarCheckFragment.showFragment(this, bleControlBean, R.id
                .fl_take_car_check, "NDTakeCarCheckFragment", tvTimerTip.getText().toString().trim(), "5",networkMappingCode);
        takeCarCheckFragment.setListener(new ViewController() {
            @Override
            public void start() {
                // The fragment's start action triggers the actual pickup request.
                takeCar();
            }

            @Override
            public void stop() {
                hideTakeCarCheckFragment();
            }

            @Override
            public void refresh() {
                if (reportCarFaultReq != null)
                    VehicleDamageReportActivity.start(mActivity, reportCarFaultReq, REQUEST_CAR_FAULT_CODE);
            }
        });
    }

    /**
     * Records a cancel statistic only when the fragment is visible, marking whether the required
     * inspection pictures were already uploaded; the hide call runs in either case.
     */
    private void hideTakeCarCheckFragment() {
        if (takeCarCheckFragment != null && takeCarCheckFragment.isVisible()) {
            HashMap<String, String> mapStart = new HashMap<String, String>(2);
            mapStart.put("businessType", "现在时租");
            if (takeCarCheckFragment.hasRequiredPictures()) {
                mapStart.put("start", "已传验车照片");
            } else {
                mapStart.put("start", "未传验车照片");
            }
            Statistics.INSTANCE.orderEvent(mActivity, "rentcar_inspection_car_cancel", mapStart);
        }
        TakeCarCheckFragment.hideFragment(this, "NDTakeCarCheckFragment");
    }

    protected void setupView(View parentView) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pauses and resumes the location client as the whole app goes to the background or
        // foreground; onDestroy unregisters this observer.
        mObserver = new EventObserver() {
            @Override
            public void onChange(String eventType, byte[] datas) {
                if ("SYSTEM_APP_SHOW".equals(eventType)) {
                    if (locationClient != null)
                        locationClient.startLocation();//启动定位
                } else if ("SYSTEM_APP_HIDE".equals(eventType)) {
                    if (locationClient != null)
                        locationClient.stopLocation();//停止定位
                }
            }
        };
        EventSubject.getInstance().registerObserver(mObserver, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_take_car;
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
        cvParkInfo = (CardView) findViewById(R.id.cvParkInfo);
        ivParkPic = (ImageView) findViewById(R.id.iv_park_pic);
        tvParkName = (TextView) findViewById(R.id.tv_park_name);
        tvParkType = (TextView) findViewById(R.id.tv_park_type);
        tvParkDesc = (TextView) findViewById(R.id.tv_park_desc);
        tvParkDetail = (TextView) findViewById(R.id.tv_park_detail);
        ivCarPic = (ImageView) findViewById(R.id.iv_car_pic);
        tvPlateNo = (TextView) findViewById(R.id.tv_plate_no);
        tvCarName = (TextView) findViewById(R.id.tv_car_name);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvFindCar = (TextView) findViewById(R.id.tv_find_car);
        tvTimerTip = (TextView) findViewById(R.id.tv_timer_tip);
        tvInspectionCar = (Button) findViewById(R.id.tv_inspection_car);
        takeCarCountDownView = (TakeCarCountDownView) findViewById(R.id.takeCarCountDownView);
        mMapView = (MapView) findViewById(R.id.mapView);
    }

    @Override
    protected void initListeners() {
        titleBar.setOnClickListener(this);
        // The countdown both drives the fragment's own timer on each tick and, when it ends,
        // starts the order-status polling loop.
        takeCarCountDownView.setOnTakeCarCountDownListener(new TakeCarCountDownView.CountDownListenerAdapter() {
            @Override
            public void onFinish2() {
                // The only place polling starts; the first poll fires after the current
                // DELAY_TIME_DOWN, normally 1000 ms.
                sendPollingMessage(false);
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                // Ticks are forwarded only while the fragment is attached and the activity context
                // is still usable.
                if (takeCarCheckFragment != null && takeCarCheckFragment.isAdded() && FszlUtils.isOk4context(mActivity)) {
                    takeCarCheckFragment.startCountDown(millisUntilFinished);
                }
            }
        });

        tvCancelOrder.setOnClickListener(this);
        tvFindCar.setOnClickListener(this);
        tvInspectionCar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        DELAY_TIME_DOWN = 1000;
        //创建地图
        initMap(savedInstanceState);
        Intent intent = getIntent();
        modelBean = (VerifyOrderPayInfoRsp) intent.getSerializableExtra("waitTakeBean");
        mOrderNo = intent.getStringExtra("orderNo");

        cvParkInfo.setVisibility(View.GONE);

        // With data from the intent the views fill at once; otherwise a loading request fetches it
        // by orderNo.
        if (modelBean != null) {
            setDatas();
        } else {
            waitTakeCar(true, false);
        }

        // Queried with mOrderNo, which is still null here if the intent gave neither an order
        // number nor a bean.
        mCarControlHelper = new CarControlHelper(this);
        //查询保险信息
        insuranceHelper.queryInsuranceInfo(mOrderNo);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setLocationSource(this);
        setLocationStyle();
        MapUtil.setMapStyles(mActivity, aMap);
        aMap.setOnMarkerClickListener(this);//点击marker
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);


        // Covers the case where the order data arrived before the map finished loading; if it
        // arrives later, waitTakeCar adds the marker and route itself.
        aMap.setOnMapLoadedListener(() -> {
            if (carPositonLatLng != null) {
                addCarMarker(carPositonLatLng, parkAddress);
                setWalkLine(carPositonLatLng);
            }
        });
        try {
            // RouteSearch construction can throw; routeSearch then stays null and setWalkLine
            // quietly draws no route.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**************关于定位marker中心坐标的偏移处理******************/
        int centerWidth = getResources().getDisplayMetrics().widthPixels / 2;
        //处理地图中心点偏移
        int centerHeight = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 136) / 2;
        // Moves the map's center point up by half of 136 dp; on a 1080 x 1920 screen at density 3
        // the center becomes (540, (1920 - 408) / 2 = 756).
        aMap.setPointToCenter(centerWidth, centerHeight);
    }

    private void setLocationStyle() {

        MapUtil.setMyLocationStyles(this, aMap);

        // This listener feeds onMyLocationChange, which stores the user's position for routing,
        // find-car and the info window.
        aMap.setOnMyLocationChangeListener(this);//定位位置变化监听
    }

    /**
     * Copies the order response into the fields other methods depend on (order number, plate, park
     * name, mapping code, car position) and then fills the park card, car row and countdown.
     */
    private void setDatas() {

        if (modelBean != null) {
            VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = modelBean.getOrderInfo();
            mOrderNo = orderInfoBean.getOrderNo();
            carPlateNo = orderInfoBean.getCarId();
            parkAddress = modelBean.getCarOutPointName();
            networkMappingCode = modelBean.getNetworkMappingCode();
            double latitude = Double.parseDouble(modelBean.getCarLatitude());
            double longitude = Double.parseDouble(modelBean.getCarLongitude());
            // A coordinate of exactly 0 is treated as no position, leaving carPositonLatLng
            // unchanged.
            if (latitude != 0 && longitude != 0) {
                carPositonLatLng = new LatLng(latitude, longitude);
            }
            setParkInfo(modelBean, orderInfoBean);

            String carModelName = modelBean.getModelNameShort();
            String carSeat = modelBean.getSeaTing();
            // With a seat count of "5" the name becomes the model name followed by the seat count
            // in parentheses; an empty seat count leaves the name alone.
            if (!TextUtils.isEmpty(carSeat)) {
                carModelName = carModelName + "(" + carSeat + "座)";
            }
            tvPlateNo.setText(orderInfoBean.getCarId());
            tvCarName.setText(carModelName);
            if (TextUtils.isEmpty(orderInfoBean.getCarTypeText())) {
                tvCarType.setVisibility(View.GONE);
            } else {
                tvCarType.setVisibility(View.VISIBLE);
                tvCarType.setText(orderInfoBean.getCarTypeText());
                // The selected state marks electric cars so the label's style can differ.
                tvCarType.setSelected(orderInfoBean.isElectricCar());
            }
            FszlUtils.handleCarPic(modelBean.getCarPicUrl(), ivCarPic, this);
            tvTimerTip.setText(modelBean.getAutoCancelMsg());

            try {
                // Remaining time is the deadline (update date plus auto-cancel time) minus the
                // server's now time; for example a deadline 12 minutes after now gives 720000 ms,
                // and a past deadline is clamped to 0.
                long distance = TimeUtil.getDateFormat(orderInfoBean.getUpdateDate(), modelBean.getAutoCancelTime()) - TimeUtil.getDateFormat(modelBean
                        .getNowTime());
                if (distance < 0) {
                    distance = 0;
                }
                takeCarCountDownView.start(distance);
            } catch (Exception e) {
            }

            cvParkInfo.setVisibility(View.VISIBLE);

            //初始化上报故障基本信息
            reportCarFaultReq = FaultReportRequests.fromPayInfo(modelBean, "9");

        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The title bar's back and right-hand icon clicks come through the title bar listener set
        // in initListeners.
        if (i == R.id.title_bar_back) {
            finish();
        } else if (i == R.id.title_bar_right_pic) {
            WebviewActivity.startWebView(mActivity, HttpConstant.getCuntomerServiceUrl(mActivity));
        } else if (i == R.id.tv_cancel_order) {
            if (TextUtils.isEmpty(mOrderNo)) {
                ToastUtils.toast(mActivity, "未获取到订单号");
                return;
            }
            // Business type "5" is the same code this screen passes to the fragment and puts on
            // every TakeCarEvent.
            InteractiveUtils.go2orderCancel(this, mOrderNo, "5");
        } else if (i == R.id.tv_inspection_car) {
            // Without order data nothing opens, though the statistic below is still sent.
            if (modelBean != null && modelBean.getOrderInfo() != null) {
                ShowDialogUtil.showDialog(mActivity, false);
                CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
                checkIsNeedFaceDetectReq.setType("1");
                checkIsNeedFaceDetectReq.setCityId(modelBean.getOrderInfo().getCarOutCityId());
                CheckIsNeedFaceDetectUtils.newInstance().checkIsNeedFaceDetect(
                        mActivity,
                        null,
                        checkIsNeedFaceDetectReq,
                        REQUEST_LIVENESS_CODE,
                        "现在时租",
                        null,
                        null,
                        modelBean.getOrderInfo().getOrderNo(),
                        needFaceDetect -> {
                            ShowDialogUtil.dismiss();
                            // When the check reports true the fragment opens at once; a RESULT_OK
                            // for REQUEST_LIVENESS_CODE in onActivityResult is the other way to
                            // reach it.
                            if (needFaceDetect) {
                                showTakeCarCheckFragment();
                            }
                        });
            }
            Statistics.INSTANCE.orderEvent(mActivity, "rentcar_inspection_car_now_sz");
        } else if (i == R.id.tv_find_car) {
            findCar();//寻找ads车
        }
    }

    /**
     * Fetches the order state; showLoading only controls the dismiss calls below, and isPolling
     * decides whether failures toast the user or reschedule the next poll.
     */
    private void waitTakeCar(boolean showLoading, boolean isPolling) {
        if (TextUtils.isEmpty(mOrderNo)) {
            // Without an order number, polling keeps its timer alive at the current delay instead
            // of stopping.
            if (!isPolling) {
                ToastUtils.toast(mActivity, "未获取到订单号");
            } else {
                sendPollingMessage(false);
            }
            return;
        }

        if (verifyOrderPayInfoSub != null && !verifyOrderPayInfoSub.isUnsubscribed()) {
            if (!isPolling) {
                ToastUtils.toast(mActivity, "请在请求数据，请稍后");
            } else {
                sendPollingMessage(false);
            }
            return;
        }
        // The dialog is shown on every call; the subscriber below, made with isShow true, dismisses
        // it when the request ends.
        ShowDialogUtil.showDialog(this, false);
        VerifyOrderPayInfoReq verifyOrderPayInfoReq = new VerifyOrderPayInfoReq();
        verifyOrderPayInfoReq.orderNo = mOrderNo;
        verifyOrderPayInfoSub = Network.api()
                .verifyOrderPayInfo(new OutMessage<VerifyOrderPayInfoReq>(verifyOrderPayInfoReq))
                .compose(new RxResultHelper(mActivity, -1).<VerifyOrderPayInfoRsp>handleResult())
                .subscribe(new RxSubscriber<VerifyOrderPayInfoRsp>(mActivity, true) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A cancelled order closes the screen and tells listeners to refresh the
                        // order lists.
                        if (verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStateUtils.isOrderCancel(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus())) {
                            //订单取消
                            if (!isFinishing()) {
                                ToastUtils.toast(mActivity, "订单已取消");
                                finish();
                            }
                            TakeCarEvent refreshEvent = new TakeCarEvent(true, false);
                            refreshEvent.setBusinessType("5");
                            EventBus.getDefault().post(refreshEvent);
                            EventBus.getDefault().post(new OrderRefreshEvent());
                        } else if (verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStateUtils.isOrderWaitBackCar(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus())) {
                            //订单变为待还车
                            TakeCarEvent takeCarEvent = new TakeCarEvent(false, true);
                            takeCarEvent.setBusinessType("5");
                            EventBus.getDefault().post(takeCarEvent);
                            EventBus.getDefault().post(new OrderRefreshEvent());
                            controlCar();
                        } else {
                            // While polling, a still-waiting order only schedules the next poll
                            // with a doubled delay; the views are refreshed only on non-polling
                            // calls.
                            if (isPolling) {
                                sendPollingMessage(true);
                            } else {
                                modelBean = verifyOrderPayInfoRsp;
                                setDatas();

                                if (carPositonLatLng != null) {
                                    addCarMarker(carPositonLatLng, parkAddress);
                                    setWalkLine(carPositonLatLng);
                                }
                            }
                        }

                        if (showLoading) {
                            ShowDialogUtil.dismiss();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Polling swallows errors and backs off; direct calls show the server
                        // message.
                        if (!isPolling) {
                            ToastUtils.toast(mActivity, msg);
                        } else {
                            sendPollingMessage(true);
                        }
                        if (showLoading) {
                            ShowDialogUtil.dismiss();
                        }
                    }
                });
    }

    /**
     * Schedules the next poll, doubling the delay first when asked and while it is under 8000 ms:
     * 1000, 2000, 4000, 8000, after which it stays at 8000.
     */
    private void sendPollingMessage(boolean needDelay) {
        // Clearing first keeps polls from stacking when several paths schedule one.
        removePollingMessage();
        if (mHandler == null) {
            return;
        }
        if (needDelay && DELAY_TIME_DOWN < 8000) {
            DELAY_TIME_DOWN += DELAY_TIME_DOWN;
        }
        mHandler.sendEmptyMessageDelayed(WHAT_TIME_DOWN, DELAY_TIME_DOWN);
    }

    private void removePollingMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Fills the park card; the image load sits in a try so a failure leaves the picture empty
     * without stopping the rest.
     */
    private void setParkInfo(@NonNull VerifyOrderPayInfoRsp verifyOrderPayInfoRsp, @NonNull VerifyOrderPayInfoRsp.OrderInfoBean parkInfo) {
        try {
            if (!TextUtils.isEmpty(verifyOrderPayInfoRsp.getOutParkPicUrl1()))
                Glide.with(this).load(verifyOrderPayInfoRsp.getOutParkPicUrl1()).asBitmap().centerCrop().into(ivParkPic);
        } catch (Exception e) {
        }
        tvParkName.setText(verifyOrderPayInfoRsp.getCarOutPointName());
        // 有网点类型时展示网点类型标签
        if (!TextUtils.isEmpty(verifyOrderPayInfoRsp.getNetworkMappingType())) {
            tvParkType.setVisibility(View.VISIBLE);
            tvParkType.setText(verifyOrderPayInfoRsp.getNetworkMappingType());
        } else {
            tvParkType.setVisibility(View.GONE);
        }
        tvParkDesc.setText(verifyOrderPayInfoRsp.getPayFeature());
        cvParkInfo.setVisibility(View.VISIBLE);
        // The click handler keeps parkInfo, so it uses the order data from the setParkInfo call
        // that set it.
        cvParkInfo.setOnClickListener(v -> {
            if (TextUtils.isEmpty(parkInfo.getCarOutPointId())) {
                ToastUtils.makeToast(mActivity, "暂无网点数据");
                return;
            }
            Statistics.INSTANCE.orderEvent(mActivity, "park_point_detail");

            Intent intent = new Intent(mActivity, WebviewActivity.class);
            HashMap<String, String> parameters = new HashMap<>();
            // A fresh timestamp under "r" makes each opened address differ from the last.
            parameters.put("r", System.currentTimeMillis() + "");
            parameters.put("parkNo", parkInfo.getCarOutPointId());
            parameters.put("naviType", "1");
            intent.putExtra(Constans.HTMLURL, UrlUtil.urlAppendParams("https://m.rental.example/app/siteDetail/siteDetail.html", parameters));
            startActivity(intent);
        });
    }

    /**
     * Sends a car-control command with command id 1004 for this order's car, together with the
     * user's position.
     */
    private void findCar() {
        // carPlateNo is set only in setDatas, so passing this check also means modelBean was
        // present when the fields were filled.
        if (TextUtils.isEmpty(mOrderNo) || TextUtils.isEmpty(carPlateNo)) {
            ToastUtils.toast(mActivity, "订单数据异常，请退出后重试");
            return;
        }
        if (location == null) {
            FszlUtils.locFailurePrompt(this);
            return;
        }
        // Zero or negative coordinates are treated as a failed fix and get their own prompt.
        if (location.getLatitude() <= 0 || location.getLongitude() <= 0) {
            FszlUtils.locFailurePromptFor00(this);
            return;
        }
        CarControlReq carControlReq = new CarControlReq();
        carControlReq.setMemberNo(FszlUtils.getMemberno(this));
        carControlReq.setCommandId(1004);
        carControlReq.setNumberPlate(carPlateNo);
        carControlReq.setOrderNo(mOrderNo);
        carControlReq.setUserLon(location.getLongitude());//用户当前所处经度
        carControlReq.setUserLat(location.getLatitude());//用户当前所处纬度
        carControlReq.setGdCityId(modelBean.getOrderInfo().getCarOutCityId());
        ShowDialogUtil.showDialog(this, false);
        mCarControlHelper.carControl(carControlReq, new ResultCallBack<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp result) {
                super.onSuccess(result);
                ShowDialogUtil.dismiss();
                ToastUtils.toast(mActivity, "寻车成功");
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                ShowDialogUtil.dismiss();
                ToastUtils.toast(mActivity, resultMessage);
            }
        });
    }

    /**
     * 添加停车标记
     * parkTag为自定义的tag标签
     */
    private void addCarMarker(LatLng latLng, String parkTag) {
        // Replaces any previous car marker so at most one is on the map; the tag stored on the
        // marker later names the destination in the navigation dialog.
        if (aMap == null) {
            return;
        }
        if (latLng == null) {
            return;
        }

        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car)).position(latLng)
                .anchor(0.5f, 0.5f)
                .draggable(false);
        carMarker = aMap.addMarker(markerOptions);
        carMarker.setObject(parkTag);
    }

    /**
     * 开始搜索路径规划方案
     * 路线规划，定义起点和目标点
     */
    private void setWalkLine(LatLng latLng) {
        // Needs both a user position from onMyLocationChange and a RouteSearch; the result comes
        // back asynchronously in onWalkRouteSearched.
        if (location == null || routeSearch == null) {
            return;
        }
        LatLonPoint mStartPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        LatLonPoint mEndPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示路径规划模式
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }


    /**
     * 取车
     */
    private void takeCar() {
        // The dialog stays up on success because controlCar shows it again and dismisses it when
        // the order query ends.
        ShowDialogUtil.showDialog(this, false);
        CarOutReq carOutReq = new CarOutReq();
        // Requires modelBean; the fragment that calls this is only opened after modelBean is
        // non-null.
        carOutReq.hostCity = modelBean.getOrderInfo().getCarOutCityId();
        carOutReq.orderNo = modelBean.getOrderInfo().getOrderNo();

        Network.api()
                .carOut(new OutMessage<CarOutReq>(carOutReq))
                .compose(new RxResultHelper(HourRentTakeCarActivity.this, 112).<CarOutResp>handleResult())
                .subscribe(new RxSubscriber<CarOutResp>(HourRentTakeCarActivity.this, false) {
                    @Override
                    public void _onNext(CarOutResp carOut) {
                        OrderStatisticsUtils.takeCarStatistics2(mActivity, "现在时租", true, null);
                        EventBus.getDefault().post(new OrderRefreshEvent());
                        controlCar();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mActivity, msg);
                        ShowDialogUtil.dismiss();
                        if (!TextUtils.isEmpty(code)) {
                            OrderStatisticsUtils.takeCarStatistics2(mActivity, "现在时租", false, "取车|" + msg);
                        }
                    }
                });

        HashMap<String, String> map = new HashMap<>(16);
        // Minutes left on the countdown, truncated: 754000 ms gives 754 s and then 12 min. This
        // statistic is sent as soon as the request is subscribed, before any result.
        int rentedTime = (int) (takeCarCountDownView.getMillisUntilFinished() / 1000L / 60L);
        Statistics.INSTANCE.shortRentOrderEvent(mActivity, "hour_rent_takethecar", map, rentedTime);
    }

    /**
     * 判断订单状态
     */
    public void controlCar() {
        ShowDialogUtil.showDialog(this, false);
        Network.api()
                .queryOrderDetailFuse(new OutMessage<LoginInfoReq>(new LoginInfoReq()))
                .compose(new RxResultHelper(mActivity, 111).<LoginInfoResp>handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mActivity, false) {
                    @Override
                    public void _onNext(LoginInfoResp loginInfoResp) {
                        boolean success = false;
                        if (null != loginInfoResp
                                && null != loginInfoResp.list && loginInfoResp.list.size() > 0) {
                            // Only the first non-null entry with a car key is looked at; if its
                            // status is not "S04" the loop still stops and success stays false.
                            for (final LoginInfoResp.ListBean bean :
                                    loginInfoResp.list) {
                                if (null == bean)
                                    continue;
                                if (bean.isCarKey) {
                                    //  S04     受控中
                                    if (TextUtils.equals(bean.orderStatusDisplay, "S04")) {
                                        success = true;
                                        //订单已取车 跳转控车
                                        toControlCar(bean);
                                    }
                                    // 只判断第一个带车钥匙的订单
                                    break;
                                }
                            }
                        }
                        ShowDialogUtil.dismiss();
                        if (!success) {
                            ToastUtils.toast(mActivity, "未查询到订单信息");
                            if (!isFinishing()) {
                                HourRentTakeCarActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mActivity, msg);
                        if (!isFinishing()) {
                            // Even on error, listeners are told the pickup moved on and this
                            // screen closes.
                            TakeCarEvent refreshEvent = new TakeCarEvent(false, true);
                            refreshEvent.setBusinessType("5");
                            EventBus.getDefault().post(refreshEvent);
                            ShowDialogUtil.dismiss();
                            HourRentTakeCarActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Builds the control bean from the chosen order, broadcasts it with a TakeCarEvent, opens
     * UseRentCarActivity with it and closes this screen.
     */
    private void toControlCar(LoginInfoResp.ListBean orderInfo) {
        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(this, orderInfo, false, true, "5");
        TakeCarEvent refreshEvent = new TakeCarEvent(false, true);
        refreshEvent.setBusinessType("5");
        refreshEvent.setBleControlBean(bleControlBean);
        EventBus.getDefault().post(refreshEvent);
        Intent intent = new Intent();
        intent.setClass(mActivity, UseRentCarActivity.class);
        intent.putExtra("BleControlBean", bleControlBean);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null
                && location.getLatitude() > 0 && location.getLongitude() > 0) {
            // The camera follows only the first valid fix; later fixes update the stored position
            // without moving the map.
            if (this.location == null) {//默认定位到设备当前位置
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
                        location.getLatitude(),
                        location.getLongitude())));
            }
            this.location = location;
        }
    }

    /**
     * 马克点的点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always returns true, which keeps the map's default marker handling from running; only a
        // click on the car marker, with its window hidden, pans to it and then opens its info
        // window.
        if (carMarker != null && carMarker.getPosition() != null && !carMarker.isInfoWindowShown()) {
            if (!TextUtils.equals(carMarker.getId(), marker.getId()))
                return true;
            AMapUtil.changeLatLng(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude),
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
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map closes the car's info window if it is open.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Supplying the whole window here means getInfoContents returning null has no effect on how it
     * looks.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return render(marker);
    }

    /**
     * Builds the info window from the car's position and the user's position, the latter null
     * before any fix; tapping it opens a navigation dialog aimed at the car, titled with the
     * marker's tag.
     */
    private View render(Marker marker) {
        LatLng firstPosition = null;
        if (location != null) {
            firstPosition = new LatLng(location.getLatitude(), location.getLongitude());
        }
        LatLng position = marker.getPosition();

        return AMapUtil.getInfoWindowView(this, position, firstPosition, view -> {
            NavigationUtils.showMapDialog(mActivity, position.latitude + "", position.longitude + "", (String) marker.getObject(),
                    65537);
        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Draws the first walking path found, replacing any earlier overlay, then zooms the camera to
     * fit it and reopens the car's info window when the zoom ends.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // The search is asynchronous and may finish after the activity closes, so late results are
        // dropped.
        if (isFinishing() || isDestroyed() || aMap == null) {
            return;
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    WalkPath walkPath = result.getPaths().get(0);

                    if (walkRouteOverlay != null) {
                        walkRouteOverlay.removeFromMap();
                        walkRouteOverlay = null;
                    }
                    walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();

                    // Paddings are 60, 60, 180 and 300 dp; at density 3 that is 180, 180, 540 and
                    // 900 px.
                    int side = DensityUtils.dip2px(mActivity, 60);
                    walkRouteOverlay.zoomToSpan(side, side, side * 3, side * 5, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            if (carMarker != null) {
                                // Hiding before showing makes the window redraw at the new camera
                                // position.
                                if (carMarker.isInfoWindowShown())
                                    carMarker.hideInfoWindow();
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
            AMapUtil.showerror(this, errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (aMap != null) {
            // Re-applies the location style that onPause turned off by disabling the my-location
            // layer.
            setLocationStyle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the pending poll so no callback runs waitTakeCar after the activity is gone; the
        // location client is destroyed last.
        super.onDestroy();
        EventSubject.unObserver(mObserver);
        if (mCarControlHelper != null) {
            mCarControlHelper.destroy();
        }
        insuranceHelper.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if(locationClient!=null)
        {
            locationClient.stopLocation();//停止定位
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open inspection fragment and only leaves the screen when none is
        // visible.
        if (takeCarCheckFragment != null && takeCarCheckFragment.isVisible()) {
            hideTakeCarCheckFragment();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled liveness or damage report screen
        // changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LIVENESS_CODE) {
                showTakeCarCheckFragment();
            } else {
                try {
                    if (requestCode == REQUEST_CAR_FAULT_CODE) {
                        if (takeCarCheckFragment != null) {
                            takeCarCheckFragment.refreshPictures();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called by the map when its my-location layer needs positions; the client is created and
     * started only once, and a failed creation leaves locationClient null so the observer and
     * onDestroy skip it.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mapLocationListener = onLocationChangedListener;
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     *
     */
    @Override
    public void deactivate() {
        mapLocationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Package-private and shared by activate, deactivate, the app show/hide observer and
     * onDestroy; it is null until the map activates this location source.
     */
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;
    private EventObserver mObserver;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged passes fixes to it only while
     * it is set.
     */
    LocationSource.OnLocationChangedListener mapLocationListener;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map's blue dot, while failed fixes are only
        // logged with their code and message.
        if (mapLocationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mapLocationListener.onLocationChanged(amapLocation);// 显示系统小蓝点

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

}
