/*
 * Shows the in-use panel for one active rental order. It fills the car details from a serialized
 * order bean, then runs two polling loops on a main-looper handler: one watches the order status,
 * the other settles the order to refresh the fee and mileage. Door, lock and find-car actions go
 * over Bluetooth when the BLE controller is ready and fall back to network commands otherwise. A
 * CarStatusView animation doubles as a busy flag that blocks overlapping commands.
 * onActivityCreated must bind views before initCarData starts the loops, and onDestroyView
 * releases them, and results reach the host activity through FindCarView.
 */
package cn.com.gallelia.fszl.fragment;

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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.ble.BleController;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.callback.FindCarView;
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
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.TimeTextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.OrderHourPackageReq;
import qhzc.zendalia.com.model.OrderHourPackageResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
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
 * 车控界面
 */
public class ControlCarFragment extends BaseFragment2 implements View.OnClickListener, ReturnCarFlow.ReturnCarCallback {
    /**
     * Request codes for screens opened through the router. onActivityResult switches on them and
     * ignores any result that is not RESULT_OK.
     */
    private static final int REQUEST_DEPOSIT_DEBT_PAY = 1234;
    private static final int REQUEST_ARREARS_PAY = 1233;
    private static final int REQUEST_SEARCH_CITY = 1106;
    private static final int REQUEST_OPEN_DOOR_PERMISSION = 1235;
    /**
     * Message ids for messageHandler: the order-status poll, the settlement poll and the delayed
     * hide of the car status view.
     */
    private static final int MSG_REFRESH_ORDER = 0x2b;
    private static final int MSG_SETTLE_ORDER = 0x2d;
    private static final int MSG_HIDE_CAR_STATUS = 0x2e;
    /**
     * Interval between order-status polls. It is used both while the order is still awaiting
     * return and as the retry delay after a failure or when there is no network.
     */
    private static final int RETRY_DELAY_MS = 8000;
    /**
     * Settlement poll interval used when the server gave no positive interval in
     * settleIntervalSeconds.
     */
    private static final int DEFAULT_SETTLE_INTERVAL_MS = 60000;

    /**
     * Order, car and Bluetooth data read from the fragment arguments. queryNowadayOrder replaces
     * it with a rebuilt bean. Most methods dereference it without a null check, so the arguments
     * must carry it.
     */
    private BleControlBean bleControlBean;
    /**
     * Overdue-fee dialog from showSettleResult. It is dismissed before each new settlement result
     * so only the latest one shows.
     */
    private Dialog arrearsDialog;
    /**
     * Violation-debt dialog from checkDebtInfo. A successful debt payment result dismisses it.
     */
    private Dialog depositDebtDialog;
    /**
     * A subscription that is non-null and not unsubscribed marks a request in flight.
     * pollOrderStatus and settleOrder2 use this to skip starting a second request.
     */
    private Subscription debtSubscription;
    private Subscription orderInfoSubscription;
    private Subscription settleSubscription;
    /**
     * Fixed-duration hint text and its length in hours, taken from settlement responses for orders
     * that are not hour packages. updateFixedTimeTip reads them on every timer tick.
     */
    private String fixedTimeDesc;
    private long fixedHour;
    /**
     * The hint text and hour count last pushed to the host title, so a changed value from a later
     * settlement is shown again.
     */
    private String lastShownTimeDesc;
    private long lastShownHour;
    /**
     * True while the fixed-time hint is showing in the host title.
     */
    private boolean hasShownFixedTimeTip;
    /**
     * 查过定时套餐接口
     **/
    private boolean hourPackageLoaded;
    private Subscription hourPackageSubscription;
    /**
     * Host activity when it implements FindCarView, otherwise null. Every call that goes through
     * it is guarded, so the fragment still runs without a host listener and its output is simply
     * dropped.
     */
    private FindCarView controlListener;
    /**
     * Insurance query helper, created in onCreate. onDestroyView calls it without a null check.
     */
    private OrderInsurancePresenter statusPresenter;
    /**
     * Created once in initCarData and released in onDestroyView. It refreshes order data when
     * connectivity returns.
     */
    NetworkMonitor networkMonitor;
    private ConstraintLayout bottomSheetLayout;
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    private Subscription cleanFeedbackSubscription;
    /**
     * Bluetooth controller. It is null until connectBle and set back to null by releaseBle. When
     * it is non-null and isReady, door commands take the Bluetooth path.
     */
    private BleController bleManager;
    /**
     * Host activity cached in onActivityCreated. Network callbacks check that it is still alive
     * before touching the UI.
     */
    private Activity activity;
    private View rootView;
    private TextView drivingLicenseText;
    private ImageView carPicView;
    private TextView plateNoText;
    private TextView carNameText;
    private TextView carTypeText;
    private TextView carFaultText;
    private TextView mileageText;
    private TimeTextView durationText;
    private TextView feeText;
    private TextView setMealDescText;
    private TextView findDoorText;
    private Button openDoorButton;
    private Button lockDoorButton;
    private Button endUseButton;
    private ImageView insuranceIcon;
    private ImageView locationIcon;
    private TextView accidentInsuranceText;
    private ImageView searchIcon;
    private Subscription accidentRecordSubscription;
    /**
     * Car animation overlay. Its "animation running" flags serve as the lock that stops a second
     * command from starting while one is shown.
     */
    private CarStatusView carStatusView;
    private Subscription refreshPositionSubscription;
    /**
     * Network command sender and return-car flow. Both are created in initCarData and released in
     * onDestroyView.
     */
    private CarControlPresenter commandSender;
    private ReturnCarFlow returnCarFlow;
    /**
     * 结算接口返回的请求间隔(秒)
     **/
    private long settleIntervalSeconds = 0;
    /**
     * Shows the insurance icon only when the query reports insurance. It is shared by the initial
     * query, the reconnect query and the icon click.
     */
    private final Action1<Boolean> insuranceCallback = new Action1<Boolean>() {

        @Override
        public void call(Boolean haveInsure) {
            insuranceIcon.setVisibility(haveInsure ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Runs on the main looper, so the poll methods and view changes it triggers run on the UI
     * thread.
     */
    private final SafeHandler messageHandler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ORDER:
                    // Each refresh message starts one poll. The poll itself posts the next
                    // message, which keeps the loop going.
                    pollOrderStatus();
                    break;
                case MSG_SETTLE_ORDER:
                    // Settlement loop step. settleOrder2 reschedules itself after each response.
                    settleOrder2();
                    break;
                case MSG_HIDE_CAR_STATUS:
                    // Posted one second after a command finishes, by hideCarStatusViewDelayed.
                    // showCarStatusView removes it when a new command starts.
                    if (null != carStatusView && carStatusView.getVisibility() != View.GONE) {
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
     * Only the settled collapsed and expanded states reach the host; dragging and settling states
     * are ignored. The host loading flag is true exactly when the sheet is expanded.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (null != controlListener && (newState == BottomSheetBehavior.STATE_COLLAPSED
                    || newState == BottomSheetBehavior.STATE_EXPANDED)) {
                controlListener.setLoading(newState == BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
            // Keeps the floating icons above the sheet while it is dragged.
            applyBottomSheetSlide(view, v);
        }
    };
    /**
     * Marks that the clean-feedback check has run once for this fragment instance.
     */
    private boolean cleanFeedbackRequested = false;
    /**
     * Event parameters shared by all statistics calls here. onClick, openDoor and lockDoor put
     * extra keys into it, so later events also carry the last "blestatus" and "type" values.
     */
    private HashMap<String, String> statsParams;
    /**
     * 控车指令结果的最短等待时长
     **/
    private long minCommandDelayMs;

    public ControlCarFragment() {
        // Capacity 2 fits the fixed business-type entry plus one added key, although more keys are
        // added later.
        statsParams = new HashMap<>(2);
        statsParams.put("bussinesstype", "\u73b0\u5728\u5206\u65f6");
        minCommandDelayMs = 2000L;
    }

    /**
     * The slide offset is negated so the icons move up as the sheet opens. For example, a 600 px
     * sheet with a 200 px peek and offset 1.0 gives distance 400, so translationY is -400. Any
     * exception, such as bottomSheetBehavior still being null, is ignored so a slide callback
     * cannot crash the screen.
     */
    private void applyBottomSheetSlide(@NonNull View view, float v) {
        v = -v;
        try {
            int distance = view.getHeight() - bottomSheetBehavior.getPeekHeight();
            insuranceIcon.setTranslationY(distance * v);
            locationIcon.setTranslationY(distance * v);
            searchIcon.setTranslationY(distance * v);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the order bean through a Bundle so it is restored with the fragment. onCreate reads
     * it back under the same "BleControlBean" key.
     */
    public static ControlCarFragment newInstance(BleControlBean bundle) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bundle);
        ControlCarFragment fragment = new ControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments bleControlBean stays null, and initCarData would then fail on its
        // first dereference.
        if (getArguments() != null) {
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // The host becomes the listener only if it implements FindCarView.
        if (getActivity() instanceof FindCarView) {
            controlListener = (FindCarView) getActivity();
        }
        Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", statsParams);
        // Created here rather than in initCarData so onDestroyView can unsubscribe it even if view
        // setup failed.
        statusPresenter = new OrderInsurancePresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fs_fragment_control_car, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        bindViews();//绑定界面控件
        bindListeners();//控件绑定事件
        initCarData();
        showGuide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseNetworkMonitor();
        releaseBle();
        if (null != commandSender) {
            commandSender.release();
        }
        statusPresenter.unsubscribeAll();
        if (null != returnCarFlow) {
            returnCarFlow.release();
        }
        // A null token removes every pending message and runnable, which ends the order-status and
        // settlement loops and any pending delayed hide.
        messageHandler.removeCallbacksAndMessages(null);
        dismissArrearsDialog();
        SubscriptionUtils.unsubscribe(hourPackageSubscription);
        SubscriptionUtils.unsubscribe(cleanFeedbackSubscription);
        SubscriptionUtils.unsubscribe(settleSubscription);
        SubscriptionUtils.unsubscribe(orderInfoSubscription);
    }

    /**
     * Looks up the widgets from the inflated layout. Every later method assumes these fields are
     * set.
     */
    private void bindViews() {
        drivingLicenseText = rootView.findViewById(R.id.tv_driving_license);
        carPicView = rootView.findViewById(R.id.iv_car_pic);
        plateNoText = rootView.findViewById(R.id.tv_plate_no);
        carNameText = rootView.findViewById(R.id.tv_car_name);
        carTypeText = rootView.findViewById(R.id.tv_car_type);
        carFaultText = rootView.findViewById(R.id.tv_car_fault);
        mileageText = rootView.findViewById(R.id.tv_mileage);
        feeText = rootView.findViewById(R.id.tv_fee);
        setMealDescText = rootView.findViewById(R.id.tv_set_meal_desc);
        durationText = rootView.findViewById(R.id.tv_duration);
        findDoorText = rootView.findViewById(R.id.tv_find_door);
        openDoorButton = rootView.findViewById(R.id.tv_open_door);
        lockDoorButton = rootView.findViewById(R.id.tv_lock_door);
        endUseButton = rootView.findViewById(R.id.tv_end_use_car);
        insuranceIcon = rootView.findViewById(R.id.iv_insurance);
        locationIcon = rootView.findViewById(R.id.iv_location);
        accidentInsuranceText = rootView.findViewById(R.id.tv_accident_insurance);
        searchIcon = rootView.findViewById(R.id.iv_search);
        carStatusView = (CarStatusView) rootView.findViewById(R.id.carStatusView);
        bottomSheetLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_bottom_sheet);
    }

    private void bindListeners() {
        drivingLicenseText.setOnClickListener(this);
        findDoorText.setOnClickListener(this);
        openDoorButton.setOnClickListener(this);
        lockDoorButton.setOnClickListener(this);
        insuranceIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        accidentInsuranceText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        endUseButton.setOnClickListener(this);
        // The timer reports elapsed use time in ms on each tick, and the fixed-time hint is
        // recomputed from it.
        durationText.setOnCountTimeListener(new TimeTextView.OnCountTimeListener() {
            @Override
            public void onTick(long countTime) {
                updateFixedTimeTip(countTime);
            }
        });
        carFaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fault report opens only when the location carries extData (set once its city is
                // found opened) and a bean and router service exist.
                if (null == controlListener || null == controlListener.getLocation() || TextUtils.isEmpty(controlListener.getLocation().getExtData())) {
                    return;
                }
                // A missing bean or router service also silently cancels the report.
                if (null == bleControlBean
                        || null == ActivityRouter.getService()) {
                    return;
                }
                MyLocation currentLocation = controlListener.getLocation();
                ActivityRouter.getService().go2carFaultReport(activity, FaultReportRequests.fromBleAndLocation(bleControlBean, currentLocation, "0"), 0);
            }
        });
    }

    /**
     * commandSender and returnCarFlow are created first because clicks use them. The status and
     * settlement loops then start, Bluetooth connects, and one-shot queries for debt, hour
     * package, accident entry and insurance follow.
     */
    private void initCarData() {
        commandSender = new CarControlPresenter(getActivity());
        returnCarFlow = new ReturnCarFlow(getActivity(), bleControlBean.getmOrderNo(), "1", this);
        AppUtils2.loadImage(bleControlBean.getCarPic(), carPicView, (Activity) getContext());
        String carModelName = bleControlBean.getCarModelName();
        // Appends the seat count in parentheses when the bean has one.
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            carModelName += "(" + bleControlBean.getSeaTing() + "\u5ea7)";
        }
        plateNoText.setText(bleControlBean.getPlateNo());
        carNameText.setText(carModelName);
        if (TextUtils.isEmpty(bleControlBean.getCarTypeText())) {
            carTypeText.setVisibility(View.GONE);
        } else {
            carTypeText.setVisibility(View.VISIBLE);
            carTypeText.setText(bleControlBean.getCarTypeText());
            // The selected state styles the car-type tag differently for electric cars.
            carTypeText.setSelected(bleControlBean.isElectricCar());
        }
        // The callback ignores its result, so the settlement loop starts whether the order query
        // succeeded, failed or had no network. It does not start if the query ends the order or
        // finds a mismatch, because the action is not called then.
        queryNowadayOrder(new Action1<Boolean>() {
            @Override
            public void call(Boolean isSuccess) {
                settleOrder2();
            }
        });
        // Starts the 8-second order-status loop alongside the settlement loop.
        pollOrderStatus();
        initNetworkMonitor();
        connectBle();
        // Opening Bluetooth is delayed 500 ms after connectBle set up the controller. initBleState
        // swallows any failure.
        messageHandler.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                initBleState();
            }
        }, 500L);
        checkDebtInfo();
        pullHourPackage();
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Posted so it runs after layout, when the sheet height is known, so the icons get their
        // fully-open offset before the sheet expands.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                applyBottomSheetSlide(bottomSheetLayout, 1.0F);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // Hidden until checkAccidentInsurance reports that the city shows the entry.
        accidentInsuranceText.setVisibility(View.GONE);
        checkAccidentInsurance();
        statusPresenter.queryInsurance(bleControlBean.getmOrderNo(), false, insuranceCallback);
    }

    /**
     * Shows a one-time guide that circles the accident-insurance text, using 600 ms fade-in and
     * fade-out animations. The show count of 1 under the "Guide" label limits how often it
     * appears.
     */
    private void showGuide() {
        Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
        enterAnimation.setDuration(600L);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
        exitAnimation.setDuration(600L);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(activity).setLabel("Guide").setShowCounts(1).anchor(bottomSheetLayout)
                .addGuidePage(GuidePage.newInstance().addHighLight(accidentInsuranceText, HighLight.Shape.CIRCLE, 30)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.guide_tips_layout, new int[]{R.id.tip_txt})
                        .setEnterAnimation(enterAnimation).setExitAnimation(exitAnimation))
                .show();
    }

    /**
     * 查询订单违章欠款
     */
    public void checkDebtInfo() {
        // Exits silently without a live activity, without network or without an order number. The
        // network monitor calls this again on reconnect.
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (null == bleControlBean || TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        // Cancels a previous debt request so only the latest response builds a dialog.
        if (null != debtSubscription && !debtSubscription.isUnsubscribed()) {
            debtSubscription.unsubscribe();
        }
        OrderViolationDebtReq params = new OrderViolationDebtReq();
        params.setOrderNo(bleControlBean.getmOrderNo());
        debtSubscription = MiscUtils.getApiService().queryOrderVioloationDebt(activity, params, null, new LoggingResultCallback<OrderViolationDebtResp>() {
            @Override
            public void onSuccess(final OrderViolationDebtResp body) {
                super.onSuccess(body);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // Closes any earlier debt dialog before deciding, so a response with no debt also
                // clears a stale one.
                if (null != depositDebtDialog && depositDebtDialog.isShowing()) {
                    depositDebtDialog.dismiss();
                }
                if (!body.isHaveDepositDebt()) {
                    return;
                }
                // Pay button shared by both dialog variants. It opens debt payment with the amount
                // and violation numbers under REQUEST_DEPOSIT_DEBT_PAY.
                CustomAlertDialog.OnButtonClickListener payListener = new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View view) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        ServiceGateway service = ActivityRouter.getService();
                        if (null != service) {
                            service.go2payDespositDebt(ControlCarFragment.this, body.getViolateDebtAmount(),
                                    (ArrayList) body.getIllegalNoList(), REQUEST_DEPOSIT_DEBT_PAY);
                        }
                    }
                };
                // Forced payment shows a dialog that cannot be dismissed, whose other button opens
                // the violation list. Otherwise the confirm dialog's left button has no listener
                // and only closes it.
                if (body.isForcePay()) {
                    depositDebtDialog = DialogUtils.showUncancelableConfirmDialog(activity, body.getViolateDebtMsg(),
                            "\u4e0a\u4f20\u5904\u7406\u51ed\u8bc1", "\u7acb\u5373\u7f34\u7eb3",
                            new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View view) {
                                    if (!AppUtils2.isActivityAlive(activity)) {
                                        return;
                                    }
                                    ServiceGateway service = ActivityRouter.getService();
                                    if (null != service) {
                                        service.go2illegalList(activity);
                                    }
                                }
                            }, payListener);
                } else {
                    depositDebtDialog = DialogUtils.showConfirmDialog(activity, body.getViolateDebtMsg(), "\u7a0d\u540e\u5904\u7406",
                            "\u7acb\u5373\u7f34\u7eb3", null, payListener);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * 轮询订单状态
     */
    private void pollOrderStatus() {
        // Stops polling once the activity is gone. Returning while a request is in flight prevents
        // two parallel loops.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (null != orderInfoSubscription && !orderInfoSubscription.isUnsubscribed()) {
            return;
        }
        if (null != messageHandler) {
            // Clears any queued poll before deciding, so this call leaves at most one refresh
            // message pending.
            messageHandler.removeMessages(MSG_REFRESH_ORDER);
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (null != messageHandler) {
                messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_ORDER, RETRY_DELAY_MS);
            }
            return;
        }
        QueryOrderBaseInfoReq params = new QueryOrderBaseInfoReq();
        params.setOrderNo(bleControlBean.getmOrderNo());
        orderInfoSubscription = MiscUtils.getApiService().queryOrderBaseInfo(activity, params, null, new LoggingResultCallback<QueryOrderBaseInfoResp>() {
            @Override
            public void onSuccess(QueryOrderBaseInfoResp body) {
                super.onSuccess(body);
                // While the order is still awaiting return, the next poll runs in 8 s. Any other
                // status stops the loop and reports code 901 with that status to the host.
                if (!OrderStatus.isAwaitingReturn(body.getOrderStatus())) {
                    notifyOrderStatus(901, body.getOrderStatus());
                } else if (null != messageHandler) {
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_ORDER, RETRY_DELAY_MS);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (null != messageHandler) {
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_ORDER, RETRY_DELAY_MS);
                }
            }
        });
    }

    /**
     * 结算订单，刷新预估费用和里程
     **/
    private void settleOrder2() {
        // Checks the context rather than the cached activity and skips the call while a settlement
        // request is in flight.
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        if (null != settleSubscription && !settleSubscription.isUnsubscribed()) {
            return;
        }
        // Removes a queued settlement message so a direct call does not also fire the scheduled
        // one.
        cancelSettle();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            scheduleSettle();
            return;
        }
        SettleOrderReq params = new SettleOrderReq();
        params.setMemberNo(AppUtils2.getMemberNo(activity));
        params.setOrderNo(bleControlBean.getmOrderNo());
        params.setPlateNo(bleControlBean.getPlateNo());
        settleSubscription = MiscUtils.getApiService().settleOrder(activity, params, null, new LoggingResultCallback<SettleOrderResp>() {
            @Override
            public void onSuccess(SettleOrderResp body) {
                super.onSuccess(body);
                // showSettleResult stores the new interval before scheduleSettle reads it, so the
                // server's interval takes effect for the very next poll.
                showSettleResult(body);
                scheduleSettle();
                // Only orders that are not hour packages keep the fixed-time hint.
                // updateFixedTimeTip also returns early for hour packages.
                if (!bleControlBean.isHourSetMeal()) {
                    fixedTimeDesc = body.getFixedTimeDesc();
                    fixedHour = body.getFixedHour();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                scheduleSettle();
            }
        });
    }

    /**
     * Called on every timer tick with the elapsed ms. It pushes the fixed-time hint to the host
     * title while use time is under fixedHour, and clears it once time runs past or the hint data
     * disappears.
     */
    private void updateFixedTimeTip(long countTime) {
        if (null == controlListener) {
            return;
        }
        if (null != bleControlBean && bleControlBean.isHourSetMeal()) {
            return;
        }
        if (!TextUtils.isEmpty(fixedTimeDesc) && fixedHour > 0L) {
            // 用车时长仍在定时时长内
            boolean inFixedTime = fixedHour * 60L * 60L * 1000L > countTime;
            // New or changed hint data from a settlement is shown even if an older hint is already
            // up.
            if (inFixedTime && (!TextUtils.equals(lastShownTimeDesc, fixedTimeDesc) || lastShownHour != fixedHour)) {
                hasShownFixedTimeTip = true;
                controlListener.showTitle(fixedTimeDesc);
                lastShownTimeDesc = fixedTimeDesc;
                lastShownHour = fixedHour;
                return;
            }
            // Same data but hidden, for example after the timer restarts at a shorter duration, so
            // it is shown again.
            if (inFixedTime && !hasShownFixedTimeTip) {
                hasShownFixedTimeTip = true;
                controlListener.showTitle(fixedTimeDesc);
                return;
            }
            // Leaving the window hides the title but keeps lastShown values, so the same data is
            // not re-pushed by the first branch.
            if (!inFixedTime && hasShownFixedTimeTip) {
                hasShownFixedTimeTip = false;
                controlListener.showTitle(null);
            }
            return;
        }
        // Empty text or a zero hour count clears the title and forgets what was shown, so the next
        // valid data counts as new.
        if (hasShownFixedTimeTip) {
            controlListener.showTitle(null);
            hasShownFixedTimeTip = false;
            lastShownTimeDesc = null;
            lastShownHour = 0L;
        }
    }

    /**
     * Does not remove an existing message. It relies on settleOrder2 calling cancelSettle before
     * each request.
     */
    private void scheduleSettle() {
        if (null != messageHandler) {
            long delay = settleIntervalSeconds > 0L ? settleIntervalSeconds * 1000L : DEFAULT_SETTLE_INTERVAL_MS;
            messageHandler.sendEmptyMessageDelayed(MSG_SETTLE_ORDER, delay);
        }
    }

    private void cancelSettle() {
        if (null != messageHandler) {
            messageHandler.removeMessages(MSG_SETTLE_ORDER);
        }
    }

    /**
     * Applies a settlement: stores the server poll interval, shows fee and mileage, and replaces
     * the overdue dialog. It returns false only when the pay-now-only dialog is shown.
     */
    private boolean showSettleResult(final SettleOrderResp body) {
        settleIntervalSeconds = body.getRequestGapDuration();
        feeText.setText(body.getOrderAmount());
        mileageText.setText(String.valueOf(body.getOrderMileage()));
        boolean overdue = body.isOverdue();
        dismissArrearsDialog();
        if (overdue) {
            long nowTime = body.getNowTime();
            long overTime = body.getOverTime();
            long overdueTime = body.getOverdueTime();
            double overdueBalance = body.getOverdueBalance();
            // 剩余可支付的分钟数
            long remainMinutes = overdueTime - (nowTime - overTime) / 1000L / 60L;
            final double overBalance = body.getOverBalance();
            // Opens arrears payment under REQUEST_ARREARS_PAY. A successful result re-queries the
            // order and settles again.
            CustomAlertDialog.OnButtonClickListener payListener = new CustomAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomAlertDialog dialog, View view) {
                    if (!AppUtils2.isActivityAlive(activity)) {
                        return;
                    }
                    ServiceGateway service = ActivityRouter.getService();
                    if (null != service) {
                        // The given-rule flag is passed only when the order is the user's own and
                        // the response supports the rule.
                        service.go2arrearsMoney(ControlCarFragment.this, bleControlBean.getmOrderNo(),
                                "\u60a8\u5df2\u652f\u4ed8\u6b20\u6b3e\uff0c\u8bf7\u7ee7\u7eed\u7528\u8f66\u3002", overBalance,
                                null, false, bleControlBean.isSelfOrder() && body.isSupportGivenRule(),
                                bleControlBean.getFreeDepositType(),
                                bleControlBean.getOrderManageType(), REQUEST_ARREARS_PAY);
                    }
                }
            };
            // With no time left, only a single pay button is offered, so the user cannot cancel
            // the dialog away.
            if (remainMinutes <= 0L) {
                String content = "\u60a8\u7684\u79df\u8f66\u5df2\u6b20\u8d39\u8d85\u8fc7" + overdueBalance
                        + "\u5143\uff0c\u4e3a\u4e0d\u5f71\u54cd\u60a8\u7684\u7528\u8f66\uff0c\u8bf7\u652f\u4ed8\u79df\u8f66\u8d39"
                        + NumberFormatUtils.formatAtMostSixDecimals(overBalance) + "\u5143\u540e\u7ee7\u7eed\u7528\u8f66\u3002";
                arrearsDialog = DialogUtils.showSingleButtonDialog(activity, content, "\u7acb\u5373\u652f\u4ed8", payListener);
                return false;
            }
            // With time left, the message includes the remaining minutes and the dialog can be
            // cancelled.
            String content = "\u60a8\u7684\u79df\u8f66\u5df2\u6b20\u8d39\u8d85\u8fc7" + overdueBalance
                    + "\u5143\uff0c\u4e3a\u4e0d\u5f71\u54cd\u60a8\u7684\u7528\u8f66\uff0c\u8bf7\u5728" + remainMinutes
                    + "\u5206\u949f\u5185\u652f\u4ed8\u79df\u8f66\u8d39" + NumberFormatUtils.formatAtMostSixDecimals(overBalance)
                    + "\u5143\u540e\u7ee7\u7eed\u7528\u8f66\u3002";
            arrearsDialog = DialogUtils.showConfirmDialog(activity, content, "\u53d6\u6d88", "\u7acb\u5373\u652f\u4ed8", null, payListener);
        }
        return true;
    }

    private void dismissArrearsDialog() {
        if (null != arrearsDialog && arrearsDialog.isShowing()) {
            arrearsDialog.dismiss();
        }
    }

    /**
     * Creates the monitor only once. On each reconnect with a live activity it refreshes insurance
     * (passing true), debt, hour package, queued Bluetooth uploads, and the order followed by
     * settlement.
     */
    private void initNetworkMonitor() {
        if (null == networkMonitor) {
            networkMonitor = new NetworkMonitor(activity, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean connected) {
                    if (connected && AppUtils2.isActivityAlive(activity) && NetworkUtils.isNetworkAvailable(activity)) {
                        statusPresenter.queryInsurance(bleControlBean.getmOrderNo(), true, insuranceCallback);
                        checkDebtInfo();
                        pullHourPackage();
                        BleUpdateManager.getInstance().refreshAll(activity);
                        queryNowadayOrder(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isSuccess) {
                                settleOrder2();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Nulled after release so a later initNetworkMonitor would create a fresh one.
     */
    private void releaseNetworkMonitor() {
        if (null != networkMonitor) {
            networkMonitor.release();
            networkMonitor = null;
        }
    }

    /**
     * 查询现在分时订单，成功回调true，失败回调false
     **/
    private void queryNowadayOrder(final Action1<Boolean> action) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (null != action) {
                action.call(Boolean.FALSE);
            }
            return;
        }
        GetNowadayOrderReq params = new GetNowadayOrderReq();
        params.setMemberNo(AppUtils2.getMemberNo(activity));
        MiscUtils.getApiService().getNowadayOrder(activity, params, null, new LoggingResultCallback<GetNowadayOrderResp>() {
            @Override
            public void onSuccess(GetNowadayOrderResp body) {
                super.onSuccess(body);
                if (!OrderStatus.isAwaitingReturn(body.getOrderStatus())) {
                    notifyOrderStatus(901, body.getOrderStatus());
                    return;
                }
                // Both order number and plate must be non-empty and equal to the current bean's.
                if (!TextUtils.isEmpty(body.getOrderNo())
                        && TextUtils.equals(bleControlBean.getmOrderNo(), body.getOrderNo())
                        && !TextUtils.isEmpty(body.getCarPlateNo())
                        && TextUtils.equals(body.getCarPlateNo(), bleControlBean.getPlateNo())) {
                    if (null != bleControlBean) {
                        String blueToothName = body.getBlueToothName();
                        String blueToothSecret = body.getBlueToothSecret();
                        // When the server's Bluetooth name or secret differ, the controller is
                        // released and rebuilt so connectBle hands the new credentials to the
                        // device.
                        if (!TextUtils.equals(blueToothName, bleControlBean.getBlueToothName())
                                || !TextUtils.equals(blueToothSecret, bleControlBean.getBlueToothSecret())) {
                            bleControlBean.setBlueToothName(blueToothName);
                            bleControlBean.setBlueToothSecret(blueToothSecret);
                            releaseBle();
                            connectBle();
                        }
                    }
                    long nowTime = DateUtils.toMillis(body.getNowTime());
                    long openDoorTime = DateUtils.toMillis(body.getOpenCarDoorTime());
                    // Elapsed use time since the doors were first opened. For example, now 10:30
                    // and opened 10:00 gives 1,800,000 ms. A zero open time, meaning not opened
                    // yet, gives 0.
                    long duration = nowTime - (openDoorTime == 0L ? nowTime : openDoorTime);
                    durationText.startTimer(duration, true);
                    // Replaces the bean with one rebuilt from the server response, so later reads
                    // see fresh order data.
                    bleControlBean = BleOrderHelper.fromNowadayOrder(activity, body, duration, false, true);
                    if (null != action) {
                        action.call(Boolean.TRUE);
                    }
                } else {
                    notifyOrderStatus(904, null);
                    ToastHelper.showToast(activity,
                            "\u8be5\u8ba2\u5355\u5df2\u7ed3\u675f\uff0c\u60a8\u6709\u65b0\u7684\u8ba1\u8d39\u8ba2\u5355");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (null != action) {
                    action.call(Boolean.FALSE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After paying arrears, re-query the order and restart the settlement so the fee and the
        // overdue state update.
        if (REQUEST_ARREARS_PAY == requestCode) {
            dismissArrearsDialog();
            if (AppUtils2.isActivityAlive(activity) && NetworkUtils.isNetworkAvailable(activity)) {
                queryNowadayOrder(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        settleOrder2();
                    }
                });
            }
        } else if (REQUEST_DEPOSIT_DEBT_PAY == requestCode) {
            if (AppUtils2.isActivityAlive(activity)) {
                if (null != depositDebtDialog && depositDebtDialog.isShowing()) {
                    depositDebtDialog.dismiss();
                }
            }
        } else if (REQUEST_SEARCH_CITY == requestCode) {
            if (AppUtils2.isActivityAlive(activity) && null != controlListener) {
                // Forwards the chosen city to the host and records a statistics event, but only
                // when a city bean came back.
                OpenedCityBean cityBean = (OpenedCityBean) data.getParcelableExtra("city_bean");
                if (null != cityBean) {
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("location", "\u63a7\u8f66-\u73b0\u5728\u5206\u65f6");
                    Statistics.INSTANCE.appExperienceEvent(getContext(), "searchStore_chooseCity", map);
                    controlListener.showOpenedCity(cityBean);
                }
            }
        } else if (REQUEST_OPEN_DOOR_PERMISSION == requestCode) {
            // Clears the re-authentication flag after a successful face check. The user then taps
            // open door again, and it proceeds without the check.
            PrefsCache.setNeedReauth(activity, false);
        }
    }

    /**
     * Stops the use timer and hands the code and status to the host. It does nothing once the
     * activity is gone.
     */
    public void notifyOrderStatus(int code, String orderStatus) {
        if (AppUtils2.isActivityAlive(activity)) {
            if (null != durationText) {
                durationText.stopTimer();
            }
            if (null != controlListener) {
                controlListener.showError(code, orderStatus);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_end_use_car == id) {
            // Records whether Bluetooth was ready when return was tapped.
            statsParams.put("blestatus", null != bleManager && bleManager.isReady() ? "Y" : "N");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", statsParams);
            // Requests a fresh car position without waiting for it, then starts the return flow at
            // once.
            refreshPosition();
            returnCar();
        } else if (R.id.tv_find_door == id) {
            controlCar("find_car");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", statsParams);
        } else if (R.id.tv_open_door == id) {
            // When re-authentication is pending, the door is not opened. The face check starts
            // instead, and its result only clears the flag.
            if (!PrefsCache.isNeedReauth(activity)) {
                controlCar("open_door");
                // The clean-feedback prompt runs at most once per fragment, on the first open-door
                // tap that passes the re-auth check.
                checkCleanFeedback();
            } else {
                FaceAuthHelper.getInstance().startSceneAuth(this, REQUEST_OPEN_DOOR_PERMISSION);
            }
        } else if (R.id.tv_lock_door == id) {
            controlCar("close_door");
        } else if (R.id.tv_driving_license == id) {
            ServiceGateway service = ActivityRouter.getService();
            if (null != service) {
                // Uses an empty car number when there is no bean.
                String url = UrlUtils.appendParam(WebUrls.drivingLicenseCheckUrl, "carNo",
                        null != bleControlBean ? bleControlBean.getCarNo() : "");
                service.go2h5(getActivity(), url);
                HashMap<String, String> map = new HashMap<>(1);
                map.put("from", "\u7528\u8f66\u4e2d");
                Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);
            }
        } else if (R.id.iv_search == id) {
            searchAddress();
        } else if (R.id.iv_insurance == id) {
            // The same callback updates the icon if the insurance state has changed.
            statusPresenter.showInsurance(bleControlBean.getmOrderNo(), insuranceCallback);
        } else if (R.id.iv_location == id) {
            clickLocation();
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", statsParams);
        } else if (R.id.tv_accident_insurance == id) {
            // On confirmation it opens the insurance form page built from the order number, plate,
            // car number and business type.
            DialogUtils.showConfirmDialog(getContext(), getResources().getString(R.string.pub_accident_insurance_tip),
                    getResources().getString(R.string.pub_accident_insurance_cancel),
                    getResources().getString(R.string.pub_accident_insurance_go), null,
                    new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View view) {
                            ServiceGateway service = ActivityRouter.getService();
                            if (null != service) {
                                service.go2h5(getActivity(),
                                        WebUrls.getInsuranceFormUrl(bleControlBean.getmOrderNo(),
                                                bleControlBean.getPlateNo(), bleControlBean.getCarNo(),
                                                bleControlBean.getBusinessType()));
                            }
                        }
                    });
        }
    }

    /**
     * 清洁评价，每次进入页面只查询一次
     */
    private void checkCleanFeedback() {
        // A started or completed check is never repeated in this fragment.
        if (cleanFeedbackRequested || null != cleanFeedbackSubscription) {
            return;
        }
        // Set before the network and order checks, so a check skipped for lack of network is not
        // retried.
        cleanFeedbackRequested = true;
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        // Only the user's own orders are asked for clean feedback.
        if (!bleControlBean.isSelfOrder()) {
            return;
        }
        QueryCleanFeedbackReq req = new QueryCleanFeedbackReq();
        req.setCarPlateNo(bleControlBean.getPlateNo());
        req.setOrderNo(bleControlBean.getmOrderNo());
        cleanFeedbackSubscription = MiscUtils.getApiService().queryCleanFeedback(activity, req, null, new LoggingResultCallback<QueryCleanFeedbackResp>() {
            @Override
            public void onSuccess(final QueryCleanFeedbackResp body) {
                super.onSuccess(body);
                if (null != body && body.isNeedComment()) {
                    // The dialog cannot be cancelled and stays open on button clicks.
                    // commitCleanFeedback dismisses it only on success, so a failed submit leaves
                    // it up to try again.
                    new CustomAlertDialog.CustomAlertDialogBuilder(activity).setCancelable(false, false)
                            .setDismissOnButtonClick(false, false).setTitle("\u6e05\u6d01\u8bc4\u4ef7")
                            .setMessage("\u4e3a\u4e86\u66f4\u597d\u7684\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\uff0c\u60a8\u5bf9\u672c\u8f66\u8f86\u7684\u6e05\u6d01\u662f\u5426\u6ee1\u610f\uff1f")
                            .setLeftBoldButton("\u6ee1\u610f", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View view) {
                                    commitCleanFeedback(dialog, body.getWorkerOrderNo(), true);
                                }
                            }).setRightButton("\u4e0d\u6ee1\u610f", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View view) {
                                    commitCleanFeedback(dialog, body.getWorkerOrderNo(), false);
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * Submits the rating with a blocking loading dialog. On success it closes the rating dialog,
     * and a negative rating opens the detailed feedback screen with the id the server returned.
     */
    private void commitCleanFeedback(final CustomAlertDialog dialog, String workerOrderNo, final boolean positive) {
        CommitCleanFeedbackReq req = new CommitCleanFeedbackReq();
        req.setCarPlateNo(bleControlBean.getPlateNo());
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setWorkerOrderNo(workerOrderNo);
        req.setPositive(positive);
        LoadingDialog.showLoadingCancelable(activity, Boolean.valueOf(false));
        MiscUtils.getApiService().commitCleanFeedback(activity, req, null, new LoggingResultCallback<CommitCleanFeedbackResp>() {
            @Override
            public void onSuccess(CommitCleanFeedbackResp body) {
                super.onSuccess(body);
                dialog.dismiss();
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, "\u63d0\u4ea4\u6210\u529f");
                if (!positive) {
                    ServiceGateway service = ActivityRouter.getService();
                    if (null != service) {
                        service.go2cleanFeedback(activity, bleControlBean.getmOrderNo(),
                                bleControlBean.getPlateNo(), body.getFirstOrderFeedbackId());
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                LoadingDialog.dismissLoading();
            }
        });
    }

    // clickLocation's body as the permission aspect's around-closure (ControlCarClosure) runs it
    static void onViewClickedBody(ControlCarFragment fragment, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.clickLocation();
    }

    // 定位权限由 SysPermissionAspect 在运行前检查
    @Permission(permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    private void clickLocation() {
        // Only a usable location lets the host run its close-door trigger. getValidLocation has
        // already started recovery when it returns null.
        if (null != getValidLocation(false)) {
            if (null != controlListener) {
                controlListener.triggerCloseDoor();
            }
        }
    }

    /**
     * Changes only from the opposite settled state, so a sheet that is dragging or settling is
     * left alone.
     */
    public void setBottomSheetExpanded(boolean expanded) {
        if (expanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!expanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * 查询城市是否显示意外险入口
     */
    private void checkAccidentInsurance() {
        // One-shot per fragment. Once the subscription is assigned, later calls return, so the
        // entry is decided by the first response for the car's pickup city.
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (null != accidentRecordSubscription) {
            return;
        }
        CheckAccidentRecordReq req = new CheckAccidentRecordReq();
        req.setCityId(bleControlBean.getCarOutCityId());
        accidentRecordSubscription = MiscUtils.getApiService().checkAccidentRecord(activity, req, null, new LoggingResultCallback<CheckAccidentRecordResp>() {
            @Override
            public void onSuccess(CheckAccidentRecordResp body) {
                super.onSuccess(body);
                accidentInsuranceText.setVisibility(body.isShowAccident() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * Starts address search from the user's location city. A location whose extData is set already
     * has its opened city, so it skips the lookup.
     */
    private void searchAddress() {
        MyLocation location = getValidLocation(false);
        if (null == location) {
            return;
        }
        OpenedCityBean cityBean = new OpenedCityBean();
        cityBean.setCityId(location.getCitycode());
        cityBean.setCityName(location.getCity());
        // Latitude and longitude are stored as strings by concatenating them with an empty string.
        cityBean.setLatitude("" + location.getLat());
        cityBean.setLongitude("" + location.getLon());
        if (!TextUtils.isEmpty(location.getExtData())) {
            go2SearchAddress(cityBean);
            return;
        }
        queryCityByAdCode(location, cityBean);
    }

    private void queryCityByAdCode(@NonNull final MyLocation location, @NonNull OpenedCityBean cityBean) {
        // Without a city code there is nothing to look up, so the tap does nothing.
        if (TextUtils.isEmpty(cityBean.getCityId())) {
            return;
        }
        LoadingDialog.showLoadingCancelable(activity, Boolean.valueOf(false));
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.adcode = cityBean.getCityId();
        req.serviceType = "2";
        MiscUtils.getApiService().getCityByAdCode(activity, req, null, new LoggingResultCallback<OpenedCityBean>() {
            @Override
            public void onSuccess(OpenedCityBean body) {
                super.onSuccess(body);
                LoadingDialog.dismissLoading();
                // Writes the resolved city id into both citycode and extData, so later searches
                // and the fault-report tap go straight through.
                location.setCitycode(body.getCityId());
                location.setExtData(body.getCityId());
                location.setCity(body.getCityName());
                go2SearchAddress(body);
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ToastUtils.makeToast(activity, message);
                LoadingDialog.dismissLoading();
            }
        });
    }

    private void go2SearchAddress(OpenedCityBean locationCity) {
        ServiceGateway service = ActivityRouter.getService();
        if (null != service) {
            // Prefers the host's selected city, falling back to the location city when there is no
            // host listener.
            OpenedCityBean currentCity = null != controlListener ? controlListener.getOpenedCity() : locationCity;
            Intent intent = new Intent();
            intent.putExtra("location_city_bean", locationCity);
            intent.putExtra("current_city_bean", currentCity);
            intent.putExtra("need_show_city_info", true);
            intent.putExtra("car_out_city_id", null != bleControlBean ? bleControlBean.getCarOutCityId() : null);
            service.go2searchAddress(this, intent, REQUEST_SEARCH_CITY);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("location", "\u63a7\u8f66-\u73b0\u5728\u5206\u65f6");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", map);
        }
    }

    /**
     * 获取有效的用户位置，无效时返回null
     */
    private MyLocation getValidLocation(boolean forControl) {
        if (null != controlListener) {
            MyLocation location = controlListener.getLocation();
            if (null != location) {
                // Either coordinate being 0 or below counts as invalid. For example, lat 0.0 with
                // lon 116.4 falls back to the cached location.
                if (location.getLat() <= 0.0 || location.getLon() <= 0.0) {
                    MyLocation cachedLocation = AppUtils2.loadLastLocation(activity);
                    if (null != cachedLocation) {
                        location = cachedLocation;
                    }
                }
                if (!(location.getLat() <= 0.0) && !(location.getLon() <= 0.0)) {
                    return location;
                }
                AppUtils2.reportDeviceInfo(getContext());
                // For control actions on Android 8 the invalid location is still returned unless
                // location services are off. A failing service check is ignored and the location
                // is returned.
                if (forControl && AppUtils2.isAndroid8()) {
                    try {
                        if (LocationServiceUtils.isLocationServiceDisabled(activity)) {
                            return null;
                        }
                    } catch (Exception e) {
                    }
                    return location;
                }
                AppUtils2.refreshLocation(getContext());
                return null;
            }
        }
        // Reached with no host listener or no location. It asks for the location state and returns
        // null.
        AppUtils2.getLocationState(activity);
        return null;
    }

    /**
     * Asks the server to refresh the car's position. The callbacks only log, and a request already
     * in flight is not duplicated.
     */
    private void refreshPosition() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        if (null != refreshPositionSubscription && !refreshPositionSubscription.isUnsubscribed()) {
            return;
        }
        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(bleControlBean.getPlateNo());
        refreshPositionSubscription = MiscUtils.getApiService().refreshPosition(activity, req, null, new LoggingResultCallback<RefreshPositionResp>() {
            @Override
            public void onSuccess(RefreshPositionResp body) {
                super.onSuccess(body);
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * Needs the return flow and a usable location. Otherwise the tap is dropped, after
     * getValidLocation has started recovery.
     */
    private void returnCar() {
        if (null != returnCarFlow) {
            MyLocation location = getValidLocation(true);
            if (null != location) {
                returnCarFlow.requestReturnCar(location, bleControlBean.getmOrderNo(), bleControlBean.getCarNo());
            }
        }
    }

    /**
     * Returns false, with a toast naming the running action, while any lock, open or find
     * animation is running.
     */
    public boolean canControl() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u9501\u95e8\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5f00\u95e8\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5bfb\u8f66\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        return true;
    }

    /**
     * Maps the action names used by onClick to the three commands. An unknown action does nothing.
     */
    public void controlCar(String action) {
        if (TextUtils.equals(action, "find_car")) {
            findCar();
        } else if (TextUtils.equals(action, "open_door")) {
            openDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open");
        } else if (TextUtils.equals(action, "close_door")) {
            lockDoor();
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close");
        }
    }

    private void findCar() {
        // Find car goes over the network only, so it needs connectivity and a usable location.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastHelper.showToast(activity, "\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc");
            return;
        }
        MyLocation location = getValidLocation(true);
        if (null != location && checkFindCarAvailable()) {
            sendCommand(1004, location);
        }
    }

    /**
     * Same busy checks as canControl. If the find animation is already running but the overlay is
     * hidden, the overlay is shown again instead of a toast.
     */
    public boolean checkFindCarAvailable() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u9501\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5f00\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastHelper.showToast(activity, "\u6b63\u5728\u5bfb\u8f66\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            } else {
                showCarStatusView();
            }
            return false;
        }
        return true;
    }

    /**
     * 开门：蓝牙已连接时走蓝牙，否则走网络指令
     */
    private void openDoor() {
        // The Bluetooth path needs no location. The true argument marks the animation as
        // Bluetooth-driven so resetBleState can stop it on disconnect.
        if (null != bleManager && bleManager.isReady()) {
            if (checkOpenDoorAvailable()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleManager.startBleClient();
                showCarStatusView();
                statsParams.put("type", "ble");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", statsParams);
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, "\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc");
                return;
            }
            MyLocation location = getValidLocation(true);
            if (null != location && checkOpenDoorAvailable()) {
                // Network open sends the user's coordinates with command 5.
                sendCommand(5, location);
                statsParams.put("type", "network");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", statsParams);
            }
        }
    }

    /**
     * Blocks during lock or find. If an open animation is running with the overlay hidden, the
     * overlay is re-shown instead of a toast.
     */
    private boolean checkOpenDoorAvailable() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u9501\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastHelper.showToast(activity, "\u6b63\u5728\u5f00\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            } else {
                showCarStatusView();
            }
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5bfb\u8f66\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        return true;
    }

    /**
     * 锁门：蓝牙已连接时走蓝牙，否则走网络指令
     */
    private void lockDoor() {
        if (null != bleManager && bleManager.isReady()) {
            if (checkLockDoorAvailable()) {
                // Marked as Bluetooth-driven like the open animation, and the controller's lock
                // result event (code 4) stops it.
                carStatusView.startCloseDoorLockAnim(true);
                bleManager.stopBleClient();
                showCarStatusView();
                statsParams.put("type", "ble");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", statsParams);
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, "\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc");
                return;
            }
            if (checkLockDoorAvailable()) {
                // Network lock sends no coordinates, so it skips the location check.
                sendCommand(4, null);
                statsParams.put("type", "network");
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", statsParams);
            }
        }
    }

    /**
     * Mirrors checkOpenDoorAvailable with the roles swapped: a running lock animation re-shows a
     * hidden overlay.
     */
    private boolean checkLockDoorAvailable() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastHelper.showToast(activity, "\u6b63\u5728\u9501\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            } else {
                showCarStatusView();
            }
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5f00\u95e8\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        if (carStatusView.isFindCarAnimRunning()) {
            ToastHelper.showToast(activity, "\u6b63\u5728\u5bfb\u8f66\u4e2d\uff0c\u8bf7\u7a0d\u5019");
            return false;
        }
        return true;
    }

    /**
     * 发送网络控车指令：1004 寻车，5 开门，4 锁门
     */
    private void sendCommand(final int commandId, MyLocation location) {
        // The animation starts before the request, and the false argument marks the door
        // animations as network-driven, so a Bluetooth disconnect leaves them running.
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (4 == commandId) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setCommandId(commandId);
        if (null != location) {
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        // Start time for the minimum display time applied when the result arrives.
        final long startTime = System.currentTimeMillis();
        showCarStatusView();
        commandSender.sendCommand(req, bleControlBean.getmOrderNo(), new LoggingResultCallback<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp body) {
                super.onSuccess(body);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // 动画至少展示 minCommandDelayMs
                long remain = minCommandDelayMs - (System.currentTimeMillis() - startTime);
                // For example, a result after 500 ms waits 1,500 ms more, and one after 3,000 ms
                // is shown at once.
                long delay = remain < 0L ? 0L : remain;
                messageHandler.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Success swaps the waiting animation for the finished one and hides the
                        // overlay 1 s after it ends.
                        if (commandId == 1004) {
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hideCarStatusViewDelayed();
                                }
                            });
                            ToastHelper.showToast(activity, "\u5bfb\u8f66\u6210\u529f");
                        } else if (commandId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hideCarStatusViewDelayed();
                                }
                            });
                            ToastHelper.showToast(activity, "\u5f00\u95e8\u6210\u529f");
                        } else if (commandId == 4) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hideCarStatusViewDelayed();
                                }
                            });
                            ToastHelper.showToast(activity,
                                    "\u9501\u95e8\u6210\u529f\uff0c\u5929\u7a97\u53ca\u8f66\u7a97\u5347\u8d77\u8c28\u9632\u5939\u4f24");
                        }
                    }
                }, delay);
            }

            @Override
            public void onFailure(final String code, final String message) {
                super.onFailure(code, message);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // Failure uses the same minimum display delay before stopping the waiting
                // animation.
                long remain = minCommandDelayMs - (System.currentTimeMillis() - startTime);
                long delay = remain < 0L ? 0L : remain;
                messageHandler.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1004 == commandId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == commandId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == commandId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        hideCarStatusViewDelayed();
                        // Responses whose code contains one of these values show the message in a
                        // dialog that has only an acknowledge button; any other failure shows a
                        // toast.
                        if (!TextUtils.isEmpty(code) && (code.contains("100737") || code.contains("100734")
                                || code.contains("100735") || code.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity).setContent(message)
                                    .setOnIKownListener("\u6211\u77e5\u9053\u4e86", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        } else {
                            ToastHelper.showToast(activity, message);
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * The listener is attached once, when the controller is first created. setDevice runs on every
     * call, so a reconnect after releaseBle uses the bean's current name and secret.
     */
    private void connectBle() {
        if (null == bleManager) {
            bleManager = new BleController(activity);
            bleManager.setExternalEventListener(new PacketRequest.ExternalEventListener() {
                @Override
                public void onBleExternalEvent(PacketRequest event) {
                    if (!AppUtils2.isActivityAlive(activity)) {
                        return;
                    }
                    // Code 1 with the flag set stops the connect animation and hides the overlay.
                    // Without the flag, all Bluetooth-driven animations are reset.
                    if (event.getCode() == 1) {
                        if (event.isFlagged()) {
                            hideCarStatusViewDelayed();
                            setBleDoorIcon(true);
                            carStatusView.stopBleConnectAnim();
                        } else {
                            resetBleState();
                        }
                    } else if (2 == event.getCode()) {
                        showCarStatusView();
                        carStatusView.startBleConnnectAnim();
                        setBleDoorIcon(false);
                    } else if (3 == event.getCode()) {
                        if (event.isFlagged()) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hideCarStatusViewDelayed();
                                }
                            });
                        } else {
                            hideCarStatusViewDelayed();
                            carStatusView.stopOpenDoorLockAnim();
                        }
                    } else if (4 == event.getCode()) {
                        if (event.isFlagged()) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    hideCarStatusViewDelayed();
                                }
                            });
                        } else {
                            hideCarStatusViewDelayed();
                            carStatusView.stopCloseDoorLockAnim();
                        }
                    } else {
                        int type = event.getCode();
                        String defaultPlateNo = null;
                        // Code 6 carries a door status byte in the signature's first byte. That
                        // byte updates the overlay, and the hex of the whole signature is queued
                        // for upload with the plate.
                        if (6 == type) {
                            byte[] data = event.getSignature();
                            updateDoorStatus(data[0]);
                            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
                            cacheBean.setCommand(PacketUtil.toHex(data));
                            cacheBean.setPlateNo(null != bleControlBean ? bleControlBean.getPlateNo() : defaultPlateNo);
                            BleUpdateManager.getInstance().updateCarStatus(activity, cacheBean);
                        } else if (8 == event.getCode()) {
                            byte[] data = event.getSignature();
                            updateDoorStatus(data[0]);
                            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
                            cacheBean.setCommand(PacketUtil.toHex(data));
                            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
                            cacheBean.setPlateNo(null != bleControlBean ? bleControlBean.getPlateNo() : defaultPlateNo);
                            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, cacheBean);
                        } else if (9 == event.getCode()) {
                            byte[] data = event.getSignature();
                            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
                            cacheBean.setCommand(PacketUtil.toHex(data));
                            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
                            cacheBean.setPlateNo(null != bleControlBean ? bleControlBean.getPlateNo() : defaultPlateNo);
                            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, cacheBean);
                        }
                    }
                }
            });
        }
        bleManager.setDevice(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret());
    }

    /**
     * Stops only animations that are both Bluetooth-driven and running, so a network command still
     * in progress keeps its animation.
     */
    private void resetBleState() {
        if (null != carStatusView) {
            hideCarStatusViewDelayed();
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
        setBleDoorIcon(false);
    }

    private void setBleDoorIcon(boolean connected) {
        FindCarView listener = controlListener;
    }

    public void closeBle() {
        if (null != bleManager) {
            bleManager.onBleOpenClick();
        }
    }

    /**
     * Opens Bluetooth using the take-car-success flag, then clears that flag and marks the bean
     * loaded. Any failure, such as a controller released before the 500 ms delay, is ignored.
     */
    private void initBleState() {
        try {
            bleManager.openBluetooth(bleControlBean.isTakeCarSuccess(), true);
            bleControlBean.setTakeCarSuccess(false);
            bleControlBean.setLoaded(true);
        } catch (Exception e) {
        }
    }

    /**
     * Releases and drops the controller, then clears any Bluetooth-driven animation it left
     * running.
     */
    private void releaseBle() {
        if (null != bleManager) {
            bleManager.release();
            bleManager = null;
        }
        resetBleState();
    }

    /**
     * 按位解析车门状态：bit1 左前门，bit2 右前门，bit3 左后门，bit4 右后门，bit5 后备箱
     */
    private void updateDoorStatus(byte status) {
        if (null == carStatusView) {
            return;
        }
        if ((status >> 4 & 1) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        if ((status >> 3 & 1) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        if ((status >> 2 & 1) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        if ((status >> 1 & 1) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        if ((status >> 5 & 1) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * Cancels a pending delayed hide so an earlier command's timer cannot hide the overlay during
     * a new command.
     */
    private void showCarStatusView() {
        if (null != messageHandler) {
            messageHandler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (null != carStatusView && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts a 1 s hide timer. A hidden overlay is left alone and schedules nothing.
     */
    private void hideCarStatusViewDelayed() {
        if (null != carStatusView && carStatusView.getVisibility() != View.GONE) {
            if (null != messageHandler) {
                messageHandler.removeMessages(MSG_HIDE_CAR_STATUS);
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000L);
            }
        }
    }

    /**
     * 触摸点在车辆状态视图外时隐藏该视图
     */
    public boolean hideCarStatusIfOutside(float x, float y) {
        if (null != carStatusView && carStatusView.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            carStatusView.getGlobalVisibleRect(rect);
            boolean inside = x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
            if (!inside) {
                carStatusView.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns -1 before the views are bound.
     */
    public long getDuration() {
        if (null != durationText) {
            return durationText.getDuration();
        }
        return -1L;
    }

    /**
     * Ignores the message text and reports code 901 with status "S05" to the host.
     */
    @Override
    public void onNoticeMessage(String message) {
        if (null != controlListener) {
            controlListener.showError(901, "S05");
        }
    }

    /**
     * The return-flow callbacks only forward to the host, and each is dropped when there is no
     * host listener.
     */
    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp resp) {
        if (null != controlListener) {
            controlListener.showReturnCarNotice(resp);
        }
    }

    @Override
    public void onParkNoReceived(String message) {
        if (null != controlListener) {
            controlListener.showMessage(message);
        }
    }

    @Override
    public void onPositionUpdate(double lat, double lon) {
        if (null != controlListener) {
            controlListener.showLocation(lat, lon);
        }
    }

    @Override
    public void onDialogCancel() {
        if (null != controlListener) {
            controlListener.dismissDialog();
        }
    }

    /**
     * 拉取定时套餐
     */
    private void pullHourPackage() {
        if (hourPackageLoaded || !MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (null == bleControlBean || TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        if (!bleControlBean.isHourSetMeal()) {
            hourPackageLoaded = true;
            return;
        }
        // Cancels an earlier request so only one response updates the description.
        SubscriptionUtils.unsubscribe(hourPackageSubscription);
        OrderHourPackageReq req = new OrderHourPackageReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        hourPackageSubscription = MiscUtils.getApiService().queryOrderHourPackage(activity, req, null, new LoggingResultCallback<OrderHourPackageResp>() {
            @Override
            public void onSuccess(OrderHourPackageResp body) {
                super.onSuccess(body);
                hourPackageLoaded = true;
                // An empty description leaves the text view in its layout state.
                if (!TextUtils.isEmpty(body.getHourPackageDesc())) {
                    setMealDescText.setText(body.getHourPackageDesc());
                    setMealDescText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }
}
