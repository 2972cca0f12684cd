/*
 * Runs the in-use control screen for a booked timed rental: it shows the car's details, keeps the
 * order status, fee and elapsed time current, sends find-car, unlock and lock commands, and hands
 * the user into the return flow. The order record (controlBean) arrives through the arguments and
 * is refreshed from each in-progress order query. It supplies the order number, plate and
 * Bluetooth credentials that every request and the BleController need. One main-thread Handler
 * carries the repeating order-status poll, the fee poll and the delayed hiding of the car status
 * panel, and onDestroyView clears its queue. Unlock and lock take the Bluetooth path when the
 * controller reports ready and the server path otherwise, while find-car always goes to the
 * server; all of them report progress through CarStatusView animations. Results that affect the
 * rest of the screen, such as order errors, map tips and return notices, reach the host activity
 * through OnFSBookUseCarListener.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.ble.BleController;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.OrderInsurancePresenter;
import cn.com.gallelia.fszl.overlay.ReturnCarFlow;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.TimeTextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CleaningFeedbackActivity;
import com.zendalia.qhzc.ui.activity.IllegalListActivity;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.SearchAddressActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsForAppoinmentFsActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryCleanFeedbackReq;
import qhzc.zendalia.com.model.QueryCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.SettleOrderReq;
import qhzc.zendalia.com.model.SettleOrderResp;
import net.LoggingResultCallback;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.NumberFormatUtils;
import app.util.OrderStatus;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receives the return-car flow's callbacks (notice message, park notice, park number, position
 * updates, dialog cancel); most of them are passed on to the host activity.
 */
public class FSBookControlCarFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {

    /** 还车流程 */
    private ReturnCarFlow presenter;

    /**
     * Current order record. It is read from the arguments in onCreate, then replaced by
     * BleOrderHelper.fromProgressOrder after each successful in-progress order query, and its
     * Bluetooth name and secret are patched in place when the server reports new ones. Most
     * methods dereference it without a null check, so the fragment needs a non-null bean in its
     * arguments.
     */
    private BleControlBean controlBean;

    /**
     * Host activity when it implements OnFSBookUseCarListener, else null; every use checks for
     * null, so map tips, order error reports and map updates quietly do nothing without it.
     */
    private OnFSBookUseCarListener useCarListener;

    private TextView drivingLicenseView;
    private ImageView carPicView;
    private TextView plateNoView;
    private TextView carNameView;
    private TextView carTypeView;
    private TextView carFaultView;
    private TextView mileageView;
    private TimeTextView durationView;
    private TextView feeView;

    private TextView findDoorView;
    private Button openDoorButton;
    private Button lockDoorButton;
    private Button endUseCarButton;
    private ImageView insuranceView;
    private ImageView locationView;
    private TextView accidentInsuranceView;
    private ImageView searchView;

    private CarStatusView carStatusView;
    /**
     * Bluetooth controller. It is created by initBleManager, released and set to null by
     * releaseBleManager, and recreated when the order's Bluetooth name or secret change. A
     * non-null controller whose isReady() is true makes unlock and lock go over Bluetooth instead
     * of the server.
     */
    private BleController bleManager;

    /** 底部控制面板 */
    private ConstraintLayout bottomSheetLayout;
    /** 底部控制面板行为控制器 */
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;

    /**
     * Only the two settled states matter: expanded enables the map through the listener and
     * collapsed disables it, while dragging and settling states leave the map setting unchanged.
     * Sliding moves the floating buttons along with the sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (useCarListener != null && (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED)) {
                boolean isExpand = newState == BottomSheetBehavior.STATE_EXPANDED;
                useCarListener.setMapEnabled(isExpand);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            translateFloatingViews(bottomSheet, slideOffset);
        }
    };
    /**
     * Passed to OrderInsurancePresenter, which calls it with whether the insurance entry should
     * show; true makes the insurance icon visible, false removes it from the layout.
     */
    private final Action1<Boolean> bleStatusCallback = new Action1<Boolean>() {
        @Override
        public void call(Boolean showInsuranceView) {
            updateInsuranceVisibility(showInsuranceView);
        }

        public void updateInsuranceVisibility(Boolean showInsurance) {
            // 保险入口
            insuranceView.setVisibility(showInsurance ? View.VISIBLE : View.GONE);
        }
    };
    /** 指令结果的最短动画时长；单位：毫秒 */
    private long minAnimDelayMs = 2000L;

    // 默认费用查询间隔；单位：毫秒
    private static final int DEFAULT_GAP_MILLIS = 1000 * 60;
    // 服务端下发的费用查询间隔；单位：秒；不大于0时使用默认间隔
    private long requestGapSeconds = 0;


    /* 打开选择城市页面 */
    private static final int REQUEST_CODE_CITY = 1106;
    /**
     * Request code for the arrears payment page opened through go2arrearsMoney; a RESULT_OK return
     * closes the overdue dialog and re-queries the order and then the fee.
     */
    private static final int REQUEST_CODE_ARREARS_PAY = 1233;
    /**
     * 违章押金车辆跳转输入金额页面
     */
    private static final int REQUEST_CODE_VIOLATION_DEPOSIT = 1234;
    /**
     * Request code given to the face authentication scene started from the unlock button; a
     * RESULT_OK return clears the re-authentication flag so the next unlock tap goes straight to
     * the command.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1235;

    /**
     * Delay between order-status polls and also the retry delay while offline: 8 * 1000 = 8000 ms.
     */
    private static final int RETRY_DELAY_MS = 8 * 1000;

    /**
     * Message codes for the handler: 43 runs pollOrderStatus, 45 runs requestSettlement, 46 hides
     * the car status panel. The poll and hide paths remove pending messages of their own kind
     * before queuing another.
     */
    private static final int MSG_QUERY_ORDER = 43;
    private static final int MSG_SETTLE_ORDER = 45;
    private static final int MSG_HIDE_CAR_STATUS = 46;

    /**
     * Bound to the main looper, so the polls and panel hiding run on the UI thread and may touch
     * views. Returning false lets Handler fall through to its own empty handleMessage; the work is
     * already done in the switch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_QUERY_ORDER:
                            pollOrderStatus();
                            break;
                        case MSG_SETTLE_ORDER:
                            requestSettlement();
                            break;
                        case MSG_HIDE_CAR_STATUS:
                            if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                                carStatusView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
    /**
     * In-flight order status request; while it is active, pollOrderStatus returns at once so only
     * one status query runs at a time.
     */
    private Subscription orderInfoSubscription;
    /**
     * 查询结算信息
     */
    private Subscription settleSubscription;
    /**
     * Set once by queryAccidentRecord and never cleared, so the accident-insurance check runs at
     * most once per fragment.
     */
    private Subscription accidentRecordSubscription;
    /**
     * In-flight vehicle position refresh; tapping end use while it is active skips a second
     * refresh but still starts the return flow.
     */
    private Subscription refreshPositionSubscription;
    private View rootView;
    private Activity activity;

    /**
     * Non-null once the clean feedback query has started; together with cleanFeedbackRequested it
     * keeps that query to a single attempt.
     */
    private Subscription cleanFeedbackSubscription;
    /** 车辆控制（寻车、开门、锁门指令） */
    private CarControlPresenter carControlApi;
    /** 订单保险状态查询 */
    private OrderInsurancePresenter statusChecker;
    /**
     * 查询清洁反馈讯息(只查询一次)
     */
    private boolean cleanFeedbackRequested = false;

    /** 网络监听器 */
    NetworkMonitor netMonitor;

    /**
     * 订单查询后请求费用
     */
    private void refreshSettlement(Boolean aBoolean) {
        // The flag from the order query is ignored: the fee is requested whether the query
        // succeeded or not, and requestSettlement itself copes with a missing network by
        // rescheduling.
        requestSettlement();
    }

    public long getElapsedTime() {
        // Value reported by the duration view, or -1 before initView has bound the view.
        return durationView != null ? durationView.getDuration() : -1;
    }

    /**
     * Fixed-time threshold in hours and its tip text, copied from each successful fee response; a
     * threshold of 0 or an empty text means no tip.
     */
    private long fixedHour;
    private String fixedTimeDesc;
    /**
     * Threshold and text last pushed to the map tip, kept so the tip is shown again when the
     * server changes either one.
     */
    private long shownFixedHour;
    private String shownFixedTimeDesc;
    /**
     * True while the fixed-time tip is on the map, so the tip is shown and cleared once per change
     * instead of on every timer tick.
     */
    private boolean fixedTimeShown;

    /**
     * 更新时间显示文本
     */
    private void updateFixedTimeNotice(long time) {
        // Called on every tick of the duration view with the elapsed time; without a listener
        // there is no map to show the tip on.
        if (useCarListener == null){
            return;
        }
        if (!TextUtils.isEmpty(fixedTimeDesc) && fixedHour > 0){
            // Converts the threshold to milliseconds before comparing. Example: fixedHour 2 gives
            // 2 * 60 * 60 * 1000 = 7,200,000, so at 1 h elapsed (3,600,000) the tip is wanted and
            // from 2 h on it is not.
            boolean lessThanFixedTime = fixedHour * 60 * 60 * 1000 > time;
            // Shows the tip again when the server has sent a new text or threshold since it was
            // last shown, even if a tip is already on the map, and remembers the new values.
            if (lessThanFixedTime && (!TextUtils.equals(shownFixedTimeDesc, fixedTimeDesc) || shownFixedHour != fixedHour)) {
                fixedTimeShown = true;
                useCarListener.showMapTip(fixedTimeDesc);
                shownFixedTimeDesc = fixedTimeDesc;
                shownFixedHour = fixedHour;
            } else if (lessThanFixedTime) {
                if (!fixedTimeShown) {
                    fixedTimeShown = true;
                    useCarListener.showMapTip(fixedTimeDesc);
                }
            } else {
                // Past the threshold: the tip is cleared once, and later ticks do nothing more.
                if (fixedTimeShown) {
                    fixedTimeShown = false;
                    useCarListener.showMapTip(null);
                }
            }
        } else {
            // No usable fixed-time data any more: a tip still on the map is cleared and the
            // remembered values are reset, so data arriving later counts as new.
            if (fixedTimeShown && useCarListener != null) {
                useCarListener.showMapTip(null);
                fixedTimeShown = false;
                shownFixedTimeDesc = null;
                shownFixedHour = 0;
            }
        }
    }

    /**
     * 请求费用信息
     */
    private void requestSettlement() {
        // Returns without rescheduling when the host is gone, which ends the fee poll chain until
        // something calls requestSettlement again.
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        // A fee query already in flight queues the next poll itself when it completes, so a second
        // one is not started.
        if (settleSubscription != null && !settleSubscription.isUnsubscribed()) {
            return;
        }

        // 清除待执行的费用查询
        cancelSettlementPoll();

        // Offline, the query is not sent but the next poll is still queued, so fee updates resume
        // once the network is back.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            scheduleSettlementPoll();
            return;
        }

        SettleOrderReq req = new SettleOrderReq();
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        req.setOrderNo(controlBean.getmOrderNo());
        req.setPlateNo(controlBean.getPlateNo());
        // Both success and failure queue the next poll, so the fee keeps refreshing at the current
        // interval until the fragment is destroyed or the host is gone.
        settleSubscription = MiscUtils.getApiService().settleOrder(activity, req, null, new LoggingResultCallback<SettleOrderResp>() {
            @Override
            public void onSuccess(SettleOrderResp message) {
                super.onSuccess(message);

                // handleSettlement runs first because it stores the server's requestGapDuration,
                // which scheduleSettlementPoll then uses as the delay to the next query.
                handleSettlement(message);
                scheduleSettlementPoll();

                // The fixed-time values are stored after the UI update; updateFixedTimeNotice
                // reads them on the duration view's next tick.
                fixedTimeDesc = message.getFixedTimeDesc();
                fixedHour = message.getFixedHour();
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                scheduleSettlementPoll();
            }
        });
    }

    /**
     * 设置下一次查询点
     */
    private void scheduleSettlementPoll() {
        if (null != handler) {
            // Uses the server interval in seconds when positive, else the one-minute default.
            // Example: requestGapSeconds 30 gives 30 * 1000 = 30000 ms; 0 or a negative value
            // gives 60000 ms.
            long delayMs = requestGapSeconds <= 0 ? DEFAULT_GAP_MILLIS : requestGapSeconds * 1000;
            handler.sendEmptyMessageDelayed(MSG_SETTLE_ORDER, delayMs);
        }
    }

    private void cancelSettlementPoll() {
        if (null != handler) {
            // Drops a queued fee poll so requestSettlement does not run twice when it is also
            // started directly.
            handler.removeMessages(MSG_SETTLE_ORDER);
        }
    }

    /**
     * Overdue-payment dialog currently shown, if any; it is replaced on each fee response and
     * dismissed after a successful payment or when the view is destroyed.
     */
    @Nullable
    private Dialog overdueDialog;

    /**
     * 处理费用结果
     *
     * @param amountResp 费用结果
     * @return 需立即支付欠款时为 false
     */
    private boolean handleSettlement(SettleOrderResp amountResp) {
        // Stores the server's poll interval in seconds for scheduleSettlementPoll; a value of 0 or
        // below makes the poll fall back to one minute.
        requestGapSeconds = amountResp.getRequestGapDuration();

        // Amount and mileage are shown as sent by the server, before any overdue handling.
        feeView.setText(amountResp.getOrderAmount());
        mileageView.setText(String.valueOf(amountResp.getOrderMileage()));

        // 欠费提醒
        boolean isOverdue = amountResp.isOverdue();
        // 先关闭已显示的欠费弹窗
        dismissOverdueDialog();
        // The previous overdue dialog was just dismissed, so each fee response shows at most one
        // dialog, built from the newest amounts.
        if (isOverdue) {
            // 接口时间
            long unpayNowTime = amountResp.getNowTime();
            long unpayOverTime = amountResp.getOverTime();
            long unpayOverdueTime = amountResp.getOverdueTime();
            // 欠费金额与分钟数
            double unpayOverdueBalance = amountResp.getOverdueBalance();
            // Minutes left to pay: the allowed overdue minutes minus the minutes already passed
            // since the over time, the two times being treated as milliseconds by the division.
            // Example: overdueTime 30 and nowTime - overTime = 600000 ms give 30 - 600000 / 1000 /
            // 60 = 30 - 10 = 20 minutes. Integer division drops partial minutes.
            long unpayMinutes = unpayOverdueTime
                    - (unpayNowTime - unpayOverTime) / 1000 / 60;

            final double unpayOverBalance = amountResp.getOverBalance();

            // 已无剩余支付时间时只能立即支付
            if (unpayMinutes <= 0) {
                // No time left: the dialog offers only immediate payment, and the method returns
                // false.
                String msg = "您的租车已欠费超过" + unpayOverdueBalance + "元，为不影响您的用车，请支付租车费"
                        + NumberFormatUtils.formatAtMostSixDecimals(unpayOverBalance)
                        + "元后继续用车。";
                overdueDialog = DialogUtils.showWarningDialog(activity,
                        msg, "立即支付", (dialog, which) -> payArrearsForDebt(unpayOverBalance, amountResp, dialog, which));
                return false;
            } else {
                String msg = "您的租车已欠费超过" + unpayOverdueBalance + "元，为不影响您的用车，请在" + unpayMinutes + "分钟内支付租车费"
                        + NumberFormatUtils.formatAtMostSixDecimals(unpayOverBalance)
                        + "元后继续用车。";
                // Time left: the user may cancel (the null listener only closes the dialog) or go
                // to pay, and the method still returns true.
                overdueDialog = DialogUtils.showWarningDialogWithButtons(activity,
                        msg, "取消", "立即支付", null, (dialog, which) -> payArrearsForOverdue(unpayOverBalance, amountResp, dialog, which));
            }

        }
        return true;
    }

    /**
     * Opens the arrears payment page for the overdue balance when the routing service is
     * available. The boolean passed after the two false-like flags is true only for the user's own
     * order whose fee response supports the given rule. The result comes back to onActivityResult
     * under REQUEST_CODE_ARREARS_PAY.
     */
    private void payArrearsForOverdue(double unpayOverBalance, SettleOrderResp amountResp, CustomAlertDialog dialog, View which) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        // ActivityRouter may return no service, in which case the tap does nothing.
        ServiceGateway service = ActivityRouter.getService();
        if (service != null) {
            service.go2arrearsMoney(
                    FSBookControlCarFragment.this,
                    controlBean.getmOrderNo(),
                    "您已支付欠款，请继续用车。",
                    unpayOverBalance,
                    null,
                    false,
                    controlBean.isSelfOrder() && amountResp.isSupportGivenRule(),
                    controlBean.getFreeDepositType(), controlBean.getOrderManageType(),
                    REQUEST_CODE_ARREARS_PAY
            );
        }
    }

    /**
     * 跳转支付欠款
     */
    private void payArrearsForDebt(double unpayOverBalance, SettleOrderResp amountResp, CustomAlertDialog dialog, View which) {
        // A dead host means the tap is ignored instead of starting a page from a finishing
        // activity.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        ServiceGateway service = ActivityRouter.getService();
        if (service != null) {
            service.go2arrearsMoney(
                    this,
                    controlBean.getmOrderNo(),
                    "您已支付欠款，请继续用车。",
                    unpayOverBalance,
                    null,
                    false,
                    controlBean.isSelfOrder() && amountResp.isSupportGivenRule(),
                    controlBean.getFreeDepositType(), controlBean.getOrderManageType(),
                    REQUEST_CODE_ARREARS_PAY
            );
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so callers need no checks of
     * their own.
     */
    private void dismissOverdueDialog() {
        if (overdueDialog != null && overdueDialog.isShowing()) {
            overdueDialog.dismiss();
        }
    }

    /**
     * Creates the monitor only once; later calls keep the existing one. It is released in
     * onDestroyView.
     */
    private void initNetMonitor() {
        if (netMonitor == null) {
            netMonitor = new NetworkMonitor(activity, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean isNetOn) {
                    // Only the switch to connected matters; losing the network leaves the polls to
                    // retry on their own schedules.
                    if (!isNetOn) {
                        return;
                    }

                    // On reconnection of a logged-in user, refreshes what may have been missed
                    // offline: the insurance state, the violation debt, cached Bluetooth updates,
                    // and then the order followed by the fee.
                    if (AppUtils2.isLogin(activity) && NetworkUtils.isNetworkAvailable(activity)) {

                        // 订单保险查询
                        statusChecker.checkRenewal(controlBean.getmOrderNo(), true, bleStatusCallback);
                        //用户违章押金查询
                        isNetworkAvailable();

                        BleUpdateManager.getInstance().refreshAll(activity);
                        // The fee is requested after the order query returns, whether it succeeded
                        // or not, so it uses the refreshed order data when there is any.
                        queryProgressOrder(new Action1() {
                            @Override
                            public void call(Object o) {
                                onResult((Boolean) o);
                            }

                            public void onResult(Boolean object) {
                                requestSettlement();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Nulls the field so a later initNetMonitor builds a new monitor.
     */
    private void releaseNetMonitor() {
        if (netMonitor != null) {
            netMonitor.release();
            netMonitor = null;
        }
    }

    /**
     * 查询进行中的订单
     */
    private void queryProgressOrder(final Action1<Boolean> callback) {
        // Offline, the caller gets false at once so its follow-up work, such as the fee query,
        // still runs.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (callback != null) {
                callback.call(false);
            }
            return;
        }

        // 查询进行中的订单
        ProgressOrderReq req = new ProgressOrderReq();
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        Network.getBNApi()
                .getNowadayOrderV1(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ProgressOrderResp>(activity, false) {
                    @Override
                    public void _onNext(ProgressOrderResp resp) {
                        handleProgressOrder(resp);
                    }

                    // Runs only while the host is alive, because it updates views and may replace
                    // controlBean.
                    public void handleProgressOrder(ProgressOrderResp progressOrderResp) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        // For an order still awaiting return, the server's order number and plate
                        // must both be present and equal to the current order's; otherwise another
                        // order is active, code 904 is reported and the rest is skipped.
                        if (OrderStatus.isAwaitingReturn(progressOrderResp.getOrderStatus())) {
                            if (TextUtils.isEmpty(progressOrderResp.getOrderNo())
                                    || !TextUtils.equals(controlBean.getmOrderNo(), progressOrderResp.getOrderNo())
                                    || TextUtils.isEmpty(progressOrderResp.getCarPlateNo())
                                    || !TextUtils.equals(progressOrderResp.getCarPlateNo(), controlBean.getPlateNo())
                                    ) {
                                // 订单号或车牌与当前订单不一致
                                onOrderError(904, null);
                                ToastUtils.toast(activity, "该订单已结束，您有新的计费订单");
                                return;
                            }
                            // 蓝牙信息变化时重新初始化蓝牙
                            if (controlBean != null) {
                                // Compared against the current bean before it is replaced below; a
                                // changed name or secret tears down the controller and builds a
                                // new one for the new device.
                                String newBleName = progressOrderResp.getBlueToothName();
                                String newBleSecret = progressOrderResp.getBlueToothSecret();
                                if (!TextUtils.equals(newBleName, controlBean.getBlueToothName())
                                        || !TextUtils.equals(newBleSecret, controlBean.getBlueToothSecret())
                                        ) {
                                    controlBean.setBlueToothName(newBleName);
                                    controlBean.setBlueToothSecret(newBleSecret);
                                    releaseBleManager();
                                    initBleManager();
                                }
                            }
                            long nowTime = DateUtils.toMillis(progressOrderResp.getNowTime());
                            long openCarTime = DateUtils.toMillis(progressOrderResp.getOpenCarDoorTime());
                            // Elapsed time since the door was first opened. Example: a now time of
                            // 10:30:00 and an open time of 10:00:00 give 1,800,000 ms; an open
                            // time that converts to 0 yields 0, so the timer starts from zero.
                            long elapsedTime = nowTime - (openCarTime == 0 ? nowTime : openCarTime);
                            // Restarts the on-screen timer from the server's elapsed time, keeping
                            // it in step with the server clock.
                            durationView.startTimer(elapsedTime, true);

                            // Replaces the whole bean with one built from this response, so later
                            // requests use the latest order data.
                            controlBean = BleOrderHelper.fromProgressOrder(activity, progressOrderResp, elapsedTime, false, true);
                            if (callback != null) {
                                callback.call(true);
                            }

                        } else {
                            // 订单状态已不是进行中
                            onOrderError(901, progressOrderResp.getOrderStatus());
                        }
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {
                        // On failure the callback still receives false, so the caller's follow-up
                        // runs.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        if (callback != null) {
                            callback.call(false);
                        }
                    }
                });
    }

    /**
     * The bean travels as a Serializable under the BleControlBean key, which onCreate reads back;
     * a fragment recreated by the system gets the same bean again from its arguments.
     */
    public static FSBookControlCarFragment newInstance(BleControlBean controlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", controlBean);
        FSBookControlCarFragment fragment = new FSBookControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            controlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // The listener is taken from the host activity only when it implements the interface;
        // there is no fallback to a parent fragment.
        if (getActivity() instanceof OnFSBookUseCarListener) {
            useCarListener = (OnFSBookUseCarListener) getActivity();
        }

        // statisticsParams is already filled by the instance initializer when this runs, so the
        // event carries the business type.
        Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", statisticsParams);
        // Created in onCreate, before any view exists; onDestroyView and the network listener call
        // it without a null check, so it must exist by then.
        statusChecker = new OrderInsurancePresenter(getActivity());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The root view is kept in a field because initView looks up every child through it.
        rootView = inflater.inflate(R.layout.fragment_appoint_fs_control_car, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The field is set before the base call, so code reached from that call can already read
        // it; most requests and dialogs in this class use it as their context.
        activity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops everything that could touch the destroyed views: network and Bluetooth listeners,
        // the car command and return-flow presenters, queued polls and hides, the order, fee and
        // clean-feedback requests, and the overdue dialog.
        super.onDestroyView();
        releaseNetMonitor();
        releaseBleManager();
        if (carControlApi != null) {
            carControlApi.release();
        }
        statusChecker.unsubscribeAll();

        if (presenter != null){
            presenter.release();
        }
        // Passing null removes every queued message and posted Runnable, including delayed
        // command-result animations and a pending syncTakeCarStatus.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SubscriptionUtils.unsubscribe(cleanFeedbackSubscription);
        SubscriptionUtils.unsubscribe(settleSubscription);
        SubscriptionUtils.unsubscribe(orderInfoSubscription);
        dismissOverdueDialog();
    }

    @Override
    protected void initView() {
        drivingLicenseView = (TextView) rootView.findViewById(R.id.tv_driving_license);
        carPicView = (ImageView) rootView.findViewById(R.id.iv_car_pic);
        plateNoView = (TextView) rootView.findViewById(R.id.tv_plate_no);
        carNameView = (TextView) rootView.findViewById(R.id.tv_car_name);
        carTypeView = (TextView) rootView.findViewById(R.id.tv_car_type);
        carFaultView = (TextView) rootView.findViewById(R.id.tv_car_fault);
        mileageView = (TextView) rootView.findViewById(R.id.tv_mileage);
        durationView = (TimeTextView) rootView.findViewById(R.id.tv_duration);
        feeView = (TextView) rootView.findViewById(R.id.tv_fee);

        findDoorView = (TextView) rootView.findViewById(R.id.tv_find_door);
        openDoorButton = (Button) rootView.findViewById(R.id.tv_open_door);
        lockDoorButton = (Button) rootView.findViewById(R.id.tv_lock_door);
        endUseCarButton = (Button) rootView.findViewById(R.id.tv_end_use_car);
        insuranceView = (ImageView) rootView.findViewById(R.id.iv_insurance);
        locationView = (ImageView) rootView.findViewById(R.id.iv_location);
        accidentInsuranceView = (TextView) rootView.findViewById(R.id.tv_accident_insurance);
        searchView = (ImageView) rootView.findViewById(R.id.iv_search);

        // Panel that plays door, lock, find-car and Bluetooth connection animations; showCarStatus
        // shows it and scheduleHideCarStatus hides it after a delay.
        carStatusView = (CarStatusView) rootView.findViewById(R.id.carStatusView);
        // Bottom sheet container; its BottomSheetBehavior is obtained in initData.
        bottomSheetLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_bottom_sheet);
    }

    @Override
    protected void initListener() {
        // The fragment itself is the click listener for these views; onClick dispatches on the
        // view id.
        drivingLicenseView.setOnClickListener(this);
        findDoorView.setOnClickListener(this);
        openDoorButton.setOnClickListener(this);
        lockDoorButton.setOnClickListener(this);
        insuranceView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        accidentInsuranceView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        endUseCarButton.setOnClickListener(this);
        // Each tick of the duration timer passes the elapsed time to updateFixedTimeNotice.
        durationView.setOnCountTimeListener(this::updateFixedTimeNotice);
        // The fault entry has its own handler instead of going through onClick.
        carFaultView.setOnClickListener(this::reportCarFault);
    }

    /**
     * 车况异常反馈
     */
    private void reportCarFault(View v) {
        // A fault report needs the host's location with non-empty extData; otherwise the location
        // state check runs and the report page is not opened.
        if (useCarListener == null || useCarListener.getMyLocation() == null
                || TextUtils.isEmpty(useCarListener.getMyLocation().getExtData())) {
            //定位获取失败
            AppUtils2.getLocationState(activity);
            return;
        }
        if (controlBean != null) {
            MyLocation location = useCarListener.getMyLocation();
            VehicleFaultReportActivity.start(activity, FaultReportRequests.fromBleAndLocation(controlBean, location, "0"), 0);
        }
    }

    @Override
    protected void initData() {
        // The presenters are created before any request that uses them; the return flow is bound
        // to this order number and reports back through the ReturnCarCallback methods below.
        carControlApi = new CarControlPresenter(getActivity());
        presenter = new ReturnCarFlow(getActivity(), controlBean.getmOrderNo(), "3", this);

        AppUtils2.loadImage(controlBean.getCarPic(), carPicView, (Activity) getContext());
        String carModelName = controlBean.getCarModelName();
        // Appends the seat count when known. Example: model name X with seating 5 becomes X(5座).
        if (!TextUtils.isEmpty(controlBean.getSeaTing())){
            carModelName = carModelName + "(" + controlBean.getSeaTing() + "座)";
        }
        plateNoView.setText(controlBean.getPlateNo());
        carNameView.setText(carModelName);

        // The type label is hidden when empty; otherwise its selected state is set from
        // isElectricCar.
        if (TextUtils.isEmpty(controlBean.getCarTypeText())) {
            carTypeView.setVisibility(View.GONE);
        } else {
            carTypeView.setVisibility(View.VISIBLE);
            carTypeView.setText(controlBean.getCarTypeText());
            carTypeView.setSelected(controlBean.isElectricCar());
        }

        // 查询进行中的订单，成功后查询费用
        queryProgressOrder(this::refreshSettlement);

        // 定时查询订单状态
        pollOrderStatus();
         // 打开网络监听
        initNetMonitor();
        // 蓝牙初始化
        initBleManager();
        // Runs 500 ms after initBleManager above has created the controller and set its device.
        handler.postDelayed(this::syncTakeCarStatus, 500);

        //违章押金查询
        isNetworkAvailable();
        // The behavior must exist before expandBottomSheet and translateFloatingViews use it; the
        // callback links the sheet state to the map and the floating buttons.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Posted to the root view's queue so the expand runs after the current pass, when the
        // sheet height used by translateFloatingViews is normally known.
        rootView.post(() -> expandBottomSheet());

        // Hidden until queryAccidentRecord reports that the entry should show; a failed query
        // leaves it hidden.
        accidentInsuranceView.setVisibility(View.GONE);
        queryAccidentRecord();
        statusChecker.checkRenewal(controlBean.getmOrderNo(), false, bleStatusCallback);
        showGuide();
    }

    private void expandBottomSheet() {
        // Moves the floating buttons to the fully expanded position (offset 1.0) together with the
        // state change.
        translateFloatingViews(bottomSheetLayout, 1.0f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void translateFloatingViews(@NonNull View bottomSheet, float slideOffset) {
        // 浮动按钮随底部面板滑动上下平移
        try {
            // Lifts the buttons by the part of the sheet above the peek height, scaled by the
            // slide offset. Example: sheet height 600 px, peek 200 px and offset 0.5 give -0.5 *
            // 400 = -200 px; offset 0 puts them back at 0. Any exception is swallowed, leaving the
            // buttons where they were.
            float translationY = -slideOffset * (bottomSheet.getHeight() - bottomSheetBehavior.getPeekHeight());
            insuranceView.setTranslationY(translationY);
            locationView.setTranslationY(translationY);
            searchView.setTranslationY(translationY);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a guide that setShowCounts(1) limits to a single showing for its label; it highlights
     * the accident insurance entry with a circle, fades in and out over 600 ms, and is not
     * dismissed by tapping anywhere.
     */
    private void showGuide() {
        AlphaAnimation enterAnimation = new AlphaAnimation(0, 1);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        AlphaAnimation exitAnimation = new AlphaAnimation(1, 0);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(activity).setLabel("FSBGuide").setShowCounts(1).anchor(bottomSheetLayout)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(accidentInsuranceView, HighLight.Shape.CIRCLE, 30)
                        .setLayoutRes(R.layout.guide_tips_layout, new int[]{R.id.tip_txt})
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .show();
    }

    /**
     * 查询违章押金欠款
     */
    public void isNetworkAvailable() {
        // Does nothing without a live host, a network or an order number; it does not retry
        // itself, but the network monitor calls it again when the connection returns.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if(controlBean == null || TextUtils.isEmpty(controlBean.getmOrderNo())) {
            return;
        }

        // Cancels a query still running so only the newest response can open a dialog.
        if (debtSubscription != null && !debtSubscription.isUnsubscribed()) {
            debtSubscription.unsubscribe();
        }

        OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(controlBean.getmOrderNo());
        debtSubscription = Network.getBNApi()
                .queryOrderVioloationDebt(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<OrderViolationDebtResp>(activity, false) {
                    @Override
                    public void _onNext(OrderViolationDebtResp debt) {
                        handleDebt(debt);
                    }

                    // Any earlier violation dialog is closed first, so responses never stack
                    // dialogs; no dialog is shown when there is no deposit debt.
                    public void handleDebt(final OrderViolationDebtResp debt) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        if (violationDialog != null && violationDialog.isShowing()) {
                            violationDialog.dismiss();
                        }
                        // 是否欠钱
                        if (debt.isHaveDepositDebt()) {
                            // Forced payment: the dialog offers uploading proof through the
                            // violation list or paying now; otherwise the user may postpone or
                            // pay.
                            if (debt.isForcePay()) {
                                // 欠费提醒且强制支付
                                violationDialog =
                                        DialogUtils.showTitleWarningDialog(activity,
                                                debt.getViolateDebtMsg(),
                                                "上传处理凭证",
                                                "立即缴纳",
                                                (dialog, which) -> openIllegalList(dialog, which),
                                                (dialog, which) -> payViolationDebt(debt, dialog, which));
                            } else {
                                // 欠费提醒，弹窗
                                violationDialog = DialogUtils.showWarningDialogWithButtons(activity,
                                        debt.getViolateDebtMsg(),
                                        "稍后处理",
                                        "立即缴纳",
                                        null,
                                        new CustomAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CustomAlertDialog dialog, View which) {
                                                if (!AppUtils2.isActivityAlive(activity)) {
                                                    return;
                                                }
                                                // The pay page gets the debt amount and the
                                                // violation numbers; a RESULT_OK return closes the
                                                // dialog in onActivityResult.
                                                Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                                                intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, debt.getViolateDebtAmount());
                                                intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST
                                                        , (ArrayList<String>) debt.getIllegalNoList());
                                                startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                                            }
                                        });
                            }
                        }
                    }

                    // Opens the violation list page without waiting for a result.
                    private void openIllegalList(CustomAlertDialog dialog, View which) {
                        startActivity(new Intent(activity, IllegalListActivity.class));
                    }

                    private void payViolationDebt(OrderViolationDebtResp debt, CustomAlertDialog dialog, View which) {
                        // 打开违章押金账单支付页面
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, debt.getViolateDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST
                                , (ArrayList<String>) debt.getIllegalNoList());
                        startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {

                    }
                });


    }

    /**
     * Current violation debt query, cancelled when a new one starts.
     */
    private Subscription debtSubscription;

    /**
     * Violation debt dialog, replaced on each response and closed after a successful deposit
     * payment.
     */
    private Dialog violationDialog;

    /**
     * 定时查询订单状态
     */
    private void pollOrderStatus() {
        // Stops the status poll chain while the host is not alive; nothing is rescheduled.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        // A status query is already running and will queue the next poll itself.
        if (null != orderInfoSubscription && !orderInfoSubscription.isUnsubscribed()) {
            return;
        }
        // Removes a queued poll so a direct call does not leave two timers running.
        if (null != handler) {
            handler.removeMessages(MSG_QUERY_ORDER);
        }

        // Offline: no request is sent, and the poll is retried 8 s later.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (null != handler) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, RETRY_DELAY_MS);
            }
            return;
        }

        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(controlBean.getmOrderNo());
        orderInfoSubscription = MiscUtils.getApiService().queryOrderBaseInfo(activity, req, null,
                new LoggingResultCallback<QueryOrderBaseInfoResp>() {
                    @Override
                    public void onSuccess(QueryOrderBaseInfoResp message) {
                        super.onSuccess(message);
                        // An order no longer awaiting return is reported with code 901 and polling
                        // stops, since no next message is queued; while it is awaiting return, the
                        // next poll follows 8 s later.
                        if (!OrderStatus.isAwaitingReturn(message.getOrderStatus())) {
                            // 订单状态错误
                            onOrderError(901, message.getOrderStatus());
                        } else if (null != handler) {
                            handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, RETRY_DELAY_MS);
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMsg) {
                        super.onFailure(resultCode, resultMsg);
                        // Failures keep polling at the same 8 s rate.
                        if (null != handler) {
                            handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, RETRY_DELAY_MS);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are handled; a cancelled payment, deposit page, search or
        // authentication leaves state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // After paying arrears the overdue dialog is closed and, for a logged-in user with
            // network, the order is re-queried and then the fee, whose response decides whether a
            // new overdue dialog appears.
            case REQUEST_CODE_ARREARS_PAY:
                dismissOverdueDialog();
                if (!AppUtils2.isLogin(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
                    return;
                }
                // 查询订单
                queryProgressOrder(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((Boolean) o);
                    }

                    public void onResult(Boolean object) {
                        requestSettlement();
                    }
                });
                break;
            // Deposit paid: the violation dialog is closed; the debt is not re-queried here.
            case REQUEST_CODE_VIOLATION_DEPOSIT:
                //缴纳违章押金
                if (AppUtils2.isActivityAlive(activity)) {
                    if (violationDialog != null && violationDialog.isShowing()) {
                        violationDialog.dismiss();
                    }
                }
                break;
            case REQUEST_CODE_CITY:
                if (AppUtils2.isActivityAlive(activity) && useCarListener != null) {
                    // A non-null city from the search page is logged and handed to the host as the
                    // opened city.
                    OpenedCityBean cityBean = data.getParcelableExtra("city_bean");
                    if (cityBean != null) {
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("location", "控车-预约分时");
                        Statistics.INSTANCE.appExperienceEvent(getContext(), "searchStore_chooseCity", map);
                        useCarListener.setOpenedCity(cityBean);
                    }
                }
                break;
            // Successful scene authentication clears the re-authentication flag; the user then
            // taps unlock again to send the command.
            case REQUEST_CODE_OPEN_GPS:
                PrefsCache.setNeedReauth(activity, false);
                break;
        }
    }

    /**
     * Stops the timer and forwards the code and status to the host: 901 when the order is no
     * longer awaiting return, 904 when the server's active order differs from this one. Nothing
     * happens once the host is gone.
     */
    public void onOrderError(int errorCode, String orderStatus) {
        if (AppUtils2.isActivityAlive(activity)) {
            if (durationView != null) {
                durationView.stopTimer();
            }
            if (useCarListener != null) {
                useCarListener.onCarControlResult(errorCode, orderStatus);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_end_use_car) {
            // Records whether Bluetooth was ready when use ended; the value stays in
            // statisticsParams for later events.
            statisticsParams.put("blestatus",bleManager != null && bleManager.isReady() ? "Y" : "N" );
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", statisticsParams);
            // Asks the server to refresh the car position and, independently, starts the return
            // flow with the user's location; neither waits for the other.
            refreshPosition2();
            sendReturnLocation();

        } else if (id == R.id.tv_find_door) {//寻车
            onCarAction("find_car");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", statisticsParams);
        } else if (id == R.id.tv_open_door) {//开门
            // When re-authentication is required the tap starts face authentication instead of
            // unlocking, with the result arriving under REQUEST_CODE_OPEN_GPS; on the normal path
            // the unlock also triggers the one-time clean feedback query.
            if (!PrefsCache.isNeedReauth(activity)) {
                onCarAction("open_door");
                queryCleanFeedback();
            }else {
                FaceAuthHelper.getInstance().startSceneAuth(this, REQUEST_CODE_OPEN_GPS);
            }
        } else if (id == R.id.tv_lock_door) {//锁门
            onCarAction("close_door");
        } else if (id == R.id.tv_driving_license) {//车辆行驶证
            HashMap<String, String> map = new HashMap<>(1);
            map.put("from", "用车中");
            Statistics.INSTANCE.appExperienceEvent(activity,
                    "view_driving_license", map);
            // Adds the car number as a query parameter, or an empty value when there is no order
            // bean.
            String url = UrlUtils.appendParam(WebUrls.drivingLicenseCheckUrl,
                    "carNo", controlBean != null ? controlBean.getCarNo() : "");
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, url);
            startActivity(intent);
        } else if (id == R.id.iv_search) {//搜索栏
            onSearchClick();
        } else if (id == R.id.iv_insurance) {//保险
            // Checks the insurance renewal status and prompts the user; the same callback updates
            // the icon's visibility.
            statusChecker.checkRenewalAndPrompt(controlBean.getmOrderNo(), bleStatusCallback);
        } else if (id == R.id.iv_location) {//定位
            clickLocation();
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", statisticsParams );
        } else if (id == R.id.tv_accident_insurance) {//意外保险
            // Confirming opens the accident insurance form for this order, plate, car number and
            // business type in a web view; the other button only closes the dialog.
            DialogUtils.showWarningDialogWithButtons(getContext(),
                    getResources().getString(R.string.pub_accident_insurance_tip),
                    getResources().getString(R.string.pub_accident_insurance_cancel),
                    getResources().getString(R.string.pub_accident_insurance_go),
                    null,
                    (dialog, which) -> {
                        WebviewActivity.start(getContext(),
                                WebUrls.getInsuranceFormUrl(controlBean.getmOrderNo(),
                                        controlBean.getPlateNo(), controlBean.getCarNo(),
                                        controlBean.getBusinessType()));
                    });
        }
    }

    /**
     * Shared statistics parameters; onClick and the door methods overwrite the type and blestatus
     * keys, so each later event carries the last values written.
     */
    private HashMap<String, String> statisticsParams = new HashMap<>(2);
    private HashMap<String, String> defaultStatisticsParams = new HashMap<>(2);
    {
        // Instance initializers run before the constructor body and so before onCreate, which
        // sends the first event with these parameters.
        statisticsParams.put("bussinesstype","预约分时");
        defaultStatisticsParams.put("bussinesstype","预约分时");
    }
    /**
     * 查询清洁反馈讯息
     */
    private void queryCleanFeedback() {
        // At most one attempt per fragment: the flag is set before the network and own-order
        // checks, so an attempt skipped for no network or for another's order is not repeated.
        if (cleanFeedbackRequested || cleanFeedbackSubscription != null) {
            return;
        }
        cleanFeedbackRequested = true;
        if (!MiscUtils.isContextValid(activity)
                || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        // Only the user's own order gets the clean feedback question.
        if (!controlBean.isSelfOrder()) {
            return;
        }
        final QueryCleanFeedbackReq req = new QueryCleanFeedbackReq();
        req.setCarPlateNo(controlBean.getPlateNo());
        req.setOrderNo(controlBean.getmOrderNo());
        cleanFeedbackSubscription = Network.getBNApi()
                .firstWorkerOrderResult(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryCleanFeedbackResp>(activity, true) {
                    @Override
                    public void _onNext(QueryCleanFeedbackResp item) {
                        handleFeedback(item);
                    }

                    public void handleFeedback(final QueryCleanFeedbackResp resp) {
                        // The rating dialog appears only when the server says a comment is needed;
                        // it cannot be cancelled and its buttons do not close it, so it stays
                        // until a submission succeeds.
                        if (resp != null && resp.isNeedComment()) {
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setCancelable(false, false)
                                    .setDismissOnButtonClick(false, false)
                                    .setTitle("清洁评价")
                                    .setMessage("为了更好的为您提供服务，您对本车辆的清洁是否满意？")
                                    .setLeftBoldButton("满意", (dialog, which) -> onSatisfied(resp, dialog, which))
                                    .setRightButton("不满意", (dialog, which) -> onUnsatisfied(resp, dialog, which))
                                    .show();
                        }
                    }

                    private void onSatisfied(QueryCleanFeedbackResp resp, CustomAlertDialog dialog, View which) {
                        commitCleanFeedback(dialog, resp.getWorkerOrderNo(), true);
                    }

                    private void onUnsatisfied(QueryCleanFeedbackResp resp, CustomAlertDialog dialog, View which) {
                        commitCleanFeedback(dialog, resp.getWorkerOrderNo(), false);
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {

                    }
                });


    }

    /**
     * Submits the satisfied or unsatisfied rating for the worker order behind a loading indicator.
     * On success the rating dialog closes and, for an unsatisfied rating, the cleaning feedback
     * page opens with the new feedback id; on failure only the loading indicator closes, leaving
     * the rating dialog for another try.
     */
    private void commitCleanFeedback(final CustomAlertDialog dialog, String workerOrderNo, final boolean feedbackPositive) {
        final CommitCleanFeedbackReq commitReq = new CommitCleanFeedbackReq();
        commitReq.setCarPlateNo(controlBean.getPlateNo());
        commitReq.setOrderNo(controlBean.getmOrderNo());
        commitReq.setWorkerOrderNo(workerOrderNo);
        commitReq.setPositive(feedbackPositive);
        // 提交中
        LoadingDialog.showLoadingCancelable(activity,false);
        Network.getBNApi()
                .addNewFirstOrderFeedback(new OutMessage<>(commitReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<CommitCleanFeedbackResp>(activity, false) {
                    @Override
                    public void _onNext(CommitCleanFeedbackResp resp) {
                        handleCommitResult(resp);
                    }

                    public void handleCommitResult(CommitCleanFeedbackResp resp) {
                        dialog.dismiss();
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, "提交成功");
                        if (!feedbackPositive) {
                            CleaningFeedbackActivity.start(activity,
                                    controlBean.getmOrderNo(),
                                    controlBean.getPlateNo(),
                                    resp.getFirstOrderFeedbackId()
                            );
                        }
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {
                        LoadingDialog.dismissLoading();
                    }
                });

    }


    /**
     * Static join point and cached Permission annotation used by clickLocation; the join point is
     * built once in the static initializer.
     */
    private static JoinPoint.StaticPart clickLocationJoinPoint;
    private static Annotation clickLocationAnnotation;

    static {
        // Runs once when the class loads, preparing the join point every clickLocation call
        // reuses.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("FSBookControlCarFragment.java", FSBookControlCarFragment.class);
        // Describes the execution of clickLocation for the AspectJ runtime.
        clickLocationJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickLocation", "com.zendalia.qhzc.ui.appointfs.FSBookControlCarFragment", "",
                        "", "", "void"), 957);
    }

    /**
     * AspectJ 织入：经权限切面检查定位权限后执行 notifyLocationClicked
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void clickLocation() {
        // Builds a join point for this call and hands it, wrapped in a closure, to the permission
        // aspect's around advice together with the method's Permission annotation; the aspect
        // decides whether the location body runs.
        try {
            JoinPoint joinPoint = Factory.makeJP(clickLocationJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] closureArgs = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ControlCarClosure(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickLocationAnnotation;
            // The annotation is read by reflection on first use and cached in the static field, so
            // later clicks skip the lookup.
            if (annotation == null) {
                annotation = FSBookControlCarFragment.class.getDeclaredMethod("clickLocation").getAnnotation(Permission.class);
                clickLocationAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable unchanged, even a checked one, so the caller
            // sees the aspect's exception as it was.
            throw rethrow(throwable);
        }
    }

    /**
     * Location body run after the permission check: a usable location from getCurrentLocation,
     * here without the enable-location prompt, clears the map markers through the host; nothing
     * happens without one.
     */
    static final void notifyLocationClicked(FSBookControlCarFragment fragment, JoinPoint joinPoint) {
        MyLocation currentLocation = fragment.getCurrentLocation(false);
        if (currentLocation != null){
            OnFSBookUseCarListener useCarListener = fragment.useCarListener;
            if (useCarListener != null){
                useCarListener.clearMapMarkers();
            }
        }

    }

    /**
     * Only moves between collapsed and expanded; a sheet that is dragging, settling or in another
     * state is left alone.
     */
    public void setSheetExpanded(boolean expanded) {
        if (expanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!expanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * 查询是否显示意外险入口
     */
    private void queryAccidentRecord() {
        if (!MiscUtils.isContextValid(activity)
                || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        // Once a subscription exists it is never cleared, so later calls return here.
        if (accidentRecordSubscription != null) {
            return;
        }

        CheckAccidentRecordReq req = new CheckAccidentRecordReq();
        req.setCityId(controlBean.getCarOutCityId());
        accidentRecordSubscription =  Network.getBNApi()
                .checkAccidentRecord(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<CheckAccidentRecordResp>(activity, false) {
                    @Override
                    public void _onNext(CheckAccidentRecordResp item) {
                        handleAccidentRecord(item);
                    }

                    public void handleAccidentRecord(CheckAccidentRecordResp resp) {
                        // The entry shows only when the server's flag for the car's out city is
                        // set.
                        accidentInsuranceView.setVisibility(resp.isShowAccident() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {

                    }
                });
    }

    /**
     * Builds a city bean from the user's location; with extData present it opens the search page
     * directly, otherwise it first resolves the city through queryOpenCity.
     */
    private void onSearchClick() {
        MyLocation myLocation = getCurrentLocation(false);
        if (myLocation == null) {
            return;
        }

        OpenedCityBean locationCityBean = new OpenedCityBean();

        locationCityBean.setCityId(myLocation.getCitycode());
        locationCityBean.setCityName(myLocation.getCity());
        locationCityBean.setLatitude("" + myLocation.getLat());
        locationCityBean.setLongitude("" + myLocation.getLon());
        if (!TextUtils.isEmpty(myLocation.getExtData())) {
            openSearchAddress(locationCityBean);
        } else {
            queryOpenCity(myLocation, locationCityBean);
        }
    }

    private void queryOpenCity(@NonNull final MyLocation locationCityBean
            , @NonNull final OpenedCityBean cityBean) {
        // A location without a city code cannot be resolved, so no request is sent.
        if (TextUtils.isEmpty(cityBean.getCityId())) {//定位不成功
            return;
        }
        LoadingDialog.showLoadingCancelable(activity,false);
        QueryOpenCityReq request = new QueryOpenCityReq();
        request.adcode = cityBean.getCityId();
        request.serviceType = "2";
        OutMessage<QueryOpenCityReq> outMessage = new OutMessage<>(request);
        Network.getBNApi().queryOpenCity(
                outMessage)
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, false) {
                    @Override
                    public void _onNext(OpenedCityBean item) {
                        handleCity(item);
                    }

                    // Copies the server's city id and name into the location object as citycode,
                    // extData and city, then opens the search with the server's city bean.
                    public void handleCity(OpenedCityBean item) {
                        LoadingDialog.dismissLoading();
                        locationCityBean.setCitycode(item.getCityId());
                        locationCityBean.setExtData(item.getCityId());
                        locationCityBean.setCity(item.getCityName());
                        openSearchAddress(item);
                    }

                    @Override
                    public void _onError(String resultCode, String resultMsg) {
                        ToastUtils.makeToast(activity, resultMsg);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    private void openSearchAddress(OpenedCityBean locationCityBean) {
        // The current city comes from the host when there is one; otherwise the location's city
        // doubles as the current city.
        OpenedCityBean currentCity = useCarListener != null ? useCarListener.getOpenedCity() : locationCityBean;
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra("location_city_bean", locationCityBean);
        intent.putExtra("current_city_bean", currentCity);
        intent.putExtra("need_show_city_info", true);
        intent.putExtra("car_out_city_id", controlBean != null ? controlBean.getCarOutCityId() : null);
        // The chosen city comes back to onActivityResult under REQUEST_CODE_CITY.
        startActivityForResult(intent, REQUEST_CODE_CITY);
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("location", "控车-预约分时");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", hashMap);
    }

    /**
     * 获取当前位置,可能存在为空的情况下
     */
    private MyLocation getCurrentLocation(boolean needGuide) {
        // Returns null when there is no host or host location, or when the location is still
        // invalid and a refresh or an enable-location prompt was started; otherwise returns the
        // host location or, if that has non-positive coordinates, the last saved location.
        MyLocation myLocation = null;
        if (useCarListener != null) {
            myLocation = useCarListener.getMyLocation();
        }
        if (myLocation != null) {
            // Non-positive latitude or longitude counts as invalid, and the last saved location
            // replaces it when one exists.
            if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
                MyLocation lastLocation = AppUtils2.loadLastLocation(activity);
                if (lastLocation != null) {
                    myLocation = lastLocation;
                }
            }
            if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
                AppUtils2.reportDeviceInfo(getContext());
                // With needGuide on Android 8, a shown enable-location dialog ends the lookup with
                // null; if no dialog was shown or the check threw, the method falls through and
                // returns the invalid location.
                if (needGuide && AppUtils2.isAndroid8()) {
                    try {
                        if (LocationServiceUtils.showEnableDialogIfDisabled(activity)) {
                            // 已弹出开启定位提示
                            return null;
                        }

                    } catch (Exception e) {

                    }
                } else {
                    // Outside the guide path a refresh is requested and null returned, so callers
                    // simply stop.
                    AppUtils2.refreshLocation(getContext());
                    return null;
                }
            }
        } else {
            // No host location: the location state check runs and null is returned.
            AppUtils2.getLocationState(activity);
        }
        return myLocation;
    }

    /**
     * 刷新车辆位置
     */
    private void refreshPosition2() {
        // The result is only logged, and nothing waits for it.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if (null != refreshPositionSubscription && !refreshPositionSubscription.isUnsubscribed()) {
            return;
        }

        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(controlBean.getPlateNo());
        refreshPositionSubscription = MiscUtils.getApiService().refreshPosition(activity, req, null,
                new LoggingResultCallback<RefreshPositionResp>() {

                    @Override
                    public void onSuccess(RefreshPositionResp message) {
                        super.onSuccess(message);
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMsg) {
                        super.onFailure(resultCode, resultMsg);
                    }
                });
    }

    /**
     * 发送还车停车相关经纬度
     */
    private void sendReturnLocation() {
        // Needs the return-flow presenter from initData and a usable location;
        // getCurrentLocation(true) may prompt the user to enable location and then returns null.
        if (null == presenter) {
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if (location == null) {
            return;
        }
        presenter.startReturnCar(location, controlBean.getmOrderNo(), controlBean.getCarNo());
    }


    /**
     * 开关门防止频繁操作
     */
    public boolean isDoorActionAllowed() {

        // Checks the lock, unlock and find-car animations in that order and toasts for the first
        // one running; true means no command animation is playing.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在锁门，请稍候");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在开门，请稍候");
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.makeToast(activity, "正在寻车，请稍候");
            return false;
        }
        return true;
    }

    /**
     * Dispatches by action string; an unknown action does nothing. Find-car events are logged in
     * onClick rather than here.
     */
    public void onCarAction(String action) {
        if (TextUtils.equals(action, "find_car")) {
            findCar();
        } else if (TextUtils.equals(action, "open_door")) {
            openDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open");
        } else if (TextUtils.equals(action, "close_door")) {
            closeDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close");
        }
    }


    /**
     * 车辆寻车，必须传递参数对象MyLocation
     */
    private void findCar() {
        // Find-car needs the network and a location in every case; there is no Bluetooth path for
        // it.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.makeToast(activity, "没有检测到网络");
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if(location == null) {
            return;
        }
        if (canFindCar()) {
            sendCarCommand(1004, location);
        }
    }

    public boolean canFindCar() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在锁门中，请稍候");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在开门中，请稍候");
            return false;
        }
        // When a find-car animation is running but the panel is hidden, the panel is shown again
        // instead of a toast.
        if (carStatusView.isFindCarAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.makeToast(activity, "正在寻车中，请稍候");
            } else {
                showCarStatus();
            }
            return false;
        }

        return true;
    }

    /**
     * 开车门，蓝牙可用时走蓝牙，否则发送网络指令
     */
    private void openDoor() {
        if(bleManager != null && bleManager.isReady()) {
            if (canOpenDoor()) {
                // The animation starts with its Bluetooth flag set, so onBleDisconnected can stop
                // it if the link drops; the result arrives later as a code 3 event in the listener
                // set up in initBleManager.
                carStatusView.startOpenDoorLockAnim(true);
                bleManager.startBleClient();
                showCarStatus();
                statisticsParams.put("type","ble");
                Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_open_type", statisticsParams);
            }
        } else if(NetworkUtils.isNetworkAvailable(activity)) {
            // The server path sends the user's location with the unlock command, so it needs a
            // usable location first.
            MyLocation location = getCurrentLocation(true);
            if(location == null) {
                return;
            }
            if (canOpenDoor()) {
                sendCarCommand(5, location);
                statisticsParams.put("type","network");
                Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_open_type", statisticsParams);
            }
        } else {
            ToastUtils.makeToast(activity, "没有检测到网络");
        }
    }

    private boolean canOpenDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在锁门中，请稍候");
            return false;
        }
        // A running unlock is either reported by a toast or, with the panel hidden, made visible
        // again.
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.makeToast(activity, "正在开门中，请稍候");
            } else {
                showCarStatus();
            }
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.makeToast(activity, "正在寻车中，请稍候");
            return false;
        }

        return true;
    }

    /**
     * 关车门，蓝牙可用时走蓝牙，否则发送网络指令
     */
    private void closeDoor() {
        if(bleManager != null && bleManager.isReady()) {
            if (canCloseDoor()) {
                // As with the Bluetooth unlock, the lock animation carries the Bluetooth flag and
                // the result arrives as a code 4 event.
                carStatusView.startCloseDoorLockAnim(true);
                bleManager.stopBleClient();
                showCarStatus();
                statisticsParams.put("type","ble");
                Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_close_type", statisticsParams);
            }
        } else if(NetworkUtils.isNetworkAvailable(activity)) {
            if (canCloseDoor()) {
                // The server lock command is sent without a location, so it does not wait for one.
                sendCarCommand(4, (MyLocation)null);
                statisticsParams.put("type","network");
                Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_close_type", statisticsParams);
            }
        } else {
            ToastUtils.makeToast(activity, "没有检测到网络");
        }
    }

    private boolean canCloseDoor() {
        // A running lock is reported by a toast when the panel is visible, or the panel is shown
        // again when hidden.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.makeToast(activity, "正在锁门中，请稍候");
            } else {
                showCarStatus();
            }
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.makeToast(activity, "正在开门中，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.makeToast(activity, "正在寻车中，请稍候");
            return false;
        }

        return true;
    }

    /**
     * 发送网络指令（1004 寻车，5 开门，4 锁门）
     */
    private void sendCarCommand(final int commandId, final MyLocation location) {
        // The waiting animation starts before the request so the user gets feedback at once.
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }

        CarControlReq commandReq = new CarControlReq();
        commandReq.setOrderNo(controlBean.getmOrderNo());
        commandReq.setNumberPlate(controlBean.getPlateNo());
        commandReq.setCommandId(commandId);
        // Coordinates are attached only when a location is given; lock passes null.
        if(location != null) {
            commandReq.setUserLon(location.getLon());// 用户定位经度
            commandReq.setUserLat(location.getLat());// 用户定位纬度
        }
        commandReq.setMemberNo(AppUtils2.getMemberNo(activity));
        // Start time for the minimum animation length applied to the result.
        final long start = System.currentTimeMillis();
        showCarStatus();
        // onSuccess and onFailure both hold back their UI update until minAnimDelayMs (2000 ms)
        // has passed since sending, so a quick reply does not cut the waiting animation short.
        carControlApi.sendControlWithLocation(commandReq, controlBean.getmOrderNo(), new LoggingResultCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp message) {
                super.onSuccess(message);
                onControlResult(message);
            }

            public void onControlResult(QueryCommandResultResp message) {
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                // Example: a reply after 500 ms waits 2000 - 500 = 1500 ms; a reply after 3000 ms
                // gives -1000, clamped to 0, so it shows at once.
                long duration = System.currentTimeMillis() - start;
                long lefttime = minAnimDelayMs - duration;
                lefttime = lefttime < 0 ? 0 : lefttime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Each success swaps the waiting animation for its result animation and
                        // hides the panel 1 s after that animation ends.
                        if (commandId == 1004) {
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.makeToast(activity, "寻车成功");
                        } else if (commandId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.makeToast(activity, "开门成功");
                        } else if (commandId == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.makeToast(activity, "锁门成功，天窗及车窗升起谨防夹伤");
                        }

                    }
                }, lefttime);
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                long duration = System.currentTimeMillis() - start;
                long lefttime = minAnimDelayMs - duration;
                lefttime = lefttime < 0 ? 0 : lefttime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failure stops only the waiting animation and schedules the hide.
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        scheduleHideCarStatus();

                        // These result codes show a dialog with an acknowledge button whose click
                        // does nothing more; any other failure shows the server message as a
                        // toast.
                        if (!TextUtils.isEmpty(resultCode)
                                && (resultCode.contains("100737") || resultCode.contains("100734")
                                || resultCode.contains("100735") || resultCode.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity).setContent(resultMsg)
                                    .setOnIKownListener("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else {
                            ToastUtils.makeToast(activity, resultMsg);
                        }

                    }
                }, lefttime);
            }
        });
    }

    /**
     * Creates the controller and its event listener only once; the device name and secret are set
     * on every call, whether the controller is new or reused.
     */
    private void initBleManager() {
        if (bleManager == null) {
            bleManager = new BleController(activity);
            bleManager.setExternalEventListener(new PacketRequest.ExternalEventListener() {
                @Override
                public void onBleExternalEvent(PacketRequest msg) {
                    if (!AppUtils2.isActivityAlive(activity)) {
                        return;
                    }
                    // Code 1 reports the connection result: when flagged, the connect animation
                    // stops and the panel is queued for hiding; otherwise all Bluetooth-driven
                    // animations are stopped.
                    if (msg.getCode() == 1) {
                        if (msg.isFlagged()) {
                            scheduleHideCarStatus();
                            notifyBleState(true);
                            carStatusView.stopBleConnectAnim();
                        } else {
                            onBleDisconnected();
                        }

                    } else if (2 == msg.getCode()) {
                        // 正在连接
                        showCarStatus();
                        // Code 2 means connecting: the panel is shown with the connect animation.
                        carStatusView.startBleConnnectAnim();
                        notifyBleState(false);
                    } else if (3 == msg.getCode()) {
                        // Code 3 is the unlock result of openDoor: success plays the open
                        // animation and then hides the panel, failure stops the waiting animation
                        // and hides it.
                        if (msg.isFlagged()) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                        } else {
                            scheduleHideCarStatus();
                            carStatusView.stopOpenDoorLockAnim();
                        }


                    } else if (4 == msg.getCode()) {
                        // Code 4 is the lock result of closeDoor, handled the same way as unlock.
                        if (msg.isFlagged()) {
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

                    } else if (6 == msg.getCode()) {
                        // 车门当前状态
                        byte[] originalRc = msg.getSignature();
                        // Codes 6 and 8 carry door state: the first signature byte is the bit mask
                        // read by updateDoorStatus, and the hex signature is cached with the plate
                        // through BleUpdateManager. Code 8 also caches the payload as a hex
                        // timestamp and uses the second update call.
                        updateDoorStatus(originalRc[0]);

                        BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
                        bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(originalRc));
                        bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarStatus(activity, bleUpdateInfoCacheBean);
                    } else if (8 == msg.getCode()) {
                        byte[] originalRc = msg.getSignature();
                        updateDoorStatus(originalRc[0]);

                        BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
                        bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(originalRc));
                        bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(msg.getPayload()));
                        bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, bleUpdateInfoCacheBean);
                    } else if (9 == msg.getCode()) {
                        // Code 9 caches the signature and payload for a location update and leaves
                        // the door view unchanged; other codes are ignored.
                        byte[] originalRc = msg.getSignature();

                        BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
                        bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(originalRc));
                        bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(msg.getPayload()));
                        bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, bleUpdateInfoCacheBean);
                    }
                }
            });
        }

        // Reads controlBean, so the bean must already hold the current Bluetooth name and secret
        // when this runs.
        bleManager.setDevice(controlBean.getBlueToothName(), controlBean.getBlueToothSecret());
    }

    // 蓝牙断开时停止蓝牙相关的动画
    private void onBleDisconnected() {
        // Only animations started over Bluetooth are stopped; a server command still waiting keeps
        // its animation until its own reply.
        if (carStatusView != null) {
            scheduleHideCarStatus();
            if (carStatusView.isOpenDoorAnimBle()
                    && carStatusView.isOpenDoorAnimRunning()) {
                carStatusView.stopOpenDoorAnim();
            }

            if (carStatusView.isOpenDoorLockAnimBle()
                    && carStatusView.isOpenDoorLockAnimRunning()) {
                carStatusView.stopOpenDoorLockAnim();
            }

            if (carStatusView.isCloseDoorAnimBle()
                    && carStatusView.isCloseDoorAnimRunning()) {
                carStatusView.stopCloseDoorAnim();
            }

            if (carStatusView.isCloseDoorLockAnimBle()
                    && carStatusView.isCloseDoorLockAnimRunning()) {
                carStatusView.stopCloseDoorLockAnim();
            }
            carStatusView.stopBleConnectAnim();
        }
        notifyBleState(false);
    }

    private void notifyBleState(boolean on) {
        OnFSBookUseCarListener listener = useCarListener;
    }

    /********************************* START 蓝牙相关 ***************************************/

    public void releaseBle() {
        // Calls onBleOpenClick on the controller when one exists; nothing happens otherwise.
        if (bleManager != null) {
            bleManager.onBleOpenClick();
        }
    }


    /**
     * 同步取车状态到蓝牙
     */
    private void syncTakeCarStatus() {
        try {
            // Passes the take-car flag once, then clears it and marks the bean loaded, so a later
            // call does not repeat the take-car signal. Any exception, such as with no controller,
            // is swallowed.
            bleManager.openBluetooth(controlBean.isTakeCarSuccess(), true);
            controlBean.setTakeCarSuccess(false);
            controlBean.setLoaded(true);
        } catch (Exception e) {

        }
    }

     private void releaseBleManager() {
        if (bleManager != null) {
            bleManager.release();
            bleManager = null;
        }
        // Also stops the Bluetooth animations, even when there was no controller.
        onBleDisconnected();
    }
    /********************************* END 蓝牙相关 ***************************************/


    /**
     * 更新车门状态
     */
    private void updateDoorStatus(byte door) {
        // Each door is set open or closed from its own bit, so every call redraws all five.
        // Example: 0x12 has bits 4 and 1 set, so the right rear and left front doors show open and
        // the left rear, right front and trunk show closed. The arithmetic shift keeps the low
        // bits intact for negative bytes, so values of 0x80 and above decode the same way.
        if (carStatusView == null) {
            return;
        }
        // 右后车门 0x10，左后车门 0x08，右前车门 0x04，左前车门 0x02，尾箱 0x20
        if (((door >> 4) & 1) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }

        if (((door >> 3) & 1) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        if (((door >> 2) & 1) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }

        if (((door >> 1) & 1) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        if (((door >> 5) & 1) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }


    /*********************************** 隐藏弹出的信息 ************************************/

    private void showCarStatus() {
        // Cancels a pending hide so a panel just shown is not hidden by an earlier timer.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    private void scheduleHideCarStatus() {
        // Restarts the one-second hide timer on each call; a panel already gone is left alone.
        if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
            if (handler != null) {
                handler.removeMessages(MSG_HIDE_CAR_STATUS);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000);
            }
        }
    }

    /**
     * Takes screen coordinates and compares them with the panel's global visible rectangle, edges
     * included: outside it the panel is hidden and true returned; inside, or with the panel not
     * visible, false is returned.
     */
    public boolean hideCarStatusIfOutside(float x, float y) {
        if (carStatusView == null || carStatusView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect carStatusViewRect = new Rect();
        carStatusView.getGlobalVisibleRect(carStatusViewRect);
        boolean inside = x >= carStatusViewRect.left && x <= carStatusViewRect.right
                && y >= carStatusViewRect.top && y <= carStatusViewRect.bottom;

        if (!inside) {
            carStatusView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /*********************************** 隐藏弹出的信息 ************************************/


    /**
     * 提示信息后打开订单详情并关闭当前页面
     */
    @Override
    public void onNoticeMessage(String message) {
        // Shows the return flow's message, opens this order's details, then finishes the host
        // activity, ending the control screen.
        ToastUtils.toast(getContext(), message);
        if (controlBean != null) {
            startActivity(new Intent(getContext(), OrderDetailsForAppoinmentFsActivity.class)
                    .putExtra("orderNumber",
                            controlBean.getmOrderNo()));
        }
        activity.finish();
    }

    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp res) {
        // Passes the park notice response to the host unchanged.
        if (useCarListener != null) {
            useCarListener.onReturnCarParkNotice(res);
        }
    }

    @Override
    public void onParkNoReceived(String parkNo) {
        // Passes the park number to the host for display on the map.
        if (useCarListener != null) {
            useCarListener.showMapAddress(parkNo);
        }
    }

    @Override
    public void onPositionUpdate(double distance, double residueTime) {
        // Forwards distance and remaining time to the host's map.
        if (useCarListener != null) {
            useCarListener.moveMapTo(distance, residueTime);
        }
    }

    @Override
    public void onDialogCancel() {
        // Lets the host switch back to the control view after the return dialog is cancelled.
        if (useCarListener != null) {
            useCarListener.backToControl();
        }
    }

    protected void handleClick(View view) {
    }

    /**
     * Throws its argument while declaring only an inferred type parameter, which lets a checked
     * Throwable escape without a throws clause; the RuntimeException return type lets callers
     * write throw rethrow(t), and it never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
