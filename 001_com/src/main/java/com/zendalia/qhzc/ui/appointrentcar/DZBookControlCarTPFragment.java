/*
 * Runs the control screen for a booked short-term rental that is in use. It shows the car card,
 * return address, pickup fuel and return time from the BleControlBean passed in the arguments, and
 * offers find, unlock, lock, fuel details, renewal and return. Car commands go through the
 * Bluetooth controller when it reports a connection, otherwise to the server through
 * CarControlPresenter; both paths drive one CarStatusView, which a main-thread handler hides after
 * a delay. When the location helper succeeds, the order list is reloaded, which may replace
 * controlBean, re-run timeout handling and refresh the card. initData needs onCreate's bean and
 * initView's views already in place.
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
import android.os.SystemClock;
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
import cn.com.gallelia.fszl.ble.BleConnectionController;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import app.util.LocationServiceUtils;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.overlay.ReturnCarFlow;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.ScrollUpDownLayout;
import cn.com.gallelia.fszl.widget.TPSimpleAddressInfoView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.ui.activity.IllegalListActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.OilDetailView;

import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.event.ReturnCarTimeChangedEvent;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ObdOilStatusReq;
import qhzc.zendalia.com.model.ObdOilStatusResp;
import qhzc.zendalia.com.model.OilDetailReq;
import qhzc.zendalia.com.model.OilDetailResp;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.util.DensityUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.util.NetworkUtils;
import qhzc.zendalia.com.util.RxUtils;
import app.util.HtmlTextUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CommonDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 预约短租用车中的控车页面
 */
public class DZBookControlCarTPFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {

    /**
     * Request code for the violation deposit screen; onActivityResult matches it to dismiss the
     * debt dialog once payment returns RESULT_OK.
     */
    private static final int REQUEST_CODE_VIOLATION_DEPOSIT = 1234;

    /**
     * Captured in createView and used as the context for most calls, so it stays null until the
     * view has been inflated.
     */
    private Activity activity;
    private View rootView;
    private TPSimpleAddressInfoView addressInfoView;
    private TextView tvDrivingLicense;
    private ImageView ivCarPic;
    private TextView tvCarName;
    private TextView tvAddOil;
    private TextView tvOil;
    private TextView tvOilFlag;
    private TextView tvTime;
    private TextView tvFindDoor;
    private TextView tvOpenDoor;
    private TextView tvLockDoor;
    private Button btnEndUseCar;
    private Button btnRenewalUseCar;
    private ImageView ivLocation;
    private CarStatusView carStatusView;
    private ScrollUpDownLayout scrollLayout;

    /**
     * Pixel heights of the bottom panel, computed from 312dp and 112dp on the first animateSlide
     * call; 0 means not computed yet.
     */
    private int expandedHeight;
    private int collapsedHeight;
    private ValueAnimator slideAnimator;
    /**
     * The panel starts expanded. The flag is flipped in onAnimationStart rather than at the end,
     * so a gesture that arrives mid-animation already sees the target state.
     */
    private boolean expanded = true;
    private CarControlPresenter carControlHelper;
    private ReturnCarFlow bookPresenter;
    private BleControlBean controlBean;
    /**
     * The latest debt dialog is kept so that a newer debt response, or a successful deposit
     * result, can dismiss it.
     */
    private Dialog debtDialog;
    private Subscription debtSubscription;
    private Subscription onlineGasSubscription;

    private HashMap<String, String> pageEventParams = new HashMap<>(2);
    private HashMap<String, String> slideEventParams = new HashMap<>(2);//滑动收缩统计
    /**
     * Minimum time in milliseconds that a network command's waiting animation runs before its
     * success or failure is shown.
     */
    private long minAnimDuration = 2000;
    private Dialog timeoutDialog;
    /**
     * Last timeout level seen; loadReturnCarInfo compares against it so the return-time event
     * fires only when the level changes.
     */
    private String timeoutLevel;
    /**
     * Set only when the hosting activity implements BookUseCarHost; while null, location lookups
     * return null and map slide notifications are skipped.
     */
    private BookUseCarHost host;

    /**
     * Main-looper handler whose only job is hiding the status view on MSG_HIDE_CAR_STATUS;
     * returning false leaves the message to the Handler's own default handling.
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
    /**
     * Message id posted by scheduleHideCarStatus and removed by showCarStatus, so showing the view
     * cancels any pending hide.
     */
    private static final int MSG_HIDE_CAR_STATUS = 46;
    private boolean isVisibleToUser;
    private ObdOilStatusResp obdOilStatusResp;
    /**
     * Set once the low-fuel notice has been decided, whether a dialog was shown or not, so it is
     * offered at most once per fragment instance.
     */
    private boolean obdOilNoticeShown;
    protected Guideline guideline;//分隔线，地图区域和底部信息

    {
        // Every statistics event from this page carries the business type; slideEventParams also
        // gets a "type" entry that each slide overwrites.
        pageEventParams.put("bussinesstype", "预约短租");
        slideEventParams.put("bussinesstype", "预约短租");
    }

    public static DZBookControlCarTPFragment newInstance(BleControlBean bean) {
        Bundle bundle = new Bundle();
        // The bean must be Serializable to travel in the arguments Bundle; onCreate reads it back
        // under the same key.
        bundle.putSerializable("BleControlBean", bean);
        DZBookControlCarTPFragment fragment = new DZBookControlCarTPFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host callbacks are optional: a plain activity leaves host null instead of failing the
        // cast.
        if (getActivity() instanceof BookUseCarHost) {
            host = (BookUseCarHost) getActivity();
        }
        if (getArguments() != null) {
            controlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", pageEventParams);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // rootView keeps the inflated layout, and initView finds all child views through it.
        return rootView = inflater.inflate(R.layout.fragment_appoint_rent_control_car_tp, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bluetooth and the location helper are released first, then the presenters; a running
        // slide animation is ended and the oil detail dialog and request are dropped.
        releaseBle();
        releaseLocationHelper();
        if (carControlHelper != null) {
            carControlHelper.release();
        }
        if (bookPresenter != null) {
            bookPresenter.release();
        }
        // ending the animator still fires onAnimationEnd, which re-enables touch handling on
        // scrollLayout.
        if (slideAnimator != null) {
            if (slideAnimator.isStarted() || slideAnimator.isRunning()) {
                slideAnimator.end();
            }
        }
        if (oilDetailDialog != null && oilDetailDialog.isShowing()) {
            oilDetailDialog.dismiss();
        }
        RxUtils.unsubscribe(oilDetailSubscription);
    }

    @Override
    protected void onViewReady(View view) {

    }

    @Override
    protected void initView() {
        // Each cast must match the widget type in the layout; every later method assumes these
        // fields are non-null.
        addressInfoView = (TPSimpleAddressInfoView) rootView.findViewById(R.id.simpleAddressInfoView);
        tvDrivingLicense = (TextView) rootView.findViewById(R.id.tv_driving_license);
        ivCarPic = (ImageView) rootView.findViewById(R.id.iv_car_pic);
        tvCarName = (TextView) rootView.findViewById(R.id.tv_car_name);
        tvAddOil = (TextView) rootView.findViewById(R.id.tv_add_oil);
        tvOil = (TextView) rootView.findViewById(R.id.tv_oil);
        tvOilFlag = (TextView) rootView.findViewById(R.id.tv_oil_flag);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvFindDoor = (TextView) rootView.findViewById(R.id.tv_find_door);
        tvOpenDoor = (TextView) rootView.findViewById(R.id.tv_open_door);
        tvLockDoor = (TextView) rootView.findViewById(R.id.tv_lock_door);
        btnEndUseCar = (Button) rootView.findViewById(R.id.tv_end_use_car);
        btnRenewalUseCar = (Button) rootView.findViewById(R.id.tv_renewal_use_car);
        ivLocation = (ImageView) rootView.findViewById(R.id.iv_location);
        carStatusView = (CarStatusView) rootView.findViewById(R.id.carStatusView);
        guideline = (Guideline) rootView.findViewById(R.id.guideline);
        scrollLayout = (ScrollUpDownLayout) rootView.findViewById(R.id.ll_content);
    }

    @Override
    protected void initListener() {
        tvAddOil.setOnClickListener(this);
        tvDrivingLicense.setOnClickListener(this);
        tvFindDoor.setOnClickListener(this);
        tvOpenDoor.setOnClickListener(this);
        tvLockDoor.setOnClickListener(this);
        btnRenewalUseCar.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        btnEndUseCar.setOnClickListener(this);

        // The panel only animates when the swipe direction disagrees with its current state;
        // swiping down on a collapsed panel, or up on an expanded one, does nothing.
        scrollLayout.setOnScrollTouchEventListener(new ScrollUpDownLayout.OnScrollTouchEventListener() {
            @Override
            public void onScrollTouchEvent(boolean open) {
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                boolean isExpand = isExpanded();
                if (isExpand && !open) {
                    animateSlide();
                    slideEventParams.put("type", "收缩-滑动");//"收缩-滑动","展开-滑动", "展开-地图","收缩-地图"
                    Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
                } else if (!isExpand && open) {
                    animateSlide();
                    slideEventParams.put("type", "展开-滑动");//"收缩-滑动","展开-滑动", "展开-地图","收缩-地图"
                    Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
                }
            }
        });
        tvOil.setOnClickListener(this);
        tvOilFlag.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        carControlHelper = new CarControlPresenter(getActivity());
        // The return flow gets the order number, "0" and this fragment as callback, so return
        // steps come back through onNoticeMessage, onReturnConfirmed and the other
        // ReturnCarCallback methods.
        bookPresenter = new ReturnCarFlow(getActivity(), controlBean.getmOrderNo(), "0", this);
        // The initial level is remembered so a later order reload can tell whether it changed.
        timeoutLevel = controlBean.getTimeoutLevel();
        initLocationHelper();
        initBle();
        // handleTimeout runs before connectBleIfNeeded; at level "3" the blocking dialog appears
        // and the Bluetooth connection is not attempted.
        handleTimeout(controlBean);
        connectBleIfNeeded(controlBean);
        refreshCarInfo();
    }

    private void refreshCarInfo() {
        // getContext is cast to Activity, so the fragment must be attached when this runs,
        // including the later refresh from loadReturnCarInfo.
        AppUtils2.loadImage(controlBean.getCarPic(), ivCarPic, (Activity) getContext());
        StringBuilder builder = new StringBuilder();
        // For plate "A1", model "M" and seating "5" the HTML becomes "<big>A1</big><br>M(5座)";
        // with empty seating the bracket part is left out.
        builder.append("<big>")
                .append(controlBean.getPlateNo())
                .append("</big><br>")
                .append(controlBean.getCarModelName());
        if (!TextUtils.isEmpty(controlBean.getSeaTing())) {
            builder.append("(")
                    .append(controlBean.getSeaTing())
                    .append("座").append(")");
        }
        HtmlTextUtils.setHtml(tvCarName, builder.toString());
        tvOil.setText(new StringBuilder().append(controlBean.getPickupGas()).append("升").toString());
        HtmlTextUtils.setHtml(tvOilFlag, "取车油量&nbsp;<font color=#0692fe>详情&gt;</font>");
        tvTime.setText(controlBean.getReturnCarTime("MM-dd HH:mm"));
        addressInfoView.setDatas("还车地址", controlBean.getCarInAddressShort(), controlBean.getCarInAddress());
        // The restriction lookup uses the plate number; onLocationHelperResult repeats it whenever
        // location succeeds.
        addressInfoView.queryLimitLineInfo(controlBean.getPlateNo());
        addressInfoView.setOnTPSimpleAddressListener(view -> {
            navigateToCarIn(view);
        });
        // Every card refresh also re-queries the violation debt, so a reload from
        // loadReturnCarInfo can show the debt dialog again.
        queryViolationDebt();
    }

    private void navigateToCarIn(TPSimpleAddressInfoView view) {
        // Navigation is offered only when both return coordinates are positive; otherwise the tap
        // is ignored without a message.
        if (controlBean.getCarOwnerCarInLat() > 0 && controlBean.getCarOwnerCarInLon() > 0) {
            NavigationUtils.showMapDialog(getActivity(), controlBean.getCarOwnerCarInLatitude(), controlBean.getCarOwnerCarInLongitude(), controlBean.getCarInAddressShort(), 65537);
        }
    }

    /**
     * 查询违章欠款
     */
    public void queryViolationDebt() {
        // Silently skips when the page is gone, there is no network or there is no order number,
        // since a debt failure is not shown anyway.
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isNetworkAvailable(activity) || controlBean == null || TextUtils.isEmpty(controlBean.getmOrderNo())) {
            return;
        }

        // Cancelling the earlier request ensures only the latest response can open a debt dialog.
        if (debtSubscription != null
                && !debtSubscription.isUnsubscribed()) {
            debtSubscription.unsubscribe();
        }

        final OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(controlBean.getmOrderNo());
        debtSubscription = ApiService.getService().queryOrderVioloationDebt(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onError(String code, String error) {
                        //接口失败不用显示
                    }

                    @Override
                    public void _onNext(Object o) {
                        final OrderViolationDebtResp debtResp = (OrderViolationDebtResp) o;
                        onDebtResponse(debtResp);
                    }

                    public void onDebtResponse(OrderViolationDebtResp debtResp) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // Any earlier debt dialog is dismissed first, so a response without debt
                        // leaves no stale dialog behind.
                        if (debtDialog != null && debtDialog.isShowing()) {
                            debtDialog.dismiss();
                        }
                        if (debtResp.isHaveDepositDebt()) {
                            String msg = debtResp.getViolateDebtMsg();
                            // A forced payment offers uploading a proof or paying now; otherwise
                            // the user may postpone, and only the pay button opens the deposit
                            // screen.
                            if (debtResp.isForcePay()) {
                                debtDialog = DialogUtils.showForceDialog(activity, msg, "上传处理凭证", "立即缴纳", (dialog, v) -> {
                                    openIllegalList(dialog, v);
                                }, (dialog, v) -> {
                                    openDepositInput(debtResp, dialog, v);
                                });
                            } else {
                                debtDialog = DialogUtils.showConfirmDialog(activity, msg, "稍后处理", "立即缴纳", null, new CustomAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CustomAlertDialog dialog, View v) {
                                        if (!AppUtils2.isActivityAlive(activity)) {
                                            return;
                                        }

                                        final Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, debtResp.getViolateDebtAmount());
                                        // The cast requires getIllegalNoList to return an
                                        // ArrayList at runtime, as putStringArrayListExtra accepts
                                        // nothing else.
                                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) debtResp.getIllegalNoList());
                                        startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                                    }
                                });
                            }
                        }
                    }

                    // The dialog and view parameters only satisfy the listener's signature; the
                    // illegal list screen opens without extras.
                    private void openIllegalList(CustomAlertDialog dialog, View v) {
                        final Intent intent = new Intent(activity, IllegalListActivity.class);
                        startActivity(intent);
                    }

                    private void openDepositInput(OrderViolationDebtResp debtResp, CustomAlertDialog dialog, View v) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        final Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, debtResp.getViolateDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) debtResp.getIllegalNoList());
                        startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; each branch also logs a statistics event with the page parameters
        // or its own map.
        if (v.getId() == R.id.tv_add_oil) {//在线加油
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "控车");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", map);

            checkOpenOnlineGas();
        } else if (v.getId() == R.id.tv_end_use_car) {//还车
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", pageEventParams);
            returnCar();
        } else if (v.getId() == R.id.tv_renewal_use_car) {//续租
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_relet", pageEventParams);
            openOrderDetail();
        } else if (v.getId() == R.id.tv_find_door) {//寻车
            onControlCommand("find_car");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", pageEventParams);
        } else if (v.getId() == R.id.tv_open_door) {//开门
            onControlCommand("open_door");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", pageEventParams);
        } else if (v.getId() == R.id.tv_lock_door) {//锁门
            onControlCommand("close_door");
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", pageEventParams);
        } else if (v.getId() == R.id.tv_driving_license) {//查看证件
            HashMap<String, String> map = new HashMap<>(1);
            map.put("from", "用车中");
            Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);
            // carNo is added as a query parameter, with an empty value when no bean is present.
            String urlLicense = UrlUtils.addParam(WebUrls.drivingLicenseCheckUrl, "carNo", controlBean != null ? controlBean.getCarNo() : "");
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.WEB_URL, urlLicense);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_location) {
            showLocationOnMap();
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", pageEventParams);
        } else if (v.getId() == R.id.tv_oil || v.getId() == R.id.tv_oil_flag) {
            queryOilDetail();
            Statistics.INSTANCE.appExperienceEvent(getContext(), "current_fuel_query");
        }
    }

    private void checkOpenOnlineGas() {
        // Unsubscribing first ensures repeated taps leave only one check in flight.
        RxUtils.unsubscribe(onlineGasSubscription);
        onlineGasSubscription = ApiService.getService().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onError(String code, String error) {
                        ToastUtils.makeToast(activity, error);

                    }

                    @Override
                    public void _onNext(Object o) {
                        final OpenOnlineGasTocResp resp = (OpenOnlineGasTocResp) o;
                        onOpenGasResp(resp);
                    }

                    public void onOpenGasResp(OpenOnlineGasTocResp resp) {
                        // When online refuelling is open the refuel web page opens; otherwise the
                        // server's description is shown in a dismissible dialog.
                        if (resp.isOpen()) {
                            WebviewActivity.start(activity, WebUrls.refuelUrl);
                        } else {
                            new CommonDialog.DialogBuilder(activity).setTitle("温馨提示")
                                    .setCancelable(true)
                                    .setMessage(resp.getDescribe())
                                    .setPositiveButton("我知道了", null)
                                    .show();
                        }
                    }
                });
    }

    /**
     * State for the fuel detail dialog: the dialog and its content view are reused, and the last
     * response with its fetch time serves as a one-minute cache.
     */
    private CommonDialog oilDetailDialog;
    private OilDetailView oilDetailView;
    private Subscription oilDetailSubscription;
    private OilDetailResp oilDetailResp;
    /**
     * Taken from SystemClock.elapsedRealtime, which does not jump when the user changes the wall
     * clock.
     */
    private long oilDetailTime;

    /**
     * 查询当前油量
     */
    private void queryOilDetail() {
        // Both the car model code and the plate are required by the request; without them a data
        // error toast is shown.
        if (controlBean == null || TextUtils.isEmpty(controlBean.getCarModelAct()) || TextUtils.isEmpty(controlBean.getPlateNo())) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }

        //一分钟内复用上次的查询结果
        if (oilDetailResp != null && SystemClock.elapsedRealtime() - oilDetailTime < 60 * 1000) {
            // With a result fetched at elapsed 10 s, a tap at 50 s reuses it and a tap at 75 s
            // falls through to a new request.
            showOilDetail(oilDetailResp);
            return;
        }

        RxUtils.unsubscribe(oilDetailSubscription);
        OilDetailReq req = new OilDetailReq();
        req.setCarModel(controlBean.getCarModelAct());
        req.setCarPlateNo(controlBean.getPlateNo());
        oilDetailSubscription = ApiService.getService()
                .queryOilDetail(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onError(String code, String error) {
                        ToastUtils.makeToast(activity, error);
                    }

                    @Override
                    public void _onNext(Object o) {
                        final OilDetailResp resp = (OilDetailResp) o;
                        onOilDetailResp(resp);
                    }

                    public void onOilDetailResp(OilDetailResp resp) {
                        // The time is stamped when the response arrives, so the minute of reuse
                        // counts from arrival rather than from the tap.
                        oilDetailTime = SystemClock.elapsedRealtime();
                        oilDetailResp = resp;
                        showOilDetail(resp);
                    }
                });
    }

    private void showOilDetail(OilDetailResp resp) {
        // The content view is created once and refilled with the pickup fuel and the new response
        // on each show.
        if (oilDetailView == null) {
            oilDetailView = new OilDetailView(activity);
        }
        oilDetailView.setData(controlBean != null ? controlBean.getPickupGas() : null, resp);

        // A visible dialog is dismissed and shown again, so the refreshed content view appears in
        // the same dialog instance.
        if (oilDetailDialog != null && oilDetailDialog.isShowing()) {
            oilDetailDialog.dismiss();
        }
        if (oilDetailDialog == null) {
            oilDetailDialog = new CommonDialog.DialogBuilder(activity).setTitle("油量详情")
                    .setContentView(oilDetailView)
                    .setPositiveButton("我知道了", null)
                    .show();
        } else {
            oilDetailDialog.show();
        }
    }

    /**
     * 滑动视图布局是展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 在地图上显示当前位置
     */
    private void showLocationOnMap() {
        // The location only serves as a gate: when none can be found the button does nothing, and
        // otherwise the host moves the map itself.
        MyLocation location = getCurrentLocation(false);
        if (location != null) {
            if (host != null) {
                host.locateToMe();
            }
        }
    }

    /**
     * 通过地图的滑动怼控制当前视图的滑动动画
     */
    public void onMapSlideChanged(boolean expand) {
        // Mirrors the panel's swipe handler for map gestures: it only animates when the map asks
        // for the state the panel is not in.
        boolean isExpand = isExpanded();
        if (expand && !isExpand) {
            animateSlide();
            slideEventParams.put("type", "展开-地图");//"收缩-滑动","展开-滑动", "展开-地图","收缩-地图"
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        } else if (!expand && isExpand) {
            animateSlide();
            slideEventParams.put("type", "收缩-地图");//"收缩-滑动","展开-滑动", "展开-地图","收缩-地图"
            Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        }
    }

    /**
     * 底部半屏布局滑动动画
     */
    public void animateSlide() {
        try {
            boolean open;
            // The target state is always the opposite of the current one, so each call toggles the
            // panel.
            if (!isExpanded()) {
                open = true;
            } else {
                open = false;
            }
            if (host != null) {
                // The host hears the new state before the animation starts, keeping the map in
                // step with the panel.
                host.onMapSlideChanged(open);
            }

            if (expandedHeight == 0) {
                expandedHeight = DensityUtils.dp2px(activity, 312);
            }
            if (collapsedHeight == 0) {
                collapsedHeight = DensityUtils.dp2px(activity, 112);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            // The animation starts from the guideline's current guideEnd, so an interrupted slide
            // continues from where it stopped.
            int start = layoutParams.guideEnd;
            int end = open ? expandedHeight : collapsedHeight;
            // Duration scales with the distance left: at density 2, heights are 624 and 224 px; a
            // full move takes 500 ms, and starting from 424 px it takes 500 * 200 / 400 = 250 ms.
            long time = 500 * Math.abs(end - start) / Math.abs(expandedHeight - collapsedHeight);
            // Cancelling triggers onAnimationCancel, which re-enables touches before the new
            // animation disables them again.
            if (slideAnimator != null && (slideAnimator.isStarted() || slideAnimator.isRunning())) {
                slideAnimator.cancel();
            }
            // ObjectAnimator drives the "guidelineEnd" property through the Guideline's
            // setGuidelineEnd setter, moving the boundary between the map and the panel.
            slideAnimator = ObjectAnimator.ofInt(guideline, "guidelineEnd", start, end);
            slideAnimator.setDuration(time);
            // The overshoot interpolator lets the panel pass its target slightly and settle back.
            slideAnimator.setInterpolator(new OvershootInterpolator());
            boolean finalOpen = open;
            slideAnimator.addListener(new AnimatorListenerAdapter() {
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

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    scrollLayout.setEnableResonseTouchEvent(false);
                    // Touches are blocked while the panel moves, and the state is committed as
                    // soon as the animation starts.
                    expanded = finalOpen;
                }
            });
            slideAnimator.start();
        } catch (Exception e2) {
        }
    }

    /**
     * Asks the host for a location and, when its coordinates are not both positive, swaps in the
     * cached last location; a location with positive coordinates is returned at once.
     */
    private MyLocation getCurrentLocation(boolean autoShowDialog) {
        if (host != null) {
            MyLocation location = host.getMyLocation();
            if (location != null) {
                //坐标无效时尝试使用缓存的定位
                if (location.getLat() <= 0 || location.getLon() <= 0) {
                    MyLocation location2 = AppUtils2.loadLastLocation(activity);
                    if (location2 != null) {
                        location = location2;
                    }
                }

                if (!(location.getLat() <= 0) && !(location.getLon() <= 0)) {
                    return location;
                }
                // From here the coordinates are still unusable: device info is reported before
                // deciding between returning and refreshing.
                AppUtils2.reportDeviceInfo(getContext());

                // On Android 8 with dialogs allowed, a disabled location service returns null;
                // otherwise, or when the check throws, the location with unusable coordinates is
                // still returned to the caller.
                if (autoShowDialog && AppUtils2.isAndroid8()) {
                    try {
                        if (LocationServiceUtils.checkLocationServiceDisabled(activity)) {
                            return null;
                        }
                    } catch (Exception ex) {
                    }
                    return location;
                }
                // Every other unusable case asks for a fresh location and returns null, so the
                // caller's action is dropped and the user must try again.
                AppUtils2.refreshLocation(getContext());
                return null;
            }
        }
        // With no host or no location at all, the location state is checked and null is returned.
        AppUtils2.getLocationState(activity);
        return null;
    }

    /**
     * 车辆控制命令
     */
    public void onControlCommand(String command) {
        // Commands other than the three known strings are ignored.
        if (TextUtils.equals(command, "find_car")) {
            findCar();
        } else if (TextUtils.equals(command, "open_door")) {
            openDoor();
        } else if (TextUtils.equals(command, "close_door")) {
            closeDoor();
        }
    }

    /**
     * 寻车
     */
    private void findCar() {
        // Finding the car only goes through the server, so it needs both network and a location.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if (location == null || !canFindCar()) {
            return;
        }

        // 1004 is the command id this method sends; sendCarCommand uses the same number to choose
        // its animations.
        sendCarCommand(1004, location);
    }

    /**
     * 发送车辆命令，动画至少展示 minAnimDuration 毫秒后再显示结果
     */
    private void sendCarCommand(final int command, MyLocation location) {
        // The waiting animation matches the command id: 1004 find, 5 unlock, 4 lock; the false
        // argument marks it as not started by Bluetooth, so onBleEvent leaves it alone.
        if (1004 == command) {
            carStatusView.startFindCarAnim();
        } else if (5 == command) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (command == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(controlBean.getmOrderNo());
        req.setNumberPlate(controlBean.getPlateNo());
        req.setCommandId(command);
        // The lock command passes no location, so its request carries no user coordinates.
        if (location != null) {
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        // Wall-clock start time, used to pad the result so the waiting animation runs for at least
        // minAnimDuration.
        final long startTime = System.currentTimeMillis();
        showCarStatus();
        // The presenter sends the command and reports through ApiCallback; both outcomes are
        // delayed onto the main handler.
        carControlHelper.sendControlWithLocation(req, controlBean.getCarNo(), new ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                QueryCommandResultResp resultResp = (QueryCommandResultResp) result;
                onSendSuccess(resultResp);
            }

            public void onSendSuccess(QueryCommandResultResp resultResp) {
                // The response is passed to the base onSuccess before the page's own handling.
                super.onSuccess(resultResp);
                // Nothing is posted once the activity is gone, so no animation runs on a dead
                // page.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                // With minAnimDuration at 2000, a reply after 700 ms waits 1300 ms more; a reply
                // after 2500 ms gives a negative value, clamped to 0.
                long duration = minAnimDuration - (System.currentTimeMillis() - startTime);
                if (duration < 0) {
                    duration = 0;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1004 == command) {
                            carStatusView.stopFindCarAnim();
                            // The waiting animation is replaced by a success animation, and the
                            // status view is scheduled to hide only after that animation ends.
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.toast(activity, "寻车成功");
                        } else if (5 == command) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scheduleHideCarStatus();
                                }
                            });
                            ToastUtils.toast(activity, "开门成功");
                        } else if (command == 4) {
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
                }, duration);
            }

            @Override
            public void onFailure(final String code, final String msg) {
                // The base onFailure runs first, then the page's handling, with the same
                // minimum-duration padding as on success.
                super.onFailure(code, msg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }

                long duration = minAnimDuration - (System.currentTimeMillis() - startTime);
                if (duration < 0) {
                    duration = 0;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1004 == command) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == command) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == command) {
                            carStatusView.stopCloseDoorLockAnim();
                        }

                        // On failure the waiting animation stops and the view hides after the
                        // usual delay, while the message is still shown.
                        scheduleHideCarStatus();

                        // Failures whose code contains any of these four strings show the server
                        // message in a dialog with a single acknowledge button; every other
                        // failure shows a toast.
                        if (!TextUtils.isEmpty(code) && (code.contains("100737")
                                || code.contains("100734") || code.contains("100735") || code.contains("100722"))) {
                            new FSBleOpenDialog
                                    .Builder(activity)
                                    .setContent(msg)
                                    .setOnIKownListener("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {
                            ToastUtils.toast(activity, msg);
                        }
                    }
                }, duration);
            }
        });
    }

    /**
     * One command at a time: any running lock, unlock or find animation blocks a new find. When a
     * find is already running but the view is hidden, the view is shown again instead of a toast.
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
                showCarStatus();
            }
            return false;
        }
        return true;
    }

    /**
     * 开门
     */
    private void openDoor() {
        // With a live Bluetooth connection the unlock is started locally with a Bluetooth-flagged
        // animation, and its outcome arrives through onBleEvent.
        if (bleConnector != null && bleConnector.isBleConnected()) {
            if (canOpenDoor()) {
                carStatusView.startOpenDoorLockAnim(true);
                bleConnector.disconnect();
                showCarStatus();
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            MyLocation location = getCurrentLocation(true);

            // The network unlock needs a location, read before the busy check, as well as no
            // running animation.
            if (location == null || !canOpenDoor()) {
                return;
            }
            sendCarCommand(5, location);
        }
    }

    /**
     * Same rules as canFindCar, except that a running unlock animation with the view hidden
     * re-shows the view instead of warning.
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
                showCarStatus();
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
     * 关门
     */
    private void closeDoor() {
        // With a live Bluetooth connection the lock animation is flagged as Bluetooth and its
        // result arrives through onBleEvent.
        if (bleConnector != null && bleConnector.isBleConnected()) {
            if (canCloseDoor()) {
                carStatusView.startCloseDoorLockAnim(true);
                bleConnector.reconnect();
                showCarStatus();
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }

            // The network lock skips the location lookup and sends command 4 with no coordinates.
            if (canCloseDoor()) {
                sendCarCommand(4, null);
            }
        }
    }

    /**
     * Same rules as the other checks, except that a running lock animation with the view hidden
     * re-shows the view.
     */
    private boolean canCloseDoor() {
        if (carStatusView.isCloseDoorAnimRunning() || carStatusView.isCloseDoorLockAnimRunning()) {
            if (carStatusView.getVisibility() == View.VISIBLE) {
                ToastUtils.toast(activity, "正在锁门中，请稍候");
            } else {
                showCarStatus();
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
     * 是否可以还车
     */
    public boolean canReturnCar() {
        // Returning the car waits for any running lock, unlock or find animation, and always shows
        // a toast, even when the view is hidden.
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

    /**
     * Created by initBle in initData and set to null by releaseBle in onDestroyView; every use
     * checks for null first.
     */
    private BleConnectionController bleConnector;

    private void syncBleConnection() {
        // Needs both the controller and the status view; ensureBluetoothReady receives whether the
        // view is visible, and a true result makes the view visible.
        if (bleConnector == null || carStatusView == null) {
            ToastUtils.toast(activity, "蓝牙数据异常");
            return;
        }
        boolean visible = carStatusView.getVisibility() == View.VISIBLE;
        if (bleConnector.ensureBluetoothReady(visible)) {
            if (!visible) {
                showCarStatus();
            }
        }
    }

    private void initBle() {
        if (bleConnector == null) {
            bleConnector = new BleConnectionController(activity);
            // Every controller event is routed to onBleEvent on this fragment.
            bleConnector.setExternalListener((event) -> onBleEvent(event));
        }
    }

    /**
     * Events are dispatched by code. Codes 1 to 4 drive the connect, unlock and lock animations;
     * codes 6, 8 and 9 carry vehicle data that is cached through BleUpdateManager.
     */
    private void onBleEvent(PacketRequest event) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // For code 1 with the flag set, only the connect animation stops. Without the flag, every
        // Bluetooth-started door or lock animation still running stops too, and the view hides
        // after the delay.
        if (event.getCode() == 1) {
            if (event.isFlagged()) {
                scheduleHideCarStatus();
                carStatusView.stopBleConnectAnim();
            } else {
                // Each animation is stopped only if it was started by Bluetooth, so
                // network-command animations keep running.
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
                scheduleHideCarStatus();
            }
        } else if (2 == event.getCode()) {
            // Code 2 shows the status view and starts the connect animation.
            showCarStatus();
            carStatusView.startBleConnnectAnim();
        } else if (3 == event.getCode()) {
            // Code 3 settles the Bluetooth unlock: with the flag the lock animation becomes the
            // open-door animation and hides on its end; without it the animation stops and the
            // view hides.
            if (event.isFlagged()) {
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
        } else if (4 == event.getCode()) {
            // Code 4 handles the Bluetooth lock the same way code 3 handles the unlock.
            if (event.isFlagged()) {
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
        } else if (6 == event.getCode()) {
            // Codes 6 and 8 read the door bits from the first signature byte and cache the
            // signature as hex under the plate; an empty signature array would throw here.
            byte[] commandData = event.getSignature();
            updateDoorStatus(commandData[0]);
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(commandData));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatus(activity, cacheBean);
        } else if (8 == event.getCode()) {
            byte[] commandData = event.getSignature();
            updateDoorStatus(commandData[0]);
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(commandData));
            // Code 8 also stores the payload as a hex timestamp and uses the second-generation
            // status update.
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, cacheBean);
        } else if (9 == event.getCode()) {
            // Code 9 only caches location data, with no door update.
            byte[] commandData = event.getSignature();
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(commandData));
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, cacheBean);
        }
    }

    private void releaseBle() {
        if (bleConnector != null) {
            // After release the field is cleared, so later open and close taps fall through to the
            // network path.
            bleConnector.release();
            bleConnector = null;
        }
    }

    private void connectBle() {
        if (bleConnector != null) {
            // Setting the device name and secret is what starts the connection.
            bleConnector.setDevice(controlBean.getBlueToothName(), controlBean.getBlueToothSecret());
        }
    }

    /**
     * Bit 1 is left front, 2 right front, 3 left rear, 4 right rear, 5 trunk; for 0x22, bits 1 and
     * 5 are set, so the left front door and trunk show open and the rest closed.
     */
    private void updateDoorStatus(byte data) {
        if (carStatusView == null) {
            return;
        }

        //5	后备箱锁车状态  bit1 打开 bit0 关闭
        //4	右后门锁车状态  bit1 打开 bit0 关闭
        //3	左后门锁车状态  bit1 打开 bit0 关闭
        //2 右前门锁车状态	 bit1 打开 bit0 关闭
        //1 左前门锁车状态	bit1 打开 bit0 关闭

        if (((data >> 4) & 0x1) == 0x1) {
            // The byte is promoted to int with sign extension before shifting, but masking with
            // 0x1 keeps only the tested bit, so bit 7 does not affect the result.
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }

        if (((data >> 3) & 0x1) == 0x1) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        if (((data >> 2) & 0x1) == 0x1) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }

        if (((data >> 1) & 0x1) == 0x1) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        if (((data >> 5) & 0x1) == 0x1) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * Level "2" shows a dismissible overdue warning; level "3" saves the order and shows a dialog
     * that cannot be dismissed and whose only button starts the return; any other level dismisses
     * the previous dialog.
     */
    private void handleTimeout(BleControlBean bean) {
        if (TextUtils.equals(bean.getTimeoutLevel(), "2")) {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }

            timeoutDialog = DialogUtils.showCustomDialog(getContext(), true, "提示", null,
                    "您已超时，请尽快还车",
                    true, true, null, "等会就还车", null, null);
        } else if (TextUtils.equals(bean.getTimeoutLevel(), "3")) {
            // At level "3" the current order is saved through BleOrderHelper before the blocking
            // dialog appears.
            BleOrderHelper.saveCurrentOrder(activity, bean);
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            // Neither the cancelable flags nor a cancel button leave a way out, so the only action
            // left is returning the car.
            timeoutDialog = DialogUtils.showCustomDialog(getContext(), false, "提示", null,
                    "您已超时，请立即还车",
                    false, false, null, "立即还车",
                    null, (confirmDialog, view) -> onReturnCarClick(confirmDialog, view));
        } else {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
        }
    }

    private void onReturnCarClick(CustomAlertDialog dialog, View view) {
        returnCar();
    }

    /**
     * Return goes through the busy check, then needs a usable location; when either fails the tap
     * does nothing further.
     */
    private void returnCar() {
        if (!canReturnCar()) {
            return;
        }
        MyLocation location = getCurrentLocation(true);
        if (location == null) {
            return;
        }
        // reportLocation hands the location to ReturnCarFlow, which answers through the
        // ReturnCarCallback methods below.
        reportLocation(location);
    }

    /**
     * 打开订单详情页
     */
    private void openOrderDetail() {
        // Renewal happens on the order detail page, so an order number is required.
        if (TextUtils.isEmpty(controlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
            return;
        }
        Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", controlBean.getmOrderNo());
        startActivity(intent);
    }

    private void connectBleIfNeeded(BleControlBean bean) {
        // Bluetooth is skipped at timeout level "3" and when the device name or secret is missing.
        if (TextUtils.equals(bean.getTimeoutLevel(), "3")
                || TextUtils.isEmpty(bean.getBlueToothName())
                || TextUtils.isEmpty(bean.getBlueToothSecret())) {
            return;
        }
        connectBle();
    }

    /**
     * Created once in initLocationHelper and released in onDestroyView; its result callback drives
     * the page refresh.
     */
    NetworkMonitor locationHelper;

    private void initLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new NetworkMonitor(activity, (helper, isSuccess) -> onLocationHelperResult(helper, isSuccess));
        }
    }

    /**
     * Only a successful result refreshes the line restriction, the debt, the cached Bluetooth data
     * and the order info; a failure does nothing.
     */
    private void onLocationHelperResult(NetworkMonitor helper, boolean isSuccess) {
        if (!isSuccess) {
            return;
        }
        addressInfoView.queryLimitLineInfo(controlBean.getPlateNo());
        queryViolationDebt();
        BleUpdateManager.getInstance().refreshAll(activity);
        loadReturnCarInfo();
    }

    private void releaseLocationHelper() {
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
    }

    private void loadReturnCarInfo() {
        // The request is built from an empty LoginInfoReq, and failures are ignored, so the page
        // keeps its current data.
        ApiService.getService().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onError(String code, String error) {

                    }

                    @Override
                    public void _onNext(Object o) {
                        onLoginInfo((LoginInfoResp) o);
                    }

                    public void onLoginInfo(LoginInfoResp resp) {
                        // A null response, a null list or an empty list leaves the page unchanged.
                        if (resp == null || resp.list == null || resp.list.size() <= 0) {
                            return;
                        }
                        //只处理第一个带车钥匙的订单
                        for (LoginInfoResp.ListBean orderBean : resp.list) {
                            // Null entries are skipped.
                            if (orderBean == null) {
                                continue;
                            }

                            // The first order with a car key ends the loop after being handled,
                            // even when its status does not trigger an update.
                            if (orderBean.isCarKey) {
                                // Only an S04 display status rebuilds the bean and refreshes
                                // timeout handling and the car card.
                                if (TextUtils.equals(orderBean.orderStatusDisplay, "S04")) {
                                    BleControlBean newBean = BleOrderHelper.fromLoginListBean(getContext(), orderBean, false, true, "0");
                                    // timeoutLevel holds the last level seen, so the event is
                                    // posted once per change of level.
                                    if (!TextUtils.equals(newBean.getTimeoutLevel(), timeoutLevel)) {
                                        ReturnCarTimeChangedEvent event = new ReturnCarTimeChangedEvent();
                                        event.originalReturnCarTime = newBean.getOriginalReturnCarTime();
                                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                    }
                                    // The new level is stored whether or not it changed, so the
                                    // next reload compares against it.
                                    timeoutLevel = newBean.getTimeoutLevel();

                                    // handleTimeout runs on every reload, so a level "2" dialog is
                                    // dismissed and shown again even when the level is unchanged.
                                    handleTimeout(newBean);

                                    // The rebuilt bean replaces controlBean, so every later
                                    // command, query and return uses the reloaded order.
                                    controlBean = newBean;
                                    refreshCarInfo();
                                }
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A paid deposit closes the debt dialog; a cancelled screen or another request code leaves
        // it open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIOLATION_DEPOSIT && AppUtils2.isActivityAlive(activity)) {
            if (debtDialog != null && debtDialog.isShowing()) {
                debtDialog.dismiss();
            }
        }
    }

    /**
     * Removing the pending hide message keeps the view visible for a new command even if an
     * earlier one scheduled a hide.
     */
    private void showCarStatus() {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 一秒后自动隐藏车辆状态
     */
    private void scheduleHideCarStatus() {
        // Hides the view one second after the call; calling again restarts the second because the
        // pending message is removed first.
        if (carStatusView != null && carStatusView.getVisibility() != View.GONE && handler != null) {
            handler.removeMessages(MSG_HIDE_CAR_STATUS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000L);
        }
    }

    /**
     * Returns true only when it hid the visible status view because the touch fell outside its
     * on-screen rect; for example, with the view at left 0, top 100, right 500, bottom 400, a
     * touch at (250, 50) hides it.
     */
    public boolean onTouchOutside(float x, float y) {
        if (carStatusView != null && carStatusView.getVisibility() == View.VISIBLE) {
            boolean isInside = false;
            Rect rect = new Rect();
            carStatusView.getGlobalVisibleRect(rect);
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                isInside = true;
            }
            if (!isInside) {
                carStatusView.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
        return false;
    }

    private void reportLocation(MyLocation location) {
        if (bookPresenter != null) {
            // The order and car numbers are read from the current controlBean, which may have been
            // replaced by the last reload.
            bookPresenter.requestReturnCar(location, controlBean.getmOrderNo(), controlBean.getCarNo());
        }
    }

    /**
     * The message is shown, the order detail opens with route 104 when an order is known, and this
     * activity finishes either way.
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

    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp resp) {
        if (controlBean != null) {
            // Confirmation continues to the return check screen with the order and car numbers.
            startActivity(new Intent(getContext(), DZBookReturnCarCheckActivity.class)
                    .putExtra("orderNo", controlBean.getmOrderNo())
                    .putExtra("carNo", controlBean.getCarNo()));
        }
    }

    // This page's host shows no return park or car position, so those steps of the return have
    // nothing to update here.
    @Override
    public void onParkNoReceived(String parkNo) {
    }

    @Override
    public void onPositionUpdate(double latitude, double longitude) {
    }

    @Override
    public void onDialogCancel() {
    }

    /**
     * Each change to visible tries the low-fuel notice; once obdOilNoticeShown is set, later calls
     * return immediately.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;

        if (this.isVisibleToUser) {
            showObdOilNotice();
        }
    }

    private Subscription obdOilSubscription;

    /**
     * The first visible call starts the OBD fuel query; its callback stores the response and calls
     * back here, which then marks the notice as done and shows it only when the notice text is
     * non-empty.
     */
    private void showObdOilNotice() {
        if (obdOilNoticeShown) {
            return;
        }
        if (!isVisibleToUser) {
            return;
        }
        if (obdOilStatusResp == null) {
            // Returns without marking done, so a later call can show the notice once the response
            // has arrived.
            queryObdOilStatus((resp) -> onObdOilStatus(resp));
            return;
        }
        obdOilNoticeShown = true;
        if (TextUtils.isEmpty(obdOilStatusResp.getNotice())) {
            return;
        }
        new CommonDialog.DialogBuilder(activity).setTitle("低油提醒")
                .setMessage(obdOilStatusResp.getNotice())
                .setCancelable(true)
                .setNegativeButton("稍后加油", null)
                .setPositiveButton("优惠加油", (confirmDialog, view) -> onOilNoticeConfirm(confirmDialog, view))
                .show();
    }

    /**
     * A null result, from an error, missing data, no login or no network, marks the notice as
     * done, so no retry happens.
     */
    private void onObdOilStatus(ObdOilStatusResp resp) {
        if (resp == null) {
            obdOilNoticeShown = true;
            return;
        }

        obdOilStatusResp = resp;
        showObdOilNotice();
    }

    /**
     * The confirm button reuses the add-fuel button's handler, including its statistics and the
     * online refuel check.
     */
    private void onOilNoticeConfirm(CommonDialog confirmDialog, View view) {
        tvAddOil.callOnClick();
    }

    private void queryObdOilStatus(@NonNull Action1<ObdOilStatusResp> callback) {
        if (AppUtils2.isLogin(activity) && NetworkUtils.isNetworkAvailable(activity)) {
            if (controlBean == null || TextUtils.isEmpty(controlBean.getCarModelAct()) || TextUtils.isEmpty(controlBean.getPlateNo())) {
                callback.call(null);
                return;
            }

            // While a query is still in flight this returns without calling the callback; the
            // query in flight calls it when it completes.
            if (obdOilSubscription != null
                    && !obdOilSubscription.isUnsubscribed()) {
                return;
            }

            final ObdOilStatusReq req = new ObdOilStatusReq();
            req.setCarModel(controlBean.getCarModelAct());
            req.setCarPlateNo(controlBean.getPlateNo());
            obdOilSubscription = ApiService.getService()
                    .queryObdOilStatus(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .subscribe(new ProgressSubscriber(activity, false) {
                        @Override
                        public void _onNext(Object o) {
                            final ObdOilStatusResp resp = (ObdOilStatusResp) o;
                            onObdStatusResp(resp);
                        }

                        public void onObdStatusResp(ObdOilStatusResp resp) {
                            callback.call(resp);
                        }

                        @Override
                        public void _onError(String code, String error) {
                            callback.call(null);
                        }
                    });
        } else {
            // Without login or network the callback receives null at once, which ends the notice
            // for this page.
            callback.call(null);
        }
    }
}
