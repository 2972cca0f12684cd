/*
 * Runs the in-use screen of a time-based car rental: it shows car and order data, sends find-car,
 * unlock and lock commands, starts the return-car check and follows the hourly-to-daily conversion
 * of the order. Commands go over Bluetooth through FSBleService when its link is ready, and
 * otherwise over the network through CarControlHelper; either way carStatusView animates the work,
 * and its running-animation flags gate the next command. The host activity, taken as
 * OnUseRentCarListener in onCreate, receives map, bottom-sheet, capping-tip, search and pop
 * requests. One main-looper SafeHandler carries the timed work under four distinct message codes,
 * and most requests keep their Subscription in a field so a repeat call can skip or cancel the one
 * in flight. Setup runs onCreate, then onActivityCreated (views, listeners, data, guide), and
 * onDestroyView tears down the handler, BLE service, helpers, dialogs and most subscriptions.
 */
package com.zendalia.qhzc.ui.timerent;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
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
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleExternalEvent;
import cn.com.gallelia.fszl.bluetooth.service.FSBleService;
import cn.com.gallelia.fszl.bluetooth.utils.BleProtocolUtil;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.helper.CarControlHelper;
import cn.com.gallelia.fszl.helper.InsuranceHelper;
import cn.com.gallelia.fszl.helper.ReturnCarCheckHelper;
import cn.com.gallelia.fszl.utils.BleUpdateCarInfoUtil;
import cn.com.gallelia.fszl.utils.CheckIsNeedFaceDetectUtils;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.NetHelper;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.FaultReportRequests;
import cn.com.gallelia.fszl.utils.SPUtil;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.TimeTextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.OilDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.CarDistanceReq;
import qhzc.zendalia.com.model.CarDistanceResp;
import qhzc.zendalia.com.model.CheckAccidentRecordReq;
import qhzc.zendalia.com.model.CheckAccidentRecordResp;
import qhzc.zendalia.com.model.CommitCleanFeedbackReq;
import qhzc.zendalia.com.model.CommitCleanFeedbackResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.GetObdOilByCarPlateNoReq;
import qhzc.zendalia.com.model.OilDetailReq;
import qhzc.zendalia.com.model.OilDetailResp;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OrderHourPackageReq;
import qhzc.zendalia.com.model.OrderHourPackageResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCleanFeedbackReq;
import qhzc.zendalia.com.model.QueryCleanFeedbackResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.SettleOrderReq;
import qhzc.zendalia.com.model.SettleOrderResp;
import qhzc.zendalia.com.model.hourRent.HourRentCurrentCostResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderHourConvertCalcResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderNoReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipReq;
import qhzc.zendalia.com.model.hourRent.HourRentTipResp;
import qhzc.zendalia.com.model.hourRent.HourToDayPackageResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.CountDownUtil;

import org.aspectj.lang.JoinPoint;
import qhzc.zendalia.com.util.DataUtils;
import qhzc.zendalia.com.util.DecimalUtil;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.LocationServiceUtils;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.OrderStateUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @Description: 短租控车
 */

public class ControlRentCarFragment extends BaseFragment2 implements View.OnClickListener, ReturnCarCheckHelper.OnReturnCarHelpListener {

    /**
     * hourOrderInfo and rentOrderInfo are shown one at a time by startCountTime: the hour layout
     * once the elapsed rental time is past the minimum rental hours, the rent layout before that.
     */
    private ConstraintLayout hourOrderInfo;
    private ConstraintLayout rentOrderInfo;
    private TextView tvOil;
    private TextView tvOilFlag;
    private TextView tvTime;
    private Group groupOilInfos;
    private TextView tvDrivingLicense;
    private ImageView ivCarPic;
    private TextView tvPlateNo;
    private TextView tvCarName;
    private TextView tvCarType;
    private TextView tvAddOil;
    private TextView tvCarFault;
    private TextView tvMileage;
    private TextView tvFee;
    private ImageView ivFee;
    private TextView tvSetMealDesc;
    private TextView tvRenewalUseCar;
    /**
     * The timer's ticks feed setCappingFeeTip. checkOrderStatus restarts it with the elapsed time
     * since the doors were first opened, close stops it, and hourRentCurrentCost writes the rented
     * hours into it as plain text.
     */
    private TimeTextView tvDuration;
    private TextView tvFindDoor;
    private Button tvOpenDoor;
    private Button tvLockDoor;
    private Button tvEndUseCar;
    private Button tvDailyRentCar;
    private ImageView ivInsurance;
    private ImageView ivLocation;
    private TextView tvAccidentInsurance;
    private ImageView ivSearch;
    /**
     * Animates Bluetooth connection, find-car, unlock and lock progress. Its is*AnimRunning flags
     * are read by isEnableFindCar, isEnableOpenDoor, isEnableCloseDoor and isCanReturnCar, so a
     * new command is refused while an earlier one is still animating.
     */
    CarStatusView carStatusView;
    private ConstraintLayout clBottomSheet;
    Activity mActivity;
    private View rootView;
    /**
     * The field has the same name as its interface type and holds the host activity only when that
     * activity implements the interface; otherwise it stays null, and many call sites check it
     * before use.
     */
    OnUseRentCarListener OnUseRentCarListener;
    /**
     * Order and car data handed over through the arguments bundle. It is not read-only: startBle
     * clears its take-car flag and marks it loaded, hourRentCurrentCost and toRent rewrite its
     * return time, toRent changes its business type, and checkOrderStatus replaces the whole
     * object.
     */
    BleControlBean bleControlBean;
    NetHelper netHelper;
    private CarControlHelper mCarControlHelper;
    private MyLocation myLocation;
    /**
     * Request codes matched in onActivityResult: the face-check result clears the re-auth flag,
     * and the address-search result carries the chosen city back to the map.
     */
    private static final int FACE_CHECK_REQUEST_CODE = 1235;
    private static final int REQUEST_CODE_SEARCH_ADDRESS = 1106;
    private InsuranceHelper insuranceHelper;
    private Subscription orderArrearageInfoSubscription;
    private Subscription getObdOilByCarPlateNoSub;
    private Subscription queryAddOilStatusSub;
    /**
     * Pick-up time string from hourRentCurrentCost; toRent uses it as the base for the new return
     * time, 24 hours later, and skips that step while it is still empty.
     */
    private String mCarOutTime;
    /**
     * 订单信息相关
     */
    private static final int COUNT_TIME_RESIDUE = 30;
    private static final int COUNT_TIME_FINISH = 3;
    private CountDownUtil mCountDownUtil = null;
    /**
     * Holds the last flag read by queryOrderDetailFuse, overwritten once for each list entry, so
     * the last entry with a flag wins. The countdown's finish handler asks the server again only
     * while it is still "0".
     */
    private String convertFlag = "0";//0-不变  1-切换;
    /**
     * hourToDaySub is shared by getTopTip, hourRentConvertCalc and hourToDay, and each of them
     * cancels whatever it holds before starting, so a later call drops the earlier request. For
     * example, tapping the daily-rent button while the top-tip query is still running cancels that
     * query.
     */
    private Subscription hourToDaySub;
    private Subscription hourTrySub;
    /**
     * 每秒更新订单共计费用
     */
    private long nowTime;//订单详情更新时的当前时间
    /**
     * True while a capping tip has been pushed to the host and not cleared; setCappingFeeTip uses
     * it so each tick does not resend the same tip.
     */
    private boolean isShowingCappingTime;
    //返回车辆检查
    private ReturnCarCheckHelper returnCarCheckHelper;
    /**
     * 延迟请求时间
     */
    private long requestGapDuration = 0;
    /**
     * 超出提示框
     */
    private Dialog orderArrearageDialog;
    /**
     * 订单状态轮询
     */
    private static final int POLLING_ORDER_DETAIL_STATUS_WHAT = 43;
    /**
     * Delay between order-status polls: 8000 ms, also used to retry after no network or a failed
     * request.
     */
    private static final int POLLING_ORDER_DETAIL_DELAY_TIME = 8000;
    /**
     * 订单欠费轮询
     * 1分钟
     */
    private static final int POLLING_ORDER_ARREARAGE_PERIOD_TIME = 1 * 60 * 1000;
    /**
     * Message code for the arrearage poll. The constant above works out to 1 × 60 × 1000 = 60 000
     * ms and is the delay used when the server gives no gap.
     */
    private static final int POLLING_ORDER_ARREARAGE_WHAT = 45;
    /**
     * 缴费完成
     */
    private static final int CONFIRM_PAY_REQUEST_CODE = 1233;
    /**
     * 查询是否欠费
     */
    private Dialog depositDebtDialog;
    /**
     * depositDebtDialog and depositDebtSub belong to queryDepositDebt: a new query cancels a
     * running one, and a new answer dismisses the old dialog before deciding whether to show
     * another.
     */
    private Subscription depositDebtSub;
    /**
     * 查询欠费完成
     */
    private static final int DEPOSIT_PAY_REQUEST_CODE = 1234;


    /**
     * bottomsheet滑动监听
     */
    private BottomSheetBehavior<ConstraintLayout> mBehavior;
    /**
     * Message code for re-asking the hourly-to-daily conversion status, queued with a 30 000 ms
     * delay by queryOrderDetailFuse.
     */
    private static final int CAR_TRANSITION_STATUS = 188;
    /**
     * cappingFeeTip and cappingTime come from the settle-order response and are set only for
     * orders without an hourly package. cappingTime counts hours; setCappingFeeTip multiplies it
     * by 3 600 000 to compare it with milliseconds.
     */
    private String cappingFeeTip;
    private long cappingTime;
    /**
     * The tip text and hours last pushed to the host; a difference from the current pair means the
     * text changed and must be pushed again even if a tip is already showing.
     */
    private String lastCappingFeeTip;
    private long lastCappingTime;
    /**
     * Only the settled collapsed and expanded states reach the host, which is told whether the
     * sheet is expanded; dragging and settling states are ignored. Every slide offset is passed to
     * slide so the floating buttons follow the sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomsheet, int newState) {
            if (OnUseRentCarListener != null && (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED)) {
                OnUseRentCarListener.switchBottomAnim(newState == BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomsheet, float slideOffset) {
            slide(bottomsheet, slideOffset);
        }
    };

    /**
     * 底部bottomsheet滑动时，ivInsurance、ivLocation、ivSearch随之移动
     * 1.0 全展开
     */
    private void slide(@NonNull View bottomsheet, float slideOffset) {
        try {
            // Moves the buttons up by the slid part of the sheet above its peek height. Example:
            // height 800, peek 300, offset 1.0 gives -500, so the buttons rise 500 px; offset 0
            // gives 0 and leaves them in place. Any exception thrown here is caught and ignored.
            float v = -slideOffset * (bottomsheet.getHeight() - mBehavior.getPeekHeight());
            ivInsurance.setTranslationY(v);
            ivLocation.setTranslationY(v);
            ivSearch.setTranslationY(v);
        } catch (Exception e) {
        }
    }

    /**
     * 是否已查询过清洁反馈
     */
    private boolean isHadQueryCleanFeedback = false;
    /**
     * oilDetailResp caches the last fuel-detail answer; together with lastReqOilTime it lets
     * queryCurrentOilDetail reuse it for 60 seconds.
     */
    private Subscription queryCleanFeedbackSub;
    /**
     * Set only in the success callback of queryCurrentOilDetail, so a failed request keeps any
     * earlier answer.
     */
    private OilDetailResp oilDetailResp;
    /**
     * 上次请求油量详情的时间
     */
    private long lastReqOilTime;
    /**
     * Stores the bean as a Serializable under the key "BleControlBean", which onCreate reads back;
     * the fragment needs it, since most methods read bleControlBean without a null check.
     */
    public static ControlRentCarFragment newInstance(BleControlBean bleControlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", bleControlBean);
        ControlRentCarFragment fragment = new ControlRentCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the order bean back from the arguments and takes the host activity as listener
        // only when it implements OnUseRentCarListener.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleControlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        if (getActivity() instanceof OnUseRentCarListener) {
            OnUseRentCarListener = (OnUseRentCarListener) getActivity();
        }
        // statiscMap is filled by the instance initializer while the fragment is constructed, so
        // the business-type entry is already present when this first page event is sent.
        Statistics.INSTANCE.fszlOrderEvent(getActivity(),"control_car_page",statiscMap);
        insuranceHelper = new InsuranceHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept because initViews looks up every view from it; attachToRoot is
        // false because the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.rent_fragment_control_car, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is set first because initDatas and the methods it triggers pass it to helpers,
        // requests and dialogs. initViews must run before initListeners and initDatas, which use
        // the view fields, and the guide anchors on clBottomSheet, so it comes last.
        mActivity = getActivity();
        initViews();
        initListeners();
        initDatas();
        initGuidPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network listener and the BLE service are torn down first; unbindService also calls
        // bleClose, which still uses carStatusView and the handler.
        unregisterReceiver();
        unbindService();
        if (mCarControlHelper != null) {
            mCarControlHelper.destroy();
        }
        insuranceHelper.destroy();
        if (returnCarCheckHelper != null) {
            returnCarCheckHelper.destory();
        }
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
            mCountDownUtil = null;
        }
        // Passing null drops every queued message and posted runnable, including the delayed
        // startBle, the status and arrearage polls, the delayed hide and the conversion re-query,
        // so none of them runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        closeOrderArrearageDialog();
        if (depositDebtDialog != null && depositDebtDialog.isShowing()) {
            depositDebtDialog.dismiss();
        }
        SubscriptionUtils.unSubscription(orderHourPackageSub);
        SubscriptionUtils.unSubscription(queryCleanFeedbackSub);
        SubscriptionUtils.unSubscription(hourTrySub);
        SubscriptionUtils.unSubscription(queryOilDetailSub);
        SubscriptionUtils.unSubscription(depositDebtSub);
        SubscriptionUtils.unSubscription(hourToDaySub);
        SubscriptionUtils.unSubscription(accidentStatusSub);
        accidentStatusSub = null;
    }
    /**
     * Binds each view field by id; the casts must match the view types in the layout, or a
     * ClassCastException is thrown when the fragment starts.
     */
    private void initViews() {
        hourOrderInfo = (ConstraintLayout) rootView.findViewById(R.id.hour_cl_order_info);
        rentOrderInfo = (ConstraintLayout) rootView.findViewById(R.id.rent_cl_order_info);
        tvOil = (TextView) rootView.findViewById(R.id.tv_oil);
        tvOilFlag = (TextView) rootView.findViewById(R.id.tv_oil_flag);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        groupOilInfos = (Group) rootView.findViewById(R.id.groupOilInfos);
        tvDrivingLicense = (TextView) rootView.findViewById(R.id.tv_driving_license);
        ivCarPic = (ImageView) rootView.findViewById(R.id.iv_car_pic);
        tvPlateNo = (TextView) rootView.findViewById(R.id.tv_plate_no);
        tvCarName = (TextView) rootView.findViewById(R.id.tv_car_name);
        tvCarType = (TextView) rootView.findViewById(R.id.tv_car_type);
        tvAddOil = (TextView) rootView.findViewById(R.id.tv_add_oil);
        tvCarFault = (TextView) rootView.findViewById(R.id.tv_car_fault);
        tvMileage = (TextView) rootView.findViewById(R.id.tv_mileage);
        tvFee = (TextView) rootView.findViewById(R.id.tv_fee);
        ivFee = (ImageView) rootView.findViewById(R.id.iv_fee);
        tvSetMealDesc = (TextView) rootView.findViewById(R.id.tv_set_meal_desc);
        tvRenewalUseCar = (TextView) rootView.findViewById(R.id.tv_renewal_use_car);
        tvDuration = (TimeTextView) rootView.findViewById(R.id.tv_duration);
        tvFindDoor = (TextView) rootView.findViewById(R.id.tv_find_door);
        tvOpenDoor = (Button) rootView.findViewById(R.id.tv_open_door);
        tvLockDoor = (Button) rootView.findViewById(R.id.tv_lock_door);
        tvEndUseCar = (Button) rootView.findViewById(R.id.tv_end_use_car);
        tvDailyRentCar = (Button) rootView.findViewById(R.id.tv_daily_rent_car);
        ivInsurance = (ImageView) rootView.findViewById(R.id.iv_insurance);
        ivLocation = (ImageView) rootView.findViewById(R.id.iv_location);
        tvAccidentInsurance = (TextView) rootView.findViewById(R.id.tv_accident_insurance);
        ivSearch = (ImageView) rootView.findViewById(R.id.iv_search);
        carStatusView = (CarStatusView) rootView.findViewById(R.id.carStatusView);
        clBottomSheet = (ConstraintLayout) rootView.findViewById(R.id.cl_bottom_sheet);
    }

    /**
     * Most views send their clicks to this fragment's onClick. The package text, the fee text and
     * the fault entry get their own listeners, and the duration timer's ticks go to
     * setCappingFeeTip.
     */
    private void initListeners() {
        tvRenewalUseCar.setOnClickListener(this);
        tvOil.setOnClickListener(this);
        tvOilFlag.setOnClickListener(this);
        tvDrivingLicense.setOnClickListener(this);
        tvFindDoor.setOnClickListener(this);
        tvAddOil.setOnClickListener(this);
        tvOpenDoor.setOnClickListener(this);
        tvLockDoor.setOnClickListener(this);
        ivInsurance.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        tvAccidentInsurance.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvEndUseCar.setOnClickListener(this);
        tvDailyRentCar.setOnClickListener(this);
        //续租
        tvSetMealDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics.INSTANCE.fszlOrderEvent(mActivity,"control_car_relet",statiscMap);
                go2orderDetailForResult();
            }
        });
        //去订单详情
        tvFee.setOnClickListener(view -> {
            // Opens order details for the current order number with the reserve_success extra set,
            // which go2orderDetailForResult does not pass.
            Intent intent = new Intent(mActivity,OrderDetailsMixActivity.class);
            intent.putExtra("orderinfoid",bleControlBean.getmOrderNo());
            intent.putExtra("reserve_success", true);
            startActivity(intent);
        });
        // Each timer tick passes its remaining milliseconds to setCappingFeeTip, which decides
        // whether the capping tip must be shown or cleared.
        tvDuration.setOnCountTimeListener(new TimeTextView.OnCountTimeListener() {
            @Override
            public void onTick(long remainingMillis) {
                setCappingFeeTip(remainingMillis);
            }
        });

        // Both SDK branches install the same behaviour: the fault report opens only when the host
        // has a location whose extra data (the located city) is set, and when the bean and a
        // global interaction listener both exist; otherwise the tap does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            tvCarFault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //能获取到定位城市时才进入车辆故障上报
                    if(OnUseRentCarListener != null && OnUseRentCarListener.getLocation() != null && !TextUtils.isEmpty(OnUseRentCarListener.getLocation().getExtData())) {
                        if (bleControlBean != null && InteractiveUtils.getListener() != null) {
                            MyLocation mMyLocation = OnUseRentCarListener.getLocation();
                            InteractiveUtils.getListener().go2carFaultReport(mActivity, FaultReportRequests.fromBleAndLocation(bleControlBean, mMyLocation, "0"), 0);
                        }
                        return;
                    }

                }
            });
        } else {
            tvCarFault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(OnUseRentCarListener != null && OnUseRentCarListener.getLocation() != null && !TextUtils.isEmpty(OnUseRentCarListener.getLocation().getExtData())) {
                        if (bleControlBean != null && InteractiveUtils.getListener() != null) {
                            MyLocation mMyLocation = OnUseRentCarListener.getLocation();
                            InteractiveUtils.getListener().go2carFaultReport(mActivity, FaultReportRequests.fromBleAndLocation(bleControlBean, mMyLocation, "0"), 0);
                        }
                    }
                }
            });
        }

    }

    /**
     * Without an order number the user gets a toast and nothing opens. The detail page is started
     * with startActivity, so no result comes back to onActivityResult.
     */
    private void go2orderDetailForResult() {
        if (TextUtils.isEmpty(bleControlBean.getmOrderNo())){
            ToastUtils.toast(getContext(),"没有检测到订单号");
            return;
        }
        Intent intent = new Intent(mActivity,OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid",bleControlBean.getmOrderNo());
        startActivity(intent);
    }
    /**
     * Least time, in milliseconds, that a network command's animation stays on screen;
     * getCarControlUrl delays the stop when the answer comes sooner.
     */
    long minResponseTime = 2000L;
    /**
     * Used by queryOrderHourPackage, which cancels any earlier request before starting a new one;
     * onDestroyView cancels it too.
     */
    private Subscription orderHourPackageSub;

    /**
     * Starts the fee and tip queries first, builds the control and return-check helpers, fills the
     * car card, then wires network, BLE, debt and package queries and finally expands the bottom
     * sheet.
     */
    private void initDatas() {
        hourRentCurrentCost();
        getTopTip();
        mCarControlHelper = new CarControlHelper(getActivity());
        // The return-check helper reports back through this fragment's
        // ReturnCarCheckHelper.OnReturnCarHelpListener methods further down.
        returnCarCheckHelper = new ReturnCarCheckHelper(getActivity(), bleControlBean.getmOrderNo(), "5", this);
        FszlUtils.handleCarPic(bleControlBean.getCarPic(), ivCarPic, (Activity) getContext());
        String carModelName = bleControlBean.getCarModelName();
        // Appends the seat count to the model name, e.g. model "ModelA" with seating "5" becomes
        // "ModelA(5座)"; with no seat count the name is shown as is.
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            carModelName = carModelName + "(" + bleControlBean.getSeaTing() + "座)";
        }
        tvPlateNo.setText(bleControlBean.getPlateNo());
        tvCarName.setText(carModelName);
        if (TextUtils.isEmpty(bleControlBean.getCarTypeText())) {
            tvCarType.setVisibility(View.GONE);
        } else {
            tvCarType.setVisibility(View.VISIBLE);
            tvCarType.setText(bleControlBean.getCarTypeText());
            tvCarType.setSelected(bleControlBean.isElectricCar());
        }
        //取车油量
        String fuel = bleControlBean.getPickupGas() + "升";
        // The pick-up fuel value gets a litre suffix, e.g. 30 becomes "30升". The detail link text
        // below is set as HTML so its tail is coloured.
        tvOil.setText(fuel);
        //取车油量详情
        HtmlTextUtils.setHtmlText(tvOilFlag, "取车油量&nbsp;<font color=#0692fe>详情&gt;</font>");
        // This first return time comes from the bean; hourRentCurrentCost later replaces it with a
        // time computed from the pick-up time and the minimum rental hours.
        if (bleControlBean.getReturnCarTime() != null){
            tvTime.setText(bleControlBean.getReturnCarTime("MM-dd HH:mm"));
        }
        // The network listener and the BLE service must exist before the delayed startBle runs,
        // because startBle uses fsBleService created by bindService.
        registerReceiver();
        bindService();
        // startBle runs 500 ms later on the handler, so onDestroyView drops it if the view goes
        // away first; any exception inside startBle is caught there.
        handler.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                startBle();
            }
        }, 500);
        queryDepositDebt();
        queryOrderHourPackage();
        // mBehavior must be set before switchBottomLayoutStatus or a slide callback is used, since
        // both read it.
        mBehavior = BottomSheetBehavior.from(clBottomSheet);
        mBehavior.setBottomSheetCallback(bottomSheetCallback);

        // Posting to the root view defers the work until after layout, when the sheet's height is
        // known; the buttons are placed for offset 1 first, then the sheet is expanded.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                slide(clBottomSheet, 1);
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        //保险
        tvAccidentInsurance.setVisibility(View.GONE);
        // The accident entry starts hidden and appears only if queryAccidentStatus reports it; the
        // insurance query's result shows or hides the insurance button through insuranceResult.
        queryAccidentStatus();
        insuranceHelper.queryInsuranceStatus(bleControlBean.getmOrderNo(), false, insuranceResult);
        // Fuel views and the refuel entry are shown only for non-electric cars, and only those
        // query OBD fuel data.
        if (!bleControlBean.isElectricCar()) {
            tvAddOil.setVisibility(View.VISIBLE);
            groupOilInfos.setVisibility(View.VISIBLE);
            getObdOilByCarPlateNo();
        } else {
            tvAddOil.setVisibility(View.GONE);
            groupOilInfos.setVisibility(View.GONE);
        }
    }

    /**
     * 引导
     */
    private void initGuidPage() {
        // Both fade animations last 600 ms and keep their end state. The guide is limited to one
        // showing under the label "Guide", anchored on the bottom sheet, and highlights the
        // accident-insurance entry with a circle padded by 30.
        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        NewbieGuide.with(mActivity)
                .setLabel("Guide")
                .setShowCounts(1)
                .anchor(clBottomSheet)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(tvAccidentInsurance, HighLight.Shape.CIRCLE, 30)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.guide_tips_layout, R.id.tip_txt)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                )
                .show();
    }

    /**
     * 欠费
     */
    public void queryDepositDebt() {
        // Skips the query when the context is unusable, there is no network or the order number is
        // empty. Runs from initDatas and again on each network reconnect.
        if (!FszlUtils.isOk4context(mActivity) || !NetUtils.hasNetwork(mActivity)) {
            return;
        }
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        // A running request is cancelled so only the newest answer builds a dialog.
        if (depositDebtSub != null && !depositDebtSub.isUnsubscribed()) {
            depositDebtSub.unsubscribe();
        }
        // The response decides the dialog: no debt shows nothing; forced payment shows a dialog
        // the user cannot cancel, offering proof upload or payment; otherwise a cancellable dialog
        // offers "later" (no action) or payment. Payment starts with DEPOSIT_PAY_REQUEST_CODE, and
        // onActivityResult closes the dialog on success.
        OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        depositDebtSub = PubUtil.getApi().queryOrderVioloationDebt(mActivity, req, null, new ResultCallBack<OrderViolationDebtResp>() {
            @Override
            public void onSuccess(OrderViolationDebtResp orderViolationDebtResp) {
                super.onSuccess(orderViolationDebtResp);
                if (!FszlUtils.isOk4context(mActivity)) {
                    return;
                }
                // The previous debt dialog is closed before any new decision, so a repeated answer
                // never stacks two dialogs.
                if (depositDebtDialog != null && depositDebtDialog.isShowing()) {
                    depositDebtDialog.dismiss();
                }
                // 欠费
                if (orderViolationDebtResp.isHaveDepositDebt()) {
                    // The forced variant gives the user no way to dismiss the dialog other than
                    // its two buttons, which open the violation list or the deposit payment.
                    if (orderViolationDebtResp.isForcePay()) {
                        //强制支付
                        depositDebtDialog = DialogUtil.showDoubleBtnNotCancelledAndDismiss(mActivity,
                                orderViolationDebtResp.getViolateDebtMsg(), "上传处理凭证", "立即缴纳",
                                new CustomDialog.OnBtnCLickListener() {
                                    @Override
                                    public void onClick(CustomDialog customDialog, View v) {
                                        if (!FszlUtils.isOk4context(mActivity)) {
                                            return;
                                        }
                                        OnInteractiveListener listener = InteractiveUtils.getListener();
                                        if (listener != null) {
                                            listener.go2illegalList(mActivity);
                                        }
                                    }
                                },
                                new CustomDialog.OnBtnCLickListener() {
                                    @Override
                                    public void onClick(CustomDialog customDialog, View v) {
                                        if (!FszlUtils.isOk4context(mActivity)) {
                                            return;
                                        }
                                        OnInteractiveListener listener = InteractiveUtils.getListener();
                                        if (listener != null) {
                                            listener.go2payDespositDebt(ControlRentCarFragment.this, orderViolationDebtResp.getViolateDebtAmount(), (ArrayList<String>) orderViolationDebtResp.getIllegalNoList(), DEPOSIT_PAY_REQUEST_CODE);
                                        }
                                    }
                                });

                    } else {
                        //非强制支付
                        depositDebtDialog = DialogUtil.showDoubleBtnCancelable(mActivity,
                                orderViolationDebtResp.getViolateDebtMsg(), "稍后处理", "立即缴纳",
                                null,
                                new CustomDialog.OnBtnCLickListener() {
                                    @Override
                                    public void onClick(CustomDialog customDialog, View v) {
                                        if (!FszlUtils.isOk4context(mActivity)) {
                                            return;
                                        }
                                        OnInteractiveListener listener = InteractiveUtils.getListener();
                                        if (listener != null) {
                                            listener.go2payDespositDebt(ControlRentCarFragment.this, orderViolationDebtResp.getViolateDebtAmount(), (ArrayList<String>) orderViolationDebtResp.getIllegalNoList(), DEPOSIT_PAY_REQUEST_CODE);
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
            }
        });
    }

    /**
     * 订单状态
     * 订单状态轮询
     */
    private void queryOrderStatus() {
        // Skips the call while a query is running. Any queued poll is removed first so at most one
        // is pending. Without network, or after a failure, it retries in 8000 ms; on success it
        // keeps polling while the order waits for the car's return and otherwise closes the screen
        // with status 901.
        if (!FszlUtils.isOk4context(mActivity)) {
            return;
        }
        // tripOrderDetailSubscription is only replaced, never cleared, so this check relies on the
        // previous request having ended and unsubscribed.
        if (tripOrderDetailSubscription != null && !tripOrderDetailSubscription.isUnsubscribed()) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(POLLING_ORDER_DETAIL_STATUS_WHAT);
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(POLLING_ORDER_DETAIL_STATUS_WHAT, POLLING_ORDER_DETAIL_DELAY_TIME);
            }
            return;
        }
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        tripOrderDetailSubscription = PubUtil.getApi().queryOrderBaseInfo(mActivity, req, null,
                new ResultCallBack<QueryOrderBaseInfoResp>() {
                    @Override
                    public void onSuccess(QueryOrderBaseInfoResp queryOrderBaseInfoResp) {
                        super.onSuccess(queryOrderBaseInfoResp);
                        // Any order status other than waiting for return ends the screen; the host
                        // gets both 901 and the server's status.
                        if (OrderStateUtils.isOrderWaitBackCar(queryOrderBaseInfoResp.getOrderStatus())) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(POLLING_ORDER_DETAIL_STATUS_WHAT, POLLING_ORDER_DETAIL_DELAY_TIME);
                            }
                        } else {
                            close(901, queryOrderBaseInfoResp.getOrderStatus());
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultMessage) {
                        super.onFailure(resultCode, resultMessage);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(POLLING_ORDER_DETAIL_STATUS_WHAT, POLLING_ORDER_DETAIL_DELAY_TIME);
                        }
                    }
                });
    }

    /**
     * 查询订单欠款
     */
    private void getOrderArrearageInfo() {
        // Follows the same pattern as queryOrderStatus: skip while a request runs, drop the queued
        // poll, and reschedule after no network, failure or success, with the delay chosen by
        // confirmArrearageInfoPolling.
        if (!FszlUtils.isOk4context(getContext())) {
            return;
        }
        if (orderArrearageInfoSubscription != null && !orderArrearageInfoSubscription.isUnsubscribed()) {
            return;
        }
        // Removing the queued poll first keeps at most one arrearage message pending, since every
        // exit path below queues a new one.
        removeArrearageInfoPolling();
        if (!NetUtils.hasNetwork(getContext())) {
            confirmArrearageInfoPolling();
            return;
        }
        SettleOrderReq req = new SettleOrderReq();
        req.setMemberNo(FszlUtils.getMemberno(mActivity));
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setPlateNo(bleControlBean.getPlateNo());
        orderArrearageInfoSubscription = PubUtil.getApi().settleOrder(mActivity,
                req, null, new ResultCallBack<SettleOrderResp>() {
                    @Override
                    public void onSuccess(SettleOrderResp settleOrderResp) {
                        super.onSuccess(settleOrderResp);
                        // 设置提示语
                        // 检测超时
                        setOrderArrearageInfo(settleOrderResp);
                        confirmArrearageInfoPolling();
                        // The capping tip and hours are stored only for orders without an hourly
                        // package; setCappingFeeTip picks them up on the next timer tick.
                        if (!bleControlBean.isHourSetMeal()) {
                            cappingFeeTip = settleOrderResp.getFixedTimeDesc();
                            cappingTime = settleOrderResp.getFixedHour();
                        }
                    }

                    @Override
                    public void onFailure(String resultCode, String resultDesc) {
                        super.onFailure(resultCode, resultDesc);
                        confirmArrearageInfoPolling();
                    }
                });
    }

    /**
     * 封顶收费显示tip
     *
     * @param remainingMillis
     */
    private void setCappingFeeTip(long remainingMillis) {
        //若是分时套餐，直接return
        if (OnUseRentCarListener != null && bleControlBean != null && bleControlBean.isHourSetMeal()) {
            return;
        }
        // When a tip and positive hours exist, the tip is due once the capping time in
        // milliseconds exceeds remainingMillis. Example: cappingTime 24 gives 86 400 000; with 3
        // 600 000 remaining the tip is due; with 90 000 000 remaining it is not.
        boolean isTriggerCapping = false;
        if (TextUtils.isEmpty(cappingFeeTip) || cappingTime <= 0) {
            //没有封顶tip，之前有显示，那么就去掉
            if (isShowingCappingTime) {
                // 取消柱形图的封顶提示
                if (OnUseRentCarListener != null) {
                    OnUseRentCarListener.setCappingFeeTip(null);
                    isShowingCappingTime = false;
                    lastCappingFeeTip = null;
                    lastCappingTime = 0;
                }
            }
        } else {
            //有封顶tip
            isTriggerCapping = cappingTime * 60 * 60 * 1000 > remainingMillis;
            // cappingTime is a long, so the product above is computed in long arithmetic. All
            // branches below need the host listener; without it no tip state changes.
            if (OnUseRentCarListener != null) {
                // Branch order matters: new or changed text is pushed and remembered; an unchanged
                // tip is pushed again only after it was cleared; a tip that is no longer due is
                // cleared while the last text stays remembered.
                if (isTriggerCapping && (!TextUtils.equals(lastCappingFeeTip, cappingFeeTip) || lastCappingTime != cappingTime)) {
                    // 第一次提示或者文案有更新
                    isShowingCappingTime = true;
                    OnUseRentCarListener.setCappingFeeTip(cappingFeeTip);
                    lastCappingFeeTip = cappingFeeTip;
                    lastCappingTime = cappingTime;
                } else if (isTriggerCapping && !isShowingCappingTime) {
                    // 触发了封顶提示
                    isShowingCappingTime = true;
                    OnUseRentCarListener.setCappingFeeTip(cappingFeeTip);
                } else if (!isTriggerCapping && isShowingCappingTime) {
                    // 取消柱形图的封顶提示
                    isShowingCappingTime = false;
                    OnUseRentCarListener.setCappingFeeTip(null);
                }
            }
        }

    }

    /**
     * Queues the next arrearage poll with the server's interval when one is given, otherwise with
     * the one-minute default.
     */
    private void confirmArrearageInfoPolling() {
        if (handler != null) {
            // 间隔时间：单位秒，<=0 时用默认间隔
            long gapTime = POLLING_ORDER_ARREARAGE_PERIOD_TIME;
            // Example: a server gap of 90 seconds gives 90 000 ms; a gap of 0 or a negative value
            // keeps 60 000 ms.
            if (requestGapDuration > 0) {
                gapTime = requestGapDuration * 1000;
            }
            handler.sendEmptyMessageDelayed(POLLING_ORDER_ARREARAGE_WHAT, gapTime);
        }
    }

    /**
     * Used before each request so a newly scheduled poll never joins an older one still queued.
     */
    private void removeArrearageInfoPolling() {
        if (handler != null) {
            handler.removeMessages(POLLING_ORDER_ARREARAGE_WHAT);
        }
    }

    /**
     * 设置显示的界面信息
     *
     * @param settleOrderResp 封装了信息的对象
     * @return 是否手动关闭超时弹窗
     */
    private boolean setOrderArrearageInfo(SettleOrderResp settleOrderResp) {
        // The return value is true unless the overdue grace time has run out, when the dialog
        // offers no way to close it except paying.
        boolean isCloseManualTip = true;
        // 间隔时间
        requestGapDuration = settleOrderResp.getRequestGapDuration();
        // 顶部费用信息显示
        tvFee.setText(settleOrderResp.getOrderAmount());
        // 顶部公里数
        tvMileage.setText(String.valueOf(settleOrderResp.getOrderMileage()));
        // 超出金额
        boolean isOverdue = settleOrderResp.isOverdue();
        // 关闭超出提示框
        closeOrderArrearageDialog();
        // The previous dialog has just been closed, so a response that is not overdue leaves no
        // dialog; an overdue one builds exactly one new dialog.
        if (isOverdue) {
            // 当前时间
            long nowTime = settleOrderResp.getNowTime();
            // 开始超出的时间
            long overTime = settleOrderResp.getOverTime();
            // 超出多少分钟后不可用车
            long overdueTime = settleOrderResp.getOverdueTime();
            // 第一次超出的余额
            double overdueBalance = settleOrderResp.getOverdueBalance();
            // 超出分钟数
            long outMinute = (nowTime - overTime) / 1000 / 60;
            // 不可用车剩余时间
            long leftMinute = overdueTime - outMinute;
            // 待支付欠款
            double overBalance = settleOrderResp.getOverBalance();
            // outMinute uses integer division. Example: now minus overTime = 750 000 ms gives 12
            // minutes; with overdueTime 30 the left time is 18 and the cancellable dialog asks for
            // payment within 18 minutes; with overdueTime 10 it is -2 and the blocking dialog is
            // shown.
            if (leftMinute <= 0) {
                isCloseManualTip = false;
                // The owed amount is trimmed to at most six decimals by DecimalUtil, while the
                // first-overdue balance is joined as the raw double text.
                String content = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请支付租车费"
                        + DecimalUtil.keepMostSixDecimalPlaces(overBalance)
                        + "元后继续用车。";
                // 在线支付
                orderArrearageDialog = DialogUtil.showSingleBtnNotCancelledAndDismiss(mActivity, content,
                        "立即支付", new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                if (!FszlUtils.isOk4context(mActivity)) {
                                    return;
                                }
                                OnInteractiveListener listener = InteractiveUtils.getListener();
                                if (listener != null) {
                                    // Payment starts with CONFIRM_PAY_REQUEST_CODE. The given-rule
                                    // flag is true only for self-run orders whose response
                                    // supports it, and the same call is made from the cancellable
                                    // dialog below.
                                    listener.go2arrearsMoney(ControlRentCarFragment.this, bleControlBean.getmOrderNo(),
                                            "您已支付欠款，请继续用车。", overBalance, null, false,
                                            (bleControlBean.isSelfOrder() && settleOrderResp.isSupportGivenRule()),
                                            bleControlBean.getFreeDepositType(),
                                            bleControlBean.getOrderManageType(),
                                            bleControlBean.getBusinessType(), CONFIRM_PAY_REQUEST_CODE);
                                }
                            }
                        });
            } else {
                String content = "您的租车已欠费超过" + overdueBalance + "元，为不影响您的用车，请在"
                        + leftMinute + "分钟内支付租车费"
                        + DecimalUtil.keepMostSixDecimalPlaces(overBalance)
                        + "元后继续用车。";
                // 在线支付
                orderArrearageDialog = DialogUtil.showDoubleBtnCancelable(mActivity, content,
                        "取消", "立即支付", null,
                        new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                if (!FszlUtils.isOk4context(mActivity)) {
                                    return;
                                }
                                OnInteractiveListener listener = InteractiveUtils.getListener();
                                if (listener != null) {
                                    listener.go2arrearsMoney(ControlRentCarFragment.this, bleControlBean.getmOrderNo(),
                                            "您已支付欠款，请继续用车。", overBalance, null, false,
                                            (bleControlBean.isSelfOrder() && settleOrderResp.isSupportGivenRule()),
                                            bleControlBean.getFreeDepositType(),
                                            bleControlBean.getOrderManageType(),
                                            bleControlBean.getBusinessType(), CONFIRM_PAY_REQUEST_CODE);
                                }
                            }
                        });
            }
        }
        return isCloseManualTip;
    }

    /**
     * 关闭欠费弹窗
     */
    private void closeOrderArrearageDialog() {
        // Closes the arrearage dialog only if it exists and is showing; both onDestroyView and the
        // payment result use it.
        if (orderArrearageDialog != null && orderArrearageDialog.isShowing()) {
            orderArrearageDialog.dismiss();
        }
    }

    /**
     * 获取网络监听
     */
    private void registerReceiver() {
        // The listener is created once. On each network-active event while logged in, it re-runs
        // the insurance status (with the flag set to true), deposit-debt and hourly-package
        // queries and asks BleUpdateCarInfoUtil to upload cached Bluetooth car data.
        if (netHelper == null) {
            netHelper = new NetHelper(mActivity, new NetHelper.OnNetListener() {
                @Override
                public void onNetEvent(NetHelper netHelper, boolean isNetActive) {
                    if (isNetActive && FszlUtils.isLogin(mActivity) && NetUtils.hasNetwork(mActivity)) {
                        insuranceHelper.queryInsuranceStatus(bleControlBean.getmOrderNo(), true, insuranceResult);
                        queryDepositDebt();
                        queryOrderHourPackage();
                        BleUpdateCarInfoUtil.get().cacheUpdate(mActivity);
                    }
                }
            });
        }
    }

    /**
     * Destroys the listener and clears the field so a later registerReceiver can create a new one.
     */
    private void unregisterReceiver() {
        if (netHelper != null) {
            netHelper.destroy();
            netHelper = null;
        }
    }

    /**
     * 隐藏显示车辆状态图片
     */
    private static final int CAR_STATUS_VIEW_HIDE_WHAT = 46;

    /**
     * Runs on the main looper so the handled messages can touch views. The four message codes are
     * 43 (order status), 45 (arrearage), 46 (hide car status view) and 188 (conversion status);
     * returning false leaves the message unhandled as far as the Handler.Callback contract goes.
     */
    final SafeHandler handler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case POLLING_ORDER_DETAIL_STATUS_WHAT:
                    queryOrderStatus();
                    break;
                case CAR_STATUS_VIEW_HIDE_WHAT:
                    // The hide is skipped when the view is already gone; showCarStatusView removes
                    // this message, so a show that comes after a hide request wins.
                    if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                        carStatusView.setVisibility(View.GONE);
                    }
                    break;
                case POLLING_ORDER_ARREARAGE_WHAT:
                    getOrderArrearageInfo();
                    break;
                case CAR_TRANSITION_STATUS:
                    queryOrderDetailFuse();
                    break;
            }
            return false;
        }
    });
    private Subscription tripOrderDetailSubscription;

    /**
     * Without network the callback gets false at once. On success, an order no longer waiting for
     * return closes the screen with 901; an order or plate number that differs from this bean
     * closes it with 904 and a toast; otherwise the Bluetooth data is refreshed, the timer
     * restarted, the bean rebuilt and the callback given true.
     */
    private void checkOrderStatus(final Action1<Boolean> callBack) {
        if (!NetUtils.hasNetwork(mActivity)) {
            if (callBack != null) {
                callBack.call(false);
            }
            return;
        }
        GetNowadayOrderReq req = new GetNowadayOrderReq();
        req.setMemberNo(FszlUtils.getMemberno(mActivity));
        PubUtil.getApi().getNowadayOrder(mActivity, req, null, new ResultCallBack<GetNowadayOrderResp>() {
            @Override
            public void onSuccess(GetNowadayOrderResp getNowadayOrderResp) {
                super.onSuccess(getNowadayOrderResp);
                // This check must come before the number comparisons so a finished order reports
                // its own status instead of 904.
                if (!OrderStateUtils.isOrderWaitBackCar(getNowadayOrderResp.getOrderStatus())) {
                    // 订单已不在待还车状态
                    close(901, getNowadayOrderResp.getOrderStatus());
                    return;
                }
                if (TextUtils.isEmpty(getNowadayOrderResp.getOrderNo()) || !TextUtils.equals(bleControlBean.getmOrderNo(), getNowadayOrderResp.getOrderNo())) {
                    // 服务端返回的订单号与当前订单不一致
                    close(904, null);
                    ToastUtil.toast(mActivity, "该订单已结束，您有新的计费订单");
                    return;
                }
                if (TextUtils.isEmpty(getNowadayOrderResp.getCarPlateNo()) || !TextUtils.equals(getNowadayOrderResp.getCarPlateNo(), bleControlBean.getPlateNo())) {
                    // 服务端返回的车牌号与当前订单不一致
                    close(904, null);
                    ToastUtil.toast(mActivity, "该订单已结束，您有新的计费订单");
                    return;
                }
                // When the server's Bluetooth name or secret differs, the bean is updated and the
                // service is destroyed and recreated, because bindService passes the credentials
                // to the new service's init.
                if (bleControlBean != null) {
                    String blueToothName = getNowadayOrderResp.getBlueToothName();
                    String blueToothSecret = getNowadayOrderResp.getBlueToothSecret();
                    if (!TextUtils.equals(blueToothName, bleControlBean.getBlueToothName())
                            || !TextUtils.equals(blueToothSecret, bleControlBean.getBlueToothSecret())) {
                        bleControlBean.setBlueToothName(blueToothName);
                        bleControlBean.setBlueToothSecret(blueToothSecret);
                        unbindService();
                        bindService();
                    }
                }
                // Example: now 10:30 and first door opening at 10:00 gives 1 800 000 ms, and the
                // timer starts from there; a door-open time that parses to 0 is replaced by now,
                // so the duration is 0.
                long nowTime = TimeUtil.getDateFormat(getNowadayOrderResp.getNowTime());
                long takeCarTime = TimeUtil.getDateFormat(getNowadayOrderResp.getOpenCarDoorTime());
                if (takeCarTime == 0) {
                    takeCarTime = nowTime;
                }
                long duration = nowTime - takeCarTime;
                tvDuration.startTimer(duration, true);
                // The bean is rebuilt from the server answer only after the rebind above, which
                // used the old object with its updated credentials.
                bleControlBean = BleOrderHelper.fromNowadayOrder(mActivity, getNowadayOrderResp, duration, false, true);
                if (callBack != null) {
                    callBack.call(true);
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                if (callBack != null) {
                    callBack.call(false);
                }
            }
        });
    }

    /**
     * 获取保险是否显示
     */
    private final Action1<Boolean> insuranceResult = new Action1<Boolean>() {
        // Shared by the initial query, the reconnect query and the renewal action, so every answer
        // sets the insurance button's visibility the same way.
        @Override
        public void call(Boolean aBoolean) {
            ivInsurance.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Results other than RESULT_OK are ignored for all request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After paying the arrearage the dialog is closed; the login and network checks that
        // follow end the method without further work.
        if (requestCode == CONFIRM_PAY_REQUEST_CODE) {
            // 支付欠款的回调
            closeOrderArrearageDialog();
            if (!FszlUtils.isLogin(mActivity)) {
                return;
            }
            if (!NetUtils.hasNetwork(mActivity)) {
                return;
            }
        } else if (requestCode == DEPOSIT_PAY_REQUEST_CODE) {
            // 欠缴押金
            if (!FszlUtils.isOk4context(mActivity)) {
                return;
            }
            if (depositDebtDialog != null && depositDebtDialog.isShowing()) {
                depositDebtDialog.dismiss();
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_ADDRESS) {
            if (!FszlUtils.isOk4context(mActivity)) {
                return;
            }
            // The chosen city is applied to the host's map only when a listener exists and the
            // result carries a city bean; the data intent is read without a null check.
            if (OnUseRentCarListener != null) {
                OpenedCityBean cityBean = data.getParcelableExtra("city_bean");
                if (cityBean != null) {
                    HashMap<String, String> firebaseEvent = new HashMap<String, String>(1);
                    firebaseEvent.put("location", "控车-现在分时");
                    Statistics.INSTANCE.appExperienceEvent(getContext(), "searchStore_chooseCity", firebaseEvent);
                    OnUseRentCarListener.changeMapLoc(cityBean);
                }
            }
        }else if(requestCode == FACE_CHECK_REQUEST_CODE){
            // Clears the re-auth flag so the next unlock tap goes straight to clickControlCar
            // instead of the face check.
            SPUtil.setReauthStatus(mActivity,false);
        }
    }

    /**
     * Stops the timer and hands the status to the host's pop; callers here use 901 for a finished
     * order or return and 904 for an order that no longer matches. Nothing happens when the
     * context is unusable.
     */
    public void close(int status, String orderStatus) {
        if (!FszlUtils.isOk4context(mActivity)) {
            return;
        }
        if (tvDuration != null) {
            tvDuration.stopTimer();
        }
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.pop(status, orderStatus);
        }
    }

    /**
     * 统计事件参数
     */
    private HashMap<String, String> statiscMap = new HashMap<String, String>(10);

    {
        // The map is shared by all order events, and later puts ("blestatus", "type",
        // "doorstatus", "orderNo", coordinates) are never removed, so each later event also
        // carries the keys set by earlier ones.
        statiscMap.put("bussinesstype", "现在时租");
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The switch handles the fuel and renewal views, the if-chain below the rest; the ids
        // differ, so each click takes one path.
        switch (v.getId()) {
            case R.id.tv_oil:
            case R.id.tv_oil_flag:
                queryCurrentOilDetail();
                Statistics.INSTANCE.appExperienceEvent(getContext(),"current_fuel_query");
                break;
            case R.id.tv_renewal_use_car:
                Statistics.INSTANCE.fszlOrderEvent(mActivity,"control_car_relet",statiscMap);
                go2orderDetailForResult();
                break;
        }

        // Adding fuel first asks the server whether online refuelling is open.
        if (v.getId() == R.id.tv_add_oil) {
            HashMap<String, String> firebaseEvent = new HashMap<String, String>(1);
            firebaseEvent.put("type", "控车");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", firebaseEvent);
            // 申请加油
            queryAddOilStatus();
        } else if (v.getId() == R.id.tv_end_use_car) {
            Statistics.INSTANCE.putEvent(mActivity, "Daily_change_car", new HashMap<String, String>());
            // The return-car event records whether the Bluetooth link is ready at the moment of
            // the tap.
            statiscMap.put("blestatus", fsBleService != null && fsBleService.isBleReadyOk() ? "Y" : "N");
            Statistics.INSTANCE.fszlOrderEvent(mActivity,"rentmin_returecar",statiscMap);
            // The vehicle position refresh is sent without waiting for it, before the return check
            // starts.
            refreshPosition();
            // From Android 12 (S) the plain variants run; below it the @Permission-annotated
            // variants run, whose body is reached through the perform* bridges further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                endUseCar();
            } else {
                endReqUseCar();
            }
        } else if (v.getId() == R.id.tv_find_door) {
            OnUseRentCarListener onUseRentCarListener = OnUseRentCarListener;
            clickControlCar("find_car");
            Statistics.INSTANCE.fszlOrderEvent(mActivity,"rentmin_mingdi",statiscMap);
        } else if (v.getId() == R.id.tv_open_door) {
            // With the re-auth flag set, the face check starts instead of the unlock; its result
            // clears the flag in onActivityResult, so the user taps unlock again afterwards.
            if (!SPUtil.isReauthStatus(mActivity)) {
                OnUseRentCarListener onUseRentCarListener = OnUseRentCarListener;
                clickControlCar("open_door");
            }else {
                CheckIsNeedFaceDetectUtils.newInstance().goControllCarAuth(this, FACE_CHECK_REQUEST_CODE);
            }
            Statistics.INSTANCE.putEvent(mActivity, "Hourly_open_door", new HashMap<String, String>());
        } else if (v.getId() == R.id.tv_daily_rent_car) {
            hourRentConvertCalc();
        } else if (v.getId() == R.id.tv_lock_door) {
            OnUseRentCarListener onUseRentCarListener = OnUseRentCarListener;
            clickControlCar("close_door");
            Statistics.INSTANCE.putEvent(mActivity, "Hourly_close_door", new HashMap<String, String>());
        } else if (v.getId() == R.id.tv_driving_license) {

            OnInteractiveListener listener = InteractiveUtils.getListener();
            if (listener != null) {
                String url = HttpConstant.checkDrivingLicense;
                // Adds the car number as the "carNo" parameter, or an empty value when the bean is
                // null.
                String url2 = UrlUtil.urlAppendParam(url, "carNo", bleControlBean != null ? bleControlBean.getCarNo() : "");
                listener.go2h5(getActivity(), url2);
                HashMap<String, String> firebaseEvent = new HashMap<>(1);
                firebaseEvent.put("from", "用车中");
                Statistics.INSTANCE.appExperienceEvent(mActivity, "view_driving_license", firebaseEvent);
            }

        } else if (v.getId() == R.id.iv_search) {
            search();
        } else if (v.getId() == R.id.iv_insurance) {
            insuranceHelper.renewalInsurance(bleControlBean.getmOrderNo(), insuranceResult);
        } else if (v.getId() == R.id.iv_location) {
            clickLocation();
            Statistics.INSTANCE.fszlOrderEvent(mActivity,"control_car_location_btn",statiscMap);
        } else if (v.getId() == R.id.tv_accident_insurance) {
            // Confirming the dialog opens the insurance form page built from order number, plate,
            // car number and business type; cancelling does nothing.
            DialogUtil.showDoubleBtnCancelable(getContext(),
                    getResources().getString(R.string.pub_accident_insurance_tip),
                    getResources().getString(R.string.pub_accident_insurance_cancel),
                    getResources().getString(R.string.pub_accident_insurance_go), null,
                    new CustomDialog.OnBtnCLickListener() {
                        @Override
                        public void onClick(CustomDialog customDialog, View v) {
                            OnInteractiveListener listener = InteractiveUtils.getListener();
                            if (listener != null) {
                                listener.go2h5(getActivity(),
                                        HttpConstant.getInsuranceFormUrl(bleControlBean.getmOrderNo(),
                                                bleControlBean.getPlateNo(), bleControlBean.getCarNo(), bleControlBean.getBusinessType()));
                            }
                        }
                    });
        }
    }



    /**
     * 当前油量获取
     */
    private Subscription queryOilDetailSub;
    /**
     * Needs the bean with a model and a plate, otherwise a "data error" toast. A cached answer
     * younger than 60 s on the elapsed-time clock is shown again; e.g. fetched at 100 s, a tap at
     * 150 s reuses it, while a tap at 170 s asks the server again.
     */
    private void queryCurrentOilDetail() {
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getCarModelAct()) || TextUtils.isEmpty(bleControlBean.getPlateNo())) {
            ToastUtils.makeToast(mActivity, "数据异常");
            return;
        }
        // 已经有详情了
        if (oilDetailResp != null && SystemClock.elapsedRealtime() - lastReqOilTime < 60 * 1000) {
            // 展示详情
            showCurrentOilDetail(oilDetailResp);
            return;
        }
        // A running request is cancelled so only the latest tap opens a dialog.
        SubscriptionUtils.unSubscription(queryOilDetailSub);
        OilDetailReq detailreq = new OilDetailReq();
        detailreq.setOrderNo(bleControlBean.getmOrderNo());
        detailreq.setCarModel(bleControlBean.getCarModelAct());
        detailreq.setPlateNo(bleControlBean.getPlateNo());
        // Success stores the answer and its time before showing it, so the next tap within a
        // minute needs no request; errors show the server message as a toast.
        queryOilDetailSub = Network.api().queryOilDetail(new OutMessage<>(detailreq))
                .compose(new RxResultHelper(mActivity, 119).handleResult())
                .subscribe(new RxSubscriber<OilDetailResp>(mActivity, true) {
                    @Override
                    public void _onNext(OilDetailResp oilDetailResp) {
                        lastReqOilTime = SystemClock.elapsedRealtime();
                        ControlRentCarFragment.this.oilDetailResp = oilDetailResp;
                        showCurrentOilDetail(oilDetailResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(mActivity,msg);
                    }
                });
    }
    /**
     * requireActivity throws if the fragment is no longer attached when the answer arrives.
     */
    private void showCurrentOilDetail(OilDetailResp oilDetailResp) {
        new OilDetailDialog.Builder(requireActivity())
                .setData(oilDetailResp.getOilDetailInfos(),oilDetailResp.getText())
                .show();
    }
    /**
     * 申请加油
     */
    private void queryAddOilStatus() {
        // Cancels an earlier check, then asks whether online refuelling is open: if so, the refuel
        // web page opens; if not, the server's description is shown as HTML in a notice dialog.
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        queryAddOilStatusSub = Network.api().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mActivity, -1).handleResult())
                .subscribe(new RxSubscriber<OpenOnlineGasTocResp>(mActivity, true) {
                    @Override
                    public void _onNext(OpenOnlineGasTocResp resp) {
                        // Errors only show the message as a toast; no dialog or page opens.
                        if (resp.isOpen()) {
                            WebviewActivity.startWebView(mActivity, HttpConstant.REFUEL);
                        } else {
                            new CustomDialog.Builder(mActivity)
                                    .setTitle("温馨提示")
                                    .setHtmlFormat4secondMessage(true)
                                    .setSecondMessage(resp.getDescribe())
                                    .setRightBtn("我知道了",null)
                                    .show();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(mActivity, msg);
                    }
                });
    }

    /**
     * 查询是否需要清洁反馈
     */
    final void queryCleanFeedback() {
        // Runs at most once per fragment: the flag is set before the context, network and
        // order-type checks, so even a skipped check counts as done. It is called after a
        // successful Bluetooth unlock event.
        if (isHadQueryCleanFeedback) {
            return;
        }
        // 如果正在获取数据
        if (queryCleanFeedbackSub != null) {
            return;
        }
        isHadQueryCleanFeedback = true;
        if (!PubUtil.isOk4context(mActivity) || !NetUtils.hasNetwork(mActivity)) {
            return;
        }
        // Orders that are not self-run never get the cleanliness question.
        if (!bleControlBean.isSelfOrder()) {
            // 非自营订单不查询清洁反馈
            return;
        }
        //查询清洗反馈
        QueryCleanFeedbackReq cleanFeedbackReq = new QueryCleanFeedbackReq();
        cleanFeedbackReq.setCarPlateNo(bleControlBean.getPlateNo());
        cleanFeedbackReq.setOrderNo(bleControlBean.getmOrderNo());
        queryCleanFeedbackSub = PubUtil.getApi().queryCleanFeedback(mActivity, cleanFeedbackReq, null, new ResultCallBack<QueryCleanFeedbackResp>() {
            @Override
            public void onSuccess(QueryCleanFeedbackResp queryCleanFeedbackResp) {
                super.onSuccess(queryCleanFeedbackResp);
                if (queryCleanFeedbackResp == null || !queryCleanFeedbackResp.isNeedComment()) {
                    // 不需要评价就不处理
                    return;
                }
                // The dialog cannot be cancelled and its buttons do not dismiss it on their own;
                // commitCleanFeedback closes it only on success, so after a failure the user can
                // answer again.
                new CustomDialog.Builder(mActivity)
                        .setCancelable(false, false)
                        .setClickDismiss(false, false)
                        .setTitle("清洁评价")
                        .setMessage("为了更好的为您提供服务，您对本车辆的清洁是否满意？")
                        .setLeftBtnSameAsRight("不满意", new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                commitCleanFeedback(customDialog, queryCleanFeedbackResp.getWorkerOrderNo(), false);
                            }
                        })
                        .setRightBtn("满意", new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                commitCleanFeedback(customDialog, queryCleanFeedbackResp.getWorkerOrderNo(), true);
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
            }
        });
    }

    /**
     * Sends the answer with the worker order number from the query and shows a blocking progress
     * dialog while it runs.
     */
    private void commitCleanFeedback(final CustomDialog dialog, final String workerOrderNo, final boolean isOk) {
        CommitCleanFeedbackReq cleanFeedbackReq = new CommitCleanFeedbackReq();
        cleanFeedbackReq.setCarPlateNo(bleControlBean.getPlateNo());
        cleanFeedbackReq.setOrderNo(bleControlBean.getmOrderNo());
        cleanFeedbackReq.setWorkerOrderNo(workerOrderNo);
        cleanFeedbackReq.setPositive(isOk);
        ShowDialogUtil.showDialog(mActivity, false);
        PubUtil.getApi().commitCleanFeedback(mActivity, cleanFeedbackReq, null, new ResultCallBack<CommitCleanFeedbackResp>() {
            @Override
            public void onSuccess(CommitCleanFeedbackResp commitCleanFeedbackResp) {
                super.onSuccess(commitCleanFeedbackResp);
                dialog.dismiss();
                ShowDialogUtil.dismiss();
                // A negative answer opens the cleanliness feedback page with the first feedback id
                // from the response; a positive one only shows a "submitted" toast.
                if (!isOk) {
                    OnInteractiveListener onInteractiveListener = InteractiveUtils.getListener();
                    if (onInteractiveListener != null) {
                        onInteractiveListener.go2cleanFeedback(mActivity, bleControlBean.getmOrderNo(), bleControlBean.getPlateNo(), commitCleanFeedbackResp.getFirstOrderFeedbackId());
                    }
                } else {
                    ToastUtils.toast(mActivity, "提交成功");
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                ShowDialogUtil.dismiss();
            }
        });
    }


    // 切面闭包（ControlRentCarFragment$Perform*Closure）放行后执行的原方法
    static void performClickLocation(ControlRentCarFragment fragment, JoinPoint joinPoint) {
        // These static bridges call the private annotated methods once the aspect lets the call
        // through; the join point is not used in their bodies.
        fragment.clickLocation();
    }

    static void performEndReqUseCar(ControlRentCarFragment fragment, JoinPoint joinPoint) {
        fragment.endReqUseCar();
    }

    static void performFindReqCar(ControlRentCarFragment fragment, JoinPoint joinPoint) {
        fragment.findReqCar();
    }

    static void performOpenReqDoor(ControlRentCarFragment fragment, JoinPoint joinPoint) {
        fragment.openReqDoor();
    }

    static void performCloseReqDoor(ControlRentCarFragment fragment, JoinPoint joinPoint) {
        fragment.closeReqDoor();
    }

    /**
     * 点击定位
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void clickLocation() {
        // getLocation(false) never tries to open the location service; without a usable location
        // nothing happens, otherwise the host handles the tap.
        if (getLocation(false) == null) {
            return;
        }
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.clickLocation();
        }
    }

    /**
     * 切换底部面板展开/收起
     *
     * @param isShowing
     */
    public void switchBottomLayoutStatus(boolean isShowing) {
        // The sheet only moves between the two settled states; a call while it is dragging or
        // settling changes nothing. mBehavior must already be set by initDatas.
        if (isShowing && mBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!isShowing && mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    /**
     * 查询事故保险入口状态
     */
    private Subscription accidentStatusSub;

    private void queryAccidentStatus() {
        if (!PubUtil.isOk4context(mActivity) || !NetUtils.hasNetwork(mActivity)) {
            return;
        }
        // accidentStatusSub is cleared only when the view is destroyed, so the entry check runs at
        // most once per view.
        if (accidentStatusSub != null) {
            return;
        }
        // The request uses the car's pick-up city; success shows or hides the accident entry, and
        // failure leaves it hidden.
        CheckAccidentRecordReq req = new CheckAccidentRecordReq();
        req.setCityId(bleControlBean.getCarOutCityId());
        accidentStatusSub = PubUtil.getApi().checkAccidentRecord(mActivity, req, null, new ResultCallBack<CheckAccidentRecordResp>() {
            @Override
            public void onSuccess(CheckAccidentRecordResp checkAccidentRecordResp) {
                super.onSuccess(checkAccidentRecordResp);
                tvAccidentInsurance.setVisibility(checkAccidentRecordResp.isShowAccident() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
            }
        });
    }

    /**
     * Builds a city bean from the current fix. When the fix has no city data in its extra field,
     * the city is first resolved by the server from the code; otherwise the search opens at once.
     */
    private void search() {
        MyLocation mMyLocation = getLocation(false);
        if (mMyLocation == null) {
            return;
        }
        OpenedCityBean cityInfo = new OpenedCityBean();
        cityInfo.setCityId(mMyLocation.getCitycode());
        cityInfo.setCityName(mMyLocation.getCity());
        cityInfo.setLatitude("" + mMyLocation.getLat());
        cityInfo.setLongitude("" + mMyLocation.getLon());
        // Latitude and longitude are turned into text by joining them with an empty string.
        if (TextUtils.isEmpty(mMyLocation.getExtData())) {
            // 当前定位没有城市信息，先向服务端查询
            queryCityInfo(mMyLocation, cityInfo);
        } else {
            go2SearchAddress(cityInfo);
        }
    }

    /**
     * 根据adcode查询开通城市信息
     *
     * @param mMyLocation 定位坐标数据
     * @param cityInfo    城市数据
     */
    private void queryCityInfo(@NonNull final MyLocation mMyLocation, @NonNull final OpenedCityBean cityInfo) {
        // Without a city code nothing can be resolved, so the search silently does not open.
        if (TextUtils.isEmpty(cityInfo.getCityId())) {
            return;
        }
        ShowDialogUtil.showDialog(mActivity, false);
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.adcode = cityInfo.getCityId();
        req.serviceType = "2";
        // A blocking progress dialog covers the request and is closed on both success and failure.
        PubUtil.getApi().getCityByAdCode(mActivity, req, null, new ResultCallBack<OpenedCityBean>() {
            @Override
            public void onSuccess(OpenedCityBean openedCityBean) {
                super.onSuccess(openedCityBean);
                ShowDialogUtil.dismiss();
                // The resolved city is written into the same location object, so a later search
                // with that object skips the server lookup.
                mMyLocation.setCitycode(openedCityBean.getCityId());
                mMyLocation.setExtData(openedCityBean.getCityId());
                mMyLocation.setCity(openedCityBean.getCityName());
                go2SearchAddress(openedCityBean);
            }

            @Override
            public void onFailure(String s, String s1) {
                super.onFailure(s, s1);
                ToastUtils.makeToast(mActivity, s1);
                ShowDialogUtil.dismiss();
            }
        });
    }

    private void go2SearchAddress(OpenedCityBean cityBean) {
        // Nothing opens without a global interaction listener. The search page gets both the
        // located city and the host's current search city, which falls back to the located one
        // without a host.
        OnInteractiveListener listener = InteractiveUtils.getListener();
        if (listener != null) {
            OpenedCityBean currentSearchCityBean;
            if (OnUseRentCarListener != null) {
                currentSearchCityBean = OnUseRentCarListener.getSearchCity();
            } else {
                currentSearchCityBean = cityBean;
            }
            Intent intent = new Intent();
            intent.putExtra("location_city_bean", cityBean);
            intent.putExtra("current_city_bean", currentSearchCityBean);
            intent.putExtra("need_show_city_info", true);
            // The car's pick-up city id goes along, or null when the bean is missing.
            intent.putExtra("car_out_city_id", bleControlBean != null ? bleControlBean.getCarOutCityId() : null);
            listener.go2searchAddress(this, intent, REQUEST_CODE_SEARCH_ADDRESS);
            HashMap<String, String> firebaseEvent = new HashMap<String, String>(1);
            firebaseEvent.put("location", "控车-现在分时");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", firebaseEvent);
        }
    }

    /**
     * 获取用户当前位置
     *
     * @param openLoc 定位无效时是否尝试打开定位服务
     * @return
     */
    private MyLocation getLocation(boolean openLoc) {
        // Reads the host's last known location and, when either location permission is granted,
        // asks for a fresh fix; that fix arrives later, so this call still works with the last
        // known one.
        myLocation = OnUseRentCarListener.getLocation();
        //有定位权限时，每次获取位置都触发一次定位
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            OnUseRentCarListener.getAMapLocationClient().startLocation();

        }
        // No host or no location ends with a failure prompt and null.
        if (OnUseRentCarListener == null || myLocation == null) {
            FszlUtils.locFailurePrompt(mActivity);
            return null;
        }
        // Coordinates at or below zero count as invalid here; the stored location from
        // FszlUtils.getLocInfo replaces them when one exists.
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            MyLocation loc = FszlUtils.getLocInfo(mActivity);
            if (loc != null) {
                myLocation = loc;
            }
        }
        // Still invalid: device info is recorded. Without openLoc, or when FszlUtils.isExcSys8 is
        // false, a failure prompt is shown and null returned.
        if (myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            FszlUtils.statisticsDeviceInfo(getContext());
            if (!openLoc || !FszlUtils.isExcSys8()) {
                // 不尝试打开定位服务时，提示定位失败
                FszlUtils.locFailurePromptFor00(getContext());
                return null;
            }
            // 去开启定位
            try {
                // When the location service has to be switched on, null is returned; any exception
                // from the attempt is ignored.
                if (LocationServiceUtils.openLocServiceSwitchIfNeed(mActivity)) {
                    // 需要开启定位服务
                    return null;
                }
            } catch (Exception e) {
            }
            // This path returns the location even though its coordinates are still at or below
            // zero, so callers with openLoc true can receive such a fix.
            return myLocation;
        } else {
            return myLocation;
        }
    }

    /**
     * 刷新车辆位置
     */
    private Subscription refreshPositionSub;

    /**
     * Fire-and-forget: skipped without network or while a refresh runs, and neither callback does
     * more than its base class.
     */
    private void refreshPosition() {
        if (!NetUtils.hasNetwork(getContext())) {
            return;
        }
        // refreshPositionSub is kept only for this in-flight check; onDestroyView does not cancel
        // it.
        if (refreshPositionSub != null && !refreshPositionSub.isUnsubscribed()) {
            return;
        }
        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(bleControlBean.getPlateNo());
        refreshPositionSub = PubUtil.getApi().refreshPosition(mActivity, req, null, new ResultCallBack<RefreshPositionResp>() {
            @Override
            public void onSuccess(RefreshPositionResp refreshPositionResp) {
                super.onSuccess(refreshPositionResp);
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
            }
        });
    }

    /**
     * 还车
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void endReqUseCar() {
        // Needs the return-check helper and a location (getLocation may prompt or open the
        // location service); the helper then checks the return for this order and car.
        if (returnCarCheckHelper != null) {
            MyLocation myLocation = getLocation(true);
            if(myLocation == null){
                return;
            }
            returnCarCheckHelper.returnCarCheck(myLocation, bleControlBean.getmOrderNo(), bleControlBean.getCarNo());
        }
    }

    /**
     * Same as endReqUseCar, but getHighVersionTip runs before the null check, so the
     * location-accuracy dialog can appear even when the return check goes on.
     */
    private void endUseCar() {
        if (returnCarCheckHelper != null) {
            MyLocation myLocation = getLocation(true);
            // getLocation has just updated the myLocation field that getHighVersionTip reads.
            getHighVersionTip();
            if(myLocation == null){
                return;
            }
            returnCarCheckHelper.returnCarCheck(myLocation, bleControlBean.getmOrderNo(), bleControlBean.getCarNo());
        }
    }

    /**
     * 是否可以还车
     *
     * @return
     */
    public boolean isCanReturnCar() {
        // Refuses a return while any lock, unlock or find animation runs, checked in that order,
        // with a matching toast.
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在锁门，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在开门，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtil.toast(mActivity, "正在寻车，请稍候");
            return false;
        }
        return true;
    }

    /**
     * location1 is taken at each clickControlCar call and location2 inside getCarControlUrl;
     * postCarControlFailEvent reports both together with the current fix.
     */
    private MyLocation location1,location2;
    /**
     * Flags other than "find_car", "open_door" and "close_door" only fetch a location. On Android
     * 12 (S) and above the plain command methods run; below it the annotated ones do.
     */
    public void clickControlCar(String flag) {

        // This first fetch may already show a prompt, and each command method fetches the location
        // again.
        location1 = getLocation(true);
        if (TextUtils.equals(flag, "find_car")) {
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
                findCar();
            } else {
                findReqCar();
            }
        } else if (TextUtils.equals(flag, "open_door")) {
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
                openDoor();
            } else {
                openReqDoor();
            }
        } else if (TextUtils.equals(flag, "close_door")) {
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
                closeDoor();
            } else {
                closeReqDoor();
            }
        }
    }

    /**
     * 寻车（需定位权限）
     */

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void findReqCar() {
        // Finding the car has no Bluetooth path here, so it needs network, a location and no
        // running command before the request is sent.
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        if (myLocation == null) {
            return;
        }
        if (!isEnableFindCar()) {
            return;
        }
        getCarControlUrl(REQUEST_CODE_FIND_CAR, myLocation);
    }

    /**
     * 寻车
     */
    private void findCar() {
        // Same as findReqCar, plus the accuracy dialog from getHighVersionTip after the location
        // fetch.
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        getHighVersionTip();
        if (myLocation == null) {
            return;
        }
        if (!isEnableFindCar()) {
            return;
        }
        getCarControlUrl(REQUEST_CODE_FIND_CAR, myLocation);
    }

    /**
     * Refuses while a lock or unlock animation runs. A find animation that is still running but
     * whose view was hidden shows the view again instead of a toast.
     */
    public boolean isEnableFindCar() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在锁门中，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在开门中，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            // Tapping find again while its animation runs out of sight brings the status view
            // back.
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtil.toast(mActivity, "正在寻车中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        }
        return true;
    }

    /**
     * 开门（需定位权限）
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void openReqDoor() {
        // With the Bluetooth link ready the unlock goes over Bluetooth and needs neither network
        // nor location; the lock animation is marked as Bluetooth, and the result arrives as a
        // type 3 event in bindService.
        if (fsBleService != null && fsBleService.isBleReadyOk()) {
            if (!isEnableOpenDoor()) {
                return;
            }
            carStatusView.startOpenDoorLockAnim(true);
            fsBleService.openDoor();
            showCarStatusView();
            return;
        }
        // Otherwise the network path needs network, a location and no running command before
        // getCarControlUrl sends it.
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        if (myLocation == null) {
            return;
        }
        if (!isEnableOpenDoor()) {
            return;
        }
        getCarControlUrl(REQUEST_CODE_OPEN_DOOR, myLocation);
    }

    /**
     * 开门
     */
    private void openDoor() {
        // Same flow as openReqDoor; only the network path adds getHighVersionTip after the
        // location fetch.
        if (fsBleService != null && fsBleService.isBleReadyOk()) {
            if (!isEnableOpenDoor()) {
                return;
            }
            carStatusView.startOpenDoorLockAnim(true);
            fsBleService.openDoor();
            showCarStatusView();
            return;
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        getHighVersionTip();
        if (myLocation == null) {
            return;
        }
        if (!isEnableOpenDoor()) {
            return;
        }
        getCarControlUrl(REQUEST_CODE_OPEN_DOOR, myLocation);
    }

    /**
     * Reads the myLocation field last set by getLocation and shows the accuracy dialog when it is
     * missing or has coordinates at or below zero; "set location service" opens the system
     * location settings and the other button only closes the dialog.
     */
    public void getHighVersionTip() {
        // The dialog text is HTML with coloured, bold parts and non-breaking spaces used for
        // indenting.
        if (myLocation == null || (myLocation.getLat() <= 0 || myLocation.getLon() <= 0)) {


            StringBuilder str = new StringBuilder();
            str
                    .append("<font color='#0692fe'><b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;控车距离有点远,请靠近点咯~</b></font><br><br>")
                    .append("        1.请确保在车辆现场附近，并检查用车的账号所在登录设备(如手机)是否已开启定位;<br>")
                    .append("        2.如您已开启定位且在车辆附近仍提示距离较远，请检查是否已打开手机的精准定位<font color='#0692fe'>(android12及以上机型需打开精准位置，否则定位漂移较远导致无法控车)。</font>");

            if (!TextUtils.isEmpty(str)) {
                DialogUtil.showDoubleBtnNotCancelled(getActivity(), "温馨提示", str.toString(),
                        "暂时不用", "设置位置服务", true, new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                customDialog.dismiss();
                            }
                        }, new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog customDialog, View v) {
                                customDialog.dismiss();
                                LocationServiceUtils.openLocServiceSwitchSetting(getActivity());
                            }
                        }).show();
            }
        }
    }

    /**
     * 上报开门方式统计
     *
     * @param isBleHandler
     * @param isSuccess
     */
    final void postOpenDoorEvent(boolean isBleHandler, boolean isSuccess) {

        // Writes the unlock channel ("BLUE" or "NET"), Bluetooth state and result into the shared
        // statistics map; the event is sent only after the distance request answers with a
        // non-null body.
        if (isBleHandler) {
            statiscMap.put("type", "BLUE");
            statiscMap.put("blestatus", "Y");

        } else {
            statiscMap.put("type", "NET");
            statiscMap.put("blestatus", "N");

        }
        if (isSuccess) {
            statiscMap.put("doorstatus", "Y");
        } else {
            statiscMap.put("doorstatus", "N");
        }
        // The order number and the coordinates put below stay in the shared map for later events.
        statiscMap.put("orderNo", bleControlBean.getmOrderNo());
        // getLocation(true) may show a prompt or open the location service, even from this
        // statistics path.
        MyLocation location = getLocation(true);
        if (location != null) {
            CarDistanceReq req = new CarDistanceReq();
            req.setNumberPlate(bleControlBean.getPlateNo());
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
            // The coordinates reported here come from the server's distance answer, not from the
            // phone's fix.
            mCarControlHelper.getDistanceUserToCar(req, new ResultCallBack<CarDistanceResp>() {
                @Override
                public void onSuccess(CarDistanceResp carDistanceResp) {
                    if (carDistanceResp != null) {
                        statiscMap.put("userLat", carDistanceResp.getUserLat());
                        statiscMap.put("userLon", carDistanceResp.getUserLon());
                        statiscMap.put("carLat", carDistanceResp.getCarLat());
                        statiscMap.put("carLon", carDistanceResp.getCarLon());
                        statiscMap.put("distance", carDistanceResp.getRealDistance());

                        Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_open_type", statiscMap);
                    }
                }
            });
        }

    }

    /**
     * Without a location no failure event is sent. The event takes the user's coordinates from the
     * current fix and the car's from the server, plus the reason and the two earlier fixes.
     */
    final void postCarControlFailEvent(String failReason) {
        // 控制失败
        final HashMap<String, String> firebaseEvent = new HashMap<String, String>(10);
        firebaseEvent.put("orderNo", bleControlBean.getmOrderNo());
        // getLocation(true) may prompt the user here as well.
        final MyLocation location = getLocation(true);
        if (location == null) {
            return;
        }
        CarDistanceReq req = new CarDistanceReq();
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setUserLon(location.getLon());
        req.setUserLat(location.getLat());
        mCarControlHelper.getDistanceUserToCar(req, new ResultCallBack<CarDistanceResp>() {
            @Override
            public void onSuccess(CarDistanceResp carDistanceResp) {
                if (carDistanceResp == null) {
                    return;
                }
                firebaseEvent.put("userLat", "" + location.getLat());
                firebaseEvent.put("userLon", "" + location.getLon());
                firebaseEvent.put("carLat", carDistanceResp.getCarLat());
                firebaseEvent.put("carLon", carDistanceResp.getCarLon());
                firebaseEvent.put("distance", carDistanceResp.getRealDistance());
                firebaseEvent.put("failReason", failReason);

                // Each earlier fix is added only when present.
                if (location1 != null) {
                    firebaseEvent.put("userLat1", "" + location1.getLat());
                    firebaseEvent.put("userLon1", "" + location1.getLon());
                }
                if (location2 != null) {
                    firebaseEvent.put("userLat2", "" + location2.getLat());
                    firebaseEvent.put("userLon2", "" + location2.getLon());
                }
                // The averages need both earlier fixes. Example: latitudes 30.1, 30.2 and 30.3
                // give 30.2; if either earlier fix is missing both averages are reported as "0".
                if (location1 != null && location2 != null) {
                    firebaseEvent.put("userLatAvg", ""+(location.getLat()+location1.getLat()+location2.getLat())/3);
                    firebaseEvent.put("userLonAvg", ""+(location.getLon()+location1.getLon()+location2.getLon())/3);
                } else {
                    firebaseEvent.put("userLatAvg", "0");
                    firebaseEvent.put("userLonAvg", "0");
                }
                firebaseEvent.put("city", location.getCity());
                Statistics.INSTANCE.fszlOrderEvent(mActivity, "car_ctrl_failed", firebaseEvent);
            }
        });
    }

    /**
     * Refuses while a lock or find animation runs. An unlock animation that is running out of
     * sight shows the status view again instead of a toast.
     */
    private boolean isEnableOpenDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在锁门中，请稍候");
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtil.toast(mActivity, "正在开门中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtil.toast(mActivity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }


    /**
     * 锁门（需定位权限）
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void closeReqDoor() {
        // Bluetooth path: lock animation marked as Bluetooth, command sent, view shown and a
        // close-type event with "ble" sent right away, before the lock result event arrives.
        if (fsBleService != null && fsBleService.isBleReadyOk()) {
            if (!isEnableCloseDoor()) {
                return;
            }
            carStatusView.startCloseDoorLockAnim(true);
            fsBleService.closeDoor();
            showCarStatusView();
            // "type" is overwritten in the shared map for each lock, so later events carry the
            // last channel used.
            statiscMap.put("type", "ble");
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_close_type", statiscMap);
            return;
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        if (myLocation == null) {
            return;
        }
        if (!isEnableCloseDoor()) {
            return;
        }
        // On the network path the "network" event is sent after the request is started, not after
        // its answer.
        getCarControlUrl(REQUEST_CODE_CLOSE_DOOR, myLocation);
        statiscMap.put("type", "network");
        Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_close_type", statiscMap);
    }

    /**
     * 关门
     */
    private void closeDoor() {
        // Same flow as closeReqDoor; only the network path adds getHighVersionTip after the
        // location fetch.
        if (fsBleService != null && fsBleService.isBleReadyOk()) {
            if (!isEnableCloseDoor()) {
                return;
            }
            carStatusView.startCloseDoorLockAnim(true);
            fsBleService.closeDoor();
            showCarStatusView();
            statiscMap.put("type", "ble");
            Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_close_type", statiscMap);
            return;
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            ToastUtil.toast(mActivity, "没有检测到网络");
            return;
        }
        MyLocation myLocation = getLocation(true);
        getHighVersionTip();
        if (myLocation == null) {
            return;
        }
        if (!isEnableCloseDoor()) {
            return;
        }
        getCarControlUrl(REQUEST_CODE_CLOSE_DOOR, myLocation);
        statiscMap.put("type", "network");
        Statistics.INSTANCE.fszlOrderEvent(mActivity, "rentmin_close_type", statiscMap);
    }

    /**
     * Refuses while an unlock or find animation runs. A lock animation running out of sight shows
     * the status view again instead of a toast.
     */
    private boolean isEnableCloseDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtil.toast(mActivity, "正在锁门中，请稍候");
            } else {
                showCarStatusView();
            }
            return false;
        } else if (carStatusView.isOpenDoorAnimRunning() || carStatusView.isOpenDoorLockAnimRunning()) {
            ToastUtil.toast(mActivity, "正在开门中，请稍候");
            return false;
        } else if (carStatusView.isFindCarAnimRunning()) {
            ToastUtil.toast(mActivity, "正在寻车中，请稍候");
            return false;
        }
        return true;
    }


    /**
     * These values go into the request as its command id and also choose which animation
     * getCarControlUrl starts and stops.
     */
    private static final int REQUEST_CODE_FIND_CAR = 1004;
    private static final int REQUEST_CODE_OPEN_DOOR = 5;
    private static final int REQUEST_CODE_CLOSE_DOOR = 4;

    /**
     * Hides the status view one second later through the handler; a new hide request resets that
     * second, and showCarStatusView cancels it.
     */
    final void hideCarStatusView() {
        if (carStatusView == null || carStatusView.getVisibility() == View.GONE) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(CAR_STATUS_VIEW_HIDE_WHAT);
            handler.sendEmptyMessageDelayed(CAR_STATUS_VIEW_HIDE_WHAT, 1000);
        }
    }

    /**
     * 触摸相关的响应
     *
     * @param x
     * @param y
     * @return
     */
    public boolean touchHideCarStatusView(float x, float y) {
        // Meant for touch coordinates in screen space, which are compared with the view's global
        // visible rectangle.
        if (carStatusView == null || carStatusView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A touch outside the rectangle hides the view at once and returns true; a touch inside,
        // or a view that is not visible, returns false and changes nothing.
        Rect rect = new Rect();
        carStatusView.getGlobalVisibleRect(rect);
        boolean isInlen = x >= rect.left && x <= rect.right
                && y >= rect.top && y <= rect.bottom;
        if (!isInlen) {
            carStatusView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Sends the command over the network: records location2, starts the matching animation marked
     * as network, builds the request with order, plate, command id, member number and, when
     * present, coordinates and city code, then shows the status view.
     */
    private void getCarControlUrl(int carControlType, final MyLocation location) {
        location2 = location;
        if (REQUEST_CODE_FIND_CAR == carControlType) {
            carStatusView.startFindCarAnim();
        } else if (REQUEST_CODE_OPEN_DOOR == carControlType) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (carControlType == REQUEST_CODE_CLOSE_DOOR) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        req.setNumberPlate(bleControlBean.getPlateNo());
        req.setCommandId(carControlType);
        if (location != null) {
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
            req.setGdCityId(location.getCitycode());
        }
        req.setMemberNo(FszlUtils.getMemberno(mActivity));
        final long reqTime = System.currentTimeMillis();
        // The status view is shown before sending so it is visible however fast the answer comes.
        showCarStatusView();
        mCarControlHelper.carControl(req, bleControlBean.getmOrderNo(), new CarControlHelper.CarControlCallBack() {
            @Override
            public void onCarControlSuccess(CarControlResp carControlResp) {
                if (!PubUtil.isOk4context(mActivity)) {
                    return;
                }
                // Success holds the animation for at least minResponseTime. Example: an answer
                // after 600 ms stops it 1400 ms later; an answer after 2500 ms stops it at once.
                long currentTime = System.currentTimeMillis();
                long gap = currentTime - reqTime;
                if (gap < minResponseTime) {
                    // The delayed stop runs on the handler, so onDestroyView drops it if the view
                    // goes away first.
                    handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (REQUEST_CODE_FIND_CAR == carControlType) {
                                carStatusView.stopFindCarAnim();
                            } else if (REQUEST_CODE_OPEN_DOOR == carControlType) {
                                carStatusView.stopOpenDoorLockAnim();
                                // After an unlock or lock over the network, the status view is
                                // hidden only when the bean is loaded, Bluetooth is its default
                                // channel and the network is connected.
                                if (bleControlBean.isLoaded() && bleControlBean.isBleDefault() && netHelper != null && netHelper.isNetConnected(mActivity)) {
                                    setBleStatus(false);
                                    hideCarStatusView();
                                }
                            } else if (carControlType == REQUEST_CODE_CLOSE_DOOR) {
                                carStatusView.stopCloseDoorLockAnim();
                                if (bleControlBean.isLoaded() && bleControlBean.isBleDefault() && netHelper != null && netHelper.isNetConnected(mActivity)) {
                                    setBleStatus(false);
                                    hideCarStatusView();
                                }
                            }
                        }
                    }, minResponseTime - gap);
                } else {
                    if (REQUEST_CODE_FIND_CAR == carControlType) {
                        carStatusView.stopFindCarAnim();
                    } else if (REQUEST_CODE_OPEN_DOOR == carControlType) {
                        carStatusView.stopOpenDoorLockAnim();
                        if (bleControlBean.isLoaded() && bleControlBean.isBleDefault() && netHelper != null && netHelper.isNetConnected(mActivity)) {
                            setBleStatus(false);
                            hideCarStatusView();
                        }
                    } else if (carControlType == REQUEST_CODE_CLOSE_DOOR) {
                        carStatusView.stopCloseDoorLockAnim();
                        if (bleControlBean.isLoaded() && bleControlBean.isBleDefault() && netHelper != null && netHelper.isNetConnected(mActivity)) {
                            setBleStatus(false);
                            hideCarStatusView();
                        }
                    }
                }
                // The unlock statistics event is sent at once, even while the animation stop is
                // still delayed.
                if (REQUEST_CODE_OPEN_DOOR == carControlType) {
                    postOpenDoorEvent(false, true);
                }
            }

            @Override
            public void onCarControlFail16310(CarControlResp carControlResp, String code, String reason) {
                // A 16310 failure stops the matching animation and reports the reason through
                // postCarControlFailEvent.
                if (REQUEST_CODE_FIND_CAR == carControlType) {
                    carStatusView.stopFindCarAnim();
                } else if (REQUEST_CODE_OPEN_DOOR == carControlType) {
                    carStatusView.stopOpenDoorLockAnim();
                } else if (carControlType == REQUEST_CODE_CLOSE_DOOR) {
                    carStatusView.stopCloseDoorLockAnim();
                }
                // postCarControlFailEvent fetches the location again, so this failure path may
                // prompt the user.
                postCarControlFailEvent(reason);
            }

            @Override
            public void onCarControlFail16311(CarControlResp carControlResp) {
                if (REQUEST_CODE_FIND_CAR == carControlType) {
                    carStatusView.stopFindCarAnim();
                } else if (REQUEST_CODE_OPEN_DOOR == carControlType) {
                    carStatusView.stopOpenDoorLockAnim();
                } else if (carControlType == REQUEST_CODE_CLOSE_DOOR) {
                    carStatusView.stopCloseDoorLockAnim();
                }
            }
        });
    }

    /**
     * Created by bindService, destroyed and cleared by unbindService; the command methods check it
     * for null before using Bluetooth.
     */
    private FSBleService fsBleService;

    /**
     * The listener is created once per service object, but init runs on each call with the bean's
     * current Bluetooth name and secret.
     */
    private void bindService() {
        if (fsBleService == null) {
            fsBleService = new FSBleService(mActivity);
            fsBleService.setOnBleExternalEventListener(new BleExternalEvent.OnBleExternalEventListener() {
                @Override
                public void onBleExternalEvent(BleExternalEvent bleExternalEvent) {
                    if (!FszlUtils.isOk4context(mActivity)) {
                        return;
                    }
                    // Type 1 success hides the status view and stops the connect animation;
                    // failure runs bleClose. Type 2 shows the view with the connect animation.
                    if (bleExternalEvent.getType() == 1) {
                        if (bleExternalEvent.isSuccess()) {
                            hideCarStatusView();
                            setBleStatus(true);
                            carStatusView.stopBleConnectAnim();
                        } else {
                            bleClose();
                        }
                    } else if (2 == bleExternalEvent.getType()) {
                        showCarStatusView();
                        carStatusView.startBleConnnectAnim();
                        setBleStatus(false);
                    } else if (3 == bleExternalEvent.getType()) {
                        // Type 3 reports the unlock result, plays the door animation and hides the
                        // view when it ends, then asks the cleanliness question once; a failure
                        // hides the view and stops the lock animation.
                        postOpenDoorEvent(true, bleExternalEvent.isSuccess());
                        if (bleExternalEvent.isSuccess()) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideCarStatusView();
                                }
                            });
                            queryCleanFeedback();
                        } else {
                            hideCarStatusView();
                            carStatusView.stopOpenDoorLockAnim();
                        }
                    } else if (4 == bleExternalEvent.getType()) {
                        if (bleExternalEvent.isSuccess()) {
                            carStatusView.stopCloseDoorLockAnim();
                            carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideCarStatusView();
                                }
                            });
                        } else {
                            hideCarStatusView();
                            carStatusView.stopCloseDoorLockAnim();
                        }
                    } else if (6 == bleExternalEvent.getType()) {
                        // Types 6 and 8 update the drawn doors from the first command byte and
                        // hand the command, as hex, to BleUpdateCarInfoUtil; type 8 also sends the
                        // timestamp, and type 9 sends only position data.
                        byte[] command = bleExternalEvent.getCommand();
                        parseBleDoorStatus(command[0]);
                        BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
                        cacheBean.setCommand(BleProtocolUtil.byte2HexStr(command));
                        cacheBean.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
                        BleUpdateCarInfoUtil.get().updateCarStatus(mActivity, cacheBean);
                    } else if (8 == bleExternalEvent.getType()) {
                        byte[] command = bleExternalEvent.getCommand();
                        parseBleDoorStatus(command[0]);
                        BleUpdateInfoCacheBean cacheBean2 = new BleUpdateInfoCacheBean();
                        cacheBean2.setCommand(BleProtocolUtil.byte2HexStr(command));
                        cacheBean2.setTimestamp(BleProtocolUtil.byte2HexStr(bleExternalEvent.getTimestamp()));
                        cacheBean2.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
                        BleUpdateCarInfoUtil.get().updateCarStatus2(mActivity, cacheBean2);
                    } else if (9 == bleExternalEvent.getType()) {
                        // Type 9 leaves the door drawing unchanged.
                        byte[] command = bleExternalEvent.getCommand();
                        BleUpdateInfoCacheBean cacheBean2 = new BleUpdateInfoCacheBean();
                        cacheBean2.setCommand(BleProtocolUtil.byte2HexStr(command));
                        cacheBean2.setTimestamp(BleProtocolUtil.byte2HexStr(bleExternalEvent.getTimestamp()));
                        cacheBean2.setPlateNo(bleControlBean != null ? bleControlBean.getPlateNo() : null);
                        BleUpdateCarInfoUtil.get().updateCarPosition(mActivity, cacheBean2);
                    }
                }
            });
        }
        // init runs even when the service already existed, giving it the bean's current Bluetooth
        // name and secret.
        fsBleService.init(bleControlBean.getBlueToothName(), bleControlBean.getBlueToothSecret());
    }

    /**
     * Stops only the door animations that were started over Bluetooth and are still running, so a
     * network command's animation keeps going; the connect animation is always stopped.
     */
    private void bleClose() {
        if (carStatusView != null) {
            hideCarStatusView();
            // The status view's hide is queued first, so it disappears one second later unless
            // something shows it again.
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
        setBleStatus(false);

    }

    private void setBleStatus(boolean ble) {
    }

    /**
     * 车辆出场，通知蓝牙服务
     */

    public void carOutPark() {
        // Forwards the car-out-of-park notice only when a service is bound.
        if (fsBleService != null) {
            fsBleService.carOutPark();
        }
    }

    /**
     * Starts Bluetooth with the bean's take-car flag, then clears that flag and marks the bean
     * loaded, so a later start passes false and getCarControlUrl treats the bean as loaded. If
     * startBle throws, the exception is swallowed and neither flag changes.
     */
    private void startBle() {
        try {
            fsBleService.startBle(bleControlBean.isTakeCarSuccess(), true);
            bleControlBean.setTakeCarSuccess(false);
            bleControlBean.setLoaded(true);
        } catch (Exception e) {

        }
    }

    /**
     * Destroys the service and clears the field so the next bindService creates a new one;
     * bleClose then resets the Bluetooth animations.
     */
    private void unbindService() {
        if (fsBleService != null) {
            fsBleService.destroy();
            fsBleService = null;
        }
        bleClose();
    }


    /**
     * 根据按照bit位的车辆状态
     *
     * @param statue
     */
    private void parseBleDoorStatus(byte statue) {
        // Bits are counted from the least significant end: bit 1 left front, bit 2 right front,
        // bit 3 left rear, bit 4 right rear, bit 5 trunk; bits 0, 6 and 7 are ignored.
        if (carStatusView == null) {
            return;
        }
        // Example: 0x24 (0010 0100) sets bits 2 and 5, so the right front door and the trunk are
        // drawn open and the other doors closed. Sign extension of a negative byte does not change
        // these low bits.
        boolean isRightBehindOpen = ((statue >> 4) & 0x0001) == 1;
        if (isRightBehindOpen) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        boolean isLeftBehindOpen = ((statue >> 3) & 0x0001) == 1;
        if (isLeftBehindOpen) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }
        boolean isRightFrontOpen = ((statue >> 2) & 0x0001) == 1;
        if (isRightFrontOpen) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        boolean isLeftFrontOpen = ((statue >> 1) & 0x0001) == 1;
        if (isLeftFrontOpen) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }
        boolean isTrunk = ((statue >> 5) & 0x0001) == 1;
        if (isTrunk) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * Cancels any queued hide before making the view visible, so a recent hide request cannot
     * close it again.
     */
    private void showCarStatusView() {
        if (handler != null) {
            handler.removeMessages(CAR_STATUS_VIEW_HIDE_WHAT);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取时长显示
     *
     * @return 毫秒
     */
    public long getDuration() {
        // Returns the timer's duration in milliseconds, or -1 before the views are bound.
        if (tvDuration != null) {
            return tvDuration.getDuration();
        }
        return -1;
    }

    // 还车检查回调

    /**
     * 还车成功
     *
     * @param orderStatus
     */
    @Override
    public void onCarHadReturnedSuccess(String orderStatus) {
        // The helper's order status is not used; the host is always told 901 with "S05".
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.pop(901, "S05");
        }
    }

    /**
     * These callbacks pass the return-check helper's results straight to the host, and each does
     * nothing without a host.
     */
    @Override
    public void onCheckPass(ReturnCarParkNoticeResp resp) {
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.go2confirmReturnCar(resp);
        }
    }

    @Override
    public void onRecommendOptimalMarker(String returnCarPointId) {
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.recommendOptimalMarker(returnCarPointId);
        }
    }

    @Override
    public void onCarRealPosition(double lat, double lng) {
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.onCarRealPosition(lat, lng);
        }
    }

    @Override
    public void onCarOutParkWithHandleBle() {
        if (OnUseRentCarListener != null) {
            OnUseRentCarListener.carOutParkWithHandleBle();
        }
    }
    /**
     * topTipSub is declared here, while getTopTip stores its request in hourToDaySub.
     */
    private Subscription topTipSub;
    /**
     * 是否查询了订单对应的分时套餐
     */
    private boolean isQueryOrderHourPackageSuccess = false;

    /**
     * Runs until it succeeds once: the flag blocks repeats, and network reconnects call it again
     * after a failure.
     */
    private void queryOrderHourPackage() {
        if (isQueryOrderHourPackageSuccess
                || !PubUtil.isOk4context(mActivity)
                || !NetUtils.hasNetwork(mActivity)) {
            return;
        }
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getmOrderNo())) {
            return;
        }
        // Orders without an hourly package mark the query done without a request.
        if (!bleControlBean.isHourSetMeal()) {
            isQueryOrderHourPackageSuccess = true;
            return;
        }
        SubscriptionUtils.unSubscription(orderHourPackageSub);
        OrderHourPackageReq req = new OrderHourPackageReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        orderHourPackageSub = PubUtil.getApi().queryOrderHourPackage(mActivity, req, null, new ResultCallBack<OrderHourPackageResp>() {
            @Override
            public void onSuccess(OrderHourPackageResp orderHourPackageResp) {
                super.onSuccess(orderHourPackageResp);
                isQueryOrderHourPackageSuccess = true;
                // The package description is shown only when non-empty; otherwise tvSetMealDesc
                // keeps its layout visibility.
                if (!TextUtils.isEmpty(orderHourPackageResp.getHourPackageDesc())) {
                    tvSetMealDesc.setText(orderHourPackageResp.getHourPackageDesc());
                    tvSetMealDesc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
            }
        });
    }

    /**
     * 分转天 转换试算
     */
    private HourRentOrderHourConvertCalcResp hourRentOrderHourConvertCalcResp;

    /**
     * Runs when the daily-rent button is tapped: keeps the calculation and shows the confirm
     * dialog, whose confirm calls hourToDay; errors show the server message.
     */
    public void hourRentConvertCalc() {
        SubscriptionUtils.unSubscription(hourToDaySub);
        HourRentOrderNoReq req = new HourRentOrderNoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        hourToDaySub = PubUtil.getApi().hourRentConvertCalc(mActivity, req, null, new ResultCallBack<HourRentOrderHourConvertCalcResp>() {
            @Override
            public void onSuccess(HourRentOrderHourConvertCalcResp hourRentOrderHourConvertCalcResp) {
                super.onSuccess(hourRentOrderHourConvertCalcResp);
                // The field keeps the latest calculation so countDownTipDialog can read its amount
                // and return time.
                ControlRentCarFragment.this.hourRentOrderHourConvertCalcResp = hourRentOrderHourConvertCalcResp;
                countDownTipDialog();
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                DialogUtil.showSingleBtnCancelable(mActivity, null, resultMessage, "确定", null);
            }
        });
    }

    /**
     * 日租切换
     */
    public void hourToDay() {
        // On success the order is treated as daily rent through toRent; errors show the server
        // message in a dialog.
        SubscriptionUtils.unSubscription(hourToDaySub);
        HourRentOrderNoReq req = new HourRentOrderNoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        hourToDaySub = PubUtil.getApi().queryHourToDay(mActivity, req, null, new ResultCallBack<HourToDayPackageResp>() {
            @Override
            public void onSuccess(HourToDayPackageResp hourRentOrderHourConvertCalcResp) {
                super.onSuccess(hourRentOrderHourConvertCalcResp);
                toRent();
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                DialogUtil.showSingleBtnCancelable(mActivity, null, resultMessage, "确定", null);
            }
        });
    }

    /**
     * Shown at most once per order: SPUtil stores a flag under the order number, and only the
     * confirm button sets it. Without the current-cost answer nothing is shown.
     */
    public void rentTipDialog() {
        if (bleControlBean != null && !SPUtil.getBoolean(mActivity,bleControlBean.getmOrderNo(),false)){
            if (hourRentCurrentCostResp != null) {
                String message = "因您的实际租车时长已超过" + "<font color='#0692FE' ><big>" + hourRentCurrentCostResp.maxRentHour + "</big>小时</font>" + ",计费方式将切换为日租产品计费方式,请知悉!";
                String secondMessage = "如您后续订单开始时间在本订单结束前,将会影响您后续订单使用,请合理安排时间,谢谢!";
                new CustomDialog.Builder(mActivity)
                        .setTitle("尊敬的用户")
                        .setMessage(message)
                        .setSecondMessage(secondMessage)
                        .setCancelable(false, false)
                        .setHtmlFormat4message(true)
                        .setSecondMessageBg(false, R.drawable.bg_shape_text_rent_car)
                        .setOnClickBackListener(new CustomDialog.OnBackCLickListener() {
                            // The back handler does nothing and the dialog cannot be cancelled, so
                            // only the confirm button closes it.
                            @Override
                            public void onBackClick(CustomDialog customDialog) {

                            }
                        })
                        .setRightBtn("确认", (customDialog, v) -> {
                            // The flag is written before toRent runs so the notice does not come
                            // back for this order.
                            SPUtil.put(mActivity,bleControlBean.getmOrderNo(),true);
                            customDialog.dismiss();
                            toRent();
                        })
                        .show();
            }
        }

    }

    /**
     * 切换为日租并回到首页
     */
    private void toRent() {
        // Sets business type "4" on both the bean and the event, moves the return time 24 hours
        // past the pick-up time when that time is known, posts the event with type 905, opens the
        // short-rent home screen and tells the host to hide the daily-rent tip.
        UseCarEvent useCarEvent = new UseCarEvent(bleControlBean);
        bleControlBean.setBusinessType("4");
        useCarEvent.setBusinessType("4");
        // Without a known pick-up time the return time keeps its earlier value.
        if (!HtmlTextUtils.isEmpty(mCarOutTime)){
            String returnCarTime = DataUtils.getExpectTakeCarTime(mCarOutTime,24);
            bleControlBean.setReturnCarTime(returnCarTime);
        }

        // The event is posted on the default EventBus, so any registered subscriber for
        // UseCarEvent receives it.
        useCarEvent.setType(905);
        EventBus.getDefault().post(useCarEvent);
        HomeActivity.startWithServiceType(mActivity, ServiceType.RENT_SHORT);
        OnUseRentCarListener.setTipToDay(false, hourRentTipResp);
    }

    /**
     * Cancellable dialog that shows the extra amount and the new return time in blue HTML; confirm
     * starts hourToDay, cancel only closes it.
     */
    private void countDownTipDialog() {
        if (hourRentOrderHourConvertCalcResp != null) {
            String message = "您切换为日租产品,仅需再支付" + "<font color='#0692FE'>" + hourRentOrderHourConvertCalcResp.convertNeedPayAmount + "元</font>" + "租金,切换后还车时间为" + "<font color='#0692FE'>" + hourRentOrderHourConvertCalcResp.convertCarReturnTime + "</font>";
            String secondMessage = "如您后续订单开始时间在本订单结束前,将会影响您后续订单使用,请合理安排时间,谢谢!";
            new CustomDialog.Builder(mActivity)
                    .setTitle("尊敬的用户")
                    .setMessage(message)
                    .setSecondMessage(secondMessage)
                    .setCancelable(true, false)
                    .setSecondMessageBg(true, R.drawable.bg_shape_text_rent_car)
                    .setRightBtn("确认", (customDialog, v) -> {
                        customDialog.dismiss();
                        hourToDay();
                    })
                    .setLeftBtn("取消", (customDialog, v) -> {
                        customDialog.dismiss();
                    })
                    .show();
        }

    }

    /**
     * Kept for startCountTime and rentTipDialog, which read its hours and times.
     */
    private HourRentCurrentCostResp hourRentCurrentCostResp;

    /**
     * Runs once from initDatas. The answer sets the return time, the fee text, the rented hours
     * and then the countdown; errors show the message in a dialog.
     */
    public void hourRentCurrentCost() {
        HourRentOrderNoReq hourRentOrderNoReq = new HourRentOrderNoReq();
        hourRentOrderNoReq.setOrderNo(bleControlBean.getmOrderNo());
        // hourTrySub is cancelled in onDestroyView, which keeps a late answer from touching the
        // destroyed views.
        hourTrySub = Network.api()
                .hourRentCurrentCostQry(new OutMessage<>(hourRentOrderNoReq))
                .compose(new RxResultHelper(mActivity, 111).handleResult())
                .subscribe(new RxSubscriber<HourRentCurrentCostResp>(mActivity, false) {
                    @Override
                    public void _onNext(HourRentCurrentCostResp resp) {
                        hourRentCurrentCostResp = resp;
                        if (hourRentCurrentCostResp != null){
                            mCarOutTime = resp.carOutTime;
                            int minRentHour = resp.minRentHour;
                            // The return time comes from the pick-up time plus the minimum rental
                            // hours, computed by DataUtils.getExpectTakeCarTime, and replaces the
                            // one set in initDatas.
                            String returnCarTime = DataUtils.getExpectTakeCarTime(mCarOutTime,minRentHour);
                            bleControlBean.setReturnCarTime(returnCarTime);
                            tvTime.setText(bleControlBean.getReturnCarTime("MM-dd HH:mm"));
                            tvFee.setText(hourRentCurrentCostResp.nowAmount);
                            // The fee text is clickable and its icon visible only when the amount
                            // is non-empty.
                            if (!TextUtils.isEmpty(hourRentCurrentCostResp.nowAmount)){
                                ivFee.setVisibility(View.VISIBLE);
                                tvFee.setClickable(true);
                            } else {
                                tvFee.setClickable(false);
                                ivFee.setVisibility(View.GONE);
                            }
                            // The timer shows the rented hours as plain text.
                            tvDuration.setText(String.valueOf(hourRentCurrentCostResp.rentHour));
                            // The countdown starts only after the answer has been stored, since
                            // startCountTime reads the field.
                            startCountTime();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        DialogUtil.showSingleBtnCancelable(mActivity, null, msg, "确定", null);
                    }
                });
    }

    /**
     * 获取分转日活动提示
     */
    private HourRentTipResp hourRentTipResp;

    /**
     * Asks for the hourly-to-daily offer for the car's pick-up city, model and park; a non-null
     * answer is handed to the host. It shares hourToDaySub, so a later convert request cancels it.
     */
    public void getTopTip() {
        // Cancelling here ends any conversion request still running when the tip query starts.
        SubscriptionUtils.unSubscription(hourToDaySub);
        HourRentTipReq req = new HourRentTipReq();
        req.setCityNo(bleControlBean.getCarOutCityId());
        req.setCarModelNo(bleControlBean.getCarModelAct());
        // When the bean has no pick-up point, a fixed park number is sent instead.
        if (bleControlBean.getCarOutPointId() != null){
            req.setParkNo(bleControlBean.getCarOutPointId());
        } else {
            req.setParkNo("18632");
        }

        hourToDaySub = PubUtil.getApi().queryHourRentTips(mActivity, req, new ApiReqData(false), new ResultCallBack<HourRentTipResp>() {
            @Override
            public void onSuccess(HourRentTipResp hourRentOrderHourConvertCalcResp) {
                super.onSuccess(hourRentOrderHourConvertCalcResp);
                if (hourRentOrderHourConvertCalcResp != null) {
                    // The host is told to show the tip with the answer; toRent later hides it.
                    OnUseRentCarListener.setTipToDay(true, hourRentOrderHourConvertCalcResp);
                }
            }

            @Override
            public void onFailure(String resultCode, String resultMessage) {
                super.onFailure(resultCode, resultMessage);
                DialogUtil.showSingleBtnCancelable(mActivity, null, resultMessage, "确定", null);
            }
        });
    }

    /**
     * 根据当前时间、订单开始时间计算倒计时
     */
    @SuppressLint("LongLogTag")
    private void startCountTime() {
        // Needs the current-cost answer with both times set. Example: min 4 h gives 14 400 000 ms;
        // if 5 h (18 000 000 ms) have passed the hour layout shows; with max 8 h the countdown
        // gets 28 800 000 − 18 000 000 + 60 000 = 10 860 000 ms.
        if (hourRentCurrentCostResp == null) {
            return;
        }
        //最短租期时长(毫秒)
        long packageTime = hourRentCurrentCostResp.minRentHour * 60 * 60 * 1000L;
        if (TextUtils.isEmpty(hourRentCurrentCostResp.nowTime) || TextUtils.isEmpty(hourRentCurrentCostResp.carOutTime)){
            return;
        }
        //当前时间
        long nowToStartDate = TimeUtil.getDateFormat(hourRentCurrentCostResp.nowTime);
        //开始时间
        long carOutT = TimeUtil.getDateFormat(hourRentCurrentCostResp.carOutTime);
        // Elapsed time since pick-up, from the server's current time, not the phone clock.
        long costTime = nowToStartDate - carOutT;
        // Equal to the minimum still counts as within it, so the rent layout stays visible.
        if (costTime > packageTime) {
            hourOrderInfo.setVisibility(View.VISIBLE);
            rentOrderInfo.setVisibility(View.GONE);
        } else {
            hourOrderInfo.setVisibility(View.GONE);
            rentOrderInfo.setVisibility(View.VISIBLE);
        }
        //距最长租期结束的剩余时间，再加1分钟
        long resMillisecond = hourRentCurrentCostResp.maxRentHour * 60 * 60 * 1000L - costTime + 1 * 60 * 1000;
        // Once the maximum plus one minute has passed, no countdown starts, and the conversion
        // check is then not triggered from here.
        if (resMillisecond > 0) {
            countDown(resMillisecond, 1000);
        }
    }

    /**
     * 倒计时
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔
     */
    private void countDown(long millisInFuture, long countDownInterval) {
        // Ticks every countDownInterval milliseconds; the countdown is kept in mCountDownUtil so
        // onDestroyView can cancel it.
        mCountDownUtil = CountDownUtil.getCountDownTimer()
                .setMillisInFuture(millisInFuture)
                .setCountDownInterval(countDownInterval)
                .setTickDelegate(new CountDownUtil.TickDelegate() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int second = 0;
                        second = (int) (millisUntilFinished / 1000);
                        // Whole seconds left are compared with 30, so the conversion status is
                        // asked when the countdown passes the 30-second mark.
                        if (second == COUNT_TIME_RESIDUE) {
                            //请求熔断接口
                            queryOrderDetailFuse();
                        }
                    }
                })
                .setFinishDelegate(new CountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        // At the end the countdown is cancelled, and the status is asked again
                        // only while the last flag is still "0".
                        mCountDownUtil.cancel();
                        if (convertFlag.equals("0")) {
                            queryOrderDetailFuse();
                        }
                    }
                });
        mCountDownUtil.start();
    }

    //查询分时转日租状态
    public void queryOrderDetailFuse() {
        // Any queued re-query is removed first. Without network, or after an error, it tries again
        // in 30 seconds.
        if (!FszlUtils.isOk4context(mActivity)) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(CAR_TRANSITION_STATUS);
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(CAR_TRANSITION_STATUS, 30_000);
            }
            return;
        }
        // The request carries an empty body, so no order number is sent with it.
        LoginInfoReq resh = new LoginInfoReq();
        Network.api()
                .queryOrderDetailFuse(new OutMessage<>(resh))
                .compose(new RxResultHelper(mActivity, 111).handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mActivity, false) {
                    @Override
                    public void _onNext(LoginInfoResp resp) {
                        // Each entry with a flag decides separately: "0" queues a retry in 30
                        // seconds, "1" shows the daily-rent notice; entries without a flag are
                        // skipped.
                        if (resp != null && resp.list != null && resp.list.size() > 0) {
                            //是否转换成功 0 不成功, 1成功
                            for (LoginInfoResp.ListBean model : resp.list) {
                                if (model != null) {
                                    convertFlag = model.getConvertFlag();
                                    if (convertFlag == null){
                                        continue;
                                    }
                                    // Several "0" entries each queue their own retry message.
                                    if (convertFlag.equals("0")) {
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(CAR_TRANSITION_STATUS, 30_000);
                                        }
                                    } else if (convertFlag.equals("1")) {
                                        rentTipDialog();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(CAR_TRANSITION_STATUS, 30_000);
                        }
                    }
                });
    }
    /**
     * 查询OBD油量
     */

    private void getObdOilByCarPlateNo() {
        // Needs the bean with a model and a plate; a request already in flight is not repeated.
        if (bleControlBean == null || TextUtils.isEmpty(bleControlBean.getCarModelAct()) || TextUtils.isEmpty(bleControlBean.getPlateNo())) {
            return;
        }
        if (getObdOilByCarPlateNoSub != null && !getObdOilByCarPlateNoSub.isUnsubscribed()) {
            return;
        }
        GetObdOilByCarPlateNoReq req = new GetObdOilByCarPlateNoReq();
        req.setCarModel(bleControlBean.getCarModelAct());
        req.setCarPlateNo(bleControlBean.getPlateNo());
        // Errors are ignored, and the request is not cancelled in onDestroyView.
        getObdOilByCarPlateNoSub = Network.api().getObdOilByCarPlateNo(new OutMessage<>(req))
                .compose(new RxResultHelper(getActivity(), 111).handleResult())
                .subscribe(new RxSubscriber<QueryCarStatusByCarNoResp>(getActivity(), false) {
                    @Override
                    public void _onNext(QueryCarStatusByCarNoResp queryCarStatusByCarNoResp) {
                        if (queryCarStatusByCarNoResp != null) {
                            queryCarStatusByCarNoResp.getPower();

                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
    }

}
