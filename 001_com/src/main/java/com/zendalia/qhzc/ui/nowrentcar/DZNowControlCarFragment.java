/*
 * Runs the in-use screen of a short-rental order. It shows the car's details from a BleControlBean
 * and sends find, unlock and lock commands, either over the network through CarControlPresenter or
 * over Bluetooth through BleConnectionController. It starts the return-car flow through
 * ReturnCarFlow and receives that flow's results through the ReturnCarCallback methods it
 * implements. The bean comes from the fragment arguments and is replaced when a refreshed
 * login-info list reports the car-key order still in progress. One CarStatusView plays every
 * command's animation, and the can* checks read those animations to refuse overlapping commands. A
 * NetworkMonitor re-runs the order checks whenever connectivity comes back.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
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

import app.umeng.Statistics;

import java.util.ArrayList;
import java.util.HashMap;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import net.LoggingResultCallback;
import qhzc.zendalia.com.event.ReturnCarTimeChangedEvent;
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
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import app.util.UserSession;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The map, location and city actions go through listener, which onCreate sets to the host activity
 * when it implements OnDZNowUseCarListener. Otherwise listener stays null: map updates are skipped
 * and location lookups fall back to AppUtils2.getLocationState.
 */
public class DZNowControlCarFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {

    /**
     * 缘由：目的地选择
     */
    private static final int REQUEST_SEARCH_ADDRESS = 1106;

    /**
     * 缘由：押金交纳
     */
    private static final int REQUEST_VIOLATION_DEPOSIT = 1234;

    /**
     * Request code for the face scene-auth started from the unlock button. A RESULT_OK only clears
     * the need-reauth flag in PrefsCache; the door is not opened from the result, so the user's
     * next tap on unlock sends the command.
     */
    private static final int REQUEST_SCENE_AUTH = 1235;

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

    private TextView findDoorText;
    private TextView openDoorText;
    private TextView lockDoorText;
    private Button endUseCarButton;
    private TextView renewalText;

    private ImageView insuranceImage;
    private ImageView locationImage;
    private TextView accidentInsuranceText;
    private ImageView searchImage;

    private ConstraintLayout bottomSheetLayout;
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    private CarStatusView carStatusView;
    //汽油状态栏
    private RelativeLayout refuelLayout;
    private ImageView closeImage;

    private Activity activity;
    private View rootView;
    /**
     * Sends network control commands and reports their result in sendCarCommand; onDestroyView
     * releases it.
     */
    private CarControlPresenter bleManager;
    /**
     * Built in initData with the order number and business type "4". requestReturnCar hands it the
     * user's location, and it reports back through onNoticeMessage, onReturnConfirmed,
     * onParkNoReceived, onPositionUpdate and onDialogCancel.
     */
    private ReturnCarFlow carControlPresenter;
    private OrderInsurancePresenter orderInsurancePresenter;
    private BleControlBean bleControlBean;

    private Dialog timeoutDialog;
    private Dialog violationDialog;
    /**
     * Created in initCarKeyManager with a callback that re-runs the order checks when a connection
     * is reported; released and set to null in onDestroyView.
     */
    NetworkMonitor carKeyManager;
    private Subscription refreshPositionSubscription;
    private Subscription violationDebtSubscription;
    private OnDZNowUseCarListener listener;
    /**
     * Created once in initBleManager and set to null by releaseBle. While it is null or not
     * connected, openDoor and closeDoor fall back to network commands.
     */
    private BleConnectionController bleHelper;
    /**
     * Set on the first unlock tap, even when the query is skipped, so the cleaning-feedback query
     * is tried at most once per fragment instance.
     */
    private boolean cleanFeedbackRequested = false;
    /**
     * Last timeout level seen, first from the arguments' bean and then from each login-info
     * refresh; a change posts ReturnCarTimeChangedEvent.
     */
    private String timeoutLevel;
    /**
     * Both maps get the same single entry in the constructor and are passed as parameters to the
     * order statistics events.
     */
    private HashMap<String, String> businessParams = new HashMap<String, String>(2);
    private HashMap<String, String> businessParamsCopy = new HashMap<String, String>(2);
    /**
     * Minimum time in milliseconds that a network command's progress animation runs before its
     * success or failure animation replaces it.
     */
    private long findCarDelayMillis = 2000;
    private Subscription cleanFeedbackSubscription;
    private Subscription obdOilStatusSubscription;
    /**
     * Response cached by onObdOilStatus; once it is set, showLowOilNotice shows its notice instead
     * of querying again.
     */
    private ObdOilStatusResp obdOilStatus;
    private boolean lowOilCheckEnabled;
    /**
     * Set when the low-oil check ends, whether or not a dialog was shown, so the notice appears at
     * most once per fragment.
     */
    private boolean lowOilNoticeShown;
    private Subscription obdOilByPlateSubscription;
    private Subscription openGasSubscription;
    private Subscription oilDetailSubscription;
    /**
     * Last oil-detail response and its SystemClock.elapsedRealtime stamp. queryOilDetail reuses
     * them for one minute, and the stamp is not affected by changes to the wall clock.
     */
    private OilDetailResp oilDetailResp;
    private long oilDetailTime;
    private Subscription accidentCheckSubscription;
    /**
     * Result of checkAccidentRecord. It is kept in a field so that refreshCarInfo, which runs
     * again after a login-info refresh, reapplies the same visibility to the accident-insurance
     * entry.
     */
    private boolean showAccidentInsurance;

    /**
     * Fragments are re-created by the framework through this no-argument constructor, so per-order
     * state must arrive through the arguments set in newInstance and not through constructor
     * parameters.
     */
    public DZNowControlCarFragment() {
        businessParams.put("bussinesstype", "现在短租");
        businessParamsCopy.put("bussinesstype", "现在短租");
    }

    /**
     * The bean is stored as a Serializable argument under "BleControlBean", the key onCreate reads
     * back, so the pair must change together.
     */
    public static DZNowControlCarFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        DZNowControlCarFragment fragment = new DZNowControlCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the order bean back from the arguments. initData dereferences it without a null check,
     * so a fragment built without newInstance fails there. It also binds the host activity as
     * listener when it implements the interface, logs the page event and creates the insurance
     * presenter used by the renewal checks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof OnDZNowUseCarListener) {
            listener = (OnDZNowUseCarListener) getActivity();
        }
        Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", businessParams);
        orderInsurancePresenter = new OrderInsurancePresenter(getActivity());
    }

    /**
     * Keeps the activity and root view in fields; initView looks up every widget from rootView,
     * and most later calls use activity as their context.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_now_rent_control_car, container, false);
        return rootView;
    }

    /**
     * Releases Bluetooth and the network monitor first so no further callbacks reach the views
     * being torn down. It then releases both presenters and cancels the insurance, oil and
     * cleaning-feedback requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseBle();
        releaseCarKeyManager();

        if (bleManager != null) {
            bleManager.release();
        }

        orderInsurancePresenter.unsubscribeAll();

        if (carControlPresenter != null) {
            carControlPresenter.release();
        }
        SubscriptionUtils.unsubscribe(oilDetailSubscription);
        SubscriptionUtils.unsubscribe(obdOilStatusSubscription);
        SubscriptionUtils.unsubscribe(cleanFeedbackSubscription);
        SubscriptionUtils.unsubscribe(obdOilByPlateSubscription);
    }

    /**
     * Binds every widget used later, oilInfoGroup included; refreshCarInfo, translateBySlide and
     * the command methods all assume these fields are set.
     */
    @Override
    protected void initView() {
        drivingLicenseText = rootView.findViewById(R.id.tv_driving_license);
        carPicView = rootView.findViewById(R.id.iv_car_pic);
        plateNoText = rootView.findViewById(R.id.tv_plate_no);
        carNameText = rootView.findViewById(R.id.tv_car_name);
        carTypeText = (TextView) rootView.findViewById(R.id.tv_car_type);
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
        refuelLayout = rootView.findViewById(R.id.layout_jiayouts);
        closeImage = rootView.findViewById(R.id.iv_close);
    }

    /**
     * Most widgets share this fragment's onClick switch. The fault entry has its own lambda
     * because it needs a location with city data before it can build the report request.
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

        // A location counts as usable only when its ext data is non-empty, the same test
        // openSearchAddress uses. Without it the user is sent to the location-state prompt, and
        // with a null bean nothing happens.
        carFaultText.setOnClickListener(view -> {
            if (listener == null
                    || listener.getMyLocation() == null
                    || TextUtils.isEmpty(listener.getMyLocation().getExtData())
                    ) {
                AppUtils2.getLocationState(activity);
            } else {
                if (bleControlBean != null) {
                    MyLocation myLocation = listener.getMyLocation();
                    VehicleFaultReportActivity.start(activity, FaultReportRequests.fromBleAndLocation(bleControlBean, myLocation, "0"), 0);
                }
            }
        });

        oilText.setOnClickListener(this);
        oilFlagText.setOnClickListener(this);
        refuelLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }


    /**
     * Order matters here. Both presenters and the timeout level are set before anything reads
     * them, the timeout dialog is shown before Bluetooth is tried, and connectBleIfNeeded skips
     * level "3". refreshCarInfo fills the views bound in initView and sets up the bottom sheet
     * that the guide anchors to.
     */
    @Override
    protected void initData() {
        bleManager = new CarControlPresenter(getActivity());
        carControlPresenter = new ReturnCarFlow(getActivity(), bleControlBean.getmOrderNo(), "4", this);
        timeoutLevel = bleControlBean.getTimeoutLevel();

        initCarKeyManager();
        initBleManager();
        handleTimeoutLevel(bleControlBean);
        connectBleIfNeeded(bleControlBean);
        refreshCarInfo();
        checkAccidentRecord();
        initGuide();
    }

    /**
     * Shows the one-page newbie guide over the accident-insurance entry, with 600 ms fades in and
     * out. setShowCounts(1) with the "DZGuide" label limits it to a single showing under that
     * label, and setEverywhereCancelable(false) means a tap outside does not dismiss it.
     */
    private void initGuide() {
        AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(activity)
                .setLabel("DZGuide")
                .setShowCounts(1)
                .anchor(bottomSheetLayout)
                .addGuidePage(
                        GuidePage.newInstance()
                            .addHighLight(accidentInsuranceText, HighLight.Shape.CIRCLE, 30)
                            .setLayoutRes(R.layout.guide_tips_layout
                                    ,new int[]{R.id.tip_txt})
                            .setEverywhereCancelable(false)
                            .setEnterAnimation(enterAnimation)
                            .setExitAnimation(exitAnimation)
                ).show();
    }

    /**
     * Repaints the car card from the current bean and re-runs the queries that depend on it.
     * fetchLoginInfo calls it again after swapping in a new bean, so each call rebuilds the
     * bottom-sheet behavior, expands the sheet again and repeats the debt, oil and renewal checks.
     */
    private void refreshCarInfo() {
        AppUtils2.loadImage(bleControlBean.getCarPic(), carPicView, (Activity) getContext());
        String carModelName = bleControlBean.getCarModelName();
        // The seat count is appended only when present. For example, model "X" with seating "5"
        // shows "X(5座)", and with empty seating just "X".
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            carModelName = carModelName + "(" + bleControlBean.getSeaTing() + "座)";
        }

        plateNoText.setText(bleControlBean.getPlateNo());
        carNameText.setText(carModelName);
        if (TextUtils.isEmpty(bleControlBean.getCarTypeText())) {
            carTypeText.setVisibility(View.GONE);
        } else {
            carTypeText.setVisibility(View.VISIBLE);
            carTypeText.setText(bleControlBean.getCarTypeText());
            carTypeText.setSelected(bleControlBean.isElectricCar());
        }
        // The pickup fuel amount is shown as a plain string with a litre suffix; no number parsing
        // is done here.
        String pickupGasText = bleControlBean.getPickupGas() + "升";

        oilText.setText(pickupGasText);
        HtmlTextUtils.setHtmlText(oilFlagText, "取车油量&nbsp;<font color=#0692fe>详情&gt;</font>");
        returnTimeText.setText(bleControlBean.getReturnCarTime("MM-dd HH:mm"));

        checkViolationDebt();
        // BottomSheetBehavior.from reads the behavior attached to the layout, and the callback
        // keeps the floating buttons and the map's enabled state in step with the sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Expansion is posted to the root view's queue rather than run in the middle of this
        // setup.
        rootView.post(() -> expandBottomSheet());

        // Hidden until the accident-record response says to show it; later refreshes keep its answer.
        accidentInsuranceText.setVisibility(showAccidentInsurance ? View.VISIBLE : View.GONE);
        // Fuel UI is only for non-electric cars. For those, queryObdOilByPlate may also reveal the
        // refuel banner when the level is low.
        if (!bleControlBean.isElectricCar()) {
            addOilText.setVisibility(View.VISIBLE);
            oilInfoGroup.setVisibility(View.VISIBLE);

            queryObdOilByPlate();
        } else {
            addOilText.setVisibility(View.GONE);
            oilInfoGroup.setVisibility(View.GONE);
        }
        // The result reaches insuranceStatusAction, which shows the insurance icon only when a
        // renewal is reported.
        orderInsurancePresenter.checkRenewal(bleControlBean.getmOrderNo(), false, insuranceStatusAction);
    }

    /**
     * Moves the floating buttons to their fully expanded offset first, since setState may animate
     * without a slide callback at offset 1.
     */
    private void expandBottomSheet() {
        translateBySlide(bottomSheetLayout, 1);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Asks the server whether the order has unpaid violation debt and shows a dialog if so. It
     * does nothing when the activity is gone, the network is down, or there is no order number.
     * Any earlier request still in flight is cancelled so only the newest response drives the
     * dialog.
     */
    public void checkViolationDebt() {
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkConnected((Context) activity)) {
            return;
        }
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        if (violationDebtSubscription != null && !violationDebtSubscription.isUnsubscribed()) {
            violationDebtSubscription.unsubscribe();
        }
        OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        violationDebtSubscription = Network.getBNApi()
                .queryOrderVioloationDebt(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleDebt((OrderViolationDebtResp) o);
                    }

                    public void handleDebt(OrderViolationDebtResp resp) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // An open debt dialog is dismissed before the new response is read, so a
                        // response with no debt also clears a dialog left from an earlier check.
                        if (violationDialog != null && violationDialog.isShowing()) {
                            violationDialog.dismiss();
                        }
                        if (resp.isHaveDepositDebt()) {
                            // A forced debt shows a dialog whose buttons lead only to the
                            // illegal-record list or to the deposit page. The optional one offers
                            // a "later" button that does nothing beyond its null listener, and a
                            // pay button that opens the same deposit page.
                            if (resp.isForcePay()) {
                                violationDialog = DialogUtils.showForceDialog(activity, resp.getViolateDebtMsg(), "上传处理凭证", "立即缴纳",
                                        this::openIllegalList, (dialog, v) -> openDepositInput(resp, dialog, v));

                            } else {
                                violationDialog = DialogUtils.showDialog(activity, resp.getViolateDebtMsg(), "稍后处理", "立即缴纳",
                                        null, new CustomAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CustomAlertDialog dialog, View v) {
                                                if (!AppUtils2.isActivityAlive(activity)) {
                                                    return;
                                                }
                                                // The deposit page gets the debt amount and the list
                                                // of illegal numbers. Its RESULT_OK comes back as
                                                // REQUEST_VIOLATION_DEPOSIT, which dismisses the
                                                // debt dialog.
                                                Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                                                intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, resp.getViolateDebtAmount());
                                                intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) resp.getIllegalNoList());
                                                startActivityForResult(intent, REQUEST_VIOLATION_DEPOSIT);
                                            }
                                        });
                            }
                        }

                    }

                    private void openIllegalList(CustomAlertDialog dialog, View v) {
                        Intent toIntent = new Intent(activity, IllegalListActivity.class);
                        startActivity(toIntent);
                    }

                    private void openDepositInput(OrderViolationDebtResp resp, CustomAlertDialog dialog, View v) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, resp.getViolateDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) resp.getIllegalNoList());
                        startActivityForResult(intent, REQUEST_VIOLATION_DEPOSIT);
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
    }

    /**
     * Single dispatcher for the clicks registered in initListener. Each case logs its statistics
     * event and calls the matching action; the fault entry is handled by its own lambda.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_oil:
                HashMap<String, String> mapVehicalFault = new HashMap<String, String>(1);
                mapVehicalFault.put("type", "控车");
                Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", mapVehicalFault);

                openGasStation();
                break;
            case R.id.tv_end_use_car:
                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", businessParams);

                // The position refresh is sent without waiting for its answer, so the return flow
                // starts at once with whatever position the server already has.
                refreshPosition();

                requestReturnCar();
                break;
            case R.id.tv_renewal_use_car:
                Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_relet", businessParams);
                openOrderDetail();


                break;
            case R.id.tv_find_door:
                dispatchCommand("find_car");

                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", businessParams);
                break;
            case R.id.tv_open_door:
                // When PrefsCache asks for re-authentication, the face check runs in place of the
                // unlock; the cleaning-feedback query and the event are then skipped too.
                if (!PrefsCache.isNeedReauth(activity)) {
                    dispatchCommand("open_door");
                    queryCleanFeedback();
                    Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", businessParams);
                } else {
                    FaceAuthHelper.getInstance().startSceneAuth(this, REQUEST_SCENE_AUTH);
                }

                break;
            case R.id.tv_lock_door:
                dispatchCommand("close_door");

                Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", businessParams);
                break;
            case R.id.tv_driving_license:   // 查看驾驶证
                HashMap<String, String> map = new HashMap<>(1);
                map.put("from", "用车中");
                Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);

                String url = WebUrls.drivingLicenseCheckUrl;
                // With no bean the carNo parameter is an empty string rather than being left out.
                url = UrlUtils.appendParam(url, "carNo", bleControlBean != null ? bleControlBean.getCarNo() : "");
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra(Constans.htmlUrlKey, url);
                startActivity(intent);
                break;
            case R.id.iv_search://搜索
                openSearchAddress();
                break;
            case R.id.iv_insurance:
                orderInsurancePresenter.checkRenewalAndPrompt(bleControlBean.getmOrderNo(), insuranceStatusAction);
                break;
            case R.id.iv_location:
                clickLocation();

                Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", businessParams);
                break;
            case R.id.tv_accident_insurance:
                // Confirmation dialog whose cancel button has no listener; its go button opens the
                // insurance form through openAccidentInsuranceWeb.
                DialogUtils.showDialog(getContext(),
                        getResources().getString(R.string.pub_accident_insurance_tip),
                        getResources().getString(R.string.pub_accident_insurance_cancel),
                        getResources().getString(R.string.pub_accident_insurance_go),
                        null,
                        (dialog, view) -> openAccidentInsuranceWeb(dialog, view));
                break;

            case R.id.tv_oil:
            case R.id.tv_oil_flag:
                queryOilDetail();
                Statistics.INSTANCE.appExperienceEvent(getContext(), "current_fuel_query");
                break;
            case R.id.layout_jiayouts:
                HashMap<String, String> mapa = new HashMap<String, String>(1);
                mapa.put("type", "控车");
                Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", mapa);

                openGasStation();
                break;
            case R.id.iv_close:
                refuelLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the insurance form URL from the order number, plate, car number and business type of
     * the current bean; the dialog and view arguments are unused.
     */
    private void openAccidentInsuranceWeb(CustomAlertDialog dialog, View view) {
        WebviewActivity.start(getContext(), WebUrls.getInsuranceFormUrl(
                bleControlBean.getmOrderNo(),
                bleControlBean.getPlateNo(),
                bleControlBean.getCarNo(),
                bleControlBean.getBusinessType()));
    }

    /**
     * 开门后查询是否需要对车辆清洁进行评价（每次只查询一次）
     */
    private void queryCleanFeedback() {
        // Two guards: the flag stops repeat taps, and a non-null subscription stops a second
        // request even when the flag was reset.
        if (cleanFeedbackRequested) {
            return;
        }
        if (cleanFeedbackSubscription != null) {
            return;
        }
        // The flag is set before the login, network and self-order checks, so the query is not
        // retried later even when one of those checks ends it.
        cleanFeedbackRequested = true;
        if (!UserSession.isLoggedIn(activity) || !NetworkUtils.isNetworkConnected((Context) activity)) {
            return;
        }
        if (!bleControlBean.isSelfOrder()) {
            return; // 不是自助单不需要客户反馈
        }

        QueryCleanFeedbackReq req = new QueryCleanFeedbackReq();
        req.setCarPlateNo(bleControlBean.getPlateNo());
        req.setOrderNo(bleControlBean.getmOrderNo());
        cleanFeedbackSubscription = Network.getBNApi()
                .firstWorkerOrderResult(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleFeedback((QueryCleanFeedbackResp) o);
                    }

                    public void handleFeedback(QueryCleanFeedbackResp resp) {
                        if (resp == null || !resp.isNeedComment()) {
                            return;
                        }
                        // The dialog cannot be cancelled and stays open after a button press.
                        // commitCleanFeedback dismisses it only when the submission succeeds, so
                        // after an error the user can press a button again.
                        new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                .setCancelable(false, false)
                                .setDismissOnButtonClick(false, false)
                                .setTitle("清洁评价")
                                .setMessage("为了更好的为您提供服务，您对本车辆的清洁是否满意？")
                                .setLeftButton("满意", (dialog, view) -> commitSatisfied(resp, dialog, view))
                                .setRightButton("不满意", (dialog, view) -> commitUnsatisfied(resp, dialog, view))
                                .show();
                    }

                    private void commitSatisfied(QueryCleanFeedbackResp resp, CustomAlertDialog dialog, View v) {
                        commitCleanFeedback(dialog, resp.getWorkerOrderNo(), true);
                    }

                    private void commitUnsatisfied(QueryCleanFeedbackResp resp, CustomAlertDialog dialog, View v) {
                        commitCleanFeedback(dialog, resp.getWorkerOrderNo(), false);
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });
    }

    /**
     * Submits the satisfied or unsatisfied answer for the worker order under a non-cancelable
     * loading dialog. Success closes the feedback dialog and shows a toast, and an unsatisfied
     * answer also opens the cleaning feedback page with the returned feedback id. Errors only hide
     * the loading dialog.
     */
    private void commitCleanFeedback(CustomAlertDialog dialog, String workerOrderNo, boolean satisfied) {
        CommitCleanFeedbackReq req = new CommitCleanFeedbackReq();
        req.setCarPlateNo(bleControlBean.getPlateNo());
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setWorkerOrderNo(workerOrderNo);
        req.setPositive(satisfied);
        LoadingDialog.showLoadingCancelable(activity, false);
        Network.getBNApi()
                .addNewFirstOrderFeedback(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCommitResult((CommitCleanFeedbackResp) o);
                    }

                    public void handleCommitResult(CommitCleanFeedbackResp resp) {
                        dialog.dismiss();

                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, "提交成功");
                        if (!satisfied) {
                            CleaningFeedbackActivity.start(activity, bleControlBean.getmOrderNo(), bleControlBean.getPlateNo(), resp.getFirstOrderFeedbackId());
                        }

                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Asks whether online refuelling is open before opening the refuel web page; when it is
     * closed, the server's description is shown in a dismissible dialog. A previous request still
     * in flight is cancelled, so repeated taps produce one result.
     */
    private void openGasStation() {
        SubscriptionUtils.unsubscribe(openGasSubscription);
        openGasSubscription = Network.getBNApi()
                .isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleOpenStatus((OpenOnlineGasTocResp) o);
                    }

                    public void handleOpenStatus(OpenOnlineGasTocResp resp) {
                        if (resp.isOpen()) {
                            WebviewActivity.start(activity, WebUrls.refuelUrl);
                        } else {
                            // 不可加油弹框提醒
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setTitle("温馨提示")
                                    .setCancelable(true, true)
                                    .setMessage(resp.getDescribe())
                                    .setRightButton("我知道了", null)
                                    .show();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    /**
     * Needs the bean's model and plate; without them the user gets a data-error toast and no
     * request is sent.
     */
    private void queryOilDetail() {
        if (bleControlBean != null
                && !TextUtils.isEmpty(bleControlBean.getCarModelAct())
                && !TextUtils.isEmpty(bleControlBean.getPlateNo())) {
            // 缓存一分钟
            if (oilDetailResp != null && SystemClock.elapsedRealtime() - oilDetailTime < 60000) {
                showOilDetailDialog(oilDetailResp);
                return;
            }
            SubscriptionUtils.unsubscribe(oilDetailSubscription);
            OilDetailReq req = new OilDetailReq();
            req.setOrderNo(bleControlBean.getmOrderNo());
            req.setCarModel(bleControlBean.getCarModelAct());
            req.setPlateNo(bleControlBean.getPlateNo());
            oilDetailSubscription = Network.getBNApi()
                    .queryOilDetail(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, 119).transformer())
                    .subscribe(new ProgressSubscriber<Object>(activity, true) {
                        @Override
                        public void _onNext(Object o) {
                            handleOilDetail((OilDetailResp) o);
                        }

                        public void handleOilDetail(OilDetailResp resp) {
                            // The time is stamped when the response arrives, not when the request
                            // was sent, so the cache window starts from the answer.
                            oilDetailTime = SystemClock.elapsedRealtime();
                            oilDetailResp = resp;
                            showOilDetailDialog(resp);
                        }

                        @Override
                        public void _onError(String code, String message) {
                            ToastUtils.makeToast(activity, message);
                        }
                    });
        } else {
            ToastUtils.makeToast(activity, "数据异常");
        }

    }

    /**
     * requireActivity throws when the fragment is no longer attached, so a response that arrives
     * after detaching ends here with an exception rather than a dialog.
     */
    private void showOilDetailDialog(OilDetailResp resp) {
        new OilDetailDialog.Builder(requireActivity())
                .setData(resp.getOilDetailInfos(), resp.getText())
                .show();
    }

    /**
     * The annotation lists both location permissions that SysPermissionAspect checks. The method
     * body does not read a location; it builds a join point for this call and passes it, with the
     * cached annotation, to the aspect's aroundPermission.
     */
    @Permission(permissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"})
    private void clickLocation() {
        // Runs through SysPermissionAspect; once the permissions are granted, ControlCarClosure
        // calls onLocationPermitted.
        try {
            JoinPoint joinPoint = Factory.makeJP(clickLocationJoinPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new ControlCarClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on first use and kept in a static field,
            // so later clicks skip getDeclaredMethod.
            if (clickLocationAnnotation == null) {
                clickLocationAnnotation = DZNowControlCarFragment.class.getDeclaredMethod("clickLocation").getAnnotation(Permission.class);
            }
            SysPermissionAspect.aspectOf().aroundPermission(proceedingJoinPoint, (Permission) clickLocationAnnotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the aspect, checked ones included, leave this method
            // unchanged without being wrapped.
            throw rethrow(throwable);
        }
    }

    private static JoinPoint.StaticPart clickLocationJoinPoint;
    private static Annotation clickLocationAnnotation;

    static {
        // Builds the static join-point description for clickLocation once, when the class loads;
        // each click then needs only Factory.makeJP.
        Factory factory = new Factory("DZNowControlCarFragment.java", DZNowControlCarFragment.class);
        clickLocationJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickLocation",
                "com.zendalia.qhzc.ui.nowrentcar.DZNowControlCarFragment", "", "", "", "void"), 803);
    }

    /**
     * The unchecked cast to T makes the compiler treat the throw as unchecked, so any Throwable
     * passes out. The RuntimeException return type lets callers write throw rethrow(t), and the
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs after the permissions are granted. The map overlays are cleared only when
     * getCurrentLocation yields a usable location and a listener is bound;
     * getCurrentLocation(false) may itself start a location refresh or prompt.
     */
    static final void onLocationPermitted(DZNowControlCarFragment fragment, JoinPoint joinPoint) {
        if (fragment.getCurrentLocation(false) != null && fragment.listener != null) {
            fragment.listener.clearMapOverlays();
        }
    }

    /**
     * 设置底部sheet状态
     *
     * @param expand true:展开 false:收起
     */
    public void setBottomSheetExpanded(boolean expand) {
        // Only a settled state is flipped: expanding from collapsed, or collapsing from expanded.
        // Calls made while the sheet is dragging or settling, or already in the asked-for state,
        // do nothing.
        if (expand && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!expand && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // The map is enabled only when the sheet settles expanded and disabled when it settles
            // collapsed; intermediate states leave it as it was.
            if (listener != null) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    listener.setMapEnabled(newState == BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Each drag or settle frame moves the floating buttons with the sheet, so they stay
            // just above its top edge.
            translateBySlide(bottomSheet, slideOffset);
        }

    };

    /**
     * Shared callback for the renewal checks in refreshCarInfo, onClick and onCarKeyStateChanged.
     * A true result shows the insurance icon and false hides it.
     */
    private final Action1<Boolean> insuranceStatusAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean renewal) {
            setInsuranceVisible(renewal);
        }

        void setInsuranceVisible(Boolean visible) {
            insuranceImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };
    private Group oilInfoGroup;

    private void translateBySlide(@NonNull View bottomSheet, float slideOffset) {
        // Example: a sheet 800 px high with a 200 px peek at offset 1 moves the buttons by -600
        // px, so they rise with the sheet; at offset 0 they return to their resting place. Any
        // exception, such as the behavior not yet being set, is swallowed and the buttons stay
        // where they are.
        float switchY = -slideOffset;
        try {
            float translateY = switchY * (bottomSheet.getHeight() - bottomSheetBehavior.getPeekHeight());
            insuranceImage.setTranslationY(translateY);
            locationImage.setTranslationY(translateY);
            searchImage.setTranslationY(translateY);
        } catch (Exception e) {
        }
    }


    /**
     * 查询是否显示事故险入口
     */
    private void checkAccidentRecord() {
        // Asks, by the car's out-city id, whether the accident-insurance entry should be shown.
        // The subscription field is never cleared, so the request runs at most once per fragment
        // even after it completes or fails.
        if (!UserSession.isLoggedIn(activity) || !NetworkUtils.isNetworkConnected((Context) activity)) {
            return;
        }
        if (accidentCheckSubscription != null) {
            return;
        }
        CheckAccidentRecordReq req = new CheckAccidentRecordReq();
        req.setCityId(bleControlBean.getCarOutCityId());
        accidentCheckSubscription = Network.getBNApi()
                .checkAccidentRecord(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleAccidentRecord((CheckAccidentRecordResp) o);
                    }

                    public void handleAccidentRecord(CheckAccidentRecordResp resp) {
                        // The answer is stored as well as applied, because a later refreshCarInfo
                        // resets the entry's visibility from the field.
                        showAccidentInsurance = resp.isShowAccident();
                        accidentInsuranceText.setVisibility(showAccidentInsurance ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });
    }

    /**
     * 打开搜索地址页
     */
    private void openSearchAddress() {
        // getCurrentLocation(false) may start a location refresh or prompt, and returns null when
        // no usable location exists, in which case search does not open.
        MyLocation myLocation = getCurrentLocation(false);
        if (myLocation == null) {
            return;
        }
        OpenedCityBean cityBean = new OpenedCityBean();
        cityBean.setCityId(myLocation.getCitycode());
        cityBean.setCityName(myLocation.getCity());
        cityBean.setLatitude(myLocation.getLat() + "");
        cityBean.setLongitude(myLocation.getLon() + "");

        // Non-empty ext data means the city is already known and search opens at once; otherwise
        // the city is looked up first by its city code.
        if (!TextUtils.isEmpty(myLocation.getExtData())) {
            startSearchAddress(cityBean);
        } else {
            fetchOpenedCity(myLocation, cityBean);
        }
    }

    /**
     * Nothing happens without a city code. On success the passed location gets the response's city
     * id as both city code and ext data, plus its city name, and search opens with the server's
     * city bean instead of the one built locally. Errors show the server message and close the
     * loading dialog.
     */
    private void fetchOpenedCity(@NonNull MyLocation myLocation, @NonNull OpenedCityBean cityBean) {
        if (TextUtils.isEmpty(cityBean.getCityId())) {
            return;
        }
        LoadingDialog.showLoadingCancelable(activity, false);
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.adcode = cityBean.getCityId();
        req.serviceType = "2";
        Network.getBNApi()
                .queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCity((OpenedCityBean) o);
                    }

                    public void handleCity(OpenedCityBean resp) {
                        LoadingDialog.dismissLoading();
                        myLocation.setCitycode(resp.getCityId());
                        myLocation.setExtData(resp.getCityId());
                        myLocation.setCity(resp.getCityName());
                        startSearchAddress(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    private void startSearchAddress(OpenedCityBean cityBean) {
        // The car's city comes from the listener when one is bound; otherwise the located city is
        // sent for both extras.
        OpenedCityBean carCity = listener != null ? listener.getOpenedCity() : cityBean;
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra("location_city_bean", cityBean);
        intent.putExtra("current_city_bean", carCity);
        intent.putExtra("need_show_city_info", true);
        intent.putExtra("car_out_city_id", bleControlBean != null ? bleControlBean.getCarOutCityId() : null);
        startActivityForResult(intent, REQUEST_SEARCH_ADDRESS);

        HashMap<String, String> map = new HashMap<>(1);
        map.put("location", "控车-现在短租");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", map);
    }

    /**
     * Returns the listener's location when both its latitude and longitude are positive. Otherwise
     * it tries the last saved location, and if that is still not positive it reports device info.
     * With refreshIfInvalid on Android 8 it returns null when the location service check passes;
     * if that check fails or throws, the unusable location is returned. In every other invalid
     * case it refreshes the location and returns null.
     */
    private MyLocation getCurrentLocation(boolean refreshIfInvalid) {
        if (listener != null) {
            MyLocation myLocation = listener.getMyLocation();
            if (myLocation != null) {
                if (myLocation.getLat() <= 0
                        || myLocation.getLon() <= 0) {
                    MyLocation lastLocation = AppUtils2.loadLastLocation(activity);
                    if (lastLocation != null) {
                        myLocation = lastLocation;
                    }
                }
                if (myLocation.getLat() <= 0
                        || myLocation.getLon() <= 0) {
                    AppUtils2.reportDeviceInfo(getContext());
                    if (refreshIfInvalid && AppUtils2.isAndroid8()) {
                        try {
                            if (LocationServiceUtils.checkLocationService(activity)) {
                                return null;
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        AppUtils2.refreshLocation(getContext());
                        return null;
                    }
                }

                return myLocation;
            }
        }
        // Reached when no listener or listener location exists; the user is sent to the
        // location-state prompt and callers get null.
        AppUtils2.getLocationState(activity);
        return null;
    }

    /**
     * 请求刷新车辆位置，返回值不需要处理
     */
    private void refreshPosition() {
        // Does nothing without a network connection or while an earlier refresh is still running.
        // The response is ignored.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            return;
        }
        if (refreshPositionSubscription != null && !refreshPositionSubscription.isUnsubscribed()) {
            return;
        }
        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(bleControlBean.getPlateNo());
        refreshPositionSubscription = Network.getBNApi()
                .refreshPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleRefresh((RefreshPositionResp) o);
                    }

                    public void handleRefresh(RefreshPositionResp resp) {
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
    }

    /**
     * Maps the three command names to their actions; any other string is ignored without feedback.
     */
    public void dispatchCommand(String command) {
        if (TextUtils.equals(command, "find_car")) {
            findCar();
        } else if (TextUtils.equals(command, "open_door")) {
            openDoor();
        } else if (TextUtils.equals(command, "close_door")) {
            closeDoor();
        }
    }

    /**
     * Checks the network before asking for a location, because getCurrentLocation(true) may start
     * a refresh or prompt that is not needed when offline.
     */
    private void findCar() {
        if (!NetworkUtils.isNetworkConnected((Context) activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getCurrentLocation(true);
        if (myLocation != null && canFindCar()) {
            sendCarCommand(1004, myLocation);
        }
    }

    /**
     * Plays the matching progress animation, sends the network command and finishes the animation
     * on the result: 1004 is sent by findCar, 5 by openDoor and 4 by closeDoor. Location is
     * optional, since closeDoor passes null and the coordinates are then left unset.
     */
    private void sendCarCommand(int commandId, MyLocation currentLocation) {
        if (1004 == commandId) {
            carStatusView.startFindCarAnim();
        } else if (5 == commandId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (commandId == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }

        CarControlReq req = new CarControlReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setCommandId(commandId);
        if (currentLocation != null) {
            req.setUserLon(currentLocation.getLon());
            req.setUserLat(currentLocation.getLat());
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));

        // Taken before sending so both result paths can measure how long the progress animation
        // has already run.
        final long startTime = System.currentTimeMillis();
        showCarStatusView();
        bleManager.sendControlWithLocation(req,
                bleControlBean.getmOrderNo(),
                new LoggingResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleCommandResult((QueryCommandResultResp) result);
                    }

                    public void handleCommandResult(QueryCommandResultResp resp) {
                        super.onSuccess(resp);
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // 动画至少展示 findCarDelayMillis 毫秒
                        long delay = findCarDelayMillis - (System.currentTimeMillis() - startTime);
                        if (delay < 0) {
                            delay = 0;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each success stops the progress animation, plays the completion
                                // animation and shows a toast. The view is hidden a second after
                                // the animation ends.
                                if (commandId == 1004) {
                                    carStatusView.stopFindCarAnim();
                                    carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });

                                    ToastUtils.toast(activity, "寻车成功");
                                } else if (commandId == 5) {
                                    carStatusView.stopOpenDoorLockAnim();
                                    carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            hideCarStatusDelayed();
                                        }
                                    });

                                    ToastUtils.toast(activity, "开门成功");
                                } else if (commandId == 4) {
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
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        long delay = findCarDelayMillis - (System.currentTimeMillis() - startTime);
                        if (delay < 0) {
                            delay = 0;
                        }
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
                                hideCarStatusDelayed();

                                // Any of the four listed server codes, found by substring match,
                                // shows the server message in a dialog with a single button that
                                // does nothing beyond closing it; every other failure shows the
                                // message as a toast.
                                if (!TextUtils.isEmpty(code) && (code.contains("100737")
                                        || code.contains("100734")
                                        || code.contains("100735")
                                        || code.contains("100722")
                                )) {
                                    new FSBleOpenDialog.Builder(activity)
                                            .setContent(message)
                                            .setOnIKownListener("我知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            })
                                            .show();
                                } else {
                                    ToastUtils.toast(activity, message);
                                }
                            }
                        }, delay);
                    }
                });
    }

    /**
     * Refuses while a lock or unlock animation runs. A find already running is refused too, but
     * when its view has been hidden the view is shown again instead of a toast.
     */
    public boolean canFindCar() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门中，请稍候");
            return false;
        }
        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门中，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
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
     * When a Bluetooth link is up, the Bluetooth unlock animation starts and the request goes
     * through bleHelper without a network check or location. Its outcome arrives in
     * onBleStatusChanged, where code 3 finishes the animation. Without a link, the network and
     * location are required before command 5 is sent.
     */
    private void openDoor() {
        // 如果有打开的蓝牙连接，直接打开车门
        if (bleHelper == null || !bleHelper.isBleConnected()) {
            if (!NetworkUtils.isNetworkConnected((Context) activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            MyLocation myLocation = getCurrentLocation(true);
            if (myLocation == null) {
                return;
            }
            if (canOpenDoor()) {
                sendCarCommand(5, myLocation);
            }
        } else {
            if (canOpenDoor()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleHelper.disconnect();
                showCarStatusView();
            }
        }
    }

    /**
     * A duplicate unlock re-shows a hidden status view instead of toasting; a running lock or find
     * is refused with a toast.
     */
    private boolean canOpenDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门中，请稍候");
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在开门中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车中，请稍候");
            return false;
        }

        return true;
    }

    /**
     * Same Bluetooth-or-network split as openDoor, except the network lock is sent without a
     * location, so no location prompt can block it. The Bluetooth outcome is finished by code 4 in
     * onBleStatusChanged.
     */
    private void closeDoor() {
        // 蓝牙已连接时通过蓝牙锁门
        if (bleHelper == null || !bleHelper.isBleConnected()) {
            if (!NetworkUtils.isNetworkConnected((Context) activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            if (canCloseDoor()) {
                sendCarCommand(4, null);
            }
        } else {
            if (canCloseDoor()) {
                carStatusView.startCloseDoorLockAnim(true);
                bleHelper.reconnect();
                showCarStatusView();
            }
        }
    }

    private boolean canCloseDoor() {
        // A duplicate lock re-shows a hidden status view instead of toasting; a running unlock or
        // find is refused with a toast.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在锁门中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门中，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车中，请稍候");
            return false;
        }

        return true;
    }

    /**
     * Stricter check used before returning the car: any running lock, unlock or find animation
     * refuses with a toast, even when the status view is hidden.
     */
    public boolean canControlCar() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在锁门，请稍候");
            return false;
        }

        if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtils.toast(activity, "正在开门，请稍候");
            return false;
        }

        if (carStatusView.isFindCarAnimRunning()) {
            ToastUtils.toast(activity, "正在寻车，请稍候");
            return false;
        }

        return true;
    }

    public void disconnectBle() {
        if (bleHelper != null) {
            bleHelper.tryConnectDevice();
        }
    }


    private void initBleManager() {
        // The controller is created only once; its events are routed to onBleStatusChanged on this
        // fragment.
        if (bleHelper == null) {
            bleHelper = new BleConnectionController(activity);
            bleHelper.setExternalListener(event -> onBleStatusChanged(event));
        }
    }

    private void onBleStatusChanged(PacketRequest event) {
        // Events that arrive after the activity has started finishing are dropped, so no view work
        // is done on a closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Code 1 with the flag set only ends the connect animation. Without it, every door
        // animation started over Bluetooth that is still running is stopped, which leaves
        // network-started animations running.
        if (event.getCode() == 1) {
            if (event.isFlagged()) {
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
        } else if (2 == event.getCode()) {
            // Code 2 shows the status view and starts the connect animation; the status view stays
            // up until a later event hides it.
            showCarStatusView();
            carStatusView.startBleConnnectAnim();
        } else if (3 == event.getCode()) {
            // Codes 3 and 4 finish a Bluetooth unlock or lock: with the flag set the completion
            // animation plays, otherwise the progress animation stops and the view hides after a
            // second.
            if (event.isFlagged()) {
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

        } else if (4 == event.getCode()) {
            if (event.isFlagged()) {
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
        } else if (6 == event.getCode()) {
            // Only the first byte of the signature drives the door drawing, so an empty array
            // would throw here. The whole array is cached as hex with the plate for
            // BleUpdateManager.
            byte[] payload = event.getSignature();
            updateDoorStatus(payload[0]);

            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(payload));
            cacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatus(activity, cacheBean);
        } else if (8 == event.getCode()) {
            byte[] payload = event.getSignature();
            updateDoorStatus(payload[0]);

            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(payload));
            // Codes 8 and 9 also cache the payload as hex in the timestamp field; code 6 does
            // not.
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, cacheBean);


        } else if (9 == event.getCode()) {
            // Code 9 caches the signature and payload as hex for the location update only; door
            // drawing is left unchanged.
            byte[] payload = event.getSignature();
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(payload));
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, cacheBean);
        }

    }

    private void releaseBle() {
        // Setting the field to null makes later door commands take the network path and stops
        // disconnectBle and connectBle from reaching a released controller.
        if (bleHelper != null) {
            bleHelper.release();
            bleHelper = null;
        }
    }

    private void connectBle() {
        // Gives the controller the bean's Bluetooth name and secret; connectBleIfNeeded calls this
        // only when both are non-empty.
        if (bleHelper != null) {
            bleHelper.setDevice(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret());
        }
    }

    private void updateDoorStatus(byte status) {
        // Each bit from 1 to 5 sets one part open or closed, and bits 0, 6 and 7 are not read.
        // Example: status 0x12 has bits 4 and 1 set, so the right rear and left front doors open
        // while the other doors and the trunk close. The shift of a negative byte only
        // sign-extends higher bits, so bits 1 to 5 read correctly.
        if (carStatusView == null) {
            return;
        }

        // 右后门被打开
        if (((status >> 4) & 1) == 1) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }

        if (((status >> 3) & 1) == 1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        if (((status >> 2) & 1) == 1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }

        if (((status >> 1) & 1) == 1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        // 后车厢盖
        if (((status >> 5) & 1) == 1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    private void handleTimeoutLevel(BleControlBean bleControlBean) {
        // Level "2" shows a dismissible notice whose renew button opens the order details. Level
        // "3" saves the current order and shows a dialog that cannot be cancelled, offering to
        // return now or renew. Any other level just closes an earlier timeout dialog. Each new
        // dialog replaces the last one through timeoutDialog.
        if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "2")) {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }

            timeoutDialog = DialogUtils.showCustomDialog(getContext(), true, "提示", null, bleControlBean.getMsg(),
                    true, false, "等会就还车", "续租", null, new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View v) {
                            openOrderDetail();
                        }
                    });
        } else if (TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")) {

            BleOrderHelper.saveCurrentOrder(activity, bleControlBean);
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }

            timeoutDialog = DialogUtils.showCustomDialog(getContext(), false, "提示", null, bleControlBean.getMsg(),
                    false, false, "立即还车", "续租", new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View v) {
                            requestReturnCar();
                        }
                    }, this::onOrderDetailDialogClick);
        } else {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
        }
    }

    private void onOrderDetailDialogClick(CustomAlertDialog dialog, View view) {
        openOrderDetail();
    }

    private void requestReturnCar() {
        // Return is refused while any command animation runs, and needs a usable location;
        // otherwise the location goes to the return flow with the order and car numbers.
        if (!canControlCar()) {
            return;
        }

        MyLocation myLocation = getCurrentLocation(true);
        if (myLocation == null) {
            return;
        }

        sendLocationToPresenter(myLocation);
    }

    private void openOrderDetail() {
        // Without an order number only a toast is shown; the detail page is opened with the number
        // under the orderinfoid extra.
        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
            return;
        }

        Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", bleControlBean.getmOrderNo());
        startActivity(intent);
    }

    private void connectBleIfNeeded(BleControlBean bleControlBean) {
        // At level "3" no Bluetooth connection is attempted, and neither is it without both a
        // device name and a secret.
        if (!TextUtils.equals(bleControlBean.getTimeoutLevel(), "3")
                && !TextUtils.isEmpty(bleControlBean.getBlueToothName())
                && !TextUtils.isEmpty(bleControlBean.getBlueToothSecret())) {
            connectBle();
        }
    }

    private void initCarKeyManager() {
        if (carKeyManager == null) {
            // The callback passes the monitor itself as state; only the connection flag is used.
            carKeyManager = new NetworkMonitor(activity, (state, hasConnection) -> onCarKeyStateChanged(state, hasConnection));
        }
    }

    private void onCarKeyStateChanged(NetworkMonitor state, boolean hasConnection) {
        // On a regained connection the renewal check, violation-debt check, Bluetooth update
        // upload and login-info refresh all run again; a lost connection does nothing.
        if (hasConnection) {
            orderInsurancePresenter.checkRenewal(bleControlBean.getmOrderNo(), true, insuranceStatusAction);
            checkViolationDebt();
            BleUpdateManager.getInstance().refreshAll(activity);

            fetchLoginInfo();
        }
    }

    private void releaseCarKeyManager() {
        if (carKeyManager != null) {
            carKeyManager.release();
            carKeyManager = null;
        }
    }

    /**
     * Refreshes the order from the login-info list. Only the first car-key entry is looked at, and
     * the loop stops there. If that entry is not in status S04, nothing changes; otherwise the
     * bean is rebuilt with business type "4", the timeout dialog is updated, and the car card is
     * repainted.
     */
    private void fetchLoginInfo() {
        LoginInfoReq req = new LoginInfoReq();
        Network.getBNApi()
                .queryOrderDetailFuse(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleLoginInfo((LoginInfoResp) o);
                    }

                    public void handleLoginInfo(LoginInfoResp resp) {
                        if (resp == null || resp.list == null || resp.list.size() <= 0) {
                            return;
                        }

                        for (LoginInfoResp.ListBean bean : resp.list) {
                            if (bean != null && bean.isCarKey) {
                                if (TextUtils.equals(bean.orderStatusDisplay, "S04")) {
                                    BleControlBean bleControlBean = BleOrderHelper.fromLoginListBean(DZNowControlCarFragment.this.getContext(), bean, false, true, "4");
                                    if (bleControlBean != null) {
                                        // timeoutLevel holds the last level seen, so the event is
                                        // posted once per change of level.
                                        if (!TextUtils.equals(bleControlBean.getTimeoutLevel(), timeoutLevel)) {
                                            ReturnCarTimeChangedEvent event = new ReturnCarTimeChangedEvent();
                                            event.originalReturnCarTime = bleControlBean.getOriginalReturnCarTime();
                                            EventBus.getDefault().post(event);
                                        }
                                        timeoutLevel = bleControlBean.getTimeoutLevel();

                                        // The timeout dialog is handled from the new bean before
                                        // the field is replaced, and refreshCarInfo runs after, so
                                        // the repaint and its follow-up queries use the new bean.
                                        handleTimeoutLevel(bleControlBean);
                                        DZNowControlCarFragment.this.bleControlBean = bleControlBean;
                                        refreshCarInfo();
                                    }
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEARCH_ADDRESS) {
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                if (listener != null) {
                    OpenedCityBean selectedCity = data.getParcelableExtra("city_bean");
                    if (selectedCity != null) {
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("location", "控车-现在短租");
                        Statistics.INSTANCE.appExperienceEvent(getContext(), "searchStore_chooseCity", map);

                        listener.setOpenedCity(selectedCity);
                    }
                }
            } else if (requestCode == REQUEST_VIOLATION_DEPOSIT) {
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                if (violationDialog != null && violationDialog.isShowing()) {
                    violationDialog.dismiss();
                }
            } else if (requestCode == REQUEST_SCENE_AUTH) {
                PrefsCache.setNeedReauth(activity, false);
            }
        }
    }

    /**
     * Message id for the delayed hide of the status view; showCarStatusView removes pending
     * messages with this id to cancel the hide.
     */
    private static final int MSG_HIDE_CAR_STATUS = 0x2E;
    /**
     * Main-looper handler used both to run command results after the minimum animation time and to
     * hide the status view. Returning false leaves the message to the handler's own handleMessage,
     * which does nothing more.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CAR_STATUS) {
                if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                    carStatusView.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    private void showCarStatusView() {
        // A pending hide is cancelled first, so a new command's view is not hidden by an older
        // command's timer.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    private void hideCarStatusDelayed() {
        // Does nothing when the view is already gone. Otherwise any earlier hide is replaced by
        // one a second from now, so several endings in a row hide the view once, a second after
        // the last.
        if (carStatusView == null
                || carStatusView.getVisibility() == View.GONE) {
            return;
        }

        if (handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000);
        }
    }

    /**
     * 触摸点在车辆状态区域之外时隐藏车辆状态视图并返回 true
     */
    public boolean dismissCarStatusOnTouch(float rawX, float rawY) {
        if (carStatusView == null || carStatusView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        carStatusView.getGlobalVisibleRect(rect);
        // The bounds are inclusive. Example: with the view at left 0, top 100, right 500 and
        // bottom 400, a touch at (500, 400) keeps it visible and returns false, while one at (501,
        // 400) hides it and returns true.
        boolean byRect = (rawX >= rect.left && rawX <= rect.right
                && rawY >= rect.top && rawY <= rect.bottom);
        if (!byRect) {
            carStatusView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void sendLocationToPresenter(MyLocation myLocation) {
        if (carControlPresenter != null) {
            // Nothing is sent once the return flow is gone.
            carControlPresenter.startReturnCar(
                    myLocation,
                    bleControlBean.getmOrderNo(),
                    bleControlBean.getCarNo());
        }
    }

    @Override
    public void onNoticeMessage(String message) {
        ToastUtils.toast(getContext(), message);
        if (bleControlBean != null) {
            startActivity(new Intent(getContext(), OrderDetailsMixActivity.class)
                    .putExtra("orderinfoid", bleControlBean.getmOrderNo())
                    .putExtra("route", 104));
        }
        activity.finish();
    }

    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp resp) {
        if (bleControlBean != null) {
            startActivity(new Intent(getContext(), DZNowReturnCarCheckActivity.class)
                    .putExtra("orderNo", bleControlBean.getmOrderNo())
                    .putExtra("carNo", bleControlBean.getCarNo())
                    .putExtra("isExceptionReturnCar", resp.isSettle_0_check_result())
                    .putParcelableArrayListExtra("orderFinishTypeInfoList", resp.getOrderFinishTypeInfoList()));
        }
    }

    @Override
    public void onParkNoReceived(String ret) {
        if (listener != null) {
            listener.updateMapAddress(ret);
        }
    }

    @Override
    public void onPositionUpdate(double lat, double lng) {
        if (listener != null) {
            listener.moveMapTo(lat, lng);
        }
    }

    @Override
    public void onDialogCancel() {
        if (listener != null) {
            listener.refreshControlCar();
        }
    }

    public void setLowOilCheckEnabled(boolean enabled) {
        // Enabling starts the one-time low-oil notice at once; disabling only stops later
        // attempts.
        lowOilCheckEnabled = enabled;
        if (enabled) {
            showLowOilNotice();
        }
    }

    private void showLowOilNotice() {
        // Two-step flow: without a cached status it queries and returns, and onObdOilStatus calls
        // back here with the result. The second pass marks the notice as shown before the
        // empty-notice check, so an empty notice also ends the check.
        if (lowOilNoticeShown) {
            return;
        }
        if (!lowOilCheckEnabled) {
            return;
        }

        if (obdOilStatus == null) {
            queryObdOilStatus(this::onObdOilStatus);
        } else {
            lowOilNoticeShown = true;
            if (TextUtils.isEmpty(obdOilStatus.getNotice())) {
                return;
            }

            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                    .setTitle("低油提醒")
                    .setMessage(obdOilStatus.getNotice())
                    .setCancelable(true, true)
                    .setLeftButton("稍后加油", null)
                    .setRightButton("优惠加油", this::onRefuelDialogClick)
                    .show();
        }

    }

    private void onObdOilStatus(ObdOilStatusResp resp) {
        // A null result, from a skipped or failed query, marks the notice as shown so it is not
        // queried again.
        if (resp == null) {
            lowOilNoticeShown = true;
        } else {
            obdOilStatus = resp;
            showLowOilNotice();
        }
    }

    private void onRefuelDialogClick(CustomAlertDialog dialog, View v) {
        addOilText.callOnClick();
    }

    private void queryObdOilStatus(@NonNull Action1<ObdOilStatusResp> callback) {
        // Every early exit calls back with null, which ends the low-oil check. A request already
        // in flight returns without calling back, because that request will call back itself.
        if (!UserSession.isLoggedIn(activity) || !NetworkUtils.isNetworkConnected((Context) activity)) {
            callback.call(null);
            return;
        }
        if (bleControlBean == null
                || TextUtils.isEmpty(bleControlBean.getCarModelAct())
                || TextUtils.isEmpty(bleControlBean.getPlateNo())) {
            callback.call(null);
            return;
        }

        if (bleControlBean.isElectricCar()) {
            callback.call(null);
            return;
        }

        if (obdOilStatusSubscription != null && !obdOilStatusSubscription.isUnsubscribed()) {
            return;
        }

        ObdOilStatusReq req = new ObdOilStatusReq();
        req.setCarModel(bleControlBean.getCarModelAct());
        req.setCarPlateNo(bleControlBean.getPlateNo());
        obdOilStatusSubscription = Network.getBNApi()
                .queryObdOilStatus(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<Object>(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleObdStatus((ObdOilStatusResp) o);
                    }

                    public void handleObdStatus(ObdOilStatusResp resp) {
                        callback.call(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        callback.call(null);
                    }
                });
    }

    private void queryObdOilByPlate() {
        // Needs the model and plate, and runs at most one request at a time; refreshCarInfo calls
        // it for every non-electric repaint.
        if (bleControlBean == null
                || TextUtils.isEmpty(bleControlBean.getCarModelAct())
                || TextUtils.isEmpty(bleControlBean.getPlateNo())) {
            return;
        }

        if (obdOilByPlateSubscription != null && !obdOilByPlateSubscription.isUnsubscribed()) {
            return;
        }
        GetObdOilByCarPlateNoReq req = new GetObdOilByCarPlateNoReq();
        req.setCarModel(bleControlBean.getCarModelAct());
        req.setCarPlateNo(bleControlBean.getPlateNo());
        obdOilByPlateSubscription = Network.getBNApi()
                .getObdOilByCarPlateNo(new OutMessage<>(req))
                .compose(new ResponseTransformer(getActivity(), 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(getActivity(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCarStatus((QueryCarStatusByCarNoResp) o);
                    }

                    public void handleCarStatus(QueryCarStatusByCarNoResp resp) {
                        // The refuel banner only ever becomes visible here, when the reported
                        // power is below 30: "25.5" shows it and "30" does not. It is hidden again
                        // only by the close button.
                        if (resp != null && Double.parseDouble(resp.getPower()) < 30) {
                            refuelLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });
    }

    /**
     * Clicks are dispatched through onClick, so this base-class hook is left empty.
     */
    @Override
    protected void onViewClick(View v) {

    }
}
