/*
 * Runs the in-use screen of a short-term rental for one BleControlBean. It shows the car, its fuel
 * and its return details, sends find, unlock and lock commands, and starts the return flow.
 * Commands go over Bluetooth through BleConnectionController when it reports a connection.
 * Otherwise they go through CarControlPresenter with the user's location. Both paths animate
 * CarStatusView, which a delayed main-thread message later hides. Server calls fetch the return
 * park, the violation debt, the fuel detail and the order status, and they replace the shown bean.
 * The hosting activity, when it implements NowControlHost, receives the map and marker requests.
 */
package com.zendalia.qhzc.ui.nowrentcar;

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

import cn.com.gallelia.fszl.ble.BleConnectionController;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.overlay.CarControlPresenter;
import cn.com.gallelia.fszl.overlay.ReturnCarFlow;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.widget.CarStatusView;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.ScrollUpDownLayout;
import cn.com.gallelia.fszl.widget.TPSimpleAddressInfoView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.network.ApiService;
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

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.event.ReturnCarTimeChangedEvent;
import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ObdOilStatusReq;
import qhzc.zendalia.com.model.ObdOilStatusResp;
import qhzc.zendalia.com.model.OilDetailReq;
import qhzc.zendalia.com.model.OilDetailResp;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OrderViolationDebtReq;
import qhzc.zendalia.com.model.OrderViolationDebtResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.util.ApiManager;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.RxUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.LocationServiceUtils;
import cn.com.gallelia.fszl.url.WebUrls;
import qhzc.zendalia.com.widget.CommonDialog;
import qhzc.zendalia.com.util.NetworkUtils;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements ReturnCarCallback so that the ReturnCarFlow created in initData can report return
 * results here. Each kind of request keeps its Subscription in a field, so a new call can cancel
 * the previous one or skip while one is still in flight.
 */
public class DZNowControlCarTPFragment extends BaseFragment implements ReturnCarFlow.ReturnCarCallback {
    private View rootView;
    private TPSimpleAddressInfoView addressInfoView;
    private TextView drivingLicenseText;
    private ImageView carPicView;
    private TextView carNameText;
    private TextView addOilText;
    private TextView oilText;
    private TextView oilFlagText;
    private TextView timeText;
    private TextView findDoorText;
    private TextView openDoorText;
    private TextView lockDoorText;
    private Button endUseButton;
    private Button renewalButton;
    private ImageView locationView;

    /**
     * Return park currently on screen. It stays null until loadReturnPark finds one, and showPark
     * compares park numbers against it to ignore a repeat.
     */
    private ParkBean park;

    private CarStatusView carStatusView;
    private Activity activity;
    //车辆控制
    private BleControlBean controlBean;
    /**
     * Created in initPresenter. Its start events drive the refresh in onPresenterEvent, and
     * releasePresenter releases it and drops it when the view is destroyed.
     */
    NetworkMonitor locationWatcher;
    private ReturnCarFlow controlPresenter;
    private Dialog violationDialog;
    private CommonDialog oilDetailDialog;
    private OilDetailView oilDetailView;
    /**
     * The cached fuel detail together with oilDetailTime, the elapsedRealtime at which it arrived.
     * queryOilDetail reuses this pair for up to 60 seconds instead of asking again.
     */
    private OilDetailResp oilDetail;
    private long oilDetailTime;
    /**
     * Only one guideline animation runs at a time. animateGuideline cancels a running one before
     * it creates the next, and onDestroyView ends it.
     */
    private ValueAnimator guidelineAnimator;
    protected Guideline guidelineView;
    private ScrollUpDownLayout scrollLayout;
    //是否展开状态
    private boolean expanded = true;
    /**
     * Pixel heights of the guideline end in the expanded and collapsed states. Zero means not yet
     * computed; animateGuideline fills them lazily from 312 dp and 112 dp.
     */
    private int expandedHeight;
    private int collapsedHeight;
    private HashMap<String, String> eventParams = new HashMap<>(2);
    private HashMap<String, String> slideEventParams = new HashMap<>(2);
    private NowControlHost host;
    //车辆状态延迟多久隐藏
    private long carStatusHideDelay = 2000L;
    /**
     * obdNoticeShown latches to true once the low-fuel notice has been shown or found unavailable.
     * It is never reset, so the notice appears at most once per fragment instance.
     */
    private boolean obdNoticeEnabled;
    private ObdOilStatusResp obdOilStatus;
    private boolean obdNoticeShown;
    private Dialog timeoutDialog;
    private String timeoutLevel;
    /**
     * Message code handled by uiHandler to hide the status view. showCarStatus removes any pending
     * copy, so a new command cancels a hide that is still queued.
     */
    private static final int MSG_HIDE_CAR_STATUS = 46;
    /**
     * Request code for the deposit input screen. onActivityResult acts only on this code combined
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_VIOLATION_DEPOSIT = 1234;
    private Subscription violationSubscription;
    private Subscription oilDetailSubscription;
    private Subscription openGasSubscription;
    private Subscription refreshPositionSubscription;
    private Subscription obdStatusSubscription;
    private Subscription parkQuerySubscription;
    private Handler uiHandler;

    /**
     * Stores the bean as a serializable argument under the key that onCreate reads back. initData
     * dereferences it without a null check, so the fragment has to be created through this method.
     */
    public static DZNowControlCarTPFragment newInstance(BleControlBean controlBean) {
        Bundle args = new Bundle();
        args.putSerializable("BleControlBean", controlBean);
        DZNowControlCarTPFragment fragment = new DZNowControlCarTPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DZNowControlCarTPFragment() {
        eventParams.put("bussinesstype", "现在短租");
        slideEventParams.put("bussinesstype", "现在短租");

        // The handler is bound to the main looper, so the queued hide and the delayed
        // command-result runnables touch views on the UI thread. Its callback acts only on
        // MSG_HIDE_CAR_STATUS, and only when the view is not already gone.
        uiHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_HIDE_CAR_STATUS) {
                if (carStatusView != null && carStatusView.getVisibility() != View.GONE) {
                    carStatusView.setVisibility(View.GONE);
                }
            }
            return false;
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            controlBean = (BleControlBean) getArguments().getSerializable("BleControlBean");
        }
        // host stays null when the activity does not implement NowControlHost. Every host call
        // below checks for null first, so the map features are then simply skipped.
        if (getActivity() instanceof NowControlHost) {
            host = (NowControlHost) getActivity();
        }
        app.umeng.Statistics.INSTANCE.fszlOrderEvent(getActivity(), "control_car_page", eventParams);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here because later callbacks use it for dialogs and intents.
        // rootView is kept because initView looks up every child view from it.
        activity = getActivity();
        return rootView = inflater.inflate(R.layout.fragment_now_rent_control_car_tp, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the Bluetooth link, the network monitor and both presenters first, so no
        // callback arrives after the views are gone. It then stops the animation and dialog work
        // and unsubscribes the oil, OBD and park requests.
        super.onDestroyView();
        releaseBluetooth();
        releasePresenter();
        if (bleController != null) {
            bleController.release();
        }
        if (controlPresenter != null) {
            controlPresenter.release();
        }
        // end() rather than cancel() jumps the guideline to its target and runs onAnimationEnd,
        // which turns touch handling on scrollLayout back on.
        if (guidelineAnimator != null && (guidelineAnimator.isStarted() || guidelineAnimator.isRunning())) {
            guidelineAnimator.end();
        }
        if (oilDetailDialog != null && oilDetailDialog.isShowing()) {
            oilDetailDialog.dismiss();
        }
        RxUtils.unsubscribe(oilDetailSubscription);
        RxUtils.unsubscribe(obdStatusSubscription);
        RxUtils.unsubscribe(parkQuerySubscription);
    }

    @Override
    protected void onViewReady(View view) {

    }

    @Override
    protected void initView() {
        addressInfoView = rootView.findViewById(R.id.simpleAddressInfoView);
        drivingLicenseText = rootView.findViewById(R.id.tv_driving_license);
        carPicView = rootView.findViewById(R.id.iv_car_pic);
        carNameText = rootView.findViewById(R.id.tv_car_name);
        addOilText = rootView.findViewById(R.id.tv_add_oil);
        oilText = rootView.findViewById(R.id.tv_oil);
        oilFlagText = rootView.findViewById(R.id.tv_oil_flag);

        timeText = rootView.findViewById(R.id.tv_time);

        findDoorText = rootView.findViewById(R.id.tv_find_door);
        openDoorText = rootView.findViewById(R.id.tv_open_door);
        lockDoorText = rootView.findViewById(R.id.tv_lock_door);
        endUseButton = rootView.findViewById(R.id.tv_end_use_car);
        renewalButton = rootView.findViewById(R.id.tv_renewal_use_car);
        locationView = rootView.findViewById(R.id.iv_location);
        carStatusView = rootView.findViewById(R.id.carStatusView);

        guidelineView = rootView.findViewById(R.id.guideline);
        scrollLayout = rootView.findViewById(R.id.ll_content);
    }

    @Override
    protected void initListener() {
        addOilText.setOnClickListener(this);
        drivingLicenseText.setOnClickListener(this);
        findDoorText.setOnClickListener(this);
        openDoorText.setOnClickListener(this);
        lockDoorText.setOnClickListener(this);
        renewalButton.setOnClickListener(this);
        locationView.setOnClickListener(this);
        endUseButton.setOnClickListener(this);
        // The scroll layout reports a boolean for each touch change. handleScrollTouch turns that
        // into an expand or a collapse.
        scrollLayout.setOnScrollTouchEventListener(touching -> handleScrollTouch(touching));
        oilText.setOnClickListener(this);
        oilFlagText.setOnClickListener(this);
    }

    /**
     * Toggles only on a mismatch. If the panel is expanded and the listener reports false, it
     * collapses; if it is collapsed and the listener reports true, it expands. Each toggle logs a
     * slide event tagged with its direction.
     */
    private void handleScrollTouch(boolean touching) {
        if (!AppUtils2.isActivityAlive(activity)) return;
        boolean isExpand = isExpanded();
        if (isExpand && !touching) {
            animateGuideline();
            slideEventParams.put("type", "收缩-滑动");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        } else if (!isExpand && touching) {
            animateGuideline();
            slideEventParams.put("type", "展开-滑动");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        }
    }

    @Override
    protected void initData() {
        // Both presenters need the activity and the order number from controlBean, so they are
        // built before anything that can trigger commands or returns. The "4" passed to
        // ReturnCarFlow is the same value that loadLoginInfo passes to fromLoginListBean.
        bleController = new CarControlPresenter(getActivity());
        controlPresenter = new ReturnCarFlow(getActivity(), controlBean.getmOrderNo(), "4", this);
        // Keeps the level from the first bean; loadLoginInfo compares later levels against the
        // last one seen, so the event is posted once per change.
        timeoutLevel = controlBean.getTimeoutLevel();
        // The monitor and the Bluetooth controller must exist before connectBleIfNeeded runs,
        // because connectBle silently does nothing while bluetoothHelper is null. handleTimeout
        // runs first, so level 3 shows its dialog and connectBleIfNeeded then skips Bluetooth.
        initPresenter();
        initBluetooth();
        // 超时处理
        handleTimeout(controlBean);
        //连接蓝牙
        connectBleIfNeeded(controlBean);
        refreshCarInfo();
    }

    /**
     * Redraws the card from the current controlBean. It runs at start and again from loadLoginInfo
     * after the bean has been replaced, and it also re-triggers the park lookup and the violation
     * check.
     */
    private void refreshCarInfo() {
        AppUtils2.loadImage(controlBean.getCarPic(), carPicView, (Activity) getContext());

        // Example: plate "A12345", model "X" and seating "5" give "<big>A12345</big><br>X(5座)". An
        // empty seating leaves the bracket off.
        String s = "<big>" + controlBean.getPlateNo() + "</big><br>" + controlBean.getCarModelName();
        if (!TextUtils.isEmpty(controlBean.getSeaTing())) {
            s += "(" + controlBean.getSeaTing() + "座)";
        }
        HtmlTextUtils.setHtml(carNameText, s);
        String oilText1 = controlBean.getPickupGas() + "升";
        oilText.setText(oilText1);

        HtmlTextUtils.setHtml(oilFlagText, "取车油量&nbsp;<font color=#0692fe>详情&gt;</font>");

        timeText.setText(controlBean.getReturnCarTime("MM-dd HH:mm"));

        // The address card stays hidden until showPark has a park to put in it, which may come
        // later from the cache or from the network.
        if (park == null) addressInfoView.setVisibility(View.GONE);
        loadReturnPark();
        checkViolationDebt();
    }

    /**
     * Resolves the return park in a fixed order. It stops if one is already shown or the bean has
     * no car-in point id. It uses the cached park when its number matches that id. It queries the
     * server only when the user is logged in and a network is connected.
     */
    private void loadReturnPark() {
        if (park != null) return;
        if (controlBean == null || TextUtils.isEmpty(controlBean.getCarInPointId())) return;
        ParkBean cachedPark = BleOrderHelper.loadCarInPark(activity);
        if (cachedPark != null && TextUtils.equals(controlBean.getCarInPointId(), cachedPark.getParkNo())) {
            showPark(cachedPark);
            return;
        }
        if (!AppUtils2.isLogin(activity) || !NetworkUtils.isConnected(activity)) return;
        // Cancels an earlier park query so that only the latest response reaches showPark.
        RxUtils.unsubscribe(parkQuerySubscription);
        QueryParkReq req = new QueryParkReq();
        req.setParkNo(controlBean.getCarInPointId());
        parkQuerySubscription = ApiManager.getInstance().queryPark(activity, req, null, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handlePark((ParkBean) o);
            }

            // Called from onSuccess with the cast result. It forwards to the base callback, caches
            // the park for the next lookup, and then shows it.
            public void handlePark(ParkBean resp) {
                super.onSuccess(resp);
                BleOrderHelper.saveCarInPark(activity, resp);
                showPark(resp);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }

        });
    }

    private void showPark(@NonNull ParkBean park) {
        // Ignores a park with the same number as the one already shown. A refresh therefore does
        // not re-run the limit-line query or resend the park to the host.
        if (this.park != null && TextUtils.equals(this.park.getParkNo(), park.getParkNo())) return;
        this.park = park;
        addressInfoView.setVisibility(View.VISIBLE);
        addressInfoView.setDatas("合作车辆指定还车网点", park.getParkName(), park.getAddressDetail());
        addressInfoView.queryLimitLineInfo(controlBean.getPlateNo());
        // The listener captures this park, so the map dialog opens with the coordinates of the
        // park shown at the moment the listener was set.
        addressInfoView.setOnTPSimpleAddressListener(view -> navigateToPark(park, view));
        if (host != null) host.showPark(park);
    }

    private void navigateToPark(ParkBean park, TPSimpleAddressInfoView view) {
        // Only opens the map chooser once a park has been shown. The coordinates come from the
        // park passed in by the listener.
        if (this.park != null) {
            NavigationUtils.showMapDialog(getActivity(), park.getLatitude(), park.getLongitude(),
                    park.getParkName(), 65537);
        }
    }

    /**
     * 请求取车违章缴纳状态
     */
    public void checkViolationDebt() {
        // Silently does nothing while the activity is gone, the network is down or the order
        // number is empty. The check runs again on each monitor start event and after each bean
        // refresh.
        if (!AppUtils2.isActivityAlive(activity) || !NetworkUtils.isConnected(activity)) {
            return;
        }

        if (controlBean == null || TextUtils.isEmpty(controlBean.getmOrderNo())) return;
        // Cancels any earlier query, so that only the newest response decides which dialog is
        // shown.
        if (violationSubscription != null && !violationSubscription.isUnsubscribed()) {
            violationSubscription.unsubscribe();
        }
        OrderViolationDebtReq req = new OrderViolationDebtReq();
        req.setOrderNo(controlBean.getmOrderNo());
        violationSubscription = ApiService.getApi()
                .queryOrderVioloationDebt(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleViolationDebt((OrderViolationDebtResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }

                    public void handleViolationDebt(OrderViolationDebtResp resp) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // The old dialog is dismissed before the debt flag is read. A response
                        // that reports no debt therefore also clears a dialog that an earlier
                        // response had shown.
                        if (violationDialog != null && violationDialog.isShowing()) {
                            violationDialog.dismiss();
                        }
                        if (!resp.isHaveDepositDebt()) {
                            return;
                        }
                        // A forced payment uses showForceDialog with two actions: upload proof,
                        // which opens IllegalListActivity, and pay now, which opens the deposit
                        // input. Otherwise a dialog offers "稍后处理" with no listener, alongside pay
                        // now.
                        if (resp.isForcePay()) {
                            violationDialog = DialogUtils.showForceDialog(activity, resp.getViolateDebtMsg(), "上传处理凭证", "立即缴纳", (dialog, view) -> openIllegalList(dialog, view), (dialog, view) -> openDepositInput(resp, dialog, view));
                        } else {
                            violationDialog = DialogUtils.showDialog(activity, resp.getViolateDebtMsg(), "稍后处理", "立即缴纳", null, new CustomDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog, View view) {
                                    if (!AppUtils2.isActivityAlive(activity)) {
                                        return;
                                    }
                                    Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                                    intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, resp.getViolateDebtAmount());
                                    intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) resp.getIllegalNoList());
                                    // Started for a result so that onActivityResult can close the
                                    // violation dialog after the payment succeeds.
                                    startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                                }
                            });
                        }
                    }

                    private void openIllegalList(CustomDialog dialog, View view) {
                        startActivity(new Intent(activity, IllegalListActivity.class));
                    }

                    // Passes the debt amount and the list of violation numbers as extras, the same
                    // as the non-forced pay button does.
                    private void openDepositInput(OrderViolationDebtResp resp, CustomDialog dialog, View view) {
                        if (!AppUtils2.isActivityAlive(activity)) return;
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, resp.getViolateDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, (ArrayList<String>) resp.getIllegalNoList());
                        startActivityForResult(intent, REQUEST_CODE_VIOLATION_DEPOSIT);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each control branch runs its action and then logs an analytics event through
        // eventParams. The driving-licence and fuel branches log through the experience event
        // instead.
        if (id == R.id.tv_add_oil) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "控车");
            Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", map);
            queryOpenGas();
        } else if (id == R.id.tv_end_use_car) {
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_returecar", eventParams);
            // Asks the server to refresh the car position first, then runs the local return
            // checks. refreshPosition ignores its result and does not block returnCar.
            refreshPosition();
            returnCar();
        } else if (id == R.id.tv_renewal_use_car) {
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_relet", eventParams);
            openOrderDetail();
        } else if (id == R.id.tv_find_door) {
            onControlCommand("find_car");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_mingdi", eventParams);
        } else if (id == R.id.tv_open_door) {
            onControlCommand("open_door");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_open_type", eventParams);
        } else if (id == R.id.tv_lock_door) {
            onControlCommand("close_door");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_close_type", eventParams);
        } else if (id == R.id.tv_driving_license) {
            HashMap<String, String> tp = new HashMap<>(1);
            tp.put("from", "用车中");
            Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", tp);
            // Adds the car number as a carNo parameter to the driving-licence page URL, or an
            // empty value when there is no bean.
            String drivingUrl = UrlUtils.addParam(WebUrls.drivingLicenseCheckUrl, "carNo",
                    controlBean != null ? controlBean.getCarNo() : "");
            Intent intent1 = new Intent(activity, WebviewActivity.class);
            intent1.putExtra(Constans.EXTRA_URL, drivingUrl);
            startActivity(intent1);
        } else if (id == R.id.iv_location) {
            locate();
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_location_btn", eventParams);
        } else if (id == R.id.tv_oil || id == R.id.tv_oil_flag) {
            queryOilDetail();
            Statistics.INSTANCE.appExperienceEvent(getContext(), "current_fuel_query");
        }
    }

    /**
     * Cancels any earlier check and shows a progress indicator. An open service loads the refuel
     * page in WebviewActivity; otherwise the server's describe text is shown in a dialog.
     */
    private void queryOpenGas() {
        RxUtils.unsubscribe(openGasSubscription);
        openGasSubscription = ApiService.getApi()
                .isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleOpenGas((OpenOnlineGasTocResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                    }

                    public void handleOpenGas(OpenOnlineGasTocResp resp) {
                        if (resp.isOpen()) {
                            WebviewActivity.start(activity, WebUrls.refuelUrl);
                        } else {
                            new CommonDialog.Builder(activity).setTitle("温馨提示").setCancelable(true).setMessage(resp.getDescribe()).setPositiveButton("我知道了", null).show();
                        }
                    }
                });
    }

    /**
     * Refuses with a toast when the model or the plate is missing, because both are needed for the
     * request.
     */
    private void queryOilDetail() {
        if (controlBean == null
                || TextUtils.isEmpty(controlBean.getCarModelAct())
                || TextUtils.isEmpty(controlBean.getPlateNo())) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }
        // Example: a detail fetched at elapsedRealtime 100000 is reused for a tap at 130000,
        // because the difference of 30000 is under 60000. A tap at 170000 starts a new request.
        if (oilDetail != null
                && SystemClock.elapsedRealtime() - oilDetailTime < 60000) {
            showOilDetail(oilDetail);
            return;
        }
        RxUtils.unsubscribe(oilDetailSubscription);
        OilDetailReq req = new OilDetailReq();
        req.setCarModel(controlBean.getCarModelAct());
        req.setCarPlateNo(controlBean.getPlateNo());
        oilDetailSubscription = ApiService.getApi()
                .queryOilDetail(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleOilDetail((OilDetailResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                    }

                    public void handleOilDetail(OilDetailResp resp) {
                        // The timestamp is taken only on success, so a failed request never
                        // refreshes the cache age.
                        oilDetailTime = SystemClock.elapsedRealtime();
                        oilDetail = resp;
                        showOilDetail(resp);
                    }
                });
    }

    /**
     * Reuses one OilDetailView and one dialog. New data is set on the view, a dialog that is
     * already showing is dismissed, and then the same dialog is shown again. The first call builds
     * the dialog.
     */
    private void showOilDetail(OilDetailResp resp) {
        if (oilDetailView == null) {
            oilDetailView = new OilDetailView(activity);
        }
        oilDetailView.setData(controlBean != null ? controlBean.getPickupGas() : null, resp);
        if (oilDetailDialog != null && oilDetailDialog.isShowing()) {
            oilDetailDialog.dismiss();
        }
        if (oilDetailDialog == null) {
            oilDetailDialog = new CommonDialog.Builder(activity).setTitle("油量详情").setContentView(oilDetailView).setPositiveButton("我知道了", null).show();
        } else {
            oilDetailDialog.show();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Asks the host to recentre the map only when getLocation yields a usable fix. The GPS-service
     * check is skipped here.
     */
    private void locate() {
        MyLocation location = getLocation(false);
        if (location != null) {
            if (host != null) host.locateMap();
        }
    }

    /**
     * 设置展开
     *
     * @param expand
     */
    public void setExpanded(boolean expand) {
        boolean isExpand = isExpanded();
        if (expand && !isExpand) {
            animateGuideline();
            slideEventParams.put("type", "展开-地图");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        } else if (!expand && isExpand) {
            animateGuideline();
            slideEventParams.put("type", "收缩-地图");
            app.umeng.Statistics.INSTANCE.fszlOrderEvent(activity, "control_car_slide_view", slideEventParams);
        }
    }


    /**
     * 切换展开/收缩，并以动画移动分隔线
     */
    public void animateGuideline() {
        try {
            // The target is the opposite of the current state. The host is told about it
            // immediately so that map following switches before the animation begins.
            boolean targetExpand = !isExpanded();
            if (host != null) host.setMapFollow(targetExpand);
            if (expandedHeight == 0) {
                expandedHeight = DensityUtils.dp2px(activity, 312);
            }
            if (collapsedHeight == 0) {
                collapsedHeight = DensityUtils.dp2px(activity, 112);
            }
            ConstraintLayout.LayoutParams guidelineParams = (ConstraintLayout.LayoutParams) guidelineView.getLayoutParams();
            int start = guidelineParams.guideEnd;
            int end = targetExpand ? expandedHeight : collapsedHeight;
            // Duration scales with the distance left. Example: at density 2 the heights are 624
            // and 224 px, a gap of 400. Moving from 424 to 624 takes 500*200/400 = 250 ms, and a
            // full move takes 500 ms.
            long duration = 500 * Math.abs(end - start) / Math.abs(expandedHeight - collapsedHeight);
            if (guidelineAnimator != null && (guidelineAnimator.isStarted() || guidelineAnimator.isRunning())) {
                guidelineAnimator.cancel();
            }
            // Animates the guidelineEnd property from the guide end currently in the layout
            // params, so an interrupted move continues from wherever it stopped.
            guidelineAnimator = ObjectAnimator.ofInt(guidelineView, "guidelineEnd", start, end);
            guidelineAnimator.setDuration(duration);
            guidelineAnimator.setInterpolator(new OvershootInterpolator());
            // The expanded flag flips when the animation starts, not when it ends. A second call
            // made mid-animation therefore reverses the direction. If an exception is thrown
            // before start(), it is swallowed and the flag stays as it was.
            final boolean expandedTarget = targetExpand;
            guidelineAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Touch on scrollLayout is turned off for the length of the animation and
                    // turned back on at both end and cancel, so it cannot stay disabled.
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
                    expanded = expandedTarget;
                }
            });
            guidelineAnimator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to the last saved location when the host fix has a latitude or longitude of zero
     * or below. If the coordinates are still not positive, it reports device info.
     */
    private MyLocation getLocation(boolean checkGPS) {
        if (host != null) {
            MyLocation location = host.getMyLocation();
            if (location != null) {
                if (location.getLat() <= 0 || location.getLon() <= 0) {
                    MyLocation l = AppUtils2.loadLastLocation(activity);
                    if (l != null) location = l;
                }
                if (location.getLat() <= 0 || location.getLon() <= 0) {
                    AppUtils2.reportDeviceInfo(getContext());
                    // On Android 8 with checkGPS set, it returns null only when the location
                    // service is disabled. An exception from that check is ignored, and the
                    // non-positive fix is returned as it is.
                    if (checkGPS && AppUtils2.isAndroid8()) {
                        try {
                            if (LocationServiceUtils.checkLocationServiceDisabled(activity)) {
                                return null;
                            }
                        } catch (Exception e) {
                        }
                        return location;
                    } else {
                        // Without the GPS check, or below Android 8, it asks for a fresh location
                        // and returns null. The caller's action is dropped, and the user has to
                        // try again.
                        AppUtils2.refreshLocation(getContext());
                        return null;
                    }
                } else {
                    return location;
                }

            }
        }
        // Reached when there is no host or the host has no fix. It checks the location state and
        // returns null.
        AppUtils2.getLocationState(activity);
        return null;
    }

    private void refreshPosition() {
        if (!NetworkUtils.isConnected(getContext())) {
            return;
        }
        // Skips the call while an earlier refresh is still in flight. The response is ignored and
        // errors are not shown.
        if (refreshPositionSubscription != null && !refreshPositionSubscription.isUnsubscribed()) {
            return;
        }

        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(controlBean.getPlateNo());
        refreshPositionSubscription = ApiService.getApi()
                .refreshPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleRefresh((RefreshPositionResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }

                    public void handleRefresh(RefreshPositionResp resp) {
                    }
                });
    }

    /**
     * Maps the three command keys to their actions. Any other key is ignored.
     */
    public void onControlCommand(String key) {
        if (TextUtils.equals(key, "find_car")) {
            findCar();
        } else if (TextUtils.equals(key, "open_door")) {
            openDoor();
        } else if (TextUtils.equals(key, "close_door")) {
            closeDoor();
        }
    }

    /**
     * Needs both a network connection and a location. canFindCar then rejects the command while
     * another status animation is running.
     */
    private void findCar() {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.toast(activity, "没有检测到网络");
            return;
        }
        MyLocation location = getLocation(true);
        if (location != null) {
            if (canFindCar()) {
                sendControlCommand(1004, location);
            }
        }
    }

    /**
     * Starts the waiting animation that belongs to the command id, then sends the request through
     * CarControlPresenter. Here 1004 is find car, 5 is unlock and 4 is lock; location is optional,
     * and lock passes null.
     */
    private void sendControlCommand(int cmdId, MyLocation location) {
        if (1004 == cmdId) {
            carStatusView.startFindCarAnim();
        } else if (5 == cmdId) {
            carStatusView.startOpenDoorLockAnim(false);
        } else if (cmdId == 4) {
            carStatusView.startCloseDoorLockAnim(false);
        }
        CarControlReq req = new CarControlReq();
        req.setOrderNo(controlBean.getmOrderNo());
        req.setNumberPlate(controlBean.getPlateNo());
        req.setCommandId(cmdId);
        if (location != null) {
            req.setUserLon(location.getLon());
            req.setUserLat(location.getLat());
        }
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        // The send time is recorded so the result animation can be held until the waiting
        // animation has been visible for carStatusHideDelay.
        long startTime = System.currentTimeMillis();
        showCarStatus();
        bleController.sendCommand(req, controlBean.getCarNo(), new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCommandResult((QueryCommandResultResp) o);
            }

            public void handleCommandResult(QueryCommandResultResp resp) {
                super.onSuccess(resp);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // Example: a reply after 700 ms waits 2000 - 700 = 1300 ms more. A reply after
                // 2500 ms gives -500, which is clamped to 0 and runs at once.
                long diff = carStatusHideDelay - (System.currentTimeMillis() - startTime);
                if (diff < 0) diff = 0;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On success, each command swaps its waiting animation for a result
                        // animation. The status view hides one second after that animation ends,
                        // and a toast confirms the result.
                        if (cmdId == 1004) {
                            carStatusView.stopFindCarAnim();
                            carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideCarStatusDelayed();
                                }
                            });
                            ToastUtils.toast(activity, "寻车成功");
                        } else if (cmdId == 5) {
                            carStatusView.stopOpenDoorLockAnim();
                            carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    hideCarStatusDelayed();
                                }
                            });
                            ToastUtils.toast(activity, "开门成功");
                        } else if (cmdId == 4) {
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
                }, diff);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // The same minimum display time applies on failure. The waiting animation for the
                // command is stopped and the view is hidden after the delay.
                long diff = carStatusHideDelay - (System.currentTimeMillis() - startTime);
                if (diff < 0) diff = 0;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1004 == cmdId) {
                            carStatusView.stopFindCarAnim();
                        } else if (5 == cmdId) {
                            carStatusView.stopOpenDoorLockAnim();
                        } else if (4 == cmdId) {
                            carStatusView.stopCloseDoorLockAnim();
                        }
                        hideCarStatusDelayed();
                        // The codes are matched with contains, so a code that merely includes one
                        // of the listed strings also gets the FSBleOpenDialog. Any other error is
                        // shown as a toast.
                        if (!TextUtils.isEmpty(code) && (code.contains("100737") || code.contains("100734") || code.contains("100735") || code.contains("100722"))) {
                            new FSBleOpenDialog.Builder(activity).setContent(msg).setOnIKownListener("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            ToastUtils.toast(activity, msg);
                        }
                    }
                }, diff);
            }
        });
    }

    /**
     * Refuses while a lock or unlock animation is running. When a find is already running, it
     * re-shows a hidden status view instead of showing the busy toast.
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

    private void openDoor() {
        // Over Bluetooth, it starts the unlock animation flagged as a Bluetooth one and calls
        // disconnect on the controller. The outcome later arrives in onBleStatus as code 3, which
        // swaps in the door-open animation.
        if (bluetoothHelper != null && bluetoothHelper.isBleConnected()) {
            if (!canOpenDoor()) {
                return;
            }
            carStatusView.startOpenDoorLockAnim(true);
            bluetoothHelper.disconnect();
            showCarStatus();
        } else {
            // Without Bluetooth, it falls back to the server command, which needs a network
            // connection and a location fix.
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            MyLocation location = getLocation(true);
            if (location != null) {
                if (canOpenDoor()) {
                    sendControlCommand(5, location);
                }
            }
        }
    }

    /**
     * Follows the same rules as canFindCar, but here it is the unlock kind that re-shows a hidden
     * view instead of showing a toast.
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

    private void closeDoor() {
        // Over Bluetooth, it starts the lock animation and calls reconnect. Code 4 in onBleStatus
        // finishes the animation.
        if (bluetoothHelper != null && bluetoothHelper.isBleConnected()) {
            if (!canCloseDoor()) {
                return;
            }
            carStatusView.startCloseDoorLockAnim(true);
            bluetoothHelper.reconnect();
            showCarStatus();
        } else {
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtils.toast(activity, "没有检测到网络");
                return;
            }
            // The server lock is sent without a location, so getLocation and its fallbacks are
            // skipped here.
            if (canCloseDoor()) {
                sendControlCommand(4, null);
            }

        }
    }

    /**
     * A running lock re-shows a hidden status view. A running unlock or find is refused with a
     * toast.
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
     * Used before returning the car. It refuses while any of the three command animations is
     * running, always with a toast.
     */
    public boolean canControl() {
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
     * Delegates to tryConnectDevice on the Bluetooth controller when one exists.
     */
    public void disconnectBle() {
        if (bluetoothHelper != null) {
            bluetoothHelper.tryConnectDevice();
        }
    }

    /*****************************************
     * 蓝牙开关门
     ********************************/
    private BleConnectionController bluetoothHelper;
    private CarControlPresenter bleController;

    /**
     * Creates the controller once. Every status event it emits is routed to onBleStatus.
     */
    private void initBluetooth() {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BleConnectionController(activity);
            bluetoothHelper.setExternalListener(event -> {
                onBleStatus(event);
            });
        }
    }


    private void onBleStatus(PacketRequest event) {
        // Events that arrive after the activity has finished are dropped.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        // Code 1 with the flag set stops the connecting animation. Without the flag, it stops any
        // door or lock animation that was started over Bluetooth and is still running.
        // Server-started animations are left alone.
        if (event.getCode() == 1) {
            if (event.isFlagged()) {
                hideCarStatusDelayed();
                carStatusView.stopBleConnectAnim();
            } else {//链接失败，显示动画失败状态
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
        } else if (2 == event.getCode()) {//连接中
            showCarStatus();
            carStatusView.startBleConnnectAnim();
        } else if (3 == event.getCode()) {//开门
            if (event.isFlagged()) {
                carStatusView.stopOpenDoorLockAnim();
                carStatusView.startOpenDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideCarStatusDelayed();
                    }
                });
            } else {//开门失败，隐藏进度
                hideCarStatusDelayed();
                carStatusView.stopOpenDoorLockAnim();
            }
        } else if (4 == event.getCode()) {//锁门
            if (event.isFlagged()) {
                carStatusView.stopCloseDoorLockAnim();
                carStatusView.startCloseDoorAnim(true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideCarStatusDelayed();
                    }
                });
            } else {//锁门失败，隐藏进度
                hideCarStatusDelayed();
                carStatusView.stopCloseDoorLockAnim();
            }
        } else if (6 == event.getCode()) {//门状态变化
            // The first signature byte carries the door bits. The whole signature is cached in hex
            // with the plate number for BleUpdateManager, so a signature must have at least one
            // byte.
            byte[] value = event.getSignature();
            updateDoorStatus(value[0]);
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(value));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatus(activity, cacheBean);
        } else if (8 == event.getCode()) {
            byte[] value = event.getSignature();
            updateDoorStatus(value[0]);
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(value));
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarStatusByNewBluetooth2(activity, cacheBean);
        } else if (9 == event.getCode()) {
            byte[] value = event.getSignature();
            BleUpdateInfoCacheBean cacheBean = new BleUpdateInfoCacheBean();
            cacheBean.setCommand(PacketUtil.toHex(value));
            cacheBean.setTimestamp(PacketUtil.toHex(event.getPayload()));
            cacheBean.setPlateNo(controlBean != null ? controlBean.getPlateNo() : null);
            BleUpdateManager.getInstance().updateCarLocationByNewBluetooth2(activity, cacheBean);
        }
    }

    /**
     * The field is cleared after release, so a later openDoor or closeDoor takes the server path
     * instead.
     */
    private void releaseBluetooth() {
        if (bluetoothHelper != null) {
            bluetoothHelper.release();
            bluetoothHelper = null;
        }
    }

    private void connectBle() {
        if (bluetoothHelper != null) {
            // Hands the Bluetooth name and secret to the controller. Any connection events it then
            // emits arrive at onBleStatus.
            bluetoothHelper.setDevice(controlBean.getBlueToothName(), controlBean.getBlueToothSecret());
        }
    }

    // 各车门及后备箱的开关状态按位存放在状态字节中
    private void updateDoorStatus(byte status) {
        if (carStatusView == null) return;
        // Bits 1 to 5 are left front, right front, left back, right back and trunk. Example: 0x22
        // sets bits 1 and 5, so the left front door and the trunk show open and the rest show
        // closed. Only bits below 8 are read, so sign extension of a negative byte cannot change
        // the result.
        boolean rightBack = (status >> 4 & 1) == 1;
        if (rightBack) {
            carStatusView.openRightBehindDoor();
        } else {
            carStatusView.closeRightBehindDoor();
        }
        boolean leftBack = (status >> 3 & 1) == 1;
        if (leftBack) {
            carStatusView.openLeftBehindDoor();
        } else {
            carStatusView.closeLeftBehindDoor();
        }

        boolean rightFront = (status >> 2 & 1) == 1;
        if (rightFront) {
            carStatusView.openRightFrontDoor();
        } else {
            carStatusView.closeRightFrontDoor();
        }
        boolean leftFront = (status >> 1 & 1) == 1;
        if (leftFront) {
            carStatusView.openLeftFrontDoor();
        } else {
            carStatusView.closeLeftFrontDoor();
        }

        boolean trunk = (status >> 5 & 1) == 1;
        if (trunk) {
            carStatusView.openTrunk();
        } else {
            carStatusView.closeTrunk();
        }
    }

    /**
     * 处理超时
     *
     * @param controlBean
     */
    private void handleTimeout(BleControlBean controlBean) {
        // Level "2" shows a cancelable reminder whose button has no action. Level "3" saves the
        // order and shows a dialog that cannot be cancelled, whose button starts the return. Any
        // other level only dismisses the current dialog.
        if (TextUtils.equals(controlBean.getTimeoutLevel(), "2")) {
            // Each branch dismisses the previous dialog first, so at most one timeout dialog is
            // tracked at a time.
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            timeoutDialog = DialogUtils.showTipDialog(getContext(), true, "提示", null,
                    "您已超时，请尽快还车", true, true,
                    null, "等会就还车", null,
                    null);
        } else if (TextUtils.equals(controlBean.getTimeoutLevel(), "3")) {
            BleOrderHelper.saveCurrentOrder(activity, controlBean);
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            timeoutDialog = DialogUtils.showTipDialog(getContext(), false, "提示", null,
                    "您已超时，请立即还车", false, false,
                    null, "立即还车", null,
                    (dialog, view) -> onReturnCarClick(dialog, view));
        } else {
            if (timeoutDialog != null && timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
        }
    }

    private void onReturnCarClick(CustomDialog dialog, View view) {
        returnCar();
    }

    /******************************************
     * 还车
     *********************************/
    private void returnCar() {
        // Runs the same busy check as the command buttons. A missing location fix ends the attempt
        // silently, after getLocation has done its own prompting.
        if (!canControl()) {
            return;
        }
        MyLocation location = getLocation(true);
        if (location == null) return;
        reportLocation(location);
    }

    private void openOrderDetail() {
        // The order number is required, because the detail screen is opened by it.
        if (TextUtils.isEmpty(controlBean.getmOrderNo())) {
            ToastUtils.toast(getContext(), "没有检测到订单号");
            return;
        }
        Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", controlBean.getmOrderNo());
        startActivity(intent);
    }

    /**
     * 连接蓝牙
     *
     * @param controlBean
     */
    private void connectBleIfNeeded(BleControlBean controlBean) {
        // Level "3" never connects Bluetooth. Otherwise, both the name and the secret must be
        // present.
        if (!TextUtils.equals(controlBean.getTimeoutLevel(), "3")) {
            if (!TextUtils.isEmpty(controlBean.getBlueToothName())
                    && !TextUtils.isEmpty(controlBean.getBlueToothSecret())) {
                connectBle();
            }
        }
    }

    private void initPresenter() {
        if (locationWatcher == null) {
            // The monitor is created once, and its start events go to onPresenterEvent.
            locationWatcher = new NetworkMonitor(activity,
                    (watcher, isStart) -> onPresenterEvent(watcher, isStart));
        }
    }

    private void onPresenterEvent(NetworkMonitor watcher, boolean isStart) {
        // Each start event repeats the park lookup, the limit-line query and the violation check.
        // It then refreshes the Bluetooth cache and reloads the order through loadLoginInfo.
        if (isStart) {
            loadReturnPark();
            //查询是否有限行
            addressInfoView.queryLimitLineInfo(controlBean.getPlateNo());
            //查询取车违章
            checkViolationDebt();
            BleUpdateManager.getInstance().refreshAll(activity);
            loadLoginInfo();
        }
    }

    private void releasePresenter() {
        if (locationWatcher != null) {
            locationWatcher.release();
            locationWatcher = null;
        }
    }

    private void loadLoginInfo() {
        // The subscription is not stored, so overlapping calls can each deliver a result. Errors
        // are ignored.
        ApiService.getApi()
                .queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onError(String code, String msg) {

                    }

                    @Override
                    public void _onNext(Object o) {
                        handleLoginInfo((LoginInfoResp) o);
                    }

                    public void handleLoginInfo(LoginInfoResp infoResp) {
                        if (infoResp == null || infoResp.list == null || infoResp.list.size() <= 0)
                            return;
                        // Only the first list entry with isCarKey set is considered. If its status
                        // is not "S04", nothing is updated and the loop stops there.
                        for (LoginInfoResp.ListBean bean : infoResp.list) {
                            if (bean != null && bean.isCarKey) {
                                if (!TextUtils.equals(bean.orderStatusDisplay, "S04")) return;
                                BleControlBean controlBean = BleOrderHelper.fromLoginListBean(getContext(), bean, false, true, "4");
                                if (controlBean != null) {
                                    if (!TextUtils.equals(controlBean.getTimeoutLevel(), timeoutLevel)) {
                                        ReturnCarTimeChangedEvent event = new ReturnCarTimeChangedEvent();
                                        event.originalReturnCarTime = controlBean.getOriginalReturnCarTime();
                                        EventBus.getDefault().post(event);
                                    }
                                    timeoutLevel = controlBean.getTimeoutLevel();
                                    // The dialog is recalculated from the new level. The bean is
                                    // replaced before refreshCarInfo, so the card, the park check
                                    // and the violation check use the fresh data.
                                    handleTimeout(controlBean);
                                    DZNowControlCarTPFragment.this.controlBean = controlBean;
                                    refreshCarInfo();
                                }
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the violation dialog only after the deposit input screen returns RESULT_OK. Any
        // other result leaves the dialog up.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIOLATION_DEPOSIT) {
            if (!AppUtils2.isActivityAlive(activity)) return;
            if (violationDialog != null && violationDialog.isShowing()) {
                violationDialog.dismiss();
            }
        }
    }

    /**
     * 显示车况图
     */
    private void showCarStatus() {
        // Removing the queued hide first means a new command cannot be hidden by a hide message
        // that an earlier command scheduled.
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_HIDE_CAR_STATUS);
        }
        if (carStatusView != null && carStatusView.getVisibility() != View.VISIBLE) {
            carStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏车况图
     */
    private void hideCarStatusDelayed() {
        // An earlier hide message is replaced, so the view disappears one second after the latest
        // call.
        if (carStatusView == null || carStatusView.getVisibility() == View.GONE) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_HIDE_CAR_STATUS);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CAR_STATUS, 1000L);
        }

    }

    /**
     * 点击车况图之外的区域自动隐藏
     *
     * @param x
     * @param y
     * @return 返回true表明拦截事件，不继续往下分发
     */
    public boolean dispatchTouchOutside(float x, float y) {
        if (carStatusView != null && carStatusView.getVisibility() == View.VISIBLE) {
            Rect globalRect = new Rect();
            carStatusView.getGlobalVisibleRect(globalRect);
            // Compares raw x and y against the view's global visible rectangle with inclusive
            // edges. Callers must pass screen coordinates. A touch outside hides the view at once
            // and consumes the event.
            boolean hitStatus = x >= globalRect.left && x <= globalRect.right && y >= globalRect.top
                    && y <= globalRect.bottom;
            if (!hitStatus) {
                carStatusView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    private void reportLocation(MyLocation location) {
        if (controlPresenter != null) {
            // Hands the location, order number and car number to ReturnCarFlow. Its results come
            // back through the callback methods below.
            controlPresenter.requestReturnCar(location, controlBean.getmOrderNo(), controlBean.getCarNo());
        }
    }

    @Override
    public void onNoticeMessage(String result) {
        ToastUtils.toast(getContext(), result);
        if (controlBean != null) {
            startActivity(new Intent(getContext(), OrderDetailsMixActivity.class)
                    .putExtra("orderinfoid", controlBean.getmOrderNo()).putExtra("route", 104));
        }
        activity.finish();
    }

    @Override
    public void onReturnConfirmed(ReturnCarParkNoticeResp returnCarParkResp) {
        if (controlBean != null) {
            startActivity(new Intent(getContext(), DZNowReturnCarCheckActivity.class)
                    .putExtra("orderNo", controlBean.getmOrderNo())
                    .putExtra("carNo", controlBean.getCarNo())
                    .putExtra("isExceptionReturnCar", returnCarParkResp.isSettle_0_check_result())
                    .putParcelableArrayListExtra("orderFinishTypeInfoList", returnCarParkResp.getOrderFinishTypeInfoList()));
        }
    }

    @Override
    public void onParkNoReceived(String parkNo) {
        if (host != null) host.focusParkMarker();
    }

    public void onReturnCarEnd() {
        if (host != null) host.openSiteDetail();
    }

    @Override
    public void onPositionUpdate(double lat, double lng) {
        if (host != null) host.moveCarMarker(lat, lng);
    }

    @Override
    public void onDialogCancel() {
        if (host != null) host.refreshControlCar();
    }

    /**
     * Enabling it triggers at most one low-fuel notice; disabling it only stops notices that have
     * not been shown yet.
     */
    public void setObdNoticeEnabled(boolean obdNoticeEnabled) {
        this.obdNoticeEnabled = obdNoticeEnabled;
        if (obdNoticeEnabled) {
            showObdNotice();
        }
    }

    /**
     * Two-step flow: with no status loaded it queries first, and onObdStatus then calls back in.
     * With a status loaded, it latches obdNoticeShown and shows a dialog only when the notice text
     * is not empty.
     */
    private void showObdNotice() {
        if (obdNoticeShown) {
            return;
        }
        if (!obdNoticeEnabled) {
            return;
        }
        if (obdOilStatus == null) {
            queryObdOilStatus(resp -> onObdStatus(resp));
        } else {
            obdNoticeShown = true;
            if (TextUtils.isEmpty(obdOilStatus.getNotice())) {
                return;
            }
            new CommonDialog.Builder(activity).setTitle("低油提醒").setMessage(obdOilStatus.getNotice()).setCancelable(true).setNegativeButton("稍后加油", null).setPositiveButton("优惠加油", (dialog, v) -> onObdRefuelClick(dialog, v)).show();
        }
    }

    /**
     * A null result latches obdNoticeShown, so a failed or skipped query is not retried. A real
     * response is stored and the display step runs again.
     */
    private void onObdStatus(ObdOilStatusResp resp) {
        if (resp == null) {
            obdNoticeShown = true;
        } else {
            obdOilStatus = resp;
            showObdNotice();
        }
    }

    private void onObdRefuelClick(CommonDialog dialog, View v) {
        // Simulates a tap on the add-oil text, so the refuel path runs through onClick and logs
        // its usual event.
        addOilText.callOnClick();
    }

    private void queryObdOilStatus(@NonNull Action1<ObdOilStatusResp> callback) {
        // When a precondition fails, the callback receives null at once, which onObdStatus treats
        // as unavailable.
        if (!AppUtils2.isLogin(activity) || !NetworkUtils.isConnected(activity)
                || controlBean == null
                || TextUtils.isEmpty(controlBean.getCarModelAct())
                || TextUtils.isEmpty(controlBean.getPlateNo())) {
            callback.call(null);
            return;
        }
        // While a query is in flight, this returns without calling the callback. The first query's
        // callback therefore decides the outcome.
        if (obdStatusSubscription != null && !obdStatusSubscription.isUnsubscribed()) {
            return;
        }
        ObdOilStatusReq req = new ObdOilStatusReq();
        req.setCarModel(controlBean.getCarModelAct());
        req.setCarPlateNo(controlBean.getPlateNo());
        obdStatusSubscription = ApiService.getApi()
                .queryObdOilStatus(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleObdStatus((ObdOilStatusResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        callback.call(null);
                    }

                    public void handleObdStatus(ObdOilStatusResp resp) {
                        callback.call(resp);
                    }
                });
    }
}
