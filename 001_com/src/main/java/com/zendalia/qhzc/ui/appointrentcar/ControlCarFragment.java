/*
 * Runs the control screen for a reserved rental car: it shows the car and lets the user find it,
 * unlock it, lock it, renew the order or return the car, mirroring each action on a CarStatusView
 * overlay. Unlock and lock go over Bluetooth through BleController when a connection is up, and
 * otherwise go over the network through CommandSender; find-car always uses the network. Bluetooth
 * events come back through onBleEvent, which drives the animations, the door icons and the cached
 * status records. The bean from newInstance supplies the plate, Bluetooth credentials, order
 * number, return time and timeout level, and it can be replaced by a fresh order query whenever
 * NetworkMonitor reports success. Returning the car goes through KeyController, whose callbacks
 * this fragment implements, and a main-thread Handler message hides the overlay unless a newer
 * action cancels it.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.ble.bean.BleEvent;
import cn.com.gallelia.fszl.ble.core.BleController;
import cn.com.gallelia.fszl.ble.util.BleCommandUtil;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.control.CommandSender;
import cn.com.gallelia.fszl.control.KeyController;
import cn.com.gallelia.fszl.helper.BleBeanHelper;
import cn.com.gallelia.fszl.helper.BleUpdateManager;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.callback.CommandCallback;
import qhzc.zendalia.com.event.TimeoutChangeEvent;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.util.DialogHelper;
import app.util.NetworkUtils;
import qhzc.zendalia.com.widget.WidgetDialog;

import rx.Subscription;

/**
 * 预约租车确认用车（控车）
 */
public class ControlCarFragment extends BaseFragment implements KeyController.Callback {

    /**
     * Current order and car data. It is set from the arguments in onCreate and may be swapped by
     * fetchBleKeyInfo, so methods read it at call time rather than keeping copies of its fields.
     */
    private BleControlBean bleControlBean;
    private View rootView;
    /**
     * Host activity, captured in createView; used for toasts, dialogs, liveness checks and
     * finishing the screen after a successful return.
     */
    private Activity activity;

    /**
     * Clickable Bluetooth icon: selected means a live connection, and it blinks while a connection
     * attempt is in progress (see onBleEvent).
     */
    private ImageView bleIndicator;
    //车辆图片
    private ImageView carPic;
    private TextView carNameView;

    //还车时间
    private TextView returnTimeView;

    private TextView findDoorView;

    private TextView openDoorView;

    private TextView lockDoorView;

    private Button endUseCarButton;

    private Button renewalButton;

    /**
     * Overlay whose running animations act as the busy lock checked by canFindCar, canOpenDoor,
     * canCloseDoor and canOperateCar, so only one car action is shown at a time.
     */
    private CarStatusView carStatusView;



    /**
     * The what value of the one message hideHandler acts on; showCarStatusView and
     * scheduleHideCarStatus cancel pending hides by this value.
     */
    private static final int MSG_HIDE_CAR_STATUS = 0x2e;

    /**
     * Minimum time in milliseconds that a network command's waiting animation stays on screen
     * before its result animation replaces it.
     */
    private long statusHideDelay = 2 * 1000;

    private CommandSender commandSender;

    private BleController bleController;

    private ControlListener controlListener;

    /**
     * Kept so refreshCarPosition can skip a new request while the previous one has not finished.
     */
    private Subscription refreshSubscription;

    /**
     * Network watcher whose success callback uploads cached Bluetooth records and refetches order
     * data; created in initKeyHelper and released in onDestroyView.
     */
    NetworkMonitor keyHelper;

    /**
     * Non-null only while the indicator blink runs; the animator's end listener and
     * stopIndicatorBlink both clear it.
     */
    private ObjectAnimator indicatorAnimator;

    private KeyController keyController;
    //订单超时等级
    private String timeoutLevel;
    /**
     * The single timeout dialog; it is dismissed before any replacement is shown, so two never
     * stack.
     */
    private Dialog timeoutDialog;

    /**
     * Bound to the main looper, so views touched from command callbacks are updated on the UI
     * thread. The same handler also carries the delayed runnables from sendControlCommand;
     * removeMessages(MSG_HIDE_CAR_STATUS) does not remove those runnables.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CAR_STATUS) {
                if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                    carStatusView.setVisibility(View.GONE);
                }

            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });
    /**
     * Stores the bean under the key that onCreate reads back, so both must use the same string.
     */
    public static ControlCarFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean",bleControlBean);
        ControlCarFragment fragment = new ControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments bleControlBean stays null, and initData dereferences it at once, so
        // the fragment must be created through newInstance.
        if (getArguments() != null) {
            bleControlBean = ((BleControlBean) getArguments().getSerializable("BleControlBean"));
        }
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_appoint_rent_control_car,container,false);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Tears down what initData built. The release helpers also null their fields, so a later
        // initData builds fresh controllers.
        super.onDestroyView();
        releaseBleController();
        releaseKeyHelper();
        stopIndicatorBlink();
        if (commandSender != null) {
            commandSender.release();
        }
        if (keyController != null) {
            keyController.release();
        }
    }
    @Override
    protected void findViews() {
        bleIndicator = rootView.findViewById(R.id.iv_ble_indicator);
        carPic = rootView.findViewById(R.id.iv_car_pic);
        carNameView = rootView.findViewById(R.id.tv_car_name);
        returnTimeView = rootView.findViewById(R.id.tv_time);
        findDoorView = rootView.findViewById(R.id.tv_find_door);
        openDoorView = rootView.findViewById(R.id.tv_open_door);
        lockDoorView = rootView.findViewById(R.id.tv_lock_door);
        endUseCarButton = rootView.findViewById(R.id.tv_end_use_car);
        renewalButton = rootView.findViewById(R.id.tv_renewal_use_car);
        carStatusView = rootView.findViewById(R.id.carStatusView);
    }

    @Override
    protected void setListeners() {
        bleIndicator.setOnClickListener(this);
        findDoorView.setOnClickListener(this);
        openDoorView.setOnClickListener(this);
        lockDoorView.setOnClickListener(this);
        endUseCarButton.setOnClickListener(this);
        renewalButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both objects take this fragment's activity; KeyController reports back through the
        // Callback methods at the bottom of this class.
        commandSender = new CommandSender(getActivity());
        keyController = new KeyController(getActivity(), this);
        // Captured before the first handleTimeoutLevel call, so the initial bean compares equal
        // and posts no TimeoutChangeEvent. handleTimeoutLevel then stores each handled level, so
        // the event is posted once per change.
        timeoutLevel = bleControlBean.getTimeoutLevel();
        // The monitor and controllers must exist before handleTimeoutLevel, whose level "3" dialog
        // can reach returnCar and keyController, and before connectBleIfNeeded, which needs
        // bleController. fillCarInfo relies on the views already found by findViews.
        initKeyHelper();
        initBleController();
        handleTimeoutLevel(bleControlBean);
        connectBleIfNeeded(bleControlBean);
        fillCarInfo();
    }

    private void fillCarInfo() {
        String plateNo = bleControlBean.getPlateNo() + "　" + bleControlBean.getCarModelName();
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            plateNo = plateNo + "(" + bleControlBean.getSeaTing() + "座)";
        }
        carNameView.setText(plateNo);
        AppUtils2.loadImage(bleControlBean.getCarPic(), carPic, (Activity) getContext());
        returnTimeView.setText(bleControlBean.getReturnCarTime());
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_end_use_car) {//               还车
            HashMap<String, String> hashMap = new HashMap<>(2);
            // The analytics event records whether Bluetooth was connected at the moment of the
            // tap: "Y" or "N".
            hashMap.put("blestatus", (bleController != null && bleController.isConnected()) ? "Y" : "N");
            hashMap.put("bussinesstype", "0");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", hashMap);

            // The position refresh is fire-and-forget; returnCar starts straight away and does not
            // wait for it.
            refreshCarPosition();
            returnCar();
        } else if (id == R.id.tv_renewal_use_car) {//              续租
            openOrderDetail();
        } else if (id == R.id.tv_find_door) {
            dispatchCommand("find_car");
        } else if (id == R.id.tv_open_door) {
            dispatchCommand("open_door");
        } else if (id == R.id.tv_lock_door) {
            dispatchCommand("close_door");
        } else if (id == R.id.iv_ble_indicator) {
            // The indicator toggles the connection only when no car animation is running, the
            // order is not at timeout level "3", and both Bluetooth name and secret are present.
            if (!canOperateCar()) {
                return;
            }
            if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")) {
                ToastUtils.toast(activity, "请先续租");
                return;
            }
            if (TextUtils.isEmpty(bleControlBean.getBlueToothName()) || TextUtils.isEmpty(bleControlBean.getBlueToothSecret())) {
                ToastUtils.toast(activity, "没有蓝牙信息");
                return;
            }
            toggleBleStatus();
        }
    }

    private void refreshCarPosition() {
        // Silent when offline; unlike the door commands, it shows no toast.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        // A request still subscribed means one is in flight, so duplicates are dropped; a finished
        // or failed request unsubscribes and lets the next one through.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            return;
        }

        RefreshPositionReq refreshPositionReq = new RefreshPositionReq();
        refreshPositionReq.setPlateNo(bleControlBean.getPlateNo());

        refreshSubscription = ApiService.getApi().refreshPosition(new OutMessage<>(refreshPositionReq))
                .compose(new ResponseTransformer(getContext(), 111)
                        .transformer()).subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onRefreshResult((RefreshPositionResp) o);
                    }

                    @Override
                    public void _onError(String httpCode, String errorMessage) {

                    }
                });
    }

    /**
     * Public entry for commands triggered outside this fragment; unknown strings are ignored.
     * "ble" simulates a tap on the indicator, so it passes the same checks as onClick.
     */
    public void dispatchCommand(String command) {
        if (TextUtils.equals(command, "find_car")) {
            findCar();
        } else if (TextUtils.equals(command, "open_door")) {
            openDoor();
        } else if (TextUtils.equals(command, "close_door")) {
            closeDoor();
        } else if (TextUtils.equals(command, "ble")) {
            bleIndicator.callOnClick();
        }
    }

    void onRefreshResult(RefreshPositionResp refreshPositionResp) {

    }

    /**
     * Find-car has no Bluetooth path: it needs network, a listener and a known location, and then
     * the same busy check as the other actions.
     */
    private void findCar() {

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }

        if (controlListener != null && controlListener.getLocation() != null) {
            if (canFindCar()) {
                sendControlCommand(1004);
            }
        } else {
            ConnectivityUtil.showNoLocationTip(activity);
        }

    }

    //发送控车指令
    private void sendControlCommand(final int commandId) {

        if (1004 == commandId) {
            //寻车
            carStatusView.startFindCarAnim();

        } else if (5 == commandId) {
            //开门
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            //关门
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setCommandId(commandId);
        if (controlListener != null) {
            MyLocation locationBaiDu = controlListener.getLocation();
            // Coordinates are attached only when a location is available; closeDoor can reach this
            // point without one.
            if (locationBaiDu != null) {
                req.setUserLon(locationBaiDu.getLon());
                req.setUserLat(locationBaiDu.getLat());
            }
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        // Taken before sending so that both callbacks can measure how long the request took.
        final long startTime = System.currentTimeMillis();
        showCarStatusView();
        commandSender.sendCommand(req, new CommandCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp queryCommandResultResp) {
                super.onSuccess(queryCommandResultResp);
                // Skips all UI work if the activity is gone by the time the response arrives.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                final long duration = System.currentTimeMillis() - startTime;
                // For example, a 600 ms response gives a delay of 2000 − 600 = 1400 ms, so the
                // waiting animation shows for at least 2 s. A 2500 ms response gives −500, which
                // is clamped to 0 and runs at once.
                long delay = statusHideDelay - duration;
                delay = delay < 0 ? 0 : delay;

                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Replaces the waiting animation with the matching result animation; the
                        // overlay hide is scheduled only when that animation ends.
                        if (commandId == 1004) {
                            // 寻车
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Hides the overlay one second after the headlight animation
                                    // finishes, unless a newer action shows it again first.
                                    scheduleHideCarStatus();
                                }
                            });

                            ToastUtils.toast(activity, "寻车成功");
                        } else if (commandId == 5) {
                            // 开门
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.toast(activity, "开门成功");
                        } else if (commandId == 4) {
                            // 关门
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.toast(activity, "锁门成功，天窗及车窗升起谨防夹伤");
                        }
                    }
                }, delay);
            }

            @Override
            public void onFailure(final String errorCode, final String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                final long duration = System.currentTimeMillis() - startTime;
                long delay = statusHideDelay - duration;
                delay = delay < 0 ? 0 : delay;

                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // On failure only the waiting animation is stopped; no result animation
                        // plays.
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        scheduleHideCarStatus();
                        // The listed codes get a dialog the user must acknowledge, and any other
                        // failure gets a toast. The match uses contains, so a listed code embedded
                        // in a longer string also opens the dialog.
                        if (!TextUtils.isEmpty(errorCode) && (errorCode.contains("100737") || errorCode.contains("100734") || errorCode.contains("100735") || errorCode.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity).setContent(errorMessage).setOnIKownListener("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            ToastUtils.toast(activity, errorMessage);
                        }
                    }
                }, delay);
            }
        });


    }

    // 是否可以寻车
    public boolean canFindCar() {
        // Refuses while any action is animating. When a find-car is already running with the
        // overlay hidden, it shows the overlay again instead of toasting, so the user can watch
        // the action already in progress.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门中，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门中，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在寻车中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        }
        return true;
    }

//    开门

    private void openDoor() {

        // A live Bluetooth connection takes priority and needs neither network nor location. Its
        // result arrives later as event type 3 in onBleEvent.
        if (bleController != null && bleController.isConnected()) {

            if (canOpenDoor()) {
                // The true flag marks the animation as Bluetooth-started, so a disconnect in
                // onBleEvent stops it.
                carStatusView.startOpenDoorLockAnim(true);
                bleController.openDoor();
                showCarStatusView();
            }

            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }

        // The network path needs a location from the listener; without one it shows the
        // no-location tip instead.
        if (controlListener != null && controlListener.getLocation() != null) {
            if (canOpenDoor()) {
                sendControlCommand(5);
            }
        } else {
            ConnectivityUtil.showNoLocationTip(activity);
        }
    }

    /**
     * Same busy rules as canFindCar, except that a running unlock reopens a hidden overlay instead
     * of toasting.
     */
    private boolean canOpenDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {

            ToastUtils.toast(activity, "正在锁门中，请稍候");

            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {

            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在开门中，请稍候");
            } else {
                showCarStatusView();
            }

            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }


    /**
     * Same Bluetooth-first order as openDoor. Unlike openDoor and findCar, the network path does
     * not require a location; sendControlCommand then sends no coordinates.
     */
    private void closeDoor() {

        if (bleController != null && bleController.isConnected()) {

            if (canCloseDoor()) {

                carStatusView.startCloseDoorLockAnim(true);
                bleController.closeDoor();
                showCarStatusView();
            }

            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }

        if (canCloseDoor()) {

            sendControlCommand(4);
        }
    }

    /**
     * Same busy rules again; here a running lock reopens a hidden overlay instead of toasting.
     */
    private boolean canCloseDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在锁门中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {

            ToastUtils.toast(activity, "正在开门中，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }

    /**
     * Same three busy checks, but it always toasts and never reopens the overlay. It guards
     * returnCar and the indicator tap.
     */
    public boolean canOperateCar() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车，请稍候");
            return false;
        }
        return true;
    }

    /**
     * Passes whether the overlay is currently visible to toggleConnect. When the result is true
     * while the overlay is hidden, the overlay is shown.
     */
    private void toggleBleStatus() {
        if (bleController == null || carStatusView == null) {
            ToastUtils.toast(activity, "蓝牙数据异常");
            return;
        }
        boolean isShow = carStatusView.getVisibility() == View.VISIBLE;
        boolean isDisConnect = bleController.toggleConnect(isShow);

        if (isDisConnect && !isShow) {
            showCarStatusView();
        }
    }

    /**
     * Public hook that forwards to the controller; it does nothing once onDestroyView has released
     * the controller.
     */
    public void resetBleSession() {
        if (bleController != null) {
            bleController.resetSession();
        }
    }


    //////// ============================== 蓝牙 ========================

    private void initBleController() {
        // Built only once; every event from the controller goes to onBleEvent.
        if (bleController == null) {
            bleController = new BleController(activity);
            bleController.setOnBleEventListener(event -> onBleEvent(event));
        }
    }

    /**
     * Event types handled: 1 connection result, 2 connecting, 3 unlock result, 4 lock result, and
     * 6, 8 and 9 data records that are cached through BleUpdateManager. Any other type is ignored.
     */
    private void onBleEvent(BleEvent event) {

        // Drops events that arrive after the host activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (event.getType() == 1) {//连接状态
            if (event.isSuccess()) {
                // 连接成功
                scheduleHideCarStatus();
                // A selected indicator marks the connection as live, and the blink stops.
                bleIndicator.setSelected(true);
                carStatusView.stopBleConnectAnim();
                stopIndicatorBlink();

            } else {

                // 连接失败
                if (carStatusView.isOpenDoorAnimBle() && carStatusView.isOpenDoorAnimRunning()) {
                    //开门状态
                    carStatusView.stopOpenDoorAnim();
                }
                // This and the neighbouring checks stop only animations flagged as
                // Bluetooth-started, so an animation from a network command keeps running after a
                // disconnect.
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
                scheduleHideCarStatus();
                stopIndicatorBlink();
                bleIndicator.setSelected(false);
            }
        } else if (2 == event.getType()) {
            // 连接中
            showCarStatusView();
            // Connecting shows the overlay, which also cancels a pending hide, starts the connect
            // animation and the blink, and keeps the indicator unselected until a type 1 event
            // arrives.
            carStatusView.startBleConnnectAnim();
            startIndicatorBlink();
            bleIndicator.setSelected(false);
        } else if (3 == event.getType()) {
            // 开门
            if (event.isSuccess()) {
                // Swaps the waiting lock animation for the door-opening animation, then hides the
                // overlay one second after it ends.
                carStatusView.stopOpenDoorLockAnim();
                carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scheduleHideCarStatus();
                    }
                });
            } else {
                // On a failed unlock the overlay is scheduled to hide and the waiting animation
                // stops, with no message to the user.
                scheduleHideCarStatus();
                carStatusView.stopOpenDoorLockAnim();
            }
        } else if (4 == event.getType()) {
            // 关门
            if (event.isSuccess()) {
                carStatusView.stopCloseDoorLockAnim();
                carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scheduleHideCarStatus();
                    }
                });
            } else {
                scheduleHideCarStatus();
                carStatusView.stopCloseDoorLockAnim();
            }
        } else if (6 == event.getType()) {
            // The first data byte carries the door bits decoded by updateDoorStatus, so the
            // payload must hold at least one byte.
            byte[] results = event.getData();
            updateDoorStatus(results[0]);

            BleUpdateInfoCacheBean entity = new BleUpdateInfoCacheBean();
            // The whole payload is cached as hex together with the plate; the plate is null when
            // no bean is set.
            entity.setCommand(BleCommandUtil.bytesToHex(results));
            entity.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);

            BleUpdateManager.getInstance().saveStatusInfo(activity, entity);
        } else if (8 == event.getType()) {
            byte[] results = event.getData();
            updateDoorStatus(results[0]);
            BleUpdateInfoCacheBean entity = new BleUpdateInfoCacheBean();
            entity.setCommand(BleCommandUtil.bytesToHex(results));
            // Same as type 6, but with a hex timestamp from the event, stored through
            // saveTimedStatusInfo.
            byte[] datetimeResults = event.getTimeData();
            entity.setTimestamp(BleCommandUtil.bytesToHex(datetimeResults));
            entity.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);

            BleUpdateManager.getInstance().saveTimedStatusInfo(activity, entity);
        } else if (9 == event.getType()) {
            // Cached with its timestamp like type 8, but the doors are not updated, since this
            // payload is not treated as door status.
            byte[] results = event.getData();

            BleUpdateInfoCacheBean entity = new BleUpdateInfoCacheBean();
            entity.setCommand(BleCommandUtil.bytesToHex(results));
            byte[] datetimeResults = event.getTimeData();
            entity.setTimestamp(BleCommandUtil.bytesToHex(datetimeResults));
            entity.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);

            BleUpdateManager.getInstance().saveTimedCommandInfo(activity, entity);
        }
    }

    private void releaseBleController() {
        if (bleController != null) {
            bleController.release();
            bleController = null;
        }
    }

    /**
     * Uses the credentials of the current bean and does nothing when the controller has been
     * released.
     */
    private void connectBle() {
        if (bleController != null) {
            bleController.connect(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret());
        }
    }

    /**
     * Bits 1 to 5 map to left front, right front, left rear, right rear and trunk; the other bits
     * are ignored. For example, 0x12 (binary 0001 0010) opens left front and right rear and closes
     * the rest. Sign extension of a negative byte does not reach these bits, so the masks stay
     * correct.
     */
    private void updateDoorStatus(byte doorStatusBuffer) {

        if (carStatusView == null) {
            return;
        }

        if (((doorStatusBuffer >> 0x04) & 0x01) == 1) {//右后门开启
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        if (((doorStatusBuffer >> 0x03) & 0x01) == 1) {//左后门
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        if (((doorStatusBuffer >> 0x02) & 0x01) == 1) {//右前门
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        if (((doorStatusBuffer >> 0x01) & 0x01) == 1) {//左前门开启
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        if (((doorStatusBuffer >> 0x05) & 0x01) == 1) {//后备箱盖开启
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }


    /////////////////=============动画=========

    public void startIndicatorBlink() {

        // Does nothing if an animator already exists, so repeated connecting events do not stack
        // blinks.
        if (bleIndicator == null) {
            return;
        }

        if (indicatorAnimator == null) {
            // Alpha goes 1 → 0 → 1 over 750 ms and then reverses, forever, until ended.
            indicatorAnimator = ObjectAnimator.ofFloat(bleIndicator, "alpha", 1.0f, 0f, 1.0f);
            indicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);
            indicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
            indicatorAnimator.setDuration(750);
            indicatorAnimator.start();
            // When the animation ends, the icon is made visible again and the field is cleared, so
            // the next call builds a new animator.
            indicatorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bleIndicator != null && bleIndicator.getVisibility() != View.VISIBLE) {
                        bleIndicator.setVisibility(View.VISIBLE);
                    }
                    indicatorAnimator = null;
                }
            });
        }
    }

    /**
     * end() jumps to a final value and fires the listener above. Since the values start and end at
     * 1.0, the icon ends fully opaque whichever direction it was running.
     */
    public void stopIndicatorBlink() {
        if (indicatorAnimator != null) {
            indicatorAnimator.end();
            indicatorAnimator = null;
        }
        if ((bleIndicator != null) && (bleIndicator.getVisibility() != View.VISIBLE)) {
            bleIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void handleTimeoutLevel(BleControlBean bleBean) {
        // Level "2" closes any earlier dialog and shows a notice; only the renew button has a
        // listener.
        if (TextUtils.equals(bleBean.getTimeoutLevel(), "2")) {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            // The event fires only on a change into level "2" or "3"; a change to any other level
            // posts nothing.
            if (!TextUtils.equals(bleBean.getTimeoutLevel(), timeoutLevel)) {
                EventBus.getDefault().post(new TimeoutChangeEvent());
            }
            timeoutDialog = DialogHelper.showDialog(getContext(), true, "提示",
                    bleBean.getMsg(), null, true, false,
                    "等会就还车", "续租", null, new WidgetDialog.DialogClickListener() {
                        @Override
                        public void onClick(final WidgetDialog dialog, View v) {//续租
                            openOrderDetail();
                        }
                    });
        } else if (TextUtils.equals(bleBean.getTimeoutLevel(), "3")) {
            // Level "3" first passes the bean to BleBeanHelper.handleTimeout, then shows a dialog
            // whose two buttons return the car or renew. The same level also blocks Bluetooth
            // connecting elsewhere in this class.
            BleBeanHelper.handleTimeout(activity, bleBean);
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            if (!TextUtils.equals(bleBean.getTimeoutLevel(), timeoutLevel)) {
                EventBus.getDefault().post(new TimeoutChangeEvent());
            }
            timeoutDialog = DialogHelper.showDialog(getContext(), false, "提示",
                    bleBean.getMsg(), null, false, false,
                    "立即还车", "续租", new WidgetDialog.DialogClickListener() {
                        @Override
                        public void onClick(final WidgetDialog dialog, View v) {
                            returnCar();
                        }
                    }, new WidgetDialog.DialogClickListener() {
                        @Override
                        public void onClick(final WidgetDialog dialog, View v) {//续租
                            openOrderDetail();
                        }
                    });
        } else {
            // Any other level, including null, just closes an open timeout dialog.
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
        }
        // Stored after every call, whatever the branch, so the next comparison is against the
        // level handled last.
        timeoutLevel = bleBean.getTimeoutLevel();
    }

    private void returnCar(){
        // Needs no running car animation, a listener and a location; when any of the last two is
        // missing, the no-location tip is shown.
        if (!canOperateCar()) {
            return;
        }

        if (controlListener != null) {
            final MyLocation myLocation = controlListener.getLocation();
            if (myLocation != null) {
                // Outside the return window the user must confirm an early return before the
                // location is reported; inside it, the location is reported at once.
                boolean isReturnOk = isWithinReturnWindow();
                if (!isReturnOk) {
                    DialogHelper.showConfirmDialog(getContext(), "您的预计还车时间为" + bleControlBean.getReturnCarTime() + "请确认是否提前还车？", "确定", "取消", new WidgetDialog.DialogClickListener() {
                        @Override
                        public void onClick(final WidgetDialog dialog, View v) {
                            reportLocation(myLocation);
                        }
                    }, null);
                } else {
                    reportLocation(myLocation);
                }

                return;
            }
        }
        ConnectivityUtil.showNoLocationTip(activity);
    }

    /**
     * Returns true when the deadline has passed, is at most two hours (7,200,000 ms) away, or
     * cannot be parsed. For example, a deadline 90 minutes away returns true, and one 3 hours away
     * returns false, which triggers the confirm dialog.
     */
    private boolean isWithinReturnWindow() {
        try {
            String returntime = bleControlBean.getReturnCarTime();
            long timeNow = System.currentTimeMillis();
            // The return time must match "yyyy-MM-dd HH:mm" and is read in the device's default
            // time zone; any parse failure falls into the catch below.
            long deadline = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(returntime).getTime());
            if (timeNow >= deadline) {//已到预计还车时间
                return true;
            }

            // 距预计还车时间不超过两小时
            if ((deadline - timeNow) <= 2 * 60 * 60 * 1000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    private void openOrderDetail() {
        // The order number is passed to the details screen as "orderinfoid"; without one, only a
        // toast is shown.
        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
            return;
        }
        Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", bleControlBean.getmOrderNo());
        startActivity(intent);
    }

    /**
     * Auto-connects only under the same rules as the indicator tap: not timeout level "3", with
     * name and secret both present.
     */
    private void connectBleIfNeeded(BleControlBean bleBean) {
        if(!TextUtils.equals(bleBean.getTimeoutLevel(), "3")
                && !TextUtils.isEmpty(bleBean.getBlueToothName())
                && !TextUtils.isEmpty(bleBean.getBlueToothSecret())){
            connectBle();
        }
    }

    private void initKeyHelper() {
        if (keyHelper == null) {
            // The lambda's helper argument is passed on; the field is set only once, so re-entry
            // keeps the existing monitor.
            keyHelper = new NetworkMonitor(activity, (helper, success) -> onKeyHelperResult(helper, success));
        }
    }

    /**
     * On success it uploads the records held by BleUpdateManager, the manager onBleEvent stores
     * status into, then refetches order data. A false result does nothing.
     */
    private void onKeyHelperResult(NetworkMonitor keyHelper, boolean success) {
        if (success) {
            BleUpdateManager.getInstance().uploadCachedInfo(activity);
            fetchBleKeyInfo();
        }
    }

    private void releaseKeyHelper() {
        if (keyHelper != null) {
            keyHelper.release();
            keyHelper = null;
        }
    }

    private void fetchBleKeyInfo() {
        // The request is sent with no fields set here.
        LoginInfoReq req = new LoginInfoReq();
        ApiService.getApi().queryOrderDetailFuse(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), 111)
                        .transformer()).subscribe(new ProgressSubscriber(getContext(), false) {
            @Override
            public void _onNext(Object o) {
                onLoginInfo((LoginInfoResp) o);
            }

            public void onLoginInfo(LoginInfoResp loginInfoResp) {
                // A null or empty list leaves the current bean and screen unchanged.
                if (loginInfoResp == null || loginInfoResp.list == null || loginInfoResp.list.size() <= 0) {
                    return;
                }

                LoginInfoResp.ListBean listBean = null;

                // Takes the first non-null car-key entry; later entries are ignored even if they
                // also qualify.
                for (LoginInfoResp.ListBean item : loginInfoResp.list) {
                    if (item != null && item.isCarKey) {
                        listBean = item;
                        break;
                    }
                }
                if (listBean != null) {
                    // Only a car-key order whose status is "S04" replaces the current bean. The
                    // new bean goes through handleTimeoutLevel before it is assigned, so the
                    // timeout comparison uses the previously handled level.
                    if (TextUtils.equals(listBean.orderStatusDisplay, "S04")) {
                        final BleControlBean newInnerBean = BleBeanHelper.createBleControlBean(getContext(), listBean, false,true,"0");
                        if (newInnerBean != null) {
                            handleTimeoutLevel(newInnerBean);
                            bleControlBean = newInnerBean;
                            fillCarInfo();
                        }

                    }
                }

            }

            @Override
            public void _onError(String httpCode, String errorMessage) {

            }
        });
    }

    /**
     * Copies the listed order fields into a new bean, with its cache flag set to "0"; it reads
     * loginBean without a null check, so the argument must be non-null.
     */
    public DZBLeControlCarBean convertToBean(LoginInfoResp.ListBean loginBean) {
        DZBLeControlCarBean bleCarBean = new DZBLeControlCarBean();
        bleCarBean.setIsCache("0");
        bleCarBean.setCarName(loginBean.carModelName);
        bleCarBean.setCarPicUrl(loginBean.getCarPicUrl());
        bleCarBean.setOrderNo(loginBean.orderNo);
        bleCarBean.setReturnCarTime(loginBean.toTime);
        bleCarBean.setReturnCarAddress(loginBean.endDetailAddressName);
        bleCarBean.setPlateNo(loginBean.carPlateNo);
        bleCarBean.isCarKey = loginBean.isCarKey;
        bleCarBean.setCarNo(loginBean.carId);
        bleCarBean.setDestShopId(loginBean.carInDeptId);
        bleCarBean.setCarInLatitude(loginBean.carInLatitude);
        bleCarBean.setCarInLongitude(loginBean.carInLongitude);
        bleCarBean.setTimeoutLevel(loginBean.getTimeoutLevel());
        bleCarBean.setMsg(loginBean.getMsg());
        return bleCarBean;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Cancels any pending hide first, so a hide timer from an earlier action cannot close the
     * overlay during this one.
     */
    private void showCarStatusView(){
        if (null != hideHandler) {
            hideHandler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Restarts a one-second hide timer, so repeated calls push the hide back. A GONE overlay is
     * skipped, while an INVISIBLE one still gets a timer.
     */
    private void scheduleHideCarStatus(){
        if (carStatusView == null || carStatusView.getVisibility() == View.GONE) {
            return;
        }
        if (hideHandler != null) {
            hideHandler.removeMessages(MSG_HIDE_CAR_STATUS);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000);
        }
    }
    /**
     * Expects screen coordinates, since it compares against the global visible rect with inclusive
     * edges. Returns true only when it hid a visible overlay because of a touch outside it.
     */
    public boolean dismissOnTouchOutside(float x, float y) {

        if (carStatusView != null && carStatusView.getVisibility() == View.VISIBLE) {
            final boolean isOut;
            Rect rect = new Rect();
            carStatusView.getGlobalVisibleRect(rect);
            if ((x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom)) {
                isOut = false;
            } else {
                isOut = true;
            }

            if (isOut) {
                carStatusView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the location and current order number to KeyController; the outcome comes back through
     * onReturnCarSuccess or onReturnCarParkNotice.
     */
    private void reportLocation(MyLocation location){
        if(keyController != null){
            keyController.returnCar(location, bleControlBean.getmOrderNo());
        }
    }

    @Override
    public void onReturnCarSuccess(String message) {
        ToastUtils.toast(getContext(), message);
        if (bleControlBean != null) {
            startActivity(new Intent(getContext(), OrderDetailsMixActivity.class).putExtra("orderinfoid", bleControlBean.getmOrderNo()));
        }
        activity.finish();
    }

    @Override
    public void onReturnCarParkNotice(ReturnCarParkNoticeResp resp) {
        if (bleControlBean != null) {
            startActivity(new Intent(getContext(), ReturnCarCheckActivity.class).putExtra("orderNo", bleControlBean.getmOrderNo()));
        }
    }

    @Override
    public void showLoading(String message) {
        if(controlListener != null){
            controlListener.showLoading(message);
        }
    }

    @Override
    public void hideLoading() {
        if(controlListener != null){
            controlListener.hideLoading();
        }

    }

    @Override
    protected void initView(View view) {
    }
}
