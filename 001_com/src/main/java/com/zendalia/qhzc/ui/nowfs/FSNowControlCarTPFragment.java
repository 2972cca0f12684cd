/*
 * Drives the in-use screen of a running time-share rental order: car details, fee and mileage, a
 * ride timer, and door and find-car commands. Door commands go over Bluetooth when the
 * BleController reports ready and over the network otherwise; find-car always uses the network.
 * Return-car requests go through a ReturnCarFlow. onActivityCreated caches the activity, binds
 * views and calls initData, which starts every loop. All timed work runs on one main-looper
 * handler: order-status polling every 8 s, settlement polling at a server-given gap, and the
 * delayed hide of the car-status overlay. Location callbacks re-run the park, violation-debt and
 * current-order queries. Results reach the host through NowUseCarListener, and onDestroyView stops
 * the handler, helpers, BLE and several subscriptions.
 */
package com.zendalia.qhzc.ui.nowfs;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.BleController;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.ReturnCarFlow;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import com.zendalia.qhzc.utils.ToastUtils;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.ScrollUpDownLayout;
import cn.com.gallelia.fszl.widget.TPSimpleAddressInfoView;
import cn.com.gallelia.fszl.widget.TimeTextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.SettleOrderReq;
import qhzc.zendalia.com.model.SettleOrderResp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.ApiManager;
import app.util.DateUtils;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.NumberFormatUtils;
import qhzc.zendalia.com.util.LocationServiceUtils;
import qhzc.zendalia.com.util.NetworkUtils;
import app.util.OrderStatus;
import qhzc.zendalia.com.util.RxUtils;
import app.util.HtmlTextUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.OilProgressView;

import rx.Subscription;
import rx.functions.Action1;

public class FSNowControlCarTPFragment extends BaseFragment2
        implements View.OnClickListener, ReturnCarFlow.ReturnCarCallback {
    /**
     * Request codes handed to the navigator with the fragment as caller; onActivityResult matches
     * them to tell an arrears payment from a deposit-debt payment.
     */
    private static final int REQUEST_ARREARS_PAY = 0x4d1;
    private static final int REQUEST_PAY_DEPOSIT = 0x4d2;
    /**
     * What values for the shared handler: order-status poll, settlement poll, and hiding the
     * car-status overlay.
     */
    private static final int MSG_QUERY_ORDER = 0x2b;
    private static final int MSG_SETTLE_ORDER = 0x2d;
    private static final int MSG_HIDE_CAR_STATUS = 0x2e;
    /**
     * Gap between order-status polls; queryOrderStatus uses it after a success, after a failure
     * and while offline.
     */
    private static final int ORDER_POLL_DELAY_MS = 8000;
    /**
     * Settlement interval used when the server has not yet sent a positive requestGapDuration, for
     * example before the first settle reply.
     */
    private static final int DEFAULT_REQUEST_GAP_MS = 60000;

    /**
     * Set in onActivityCreated and null before that, so every method that reads it may run only
     * after the host activity exists.
     */
    private Activity activity;
    /**
     * Comes from the arguments written by newInstance; queryNowadayOrder replaces it with a bean
     * built from the server reply. Most methods dereference it without a null check, so the
     * fragment must be created through newInstance.
     */
    private BleControlBean carInfo;
    /**
     * Set only when the host activity implements NowUseCarListener; with any other host it stays
     * null and every host notification is skipped.
     */
    private NowUseCarListener listener;
    private View rootView;

    private TPSimpleAddressInfoView addressInfoView;
    private TextView drivingLicenseText;
    private ImageView carPicView;
    private TextView carNameText;
    private OilProgressView oilProgressView;
    private TextView enduranceText;
    private TextView mileageText;
    private TextView feeText;
    private TimeTextView durationText;
    private TextView findCarText;
    private TextView openDoorText;
    private TextView lockDoorText;
    private ImageView locationIcon;
    private Button endUseCarButton;

    /** 车门状态+提示动画  */
    private CarStatusView carStatusView;


    /**
     * Guideline whose guideEnd, the distance from the parent's bottom edge, sets the panel height;
     * animateLayout animates this value.
     */
    protected Guideline bottomGuideline;
    private ScrollUpDownLayout scrollLayout;


    /**
     * Pixel heights for the two panel states, worked out on the first animateLayout call from 312
     * dp and 112 dp; 0 means not yet computed.
     */
    private int expandedHeight;
    private int collapsedHeight;
    /**
     * Starts true to match the expanded layout; animateLayout flips it when an animation starts,
     * not when it ends.
     */
    private boolean expanded = true;


    private CarControlPresenter carControlHelper;

    /**
     * Shared analytics parameters. Keys such as "type" and "blestatus" are overwritten in place
     * and stay in the map, so a later event also carries the last value written by an earlier one.
     */
    private HashMap<String, String> eventParams = new HashMap<>(2);
    private HashMap<String, String> slideEventParams = new HashMap<>(2);

    /** 指定还车网点 */
    private ParkBean returnPark;
    /**
     * Held so a new park query cancels the previous one and onDestroyView can unsubscribe it.
     */
    private Subscription parkSubscription;

    /**
     * One main-looper handler serves all three message kinds and the posted runnables, so the
     * single removeCallbacksAndMessages(null) in onDestroyView stops every poll and pending hide
     * at once.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_ORDER:
                    queryOrderStatus();
                    break;
                case MSG_SETTLE_ORDER:
                    settleOrder2();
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
     * Seeds both analytics maps with the business-type key so every event sent from this screen
     * carries it.
     */
    public FSNowControlCarTPFragment() {
        eventParams.put("bussinesstype", "现在分时");
        slideEventParams.put("bussinesstype", "现在分时");
    }

    /**
     * The bean travels as a Serializable under "BleControlBean"; onCreate reads the same key, so
     * the two strings must stay equal.
     */
    public static FSNowControlCarTPFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        FSNowControlCarTPFragment fragment = new FSNowControlCarTPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the car bean and binds the host listener before any view exists; the page-view event
     * is sent once per fragment creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            carInfo = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof NowUseCarListener) {
            listener = (NowUseCarListener) getActivity();
        }

        Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", eventParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_now_fs_control_car_tp, container, false);
        return rootView;
    }

    /**
     * The order matters: activity must be cached first, initViews must fill the view fields before
     * bindListeners uses them, and initData needs both the views and the activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initViews();
        bindListeners();
        initData();
    }

    /**
     * Stops every loop this fragment started: location callbacks, the BLE controller, both
     * helpers, all handler messages and runnables, the panel animation, and the park, settle and
     * order-info requests, then closes any arrears dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseLocationMonitor();
        releaseBleManager();
        if (carControlHelper != null) {
            carControlHelper.release();
        }
        if (carLocationHelper != null) {
            carLocationHelper.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // end() jumps to the final value and fires onAnimationEnd, so the scroll layout gets touch
        // handling back even when the view is torn down mid-animation.
        if (guideAnimator != null && (guideAnimator.isStarted() || guideAnimator.isRunning())) {
            guideAnimator.end();
        }
        RxUtils.unsubscribe(parkSubscription);
        RxUtils.unsubscribe(settleSubscription);
        RxUtils.unsubscribe(orderInfoSubscription);
        dismissArrearsDialog();
    }

    /**
     * Only looks up views; bindListeners and initData depend on these fields being non-null.
     */
    private void initViews() {
        addressInfoView = rootView.findViewById(R.id.simpleAddressInfoView);

        drivingLicenseText = rootView.findViewById(R.id.tv_driving_license);
        carPicView = rootView.findViewById(R.id.iv_car_pic);
        carNameText = rootView.findViewById(R.id.tv_car_name);
        oilProgressView = rootView.findViewById(R.id.v_oil_class);
        enduranceText = rootView.findViewById(R.id.tv_endurance);
        mileageText = rootView.findViewById(R.id.tv_mileage);
        feeText = rootView.findViewById(R.id.tv_fee);
        durationText = rootView.findViewById(R.id.tv_duration);
        findCarText = rootView.findViewById(R.id.tv_find_door);
        openDoorText = rootView.findViewById(R.id.tv_open_door);
        lockDoorText = rootView.findViewById(R.id.tv_lock_door);
        endUseCarButton = rootView.findViewById(R.id.tv_end_use_car);
        locationIcon = rootView.findViewById(R.id.iv_location);

        carStatusView = rootView.findViewById(R.id.carStatusView);

        bottomGuideline = rootView.findViewById(R.id.guideline);
        scrollLayout = rootView.findViewById(R.id.ll_content);
    }

    /**
     * Besides clicks, the scroll layout reports swipe gestures to onSlideChanged and every tick of
     * the ride timer goes to updateCappingFee with the elapsed milliseconds.
     */
    private void bindListeners() {
        drivingLicenseText.setOnClickListener(this);
        findCarText.setOnClickListener(this);
        openDoorText.setOnClickListener(this);
        lockDoorText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        endUseCarButton.setOnClickListener(this);

        scrollLayout.setOnScrollTouchEventListener(
                isSwitchingMode -> FSNowControlCarTPFragment.this.onSlideChanged(isSwitchingMode));
        durationText.setOnCountTimeListener(
                time -> FSNowControlCarTPFragment.this.updateCappingFee(time));
    }

    /**
     * The flag names the state the swipe asks for: true means expand and false means collapse. A
     * gesture asking for the state the panel already has does nothing, so repeated swipes in one
     * direction start at most one animation.
     */
    private void onSlideChanged(boolean isSwitchingMode ) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }

        boolean currentExpanded = isExpanded();
        if (currentExpanded && !isSwitchingMode ) {
            animateLayout();
            slideEventParams.put("type", "收缩-滑动");
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        } else if (!currentExpanded && isSwitchingMode ) {
            animateLayout();
            slideEventParams.put("type", "展开-滑动");
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        }
    }

    /**
     * Builds the helpers, fills the static car details, then starts the loops: the current-order
     * check (whose callback starts settlement), order-status polling, location callbacks and BLE.
     * The automatic take-car step waits 500 ms so it runs after initBleManager has set the device.
     */
    private void initData() {
        carControlHelper = new CarControlPresenter(getActivity());
        // The fragment is the ReturnCarFlow callback, so its return-car results come back through
        // onNoticeMessage, onReturnConfirmed and the other callback methods below.
        carLocationHelper = new ReturnCarFlow(getActivity(), carInfo.getmOrderNo(), "1", this);

        AppUtils2.loadImage(carInfo.getCarPic(), carPicView, (Activity) getContext());

        // Builds HTML text with the plate in large type above the model name. For plate "A1",
        // model "M" and seating "5" the result is "<big>A1</big><br>M(5座)"; an empty seating
        // leaves the suffix out.
        String nameText =
                "<big>" + carInfo.getPlateNo() + "</big>" + "<br>" + carInfo.getCarModelName();
        if (!TextUtils.isEmpty(carInfo.getSeaTing())) {
            nameText += "(" + carInfo.getSeaTing() + "座)";
        }
        HtmlTextUtils.setHtmlText(carNameText, nameText);

        // query order status;
        queryNowadayOrder(hasData -> onSettleTrigger(hasData));
        // Starts the order-status poll, which keeps rescheduling itself every 8 s until the order
        // leaves the awaiting-return state.
        queryOrderStatus();

        // handle location update
        initLocationMonitor();

        // handle ble
        initBleManager();
        if (handler != null) {
            handler.postRunnableDelayed(() -> {
                autoTakeCar();
            }, 500);
        }


        // The address view stays hidden until showReturnPark has a park to display; cars without a
        // return-park id never show it.
        addressInfoView.setVisibility(View.GONE);
        queryParkIfNeeded();
        queryViolationDebt();
    }

    /**
     * The flag is ignored: settlement starts whether the current-order query matched, failed or
     * was skipped offline.
     */
    private void onSettleTrigger(Boolean aBoolean) {
        settleOrder2();
    }

    // ---------指定还车网点------------start------
    private void queryParkIfNeeded() {
        // Once a park is shown this is a no-op, so the call on every location update costs nothing
        // afterwards.
        if (returnPark != null) {
            return;
        }
        if (carInfo == null || TextUtils.isEmpty(carInfo.getCarInPointId())) {
            return;
        }
        // A cached park is reused only when its number equals the car's return-park id, so a park
        // cached for an earlier order with another park is ignored and fetched again.
        ParkBean cachedPark = BleOrderHelper.loadCarInPark(activity);
        if (cachedPark != null && TextUtils.equals(carInfo.getCarInPointId(), cachedPark.getParkNo())) {
            showReturnPark(cachedPark);
            return;
        }
        // With no network or no ready API client nothing is queried; the next successful location
        // update calls this method again and retries.
        if (ApiManager.isReady(activity) && NetworkUtils.isConnected(activity)) {
            RxUtils.unsubscribe(parkSubscription);
            QueryParkReq req = new QueryParkReq();
            req.setParkNo(carInfo.getCarInPointId());
            parkSubscription = ApiManager.getInstance().queryPark(activity, req, null, new ApiCallback<ParkBean>() {
                @Override
                public void onSuccess(ParkBean bean) {
                    super.onSuccess(bean);
                    // The park is cached before it is shown, so a recreated fragment for the same
                    // order can skip the request.
                    BleOrderHelper.saveCarInPark(activity, bean);
                    showReturnPark(bean);
                }

                @Override
                public void onFailure(String errcode, String errmsg) {
                    super.onFailure(errcode, errmsg);
                }
            });
        }
    }

    /**
     * Calls with the same park number as the shown park return early, so the view, its limit-line
     * query and the host callback run once per distinct park.
     */
    private void showReturnPark(@NonNull ParkBean park) {
        if (returnPark != null && TextUtils.equals(returnPark.getParkNo(), park.getParkNo())) {
            return;
        }
        returnPark = park;
        addressInfoView.setVisibility(View.VISIBLE);
        addressInfoView.setDatas("合作车辆指定还车网点", park.getParkName(), park.getAddressDetail());
        addressInfoView.queryLimitLineInfo(carInfo.getPlateNo());
        // The click listener captures this park, so navigation targets the park that was shown
        // even if returnPark changes later.
        addressInfoView.setOnTPSimpleAddressListener(view -> navigateToPark(park, view));
        if (listener != null) {
            listener.onReturnParkLoaded(park);
        }
    }

    /**
     * Opens the map-app picker at the park's coordinates, and only after some park has been shown.
     */
    private void navigateToPark(ParkBean park, TPSimpleAddressInfoView view) {
        if (returnPark != null) {
            NavigationUtils.showMapDialog(getActivity(), park.getLatitude(), park.getLongitude(),
                    park.getParkName(), 65537);
        }
    }
    // ---------指定还车网点------------end-----------


    // ---------车辆结算------------start------
    private Subscription settleSubscription;
    /**
     * Settlement interval in seconds, taken from each settle reply; 0 until the first successful
     * reply, which makes scheduleSettle fall back to the default.
     */
    private long requestGapSeconds = 0l;

    /**
     * Self-rescheduling settlement poll. A request still in flight wins and the call returns;
     * otherwise any queued poll is dropped first, so only one poll is ever queued. Offline, it
     * only reschedules. Success and failure both reschedule, so the loop runs until the handler is
     * cleared in onDestroyView.
     */
    private void settleOrder2() {
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        if (settleSubscription != null && !settleSubscription.isUnsubscribed()) {
            return;
        }
        cancelSettle();
        if (!NetworkUtils.isConnected(getContext())) {
            scheduleSettle();
            return;
        }

        SettleOrderReq req = new SettleOrderReq();
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        req.setOrderNo(carInfo.getmOrderNo());
        req.setPlateNo(carInfo.getPlateNo());

        settleSubscription = ApiManager.getInstance().settleOrder(activity, req, null, new ApiCallback<SettleOrderResp>() {
            @Override
            public void onSuccess(SettleOrderResp resp) {
                super.onSuccess(resp);
                applySettleResult(resp);
                scheduleSettle();
                // The capping values are stored after the reply is applied and are read on the
                // next timer tick by updateCappingFee, so the tip can lag one tick behind the
                // reply.
                FSNowControlCarTPFragment.this.fixedTimeDesc = resp.getFixedTimeDesc();
                FSNowControlCarTPFragment.this.fixedHour = resp.getFixedHour();
            }

            @Override
            public void onFailure(String errcode, String errmsg) {
                super.onFailure(errcode, errmsg);
                scheduleSettle();
            }
        });
    }

    // 封顶费提示：用车时长在封顶时长内时显示
    private void updateCappingFee(long time) {
        // Without a host nothing changes, including the shown-state flags.
        if (listener != null) {
            if (!TextUtils.isEmpty(fixedTimeDesc) && fixedHour > 0) {
                // The cap in hours is turned into milliseconds and compared with the ride time.
                // With fixedHour 2 the limit is 7,200,000 ms: a ride of 5,000,000 ms shows the tip
                // and one of 8,000,000 ms hides it. fixedHour is a long, so the product uses long
                // arithmetic.
                boolean isShowCapping = (fixedHour * 3600 * 1000) > time;

                // A new description or a new hour value from the server replaces the tip text even
                // if a tip is already shown; the last-seen values are recorded so the same values
                // do not refresh it on every tick.
                if (isShowCapping
                        && (!TextUtils.equals(lastFixedTimeDesc, fixedTimeDesc)
                        || lastFixedHour != fixedHour)) {
                    lastFixedTimeDesc = fixedTimeDesc;
                    lastFixedHour = fixedHour;
                    cappingTipShown = true;
                    showCappingTip(fixedTimeDesc);
                } else if (isShowCapping && !cappingTipShown) {
                    cappingTipShown = true;
                    showCappingTip(fixedTimeDesc);
                } else if (!isShowCapping && cappingTipShown) {
                    cappingTipShown = false;
                    showCappingTip(null);
                }
                return;
            }
            // The server no longer sends a cap: the tip is cleared and the last-seen values are
            // forgotten, so a cap that returns later shows again.
            if (cappingTipShown && listener != null) {
                showCappingTip(null);
                cappingTipShown = false;
                lastFixedTimeDesc = null;
                lastFixedHour = 0;
            }
        }
    }

    /**
     * Passing null clears the tip on the address view.
     */
    private void showCappingTip(String text) {
        addressInfoView.setCappingFeeTip(text);
    }

    /**
     * Latest capping description and hours from the settle reply; lastFixedTimeDesc and
     * lastFixedHour hold the values last shown, and cappingTipShown tracks whether a tip is
     * currently on screen.
     */
    private String fixedTimeDesc;
    private long fixedHour;
    private String lastFixedTimeDesc;
    private long lastFixedHour;
    private boolean cappingTipShown;

    /**
     * The delay is the server gap in seconds times 1000, for example 30 s gives 30,000 ms; a gap
     * of 0 or below gives 60,000 ms.
     */
    private void scheduleSettle() {
        if (handler != null) {
            long delay =
                    requestGapSeconds > 0 ? (requestGapSeconds * 1000L)
                            : DEFAULT_REQUEST_GAP_MS;
            handler.sendEmptyMessageDelayed(MSG_SETTLE_ORDER, delay);
        }
    }
    /**
     * Drops a queued settlement poll so settleOrder2 can queue a fresh one without stacking
     * duplicates.
     */
    private void cancelSettle() {
        if (handler != null) {
            handler.removeMessages(MSG_SETTLE_ORDER);
        }
    }

    /**
     * Writes the interval, fee and mileage from the reply, then replaces any arrears dialog, so at
     * most one dialog is open. When the order is overdue it works out how many minutes remain to
     * pay and picks the dialog form from that.
     */
    private boolean applySettleResult(SettleOrderResp resp) {
        requestGapSeconds = resp.getRequestGapDuration();
        CharSequence feeStr = resp.getOrderAmount();
        feeText.setText(feeStr);
        mileageText.setText(String.valueOf(resp.getOrderMileage()));

        boolean isOverdue = resp.isOverdue(); // 是否有欠费
        dismissArrearsDialog();
        if (isOverdue) {
            long systemTime = resp.getNowTime();
            long overTime = resp.getOverTime();
            long overdueTime = resp.getOverdueTime();
            double overdueBalance = resp.getOverdueBalance();
            // nowTime and overTime are millisecond stamps and overdueTime is a count of minutes.
            // With overdueTime 30 and nowTime − overTime = 600,000 ms (10 min), costTime is 30 −
            // 10 = 20 minutes.
            long costTime = overdueTime - (systemTime - overTime) / 1000 / 60;
            double orderAmount = resp.getOverBalance(); // 所欠的费用

            // When no minutes remain, the dialog has a single pay button and no cancel, so the
            // user can only go to payment.
            if (costTime <= 0) {
                String message = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请支付租车费¥ "
                        + NumberFormatUtils.formatAtMostSixDecimals(orderAmount) + "元";
                // The pay action opens the arrears page for this order with REQUEST_ARREARS_PAY,
                // so a successful payment returns through onActivityResult.
                arrearsDialog = DialogUtils.showSingleButtonDialog(activity, message, "立即支付",
                        (dialog, view) -> {
                            if (!AppUtils2.isActivityAlive(activity)) {
                                return;
                            }
                            ServiceGateway navigator = ActivityRouter.getService();
                            if (navigator != null) {
                                navigator.go2arrearsMoney(FSNowControlCarTPFragment.this,
                                        carInfo != null ? carInfo.getmOrderNo() : null, null, orderAmount,
                                        null, false, resp.isSupportGivenRule(), null, null,
                                        REQUEST_ARREARS_PAY);
                            }
                        });
                return false;
            }
            // With minutes left, the message includes the remaining count and the dialog also
            // offers a cancel button.
            String message = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请在" + costTime + "分钟内支付租车费¥ "
                    + NumberFormatUtils.formatAtMostSixDecimals(orderAmount) + "元";
            arrearsDialog = DialogUtils.showDialog(activity, message, "取消", "立即支付", null,
                    (dialog, view) -> {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        ServiceGateway navigator = ActivityRouter.getService();
                        if (navigator != null) {
                            navigator.go2arrearsMoney(FSNowControlCarTPFragment.this,
                                    carInfo != null ? carInfo.getmOrderNo() : null, null, orderAmount,
                                    null, false, resp.isSupportGivenRule(), null, null,
                                    REQUEST_ARREARS_PAY);
                        }
                    });
        }
        return true;
    }

    /**
     * Held so each new settle reply and a successful payment can close the previous dialog.
     */
    private Dialog arrearsDialog; // 欠费的对话框

    /**
     * Safe to call repeatedly; it dismisses only a dialog that is still showing.
     */
    private void dismissArrearsDialog() {
        if (arrearsDialog != null && arrearsDialog.isShowing()) {
            arrearsDialog.dismiss();
        }
    }
    // ---------车辆结算------------end-----------

    // ---------地理位置变更------------start-----------
    NetworkMonitor locationMonitor;

    /**
     * Created once; its callback routes every update to onLocationChanged with a success flag.
     */
    private void initLocationMonitor() {
        if (locationMonitor == null) {
            locationMonitor = new NetworkMonitor(activity,
                    (monitor, isSuccess) -> onLocationChanged(monitor, isSuccess));
        }
    }

    /**
     * Failed updates, a logged-out user or no network end the handling early. Otherwise the park
     * is looked up again when none is shown, the limit-line and violation-debt queries run again,
     * BLE update data is refreshed, and the current order is checked before settlement is
     * restarted.
     */
    private void onLocationChanged( NetworkMonitor monitor, boolean isSuccess) {
        if (!isSuccess || !AppUtils2.isLogin(activity)
                || !NetworkUtils.isConnected(activity)) {
            return;
        }

        // 重新查询合作网点
        queryParkIfNeeded();
        addressInfoView.queryLimitLineInfo(carInfo.getPlateNo());
        queryViolationDebt();

        BleUpdateManager.getInstance().refreshAll(activity);
        // 查询订单是否切换
        queryNowadayOrder(aBoolean -> onLocationUpdate(aBoolean));
    }

    /**
     * Same as onSettleTrigger: settlement restarts whatever the order-check result was.
     */
    private void onLocationUpdate(Boolean aBoolean) {
        settleOrder2();
    }

    /**
     * Nulled after release so a later initLocationMonitor builds a new monitor.
     */
    private void releaseLocationMonitor() {
        if (locationMonitor != null) {
            locationMonitor.release();
            locationMonitor = null;
        }
    }
    // ---------地理位置变更------------end-----------

    // ---------查询订单变更------------start-----------
    private void queryNowadayOrder(Action1<Boolean> callback) {
        // Offline, the callback gets false at once and no request is sent. Online, the callback
        // runs only for a matching order (true) or a failed request (false); a changed order
        // status or a different order goes to notifyFailure and the callback is not called.
        if (!NetworkUtils.isConnected(activity)) {
            if (callback != null) {
                callback.call(false);
            }
            return;
        }

        GetNowadayOrderReq req = new GetNowadayOrderReq();
        req.setMemberNo(AppUtils2.getMemberNo(activity));

        ApiManager.getInstance().getNowadayOrder(activity, req, null, new ApiCallback<GetNowadayOrderResp>() {
            @Override
            public void onSuccess(GetNowadayOrderResp resp) {
                super.onSuccess(resp);
                // 判断订单状态
                if (!OrderStatus.isAwaitingReturn(resp.getOrderStatus())) {
                    notifyFailure(901, resp.getOrderStatus());
                    return;
                }
                // The reply must name the same non-empty order number and plate as the current
                // bean, otherwise the fragment treats the order as replaced.
                if (!TextUtils.isEmpty(resp.getOrderNo())
                        && TextUtils.equals(carInfo.getmOrderNo(), resp.getOrderNo())
                        && !TextUtils.isEmpty(resp.getCarPlateNo()) && TextUtils.equals(
                        resp.getCarPlateNo(), carInfo.getPlateNo())) {

                    // 蓝牙名称或密钥变化时，重新建立连接
                    if (carInfo != null) {
                        String blueToothName = resp.getBlueToothName();
                        String blueToothSecret = resp.getBlueToothSecret();
                        // A change in the Bluetooth name or secret tears down the BLE manager and
                        // builds a new one from the new values.
                        if (!TextUtils.equals(blueToothName, carInfo.getBlueToothName()) || !TextUtils.equals(
                                blueToothSecret, carInfo.getBlueToothSecret())) {
                            carInfo.setBlueToothName(blueToothName);
                            carInfo.setBlueToothSecret(blueToothSecret);
                            releaseBleManager();
                            initBleManager();

                        }
                    }
                    // The ride duration is server time minus door-open time. Now 10:30 and opened
                    // at 10:00 give 1,800,000 ms; an open time that converts to 0 gives a duration
                    // of 0.
                    long systemTime = DateUtils.toMillis(resp.getNowTime());
                    long openTime = DateUtils.toMillis(resp.getOpenCarDoorTime());
                    long duration = systemTime - (openTime == 0 ? systemTime : openTime);
                    durationText.startTimer(duration, true);
                    // 更新BleControlBean
                    carInfo =
                            BleOrderHelper.fromNowadayOrder(activity, resp, duration, false, true);
                    // Runs after carInfo is replaced, so the callback's follow-up work, normally
                    // settleOrder2, reads the refreshed bean.
                    if (callback != null) {
                        callback.call(true);
                    }
                } else {
                    // A different order or plate is passed to the host with code 904 and no
                    // message, and the user is told by a toast.
                    notifyFailure(904, null);
                    ToastUtils.show(activity, "该订单已结束，您有新的计费订单");
                }
            }
            @Override
            public void onFailure(String errcode, String errmsg) {
                super.onFailure(errcode, errmsg);
                if (callback != null) {
                    callback.call(false);
                }
            }
        });
    }
    // ---------查询订单变更------------end-----------

    // ---------查看欠费------------start-----------
    private Dialog depositDialog;
    private Subscription violationSubscription;

    /**
     * Public so the host can also trigger it. The call does nothing unless the activity is alive,
     * the network is up and an order number exists. Any earlier request is cancelled so only the
     * newest reply opens a dialog.
     */
    public void queryViolationDebt() {
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isConnected(
                activity) || carInfo == null || TextUtils.isEmpty(carInfo.getmOrderNo())) {
            return;
        }
        if (violationSubscription != null && !violationSubscription.isUnsubscribed()) {
            violationSubscription.unsubscribe();
        }
        OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(carInfo.getmOrderNo());
        violationSubscription = ApiManager.getInstance().queryOrderVioloationDebt(activity, req, null,
                new ApiCallback<OrderViolationDebtResp>() {
                    @Override
                    public void onSuccess(OrderViolationDebtResp resp) {
                        super.onSuccess(resp);
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // The old dialog is closed before a new one may open, so repeated queries
                        // from location updates never stack dialogs.
                        if (depositDialog != null && depositDialog.isShowing()) {
                            depositDialog.dismiss();
                        }
                        // Only a deposit debt opens a dialog. A forced debt uses a dialog whose
                        // two actions open the violation list and the deposit payment; otherwise
                        // the user may defer, and only the pay action navigates.
                        if (resp.isHaveDepositDebt()) {
                            if (resp.isForcePay()) {
                                depositDialog =
                                        DialogUtils.showForceDialog(activity, resp.getViolateDebtMsg(), "上传处理凭证",
                                                "立即缴纳", (dialog, view) -> {
                                                    if (!AppUtils2.isActivityAlive(activity)) {
                                                        return;
                                                    }
                                                    ServiceGateway navigator = ActivityRouter.getService();
                                                    if (navigator != null) {
                                                        navigator.go2illegalList(activity);
                                                    }
                                                }, (dialog, view) -> {
                                                    if (!AppUtils2.isActivityAlive(activity)) {
                                                        return;
                                                    }
                                                    ServiceGateway navigator = ActivityRouter.getService();
                                                    if (navigator != null) {
                                                        navigator.go2payDespositDebt(
                                                                FSNowControlCarTPFragment.this,
                                                                resp.getViolateDebtAmount(),
                                                                (ArrayList<String>) resp.getIllegalNoList(),
                                                                REQUEST_PAY_DEPOSIT);
                                                    }
                                                });
                            } else {
                                depositDialog =
                                        DialogUtils.showDialog(activity, resp.getViolateDebtMsg(), "稍后处理",
                                                "立即缴纳", null, (dialog, view) -> {
                                                    if (!AppUtils2.isActivityAlive(activity)) {
                                                        return;
                                                    }
                                                    ServiceGateway navigator = ActivityRouter.getService();
                                                    if (navigator != null) {
                                                        navigator.go2payDespositDebt(
                                                                FSNowControlCarTPFragment.this,
                                                                resp.getViolateDebtAmount(),
                                                                (ArrayList<String>) resp.getIllegalNoList(),
                                                                REQUEST_PAY_DEPOSIT);
                                                    }
                                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errcode, String errmsg) {
                        super.onFailure(errcode, errmsg);
                    }
                });
    }
    // ---------查看欠费------------end-----------

    // ---------查看订单状态------------开始-----------
    private Subscription orderInfoSubscription;

    /**
     * Order-status poll. A request still in flight wins and the call returns, and a queued poll is
     * dropped first so only one stays pending. Offline or on failure it retries after 8 s. A reply
     * still awaiting return queues the next poll; any other status goes to notifyFailure and
     * polling stops.
     */
    private void queryOrderStatus() {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (orderInfoSubscription != null && !orderInfoSubscription.isUnsubscribed()) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(MSG_QUERY_ORDER);
        }
        if (!NetworkUtils.isConnected(activity)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, ORDER_POLL_DELAY_MS);
            }
            return;
        }
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(carInfo.getmOrderNo());
        orderInfoSubscription =
                ApiManager.getInstance().queryOrderBaseInfo(activity, req, null, new ApiCallback<QueryOrderBaseInfoResp>() {
                    @Override
                    public void onSuccess(QueryOrderBaseInfoResp resp) {
                        super.onSuccess(resp);
                        if (!OrderStatus.isAwaitingReturn(resp.getOrderStatus())) {
                            notifyFailure(901,
                                    resp.getOrderStatus());
                        } else {
                            // 继续查询
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, ORDER_POLL_DELAY_MS);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errcode, String errmsg) {
                        super.onFailure(errcode, errmsg);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, ORDER_POLL_DELAY_MS);
                        }
                    }
                });
    }
    // ---------查看订单状态------------结束-----------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled payment leaves the dialogs and loops as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ARREARS_PAY) {
                dismissArrearsDialog();
                // 重新监听订单
                if (AppUtils2.isLogin(activity)
                        && NetworkUtils.isConnected(activity)) {
                    // After an arrears payment the current order is checked again and settlement
                    // restarts whatever the result, which also refreshes the fee.
                    queryNowadayOrder(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onResult(aBoolean);
                        }

                        public void onResult(Boolean aBoolean) {
                            FSNowControlCarTPFragment.this.settleOrder2();
                        }
                    });
                }
            } else if (requestCode == REQUEST_PAY_DEPOSIT) {
                // A paid deposit debt closes its dialog; no new debt query is started here.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                if (depositDialog != null && depositDialog.isShowing()) {
                    depositDialog.dismiss();
                }
            }
        }
    }

    /**
     * Stops the ride timer and hands the code and message to the host. After the activity has died
     * it does nothing, the timer included.
     */
    public void notifyFailure(int code, String message) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (durationText != null) {
            durationText.stopTimer();
        }
        if (listener != null) {
            listener.onOrderStatusChanged(code, message);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishing the ride records whether BLE is ready, then sends both requests: a server
        // position refresh and the return-car flow. The second runs even if the first was skipped.
        int id = v.getId();
        // 点击完成用车
        if (id == R.id.tv_end_use_car) {
            eventParams.put("blestatus", bleManager != null && bleManager.isReady() ? "Y" : "N");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", eventParams);
            // 还车
            sendLocationCommand();
            // Needs a valid phone location; when none is available it returns after the location
            // prompts, without starting the return.
            sendLocationCommand2();
            // 寻车
        } else if (id == R.id.tv_find_door) {
            dispatchCarCommand("find_car");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", eventParams);
            // 开门
        } else if (id == R.id.tv_open_door) {
            dispatchCarCommand("open_door");
            // 上锁
        } else if (id == R.id.tv_lock_door) {
            dispatchCarCommand("close_door");
            // 查看驾驶证
        } else if (id == R.id.tv_driving_license) {
            // Without a navigator service nothing happens, not even the analytics event; a missing
            // bean sends an empty car number.
            ServiceGateway navigator = ActivityRouter.getService();
            if (navigator != null) {
                String h5Url = WebUrls.drivingLicenseCheckUrl;
                String url = UrlUtils.appendParam(h5Url, "carNo", carInfo != null ? carInfo.getCarNo() : "");
                navigator.go2h5(getActivity(), url);
                HashMap<String, String> map = new HashMap<>(1);
                map.put("from", "用车中");
                Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);
            }
            // 更新位置
        } else if (id == R.id.iv_location) {
            onLocateClick();
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", eventParams);

        }
    }

    /**
     * Reflects the target state once an animation has started, because the flag flips in
     * onAnimationStart.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Asks for the location without the Android 8 service prompt; the host moves the map only when
     * a usable location exists.
     */
    private void onLocateClick() {
        MyLocation currentLocation = getCurrentLocation(false);
        if (currentLocation == null) {
            return;
        }

        if (listener != null) {
            listener.moveToMyLocation();
        }
    }

    /**
     * 当其他页面（地图）触发滑块状态时调用
     */
    public void onMapSlideChanged(boolean state) {
        // The requested state is compared with the current one, so a repeated call with the same
        // state starts no animation and logs no event.
        boolean currentState = isExpanded();
        if (state && !currentState) {
            animateLayout();
            slideEventParams.put("type", "展开-地图");
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        } else if (!state && currentState) {
            animateLayout();
            slideEventParams.put("type", "收缩-地图");
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        }
    }

    /**
     * Kept so a new toggle can cancel a running animation and onDestroyView can end it.
     */
    ValueAnimator guideAnimator;

    /**
     * Toggles the panel. The host learns the new state before the animation starts. The duration
     * scales with the distance left: a full move takes 500 ms. With expanded 936 px and collapsed
     * 336 px, a move from 636 px to 336 px takes 300 × 500 / 600 = 250 ms.
     */
    public void animateLayout() {
        try {
            boolean newExpandedState = !isExpanded();
            if (listener != null) {
                listener.onSlideStateChanged(newExpandedState);
            }

            if (expandedHeight == 0) {
                expandedHeight = DensityUtils.dp2px(activity, 312f);
            }

            if (collapsedHeight == 0) {
                collapsedHeight = DensityUtils.dp2px(activity, 112f);
            }
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) bottomGuideline.getLayoutParams();
            int currentHeight = params.guideEnd;
            int finalHeight = newExpandedState ? expandedHeight : collapsedHeight;
            long animDuration =
                    Math.abs(finalHeight - currentHeight) * 500 / Math.abs(
                            expandedHeight - collapsedHeight);
            // Cancelling fires onAnimationCancel, which turns touch handling back on; the new
            // animation then starts from the current guideEnd, so reversing mid-way runs smoothly.
            if (guideAnimator != null && (guideAnimator.isStarted() || guideAnimator.isRunning())) {
                guideAnimator.cancel();
            }

            guideAnimator = ObjectAnimator.ofInt(bottomGuideline, "guidelineEnd", currentHeight,
                    finalHeight);
            guideAnimator.setDuration(animDuration);
            guideAnimator.setInterpolator(new OvershootInterpolator());
            final boolean finalNewExpandedState = newExpandedState;
            guideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scrollLayout.setEnableResonseTouchEvent(true);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    scrollLayout.setEnableResonseTouchEvent(true);
                }

                // Touch is off while the guideline moves and the state flag flips at once, so a
                // swipe during the animation is ignored and isExpanded already gives the target
                // state.
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    scrollLayout.setEnableResonseTouchEvent(false);
                    expanded = finalNewExpandedState;
                }
            });
            guideAnimator.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the host's location. With no host, or no fix from the host, it triggers the
     * location-state check and returns null. A latitude or longitude of 0 or below counts as
     * invalid and is replaced by the cached last location if there is one.
     */
    private MyLocation getCurrentLocation(boolean showTip) {
        MyLocation myLocation = null;
        if (listener != null) {
            myLocation = listener.getMyLocation();
            if (myLocation == null) {
                AppUtils2.getLocationState(activity);
                return null;
            }
        } else {
            AppUtils2.getLocationState(activity);
            return null;
        }
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            // 当前位置非法，获取缓存的上次位置
            MyLocation myLocationCache = AppUtils2.loadLastLocation(activity);
            if (myLocationCache != null) {
                myLocation = myLocationCache;
            }
        }
        // Still invalid after the cache: a fresh location request starts. On the tip path on
        // Android 8 the service prompt is tried first and a true result returns null. On the other
        // paths the location-state check runs and null is returned.
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.refreshLocation(getContext());
            if (showTip && AppUtils2.isAndroid8()) {
                try {
                    if (LocationServiceUtils.checkAndPrompt(activity)) {
                        return null;
                    }
                } catch (Exception ex) {

                }
                return myLocation;
            }
            AppUtils2.getLocationState(getContext());
            myLocation = null;
        }
        return myLocation;
    }

    /**
     * The message text is not used; the host always gets code 901 with a fixed status string.
     */
    @Override
    public void onNoticeMessage(String message) {
        if (listener != null) {
            listener.onOrderStatusChanged(901, "S05");
        }
    }

    /**
     * The ReturnCarFlow callbacks below only forward their results to the host and do nothing
     * without one.
     */
    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp resp) {
        if (listener != null) {
            listener.onReturnCarParkNotice(resp);
        }
    }

    public void onReturnCarStart() {
        if (listener != null) {
            listener.onReturnCarStart();
        }
    }

    public void onReturnCarEnd() {
        if (listener != null) {
            listener.onReturnCarEnd();
        }
    }

    @Override
    public void onPositionUpdate(double latitude, double longitude) {
        if (listener != null) {
            listener.onCarPositionChanged(latitude, longitude);
        }
    }

    @Override
    public void onDialogCancel() {
        if (listener != null) {
            listener.onReturnCarFailed();
        }
    }

    /** The nearest park of a return outside a park; the host has no place that shows it. */
    @Override
    public void onParkNoReceived(String parkNo) {
    }

    /**
     * Sends a server position refresh for the plate. Offline it does nothing, and a request
     * already in flight blocks a second one. The reply is not used here.
     */
    private void sendLocationCommand() {
        if (NetworkUtils.isConnected(getContext())) {
            if (refreshPositionSubscription != null && !refreshPositionSubscription.isUnsubscribed()) {
                return;
            }
            RefreshPositionReq reqBean = new RefreshPositionReq();
            reqBean.setPlateNo(carInfo.getPlateNo());
            refreshPositionSubscription =
                    ApiManager.getInstance().refreshPosition(activity, reqBean, null, new ApiCallback<RefreshPositionResp>() {
                                @Override
                                public void onSuccess(RefreshPositionResp bean) {
                                    super.onSuccess(bean);
                                }

                                @Override
                                public void onFailure(String errcode, String errmsg) {
                                    super.onFailure(errcode, errmsg);
                                }
                            }
                    );
        }
    }

    /**
     * Runs the return-car flow for this order and car; it needs the helper and a usable location,
     * and may show the location-service prompt.
     */
    private void sendLocationCommand2() {
        if (carLocationHelper != null) {
            MyLocation location = getCurrentLocation(true);
            if (location == null) {
                return;
            }
            carLocationHelper.requestReturnCar(location, carInfo.getmOrderNo(), carInfo.getCarNo());
        }
    }

    private Subscription refreshPositionSubscription;

    // ---------------------------发送指令----------------------------
    public boolean isCarIdle() {
        // Refuses, with a toast, while any lock, unlock or find animation runs on the status
        // overlay; only one car command can be in progress at a time.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在锁门，请稍候");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在开门，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.show(activity, "正在寻车，请稍候");
            return false;
        }
        return true;
    }

    private ReturnCarFlow carLocationHelper;

    // ---------------------------发送指令----------------------------
    public void dispatchCarCommand(String tag) {
        // Tags match those sent by onClick; an unknown tag does nothing. Open and close events are
        // logged even when the command is refused.
        if (TextUtils.equals(tag, "find_car")) {
            findCar();
        } else if (TextUtils.equals(tag, "open_door")) {
            openDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open");
        } else if (TextUtils.equals(tag, "close_door")) {
            closeDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close");
        }
    }

    /**
     * Like isCarIdle, but a find already in progress with the overlay hidden shows the overlay
     * again instead of a toast, so the user can see the running find.
     */
    public boolean isCarIdleForFind() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在锁门中，请稍候");
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在开门中，请稍候");
            return false;
        }

        if(carStatusView.isFindCarAnimRunning()) {
            if(carStatusView.getVisibility() == View.VISIBLE){
                ToastUtils.show(activity, "正在寻车中，请稍候");
            }else{
                showCarStatus();
            }
            return false;
        }
        return true;
    }

    /**
     * Finding the car always goes over the network and needs a usable location, which is sent as
     * command 1004.
     */
    private void findCar() {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, "没有检测到网络");
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if (location == null) {
            return;
        }
        if (isCarIdleForFind()) {
            sendCarControl(1004, location);
        }
    }

    /**
     * With BLE ready, the unlock runs through the BLE client with no network or location; the
     * result arrives later as BLE event code 3. Otherwise it needs network and a location and is
     * sent as command 5.
     */
    private void openDoor() {
        if (bleManager != null && bleManager.isReady()) {
            // 如果蓝牙是连接状态，直接使用蓝牙
            if (canOpenDoor()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleManager.startBleClient();
                showCarStatus();
                eventParams.put("type", "ble");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", eventParams);
            }
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.show(activity, "没有检测到网络");
                return;
            }
            MyLocation location = getCurrentLocation(true);
            if (location == null) {
                return;
            }
            if (canOpenDoor()) {
                sendCarControl(5, location);
                eventParams.put("type", "network");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", eventParams);
            }
        }
    }

    /**
     * Same checks as isCarIdle, except that an unlock already running with the overlay hidden
     * shows the overlay again instead of a toast.
     */
    private boolean canOpenDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在锁门中，请稍候");
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            if(carStatusView.getVisibility() == View.VISIBLE){
                ToastUtils.show(activity, "正在开门中，请稍候");
            }else{
                showCarStatus();
            }
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.show(activity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }

    /**
     * With BLE ready, locking runs through the BLE client and its result arrives as event code 4.
     * The network path sends command 4 with no location, so locking never waits for a location
     * fix.
     */
    private void closeDoor() {
        if (bleManager != null && bleManager.isReady()) {
            if (canCloseDoor()) {
                // 如果蓝牙是连接状态，直接使用蓝牙
                carStatusView.startCloseDoorLockAnim(true);
                bleManager.stopBleClient();
                showCarStatus();
                eventParams.put("type", "ble");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", eventParams);
            }
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.show(activity, "没有检测到网络");
                return;
            }

            if (canCloseDoor()) {
                sendCarControl(4, null);
                eventParams.put("type", "network");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", eventParams);
            }
        }
    }

    /**
     * Mirror of canOpenDoor for locking: a lock already running with the overlay hidden shows the
     * overlay again.
     */
    private boolean canCloseDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if(carStatusView.getVisibility() == View.VISIBLE){
                ToastUtils.show(activity, "正在锁门中，请稍候");
            }else{
                showCarStatus();
            }
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.show(activity, "正在开门中，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.show(activity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }

    // 指令：1004 寻车，5 开门，4 锁门
    private void sendCarControl(int commandId, MyLocation location) {
        // The waiting animation starts before the request is sent, so isCarIdle and its variants
        // see a command in progress from this point on.
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(carInfo.getmOrderNo());
        req.setNumberPlate(carInfo.getPlateNo());
        req.setCommandId(commandId);
        // Coordinates are attached only when a location was given; the lock command sends none.
        if (location != null) {
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        // The reply is shown no sooner than bleWaitMillis after sending. With 2000 ms and a reply
        // after 700 ms the result waits 1300 ms more; a reply after 2500 ms gives a delay of 0.
        final long sendStart = System.currentTimeMillis();
        showCarStatus();
        carControlHelper.sendControlWithLocation(req, carInfo.getCarNo(), new ApiCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp bean) {
                super.onSuccess(bean);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                long elapsed = System.currentTimeMillis() - sendStart;
                long delay = bleWaitMillis - elapsed;
                if (delay < 0) {
                    delay = 0;
                }
                // The result runs on the shared handler, so onDestroyView's handler clear also
                // drops a result still waiting.
                handler.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // On success the waiting animation is swapped for the result animation,
                        // whose end schedules the overlay hide.
                        if (commandId == 1004) {
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideCarStatusDelayed();
                                }
                            });
                            ToastUtils.show(activity, "寻车成功");
                        } else if (commandId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                            ToastUtils.show(activity, "开门成功");
                        } else if (commandId == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(false,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                            ToastUtils.show(activity, "锁门成功，天窗及车窗升起谨防夹伤");
                        }
                    }
                }, delay);
            }

            @Override
            public void onFailure(String errcode, String errmsg) {
                super.onFailure(errcode, errmsg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                long elapsed = System.currentTimeMillis() - sendStart;
                long delay = bleWaitMillis - elapsed;
                if (delay < 0) {
                    delay = 0;
                }
                handler.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the waiting animation stops and the hide is scheduled;
                        // no result animation plays.
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        hideCarStatusDelayed();

                        // An error code containing one of these values shows the server message in
                        // a dialog whose button listener is empty; any other error shows the
                        // message as a toast.
                        if (!TextUtils.isEmpty(errcode) && (errcode.contains("100737")
                                || errcode.contains("100734") || errcode.contains("100735")
                                || errcode.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity).setContent(errmsg)
                                    .setOnIKownListener("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            ToastUtils.show(activity, errmsg);
                        }
                    }
                }, delay);
            }
        });
    }


    /**
     * 蓝牙管理类
     */
    private BleController bleManager;
    /**
     * Least time between sending a network car command and showing its result, used by both reply
     * paths in sendCarControl.
     */
    private long bleWaitMillis = 2000;

    /**
     * The controller and its event listener are built once; setDevice runs on every call with the
     * current name and secret, so after a credential change the release-then-init sequence sets up
     * a fresh controller with the new values. Events after the activity has died are ignored.
     */
    private void initBleManager() {
        if (bleManager == null) {
            bleManager = new BleController(activity);
            bleManager.setExternalEventListener(new PacketRequest.ExternalEventListener() {
                @Override
                public void onBleExternalEvent(PacketRequest bleEvent) {
                    if (!AppUtils2.isActivityAlive(activity)) {
                        return;
                    }

                    // Code 1 carries the connection result in its flag: success hides the overlay
                    // and stops the connect animation, failure resets every BLE-started animation.
                    if (bleEvent.getCode() == 1) {
                        if (bleEvent.isFlagged()) { // 连接成功，先隐藏，然后停止连接动画
                            hideCarStatusDelayed();
                            onBleConnectionChanged(true);
                            carStatusView.stopBleConnectAnim();
                        } else {
                            // 连接异常，结束蓝牙动画
                            resetBleState();
                        }
                    } else if (2
                            == bleEvent.getCode()) { // 蓝牙断开连接
                        showCarStatus();
                        carStatusView.startBleConnnectAnim();
                        onBleConnectionChanged(false);
                    } else if (3 == bleEvent.getCode()) { // 结束开门动画
                        if (bleEvent.isFlagged()) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(true,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                        } else {
                            hideCarStatusDelayed();
                            carStatusView.stopOpenDoorLockAnim();
                        }
                    } else if (4
                            == bleEvent.getCode()) { // 结束关门动画
                        if (bleEvent.isFlagged()) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(true,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                        } else {
                            hideCarStatusDelayed();
                            carStatusView.stopCloseDoorLockAnim();
                        }
                    } else if (6
                            == bleEvent.getCode()) { // 更改车门状态显示
                        // The first byte of the signature holds the door and trunk bits used by
                        // updateDoorStatus; the whole signature is cached as hex together with the
                        // plate.
                        byte[] cmd = bleEvent.getSignature();
                        updateDoorStatus(cmd[0]);
                        BleUpdateInfoCacheBean bleCacheBean = new BleUpdateInfoCacheBean();
                        bleCacheBean.setCommand(PacketUtil.toHex(cmd));
                        bleCacheBean.setPlateNo(
                                carInfo != null ? carInfo.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarStatus(activity, bleCacheBean);
                    } else if (8 == bleEvent.getCode()) {
                        byte[] cmd = bleEvent.getSignature();
                        updateDoorStatus(cmd[0]);
                        BleUpdateInfoCacheBean bleCacheBean = new BleUpdateInfoCacheBean();
                        bleCacheBean.setCommand(PacketUtil.toHex(cmd));
                        bleCacheBean.setTimestamp(PacketUtil.toHex(bleEvent.getPayload()));
                        bleCacheBean.setPlateNo(
                                carInfo != null ? carInfo.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, bleCacheBean);
                    } else if (9 == bleEvent.getCode()) {
                        byte[] cmd = bleEvent.getSignature();
                        BleUpdateInfoCacheBean bleCacheBean = new BleUpdateInfoCacheBean();
                        bleCacheBean.setCommand(PacketUtil.toHex(cmd));
                        bleCacheBean.setTimestamp(PacketUtil.toHex(bleEvent.getPayload()));
                        bleCacheBean.setPlateNo(
                                carInfo != null ? carInfo.getPlateNo() : null);
                        BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, bleCacheBean);
                    }
                }
            });
        }
        bleManager.setDevice(carInfo.getBlueToothName(), carInfo.getBlueToothSecret());
    }

    /**
     * Stops only the animations started by the BLE path, so a network command still waiting for
     * its reply keeps its animation. The connect animation always stops.
     */
    private void resetBleState() {
        // 车辆状态重置
        if (carStatusView != null) {
            hideCarStatusDelayed();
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
        }
        onBleConnectionChanged(false);
    }

    private void onBleConnectionChanged(boolean isConnected) {
    }

    /**
     * Public hook for the host; it only forwards to the controller's onBleOpenClick, and only when
     * a controller exists.
     */
    public void disconnectBle() {
        if (bleManager != null) {
            bleManager.onBleOpenClick();
        }
    }

    /**
     * Runs 500 ms after initData. It hands the stored take-car flag to openBluetooth, then clears
     * the flag and marks the bean loaded, so the take-car flag is used once. Any exception,
     * including one from a missing controller, is dropped.
     */
    private void autoTakeCar() {
        try {
            bleManager.openBluetooth(carInfo.isTakeCarSuccess(), true);
            carInfo.setTakeCarSuccess(false);
            carInfo.setLoaded(true);
        } catch (Exception ex) {
        }
    }

    /**
     * The controller is nulled so initBleManager builds a new one. BLE-driven animations are reset
     * even when no controller existed.
     */
    private void releaseBleManager() {
        if (bleManager != null) {
            bleManager.release();
            bleManager = null;
        }
        resetBleState();
    }

    /**
     * 根据蓝牙返回的状态字节更新车门显示
     */
    private void updateDoorStatus(byte status) {
        // Bits 1 to 5 of the status byte map to left front, right front, left rear and right rear
        // doors, then the trunk; bit 0 and bits 6 and 7 are ignored. For 0x12 (0001 0010) the
        // right rear door and the left front door show open and the rest show closed. Sign
        // extension of a negative byte affects no bit read here.
        if (carStatusView == null) {
            return;
        }
        // 右后门
        if ((status >> 4 & 0x01) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }

        // 左后门
        if ((status >> 3 & 0x01) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        // 右前门
        if ((status >> 2 & 0x01) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }

        // 左前门
        if ((status >> 1 & 0x01) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        // 行李舱
        if ((status >> 5 & 0x01) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * 显示carStatusView
     */
    private void showCarStatus() {
        // Cancelling a queued hide keeps the overlay visible while a new command runs.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null) {
            if (carStatusView.getVisibility() != View.VISIBLE) {
                carStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 1秒后隐藏carStatusView
     */
    private void hideCarStatusDelayed() {
        // Each call restarts the one-second countdown, and a hidden overlay needs none. A later
        // showCarStatus cancels the countdown.
        if (carStatusView != null) {
            if (carStatusView.getVisibility() != View.GONE) {
                if (handler != null) {
                    handler.removeMessages(MSG_HIDE_CAR_STATUS);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1*1000);
                }
            }
        }
    }

    /**
     * Takes screen coordinates and compares them with the overlay's on-screen rectangle, edges
     * counting as inside. A touch outside a visible overlay hides it and returns true; otherwise
     * the overlay is left as it is and false is returned.
     */
    public boolean isTouchOutsideCarStatus(float x, float y) {
        if (carStatusView != null && carStatusView.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            carStatusView.getGlobalVisibleRect(rect);
            boolean isInside = x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
            if (!isInside) {
                carStatusView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 before the views exist; otherwise the timer's current duration.
     */
    public long getDurationMillis() {
        if (durationText != null) {
            return durationText.getDuration();
        }
        return -1L;
    }
}
