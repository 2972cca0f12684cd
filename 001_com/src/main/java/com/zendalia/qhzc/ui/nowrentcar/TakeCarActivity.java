/*
 * Shows a booked car's pickup screen: it fills pickup-point and car details from an order
 * response, taken from the intent or fetched by order number, runs a pickup countdown, and draws
 * the car marker and a walking route on an AMap map. When the countdown ends, a main-looper
 * Handler polls the order with a growing delay. Polling stops when the order is cancelled, which
 * closes the screen, or awaiting return, which fetches the car-key list and may open
 * DZNowUseCarActivity. Car inspection chains a hint dialog, a car-out request and the same car-key
 * lookup. Status changes are broadcast on EventBus, and MapView lifecycle calls are forwarded from
 * the activity's own.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import app.util.OrderStatus;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.event.FlagState;
import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.AppUtils2;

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
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.NRBookCarSuccessDialog;

import java.util.HashMap;
import java.util.Map;

import mqj.com.amap.MapUtil;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.util.DateUtil;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.util.DensityUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.TakeCarCountDownView;
import qhzc.zendalia.com.widget.TitleBar2;

import rx.Subscription;

/**
 * The activity itself is the map's marker-click, map-click, info-window and location listener and
 * the route-search listener; initMap and setupMyLocation register it.
 */
public class TakeCarActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener, RouteSearch.OnRouteSearchListener {

    //标题栏
    private TitleBar2 titleBar;

    //网点名称、类型、描述、具体位置
    private TextView parkNameView, parkTypeView, parkDescView, parkDetailView;
    //车辆图片、名称
    private ImageView carPicView;
    private TextView carNameView;
    //取消订单
    private TextView cancelOrderView;
    //查车、倒计时提示
    private TextView findCarView, timerTipView;
    //车检按钮
    private Button inspectionCarButton;
    //定时器
    private TakeCarCountDownView countDownView;
    //地图视图
    private MapView mapView;

    //轮询订单消息
    private static final int MSG_POLL_ORDER = 1000;

    //取车网点信息，车辆位置
    private VerifyOrderPayInfoRsp orderPayInfo;
    /**
     * Created by the instance initializer at the end of the class on the main looper; every
     * scheduling call clears its queue first, so at most one poll message is pending.
     */
    private Handler pollHandler;
    /**
     * Static, so the value is shared by every instance of this screen; scheduleOrderPoll(true)
     * doubles it up to 8000, and nothing in this class resets it.
     */
    private static int pollIntervalMs = 1000;
    /**
     * Kept so queryOrder can turn away a second order request while this one is still subscribed.
     */
    private Subscription orderRequestSubscription;

    /**
     * Created in initData and released in onDestroy; findCar sends its command through it.
     */
    private CarControlPresenter carCommandHelper;

    private AMap aMap;
    /**
     * Stays null until showOrderInfo parses coordinates where neither value is 0; while null,
     * marker and route drawing are skipped.
     */
    private LatLng carLatLng;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * A value of 0 means not yet computed; the first successful walk route sets it once to 60dp in
     * pixels.
     */
    private int markerPaddingPx;
    /**
     * Null until the first location arrives; findCar and drawWalkRoute both stop early while it is
     * null.
     */
    private Location myLocation;
    /**
     * drawCarMarker removes the previous marker before adding, so at most one exists; its object
     * holds the point name that navigateToCar uses as the destination title.
     */
    private Marker carMarker;

    /**
     * Taken from the intent first, then overwritten from the order info each time a response is
     * shown.
     */
    private String orderNo;
    private String carId;
    private String carOutDeptName;

    //true-预约成功跳转，显示预约成功对话框
    private boolean isBookCarSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_take_car;
    }

    @Override
    protected void processClick(View view) {
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar2) findViewById(R.id.titleBar);

        parkNameView = (TextView) findViewById(R.id.tv_park_name);
        parkTypeView = (TextView) findViewById(R.id.tv_park_type);
        parkDescView = (TextView) findViewById(R.id.tv_park_desc);
        parkDetailView = (TextView) findViewById(R.id.tv_park_detail);

        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        carNameView = (TextView) findViewById(R.id.tv_car_name);
        cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
        findCarView = (TextView) findViewById(R.id.tv_find_car);
        timerTipView = (TextView) findViewById(R.id.tv_timer_tip);
        inspectionCarButton = (Button) findViewById(R.id.tv_inspection_car);

        countDownView = (TakeCarCountDownView) findViewById(R.id.takeCarCountDownView);
        mapView = (MapView) findViewById(R.id.mapView);

    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        // The countdown ending is the only place here that starts polling; the first poll waits
        // the current pollIntervalMs without doubling it.
        countDownView.setOnTakeCarCountDownListener(new TakeCarCountDownView.CountDownListenerAdapter() {
            @Override
            public void onFinish2() {
                //倒计时结束，校验刷新状态
                scheduleOrderPoll(false);
            }
        });

        cancelOrderView.setOnClickListener(this);
        findCarView.setOnClickListener(this);
        inspectionCarButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initMap runs first so mapView.onCreate receives the saved state before anything else
        // touches the map.
        initMap(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            orderPayInfo = (VerifyOrderPayInfoRsp) intent.getSerializableExtra("waitTakeBean");
            orderNo = intent.getStringExtra("orderNo");
            isBookCarSuccess = intent.getBooleanExtra("isBookCarSuccess", false);
        }

        // An order passed in the intent is shown at once; otherwise a single, non-polling query
        // fetches it and shows it through the same showOrderInfo.
        if (orderPayInfo != null) {
            showOrderInfo();
        } else {
            //还未获取到取车网点信息，请求订单详情
            queryOrder(true, false);
        }

        carCommandHelper = new CarControlPresenter(this);

        //是否是首页预约成功跳转，并且是新创建的Activity
        if (isBookCarSuccess && savedInstanceState == null) {
            //更新首页状态
            FlagState orderEvent = new FlagState(true, false);
            // The savedInstanceState == null check above keeps a recreated activity, for example
            // after rotation, from posting this home-page event and opening the success dialog a
            // second time.
            orderEvent.setType("4");
            EventBus.getDefault().post(orderEvent);

            //展示预约成功弹窗
            showBookSuccessDialog();
        }
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView must get onCreate before getMap; the other lifecycle calls are forwarded in
        // onResume, onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        if (aMap == null)
            aMap = mapView.getMap();
        setupMyLocation();

        MapUtil.setMapStyles(mContext, aMap);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Drawing waits for the map to load; onMyLocationChange and the non-polling queryOrder
        // result cover the cases where the location or the car position arrives later.
        aMap.setOnMapLoadedListener(this::onMapReady);

        //初始化路径搜索
        routeSearch = new RouteSearch(this);
        // Only walk results are used; the bus, drive and ride callbacks are empty.
        routeSearch.setRouteSearchListener(this);
    }

    private void onMapReady() {
        // With no car position yet nothing is drawn; the non-polling queryOrder path draws both
        // once the order arrives.
        if (carLatLng == null)
            return;

        drawCarMarker(carLatLng, carOutDeptName);
        // drawWalkRoute does nothing until a location exists, in which case the first location
        // update plans the route instead.
        drawWalkRoute(carLatLng);
    }

    private void setupMyLocation() {
        // Also called from onResume, because onPause turns the my-location layer off.
        MapUtil.setMyLocationStyles(aMap);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void showOrderInfo() {
        if (orderPayInfo == null)
            return;

        //处理网点信息
        VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = orderPayInfo.getOrderInfo();
        // Overwriting orderNo and carId makes cancel, find-car and polling use the values from the
        // latest response.
        orderNo = orderInfoBean.getOrderNo();
        carId = orderInfoBean.getCarId();
        carOutDeptName = orderPayInfo.getCarOutDeptName();

        double latitude = Double.parseDouble(orderPayInfo.getCarLatitude());
        double longitude = Double.parseDouble(orderPayInfo.getCarLongitude());
        // A coordinate of exactly 0 on either axis counts as no position and leaves carLatLng as
        // it was.
        if (latitude != 0 && longitude != 0)
            carLatLng = new LatLng(latitude, longitude);

        bindOrderViews(orderPayInfo, orderInfoBean);

        //处理车辆信息
        String carName = orderInfoBean.getCarId() + "" + orderPayInfo.getModelNameShort();
        // The seating text is appended only when the response has one.
        carName = !TextUtils.isEmpty(orderPayInfo.getSeaTing()) ? (carName + "" + orderPayInfo.getSeaTing() + "") : carName;
        carNameView.setText(carName);

        //加载车辆图片
        AppUtils2.loadImage(orderPayInfo.getCarPicUrl(), carPicView, this);

        timerTipView.setText(orderPayInfo.getAutoCancelMsg());
        //处理取车倒计时
        try {
            // The countdown length is the end time from DateUtil.getEndTime, based on the order's
            // update date and auto-cancel time, minus the server's current time rather than the
            // device clock; with millisecond values, an end of 10:30:00 and a server time of
            // 10:25:00 give 300000, and an end already passed is clamped to 0.
            long carTaskEndTime = DateUtil.getEndTime(orderInfoBean.getUpdateDate(), orderPayInfo.getAutoCancelTime());
            long currTime = DateUtil.parseTime(orderPayInfo.getNowTime());
            long countDownTime = carTaskEndTime - currTime;
            countDownTime = countDownTime < 0 ? 0 : countDownTime;
            countDownView.start(countDownTime);
            //倒计时，更新首页状态
            TakeCarEvent statusEvent = new TakeCarEvent(false, false);
            statusEvent.setBusinessType("4");
            // Any exception in this block is swallowed, so on a parse failure neither the
            // countdown nor this home-page event happens.
            EventBus.getDefault().post(statusEvent);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // processClick is empty, so every view wired with setOnClickListener(this) is handled here
        // by its id.
        int viewId = v.getId();
        if (viewId == R.id.title_bar_back) {
            finish();
        } else if (viewId == R.id.title_bar_right_pic) {
            //跳转网页
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(Constans.KEY_WEB_URL, WebUrls.getHelpCenterUrl(mContext));
            startActivity(intent);
        } else if (viewId == R.id.tv_cancel_order) {
            //退订
            if (TextUtils.isEmpty(orderNo)) {
                ToastUtils.toast(mContext, "未获取到订单号");
                return;
            }
            // Opens the cancel-reason screen for this order with an empty second argument.
            ActivityRouter.openCancelReason(this, orderNo, "");
        } else if (viewId == R.id.tv_inspection_car) {
            //车检
            startInspection();
        } else if (viewId == R.id.tv_find_car) {
            //查车
            findCar();
        }
    }


    //查询订单详情：isSingle-结束后关闭加载框；showFailTip为true时是轮询请求，失败不提示并继续轮询
    private void queryOrder(boolean isSingle, boolean showFailTip) {
        // In polling mode (showFailTip true), a missing order number or an active request only
        // reschedules the next poll without doubling; in single mode the user gets a toast
        // instead.
        if (TextUtils.isEmpty(orderNo)) {
            if (!showFailTip) {
                ToastUtils.toast(mContext, "未获取到订单号");
            } else {
                scheduleOrderPoll(false);
            }
            return;
        }
        if (orderRequestSubscription != null && !orderRequestSubscription.isUnsubscribed()) {
            if (!showFailTip) {
                ToastUtils.toast(mContext, "请在请求数据，请稍后");
            } else {
                scheduleOrderPoll(false);
            }
            return;
        }
        // The loading dialog is shown in both modes, but this method dismisses it itself only when
        // isSingle is true.
        LoadingDialog.showLoadingCancelable(this, false);
        VerifyOrderPayInfoReq verifyOrderPayInfoReq = new VerifyOrderPayInfoReq();
        verifyOrderPayInfoReq.orderNo = orderNo;
        orderRequestSubscription = ApiService.getService().verifyOrderPayInfo(new OutMessage<VerifyOrderPayInfoReq>(verifyOrderPayInfoReq))
                .compose(new ResponseTransformer(mContext, -1).transformer())
                .subscribe(new ProgressSubscriber<VerifyOrderPayInfoRsp>(mContext, true) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        handleOrderInfo(verifyOrderPayInfoRsp);
                    }

                    private void handleOrderInfo(VerifyOrderPayInfoRsp verifyOrderPayInfoRsp) {
                        // The response may arrive after the activity has closed; in that case
                        // nothing is touched, including the loading dialog.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // For a cancelled order the screen closes and the home page and order list
                        // are told; nothing reschedules a poll, so polling ends.
                        boolean isOrderEnded = verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStatus.isCancelled(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus());
                        if (isOrderEnded) {
                            if (!isFinishing()) {
                                ToastUtils.toast(mContext, "");
                                finish();
                            }

                            //更新首页状态
                            TakeCarEvent statusEvent = new TakeCarEvent(true, false);
                            statusEvent.setBusinessType("4");
                            EventBus.getDefault().post(statusEvent);

                            //刷新订单列表
                            EventBus.getDefault().post(new OrderRefreshEvent());
                        } else {
                            // An order awaiting return has been picked up, and the car-key lookup
                            // decides which screen comes next.
                            boolean isCarOut = verifyOrderPayInfoRsp != null && verifyOrderPayInfoRsp.getOrderInfo() != null && OrderStatus.isAwaitingReturn(verifyOrderPayInfoRsp.getOrderInfo().getOrderStatus());
                            if (isCarOut) {
                                //更新首页状态
                                TakeCarEvent statusEvent = new TakeCarEvent(false, true);
                                statusEvent.setBusinessType("4");
                                EventBus.getDefault().post(statusEvent);

                                //刷新订单列表
                                EventBus.getDefault().post(new OrderRefreshEvent());

                                //查询车钥匙，跳转用车页面
                                queryCarKeyInfo();
                            } else {
                                // For any other status, polling mode retries with a doubled delay,
                                // while single mode stores the response, refreshes the views and
                                // redraws the marker and route, because onMapReady may already
                                // have run without a position.
                                if (showFailTip) {
                                    //订单还未到达下一状态，继续轮询
                                    scheduleOrderPoll(true);
                                } else {
                                    orderPayInfo = verifyOrderPayInfoRsp;
                                    showOrderInfo();

                                    if (carLatLng != null) {
                                        drawCarMarker(carLatLng, carOutDeptName);
                                        drawWalkRoute(carLatLng);
                                    }
                                }
                            }
                        }
                        if (isSingle) {
                            //关闭加载框
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (!showFailTip) {
                            ToastUtils.toast(mContext, msg);
                        } else {
                            // In polling mode errors retry with a doubled delay instead of showing
                            // the message.
                            scheduleOrderPoll(true);
                        }
                        if (isSingle) {
                            //关闭加载框
                            LoadingDialog.dismissLoading();
                        }
                    }
                });
    }

    //延时轮询订单，nextDelay为true时间隔加倍
    private void scheduleOrderPoll(boolean nextDelay) {
        // Clearing first keeps only one poll pending, even when the countdown end and a response
        // both schedule one.
        cancelScheduledPoll();
        if (pollHandler != null) {
            // Trace from 1000: the delays become 2000, 4000 and then 8000; at 8000 the check
            // fails, so the delay never goes higher.
            if (nextDelay && pollIntervalMs < 8000) {
                pollIntervalMs = pollIntervalMs + pollIntervalMs;
            }
            pollHandler.sendEmptyMessageDelayed(MSG_POLL_ORDER, pollIntervalMs);
        }
    }

    private void cancelScheduledPoll() {
        if (pollHandler != null) {
            // A null token removes every message and callback on this handler, and the handler
            // only carries MSG_POLL_ORDER.
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    private void bindOrderViews(@NonNull VerifyOrderPayInfoRsp confirmOrderInfoRsp, @NonNull final VerifyOrderPayInfoRsp.OrderInfoBean orderInfo) {
        //取车网点名称、类型、描述
        parkNameView.setText(confirmOrderInfoRsp.getCarOutPointName());
        parkTypeView.setText(confirmOrderInfoRsp.getNetworkMappingType());
        parkDescView.setText(confirmOrderInfoRsp.getPayFeature());
        // The listener captures this orderInfo, so each later response replaces it with one
        // holding the new order info.
        parkDetailView.setOnClickListener(v -> openParkDetail(orderInfo, v));
    }

    private void openParkDetail(@NonNull VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean, View v) {
        // Without a pickup point id the detail page is not opened.
        if (TextUtils.isEmpty(orderInfoBean.getCarOutPointId())) {
            ToastUtils.toast(mContext, "暂无网点数据");
            return;
        }

        Intent intent = new Intent(mContext, WebviewActivity.class);
        Map<String, String> map = new HashMap<>();
        // The query carries the current time in milliseconds, the point id as parkNo and naviType
        // 1, and the result is appended to the site-detail page address.
        map.put("", System.currentTimeMillis() + "");
        map.put("parkNo", orderInfoBean.getCarOutPointId());
        map.put("naviType", "1");
        intent.putExtra(Constans.KEY_WEB_URL, UrlUtils.appendParams("https://m.carrental.example/app/siteDetail/siteDetail.html", map));
        startActivity(intent);
    }

    /*预约成功弹窗显示*/
    private void showBookSuccessDialog() {
        //获取预约弹窗信息
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        // The dialog text comes from a global dictionary entry; the dialog opens only while the
        // activity is alive and the first entry has a non-empty description, and errors are
        // ignored.
        reinurseInfoReq.dictId = "Global_ShortUseCarTitle";
        ApiService.getService().findGlobalAttr(new OutMessage<ReinurseInfoReq>(reinurseInfoReq))
                .compose(new ResponseTransformer(TakeCarActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(TakeCarActivity.this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        handleTitleResp(reinurseInfoResp);
                    }

                    private void handleTitleResp(ReinurseInfoResp reinurseInfoResp) {
                        if (!AppUtils2.isActivityAlive(mContext) || reinurseInfoResp == null || reinurseInfoResp.getList() == null || reinurseInfoResp.getList().size() == 0 || TextUtils.isEmpty(reinurseInfoResp.getList().get(0).getDesc())) {
                            return;
                        }
                        NRBookCarSuccessDialog.Builder builder = new NRBookCarSuccessDialog.Builder(mContext);
                        builder.setContent(reinurseInfoResp.getList().get(0).getDesc()).show();
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
    }

    //查车
    private void findCar() {
        // Find-car needs the order number and car id from the order, plus a user location.
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(carId)) {
            ToastUtils.toast(mContext, "订单数据异常，请退出后重试");
            return;
        }
        if (myLocation == null) {
            // Without a location, AppUtils2.getLocationState is called and no command is sent, so
            // the user has to tap again.
            AppUtils2.getLocationState(this);
            return;
        }

        CarControlReq req = new CarControlReq();
        req.setMemberNo(AppUtils2.getMemberNo(this));
        req.setCommandId(1004);
        req.setNumberPlate(carId);
        req.setOrderNo(orderNo);
        req.setUserLon(myLocation.getLongitude());
        req.setUserLat(myLocation.getLatitude());

        LoadingDialog.showLoadingCancelable(this, false);
        // The command id, plate and user coordinates go to CarControlPresenter, which reports back
        // through the ApiCallback; both branches close the loading dialog.
        carCommandHelper.sendControl(req, new ApiCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp resp) {
                super.onSuccess(resp);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(mContext, "");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils.toast(mContext, errorMsg);
            }
        });
    }

    //绘制车辆位置标记
    private void drawCarMarker(LatLng latLng, String title) {
        // A missing map or position makes this a no-op.
        if (aMap == null || latLng == null) {
            return;
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_icon_car)).position(latLng).draggable(false);
        carMarker = aMap.addMarker(markerOptions);
        carMarker.setObject(title);
    }

    //规划从当前位置到车辆的步行路线
    private void drawWalkRoute(LatLng latLng) {
        // Route planning needs a user location; the result arrives asynchronously in
        // onWalkRouteSearched.
        if (myLocation == null) {
            return;
        }
        LatLonPoint fromPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
        LatLonPoint toPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    //车检：如果还未拿到车辆及网点信息，进行网络请求；如果拿到了，直接执行车检弹窗
    private void startInspection() {
        // If the order is not loaded yet, this tap only fetches it in single mode; the inspection
        // hint appears on a later tap, once orderPayInfo is set.
        if (orderPayInfo == null) {
            queryOrder(true, false);
        } else {
            showInspectionTip();
        }
    }

    //车检前的弹窗提示
    private void showInspectionTip() {
        // The chain runs: hint text from the global dictionary, then the dialog's listener, then
        // requestCarOut, then queryCarKeyInfo.
        LoadingDialog.showLoadingCancelable(this, false);
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_PickHintInfoDTO";
        ApiService.getService().findGlobalAttr(new OutMessage<ReinurseInfoReq>(reinurseInfoReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(final ReinurseInfoResp reinurseInfoResp) {
                        showPickHint(reinurseInfoResp);
                    }

                    private void showPickHint(final ReinurseInfoResp reinurseInfoResp) {
                        LoadingDialog.dismissLoading();
                        // With no entries the dialog still opens with empty text; the first
                        // listener argument is null and the second runs requestCarOut.
                        DialogUtils.showDialog(mContext, "", (reinurseInfoResp != null && reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0) ? reinurseInfoResp.getList().get(0).getDesc() : "", "", "", null, new CustomDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View v) {
                                requestCarOut();
                            }
                        });
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(mContext, msg);
                    }
                });

    }


    private void requestCarOut() {
        LoadingDialog.showLoadingCancelable(this, false);
        CarOutReq req = new CarOutReq();
        // orderPayInfo is read without a null check; this is reached only through
        // showInspectionTip, which startInspection calls only when orderPayInfo is set.
        req.hostCity = orderPayInfo.getOrderInfo().getCarOutCityId();
        req.orderNo = orderPayInfo.getOrderInfo().getOrderNo();
        ApiService.getService().carOut(new OutMessage<CarOutReq>(req))
                .compose(new ResponseTransformer(this, 112).transformer())
                .subscribe(new ProgressSubscriber<CarOutResp>(this, false) {
                    @Override
                    public void _onNext(CarOutResp carOutResp) {
                        handleCarOut(carOutResp);
                    }

                    // No dismiss here: the loading dialog is dismissed in queryCarKeyInfo's
                    // handlers, which this calls next.
                    private void handleCarOut(CarOutResp carOutResp) {
                        //刷新订单
                        EventBus.getDefault().post(new OrderRefreshEvent());

                        //查询车钥匙，跳转用车页面
                        queryCarKeyInfo();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    //重新请求车钥匙数据，第一把车钥匙状态匹配时跳转用车页面
    public void queryCarKeyInfo() {
        // Called after a car-out and when polling sees the order awaiting return; the request body
        // is an empty LoginInfoReq.
        LoadingDialog.showLoadingCancelable(this, false);
        ApiService.getService().queryOrderDetailFuse(new OutMessage<LoginInfoReq>(new LoginInfoReq()))
                .compose(new ResponseTransformer(mContext, 111).transformer())
                .subscribe(new ProgressSubscriber<LoginInfoResp>(mContext, false) {
                    @Override
                    public void _onNext(LoginInfoResp loginInfoResp) {
                        handleLoginInfo(loginInfoResp);
                    }

                    private void handleLoginInfo(LoginInfoResp loginInfoResp) {
                        boolean hasCarKey = false;
                        if (loginInfoResp != null && loginInfoResp.list != null && loginInfoResp.list.size() > 0) {
                            // Only the first non-null entry flagged isCarKey is examined; the loop
                            // breaks after it whether or not its status matches, so a later
                            // matching key is ignored.
                            for (LoginInfoResp.ListBean carKeyBean : loginInfoResp.list) {
                                if (carKeyBean == null || !carKeyBean.isCarKey)
                                    continue;
                                if (OrderStatus.isAwaitingReturn(carKeyBean.orderStatusDisplay)) {
                                    //跳转用车页面
                                    hasCarKey = true;
                                    startUseCarActivity(carKeyBean);
                                }
                                //只检查第一把车钥匙
                                break;
                            }
                        }
                        LoadingDialog.dismissLoading();
                        // On a successful response the screen closes either way: through
                        // startUseCarActivity or through this branch.
                        if (!hasCarKey) {
                            //没有查询到订单信息
                            ToastUtils.toast(mContext, "未查询到订单信息");
                            if (!isFinishing())
                                finish();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext, msg);
                        // On error the same event is posted as when the order is awaiting return,
                        // and the screen closes; the dialog is dismissed only on this path when
                        // the activity is not already finishing.
                        if (!isFinishing()) {
                            //更新首页状态
                            TakeCarEvent statusEvent = new TakeCarEvent(false, true);
                            statusEvent.setBusinessType("4");
                            EventBus.getDefault().post(statusEvent);

                            LoadingDialog.dismissLoading();
                            finish();
                        }
                    }
                });
    }

    private void startUseCarActivity(LoginInfoResp.ListBean carKeyBean) {
        // The converted BleControlBean is sent both in the home-page event and as the intent extra
        // for DZNowUseCarActivity.
        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(this, carKeyBean, false, true, "4");
        //跳转用车页面，更新首页状态
        TakeCarEvent statusEvent = new TakeCarEvent(false, true);
        statusEvent.setBusinessType("4");
        statusEvent.setBleControlBean(bleControlBean);
        EventBus.getDefault().post(statusEvent);

        Intent intent = new Intent();
        intent.setClass(mContext, DZNowUseCarActivity.class);
        intent.putExtra("BleControlBean", bleControlBean);
        startActivity(intent);
        if (!isFinishing())
            finish();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            return;
        }
        // Only the first location moves the camera; myLocation is set before drawWalkRoute because
        // that method returns early while it is null.
        if (myLocation == null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            myLocation = location;
            // the map loaded and showed the car before this first fix: plan the walk now
            if (carMarker != null) {
                drawWalkRoute(carLatLng);
            }
        }

        // Later updates only refresh the position that find-car and the info window use.
        myLocation = location;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every path returns true, so the click is always consumed; it is ignored while the car's
        // window is already open or when another marker was clicked.
        if (carMarker == null || carMarker.getPosition() == null || carMarker.isInfoWindowShown()) {
            return true;
        }

        if (!TextUtils.equals(carMarker.getId(), marker.getId())) {
            return true;
        }

        // The info window opens only after the camera finishes centering on the car, and only if
        // it is not already shown by then.
        MapHelper.animateToCenter(aMap, new LatLng(carMarker.getPosition().latitude, carMarker.getPosition().longitude), new AMap.CancelableCallback() {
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
        // Tapping anywhere on the map closes the car's info window.
        if (carMarker != null && carMarker.isInfoWindowShown()) {
            carMarker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both adapter hooks build the same view through buildInfoWindow.
        return buildInfoWindow(marker);
    }

    private View buildInfoWindow(final Marker marker) {
        if (marker == null) {
            return null;
        }
        // The view gets the current user position when one exists and null otherwise; its click
        // starts navigation to the marker's position.
        LatLng selfLatLng = myLocation != null ? new LatLng(myLocation.getLatitude(), myLocation.getLongitude()) : null;
        final LatLng latLng = marker.getPosition();
        return MapHelper.createInfoWindow(this, latLng, selfLatLng, v -> navigateToCar(latLng, marker, v));
    }

    private void navigateToCar(final LatLng latLng, final Marker marker, View view) {
        // The marker object is cast to String, which relies on drawCarMarker having stored the
        // point name there.
        NavigationUtils.showMapDialog(mContext, "" + latLng.latitude, "" + latLng.longitude, (String) marker.getObject(), 65537);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Route results can arrive after the activity closes; they are dropped then.
        if (isFinishing() || isDestroyed() || aMap == null) {
            return;
        }

        // Only rCode 1000 is handled as a result; any other code is shown as the toast text.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first path is drawn, and any earlier overlay is removed so repeated
                // searches don't stack routes.
                WalkPath walkPath = result.getPaths().get(0);
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay = null;
                }
                walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();

                // The paddings are 1, 3, 1 and 5 times 60dp; on a screen where 60dp is 180px that
                // gives 180, 540, 180 and 900 px.
                if (markerPaddingPx == 0)
                    markerPaddingPx = DensityUtils.dp2px(mContext, 60);
                walkRouteOverlay.zoomToSpan(markerPaddingPx, markerPaddingPx * 3, markerPaddingPx, markerPaddingPx * 5, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (carMarker != null) {
                            // Hiding before showing makes the window reappear after the zoom even
                            // if it was already open.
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
                ToastUtils.toast(TakeCarActivity.this, "没有找到合适的路线");
            }
        } else {
            ToastUtils.toast(TakeCarActivity.this, rCode + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        if (aMap != null) {
            // Re-applies the location style and listener, because onPause disabled my-location.
            setupMyLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (carCommandHelper != null)
            carCommandHelper.release();
        // Removing pending messages stops polling once the screen is gone; a request already in
        // flight is covered by the isFinishing and isDestroyed checks in its handlers.
        if (pollHandler != null)
            pollHandler.removeCallbacksAndMessages(null);
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    //处理handler
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL_ORDER:
                    // Each poll is a polling-mode query, and its result decides whether another
                    // poll is scheduled.
                    queryOrder(false, true);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler does
            // nothing there.
            return false;
        }
    };

    {
        // Instance initializers run in text order after field initializers above them, so
        // mHandlerCallback is already set here; placing this block above that field would create
        // the handler with a null callback, and polls would never be handled.
        pollHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);
    }
}
