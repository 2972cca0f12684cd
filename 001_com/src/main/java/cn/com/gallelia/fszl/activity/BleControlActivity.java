/*
 * Lets the user control a rental car from the phone, by Bluetooth or by server requests, while
 * keeping a drawing of the car's doors, a use-time view and the order's billing state current.
 * onCreate reads a BleControlBean from the intent, fills the views, connects Bluetooth, starts
 * continuous location and schedules two repeating jobs on pollingHandler: a door-status poll every
 * 20 s and a settlement check every 10 minutes. Door actions go straight to the Bluetooth manager
 * when it is connected and otherwise to the server; horn and server unlock are first checked
 * against a distance limit from the last location fix. Every exit posts a BleControlFinishEvent
 * carrying a finish code and the bean, and network-change events trigger a recheck of the current
 * order.
 */
package cn.com.gallelia.fszl.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.ble.manager.BleConnectionManager;
import cn.com.gallelia.fszl.ble.message.BleMessage;
import cn.com.gallelia.fszl.ble.permission.PermissionDispatcher;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.GetCarStatusBean;
import cn.com.gallelia.fszl.bean.GetNowadayOrderBean;
import cn.com.gallelia.fszl.bean.PollingCarStatusBean;
import cn.com.gallelia.fszl.bean.SettleOrderBean;
import cn.com.gallelia.fszl.event.BleControlFinishEvent;
import cn.com.gallelia.fszl.event.NetStateEvent;
import cn.com.gallelia.fszl.net.request.CarControlRequest;
import cn.com.gallelia.fszl.net.request.GetCarStatusRequest;
import cn.com.gallelia.fszl.net.request.GetLimitDistanceRequest;
import cn.com.gallelia.fszl.net.request.GetNowadayOrderRequest;
import cn.com.gallelia.fszl.net.request.PollingCarStatusRequest;
import cn.com.gallelia.fszl.net.request.SettleOrderRequest;
import cn.com.gallelia.fszl.net.request.UpdateCarStatusRequest;
import cn.com.gallelia.fszl.net.base.ApiRequest;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.response.CarControlResponse;
import cn.com.gallelia.fszl.net.response.GetCarStatusResponse;
import cn.com.gallelia.fszl.net.response.GetLimitDistanceResponse;
import cn.com.gallelia.fszl.net.response.GetNowadayOrderResponse;
import cn.com.gallelia.fszl.net.response.PollingCarStatusResponse;
import cn.com.gallelia.fszl.net.response.SettleOrderResponse;
import cn.com.gallelia.fszl.net.response.UpdateCarStatusResponse;
import cn.com.gallelia.fszl.reciever.NetConnectionReceiver;
import cn.com.gallelia.fszl.utils.CommonUtils;
import cn.com.gallelia.fszl.utils.CountdownFormatter;
import cn.com.gallelia.fszl.utils.DialogUtils;
import cn.com.gallelia.fszl.utils.NetworkUtils;
import cn.com.gallelia.fszl.utils.SafeHandler;
import cn.com.gallelia.fszl.utils.SpUtils;
import cn.com.gallelia.fszl.utils.ToastUtils2;
import cn.com.gallelia.fszl.widget.BleUseCarGuideDialog;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.OrderArrearageDialog;
import cn.com.gallelia.fszl.widget.TimeDisUseCarView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蓝牙控车页
 **/
public class BleControlActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Kept so that a second help tap while the dialog shows opens nothing new, and so that
     * finishPage can dismiss it.
     */
    private BleUseCarGuideDialog guideDialog;

    /**
     * Order and car data passed in the intent; null makes onCreate close the page with code 902.
     * initBle and both finish methods change fields on this object, so those changes travel in the
     * posted BleControlFinishEvent.
     */
    private BleControlBean bleControlBean;
    private ImageView backButton, helpButton;
    private LinearLayout bleConnectLayout;
    private TextView bleConnectText, carNameText, carPlateText, findCarText, openDoorText, closeDoorText, returnCarText,returnCarPointText;
    private ImageView bleConnectIcon;
    private CarStatusView carStatusView;
    private TimeDisUseCarView timeDisUseCarView;
    /**
     * Non-null only while the Bluetooth icon blinks; startBleConnectAnim relies on this to avoid
     * starting a second animator.
     */
    private ObjectAnimator bleAlphaAnimator;

    /**
     * Passed to showArrearageDialog to choose what its close button does; only FLAG_TWO makes it
     * close the page.
     */
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;

    /**
     * Created in initBle and released and nulled in onDestroy; each caller checks for null and
     * isConnected before taking the Bluetooth path.
     */
    private BleConnectionManager bleManager;
    private NetConnectionReceiver netReceiver;
    /**
     * Minimum time in milliseconds a control animation runs before its outcome is shown; each
     * result path subtracts the time already spent since the tap.
     */
    private long minOperationDelay = 2000;//最小延迟2s

    /**
     * Request codes checked in onActivityResult; they are acted on only when the result is
     * RESULT_OK.
     */
    private static final int REQUEST_CONFIRM_RETURN = 1232;
    private static final int REQUEST_PAY_MONEY = 1233;
    private AMapLocationClient locationClient;
    /**
     * Latest successful fix from onLocationChanged; it is only ever replaced by another successful
     * fix, so once set it never becomes null again.
     */
    private AMapLocation lastLocation;

    /**
     * Message ids for the two repeating jobs; each handler case runs its job and then queues the
     * same id again, so each job repeats until the queue is cleared in onDestroy.
     */
    private static final int MSG_POLL_CAR_STATUS = 44, MSG_SETTLE_ORDER = 45;
    /**
     * 20,000 ms between door-status polls and 600,000 ms between settlement checks.
     */
    private static final int POLL_CAR_STATUS_DELAY = 20 * 1000, SETTLE_ORDER_DELAY = 10 * 60 * 1000;// 20秒，十分钟

    /**
     * Runs on the main looper and serves both the repeating messages and the one-shot runnables
     * that end control animations after minOperationDelay; it is nulled in onDestroy.
     */
    private SafeHandler pollingHandler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_POLL_CAR_STATUS:
                    pollCarStatus();

                    pollingHandler.sendDelayed(MSG_POLL_CAR_STATUS, POLL_CAR_STATUS_DELAY);
                    break;
                case MSG_SETTLE_ORDER:
                    settleOrder();

                    pollingHandler.sendDelayed(MSG_SETTLE_ORDER, SETTLE_ORDER_DELAY);
                    break;
            }
            return false;
        }
    });
    /**
     * True while a polling request is in flight, so a timer tick or a poll after locking cannot
     * start a second one.
     */
    private boolean polling;
    private OrderArrearageDialog arrearageDialog;
    /**
     * True while a settlement request is in flight, so a tick during a slow request does not send
     * another.
     */
    private boolean settling = false;
    /**
     * Allowed distance between phone and car, compared with the distance from AMapUtils. Zero
     * means not fetched yet, so checkDistanceThenControl asks the server; if the server itself
     * sends 0 the field stays 0 and the next control fetches again.
     */
    private double limitDistance;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_ble_control);

        readIntentExtras();
        // Nothing is bound yet here, so finishPage posts a use time of -1 and a null bean;
        // onDestroy still runs afterwards and each of its release steps checks for the missing
        // objects.
        if (bleControlBean == null) {

            finishPage(902);//数据异常，关闭页面
            ToastUtils2.showLongToast(this, "数据异常");
            return;
        }

        bindViews();
        setClickListeners();

        showCarInfo();

        // Subscribes onEvent for NetStateEvent; the isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        registerNetReceiver();

        initBle();
        startLocation();

        // The first settlement check runs after 800 ms and the first poll after 1000 ms; after
        // that each reschedules itself from the handler callback.
        if (null != pollingHandler) {
            pollingHandler.sendDelayed(MSG_POLL_CAR_STATUS, 1000);
            pollingHandler.sendDelayed(MSG_SETTLE_ORDER, 800);
        }

        // Posts the current use time with code 903 without closing the page.
        finishAndNotify();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Stops location, the network receiver and Bluetooth, then clears the handler queue with
        // removeAll(null) and drops the handler so later null checks skip it.
        stopLocation();
        unregisterNetReceiver();
        releaseBle();

        if (null != pollingHandler) {
            pollingHandler.removeAll(null);
            pollingHandler = null;
        }

        dismissArrearageDialog();

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private void readIntentExtras() {

        // May be null when the extra is missing; onCreate checks for that before using it.
        bleControlBean = (BleControlBean) getIntent().getSerializableExtra("bleControlBean");
    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        helpButton = (ImageView) findViewById(R.id.iv_help);
        bleConnectLayout = (LinearLayout) findViewById(R.id.ll_ble_connect);
        bleConnectText = (TextView) findViewById(R.id.tv_ble_connect);
        bleConnectIcon = (ImageView) findViewById(R.id.iv_ble_connect);
        returnCarPointText = (TextView) findViewById(R.id.tv_return_car_point);
        carNameText = (TextView) findViewById(R.id.tv_car_name);
        carPlateText = (TextView) findViewById(R.id.tv_car_plate_number);
        findCarText = (TextView) findViewById(R.id.tv_find_car);
        openDoorText = (TextView) findViewById(R.id.tv_open_door);
        closeDoorText = (TextView) findViewById(R.id.tv_close_door);
        returnCarText = (TextView) findViewById(R.id.tv_return_car);
        carStatusView = (CarStatusView) findViewById(R.id.carStatusView);
        timeDisUseCarView = (TimeDisUseCarView) findViewById(R.id.timeDisUseCarView);
    }

    private void setClickListeners() {
        // One listener handles every button; onClick tells them apart by view id.
        backButton.setOnClickListener(BleControlActivity.this);
        helpButton.setOnClickListener(BleControlActivity.this);
        bleConnectLayout.setOnClickListener(BleControlActivity.this);
        returnCarPointText.setOnClickListener(BleControlActivity.this);
        findCarText.setOnClickListener(BleControlActivity.this);
        openDoorText.setOnClickListener(BleControlActivity.this);
        closeDoorText.setOnClickListener(BleControlActivity.this);
        returnCarText.setOnClickListener(BleControlActivity.this);

        // When the use-time view reports the order finished, the page closes with 901, which also
        // clears the cached door status and stored order.
        timeDisUseCarView.setOnTimeDisUseCarListener(new TimeDisUseCarView.OnTimeDisUseCarListener() {
            @Override
            public void orderFinish(TimeDisUseCarView timeDisUseCarView) {

                finishPage(901);//计费结束，关闭页面
            }
        });
    }

    private void showCarInfo() {

        carNameText.setText(bleControlBean.getCarName());

        // Example: plate P, seating 5 and restriction R give "P  (5座)R"; without seating the
        // result is "P  R", and without restriction only the plate or plate plus seats remains.
        String plateInfo = bleControlBean.getPlateNo();
        if (TextUtils.isEmpty(bleControlBean.getSeaTing())) {

            if (!TextUtils.isEmpty(bleControlBean.getTrafficRestriction())) {
                plateInfo += ("  " + bleControlBean.getTrafficRestriction());
            }
        } else {
            plateInfo += ("  (" + bleControlBean.getSeaTing() + "座)");
            if (!TextUtils.isEmpty(bleControlBean.getTrafficRestriction())) {
                plateInfo += bleControlBean.getTrafficRestriction();
            }
        }
        carPlateText.setText(plateInfo);

        timeDisUseCarView.setDatas(bleControlBean);
    }

    public void startBleConnectAnim() {

        // Does nothing when an animator already exists, so repeated connect-start messages keep
        // one blink running.
        if (null != bleConnectIcon && null == bleAlphaAnimator) {

            // Fades the icon from visible to transparent and back every 750 ms, reversing and
            // repeating without limit, so it runs until ended.
            bleAlphaAnimator = ObjectAnimator.ofFloat(bleConnectIcon, "alpha", 1f, 0f, 1f);
            bleAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            bleAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE); // 设置循环中的动画重复模式
            bleAlphaAnimator.setDuration(750 / 1).start();
            // When the animator ends, the icon is made visible again and the field is cleared, so
            // a later start builds a fresh animator.
            bleAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (null != bleConnectIcon && bleConnectIcon.getVisibility() != View.VISIBLE)
                        bleConnectIcon.setVisibility(View.VISIBLE);

                    bleAlphaAnimator = null;
                }
            });
        }
    }

    public void stopBleConnectAnim() {

        // end() also fires the end listener, which clears the field; the explicit null and the
        // visibility reset cover the case where no animator was running.
        if (null != bleAlphaAnimator) {

            bleAlphaAnimator.end();
            bleAlphaAnimator = null;
        }

        if (null != bleConnectIcon && bleConnectIcon.getVisibility() != View.VISIBLE)
            bleConnectIcon.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

        // Each branch runs its action and then records a statistics event under its own key.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {//返回

            finishPage(903);//用户点击返回按钮，关闭页面

        } else if (viewId == R.id.iv_help) {//帮助

            showUseCarGuide();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_guider");

        } else if (viewId == R.id.ll_ble_connect) {//蓝牙连接

            openBleSettings();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_btsetting");

        } else if (viewId == R.id.tv_return_car_point) {//停车点

            openParksPoint();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_parking");

        } else if (viewId == R.id.tv_find_car) {//鸣笛

            findCar();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_mingdi");

        } else if (viewId == R.id.tv_open_door) {//开门

            openDoor();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_open");

        } else if (viewId == R.id.tv_close_door) {//关门

            closeDoor();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_close");

        } else if (viewId == R.id.tv_return_car) {//还车

            openConfirmReturnCar();
            Statistics.INSTANCE.fszlOrderEvent(context, "rentmin_returecar");

        }
    }

    /**
     * True only when none of the five car-view animations is running, so a horn tap waits for any
     * earlier door or horn action; isOpenDoorAnimIdle and isCloseDoorAnimIdle test the same five
     * flags.
     */
    private boolean isFindCarAnimIdle() {
        return !carStatusView.isCloseDoorAnimRunning() && !carStatusView.isCloseDoorLockAnimRunning()
                && !carStatusView.isOpenDoorAnimRunning() && !carStatusView.isOpenDoorLockAnimRunning()
                && !carStatusView.isFindCarAnimRunning();
    }

    /**
     * 鸣笛
     */
    private void findCar() {

        // The horn has no Bluetooth path: it always needs network and a location fix, then goes
        // through the distance check with control type 1004.
        if (!NetworkUtils.isNetworkAvailable(this)) {//没网络

            ToastUtils2.showToast(this, "没有检测到网络");
            return;
        }

        if (null == lastLocation) {//没有经纬度

            handleLocationUnavailable();
            return;
        }

        // A tap while any animation runs is ignored without a message.
        if (isFindCarAnimIdle()) {//动画播放完毕

            checkDistanceThenControl(1004);//鸣笛
        }
    }

    private void showUseCarGuide() {

        // Builds a new guide dialog only when none exists or the previous one is no longer
        // showing, so repeated taps do not stack dialogs.
        if (null == guideDialog || !guideDialog.isShowing()) {
            guideDialog = new BleUseCarGuideDialog.Builder(this)
                    .setUrl("http://m.carshare.example/modules/carSharing/operation/operationPoint.html")
                    .create();
            guideDialog.show();
        }
    }

    private void openBleSettings() {

        // Shows a message instead of opening settings when the manager is absent.
        if (null == bleManager) {
            ToastUtils2.showToast(this, "蓝牙数据异常");
            return;
        }
        bleManager.openSettings();
    }

    private void openParksPoint() {

        Intent intent = new Intent(this, ParksPointActivity.class);
        intent.putExtra("mOrderNo", bleControlBean.getmOrderNo());
        startActivity(intent);
    }

    private void openConfirmReturnCar() {

        // The answer comes back in onActivityResult; RESULT_OK closes this page with 901.
        Intent intent = new Intent(this, ConfirmReturnCarActivity.class);
        intent.putExtra("mOrderNo", bleControlBean.getmOrderNo());
        startActivityForResult(intent, REQUEST_CONFIRM_RETURN);
    }

    private void openDoor() {

        // With Bluetooth connected, unlocking goes straight to the car with no network, location
        // or distance check; the animation is started with true, and the disconnect handler later
        // stops only animations the view reports as Bluetooth ones.
        if (null != bleManager && bleManager.isConnected()) {//蓝牙已连接

            if (isOpenDoorAnimIdle()) {//播放完毕，可以进行下次操作

                carStatusView.startOpenDoorLockAnim(true);

                bleManager.unlockDoor();
            }
            // Returns even when an animation is busy, so a connected tap never falls through to
            // the server path.
            return;
        }

        // Without Bluetooth, unlocking needs network and a location fix, then goes through the
        // distance check with type 5.
        if (!NetworkUtils.isNetworkAvailable(this)) {//蓝牙未连接，且没网络，提示

            ToastUtils2.showToast(this, "没有检测到网络");
            return;
        }

        if (null == lastLocation) {//没有经纬度

            handleLocationUnavailable();
            return;
        }

        if (isOpenDoorAnimIdle()) {//播放完毕，可以进行下次操作

            checkDistanceThenControl(5);//开门
        }
    }

    private boolean isOpenDoorAnimIdle() {
        return !carStatusView.isCloseDoorAnimRunning() && !carStatusView.isCloseDoorLockAnimRunning()
                && !carStatusView.isOpenDoorAnimRunning() && !carStatusView.isOpenDoorLockAnimRunning()
                && !carStatusView.isFindCarAnimRunning();
    }


    private boolean isCloseDoorAnimIdle() {
        return !carStatusView.isCloseDoorAnimRunning() && !carStatusView.isCloseDoorLockAnimRunning()
                && !carStatusView.isOpenDoorAnimRunning() && !carStatusView.isOpenDoorLockAnimRunning()
                && !carStatusView.isFindCarAnimRunning();
    }

    private void closeDoor() {

        // Same Bluetooth-first rule as openDoor, with the lock animation and lockDoor.
        if (null != bleManager && bleManager.isConnected()) {//蓝牙已连接

            if (isCloseDoorAnimIdle()) {//播放完毕，可以进行下次操作

                carStatusView.startCloseDoorLockAnim(true);

                bleManager.lockDoor();
            }
            return;
        }

        // 蓝牙未连接
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "没有检测到网络");
            return;
        }

        // 调接口关门
        if (isCloseDoorAnimIdle()) {

            // Locking by server skips the location and distance checks that horn and unlock need;
            // sendCarControl with type 4 starts its own lock animation.
            long operateTime = System.currentTimeMillis();
            sendCarControl(4, operateTime);
        }
    }

    /**
     * 鸣笛、开门，先判断是否在限制距离以内
     *
     * @param type 操作类型：1004鸣笛，5开门
     */
    private void checkDistanceThenControl(final int type) {

        // The animation starts before any request so the tap gets instant feedback; every result
        // path later stops it by type.
        if (1004 == type) {
            carStatusView.startFindCarAnim();
        } else if (5 == type) {
            carStatusView.startOpenDoorLockAnim(false);
        }

        // Taken once and passed down so each result path can wait out the rest of
        // minOperationDelay measured from this moment.
        final long operateTime = System.currentTimeMillis();
        if (0 == limitDistance) {//限制距离为0才需要请求，否则不需要请求，直接到下一步

            GetLimitDistanceRequest request = new GetLimitDistanceRequest();
            addRequest(new ApiRequest(request, new ResponseListener<GetLimitDistanceResponse>(context) {

                @Override
                public void onResponse(GetLimitDistanceResponse response) {
                    super.onResponse(response);

                    // Callbacks arriving after the page starts finishing do nothing.
                    if (isFinishing()) return;

                    // A success body carries the limit as a string; a null or non-numeric value
                    // throws, is reported as bad data, and leaves limitDistance unchanged.
                    if (response.isSuccess()) {

                        String limitDistanceString = response.getData();
                        try {
                            limitDistance = Double.valueOf(limitDistanceString);

                            verifyCarDistance(type, operateTime);
                        } catch (Exception e) {
                            showDelayedToast("请求限制距离接口返回数据异常", operateTime, type);
                        }
                    } else {
                        String errorMsg = response.getMsg();
                        // Falls back to a fixed message when the server gives none.
                        if (TextUtils.isEmpty(errorMsg)) errorMsg = "获取限制距离失败";

                        showDelayedToast(errorMsg, operateTime, type);
                    }
                }
            }, new ErrorResponseListener(context) {

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                    if (isFinishing()) return;

                    showDelayedToast("请求限制距离失败", operateTime, type);
                }
            }));
        } else {
            verifyCarDistance(type, operateTime);
        }
    }

    private void verifyCarDistance(final int type, final long operateTime) {

        // Read before the asynchronous request; the callers have already checked it is non-null,
        // and it cannot become null later.
        final AMapLocation aMapLocation = lastLocation;

        final GetCarStatusRequest request = new GetCarStatusRequest();
        request.setOrderNo(bleControlBean.getmOrderNo());

        addRequest(new ApiRequest(request, new ResponseListener<GetCarStatusResponse>(context) {

            @Override
            public void onResponse(GetCarStatusResponse response) {
                super.onResponse(response);

                if (isFinishing()) return;

                // A success without data is treated as a failure to get the car's position.
                if (response.isSuccess() && response.getData() != null) {

                    GetCarStatusBean statusBean = response.getData();
                    LatLng start = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    LatLng end = new LatLng(statusBean.getLatitude(), statusBean.getLongitude());
                    // Straight-line distance between phone and car; a distance equal to the limit
                    // is still allowed. Example: with a limit of 500, a distance of 320 sends the
                    // control and 650 shows the too-far dialog.
                    float distance = AMapUtils.calculateLineDistance(start, end);
                    if (distance <= limitDistance) {//在限制距离以内，可以操作

                        sendCarControl(type, operateTime);
                    } else {//大于限制距离，不能操作

                        // Example: a reply after 700 ms gives 2000 - 700 = 1300 ms of delay; a
                        // reply after 2500 ms gives a negative value, clamped to 0, so the dialog
                        // shows at once.
                        long delayMillis = minOperationDelay - (System.currentTimeMillis() - operateTime);
                        if (delayMillis < 0) delayMillis = 0;

                        pollingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (1004 == type) {//是鸣笛
                                    carStatusView.stopFindCarAnim();
                                } else if (5 == type) {
                                    carStatusView.stopOpenDoorLockAnim();
                                }

                                String operationDescription = "进行操作";
                                if (type == 5) {
                                    operationDescription = "开门";
                                } else if (type == 1004) {
                                    operationDescription = "鸣笛";
                                }

                                // The limit is divided by 1000 because the message states it in
                                // kilometres.
                                String limitDistanceDesc = NetworkUtils.formatDistance(limitDistance / 1000d) + "公里";

                                String message = "您距离车辆位置太远，请于" + limitDistanceDesc + "以内" + operationDescription;
                                // The dialog's button does nothing beyond the dialog's own
                                // handling.
                                DialogUtils.showDialog(BleControlActivity.this.context, message, "我知道了", new DialogUtils.DialogClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                        }, delayMillis);
                    }
                } else {
                    showDelayedToast("获取车辆位置失败", operateTime, type);
                }
            }

        }, new ErrorResponseListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isFinishing()) return;

                showDelayedToast("请求车辆位置失败", operateTime, type);
            }
        }));
    }

    /**
     * 调接口发送鸣笛、开门、关门
     *
     * @param type 操作类型：1004鸣笛，5开门，4关门
     */
    private void sendCarControl(final int type, final long operateTime) {

        // Only the lock starts its animation here, because horn and unlock started theirs in
        // checkDistanceThenControl.
        if (type == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }

        final CarControlRequest request = new CarControlRequest();
        request.setOrderNo(bleControlBean.getmOrderNo());
        request.setPlateNo(bleControlBean.getPlateNo());
        // The type is sent as a decimal string, for example "5" for unlock.
        request.setControlType(type + "");
        request.setShowLoading(true);
        request.setMemberNo(CommonUtils.getMemberNo(this));

        enqueueRequest(new ApiRequest(request, new ResponseListener<CarControlResponse>(this) {

            @Override
            public void onResponse(CarControlResponse response) {
                super.onResponse(response);

                // Ignored once finishing, since the delayed runnable would touch views of a
                // closing page.
                if (isFinishing()) return;

                // Same delay rule as showDelayedToast: the outcome appears no sooner than
                // minOperationDelay after the tap.
                long delayMillis = minOperationDelay - (System.currentTimeMillis() - operateTime);
                if (delayMillis < 0) delayMillis = 0;

                pollingHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The waiting animation for the type is stopped first, whether or not the
                        // command succeeded.
                        if (type == 1004) {//是鸣笛
                            carStatusView.stopFindCarAnim();
                        } else if (type == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (type == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                        }

                        // On success the result animation plays with false, the argument used for
                        // the server path.
                        if (response.isSuccess()) {//操作成功

                            if (type == 1004) {//是鸣笛
                                carStatusView.startCarFrontLightAnim();
                                ToastUtils2.showToast(BleControlActivity.this.context, "寻车成功");
                            } else if (type == 5) {

                                carStatusView.startOpenDoorAnim(false);
                                ToastUtils2.showToast(BleControlActivity.this.context, "开门成功");
                            } else if (type == 4) {

                                carStatusView.startCloseDoorAnim(false);
                                ToastUtils2.showToast(BleControlActivity.this.context, "锁门成功");

                                // pollCarStatus still returns early if Bluetooth connected
                                // meanwhile or a poll is already in flight.
                                pollCarStatus();//锁门后查询一次车辆状态
                            }
                        } else {//操作失败
                            // Code -6 shows a fixed cancelled message and, for locking, skips the
                            // follow-up poll that other failures trigger.
                            if (response.getCode() == -6) {//订单失效

                                ToastUtils2.showToast(BleControlActivity.this.context, "订单已被取消");
                            } else {
                                if (type == 4) {
                                    pollCarStatus();//锁门失败后查询一次车辆状态
                                }

                                ToastUtils2.showToast(BleControlActivity.this.context, response.getMsg());
                            }
                        }
                    }
                }, delayMillis);
            }
        }, new ErrorResponseListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isFinishing()) return;

                // Transport errors get a message per type and go through the same delayed stop as
                // other failures.
                String failedTip = "车辆操作请求失败";
                if (type == 1004) {//是鸣笛
                    failedTip = "寻车请求失败";
                } else if (type == 5) {
                    failedTip = "开门请求失败";
                } else if (type == 4) {
                    failedTip = "关门请求失败";
                }

                showDelayedToast(failedTip, operateTime, type);
            }
        }), false);
    }

    /**
     * 操作失败时：将停止动画及toast延迟后再显示
     *
     * @param operateTime 操作开始时间
     * @param type        操作类型
     */
    private void showDelayedToast(final String failedDescription, long operateTime, final int type) {

        // Failures keep the animation running for the rest of minOperationDelay, then stop only
        // the animation belonging to this type so unrelated ones keep running.
        long delayMillis = minOperationDelay - (System.currentTimeMillis() - operateTime);
        if (delayMillis < 0) delayMillis = 0;

        pollingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (1004 == type) {//是鸣笛
                    carStatusView.stopFindCarAnim();
                } else if (5 == type) {
                    carStatusView.stopOpenDoorLockAnim();
                } else if (4 == type) {
                    carStatusView.stopCloseDoorLockAnim();
                }
                ToastUtils2.showToast(context, failedDescription);
            }
        }, delayMillis);
    }

    private void initBle() {

        // The listener is attached only when the manager is first created; messages that arrive
        // after the page starts finishing are dropped.
        if (null == bleManager) {

            bleManager = new BleConnectionManager(this);
            bleManager.setMessageListener(new BleMessage.BleMessageListener() {
                @Override
                public void onMessage(BleMessage message) {
                    if (isFinishing()) return;

                    // Type 11 carries a door bitmask in the first payload byte, so the payload
                    // must hold at least one byte; the message's car-status string is then cached
                    // and uploaded.
                    if (11 == message.getType()) {//车门状态上报

                        byte[] payload = message.getPayload();
                        int status = payload[0];

                        updateDoorStates((byte) status);
                        uploadCarStatus(message.getCarStatus());//上报车门状态
                    } else if (2 == message.getType()) {//断开

                        // On disconnect only animations the view reports as Bluetooth-started are
                        // stopped; animations from a server command still in flight are left for
                        // their delayed runnables.
                        if (carStatusView.isOpenDoorAnimBle() && carStatusView.isOpenDoorAnimRunning())
                            carStatusView.stopOpenDoorAnim();
                        if (carStatusView.isOpenDoorLockAnimBle() && carStatusView.isOpenDoorLockAnimRunning())
                            carStatusView.stopOpenDoorLockAnim();
                        if (carStatusView.isCloseDoorAnimBle() && carStatusView.isCloseDoorAnimRunning())
                            carStatusView.stopCloseDoorAnim();
                        if (carStatusView.isCloseDoorLockAnimBle() && carStatusView.isCloseDoorLockAnimRunning())
                            carStatusView.stopCloseDoorLockAnim();

                        carStatusView.stopBleConnectAnim();
                        stopBleConnectAnim();

                        bleConnectText.setText("蓝牙未连接");

                    } else if (1 == message.getType()) {//已连接

                        bleConnectText.setText("蓝牙已连接");

                        carStatusView.stopBleConnectAnim();
                        stopBleConnectAnim();
                    } else if (3 == message.getType()) {//开始连接

                        // Type 3 starts both connect animations, the one in the car view and the
                        // blinking icon; types 1, 2 and 4 stop both.
                        carStatusView.startBleConnnectAnim();
                        startBleConnectAnim();
                    } else if (4 == message.getType()) {//连接失败

                        carStatusView.stopBleConnectAnim();
                        stopBleConnectAnim();
                    } else if (5 == message.getType()) {
                        carStatusView.stopOpenDoorLockAnim();
                    } else if (6 == message.getType()) {
                        carStatusView.stopCloseDoorLockAnim();
                    } else if(7==message.getType()) {
                        carStatusView.stopOpenDoorLockAnim();
                        carStatusView.startOpenDoorAnim(true);
                    }else if(8==message.getType()){
                        carStatusView.stopCloseDoorLockAnim();
                        carStatusView.startCloseDoorAnim(true);
                    }
                }
            });
        }

        // Connects with the bean's name, secret, take-car flag and the inverse of its loaded flag;
        // the two flags are then set to false and true, so any later connect with this bean passes
        // false for both.
        bleManager.connect(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret(), bleControlBean.isTakeCarSuccess(), !bleControlBean.isLoaded());

        bleControlBean.setTakeCarSuccess(false);
        bleControlBean.setLoaded(true);
    }

    private void releaseBle() {

        // Releases and nulls the manager, so later taps see it as absent.
        if (null != bleManager) {
            bleManager.release();
            bleManager = null;
        }
    }

    /**
     * Bits 1 to 5 of the status byte stand for left front, right front, left rear, right rear door
     * and trunk; a set bit draws that part open, a clear bit closed, and bits 0, 6 and 7 are
     * ignored. Example: 0x22 (0010 0010) sets bits 1 and 5, so the left front door and trunk show
     * open and the rest closed.
     */
    private void updateDoorStates(byte bleStatus) {

        if (carStatusView != null) {
            if ((bleStatus >> 4 & 1) == 1) {
                carStatusView.openRightBehindDoor();
            } else {
                carStatusView.closeRightBehindDoor();
            }

            if ((bleStatus >> 3 & 1) == 1) {
                carStatusView.openLeftBehindDoor();
            } else {
                carStatusView.closeLeftBehindDoor();
            }

            if ((bleStatus >> 2 & 1) == 1) {
                carStatusView.openRightFrontDoor();
            } else {
                carStatusView.closeRightFrontDoor();
            }

            if ((bleStatus >> 1 & 1) == 1) {
                carStatusView.openLeftFrontDoor();
            } else {
                carStatusView.closeLeftFrontDoor();
            }

            if ((bleStatus >> 5 & 1) == 1) {
                carStatusView.openTrunk();
            } else {
                carStatusView.closeTrunk();
            }
        }
    }

    private void registerNetReceiver() {

        // Registers at most once; the receiver carries the tag that onEvent filters on, so events
        // with another tag are ignored here.
        if (null == netReceiver) {

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netReceiver = new NetConnectionReceiver("NET_FLAG_BLE_CONTROL");
            registerReceiver(netReceiver, filter);
        }
    }

    private void unregisterNetReceiver() {

        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetStateEvent event) {

        boolean isConnected = event.isConnected();

        // Only a reconnect with this page's tag, while logged in and with network available,
        // triggers the order check.
        if (isConnected && "NET_FLAG_BLE_CONTROL".equals(event.getTag())) {

            if (CommonUtils.isLoggedIn(this) && NetworkUtils.isNetworkAvailable(this)) {

                checkNowadayOrder();
            }
        }
    }

    private void checkNowadayOrder() {

        GetNowadayOrderRequest request = new GetNowadayOrderRequest();
        // The member number comes from the shared preference key memberNo with an empty default.
        request.setMemberNo(SpUtils.getString(this, "memberNo", ""));

        addRequest(new ApiRequest(request, new ResponseListener<GetNowadayOrderResponse>(this) {

            @Override
            public void onResponse(GetNowadayOrderResponse response) {
                super.onResponse(response);

                if (isFinishing()) return;

                // A non-success reply, and any request error below, leave the page as it is.
                if (!response.isSuccess()) return;

                GetNowadayOrderBean orderBean = response.getData();
                // No order, or a status other than 2, means no unfinished order, so the page
                // closes with 901, clearing cached door status and the stored order.
                if (null == orderBean
                        || orderBean.getOrderStatus() != 2) {//没有未完成订单，结束页面

                    finishPage(901);
                } else {

                    // The page stays only when the server's current order number and plate are
                    // both non-empty and both match this page's bean.
                    if (!TextUtils.isEmpty(orderBean.getOrderNo())
                            && TextUtils.equals(bleControlBean.getmOrderNo(), orderBean.getOrderNo())
                            && !TextUtils.isEmpty(orderBean.getCarPlateNo())
                            && TextUtils.equals(orderBean.getCarPlateNo(), bleControlBean.getPlateNo())) {

                        long nowTimeStamp = CountdownFormatter.toTimestamp(orderBean.getNowTime());
                        long openCarDoorStamp = CountdownFormatter.toTimestamp(orderBean.getOpenCarDoorTime());
                        // Elapsed use time is now minus door-open time, or 0 when the open time
                        // converts to 0. Example: now 10:30:00 and opened 10:00:00 give 1,800,000
                        // ms.
                        long lastUseCarMillis = nowTimeStamp - (openCarDoorStamp == 0 ? nowTimeStamp : openCarDoorStamp);
                        BleControlBean controlBean = timeDisUseCarView.getBleControlBean();
                        if (null != controlBean) {
                            controlBean.setUseCarPriods(lastUseCarMillis);
                            timeDisUseCarView.setDatas(controlBean);
                        }

                        // After reconnecting, the refreshed use time is reported and any door
                        // status cached while offline is sent.
                        finishAndNotify();
                        String carStatusCacheString = CommonUtils.getCarStatusCache(BleControlActivity.this.context);
                        uploadCarStatus(carStatusCacheString);
                    } else {//当前订单已不是本页面的订单

                        // A different current order clears the cache and stored order here, then
                        // closes with 904, which does not clear them itself.
                        CommonUtils.saveCarStatus(BleControlActivity.this.context, "");
                        CommonUtils.clearNowadayOrder(BleControlActivity.this.context);
                        finishPage(904);
                        ToastUtils2.showLongToast(BleControlActivity.this.context, "该订单已结束，您有新的计费订单");
                    }
                }
            }
        }, new ErrorResponseListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    private void uploadCarStatus(String carStatusString) {

        // With no stored current order there is nothing to report, so only the cache is cleared.
        GetNowadayOrderBean nowadayOrderBean = CommonUtils.getNowadayOrder(context);
        if (nowadayOrderBean == null) {//没有订单，不需要上报车辆状态

            //清空缓存
            CommonUtils.saveCarStatus(context, "");
        } else {

            // An empty status is neither cached nor sent.
            if (!TextUtils.isEmpty(carStatusString)) {

                // Cached before sending so it survives a failed upload; checkNowadayOrder sends
                // the cache again when the network returns.
                CommonUtils.saveCarStatus(context, carStatusString);

                String plateNo = nowadayOrderBean.getCarPlateNo();
                // Uses the plate from the stored current order, not from the bean; without a plate
                // or offline nothing is sent and the status stays cached.
                if (!TextUtils.isEmpty(plateNo) && NetworkUtils.isNetworkAvailable(this)) {

                    UpdateCarStatusRequest request = new UpdateCarStatusRequest();
                    request.setPlateNo(plateNo);//用订单里带的plateNo
                    request.setCarStatus(carStatusString);

                    enqueueRequest(new ApiRequest(request, new ResponseListener<UpdateCarStatusResponse>(this) {

                        @Override
                        public void onResponse(UpdateCarStatusResponse response) {
                            super.onResponse(response);

                            //清空缓存
                            CommonUtils.saveCarStatus(BleControlActivity.this.context, "");
                            if (response.isSuccess()) {

                            }
                        }
                    }, new ErrorResponseListener(this) {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);

                        }
                    }), false);
                }
            }
        }
    }

    private void startLocation() {

        // The permission check only shows a toast; location starts either way.
        checkLocationPermission();

        // Creates one client for continuous high-accuracy fixes every 3000 ms with mock locations
        // disabled; each fix arrives in onLocationChanged.
        if (null == locationClient) {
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

    private void checkLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils2.showLongToast(this, "请先打开定位权限");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Failed fixes are dropped, so lastLocation keeps the previous good position.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {//获取到位置结果

            lastLocation = aMapLocation;
        }
    }

    private void stopLocation() {

        if (null != locationClient) {

            // The client is stopped, destroyed and nulled, so a later startLocation would create a
            // new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 鸣笛、开门，定位不成功
     */
    private void handleLocationUnavailable() {

        // Picks the likely reason for the missing fix: no network first, then a missing location
        // permission on Android 6.0 and later, otherwise the fix is still pending.
        if (!NetworkUtils.isNetworkAvailable(BleControlActivity.this)) {
            ToastUtils2.showToast(BleControlActivity.this, "定位失败，请检查您的网络");
        } else {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(BleControlActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(BleControlActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils2.showToast(BleControlActivity.this, "没有定位权限，请在设置中打开");
                } else {
                    ToastUtils2.showToast(BleControlActivity.this, "正在定位中，请稍候");
                }
            } else {
                ToastUtils2.showToast(BleControlActivity.this, "正在定位中，请稍候");
            }
        }
    }

    private void pollCarStatus() {
        // Skips without an order number, without network, while a poll runs, or while Bluetooth is
        // connected, since type 11 messages then report door states directly.
        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        if (polling) {
            return;
        }
        if (null != bleManager && bleManager.isConnected()) {
            return;
        }

        // Set before sending and cleared in both callbacks, so ticks during a slow request do
        // nothing.
        polling = true;
        final PollingCarStatusRequest request = new PollingCarStatusRequest();
        request.setMemberNo(CommonUtils.getMemberNo(this));
        request.setOrderNo(bleControlBean.getmOrderNo());
        addRequest(new ApiRequest(request, new ResponseListener<PollingCarStatusResponse>(context) {

            @Override
            public void onResponse(PollingCarStatusResponse response) {
                super.onResponse(response);

                if (isFinishing()) return;

                polling = false;
                // Checked again because Bluetooth may have connected while the request ran; its
                // door states then take priority.
                if ((null == bleManager || !bleManager.isConnected())) {
                    PollingCarStatusBean statusBean = response.getData();
                    if (null != statusBean) {
                        applyPollingStatus(statusBean);
                    }
                }
            }
        }, new ErrorResponseListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                polling = false;
            }
        }));
    }

    private void applyPollingStatus(final PollingCarStatusBean data) {

        // Each part is drawn open only when its value is 3; any other value draws it closed.
        if (data.getLeftFrontDoor() == 3) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        if (data.getLeftRearDoor() == 3) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        if (data.getRightFrontDoor() == 3) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        if (data.getRightRearDoor() == 3) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        if (data.getTrunk() == 3) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    private void settleOrder() {

        // Skips offline, without an order number, or while a settlement request is in flight.
        if (!NetworkUtils.isNetworkAvailable(this)) return;

        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())) return;

        if (settling) return;

        SettleOrderRequest request = new SettleOrderRequest();
        request.setMemberNo(CommonUtils.getMemberNo(this));
        request.setOrderNo(bleControlBean.getmOrderNo());

        settling = true;
        addRequest(new ApiRequest(request, new ResponseListener<SettleOrderResponse>(context) {

            @Override
            public void onResponse(SettleOrderResponse response) {
                super.onResponse(response);

                if (isFinishing()) return;

                // A reply without data changes nothing; the flag is cleared in either case.
                SettleOrderBean settleOrderBean = response.getData();
                if (null != settleOrderBean) {

                    handleSettleResult(settleOrderBean);
                }
                settling = false;
            }
        }, new ErrorResponseListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (isFinishing()) return;

                settling = false;
            }
        }));
    }

    private void handleSettleResult(SettleOrderBean settleOrderBean) {

        if (settleOrderBean.isOverdue()) {//欠费

            long nowTime = settleOrderBean.getNowTime();
            long lastTime = settleOrderBean.getOverTime();
            long overTime = settleOrderBean.getOverdueTime(), remainingMinutes;

            double overdueBalance = settleOrderBean.getOverdueBalance();
            // Example: overdueTime 30 and nowTime minus overTime of 900,000 ms (15 minutes) leave
            // 15 minutes; the integer divisions drop partial minutes, so 89 seconds count as 1.
            remainingMinutes = overTime - (nowTime - lastTime) / 1000 / 60;

            int payPise = settleOrderBean.getOverBalance();

            // With time left the second button is a plain cancel; once it runs out the second
            // button closes the page with 903.
            if (remainingMinutes > 0) {//未超时
                String message = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请在" + remainingMinutes + "分钟内充值租车费";
                showArrearageDialog(message, payPise, "立即充值", "取消", FLAG_ONE);
            } else {//超时

                String message = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请充值租车费";
                showArrearageDialog(message, payPise, "立即充值", "回到首页", FLAG_TWO);
            }
        } else {//还没欠费

            // Not overdue: a dialog shown by an earlier check is dismissed.
            dismissArrearageDialog();
        }
    }

    private void showArrearageDialog(String dialogDescription, final int payPrice, String okText, String closeText, final int flag) {

        // Dismisses any earlier dialog first, since the check repeats every ten minutes and must
        // not stack dialogs.
        dismissArrearageDialog();

        arrearageDialog = new OrderArrearageDialog.Builder(this)
                .setContent(dialogDescription)
                .setPrice(payPrice + "")
                .setCancelText(closeText)
                .setOkText(okText)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFinishing()) return;

                        // Only FLAG_TWO makes this listener dismiss the dialog and close the page
                        // with 903.
                        if (flag == FLAG_TWO) {
                            arrearageDialog.dismiss();
                            finishPage(903);
                        }
                    }
                })
                .setCommitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isFinishing()) return;

                        // The dialog stays up while paying; a RESULT_OK from the payment page
                        // dismisses it in onActivityResult.
                        Intent intent = new Intent(context, PayMoneyActivity.class);
                        intent.putExtra("pay_fee", payPrice);
                        startActivityForResult(intent, REQUEST_PAY_MONEY);
                    }
                })
                .create();
        arrearageDialog.show();
    }

    private void dismissArrearageDialog() {

        // Safe to call when no dialog was ever created or it is already hidden.
        if (null != arrearageDialog && arrearageDialog.isShowing()) {

            arrearageDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled return or payment, change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CONFIRM_RETURN) {//还车

                finishPage(901);
            } else if (requestCode == REQUEST_PAY_MONEY) {//充值

                dismissArrearageDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request code 111 goes to the shared PermissionDispatcher; other codes get the default
        // handling.
        if (111 == requestCode) {

            PermissionDispatcher.getInstance().dispatchResult(requestCode, permissions, grantResults);
        } else {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back action so leaving always posts the finish event with 903 and
        // uses the exit animation.
        finishPage(903);//用户点击返回按钮，关闭页面
    }

    /**
     * 记录用车时长，发送结束事件并关闭页面
     */
    private void finishPage(int finishCode) {

        // Only 901 clears the cached door status and the stored current order; other codes keep
        // them.
        if (901 == finishCode) {//清空车门状态缓存及当前订单

            CommonUtils.saveCarStatus(context, "");
            CommonUtils.clearNowadayOrder(context);
        }

        if (null != guideDialog) {
            if (guideDialog.isShowing()) guideDialog.dismiss();
            guideDialog = null;
        }

        // -1 is sent as the use time when the use-time view was never bound, as on the 902 path.
        long useCarPriods = -1;
        if (null != timeDisUseCarView) useCarPriods = timeDisUseCarView.getUseCarPriods();

        if (null != bleControlBean) bleControlBean.setUseCarPriods(useCarPriods);

        BleControlFinishEvent event = new BleControlFinishEvent(finishCode, bleControlBean);
        // The event is posted on every call, even when the page is already finishing; only the
        // finish and the exit animation are guarded.
        EventBus.getDefault().post(event);

        if (!isFinishing()) {

            this.finish();//关闭自己
            overridePendingTransition(0, R.anim.fs_translate_exit);
        }
    }

    /**
     * 记录用车时长并发送通知事件，不关闭页面
     */
    private void finishAndNotify() {

        // Same use-time recording as finishPage, but posts 903 with an extra true argument and
        // keeps the page open; called at the end of onCreate and after a reconnect confirms the
        // order.
        long useCarPriods = -1;
        if (null != timeDisUseCarView) useCarPriods = timeDisUseCarView.getUseCarPriods();

        if (null != bleControlBean) bleControlBean.setUseCarPriods(useCarPriods);

        BleControlFinishEvent event = new BleControlFinishEvent(903, bleControlBean, true);
        EventBus.getDefault().post(event);
    }

}
