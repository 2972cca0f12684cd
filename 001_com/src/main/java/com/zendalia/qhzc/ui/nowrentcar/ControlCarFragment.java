/*
 * Shows the current rental car's plate, model, photo and return time, and handles find-car,
 * open-door, lock-door, end-use and renewal taps. Door and find commands go over the network
 * through CarControlPresenter, or over a connected Bluetooth link through BleConnectionController.
 * Events from that link reach onBleEvent, which drives the indicator, the status animations and
 * the status cache. The running animations in carStatusView act as a shared lock, so a new command
 * is refused while another is still animating. showStatusView and scheduleHideStatus share
 * hideHandler to show and later hide that view. When the network comes back, queryLoginInfo may
 * replace bleControlBean and re-run the timeout dialog, and a return-car request reports back
 * through the ReturnCarCallback methods.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.BleConnectionController;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import net.LoggingResultCallback;
import cn.com.gallelia.fszl.overlay.ReturnCarFlow;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.BleOrderHelper;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import qhzc.zendalia.com.event.ReturnCarTimeChangedEvent;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.NetworkUtils;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;

public class ControlCarFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {

    /**
     * What code hideHandler uses for its delayed hide. Both showStatusView and scheduleHideStatus
     * remove pending messages with this code first, so at most one hide is waiting at a time. The
     * value only has to be distinct among the messages sent to hideHandler.
     */
    private static final int MSG_HIDE_CAR_STATUS = 46;
    private Activity activity;
    private View rootView;
    /**
     * Order and car data for this screen. It comes from the fragment arguments and is replaced
     * when queryLoginInfo finds an active order. Most methods read it without a null check, so it
     * must be present before initData runs.
     */
    private BleControlBean bleControlBean;
    private ImageView bleIndicator;
    private ImageView carPicView;
    /**
     * Created in initData with the order number and business type "4"; it reports results back
     * through onNoticeMessage, onReturnConfirmed, onParkNoReceived, onDialogCancel and
     * onPositionUpdate.
     */
    private ReturnCarFlow locationUploader;
    private TextView carNameView;
    private TextView timeView;
    private TextView findDoorView;
    private TextView openDoorView;
    private TextView lockDoorView;
    private Button endUseButton;
    private Button renewalButton;
    private CarControlPresenter commandController;
    private CarStatusView carStatusView;
    private BleConnectionController bleConnection;
    private ObjectAnimator blinkAnimator;
    private Dialog tipDialog;
    /**
     * Supplies the user's location and receives tip and check-done calls. While it is null, find
     * car, network open door and return car all stop and call AppUtils2.getLocationState instead.
     */
    private ControlCarListener locationProvider;
    /**
     * Last timeout level seen by updateTimeoutDialog; a ReturnCarTimeChangedEvent is posted only
     * when a new level differs from this value.
     */
    private String timeoutLevel;
    /**
     * NetworkMonitor whose callback, on a connection, clears the Bluetooth cache and calls
     * queryLoginInfo; it is created once in initBleHelper and set to null in releaseBleHelper.
     */
    NetworkMonitor bleHelper;
    /**
     * Least time a network command's waiting animation stays on screen. For example, a reply after
     * 500 ms holds the result handling for 1500 ms, and a reply after 2500 ms applies it at once.
     */
    private long minAnimDurationMillis = 2000L;
    /**
     * Bound to the main looper, so the hide and the posted result runnables run on the UI thread
     * whatever thread queued them. Returning false also passes the message on to the Handler's own
     * handleMessage, which does nothing for a plain Handler.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_HIDE_CAR_STATUS) {
            // 只有当状态窗口还显示时才触发隐藏。
            if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                carStatusView.setVisibility(View.GONE);
            }
        }
        return false;
    });

    /**
     * Preferred way to build the fragment: the bean is stored as a Serializable under the key
     * "BleControlBean", which onCreate reads back with the same key.
     */
    public static ControlCarFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        ControlCarFragment fragment = new ControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in newInstance; without arguments the field stays
        // null.
        if (getArguments() != null) {
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the view. The activity cached here is used
        // for toasts, dialogs and liveness checks, and onBleEvent ignores events while it is null.
        rootView = inflater.inflate(R.layout.fragment_now_rent_control_car,container,false);
        activity = getActivity();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
    }

    @Override
    public void onDestroyView() {
        // Stops the indicator blink first so no animator keeps running. The Bluetooth controller
        // and network monitor are then released and set to null, so refreshBle and later init
        // calls start from a clean state. The command presenter and return-car flow are released
        // last.
        super.onDestroyView();
        stopBlinkAnim();
        releaseBleConnection();
        releaseBleHelper();
        if (commandController != null) {
            commandController.release();
        }
        if (locationUploader != null) {
            locationUploader.release();
        }
    }

    @Override
    protected void initViews() {
        // Every ID must exist in fragment_now_rent_control_car; carStatusView in particular is
        // used without null checks in the command guards.
        bleIndicator = (ImageView) rootView.findViewById(R.id.iv_ble_indicator);
        carPicView = (ImageView) rootView.findViewById(R.id.iv_car_pic);
        carNameView = (TextView) rootView.findViewById(R.id.tv_car_name);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        findDoorView = (TextView) rootView.findViewById(R.id.tv_find_door);
        openDoorView = (TextView) rootView.findViewById(R.id.tv_open_door);
        lockDoorView = (TextView) rootView.findViewById(R.id.tv_lock_door);
        endUseButton = (Button) rootView.findViewById(R.id.tv_end_use_car);
        renewalButton = (Button) rootView.findViewById(R.id.tv_renewal_use_car);
        carStatusView = (CarStatusView) rootView.findViewById(R.id.carStatusView);

    }

    @Override
    protected void bindListeners() {
        // The fragment itself is the listener for every control, and onClick routes each tap by
        // view ID.
        bleIndicator.setOnClickListener(this);
        findDoorView.setOnClickListener(this);
        openDoorView.setOnClickListener(this);
        lockDoorView.setOnClickListener(this);
        endUseButton.setOnClickListener(this);
        renewalButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both helpers live as long as this view and are released in onDestroyView.
        commandController = new CarControlPresenter(getActivity());
        locationUploader = new ReturnCarFlow(getActivity(), bleControlBean.getmOrderNo(), "4", this);
        // Captured before updateTimeoutDialog runs, so the first call sees an equal level and
        // posts no OrderStatusEvent. Later updates from queryLoginInfo are compared against the
        // last level seen. bleControlBean must have been supplied through newInstance, since it is
        // dereferenced here without a check.
        timeoutLevel = bleControlBean.getTimeoutLevel();
        // Order matters here: initBleConnection must run before connectBleIfValid, because
        // connectBleDevice does nothing while bleConnection is null. showCarInfo needs the views
        // bound in initViews.
        initBleHelper();
        initBleConnection();
        updateTimeoutDialog(bleControlBean);
        connectBleIfValid(bleControlBean);
        showCarInfo();
    }

    private void showCarInfo() {
        String carName = bleControlBean.getPlateNo() + "　" + bleControlBean.getCarModelName();
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            carName = carName + "(" + bleControlBean.getSeaTing() + "座)";
        }
        carNameView.setText(carName);
        // The context is cast to Activity for the image loader, so it must be hosted by an
        // Activity.
        AppUtils2.loadImage(bleControlBean.getCarPic(), carPicView, (Activity) getContext());
        timeView.setText(bleControlBean.getReturnCarTime());
    }

    /**
     * Called by the host; until it is set, commands that need a location cannot run.
     */
    public void setLocationProvider(ControlCarListener provider) {
        locationProvider = provider;
    }

    @Override
    public void onClick(View view) {
        // Every branch compares the ID against a layout ID. IDs that match none of them are
        // ignored.
        int i = view.getId();
        if (i == R.id.tv_end_use_car) {
            // End-use logs an analytics event recording whether Bluetooth is connected ("Y"/"N")
            // and business type "4", requests a position refresh, then starts the return-car
            // checks.
            HashMap<String, String> metadata = new HashMap<>(2);
            metadata.put("blestatus", (bleConnection != null && bleConnection.isBleConnected()) ? "Y" : "N");
            metadata.put("bussinesstype", "4");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", metadata);
            refreshPosition();
            confirmReturnCar();
        } else if (i == R.id.tv_renewal_use_car) {
            openOrderDetail();
        } else if (i == R.id.tv_find_door) {
            dispatchCommand("find_car");
        } else if (i == R.id.tv_open_door) {
            dispatchCommand("open_door");
        } else if (i == R.id.tv_lock_door) {
            dispatchCommand("close_door");
        } else if (i == R.id.iv_ble_indicator) {
            // An indicator tap is refused while any door or find animation runs, when the timeout
            // level is "3", or when the Bluetooth name or secret is empty. The order of these
            // checks fixes which message the user sees.
            if (!checkControlAllowed())
                return;
            if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")) {
                ToastUtils.toast(activity, "请先续租");
                return;
            }
            if (TextUtils.isEmpty(bleControlBean.getBlueToothName()) || TextUtils.isEmpty(bleControlBean.getBlueToothSecret())) {
                ToastUtils.toast(activity, "没有蓝牙信息");
                return;
            }
            tryConnectBle();
        }
    }


    private Subscription positionSubscription;

    private void refreshPosition() {
        // Skipped when offline, or while the previous refresh subscription is still active, so
        // repeated end-use taps keep at most one refresh in flight.
        if (!NetworkUtils.isNetworkAvailable(getContext()))
            return;
        if (positionSubscription != null && !positionSubscription.isUnsubscribed())
            return;
        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(bleControlBean.getPlateNo());
        OutMessage<RefreshPositionReq> msg = new OutMessage<>(req);
        positionSubscription = ApiService.getService().refreshPosition(msg)
                .compose(new ResponseTransformer(getContext(), 111)
                        .transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onResponse((RefreshPositionResp) o);
                    }

                    @Override
                    public void _onError(String resultCode, String msg) {
                    }

                    public void onResponse(RefreshPositionResp tmp) {
                    }
                });
    }

    /**
     * Public entry that maps a command name to an action. "ble" clicks the indicator so the same
     * checks as a real tap apply, and unknown names do nothing.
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

    private void findCar() {
        // Find car needs both network and a known user location; without a location it asks
        // AppUtils2.getLocationState and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }
        if (locationProvider == null || locationProvider.getMyLocation() == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        if (isFindCarAllowed()) {
            sendCarCommand(1004);
        }
    }

    /**
     * Command IDs come from the callers: 1004 find car, 5 open door, 4 lock door. The waiting
     * animation is started with false to mark it as network-driven; the Bluetooth paths pass true,
     * and onBleEvent checks that mark when the link drops.
     */
    private void sendCarCommand(final int commandId) {
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        final CarControlReq request = new CarControlReq();
        request.setOrderNo(bleControlBean.getmOrderNo());
        request.setNumberPlate(bleControlBean.getPlateNo());
        request.setCommandId(commandId);
        // Coordinates are added only when available; closeDoor does not require a location, so a
        // lock request can go out without them.
        if (locationProvider != null) {
            MyLocation addressBean = locationProvider.getMyLocation();
            if (addressBean != null) {
                request.setUserLon(addressBean.getLon());
                request.setUserLat(addressBean.getLat());
            }
        }
        request.setMemberNo(AppUtils2.getMemberNo(activity));
        // Taken before the request is sent, so the minimum-duration delay below counts the whole
        // round trip.
        final long startTime = System.currentTimeMillis();
        showStatusView();
        // Success and failure both wait out the rest of minAnimDurationMillis before touching the
        // view, then hand the status view to scheduleHideStatus.
        commandController.sendControl(request, new LoggingResultCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp resp) {
                super.onSuccess(resp);
                // 页面已不可用时，不再做任何 UI 操作。
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // 维持最小动画时长，避免指令结果返回过快导致动画闪现。
                long animRunningTime = minAnimDurationMillis - (System.currentTimeMillis() - startTime);
                if (animRunningTime < 0) {
                    animRunningTime = 0;
                }
                // Posted as a Runnable, not as MSG_HIDE_CAR_STATUS, so removeMessages in
                // showStatusView does not cancel a pending result.
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Success stops the waiting animation and plays the result animation. The
                        // status view is hidden one second after that animation ends.
                        if (commandId == 1004) {
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideStatus();
                                }
                            });
                            ToastUtils.toast(activity, "寻车成功");
                        } else if (commandId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideStatus();
                                }
                            });
                            ToastUtils.toast(activity, "开门成功");
                        } else if (commandId == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideStatus();
                                }
                            });
                            ToastUtils.toast(activity, "锁门成功，天窗及车窗升起谨防夹伤");
                        }
                    }
                }, animRunningTime);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // Same minimum-duration wait as on success, so a fast failure does not cut the
                // waiting animation short.
                long animRunningTime = minAnimDurationMillis - (System.currentTimeMillis() - startTime);
                if (animRunningTime < 0) {
                    animRunningTime = 0;
                }
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only stops the waiting animation and schedules the hide; no
                        // result animation is played.
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        scheduleHideStatus();
                        // contains is used, so any error code that includes one of these four
                        // values shows the server message in a dialog with a single dismiss
                        // button. Every other code, including an empty one, shows the message as a
                        // toast.
                        if (!TextUtils.isEmpty(errorCode) && (errorCode.contains("100737") || errorCode.contains("100734") || errorCode.contains("100735") || errorCode.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity)
                                    .setContent(errorMsg)
                                    .setOnIKownListener("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            ToastUtils.toast(activity, errorMsg);
                        }
                    }
                }, animRunningTime);
            }
        });
    }

    /**
     * 判断寻车操作是否可执行。
     *
     * @return true 表示可以发起寻车。
     */
    public boolean isFindCarAllowed() {
        // 当车门状态已在动画中时，阻断寻车，避免指令冲突。
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门中，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门中，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            // 状态窗口被关闭时，重新显示但不重复触发动画。
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在寻车中，请稍候");
            } else {
                showStatusView();
            }
            // Both cases in this branch return false, so a second find request is never sent while
            // one is animating; the tap only brings back a hidden status view.
            return false;
        }
        return true;
    }

    /**
     * 执行开门逻辑：蓝牙已连接时走蓝牙，否则走网络。
     */
    private void openDoor() {
        // With Bluetooth connected, this path starts the waiting animation marked as Bluetooth and
        // sends no network request. onBleEvent later finishes that animation on a code 3 event.
        if (bleConnection != null && bleConnection.isBleConnected()) {
            if (isOpenDoorAllowed()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleConnection.disconnect();
                showStatusView();
            }
        } else {
            // The network path needs connectivity and a user location, the same as find car.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            if (locationProvider == null || locationProvider.getMyLocation() == null) {
                AppUtils2.getLocationState(activity);
                return;
            }
            if (isOpenDoorAllowed()) {
                sendCarCommand(5);
            }
        }
    }

    private boolean isOpenDoorAllowed() {
        // 避免在其他门控动画执行过程中重复触发开门。
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门中，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            // 重复点击时仅唤起界面，不再重复显示动画。
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在开门中，请稍候");
            } else {
                showStatusView();
            }
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }

    /**
     * 执行锁门逻辑：蓝牙已连接时走蓝牙，否则走网络。
     */
    private void closeDoor() {
        // With Bluetooth connected, this path starts the lock waiting animation marked as
        // Bluetooth. onBleEvent finishes it on a code 4 event.
        if (bleConnection != null && bleConnection.isBleConnected()) {
            if (isCloseDoorAllowed()) {
                carStatusView.startCloseDoorLockAnim(true);
                bleConnection.reconnect();
                showStatusView();
            }
        } else {
            // Unlike open door and find car, the network lock path does not check for a user
            // location.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            if (isCloseDoorAllowed()) {
                sendCarCommand(4);
            }
        }
    }

    private boolean isCloseDoorAllowed() {
        // 基于动画互斥状态，避免锁门动作与其他动画交叉执行。
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            // A repeated lock tap while locking only shows the status view again if it was hidden.
            // The open-door and find-car guards do the same for their own command.
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在锁门中，请稍候");
            } else {
                showStatusView();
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
     * 判断是否允许执行车辆控制，通过动画状态阻断冲突指令。
     */
    public boolean checkControlAllowed() {
        // 正在锁门则阻止其他控制指令，避免车辆状态冲突。
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            // Unlike the per-command guards, this one never shows the status view again; it only
            // refuses. It guards the indicator tap and the return-car flow.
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
     * 触发蓝牙连接。
     */
    private void tryConnectBle() {
        // Whether the status view is already visible is passed to ensureBluetoothReady. The view
        // is shown only when that call returns true and it was hidden.
        if (bleConnection == null || carStatusView == null) {
            ToastUtils.toast(activity, "蓝牙数据异常");
            return;
        }
        boolean visible = carStatusView.getVisibility() == View.VISIBLE;
        if (bleConnection.ensureBluetoothReady(visible)) {
            if (!visible) {
                showStatusView();
            }
        }
    }

    /**
     * For the host to request another device connection; it does nothing after
     * releaseBleConnection.
     */
    public void refreshBle() {
        if (bleConnection != null) {
            bleConnection.tryConnectDevice();
        }
    }

    private void initBleConnection() {
        if (bleConnection == null) {
            bleConnection = new BleConnectionController(activity);
            // Created once per view; every event from the controller is routed to onBleEvent.
            bleConnection.setExternalListener(this::onBleEvent);
        }
    }

    private void onBleEvent(PacketRequest event) {
        // 页面已退出时忽略蓝牙回调，防止在销毁后更新 UI。
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Code 1 with the flag set: the indicator is selected, the connect and blink animations
        // stop and the hide is scheduled. Without the flag, only door animations marked as
        // Bluetooth are stopped, so network-command animations keep running.
        if (event.getCode() == 1) {
            if (event.isFlagged()) {
                scheduleHideStatus();
                bleIndicator.setSelected(true);
                carStatusView.stopBleConnectAnim();
                stopBlinkAnim();
            } else {
                // 蓝牙断开时重置之前可能遗留的动画。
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
                scheduleHideStatus();
                stopBlinkAnim();
                bleIndicator.setSelected(false);
            }
        } else if (2 == event.getCode()) {
            // Code 2 shows the status view with the connect animation and a blinking, unselected
            // indicator until a code 1 event arrives.
            showStatusView();
            carStatusView.startBleConnnectAnim();
            startBlinkAnim();
            bleIndicator.setSelected(false);
        } else if (3 == event.getCode()) {
            // Code 3 finishes a Bluetooth open: with the flag set the open animation plays and
            // hides the view when it ends; without it the waiting animation stops and the view
            // hides.
            if (event.isFlagged()) {
                carStatusView.stopOpenDoorLockAnim();
                carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scheduleHideStatus();
                    }
                });
            } else {
                scheduleHideStatus();
                carStatusView.stopOpenDoorLockAnim();
            }
        } else if (4 == event.getCode()) {
            // Code 4 mirrors code 3 for locking.
            if (event.isFlagged()) {
                carStatusView.stopCloseDoorLockAnim();
                carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scheduleHideStatus();
                    }
                });
            } else {
                scheduleHideStatus();
                carStatusView.stopCloseDoorLockAnim();
            }
        } else if (6 == event.getCode()) {
            // 更新车门状态并写入缓存。
            byte[] data = event.getSignature();
            // The signature must hold at least one byte; its first byte carries the door bits read
            // by updateDoorStatus. The whole signature is cached as hex with the plate.
            updateDoorStatus(data[0]);
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(data));
            bleUpdateInfoCacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatus(activity, bleUpdateInfoCacheBean);
        } else if (8 == event.getCode()) {
            // 更新车门状态并连同时间戳写入缓存。
            byte[] data = event.getSignature();
            // Same as code 6, but the payload is also cached as a hex timestamp and a different
            // BleUpdateManager method is called.
            updateDoorStatus(data[0]);
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(data));
            bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            bleUpdateInfoCacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, bleUpdateInfoCacheBean);
        } else if (9 == event.getCode()) {
            // 指令数据连同时间戳写入缓存。
            byte[] command = event.getSignature();
            // Code 9 caches command and timestamp only; door state is not updated.
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(command));
            bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            bleUpdateInfoCacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, bleUpdateInfoCacheBean);
        }
    }

    /**
     * 释放蓝牙连接器并清除引用，防止在页面销毁后仍持有旧实例。
     */
    private void releaseBleConnection() {
        if (bleConnection != null) {
            bleConnection.release();
            bleConnection = null;
        }
    }

    /**
     * The name and secret may be empty here; callers check them first.
     */
    private void connectBleDevice() {
        if (bleConnection != null) {
            // 使用服务端返回的蓝牙信息执行连接。
            bleConnection.setDevice(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret());
        }
    }

    /**
     * Reads bits from the low end: bit 1 left front, bit 2 right front, bit 3 left rear, bit 4
     * right rear, bit 5 trunk; bits 0, 6 and 7 are ignored. For example, 0x22 sets bits 1 and 5,
     * so the left front door and trunk show open and the rest closed. A negative byte still works,
     * because masking with 0x01 keeps only the tested bit.
     */
    private void updateDoorStatus(byte doorInfo) {
        if (carStatusView == null) {
            return;
        }
        if (((doorInfo >> 4) & 0x01) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        if (((doorInfo >> 3) & 0x01) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        if (((doorInfo >> 2) & 0x01) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        if (((doorInfo >> 1) & 0x01) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        if (((doorInfo >> 5) & 0x01) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * 开启蓝牙指示灯的闪烁动画，并缓存动画引用避免重复执行。
     */
    public void startBlinkAnim() {
        // Returns early if the indicator is not yet bound.
        if (bleIndicator == null)
            return;
        // 指示灯动画只在需要时触发一次，避免频繁重建。
        if (blinkAnimator == null) {
            // Fades alpha 1 to 0 to 1 every 750 ms, repeating in reverse without end. The listener
            // is added after start, which still catches the end that stopBlinkAnim triggers.
            blinkAnimator = ObjectAnimator.ofFloat(bleIndicator, "alpha", 1f, 0f, 1f);
            blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            blinkAnimator.setDuration(750L);
            blinkAnimator.start();
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (bleIndicator != null && bleIndicator.getVisibility() != View.VISIBLE) {
                        bleIndicator.setVisibility(View.VISIBLE);
                    }
                    // Clearing the field lets the next startBlinkAnim build a new animator;
                    // stopBlinkAnim also clears it.
                    blinkAnimator = null;
                }
            });
        }
    }

    /**
     * 停止蓝牙指示灯动画，并恢复可见性，避免残留透明效果。
     */
    public void stopBlinkAnim() {
        // end() fires onAnimationEnd at once, which also restores visibility; the check below
        // covers the case where no animator exists.
        if (blinkAnimator != null) {
            blinkAnimator.end();
            blinkAnimator = null;
        }
        if (bleIndicator != null && bleIndicator.getVisibility() != View.VISIBLE) {
            bleIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据服务端返回的超时等级刷新提示框，并在等级变化时发送事件通知。
     */
    private void updateTimeoutDialog(BleControlBean bleControlBean) {
        // Level "2" shows a dialog where only the renew button has a handler, which opens the
        // order details. Level "3" first saves the order through BleOrderHelper, then shows a
        // dialog where one button returns the car and the other renews. Any other level only
        // dismisses the current dialog.
        if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "2")) {
            if (tipDialog != null && tipDialog.isShowing()) {
                // 复用对话框前先关闭旧弹窗，避免多个提示叠加。
                tipDialog.dismiss();
            }
            // Notifies other screens only when the level differs from the last one seen.
            if (!TextUtils.equals(bleControlBean.getTimeoutLevel(), timeoutLevel)) {
                EventBus.getDefault().post(new ReturnCarTimeChangedEvent());
            }
            tipDialog = DialogUtils.showDialog(getContext(), true, "提示", bleControlBean.getMsg(), null, true, false, "等会就还车", "续租", null, new CustomDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomDialog dialog, View which) {
                    openOrderDetail();
                }
            });
        } else if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")) {
            BleOrderHelper.saveCurrentOrder(activity,bleControlBean);
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            if (!TextUtils.equals(bleControlBean.getTimeoutLevel(), timeoutLevel)) {
                EventBus.getDefault().post(new ReturnCarTimeChangedEvent());
            }
            tipDialog = DialogUtils.showDialog(getContext(), false, "提示", bleControlBean.getMsg(), null, false, false, "立即还车", "续租", new CustomDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomDialog dialog, View which) {
                    confirmReturnCar();
                }
            }, new CustomDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomDialog dialog, View which) {
                    openOrderDetail();
                }
            });
        } else {
            if (tipDialog != null && tipDialog.isShowing()) {
                // 其他等级时关闭弹窗。
                tipDialog.dismiss();
            }
        }
        // Updated last so both comparisons above use the previous level. For example, going from
        // "2" to "3" posts the event, while "3" again posts none but still shows the dialog again.
        timeoutLevel = bleControlBean.getTimeoutLevel();
    }

    private void confirmReturnCar() {
        // Return is refused while any command animation runs. It also needs a provider and a
        // location, otherwise AppUtils2.getLocationState is called.
        if (!checkControlAllowed())
            return;
        if (locationProvider != null) {
            final MyLocation myLocation = locationProvider.getMyLocation();
            if (myLocation != null) {
                // Asks for confirmation only when the return time is still more than two hours
                // away; otherwise the location is uploaded directly.
                if (!isReturnTimeNear()) {
                    DialogUtils.showConfirmDialog(getContext(), "您的预计还车时间为" + bleControlBean.getReturnCarTime() + "请确认是否提前还车？",
                            "确定", "取消", new CustomDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog, View which) {
                                    uploadLocation(myLocation);
                                }
                            }, null);
                } else {
                    uploadLocation(myLocation);
                }
                return;
            }
        }
        AppUtils2.getLocationState(activity);
    }

    /**
     * 根据预计还车时间和当前时间差判断是否接近还车节点，以决定是否需要二次确认提前还车。
     */
    private boolean isReturnTimeNear() {
        // Parses "yyyy-MM-dd HH:mm" in the default time zone. A parse failure or null time returns
        // true, so the confirmation is skipped.
        try {
            String returnCarTime = bleControlBean.getReturnCarTime();
            long currentTimeMillis = System.currentTimeMillis();

            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(returnCarTime);
            if (currentTimeMillis >= date.getTime()) {
                return true;
            }

            // 1000 * 60 * 120 = 7,200,000 ms, two hours, which fits in int. For example, with a
            // return at 14:00, now 12:30 is 90 min away and gives true, while 11:00 is 180 min
            // away and gives false.
            return date.getTime() - currentTimeMillis <= 1000 * 60 * 120;

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 跳转到订单详情。
     */
    private void openOrderDetail() {
        // Without an order number there is nothing to open, so the user gets a toast instead.
        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
            return;
        }
        Intent mIntent = new Intent(activity, OrderDetailsMixActivity.class);
        mIntent.putExtra("orderinfoid", bleControlBean.getmOrderNo());
        startActivity(mIntent);
    }

    /**
     * 超时等级不为 3 且蓝牙信息完整时才尝试连接蓝牙。
     */
    private void connectBleIfValid(BleControlBean bleControlBean) {
        // Uses the same rules as a manual indicator tap: no automatic connect at level "3" or with
        // an empty name or secret.
        if (!TextUtils.equals(bleControlBean.getTimeoutLevel(), "3") && !TextUtils.isEmpty(bleControlBean.getBlueToothName()) && !TextUtils.isEmpty(bleControlBean.getBlueToothSecret())) {
            connectBleDevice();
        }
    }

    private void initBleHelper() {
        if (bleHelper == null) {
            // Only a connected state acts; a disconnect does nothing here.
            bleHelper = new NetworkMonitor(activity, (tracker, connected) -> {
                if (connected) {
                    AppUtils2.clearBleCache(activity);
                    queryLoginInfo();
                }
            });
        }
    }

    private void releaseBleHelper() {
        if (bleHelper != null) {
            bleHelper.release();
            bleHelper = null;
        }
    }

    private void queryLoginInfo() {
        LoginInfoReq loginInfoReq = new LoginInfoReq();
        OutMessage<LoginInfoReq> outMessage = new OutMessage<>(loginInfoReq);
        ApiService.getService().queryOrderDetailFuse(outMessage)
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onResponse((LoginInfoResp) o);
                    }

                    @Override
                    public void _onError(String resultCode, String msg) {
                    }

                    public void onResponse(LoginInfoResp response) {
                        // Stops at the first entry with isCarKey set, whatever its status. Only
                        // status "S04" replaces the bean; any other status leaves the screen
                        // unchanged.
                        if (response != null && response.list != null
                                && response.list.size() > 0) {
                            for (LoginInfoResp.ListBean tmp : response.list) {
                                if (tmp != null && tmp.isCarKey) {
                                    if (TextUtils.equals(tmp.orderStatusDisplay, "S04")) {
                                        BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(ControlCarFragment.this.getContext(), tmp, false, true, "4");
                                        if (bleControlBean != null) {
                                            // The dialog is updated from the new bean before the
                                            // field is swapped, then showCarInfo draws the new
                                            // data.
                                            updateTimeoutDialog(bleControlBean);
                                            ControlCarFragment.this.bleControlBean = bleControlBean;
                                            showCarInfo();
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 将登录接口中的订单明细转换为 DZBLeControlCarBean。
     *
     * @param bean 服务端订单数据
     * @return 页面用到的蓝牙控制信息
     */
    public DZBLeControlCarBean convertToControlBean(LoginInfoResp.ListBean bean) {
        // The local variable hides the bleControlBean field; only the returned object is filled.
        // isCache is set to "0" and the rest are copied field by field from the list entry.
        DZBLeControlCarBean bleControlBean = new DZBLeControlCarBean();
        bleControlBean.setIsCache("0");
        bleControlBean.setCarName(bean.carModelName);
        bleControlBean.setCarPicUrl(bean.getCarPicUrl());
        bleControlBean.setOrderNo(bean.orderNo);
        bleControlBean.setReturnCarTime(bean.toTime);
        bleControlBean.setReturnCarAddress(bean.endDetailAddressName);
        bleControlBean.setPlateNo(bean.carPlateNo);
        bleControlBean.isCarKey = bean.isCarKey;
        bleControlBean.setCarNo(bean.carId);
        bleControlBean.setDestShopId(bean.carInDeptId);
        bleControlBean.setCarInLatitude(bean.carInLatitude);
        bleControlBean.setCarInLongitude(bean.carInLongitude);
        bleControlBean.setTimeoutLevel(bean.getTimeoutLevel());
        bleControlBean.setMsg(bean.getMsg());
        return bleControlBean;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示状态视图并清除已有的隐藏消息，防止旧消息隐藏刚展示的动画。
     */
    private void showStatusView() {
        // Drops any pending hide so an earlier scheduleHideStatus cannot hide a view just shown
        // again.
        if (hideHandler != null) {
            hideHandler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 延迟 1 秒隐藏状态视图。
     */
    private void scheduleHideStatus() {
        if (carStatusView == null) {
            return;
        }
        // No hide is scheduled for a view already gone. Each call restarts the one-second timer,
        // so calls at 0 s and 0.5 s hide the view at 1.5 s.
        if (carStatusView.getVisibility() == View.GONE) {
            return;
        }
        if (hideHandler != null) {
            hideHandler.removeMessages(MSG_HIDE_CAR_STATUS);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000L);
        }
    }

    /**
     * 处理控制状态浮层的外部点击逻辑，若点击状态窗外部则立即隐藏。
     *
     * @param rawX 触摸点的原始 X 坐标
     * @param rawY 触摸点的原始 Y 坐标
     * @return true 表示事件已被消费并触发隐藏，false 表示仍在内容区域内
     */
    public boolean handleTouchOutside(float rawX, float rawY) {
        // Compares raw screen coordinates with the view's global visible rect, edges inclusive.
        // The hide is immediate; a pending hide message later finds the view already gone and does
        // nothing.
        if (carStatusView == null || carStatusView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        carStatusView.getGlobalVisibleRect(rect);
        boolean inside = rawX >= rect.left && rawX <= rect.right && rawY >= rect.top && rawY <= rect.bottom;
        if (!inside) {
            carStatusView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 在获得定位后提交还车请求，带上订单号。
     *
     * @param myLocation 当前定位信息
     */
    private void uploadLocation(MyLocation myLocation) {
        // Sends the location with the order and car numbers; the flow answers through the callback
        // methods below.
        if (locationUploader != null) {
            locationUploader.requestReturnCar(myLocation, bleControlBean.getmOrderNo(), bleControlBean.getCarNo());
        };
    }

    @Override
    public void onNoticeMessage(String message) {
        // Shows the message, opens order details when a bean exists, and always finishes the host
        // activity.
        ToastUtils.toast(getContext(), message);
        if (bleControlBean != null) {
            Intent intent = new Intent(getContext(), OrderDetailsMixActivity.class);
            intent.putExtra("orderinfoid", bleControlBean.getmOrderNo());
            startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp resp) {
        // Passes the order number under "orderNo", not the "orderinfoid" key used for order
        // details.
        if (bleControlBean != null) {
            Intent intent = new Intent(getContext(), DZNowReturnCarCheckActivity.class);
            intent.putExtra("orderNo", bleControlBean.getmOrderNo());
            startActivity(intent);
        }
    }

    @Override
    public void onParkNoReceived(String message) {
        // Passed on to the host when set; otherwise the message is dropped.
        if (locationProvider != null) {
            locationProvider.showTipMessage(message);
        }
    }

    @Override
    public void onDialogCancel() {
        // Tells the host the return check is finished when the dialog is cancelled.
        if (locationProvider != null) {
            locationProvider.onCheckDone();
        }
    }

    // No map is shown beside this fragment, so the car's reported position has nowhere to go.
    @Override
    public void onPositionUpdate(double latitude, double longitude) {
    }
}
