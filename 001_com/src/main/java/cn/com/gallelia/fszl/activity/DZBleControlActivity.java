/*
 * Drives the control screen for the car on a rental order. It reads the car bean passed in the
 * launching Intent, shows car and return details, and lets the user find the car, open and lock
 * doors, connect over Bluetooth, navigate and start returning the car. Door commands go through
 * BleController when it reports a connection and otherwise through ApiManager's carControl
 * request. A 20-second polling loop on the main-thread handler refreshes door and fuel state from
 * the server whenever Bluetooth is not connected. A continuous AMap location client keeps
 * lastLocation, which gates navigation, finding, network opening and returning, and the order's
 * timeout level decides which dialog blocks the screen.
 */
package cn.com.gallelia.fszl.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.ble.controller.BleController;
import cn.com.gallelia.fszl.ble.event.BleMessage;
import cn.com.gallelia.fszl.guide.UseCarGuide;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.navigator.PaymentNavigator;
import cn.com.gallelia.fszl.utils.CarImageLoader;
import cn.com.gallelia.fszl.utils.StateHelper;
import cn.com.gallelia.fszl.utils.ToastUtils2;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.UseCarHelpPop;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.events.TimeoutLevelChangeEvent;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.CheckParkedShopInfoReq;
import qhzc.zendalia.com.model.CheckParkedShopInfoResp;
import qhzc.zendalia.com.model.GetBlueToothInfoReq;
import qhzc.zendalia.com.model.GetBlueToothInfoResp;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.notify.local.EventDispatcher;
import qhzc.zendalia.com.notify.local.ReletEventListener;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.util.DecimalFormatUtils;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.util.NetworkUtil;
import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 蓝牙控车页面
 */
public class DZBleControlActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private ImageView backIcon;
    private LinearLayout orderDetailLayout;
    private TextView helpText;
    private LinearLayout bleConnectLayout;
    private TextView bleConnectText;
    private ImageView bleConnectIcon;
    private TextView carNameText;
    private TextView plateNumberText;
    private TextView findCarText;
    private TextView openDoorText;
    private TextView closeDoorText;
    private CarStatusView carStatusView;
    private TextView returnTimeText;
    private TextView returnAddressText;
    private TextView returnCarText;
    private TextView oilText;
    private ImageView naviIcon;
    private DZBLeControlCarBean carBean;
    /**
     * Main-looper handler shared by the polling loop and the delayed animation endings in
     * sendCarControl; onDestroy sets it to null, which those paths check before posting anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ObjectAnimator bleAnimator;
    private StateHelper bleHelper;
    private BleController bleController;
    /**
     * The single timeout dialog; handleTimeoutLevel dismisses and replaces it, and onDestroy
     * dismisses it if still showing.
     */
    private Dialog dialog;
    private AMapLocationClient locationClient;
    /**
     * Last fix with error code 0 from the location client; it stays null until the first good fix,
     * and until then find-car, network door opening, returning and navigation are refused through
     * handleLocationUnavailable.
     */
    private AMapLocation lastLocation;
    /**
     * Minimum time, in milliseconds, that a network command's waiting animation stays on screen
     * before the result animation or error is shown.
     */
    private long minDelayMillis = 2000L;
    private ReletEventListener refreshListener;
    @Override
    public boolean isNeedChangeStatusBar() {
        return false;
    }

    /**
     * Views, click listeners and the relet listener are set up before the bean is read, so a
     * missing bean still finishes and onDestroy can unregister. lastTimeoutLevel is copied from
     * the bean before handleTimeoutLevel runs, so the first call finds the levels equal and never
     * posts TimeoutLevelChangeEvent; it only shows the matching dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_dz_ble_control);
        findViews();
        bindClickListeners();
        //注册广播
        registerRefreshListener();
        carBean = (DZBLeControlCarBean) getIntent().getSerializableExtra("DZBLeControlCarBean");
        // Without the bean nothing else can work, so the screen closes at once; polling, location
        // and Bluetooth are never started, and the null check in onResume keeps polling off
        // afterwards.
        if (carBean == null) {
            finish();
            ToastUtils2.showToast(this, "数据异常了");
        } else {
            initBleHelper();
            initBleController();
            startLocation();
            scheduleStatusPolling();
            lastTimeoutLevel = carBean.getTimeoutLevel();
            // handleTimeoutLevel runs before checkBleInfo because level "3" clears the Bluetooth
            // fields on this same bean, and checkBleInfo then skips Bluetooth entirely for that
            // level.
            handleTimeoutLevel(carBean);
            checkBleInfo(carBean);
            bindCarInfo();
        }

    }

    /**
     * Any REFRESH_UI_RELET_SUCCESS event closes the screen; the key and payload are ignored. The
     * listener is kept in a field so unregisterRefreshListener can remove the same instance in
     * onDestroy.
     */
    private void registerRefreshListener() {
        refreshListener = new ReletEventListener() {
            @Override
            public void onEvent(String key, byte[] data) {
                finish();
            }
        };
        EventDispatcher.getInstance().register(refreshListener, "REFRESH_UI_RELET_SUCCESS");
    }

    private void unregisterRefreshListener(){
        if (refreshListener != null){
            EventDispatcher.getInstance().unregister(refreshListener);
        }
    }

    /**
     * Keeps at most one timeout dialog: one already showing is dismissed first, and the new one is
     * stored so the next call or onDestroy can dismiss it. Levels other than "2" and "3" only
     * dismiss. A level "2" or "3" that differs from lastTimeoutLevel posts TimeoutLevelChangeEvent
     * before its dialog shows; lastTimeoutLevel is set only in onCreate, so later calls compare
     * against the level the screen opened with.
     */
    private void handleTimeoutLevel(DZBLeControlCarBean dzBleControlBean){
        if (TextUtils.equals(dzBleControlBean.getTimeoutLevel(), "2")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!TextUtils.equals(dzBleControlBean.getTimeoutLevel(), lastTimeoutLevel)) {
                EventBus.getDefault().post(new TimeoutLevelChangeEvent());
            }
            // At level "2" the first button ("等会就还车") has no listener and the second ("续租") opens
            // the order detail.
            dialog = DialogUtils.showConfirmDialog(this, true, "提示",
                    dzBleControlBean.getMsg(), null, true, false, "等会就还车", "续租", null, new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog cd, View v) {
                            openOrderDetailFromDialog();
                        }
                    });
        } else if (TextUtils.equals(dzBleControlBean.getTimeoutLevel(), "3")) {
            //显示立即还车
            //缓存数据，不含蓝牙信息
            dzBleControlBean.setDeviceModelId(null);
            dzBleControlBean.setDeviceModel(null);
            // The bean is changed in place, so when it is carBean itself the screen also loses its
            // Bluetooth id and name, and the copy handed to saveControlCarBean carries neither.
            CarImageLoader.saveControlCarBean(mActivity,dzBleControlBean);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!TextUtils.equals(dzBleControlBean.getTimeoutLevel(), lastTimeoutLevel)) {
                EventBus.getDefault().post(new TimeoutLevelChangeEvent());
            }
            // At level "3" the first button ("立即还车") starts the return chain through returnCar and
            // the second ("续租") opens the order detail.
            dialog = DialogUtils.showConfirmDialog(this, false, "提示",
                    dzBleControlBean.getMsg(), null, false, false, "立即还车", "续租",
                    new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog cd, View v) {
                            //还车
                            returnCar();
                        }
                    }, new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog cd, View v) {
                            openOrderDetailFromDialog();
                        }
                    });
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Skipped entirely at level "3". When isCache is "0", the Bluetooth id and name are borrowed
     * from the saved bean only if its order number matches this one. With both values present the
     * device is bound at once and queryBleInfo(false) still fetches and saves the server's details
     * without rebinding; with either missing, queryBleInfo(true) fetches them and binds on
     * success.
     */
    private void checkBleInfo(DZBLeControlCarBean dzBleControlBean){
        if (!TextUtils.equals(dzBleControlBean.getTimeoutLevel(), "3")) {
            //查询蓝牙信息
            //看是否是缓存的
            if ("0".equals(dzBleControlBean.getIsCache())) {
                //查看缓存的订单号，和当前订单号是否一样
                DZBLeControlCarBean saveCarBean = CarImageLoader.getSavedControlCarBean(this);
                if (saveCarBean != null && TextUtils.equals(saveCarBean.getOrderNo(), dzBleControlBean.getOrderNo())) {
                    dzBleControlBean.setDeviceModelId(saveCarBean.getDeviceModelId());
                    dzBleControlBean.setDeviceModel(saveCarBean.getDeviceModel());
                }
            }
            boolean needQueryBleInfo = true;
            String bleId = dzBleControlBean.getDeviceModelId();
            String bleName = dzBleControlBean.getDeviceModel();
            if (!TextUtils.isEmpty(bleName) && !TextUtils.isEmpty(bleId)) {
                //尝试连接蓝牙
                needQueryBleInfo = false;
                bindBleDevice();
            }
            queryBleInfo(needQueryBleInfo);
        }
    }
    /**
     * Re-arms polling on each return to the foreground; scheduleStatusPolling removes any pending
     * run first, so onCreate followed by onResume leaves a single chain whose first run comes 4
     * seconds after the latest call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (carBean != null) {
            scheduleStatusPolling();
        }
    }

    /**
     * Nulling the handler after clearing its queue is what pollRunnable and the sendCarControl
     * callbacks test for, so a response arriving after destruction posts nothing. Location, the
     * BLE controller and the state helper are each released and their fields cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
        releaseBleController();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseBleHelper();

        //注销广播
        unregisterRefreshListener();
    }

    /**
     * Prevents overlapping status requests: set just before the polling request goes out and
     * cleared in both callbacks, so a close-door success that calls pollCarStatus while a poll is
     * in flight is ignored.
     */
    private boolean isPolling;
    /**
     * Self-rescheduling poll: each run queries status and posts itself again 20 seconds later, but
     * only while CarImageLoader.isActive(mActivity) holds and the handler exists; once either
     * fails the chain ends until scheduleStatusPolling starts it again from onCreate or onResume.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (CarImageLoader.isActive(mActivity) && handler != null) {
                pollCarStatus();
                handler.postDelayed(this, POLL_INTERVAL_MILLIS);
            }
        }
    };
    private Timer timer;
    /** 20秒轮询一次 */
    private static final int POLL_INTERVAL_MILLIS = 20000;
    /**
     * Delay in milliseconds before the first poll after each scheduleStatusPolling call.
     */
    private static final int START_DELAY_MILLIS = 4000;

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        orderDetailLayout = (LinearLayout) findViewById(R.id.ll_order_detail);
        helpText = (TextView) findViewById(R.id.tv_help);
        bleConnectLayout = (LinearLayout) findViewById(R.id.ll_ble_connect);
        bleConnectText = (TextView) findViewById(R.id.tv_ble_connect);
        bleConnectIcon = (ImageView) findViewById(R.id.iv_ble_connect);
        carNameText = (TextView) findViewById(R.id.tv_car_name);
        plateNumberText = (TextView) findViewById(R.id.tv_car_plate_number);
        findCarText = (TextView) findViewById(R.id.tv_find_car);
        openDoorText = (TextView) findViewById(R.id.tv_open_door);
        closeDoorText = (TextView) findViewById(R.id.tv_close_door);
        carStatusView = (CarStatusView) findViewById(R.id.carStatusView);
        returnTimeText = (TextView) findViewById(R.id.tv_return_car_time);
        returnAddressText = (TextView) findViewById(R.id.tv_return_car_address);
        returnCarText = (TextView) findViewById(R.id.tv_return_car);
        oilText = (TextView) findViewById(R.id.tv_current_oil);
        naviIcon = (ImageView) findViewById(R.id.iv_navi);
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        helpText.setOnClickListener(this);
        orderDetailLayout.setOnClickListener(this);
        bleConnectLayout.setOnClickListener(this);
        findCarText.setOnClickListener(this);
        openDoorText.setOnClickListener(this);
        closeDoorText.setOnClickListener(this);
        returnCarText.setOnClickListener(this);
        naviIcon.setOnClickListener(this);
    }

    /**
     * Fills the header and return details from carBean; it is also called after queryOrderDetail
     * swaps in a fresh bean. The seat count is appended only when present, so plate "X" with
     * seating "5" shows "X  (5座)".
     */
    private void bindCarInfo() {
        carNameText.setText(carBean.getCarName());
        String plateNumber = carBean.getPlateNo();
        if (!TextUtils.isEmpty(carBean.getSeaTing())) {
            plateNumber += "  (" + carBean.getSeaTing() + "座)";
        }
        plateNumberText.setText(plateNumber);
        String returnTime = carBean.getReturnCarTime();
        // Cuts the text at its last colon, so "10:30:00" becomes "10:30". A null return time
        // throws inside the try, is swallowed, and null is then passed to setText.
        try {
            if (returnTime.contains(":")) {
                returnTime = returnTime.substring(0, returnTime.lastIndexOf(":"));
            }
        } catch (Exception e) {

        }
        returnTimeText.setText(returnTime);
        returnAddressText.setText(carBean.getReturnCarAddress());
    }

    /**
     * Blinks the connect icon by animating alpha 1 to 0 to 1 over 750 ms, repeating forever in
     * reverse. The null check on bleAnimator keeps repeated connecting messages from stacking
     * animators; the end listener makes the icon visible again and clears the field so the next
     * start builds a fresh animator.
     */
    public void startBleConnectAnim() {
        if (bleConnectIcon != null && bleAnimator == null) {
            bleAnimator = ObjectAnimator.ofFloat(bleConnectIcon, "alpha", 1, 0, 1);
            bleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            bleAnimator.setRepeatMode(ValueAnimator.REVERSE);
            bleAnimator.setDuration(750);
            bleAnimator.start();
            bleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bleConnectIcon != null && bleConnectIcon.getVisibility() != View.VISIBLE) {
                        bleConnectIcon.setVisibility(View.VISIBLE);
                    }
                    bleAnimator = null;
                }
            });
        }
    }

    /**
     * end() jumps the animator to its final value and fires the end listener added in
     * startBleConnectAnim, which also clears the field; the visibility check here covers the case
     * where no animator was running.
     */
    public void stopBleConnectAnim() {
        if (bleAnimator != null) {
            bleAnimator.end();
            bleAnimator = null;
        }
        if (bleConnectIcon != null && bleConnectIcon.getVisibility() != View.VISIBLE) {
            bleConnectIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查是否有控车动画在运行
     *
     * @return true:没有动画在运行，false:有动画在运行时弹出提示
     */
    public boolean checkDoorsIdle() {
        // The checks run in a fixed order, so when several animations overlap the locking message
        // wins over the opening message, and both win over the finding message.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            //弹出正在锁门
            ToastUtils2.showToast(this, "正在锁门，请稍候");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            //弹出正在开门
            ToastUtils2.showToast(this, "正在开门，请稍候");
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            //弹出正在寻车
            ToastUtils2.showToast(this, "正在寻车，请稍候");
            return false;
        }
        return true;
    }
    /**
     * Routes every click. Help and order detail are blocked while any door or find animation runs;
     * find, open and close do their own checks inside their methods, silently.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.tv_help) {
            if (checkDoorsIdle()) {
                List<UseCarHelpPop.DataBean> datas = new ArrayList<>();
                datas.add(new UseCarHelpPop.DataBean(UseCarGuide.getGuide(carBean.getCarName()), "操作指引"));
                new UseCarHelpPop.Builder(this).setAnchorView(v).setDataBeans(datas).show();
            }
        } else if (id == R.id.ll_order_detail) {
            if (checkDoorsIdle()) {
                goOrderDetail();
            }
        } else if (id == R.id.tv_find_car) {
            findCar();
        } else if (id == R.id.tv_open_door) {
            openDoor();
        } else if (id == R.id.tv_close_door) {
            closeDoor();
        } else if (id == R.id.ll_ble_connect) {
            // Level "3" blocks Bluetooth use entirely. Otherwise a stored id and name mean a
            // direct connect; without them a new lookup starts only when the network is up and
            // none is running, and it passes true so the device is bound when the lookup succeeds.
            if (TextUtils.equals(carBean.getTimeoutLevel(), "3")) {
                //不允许操作，让续租
                ToastUtils2.showToast(mActivity,"请先续租");
            } else if (!TextUtils.isEmpty(carBean.getDeviceModelId()) && !TextUtils.isEmpty(carBean.getDeviceModel())) {
                //有蓝牙
                connectBle();
            } else {
                //没有蓝牙信息
                if (NetworkUtil.isNetworkAvailable((Context) this)) {
                    //有网络
                    if (isQueryingBle) {
                        ToastUtils2.showToast(mActivity, "正在获取蓝牙信息，请稍候");
                    } else {
                        //重新获取
                        ToastUtils2.showToast(mActivity, "没有蓝牙信息，正在重新获取中");
                        queryBleInfo(true);
                    }
                } else {
                    ToastUtils2.showToast(mActivity, "获取蓝牙信息失败，没有检测到网络");
                }
            }
        } else if (id == R.id.tv_return_car) {
            returnCar();
        } else if (id == R.id.iv_navi) {
            // Navigation requires a known user position, though only the car's stored coordinates
            // and the return address are handed to the navigator; a null navigator does nothing.
            if (lastLocation == null) {
                CarImageLoader.handleLocationUnavailable(this);
            } else {
                //导航
                PaymentNavigator navigator = NavigatorProvider.getNavigator();
                String latitude = carBean.getCarInLatitude();
                String longitude = carBean.getCarInLongitude();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    if (navigator != null) {
                        navigator.startNavigationDriver(this, latitude, longitude, carBean.getReturnCarAddress());
                    }
                } else {
                    ToastUtils2.showToast(mActivity, "数据异常，导航失败");
                }
            }
        }
    }

    /**
     * Entry to the return chain queryUnlockDoorDistance, checkReturnDistance, checkParkedShop,
     * queryCarStatusForReturn. A location fix is required because checkReturnDistance measures
     * from lastLocation.
     */
    private void returnCar() {
        //还车
        if (lastLocation == null) {
            CarImageLoader.handleLocationUnavailable(this);
        } else {
            queryUnlockDoorDistance();
        }

    }

    /**
     * Shows the loading dialog that the rest of the chain keeps open; each failure exit along the
     * chain dismisses it, and the last step dismisses it before validating the car.
     */
    private void queryUnlockDoorDistance() {
        LoadingDialog.showLoadingCancelable(this, false);
        GetUnlockDoorDistanceReq req = new GetUnlockDoorDistanceReq();
        ApiManager.getInstance().getUnlockDoorDistance(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onDistanceResp((GetUnlockDoorDistanceResp) data);
            }

            public void onDistanceResp(GetUnlockDoorDistanceResp resp) {
                super.success(resp);
                // Any exception while reading the server's limit, including a null distance
                // string, ends the chain here with a toast; the catch also covers anything thrown
                // synchronously while starting checkReturnDistance.
                try {
                    double distance = Double.parseDouble(resp.getDistance());
                    checkReturnDistance(distance);
                } catch (Exception e) {
                    LoadingDialog.dismissLoading();
                    ToastUtils2.showToast(mActivity, "获取限制距离失败");
                }
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                ToastUtils2.showToast(mActivity, errorMsg);
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Fetches the car's reported position and compares the straight-line distance from
     * lastLocation, in meters from AMapUtils.calculateLineDistance, with the server's limit in the
     * same unit.
     */
    private void checkReturnDistance(double distance) {
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setCarNo(carBean.getCarNo());
        ApiManager.getInstance().queryCarStatusByCarNo(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onCarStatusForDistance((QueryCarStatusByCarNoResp) data);
            }

            public void onCarStatusForDistance(QueryCarStatusByCarNoResp resp) {
                super.success(resp);
                LatLng endLatLng = new LatLng(resp.getLatitude(), resp.getLongitude());
                LatLng startLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                float distance2 = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                // Written as a negation so that a NaN limit also counts as too far. The tip
                // converts the limit from meters to kilometers, so a limit of 500 is shown through
                // formatDistance(0.5).
                if (!(distance2 <= distance)) {
                    LoadingDialog.dismissLoading();
                    String distanceText = DecimalFormatUtils.formatDistance(distance / 1000.0) + "公里";
                    String tipText = "您距离车辆位置太远，请于" + distanceText + "以内还车";
                    DialogUtils.showTipDialog(mActivity, tipText, "我知道了", null);
                } else {
                    checkParkedShop();
                }
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils2.showToast(mActivity, errorMsg);
            }
        });
    }

    /**
     * Sends the plate and destination shop to the server; any success, whatever the response
     * holds, moves on to the final status check, and only a failure stops the return.
     */
    private void checkParkedShop() {
        CheckParkedShopInfoReq req = new CheckParkedShopInfoReq();
        req.setCarPlateNo(carBean.getPlateNo());
        req.setDestShopId(carBean.getDestShopId());
        ApiManager.getInstance().checkParkedShopInfo(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onParkedShopResp((CheckParkedShopInfoResp) data);
            }

            public void onParkedShopResp(CheckParkedShopInfoResp resp) {
                super.success(resp);
                queryCarStatusForReturn();
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils2.showToast(mActivity, errorMsg);
            }
        });
    }

    /**
     * Final step: fetches the car's live status and, when getReturnCarError finds nothing, hands
     * carBean to the navigator's return validation screen; otherwise the first problem is shown as
     * a toast.
     */
    private void queryCarStatusForReturn() {
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setCarNo(carBean.getCarNo());
        ApiManager.getInstance().queryCarStatusByCarNo(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onCarStatusForReturn((QueryCarStatusByCarNoResp) data);
            }

            public void onCarStatusForReturn(QueryCarStatusByCarNoResp resp) {
                super.success(resp);
                LoadingDialog.dismissLoading();
                String tipText = getReturnCarError(resp);
                if (TextUtils.isEmpty(tipText)) {
                    if (NavigatorProvider.getNavigator() != null && carBean != null) {
                        NavigatorProvider.getNavigator().go2BackCarValidata(DZBleControlActivity.this, carBean);
                    }
                } else {
                    ToastUtils2.showToast(mActivity, tipText);
                }
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils2.showToast(mActivity, errorMsg);
            }
        });
    }

    /**
     * Checks in a fixed order and returns the message for the first check that fails: each of the
     * four doors and the trunk must report 5, the car status 2 and the lock status 1. A response
     * with all doors at 5 but the trunk at 3 yields the trunk message even if the lock check would
     * also fail. Null means every check passed.
     */
    private static String getReturnCarError(QueryCarStatusByCarNoResp resp) {
        if (resp.getLeftFrontDoor() != 5) {
            return "还车失败，左前车门未关闭";
        }
        if (resp.getLeftRearDoor() != 5) {
            return "还车失败，左后车门未关闭";
        }
        if (resp.getRightFrontDoor() != 5) {
            return "还车失败，右前车门未关闭";
        }
        if (resp.getRightRearDoor() != 5) {
            return "还车失败，右后车门未关闭";
        }
        if (resp.getTrunk() != 5) {
            return "还车失败，尾箱未关闭";
        }
        if (resp.getCarStatus() != 2) {
            return "还车失败，车辆未熄火";
        }
        if (resp.getLockStatus() != 1) {
            return "还车失败，车门未上锁";
        }
        return null;
    }
    /**
     * Opens the order detail only when an order number is present; openOrderDetailFromDialog does
     * the same for the timeout dialogs' renewal buttons.
     */
    private void goOrderDetail() {
        PaymentNavigator navigator = NavigatorProvider.getNavigator();
        if (TextUtils.isEmpty(carBean.getOrderNo())) {
            ToastUtils2.showToast(this, "没有检测到订单号");
        } else if (navigator != null) {
            navigator.go2orderDetail(this, carBean.getOrderNo());
        }
    }

    private void openOrderDetailFromDialog() {
        PaymentNavigator navigator = NavigatorProvider.getNavigator();
        if (TextUtils.isEmpty(carBean.getOrderNo())) {
            ToastUtils2.showToast(this, "没有检测到订单号");
        } else if (navigator != null) {
            navigator.go2orderDetail(this, carBean.getOrderNo());
        }
    }

    /** 检测寻车的时候，是否没有动画在运行 */
    private boolean isDoorsIdleForFind() {
        // Same checks as checkDoorsIdle but without toasts, so a tap during any animation is
        // ignored silently.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            return false;
        }
        return true;
    }

    /**
     * Finding always goes over the network with command 1004, even when Bluetooth is connected,
     * and needs both a network connection and a location fix.
     */
    private void findCar() {
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            ToastUtils2.showToast(this, "没有检测到网络");
        } else {
            if (lastLocation == null) {
                CarImageLoader.handleLocationUnavailable(this);
            } else {
                if (isDoorsIdleForFind()) {
                    //寻车
                    sendCarControl(1004);
                }
            }

        }
    }

    /**
     * A connected Bluetooth controller is preferred and needs neither network nor location; the
     * lock animation is started with true here and with false on the network path. Without
     * Bluetooth, opening needs network, a location fix and idle animations before command 5 is
     * sent.
     */
    private void openDoor() {
        if (bleController != null && bleController.isConnected()) {
            if (isDoorsIdleForOpen()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleController.openDoor();
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable((Context) this)) {
                ToastUtils2.showToast(this, "没有检测到网络");
            } else {
                if (lastLocation == null) {
                    CarImageLoader.handleLocationUnavailable(this);
                } else {
                    if (isDoorsIdleForOpen()) {
                        //开门
                        sendCarControl(5);
                    }
                }
            }
        }
    }

    /** 检测开门的时候，是否没有动画在运行 */
    private boolean isDoorsIdleForOpen() {
        // Same three checks as checkDoorsIdle, without the toasts.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors openDoor, except that the network path sends command 4 without requiring a location
     * fix; sendCarControl attaches the user position only when one exists.
     */
    private void closeDoor() {
        if (bleController != null && bleController.isConnected()) {
            if (isDoorsIdleForClose()) {
                carStatusView.startCloseDoorLockAnim(true);
                bleController.closeDoor();
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable((Context) this)) {
                ToastUtils2.showToast(this, "没有检测到网络");
            } else {
                if (isDoorsIdleForClose()) {
                    //关门
                    sendCarControl(4);
                }
            }
        }
    }

    /** 检测关门的时候，是否没有动画在运行 */
    private boolean isDoorsIdleForClose() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            return false;
        }
        return true;
    }
    /**
     * Reached from onClick only when the bean holds both id and name and the level is not "3"; a
     * null controller gets an error toast instead of a connect attempt.
     */
    private void connectBle() {
        if (bleController == null) {
            ToastUtils2.showToast(this, "蓝牙数据异常");
        } else {
            bleController.connect();
        }
    }
    /**
     * Sends one network control command and animates while waiting: 1004 drives the find-car
     * animation, 5 the open-door lock animation and 4 the close-door lock animation. Any other
     * command id gets no animation. The user position is attached only when known.
     */
    private void sendCarControl(final int commandId) {
        CarControlReq req = new CarControlReq();
        req.setNumberPlate(carBean.getPlateNo());
        req.setMemberNo(CarImageLoader.getMemberNo(this));
        req.setCommandId(commandId);
        req.setOrderNo(carBean.getOrderNo());
        if (lastLocation != null) {
            req.setUserLat(lastLocation.getLatitude());
            req.setUserLon(lastLocation.getLongitude());
        }
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            //关门
            carStatusView.startCloseDoorLockAnim(false);
        }
        // startTime lets both callbacks hold the waiting animation for at least minDelayMillis: a
        // reply after 500 ms waits another 1500 ms, while one after 2500 ms gives a negative delay
        // that is clamped to 0 and runs at once.
        final long startTime = System.currentTimeMillis();
        ApiManager.getInstance().carControl(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onCarControlResp((CarControlResp) data);
            }

            public void onCarControlResp(CarControlResp resp) {
                super.success(resp);
                long delayMillis = minDelayMillis - (System.currentTimeMillis() - startTime);
                if (delayMillis < 0) {
                    delayMillis = 0;
                }
                // A null handler means onDestroy has already run, so the result is dropped instead
                // of touching the views.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commandId == 1004) {
                            carStatusView.stopFindCarAnim();
                        } else if (commandId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (commandId == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        // On success the waiting animation is replaced by the result animation and
                        // a toast. After locking, a poll starts at once so the status view need
                        // not wait up to 20 seconds, though pollCarStatus skips it if Bluetooth is
                        // connected or a poll is in flight.
                        if (commandId == 1004) {
                            carStatusView.startCarFrontLightAnim();
                            ToastUtils2.showToast(mActivity, "寻车成功");
                        } else if (commandId == 5) {
                            carStatusView.startOpenDoorAnim(false);
                            ToastUtils2.showToast(mActivity, "开门成功");
                        } else if (commandId == 4) {
                            carStatusView.startCloseDoorAnim(false);
                            ToastUtils2.showToast(mActivity, "锁门成功，天窗及车窗升起谨防夹伤");
                            //主动起来轮询
                            pollCarStatus();
                        }
                    }
                }, delayMillis);
            }

            @Override
            public void failure(String errorCode, final String errorMsg) {
                super.failure(errorCode, errorMsg);
                long delayMillis = minDelayMillis - (System.currentTimeMillis() - startTime);
                if (delayMillis < 0) {
                    delayMillis = 0;
                }
                if (handler == null) {
                    return;
                }
                // On failure only the waiting animation is stopped before the server's message is
                // shown, after the same minimum delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        ToastUtils2.showToast(mActivity, errorMsg);
                    }
                }, delayMillis);
            }
        });
    }
    /**
     * Creates the controller once and routes its messages by type: 11 carries a door bitmask in
     * its first byte; 2 stops each running door animation whose isXxxBle check is true and shows
     * not connected; 1 shows connected; 3 starts both connecting animations. 5 and 6 stop the open
     * or lock waiting animation, and 7 and 8 also play the finished open or lock animation.
     * Unknown types are ignored, and nothing runs once the activity is finishing.
     */
    private void initBleController() {
        if (bleController == null) {
            bleController = new BleController(this);
            bleController.setOnMessageListener(new BleMessage.OnMessageListener() {
                @Override
                public void onMessage(BleMessage message) {
                    if (isFinishing()) {
                        return;
                    }
                    if (11 == message.getType()) {
                        byte[] data = message.getData();
                        // Only the first byte is read, so a type 11 message must carry at least
                        // one byte.
                        updateDoorStates(data[0]);
                    } else if (2 == message.getType()) {
                        //断开连接
                        if (carStatusView.isOpenDoorAnimBle() && carStatusView.isOpenDoorAnimRunning()) {
                            carStatusView.stopOpenDoorAnim();
                        }
                        if (carStatusView.isOpenDoorLockAnimBle() && carStatusView.isOpenDoorLockAnimRunning()) {
                            carStatusView.stopOpenDoorLockAnim();
                        }
                        if (carStatusView.isCloseDoorAnimBle() && carStatusView.isCloseDoorAnimRunning()) {
                            carStatusView.stopCloseDoorAnim();
                        }
                        if (carStatusView.isCloseDoorLockAnimBle() && carStatusView.isCloseDoorLockAnimRunning()) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        carStatusView.stopBleConnectAnim();
                        stopBleConnectAnim();
                        bleConnectText.setText("蓝牙未连接");
                    } else if (1 == message.getType()) {
                        bleConnectText.setText("蓝牙已连接");
                        carStatusView.stopBleConnectAnim();
                        stopBleConnectAnim();
                    } else if (3 == message.getType()) {
                        carStatusView.startBleConnnectAnim();
                        startBleConnectAnim();
                        bleConnectText.setText("蓝牙未连接");
                    } else if (5 == message.getType()) {
                        //开门
                        carStatusView.stopOpenDoorLockAnim();
                    } else if (6 == message.getType()) {
                        //锁门
                        carStatusView.stopCloseDoorLockAnim();
                    } else if (7 == message.getType()) {
                        //开门
                        carStatusView.stopOpenDoorLockAnim();
                        carStatusView.startOpenDoorAnim(true);
                    } else if (8 == message.getType()) {
                        //锁门
                        carStatusView.stopCloseDoorLockAnim();
                        carStatusView.startCloseDoorAnim(true);
                    }
                }
            });
        }
    }

    /**
     * Releases the controller and clears the field so later isConnected checks take the null
     * branch.
     */
    private void releaseBleController() {
        if (bleController != null) {
            bleController.release();
            bleController = null;
        }
    }

    /**
     * Passes the bean's id, name and protocol type to the controller; called from checkBleInfo
     * with cached or launch details and from queryBleInfo after a lookup made with isReconnect
     * true.
     */
    private void bindBleDevice() {
        if (bleController != null) {
            bleController.bindDevice(carBean.getDeviceModelId(), carBean.getDeviceModel(), carBean.getProtocolType());
        }
    }

    /**
     * 解析门的状态
     * byte中的第1位是左前门，第2位是右前门，第3位是左后门，第4位是右后门, 第5位是后备厢,
     * 如:收到byte[0] 是二进制:00001100   表示: 右前门,左后门 已开   其他门关闭状态
     */
    private void updateDoorStates(byte data) {
        if (carStatusView == null) {
            return;
        }
        // Bits are counted from 0 at the lowest: bit 1 left front, bit 2 right front, bit 3 left
        // rear, bit 4 right rear, bit 5 trunk; bits 0, 6 and 7 are ignored. Shifting the
        // sign-extended byte still yields the right bit for shifts up to 5, so a negative byte
        // reads correctly. For 0x22, binary 00100010, only the left front door and the trunk show
        // open.
        int state = (data >> 4) & 1;
        if (state == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        state = (data >> 3) & 1;
        if (state == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        state = (data >> 2) & 1;
        if (state == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        state = (data >> 1) & 1;
        if (state == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        state = (data >> 5) & 1;
        if (state == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * Builds one continuous client: high-accuracy fixes every 3000 ms with addresses, active Wi-Fi
     * scanning and mock locations disabled, reported to onLocationChanged. The null check keeps a
     * second call from creating another client.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setOnceLocation(false);
            option.setWifiActiveScan(true);
            option.setMockEnable(false);
            option.setInterval(3000);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    /**
     * Fixes with a nonzero error code are dropped, so lastLocation keeps the most recent
     * successful fix, however old.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() == 0) {
            lastLocation = aMapLocation;
        }
    }

    /**
     * Stops updates, destroys the client and clears the field, so startLocation would build a new
     * one.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Removing before posting keeps one poll chain however often this is called; with a null
     * handler, after onDestroy, nothing is scheduled.
     */
    private void scheduleStatusPolling() {
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, START_DELAY_MILLIS);
        }
    }

    /**
     * Skips the request when offline, when the car number is empty, when a poll is already in
     * flight or when Bluetooth is connected, since type 11 Bluetooth messages then supply door
     * state.
     */
    private void pollCarStatus() {
        if (!NetworkUtil.isNetworkAvailable((Context) this)) {
            return;
        }
        if (TextUtils.isEmpty(carBean.getCarNo()) || isPolling) {
            return;
        }
        if (bleController != null && bleController.isConnected()) {
            //蓝牙已连接
            return;
        }
        isPolling = true;
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setCarNo(carBean.getCarNo());
        ApiManager.getInstance().queryCarStatusByCarNo(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onCarStatusForPolling((QueryCarStatusByCarNoResp) data);
            }

            public void onCarStatusForPolling(QueryCarStatusByCarNoResp resp) {
                super.success(resp);
                isPolling = false;
                // Bluetooth may have connected while the request was out, so server state is
                // applied only if it still is not connected; isPolling is cleared first either
                // way.
                if (bleController == null || !bleController.isConnected()) {
                    updateDoorStatus(resp);
                }
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                isPolling = false;
            }
        });

    }

    /**
     * Server door codes map to the view by one rule: 3 shows a door or the trunk open and any
     * other value shows it closed. The fuel line formats getPower through formatOil with an " L"
     * suffix.
     */
    private void updateDoorStatus(QueryCarStatusByCarNoResp resp) {
        if (resp.getLeftFrontDoor() == 3) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        if (resp.getLeftRearDoor() == 3) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        if (resp.getRightFrontDoor() == 3) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        if (resp.getRightRearDoor() == 3) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        if (resp.getTrunk() == 3) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
        oilText.setText("当前油量 " + DecimalFormatUtils.formatOil(resp.getPower()) + " L");
    }

    private boolean isQueryingBle;
    /** 查询蓝牙信息 */
    private void queryBleInfo(final boolean isReconnect) {
        // Returns without a request when the plate is empty, the network is down or a lookup is
        // already running; isQueryingBle is set here and cleared in both callbacks, so repeated
        // taps start only one lookup.
        if (TextUtils.isEmpty(carBean.getPlateNo()) || !NetworkUtil.isNetworkAvailable((Context) this) || isQueryingBle) {
            return;
        }
        isQueryingBle = true;
        GetBlueToothInfoReq req = new GetBlueToothInfoReq();
        req.setCarPlateNo(carBean.getPlateNo());
        ApiManager.getInstance().getBlueToothInfo(this, req, null, new ApiCallback() {
            @Override
            public void success(Object data) {
                onBleInfoResp((GetBlueToothInfoResp) data);
            }

            public void onBleInfoResp(GetBlueToothInfoResp resp) {
                super.success(resp);
                if (resp.getCarDeviceVo() != null) {
                    String bleId = resp.getCarDeviceVo().getDeviceModelId();
                    String bleName = resp.getCarDeviceVo().getDeviceModel();
                    String protocolType = resp.getProtocolType();
                    // Only a complete id and name pair is stored on carBean, together with the
                    // protocol type, and saved; the device is bound only when isReconnect is true,
                    // as for the onClick retry and for launch without details.
                    if (!TextUtils.isEmpty(bleId) && !TextUtils.isEmpty(bleName)) {
                        carBean.setDeviceModelId(bleId);
                        carBean.setDeviceModel(bleName);
                        carBean.setProtocolType(protocolType);
                        CarImageLoader.saveControlCarBean(mActivity, carBean);
                        if (isReconnect) {
                            //重新连接蓝牙
                            bindBleDevice();
                        }
                    } else {
                        ToastUtils2.showToast(mActivity, "获取蓝牙信息失败");
                    }
                } else {
                    ToastUtils2.showToast(mActivity, "获取蓝牙信息失败");
                }
                isQueryingBle = false;
            }

            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
                ToastUtils2.showToast(mActivity, errorMsg);
                isQueryingBle = false;
            }
        });
        
    }
    /**
     * The helper is created once; each time it reports enabled, the order detail is fetched again
     * so the timeout dialog and the displayed car info are refreshed.
     */
    private void initBleHelper() {
        if (bleHelper == null) {
            bleHelper = new StateHelper(this, new StateHelper.OnStateChangeListener() {
                @Override
                public void onStateChanged(StateHelper helper, boolean enabled) {
                    if (enabled) {
                        //查询订单详情
                        queryOrderDetail();
                    }
                }
            }, true);
        }
    }
    /**
     * On success with a non-null bean, handleTimeoutLevel runs on the new data before carBean is
     * replaced, and then the screen text is bound again; a failure changes nothing.
     */
    private void queryOrderDetail(){
        final ApiReqData apiReqData = new ApiReqData(false, true);

        ApiManager.getInstance().queryOrderDetailFuse(this, apiReqData, new ApiCallback() {

            @Override
            public void success(Object data) {
                onOrderDetailResp((DZBLeControlCarBean) data);
            }

            public void onOrderDetailResp(DZBLeControlCarBean data) {
                super.success(data);
                if (data != null){
                    handleTimeoutLevel(data);
                    carBean = data;
                    bindCarInfo();
                }
            }
            @Override
            public void failure(String errorCode, String errorMsg) {
                super.failure(errorCode, errorMsg);
            }
        });
    }
    /**
     * Timeout level the screen opened with, set in onCreate; handleTimeoutLevel posts
     * TimeoutLevelChangeEvent when a bean's level "2" or "3" differs from it.
     */
    private String lastTimeoutLevel;
    /**
     * Releases the state helper and clears the field so a later call does nothing.
     */
    private void releaseBleHelper() {
        if (bleHelper != null) {
            bleHelper.release();
            bleHelper = null;
        }
    }
}
