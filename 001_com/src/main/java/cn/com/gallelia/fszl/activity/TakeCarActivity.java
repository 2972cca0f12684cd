/*
 * Shows a booked car waiting to be picked up. It loads the member's current order, draws the car
 * and a walking route on the map, and counts down toward pickup. When the order reaches its
 * awaiting-return state it hands off to the car-use screen. The map's load callback starts the
 * first order request; the countdown retry handler, network reconnects and button taps make later
 * ones, all through requestOrderInfo, whose isRequesting flag allows one at a time. Each
 * successful response refreshes bleControlBean and reportCarFaultReq, which the find-car,
 * inspection and fault-report paths need before acting. Inspection runs a face check, shows
 * TakeCarCheckFragment, and that fragment's start callback calls pickUpCar.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.ResultCode;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.fragment.TakeCarCheckFragment;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.OrderInsurancePresenter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.SafeHandler;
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
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.OrderPickCarReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import net.LoggingResultCallback;
import dialog.RentCarEvents;
import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.OrderStatus;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.TakeCarCountDownView;
import qhzc.zendalia.com.widget.TitleBar2;

import rx.functions.Action1;

/**
 * 现在分时
 */

public class TakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener,
        RouteSearch.OnRouteSearchListener {

    /**
     * Request code for CancelOrderReasonActivity; onActivityResult finishes this screen when it
     * returns RESULT_OK.
     */
    private static final int REQUEST_CANCEL_ORDER = 11011;
    /**
     * The only message countDownHandler acts on; it is removed before every resend, so at most one
     * retry is pending at a time.
     */
    private static final int MSG_COUNTDOWN = 12121;
    /**
     * Delay in ms before each scheduled order re-request. It grows by 1000 per handled message up
     * to 8000. Because it is static, the grown value carries over to later instances of this
     * activity in the same process.
     */
    private static int retryDelay = 1000;
    /**
     * Passed to FaceAuthHelper; a RESULT_OK coming back with this code opens the check fragment,
     * as a passed face check does.
     */
    public static final int REQUEST_FACE_DETECT = 600;
    /**
     * Used when opening the fault report screen from the check fragment; a RESULT_OK makes the
     * fragment reload its pictures.
     */
    public static final int REQUEST_FAULT_REPORT = 700;

    private TakeCarCountDownView countDownView;

    /**
     * Created in initData and released in onDestroy; on reconnect while logged in it triggers a
     * silent order request.
     */
    NetworkMonitor netStateWatcher;

    /**
     * Set by showCheckFragment. Its isAdded/isVisible state decides what back press, countdown
     * ticks and the insurance checker do.
     */
    private TakeCarCheckFragment checkFragment;

    private TitleBar2 titleBar;
    private ImageView carPicView;
    private TextView plateNoView;
    private TextView carNameView;
    private TextView carTypeView;
    private TextView cancelOrderView;
    private TextView findCarView;
    private TextView timerTipView;
    private Button inspectionButton;
    private CardView parkInfoCard;
    private ImageView parkPicView;
    private TextView parkNameView;
    private TextView parkTypeView;
    private TextView parkDescView;
    private TextView parkDetailView;


    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;


    /**
     * Holds only fixes whose latitude and longitude are both positive; stays null until the first
     * such fix arrives. findCar, planWalkRoute and the info window read it.
     */
    private Location myLocation;
    /**
     * The single car marker. addCarMarker removes any previous one before replacing it; the
     * marker's object is the park name shown in walk navigation.
     */
    private Marker carMarker;

    private CarControlPresenter orderPresenter;


    /**
     * Built from the latest successful order response; null until one arrives. That is why several
     * click handlers re-request instead of acting.
     */
    private BleControlBean bleControlBean;
    /**
     * Read from the launching intent. The order request does not send or update it; it is sent
     * with the pickup, cancel and find-car calls.
     */
    private String orderNo;
    private String networkMappingCode;
    /**
     * Set true just before the order call and reset in both callbacks. Calls made meanwhile return
     * at once, so no overlapping requests.
     */
    private boolean isRequesting = false;//是否在请求订单信息

    /**
     * Its checker allows the insurance task only when the check fragment is not attached.
     * checkDriverInsurance starts it in initData and unsubscribeAll ends it in onDestroy.
     */
    private final OrderInsurancePresenter backPressHandler = new OrderInsurancePresenter(this, new OrderInsurancePresenter.InsuranceTaskChecker() {
        @Override
        public boolean onEnableExecInsuranceTask() {
            // True when the fragment was never created or has been removed.
            return checkFragment == null || !checkFragment.isAdded();
        }
    });

    /**
     * Fault report payload rebuilt with each order response. The check fragment's refresh action
     * needs it to open the fault report screen.
     */
    private ReportCarFaultReq reportCarFaultReq;

    /**
     * Runs on the main looper, so the retry request and UI updates happen on the UI thread.
     */
    private SafeHandler countDownHandler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each retry asks for the order with a loading dialog and with needRetry, so an
            // awaiting-pickup or failed result schedules the next one. Example: delays go 1000,
            // 2000, ... up to 8000 ms. The increment runs after the call; a retry queued
            // synchronously for no network still uses the old delay.
            if (msg.what == MSG_COUNTDOWN) {
                //倒计时结束后开始请求接口
                requestOrderInfo(true, true);
                //如果到达上限，之后每次请求时间就一直为8s
                if (retryDelay < 1000 * 8) {
                    retryDelay += 1000;
                }
            }
            // Returning false lets Handler.handleMessage also see the message, as Android's
            // callback contract defines.
            return false;
        }
    });


    /**
     * Opens the inspection fragment, which needs the car data from an order response. Without it,
     * it either waits for the running request or starts a quiet one and tells the user.
     */
    private void showCheckFragment() {
        if (null == bleControlBean) {
            if (isRequesting) {
                ToastHelper.showToast(mActivity, "正在请求订单信息，请稍候");
            } else {
                requestOrderInfo(false, false);
                ToastHelper.showToast(mActivity, "订单信息请求失败，正在重新请求，请稍候");
            }
            return;
        }
        // Passes the current auto-cancel tip text and the park's network mapping code. Both come
        // from the last order response; the mapping code is null until one with a park arrives.
        checkFragment = TakeCarCheckFragment.showFragment(this,bleControlBean, R.id.fl_take_car_check,
                "NFTakeCarCheckFragment", timerTipView.getText().toString().trim(), "1",networkMappingCode);
        checkFragment.setListener(new ViewController() {
            @Override
            public void start() {
                // The fragment's start action is the actual pickup request.
                pickUpCar();
            }

            @Override
            public void stop() {
                cancelCheckFragment();
            }

            @Override
            public void refresh() {
                // The fault report payload comes from the order response, so this needs one the
                // same way showCheckFragment needs bleControlBean.
                if (null == reportCarFaultReq) {
                    if (isRequesting) {
                        ToastHelper.showToast(mActivity, "正在请求订单信息，请稍候");
                    } else {
                        requestOrderInfo(false, false);
                        ToastHelper.showToast(mActivity, "订单信息请求失败，正在重新请求，请稍候");
                    }
                    return;
                }
                ServiceGateway gateway = ActivityRouter.getService();
                if (null != gateway) {
                    gateway.go2carFaultReport(mActivity, reportCarFaultReq, REQUEST_FAULT_REPORT);
                }
            }
        });
    }

    /**
     * Logs a cancel event only while the fragment is visible, noting whether the required
     * inspection photos were taken. It hides the fragment by tag in every case.
     */
    private void cancelCheckFragment() {
        if (checkFragment != null && checkFragment.isVisible()) {
            HashMap<String, String> values = new HashMap<>(2);
            values.put("businessType", "现在分时");

            values.put("start", checkFragment.hasRequiredPictures() ? "已传验车照片" : "未传验车照片");

            Statistics.INSTANCE.orderEvent(mActivity, "rentcar_inspection_car_cancel", values);

        }
        TakeCarCheckFragment.hideFragment(this,"NFTakeCarCheckFragment");
    }

    /**
     * The order matters: orderNo must be read before initData uses it. initMap registers the
     * map-load callback that makes the first order request, and initData creates orderPresenter
     * that findCar uses.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_take_car);

        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
        initViews();
        initMap(savedInstanceState);
        initListeners();
        initData();
    }

    private void initViews(){
        titleBar = (TitleBar2) findViewById(R.id.titleBar);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        plateNoView = (TextView) findViewById(R.id.tv_plate_no);
        carNameView = (TextView) findViewById(R.id.tv_car_name);
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
        cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
        findCarView = (TextView) findViewById(R.id.tv_find_car);
        timerTipView = (TextView) findViewById(R.id.tv_timer_tip);
        inspectionButton = (Button) findViewById(R.id.tv_inspection_car);
        countDownView = (TakeCarCountDownView) findViewById(R.id.takeCarCountDownView);
        parkInfoCard = (CardView) findViewById(R.id.cvParkInfo);
        parkPicView = (ImageView) findViewById(R.id.iv_park_pic);
        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkTypeView = (TextView) findViewById(R.id.tv_park_type);
        parkDescView = (TextView) findViewById(R.id.tv_park_desc);
        parkDetailView = (TextView) findViewById(R.id.tv_park_detail);
    }

    /**
     * Sets up the map, marker, click and info-window callbacks and the route search. The first
     * order request waits for onMapLoaded so markers and routes can be drawn on a ready map.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMyLocationStyle();
        MapUtil.setMapStyles(mActivity, aMap);
        aMap.setOnMarkerClickListener(this);

        aMap.setOnMapClickListener(this);

        aMap.setInfoWindowAdapter(this);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                requestOrderInfo(false, false);
            }
        });

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // Moves the map's center point up so it sits midway in the screen area above a 136dp
        // bottom band. Example: 1080x1920 at density 3 gives x = 540 and y = (1920 - 408) / 2 =
        // 756.
        int xDis = getResources().getDisplayMetrics().widthPixels / 2;
        int height = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 136) / 2;
        aMap.setPointToCenter(xDis, height);


    }



    /**
     * Applies the shared my-location style and registers this activity for fixes. onResume calls
     * it again after onPause turns my-location off.
     */
    private void initMyLocationStyle() {
        MapUtil.setMyLocationStyles(this, aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void initListeners(){
        titleBar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // One listener on the title bar handles both its back view and its help icon by
                // comparing the clicked view's id.
                int id = v.getId();
                if (id == R.id.title_bar_back) {
                    finish();
                } else if (id == R.id.title_bar_right_pic) {
                    ServiceGateway gateway = ActivityRouter.getService();
                    if (null != gateway) {
                        gateway.go2h5(TakeCarActivity.this, WebUrls.getHelpCenterUrl(mActivity));
                    }
                }

            }
        });


        cancelOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling needs an order number. When it is missing, the same
                // wait-or-re-request handling as the other buttons applies.
                if (TextUtils.isEmpty(orderNo)) {
                    if (isRequesting) {
                        ToastHelper.showToast(mActivity, "正在请求订单信息，请稍候");
                    } else {
                        requestOrderInfo(false, false);
                        ToastHelper.showToast(mActivity, "订单信息请求失败，正在重新请求，请稍候");
                    }
                    return;
                }
                // The result comes back under REQUEST_CANCEL_ORDER; a RESULT_OK closes this
                // screen.
                startActivityForResult(new Intent(TakeCarActivity.this, CancelOrderReasonActivity.class).putExtra("orderNo", orderNo), REQUEST_CANCEL_ORDER);
            }
        });


        findCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged on every tap, before any of the checks below can return.
                Statistics.INSTANCE.fszlOrderEvent(TakeCarActivity.this, "rentmin_pickcar_whistle");
                // The checks run in a fixed order: order data loaded, order number present,
                // location known, then coordinates valid.
                if (bleControlBean == null) {
                    if (isRequesting) {
                        ToastHelper.showToast(mActivity, "正在请求订单信息，请稍候");
                    } else {
                        requestOrderInfo(false, false);
                        ToastHelper.showToast(mActivity, "订单信息请求失败，正在重新请求，请稍候");
                    }
                    return;
                }
                if (TextUtils.isEmpty(orderNo)) {
                    ToastHelper.showToast(mActivity, "订单数据异常，请退出后重试");
                    return;
                }
                if (myLocation == null) {
                    AppUtils2.getLocationState(TakeCarActivity.this);
                    return;
                }
                // Both coordinates must be positive to send the command; otherwise a location
                // refresh is requested.
                if (!(myLocation.getLatitude() <= 0) && !(myLocation.getLongitude() <= 0)) {
                    findCar();
                } else {
                    AppUtils2.refreshLocation(TakeCarActivity.this);
                }

            }
        });


        inspectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored silently until order data exists, unlike the other buttons.
                if (null == bleControlBean) {
                    return;
                }

                LoadingDialog.showLoadingCancelable(mActivity, false);

                Statistics.INSTANCE.orderEvent(mActivity, "rentcar_inspection_car_now_fs");

                // 查询是否需要人脸识别
                CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
                req.setType("1");
                req.setCityId(bleControlBean.getCarOutCityId());

                // The callback runs when the check finishes. It closes the loading dialog and
                // shows the inspection fragment only on a true result.
                FaceAuthHelper.getInstance().checkFaceDetect(mActivity, null, req, REQUEST_FACE_DETECT, "现在分时", null, null, orderNo,new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        handleFaceResult(aBoolean);
                    }

                    public void handleFaceResult(Boolean passed) {
                        LoadingDialog.dismissLoading();
                        if (passed) {
                            showCheckFragment();
                        }
                    }
                });
            }
        });

        // The countdown view drives two things: polling after it ends and the fragment's own timer
        // while it counts.
        countDownView.setOnTakeCarCountDownListener(new TakeCarCountDownView.CountDownListenerAdapter() {
            @Override
            public void onFinish2() {
                // When the countdown ends, an order re-request is scheduled after retryDelay. The
                // fallback path requests right away if the handler is missing.
                if (countDownHandler != null) {
                    countDownHandler.removeMessages(MSG_COUNTDOWN);
                    countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, retryDelay);
                } else {
                    requestOrderInfo(true, true);
                }
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                // Mirrors each tick into the check fragment, but only while it is attached and the
                // activity is alive.
                if (checkFragment != null && checkFragment.isAdded()) {
                    if (AppUtils2.isActivityAlive(mActivity)) {
                        checkFragment.startCountDown(millisUntilFinished);
                    }
                }
            }
        });


    }


    /**
     * Creates the presenter used by findCar and the network watcher that re-requests on reconnect.
     * The park card stays hidden until an order response fills it.
     */
    private void initData() {
        orderPresenter = new CarControlPresenter(this);

        initNetWatcher();

        parkInfoCard.setVisibility(View.GONE);

        backPressHandler.checkDriverInsurance(orderNo);



    }

    /**
     * Asks the server to hand over the car for orderNo. A response in the awaiting-return state
     * means pickup succeeded and moves the user to UseCarActivity.
     */
    private void pickUpCar() {
        LoadingDialog.showLoadingCancelable(this, false);

        OrderPickCarReq req = new OrderPickCarReq();
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().orderPickCar(this, req, null, new LoggingResultCallback<GetNowadayOrderResp>() {
            @Override
            public void onSuccess(GetNowadayOrderResp entity) {
                super.onSuccess(entity);
                LoadingDialog.dismissLoading();

                if (OrderStatus.isAwaitingReturn(entity.getOrderStatus())) {
                    RentCarEvents.reportTakeCarResult(mActivity, "现在分时", true, null);
                    countDownView.stop();

                    // Time already in use is server now minus door-open time. A door-open time
                    // that parses to 0 counts as now, giving 0. Example: now 10:05:00, opened
                    // 10:00:00 gives 300000 ms.
                    long curTime = DateUtils.parseTime(entity.getNowTime());
                    long startTime = DateUtils.parseTime(entity.getOpenCarDoorTime());
                    if (startTime == 0) startTime = curTime;
                    long usePriods = curTime - startTime;

                    BleControlBean bcb = BleOrderHelper.fromNowadayOrder(mActivity, entity, usePriods, true, true);

                    Intent intent = new Intent();
                    intent.putExtra("BleControlBean", bcb);

                    intent.setClass(mActivity, UseCarActivity.class);
                    startActivity(intent);
                    // Posts the same events as the awaiting-return branch of requestOrderInfo, so
                    // other screens react the same way whichever path saw the pickup first.
                    TakeCarEvent event = new TakeCarEvent(false, true);
                    event.setBusinessType("1");
                    event.setBleControlBean(bcb);
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new LabelHolder());
                    finish();


                } else {
                    ToastHelper.showToast(mActivity, "订单状态异常");

                    RentCarEvents.reportTakeCarResult(mActivity, "现在分时", false, "订单状态异常 订单状态=" + entity.getOrderStatus());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // For this error code the order is re-fetched with a loader and retry instead of
                // showing the message. The loader is dismissed first, and that request shows its own.
                if (TextUtils.equals("111111",errorCode)){
                    LoadingDialog.dismissLoading();
                    EventBus.getDefault().post(new LabelHolder());
                    requestOrderInfo(true, true);
                }else {
                    LoadingDialog.dismissLoading();
                    ToastHelper.showToast(mActivity, errorMsg);
                }

                // A result is reported for every failure with a non-empty code, including the
                // re-fetch case above.
                if (!TextUtils.isEmpty(errorCode)) {
                    RentCarEvents.reportTakeCarResult(mActivity, "现在分时", false, "取车|" + errorMsg);
                }
            }
        });

        // Logged after the request is only sent, not answered. allTimes is the remaining countdown
        // in whole minutes. Example: 754000 ms gives 754 s and then 12.
        HashMap<String, String> values = new HashMap<>(16);
        int allTimes = (int) (countDownView.getMillisUntilFinished() / 1000 / 60);

        Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_takethecar", values, allTimes);
    }

    /**
     * 请求订单信息，根据订单状态刷新页面或跳转用车界面
     */
    private void requestOrderInfo(final boolean showLoading, final boolean needRetry) {
        if (isRequesting) {
            return;
        }
        // With no network and needRetry set, a retry is scheduled rather than dropped.
        // isRequesting stays false, so a later call can go through.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (needRetry && countDownHandler != null) {
                countDownHandler.removeMessages(MSG_COUNTDOWN);
                countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, retryDelay);
            }

            return;
        }

        isRequesting = true;

        GetNowadayOrderReq req = new GetNowadayOrderReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        if (showLoading) {
            LoadingDialog.showLoadingCancelable(this, false);
        }
        MiscUtils.getApiService().getNowadayOrder(this, req, null, new LoggingResultCallback<GetNowadayOrderResp>() {
            @Override
            public void onSuccess(GetNowadayOrderResp entity) {
                super.onSuccess(entity);
                if (showLoading) LoadingDialog.dismissLoading();

                // These are replaced on every successful response, whatever the order status,
                // before the branches below read them.
                bleControlBean = BleOrderHelper.fromNowadayOrder(mActivity, entity, -1, false, false);
                reportCarFaultReq = FaultReportRequests.fromNowadayOrder(entity, "9");

                // Awaiting pickup keeps polling while needRetry is set. The screen content is
                // filled only when the countdown is not already running.
                if (OrderStatus.isAwaitingPickup(entity.getOrderStatus())) {
                    //待取车
                    if (needRetry) {
                        if (countDownHandler != null) {
                            countDownHandler.removeMessages(MSG_COUNTDOWN);
                            countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, retryDelay);
                        }
                    }
                    if (!countDownView.isCounting()) {
                        //清除分时蓝牙数据
                        AppUtils2.clearBleCache(mActivity);
                        BleOrderHelper.saveCurrentOrder(mActivity, null);
                        ParkBean park = entity.getParkOrderVo();
                        LatLng carLatLng = null;
                        //获取车辆经纬度
                        double carLat = entity.getLatitude();
                        double carLng = entity.getLongitude();
                        if (carLat != 0 && carLng != 0) {
                            try {
                                carLatLng = new LatLng(carLat, carLng);
                            } catch (Exception ex) {
                            }
                        } else {
                            try {
                                if (park.getLat() != 0 && park.getLng() != 0) {
                                    carLatLng = new LatLng(park.getLat(), park.getLng());
                                }
                            } catch (Exception ex) {
                            }
                        }
                        //有经纬度，显示经纬度
                        if (carLatLng != null) {
                            addCarMarker(carLatLng, park.getParkName());
                            // The route is drawn only if a location fix already exists; see
                            // planWalkRoute.
                            planWalkRoute(carLatLng);
                        }

                        AppUtils2.loadImage(entity.getCarPhotoUrl1(), carPicView, mActivity);
                        String carModelName = entity.getCarModelName();
                        // Appends the seat count in parentheses to the model name when seating is
                        // given.
                        if (!TextUtils.isEmpty(entity.getSeaTing())) {
                            carModelName += "(" + entity.getSeaTing() + "座)";
                        }
                        plateNoView.setText(entity.getCarPlateNo());
                        carNameView.setText(carModelName);
                        if (TextUtils.isEmpty(bleControlBean.getCarTypeText())) {
                            carTypeView.setVisibility(View.GONE);
                        } else {
                            carTypeView.setVisibility(View.VISIBLE);
                            carTypeView.setText(bleControlBean.getCarTypeText());
                            carTypeView.setSelected(bleControlBean.isElectricCar());
                        }
                        // Stored for showCheckFragment, which passes it to the inspection
                        // fragment.
                        networkMappingCode=park.getNetworkMappingCode();

                        showParkInfo(park); //显示网点信息

                        // Pickup countdown in ms, from DateUtils.durationMillis of creation and
                        // charging-start times, minus the server's now. A negative value is
                        // clamped to 0.
                        long countDownTimes = DateUtils.durationMillis(entity.getCreateTime(), entity.getStrtChargingTime()) -
                                DateUtils.parseTime(entity.getNowTime());
                        if (countDownTimes < 0) countDownTimes = 0;
                        countDownView.start(countDownTimes);
                        timerTipView.setText(entity.getAutoCancelMsg());
                    }

                } else if (OrderStatus.isAwaitingReturn(entity.getOrderStatus())) {
                    //行程中
                    EventBus.getDefault().post(new ResultCode(2112));
                    countDownView.stop();
                    long curTime = DateUtils.parseTime(entity.getNowTime());
                    long startTime = DateUtils.parseTime(entity.getOpenCarDoorTime());
                    if (startTime == 0) startTime = curTime;
                    long usePriods = curTime - startTime;//计算出已经使用的时间

                    bleControlBean.setUseCarPriods(usePriods);
                    bleControlBean.setTakeCarSuccess(true);
                    BleOrderHelper.saveCurrentOrder(mActivity, bleControlBean);
                    //完成取车逻辑
                    Intent intent = new Intent();
                    intent.putExtra("BleControlBean", bleControlBean);


                    intent.setClass(mActivity, UseCarActivity.class);
                    startActivity(intent);

                    TakeCarEvent event = new TakeCarEvent(false, true);
                    event.setBleControlBean(bleControlBean);
                    event.setBusinessType("1");
                    EventBus.getDefault().post(event);
                    EventBus.getDefault().post(new LabelHolder());
                    finish();
                } else {
                    // Any other status means the order is no longer active. The stored car data is
                    // cleared, an event is posted and this screen closes.
                    ToastHelper.showToast(mActivity, "订单结束了");
                    EventBus.getDefault().post(new ResultCode(2112));
                    AppUtils2.clearBleCache(mActivity);
                    BleOrderHelper.saveCurrentOrder(mActivity, null);
                    EventBus.getDefault().post(new TakeCarEvent(true, false));
                    EventBus.getDefault().post(new LabelHolder());
                    finish();
                }

                // Reached only after the branches above, including those that call finish.
                isRequesting = false;

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                if (showLoading) LoadingDialog.dismissLoading();

                // Cleared before scheduling, so the queued retry is not blocked by the guard at
                // the top.
                isRequesting = false;
                //如果请求失败，需要重试，时间间隔为1-8s
                if (needRetry && countDownHandler != null) {
                    countDownHandler.removeMessages(MSG_COUNTDOWN);
                    countDownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, retryDelay);
                }
            }
        });
    }

    /**
     * 显示网点信息
     */
    private void showParkInfo(final ParkBean park) {
        // Image loading errors are swallowed so the rest of the park card still fills in.
        try {
            if (!TextUtils.isEmpty(park.getParkPicUrl1())) {
                Glide.with(this).load(park.getParkPicUrl1()).asBitmap().centerCrop().into(parkPicView);
            }
        }catch (Exception e){

        }

        parkNameView.setText(park.getParkName());
        // The type label is shown only when the park has a mapping type.
        if (!TextUtils.isEmpty(park.getNetworkMappingType())){
            parkTypeView.setText(park.getNetworkMappingType());
            parkTypeView.setVisibility(View.VISIBLE);
        }else {
            parkTypeView.setVisibility(View.GONE);
        }
        parkDescView.setText(park.getPayFeature());

        parkInfoCard.setVisibility(View.VISIBLE);

        parkInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A park without a park number cannot open its detail page; a toast says so
                // instead.
                if (TextUtils.isEmpty(park.getParkNo())){
                    ToastUtils.makeToast(mActivity,"暂无网点数据");
                }else {
                    Statistics.INSTANCE.orderEvent(mActivity, "park_point_detail");//点击网点详情
                    //跳转网点
                    ServiceGateway gateway = ActivityRouter.getService();
                    if (gateway != null) {
                        HashMap<String, String> params = new HashMap<>();
                        // The current time in ms as r makes every detail URL different; parkNo and
                        // naviType go in the same query.
                        params.put("r", System.currentTimeMillis() + "");
                        params.put("parkNo", park.getParkNo());
                        params.put("naviType","1");

                        gateway.go2h5(mActivity, UrlUtils.buildUrl("https://m.rental.example/app/siteDetail/siteDetail.html", params));

                    }
                }
            }
        });
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Rejects null fixes and any fix whose latitude or longitude is not above 0. The negated
        // comparison also rejects NaN.
        if (location == null || !(location.getLatitude() > 0) || !(location.getLongitude() > 0)) {
            return;
        }
        // Only the first accepted fix moves the camera, at zoom 15. Later fixes just update
        // myLocation without moving the map.
        if (myLocation == null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
        myLocation = location;

    }

    /**
     * Centers the car icon on the point via anchor 0.5/0.5 and keeps the park name as the marker's
     * object for the navigation title.
     */
    private void addCarMarker(LatLng carLatLng, String parkName) {
        if (aMap == null || carLatLng == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.fs_icon_car)).position(carLatLng)
                .anchor(0.5f, 0.5f).draggable(false);
        carMarker = aMap.addMarker(markerOption);
        carMarker.setObject(parkName);
    }

    /**
     * Sends a car control command for this order with the user's position. Callers must have
     * checked that bleControlBean and myLocation are set.
     */
    private void findCar() {
        //发送寻车指令
        CarControlReq req = new CarControlReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setCommandId(1004);
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setOrderNo(orderNo);
        req.setUserLon(myLocation.getLongitude());
        req.setUserLat(myLocation.getLatitude());

        LoadingDialog.showLoadingCancelable(this, false);
        // Both outcomes close the loading dialog; a failure shows the server message.
        orderPresenter.sendControl(req, new LoggingResultCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp entity) {
                super.onSuccess(entity);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(mActivity, "寻车成功");
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(mActivity, message);
            }
        });
    }

    /**
     * Starts an asynchronous walking route search from the user to the car. The result arrives in
     * onWalkRouteSearched.
     */
    private void planWalkRoute(LatLng carLatLng) {
        if (aMap == null) {
            return;
        }
        // With no location fix yet, no route is planned, and nothing in this class plans one later
        // when a fix arrives.
        if (myLocation == null) {
            return;
        }

        final LatLonPoint startLatLonPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLonPoint targetLatLonPoint = new LatLonPoint(carLatLng.latitude, carLatLng.longitude);

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, targetLatLonPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);

        routeSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
    }

    /**
     * Draws the first returned walking path, replacing any previous overlay. It then zooms to fit
     * the route and shows the car marker's info window.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Ignores results that arrive after the screen starts finishing.
        if (isFinishing() || aMap == null) {
            return;
        }
        // Only code 1000 takes the drawing branch; any other code is passed to
        // MapHelper.showRouteError.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                //正常情况
                final WalkPath walkPath = result.getPaths().get(0);
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }

                walkRouteOverlay = new WalkRouteOverlay(this
                        , aMap
                        , walkPath
                        , result.getStartPos()
                        , result.getTargetPos());

                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                // Padding of 60dp gives 60, 60, 180 and 300dp for the four sides passed to
                // zoomToFit.
                int padding = DensityUtil.dp2px(mActivity,60);
                walkRouteOverlay.zoomToFit(padding, padding, padding *3, padding *5,
                        new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                // The info window is hidden first if showing, then shown again, so
                                // it reappears once the camera has moved.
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
                ToastHelper.showToast(this, "没有找到合适的路线");
            }

        } else {
            MapHelper.showRouteError(this, errorCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }


    /**
     * Creates the watcher only once. It re-requests silently on reconnect while logged in, and the
     * isRequesting guard drops overlapping calls.
     */
    private void initNetWatcher() {
        if (netStateWatcher == null) {
            netStateWatcher = new NetworkMonitor(this, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean isNetConnected) {
                    if (isNetConnected && AppUtils2.isLogin(mActivity)) {
                        //联网成功，立即请求一次接口
                        requestOrderInfo(false, false);
                    }
                }
            });
        }
    }

    private void releaseNetWatcher() {
        if (netStateWatcher != null) {
            netStateWatcher.release();
            netStateWatcher = null;
        }
    }

    /**
     * Forwards the lifecycle to the MapView and re-applies the my-location style, which onPause
     * switched off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (aMap != null) {
            initMyLocationStyle();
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

    /**
     * Cancels pending retries and the countdown before releasing the watcher, presenter, insurance
     * task and map. This keeps later callbacks from running on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownHandler != null) {
            countDownHandler.removeMessages(MSG_COUNTDOWN);
        }
        if (countDownView != null) {
            countDownView.stop();
        }
        releaseNetWatcher();
        if (orderPresenter != null) {
            orderPresenter.release();
        }

        backPressHandler.unsubscribeAll();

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

    /**
     * Always returns true, which tells the map the click is handled. The map does nothing by
     * default, and this method decides when the info window shows.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (carMarker == null || carMarker.getPosition() == null) {
            return true;
        }
        // When the car marker's window is hidden and the tapped marker is the car, the camera
        // moves to the car first. The window opens when that move finishes.
        if (!carMarker.isInfoWindowShown()) {
            if(!TextUtils.equals(carMarker.getId(), marker.getId())){
                return true;
            }
            MapHelper.moveCameraTo(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude), new AMap.CancelableCallback() {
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
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    /**
     * Both info-window callbacks return the same built view.
     */
    @Override
    public View getInfoWindow(Marker marker) {


        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {

        return buildInfoWindow(marker);
    }

    /**
     * Builds the info window from the marker's position and the user's location, which is null
     * without a fix. Its click starts walking navigation to the marker, titled with the park name
     * stored on the marker.
     */
    private View buildInfoWindow(final Marker marker){
        if(marker == null){
            return null;
        }

        final LatLng currentLng = myLocation != null ?
                new LatLng(myLocation.getLatitude(),myLocation.getLongitude()):null;
        final LatLng carLng = marker.getPosition();

        return MapHelper.createInfoWindow(this, carLng, currentLng, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceGateway gateway = ActivityRouter.getService();
                if (gateway != null && carLng != null && mActivity != null) {
                    gateway.startNavigationWalk(mActivity, carLng.latitude + "", carLng.longitude + "", (String)marker.getObject());
                }
            }
        });
    }

    /**
     * While the inspection fragment is visible, back closes it through cancelCheckFragment,
     * logging the event, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (checkFragment != null && checkFragment.isVisible()) {
            cancelCheckFragment();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled results are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CANCEL_ORDER) {
                //成功取消订单后，退出当前界面
                if (!isFinishing()) finish();
            } else if (requestCode == REQUEST_FACE_DETECT) {
                showCheckFragment();
            } else if (requestCode == REQUEST_FAULT_REPORT) {
                // Any error while reloading pictures is swallowed, so returning from the fault
                // report cannot crash the screen.
                try {
                    if (checkFragment != null) {
                        checkFragment.refreshPictures();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
