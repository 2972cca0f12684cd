/*
 * Runs the in-use screen of a reserved short-term rental. A bottom sheet shows the car's details,
 * and find, unlock and lock commands go either over the network through CarControlPresenter or,
 * while a Bluetooth link is up, through BleConnectionController, whose packets come back to
 * onBleEvent. Both paths animate one shared CarStatusView; a main-looper handler hides it one
 * second after an operation ends, and the can* checks refuse a new command while another animation
 * runs. Side requests for violation debt, accident insurance, oil, cleaning feedback and
 * refuelling are kept in Subscription fields. Returning the car is delegated to ReturnCarFlow, map
 * work goes to the host through OnDZBookUseCarListener, and regained connectivity reloads the
 * order through loadLoginInfo.
 */
package com.zendalia.qhzc.ui.appointrentcar;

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
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.umeng.Statistics;

import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;

import cn.com.gallelia.fszl.ble.BleConnectionController;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.bean.BleControlBean;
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

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.LoginInfoReq;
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
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.OilDetailDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;

import mqj.com.amap.MyLocation;

import net.LoggingResultCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event.EventLabel;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetObdOilByCarPlateNoReq;
import qhzc.zendalia.com.model.ObdOilStatusReq;
import qhzc.zendalia.com.model.ObdOilStatusResp;
import qhzc.zendalia.com.model.OilDetailReq;
import qhzc.zendalia.com.model.OilDetailResp;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCleanFeedbackReq;
import qhzc.zendalia.com.model.QueryCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 预约用车 - 控车界面
 */
public class DZBookControlCarFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {
    /**
     * Request code for SearchAddressActivity; on RESULT_OK, onActivityResult hands the chosen city
     * bean to the host activity.
     */
    private static final int REQUEST_SEARCH_ADDRESS = 0x452; // 搜索地址信息 请求码
    /**
     * Request code for the violation-deposit input page; a RESULT_OK return only closes the debt
     * dialog that is still on screen.
     */
    private static final int REQUEST_VIOLATION_DEPOSIT = 0x4d2; // 违章保证金页面 请求码
    /**
     * Request code given to FaceAuthHelper when re-authentication is needed before unlocking; a
     * RESULT_OK return only clears the re-auth flag, so the user must tap unlock again.
     */
    private static final int REQUEST_BLE_ENABLE = 0x4d3;

    /**
     * The only message uiHandler handles. hideCarStatusDelayed posts it and showCarStatusView
     * removes it, so at most one hide is pending at a time.
     */
    private static final int MSG_HIDE_CAR_STATUS = 0x2e;

    private TextView drivingLicenseText;
    private ImageView carPicView;
    private TextView plateNoText;
    private TextView carNameText;
    private TextView carTypeText;
    private TextView addOilText;
    private TextView carFaultText;
    private TextView oilText;
    private TextView oilFlagText;
    private TextView returnTimeText;
    private Group oilInfoGroup;
    private TextView findDoorText;
    private TextView openDoorText;
    private TextView lockDoorText;
    private Button endUseCarButton;
    private TextView renewalText;
    private ImageView insuranceImage;
    private ImageView locationImage;
    private TextView accidentInsuranceText;
    private ImageView searchImage;

    private CarStatusView carStatusView;

    private ConstraintLayout bottomSheetLayout;
    private RelativeLayout gasLayout;
    private ImageView closeImage;
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    /**
     * Return-car flow for this order, created in initData. It reports back through the
     * ReturnCarCallback methods near the end of the file.
     */
    private ReturnCarFlow carControlPresenter;//还车

    /**
     * Bluetooth controller, created in initData and released and nulled in onDestroyView. openDoor
     * and closeDoor use it instead of the network only while isBleConnected is true.
     */
    private BleConnectionController bleManager;//蓝牙控车

    /**
     * Sends the network car commands built by sendCarCommand; released in onDestroyView.
     */
    private CarControlPresenter controlPresenter;
    /**
     * Order and car data from the fragment arguments. loadLoginInfo may replace it with a newer
     * bean, so read its fields fresh rather than caching them.
     */
    private BleControlBean controlBean;

    private Activity activity;

    /**
     * Connectivity monitor whose positive reports call onBleConnectResult; created before the
     * Bluetooth controller in initData and released in onDestroyView.
     */
    NetworkMonitor bleConnectHelper;

    private View rootView;

    private OnDZBookUseCarListener useCarListener;

    private Dialog violationDialog;

    private OrderInsurancePresenter insuranceLoader;

    /**
     * In-flight violation-debt query. isNetworkAvailable cancels it before starting another, so
     * only the latest answer can raise debtDialog.
     */
    private Subscription debtSubscription;
    private Dialog debtDialog;

    /**
     * Guards refreshPosition so only one position refresh runs at a time.
     */
    private Subscription refreshPositionSubscription;//刷新位置请求
    /**
     * 控车结果最少等待时间
     */
    private long carCommandDelayMs;

    /**
     * Set by the host through setVisibleToUser; the low-oil notice is only shown while this is
     * true.
     */
    private boolean isVisibleToUser;//是否可见
    private Subscription obdOilSubscription;//OBD油量状态请求
    /**
     * Cached result of queryObdOilStatus. Null means not loaded yet, which makes showLowOilNotice
     * issue the query.
     */
    private ObdOilStatusResp obdOilStatus;//OBD加油状态
    /**
     * Set before the dialog would appear, and also when the status query yields null, so the
     * notice is attempted at most once per fragment instance.
     */
    private boolean lowOilNoticeShown;//只显示一次

    /**
     * Main-looper handler used for the delayed hide message and for posting command results after
     * the minimum wait; onDestroyView clears all its callbacks and messages.
     */
    private Handler uiHandler;

    /**
     * 当前超时等级
     */
    private String timeoutLevel;

    private Subscription accidentRecordSubscription;
    /**
     * Last answer of queryAccidentRecord. refreshCarInfo applies it to the accident-insurance
     * entry at once, before any new query could finish.
     */
    private boolean showAccidentInsurance;

    /**
     * In-flight plate-based OBD oil query; queryObdOilByPlate skips a new request while this one
     * is still subscribed.
     */
    private Subscription obdOilByPlateSubscription;

    /**
     * Static description of the clickLocation execution, built once in the static initializer and
     * turned into a join point on each clickLocation call.
     */
    private static JoinPoint.StaticPart clickLocationJoinPoint;

    /**
     * Uses the AspectJ runtime Factory to build the static join-point part that clickLocation
     * later hands to SysPermissionAspect.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("DZBookControlCarFragment.java", DZBookControlCarFragment.class);
        clickLocationJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLocation", "com.zendalia.qhzc.ui.appointrentcar.DZBookControlCarFragment", "", "", "", "void"), 721);
    }

    /**
     * Permission annotation of clickLocation, looked up by reflection on the first call and cached
     * here for later calls.
     */
    private static Annotation permissionAnnotation;

    static {
        initJoinPoints();
    }

    /**
     * 埋点参数
     */
    private HashMap<String, String> eventParams = new HashMap<>(2);
    /**
     * Second analytics parameter map, filled with the same business type as eventParams.
     */
    private HashMap<String, String> eventParamsExtra = new HashMap<>(2);

    /**
     * All of this runs before onCreate, so the handler and the analytics maps exist even if the
     * view is never created.
     */
    public DZBookControlCarFragment() {
        eventParams.put("bussinesstype","预约短租");
        eventParamsExtra.put("bussinesstype","预约短租");
        // Minimum time in milliseconds between sending a car command and showing its result, so
        // the pending animation always plays at least this long.
        carCommandDelayMs = 2000;

        uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Hides the status view only if it is not already gone. Returning false is fine
                // because nothing else handles this message.
                if (msg.what == MSG_HIDE_CAR_STATUS) {
                    if (carStatusView != null && (carStatusView.getVisibility() != View.GONE)) {
                        carStatusView.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Locks the map while the sheet is fully expanded and unlocks it when collapsed. Dragging and
     * settling states are ignored, so the lock changes only when the sheet comes to rest.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (useCarListener != null) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    useCarListener.setMapLocked(newState == BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Moves the floating buttons along with the sheet on every drag frame.
            slideBottomViews(bottomSheet, slideOffset);
        }
    };

    /**
     * Lifts the insurance, location and search buttons by the part of the sheet above its peek
     * height. Example: height 800, peek 200 and offset 0.5 give translationY -300; offset 1 gives
     * -600, and offset 0 leaves them in place.
     */
    private void slideBottomViews(@NonNull View bottomSheet, float slideOffset) {
        // Exceptions are swallowed, so a call made before the views or the behavior are set up
        // simply does nothing.
        try {
            float translationY =  - slideOffset * (bottomSheet.getHeight() - bottomSheetBehavior.getPeekHeight()) ;
            insuranceImage.setTranslationY(translationY);
            locationImage.setTranslationY(translationY);
            searchImage.setTranslationY(translationY);
        } catch (Exception ignored) {
        }
    }

    /**
     * The bean travels as a Serializable argument under the key "BleControlBean", which onCreate
     * reads back with the same key.
     */
    public static DZBookControlCarFragment newInstance(BleControlBean controlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", controlBean);
        DZBookControlCarFragment fragment = new DZBookControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments controlBean stays null, yet initData and refreshCarInfo dereference
        // it, so the fragment has to be created through newInstance.
        if (getArguments() != null) {
            controlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // The host becomes the listener only if it implements OnDZBookUseCarListener; every use of
        // useCarListener checks it for null first.
        if (getActivity() instanceof OnDZBookUseCarListener) {
            useCarListener = (OnDZBookUseCarListener) getActivity();
        }
        Statistics.INSTANCE.fszlOrderEvent(getActivity(),"control_car_page",eventParams);
        // onDestroyView calls unsubscribeAll on this without a null check, so it must exist before
        // any view is created.
        insuranceLoader = new OrderInsurancePresenter(getActivity());
    }

    /**
     * Keeps the activity and the inflated root in fields; initView and the rest of the fragment
     * find views through rootView.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_appoint_rent_control_car, container, false);
        return rootView;
    }

    /**
     * Tears down everything the view started: pending handler work, network subscriptions, the
     * Bluetooth controller, the connectivity monitor and both presenters.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending message and runnable, including delayed command
        // results that would otherwise touch carStatusView after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
        SubscriptionUtils.unsubscribe(debtSubscription);
        SubscriptionUtils.unsubscribe(gasTocSubscription);
        releaseBleManager();
        releaseBleConnectHelper();
        if (controlPresenter != null) {
            controlPresenter.release();
        }
        insuranceLoader.unsubscribeAll();
        if (carControlPresenter != null) {
            carControlPresenter.release();
        }
        SubscriptionUtils.unsubscribe(oilDetailSubscription);
        SubscriptionUtils.unsubscribe(obdOilSubscription);
        SubscriptionUtils.unsubscribe(cleanFeedbackSubscription);
        SubscriptionUtils.unsubscribe(obdOilByPlateSubscription);
    }

    /**
     * Binds every view by id from rootView; initListener and initData expect all of them to be
     * non-null.
     */
    @Override
    protected void initView() {
        drivingLicenseText = rootView.findViewById(R.id.tv_driving_license);
        carPicView = rootView.findViewById(R.id.iv_car_pic);
        plateNoText = rootView.findViewById(R.id.tv_plate_no);
        carNameText = rootView.findViewById(R.id.tv_car_name);
        carTypeText = rootView.findViewById(R.id.tv_car_type);
        addOilText = rootView.findViewById(R.id.tv_add_oil);
        carFaultText = rootView.findViewById(R.id.tv_car_fault);
        oilText = rootView.findViewById(R.id.tv_oil);
        oilFlagText = rootView.findViewById(R.id.tv_oil_flag);
        returnTimeText = rootView.findViewById(R.id.tv_time);
        oilInfoGroup = rootView.findViewById(R.id.groupOilInfos);
        findDoorText = rootView.findViewById(R.id.tv_find_door);
        openDoorText = rootView.findViewById(R.id.tv_open_door);
        lockDoorText = rootView.findViewById(R.id.tv_lock_door);
        endUseCarButton = rootView.findViewById(R.id.tv_end_use_car);
        renewalText = rootView.findViewById(R.id.tv_renewal_use_car);
        insuranceImage = rootView.findViewById(R.id.iv_insurance);
        locationImage = rootView.findViewById(R.id.iv_location);
        accidentInsuranceText = rootView.findViewById(R.id.tv_accident_insurance);
        searchImage = rootView.findViewById(R.id.iv_search);
        carStatusView = rootView.findViewById(R.id.carStatusView);
        bottomSheetLayout = rootView.findViewById(R.id.cl_bottom_sheet);
        gasLayout = rootView.findViewById(R.id.layout_jiayouts);
        closeImage = rootView.findViewById(R.id.iv_close);
    }

    /**
     * Most views send clicks to onClick with this fragment as the listener; the fault-report text
     * has its own lambda.
     */
    @Override
    protected void initListener() {
        addOilText.setOnClickListener(this);
        drivingLicenseText.setOnClickListener(this);
        findDoorText.setOnClickListener(this);
        openDoorText.setOnClickListener(this);
        lockDoorText.setOnClickListener(this);
        renewalText.setOnClickListener(this);
        insuranceImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        accidentInsuranceText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        endUseCarButton.setOnClickListener(this);
        // Fault reporting needs a host location whose extra data is set. Without one it requests
        // the location state and stops; with one it builds the report request from the bean, the
        // location and the flag "0".
        carFaultText.setOnClickListener(view -> {
            if (useCarListener == null || useCarListener.getCurrentLocation() == null || TextUtils.isEmpty(useCarListener.getCurrentLocation().getExtData())) {
                AppUtils2.getLocationState(activity);
                return;
            }
            if (controlBean != null) {
                MyLocation myLocation = useCarListener.getCurrentLocation();
                VehicleFaultReportActivity.start(activity, FaultReportRequests.fromBleAndLocation(controlBean,myLocation,"0"), 0);
            }
        });
        oilText.setOnClickListener(this);
        oilFlagText.setOnClickListener(this);
        gasLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Order matters here: the Bluetooth controller must exist before checkBleConnect, and
     * handleTimeoutLevel may show its dialog before the car details are filled in.
     */
    @Override
    protected void initData() {
        controlPresenter = new CarControlPresenter(getActivity());
        // The order number reaches the flow's constructor only once; a later controlBean swap in
        // loadLoginInfo does not change it here.
        carControlPresenter = new ReturnCarFlow(getActivity(), controlBean.getmOrderNo(), "0", this);
        // The level at opening time is the first baseline that loadLoginInfo compares against.
        timeoutLevel = controlBean.getTimeoutLevel();
        initBleConnectHelper();
        initBleManager();
        handleTimeoutLevel(controlBean);
        checkBleConnect(controlBean);
        refreshCarInfo();
        initGuide();
    }

    /**
     * Builds 600 ms fade-in and fade-out animations for a one-page guide that circles the
     * accident-insurance entry, anchored on the bottom sheet.
     */
    private void initGuide() {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        // setShowCounts(1) under the label "DZBGuide" limits how often this guide appears, and the
        // page cannot be dismissed by tapping anywhere.
        NewbieGuide.with(activity)
                .setLabel("DZBGuide")
                .setShowCounts(1)
                .anchor(bottomSheetLayout)
                .addGuidePage(
                        GuidePage
                                .newInstance()
                                .addHighLight(accidentInsuranceText, HighLight.Shape.CIRCLE,30)
                                .setLayoutRes(R.layout.guide_tips_layout, new int[] {R.id.tip_txt} )
                                .setEverywhereCancelable(false)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                )
                .show();
    }

    /**
     * 刷新车辆信息
     */
    private void refreshCarInfo() {
        // Fills the sheet from controlBean and starts the car-specific queries. loadLoginInfo
        // calls this again after replacing the bean, so every step must tolerate running more than
        // once.
        AppUtils2.loadImage(controlBean.getCarPic(), carPicView, (Activity) getContext());
        String carName = controlBean.getCarModelName();
        // The seat count is appended only when present. Example: model "X" with seats "5" becomes
        // "X(5座)"; without a seat count the bare model name is shown.
        if (!TextUtils.isEmpty(controlBean.getSeaTing())) {
            carName = carName + "(" + controlBean.getSeaTing() + "座)";
        }
        plateNoText.setText(controlBean.getPlateNo());
        carNameText.setText(carName);
        if (TextUtils.isEmpty(controlBean.getCarTypeText())) {
            carTypeText.setVisibility(View.GONE);
        } else {
            carTypeText.setVisibility(View.VISIBLE);
            carTypeText.setText(controlBean.getCarTypeText());
            carTypeText.setSelected(controlBean.isElectricCar());
        }
        // The pickup fuel amount is shown in litres exactly as the bean gives it, with no
        // formatting.
        oilText.setText(controlBean.getPickupGas() + "升");
        HtmlTextUtils.setHtml(oilFlagText, "取车油量&nbsp;<font color=#0692fe>详情&gt;</font>");
        returnTimeText.setText(controlBean.getReturnCarTime("MM-dd HH:mm"));
        // Despite its name, this call starts the violation-debt query for the current order.
        isNetworkAvailable();
        // The behavior and its callback are set again on each call; the new callback replaces the
        // previous one rather than adding a second.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Posted so the sheet has been laid out and has a height when it is expanded and the
        // buttons are moved.
        rootView.post(this::expandBottomSheet);
        // Applies the last known accident answer right away; the query below may not run again.
        accidentInsuranceText.setVisibility(showAccidentInsurance ? View.VISIBLE : View.GONE);
        // Electric cars hide all fuel UI and skip the plate-based oil query, so the low-fuel
        // banner can appear only for fuel cars.
        if (controlBean.isElectricCar()) {
            addOilText.setVisibility(View.GONE);
            oilInfoGroup.setVisibility(View.GONE);
        } else {
            addOilText.setVisibility(View.VISIBLE);
            oilInfoGroup.setVisibility(View.VISIBLE);
            queryObdOilByPlate();
        }
        queryAccidentRecord();
        // This first check passes false; the connectivity callback repeats it with true. The
        // result reaches insuranceCallback, which shows or hides the insurance icon.
        insuranceLoader.checkRenewal(controlBean.getmOrderNo(), false, insuranceCallback);
    }

    /**
     * Moves the floating buttons to their fully expanded position before requesting the state, so
     * they are already in place when the sheet settles.
     */
    private void expandBottomSheet() {
        slideBottomViews(bottomSheetLayout, 1);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Queries the order's violation debt only when the activity is alive, the device is online and
     * an order number exists. If debt exists it shows either a forced dialog or a dismissible one;
     * both lead to the deposit input page.
     */
    public void isNetworkAvailable() {
        if (AppUtils2.isActivityAlive(activity)) {
            if (NetworkUtils.isConnected(activity) && controlBean != null && !TextUtils.isEmpty(controlBean.getmOrderNo())) {
                // Cancels the previous query so a slow earlier answer cannot show a second dialog.
                if (debtSubscription != null && !debtSubscription.isUnsubscribed()) {
                    debtSubscription.unsubscribe();
                }
                OrderViolationDebtReq request = new OrderViolationDebtReq();
                request.setOrderNo(controlBean.getmOrderNo());
                debtSubscription = Network.getBNApi().queryOrderVioloationDebt(new OutMessage<>(request))
                        .compose(new ResponseTransformer(activity, 111).transformer())
                        .subscribe(new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                OrderViolationDebtResp response = (OrderViolationDebtResp) o;
                                // The answer may arrive after the activity closed; it is dropped
                                // then.
                                if (!AppUtils2.isActivityAlive(activity)) {
                                    return;
                                }
                                // A dialog left from an earlier answer is closed before a new one
                                // is chosen, so at most one debt dialog is open.
                                if (debtDialog != null && debtDialog.isShowing()) {
                                    debtDialog.dismiss();
                                }
                                if (response.isHaveDepositDebt()) {
                                    // Forced case: one button opens the violation list to upload
                                    // proof, the other opens deposit payment, and there is no way
                                    // to put it off.
                                    if (response.isForcePay()) {
                                        debtDialog = DialogUtils.showForceDialog(activity, response.getViolateDebtMsg(), "上传处理凭证", "立即缴纳", (dialog, view) -> openIllegalList(dialog, view), (dialog, view) -> openDepositInput(response, dialog, view));
                                    } else {
                                        // Optional case: the "稍后处理" (handle later) button has no
                                        // listener, and the other button opens deposit payment
                                        // with the debt amount and the violation numbers.
                                        debtDialog = DialogUtils.showConfirmDialog(activity, response.getViolateDebtMsg(), "稍后处理", "立即缴纳", null, new CustomAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CustomAlertDialog dialog, View view) {
                                                if (!AppUtils2.isActivityAlive(activity)) {
                                                    return;
                                                }
                                                Intent data = new Intent(activity, ViolationDepositInputActivity.class);
                                                data.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, response.getViolateDebtAmount());
                                                data.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) response.getIllegalNoList());
                                                startActivityForResult(data, REQUEST_VIOLATION_DEPOSIT);
                                            }
                                        });
                                    }
                                }
                            }

                            // Opens the violation list; the dialog is not dismissed here.
                            private void openIllegalList(CustomAlertDialog dialog, View view) {
                                startActivity(new Intent(activity, IllegalListActivity.class));
                            }

                            // Passes the debt amount and the violation numbers to the deposit
                            // page; its RESULT_OK return closes debtDialog in onActivityResult.
                            private void openDepositInput(OrderViolationDebtResp response, CustomAlertDialog dialog, View view) {
                                if (!AppUtils2.isActivityAlive(activity)) {
                                    return;
                                }
                                Intent data = new Intent(activity, ViolationDepositInputActivity.class);
                                data.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, response.getViolateDebtAmount());
                                data.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) response.getIllegalNoList());
                                startActivityForResult(data, REQUEST_VIOLATION_DEPOSIT);
                            }

                            // Errors are ignored, and the screen works without the debt prompt.
                            @Override
                            public void _onError(String error, String msg) {

                            }
                        });
            }
        }
    }

    /**
     * Left empty; clicks are handled in onClick instead.
     */
    @Override
    protected void onViewClick(View view) {

    }

    /**
     * Handles every click registered in initListener except the fault-report text. Car commands go
     * through handleDoorCommand, returning the car goes through refreshPosition and returnCar, and
     * both refuel entries share openOnlineGas.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add_oil) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "控车");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", map);
            openOnlineGas();

        } else if (id == R.id.tv_end_use_car) {//还车
            //控车页面点击还车按钮
            Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_returecar",eventParams);
            // The position refresh is fired without waiting for its answer; returnCar starts
            // straight after it.
            refreshPosition();
            returnCar();

        } else if (id == R.id.tv_renewal_use_car) {
            //控车页面点击续租
            Statistics.INSTANCE.fszlOrderEvent(activity,"control_car_relet",eventParams);
            openOrderDetail();

        } else if (id == R.id.tv_find_door) {
            handleDoorCommand("find_car");
            //控车页面寻车
            Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_mingdi",eventParams);

        } else if (id == R.id.tv_open_door) {
            // When re-authentication is needed, no unlock is sent. After a successful face check
            // onActivityResult clears the flag, and the next tap unlocks.
            if (PrefsCache.isNeedReauth(activity)) {
                FaceAuthHelper.getInstance().startSceneAuth(this, REQUEST_BLE_ENABLE) ;
            } else {
                handleDoorCommand("open_door");
                // The cleaning survey is requested on an unlock tap, but queryCleanFeedback runs
                // its checks only the first time.
                queryCleanFeedback();
                //控车页面点击开门
                Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_open_type",eventParams);
            }

        } else if (id == R.id.tv_lock_door) {
            handleDoorCommand("close_door");
            //控车页面点击关门
            Statistics.INSTANCE.fszlOrderEvent(activity,"rentmin_close_type",eventParams);

        } else if (id == R.id.tv_driving_license) {//查看驾驶证
            HashMap<String, String> map = new HashMap<>(1);
            map.put("from", "用车中");
            Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);
            // A missing bean gives an empty carNo parameter rather than skipping the page.
            String carNo = controlBean != null ? controlBean.getCarNo() : "";
            String url = UrlUtils.appendParam(WebUrls.drivingLicenseCheckUrl, "carNo", carNo);
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, url);
            startActivity(intent);

        } else if (id == R.id.iv_search) {
            openSearchAddress();

        } else if (id == R.id.iv_insurance) {//保险
            // Unlike the first check in refreshCarInfo, this variant may prompt the user; its
            // result also updates the icon through insuranceCallback.
            insuranceLoader.checkRenewalAndPrompt(controlBean.getmOrderNo(), insuranceCallback);

        } else if (id == R.id.iv_location) {
            // The permission check and the real handling both happen inside clickLocation; the
            // analytics event below is logged whatever the outcome.
            clickLocation();
            //地图定位按钮
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", eventParams);

        } else if (id == R.id.tv_accident_insurance) {//事故保险
            // A confirm dialog explains the accident insurance; only its go-on button leads
            // further, to onAccidentInsuranceConfirm.
            DialogUtils.showConfirmDialog(getContext(), getResources().getString(R.string.pub_accident_insurance_tip),
                    getResources().getString(R.string.pub_accident_insurance_cancel),
                    getResources().getString(R.string.pub_accident_insurance_go), null, (dialog, view1) -> onAccidentInsuranceConfirm(dialog, view1));

        } else if (id == R.id.tv_oil || id == R.id.tv_oil_flag) {
            // The oil amount and its "详情" (details) label open the same oil detail, which is
            // cached for a minute.
            queryOilDetail();
            //点击当前油量
            Statistics.INSTANCE.appExperienceEvent(getContext(), "current_fuel_query");

        } else if (id == R.id.layout_jiayouts) {//低油量加油入口
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "控车");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", map);
            openOnlineGas();
        } else if (id == R.id.iv_close) {
            // Closing hides the low-fuel banner for the rest of this view, because
            // queryObdOilByPlate only ever makes it visible.
            gasLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the insurance web form for this order with its plate number, car number and business
     * type.
     */
    private void onAccidentInsuranceConfirm(CustomAlertDialog customAlertDialog, View view) {
        String url = WebUrls.getInsuranceFormUrl(controlBean.getmOrderNo(),
                controlBean.getPlateNo(),
                controlBean.getCarNo(),
                controlBean.getBusinessType());
        WebviewActivity.start(getContext(), url);
    }

    /**
     * Cleaning-feedback query; once started it stays non-null, which also blocks later queries.
     */
    private Subscription cleanFeedbackSubscription;

    /**
     * Set on the first call before any other check, so queryCleanFeedback gets past its guard at
     * most once per fragment, whatever the checks below decide.
     */
    private boolean cleanFeedbackChecking = false;

    private void queryCleanFeedback() {
        // Either guard ends the call, so later unlock taps never ask again.
        if (cleanFeedbackChecking || cleanFeedbackSubscription != null) {
            return;
        }
        cleanFeedbackChecking = true;

        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isConnected(activity)) {
            return;
        }
        if (!controlBean.isSelfOrder()) {//仅自营订单显示清洁评价
            return;
        }
        QueryCleanFeedbackReq requestBean = new QueryCleanFeedbackReq();
        requestBean.setCarPlateNo(controlBean.getPlateNo());
        requestBean.setOrderNo(controlBean.getmOrderNo());
        cleanFeedbackSubscription = Network.getBNApi().firstWorkerOrderResult(new OutMessage<>(requestBean))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        QueryCleanFeedbackResp response = (QueryCleanFeedbackResp) o;
                        // The survey is shown only when the server asks for a comment. It cannot
                        // be cancelled and its buttons do not close it, so it stays until a
                        // submission succeeds.
                        if (response != null && response.isNeedComment()) {
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setCancelable(false, false)
                                    .setDismissOnButtonClick(false, false)
                                    .setTitle("清洁评价").setMessage("为了更好的为您提供服务，您对本车辆的清洁是否满意？")
                                    .setLeftBoldButton("满意", (dialog, view) -> {
                                        onSatisfied(response, dialog, view);
                                    })
                                    .setRightButton("不满意", (dialog, view) -> {
                                        onUnsatisfied(response, dialog, view);
                                    })
                                    .show();
                        }
                    }

                    // Satisfied answer: submitted as positive, and nothing else opens afterwards.
                    private void onSatisfied(QueryCleanFeedbackResp response, CustomAlertDialog dialog, View view) {
                        commitCleaningFeedback(dialog, response.getWorkerOrderNo(), true);
                    }

                    // Unsatisfied answer: submitted as negative, after which
                    // commitCleaningFeedback opens the detailed feedback page.
                    private void onUnsatisfied(QueryCleanFeedbackResp response, CustomAlertDialog dialog, View view) {
                        commitCleaningFeedback(dialog, response.getWorkerOrderNo(), false);
                    }

                    @Override
                    public void _onError(String error, String msg) {

                    }
                });
    }

    /**
     * Submits the survey answer under the worker order number. The survey dialog is closed only on
     * success, so after an error it remains for another try.
     */
    private void commitCleaningFeedback(CustomAlertDialog dialog, String workerOrderNo, boolean isPositive) {
        CommitCleanFeedbackReq requestBean = new CommitCleanFeedbackReq();
        requestBean.setCarPlateNo(controlBean.getPlateNo());
        requestBean.setOrderNo(controlBean.getmOrderNo());
        requestBean.setWorkerOrderNo(workerOrderNo);

        requestBean.setPositive(isPositive);

        // A non-cancelable loading dialog covers the submission; both callbacks dismiss it.
        LoadingDialog.showLoadingCancelable(activity, false);
        Network.getBNApi().addNewFirstOrderFeedback(new OutMessage<>(requestBean)).compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber(activity, false) {
            @Override
            public void _onNext(Object o) {
                CommitCleanFeedbackResp response = (CommitCleanFeedbackResp) o;

                dialog.dismiss();
                LoadingDialog.dismissLoading();

                ToastUtils.toast(activity, "提交成功");
                // A negative answer continues to CleaningFeedbackActivity with the feedback id
                // returned by the server.
                if (!isPositive) {
                    CleaningFeedbackActivity.start(activity, controlBean.getmOrderNo(), controlBean.getPlateNo(), response.getFirstOrderFeedbackId());
                }
            }

            @Override
            public void _onError(String error, String msg) {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Refuel availability check; each openOnlineGas call cancels the previous one, and
     * onDestroyView cancels it too.
     */
    private Subscription gasTocSubscription;

    /**
     * Asks the server whether online refuelling is open. If so it opens the refuel web page;
     * otherwise it shows the server's HTML explanation in a one-button dialog.
     */
    private void openOnlineGas() {
        SubscriptionUtils.unsubscribe(gasTocSubscription);
        gasTocSubscription = Network.getBNApi().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        OpenOnlineGasTocResp response = (OpenOnlineGasTocResp) o;
                        if (response.isOpen()) {
                            WebviewActivity.start(activity, WebUrls.refuelUrl);
                        } else {
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setTitle("温馨提示")
                                    .setSecondMessageHtml(true)
                                    .setSecondMessage(response.getDescribe())
                                    .setRightButton("我知道了", null)
                                    .show();
                        }
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    /**
     * Last oil detail, and the elapsedRealtime at which it arrived; queryOilDetail uses the pair
     * as a one-minute cache.
     */
    private Subscription oilDetailSubscription;
    private OilDetailResp oilDetail;
    private long oilDetailTime;  // elapsedRealtime

    /**
     * Needs the model code and the plate number, or only a data-error toast is shown. Example: a
     * tap 30 s after the last answer shows the cached detail, while a tap after 61 s reloads it.
     */
    private void queryOilDetail() {
        if (controlBean == null || TextUtils.isEmpty(controlBean.getCarModelAct()) || TextUtils.isEmpty(controlBean.getPlateNo())) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }
        // elapsedRealtime does not follow wall-clock changes, so setting the device clock cannot
        // stretch or cut the cache window.
        if (oilDetail != null && SystemClock.elapsedRealtime() - oilDetailTime < 60000) {
            showOilDetail(oilDetail);
            return;
        }
        // Any earlier detail query is cancelled, so only the newest answer opens a dialog.
        SubscriptionUtils.unsubscribe(oilDetailSubscription);
        OilDetailReq requestBean = new OilDetailReq();
        requestBean.setOrderNo(controlBean.getmOrderNo());
        requestBean.setCarModel(controlBean.getCarModelAct());
        requestBean.setPlateNo(controlBean.getPlateNo());
        oilDetailSubscription = Network.getBNApi().queryOilDetail(new OutMessage<>(requestBean))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        OilDetailResp resp = (OilDetailResp) o;
                        // The timestamp is taken when the answer arrives, so the minute counts
                        // from the answer and not from the tap.
                        oilDetailTime = SystemClock.elapsedRealtime();
                        oilDetail = resp;
                        showOilDetail(resp);
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    /**
     * requireActivity throws if the fragment is no longer attached.
     */
    private void showOilDetail(OilDetailResp resp) {
        new OilDetailDialog.Builder(requireActivity())
                .setData(resp.getOilDetailInfos(), resp.getText())
                .show();
    }

    /**
     * 定位按钮的实际处理，由权限切面放行后调用
     */
    static final void clickLocationBody(DZBookControlCarFragment fragment, JoinPoint joinPoint) {
        // Only a valid current location, fetched without a dialog, leads to clearing the map
        // overlays through the host. Without one, getCurrentLocation has already started its own
        // location handling.
        if (fragment.getCurrentLocation(false) != null) {
            OnDZBookUseCarListener listener = fragment.useCarListener;
            if (listener != null) {
                listener.clearMapOverlays();
            }
        }
    }

    /**
     * The annotation lists both location permissions. The body only builds a join point and hands
     * it to SysPermissionAspect together with that annotation.
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION})
    private void clickLocation() {
        try {
            // The fragment is passed as both this and target, which fits the execution of an
            // instance method.
            JoinPoint joinPoint = Factory.makeJP(clickLocationJoinPoint,this,this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // The closure is built from the fragment and the join point and passed to the aspect
            // as the proceeding join point.
            ProceedingJoinPoint pjp = new ControlCarClosure(
                    new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            // The first call looks the annotation up by reflection; later calls reuse the static
            // cache.
            Annotation annotation = permissionAnnotation;
            if ( annotation == null) {
                annotation = DZBookControlCarFragment.class.getDeclaredMethod("clickLocation").getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.aroundPermission(pjp, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves the method unchanged through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Receives the insurance check result: true shows the insurance icon and false hides it.
     */
    private final Action1<Boolean> insuranceCallback = new Action1<Boolean>() {
        @Override
        public void call(Boolean state) {
            updateInsuranceVisibility(state);
        }

        public void updateInsuranceVisibility(Boolean isBuy) {
            insuranceImage.setVisibility(isBuy ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Switches only between the two resting states; while the sheet is dragging or settling, the
     * call does nothing.
     */
    public void setBottomSheetExpanded(boolean isExpanded) {
        if (isExpanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!isExpanded && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Asks whether the accident-insurance entry should be shown and records the answer for
     * refreshCarInfo. Offline or a closed context skips it without marking it done.
     */
    private void queryAccidentRecord() {
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isConnected(activity)) {
            return;
        }
        // The subscription is kept after it completes, so the accident check runs once per
        // fragment instance; a later refreshCarInfo shows the entry from the kept answer.
        if (accidentRecordSubscription != null) {
            return;
        }
        // The request uses the bean's getCarOutCityId, not the user's location.
        CheckAccidentRecordReq request = new CheckAccidentRecordReq();
        request.setCityId(controlBean.getCarOutCityId());
        accidentRecordSubscription = Network.getBNApi().checkAccidentRecord(new OutMessage<>(request))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        CheckAccidentRecordResp response = (CheckAccidentRecordResp) o;
                        // Stored as well as applied, so a later refreshCarInfo keeps the same
                        // visibility.
                        showAccidentInsurance = response.isShowAccident();
                        accidentInsuranceText.setVisibility(showAccidentInsurance ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void _onError(String error, String msg) {

                    }
                });
    }

    /**
     * 搜索地址信息
     */
    private void openSearchAddress() {
        // No usable location means no search; getCurrentLocation has already asked for a new fix
        // or the location state.
        MyLocation currentLocation = getCurrentLocation(false);
        if (currentLocation == null) {
            return;
        }

        // The current location becomes the starting city for the search screen; its coordinates
        // are passed as strings.
        OpenedCityBean cityBean = new OpenedCityBean();
        cityBean.setCityId(currentLocation.getCitycode());
        cityBean.setCityName(currentLocation.getCity());
        cityBean.setLatitude(currentLocation.getLat() + "");
        cityBean.setLongitude(currentLocation.getLon() + "");
        // Non-empty extra data on the location means its city is already known to be open, so no
        // server check is needed.
        if (!TextUtils.isEmpty(currentLocation.getExtData())) {  // 当前城市已被开通
            gotoSearchAddress(cityBean);
        } else {
            queryOpenCity(currentLocation, cityBean);
        }
    }

    /**
     * Checks with the server whether the location's city is open. On success it writes the
     * returned city id and name onto the location itself, so a later search can skip this request.
     * Without a city code it stops silently.
     */
    private void queryOpenCity(@NonNull MyLocation currentLocation, @NonNull OpenedCityBean cityBean) {
        if (TextUtils.isEmpty(cityBean.getCityId())) {
            return;
        }
        LoadingDialog.showLoadingCancelable(activity, false);
        QueryOpenCityReq requestModel = new QueryOpenCityReq();
        requestModel.adcode = cityBean.getCityId();
        requestModel.serviceType = "2";
        Network.getBNApi().queryOpenCity(new OutMessage<>(requestModel)).compose(new ResponseTransformer(activity, 111).transformer()).subscribe(new ProgressSubscriber(activity, false) {
            @Override
            public void _onNext(Object o) {
                OpenedCityBean openedCityBean = (OpenedCityBean) o;
                LoadingDialog.dismissLoading();
                // The city id is also written into extData, the field that openSearchAddress and
                // the fault-report click check.
                currentLocation.setCitycode(openedCityBean.getCityId());
                currentLocation.setExtData(openedCityBean.getCityId());
                currentLocation.setCity(openedCityBean.getCityName());
                gotoSearchAddress(openedCityBean);
            }

            @Override
            public void _onError(String error, String msg) {
                ToastUtils.makeToast(activity, msg);
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * The search page gets the location's city and the host's current city (or the location's city
     * when there is no host), plus the car's out-city id. Its result comes back through
     * onActivityResult with REQUEST_SEARCH_ADDRESS.
     */
    private void gotoSearchAddress(OpenedCityBean cityBean) {
        OpenedCityBean currentCity;
        if (useCarListener != null) {
            currentCity = useCarListener.getOpenedCity();
        } else {
            currentCity = cityBean;
        }
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra("location_city_bean", cityBean);
        intent.putExtra("current_city_bean", currentCity);
        intent.putExtra("need_show_city_info", true);
        String outCtiyId = controlBean!=null?controlBean.getCarOutCityId():null;
        intent.putExtra("car_out_city_id", outCtiyId);
        startActivityForResult(intent, REQUEST_SEARCH_ADDRESS);

        //搜索地址埋点
        HashMap<String, String> map = new HashMap<>(1);
        map.put("location", "控车-预约短租");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", map);
    }

    /**
     * Returns a location with positive coordinates, falling back to the last saved one, or returns
     * null after starting location handling. With showDialog on Android 8 devices, it can instead
     * return the location with non-positive coordinates when the service is not reported disabled.
     */
    private MyLocation getCurrentLocation(boolean showDialog) {
        if (useCarListener != null) {
            MyLocation myLocation = useCarListener.getCurrentLocation();
            if (myLocation != null) {
                // Example: a fix of lat 0, lon 0 with a saved fix of 31.2 / 121.4 yields the saved
                // fix; if nothing was saved, the zero fix stays and the next check handles it.
                if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
                    // 使用上次保存的位置
                    MyLocation myLocationOld = AppUtils2.loadLastLocation(activity);
                    if (myLocationOld != null) {
                        myLocation = myLocationOld;
                    }
                }
                // Still no positive coordinates: device info is reported, and unless the Android 8
                // branch returns, a new fix is requested and null returned.
                if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
                    AppUtils2.reportDeviceInfo(getContext());
                    if (showDialog && AppUtils2.isAndroid8()) {
                        try {
                            // A disabled location service gives null; any exception from the check
                            // is swallowed and the current location is returned.
                            if (LocationServiceUtils.checkLocationServiceDisabled(activity)) {
                                return null;
                            }
                        } catch (Exception e) {
                        }
                        return myLocation;
                    }
                    AppUtils2.refreshLocation(getContext());
                    return null;
                } else {
                    return myLocation;
                }
            }
        }

        // With no host, or no location from it, the location state is requested and the caller
        // gets null.
        AppUtils2.getLocationState(activity);
        return null;
    }

    /**
     * 刷新位置
     */
    private void refreshPosition() {
        // Asks the server to refresh the car's position and ignores the answer. Offline, or while
        // a refresh is still running, it does nothing.
        if (!NetworkUtils.isConnected(getContext())) {
            return;
        }
        if (refreshPositionSubscription != null && !refreshPositionSubscription.isUnsubscribed()) {
            return;
        }
        RefreshPositionReq requestBean = new RefreshPositionReq();
        requestBean.setPlateNo(controlBean.getPlateNo());

        refreshPositionSubscription = Network.getBNApi().refreshPosition(new OutMessage<>(requestBean))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        RefreshPositionResp refreshPositionResp = (RefreshPositionResp) o;

                    }

                    @Override
                    public void _onError(String error, String msg) {
                    }
                });
    }

    /**
     * 执行控车指令
     */
    public void handleDoorCommand(String command) {
        // Maps the command names used by onClick to the three operations; any other name does
        // nothing.
        if (TextUtils.equals(command, "find_car")) {
            findCar();

        } else if (TextUtils.equals(command, "open_door")) {
            openDoor();

        } else if (TextUtils.equals(command, "close_door")) {
            closeDoor();
        }
    }

    /**
     * 寻找车辆
     */
    private void findCar() {
        // Find-car goes over the network only. It needs a connection, a location and no other
        // running animation, then sends command 1004.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }
        // The user's location is sent along with the command.
        MyLocation location = getCurrentLocation(true);
        if (location == null) {
            return;
        }

        if (canSendCarCommand()) {
            sendCarCommand(1004, location);
        }
    }

    /**
     * 发送控车请求
     */
    private void sendCarCommand(int commandId, MyLocation location) {
        // The pending animation starts with false here. The Bluetooth paths start the same
        // animations with true, and onBleEvent's code 1 branch stops only those whose Ble check
        // holds, leaving this one to the callbacks below.
        if (1004 == (commandId)) {//寻车动画
            carStatusView.startFindCarAnim();
        } else if (5 == (commandId)) {//开门
            carStatusView.startOpenDoorLockAnim(false);
        } else if (4 == (commandId)) {//关门
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq controlCarReq = new CarControlReq();
        controlCarReq.setOrderNo(controlBean.getmOrderNo());   // 订单号
        controlCarReq.setNumberPlate(controlBean.getPlateNo());
        controlCarReq.setCommandId(commandId);
        // Lock (command 4) is sent with a null location, so no user coordinates are set for it.
        if (location != null) {
            controlCarReq.setUserLon(location.getLon());
            controlCarReq.setUserLat(location.getLat());
        }
        controlCarReq.setMemberNo(AppUtils2.getMemberNo(activity));
        // Start of the request, used to hold the result back until carCommandDelayMs has passed.
        final long startTime = System.currentTimeMillis();
        // Also cancels any hide still pending from an earlier command, so the view stays up while
        // this one runs.
        showCarStatusView();
        controlPresenter.sendControlWithLocation(controlCarReq, controlBean.getmOrderNo(),
                new LoggingResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        QueryCommandResultResp resp = (QueryCommandResultResp) o;
                        super.onSuccess(resp);
                        // The callback may arrive after the activity closed; nothing is animated
                        // then.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // Example: with the 2000 ms minimum, an answer after 700 ms is shown 1300
                        // ms later, while an answer after 2500 ms gives -500, is clamped to 0 and
                        // shows at once.
                        long delay = carCommandDelayMs - (System.currentTimeMillis() - startTime);
                        if (delay < 0) {
                            delay = 0;
                        }
                        // The success animation replaces the pending lock animation, and the view
                        // hides one second after it ends.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (1004 == (commandId)) {//寻车
                                    carStatusView.stopFindCarAnim();
                                    carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                                    ToastUtils.toast(activity, "寻车成功");

                                } else if (5 == (commandId)) {//开门
                                    carStatusView.stopOpenDoorLockAnim();
                                    carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                                    ToastUtils.toast(activity, "开门成功");

                                } else if (4 == (commandId)) {//关门
                                    carStatusView.stopCloseDoorLockAnim();
                                    carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });
                                    ToastUtils.toast(activity, "锁门成功，天窗及车窗升起谨防夹伤");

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

                        // Same minimum wait as on success, so a quick failure still lets the
                        // pending animation run.
                        long delay = carCommandDelayMs - (System.currentTimeMillis() - startTime);
                        if (delay < 0) {
                            delay = 0;
                        }
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (1004 == commandId) {//寻车动画
                                    carStatusView.stopFindCarAnim();
                                } else if (5 == commandId) {//开门
                                    carStatusView.stopOpenDoorLockAnim();
                                } else if (4 == commandId) {//关门
                                    carStatusView.stopCloseDoorLockAnim();
                                }
                                // The hide is scheduled before any message, so the status view
                                // goes away a second later while the toast or dialog remains.
                                hideCarStatusDelayed();
                                // These four values are matched by substring, so a longer code
                                // containing one of them also counts. Matching codes get a
                                // one-button dialog with the server message; any other failure is
                                // a toast.
                                if (!TextUtils.isEmpty(code) && (code.contains("100737") || code.contains("100734") || code.contains("100735") || code.contains("100722"))) {
                                    new FSBleOpenDialog.Builder(activity)
                                            .setContent(message)
                                            .setOnIKownListener("我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                } else {
                                    ToastUtils.toast(activity, message);
                                }
                            }
                        }, delay);
                    }
                });
    }

    /**
     * 判断是否可以进行寻车
     */
    public boolean canSendCarCommand() {
        // Refuses with a toast while a lock, unlock or find animation runs. If a find animation
        // runs while the view is hidden, the view is shown again instead of toasting, and the
        // command is still refused.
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

    /**
     * Unlocks over Bluetooth when the controller is connected, otherwise over the network with the
     * user's location. Both paths first require canOpenDoor to pass.
     */
    private void openDoor() {
        if (bleManager != null && bleManager.isBleConnected()) {
            if (canOpenDoor()) {
                // true marks the animation as Bluetooth-driven, and the controller call here is
                // disconnect. This branch has no callback of its own, so the animation is ended
                // only from onBleEvent.
                carStatusView.startOpenDoorLockAnim(true);
                bleManager.disconnect();
                showCarStatusView();
            }
        } else {
            // The network fallback checks the connection and the location before canOpenDoor, so
            // those failures never touch the status view.
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            MyLocation location = getCurrentLocation(true);
            if (location == null) {
                return;
            }
            if (canOpenDoor()) {
                sendCarCommand(5, location);
            }
        }
    }

    /**
     * 判断是否可以进行开门操作
     */
    private boolean canOpenDoor() {
        // Same checks as canSendCarCommand, except that the case shown again instead of toasted is
        // a running unlock animation with the view hidden.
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
     * Locks over Bluetooth when connected, calling reconnect on the controller; otherwise it sends
     * network command 4 with no location and no location check.
     */
    private void closeDoor() {
        if (bleManager != null && bleManager.isBleConnected()) {
            if (canCloseDoor()) {
                // As in openDoor, this Bluetooth-marked animation is ended only from onBleEvent.
                carStatusView.startCloseDoorLockAnim(true);
                bleManager.reconnect();
                showCarStatusView();
            }
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            if (canCloseDoor()) {
                sendCarCommand(4, null);
            }
        }
    }

    /**
     * 判断是否可以进行闭门操作
     */
    private boolean canCloseDoor() {
        // Mirror of canOpenDoor for locking: a running lock animation with the view hidden is
        // shown again rather than toasted.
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
     * 开始还车流程
     */
    private void queryCarLocation(MyLocation location) {
        // Despite its name, this starts the return-car flow with the user's location, the order
        // number and the car number.
        if (carControlPresenter != null) {
            carControlPresenter.startReturnCar(location, controlBean.getmOrderNo(), controlBean.getCarNo());
        }
    }

    /**
     * 判断是否可以进行开始操作
     */
    public boolean canStartCarOperation() {
        // Same three blocking states as the other checks, but always with a toast and never
        // re-showing the view; returnCar uses it.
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
     * Asks the controller to make Bluetooth ready, passing whether the status view is visible; if
     * it reports ready while the view is hidden, the view is shown.
     */
    private void refreshBleConnection() {
        if (bleManager == null || carStatusView == null) {
            ToastUtils.toast(activity, "蓝牙数据异常");
            return;
        }
        boolean isVisible = carStatusView.getVisibility() == View.VISIBLE;
        if (bleManager.ensureBluetoothReady(isVisible) && !isVisible) {
            showCarStatusView();
        }
    }

    /**
     * Calls tryConnectDevice on the controller when one exists.
     */
    public void stopBleConnection() {
        if (bleManager != null) {
            bleManager.tryConnectDevice();
        }
    }

    /**
     * Created at most once per view; its listener forwards every packet to onBleEvent.
     */
    private void initBleManager() {
        if (bleManager == null) {
            bleManager = new BleConnectionController(activity);
            bleManager.setExternalListener(packetMessage -> onBleEvent(packetMessage));
        }
    }

    /**
     * Turns Bluetooth packets into status-view updates by code. 1 ends animations, 2 shows the
     * connecting animation, 3 and 4 finish unlock and lock, and 6, 8 and 9 forward door or
     * location data to BleUpdateManager; any other code is ignored.
     */
    private void onBleEvent(PacketRequest payload) {
        // Packets can arrive while the activity is finishing; they are dropped then.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (payload.getCode() == 1) {
            // With the flag set, only the connect animation stops and the view hides. Without it,
            // each lock or door animation that is both Bluetooth-marked and running is stopped,
            // and network-started ones are left alone.
            if (payload.isFlagged()) {
                hideCarStatusDelayed();
                carStatusView.stopBleConnectAnim();
            } else {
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
                hideCarStatusDelayed();
            }
            return;
        } else if (2 == (payload.getCode())) {//蓝牙连接中
            showCarStatusView();
            carStatusView.startBleConnnectAnim();

        } else if (3 == (payload.getCode())) {//开门
            // A set flag plays the opening animation and hides the view a second after it ends;
            // otherwise the lock animation simply stops and the view hides.
            if (payload.isFlagged()) {
                carStatusView.stopOpenDoorLockAnim();
                carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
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

        } else if (4 == (payload.getCode())) {//关门
            if (payload.isFlagged()) {
                carStatusView.stopCloseDoorLockAnim();
                carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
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

        } else if (6 == (payload.getCode())) {//车门状态
            // The first byte of the signature holds the door bits read by updateDoorStatus. The
            // whole signature is cached as hex under the plate number, which is null without a
            // bean.
            byte[] updateBytes = payload.getSignature();
            updateDoorStatus(updateBytes[0]);
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(updateBytes));
            bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatus(activity, bleUpdateInfoCacheBean);

        } else if (8 == (payload.getCode())) {//车门状态
            byte[] updateBytes = payload.getSignature();
            updateDoorStatus(updateBytes[0]);
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(updateBytes));
            bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(payload.getPayload()));
            bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, bleUpdateInfoCacheBean);

        } else if (9 == (payload.getCode())) {//获取车辆位置
            byte[] updateBytes = payload.getSignature();
            BleUpdateInfoCacheBean bleUpdateInfoCacheBean = new BleUpdateInfoCacheBean();
            bleUpdateInfoCacheBean.setCommand(PacketUtil.toHex(updateBytes));
            bleUpdateInfoCacheBean.setTimestamp(PacketUtil.toHex(payload.getPayload()));
            bleUpdateInfoCacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, bleUpdateInfoCacheBean);
        }
    }

    /**
     * Nulls the field after release, so the null checks in openDoor and closeDoor fall back to the
     * network.
     */
    private void releaseBleManager() {
        if (bleManager != null) {
            bleManager.release();
            bleManager = null;
        }
    }

    /**
     * Hands the device name and secret to the controller; checkBleConnect calls this only when
     * both are non-empty.
     */
    private void connectBle() {
        if (bleManager != null) {
            bleManager.setDevice(controlBean.getBlueToothName(), controlBean.getBlueToothSecret());
        }
    }

    /**
     * 更新车门状态
     */
    private void updateDoorStatus(byte statusByte) {
        // Reads one flag per bit: bit 1 left front, bit 2 right front, bit 3 left rear, bit 4
        // right rear, bit 5 trunk; a set bit opens and a clear bit closes. Example: 0x22 opens the
        // left front door and the trunk and closes the rest.
        if (carStatusView == null) {
            return;
        }
        if (((statusByte >> 4) & 0x01) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }

        if (((statusByte >> 3) & 0x01) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        if (((statusByte >> 2) & 0x01) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }

        if (((statusByte >> 1) & 0x01) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        if (((statusByte >> 5) & 0x01) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * 提示超时
     */
    private void handleTimeoutLevel(BleControlBean controlBean) {
        // Level "2" shows a dismissible reminder whose given listener opens the order detail.
        // Level "3" saves the order and shows a blocking dialog to return the car now or renew.
        // Any other level only closes an open dialog, and each case closes the previous one first.
        if (TextUtils.equals(controlBean.getTimeoutLevel(), "2")) {
            if (violationDialog != null && violationDialog.isShowing()) {
                violationDialog.dismiss();
            }
            violationDialog = DialogUtils.showCustomDialog(getContext(), true, "提示", null,
                    controlBean.getMsg(), true, false, "等会就还车",
                    "续租", null,
                    new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View view) {
                            openOrderDetail();
                        }
                    });

        } else if (TextUtils.equals(controlBean.getTimeoutLevel(), "3")) {
            // The bean is saved through BleOrderHelper before the blocking dialog appears.
            BleOrderHelper.saveCurrentOrder(activity, controlBean);
            if (violationDialog != null && violationDialog.isShowing()) {
                violationDialog.dismiss();
            }
            violationDialog = DialogUtils.showCustomDialog(getContext(), false, "提示", null,
                    controlBean.getMsg(), false, false, "立即还车",
                    "续租", new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View view) {
                            returnCar();
                        }
                    }, (dialog, view) -> onRenewDialogCancel(dialog, view));
        } else {
            if (violationDialog != null && violationDialog.isShowing()) {
                violationDialog.dismiss();
            }
        }
    }

    /**
     * 续租按钮
     */
    private void onRenewDialogCancel(CustomAlertDialog dialog, View view) {
        // Renewing means opening the order detail page.
        openOrderDetail();
    }

    /**
     * Refused while any animation runs or without a usable location; otherwise the return flow
     * starts with that location.
     */
    private void returnCar() {
        if (!canStartCarOperation()) {
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if (location == null) {
            return;
        }
        queryCarLocation(location);
    }

    /***
     * 跳转订单详情页
     */
    private void openOrderDetail() {
        // Without an order number only a toast is shown.
        if (TextUtils.isEmpty(controlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
        } else {
            Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
            intent.putExtra("orderinfoid", controlBean.getmOrderNo());
            startActivity(intent);
        }
    }

    /**
     * 连接蓝牙
     */
    private void checkBleConnect(BleControlBean bleControlBean) {
        // Level "3" never starts a Bluetooth connection; otherwise a connection starts only when
        // both the device name and the secret are present.
        if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")) {

        } else if (!TextUtils.isEmpty(bleControlBean.getBlueToothName()) && !TextUtils.isEmpty(bleControlBean.getBlueToothSecret())) {
            connectBle();
        }
    }

    /**
     * Created at most once; only positive availability reports lead to work, in
     * onBleConnectResult.
     */
    private void initBleConnectHelper() {
        if (bleConnectHelper == null) {
            bleConnectHelper = new NetworkMonitor(activity, (monitor, available) -> onBleConnectResult(monitor, available));
        }
    }

    /**
     * On regained connectivity, rechecks insurance with true, requeries the violation debt,
     * refreshes all cached Bluetooth updates and reloads the order. Losing connectivity does
     * nothing.
     */
    private void onBleConnectResult(NetworkMonitor monitor, boolean available) {
        if (available) {
            insuranceLoader.checkRenewal(controlBean.getmOrderNo(), true, insuranceCallback);
            isNetworkAvailable();
            BleUpdateManager.getInstance().refreshAll(activity);
            loadLoginInfo();
        }
    }

    private void releaseBleConnectHelper() {
        if (bleConnectHelper != null) {
            bleConnectHelper.release();
            bleConnectHelper = null;
        }
    }

    /**
     * 获取登录信息
     */
    private void loadLoginInfo() {
        // Fetches the user's orders and looks only at the first entry flagged isCarKey. A new bean
        // is built and applied only when that entry's status is "S04", and the loop stops at that
        // entry either way.
        LoginInfoReq requestBean = new LoginInfoReq();
        Network.getBNApi().queryOrderDetailFuse(new OutMessage<>(requestBean)).compose(new ResponseTransformer(getContext(), 111).transformer()).subscribe(new ProgressSubscriber(getContext(), false) {
            @Override
            public void _onNext(Object o) {
                LoginInfoResp responseBean = (LoginInfoResp) o;
                if (responseBean != null && responseBean.list != null && responseBean.list.size() > 0) {
                    for (LoginInfoResp.ListBean list : responseBean.list) {
                        if (list != null && list.isCarKey) {
                            if (TextUtils.equals(list.orderStatusDisplay, "S04")) {
                                // A null result leaves the current bean and the screen untouched.
                                BleControlBean controlBeanTemp = BleOrderHelper.fromLoginListBean(getContext(), list, false, true, "0");
                                if (controlBeanTemp != null) {
                                    // timeoutLevel holds the last level seen, so the label event
                                    // is posted once per change of level.
                                    if (!TextUtils.equals(controlBeanTemp.getTimeoutLevel(), timeoutLevel)) {
                                        EventLabel eventLabel = new EventLabel();
                                        eventLabel.label = controlBeanTemp.getOriginalReturnCarTime();
                                        EventBus.getDefault().post(eventLabel);
                                    }
                                    // Updated before handleTimeoutLevel, so the next reload
                                    // compares against this level.
                                    timeoutLevel = controlBeanTemp.getTimeoutLevel();
                                    handleTimeoutLevel(controlBeanTemp);
                                    // The bean is replaced before refreshCarInfo, so the sheet and
                                    // the queries it starts use the new data; requests already
                                    // running with the old bean keep running.
                                    controlBean = controlBeanTemp;
                                    refreshCarInfo();
                                }
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void _onError(String error, String msg) {

            }
        });
    }

    /**
     * Only RESULT_OK results are handled; cancelled pages leave all state as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEARCH_ADDRESS) {
                if (AppUtils2.isActivityAlive(activity) && useCarListener != null) {
                    // The chosen city reaches the host only while the activity is alive and a host
                    // exists; a result without "city_bean" changes nothing.
                    OpenedCityBean cityBean = data.getParcelableExtra("city_bean");
                    if (cityBean != null) {
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("location", "控车-预约短租");
                        Statistics.INSTANCE.appExperienceEvent(getContext(), "searchStore_chooseCity", map);
                        useCarListener.setOpenedCity(cityBean);
                    }
                }
            } else if (requestCode == REQUEST_VIOLATION_DEPOSIT) {
                if (AppUtils2.isActivityAlive(activity)) {
                    if (debtDialog != null && debtDialog.isShowing()) {
                        debtDialog.dismiss();
                    }
                }
            } else if (requestCode == REQUEST_BLE_ENABLE) {
                // Clears the re-auth flag; the unlock must then be tapped again.
                PrefsCache.setNeedReauth(activity, false) ;
            }
        }
    }

    /**
     * Cancels any pending hide before showing, so a hide scheduled by an earlier operation cannot
     * remove the view in the middle of a command.
     */
    private void showCarStatusView() {
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the view one second from now, replacing any hide already scheduled; does nothing when
     * the view is already gone.
     */
    private void hideCarStatusDelayed() {
        if (carStatusView == null || carStatusView.getVisibility() == View.GONE) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_HIDE_CAR_STATUS);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000);
        }
    }

    /**
     * 点击在车辆状态视图之外时将其隐藏
     */
    public boolean hideCarStatusOnOutsideTouch(float x, float y) {
        // Hides the visible status view when a touch lands outside it. Edges count as inside, and
        // the method returns true only when this call hid the view.
        if (carStatusView == null || carStatusView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        carStatusView.getGlobalVisibleRect(rect);
        // Example: with a rect from 100,200 to 500,600, a touch at 500,350 counts as inside, while
        // one at 501,350 hides the view.
        boolean inside = x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
        if (!inside) {
            carStatusView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Shows the return-flow message, opens the order detail with route 104 when a bean exists, and
     * finishes the activity in every case.
     */
    @Override
    public void onNoticeMessage(String message) {
        ToastUtils.toast(getContext(), message);
        if (controlBean != null) {
            startActivity(new Intent(getContext(), OrderDetailsMixActivity.class)
                    .putExtra("orderinfoid", controlBean.getmOrderNo())
                    .putExtra("route", 104));
        }
        activity.finish();
    }

    /**
     * Once the return is confirmed, opens the return-car check page with the order number and the
     * car number.
     */
    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp returnCarParkNoticeResp) {
        if (controlBean != null) {
            startActivity(new Intent(getContext(), DZBookReturnCarCheckActivity.class)
                    .putExtra("orderNo", controlBean.getmOrderNo())
                    .putExtra("carNo", controlBean.getCarNo()));
        }
    }

    /**
     * Passes the park number to the host to highlight the car on the map.
     */
    @Override
    public void onParkNoReceived(String parkNo) {
        if (useCarListener != null) {
            useCarListener.highlightCar(parkNo);
        }
    }

    /**
     * Moves the host's map to the position the return flow reports.
     */
    @Override
    public void onPositionUpdate(double lat, double lon) {
        if (useCarListener != null) {
            useCarListener.moveMapTo(lat, lon);
        }
    }


    /**
     * When the flow's dialog is cancelled, the host reloads its control state.
     */
    @Override
    public void onDialogCancel() {
        if (useCarListener != null) {
            useCarListener.reloadControlState();
        }
    }


    /**
     * Becoming visible is the trigger for the low-oil notice; turning invisible only records the
     * state.
     */
    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
        if (isVisibleToUser) {
            showLowOilNotice();
        }
    }
    /**
     * The first call loads the OBD status and calls back into here. The second run marks the
     * notice as handled and shows it only if the server sent notice text; a null status ends the
     * attempt for good.
     */
    private void showLowOilNotice() {
        if (lowOilNoticeShown) {
            return;
        }
        if (!isVisibleToUser) {
            return;
        }
        // If visibility is lost before the answer arrives, the cached status waits for the next
        // setVisibleToUser(true).
        if (obdOilStatus == null) {
            queryObdOilStatus(resp -> onObdOilStatusLoaded(resp));
        } else {
            // Marked before the empty check, so an empty notice still counts as shown.
            lowOilNoticeShown = true;
            if (TextUtils.isEmpty(obdOilStatus.getNotice())) {
                return;
            }
            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                    .setTitle("低油提醒")
                    .setSecondMessage(obdOilStatus.getNotice())
                    .setSecondMessageHtml(true)
                    .setLeftButton("稍后加油", null)
                    .setRightButton("优惠加油", (dialog, view) -> onLowOilRefuel(dialog, view))
                    .show();
        }
    }

    /**
     * A null answer ends the attempt; it comes from missing data, no network, an electric car or a
     * failed request. A real answer is cached and the notice path runs again.
     */
    private void onObdOilStatusLoaded(ObdOilStatusResp resp) {
        if (resp == null) {
            lowOilNoticeShown = true;
        } else {
            obdOilStatus = resp;
            showLowOilNotice();
        }
    }

    /**
     * Reuses the refuel button's click handler, which logs the same analytics and opens online
     * refuelling.
     */
    private void onLowOilRefuel(CustomAlertDialog dialog, View view) {
        addOilText.callOnClick();
    }

    /**
     * Calls back with null for each failed precondition and on error. The only case with no
     * callback is a query already running, where this call returns at once.
     */
    private void queryObdOilStatus(@NonNull Action1<ObdOilStatusResp> callback) {
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isConnected(activity)) {
            callback.call(null);
            return;
        }
        if (controlBean == null || TextUtils.isEmpty(controlBean.getCarModelAct()) || TextUtils.isEmpty(controlBean.getPlateNo())) {
            callback.call(null);
            return;
        }
        if (controlBean.isElectricCar()) {
            callback.call(null);
            return;
        }

        // The running query answers its own callback; this second callback is dropped.
        if (obdOilSubscription != null && !obdOilSubscription.isUnsubscribed()) {
            return;
        }
        ObdOilStatusReq requestBean = new ObdOilStatusReq();
        requestBean.setCarModel(controlBean.getCarModelAct());
        requestBean.setCarPlateNo(controlBean.getPlateNo());
        obdOilSubscription = Network.getBNApi().queryObdOilStatus(new OutMessage<>(requestBean))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        ObdOilStatusResp resp = (ObdOilStatusResp) o;
                        callback.call(resp);
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        callback.call(null);
                    }
                });
    }

    /**
     * Shows the low-fuel banner when the car's reported power is below 30. Example: "25.5" shows
     * it and "30" does not; nothing here hides the banner once shown.
     */
    private void queryObdOilByPlate() {
        if (controlBean == null || TextUtils.isEmpty(controlBean.getCarModelAct()) || TextUtils.isEmpty(controlBean.getPlateNo())) {
            return;
        }
        // Only one query runs at a time; refreshCarInfo calls this again after loadLoginInfo
        // replaces the bean.
        if (obdOilByPlateSubscription != null && !obdOilByPlateSubscription.isUnsubscribed()) {
            return;
        }
        GetObdOilByCarPlateNoReq requestBean = new GetObdOilByCarPlateNoReq();
        requestBean.setCarModel(controlBean.getCarModelAct());
        requestBean.setCarPlateNo(controlBean.getPlateNo());
        obdOilByPlateSubscription = Network.getBNApi().getObdOilByCarPlateNo(new OutMessage<>(requestBean))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        QueryCarStatusByCarNoResp resp = (QueryCarStatusByCarNoResp) o;
                        if (resp == null) {
                            return;
                        }
                        // The power value arrives as a string and is parsed as a double before the
                        // comparison.
                        if (Double.parseDouble(resp.getPower()) < 30d){
                            gasLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void _onError(String error, String msg) {
                    }
                });
    }

    /**
     * 原样抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is rethrown unchanged. The
        // RuntimeException return type only lets callers write throw, and the method never returns
        // normally.
        throw (T) thrown;
    }

}
