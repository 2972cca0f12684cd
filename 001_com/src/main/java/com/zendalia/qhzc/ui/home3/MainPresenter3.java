/*
 * Runs the home map screen of a car-rental app. It tracks the device location (curLoc) and the
 * chosen city (choosedLoc), loads that city's parks and feeds them to the view for instant use or
 * for booking, picked by the instant flag. Location fixes and map camera moves are geocoded and
 * mapped to an open city through adcode lookups, reach cityChanged and end in queryParks →
 * setCityParksDatas → handleParks. Order state (mOrderStatus, unfinishedOrderCount,
 * bleControlBean) comes from network queries and EventBus events, and chanageNotify turns it into
 * one banner text. start loads everything once and registers on EventBus, and destory undoes it.
 * Most requests keep their Rx Subscription in a field or in mSubscriptions, so a repeated call
 * cancels the earlier one.
 */
package com.zendalia.qhzc.ui.home3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.events.BookCarEvent;
import cn.com.gallelia.fszl.events.CurrentOrderEvent;
import cn.com.gallelia.fszl.events.RentDaySuccessEvent;
import cn.com.gallelia.fszl.events.TakeCarEvent;
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.utils.BleUpdateCarInfoUtil;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.NetHelper;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.Event.OrderListInfoEvent;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.CheckDebtReq;
import com.zendalia.qhzc.model.CheckDebtResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.AdView;
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.update.UpdateManager;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuth;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.SkinManager;
import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.download.util.DateTimeUtil;
import qhzc.zendalia.com.event.ReletEvent;
import qhzc.zendalia.com.event.SignInSuccessEvent;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.model.CheckIsSignRecordResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.FaceSupplierByCityIdReq;
import qhzc.zendalia.com.model.FaceSupplierByCityIdResp;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.LiveStatusResp;
import qhzc.zendalia.com.model.LogLocationReq;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OperConfigAppIconsResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryNonSelfCarParkListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.model.UnfinishedOrderCountReq;
import qhzc.zendalia.com.model.UnfinishedOrderCountResp;
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.Constants;
import qhzc.zendalia.com.util.LocationPermissionToggleHelper;
import qhzc.zendalia.com.util.LoginUtil;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.OrderStateUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.ActionN;

/**
 * Presenter half of MainContract3. The constructor hands itself to the view through setPresenter,
 * and the view calls back into the overridden methods for clicks, camera changes and lifecycle
 * steps.
 */
public class MainPresenter3 implements MainContract3.Presenter {
    private static final String TAG = "HomePresenter";
    public static final String PREFERENCE_NAME = "SETTING";
    public static final String PREF_KEY_AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_STATUS";

    MainContract3.View mView;
    Activity mContext;
    /**
     * Bound to the main looper. queryCityIsChanged uses it to bring geocode results, which can
     * arrive on the camera debounce thread, back to the UI thread before it touches the view.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True until the first start call, so loadData, the EventBus registration and the network
     * receiver are set up once per presenter.
     */
    private boolean create = true;
    private List<Subscription> mSubscriptions = new ArrayList<>();
    private Subscription msgSub;
    private Subscription signInSubscribe;
    private Subscription queryAddOilStatusSub;
    private Subscription mCheckInFunctionSwitch;
    /**
     * Tri-state cache of the CHECK_IN_FUNCTION_SWITCH parameter: null means not known yet, and
     * after the first answer or error it holds the result for all later checkSiginIsOpen calls.
     */
    private Boolean isSiginOpen = null;
    /**
     * Callbacks waiting for the in-flight sign-in switch request. notifySiginCallbacks drains the
     * list when the answer arrives.
     */
    private final List<Action1<Boolean>> siginCallbacks = new ArrayList<>();
    private Subscription mCheckLiveIsOpenSub;
    private Subscription mCheckBnDoorIsOpenSub;
    private Subscription mCheckWowMallIsOpenSub;
    private Subscription mCheckBookHighPriorityIsOpenSub;
    private Subscription mHomeTabIndexSubscription;
    private Subscription mPriceSubscription;
    private Subscription mWowMallUrlSub;
    private Subscription faceSubscription;
    private Subscription mSubCheck;
    private boolean locationPermissionGranted = false;
    private EventObserver mObserver;

    private UserAuthStepBean userAuthStepBean;
    private List<OpenedCityBean> openedCityBeans;
    private Subscription loadCityBeanSub;
    /**
     * True for the instant (pick up now) business and false for booking. userCarBusinessChanged
     * sets it, and most park rendering and marker handling branch on it.
     */
    boolean instant = true;
    /**
     * Parks of the chosen city from the city park response only. Non-self parks from the second
     * request go into bookParks but not into this list. nearInstantParkWithCar(list, n) can
     * reorder it in place by distance.
     */
    private List<ParkBean> parkList;
    private List<ParkBean> neighborCityParkList;
    /**
     * Bookable parks: the non-self parks and the city parks whose canBook is true. It is rebuilt
     * as a new list on each park load.
     */
    private List<ParkBean> bookParks;
    /**
     * Subset of bookParks whose city id equals the chosen city code. It is cleared and refilled
     * rather than replaced, so it is never null, and nearBookPark prefers it over bookParks when
     * it is not empty.
     */
    private List<ParkBean> curCityBookParks = new ArrayList<>();
    private ParkBean instantSelectParkBean;
    private ParkBean bookSelectParkBean;
    /**
     * Maximum walking-route distance in kilometres, from the park response or 15 when there is
     * none. onMapMarkClick multiplies it by 1000 to compare with AMap distances in metres, so 15
     * allows neighbour parks closer than 15000 m.
     */
    private double maxNavDistance;
    private boolean queryParksSuccess;
    /**
     * Current order status string. Taking a car sets "S04", clearing paths set "" or null, and the
     * wait-to-return check in OrderStateUtils decides whether the map stays in use-car mode.
     */
    private String mOrderStatus;
    private Subscription redEnvelopeCitySub;
    private boolean openedRedPackageCar = false;

    private VersionModel.ModelBean versionBean;
    private UpdateManager mUpdateManager;

    private CheckDebtResp queryDebtResp;


    private Subscription orderCountSub;
    /**
     * Count of orders that keep the "orders in progress" banner up. The server count replaces it,
     * booking and rent events raise it, take-car events lower it, and login changes reset it to
     * zero.
     */
    private int unfinishedOrderCount;
    private Subscription progressOrderSub;
    private ProgressOrderResp progressOrder;
    private NetHelper netHelper;
    private Subscription queryProvisionAcceptSub;
    private CheckProvisionAcceptResp checkProvisionAcceptResp;

    /**
     * Whether the chosen city is the city of the device location. cityChanged recomputes it, and
     * it decides walk lines, zoom targets and whether a take-car park is offered.
     */
    private boolean isLocCity = true;

    // 当前定位的城市
    MyLocation curLoc;
    // 选择的城市
    MyLocation choosedLoc;

    /**
     * Set by welcomeAnimEnd. Until then debt, progress-order, provision and version results are
     * only stored, and welcomeAnimEnd replays them so no dialog opens over the welcome view.
     */
    private boolean welcomAnimEnd = false;
    /**
     * Guard against re-entering loadCacheOrder while it runs; it is reset before the method
     * returns.
     */
    private boolean isLoadCacheOrder;
    /**
     * Control data for the car in use. It is non-null while a use-car view is shown, and several
     * event handlers only change the map when it is null.
     */
    private BleControlBean bleControlBean;

    private Subscription parksSub;
    private Subscription nonSelfParksSub;

    private Subscription logLocSub;

    /**
     * Server message for a chosen city that is not open. handleInstantParks shows it instead of
     * the generic no-parks text.
     */
    private String nonOpenedCityMsg;

    /**
     * Order number of an order waiting for return whose control entry is not shown. While it is
     * non-empty, chanageNotify and handleNotify treat it like an unfinished order and point the
     * banner to the order list.
     */
    private String waitBackcarNotShowContrlOrder = "";
    /**
     * Cache of electronic fence polygons by park number. It is filled only on a successful,
     * non-empty response and lives as long as the presenter.
     */
    private HashMap<String, List<MyLocation>> parkStationsListMap = new HashMap<>();


    /**
     * Starts from the cached last location, so the map can move before the first fix. choosedLoc
     * is set only when that cache is not the default location; otherwise it stays null until the
     * first geocode maps a city. setPresenter is called before anything else so the view can reach
     * this presenter.
     */
    public MainPresenter3(MainContract3.View view, Activity mContext) {
        this.mView = view;
        this.mContext = mContext;
        mView.setPresenter(this);
        // 初次打开应用加载缓存的位置
        curLoc = CacheData.INSTANCE.getLastLocation();
        if (curLoc.notDefault()) {
            choosedLoc = curLoc;
        }
        LogUtil.e(TAG, "last citycode = " + curLoc.getCitycode());
    }

    @Override
    public void start() {
        // The create flag turns every call after the first into a no-op, because start can run
        // again each time the screen resumes.
        if (create) {
            loadData();
            create = false;
            hideWelcomeView(false);
            if (Constants.FESTIVAL_STATUS == 65536) {
                SkinManager.getInstance().switchSkin(65536, null);
            }

            // EventBus throws when an object registers twice, so the check keeps a repeated start
            // path from failing.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            registerReceiver();
        }
    }

    @Override
    public void destory() {
        // Releases everything start and the requests created. The pending debounce runnable is
        // removed before its thread quits so no delayed geocode starts afterwards, and the
        // neighbour-city dialog is dismissed so its window does not outlive the activity.
        if (null != mUpdateManager) {
            mUpdateManager.release();
        }
        SubscriptionUtils.unSubscription(msgSub);
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        SubscriptionUtils.unSubscriptions(mSubscriptions);
        EventSubject.unObserver(mObserver);
        SubscriptionUtils.unSubscription(loadCityBeanSub);
        if (intervalHandler != null && intervalRunnable != null) {
            intervalHandler.removeCallbacks(intervalRunnable);
        }
        mIntervalThread.quit();
        if (switch2neighborCityDialog != null && switch2neighborCityDialog.isShowing()) {
            switch2neighborCityDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver();
    }

    /**
     * Version check first, because its result may force an update that holds back the other
     * dialogs. With a usable cached location the map moves there and the open-city list is fetched
     * without error toasts. Feature switches need the network, and order, debt and sign-in queries
     * need a logged-in user.
     */
    private void loadData() {
        // 应用更新检查
        loadVersionUpdate();
        if (curLoc != null && curLoc.notDefault()) {
            mView.moveMapToLocation(curLoc);
            updateCityName(curLoc.getCity());
            getOpenCityList(null, false);
        }
        authStatusChangeListener();
        loadAuthStep();
        if (curLoc != null && !curLoc.notDefault())
            AdView.requestAd(mContext, new OpenedCityBean(), mSubscriptions);
        if (NetUtils.hasNetwork(mContext)) {
            // 配置首页tab显示交互
            queryHomeTabIndex();
            // 查询不推荐该车辆的最高价格
            queryDepositLimitPrice(null);
            checkLiveIsOpen();
            queryFaceSupplierByCityId();
            checkBnDoorIsOpen();
            checkWowMallIsOpen();
            // 定位权限切换
            LocationPermissionToggleHelper.getInstance().initTogle(mContext);
            // 签到功能是否开启
            checkSiginIsOpen(isOpen -> {
                if (isOpen) {
                    mView.setSignInViewShowOrGone(View.VISIBLE);
                } else {
                    mView.setSignInViewShowOrGone(View.GONE);
                }
            });
        }
        // The sign-in switch is asked twice here, once to show the entry and once to query the
        // sign tag, and checkSiginIsOpen merges both into one request.
        if (FszlUtils.isLogin(mContext)) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            checkSiginIsOpen(aBoolean -> {
                if (aBoolean) {
                    querySignTag(null, -1, false);
                }
            });
            queryProvisionAccept();
            checkMsgStatus();
        }
    }

    /**
     * Three paths. A request in flight with no answer yet queues the callback and returns. A known
     * answer is delivered at once. Otherwise the callback is queued and one request starts. With
     * no usable context or no network the callback is dropped. Example: two calls during startup
     * share one request, and the value "0" makes both receive false.
     */
    private void checkSiginIsOpen(final Action1<Boolean> callback) {
        if (isSiginOpen == null && mCheckInFunctionSwitch != null && !mCheckInFunctionSwitch.isUnsubscribed()) {
            siginCallbacks.add(callback);
            return;
        }
        SubscriptionUtils.unSubscription(mCheckInFunctionSwitch);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;
        if (isSiginOpen != null) {
            callback.call(isSiginOpen.booleanValue());
            return;
        }
        siginCallbacks.add(callback);
        mCheckInFunctionSwitch = Network.api().querySysParam(new OutMessage<>(new SysParamReq("CHECK_IN_FUNCTION_SWITCH")))
                .compose(new RxResultHelper(mContext, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, false) {
                    @Override
                    public void _onNext(SysParamResp resp) {
                        // Only an exact "0" turns sign-in off. A null response or any other value
                        // turns it on, and a request error turns it off.
                        if (resp != null && TextUtils.equals(resp.getParamValue(), "0")) {
                            isSiginOpen = false;
                            notifySiginCallbacks();
                        } else {
                            isSiginOpen = true;
                            notifySiginCallbacks();
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        isSiginOpen = false;
                        notifySiginCallbacks();
                    }
                });
    }

    private void notifySiginCallbacks() {
        // Copied and cleared before the loop, so a callback that calls checkSiginIsOpen again
        // works on a fresh list instead of the one being iterated.
        List<Action1<Boolean>> callbacks = new ArrayList<>(siginCallbacks);
        siginCallbacks.clear();
        for (Action1<Boolean> action : callbacks) {
            action.call(isSiginOpen);
        }
    }


    /**
     * 隐藏欢迎界面
     */
    final void hideWelcomeView(boolean delay) {
        mView.hideWelcomeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookCarEvent event) {
        // Business types "1" and "3" add an unfinished order locally instead of asking the server.
        // The instant park card is hidden only when no car is in use.
        if (event.isBookCarSuccess()) {
            if (TextUtils.equals(event.getBusinessType(), "1") || TextUtils.equals(event.getBusinessType(), "3")) {
                unfinishedOrderCount++;
                chanageNotify();
            }
            if (bleControlBean == null) {
                mView.hideInstantParkInfoView(isLocCity, choosedLoc);
            }
        } else if (event.isHadOrder()) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SignInSuccessEvent event) {
        mView.setSignInViewShowOrGone(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TakeCarEvent event) {
        Log.e("TakeCarEvent", event.toString());
        // A finished order returns the map to find-car mode only when no control data is held and
        // the instant tab is active. The status is cleared in either case.
        if (event.isOrderFinished()) {
            if (bleControlBean == null) {
                if (instant) {
                    reset2oneKeyFindCar(true, true);
                    mView.moveMapToLocation(curLoc);
                }
                mOrderStatus = "";
            }
            unfinishedOrderCount--;
            chanageNotify();
        } else if (event.isTakeCarSuccess()) {
            mOrderStatus = "S04";
            mView.reset2useCar();
            BleControlBean bleCtrol = event.getBleControlBean();
            if (bleCtrol == null) {
                bleCtrol = new BleControlBean();
                bleCtrol.setUseCarPriods(-1L);
            } else {
                bleControlBean = bleCtrol;
            }
            mView.setData4UseCar(bleCtrol);
            unfinishedOrderCount--;
            chanageNotify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        // Type 901 clears all order state and recentres on the device; type 904 resets the map and
        // asks the server for the current order again.
        if (event.getType() == 901) {
            mOrderStatus = "";
            waitBackcarNotShowContrlOrder = "";
            chanageNotify();
            reset2oneKeyFindCar(true, true);
            mView.moveMapToLocation(curLoc);
            bleControlBean = null;
            progressOrder = null;
        } else if (event.getType() == 904) {
            reset2oneKeyFindCar(true, true);
            queryProgressOrder();
        } else {
            // Other types only refresh control data while an order waits for return. For business
            // types "1" and "3", a bean whose periods are -1, the placeholder value used on
            // take-car, is stored but not pushed to the view.
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                BleControlBean taskControl = event.getBleControlBean();
                if (taskControl != null) {
                    bleControlBean = taskControl;
                    if (!TextUtils.equals("1", event.getBusinessType()) && !TextUtils.equals("3", event.getBusinessType())) {
                        mView.setData4UseCar(event.getBleControlBean());
                    } else {
                        if (taskControl.getUseCarPriods() != -1) {
                            mView.setData4UseCar(taskControl);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentOrderEvent event) {
        if (!FszlUtils.isOk4context(mContext))
            return;
        // Without an order waiting for return the server is asked again; otherwise the control
        // page opens straight away with the stored bean.
        if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus))
            queryProgressOrder();
        else {
            try {
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                    mView.go2bleControl(bleControlBean, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RentDaySuccessEvent event) {
        if (!FszlUtils.isOk4context(mContext)) return;
        // Like booking types "1" and "3", a day-rent success adds one unfinished order locally.
        unfinishedOrderCount++;
        chanageNotify();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Event types 3 and 2 both wipe local order state and leave use-car mode when an order was
        // waiting for return; type 2 also closes the car list. Type 1 reruns the logged-in queries
        // that loadData makes at start and adds the control-car auth check.
        if (3 == event.getEventType()) {
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
            mView.refreshHomeGoodsData();
        } else if (2 == event.getEventType()) {     //退出
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
            mView.dismissCarList();
            mView.refreshHomeGoodsData();
        } else if (1 == event.getEventType()) {  //登陆
            loadAuthStep();
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            checkSiginIsOpen(aBoolean -> {
                if (aBoolean) {
                    querySignTag(null, -1, false);
                }
            });
            queryProvisionAccept();
            checkMsgStatus();
            queryControllCarAuth();
            mView.loginSuccess();
            mView.dismissCarList();
            mView.refreshHomeGoodsData();
        }
    }

    private void queryControllCarAuth() {
        // Cancels an earlier check so only the latest answer writes the re-auth flag. The request
        // uses the device city code and type "2", and a response that does not pass stores true; a
        // null response stores false.
        SubscriptionUtils.unSubscription(mSubCheck);
        CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
        if (curLoc != null) {
            req.setCityId(curLoc.getCitycode());
        }
        req.setType("2");
        mSubCheck = PubUtil.getApi().checkIsNeedFaceDetect(mContext, req, new ApiReqData(), new ResultCallBack<CheckIsNeedFaceDetectResp>() {
            @Override
            public void onSuccess(CheckIsNeedFaceDetectResp data) {
                super.onSuccess(data);
                if (data != null && !data.isPass()) {
                    SPUtil.setReauthStatus(mContext, true);
                } else {
                    SPUtil.setReauthStatus(mContext, false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListInfoEvent event) {
        List<OrderList.OrderListVOBean> orderListVOBeans = event.getOrderList();
        // An empty or missing list resets the count, and redraws only when there were orders
        // before.
        if (orderListVOBeans == null || orderListVOBeans.size() == 0) {
            if (unfinishedOrderCount > 0) {
                unfinishedOrderCount = 0;
                chanageNotify();
            } else {
                unfinishedOrderCount = 0;
            }
            return;
        }
        int preUnfinishedOrderCount = this.unfinishedOrderCount;
        unfinishedOrderCount = 0;
        for (OrderList.OrderListVOBean order : orderListVOBeans) {
            // 统计未完成订单条数
            String orderStatus = order.getOrderStatus();
            if (OrderStateUtils.isHomePageNofiyOrder(orderStatus)) {
                unfinishedOrderCount++;
            }
            OrderStateUtils.isOrderWaitBackCar(orderStatus);
        }

        if (preUnfinishedOrderCount == 0) {         // 新增或者初次加载应该大于0
            if (unfinishedOrderCount > 0) {
                chanageNotify();        // 触发一下UI显示变化
            }
        } else {
            if (unfinishedOrderCount == 0) {        // 订单完成或者取消
                chanageNotify();        // 触发一下UI显示变化
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReletEvent event) {
        try {
            // Replaces the control data with the order saved by BleOrderHelper after a successful
            // renewal. Any exception is swallowed so a bad stored order cannot crash the event
            // thread.
            if (TextUtils.isEmpty(event.ReletSuccessTime)) {
                return;
            }
            if (!FszlUtils.isOk4context(mContext))
                return;
            bleControlBean = BleOrderHelper.loadCurrentOrder(mContext);
            if (bleControlBean != null && mView != null)
                mView.setData4UseCar(bleControlBean);
        } catch (Exception e) {

        }
    }

    private void registerReceiver() {
        // Created once. Each time the network becomes available, cached car info updates are sent
        // through BleUpdateCarInfoUtil. unregisterReceiver destroys it.
        if (null == netHelper) {
            netHelper = new NetHelper(mContext, (helper, netAvailable) -> {
                if (netAvailable) {
                    BleUpdateCarInfoUtil.get().cacheUpdate(mContext);

                }
            }, true);
        }
    }

    private void unregisterReceiver() {
        if (null != netHelper) {
            netHelper.destroy();
            netHelper = null;
        }
    }

    private void loadAuthStep() {
        // Only a logged-in user has an auth step to load. The special banner text is queried for
        // everyone, and querySpecialAuthInfo checks the network itself.
        if (FszlUtils.isLogin(mContext)) {
            UserAuth.getStep(mContext, -1, userAuthStepBean1 -> {
                userAuthStepBean = userAuthStepBean1;
                chanageNotify();
            });
        }
        querySpecialAuthInfo();
    }

    /**
     * 注册认证状态改变监听
     */
    private void authStatusChangeListener() {
        // Reacts to auth broadcasts. OCR and user-centre changes clear the step and fetch it
        // again. ID-card success and blacklist carry the new step as a JSON body decoded with the
        // platform default charset, and parse errors are only printed. Emergency-contact success
        // moves the cached step to DRIVER_CARD without a banner redraw. destory removes the
        // observer.
        mObserver = new EventObserver() {
            @Override
            public void onChange(String actionType, byte[] bytes) {
                if ("REFRESH_UI_OCR_STATUS_CHANGE".equals(actionType) || "REFRESH_UI_USER_CENTER".equals(actionType)) {
                    userAuthStepBean = null;
                    chanageNotify();
                    loadAuthStep();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(actionType)) {
                    try {
                        String body = new String(bytes);
                        UserAuthStepBean userAuthStepBean1 = new Gson().fromJson(body, UserAuthStepBean.class);
                        if (userAuthStepBean1 != null) {
                            userAuthStepBean = userAuthStepBean1;
                            chanageNotify();
                            querySpecialAuthInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_BLACK_LIST".equals(actionType)) {
                    try {
                        String body = new String(bytes);
                        UserAuthStepBean userAuthStepBean1 = new Gson().fromJson(body, UserAuthStepBean.class);
                        if (userAuthStepBean1 != null) {
                            userAuthStepBean = userAuthStepBean1;
                            chanageNotify();
                            querySpecialAuthInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(actionType)) {
                    if (null != userAuthStepBean) {
                        userAuthStepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    }
                }
            }
        };
        EventSubject.getInstance().registerObserver(mObserver
                , new String[]{
                        "REFRESH_UI_OCR_STATUS_CHANGE"
                        , "REFRESH_UI_USER_CENTER"
                        , "AREFRESH_UI_AUTH_BLACK_LIST"
                        , "AREFRESH_UI_AUTH_IDCARD_SUCCESS"
                        , "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"
                });
    }

    @Override
    public void onMyLocationChange(@NonNull MyLocation MyLocation) {
        if (curLoc == null) {
            curLoc = new MyLocation.Builder(MyLocation.getLon(), MyLocation.getLat()).build();
        }
        curLoc.setLat(MyLocation.getLat());
        curLoc.setLon(MyLocation.getLon());
        curLoc.setLocationSourceType(MyLocation.getLocationSourceType());
        queryLocationCitycode();
        if (fristLocation) {
            mView.moveMapToLocation(MyLocation);
            fristLocation = false;
        }
    }

    /**
     * Holds the callback most recently passed to geocodeSearch by queryLocationCitycode.
     */
    MapUtil.GeocodeCallback geoCallback;

    /**
     * 查询当前位置 cityCode
     */
    private void queryLocationCitycode() {
        // Once a city code has been mapped to an open city, later fixes only save the coordinates
        // and skip the geocode. A failed mapping clears loadMappingCityCode, so the next fix tries
        // again.
        if (loadMappingCityCode) {
            CacheData.INSTANCE.saveLastLocation(curLoc);
        } else {
            // Captured before onMyLocationChange clears fristLocation, which happens before this
            // async callback runs, so the location upload happens only for the first fix.
            final boolean lastFristLocation = fristLocation;
            // The geocode fills in the location it is given, so it gets a copy: curLoc keeps the
            // old city code for the comparison below.
            MapUtil.INSTANCE.geocodeSearch(new MyLocation.Builder(curLoc.getLon(), curLoc.getLat()).build(), geoCallback = new MapUtil.GeocodeCallback() {
                @Override
                public void success(@NonNull MyLocation location) {
                    // 保留定位坐标，使用逆地理编码得到的城市信息
                    location.setLat(curLoc.getLat());
                    location.setLon(curLoc.getLon());
                    location.setLocationSourceType(curLoc.getLocationSourceType());
                    // Compared before curLoc is replaced, while curLoc still holds the previous
                    // city code.
                    boolean locationCityChanged = !TextUtils.equals(curLoc.getCitycode(), location.getCitycode());
                    curLoc = location;
                    CacheData.INSTANCE.saveLastLocation(curLoc);
                    // The location is cached even without a city code, but with none nothing can
                    // be mapped, so the rest stops here.
                    if (TextUtils.isEmpty(curLoc.getCitycode()))
                        return;
                    if (lastFristLocation)
                        logLocToService(curLoc);
                    if (locationCityChanged)
                        locationCityChange(curLoc);
                    // After the city maps to an open city, choosedLoc follows the device only
                    // while the user has not picked another city, and fristGetCurrentCity runs
                    // once per presenter.
                    adcode2cityId(curLoc.getCitycode(), open -> {
                        loadMappingCityCode = true;
                        if (isLocCity)
                            choosedLoc = curLoc;
                        if (fristLoadCityCode) {
                            fristLoadCityCode = false;
                            fristGetCurrentCity(open);
                        }
                    }, (s1, s2) -> loadMappingCityCode = false);
                }

                @Override
                public void fail(@NonNull String error) {
                }
            });
        }
    }

    /**
     * Makes the first successful city mapping start ads, parks and red-envelope queries once.
     */
    boolean fristLoadCityCode = true;
    // 经过映射的 cityCode 会和高德地图真实返回的不一样
    boolean loadMappingCityCode = false;

    /**
     * Result of the last adcode lookup; it is reused only while lastRequestAdCode equals the
     * requested adcode.
     */
    private OpenedCityBean adcode2cityIdCityBean;
    private Subscription adcode2cityIdSub;
    private String lastRequestAdCode;
    /**
     * Adcode of the lookup in flight, used to drop duplicate requests; success or error clears it.
     */
    private String requestingAdCode;

    /**
     * adcode 转 cityId
     */
    final void adcode2cityId(@NonNull String adcode, @NonNull Action1<OpenedCityBean> onSuccess, @NonNull Action2<String, String> onError) {
        // A cache hit calls onSuccess at once, before this method returns. A repeat for the adcode
        // already in flight returns without running this caller's callbacks. A different adcode
        // cancels the running lookup. Errors are not cached, so the next call asks again.
        if (!TextUtils.isEmpty(lastRequestAdCode) && adcode2cityIdCityBean != null && TextUtils.equals(lastRequestAdCode, adcode)) {
            onSuccess.call(adcode2cityIdCityBean);
            return;
        }
        if (adcode2cityIdSub != null && !adcode2cityIdSub.isUnsubscribed() && TextUtils.equals(requestingAdCode, adcode))
            return;
        SubscriptionUtils.unSubscription(adcode2cityIdSub);
        QueryOpenCityReq adcode2cityIdReq = new QueryOpenCityReq();
        adcode2cityIdReq.setAllService();
        requestingAdCode = adcode;
        adcode2cityIdReq.adcode = adcode;
        adcode2cityIdReq.serviceType = "" + ServiceType.FSZL.getValue();
        adcode2cityIdSub = Network.api()
                .getCityByAdCode(new OutMessage<>(adcode2cityIdReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean open) {
                        lastRequestAdCode = adcode;
                        requestingAdCode = null;
                        adcode2cityIdCityBean = open;
                        onSuccess.call(adcode2cityIdCityBean);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        requestingAdCode = null;
                        onError.call(errorCode, errorMessage);
                    }
                });
    }

    /**
     * fristGetCurrentCity 首次查询到当前位置所在的城市
     *
     * @param openCity 城市数据
     */
    final void fristGetCurrentCity(OpenedCityBean openCity) {
        // Called once, when the device city is first known. Parks load with zoom-to-points on and
        // no loading dialog, and red envelopes are queried for the mapped city id.
        AdView.requestAd(mContext, openCity, mSubscriptions);
        Log.e(TAG, "fristGetCurrentCity =================================================");
        queryParks(true, false, null);
        queryRedEnvelopeCity(openCity.getCityId());
    }

    /**
     * 定位城市切换了
     */
    final void locationCityChange(MyLocation location) {
        // Changes only the displayed name and the driving-limit notice. choosedLoc and the parks
        // stay as they are until a city change goes through cityChanged.
        updateCityName(location.getCity());
        queryLimitLine(location.getCitycode());
        Log.e(TAG, "locationCityChange updateCityName ................" + location.getCity() + "  ,cityCode = " + location.getCitycode());
    }


    /**
     * True until the first fix moves the map; while true, camera callbacks are ignored so the
     * initial jump does not count as a user pan.
     */
    private boolean fristLocation = true;
    private boolean notifyMapPermission = false;

    @Override
    public void noLocSystemPermission() {
        // notifyMapPermission flips once, after permission was granted and the welcome animation
        // ended; later calls change nothing.
        if (locationPermissionGranted && welcomAnimEnd && !notifyMapPermission) {
            notifyMapPermission = true;
        }
    }

    @Override
    public void showUserCenterView() {
        if (FszlUtils.isLogin(mContext)) {
            mView.showUserCenterView();
        } else {
            mView.gotoLoginView();
        }
    }

    @Override
    public void showGiftListView() {
        // Builds the activity list address from the device location's city code, not from the
        // chosen city.
        mView.showGiftListWebView("https://m.carshare.example/modules/act_list/activity.html?channel=android&cityId=" + curLoc.getCitycode());
    }

    @Override
    public void handleNotify() {
        // Same order test as chanageNotify, so the banner tap matches the text shown.
        // handleAuthStepForHomePage runs with the cached step, and a false result counts as auth
        // in progress, which blocks the driving-limit page.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {
            if (!FszlUtils.isOk4context(mContext))
                return;
            mContext.startActivity(new Intent(mContext, OrderListActivity.class));
        } else {
            boolean isAuthProcessing = userAuthStepBean != null && !UserAuth.handleAuthStepForHomePage(mContext, -1, userAuthStepBean);
            //认证中、没有限行消息时不跳转，否则跳转到限行
            if (!isAuthProcessing && !TextUtils.isEmpty(limitDrivingText) && choosedLoc != null) {
                // Reached only with a limit text and a chosen city; the page gets the chosen city
                // code as its cityId parameter.
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String htmlUrl = UrlUtil.urlAppendParam("https://m.carshare.example/app/limitDriving/index.html", "cityId", choosedLoc.getCitycode());
                intent.putExtra(Constans.HTMLURL, htmlUrl);
                mContext.startActivity(intent);
            }
        }
    }


    private void chanageNotify() {
        // Picks one banner text by priority: orders in progress, then an unfinished auth step for
        // a logged-in user, then the driving-limit notice, else an empty banner. Example: logged
        // in, no orders, step not AUTHENTICATED and no special text shows the step's home info.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {
            mView.updateNofiy("您有进行中的订单，前往订单列表中查看", true, false);
        } else {
            // 优先展示认证通知
            if (FszlUtils.isLogin(mContext) && null != userAuthStepBean && userAuthStepBean.getStepWithEnum() != UserAuthStepEnum.AUTHENTICATED) {
                // A configured special text, when present, replaces the step's own message.
                if (!TextUtils.isEmpty(specialAuthText)) {
                    mView.updateNofiy(specialAuthText, true, false);
                } else {
                    mView.updateNofiy(userAuthStepBean.getStepWithEnum().getHomeInfo(), true, false);
                }
            } else if (!TextUtils.isEmpty(limitDrivingText)) {
                mView.updateNofiy(limitDrivingText, true, true);
            } else {
                mView.updateNofiy("", false, true);
            }
        }
    }


    /**
     * Configured banner text for unfinished auth, loaded by querySpecialAuthInfo.
     */
    private String specialAuthText;

    /**
     * Fetches the HOME_RACECOURSE_LAMP_TEXT value, stores it and redraws the banner. On error the
     * previous text stays.
     */
    private void querySpecialAuthInfo() {
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        ConfigurableTextReq req = new ConfigurableTextReq();
        req.setKey("HOME_RACECOURSE_LAMP_TEXT");
        Subscription subscription = Network.api().configurableText(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<ConfigurableTextResp>handleResult())
                .subscribe(new RxSubscriber<ConfigurableTextResp>(mContext, false) {
                    @Override
                    public void _onNext(ConfigurableTextResp resp) {
                        specialAuthText = resp.getValue();
                        chanageNotify();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {

                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 统计点击网点
     *
     * @param parkBean
     */
    private void statisticMapMarkClick(ParkBean parkBean) {
        // Tags a park click by its distance to the last searched address against the 2000 m limit.
        // Example: a park 1500 m from the search point gets the inside tag, and one 2500 m away
        // gets the outside tag. With no search the tag is the default one, and the event name
        // follows the instant or booking tab.
        HashMap<String, String> map = new HashMap<>(1);
        if (lastSearchAddress != null && parkBean != null) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(parkBean.getLat(), parkBean.getLng()),
                    new LatLng(lastSearchAddress.getLat(), lastSearchAddress.getLon()));
            if (distance < SEARCH_ADDRESS_DISTANCE_LIMIT) {
                map.put("class", "搜索地址_内");
            } else {
                map.put("class", "搜索地址_外");
            }
        } else {
            map.put("class", "默认");
        }
        if (instant) {
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_findcar_hand", map);
        } else {
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "book_findcar_hand", map);
        }
    }

    private Dialog switch2neighborCityDialog;

    /**
     * 点击临近城市弹框
     *
     * @param parkBean
     */
    private void clickNeighborCityMarker(@NonNull ParkBean parkBean) {
        // Only one neighbour-city dialog is kept. Tapping the highlighted part of the HTML message
        // opens the price calculator for the park's city, and the right button switches to that
        // city.
        if (switch2neighborCityDialog != null && switch2neighborCityDialog.isShowing())
            switch2neighborCityDialog.dismiss();
        Statistics.INSTANCE.appExperienceEvent(mContext, "mainPage_loadStoreOfNearbyCity");
        // 提示访问计算器，点击知道了切换城市
        String msg = "您选择的是" + parkBean.getCityName() + "的网点，用车时请注意还车点网点的城市/区域，如涉及跨城市/区域还车，可能会出现异地还车费，或无法还车。是否开通异地还车及异地还车费，请点击<font color=#0692fe><strong>查看异地还车</strong></font>。";
        switch2neighborCityDialog = new CustomDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setHtmlFormat4message(true)
                .setOnMessageClickListener(view -> {
                    Statistics.INSTANCE.orderEvent(mContext, "another_city_calculator");
                    String cityId = parkBean.getCityId();
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    String htmlUrl = UrlUtil.urlAppendParam("https://m.carshare.example/#/priceCalculator", "cityNo", cityId);
                    intent.putExtra(Constans.HTMLURL, htmlUrl);
                    mContext.startActivity(intent);
                })
                .setRightBtn("我知道了", (dialog, which) -> switch2NeighborCity(parkBean))
                .build();
        switch2neighborCityDialog.show();
    }

    private void switch2NeighborCity(@NonNull ParkBean parkBean) {
        // Reuses loadCityBeanSub, so a newer switch cancels an older one. The park's city id is
        // sent as the adcode, and the open-city list entry with the same id replaces the response
        // when one exists.
        SubscriptionUtils.unSubscription(loadCityBeanSub);

        QueryOpenCityReq adcode2cityIdReq = new QueryOpenCityReq();
        adcode2cityIdReq.setAllService();
        adcode2cityIdReq.adcode = parkBean.getCityId();
        adcode2cityIdReq.serviceType = "" + ServiceType.FSZL.getValue();
        loadCityBeanSub = Network.api()
                .getCityByAdCode(new OutMessage<>(adcode2cityIdReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean openCity) {
                        if (openedCityBeans != null) {
                            for (OpenedCityBean openedCityBean : openedCityBeans) {
                                if (openedCityBean != null && TextUtils.equals(openedCityBean.getCityId(), openCity.getCityId())) {
                                    openCity = openedCityBean;
                                    break;
                                }
                            }
                        }
                        // Passing the park as neighbour makes cityChanged keep the map still and
                        // later mark this park for a walk line.
                        cityChanged(openCity, false, false, parkBean);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.showError(R.string.network_error);
                    }
                });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Returns early in all-city mode or when the view just closed its car list.
        // handleInstantParks calls this with null to reset the selection without collapsing the
        // bottom sheet.
        if (allCityMode)
            return;
        if (mView.carListClose())
            return;
        if (instant) {
            if (latLng != null)
                mView.collapseBottomSheet();
            mView.hideInstantParkInfoView(isLocCity, choosedLoc);
        } else {
            // In booking mode a map tap drops the selected park and shows the pin marker; the
            // sheet collapses only when the view reports it did not hide the time picker.
            bookSelectParkBean = null;
            mView.addBookPinMarker();
            if (!mView.hideBookSelectTimeView((bookParks != null && bookParks.size() > 0), choosedLoc)) {
                mView.collapseBottomSheet();
            }
        }
    }

    private long lastMapChangeTime = 0;
    // 防抖动间隔
    private static final int MAP_CHANGE_INTERVAL = 1000;
    /**
     * Background thread for the camera debounce. It is started on first use in
     * onMapZoomCenterChanged and quit in destory.
     */
    private final HandlerThread mIntervalThread = new HandlerThread("CAMERA_CHANGE");
    private Handler intervalHandler;
    private Runnable intervalRunnable;

    boolean isZoom;
    /**
     * All-city mode is entered at zoom 9 or below and left above 10. Between 9 and 10 the mode
     * does not change, so a zoom of 9.5 keeps the current state.
     */
    static final int allCityZoomThreshold = 9;
    boolean allCityMode = false;
    private float lastZoom;
    /**
     * Keys built from zoom, longitude and latitude. They tell the delayed runnable whether the
     * last camera position was already queried.
     */
    private String lastHandlerZoomCenter = "";
    private String currentHandlerZoomCenter = "";
    /**
     * City code of the last queried map centre; a query for the same code is skipped unless it
     * comes from leaving all-city mode.
     */
    String lastMapCenterCityCode = "";

    @Override
    public void onMapZoomCenterChanged(float zoom, double lng, double lat) {
        if (fristLocation)
            return;
        // isZoom records whether the zoom level changed since the previous callback.
        isZoom = lastZoom != zoom;
        lastZoom = zoom;
        boolean zoomMode = false;
        // Entering all-city mode needs the open-city list, and the view decides from it whether
        // the mode applies. Red envelopes switch off and the search mark is cleared because
        // neither applies to the country view.
        if (!allCityMode && zoom <= allCityZoomThreshold) {
            if (curLoc == null)
                return;
            getOpenCityList(() -> {
                allCityMode = mView.allCityMode(openedCityBeans);
                if (allCityMode) {
                    if (instant) {
                        mView.instantAllcityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
                    } else {
                        mView.bookAllCityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
                    }
                    openedRedPackageCar = false;
                    mView.showRedPackageCarEntrance(false, true);
                }
            }, true);
            clearSearchAddressMapMark();
        } else if (allCityMode && zoom > 10) {
            // Leaving all-city mode clears the last centre code and sets zoomMode, so the next
            // city query goes through to cityChanged even for the same city.
            allCityMode = false;
            lastMapCenterCityCode = null;
            mView.quitAllCityMode();
            zoomMode = true;
        }

        // In all-city mode no city lookup runs and the booking pin is removed.
        if (allCityMode) {
            mView.removeBookPinMarker();
            return;
        }

        // Key for this camera position, compared in the delayed runnable.
        currentHandlerZoomCenter = "" + zoom + lng + lat;
        // The thread is started on the first camera change outside all-city mode, and destory
        // quits it for good. The delayed runnable, and the geocode it starts, run on this thread
        // rather than the main one.
        if (mIntervalThread.getState() == Thread.State.NEW)
            mIntervalThread.start();
        // The handler is created on the first event. Later events remove the pending runnable so
        // only the newest one waits.
        if (intervalRunnable != null) {
            intervalHandler.removeCallbacks(intervalRunnable);
        } else {
            intervalHandler = new Handler(mIntervalThread.getLooper());
        }
        final boolean finalZoomMode = zoomMode;
        // Debounce with a leading and a trailing edge. Example: events at 0, 300 and 600 ms query
        // at once at 0, the runnable from 600 fires at 1600 and queries because its key differs
        // from the one at 0. A single event also queries at once, and its runnable finds equal
        // keys and skips.
        intervalHandler.postDelayed(intervalRunnable = () -> {
            if (!currentHandlerZoomCenter.equals(lastHandlerZoomCenter))
                queryCityIsChanged(lng, lat, finalZoomMode);
        }, MAP_CHANGE_INTERVAL);

        // Events less than 1000 ms after the last immediate query wait for the delayed runnable.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastMapChangeTime < MAP_CHANGE_INTERVAL)
            return;
        lastMapChangeTime = currentTimeMillis;
        lastHandlerZoomCenter = currentHandlerZoomCenter;

        queryCityIsChanged(lng, lat, finalZoomMode);
    }


    private void queryCityIsChanged(double lng, double lat, boolean zoomMode) {
        // Reverse-geocodes the camera centre. loadCityBean and cityChanged run on the main thread
        // through mHandler. cityChanged is called with zoomMapWithPoints true and ignores the call
        // unless zoomMode is set, so only leaving all-city mode switches the city.
        MyLocation loc = new MyLocation.Builder(lng, lat).build();
        MapUtil.INSTANCE.geocodeSearch(loc, new MapUtil.GeocodeCallback() {
            @Override
            public void success(@NonNull MyLocation location) {
                String cityCode = location.getCitycode();
                if (TextUtils.isEmpty(cityCode))
                    return;
                // 地图中心城市未变化时不切换
                if (!zoomMode && TextUtils.equals(lastMapCenterCityCode, cityCode))
                    return;
                lastMapCenterCityCode = cityCode;
                mHandler.post(() -> loadCityBean(cityCode, false, openCity -> cityChanged(openCity, true, zoomMode)));
            }

            @Override
            public void fail(@NonNull String error) {
            }
        });
    }

    /**
     * Permission annotation of chooseCity, read by reflection on first use and then cached.
     */
    private static Annotation chooseCityAnnotation;
    private static JoinPoint.StaticPart chooseCityJoinPoint;

    static {
        // Builds the static join-point parts for chooseCity and onLocClick once, when the class
        // loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part describes one public no-argument void method of this class for the
        // permission aspect.
        Factory factory = new Factory("MainPresenter3.java", MainPresenter3.class);
        chooseCityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "chooseCity", "com.zendalia.qhzc.ui.home3.MainPresenter3", "", "", "", "void"), 1338);
        onLocClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLocClick", "com.zendalia.qhzc.ui.home3.MainPresenter3", "", "", "", "void"), 1812);
    }

    /**
     * 打开 切换城市界面
     */
    @Permission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public void chooseCity() {
        try {
            // Runs the method through SysPermissionAspect.aroundPermission. The presenter and a
            // join point are wrapped in a closure, and the @Permission annotation lists the
            // location permissions.
            JoinPoint joinPoint = Factory.makeJP(chooseCityJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new MainPresenter3$OpenChooseCityClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = chooseCityAnnotation;
            if (annotation == null) {
                annotation = MainPresenter3.class.getDeclaredMethod("chooseCity").getAnnotation(Permission.class);
                chooseCityAnnotation = annotation;
            }

            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked ones included, is rethrown unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes the presenter and join point explicitly, matching the argument array the chooseCity
     * closure is built with. The intent gets the cached last location, the service type and the
     * open-city list copied into an ArrayList for the parcelable extra.
     */
    static final void openChooseCity(MainPresenter3 presenter, JoinPoint joinPoint) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LOCATION_CITY", CacheData.INSTANCE.getLastLocation());
        intent.putExtra("query_open_city_type", ServiceType.FSZL.getValue() + "");
        if (null != presenter.openedCityBeans) {
            intent.putParcelableArrayListExtra("query_open_city_list", new ArrayList<>(presenter.openedCityBeans));
            presenter.mView.showChooseCityView(intent);
        } else {
            // Without a cached list, one is fetched with errors shown, and the picker opens only
            // after it arrives.
            presenter.getOpenCityList(() -> {
                ArrayList openCityBeanList = new ArrayList(presenter.openedCityBeans);
                intent.putParcelableArrayListExtra("query_open_city_list", openCityBeanList);
                presenter.mView.showChooseCityView(intent);
            }, true);
        }
    }

    /**
     * 点击城市列表
     *
     * @param openedCityBean
     */
    @Override
    public void clickCityList(OpenedCityBean openedCityBean) {
        // A pick of the chosen city is ignored unless the map is in all-city mode.
        if (openedCityBean == null || openedCityBean.getCityId() == null)
            return;
        if (!allCityMode && choosedLoc != null && choosedLoc.getCitycode() != null && choosedLoc.getCitycode().equals(openedCityBean.getCityId())) {
            return;
        }
        // Setting all-city mode before the zoom-12 move makes the next camera callback leave the
        // mode with zoomMode set, and that is what runs cityChanged for the picked city.
        allCityMode = true;
        // 选择切换城市
        MyLocation loc = cityAdater(openedCityBean);
        mView.moveMapToLocation(loc, 12f);
    }

    /**
     * Overload for changes that do not come from a neighbour-city park.
     */
    final void cityChanged(OpenedCityBean openCity, boolean zoomMapWithPoints, boolean userClick) {
        cityChanged(openCity, zoomMapWithPoints, userClick, null);
    }

    /**
     * 切换城市
     */
    private void cityChanged(OpenedCityBean openCity, boolean zoomMapWithPoints, boolean userClick, ParkBean neighborCityParkBean) {
        // Camera-driven changes (zoomMapWithPoints true) go through only when userClick is set;
        // neighbour and search-driven changes pass false.
        if (zoomMapWithPoints && !userClick)
            return;
        // 城市切换要重置当前选择网点
        instantSelectParkBean = bookSelectParkBean = null;

        // 当前城市
        boolean lastIsLocCity = isLocCity;
        // 城市切换从定位城市到非定位城市 要刷新车辆列表 或者取消当前选择网点
        choosedLoc = cityAdater(openCity);
        // After the chosen city is rebuilt from the bean, isLocCity compares its code with the
        // device location.
        isLocCity = isLoactionCity(choosedLoc);
        // Any change that involves a non-location city re-arms all four zoom flags so the next
        // park render fits the map again.
        if (!lastIsLocCity || !isLocCity) {
            needZoomMapWithPointsLoc = needZoomMapWithPointsNotLoc
                    = needZoomMapWithPoints4BookLoc = needZoomMapWithPoints4BookNotLoc
                    = true;
        }
        // Moving away from the location city clears the take-car park offer, which needs the
        // device nearby.
        if (lastIsLocCity && !isLocCity) {
            mView.setTakeCarParkBean("", null);
        }
        // For the location city the device coordinates replace the city centre, so nearest-park
        // searches measure from the user.
        if (isLocCity) {
            if (null != curLoc && curLoc.notDefault()) {
                choosedLoc.setLon(curLoc.getLon());
                choosedLoc.setLat(curLoc.getLat());
            }
        }
        // The second argument is true only for plain changes, with no neighbour park and no camera
        // trigger.
        mView.cityChange(isLocCity, neighborCityParkBean == null && !zoomMapWithPoints, choosedLoc, mOrderStatus);
        updateCityName(openCity.getCityName());
        queryLimitLine(openCity.getCityId());

        // 切换城市的时候 先隐藏红包车入口 然后请求查询红包车 在请求返回之后让其显示或隐藏
        openedRedPackageCar = false;
        // The red-envelope entry is hidden and the countdown stopped until the new city's
        // red-envelope answer arrives.
        mView.showRedPackageCarEntrance(false, true);

        // 切换城市的时候 清除搜坐标位置标记
        if (lastSearchAddress == null || !TextUtils.equals(lastSearchAddress.getCityId(), openCity.getCityId()))
            clearSearchAddressMapMark();

        // The search mark is kept only when the search result lies in the new city.
        queryRedEnvelopeCity(openCity.getCityId());
        Log.e(TAG, "cityChanged updateCityName =================================================" + openCity.getCityName());
        // The map zooms to parks only when neither a search result nor a neighbour park should
        // hold the view.
        boolean zoomToPoints = lastSearchAddress == null && neighborCityParkBean == null ? true : false;
        queryParks(false, false, (parkList, bookParks) -> {
            // The neighbour park is found again by park number in the fresh list, marked for a
            // walk line and drawn as a neighbour marker whose click goes through onMapMarkClick.
            if (neighborCityParkBean != null && instant && parkList != null) {
                // 找到parkList中对应的网点，标记其需要显示步行路线
                for (ParkBean parkBean : parkList) {
                    if (TextUtils.equals(neighborCityParkBean.getParkNo(), parkBean.getParkNo())) {
                        parkBean.setWalkLineWithNeighbor(true);
                        mView.instantNeighborCityMarker(neighborCityParkBean, marker -> onMapMarkClick(marker));
                        break;
                    }
                }
            }
            handleParks(zoomToPoints, zoomToPoints);
        });
    }

    /**
     * 转化Model
     */
    private MyLocation cityAdater(@NonNull OpenedCityBean open) {
        // Builds a MyLocation from an open-city bean: centre coordinates, city id as city code,
        // city name, a fixed source type and the bean's address fields.
        MyLocation loc = new MyLocation.Builder(open.getLon(), open.getLat())
                .citycode(open.getCityId())
                .city(open.getCityName())
                .build();
        loc.setLocationSourceType(10);
        loc.setBuilding(open.getAddress());
        loc.setFormatAddress(open.getDetailAddress());
        return loc;
    }

    /**
     * 消息通知状态
     */
    @Override
    public void checkMsgStatus() {
        // The old request is cancelled before the network and login checks, so a stale answer
        // cannot land after logout.
        SubscriptionUtils.unSubscription(msgSub);
        if (!NetUtils.hasNetwork(mContext))
            return;
        if (!FszlUtils.isLogin(mContext))
            return;
        msgSub = Network.api().getUserUnreadMessageStatus(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).<IllegalApplyRefundResp>handleResult())
                .subscribe(new RxSubscriber<IllegalApplyRefundResp>(mContext, false) {
                    @Override
                    public void _onNext(IllegalApplyRefundResp response) {
                        mView.setMsgStatus(response.haveUnreadMessage());
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * 配置首页tab显示交互
     */
    @Override
    public void queryHomeTabIndex() {
        SubscriptionUtils.unSubscription(mHomeTabIndexSubscription);
        // Only a non-empty icon list replaces the home tabs; errors keep the current tabs.
        mHomeTabIndexSubscription = Network.api().queryOperConfigAppIcons(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).<OperConfigAppIconsResp>handleResult())
                .subscribe(new RxSubscriber<OperConfigAppIconsResp>(mContext, false) {
                    @Override
                    public void _onNext(OperConfigAppIconsResp detailResp) {
                        if (detailResp != null && detailResp.getOperConfigAppIconsVos() != null && detailResp.getOperConfigAppIconsVos().size() > 0) {
                            mView.setHomeTabIndex(detailResp.getOperConfigAppIconsVos());
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * 查询三方车不拟推荐车辆最高价格
     */
    @Override
    public void queryDepositLimitPrice(final Action2<Boolean, String> callback) {
        // The price goes to the view and, when given, to the callback with true; errors report
        // false and the message. loadData passes no callback.
        SubscriptionUtils.unSubscription(mPriceSubscription);
        mPriceSubscription = Network.api().querySysParam(new OutMessage<>(new SysParamReq("THIRD_CAR_THRESHOLD_PRICE")))
                .compose(new RxResultHelper(mContext, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, false) {
                    @Override
                    public void _onNext(SysParamResp resp) {
                        String price = resp.getParamValue();
                        mView.setDepositLimitPrice(price);
                        if (null != callback) {
                            callback.call(true, price);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (null != callback) {
                            callback.call(false, errorMessage);
                        }
                    }
                });
    }

    /**
     * Shows the live icon when the server says live is open; a null response or an error hides it.
     */
    private void checkLiveIsOpen() {
        SubscriptionUtils.unSubscription(mCheckLiveIsOpenSub);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        mCheckLiveIsOpenSub = Network.api().queryLiveStatus(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).<LiveStatusResp>handleResult())
                .subscribe(new RxSubscriber<LiveStatusResp>(mContext, true) {
                    @Override
                    public void _onNext(LiveStatusResp my) {
                        if (my != null && my.isLiveOpen()) {
                            mView.setLiveIconVisibility(View.VISIBLE);
                        } else {
                            mView.setLiveIconVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.setLiveIconVisibility(View.GONE);
                    }
                });
    }

    /**
     * The BN_ENABLE_ONOFF parameter shows the entry only for the value "1"; any other value or an
     * error hides it.
     */
    private void checkBnDoorIsOpen() {
        SubscriptionUtils.unSubscription(mCheckBnDoorIsOpenSub);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        mCheckBnDoorIsOpenSub = Network.api().querySysParam(new OutMessage<>(new SysParamReq("BN_ENABLE_ONOFF")))
                .compose(new RxResultHelper(mContext, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, true) {
                    @Override
                    public void _onNext(SysParamResp my) {
                        if (my != null && TextUtils.equals(my.getParamValue(), "1")) {
                            mView.setBnDoorVisibility(View.VISIBLE);
                        } else {
                            mView.setBnDoorVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.setBnDoorVisibility(View.GONE);
                    }
                });
    }


    /**
     * 查询预约用车服务横幅开关
     */
    @Override
    public void checkBookHighPriorityIsOpen(final Action1<Boolean> callback) {
        // Reports true only for the value "1" of BOOK_CAR_SERVICE_BANNER_AD. With no usable
        // context or no network the callback is not called.
        SubscriptionUtils.unSubscription(mCheckBookHighPriorityIsOpenSub);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        mCheckBookHighPriorityIsOpenSub = Network.api().querySysParam(new OutMessage<>(new SysParamReq("BOOK_CAR_SERVICE_BANNER_AD")))
                .compose(new RxResultHelper(mContext, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, true) {
                    @Override
                    public void _onNext(SysParamResp my) {
                        if (my != null && TextUtils.equals(my.getParamValue(), "1")) {
                            callback.call(true);
                        } else {
                            callback.call(false);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        callback.call(false);
                    }
                });
    }

    /**
     * Same pattern as the BN door switch, driven by WOW_ENTER_SWITCH.
     */
    private void checkWowMallIsOpen() {
        SubscriptionUtils.unSubscription(mCheckWowMallIsOpenSub);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        mCheckWowMallIsOpenSub = Network.api().querySysParam(new OutMessage<>(new SysParamReq("WOW_ENTER_SWITCH")))
                .compose(new RxResultHelper(mContext, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, true) {
                    @Override
                    public void _onNext(SysParamResp my) {
                        if (my != null && TextUtils.equals(my.getParamValue(), "1")) {
                            mView.setWowMallVisibility(View.VISIBLE);
                        } else {
                            mView.setWowMallVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.setWowMallVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void getWowMallUrl(final Action1<String> callback) {
        // Reads the first entry of the Global_Um_Wawo_Enter_Url dictionary and passes its
        // description. An empty list or an error passes "", and offline the callback is not
        // called.
        SubscriptionUtils.unSubscription(mWowMallUrlSub);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;
        ReinurseInfoReq request = new ReinurseInfoReq();
        request.dictId = "Global_Um_Wawo_Enter_Url";
        mWowMallUrlSub = Network.api().findGlobalAttr(new OutMessage<>(request))
                .compose(new RxResultHelper(mContext, -1).<ReinurseInfoResp>handleResult())
                .subscribe(new RxSubscriber<ReinurseInfoResp>(mContext, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp my) {
                        String address = "";
                        if (my != null && my.getList() != null && my.getList().size() > 0) {
                            List<ReinurseInfoResp.ListBean> urls = my.getList();
                            ReinurseInfoResp.ListBean data = urls.get(0);
                            address = data.getDesc();
                        }
                        callback.call(address);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        // 出现错误就返回空
                        callback.call("");
                    }
                });
    }

    /**
     * 查询城市对应的人脸识别供应商
     */
    private void queryFaceSupplierByCityId() {
        // Uses the cached last location instead of curLoc, and returns without a request when that
        // cache has no city code.
        SubscriptionUtils.unSubscription(faceSubscription);
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;

        MyLocation locationInfo = CacheData.INSTANCE.getLastLocation();
        if (locationInfo == null || TextUtils.isEmpty(locationInfo.getCitycode()))
            return;
        FaceSupplierByCityIdReq faceSupplierByCityIdReq = new FaceSupplierByCityIdReq();
        faceSupplierByCityIdReq.setCityId(locationInfo.getCitycode());
        faceSubscription = Network.api().queryFaceSupplierByCityId(new OutMessage<>(faceSupplierByCityIdReq))
                .compose(new RxResultHelper(mContext, -1).<FaceSupplierByCityIdResp>handleResult())
                .subscribe(new RxSubscriber<FaceSupplierByCityIdResp>(mContext, true) {
                    @Override
                    public void _onNext(FaceSupplierByCityIdResp resp) {
                        if (resp != null && !TextUtils.isEmpty(resp.supplier)) {
                            UserAuth.setAuthType(resp.supplier);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        if (mView.hideGifts()) {
            return true;
        }
        if (allCityMode)
            return false;
        if (mView.bootSheetClose()) {
            return true;
        }
        if (mView.carListClose())
            return true;
        if (!instant) {
            return false;
        } else {
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                return false;
            } else {
                return clearSearchAddressMapMark();
            }
        }
    }

    final void updateCityName(@NonNull String cityName) {
        mView.updateCityName(cityName);
    }

    /**
     * 返回是否是当前定位城市
     *
     * @return
     */
    private boolean isLoactionCity(MyLocation location) {
        Log.e(TAG, "isLoactionCity  cityBean = " + location + " ,curLoc = " + curLoc);
        return TextUtils.equals(curLoc.getCitycode(), location.getCitycode());
    }

    @Override
    public void welcomeAnimEnd() {
        // A forced update keeps the debt, order and provision dialogs back, while the version
        // prompt is always handled.
        welcomAnimEnd = true;
        if (versionBean == null || !versionBean.isForce()) {
            handleDebtResp();
            handleProgressOrder();
            handleProvisionAccept();
        }
        handleVersionUpdate();
    }


    // 定位按钮：将地图移动到当前定位位置
    static final void moveToCurrentLocation(MainPresenter3 presenter, JoinPoint joinPoint) {
        if (!presenter.instant && presenter.allCityMode) {
            if (presenter.queryParksSuccess)
                presenter.handleParks(true, true);
            else
                presenter.queryParks(true, true, null);
        }
        // When the chosen city differs from the device city, all-city mode is set so the camera
        // move can leave it with zoomMode and switch back to the location city, provided the
        // resulting zoom is above 10.
        if (!presenter.allCityMode && presenter.choosedLoc != null && presenter.curLoc != null && !TextUtils.equals(presenter.choosedLoc.getCitycode(), presenter.curLoc.getCitycode())) {
            presenter.allCityMode = true;
        }
        presenter.mView.moveMapToLocation(presenter.curLoc);

        Statistics.INSTANCE.fszlOrderEvent(presenter.mContext, "rentmin_location");
    }

    /**
     * Permission annotation of onLocClick, cached like the one for chooseCity.
     */
    private static Annotation onLocClickAnnotation;
    private static JoinPoint.StaticPart onLocClickJoinPoint;

    @Override
    @Permission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void onLocClick() {
        // Same permission wrapping as chooseCity, built around a closure for
        // moveToCurrentLocation.
        try {
            JoinPoint joinPoint = Factory.makeJP(onLocClickJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new MainPresenter3$MoveToCurrentLocationClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onLocClickAnnotation;
            if (annotation == null) {
                annotation = MainPresenter3.class.getDeclaredMethod("onLocClick").getAnnotation(Permission.class);
                onLocClickAnnotation = annotation;
            }

            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onUseCarClick(final Marker markerView) {
        if (!instant) {
            if (queryParksSuccess) {
                handleBookParks(true, false);
            } else {
                queryParks(false, true, (parkList, bookParks) -> {
                    if (instant) {
                        return;
                    }
                    handleBookParks(true, false);
                });
            }
        }
    }

    @Override
    public void userCarBusinessChanged(boolean _instant) {
        // Logs the tab switch and, for booking, the chosen city name. In all-city mode only the
        // view's mode changes.
        instant = _instant;
        Statistics.INSTANCE.appExperienceEvent(mContext, instant ? "service_rentmin" : "service_rentday");
        if (!_instant && choosedLoc != null) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("cityName", choosedLoc.getCity());
            Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_clickBookTap", map);
        }
        if (allCityMode) {
            if (instant) {
                mView.instantAllcityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            } else {
                mView.bookAllCityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            }
        } else {
            // 重置当前选择网点
            if (instant) {
                // Switching to instant drops the instant selection. The red-envelope entry is
                // shown again in the matching layout when it was open.
                instantSelectParkBean = null;
                mView.clearBookView();
                mView.recoveryInstantView(isLocCity, mOrderStatus);
                // 如果开启了红包车 切换回立即用车的地图UI
                if (openedRedPackageCar) {
                    mView.showRedPackageCarEntrance(true, false);
                }
            } else {
                mView.clearInstantView();
                // 如果开启了红包车 切换到预约用车的地图UI
                if (openedRedPackageCar) {
                    mView.showRedPackageCarEntrance(false, false);
                }
            }

            // Cached parks are redrawn with zoom; otherwise an empty no-parks hint stands until
            // queryParks, which shows a loading dialog, delivers.
            if (queryParksSuccess) {
                handleParks(true, true);
            } else {
                mView.noBookParks("", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
                queryParks(true, true, null);
            }
            clearSearchAddressMapMark();
        }
    }

    /**
     * 切换到预约前的检查
     *
     * @param callback
     */
    @Override
    public void newSwitch2book(@NotNull final ActionN callback) {
        // The callback gets false in all-city mode or before a city is known, and true otherwise.
        // It reads curLoc, the device location, not the chosen city.
        if (allCityMode) {
            ToastUtils.makeToast(mContext, "当前全国模式，不可预约");
            callback.call(false);
            return;
        }
        if (choosedLoc == null) {
            ToastUtils.makeToast(mContext, "定位失败，请稍后");
            callback.call(false);
            return;
        }
        MyLocation loc = curLoc;
        OpenedCityBean currentOpenCityBean = new OpenedCityBean();
        currentOpenCityBean.setCityId(loc.getCitycode());
        currentOpenCityBean.setCityName(loc.getCity());
        callback.call(true);
    }


    // 控车
    @Override
    public void onBleControlClick() {
        // Without control data nothing happens; otherwise the server is asked for the order status
        // before any control view opens.
        if (bleControlBean == null) {
            return;
        }
        queryOrderStatus();
    }

    @Override
    public boolean isOpenedRedPackageCar() {
        return openedRedPackageCar;
    }

    @Override
    public void redPackageEntranceChange(boolean lastOpened) {
        // The new state is stored before the comparison, so a repeated value returns without a
        // reload. A change reloads parks with a loading dialog, and queryParks adds the
        // red-envelope parameter while the entry is open.
        boolean current = openedRedPackageCar;
        openedRedPackageCar = lastOpened;
        if (current == lastOpened) return;
        queryParks(true, true, (parkList, bookParks) -> {
            if (instant) {
                mView.showRedPackageCarEntrance(true, !openedRedPackageCar);
                handleInstantParks(true);
            } else {
                handleBookParks(true, true);
            }
        });
    }

    @Override
    public void redPackageCountdownFinish() {
        // Ending the countdown turns red envelopes off and redraws or reloads parks without the
        // red-envelope filter.
        openedRedPackageCar = false;
        mView.showRedPackageCarEntrance(false, true);
        if (queryParksSuccess) {
            handleParks(true, true);
        } else {
            queryParks(true, true, null);
        }
    }

    private OpenedCityBean lastSearchAddress;
    /**
     * Radius in metres, the unit AMapUtils.calculateLineDistance returns, for counting parks
     * around a searched address and for the click statistic.
     */
    private static final int SEARCH_ADDRESS_DISTANCE_LIMIT = 2000;

    @Override
    public void searchAddressResult(OpenedCityBean searchResult) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("location", instant ? "首页-现在" : "首页-预约");
        Statistics.INSTANCE.appExperienceEvent(mContext, "searchStore_chooseCity", map);
        // Stored before marking so handleParks can redraw the mark after later park loads.
        this.lastSearchAddress = searchResult;
        searchAddressMapMark(searchResult);
        // A result in another city sets all-city mode, so the zoom-13.6 move leaves it with
        // zoomMode and cityChanged loads that city.
        if (choosedLoc == null || !TextUtils.equals(choosedLoc.getCitycode(), searchResult.getCityId())) {
            allCityMode = true;
        }
        MyLocation loc = cityAdater(searchResult);
        mView.moveMapToLocation(loc, 13.6f);
    }

    @Override
    public boolean isSwitchCity(@NotNull final OpenedCityBean activeCity) {
        // Falls back to the device location when no city has been chosen yet.
        MyLocation loc = choosedLoc != null ? choosedLoc : curLoc;
        boolean isSwitch = !TextUtils.equals(loc.getCitycode(), activeCity.getCityId());
        return isSwitch;
    }

    @Override
    public ParkBean getOptimalPark() {
        return nearBookPark();
    }

    /**
     * 搜索位置添加标记点
     *
     * @param openedCityBean
     */
    public void searchAddressMapMark(OpenedCityBean openedCityBean) {
        List<ParkBean> parkList = null;
        int bookableParkCount = 0;
        // Instant mode counts from parkList, booking mode from parks of the chosen city only.
        // Example: parks at 500, 1900 and 2500 m give a count of 2, and one at exactly 2000 m
        // would be counted.
        if (instant)
            parkList = this.parkList;
        else
            parkList = curCityBookParks;
        if (null != parkList && parkList.size() > 0) {
            LatLng latLng = new LatLng(openedCityBean.getLat(), openedCityBean.getLon());
            for (ParkBean parkBean : parkList) {
                double distance = AMapUtils.calculateLineDistance(latLng, new LatLng(parkBean.getLat(), parkBean.getLng()));
                if (distance <= SEARCH_ADDRESS_DISTANCE_LIMIT) {
                    bookableParkCount++;
                }
            }
        }
        mView.searchAddressMapMark(openedCityBean, bookableParkCount);
    }

    @Override
    public boolean onCloseSearchAddressMarkerClick() {
        return clearSearchAddressMapMark();
    }

    /**
     * Returns the view's answer about whether a mark was removed; onBackPressed uses it as its
     * consumed flag.
     */
    private boolean clearSearchAddressMapMark() {
        this.lastSearchAddress = null;
        return mView.clearSearchAddressMapMark();
    }

    @Override
    public MyLocation getLocation() {
        return curLoc;
    }

    @Override
    public MyLocation getChoosedCityLoc() {
        return choosedLoc;
    }

    @Override
    public List<OpenedCityBean> getOpenCitys() {
        return this.openedCityBeans;
    }

    private void reset2oneKeyFindCar(boolean needUpdateMark, boolean clicked) {
        // Clears the order status; with needUpdateMark the saved current order is cleared too, so
        // a restart does not restore it.
        mOrderStatus = null;
        if (needUpdateMark)
            BleOrderHelper.saveCurrentOrder(mContext, null);
        mView.reset2oneKeyFindCarView(clicked);
    }

    final void getOpenCityList(@Nullable final Action0 onSuccess, final boolean showError) {
        // Returns with no request and no callback while the device location is still the default.
        if (!curLoc.notDefault())
            return;
        // A cached list calls onSuccess at once. Otherwise each call starts its own request keyed
        // by the device city code.
        if (null != openedCityBeans) {
            if (null != onSuccess)
                onSuccess.call();
        } else {
            QueryOpenCityListReq req = new QueryOpenCityListReq();
            req.adcode = curLoc.getCitycode();
            Subscription openOtherSub = Network.api().queryBusinessOpenCity(new OutMessage<>(req))
                    .compose(SchedulerTransformer.applySchedulers())
                    .subscribe(new BaseSubscriber<InMessage<QueryOpenCityListResp>>(mContext, false) {
                        @Override
                        public void onError(Throwable t) {
                            if (showError)
                                mView.showError(R.string.network_error);
                        }

                        @Override
                        public void onNext(InMessage<QueryOpenCityListResp> resp) {
                            QueryOpenCityListResp msg = resp.model;
                            // 静态单例缓存 切换城市用到
                            CacheOpenCity.getInstance().cacheOpenCity(msg);
                            List<QueryOpenCityListResp.ClassifiedCityListBean> classifyList = msg.getClassifiedCityList();
                            if (classifyList != null) {
                                for (QueryOpenCityListResp.ClassifiedCityListBean bean : classifyList) {
                                    // Keeps the city list of the FSZL service type; if several
                                    // groups match, the last one wins.
                                    if (bean != null && bean.getServiceType() != null && bean.getServiceType().equals(ServiceType.FSZL.getValue() + "")) {
                                        openedCityBeans = bean.getCityList();
                                    }
                                }
                            }
                            // An empty list is stored when nothing matched, so later calls use the
                            // cache instead of asking again. On error openedCityBeans stays null
                            // and onSuccess is not called.
                            if (null == openedCityBeans)
                                openedCityBeans = new ArrayList();

                            if (null != onSuccess)
                                onSuccess.call();
                        }
                    });
            mSubscriptions.add(openOtherSub);
        }
    }

    private String limitDrivingText;
    private Subscription limitDrivingSub;

    final void queryLimitLine(String cityId) {
        // Only the latest city's driving-limit answer can write limitDrivingText. A valid
        // description fills the string resource with the city name, or a fallback name when it is
        // empty.
        SubscriptionUtils.unSubscription(limitDrivingSub);
        QueryCarBanDescribeReq queryCarBanDescribeReq = new QueryCarBanDescribeReq();
        queryCarBanDescribeReq.setCityId(cityId);
        limitDrivingSub = PubUtil.getApi().queryCarBanDescribe(mContext, queryCarBanDescribeReq, null, new ResultCallBack<QueryCarBanDescribeResp>() {
            @Override
            public void onSuccess(QueryCarBanDescribeResp carBanInfo) {
                super.onSuccess(carBanInfo);
                if (carBanInfo.getCarBanDescribe() != null && carBanInfo.getCarBanDescribe().isValid()) {
                    String cityName = carBanInfo.getCarBanDescribe().getCityName();
                    if (TextUtils.isEmpty(cityName))
                        cityName = "当前城市";
                    limitDrivingText = String.format(mContext.getResources().getString(R.string.fs_city_limit_line), cityName);
                } else {
                    // No valid description clears the text, so the banner falls back to the next
                    // priority. A failure leaves the previous text.
                    limitDrivingText = "";
                }
                chanageNotify();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
            }
        });
        mSubscriptions.add(limitDrivingSub);
    }

    /**
     * queryRedEnvelopeCity  查询红包车城市信息
     *
     * @param adCode
     */
    private void queryRedEnvelopeCity(String adCode) {
        // The countdown of the previous city is stopped before the new request, so it cannot run
        // on for the wrong city.
        mView.redPackageCountDownStop();
        SubscriptionUtils.unSubscription(redEnvelopeCitySub);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(adCode);
        redEnvelopeCitySub = Network.api().queryRedEnvelopeCity(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryRedEnvelopeCityResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryRedEnvelopeCityResp resp) {
                        // A valid city shows the entry, and the countdown starts only for a
                        // positive remaining time; otherwise the entry stays hidden.
                        if (resp.isValidRedEnvelopeCity()) {
                            mView.showRedPackageCarEntrance(true, true);
                            if (resp.getRemainSeconds() > 0) {
                                mView.redPackageCountDownStart(resp.getRemainSeconds());
                            }
                        } else {
                            mView.showRedPackageCarEntrance(false, true);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.showError(R.string.network_error);
                    }
                });
        mSubscriptions.add(redEnvelopeCitySub);
    }

    final void loadCityBean(@NonNull String adcode, final boolean showError, final Action1<OpenedCityBean> onSuccess) {
        // Only six-character adcodes are looked up; any other length, or null, returns with no
        // callback. Unlike adcode2cityId, repeated calls are not cancelled or cached.
        if (null == adcode || adcode.length() != 6)
            return;
        QueryOpenCityReq adcode2cityIdReq = new QueryOpenCityReq();
        adcode2cityIdReq.setAllService();
        adcode2cityIdReq.adcode = adcode;
        adcode2cityIdReq.serviceType = "" + ServiceType.FSZL.getValue();
        Subscription subscription = Network.api()
                .getCityByAdCode(new OutMessage<>(adcode2cityIdReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean openCity) {
                        // The open-city list entry with the same id replaces the response, so
                        // callers get the list's instance when one exists.
                        if (null == openedCityBeans) {
                            onSuccess.call(openCity);
                            return;
                        }
                        for (OpenedCityBean openedCityBean : openedCityBeans) {
                            if (openedCityBean != null && TextUtils.equals(openedCityBean.getCityId(), openCity.getCityId())) {
                                openCity = openedCityBean;
                                break;
                            }
                        }
                        onSuccess.call(openCity);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (showError)
                            mView.showError(R.string.network_error);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * True from the start of queryParks until data or an error arrives.
     */
    private boolean isLoadingParks;

    private void queryParks(final boolean zoomToPoints, boolean showLoading, Action2<List<ParkBean>, List<ParkBean>> onParksLoaded) {
        // A visible (showLoading) request is skipped while parks are loading; silent requests go
        // on and cancel the one in flight.
        if (isLoadingParks && showLoading) return;
        if (!FszlUtils.isOk4context(mContext)) return;
        LogUtil.e(TAG, "queryParks isLocCity: " + isLocCity + " , curLoc = " + curLoc + " ,choosedLoc = " + choosedLoc);
        // Needs a chosen city with a name and non-default coordinates; before the first city
        // mapping this returns without loading.
        if (choosedLoc == null || TextUtils.isEmpty(choosedLoc.getCity()) || !choosedLoc.notDefault()) {
            LogUtil.e(TAG, "choosedCity is null or citycode is Null Or defaultCity return!");
            return;
        }
        SubscriptionUtils.unSubscription(parksSub);
        SubscriptionUtils.unSubscription(nonSelfParksSub);
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(choosedLoc.getCity());
        req.setAdCode(choosedLoc.getCitycode());
        // 红包车数据拉取标记 true
        if (openedRedPackageCar)
            req.setRedEnvelopeQueryTypeAll();

        // Old country markers go and queryParksSuccess drops to false before the request, so
        // cached-park paths fall back to queryParks while this runs.
        mView.removeCountryMarkers(true);
        queryParksSuccess = false;
        isLoadingParks = true;
        // Cleared so a city response from an earlier load cannot be reused by this load's non-self
        // step.
        tempParkResp = null;
        // With red envelopes open one request suffices; otherwise the city response is followed by
        // the neighbour-city request, then the non-self parks.
        if (openedRedPackageCar) {
            parksSub = Network.api()
                    .getParkListByCityName(new OutMessage<>(req))
                    .compose(new RxResultHelper(mContext, -1).<GetParkListByCityNameResp>handleResult())
                    .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mContext, showLoading) {
                        @Override
                        public void _onNext(GetParkListByCityNameResp parkResp) {
                            setCityParksDatas(zoomToPoints, parkResp, null, null, onParksLoaded);
                        }

                        @Override
                        public void _onError(String errorCode, String errorMessage) {
                            setCityParksError(errorCode, errorMessage);
                        }
                    });
        } else {
            parksSub = Network.api()
                    .getParkListByCityName(new OutMessage<>(req))
                    .compose(new RxResultHelper(mContext, -1).<GetParkListByCityNameResp>handleResult())
                    .flatMap(getParkListByCityNameResp -> {
                        // The city response is parked in tempParkResp because the chain passes
                        // only the neighbour response on.
                        tempParkResp = getParkListByCityNameResp;
                        GetParkListByCityNameReq nonSelfCarReq = new GetParkListByCityNameReq();
                        nonSelfCarReq.setCityId(getParkListByCityNameResp.getCityId());
                        return Network.api().queryNeighborCityParkList(new OutMessage<>(nonSelfCarReq));
                    })
                    .compose(new RxResultHelper(mContext, -1).<GetParkListByCityNameResp>handleResult())
                    .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mContext, showLoading) {
                        @Override
                        public void _onNext(GetParkListByCityNameResp parkResp) {
                            queryNonSelfCarParkList(zoomToPoints, parkResp, onParksLoaded);
                        }

                        @Override
                        public void _onError(String errorCode, String errorMessage) {
                            // A failure anywhere in the chain still moves on to the non-self
                            // parks, with no neighbour data.
                            queryNonSelfCarParkList(zoomToPoints, null, onParksLoaded);
                        }
                    });
        }
        mSubscriptions.add(parksSub);
    }

    /**
     * Loads parks of other operators in the chosen city and converts them to ParkBean. On error
     * the load finishes with the city parks only, or reports an error when the city request also
     * failed.
     */
    private void queryNonSelfCarParkList(boolean zoomToPoints, GetParkListByCityNameResp neighborPark, Action2<List<ParkBean>, List<ParkBean>> onParksLoaded) {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(choosedLoc.getCitycode());
        SubscriptionUtils.unSubscription(nonSelfParksSub);
        nonSelfParksSub = Network.api().queryNonSelfCarParkingList(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<QueryNonSelfCarParkListResp>handleResult())
                .subscribe(new RxSubscriber<QueryNonSelfCarParkListResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryNonSelfCarParkListResp parkResp) {
                        List<ParkBean> customPark = new ArrayList<>();
                        if (parkResp != null && parkResp.getParkingLots() != null && parkResp.getParkingLots().size() > 0) {
                            for (QueryNonSelfCarParkListResp.NonSelfCarParkBean nonSelfCarParkBean : parkResp.getParkingLots()) {
                                ParkBean parkBean = convertNonSelfParkList(nonSelfCarParkBean);
                                if (parkBean != null) {
                                    customPark.add(parkBean);
                                }
                            }
                        }
                        // If the city request failed, tempParkResp is null, so the load ends with
                        // only the non-self parks and an empty parkList.
                        setCityParksDatas(zoomToPoints, tempParkResp, neighborPark, customPark, onParksLoaded);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (tempParkResp == null) {
                            setCityParksError(errorCode, errorMessage);
                        } else {
                            setCityParksDatas(zoomToPoints, tempParkResp, null, null, onParksLoaded);
                        }
                    }
                });
        mSubscriptions.add(nonSelfParksSub);
    }

    /**
     * Park number joins geo code, longitude and latitude, so these parks get distinct ids.
     * Example: code "g1", longitude 10.5 and latitude 20.25 give "g110.520.25". They are marked
     * appointable and not proprietary.
     */
    private ParkBean convertNonSelfParkList(QueryNonSelfCarParkListResp.NonSelfCarParkBean nonSelfCarParkBean) {
        if (nonSelfCarParkBean != null) {
            ParkBean parkBean = new ParkBean();
            parkBean.setParkNo(nonSelfCarParkBean.getGeoCode() + nonSelfCarParkBean.getLongitude() + nonSelfCarParkBean.getLatitude());
            parkBean.setAddress(nonSelfCarParkBean.getAddressSimple());
            parkBean.setAddressDetail(nonSelfCarParkBean.getAddressDetail());
            parkBean.setLatitude(nonSelfCarParkBean.getLatitude() + "");
            parkBean.setLongitude(nonSelfCarParkBean.getLongitude() + "");
            parkBean.setCityId(nonSelfCarParkBean.getCityId());
            parkBean.setIsAppoint("1");
            parkBean.setProprietary(false);
            return parkBean;
        } else {
            return null;
        }
    }

    /**
     * City park response kept between the chained city request and the non-self request.
     */
    private GetParkListByCityNameResp tempParkResp;

    private void setCityParksDatas(boolean zoomToPoints, GetParkListByCityNameResp parkResp, GetParkListByCityNameResp otherCarParkResp, List<ParkBean> otherCarParkRespList, Action2<List<ParkBean>, List<ParkBean>> onParksLoaded) {
        // Ends the load: clears the loading flag, marks success and drops the neighbour list and
        // both park selections before the new data is read.
        isLoadingParks = false;
        queryParksSuccess = true;
        neighborCityParkList = null;
        instantSelectParkBean = bookSelectParkBean = null;
        // 城市非开通
        nonOpenedCityMsg = parkResp == null ? null : (parkResp.isCityNonOpened() ? parkResp.getResultMessage() : null);
        // 立即用车 最新可用网点解析
        parkList = parkResp != null ? parkResp.getParkList() : null;
        // Distance limit from the response, or 15 km when the load had no city response.
        maxNavDistance = parkResp != null ? parkResp.getMaxNavDistance() : 15;


        List<ParkBean> newParks = new ArrayList<>();

        // Non-self parks come first, then the city parks; both feed only the booking lists.
        if (otherCarParkRespList != null && otherCarParkRespList.size() > 0) {
            newParks.addAll(otherCarParkRespList);
        }

        if (parkList != null && parkList.size() > 0) {
            newParks.addAll(parkList);
        }

        // 预约用车 最新可用网点解析
        this.bookParks = new ArrayList<>();
        // Every park is marked as current city. Only canBook parks enter bookParks, and those
        // whose city id equals the chosen code also enter curCityBookParks.
        this.curCityBookParks.clear();
        for (ParkBean parkBean : newParks) {
            parkBean.setCurrentCity(true);
            if (parkBean.canBook()) {
                this.bookParks.add(parkBean);
                if (choosedLoc != null) { // 当前就是城市的网点
                    if (TextUtils.equals(parkBean.getCityId(), choosedLoc.getCitycode())) {
                        this.curCityBookParks.add(parkBean);
                    }
                }
            }
        }


        // 解析邻近城市网点
        neighborCityParkList = otherCarParkResp != null ? otherCarParkResp.getParkList() : null;

        // A callback takes over rendering; without one the parks are drawn with zoomToPoints used
        // for both zoom and selection.
        if (onParksLoaded != null) {
            onParksLoaded.call(parkList, bookParks);
        } else {
            handleParks(zoomToPoints, zoomToPoints);
        }
    }

    /**
     * Shows the message and turns red envelopes off, so the next load asks without the
     * red-envelope filter.
     */
    private void setCityParksError(String code, String msg) {
        isLoadingParks = false;
        mView.showError(msg);
        if (openedRedPackageCar) {
            openedRedPackageCar = false;
        }
    }

    /**
     * Zoom-to-fit flags for instant and booking in and out of the location city. cityChanged sets
     * them to true.
     */
    private boolean needZoomMapWithPointsLoc = true;
    private boolean needZoomMapWithPointsNotLoc = true;
    private boolean needZoomMapWithPoints4BookLoc = true;
    private boolean needZoomMapWithPoints4BookNotLoc = true;

    final void handleParks(final boolean zoomToPoints, final boolean locateSelected) {
        // Nothing is drawn in all-city mode. After drawing, the search mark is redrawn so its park
        // count uses the new lists.
        if (allCityMode)
            return;
        if (instant) {
            handleInstantParks(zoomToPoints);
        } else {
            handleBookParks(false, locateSelected);
        }
        if (null != lastSearchAddress) {
            searchAddressMapMark(lastSearchAddress);
        }
    }

    private void handleInstantParks(boolean zoomToPoints) {
        // Empty instant list: a no-park offer, the non-opened message or the generic hint when the
        // location is known, and a reset to find-car mode when no order is active.
        if (null == parkList || parkList.size() == 0) {
            mView.setTakeCarParkBean("您附近暂无可用取车网点", null);
            if (curLoc.notDefault()) {
                if (!TextUtils.isEmpty(nonOpenedCityMsg)) {
                    mView.noParks(nonOpenedCityMsg, false);
                } else {
                    mView.noParks("您附近暂无可用取车网点，您可以移动地图或者直接搜索可用取车网点。", true);
                }
                mView.removeInstantParks(true);
            }
            if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(false, true);
                mView.hideInstantSelectCarsView(false, true);
            }
            // Neighbour parks are drawn even without local parks, and the map zooms to the three
            // nearest of them.
            if (neighborCityParkList == null || neighborCityParkList.size() == 0) {
                mView.removeInstantNeighborParks();
            } else {
                mView.addInstantNeighborParks(neighborCityParkList);
                if (zoomToPoints && needZoomMapWithPointsNotLoc) {
                    // 缩放点为邻近城市
                    List<MyLocation> locs = nearInstantParkWithCar(neighborCityParkList, 3);
                    if (null != locs && locs.size() > 0)
                        mView.zoomMapWithPoints(locs);
                }
            }
            return;
        }

        // onMapClick with null clears the current instant selection without collapsing the bottom
        // sheet.
        onMapClick(null);
        mView.removeInstantParks(true);
        mView.removeInstantNeighborParks();
        // Each park is offered to the view until one reports it is the selected park.
        for (ParkBean park : parkList) {
            boolean hasSelectedPark = mView.refreshInstantSelectedPark(park);
            if (hasSelectedPark)
                break;
        }
        // A take-car park is offered only in the location city, as the nearest park with cars.
        if (isLocCity)
            mView.setTakeCarParkBean(null, nearInstantPark());
        else
            mView.setTakeCarParkBean("您附近暂无可用取车网点", null);
        mView.addInstantParks(parkList);

        if (null != neighborCityParkList && neighborCityParkList.size() > 0)
            mView.addInstantNeighborParks(neighborCityParkList);

        // 执行动画等其他事项
        if (zoomToPoints) {
            // In the location city the zoom fits the device and the nearest park with cars;
            // elsewhere it fits the three nearest parks.
            if (isLocCity) {
                if (needZoomMapWithPointsLoc) {
                    // 缩放点为定位城市
                    ParkBean nearestPark = nearInstantParkWithCar(parkList);
                    // nearInstantParkWithCar returns null only for an empty list, and the empty
                    // case returned above.
                    MyLocation park = new MyLocation.Builder(nearestPark.getLng(), nearestPark.getLat())
                            .build();

                    ArrayList<MyLocation> locs = new ArrayList<>();
                    locs.add(curLoc);
                    locs.add(park);

                    mView.zoomMapWithPoints(locs);
                }
            } else {
                if (needZoomMapWithPointsNotLoc) {
                    // 缩放点为非定位城市
                    List<MyLocation> locs = nearInstantParkWithCar(parkList, 3);
                    // nearInstantParkWithCar(list, 3) sorts parkList in place by distance from the
                    // chosen point before taking three.
                    if (null != locs && locs.size() > 0)
                        mView.zoomMapWithPoints(locs);
                }
            }
        }
    }

    /**
     * 执行动画等其他事项
     *
     * @param selected     是否选中网点
     * @param zoomToPoints 是否缩放到网点
     */
    private void handleBookParks(boolean selected, boolean zoomToPoints) {
        Statistics.INSTANCE.shortRentOrderEvent(mContext, "book_findcar");
        // No bookable parks clears the selection and markers and shows the no-booking hint.
        if (null == bookParks || bookParks.size() == 0) {
            bookSelectParkBean = null;
            mView.noBookParks("暂无可预约网点", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            mView.removeBookParks(true);
            return;
        }

        // Bookable parks exist only in other cities; the message names the chosen city when known.
        if (null == curCityBookParks || curCityBookParks.size() == 0) {
            if (null != choosedLoc)
                mView.showError(choosedLoc.getCity() + "暂无可预约网点，已帮您切换到最近的异地网点！");
            else
                mView.showError("暂无可预约网点，已帮您切换到最近的异地网点！");
        }
        mView.removeBookParks(true);

        // The instant selection wins over the booking selection. The park is matched again by park
        // number in the new list, because the objects are new after each load.
        ParkBean lastSelectedBookPark = instantSelectParkBean != null ? instantSelectParkBean : bookSelectParkBean;
        bookSelectParkBean = null;
        for (ParkBean park : bookParks) {
            mView.refreshBookSelectedPark(park);
            if (lastSelectedBookPark != null && TextUtils.equals(park.getParkNo(), lastSelectedBookPark.getParkNo())) {
                bookSelectParkBean = park;
            }
        }
        if (selected) {
            // With selection requested, the nearest bookable park is the fallback; when there is
            // none, the markers are drawn and the method stops.
            if (bookSelectParkBean == null) {
                bookSelectParkBean = nearBookPark();
            }
            if (null == bookSelectParkBean) {
                mView.addBookParks(bookParks);
                return;
            }
            mView.setBookSelectedPark(bookSelectParkBean);
        }

        mView.addBookParks(bookParks);
        if (selected) {
            if (isLocCity) {
                // Latitude and longitude strings are parsed with Double.valueOf for the walk line.
                LatLng lng = new LatLng(Double.valueOf(bookSelectParkBean.getLatitude()), Double.valueOf(bookSelectParkBean.getLongitude()));
                mView.setWalkLine(lng);
                // 选中需要查询电子围栏信息
                queryParkStationsList(bookSelectParkBean.getParkNo());
            } else {
                // Outside the location city there is no walk line; the map centres on the park.
                MyLocation loc = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat())
                        .build();
                mView.moveMapToLocation(loc);
            }
        } else {
            // 执行动画等其他事项
            if (zoomToPoints) {
                if (isLocCity) {
                    if (needZoomMapWithPoints4BookLoc) {
                        // 缩放点为定位城市
                        List<MyLocation> locs = nearBookPark(3);
                        // nearBookPark(3) returns null only for an empty bookParks, which returned
                        // above; the device location is added to the fit points.
                        if (null == locs)
                            locs = new ArrayList<>();
                        locs.add(curLoc);
                        mView.zoomMapWithPoints(locs);
                    }
                } else {
                    if (needZoomMapWithPoints4BookNotLoc) {
                        // 缩放点为非定位城市
                        List<MyLocation> locs = nearBookPark(3);
                        if (null != locs && locs.size() > 0)
                            mView.zoomMapWithPoints(locs);
                    }
                }
            }
        }
    }

    private void loadCacheOrder() {
        // Restores an order saved by BleOrderHelper when the server could not be reached. Without
        // one the BLE cache is cleared. With one it is tagged as cache data with periods -1, shown
        // in the control view, and sets status "S04".
        if (isLoadCacheOrder)
            return;
        isLoadCacheOrder = true;
        BleControlBean bleControlBean = BleOrderHelper.loadCurrentOrder(mContext);
        if (bleControlBean == null) {
            FszlUtils.clearBleCacheData(mContext);
            isLoadCacheOrder = false;
            return;
        }
        bleControlBean.setUseCarPriods(-1L);
        bleControlBean.setIsCache("1");
        mView.go2bleControl(bleControlBean, false);
        mView.reset2useCar();
        isLoadCacheOrder = false;
        mOrderStatus = "S04";
        this.bleControlBean = bleControlBean;
    }

    private void queryUnfinishedOrderCount() {
        // The server count replaces the local one. Errors are shown only after the welcome
        // animation.
        UnfinishedOrderCountReq req = new UnfinishedOrderCountReq();
        req.setMemberNo(FszlUtils.getMemberno(mContext));
        SubscriptionUtils.unSubscription(orderCountSub);
        orderCountSub = Network.api()
                .getOrderCount(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<UnfinishedOrderCountResp>handleResult())
                .subscribe(new RxSubscriber<UnfinishedOrderCountResp>(mContext, false) {
                    @Override
                    public void _onNext(UnfinishedOrderCountResp orderCountResp) {
                        unfinishedOrderCount = orderCountResp.getOrderCount();
                        chanageNotify();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (welcomAnimEnd)
                            mView.showError(errorMessage);
                    }
                });
        mSubscriptions.add(orderCountSub);
    }


    private void queryProgressOrder() {
        // Stores the response and handles it, which waits for the welcome animation; on error the
        // locally saved order is used.
        ProgressOrderReq req = new ProgressOrderReq();
        req.setMemberNo(FszlUtils.getMemberno(mContext));
        SubscriptionUtils.unSubscription(progressOrderSub);
        progressOrderSub = Network.api()
                .getNowadayOrderV1(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<ProgressOrderResp>handleResult())
                .subscribe(new RxSubscriber<ProgressOrderResp>(mContext, false) {
                    @Override
                    public void _onNext(ProgressOrderResp progressOrderResp) {
                        progressOrder = progressOrderResp;
                        handleProgressOrder();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        loadCacheOrder();
                    }
                });
        mSubscriptions.add(progressOrderSub);
    }

    /**
     * 展示用车中控车按钮时，请求当前订单状态。之后执行业务
     */
    private void queryOrderStatus() {
        // Needs bleControlBean, which onBleControlClick checks. A waiting order opens the control
        // view for self orders and the order detail for others; an ended order clears all local
        // order state.
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        Subscription queryOrderBaseInfoSub = Network.api().queryOrderBaseInfo(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 112).<QueryOrderBaseInfoResp>handleResult())
                .subscribe(new RxSubscriber<QueryOrderBaseInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(QueryOrderBaseInfoResp response) {
                        if (OrderStateUtils.isOrderWaitBackCar(response.getOrderStatus())) {
                            if (bleControlBean.isSelfOrder()) {
                                mView.go2bleControl(bleControlBean, true);
                            } else {
                                mView.go2OrderDetail(bleControlBean.getmOrderNo());
                            }
                        } else {
                            mView.showError("订单已结束，订单详情中可以查看详情哦~");
                            mOrderStatus = "";
                            reset2oneKeyFindCar(true, true);
                            mView.moveMapToLocation(curLoc);
                            bleControlBean = null;
                            progressOrder = null;
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        // When the status cannot be read, the control view opens with the stored
                        // data.
                        mView.go2bleControl(bleControlBean, true);
                    }
                });
        mSubscriptions.add(queryOrderBaseInfoSub);
    }

    public void queryBookControlCar() {
        // Looks for the progress order among the orders in the control list. A match shows the
        // use-car view; otherwise its number goes to the banner and local order state is cleared.
        Network.api().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new RxResultHelper(mContext, 111).<LoginInfoResp>handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(LoginInfoResp response) {
                        boolean matched = false;
                        if (response != null && response.list != null && response.list.size() > 0) {
                            for (LoginInfoResp.ListBean listBean : response.list) {
                                if (progressOrder != null && TextUtils.equals(listBean.orderNo, progressOrder.getOrderNo())) {
                                    matched = true;
                                    break;
                                }
                            }
                        }

                        if (matched) {
                            showUseCarViewAndGotoControlView();
                        } else {
                            if (progressOrder != null) {
                                waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                                chanageNotify();
                            }
                            mOrderStatus = null;
                            bleControlBean = null;
                            progressOrder = null;
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        mView.showError(errorMessage);
                    }
                });
    }

    private void handleProgressOrder() {
        // Runs only when both the welcome animation has ended and a progress order is known.
        if (!welcomAnimEnd || progressOrder == null) {
            return;
        }
        String lastOrderStatus = mOrderStatus;
        mOrderStatus = progressOrder.getOrderStatus();
        // A self order without a car key gets no control entry. A waiting one is sent to the
        // banner, and clearing mOrderStatus makes the else branch below save a null order.
        if (progressOrder.isSelfOrder() && !progressOrder.isCarKey()) {
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                chanageNotify();
            }
            mOrderStatus = null;
            bleControlBean = null;
            progressOrder = null;
        }

        // Business type "0" needs the control-list check; other types open the control view at
        // once.
        if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            if (progressOrder != null && TextUtils.equals(progressOrder.getBusinessType(), "0")) {
                // 是否存在控车列表中
                // 如果存在，正常展示控车入口
                // 如果不存在，提示用车中，订单id未查询
                queryBookControlCar();
            } else {
                showUseCarViewAndGotoControlView();
            }
        } else {
            // No waiting order clears the saved order, and the map leaves use-car mode only if the
            // previous status was waiting.
            BleOrderHelper.saveCurrentOrder(mContext, null);
            if (OrderStateUtils.isOrderWaitBackCar(lastOrderStatus))
                mView.reset2oneKeyFindCarView(true);
        }
    }

    private void showUseCarViewAndGotoControlView() {
        long nowTime = TimeUtil.getDateFormat(progressOrder.getNowTime());
        long openTime = TimeUtil.getDateFormat(progressOrder.getOpenCarDoorTime());
        // Elapsed time since the doors opened, in the unit TimeUtil.getDateFormat returns.
        // Example: now 5000 and open 2000 give 3000; an open time of 0 gives 0.
        long remainTime = nowTime - (openTime == 0 ? nowTime : openTime);
        // The control data comes from the progress order and replaces bleControlBean before the
        // view switches.
        bleControlBean = BleOrderHelper.fromProgressOrder(mContext, progressOrder, remainTime, false, true);
        mView.reset2useCar();
        if (instant)
            mView.hideInstantSelectCarsView(false, true);
        mView.go2bleControl(bleControlBean, false);
    }

    private void queryProvisionAccept() {
        SubscriptionUtils.unSubscription(queryProvisionAcceptSub);
        // The response is stored and handled, and the dialog appears only after the welcome
        // animation; errors toast only after it.
        queryProvisionAcceptSub = Network.api()
                .checkProvisionAccept(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).<CheckProvisionAcceptResp>handleResult())
                .subscribe(new RxSubscriber<CheckProvisionAcceptResp>(mContext, false) {
                    @Override
                    public void _onNext(CheckProvisionAcceptResp checkProvisionAcceptResp) {
                        MainPresenter3.this.checkProvisionAcceptResp = checkProvisionAcceptResp;
                        handleProvisionAccept();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (welcomAnimEnd)
                            mView.showError(errorMessage);
                    }
                });
    }

    private Subscription queryDebtSub;

    private void queryDebt() {
        SubscriptionUtils.unSubscription(queryDebtSub);
        CheckDebtReq req = new CheckDebtReq();
        req.setOrderBsnsTypeList(req.getAllTypyList());
        queryDebtSub = Network.api()
                .debtAmtQuery(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<CheckDebtResp>handleResult())
                .subscribe(new RxSubscriber<CheckDebtResp>(mContext, false) {
                    @Override
                    public void _onNext(CheckDebtResp resp) {
                        queryDebtResp = resp;
                        handleDebtResp();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (welcomAnimEnd)
                            mView.showError(errorMessage);
                    }
                });
    }

    private void handleDebtResp() {
        // Debt amount is parsed as a float; "0.00" shows nothing, and any positive amount opens
        // the reminder.
        if (welcomAnimEnd && queryDebtResp != null && Float.parseFloat(queryDebtResp.debtAmount) > 0) {
            mView.showDebtRemind(queryDebtResp.debtAmount);
        }
    }

    private void handleProvisionAccept() {
        // The provision dialog needs the welcome animation to be over and a non-empty list.
        if (welcomAnimEnd && checkProvisionAcceptResp != null && checkProvisionAcceptResp.getProvisionList() != null && checkProvisionAcceptResp.getProvisionList().size() > 0) {
            mView.showProvisionAcceptDialog(checkProvisionAcceptResp.getProvisionList());
        }
    }


    public void changServiceTypeTab(ServiceType serviceType) {
        // Other service types leave the view unchanged.
        if (ServiceType.RENT_SHORT == serviceType) {
            mView.recoveryBookView();
        } else if (ServiceType.FSZL == serviceType) {
            mView.recoveryInstantView();
        }
    }

    public void openThirdCarCustomRecommend(String deposit, String thirdCarLimitPrice) {
        mView.openThirdCarCustomRecommend(deposit, thirdCarLimitPrice);
    }


    /**
     * Called by querySignTag when the check says the user has not signed in.
     */
    public interface SignCallBacK {
        void doNotSignCall();
    }

    /**
     * 检测是否签到
     */
    @Override
    public void querySignTag(final SignCallBacK callBacK, int errorType, boolean showLoading) {
        // Cancels the earlier check. errorType goes to RxResultHelper. A signed user hides the
        // entry; otherwise it shows and the optional callback runs.
        SubscriptionUtils.unSubscription(signInSubscribe);
        this.signInSubscribe = Network.api().checkIsSignRecord(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mContext, errorType)
                        .<CheckIsSignRecordResp>handleResult())
                .subscribe(new RxSubscriber<CheckIsSignRecordResp>(mContext, showLoading) {
                    @Override
                    public void _onNext(CheckIsSignRecordResp signInfo) {
                        if (mView != null) {
                            if (signInfo.isSigned()) {
                                mView.setSignInViewShowOrGone(View.GONE);
                            } else {
                                mView.setSignInViewShowOrGone(View.VISIBLE);
                                if (callBacK != null) {
                                    callBacK.doNotSignCall();
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * 查询加油状态
     */
    @Override
    public void queryAddOilStatus() {
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        // An open service starts the refuel web page; a closed one shows its description as HTML
        // in a dialog; errors toast.
        queryAddOilStatusSub = Network.api().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mContext, -1).<OpenOnlineGasTocResp>handleResult())
                .subscribe(new RxSubscriber<OpenOnlineGasTocResp>(mContext, true) {
                    @Override
                    public void _onNext(OpenOnlineGasTocResp gasResp) {
                        if (gasResp.isOpen()) {
                            WebviewActivity.startWebView(mContext, HttpConstant.REFUEL);
                        } else {
                            new CustomDialog.Builder(mContext).setTitle("温馨提示")
                                    .setHtmlFormat4secondMessage(true)
                                    .setSecondMessage(gasResp.getDescribe())
                                    .setRightBtn("我知道了", null)
                                    .show();
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        ToastUtils.makeToast(mContext, errorMessage);
                    }
                });
    }

    /**
     * 上传用户位置
     */
    final void logLocToService(MyLocation AMapLocation) {
        // Sends city, current time, coordinates, type "1" and adcode, plus the login ticket as
        // user id when logged in. The answer is ignored, and a newer upload cancels an older one.
        SubscriptionUtils.unSubscription(logLocSub);
        LogLocationReq reportCityParam = new LogLocationReq();
        reportCityParam.setCity(AMapLocation.getCity());
        reportCityParam.setTime(DateTimeUtil.now());
        reportCityParam.setLat(AMapLocation.getLat() + "");
        reportCityParam.setLon(AMapLocation.getLon() + "");
        reportCityParam.setType("1");
        reportCityParam.setAdcode(AMapLocation.getCitycode());
        if (FszlUtils.isLogin(mContext)) {
            reportCityParam.setUserId(LoginUtil.getLoginTicket(mContext));
        }
        logLocSub = Network.api().logLocationMessage(new OutMessage<>(reportCityParam))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<Empty>(mContext, false) {
                    @Override
                    public void _onNext(Empty o) {

                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {

                    }
                });
    }

    private Subscription versionSub;

    private void loadVersionUpdate() {
        VersionReq req = new VersionReq();
        req.versionNo = AppUtils.getVersionName(mContext);
        SubscriptionUtils.unSubscription(versionSub);
        versionSub = Network.api()
                .findLatestAppInfo(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).<VersionModel.ModelBean>handleResult())
                .subscribe(new RxSubscriber<VersionModel.ModelBean>(mContext, false) {
                    @Override
                    public void _onNext(VersionModel.ModelBean modelBean) {
                        versionBean = modelBean;
                        handleVersionUpdate();
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        if (welcomAnimEnd)
                            mView.showError(errorMessage);
                    }
                });
        mSubscriptions.add(versionSub);
    }

    /**
     * A new UpdateManager is made on each call after the welcome animation, and destory releases
     * the last one. The result is the checkUpdate answer, or false when nothing ran.
     */
    private boolean handleVersionUpdate() {
        if (welcomAnimEnd && versionBean != null) {
            mUpdateManager = new UpdateManager(mContext);
            return mUpdateManager.checkUpdate(versionBean, false);
        }
        return false;
    }

    private Subscription parkStationslistSub;

    /**
     * 请求网点车辆列表
     */
    private void queryCarListByParkNo(@NonNull Marker marker) {
        Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_findcar");
        // Needs a chosen city and a ParkBean marker. The request uses the chosen city's
        // coordinates, which equal the device's in the location city.
        if (choosedLoc == null) {
            mView.showError("获取位置信息中，请手动选择城市或者稍后再试~");
            return;
        }
        if (!(marker.getObject() instanceof ParkBean))
            return;

        SearchCarByParkNoReq searchReq = new SearchCarByParkNoReq();
        searchReq.setLatitude(String.valueOf(choosedLoc.getLat()));
        searchReq.setLongitude(String.valueOf(choosedLoc.getLon()));
        searchReq.setAdCode(choosedLoc.getCitycode());
        ParkBean parkBean = (ParkBean) marker.getObject();
        searchReq.setParkNo(parkBean.getParkNo());
        // 开启红包车并且点击的是红包车网点， 设置请求参数
        if (parkBean.isRedEnvelopePark() && openedRedPackageCar) {
            searchReq.setRedEnvelopePark();
        }
        // The dialog is dismissed in both callbacks unless the context is no longer usable.
        ShowDialogUtil.showDialog(mContext, true);
        Subscription subscription = PubUtil.getApi().searchNearParkCarList(mContext, searchReq, null, new ResultCallBack<SearchCarByParkNoResp>() {
            @Override
            public void onSuccess(SearchCarByParkNoResp response) {
                super.onSuccess(response);
                if (!FszlUtils.isOk4context(mContext))
                    return;
                ShowDialogUtil.dismiss();
                clickOneInstantPark(marker, response.getCarList());
            }

            @Override
            public void onFailure(String ecode, String emsg) {
                super.onFailure(ecode, emsg);
                if (!FszlUtils.isOk4context(mContext))
                    return;
                ShowDialogUtil.dismiss();
                // Error code "200004" is handled as a park with no cars, so the park card still
                // opens.
                if (TextUtils.equals("200004", ecode)) {
                    clickOneInstantPark(marker, null);
                } else {
                    mView.showError(emsg);
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * 获取与网点匹配的立即用车马克
     *
     * @param parkBean
     * @return
     */
    private Marker onekeyFindCarResultFilter(ParkBean parkBean) {
        return mView.getInstantMatchMarker(parkBean);
    }

    /**
     * 点击马克
     * 0、是否有车 无 -》 无可用车
     * 1、是否有车 无 -》 页面展示网点基本信息
     * 2、是否开启红包车，是否为红包车网点
     */
    private void clickOneInstantPark(@NonNull Marker markerView, List<SearchCarByParkNoResp.CarListBean> carListBeans) {
        if (markerView.getObject() == null)
            return;

        ParkBean parkBean = (ParkBean) markerView.getObject();
        // The car count becomes the number of cars returned, and a change makes the marker redraw.
        int orginCarNum = parkBean.getCarNum();
        parkBean.setCarNum(carListBeans != null ? carListBeans.size() + "" : "0");
        SelectCarListLocal selectCarListLocal = new SelectCarListLocal();
        // 当网点是红包车网点 并且用户已选择红包车网点
        if (openedRedPackageCar && parkBean.isRedEnvelopePark()) {
            // With red envelopes on and a red-envelope park, only red-envelope cars are listed and
            // the red-envelope count is updated the same way.
            List<SearchCarByParkNoResp.CarListBean> filter = new ArrayList<>();// 过滤返回的红包车
            if (null != carListBeans) {
                for (SearchCarByParkNoResp.CarListBean carListBean : carListBeans) {
                    if (carListBean.redEnvelopeCar())// 红包车
                        filter.add(carListBean);
                }
            }
            selectCarListLocal.setList(filter);
            int orginRedEnvelopeNum = parkBean.getRedEnvelopeCarNum();
            parkBean.setRedEnvelopeCarNum(filter.size() + "");
            if (orginRedEnvelopeNum != parkBean.getRedEnvelopeCarNum()) {
                mView.removeSelectedMarker();
                mView.addSelectedMarker(markerView);
            }
        } else {
            selectCarListLocal.setList(carListBeans);
            if (orginCarNum != parkBean.getCarNum()) {
                mView.removeSelectedMarker();
                mView.addSelectedMarker(markerView);
            }
        }

        SelectCarListLocal.BookcarBaseInfoBean bookBaseInfoBean = new SelectCarListLocal.BookcarBaseInfoBean();
        bookBaseInfoBean.setAddress(parkBean.getAddressDetail());

        // Distance in metres from the device to the park. The chosen city's coordinates are stored
        // separately for the booking flow.
        LatLng start = new LatLng(curLoc.getLat(), curLoc.getLon());
        LatLng end = new LatLng(parkBean.getLat(), parkBean.getLng());
        double distance = AMapUtils.calculateLineDistance(end, start);

        bookBaseInfoBean.setParkName(parkBean.getParkName());
        bookBaseInfoBean.setDistance(distance);
        bookBaseInfoBean.setParkNo(parkBean.getParkNo());
        bookBaseInfoBean.setLat(end.latitude);
        bookBaseInfoBean.setLon(end.longitude);
        // 记录当前选中用车城市定位
        MyLocation currentLoc = choosedLoc != null ? choosedLoc : curLoc;
        bookBaseInfoBean.setCurrentCityLat(currentLoc.getLat());
        bookBaseInfoBean.setCurrentCityLon(currentLoc.getLon());
        bookBaseInfoBean.setParkType(parkBean.getNetworkMappingCode());
        bookBaseInfoBean.setParkTypeName(parkBean.getNetworkMappingType());
        // 支付渠道
        bookBaseInfoBean.setPayFeature(parkBean.getPayFeature());
        bookBaseInfoBean.setAdCode(parkBean.getCityId());
        bookBaseInfoBean.setCityName(parkBean.getCityName());
        // 增加当前点击的网点
        bookBaseInfoBean.setParkBean(parkBean);
        selectCarListLocal.setBookcarBaseInfoBean(bookBaseInfoBean);
        mView.showInstantSelectCarsView(selectCarListLocal);
    }

    /**
     * 预约
     */
    private void clickOneBookPark(@NonNull Marker markerView) {
        // Selects the booking park and clears the previous fence and walk line. The park is
        // reverse-geocoded for the address line, and on failure its own detail address is used.
        if (markerView.getObject() == null)
            return;
        ParkBean currentBookPark = (ParkBean) markerView.getObject();
        if (currentBookPark == null) {
            return;
        }
        LatLng latLng = new LatLng(currentBookPark.getLat(), currentBookPark.getLng());
        mView.removeElectronicFence();
        bookSelectParkBean = currentBookPark;
        mView.setBookSelectedPark(bookSelectParkBean);
        mView.recoveryBookMarkerState();
        mView.clearWalkLine();
        MyLocation loc = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat())
                .build();
        MapUtil.INSTANCE.geocodeSearch(loc, new MapUtil.GeocodeCallback() {
            @Override
            public void success(@NonNull MyLocation location) {
                mView.updateBookAddress(getLocation(), location);
            }

            @Override
            public void fail(@NonNull String error) {
                loc.setFormatAddress(currentBookPark.getAddressDetail());
                mView.updateBookAddress(getLocation(), loc);
            }
        });
        // Location city draws a walk line; another city centres the map on the park.
        if (isLocCity) // 定位城市显示网点步行路线
            mView.setWalkLine(latLng);
        else
            mView.moveMapToLocation(loc);
        mView.addBookSelectedMarker(markerView);
    }

    private void queryParkStationsList(final String parkNo) {
        // A cached fence is drawn without a request. Otherwise a newer request cancels an older
        // one; an empty result draws nothing, and a failure removes any fence.
        if (null != parkNo && null != parkStationsListMap.get(parkNo)) {
            mView.drawElectronicFence(parkStationsListMap.get(parkNo));
            return;
        }
        SubscriptionUtils.unSubscription(parkStationslistSub);
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        parkStationslistSub = PubUtil.getApi().parkStationslist(mContext, req, null, new ResultCallBack<ParkStationslistResp>() {
            @Override
            public void onSuccess(ParkStationslistResp stationslistRespBeans) {
                super.onSuccess(stationslistRespBeans);
                List<MyLocation> locations = handleElectronicFenceDatas(stationslistRespBeans.getPolygonPoints());
                if (locations == null || locations.size() == 0) {
                    return;
                }
                mView.drawElectronicFence(locations);
                parkStationsListMap.put(parkNo, locations);
            }

            @Override
            public void onFailure(String ecode, String emsg) {
                super.onFailure(ecode, emsg);
                mView.removeElectronicFence();
            }
        });
        mSubscriptions.add(parkStationslistSub);
    }

    /***
     * 电子围栏数据处理
     * @param datasStr 以逗号分隔的点，每个点为“经度 纬度”
     * @return list data
     */
    private List<MyLocation> handleElectronicFenceDatas(String datasStr) {
        // Expects points separated by commas, each "longitude latitude". Example: "10.5 20.25,10.6
        // 20.3" gives two points. An empty string gives an empty list.
        List<MyLocation> result = new ArrayList<>();
        if (!TextUtils.isEmpty(datasStr)) {
            String[] datas = datasStr.split(",");
            if (datas.length > 0) {
                for (String str : datas) {
                    String[] xyStrs = str.split(" ");
                    // Index 1 is the latitude and index 0 the longitude, passed to the builder as
                    // longitude first.
                    double x = Double.parseDouble(xyStrs[1]);
                    double y = Double.parseDouble(xyStrs[0]);
                    result.add(new MyLocation.Builder(y, x).build());
                }
            }
        }
        return result;
    }

    /**
     * 最近预约的网点
     *
     * @return
     */
    private ParkBean nearBookPark() {
        // The closest bookable park to the chosen point, preferring parks of the chosen city. With
        // no chosen city the first bookable park is returned; with none, null.
        if (null == bookParks || bookParks.size() <= 0)
            return null;
        if (null == choosedLoc) {
            return bookParks.get(0);
        } else {
            LatLng curLatLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            List<ParkBean> list = null != curCityBookParks && curCityBookParks.size() > 0 ? curCityBookParks : bookParks;
            ParkBean nearPark = list.get(0);
            float nearDistance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(nearPark.getLat(), nearPark.getLng()));
            for (ParkBean park : list) {
                float distance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(park.getLat(), park.getLng()));
                if (distance < nearDistance) {
                    nearPark = park;
                    nearDistance = distance;
                }
            }
            return nearPark;
        }
    }

    /**
     * 最近预约的几个个网点
     *
     * @param count 个数
     * @return
     */
    private List<MyLocation> nearBookPark(int count) {
        // Sorts the chosen list in place by distance (curCityBookParks, or bookParks when it is
        // empty) and returns up to count locations. With no chosen city the first entries of
        // bookParks are taken unsorted.
        if (null == bookParks || bookParks.size() <= 0)
            return null;
        List<ParkBean> list = null;
        if (null == choosedLoc) {
            list = bookParks;
        } else {
            LatLng curLatLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            list = null != curCityBookParks && curCityBookParks.size() > 0 ? curCityBookParks : bookParks;
            for (ParkBean park : list) {
                float distance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(park.getLat(), park.getLng()));
                park.setLocalDistance(distance);
            }

            // Compares by the sign of the distance difference, so equal distances keep their
            // order.
            Collections.sort(list, (o1, o2) -> {
                if (o1.getLocalDistance() - o2.getLocalDistance() > 0)
                    return 1;
                else if (o1.getLocalDistance() - o2.getLocalDistance() < 0)
                    return -1;
                else return 0;
            });
        }
        List<MyLocation> datas = new ArrayList<>();
        for (int index = 0; index < count && index < list.size(); index++) {
            ParkBean parkBean = list.get(index);
            MyLocation loc = new MyLocation.Builder(parkBean.getLng(), parkBean.getLat())
                    .build();
            datas.add(loc);
        }
        return datas;
    }

    /**
     * Returns the nearest park that has cars, or the nearest park overall when none has any.
     * Example: A at 300 m with no cars and B at 800 m with 2 cars gives B. With no chosen city it
     * returns the first park.
     */
    private ParkBean nearInstantParkWithCar(List<ParkBean> list) {
        if (null == list || list.size() <= 0)
            return null;
        if (null == choosedLoc)
            return list.get(0);
        LatLng curLatLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
        ParkBean nearPark = list.get(0);
        ParkBean nearCarPark = null;
        float nearDistance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(nearPark.getLat(), nearPark.getLng()));
        // -1 means no park with cars found yet; the first park with cars sets the real distance.
        float nearCarDistance = -1;
        for (ParkBean park : list) {
            LatLng park1 = new LatLng(park.getLat(), park.getLng());
            float distance = AMapUtils.calculateLineDistance(curLatLng, park1);
            if (distance < nearDistance) {
                nearPark = park;
                nearDistance = distance;
            }
            if (park.getCarNum() > 0) {
                if (nearCarPark == null) {
                    nearCarPark = park;
                    nearCarDistance = AMapUtils.calculateLineDistance(curLatLng, park1);
                } else if (distance < nearCarDistance) {
                    nearCarPark = park;
                    nearCarDistance = distance;
                }
            }
        }
        return nearCarPark == null ? nearPark : nearCarPark;
    }

    /**
     * 距离最近的几个网点
     *
     * @param list
     * @return
     */
    private List<MyLocation> nearInstantParkWithCar(List<ParkBean> list, int num) {
        if (null == list || list.size() <= 0)
            return null;
        if (null != choosedLoc) {
            LatLng curLatLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            for (ParkBean park : list) {
                float distance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(park.getLat(), park.getLng()));
                park.setLocalDistance(distance);
            }

            Collections.sort(list, (o1, o2) -> {
                if (o1.getLocalDistance() - o2.getLocalDistance() > 0)
                    return 1;
                else if (o1.getLocalDistance() - o2.getLocalDistance() < 0)
                    return -1;
                else return 0;
            });
        }
        List<MyLocation> datas = new ArrayList<>();
        for (int index = 0; index < num && index < list.size(); index++) {
            ParkBean parkBean = list.get(index);
            MyLocation loc = new MyLocation.Builder(parkBean.getLng(), parkBean.getLat())
                    .build();
            datas.add(loc);
        }
        return datas;
    }

    @Override
    public ParkBean nearInstantPark() {
        // Returns null only when parkList is null or empty.
        ParkBean nearPark = nearInstantParkWithCar(parkList);
        if (null == nearPark) {
            if (null != parkList && parkList.size() > 0) {
                if (null == choosedLoc) {
                    return parkList.get(0);
                } else {
                    LatLng curLatLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                    nearPark = parkList.get(0);
                    float nearDistance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(nearPark.getLat(), nearPark.getLng()));
                    for (ParkBean park : parkList) {
                        float distance = AMapUtils.calculateLineDistance(curLatLng, new LatLng(park.getLat(), park.getLng()));
                        if (distance < nearDistance) {
                            nearPark = park;
                            nearDistance = distance;
                        }
                    }
                }
            }
        }

        return nearPark;
    }

    @Override
    public boolean onMapMarkClick(Marker marker) {
        if (allCityMode) {
            mView.hideInstantSelectCarsView(false, true);
            Object object = marker.getObject();
            if (!(object instanceof OpenedCityBean))
                return false;
            OpenedCityBean openedCityBean = (OpenedCityBean) object;
            if (curLoc != null && TextUtils.equals(openedCityBean.getCityId(), curLoc.getCitycode())) {
                mView.moveMapToLocation(curLoc, 12f);
            } else {
                mView.moveMapToLocation(cityAdater(openedCityBean), 12f);
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("cityName", openedCityBean.getCityName() == null ? "" : openedCityBean.getCityName());
            Statistics.INSTANCE.appExperienceEvent(mContext, "rentmin_changeCityFromMarkTaped", map);
            return true;
        }
        // Outside all-city mode, every click half-expands the bottom sheet first.
        mView.halfExpandedBottomSheet();
        if (marker.getObject() == null) {
            mView.hideInstantSelectCarsView(false, true);
            return false;
        }
        if (marker.getObject() instanceof ParkBean) {
            ParkBean parkBean = (ParkBean) marker.getObject();
            if (instant) {
                // While an order waits for return, instant park clicks are consumed without
                // effect.
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus))
                    return true;
                if (parkBean == null) {
                    mView.showError("数据异常");
                    return true;
                }
                // A click on the already selected park only refreshes it.
                if (mView.refreshInstantSelectedPark(parkBean))
                    return true;
                // A current-city park loads its cars and becomes the selection; a neighbour-city
                // park opens the switch dialog instead.
                if (parkBean.isCurrentCity()) {
                    queryCarListByParkNo(marker);
                    mView.clearCarLocationMarkers();
                    mView.recoveryMarkerState();
                    mView.removeElectronicFence();
                    mView.clearWalkLine();
                    LatLng latLng = new LatLng(parkBean.getLat(), parkBean.getLng());
                    instantSelectParkBean = parkBean;
                    mView.setInstantSelectedPark(parkBean);
                    if (isLocCity) {
                        mView.setWalkLine(latLng);
                        queryParkStationsList(parkBean.getParkNo());
                    } else if (parkBean.isWalkLineWithNeighbor()) {
                        // 邻近城市网点在最大导航距离内时显示步行路线
                        if (curLoc != null && AMapUtils.calculateLineDistance(new LatLng(curLoc.getLat(), curLoc.getLon()),
                                new LatLng(parkBean.getLat(), parkBean.getLng())) < maxNavDistance * 1000.0) {
                            // Outside the location city, a walk line and fence are drawn only for
                            // a park marked by cityChanged and closer than maxNavDistance km.
                            // Example: with 15, a park 12 km away qualifies.
                            mView.setWalkLine(latLng);
                            queryParkStationsList(parkBean.getParkNo());
                        }
                    }
                    // The neighbour mark is consumed by the first click, so later clicks on that
                    // park draw no walk line.
                    parkBean.setWalkLineWithNeighbor(false);
                    mView.addSelectedMarker(marker);
                } else {
                    clickNeighborCityMarker(parkBean);
                }
            } else {
                if (parkBean == null) {
                    mView.showError("数据异常");
                    return true;
                }
                if (mView.refreshBookSelectedPark(parkBean))
                    return true;
                clickOneBookPark(marker);
            }
            statisticMapMarkClick(parkBean);
            return true;
        }
        if (marker.getObject() instanceof SearchCarByParkNoResp.CarListBean) {
            SearchCarByParkNoResp.CarListBean carListBean = (SearchCarByParkNoResp.CarListBean) marker.getObject();
            mView.onCarLocationMarkClick(carListBean);
            return true;
        }
        return false;
    }

    /**
     * Casting to the type parameter lets any Throwable leave a method that declares no checked
     * exception. The return type lets callers write "throw rethrow(t)", and the method itself
     * returns nothing.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
