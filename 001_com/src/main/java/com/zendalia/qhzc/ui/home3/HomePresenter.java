/*
 * Runs the home map screen of a car-rental app. It tracks two locations: the device's geocoded
 * position (currentLocation) and the city the map is showing (choosedLoc). Each is resolved to an
 * open city through server queries, and that city's parks, ads, red-envelope state and
 * driving-restriction text are loaded into the view. Camera moves go through onLocationChanged,
 * which enters or leaves nationwide mode by zoom level and debounces reverse geocoding of the map
 * centre on the CAMERA_CHANGE thread. Order state arrives from EventBus events, server polls and a
 * cached BLE order, and is condensed into needGetOrdersCount, pendingOrderNo, orderStatus and
 * bleControl, which refreshHomeState reads to choose the banner message. start does the one-time
 * setup, navigateToPark sets resumed so deferred dialogs can appear, and destory releases
 * subscriptions, listeners, handlers and the camera thread.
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
import cn.com.gallelia.fszl.event.EmptyModelP;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.event.FlagState;
import cn.com.gallelia.fszl.event.TokenHolder;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.PrefsCache;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.Event.OrderListEvent;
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
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.SchedulerTransformer;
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

import zendalia.com.qhzc.auth.UserAuthHelper;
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
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.download.util.DateTimeUtil;
import qhzc.zendalia.com.event.EventLabel;
import qhzc.zendalia.com.event.ResultEvent;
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
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.LocationPermission;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.OrderStatus;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import app.util.UserSession;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.ActionN;

/**
 * Holds all screen state in mutable fields that network callbacks, EventBus handlers, view calls
 * and the debounced camera task read and write.
 */
public class HomePresenter implements HomeMainContract.HomeMainPresenter {

    private static final String TAG = "HomePresenter";

    /**
     * Told about this presenter in the constructor through setPresenter; almost every result ends
     * in a call on it.
     */
    private HomeMainContract.HomeMainView view;

    /**
     * Holds only the cross-city park dialog from showCityStoreDialog, so a new dialog can dismiss
     * the old one and destory can dismiss one still showing.
     */
    private Dialog warningDialog;
    public static final String PRIVACY_AGREE_KEY = "AGREE_PRIVACY_STATUS";
    public static final String SETTING_KEY = "SETTING";

    /**
     * Single-slot requests for openSearch and openOnlineGas. Each is cancelled before it is
     * reissued, so at most one of each is live, and destory releases both.
     */
    private Subscription unreadMessageSub, openGasSub;

    /**
     * Last known auth step. Null means unknown: refreshHomeState then skips the unverified banner,
     * and reloadCity treats it as passed.
     */
    private UserAuthStepBean userAuthStep;

    /**
     * Kept so destory can unregister the same listener from ListenerRegistry.
     */
    private MainThreadListener refreshListener;

    /**
     * 跟踪当前定位城市
     */
    private MyLocation currentLocation;
    /**
     * 跟踪主页选中城市
     */
    private MyLocation choosedLoc;

    /**
     * Copies each fix into the existing currentLocation object instead of replacing it, so
     * anything aliasing it (choosedLoc after the constructor) moves too. geocodeCurrent runs
     * before firstLocation is cleared, so the geocode started by the first fix runs with
     * refreshMap true and is retried on failure.
     */
    @Override
    public void onMyLocationUpdated(@NonNull MyLocation myLocation) {
        if (currentLocation == null) {
            // Only lon and lat go into the new object; the city fields stay empty until
            // geocodeCurrent fills them.
            currentLocation = new MyLocation.Builder(myLocation.getLon(), myLocation.getLat()).build();
        }
        currentLocation.setLat(myLocation.getLat());
        currentLocation.setLon(myLocation.getLon());
        currentLocation.setLocationSourceType(myLocation.getLocationSourceType());

        geocodeCurrent();//重新设置当前定位城市
        // Only the first fix moves the camera; later fixes update the model without panning, so
        // the user can move the map freely.
        if (firstLocation) {
            view.moveToLocation(myLocation);//第一次定位移动屏幕中点到定位点
            firstLocation = false;

        }
    }

    private Activity activity;
    /**
     * Main-looper handler used for the geocode retry; destory clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards start so that its setup runs only on the first call.
     */
    private boolean first = true;

    /**
     * By-name park response kept between the chained park requests. queryParks nulls it before
     * each load, fetchParkListChain sets it, and queryNonSelfParks merges from it.
     */
    private GetParkListByCityNameResp cityParkListResponse;
    /**
     * Rebuilt by mergeParkLists from the non-self parks and the city parks whose canBook is true;
     * parks from other cities are included.
     */
    private List<ParkBean> bookableParks;//可预约停车点列表

    /**
     * Requests without a dedicated field; destory unsubscribes all of them. Entries are added here
     * and not removed, so the list grows over the presenter's life.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Seeds currentLocation from the cache, so the first start can move the camera and name the
     * city before any fix arrives.
     */
    public HomePresenter(HomeMainContract.HomeMainView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);

        // The cached value is dereferenced just below, so getLastLocation is expected to return an
        // object even when no real position was saved.
        currentLocation = CacheData.INSTANCE.getLastLocation();
        // When the cache holds a real position, choosedLoc becomes the same object as
        // currentLocation. The in-place lat/lon updates in onMyLocationUpdated then move the
        // chosen location too, until either field is reassigned.
        if (currentLocation.notDefault()) {
            choosedLoc = currentLocation;
        }
        Logger.error(TAG, "last citycode = " + currentLocation.getCitycode());
    }

    /**
     * Does its work only on the first call; later calls do nothing. EventBus registration is
     * guarded with isRegistered because registering the same subscriber twice throws.
     */
    @Override
    public void start() {
        if (first) {
            loadHomeData();
            first = false;

            // refreshView ignores its argument, so this only clears the markers.
            refreshView(false);
            if (AppConstants.APP_CODE == 0x00010000) {
                SkinManager.getInstance().switchSkin(0x00010000, null);
            }
            if (!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }

            // Creates the NetworkMonitor once; reconnects then refresh BLE state.
            initNetMonitor();
        }
    }

    /**
     * Tears down what start and later calls created. The camera handler's queue is cleared before
     * cameraThread.quit, so a pending debounced geocode does not run after teardown.
     */
    @Override
    public void destory() {
        if (updateManager != null) {
            updateManager.release();
        }
        SubscriptionUtils.unsubscribe(unreadMessageSub);
        SubscriptionUtils.unsubscribe(openGasSub);
        SubscriptionUtils.unsubscribeAll(subscriptions);

        ListenerRegistry.unregisterSafely(refreshListener);
        // parkCitySub is not in the subscriptions list, so it is released separately.
        SubscriptionUtils.unsubscribe(parkCitySub);
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        releaseNetMonitor();
        mainHandler.removeCallbacksAndMessages(null);
        if (cameraHandler != null) {
            cameraHandler.removeCallbacksAndMessages(null);
        }
        cameraThread.quit();
    }

    /**
     * Order matters here. The camera and city name come from the cached location before any fix.
     * The open-city list is then prefetched without a callback, so later lookups can reuse it.
     * Network-only queries run only when the network is up, and order and account queries only
     * when logged in. On a logged-in start queryCheckInSwitch is called twice; the second call
     * reuses the cached switch only if the first response has already set it.
     */
    private void loadHomeData() {
        requestVersionInfo();

        if (currentLocation != null && currentLocation.notDefault()){
            view.moveToLocation(currentLocation);
            showCityName(currentLocation.getCity());

            loadOpenCityList(null, false);
        }

        registerRefreshListener();
        refreshAuthStatus();

        // With no real cached position, the ad loads for an empty OpenedCityBean. With one,
        // showCityInfo requests the ad again once the located city is resolved.
        if (currentLocation != null && !currentLocation.notDefault()) {
            AdView.requestAd(activity, new OpenedCityBean(), subscriptions);
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            restoreState();
            checkLocationService(null);
            refreshLiveStatus();
            querySupplier();
            refreshBnSwitch();
            refreshWowSwitch();

            LocationPermission.getInstance().queryLocationPermission(activity);

            // A cached or fetched switch value is passed to setBannerVisible.
            queryCheckInSwitch(visible -> setBannerVisible(visible));
        }
        if (AppUtils2.isLogin(activity)) {
            queryUnfinishedOrders();
            queryProgressOrder();
            queryDebt();
            // When logged in and the switch is on, applyMarkerState checks the sign record with
            // type -1, no progress and no callback.
            queryCheckInSwitch((Action1<Boolean>) isVisible -> {
                if (isVisible) {
                    applyMarkerState(null, -1, false);
                }
            });
            queryProvisionAccept();
            openSearch();
        }
    }

    /**
     * Passes 0 when the switch is on and 8 when it is off; these are the values of View.VISIBLE
     * and View.GONE.
     */
    private void setBannerVisible(Boolean visible) {
        if (visible) {
            view.setCarCount(0);
        } else {
            view.setCarCount(8);
        }
    }

    /**
     * Last check-in switch request; it is also added to subscriptions, so destory releases it.
     */
    private Subscription switchSub;
    /**
     * Tri-state cache: null until the first response or error, after which every later call reuses
     * the stored result for the presenter's life.
     */
    private Boolean checkInSwitch = null;

    /**
     * Returns without calling the callback when the context is invalid or the network is down,
     * even if a value is cached. A null response or any paramValue other than "0" counts as on:
     * "1" or "" give true, and only "0" gives false. An error counts as off and is cached too, so
     * a failed first query keeps the switch off for this presenter.
     */
    private void queryCheckInSwitch(Action1<Boolean> callback) {
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (checkInSwitch != null) {
            callback.call(checkInSwitch);
            return;
        }
        switchSub = Network.getBNApi()
                .querySysParam(new OutMessage<>(new SysParamReq("CHECK_IN_FUNCTION_SWITCH")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onSysParam((SysParamResp) o);
                    }

                    private void onSysParam(SysParamResp o) {
                        if (o == null || !TextUtils.equals(o.getParamValue(), "0")) {
                            checkInSwitch = true;
                            callback.call(true);
                        } else {
                            checkInSwitch = false;
                            callback.call(false);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        checkInSwitch = false;
                        callback.call(false);
                    }
                });
        subscriptions.add(switchSub);
    }

    /**
     * The flag is not read; every caller gets a plain marker clear.
     */
    private void refreshView(boolean refreshMap) {
        view.clearMarkers();
    }

    /**
     * A finished flag of type "1" or "3" counts one more open order. A success flag re-fetches the
     * count and the progress order instead of adjusting the counter locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagState id) {
        if (id.isFinished()) {
            if (TextUtils.equals(id.getType(), "1") || TextUtils.equals(id.getType(), "3")) {
                needGetOrdersCount++;
                refreshHomeState();
            }
            // Without a live BLE order, the view re-checks whether the chosen city is the located
            // one.
            if (bleControl == null) {
                view.isInRange(isLocalCity, choosedLoc);
            }
        } else if (id.isSuccess()) {
            queryUnfinishedOrders();
            queryProgressOrder();
        }
    }

    /**
     * Passes 8 to setCarCount, the same value applyMarkerState passes for a signed record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultEvent resultEvent) {
        view.setCarCount(8);
    }

    /**
     * A finished order lowers the open-order count. A successful pick-up sets orderStatus to
     * "S04", the same status restoreCachedOrder sets, hides the update prompt and shows the BLE
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TakeCarEvent takeCar) {
        Log.e("TakeCarEvent", takeCar.toString());
        if (takeCar.isOrderFinished()) {
            // Map cleanup happens only when there is no BLE order and the screen is in minute
            // mode; orderStatus is still cleared in booking mode.
            if (bleControl == null) {
                if (rentMinuteMode) {
                    clearOrderState(true, true);
                    view.moveToLocation(currentLocation);
                }
                orderStatus = "";
            }
            needGetOrdersCount--;
            refreshHomeState();
        } else if (takeCar.isTakeCarSuccess()) {
            orderStatus = "S04";
            view.hideUpdate();
            BleControlBean bleControlItem = takeCar.getBleControlBean();
            // A missing bean is replaced by a display-only placeholder with use period -1, and
            // bleControl keeps its previous value in that case.
            if (bleControlItem == null) {
                bleControlItem = new BleControlBean();
                bleControlItem.setUseCarPriods(-1L);
            } else {
                bleControl = bleControlItem;
            }
            view.showBleControl(bleControlItem);
            needGetOrdersCount--;
            refreshHomeState();
        }
    }

    /**
     * Two event type codes end or restart order tracking. Any other type only refreshes the BLE
     * panel, and only while orderStatus is awaiting return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        // This type clears every order field and the cached BLE order, then recentres the map on
        // the device.
        if (event.getType() == 0x385) {
            orderStatus = "";
            pendingOrderNo = "";
            refreshHomeState();
            clearOrderState(true, true);
            view.moveToLocation(currentLocation);
            bleControl = null;
            progressOrder = null;
        } else if (event.getType() == 0x388) {
            clearOrderState(true, true);
            queryProgressOrder();
        } else if (OrderStatus.isAwaitingReturn(orderStatus)) {
            BleControlBean eventBleControl = event.getBleControlBean();
            if (eventBleControl != null) {
                bleControl = eventBleControl;
                // Tags "1" and "3" skip the panel while the bean's use period is -1; any other tag
                // shows it.
                if (TextUtils.equals("1", event.getTag()) || TextUtils.equals("3", event.getTag())) {
                    if (eventBleControl.getUseCarPriods() != -1L) {
                        view.showBleControl(eventBleControl);
                    }
                } else {
                    view.showBleControl(event.getBleControlBean());
                }
            }
        }
    }

    /**
     * Outside an awaiting-return order it re-fetches the progress order. During one, it redraws
     * the BLE state from the bleControl already held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TokenHolder holder) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (!OrderStatus.isAwaitingReturn(orderStatus)) {
            queryProgressOrder();
        } else {
            try {
                if (OrderStatus.isAwaitingReturn(orderStatus)) {
                    view.showBleControlState(bleControl, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts one more open order and refreshes the banner. The count is corrected later by
     * queryUnfinishedOrders or an OrderListEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelP model) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        needGetOrdersCount++;
        refreshHomeState();
    }

    /**
     * Event types 3 and 2 both reset order state; type 2 also calls isFirstLaunch. Type 1 reruns
     * the logged-in queries from loadHomeData, plus the face-detect check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // The count and pendingOrderNo are cleared before refreshHomeState, so the banner drops
        // the in-progress message.
        if (3 == event.getEventType()) {
            needGetOrdersCount = 0;
            pendingOrderNo = "";
            bleControl = null;
            progressOrder = null;
            refreshHomeState();
            // The stored BLE order is wiped only when the order was awaiting return; orderStatus
            // is cleared in either case.
            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                clearOrderState(true, true);
            }
            orderStatus = "";
            view.hideEmptyState();
        } else if (2 == event.getEventType()) {
            needGetOrdersCount = 0;
            pendingOrderNo = "";
            bleControl = null;
            progressOrder = null;
            refreshHomeState();
            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                clearOrderState(true, true);
            }
            orderStatus = "";
            view.isFirstLaunch();
            view.hideEmptyState();
        } else if (1 == event.getEventType()) {
            refreshAuthStatus();
            queryUnfinishedOrders();
            queryProgressOrder();
            queryDebt();
            queryCheckInSwitch((Action1<Boolean>) isVisible -> {
                if (isVisible) {
                    applyMarkerState(null, -1, false);
                }
            });
            queryProvisionAccept();
            openSearch();

            checkFaceDetect();
            view.showLocating();
            view.isFirstLaunch();
            view.hideEmptyState();
        }
    }

    private Subscription faceDetectSub;

    /**
     * Asks with type "2" whether the located city needs face detection. A non-null response that
     * does not pass sets the reauth flag; a null or passing response clears it. Without
     * currentLocation the request goes out without a city id.
     */
    private void checkFaceDetect() {
        SubscriptionUtils.unsubscribe(faceDetectSub);
        CheckIsNeedFaceDetectReq req = new CheckIsNeedFaceDetectReq();
        if (currentLocation != null) {
            req.setCityId(currentLocation.getCitycode());
        }
        req.setType("2");

        faceDetectSub = MiscUtils.getApiService().checkIsNeedFaceDetect(activity, req, new ApiReqData(), new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onFaceDetectResult((CheckIsNeedFaceDetectResp) o);
            }

            private void onFaceDetectResult(CheckIsNeedFaceDetectResp resp) {
                // Calling super keeps LoggingResultCallback's own success handling before the flag
                // is set.
                super.onSuccess(resp);
                if(resp != null && !resp.isPass()){
                    PrefsCache.setNeedReauth(activity, true);
                }else {
                    PrefsCache.setNeedReauth(activity, false);
                }
            }
        });
    }

    /**
     * Recounts open orders from the list and refreshes the banner only when the count crosses
     * zero. Old 0 with two active orders gives 2 and a refresh. Old 2 with one active gives 1 and
     * no refresh. Old 2 with none gives 0 and a refresh. A null or empty list resets the count to
     * 0, refreshing only if it was positive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListEvent orderListEvent) {
        List<OrderList.OrderListVOBean> orderList = orderListEvent.getOrders();
        if (orderList != null && orderList.size() != 0) {
            int old = needGetOrdersCount;
            needGetOrdersCount = 0;
            for (OrderList.OrderListVOBean order : orderList) {
                // This local variable shadows the orderStatus field; the field is not changed in
                // this handler.
                String orderStatus = order.getOrderStatus();
                if (OrderStatus.isActiveOrder(orderStatus)) {
                    needGetOrdersCount++;
                }
                OrderStatus.isAwaitingReturn(orderStatus);
            }
            if (old == 0) {
                if (needGetOrdersCount > 0) {
                    refreshHomeState();
                }
            } else if (needGetOrdersCount == 0) {
                refreshHomeState();
            }
        } else {
            if (needGetOrdersCount > 0) {
                needGetOrdersCount = 0;
                refreshHomeState();
            } else {
                needGetOrdersCount = 0;
            }
        }
    }

    /**
     * On any non-empty label, replaces bleControl with the cached BLE order, even when that is
     * null. Every exception in the handler is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventLabel event) {

        try {
            if (TextUtils.isEmpty(event.label)) return;
            if (!AppUtils2.isActivityAlive(activity))
                return;
            bleControl = BleOrderHelper.loadCurrentOrder(activity);
            if (bleControl != null && view != null) {
                view.showBleControl(bleControl);
            }
        } catch (Exception e) {

        }
    }

    private NetworkMonitor netMonitor;

    /**
     * The monitor is built once and reacts only to connected events, refreshing BLE state for the
     * activity.
     */
    private void initNetMonitor() {
        if (netMonitor == null) {
            netMonitor = new NetworkMonitor(activity, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean connected) {
                    if (connected) {
                        BleUpdateManager.getInstance().refreshAll(activity);
                    }
                }
            }, true);
        }
    }

    /**
     * Nulls the field so that a later initNetMonitor would build a fresh monitor.
     */
    private void releaseNetMonitor() {
        if (netMonitor != null) {
            netMonitor.release();
            netMonitor = null;
        }
    }

    /**
     * Auth is fetched only when logged in, and the result reaches the banner through
     * setUserAuthStep. The lamp text is refreshed in every case.
     */
    private void refreshAuthStatus() {
        if (AppUtils2.isLogin(activity)) {
            UserAuthHelper.checkAuthAsync(activity, -1, bean -> setUserAuthStep(bean));
        }
        refreshLampText();
    }

    private void setUserAuthStep(UserAuthStepBean stepBean) {
        userAuthStep = stepBean;
        refreshHomeState();
    }

    /**
     * Listens for five action strings. The two status-change actions drop the cached step, redraw,
     * and refetch it. The id-card and blacklist actions carry the new step as JSON in data,
     * decoded with the platform default charset. Emergency success only advances the cached step
     * to DRIVER_CARD, without a redraw.
     */
    private void registerRefreshListener() {
        ListenerRegistry.getInstance().register(refreshListener = new MainThreadListener() {
            @Override
            public void handleMessage(String action, byte[] data) {
                if ("REFRESH_UI_OCR_STATUS_CHANGE".equals(action) || "REFRESH_UI_USER_CENTER".equals(action)) {
                    // Nulling the step first makes refreshHomeState skip the unverified banner
                    // until the refetch arrives.
                    userAuthStep = null;
                    refreshHomeState();
                    refreshAuthStatus();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(action)) {
                    try {
                        String json = new String(data);
                        // Parse failures are printed and ignored, leaving userAuthStep unchanged.
                        UserAuthStepBean bean = new Gson().fromJson(json, UserAuthStepBean.class);
                        if (bean != null) {
                            userAuthStep = bean;
                            refreshHomeState();
                            refreshLampText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_BLACK_LIST".equals(action)) {
                    try {
                        String json = new String(data);
                        UserAuthStepBean bean = new Gson().fromJson(json, UserAuthStepBean.class);
                        if (bean != null) {
                            userAuthStep = bean;
                            refreshHomeState();
                            refreshLampText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(action)) {
                    if (userAuthStep != null) {
                        userAuthStep.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    }
                }
            }
        }, new String[]{"REFRESH_UI_OCR_STATUS_CHANGE", "REFRESH_UI_USER_CENTER", "AREFRESH_UI_AUTH_BLACK_LIST", "AREFRESH_UI_AUTH_IDCARD_SUCCESS", "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"});
    }

    private Subscription versionSub;
    /**
     * Latest version info. navigateToPark skips its dialogs while this reports isForce.
     */
    private VersionModel.ModelBean versionBean;

    /**
     * Held in a field so that retryTask can resubmit the same callback, and with it the same
     * captured refreshMap.
     */
    private MapUtil.GeocodeCallback geocodeCallback;

    /**
     * 根据当前定位反查城市，并设置当前城市的名称
     */
    private void geocodeCurrent() {
        // Once the city is resolved, later fixes only persist the location. The open-city lookup
        // keeps running on each fix until updateCityFromBean sets cityResolved.
        if (cityResolved) {
            CacheData.INSTANCE.saveLastLocation(currentLocation);
            return;
        }

        // Captured before onMyLocationUpdated clears firstLocation, so it is true only for the
        // geocode started by the first fix and for that geocode's retries.
        final boolean refreshMap = firstLocation;

        MapUtil.INSTANCE.geocodeSearch(currentLocation, geocodeCallback = new MapUtil.GeocodeCallback() {
            private Runnable retryTask = new Runnable() {
                @Override
                public void run() {
                    MapUtil.INSTANCE.geocodeSearch(currentLocation, geocodeCallback);
                }
            };

            @Override
            public void success(MyLocation location) {
                Logger.error(TAG, "loadGeoLocation adcode2cityId");
                // The geocoded adcode is mapped to an open city. Repeat calls for the same adcode
                // reuse queryOpenCity's one-entry cache.
                queryOpenCity(location.getCitycode(), cityBean -> applyGeocodedCity(location, refreshMap, cityBean),
                        (code, message) -> onQueryError(code, message));
            }

            private void applyGeocodedCity(MyLocation location,
                                           boolean refreshMap,
                                           OpenedCityBean cityBean) {
                // The copy is taken before currentLocation is replaced, so the city-change test
                // below compares the old city with the new one.
                MyLocation lastLocation = MiscUtils.deepCopy(currentLocation);
                // The server's city id replaces the geocoded code, so later comparisons use the
                // same ids as OpenedCityBean.
                location.setCitycode(cityBean.getCityId());
                currentLocation = location;
                // Runs once per presenter. It picks the initial chosen city if none is set, seeds
                // lastCityCode for map-move deduplication, loads the restriction text and logs the
                // location.
                if (firstCityLocate) {

                    if (choosedLoc == null) {
                        choosedLoc = MiscUtils.deepCopy(currentLocation);
                    }
                    // Fallback for a null deepCopy result; choosedLoc then aliases
                    // currentLocation.
                    if (choosedLoc == null) {
                        choosedLoc = currentLocation;
                    }

                    if (TextUtils.isEmpty(lastCityCode)){
                        if (lastLocation != null) {
                            lastCityCode = lastLocation.getCitycode();
                        }
                    }

                    loadCarBanText(location.getCitycode());
                    logLocation(location);

                    view.setAddress(currentLocation, choosedLoc);

                    firstCityLocate = false;
                }

                if (!cityResolved)
                    loadOpenCityList(() -> updateCityFromBean(cityBean), false);

                // Only a known previous city that differs from the new one counts as a change. An
                // empty previous code, as with no cached city, does not.
                if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCitycode()) && !lastLocation.getCitycode().equals(location.getCitycode())) {
                    onLocationCityChanged(location);
                }
                Logger.error(TAG, location.toString());
                if (refreshMap) {
                    refreshView(false);
                }
                Logger.error(TAG, "loadGeoLocation citycode = " + currentLocation.getCitycode());
            }

            // Applies the resolved city to currentLocation and loads its ads, parks and
            // red-envelope state. cityResolved becomes true even when the bean has no city id,
            // which stops further lookups.
            private void updateCityFromBean(OpenedCityBean cityBean) {
                if (cityBean.getCityId() != null) {
                    cityBean.setAddress(currentLocation.getBuilding());
                    cityBean.setDetailAddress(currentLocation.getFormatAddress());
                    showCityName(cityBean.getCityName());
                    Log.e(TAG, "geocodeSearch updateCityName -------------------" + cityBean.getCityName() + "  ,cityCode = " + cityBean.getCityId());

                    currentLocation.setCitycode(cityBean.getCityId());
                    currentLocation.setCity(cityBean.getCityName());
                    // Same source type that buildLocation gives to locations built from a city.
                    currentLocation.setLocationSourceType(10);

                    showCityInfo(cityBean);
                    // Persisted so that the next start can show this city before a fix arrives.
                    CacheData.INSTANCE.saveLastLocation(currentLocation);
                    view.moveToLocation(currentLocation);
                }
                cityResolved = true;
            }

            // A server error is handled like a geocode failure, including the retry.
            private void onQueryError(String code, String message) {
                fail(message);
            }

            // Retries only the first-fix geocode (refreshMap true), and only while the activity is
            // alive, 500 ms later on the main handler. Each failed retry schedules the next one,
            // because the same callback is reused.
            @Override
            public void fail(String errorMsg) {
                Logger.error(TAG, errorMsg);
                if (refreshMap)
                    refreshView(false);

                if (refreshMap && AppUtils2.isActivityAlive(activity)) {
                    mainHandler.postDelayed(retryTask, 0x1F4);
                }
            }
        });
    }

    private Subscription cityQuerySub;
    /**
     * Adcode of the query in flight, cleared when it finishes; used to drop duplicate calls.
     */
    private String lastQueryAdcode;

    /**
     * One-entry cache of the last successful adcode lookup.
     */
    private String cachedAdcode;
    private OpenedCityBean cachedCity;

    /**
     * Serves the cached city when the adcode matches. A call whose adcode is already in flight
     * returns without invoking either callback. Otherwise any other pending query is cancelled
     * before a new one is sent. Only successes are cached; both outcomes clear the in-flight
     * marker, so a later call goes out again.
     */
    private void queryOpenCity(@NonNull String adcode, @NonNull Action1<OpenedCityBean> onSuccess, @NonNull Action2<String, String> onError) {
        if (!TextUtils.isEmpty(cachedAdcode) && cachedCity != null && TextUtils.equals(cachedAdcode, adcode)) {
            onSuccess.call(cachedCity);
            return;
        }
        if (cityQuerySub != null && !cityQuerySub.isUnsubscribed() && TextUtils.equals(lastQueryAdcode, adcode)) {
            return;
        }
        SubscriptionUtils.unsubscribe(cityQuerySub);
        QueryOpenCityReq didReq = new QueryOpenCityReq();
        didReq.setAllService();
        lastQueryAdcode = didReq.adcode = adcode;
        didReq.serviceType = "" + ServiceType.FSZL.getValue();
        cityQuerySub = Network.getBNApi().queryOpenCity(new OutMessage<>(didReq))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCityResponse((OpenedCityBean) o);
                    }

                    private void onCityResponse(OpenedCityBean cityBean) {
                        cachedAdcode = adcode;
                        lastQueryAdcode = null;
                        cachedCity = cityBean;
                        onSuccess.call(cityBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        lastQueryAdcode = null;
                        onError.call(code, message);
                    }
                });
    }

    /**
     * Loads content for the resolved located city: the ad, the parks (reset true, no callback, so
     * mergeParkLists refreshes markers itself) and the red-envelope state.
     */
    private void showCityInfo(OpenedCityBean cityBean) {
        AdView.requestAd(activity, cityBean, subscriptions);
        Log.e(TAG, "fristGetCurrentCity =================================================");
        queryParks(true, false, null);
        queryRedEnvelope(cityBean.getCityId());
    }

    /**
     * Updates only the city name and restriction text; parks are not reloaded here.
     */
    private void onLocationCityChanged(MyLocation location) {
        showCityName(location.getCity());
        loadCarBanText(location.getCitycode());
        Log.e(TAG, "locationCityChange updateCityName ................" + location.getCity() + "  ,cityCode = " + location.getCitycode());
    }

    @Override
    public void refreshNearbyParks() {
        if (needsRefresh && resumed && !tipShown) {
            tipShown = true;
        }
    }

    @Override
    public void stopLocating() {
        if (AppUtils2.isLogin(activity)) {
            view.clearRoute();
        } else {
            view.refreshView();
        }
    }

    /**
     * Passes showPhone the activity page address built with the located city code; currentLocation
     * must be non-null.
     */
    @Override
    public void cancelRequests() {
        view.showPhone("https://m.carshare.example/modules/act_list/activity.html?channel=android&cityId=" + currentLocation.getCitycode());
    }

    /**
     * Banner tap. With no open order it opens the driving-restriction page for the chosen city,
     * but only when auth has passed or is unknown, restriction text exists and a chosen city is
     * set. With an open order it opens the order list if the activity is still alive.
     */
    @Override
    public void reloadCity() {
        if (needGetOrdersCount <= 0 && TextUtils.isEmpty(pendingOrderNo)) {
            // 无进行中的订单
            boolean passed = userAuthStep == null || UserAuthHelper.isAuthPassed(activity, -1, userAuthStep);

            if (!passed || TextUtils.isEmpty(limitLineText) || choosedLoc == null) {
                return;
            }

            Intent intent = new Intent(activity, WebviewActivity.class);
            String htmlUrl = UrlUtils.appendParam("https://m.carshare.example/app/limitDriving/index.html", "cityId", choosedLoc.getCitycode());
            intent.putExtra(Constans.htmlUrlKey, htmlUrl);
            activity.startActivity(intent);
        } else {
            if (!AppUtils2.isActivityAlive(activity)) {
                return;
            }
            Activity activity = this.activity;
            activity.startActivity(new Intent(activity, OrderListActivity.class));
        }
    }

    /**
     * Configurable marquee text. When set, it replaces the auth step's own text in the unverified
     * banner.
     */
    private String lampText;

    /**
     * Picks one banner message by priority. Open orders or a pending order number come first, then
     * a logged-in user not yet AUTHENTICATED, then restriction text, else an empty hidden message.
     * For example, a count of 0, an empty pendingOrderNo, an unauthenticated step and empty
     * lampText show the step's home info.
     */
    private void refreshHomeState() {
        if (needGetOrdersCount <= 0 && TextUtils.isEmpty(pendingOrderNo)) {
            // 无进行中订单
            if (AppUtils2.isLogin(activity) && userAuthStep != null && userAuthStep.getStepWithEnum() != UserAuthStepEnum.AUTHENTICATED) {
                // 登录并未认证，状态提示优先使用跑马灯文案
                if (!TextUtils.isEmpty(lampText)) {
                    view.showMessage(lampText, true, false);
                } else {
                    view.showMessage(userAuthStep.getStepWithEnum().getHomeInfo(), true, false);
                }
                return;
            } else if (!TextUtils.isEmpty(limitLineText)) {
                view.showMessage(limitLineText, true, true);
                return;
            }

            view.showMessage("", false, true);
        } else {
            // 有进行中订单
            view.showMessage("您有进行中的订单，前往订单列表中查看", true, false);
        }
    }

    /**
     * Fetches the HOME_RACECOURSE_LAMP_TEXT value and redraws the banner; errors keep the previous
     * text.
     */
    private void refreshLampText() {
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        ConfigurableTextReq req = new ConfigurableTextReq();
        req.setKey("HOME_RACECOURSE_LAMP_TEXT");
        Subscription textSub = Network.getBNApi()
                .configurableText(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object bean) {
                        onLampText((ConfigurableTextResp) bean);
                    }

                    private void onLampText(ConfigurableTextResp resp) {
                        // A null value removes the override, so the banner falls back to the
                        // step's home info.
                        lampText = resp.getValue();
                        refreshHomeState();
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
        subscriptions.add(textSub);
    }

    /**
     * Labels the tap by whether the park lies within NEAR_PARK_RANGE_M of the searched city's
     * point; for example 1500 m counts as inside and 2500 m as outside. Without a searched city or
     * park it uses the default label. Minute mode and booking mode report under different event
     * names.
     */
    private void reportFindCarEvent(ParkBean parkBean) {
        HashMap<String, String> umengParams = new HashMap<>(1);
        if (pickedCity != null && parkBean != null) {
            LatLng startPoint = new LatLng(parkBean.getLat(), parkBean.getLng());
            LatLng endPoint = new LatLng(pickedCity.getLat(), pickedCity.getLon());
            float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
            boolean flag = distance < NEAR_PARK_RANGE_M;
            umengParams.put("class", (flag ? "搜索地址_内" : "搜索地址_外"));
        } else {
            umengParams.put("class", "默认");
        }
        if (rentMinuteMode) {
            Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_findcar_hand", umengParams);
        } else {
            Statistics.INSTANCE.shortRentOrderEvent(activity, "book_findcar_hand", umengParams);
        }
    }

    /**
     * Warns before switching to a park in another city. The message is HTML; tapping it opens the
     * price calculator for the park's city, and the confirm button switches the map to that city
     * through queryParkCity.
     */
    private void showCityStoreDialog(@NonNull ParkBean parkBean) {
        // Only one warning dialog is shown at a time.
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }

        Statistics.INSTANCE.appExperienceEvent(activity, "mainPage_loadStoreOfNearbyCity");

        String content = "您选择的是" + parkBean.getCityName() + "的网点，用车时请注意还车点网点的城市/区域，如涉及跨城市/区域还车，可能会出现异地还车费，或无法还车。" +
                "是否开通异地还车及异地还车费，请点击<font color=#0692fe><strong>查看异地还车</strong></font>。";
        warningDialog = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                .setTitle("温馨提示")
                .setMessage(content)
                .setMessageHtml(true)
                .setMessageClickListener((View.OnClickListener) view -> openPriceCalculator(parkBean, view))
                .setRightButton("我知道了", (dialog, view) -> confirmCityChange(parkBean, dialog, view))
                .create();
        warningDialog.show();
    }

    /**
     * Appends the park's city id as cityNo to the calculator page address and opens it in the web
     * view.
     */
    private void openPriceCalculator(ParkBean park, View view) {
        Statistics.INSTANCE.orderEvent(activity, "another_city_calculator");

        String cityId = park.getCityId();

        Intent intent = new Intent(activity, WebviewActivity.class);
        String url = UrlUtils.appendParam("https://m.carshare.example/#/priceCalculator", "cityNo", cityId);
        intent.putExtra(Constans.htmlUrlKey, url);
        activity.startActivity(intent);
    }

    private void confirmCityChange(ParkBean parkBean, CustomAlertDialog dialog, View view) {
        queryParkCity(parkBean);
    }

    private Subscription parkCitySub;

    /**
     * 查询点击的网点所属的开通城市，并切换到该城市
     */
    private void queryParkCity(@NonNull ParkBean parkBean) {
        // Cancels an earlier lookup, so a quick second confirm wins.
        SubscriptionUtils.unsubscribe(parkCitySub);

        QueryOpenCityReq req = new QueryOpenCityReq();
        req.setAllService();
        req.adcode = parkBean.getCityId();
        req.serviceType = "" + ServiceType.FSZL.getValue();
        parkCitySub = Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCityLoaded((OpenedCityBean) o);
                    }

                    private void onCityLoaded(OpenedCityBean cityBean) {
                        // Prefers the openCityList entry with the same id, so the switch uses that
                        // entry's fields; otherwise the response bean is used.
                        if (openCityList != null) {
                            for (OpenedCityBean city : openCityList) {
                                if (city != null && TextUtils.equals(city.getCityId(), cityBean.getCityId())) {
                                    cityBean = city;
                                    break;
                                }
                            }
                        }
                        // fromMapMove false gets past the early return in switchCityWithPark, and
                        // the park is passed so its marker can be focused in minute mode.
                        switchCityWithPark(cityBean, false, false, parkBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.showError(R.string.network_error);
                    }
                });
    }

    /**
     * True when the chosen city code equals the located city code. It is recomputed in
     * switchCityWithPark and steers camera centring and fitting choices.
     */
    private boolean isLocalCity = true;

    /**
     * 地图用户中心被拖动，用户需要知道他已经不在定位城市了
     */
    @Override
    public void moveCameraTo(LatLng latLng) {
        // Does nothing in nationwide mode or while the view reports isOnline. Minute mode
        // shows the user marker, plus loading when a real position is given. Booking mode clears
        // the selection and shows loading unless the view says bookable parks are near.
        if (nationwideMode) return;
        if (view.isOnline()) {
            return;
        }
        if (rentMinuteMode) {
            if (latLng != null) {
                view.showLoading();
            }
            view.isInRange(isLocalCity, choosedLoc);
        } else {
            focusedPark = null;
            view.showPinAddress();
            if (!view.isNearby(bookableParks != null && bookableParks.size() > 0, choosedLoc)) {
                view.showLoading();
            }
        }
    }

    /**
     * A zoom at or below 9 enters nationwide mode, while leaving it needs a zoom above 10. Between
     * the two the current mode holds; for example zoom 9.5 keeps whichever mode is active.
     */
    static final int ZOOM_OUT_THRESHOLD = 9;

    /**
     * Last zoom seen, used to tell whether a camera change altered the zoom.
     */
    private float lastZoom;
    private boolean zoomChanged;

    /**
     * Camera-change handler, ignored until the first fix has been handled. It switches nationwide
     * mode by zoom, then debounces geocoding of the map centre. A move more than CAMERA_DELAY_MS
     * after the last immediate geocode is geocoded at once. Every move also schedules a delayed
     * geocode that runs only if its key differs from the last immediate one.
     */
    @Override
    public void onLocationChanged(float zoom, double lon, double lat) {
        if (firstLocation) {
            return;
        }
        // zoomChanged tells showUserMarker whether this camera change altered the zoom.
        this.zoomChanged = this.lastZoom != zoom;
        this.lastZoom = zoom;

        // quitNationwide stays true only when this move leaves nationwide mode; it lets the later
        // city switch past switchCityWithPark's guard.
        boolean quitNationwide = true;
        if (!nationwideMode && zoom <= ZOOM_OUT_THRESHOLD) {
            // Without a located city the open-city list cannot load, so the move is ignored
            // entirely.
            if (currentLocation == null) {
                return;
            }
            // Nationwide mode turns on only after the list is loaded and the view reports cities
            // in it.
            loadOpenCityList(() -> updateNationwide(), true);
            clearPickedCity();
            quitNationwide = false;
        } else if (nationwideMode && zoom > 10) {
            nationwideMode = false;
            // Clearing lastCityCode makes the next centre geocode treat its city as new and run
            // the switch.
            lastCityCode = null;
            view.showNoCityToast();
        } else {
            quitNationwide = false;
        }

        // When the list was already loaded, updateNationwide ran synchronously above, so this
        // returns on the same move.
        if (this.nationwideMode) {
            view.hideAddressPin();
            return;
        }

        // Key made from zoom, lon and lat as text; zoom 12.0 with lon 120.1 and lat 30.2 gives
        // "12.0120.130.2".
        this.currentMoveKey = zoom + "" + lon + lat;
        // A HandlerThread can be started only once, and destory quits it, hence the state check.
        if (cameraThread.getState() == Thread.State.NEW) {
            cameraThread.start();
        }
        // Only the newest move keeps a delayed task. The handler is built on first use from the
        // started thread's looper.
        if (this.pendingMoveTask != null) {
            cameraHandler.removeCallbacks(this.pendingMoveTask);
        } else {
            cameraHandler = new Handler(cameraThread.getLooper());
        }
        final boolean tmpQuitNationwide = quitNationwide;
        // The delayed task runs on the CAMERA_CHANGE thread, so geocodeMapCenter is started from
        // there in that case.
        cameraHandler.postDelayed(this.pendingMoveTask = () -> retryGeocode(lon, lat, tmpQuitNationwide), CAMERA_DELAY_MS);

        long now = System.currentTimeMillis();
        // Worked timing: a move at t=0 geocodes at once with key A. A move at t=300 ms has key B,
        // skips the immediate geocode and replaces the pending task; its delayed task at t=1300
        // runs because B differs from A. If no newer move comes, the task whose key equals the
        // immediate one does nothing.
        if (now - lastMoveTime < CAMERA_DELAY_MS) {
            return;
        }
        lastMoveTime = now;
        lastMoveKey = currentMoveKey;
        geocodeMapCenter(lon, lat, quitNationwide);
    }

    /**
     * Runs after the open-city list is loaded. Nationwide mode is on only if the view reports
     * cities to show; entering it sets the order-dependent control for the current mode and hides
     * the red-envelope panel.
     */
    private void updateNationwide() {
        nationwideMode = view.hasCities(openCityList);
        if (nationwideMode) {
            if (rentMinuteMode) {
                view.setMapVisible(OrderStatus.isAwaitingReturn(orderStatus));
            } else {
                view.setCheckedFlag(OrderStatus.isAwaitingReturn(orderStatus));
            }
            redEnvelopeMode = false;
            view.setPanelVisibility(false, true);
        }
    }

    /**
     * Skipped when the last immediate geocode already used this key.
     */
    private void retryGeocode(double lon, double lat, boolean quitNationwide) {
        boolean valid = !currentMoveKey.equals(lastMoveKey);
        if (valid) {
            geocodeMapCenter(lon, lat, quitNationwide);
        }
    }

    /**
     * Resolves the map centre to a city. The address pin shows only in booking mode outside
     * nationwide mode. A centre in the same city as lastCityCode stops there. A new city loads the
     * open-city list, maps the adcode to an open city and applies it. Geocode failures are
     * ignored.
     */
    private void geocodeMapCenter(double lon, double lat, boolean quitNationwide) {
        final MyLocation location = new MyLocation.Builder(lon, lat).build();
        MapUtil.INSTANCE.geocodeSearch(location, new MapUtil.GeocodeCallback() {
            @Override
            public void success(MyLocation myLocation) {
                if (rentMinuteMode || nationwideMode) {
                    view.hideAddressPin();
                } else {
                    view.showUserMarker(myLocation, zoomChanged);
                }

                if (nationwideMode) {
                    return;
                }

                boolean sameCity = TextUtils.equals(lastCityCode, myLocation.getCitycode());
                if (sameCity) {
                    return;
                }
                // Updated before the server lookup, so a failed lookup still suppresses repeat
                // checks for this city.
                lastCityCode = myLocation.getCitycode();
                loadOpenCityList(() -> queryCityForMoved(myLocation, quitNationwide), false);
            }

            private void queryCityForMoved(MyLocation myLocation, boolean quitNationwide) {
                queryCityByAdcode(myLocation.getCitycode(), true, cityBean -> applyMovedCity(myLocation, quitNationwide, cityBean));
            }

            private void applyMovedCity(MyLocation myLocation, boolean quitNationwide, OpenedCityBean cityBean) {
                // An adcode that maps to no open city stops here.
                if (cityBean == null || cityBean.getCityId() == null) {
                    return;
                }

                cityBean.setAddress(myLocation.getBuilding());
                cityBean.setDetailAddress(myLocation.getFormatAddress());
                Log.e(TAG, "cityChanged0 =================================================cityBean " + cityBean);

                // A different chosen city triggers the switch. switchCityWithPark returns early
                // for map moves unless quitNationwide is true, so a plain pan across a city border
                // only updates the address.
                if (choosedLoc == null || !TextUtils.equals(choosedLoc.getCitycode(), cityBean.getCityId())) {
                    Log.e(TAG, "cityChanged1 =================================================choosedLoc " + String.valueOf(choosedLoc));
                    Log.e(TAG, "cityChanged1 quitAllCityMode " + quitNationwide);
                    view.setAddress(choosedLoc, myLocation);
                    switchCity(cityBean, true, quitNationwide);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("cityName", cityBean.getCityName() == null ? "" : cityBean.getCityName());
                    Statistics.INSTANCE.appExperienceEvent(activity, "rentmin_changeCityFromMapMoved", params);
                } else {
                    // Same city right after leaving nationwide mode: markers are redrawn with the
                    // selection cleared and focus on.
                    if (quitNationwide && (choosedLoc != null && TextUtils.equals(choosedLoc.getCitycode(), cityBean.getCityId()))) {
                        Log.e(TAG, "cityChanged2 =================================================choosedLoc " + String.valueOf(choosedLoc));
                        refreshParkMarkers(true, true);
                    }
                }
            }

            @Override
            public void fail(String errorMsg) {
            }
        });
    }

    /**
     * Routes the city chooser through SysPermissionAspect.aroundPermission with this method's
     * Permission annotation, which lists the coarse and fine location permissions. The presenter
     * and the join point go into the closure state. The annotation is read by reflection on the
     * first call and cached in a static field. The static openCityChooser takes the same presenter
     * and join point pair.
     */
    @Permission(permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public void chooseCity() {
        try {
            JoinPoint joinPoint = Factory.makeJP(chooseCityJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new OpenCityChooserClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = chooseCityAnnotation;
            if (annotation == null) {
                annotation = HomePresenter.class.getDeclaredMethod("chooseCity").getAnnotation(Permission.class);
                chooseCityAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies openCityList into an ArrayList for the parcelable extra. It is called only from
     * loadOpenCityList's success path, so the list is loaded by then.
     */
    private void launchCityList(Intent intent) {
        intent.putParcelableArrayListExtra("query_open_city_list", new ArrayList<>(openCityList));
        view.startActivityFrom(intent);
    }

    /**
     * Ignores a null city, or one equal to the chosen city when not in nationwide mode. Otherwise
     * it raises nationwideMode and zooms to 12. When that camera change reaches onLocationChanged
     * at zoom 12, above 10, nationwide mode is left with quitNationwide true, and the centre
     * geocode switches the city.
     */
    @Override
    public void selectCity(OpenedCityBean selected) {
        if (selected == null || selected.getCityId() == null) {
            return;
        }

        if (!nationwideMode && choosedLoc != null) {
            if (choosedLoc.getCitycode() != null && choosedLoc.getCitycode().equals(selected.getCityId())) {
                return;
            }
        }

        nationwideMode = true;
        view.moveToLocationZoom(buildLocation(selected), 12F);
    }

    private void switchCity(OpenedCityBean cityBean, boolean fromMapMove, boolean quitNationwide) {
        switchCityWithPark(cityBean, fromMapMove, quitNationwide, null);
    }

    /**
     * Makes cityBean the chosen city. It resets the park selection, rebuilds choosedLoc and
     * isLocalCity, updates the name, restriction text and red-envelope state, then reloads parks.
     * Map-move calls return at once unless they come from leaving nationwide mode.
     */
    private void switchCityWithPark(OpenedCityBean cityBean, boolean fromMapMove, boolean quitNationwide, ParkBean park) {
        if (fromMapMove && !quitNationwide) {
            return;
        }
        selectedPark = null;
        focusedPark = null;
        boolean wasLocalCity = isLocalCity;
        choosedLoc = buildLocation(cityBean);
        // Compares city codes with currentLocation, which must be non-null here.
        isLocalCity = isLocationCity(choosedLoc);
        if (!wasLocalCity || !isLocalCity) {
            autoFitParks = true;
            fitNearParks = true;
            fitCarParks = true;
            fitCarParksAlt = true;
        }
        if (wasLocalCity && !isLocalCity) {
            view.showParkAddress("", (ParkBean) null);
        }
        if (isLocalCity) {
            // In the located city the chosen point becomes the device position rather than the
            // city's reference point, so distance sorting starts from the user.
            if (currentLocation != null && currentLocation.notDefault()) {
                choosedLoc.setLon(currentLocation.getLon());
                choosedLoc.setLat(currentLocation.getLat());
            }
        }
        view.checkCondition(isLocalCity, park == null && !fromMapMove, choosedLoc, orderStatus);
        showCityName(cityBean.getCityName());
        loadCarBanText(cityBean.getCityId());
        redEnvelopeMode = false;
        view.setPanelVisibility(false, true);
        // A searched city that differs from the new city is forgotten.
        if (pickedCity == null || !TextUtils.equals(pickedCity.getCityId(), cityBean.getCityId())) {
            clearPickedCity();
        }
        queryRedEnvelope(cityBean.getCityId());
        Log.e(TAG, "cityChanged updateCityName =================================================" + cityBean.getCityName());
        // 未选择搜索城市且未指定网点时，加载后自动调整视野
        boolean fitParks = pickedCity == null && park == null;
        // Parks load with reset false and a callback, so mergeParkLists leaves marker drawing to
        // onCityParksLoaded. Fitting is on only when there is no searched city and no target park.
        queryParks(false, false, (list, availableParks) -> onCityParksLoaded(park, fitParks, list, availableParks));
    }

    private void onCityParksLoaded(ParkBean park, boolean fitParks, List<ParkBean> list, List<ParkBean> availableParks) {
        // In minute mode the target park is matched by parkNo in the fresh list. A match gets the
        // walk-line flag that isParkMarker checks. Without a match, only the markers are
        // refreshed.
        if (park != null && rentMinuteMode) {
            ParkBean matched = null;
            if (list != null) {
                for (ParkBean item : list) {
                    if (TextUtils.equals(park.getParkNo(), item.getParkNo())) {
                        matched = item;
                        break;
                    }
                }
            }
            if (matched == null) {
                refreshParkMarkers(fitParks, fitParks);
                return;
            }
            matched.setWalkLineWithNeighbor(true);
            view.showParkMarker(park, this::isParkMarker);
        }
        refreshParkMarkers(fitParks, fitParks);
    }

    /**
     * Debounce window in milliseconds for geocoding the map centre.
     */
    private static final int CAMERA_DELAY_MS = 1000;

    /**
     * Null until loadOpenCityList succeeds, then the FSZL city list or an empty list. Once it is
     * non-null it is reused and not fetched again.
     */
    private List<OpenedCityBean> openCityList;
    /**
     * City picked in search through onCityChanged. clearPickedCity clears it, and so does
     * switching to a different city.
     */
    private OpenedCityBean pickedCity;

    /**
     * Set by updateCityFromBean; after that geocodeCurrent only saves each fix.
     */
    private boolean cityResolved = false;
    /**
     * True until the first fix is handled; onLocationChanged ignores camera moves until then.
     */
    private boolean firstLocation = true;
    private boolean tipShown = false;
    private boolean needsRefresh = false;

    /**
     * 第一次根据当前用户位置定位城市
     */
    private boolean firstCityLocate = true;

    /**
     * Set by navigateToPark. The debt, provision, progress-order and update dialogs, and several
     * error toasts, wait for it.
     */
    private boolean resumed = false;

    private void showCityName(@NonNull String name) {
        view.showAddress(name);
    }

    /**
     * Requires a non-null currentLocation; two null city codes also count as equal.
     */
    private boolean isLocationCity(MyLocation choosed) {
        Log.e(TAG, "isLoactionCity  cityBean = " + choosed + " ,curLoc = " + currentLocation);
        return TextUtils.equals(currentLocation.getCitycode(), choosed.getCitycode());
    }

    /**
     * In metres, the unit AMapUtils.calculateLineDistance returns.
     */
    private static final int NEAR_PARK_RANGE_M = 2000;

    /**
     * Marks the screen resumed and replays results that may have arrived earlier. Debt, the
     * progress order and provisions are shown unless a forced update is pending; the update check
     * runs in every case.
     */
    @Override
    public void navigateToPark() {
        resumed = true;
        if (versionBean == null || !versionBean.isForce()) {
            showDebt();
            resumeProgressOrder();
            showProvisions();
        }
        checkUpdate();
    }

    /**
     * Body of the location button. In booking mode while in nationwide mode, it redraws parks or
     * loads them. Outside nationwide mode, if the chosen city differs from the located one,
     * nationwideMode is raised, the same flag selectCity raises before moving the camera. The
     * camera then returns to the device position.
     */
    static final void reportLocationClick(HomePresenter presenter, JoinPoint joinPoint) {
        if (!presenter.rentMinuteMode && presenter.nationwideMode) {
            if (presenter.parkListReady) {
                presenter.refreshParkMarkers(true, true);
            } else {
                presenter.queryParks(true, true, null);
            }
        }

        if (!presenter.nationwideMode) {
            MyLocation query = presenter.choosedLoc;
            if (query != null && presenter.currentLocation != null &&
                    !TextUtils.equals(query.getCitycode(), presenter.currentLocation.getCitycode())) {
                presenter.nationwideMode = true;
            }
        }

        presenter.view.moveToLocation(presenter.currentLocation);
        Statistics.INSTANCE.fszlOrderEvent(presenter.activity, "rentmin_location");
    }

    /**
     * Same permission routing as chooseCity, for the location button; reportLocationClick takes
     * the same presenter and join point pair.
     */
    @Permission(permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public void onLocClick() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onLocClickJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LocationClickClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onLocClickAnnotation;
            if (annotation == null) {
                annotation = HomePresenter.class.getDeclaredMethod("onLocClick").getAnnotation(Permission.class);
                onLocClickAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Park tapped in minute mode. showBookableParks prefers it over focusedPark when re-finding
     * the focus, and each park merge or city switch clears it.
     */
    private ParkBean selectedPark;

    /**
     * Acts only in booking mode: shows the bookable parks, loading them first when no list is
     * ready.
     */
    @Override
    public void onMarkerClick(Marker marker) {
        if (!rentMinuteMode) {
            if (parkListReady) {
                showBookableParks(true, false);
            } else {
                queryParks(false, true, (list, availableParks) -> onMarkerParksRefreshed(list, availableParks));
            }
        }
    }

    private void onMarkerParksRefreshed(List<ParkBean> list, List<ParkBean> availableParks) {
        if (!rentMinuteMode) {
            showBookableParks(true, false);
        }
    }

    /**
     * 分时租车与预约模式切换
     *
     * @param selected
     */
    @Override
    public void setLocationEnabled(boolean selected) {
        // Switches between minute rental (true) and booking. In nationwide mode only the
        // order-dependent control changes. Otherwise the selection and panels are reset for the
        // new mode, markers are redrawn or parks loaded, and the searched city is dropped.
        rentMinuteMode = selected;
        Statistics.INSTANCE.appExperienceEvent(activity, selected ? "service_rentmin" : "service_rentday");

        if (!rentMinuteMode && choosedLoc != null) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("cityName", choosedLoc.getCity());
            Statistics.INSTANCE.appExperienceEvent(activity, "rentCar_clickBookTap", params);
        }

        if (nationwideMode){
            if (rentMinuteMode){
                view.setMapVisible(OrderStatus.isAwaitingReturn(orderStatus));
            }else {
                view.setCheckedFlag(OrderStatus.isAwaitingReturn(orderStatus));
            }
        } else {
            if (rentMinuteMode) {
                selectedPark = null;
                view.clearSelection();
                view.setCheckedFlag(isLocalCity, orderStatus);
                if (redEnvelopeMode) {
                    view.setPanelVisibility(true, false);
                }
            } else {
                view.openLogin();
                if (redEnvelopeMode) {
                    view.setPanelVisibility(false, false);
                }
            }
            // parkListReady means the last load was merged. Otherwise a notice is shown and
            // another load is requested; queryParks drops such a refreshMap call while a load is
            // still in flight.
            if (parkListReady) {
                refreshParkMarkers(true, true);
            } else {
                view.showNotice("", OrderStatus.isAwaitingReturn(orderStatus));
                queryParks(true, true, null);
            }

            clearPickedCity();
        }
    }

    /**
     * True for minute rental, false for booking; the screen starts in minute mode.
     */
    private boolean rentMinuteMode = true;

    /**
     * Calls back FALSE with a toast in nationwide mode or without a chosen city, otherwise TRUE.
     * currentLocation is dereferenced before the TRUE call, so it must be non-null then.
     */
    @Override
    public void runWithPermissions(@NotNull ActionN actionN) {
        if (nationwideMode) {
            ToastUtils.makeToast(activity, "当前全国模式，不可预约");
            actionN.call(Boolean.FALSE);
            return;
        }
        MyLocation choosedLoc = this.choosedLoc;
        if (choosedLoc == null) {
            ToastUtils.makeToast(activity, "定位失败，请稍后");
            actionN.call(Boolean.FALSE);
            return;
        }
        MyLocation next = this.currentLocation;
        OpenedCityBean tmp = new OpenedCityBean();
        tmp.setCityId(next.getCitycode());
        tmp.setCityName(next.getCity());
        actionN.call(Boolean.TRUE);
    }

    /**
     * Re-checks the current BLE order with the server; nothing happens without one.
     */
    @Override
    public void dismissDialog() {
        if (bleControl == null) {
            return;
        }
        queryOrderDetail();
    }

    @Override
    public boolean isNavigating() {
        return redEnvelopeMode;
    }

    /**
     * When on, park queries ask for all red-envelope parks in one request, and car lists at
     * red-envelope parks keep only red-envelope cars. A city switch, entering nationwide mode,
     * showNoticeDialog and a park error turn it off.
     */
    private boolean redEnvelopeMode = false;

    /**
     * Toggles red-envelope mode and reloads parks only on an actual change. Then minute mode
     * redraws the panel and parks, and booking mode re-focuses the bookable parks.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        boolean changed = this.redEnvelopeMode != refreshing;
        this.redEnvelopeMode = refreshing;
        if (!changed) {
            return;
        }
        queryParks(true, true, (list, availableParks) -> onParksRefreshed(list, availableParks));
    }

    private void onParksRefreshed(List<ParkBean> list, List<ParkBean> availableParks) {
        if (rentMinuteMode) {
            view.setPanelVisibility(true, !redEnvelopeMode);
            updateParks(true);
        } else {
            showBookableParks(true, true);
        }
    }

    /**
     * Leaves red-envelope mode, hides its panel, and redraws or reloads parks.
     */
    @Override
    public void showNoticeDialog() {
        redEnvelopeMode = false;
        view.setPanelVisibility(false, true);

        if (parkListReady) {
            refreshParkMarkers(true, true);
        } else {
            queryParks(true, true, null);
        }
    }

    /**
     * Handles a city picked in search. It stores the city and counts parks within 2000 m of its
     * point. It raises nationwideMode when the city differs from the chosen one, so the zoom to
     * 13.6 (above 10) leaves nationwide mode and switches city. Then it moves there.
     */
    @Override
    public void onCityChanged(OpenedCityBean openedCityBean) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("location", rentMinuteMode ? "首页-现在" : "首页-预约");
        Statistics.INSTANCE.appExperienceEvent(activity, "searchStore_chooseCity", params);

        this.pickedCity = openedCityBean;
        countNearbyParks(openedCityBean);

        if (choosedLoc == null || !TextUtils.equals(choosedLoc.getCitycode(), openedCityBean.getCityId())) {
            nationwideMode = true;
        }
        view.moveToLocationZoom(buildLocation(openedCityBean), 13.6F);
    }

    /**
     * True when the city differs from the chosen city, or from the located city when none is
     * chosen; equal ids give false.
     */
    @Override
    public boolean isCityOpened(@NotNull OpenedCityBean cityBean) {
        MyLocation location = choosedLoc == null ? currentLocation : choosedLoc;
        return !TextUtils.equals(location.getCitycode(), cityBean.getCityId());
    }

    @Override
    public ParkBean getNearestPark() {
        return pickNearestPark();
    }

    /**
     * 选择城市后，统计附近的停车点数量
     *
     * @param openedCityBean
     */
    public void countNearbyParks(OpenedCityBean openedCityBean) {
        // Minute mode counts all city parks, booking mode only the same-city bookable parks. Each
        // park within 2000 m straight-line distance of the city's point counts once; parks at 800
        // m, 1999 m and 2500 m give 2.
        List<ParkBean> list = null;
        if (rentMinuteMode) {
            list = cityParks;
        } else {
            list = sameCityBookableParks;
        }
        int count = 0;
        if (list != null && list.size() > 0) {
            LatLng latLng = new LatLng(openedCityBean.getLat(), openedCityBean.getLon());
            for (ParkBean parkBean : list) {
                if (AMapUtils.calculateLineDistance(latLng, new LatLng(parkBean.getLat(), parkBean.getLng())) <= NEAR_PARK_RANGE_M) {
                    count++;
                }
            }
        }
        view.showCity(openedCityBean, count);
    }

    @Override
    public boolean isLoggedIn() {
        // Also forgets the searched city as a side effect, then returns view.isReady().
        return clearPickedCity();
    }

    private boolean clearPickedCity() {
        pickedCity = null;
        return view.isReady();
    }

    @Override
    public MyLocation getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public MyLocation getLastLocation() {
        return choosedLoc;
    }

    @Override
    public List<OpenedCityBean> getOpenedCities() {
        return openCityList;
    }

    /**
     * Sets orderStatus to null and, when bleCache is true, clears the stored BLE order; showLoc is
     * passed to view.setLoading.
     */
    private void clearOrderState(boolean bleCache, boolean showLoc) {
        orderStatus = null;
        if (bleCache) {
            BleOrderHelper.saveCurrentOrder(activity, (BleControlBean) null);
        }
        view.setLoading(showLoc);
    }

    /**
     * Builds a location at the city's reference point carrying its id, name and addresses, with
     * the same source type updateCityFromBean sets.
     */
    private MyLocation buildLocation(@NonNull OpenedCityBean bean) {
        MyLocation location = new MyLocation.Builder(bean.getLon(), bean.getLat()).citycode(bean.getCityId()).city(bean.getCityName()).build();
        location.setLocationSourceType(10);
        location.setBuilding(bean.getAddress());
        location.setFormatAddress(bean.getDetailAddress());
        return location;
    }

    /**
     * Requests the illegal-apply-refund info and passes only its unread flag to the view. It
     * cancels any earlier request first, then skips the call when offline or logged out.
     */
    @Override
    public void openSearch() {
        SubscriptionUtils.unsubscribe(unreadMessageSub);

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (!AppUtils2.isLogin(activity)) {
            return;
        }
        this.unreadMessageSub = Network.getBNApi().getIllegalApplyRefund(new OutMessage<>())
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onUnreadResponse((IllegalApplyRefundResp) o);
                    }

                    private void onUnreadResponse(IllegalApplyRefundResp rsp) {
                        view.setButtonStates(rsp.haveUnreadMessage());
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
    }

    /**
     * Loads the configurable icon tabs. A null or empty list leaves the current tabs, and errors
     * are ignored.
     */
    @Override
    public void restoreState() {
        SubscriptionUtils.unsubscribe(appIconsSub);
        appIconsSub = Network.getBNApi()
                .getOperConfigAppIcons(new OutMessage<>())
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onAppIcons((OperConfigAppIconsResp) o);
                    }

                    private void onAppIcons(OperConfigAppIconsResp rsp) {
                        if (rsp == null || rsp.getOperConfigAppIconsVos() == null || rsp.getOperConfigAppIconsVos().size() <= 0) {
                            return;
                        }
                        view.showTabs(rsp.getOperConfigAppIconsVos());
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });
    }

    /**
     * One slot per system-parameter or configuration request, each cancelled before it is
     * reissued.
     */
    private Subscription appIconsSub, thirdCarPriceSub, liveStatusSub, bnSwitchSub, bannerSub, wowSwitchSub, wawoUrlSub;

    /**
     * Fetches THIRD_CAR_THRESHOLD_PRICE, shows it, and reports either success with the value or
     * failure with the error message. The callback may be null.
     */
    @Override
    public void checkLocationService(Action2<Boolean, String> callback) {
        SubscriptionUtils.unsubscribe(thirdCarPriceSub);
        thirdCarPriceSub = Network.getBNApi()
                .querySysParam(new OutMessage<>(new SysParamReq("THIRD_CAR_THRESHOLD_PRICE")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onThirdCarPrice((SysParamResp) o);
                    }

                    private void onThirdCarPrice(SysParamResp rsp) {
                        String price = rsp.getParamValue();
                        view.showTime(price);
                        if (callback != null) {
                            callback.call(true, price);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (callback != null) {
                            callback.call(false, message);
                        }
                    }
                });
    }

    /**
     * The live-status view is shown (0) only when the status is open; a null response or an error
     * hides it (8).
     */
    private void refreshLiveStatus() {
        SubscriptionUtils.unsubscribe(liveStatusSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        liveStatusSub = Network.getBNApi()
                .getLiveStatus(new OutMessage<>())
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onLiveStatus((LiveStatusResp) o);
                    }

                    private void onLiveStatus(LiveStatusResp resp) {
                        if (resp != null && resp.isLiveOpen()) {
                            view.setSignVisibility(0);
                        } else {
                            view.setSignVisibility(8);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.setSignVisibility(8);
                    }
                });
    }

    /**
     * BN_ENABLE_ONOFF equal to "1" shows the random-door entry; any other value, a null response
     * or an error hides it.
     */
    private void refreshBnSwitch() {
        SubscriptionUtils.unsubscribe(bnSwitchSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        bnSwitchSub = Network.getBNApi()
                .querySysParam(new OutMessage<>(new SysParamReq("BN_ENABLE_ONOFF")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onBnSwitch(((SysParamResp) o));
                    }

                    private void onBnSwitch(SysParamResp rsp) {
                        if (rsp != null && TextUtils.equals(rsp.getParamValue(), "1")) {
                            view.setRandomDoorVisibility(0);
                        } else {
                            view.setRandomDoorVisibility(8);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.setRandomDoorVisibility(8);
                    }
                });
    }

    /**
     * Reports whether BOOK_CAR_SERVICE_BANNER_AD equals "1"; errors report false. With an invalid
     * context or no network it returns without calling the callback.
     */
    @Override
    public void checkPermission(Action1<Boolean> callback) {
        SubscriptionUtils.unsubscribe(bannerSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        bannerSub = Network.getBNApi()
                .querySysParam(new OutMessage<>(new SysParamReq("BOOK_CAR_SERVICE_BANNER_AD")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onBannerAd((SysParamResp) o);
                    }

                    private void onBannerAd(SysParamResp resp) {
                        if (resp != null && TextUtils.equals(resp.getParamValue(), "1")) {
                            callback.call(true);
                        } else {
                            callback.call(false);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        callback.call(false);
                    }
                });
    }

    /**
     * WOW_ENTER_SWITCH equal to "1" shows the mall entry; any other value, a null response or an
     * error hides it.
     */
    private void refreshWowSwitch() {
        SubscriptionUtils.unsubscribe(wowSwitchSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        wowSwitchSub = Network.getBNApi()
                .querySysParam(new OutMessage<>(new SysParamReq("WOW_ENTER_SWITCH")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onWowSwitch((SysParamResp) o);
                    }

                    private void onWowSwitch(SysParamResp resp) {
                        if (resp != null && TextUtils.equals(resp.getParamValue(), "1")) {
                            view.setWowMallVisibility(0);
                        } else {
                            view.setWowMallVisibility(8);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.setWowMallVisibility(8);
                    }
                });
    }

    /**
     * Reads the Global_Um_Wawo_Enter_Url attribute and calls back with the first entry's desc, or
     * "" when the list is empty or the request fails. Offline, it does not call back at all.
     */
    @Override
    public void fetchAddress(Action1<String> callback) {
        SubscriptionUtils.unsubscribe(wawoUrlSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        ReinurseInfoReq req = new ReinurseInfoReq();
        req.dictId = "Global_Um_Wawo_Enter_Url";
        wawoUrlSub = Network.getBNApi()
                .findGlobalAttr(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onWawoUrl((ReinurseInfoResp) o);
                    }

                    private void onWawoUrl(ReinurseInfoResp resp) {
                        if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                            String desc = resp.getList().get(0).getDesc();
                            callback.call(desc);
                        } else {
                            callback.call("");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        callback.call("");
                    }
                });
    }

    private Subscription faceSupplierSub;

    /**
     * Uses the cached last location rather than currentLocation; without a cached city code
     * nothing is sent. A non-empty supplier is stored through UserAuthHelper.setAuthState, and an
     * error hides the sign view.
     */
    private void querySupplier() {
        SubscriptionUtils.unsubscribe(faceSupplierSub);
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        MyLocation location = CacheData.INSTANCE.getLastLocation();
        if (location == null || TextUtils.isEmpty(location.getCitycode())) {
            return;
        }
        FaceSupplierByCityIdReq req = new FaceSupplierByCityIdReq();
        req.setCityId(location.getCitycode());

        faceSupplierSub = Network.getBNApi()
                .queryFaceSupplierByCityId(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onFaceSupplier((FaceSupplierByCityIdResp) o);
                    }

                    private void onFaceSupplier(FaceSupplierByCityIdResp resp) {
                        if (resp != null && !TextUtils.isEmpty(resp.supplier)) {
                            UserAuthHelper.setAuthState(resp.supplier);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.setSignVisibility(8);
                    }
                });
    }

    /**
     * Current park load, cancelled before each new one.
     */
    private Subscription parkListSub;
    /**
     * Park list from the by-name response; minute mode draws from it.
     */
    private List<ParkBean> cityParks;
    /**
     * Bookable parks whose city id equals the chosen city code. Each merge clears and refills this
     * one list object.
     */
    private List<ParkBean> sameCityBookableParks = new ArrayList<>();
    /**
     * False while a load runs and true after a merge; an error leaves it false.
     */
    private boolean parkListReady;
    /**
     * Lets queryParks drop overlapping map-refresh loads; a merge or an error clears it.
     */
    private boolean parkListLoading;

    /**
     * Server message for a city not yet opened, shown as the empty-park title instead of the
     * default hint.
     */
    private String cityNonOpenedMsg;

    /**
     * Checked in order. A shown guide gives true and nationwide mode gives false; a locked or
     * online view gives true. Booking mode gives false. Minute mode gives false while awaiting
     * return, and otherwise clears the searched city and returns view.isReady().
     */
    @Override
    public boolean hasLocationPermission() {
        if (view.isShowingGuide()) {
            return true;
        }
        if (nationwideMode) {
            return false;
        }
        if (view.isLocked()) {
            return true;
        }
        if (view.isOnline()) {
            return true;
        }
        if (rentMinuteMode) {
            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                return false;
            } else {
                return clearPickedCity();
            }
        } else {
            return false;
        }
    }

    /**
     * Parks from the second response slot of mergeParkLists; minute mode draws them as extra
     * markers.
     */
    private List<ParkBean> redEnvelopeParks;

    /**
     * Loads parks for choosedLoc. A refreshMap call is dropped while a load runs, and nothing
     * loads without a chosen city that has a name and is not the default. With a null callback,
     * reset becomes both flags of the marker refresh; refreshMap is also the subscriber's progress
     * flag.
     */
    private void queryParks(final boolean reset, final boolean refreshMap, final Action2<List<ParkBean>, List<ParkBean>> callback) {
        if (parkListLoading && refreshMap) {
            return;
        }
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }

        Logger.error(TAG, "queryParks isLocCity: " + isLocalCity + " , curLoc = " + currentLocation + " ,choosedLoc = " + choosedLoc);
        if (choosedLoc == null || TextUtils.isEmpty(choosedLoc.getCity()) || !choosedLoc.notDefault()) {
            Logger.error(TAG, "choosedCity is null or citycode is Null Or defaultCity return!");
            return;
        }

        SubscriptionUtils.unsubscribe(parkListSub);

        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(choosedLoc.getCity());
        req.setAdCode(choosedLoc.getCitycode());
        // Red-envelope mode widens the query to all red-envelope parks.
        if (redEnvelopeMode) {
            req.setRedEnvelopeQueryTypeAll();
        }

        view.setParksVisible(true);
        // Set before the request so that callers arriving meanwhile see a load in progress.
        parkListReady = false;
        parkListLoading = true;

        // Cleared so that a stale by-name response is not merged after a failed chain.
        cityParkListResponse = null;
        if (redEnvelopeMode) {
            parkListSub = Network.getBNApi()
                    .getParkListByCityName(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .subscribe(new ProgressSubscriber(activity, refreshMap) {
                        @Override
                        public void _onNext(Object o) {
                            onParkList((GetParkListByCityNameResp) o);
                        }

                        private void onParkList(GetParkListByCityNameResp rsp) {
                            // Only the by-name response is merged; neither neighbour nor non-self
                            // parks load in this mode.
                            mergeParkLists(reset, rsp, null, null, callback);
                        }

                        @Override
                        public void _onError(String code, String message) {
                            onParkError(code, message);
                        }
                    });
        } else {
            // Normal mode chains three requests: by city name, then the neighbouring parks by city id
            // (fetchParkListChain), then the non-self parks. If the chain fails, the non-self
            // parks still load.
            parkListSub = Network.getBNApi()
                    .getParkListByCityName(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .flatMap(rsp -> fetchParkListChain(rsp))
                    .compose(new ResponseTransformer(activity, -1).transformer())
                    .subscribe(new ProgressSubscriber(activity, refreshMap) {
                        @Override
                        public void _onNext(Object o) {
                            onParkList((GetParkListByCityNameResp) o);
                        }

                        // Here rsp is the neighbour-city response; fetchParkListChain already
                        // stored the by-name one in the field.
                        private void onParkList(GetParkListByCityNameResp rsp) {
                            queryNonSelfParks(reset, rsp, callback);
                        }

                        @Override
                        public void _onError(String code, String message) {
                            // 停车点接口失败时仍继续加载非自营网点
                            queryNonSelfParks(reset, null, callback);
                        }
                    });
        }
        subscriptions.add(parkListSub);
    }

    /**
     * Stores the by-name response in the field, then requests the neighbouring-city parks for its
     * city id.
     */
    private Observable fetchParkListChain(GetParkListByCityNameResp response) {
        cityParkListResponse = response;
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(response.getCityId());
        return Network.getBNApi().queryNeighborCityParkList(new OutMessage<>(req));
    }

    /**
     * Fetches the non-self parks for the chosen city and merges them with the stored by-name
     * response and the neighbour response. On error it merges without them when a by-name response
     * exists, and otherwise reports the error.
     */
    private void queryNonSelfParks(boolean reset, GetParkListByCityNameResp cityIdParkListResp, Action2<List<ParkBean>, List<ParkBean>> callback) {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(choosedLoc.getCitycode());
        Subscription nonSelfSub = Network.getBNApi()
                .queryNonSelfCarParkingList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onNonSelfParks((QueryNonSelfCarParkListResp) o);
                    }

                    private void onNonSelfParks(QueryNonSelfCarParkListResp rsp) {
                        List<ParkBean> nonSelfParkList = new ArrayList<>();

                        if (rsp != null && rsp.getParkingLots() != null && rsp.getParkingLots().size() > 0) {
                            for (QueryNonSelfCarParkListResp.NonSelfCarParkBean bean : rsp.getParkingLots()) {
                                ParkBean parkBean = toParkBean(bean);
                                if (parkBean != null) {
                                    nonSelfParkList.add(parkBean);
                                }
                            }
                        }

                        mergeParkLists(reset, cityParkListResponse, cityIdParkListResp, nonSelfParkList, callback);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (cityParkListResponse == null) {
                            onParkError(code, message);
                        } else {
                            mergeParkLists(reset, cityParkListResponse, null, null, callback);
                        }
                    }
                });
        subscriptions.add(nonSelfSub);
    }

    /**
     * Builds a bookable, non-proprietary ParkBean. parkNo is the geo code, longitude and latitude
     * joined as text, so geo code "A1" with 120.1 and 30.2 gives "A1120.130.2" and the same lot
     * gets the same number on each load. A null input gives null.
     */
    @Nullable
    private ParkBean toParkBean(QueryNonSelfCarParkListResp.NonSelfCarParkBean bean) {
        if (bean != null) {
            ParkBean parkBean = new ParkBean();
            parkBean.setParkNo(bean.getGeoCode() + bean.getLongitude() + bean.getLatitude());
            parkBean.setAddress(bean.getAddressSimple());
            parkBean.setAddressDetail(bean.getAddressDetail());
            parkBean.setLatitude("" + bean.getLatitude());
            parkBean.setLongitude("" + bean.getLongitude());
            parkBean.setCityId(bean.getCityId());
            parkBean.setIsAppoint("1");
            parkBean.setProprietary(false);
            return parkBean;
        }
        return null;
    }

    /**
     * Installs a finished park load. It resets the selection and load flags and keeps the by-name
     * list as cityParks. It builds bookableParks from the non-self parks, then the city parks, and
     * fills the same-city subset. With a callback, the callback draws; without one, markers
     * refresh with currentCity as both flags.
     */
    private void mergeParkLists(boolean currentCity, GetParkListByCityNameResp cityParkListResponse,
                                GetParkListByCityNameResp redEnvelopeResponse,
                                List<ParkBean> nonSelfParkList, Action2<List<ParkBean>, List<ParkBean>> callback) {
        parkListLoading = false;
        parkListReady = true;
        redEnvelopeParks = null;
        selectedPark = null;
        focusedPark = null;

        // A by-name response marking the city as not opened keeps its message for the empty state.
        cityNonOpenedMsg = cityParkListResponse != null && cityParkListResponse.isCityNonOpened() ? cityParkListResponse.getResultMessage() : null;
        cityParks = cityParkListResponse != null ? cityParkListResponse.getParkList() : null;
        // maxNavDistance is in kilometres, since isParkMarker multiplies it by 1000. 15.0
        // applies when there is no by-name response.
        maxNavDistance = cityParkListResponse != null ? cityParkListResponse.getMaxNavDistance() : 15.0;

        List<ParkBean> parks = new ArrayList<>();
        if (nonSelfParkList != null && nonSelfParkList.size() > 0) {
            parks.addAll(nonSelfParkList);
        }
        if (cityParks != null && cityParks.size() > 0) {
            parks.addAll(cityParks);
        }
        bookableParks = new ArrayList<>();
        sameCityBookableParks.clear();
        for (ParkBean parkBean : parks) {
            // Every merged park, non-self ones included, is marked as current city, which
            // isParkMarker checks to choose between listing cars and the cross-city dialog.
            parkBean.setCurrentCity(true);
            if (parkBean.canBook()) {
                bookableParks.add(parkBean);
                // The same-city test compares the park's city id with the chosen city code.
                if (choosedLoc != null && TextUtils.equals(parkBean.getCityId(), choosedLoc.getCitycode())) {
                    sameCityBookableParks.add(parkBean);
                }
            }
        }

        // Second slot: the neighbour parks in normal mode, null in red-envelope mode.
        redEnvelopeParks = redEnvelopeResponse != null ? redEnvelopeResponse.getParkList() : null;

        if (callback != null) {
            // The callback receives the city parks and the bookable parks, not the combined list.
            callback.call(cityParks, bookableParks);
        } else {
            refreshParkMarkers(currentCity, currentCity);
        }
    }

    /**
     * Clears loading but leaves parkListReady false, so later mode switches request a reload;
     * red-envelope mode is turned off.
     */
    private void onParkError(String code, String message) {
        parkListLoading = false;
        view.showError(message);
        if (redEnvelopeMode) {
            redEnvelopeMode = false;
        }
    }

    /**
     * Draws parks for the current mode and does nothing in nationwide mode. Afterwards the
     * searched city's near-park count is refreshed.
     */
    private void refreshParkMarkers(boolean clearSelection, boolean focus) {
        if (nationwideMode) {
            return;
        }

        if (rentMinuteMode) {
            updateParks(clearSelection);
        } else {
            showBookableParks(false, focus);
        }

        OpenedCityBean openedCityBean = pickedCity;
        if (openedCityBean != null) {
            countNearbyParks(openedCityBean);
        }
    }

    /**
     * Minute-mode drawing. With no city parks it shows the empty hint, resets controls unless an
     * order awaits return, and draws only the second-slot parks, fitting the three nearest when
     * clearSelection is set. Otherwise it draws all city parks and recommends a park in the
     * located city. It fits either the device and nearest park (located city) or the three nearest
     * parks.
     */
    private void updateParks(boolean clearSelection) {
        List<ParkBean> parkList = cityParks;
        if (parkList == null || parkList.size() == 0) {
            view.showParkAddress("您附近暂无可用取车网点", (ParkBean) null);

            // The titles and search are enabled only once a real position is known.
            if (currentLocation.notDefault()) {
                if (!TextUtils.isEmpty(cityNonOpenedMsg)) {
                    view.showTitle(cityNonOpenedMsg, false);
                } else {
                    view.showTitle("您附近暂无可用取车网点，您可以移动地图或者直接搜索可用取车网点。", true);
                }
                view.setSearchEnabled(true);
            }

            // An order awaiting return keeps its controls.
            if (!OrderStatus.isAwaitingReturn(orderStatus)) {
                clearOrderState(false, true);
                view.setEnabledFlag(false, true);
            }

            if (redEnvelopeParks == null || redEnvelopeParks.size() == 0) {
                view.refreshMarkers();
            } else {
                view.addParks(redEnvelopeParks);
                if (clearSelection) {
                    if (fitNearParks) {
                        List<MyLocation> locations = nearestParkLocations(redEnvelopeParks, 3);
                        if (locations != null && locations.size() > 0) {
                            view.showRoute(locations);
                        }
                    }
                }
            }
            return;
        }

        // With a null position, minute mode skips showLoading and only re-runs the range check.
        moveCameraTo((LatLng) null);
        view.setSearchEnabled(true);
        view.refreshMarkers();

        // When isParkAvailable returns true, no further markers are added.
        for (ParkBean bean : parkList) {
            if (view.isParkAvailable(bean)) {
                break;
            }
        }

        if (isLocalCity) {
            view.showParkAddress(null, getRecommendedPark());
        } else {
            view.showParkAddress("您附近暂无可用取车网点", (ParkBean) null);
        }

        view.showParks(parkList);

        if (redEnvelopeParks != null && redEnvelopeParks.size() > 0) {
            view.addParks(redEnvelopeParks);
        }

        if (clearSelection) {
            if (isLocalCity) {
                if (autoFitParks) {
                    // parkList is non-empty here, so nearestPark returns a park.
                    ParkBean nearest = nearestPark(parkList);
                    MyLocation nearestLocation = new MyLocation.Builder(nearest.getLng(), nearest.getLat()).build();
                    ArrayList<MyLocation> locations = new ArrayList<>();
                    locations.add(currentLocation);
                    locations.add(nearestLocation);
                    view.showRoute(locations);
                }
                // The located city fits the device and nearest park and stops here; the three-park
                // fit below is for other cities.
                return;
            }
            if (fitNearParks) {
                List<MyLocation> locations = nearestParkLocations(parkList, 3);
                if (locations != null && locations.size() > 0) {
                    view.showRoute(locations);
                }
            }
        }
    }

    /**
     * Booking-mode drawing. Without bookable parks it clears the focus and shows a notice; without
     * same-city ones it warns that the nearest out-of-city park is used. It re-finds the
     * previously selected or focused park in the new list by parkNo. With refreshMap it focuses
     * that park or the nearest and centres on it, loading its area in the located city. With only
     * clearSelection it fits the three nearest parks, plus the device in the located city.
     */
    private void showBookableParks(boolean refreshMap, boolean clearSelection) {

        Statistics.INSTANCE.shortRentOrderEvent(activity, "book_findcar");

        if (bookableParks == null || bookableParks.size() == 0) {
            focusedPark = null;
            view.showNotice("暂无可预约网点", OrderStatus.isAwaitingReturn(orderStatus));
            view.setMapVisible(true);
            return;
        }

        if (sameCityBookableParks == null || sameCityBookableParks.size() == 0) {
            if (choosedLoc != null) {
                view.showError(choosedLoc.getCity() + "暂无可预约网点，已帮您切换到最近的异地网点！");
            } else {
                view.showError("暂无可预约网点，已帮您切换到最近的异地网点！");
            }
        }

        view.setMapVisible(true);

        ParkBean selected = selectedPark != null ? selectedPark : focusedPark;
        focusedPark = null;

        for (ParkBean parkBean : bookableParks) {
            view.isFavorite(parkBean);

            if (selected != null && TextUtils.equals(parkBean.getParkNo(), selected.getParkNo())) {
                focusedPark = parkBean;
            }
        }
        if (refreshMap) {
            if (focusedPark == null) {
                // pickNearestPark returns a park here because bookableParks is non-empty.
                focusedPark = pickNearestPark();
            }
            if (focusedPark == null) {
                view.updateParks(bookableParks);
                return;
            }

            view.selectPark(focusedPark);
        }

        view.updateParks(bookableParks);

        if (refreshMap) {
            LatLng latLng;
            if (isLocalCity) {
                // The centre is parsed from the park's latitude and longitude strings.
                latLng = new LatLng(Double.valueOf(focusedPark.getLatitude()), Double.valueOf(focusedPark.getLongitude()));
                view.showMapCenter(latLng);
                loadParkArea(focusedPark.getParkNo());
            } else {
                MyLocation location = new MyLocation.Builder(focusedPark.getLng(), focusedPark.getLat()).build();
                view.moveToLocation(location);
            }
        } else if (clearSelection) {
            if (isLocalCity) {
                if (fitCarParks) {
                    List<MyLocation> locations = nearestLocations(3);
                    if (locations == null) {
                        locations = new ArrayList<>();
                    }
                    locations.add(currentLocation);
                    view.showRoute(locations);
                }
            } else if (fitCarParksAlt) {
                List<MyLocation> locations = nearestLocations(3);
                if (locations != null && locations.size() > 0) {
                    view.showRoute(locations);
                }
            }
        }
    }

    /**
     * Sorts the given list in place by straight-line distance from choosedLoc, storing each
     * distance on its park, then returns up to max locations. Without choosedLoc the list order is
     * kept. Null or empty input gives null. Distances of 900, 300 and 1500 m with max 3 come back
     * in the order 300, 900, 1500.
     */
    private List<MyLocation> nearestParkLocations(List<ParkBean> parks, int max) {
        if (parks != null && parks.size() > 0) {
            if (choosedLoc != null) {
                LatLng next = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                for (ParkBean parkBean : parks) {
                    float distance = AMapUtils.calculateLineDistance(next, new LatLng(parkBean.getLat(), parkBean.getLng()));
                    parkBean.setLocalDistance(distance);
                }
                Collections.sort(parks, (o1, o2) -> compareParkDistance(o1, o2));
            }
            List<MyLocation> locations = new ArrayList<>();
            for (int i = 0; i < max && i < parks.size(); i++) {
                ParkBean parkBean = parks.get(i);
                locations.add(new MyLocation.Builder(parkBean.getLng(), parkBean.getLat()).build());
            }
            return locations;
        }
        return null;
    }

    /**
     * Orders by the sign of the difference rather than casting it to int, so a gap of 0.4 m still
     * orders correctly.
     */
    private static int compareParkDistance(ParkBean o1, ParkBean o2) {
        return o1.getLocalDistance() - o2.getLocalDistance() > 0 ? 1 : (o1.getLocalDistance() - o2.getLocalDistance() < 0 ? -1 : 0);
    }

    private boolean fitNearParks = true;
    private boolean autoFitParks = true;
    private boolean fitCarParks = true;
    private boolean fitCarParksAlt = true;

    /**
     * Like nearestParkLocations over bookableParks, but it sorts the same-city subset instead when
     * that subset has any park. The sort is done in place on that field.
     */
    private List<MyLocation> nearestLocations(int max) {
        if (bookableParks != null && bookableParks.size() > 0) {
            List<ParkBean> sorted = bookableParks;
            if (choosedLoc != null) {
                LatLng next = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                if (sameCityBookableParks != null && sameCityBookableParks.size() > 0) {
                    sorted = sameCityBookableParks;
                }
                for (ParkBean parkBean : sorted) {
                    float distance = AMapUtils.calculateLineDistance(next, new LatLng(parkBean.getLat(), parkBean.getLng()));
                    parkBean.setLocalDistance(distance);
                }
                Collections.sort(sorted, (o1, o2) -> compareCarDistance(o1, o2));
            }
            List<MyLocation> locations = new ArrayList<>();
            for (int i = 0; i < max && i < sorted.size(); i++) {
                ParkBean parkBean = sorted.get(i);
                locations.add(new MyLocation.Builder(parkBean.getLng(), parkBean.getLat()).build());
            }
            return locations;
        }
        return null;
    }

    /**
     * Same ordering as compareParkDistance.
     */
    private static int compareCarDistance(ParkBean o1, ParkBean o2) {
        return o1.getLocalDistance() - o2.getLocalDistance() > 0 ? 1 : (o1.getLocalDistance() - o2.getLocalDistance() < 0 ? -1 : 0);
    }

    /**
     * Re-entry guard while the cached order is being restored.
     */
    private boolean bleRestoring;

    /**
     * Fallback when the progress-order request fails. A locally cached BLE order is shown as a
     * cached order with use period -1, and orderStatus becomes "S04". With no cache, the BLE cache
     * is cleared instead.
     */
    private void restoreCachedOrder() {
        if (bleRestoring) {
            return;
        }
        bleRestoring = true;

        BleControlBean cached = BleOrderHelper.loadCurrentOrder(activity);
        if (cached == null) {
            AppUtils2.clearBleCache(activity);
            bleRestoring = false;
            return;
        }

        cached.setUseCarPriods(-1L);
        cached.setIsCache("1");

        view.showBleControlState(cached, false);
        view.hideUpdate();

        bleRestoring = false;
        orderStatus = "S04";
        bleControl = cached;
    }

    /**
     * Last server progress order; cleared when the order ends or is handed over to pendingOrderNo.
     */
    private ProgressOrderResp progressOrder;
    /**
     * BLE control data for the live order; null means no such order on this device.
     */
    private BleControlBean bleControl;
    /**
     * Status code of the live order; both null and "" mean none.
     */
    private String orderStatus;

    /**
     * Open-order count that drives the banner. It is set from the server and adjusted by events,
     * and repeated decrements can take it below zero, which refreshHomeState treats the same as
     * none.
     */
    private int needGetOrdersCount;
    private Subscription unfinishedSub;

    /**
     * Replaces the local count with the server's count for the member, overriding event-based
     * adjustments. Errors show a toast only once resumed.
     */
    private void queryUnfinishedOrders() {
        UnfinishedOrderCountReq did = new UnfinishedOrderCountReq();
        did.setMemberNo(AppUtils2.getMemberNo(activity));

        SubscriptionUtils.unsubscribe(unfinishedSub);
        unfinishedSub = Network.getBNApi()
                .getOrderCount(new OutMessage<>(did))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onUnfinishedCount((UnfinishedOrderCountResp) o);
                    }

                    private void onUnfinishedCount(UnfinishedOrderCountResp resp) {

                        needGetOrdersCount = resp.getOrderCount();
                        refreshHomeState();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (resumed) {
                            view.showError(message);
                        }
                    }
                });

        subscriptions.add(unfinishedSub);
    }

    private Subscription progressSub, provisionSub, signSub;

    /**
     * Fetches the member's current order. Success stores it and resumes it if the screen is
     * resumed; an error falls back to restoreCachedOrder.
     */
    private void queryProgressOrder() {
        ProgressOrderReq did = new ProgressOrderReq();
        did.setMemberNo(AppUtils2.getMemberNo(activity));

        SubscriptionUtils.unsubscribe(progressSub);
        progressSub = Network.getBNApi()
                .getNowadayOrderV1(new OutMessage<>(did))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onProgressOrder((ProgressOrderResp) o);
                    }

                    private void onProgressOrder(ProgressOrderResp resp) {
                        progressOrder = resp;
                        resumeProgressOrder();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        restoreCachedOrder();
                    }
                });

        subscriptions.add(progressSub);
    }

    /**
     * Checks the held BLE order with the server. If it still awaits return, a self order shows the
     * BLE panel and other orders open the order detail. Otherwise the order is cleared and the map
     * recentred. On error the held BLE state is shown.
     */
    private void queryOrderDetail() {
        QueryOrderBaseInfoReq did = new QueryOrderBaseInfoReq();
        did.setOrderNo(bleControl.getmOrderNo());

        Subscription detailSub = Network.getBNApi()
                .queryOrderBaseInfo(new OutMessage<>(did))
                .compose(new ResponseTransformer(activity, 0x70).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onOrderDetail((QueryOrderBaseInfoResp) o);
                    }

                    private void onOrderDetail(QueryOrderBaseInfoResp detail) {
                        if (OrderStatus.isAwaitingReturn(detail.getOrderStatus())) {
                            if (bleControl.isSelfOrder()) {
                                view.showBleControlState(bleControl, true);
                            } else {
                                view.openOrderDetail(bleControl.getmOrderNo());
                            }
                        } else {
                            view.showError("订单已结束，订单详情中可以查看详情哦~");
                            orderStatus = "";
                            clearOrderState(true, true);
                            view.moveToLocation(currentLocation);
                            bleControl = null;
                            progressOrder = null;
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.showBleControlState(bleControl, true);
                    }
                });

        subscriptions.add(detailSub);
    }

    /**
     * For a progress order of business type "0". If the returned list contains its order number,
     * BLE control resumes. Otherwise its number becomes pendingOrderNo, so the banner shows an
     * open order, and the order fields are cleared.
     */
    public void checkLoginInfo() {
        LoginInfoReq did = new LoginInfoReq();

        Network.getBNApi()
                .queryOrderDetailFuse(new OutMessage<>(did))
                .compose(new ResponseTransformer(activity, 0x6F).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onLoginInfo((LoginInfoResp) o);
                    }

                    private void onLoginInfo(LoginInfoResp resp) {
                        if (resp != null && resp.list != null && resp.list.size() > 0) {
                            for (LoginInfoResp.ListBean info : resp.list) {
                                if (progressOrder != null && TextUtils.equals(info.orderNo, progressOrder.getOrderNo())) {
                                    resumeBleOrder();
                                    return;
                                }
                            }
                        }
                        if (progressOrder != null) {
                            pendingOrderNo = progressOrder.getOrderNo();
                            refreshHomeState();
                        }
                        // This clearing runs whenever no match is found, including when
                        // progressOrder is already null.
                        orderStatus = null;
                        bleControl = null;
                        progressOrder = null;
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.showError(message);
                    }
                });
    }

    /**
     * Order number treated as open but not controlled here. A non-empty value counts as an open
     * order in refreshHomeState and reloadCity.
     */
    private String pendingOrderNo = "";

    /**
     * Runs only when resumed and holding a progress order. A self order without a car key is
     * handed to pendingOrderNo if it awaits return, and is dropped either way. An awaiting order
     * of business type "0" goes through checkLoginInfo; other awaiting orders resume BLE control.
     * Otherwise the stored BLE order is cleared, and setLoading(true) runs if the previous status
     * was awaiting return.
     */
    private void resumeProgressOrder() {
        if (resumed && progressOrder != null) {
            String lastStatus = orderStatus;
            orderStatus = progressOrder.getOrderStatus();

            if (progressOrder.isSelfOrder() && !progressOrder.isCarKey()) {
                if (OrderStatus.isAwaitingReturn(orderStatus)) {
                    pendingOrderNo = progressOrder.getOrderNo();
                    refreshHomeState();
                }
                orderStatus = null;
                bleControl = null;
                progressOrder = null;
            }

            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                if (progressOrder != null && TextUtils.equals(progressOrder.getBusinessType(), "0")) {
                    checkLoginInfo();
                } else {
                    resumeBleOrder();
                }
            } else {
                BleOrderHelper.saveCurrentOrder(activity, (BleControlBean) null);
                if (OrderStatus.isAwaitingReturn(lastStatus)) {
                    view.setLoading(true);
                }
            }
        }
    }

    /**
     * offset is the time since the car door opened, on the server's clock. Now 10:30:00 with the
     * door opened at 10:00:00 gives 1,800,000 ms; an open time that converts to 0 gives offset 0.
     */
    private void resumeBleOrder() {
        long current = DateUtils.toMillis(progressOrder.getNowTime());
        long start = DateUtils.toMillis(progressOrder.getOpenCarDoorTime());
        start = start == 0L ? current : start;
        long offset = current - start;

        bleControl = BleOrderHelper.fromProgressOrder(activity, progressOrder, offset, false, true);

        view.hideUpdate();
        if (rentMinuteMode) {
            view.setEnabledFlag(false, true);
        }
        view.showBleControlState(bleControl, false);
    }

    private CheckProvisionAcceptResp provisionResp;

    /**
     * Stores the response and shows the provisions once resumed; navigateToPark shows them if the
     * response arrived first.
     */
    private void queryProvisionAccept() {
        SubscriptionUtils.unsubscribe(provisionSub);
        provisionSub = Network.getBNApi()
                .checkProvisionAccept(new OutMessage<>())
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onProvisionAccept((CheckProvisionAcceptResp) o);
                    }

                    private void onProvisionAccept(CheckProvisionAcceptResp resp) {
                        provisionResp = resp;
                        showProvisions();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (resumed) {
                            view.showError(message);
                        }
                    }
                });
    }

    private CheckDebtResp debtResp;
    private Subscription debtSub;

    /**
     * Queries debt across all order business types; showDebt displays it once resumed.
     */
    private void queryDebt() {
        SubscriptionUtils.unsubscribe(debtSub);
        CheckDebtReq did = new CheckDebtReq();
        did.setOrderBsnsTypeList(did.getAllTypyList());

        debtSub = Network.getBNApi()
                .debtAmtQuery(new OutMessage<>(did))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onDebt((CheckDebtResp) o);
                    }

                    private void onDebt(CheckDebtResp resp) {
                        debtResp = resp;
                        showDebt();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (resumed) {
                            view.showError(message);
                        }
                    }
                });
    }

    /**
     * debtAmount is parsed as a float: "12.50" shows the notice, while "0" or "0.00" does not.
     */
    private void showDebt() {
        if (!resumed || debtResp == null) {
            return;
        }
        if (Float.parseFloat(debtResp.debtAmount) > 0.0F) {
            // 有欠款
            view.showBleControlNotice(debtResp.debtAmount);
        }
    }

    /**
     * Shows the provisions only when resumed and the list is non-empty.
     */
    private void showProvisions() {
        if (!resumed) {
            return;
        }

        if (provisionResp != null && provisionResp.getProvisionList() != null && provisionResp.getProvisionList().size() > 0) {
            view.showProvisions(provisionResp.getProvisionList());
        }
    }

    /**
     * Short rental shows the update view and FSZL opens settings; other types do nothing.
     */
    public void switchService(ServiceType type) {
        if (ServiceType.RENT_SHORT == type) {
            // 切换到短租
            view.showUpdate();
        } else if (ServiceType.FSZL == type) {
            view.openSettings();
        }
    }

    public void showPrompt(String parkNo, String tel) {
        view.showParkInfo(parkNo, tel);
    }

    /**
     * Called when the sign record shows that the user has not signed.
     */
    interface SignCallback {
        void doNotSignCall();
    }

    @Override
    public void applyMarkerState(SignCallback callback, int type, boolean refresh) {
        // type goes to ResponseTransformer and refresh to ProgressSubscriber. An unsigned record shows
        // the check-in entry and calls back; errors are ignored.
        SubscriptionUtils.unsubscribe(signSub);

        // Only the newest sign check stays subscribed.
        signSub = Network.getBNApi()
                .checkIsSignRecord(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, type).transformer())
                .subscribe(new ProgressSubscriber(activity, refresh) {
                    @Override
                    public void _onNext(Object o) {
                        onSignRecord((CheckIsSignRecordResp) o);
                    }

                    private void onSignRecord(CheckIsSignRecordResp resp) {
                        if (view != null) {
                            if (resp.isSigned()) {
                                // 已经签到
                                view.setCarCount(8);
                            } else {
                                view.setCarCount(0);
                                if (callback != null) {
                                    callback.doNotSignCall();
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }
                });
    }

    /**
     * Opens the refuel web page when the service is open; otherwise it shows the server's
     * description in a dialog. Errors show a toast.
     */
    @Override
    public void openOnlineGas() {
        SubscriptionUtils.unsubscribe(openGasSub);
        openGasSub = Network.getBNApi()
                .isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onGasToc((OpenOnlineGasTocResp) o);
                    }

                    private void onGasToc(OpenOnlineGasTocResp resp) {
                        if (resp.isOpen()) {
                            WebviewActivity.start(activity, WebUrls.refuelUrl);
                        } else {
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                                    .setTitle("温馨提示")
                                    .setCancelable(true)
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

    private Subscription logLocSub;

    /**
     * Reports the first located city to the server with type "1", adding the login ticket as user
     * id when logged in. The response is ignored.
     */
    private void logLocation(MyLocation location) {
        SubscriptionUtils.unsubscribe(logLocSub);
        LogLocationReq req = new LogLocationReq();
        req.setCity(location.getCity());
        req.setTime(DateTimeUtil.now());
        req.setLat("" + location.getLat());
        req.setLon("" + location.getLon());
        req.setType("1");
        req.setAdcode(location.getCitycode());
        if (AppUtils2.isLogin(activity)) {
            req.setUserId(UserSession.getLoginTicket(activity));
        }

        logLocSub = Network.getBNApi()
                .logLocationMessage(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onLogLocation((Empty) o);
                    }

                    @Override
                    public void _onError(String code, String message) {

                    }

                    private void onLogLocation(Empty o) {
                    }
                });
    }

    /**
     * Stores the latest version and calls checkUpdate, which does nothing until resumed;
     * navigateToPark repeats the check.
     */
    private void requestVersionInfo() {
        VersionReq versionReq = new VersionReq();
        versionReq.versionNo = AppUtils.getVersionName(activity);
        SubscriptionUtils.unsubscribe(versionSub);
        versionSub = Network.getBNApi()
                .findLatestAppInfo(new OutMessage<>(versionReq))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onVersion((VersionModel.ModelBean) o);
                    }

                    private void onVersion(VersionModel.ModelBean version) {
                        versionBean = version;
                        checkUpdate();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (resumed) {
                            view.showError(message);
                        }
                    }
                });
        subscriptions.add(versionSub);
    }

    private UpdateManager updateManager;

    /**
     * Returns false until both resumed and versionBean are set. Then it creates the UpdateManager
     * once and returns its checkUpdate result, passing false as the second argument.
     */
    private boolean checkUpdate() {
        if (!resumed || versionBean == null) {
            return false;
        }
        if (updateManager == null) {
            updateManager = new UpdateManager(activity);
        }
        return updateManager.checkUpdate(versionBean, false);
    }

    /**
     * Lists the cars at a tapped park, searching from the chosen city's position. For a
     * red-envelope park in red-envelope mode, only such cars are queried. A cancelable loading
     * dialog covers the request, and error "200004" is shown as an empty car list rather than an
     * error.
     */
    private void queryCarsAtMarker(@NonNull Marker marker) {
        Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_findcar");
        if (choosedLoc == null) {
            view.showError("获取位置信息中，请手动选择城市或者稍后再试~");
            return;
        }
        if (!(marker.getObject() instanceof ParkBean)) {
            return;
        }
        SearchCarByParkNoReq did = new SearchCarByParkNoReq();
        did.setLatitude(String.valueOf(choosedLoc.getLat()));
        did.setLongitude(String.valueOf(choosedLoc.getLon()));
        did.setAdCode(choosedLoc.getCitycode());

        ParkBean parkBean = (ParkBean) marker.getObject();
        did.setParkNo(parkBean.getParkNo());
        if (parkBean.isRedEnvelopePark() && redEnvelopeMode) {
            did.setRedEnvelopePark();
        }

        LoadingDialog.showLoadingCancelable(activity, Boolean.valueOf(true));
        Subscription findSub = MiscUtils.getApiService().searchNearParkCarList(activity, did, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCarSearch((SearchCarByParkNoResp) o);
            }

            private void onCarSearch(SearchCarByParkNoResp data) {
                super.onSuccess(data);
                // Results arriving after the activity is gone are dropped before the dialog is
                // dismissed.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                showCarList(marker, data.getCarList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                if (TextUtils.equals("200004", errorCode)) {
                    showCarList(marker, null);
                } else {
                    view.showError(errorMsg);
                }
            }
        });

        subscriptions.add(findSub);
    }

    private Marker addParkMarker(ParkBean parkBean) {
        return view.addParkMarker(parkBean);
    }

    /**
     * Stores the new car count on the park and redraws the markers only when the count changed; a
     * park showing 3 cars that now returns 5 triggers a redraw. In red-envelope mode only
     * red-envelope cars are listed and compared. It then fills the booking info with park details,
     * the straight-line distance from the device, and the chosen city's point.
     */
    private void showCarList(@NonNull Marker marker, List<SearchCarByParkNoResp.CarListBean> data) {
        if (marker.getObject() == null) {
            return;
        }
        ParkBean park = (ParkBean) marker.getObject();
        // Captured before setCarNum overwrites the count.
        int lastCarCount = park.getCarNum();
        String counts = data != null ? "" + data.size() : "0";
        park.setCarNum(counts);
        SelectCarListLocal carList = new SelectCarListLocal();
        if (redEnvelopeMode && park.isRedEnvelopePark()) {
            List<SearchCarByParkNoResp.CarListBean> list = new ArrayList<>();
            if (data != null) {
                for (SearchCarByParkNoResp.CarListBean item : data) {
                    if (item.redEnvelopeCar()) {
                        list.add(item);
                    }
                }
            }
            carList.setList(list);
            int next = park.getRedEnvelopeCarNum();
            park.setRedEnvelopeCarNum("" + list.size());
            boolean changed = next != park.getRedEnvelopeCarNum();
            if (changed) {
                view.showParkMarkers();
                view.highlightMarker(marker);
            }
        } else {
            carList.setList(data);
            boolean changed = lastCarCount != park.getCarNum();
            if (changed) {
                view.showParkMarkers();
                view.highlightMarker(marker);
            }
        }
        SelectCarListLocal.BookcarBaseInfoBean carInfo = new SelectCarListLocal.BookcarBaseInfoBean();
        carInfo.setAddress(park.getAddressDetail());
        // currentLocation must be non-null here.
        LatLng currentLatLng = new LatLng(currentLocation.getLat(), currentLocation.getLon());
        LatLng parkLatLng = new LatLng(park.getLat(), park.getLng());
        double distance = AMapUtils.calculateLineDistance(parkLatLng, currentLatLng);
        carInfo.setParkName(park.getParkName());
        carInfo.setDistance(distance);
        carInfo.setParkNo(park.getParkNo());
        carInfo.setLat(parkLatLng.latitude);
        carInfo.setLon(parkLatLng.longitude);
        MyLocation recordLast = this.choosedLoc != null ? choosedLoc : currentLocation;
        carInfo.setCurrentCityLat(recordLast.getLat());
        carInfo.setCurrentCityLon(recordLast.getLon());
        carInfo.setParkType(park.getNetworkMappingCode());
        carInfo.setParkTypeName(park.getNetworkMappingType());
        carInfo.setPayFeature(park.getPayFeature());
        carInfo.setAdCode(park.getCityId());
        carInfo.setCityName(park.getCityName());
        carInfo.setParkBean(park);
        carList.setBookcarBaseInfoBean(carInfo);
        view.showCarList(carList);
    }

    /**
     * Focuses a booking park: clears the fence and route and selects the park. It reverse-geocodes
     * the park's point for the address, falling back to the park's detail address. The located
     * city centres the map; other cities move the camera.
     */
    private void focusBookPark(@NonNull Marker marker) {
        if (marker.getObject() == null) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        if (parkBean == null) {
            return;
        }
        LatLng latLng = new LatLng(parkBean.getLat(), parkBean.getLng());
        view.removeFence();
        focusedPark = parkBean;
        view.selectPark(parkBean);
        view.scrollToTop();
        view.clearRouteOverlay();
        MyLocation parkLocation = new MyLocation.Builder(focusedPark.getLng(), focusedPark.getLat()).build();
        MapUtil.INSTANCE.geocodeSearch(parkLocation, new MapUtil.GeocodeCallback() {
            @Override
            public void success(MyLocation location) {
                view.setAddress(getCurrentLocation(), location);
            }

            @Override
            public void fail(String errorMsg) {
                parkLocation.setFormatAddress(parkBean.getAddressDetail());
                view.setAddress(getCurrentLocation(), parkLocation);
            }
        });
        if (isLocalCity) {
            view.showMapCenter(latLng);
        } else {
            view.moveToLocation(parkLocation);
        }
        view.showMarker(marker);
    }

    private Subscription parkAreaSub;
    /**
     * Area polygon by parkNo. Only non-empty polygons are cached, so failures and empty areas are
     * fetched again.
     */
    private HashMap<String, List<MyLocation>> parkAreaCache = new HashMap<>();

    /**
     * Shows a park's area polygon from the cache or the server. A new request cancels the previous
     * one, and a failure removes the fence.
     */
    private void loadParkArea(String parkNo) {
        if (parkNo != null && parkAreaCache.get(parkNo) != null) {
            view.showTrack(parkAreaCache.get(parkNo));
            return;
        }
        SubscriptionUtils.unsubscribe(parkAreaSub);
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        parkAreaSub = MiscUtils.getApiService().parkStationslist(activity, req, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onParkStations((ParkStationslistResp) o);
            }

            private void onParkStations(ParkStationslistResp resp) {
                super.onSuccess(resp);
                List<MyLocation> list = parsePolygon(resp.getPolygonPoints());
                if (list != null && list.size() != 0) {
                    view.showTrack(list);
                    parkAreaCache.put(parkNo, list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                view.removeFence();
            }
        });
        subscriptions.add(parkAreaSub);
    }

    /**
     * 解析 "经度 纬度,经度 纬度" 格式的网点区域坐标
     */
    private List<MyLocation> parsePolygon(String points) {
        // Each comma-separated pair is "lon lat", so "120.1 30.2,120.3 30.4" gives two points with
        // longitude first. A pair without a space throws ArrayIndexOutOfBoundsException; empty
        // input gives an empty list.
        List<MyLocation> list = new ArrayList<>();
        if (!TextUtils.isEmpty(points)) {
            String[] pairs = points.split(",");
            if (pairs.length > 0) {
                for (String pair : pairs) {
                    String[] values = pair.split(" ");
                    double lat = Double.parseDouble(values[1]);
                    double lon = Double.parseDouble(values[0]);
                    list.add(new MyLocation.Builder(lon, lat).build());
                }
            }
        }
        return list;
    }

    /**
     * Returns the bookable park closest to choosedLoc, searching the same-city parks when there
     * are any and all bookable parks otherwise. Without choosedLoc it returns the first bookable
     * park, and with no parks null. Ties keep the earlier park because the test is strictly less
     * than.
     */
    private ParkBean pickNearestPark() {
        if (bookableParks != null && bookableParks.size() > 0) {
            if (choosedLoc == null) {
                return bookableParks.get(0);
            }
            LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            List<ParkBean> candidates;
            if (sameCityBookableParks != null && sameCityBookableParks.size() > 0) {
                candidates = sameCityBookableParks;
            } else {
                candidates = bookableParks;
            }
            ParkBean nearest = candidates.get(0);
            float nearestDistance = AMapUtils.calculateLineDistance(latLng, new LatLng(nearest.getLat(), nearest.getLng()));
            for (ParkBean parkBean : candidates) {
                float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(parkBean.getLat(), parkBean.getLng()));
                if (distance < nearestDistance) {
                    nearest = parkBean;
                    nearestDistance = distance;
                }
            }
            return nearest;
        }
        return null;
    }

    @Override
    public ParkBean getRecommendedPark() {
        // nearestPark returns null only for a null or empty list, which the fallback below then
        // answers with null.
        ParkBean park = nearestPark(cityParks);
        if (park == null) {
            List<ParkBean> parks = cityParks;
            if (parks == null || parks.size() <= 0) {
                return null;
            }
            if (choosedLoc == null) {
                return parks.get(0);
            }
            LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            float nearestDistance = AMapUtils.calculateLineDistance(latLng,
                    new LatLng(parks.get(0).getLat(), parks.get(0).getLng()));
            for (ParkBean parkBean : parks) {
                float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(parkBean.getLat(), parkBean.getLng()));
                if (distance < nearestDistance) {
                    park = parkBean;
                    nearestDistance = distance;
                }
            }
        }
        return park;
    }

    /**
     * 优先返回最近的有车网点，没有时返回最近的网点
     */
    private ParkBean nearestPark(List<ParkBean> list) {
        // Tracks two minima in one pass: the nearest park overall and the nearest with getCarNum
        // above 0. Parks at 200 m with 0 cars and 500 m with 2 cars return the 500 m park; if no
        // park has cars, the 200 m park.
        ParkBean nearestWithCar = null;
        if (list != null && list.size() > 0) {
            if (choosedLoc == null) {
                return list.get(0);
            }
            LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            ParkBean nearest = list.get(0);
            float nearestDistance = AMapUtils.calculateLineDistance(latLng,
                    new LatLng(nearest.getLat(), nearest.getLng()));
            float nearestWithCarDistance = -1.0F;
            for (ParkBean parkBean : list) {
                LatLng parkLatLng = new LatLng(parkBean.getLat(), parkBean.getLng());
                float distance = AMapUtils.calculateLineDistance(latLng, parkLatLng);
                if (distance < nearestDistance) {
                    nearest = parkBean;
                    nearestDistance = distance;
                }
                if (parkBean.getCarNum() <= 0) {
                    continue;
                }
                if (nearestWithCar == null) {
                    nearestWithCarDistance = AMapUtils.calculateLineDistance(latLng, parkLatLng);
                    nearestWithCar = parkBean;
                    continue;
                }
                if (distance < nearestWithCarDistance) {
                    nearestWithCar = parkBean;
                    nearestWithCarDistance = distance;
                }
            }
            return nearestWithCar == null ? nearest : nearestWithCar;
        }
        return null;
    }

    /**
     * Marker-tap handler; returning true consumes the tap. In nationwide mode only city markers
     * act, zooming to 12 on the city, or on the device for the located city. Otherwise park
     * markers list cars (minute mode, current city), open the cross-city dialog (minute mode,
     * other city) or focus the park (booking). Car markers open the car detail.
     */
    @Override
    public boolean isParkMarker(Marker marker) {
        if (nationwideMode) {
            view.setEnabledFlag(false, true);
            Object object = marker.getObject();
            if (!(object instanceof OpenedCityBean)) {
                return false;
            }
            OpenedCityBean cityBean = (OpenedCityBean) object;
            if (this.currentLocation != null && TextUtils.equals(cityBean.getCityId(), this.currentLocation.getCitycode())) {
                view.moveToLocationZoom(this.currentLocation, 12.0F);
            } else {
                view.moveToLocationZoom(buildLocation(cityBean), 12.0F);
            }
            HashMap<String, String> params = new HashMap<>(1);
            params.put("cityName", cityBean.getCityName() == null ? "" : cityBean.getCityName());
            Statistics.INSTANCE.appExperienceEvent(activity, "rentmin_changeCityFromMarkTaped", params);
            return true;
        }
        view.collapseSheet();
        if (marker.getObject() == null) {
            view.setEnabledFlag(false, true);
            return false;
        }
        if (marker.getObject() instanceof ParkBean) {
            ParkBean park = (ParkBean) marker.getObject();
            if (rentMinuteMode) {
                if (OrderStatus.isAwaitingReturn(orderStatus)) {
                    return true;
                }
                if (park == null) {
                    view.showError("数据异常");
                    return true;
                }
                // When isParkAvailable returns true, the tap is consumed.
                if (view.isParkAvailable(park)) {
                    return true;
                }
                if (park.isCurrentCity()) {
                    queryCarsAtMarker(marker);
                    view.clearFence();
                    view.refreshAll();
                    view.removeFence();
                    view.clearRouteOverlay();
                    LatLng latLng = new LatLng(park.getLat(), park.getLng());
                    selectedPark = park;
                    view.showParkDetail(park);
                    if (isLocalCity) {
                        view.showMapCenter(latLng);
                        loadParkArea(park.getParkNo());
                    } else if (park.isWalkLineWithNeighbor()) {
                        MyLocation current = this.currentLocation;
                        if (current != null && AMapUtils.calculateLineDistance(new LatLng(current.getLat(), this.currentLocation.getLon()),
                                new LatLng(park.getLat(), park.getLng())) < maxNavDistance * 1000.0) {
                            view.showMapCenter(latLng);
                            loadParkArea(park.getParkNo());
                        }
                    }
                    // The flag is consumed by a single tap.
                    park.setWalkLineWithNeighbor(false);
                    view.highlightMarker(marker);
                } else {
                    showCityStoreDialog(park);
                }
            } else {
                if (park == null) {
                    view.showError("数据异常");
                    return true;
                }
                if (view.isFavorite(park)) {
                    return true;
                }
                focusBookPark(marker);
            }
            reportFindCarEvent(park);
            return true;
        }
        if (marker.getObject() instanceof SearchCarByParkNoResp.CarListBean) {
            SearchCarByParkNoResp.CarListBean car = (SearchCarByParkNoResp.CarListBean) marker.getObject();
            view.showCarDetail(car);
            return true;
        }
        return false;
    }

    /**
     * Chooser body for chooseCity. It passes the cached last location, the FSZL service type and
     * the open-city list, loading the list first when missing. A failed load shows a network-error
     * toast and opens nothing.
     */
    static final void openCityChooser(HomePresenter presenter, JoinPoint joinPoint) {
        Intent i = new Intent();
        i.putExtra("EXTRA_LOCATION_CITY", CacheData.INSTANCE.getLastLocation());
        i.putExtra("query_open_city_type", "" + ServiceType.FSZL.getValue());
        List<OpenedCityBean> cities = presenter.openCityList;
        if (cities != null) {
            i.putParcelableArrayListExtra("query_open_city_list", new ArrayList<>(cities));
            presenter.view.startActivityFrom(i);
        } else {
            presenter.loadOpenCityList(() -> presenter.launchCityList(i), true);
        }
    }

    /**
     * Permission annotations for the two guarded methods, cached after the first reflective
     * lookup.
     */
    private static Annotation onLocClickAnnotation;
    private static Annotation chooseCityAnnotation;
    private static JoinPoint.StaticPart chooseCityJoinPoint, onLocClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point parts for chooseCity and onLocClick once, when the class loads.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainPresenter3.java", HomePresenter.class);
        chooseCityJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "chooseCity", "com.zendalia.qhzc.ui.home3.b", "", "", "", "void"), 1338);
        onLocClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLocClick", "com.zendalia.qhzc.ui.home3.b", "", "", "", "void"), 1812);
    }

    private ParkBean focusedPark;

    /**
     * In kilometres; set by each merge.
     */
    private double maxNavDistance;

    /**
     * Time of the last immediate centre geocode.
     */
    private long lastMoveTime = 0L;

    private Handler cameraHandler;
    /**
     * The delayed centre geocode from the latest camera move; replaced on each move.
     */
    private Runnable pendingMoveTask;
    /**
     * Started on the first camera move after the first fix and quit in destory.
     */
    private final HandlerThread cameraThread = new HandlerThread("CAMERA_CHANGE");

    /**
     * Key of the last immediately geocoded camera position; retryGeocode compares it with
     * currentMoveKey.
     */
    private String lastMoveKey = "";
    private String currentMoveKey = "";

    /**
     * City code of the last centre geocode that reached the city check. It is empty at start,
     * seeded from the previous cached city on the first locate, and nulled when leaving nationwide
     * mode.
     */
    private String lastCityCode = "";
    /**
     * True while the map shows the open-city overview. Park drawing, booking and the address pin
     * are suppressed. Several actions raise it so that the next zoom above 10 leaves it and
     * switches city.
     */
    private boolean nationwideMode = false;

    /**
     * Needs a real located position; otherwise it does nothing and does not call onSuccess. A
     * loaded list is reused at once. The response is cached in CacheOpenCity, and the last
     * classified group whose service type is FSZL becomes openCityList, or an empty list when none
     * matches, so no later call refetches after a success. Errors show a toast only when report is
     * true.
     */
    private void loadOpenCityList(@Nullable Action0 onSuccess, boolean report) {
        if (!currentLocation.notDefault()) {
            return;
        }
        if (openCityList != null) {
            if (onSuccess != null) {
                onSuccess.call();
            }
            return;
        }

        QueryOpenCityListReq listReq = new QueryOpenCityListReq();
        listReq.adcode = currentLocation.getCitycode();
        // Uses SchedulerTransformer and LoadingSubscriber, so the raw InMessage arrives here and
        // its model is read directly.
        Subscription openCitySub = Network.getBNApi().queryBusinessOpenCity(new OutMessage<>(listReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new LoadingSubscriber(activity, false) {
                    @Override
                    public void onNext(Object o) {
                        onOpenCityList((InMessage<QueryOpenCityListResp>) o);
                    }

                    private void onOpenCityList(InMessage<QueryOpenCityListResp> message) {
                        QueryOpenCityListResp response = message.model;

                        CacheOpenCity.getInstance().cacheOpenCity(response);

                        List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedCityListBeans = response.getClassifiedCityList();
                        if (classifiedCityListBeans != null) {
                            for (QueryOpenCityListResp.ClassifiedCityListBean bean : classifiedCityListBeans) {
                                if (bean != null && bean.getServiceType() != null && bean.getServiceType().equals("" + ServiceType.FSZL.getValue())) {
                                    openCityList = bean.getCityList();
                                }
                            }
                        }
                        if (openCityList == null) {
                            openCityList = new ArrayList<>();
                        }
                        if (onSuccess != null) {
                            onSuccess.call();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (report) {
                            view.showError(R.string.network_error);
                        }
                    }
                });
        subscriptions.add(openCitySub);
    }

    private Subscription carBanSub;
    private String limitLineText;

    /**
     * Sets limitLineText from the city's car-ban description. A valid one formats
     * fs_city_limit_line with the city name, falling back to 当前城市; otherwise the text becomes
     * empty. A failure keeps the previous text. The banner is redrawn after a success.
     */
    private void loadCarBanText(String cityId) {
        SubscriptionUtils.unsubscribe(carBanSub);


        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        carBanSub = MiscUtils.getApiService().queryCarBanDescribe(activity, req, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onCarBanDescribe((QueryCarBanDescribeResp) o);
            }

            private void onCarBanDescribe(QueryCarBanDescribeResp resp) {
                super.onSuccess(resp);
                if (resp.getCarBanDescribe() != null && resp.getCarBanDescribe().isValid()) {
                    String cityName = resp.getCarBanDescribe().getCityName();
                    if (TextUtils.isEmpty(cityName)) {
                        cityName = "当前城市";
                    }
                    limitLineText = String.format(activity.getResources().getString(R.string.fs_city_limit_line), cityName);
                } else {
                    limitLineText = "";
                }
                refreshHomeState();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
            }
        });
        subscriptions.add(carBanSub);
    }

    private Subscription redEnvelopeSub;

    /**
     * For a valid red-envelope city it shows the panel and passes positive remaining seconds to
     * setParkCount; otherwise it hides the panel. Errors show a network toast.
     */
    private void queryRedEnvelope(String cityId) {
        view.hideKeyboard();

        SubscriptionUtils.unsubscribe(redEnvelopeSub);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(cityId);
        redEnvelopeSub = Network.getBNApi()
                .queryRedEnvelopeCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onRedEnvelope((QueryRedEnvelopeCityResp) o);
                    }

                    private void onRedEnvelope(QueryRedEnvelopeCityResp resp) {
                        if (resp.isValidRedEnvelopeCity()) {
                            view.setPanelVisibility(true, true);
                            if (resp.getRemainSeconds() > 0) {
                                view.setParkCount(resp.getRemainSeconds());
                            }
                        } else {
                            view.setPanelVisibility(false, true);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        view.showError(R.string.network_error);
                    }
                });
        subscriptions.add(redEnvelopeSub);
    }

    /**
     * Maps a six-character adcode to an open city, preferring the openCityList entry with the same
     * id. A null adcode or any other length returns without calling back. Errors show a toast only
     * when toast is true.
     */
    private void queryCityByAdcode(@NonNull String adcode, boolean toast, Action1<OpenedCityBean> onItemSelect) {
        if (adcode == null || adcode.length() != 6) {
            return;
        }

        QueryOpenCityReq didReq = new QueryOpenCityReq();
        didReq.setAllService();
        didReq.adcode = adcode;
        didReq.serviceType = "" + ServiceType.FSZL.getValue();
        Subscription citySub = Network.getBNApi()
                .queryOpenCity(new OutMessage<>(didReq))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCityLoaded((OpenedCityBean) o);
                    }

                    private void onCityLoaded(OpenedCityBean bean) {
                        if (openCityList != null) {
                            for (OpenedCityBean cityModel : openCityList) {
                                if (cityModel != null && TextUtils.equals(cityModel.getCityId(), bean.getCityId())) {
                                    bean = cityModel;
                                    break;
                                }
                            }
                        }
                        onItemSelect.call(bean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (toast) {
                            view.showError(R.string.network_error);
                        }
                    }
                });
        subscriptions.add(citySub);
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is unchecked at runtime, and T is
     * inferred as RuntimeException at the call sites, so checked exceptions pass through
     * unchanged. The method always throws; callers write throw sneakyThrow(...) only to satisfy
     * the compiler's flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
