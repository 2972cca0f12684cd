/*
 * Presenter for the home map screen. It requests runtime permissions, resolves the device city by
 * reverse geocoding, and loads the open-city list plus the parks of the chosen city and its
 * neighbours. It drives MainContract.View in two modes: instant use (`instant` true) and booking.
 * Network replies land in shared fields such as parkList, bookParks, curCityBookParks,
 * progressOrder and mOrderStatus; handleParks, handleInstantParks and handleBookParks then push
 * them to the view. Login, order and auth changes arrive through EventBus and an EventSubject
 * observer, and most of them end in chanageNotify, which rebuilds the banner. Dialogs that depend
 * on server replies (debt, ongoing order, provisions, version) wait until welcomeAnimEnd has set
 * welcomAnimEnd, and destory cancels the outstanding work.
 */
package com.zendalia.qhzc.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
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
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.update.UpdateManager;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import qhzc.zendalia.com.SkinManager;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.download.util.DateTimeUtil;
import qhzc.zendalia.com.event.ReletEvent;
import qhzc.zendalia.com.event.SignInSuccessEvent;
import qhzc.zendalia.com.model.CheckIsSignRecordResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.LogLocationReq;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.UnfinishedOrderCountReq;
import qhzc.zendalia.com.model.UnfinishedOrderCountResp;
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.Constants;
import qhzc.zendalia.com.util.LocationServiceUtils;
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

public class MainPresenter implements MainContract.Presenter {

    private static final String LOCATION_PRESSION_MESSAGE = "我们非常需要您的位置来提供服务，设置中开启权限？";
    /**
     * LOCATION_SERVICE_CLOSE_MESSAGE is shown when the location permission is granted but the
     * system location switch reads as off. WRITE_SDPRESSION_MESSAGE and
     * PHONESTATE_PRESSION_MESSAGE are shown when handling a granted permission throws.
     */
    private static final String LOCATION_SERVICE_CLOSE_MESSAGE = "我们非常需要您的位置来提供服务，设置中开启位置服务？";
    private static final String WRITE_SDPRESSION_MESSAGE = "我们非常需要存储权限缓存资源，设置中开启权限？";
    private static final String PHONESTATE_PRESSION_MESSAGE = "我们非常需要您的电话权限来获取设备标识提升用户安全性，设置中开启权限？";
    Activity mContext;
    MainContract.View mView;

    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays true until the first start call. Data loading, the skin switch, EventBus registration
     * and the network receiver are therefore set up once per presenter, while the permission
     * request repeats on every start.
     */
    private boolean create = true;

    /**
     * Collects request subscriptions so destory can cancel them in one call. Requests that also
     * keep their own field (parksSub, orderCountSub and others) are unsubscribed before a new
     * request, so only the latest reply of each kind is handled.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();

    /**
     * Both are cancelled in destory, and each is unsubscribed before its request is sent again.
     */
    private Subscription versionSub, queryAddOilStatusSub;

    /**
     * canHideWithoutPermission and permissionGrantedAll are the two gates of hideWelcomeView. The
     * other three flags record grants reported by the requestEach callbacks, and they never go
     * back to false.
     */
    private boolean canHideWithoutPermission = false, permissionGrantedAll = false, locationPermissionGranted = false,
            storagePermissionGranted = false, phoneStatePermissionGranted = false;


    /**
     * These three hold server replies that can arrive before the welcome animation ends. The
     * matching handle methods read them later, so a reply that comes early is not lost.
     */
    private VersionModel.ModelBean versionBean;
    private CheckProvisionAcceptResp checkProvisionAcceptResp;
    private CheckDebtResp queryDebtResp;

    /**
     * Last known auth step of the logged-in user. Null means unknown, and chanageNotify then skips
     * the auth banner.
     */
    private UserAuthStepBean userAuthStepBean;

    /**
     * Created in handleVersionUpdate and released in destory.
     */
    private UpdateManager mUpdateManager;

    /**
     * Subscriptions for requests that cancel their previous run before starting again. parksSub,
     * for example, is unsubscribed in queryParks so an older park reply cannot overwrite a newer
     * city.
     */
    private Subscription parksSub, orderCountSub, redEnvelopeCitySub, parkStationslistSub, progressOrderSub, queryProvisionAcceptSub, queryDebtSub, logLocSub, signInSubscribe, msgSub, limitDrivingSub, loadCityBeanSub;

    /**
     * Open cities for the FSZL service type. Once non-null, even when empty, getOpenCityList
     * answers from it without a request.
     */
    private List<OpenedCityBean> openedCityBeans;

    private EventObserver mObserver;
    private NetHelper netHelper;

    /**
     * Order data for the car-control view. Several event handlers choose their branch on whether
     * it is null.
     */
    private BleControlBean bleControlBean;

    /**
     * isLoadCacheOrder prevents loadCacheOrder from running twice at once. isLoadingParks drops a
     * second park request that shows loading while one is running. queryParksSuccess tells callers
     * that parkList and bookParks hold a finished reply, so they can redraw without a request.
     */
    private boolean isLoadCacheOrder, isLoadingParks, queryParksSuccess;

    /**
     * parkList holds every park in the chosen-city reply. bookParks holds the parks of that reply
     * whose canBook is true, whatever their city. neighborCityParkList holds parks from the
     * neighbouring-city request.
     */
    private List<ParkBean> bookParks, parkList, neighborCityParkList;

    /**
     * Count of orders that keep the order banner visible. Events add to it or subtract from it,
     * and queryUnfinishedOrderCount overwrites it with the server value.
     */
    private int unfinishedOrderCount;

    private Dialog switch2neighborCityDialog;

    /**
     * specialAuthText replaces the step text in the auth banner when it is non-empty.
     * limitDrivingText is the driving-restriction text for the shown city, and an empty value
     * hides that banner.
     */
    private String specialAuthText;
    private String limitDrivingText;

    /**
     * loadMappingCityCode becomes true once the first reverse geocode finishes, whether it
     * succeeds or fails. After that, location updates only save the cached location.
     */
    boolean fristLoadCityCode = true, loadMappingCityCode = false;

    /**
     * curLoc is the device location, seeded from the cache. choosedLoc is the city the map
     * currently shows; the two differ while the user browses another city, and choosedLoc stays
     * null until a city is known.
     */
    MyLocation curLoc, choosedLoc;
    /**
     * fristLocation stays true until the first location fix has moved the map, and camera changes
     * are ignored until then. notifyMapPermission is set at most once, in noLocSystemPermission.
     */
    private boolean fristLocation = true, notifyMapPermission = false;
    /**
     * True while the map shows the country-wide city markers. Park handling, map clicks and the
     * city-change path return early while it is set.
     */
    boolean allCityMode = false;
    /**
     * Holds the chosen-city park reply across the flatMap in queryParks, so the subscriber can
     * combine it with the neighbour reply or fall back to it alone.
     */
    private GetParkListByCityNameResp tempParkResp;
    /**
     * Together with MAP_CHANGE_INTERVAL this throttles camera handling to one immediate geocode
     * per second; intervalRunnable adds one trailing call after the last change.
     */
    private long lastMapChangeTime = 0;
    private static final int MAP_CHANGE_INTERVAL = 1000;
    private Handler intervalHandler = new Handler();
    private Runnable intervalRunnable;
    /**
     * Keys built from zoom, lon and lat. The trailing call runs only when the newest key differs
     * from the last key that was handled.
     */
    private String lastHandlerZoomCenter = "", currentHandlerZoomCenter = "";
    /**
     * True while choosedLoc has the same citycode as curLoc. It decides between walk lines and
     * simple map moves, and between the two zoom strategies.
     */
    private boolean isLocCity = true;
    /**
     * City id last resolved for the map centre. A geocode that returns the same code does not
     * trigger a city change. It is set to null on leaving all-city mode so the next centre always
     * reloads.
     */
    String lastMapCenterCityCode = "";
    /**
     * Distance in metres, as returned by AMapUtils.calculateLineDistance.
     */
    private static final int SEARCH_ADDRESS_DISTANCE_LIMIT = 2000;
    /**
     * Gates the debt, order, provision and version dialogs, and the error toasts of several
     * background queries.
     */
    private boolean welcomAnimEnd = false;
    //是否是即时用车，false-预约用车
    private boolean instant = true;
    /**
     * Park currently selected in each mode. Both are cleared on a city change and whenever new
     * park data arrives.
     */
    private ParkBean instantSelectParkBean, bookSelectParkBean;
    /**
     * Red-envelope filter switch. While it is on, park and car requests ask for red-envelope parks
     * only, and the neighbour request is skipped.
     */
    private boolean openedRedPackageCar = false;

    /**
     * Kept in a field while the first reverse geocode of queryLocationCitycode is running.
     */
    MapUtil.GeocodeCallback geoCallback;

    /**
     * Zoom at or below which the map enters all-city mode. Leaving that mode needs a zoom above
     * 10, and the gap between 9 and 10 stops the mode from flipping at one level.
     */
    static final int ALL_CITY_ZOOM_LEVEL = 9;

    /**
     * Address whose search marker is shown, or null when there is none. It is marked again after
     * every park redraw and cleared when the city changes to another one.
     */
    private OpenedCityBean lastSearchAddress;
    /**
     * Kilometres: clickOneInstantPark multiplies it by 1000 before comparing it with a distance in
     * metres. It defaults to 15 when the park reply is null.
     */
    private double maxNavDistance;
    /**
     * Bookable parks whose cityId equals choosedLoc's citycode. It is rebuilt on each park reply
     * and is preferred over bookParks when picking the nearest park.
     */
    private List<ParkBean> curCityBookParks = new ArrayList<>();
    /**
     * The four zoom flags are set back to true on a city change and checked before the map is
     * fitted to park points.
     */
    private boolean needZoomMapWithPointsLoc = true;
    private boolean needZoomMapWithPointsNotLoc = true;
    private boolean needZoomMapWithPoints4BookLoc = true;
    private boolean needZoomMapWithPoints4BookNotLoc = true;

    /**
     * Order number of an ongoing order this user may not control. While it is non-empty, the order
     * banner stays on and handleNotify opens the order list.
     */
    private String waitBackcarNotShowContrlOrder = "";

    private static final String TAG = "HomePresenter";

    /**
     * Status of the current order, tested with OrderStateUtils.isOrderWaitBackCar. Null or empty
     * means there is no active order.
     */
    private String mOrderStatus;

    private ProgressOrderResp progressOrder;

    /**
     * Fence polygons cached by park number. Only non-empty lists are stored, so a park with no
     * fence is requested again every time.
     */
    private HashMap<String, List<MyLocation>> parkStationsListMap = new HashMap<>();

    private static final String[] HUAWEI_BRAND = new String[]{"HUAWEI", "HONOR"};

    /**
     * The view must exist before this runs, since the presenter registers itself with it here.
     * curLoc is dereferenced right away, so the cache must return a location. choosedLoc is set
     * only from a non-default cached location, so a first launch leaves it null until a city
     * resolves.
     */
    MainPresenter(MainContract.View view, Activity context) {
        mView = view;
        mContext = context;
        mView.setPresenter(this);
        curLoc = CacheData.INSTANCE.getLastLocation();
        if (curLoc.notDefault()) {
            choosedLoc = curLoc;
        }
        LogUtil.e(TAG, "last citycode = " + curLoc.getCitycode());
    }

    @Override
    public void start() {
        // On the first call only: loads data, applies the festival skin when FESTIVAL_STATUS is
        // 65536, registers on EventBus and sets up the network listener. Permissions are requested
        // again on every call, so coming back from the settings screen checks them again.
        if (create) {
            loadData();
            create = false;
            if (Constants.FESTIVAL_STATUS == 65536) {
                SkinManager.getInstance().switchSkin(65536, null);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerReceiver();
        }
        requestPermissionAndStart();
    }

    @Override
    public void destory() {
        // Release order matters little, but everything that can call back into the view is
        // stopped. That covers subscriptions, the EventSubject observer, the pending throttled
        // geocode, the neighbour-city dialog window and the EventBus registration.
        if (null != mUpdateManager)
            mUpdateManager.release();
        SubscriptionUtils.unSubscription(msgSub);
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        SubscriptionUtils.unSubscriptions(mSubscriptions);
        EventSubject.unObserver(mObserver);
        SubscriptionUtils.unSubscription(loadCityBeanSub);
        SubscriptionUtils.unSubscription(queryProvisionAcceptSub);
        SubscriptionUtils.unSubscription(queryDebtSub);
        SubscriptionUtils.unSubscription(signInSubscribe);
        if (null != intervalRunnable) {
            intervalHandler.removeCallbacks(intervalRunnable);
        }
        if (null != switch2neighborCityDialog && switch2neighborCityDialog.isShowing()) {
            switch2neighborCityDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        unregisterReceiver();
    }

    /**
     * The version check starts first, so versionBean may be ready when the welcome animation ends.
     * With a valid cached location the map moves there and the open cities load without error
     * toasts. Otherwise an ad is requested with an empty city bean. The observer is registered
     * before loadAuthStep, so auth changes that arrive during the load are still caught. Logged-in
     * users also get order, debt, sign-in, provision and message queries.
     */
    private void loadData() {
        loadVersionUpdate();
        if (null != curLoc && curLoc.notDefault()) {
            mView.moveMapToLocation(curLoc);
            updateCityName(curLoc.getCity());
            getOpenCityList(null, false);
        }
        authStatusChangeListener();
        loadAuthStep();
        if (null != curLoc && !curLoc.notDefault()) {
            AdView.requestAd(mContext, new OpenedCityBean(), mSubscriptions);
        }
        if (FszlUtils.isLogin(mContext)) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            querySignTag(null, -1, false);
            queryProvisionAccept();
            checkMsgStatus();

        }
    }

    /**
     * The welcome view hides only when both conditions hold. A call with fromPermision false sets
     * canHideWithoutPermission, and permissionGranted sets permissionGrantedAll; either may come
     * first. Example: storage and phone permissions are granted first and the call fails the
     * check, then the later call with false finds both flags true and hides the view.
     */
    final void hideWelcomeView(boolean fromPermision) {
        if (!fromPermision) {
            canHideWithoutPermission = true;
        }
        if (canHideWithoutPermission && permissionGrantedAll) {
            mView.hideWelcomeView();
            return;
        }
        LogUtil.e(TAG, "还不满足消失的条件");
    }

    private void permissionGranted() {
        // Only storage and phone state count here. The location grant sets its own flag but does
        // not hold back the welcome view.
        if (storagePermissionGranted && phoneStatePermissionGranted) {
            permissionGrantedAll = true;
            hideWelcomeView(true);
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermissionAndStart() {
        // A settings dialog left over from an earlier start is closed before asking again.
        mView.dismissPermissionSettingDialog();
        RxPermissions permissions = new RxPermissions(mContext);
        // requestEach emits one Permission per name. The switch handles only coarse location,
        // write storage and phone state, so results for fine location and read storage have no
        // effect here.
        permissions
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    switch (permission.name) {
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            locSystemPermission(permission);
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            sdSystemPermission(permission);
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            phoneSystemPermission(permission);
                            break;
                    }
                });
    }

    private void locSystemPermission(Permission permission) {
        // A granted permission is still not enough for a location fix, so the system location
        // switch is checked next. If the check throws, the same settings dialog is shown. A
        // refusal only shows an error message and leaves locationPermissionGranted false.
        if (permission.granted) {
            //已授权
            try {
                locationPermissionGranted = true;
                permissionGranted();
                if (!LocationServiceUtils.isOpenedLocServiceSwitch(mContext)) {
                    mView.showOpenLocationSettingDialog(LOCATION_SERVICE_CLOSE_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mView.showOpenLocationSettingDialog(LOCATION_SERVICE_CLOSE_MESSAGE);
            }
        } else {
            mView.showError("我们非常需要您的位置来提供服务，请允许位置权限！");
        }
    }

    private boolean phoneLocServiceSwitch() {
        try {
            // LOCATION_MODE 0 counts as off. When the setting is missing, the method returns
            // false.
            boolean p = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
            return p;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sdSystemPermission(Permission permission) {
        // A refusal shows an error and returns before the flag is touched, so the welcome view
        // keeps waiting.
        if (!permission.granted) {
            mView.showError("我们非常需要存储权限缓存资源，请允许存储权限！");
            return;
        }
        try {
            // The first grant retries handleVersionUpdate, which does nothing until welcomAnimEnd
            // and versionBean are both set.
            if (!storagePermissionGranted) {
                storagePermissionGranted = true;
                handleVersionUpdate();
            }
            storagePermissionGranted = true;
            permissionGranted();
        } catch (Exception e) {
            e.printStackTrace();
            mView.showPermissionSettingDialog(WRITE_SDPRESSION_MESSAGE);
        }
    }

    private void phoneSystemPermission(Permission permission) {
        // Sets its flag and then checks whether all the needed grants are present. A refusal shows
        // an error message only.
        if (permission.granted) {
            //已授权
            try {
                phoneStatePermissionGranted = true;
                permissionGranted();
            } catch (Exception e) {
                e.printStackTrace();
                mView.showPermissionSettingDialog(PHONESTATE_PRESSION_MESSAGE);
            }
        } else {
            mView.showError("我们非常需要您的电话权限来获取设备标识提升用户安全性，请允许电话权限！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookCarEvent event) {
        // A successful booking with business type "1" or "3" adds one to the order count and
        // refreshes the banner. The park info view is hidden only when no car-control order is
        // held. A failed booking with isHadOrder reloads the count and the ongoing order from the
        // server instead.
        if (event.isBookCarSuccess()) {
            if (TextUtils.equals(event.getBusinessType(), "1")
                    || TextUtils.equals(event.getBusinessType(), "3")) {
                unfinishedOrderCount++;
                chanageNotify();
            }
            if (null == bleControlBean)
                mView.hideInstantParkInfoView(isLocCity, choosedLoc);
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
        // Finished order: when no control order is held, the instant view resets to find-car and
        // the map returns to the device location. The count is decremented in both cases.
        if (event.isOrderFinished()) {
            if (null == bleControlBean) {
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
            BleControlBean bleControlBean = event.getBleControlBean();
            if (null == bleControlBean) {
                bleControlBean = new BleControlBean();
                bleControlBean.setUseCarPriods(-1);
            } else
                this.bleControlBean = bleControlBean;
            mView.setData4UseCar(bleControlBean);
            unfinishedOrderCount--;
            chanageNotify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        // Type 901 clears all order state and returns the map to find-car at the device location.
        // Type 904 resets the view and asks the server for the ongoing order again. Any other type
        // is ignored unless the current order is waiting for the car to be returned.
        if (event.getType() == 901) {
            mOrderStatus = "";
            waitBackcarNotShowContrlOrder = "";
            chanageNotify();
            reset2oneKeyFindCar(true, true);
            mView.moveMapToLocation(curLoc);
            bleControlBean = null;
            progressOrder = null;
            return;
        } else if (event.getType() == 904) {
            reset2oneKeyFindCar(true, true);
            queryProgressOrder();
            return;
        } else if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            //此时订单还没有关门
        } else {
            // A bean from business type "1" or "3" with use periods -1 is stored but not shown, so
            // the view keeps its current use-car data.
            BleControlBean bleControlBean = event.getBleControlBean();
            if (null != bleControlBean) {
                this.bleControlBean = bleControlBean;
                if (TextUtils.equals("1", event.getBusinessType()) || TextUtils.equals("3", event.getBusinessType())) {
                    if (-1 == bleControlBean.getUseCarPriods())
                        return;
                    else
                        mView.setData4UseCar(bleControlBean);
                } else
                    mView.setData4UseCar(event.getBleControlBean());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentOrderEvent event) {

        // Without a usable context nothing happens. Outside the wait-back-car state the ongoing
        // order is fetched again; inside it the car-control view reopens with the held bean.
        if (!FszlUtils.isOk4context(mContext))
            return;
        if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus))
            queryProgressOrder();
        else {
            try {// 处理从车控页面返回到首页的情况,不显示立即用车的页面
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus))
                    mView.go2bleControl(bleControlBean, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RentDaySuccessEvent event) {
        // Adds one to the order count without asking the server.
        if (!FszlUtils.isOk4context(mContext))
            return;
        unfinishedOrderCount++;
        chanageNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Types 3 and 2 are handled the same way: the count, control bean and ongoing order are
        // cleared. The map resets to find-car only if an order was waiting for return, and then
        // mOrderStatus is emptied.
        if (3 == event.getEventType()) {
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
        } else if (2 == event.getEventType()) {
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
        } else if (1 == event.getEventType()) {// 登陆成功
            // Reloads everything that depends on the account: auth step, order count and state,
            // debt, sign-in tag, provisions and unread messages.
            loadAuthStep();
            // 登陆成功加载订单数量
            queryUnfinishedOrderCount();
            // 登陆成功加载订单状态
            queryProgressOrder();

            queryDebt();
            querySignTag(null, -1, false);

            queryProvisionAccept();

            checkMsgStatus();

            mView.loginSuccess();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListInfoEvent event) {
        // An empty or null list sets the count to zero, and the banner refreshes only if the count
        // was positive before.
        List<OrderList.OrderListVOBean> orderList = event.getOrderList();
        if (null == orderList || 0 == orderList.size()) {
            if (unfinishedOrderCount > 0) {
                unfinishedOrderCount = 0;
                chanageNotify();
            } else
                unfinishedOrderCount = 0;
            return;
        }
        // Orders are recounted with isHomePageNofiyOrder. The banner refreshes only when the count
        // crosses zero. Example: old count 0 and new count 2 refreshes; old 2 and new 1 does not;
        // old 1 and new 0 refreshes.
        int tempCount = unfinishedOrderCount;
        unfinishedOrderCount = 0;
        for (OrderList.OrderListVOBean orderBean : orderList) {
            String orderStatus = orderBean.getOrderStatus();
            if (OrderStateUtils.isHomePageNofiyOrder(orderStatus)) {
                unfinishedOrderCount++;
            }
            OrderStateUtils.isOrderWaitBackCar(orderStatus);
        }
        if (0 == tempCount) {
            if (unfinishedOrderCount > 0) {
                chanageNotify();
            }
        } else if (0 == unfinishedOrderCount) {
            chanageNotify();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReletEvent event) {
        try {
            // The page refreshes only for a renewal that carries a success time and while the
            // context is usable. The order is reloaded from local storage and pushed to the view,
            // and exceptions are swallowed.
            if (TextUtils.isEmpty(event.ReletSuccessTime))
                return;
            if (!FszlUtils.isOk4context(mContext))
                return;
            /**
             * 续租成功的时候更新首页的页面
             */
            bleControlBean = BleOrderHelper.loadCurrentOrder(mContext);
            if (null != this.bleControlBean && null != mView) {
                mView.setData4UseCar(bleControlBean);
            }
        } catch (Exception ex) {

        }
    }

    private void registerReceiver() {
        // Created once. The listener acts only on connections reported as wifi, and then flushes
        // the cached car info update.
        if (null == netHelper) {
            netHelper = new NetHelper(mContext, new NetHelper.OnNetListener() {//只管断网后连网的动作
                @Override
                public void onNetEvent(NetHelper netHelper, boolean isWifi) {
                    if (isWifi) {
                        BleUpdateCarInfoUtil.get().cacheUpdate(mContext);
                    }
                }
            }, true);
        }
    }

    private void unregisterReceiver() {
        // Destroyed and set to null so a later registerReceiver can build a new one.
        if (null != netHelper) {
            netHelper.destroy();
            netHelper = null;
        }
    }

    private void loadAuthStep() {
        // The step is fetched only for a logged-in user, and the callback stores it and refreshes
        // the banner. querySpecialAuthInfo runs even when the user is logged out.
        if (FszlUtils.isLogin(mContext)) {//取到的关于用户用车的认证状态是否满足
            UserAuth.getStep(mContext, -1, userAuthStepBean1 -> {
                userAuthStepBean = userAuthStepBean1;
                chanageNotify();
            });
        }
        querySpecialAuthInfo();
    }

    private void authStatusChangeListener() {
        // Reacts to five auth keys. The first two throw away the cached step, refresh the banner
        // and reload the step. The ID-card and blacklist keys carry a UserAuthStepBean as JSON in
        // data, and parse errors are swallowed. The emergency-contact key moves the cached step to
        // DRIVER_CARD locally, without a request.
        mObserver = new EventObserver() {
            @Override
            public void onChange(String key, byte[] data) {
                if (null == key) {
                    return;
                }
                switch (key) {
                    case "REFRESH_UI_OCR_STATUS_CHANGE":
                    case "REFRESH_UI_USER_CENTER":
                        // 作废之前的缓存
                        userAuthStepBean = null;
                        chanageNotify();

                        loadAuthStep();
                        break;
                    case "AREFRESH_UI_AUTH_IDCARD_SUCCESS":
                        try {
                            // data is decoded with the platform default charset before Gson parses
                            // it.
                            String str = new String(data);
                            UserAuthStepBean userAuthStepBean1 = new Gson().fromJson(str, UserAuthStepBean.class);
                            if (null != userAuthStepBean1) {
                                userAuthStepBean = userAuthStepBean1;
                                chanageNotify();

                                querySpecialAuthInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "AREFRESH_UI_AUTH_BLACK_LIST":
                        try {
                            String str = new String(data);
                            UserAuthStepBean userAuthStepBean1 = new Gson().fromJson(str, UserAuthStepBean.class);
                            if (null != userAuthStepBean1) {
                                userAuthStepBean = userAuthStepBean1;
                                chanageNotify();
                                querySpecialAuthInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS":
                        if (null != userAuthStepBean) {
                            userAuthStepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                        }
                        break;
                }

            }
        };

        // The observer receives only the keys listed here, and it stays registered until destory
        // calls unObserver.
        EventSubject.getInstance().registerObserver(mObserver, new String[]{"REFRESH_UI_OCR_STATUS_CHANGE",
                "REFRESH_UI_USER_CENTER", "AREFRESH_UI_AUTH_BLACK_LIST", "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"});
    }

    @Override
    public void onMyLocationChange(@NonNull MyLocation myLocation) {
        // The fields of the existing curLoc are overwritten rather than the object replaced, so
        // the citycode and city from an earlier geocode survive. A new object is built only when
        // curLoc is null.
        if (null == curLoc) {
            curLoc = new MyLocation.Builder(myLocation.getLon(), myLocation.getLat()).build();
        }
        curLoc.setLat(myLocation.getLat());
        curLoc.setLon(myLocation.getLon());
        curLoc.setLocationSourceType(myLocation.getLocationSourceType());
        // This runs before fristLocation is cleared below, so queryLocationCitycode captures true
        // on the very first fix.
        queryLocationCitycode();
        if (fristLocation) {
            mView.moveMapToLocation(myLocation);
            fristLocation = false;
        }
    }

    private void queryLocationCitycode() {

        // After the first geocode has finished, later updates only save the cached location and
        // make no geocode request.
        if (loadMappingCityCode) {//成功与失败的标识都是true
            CacheData.INSTANCE.saveLastLocation(curLoc);
            return;
        } else {
            // Captured now because the caller clears fristLocation right after this returns, while
            // the geocode reply arrives later.
            boolean first = fristLocation;//实时地图位置变化
            geoCallback = new MapUtil.GeocodeCallback() {
                @Override
                public void onGeocodeResult(@NonNull MyLocation myLocation, boolean isSuccess, String msg) {
                    // On failure the flag is still set, so no geocode is tried again. The first
                    // fix then goes on with an empty city bean, and a later fix does nothing more.
                    if (!isSuccess) {//获取城市信息失败
                        loadMappingCityCode = true;
                        CacheData.INSTANCE.saveLastLocation(curLoc);
                        if (first) {
                            fristGetCurrentCity(new OpenedCityBean());
                        }
                        return;
                    } else {//获取城市信息成功
                        // On success curLoc is replaced by the geocode result, which carries city
                        // and citycode. The first fix then looks up the open-city bean; a later
                        // fix only updates the city name and the driving-restriction text.
                        curLoc = myLocation;
                        loadMappingCityCode = true;
                        CacheData.INSTANCE.saveLastLocation(curLoc);
                        if (first) {
                            loadCityBean(curLoc.getCitycode(), false, cityBean -> fristGetCurrentCity(cityBean));
                        } else {
                            locationCityChange(myLocation);
                        }
                    }
                }
            };

            MapUtil.INSTANCE.geocodeSearch(curLoc, geoCallback);
        }
    }

    /**
     * Runs once after the first location fix. It requests an ad for the city and starts a park
     * query with no callback, so handleParks(true, true) draws the result. The park query does
     * nothing while choosedLoc is null or a default location.
     */
    final void fristGetCurrentCity(OpenedCityBean cityBean) {

        AdView.requestAd(mContext, cityBean, mSubscriptions);

        Log.e(TAG, "fristGetCurrentCity =================================================");
        queryParks(false, null);
        queryRedEnvelopeCity(cityBean.getCityId());

    }

    final void locationCityChange(MyLocation location) {
        // Updates only the shown city name and restriction text, without a park reload or a change
        // to choosedLoc.
        updateCityName(location.getCity());
        queryLimitLine(location.getCitycode());
        Log.e(TAG, "locationCityChange updateCityName ................" + location.getCity() + "  ,cityCode = " + location.getCitycode());
    }

    @Override
    public void noLocSystemPermission() {//定位权限没有，但是定位服务是开的，并且成功定位到了
        // Sets notifyMapPermission at most once, and only after the location grant and the end of
        // the welcome animation.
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
        // The device location's citycode is appended as the cityId query parameter.
        mView.showGiftListWebView("https://m.carrental.example/modules/act_list/activity.html?channel=android&cityId="
                + curLoc.getCitycode());
    }

    //首页有消息的小喇叭处理方案：订单列表，有限行车区域
    @Override
    public void handleNotify() {
        // Same order of precedence as chanageNotify. Pending orders open the order list. Otherwise
        // handleAuthStepForHomePage decides whether to go on, and a true result, or no cached
        // step, opens the driving-restriction page for choosedLoc's city when restriction text
        // exists.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {
            if (!FszlUtils.isOk4context(mContext))
                return;
            Intent intent = new Intent(mContext, OrderListActivity.class);
            mContext.startActivity(intent);
        } else {
            boolean handle = true;
            if (null != userAuthStepBean) {
                handle = UserAuth.handleAuthStepForHomePage(mContext, -1, userAuthStepBean);
            }
            if (handle) {
                if (!TextUtils.isEmpty(limitDrivingText) && null != choosedLoc) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    String url = UrlUtil.urlAppendParam("https://m.carrental.example/app/limitDriving/index.html", "cityId", choosedLoc.getCitycode());
                    intent.putExtra(Constans.HTMLURL, url);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    private void chanageNotify() {
        // Precedence: pending or uncontrollable orders first. Then a logged-in user whose step is
        // not AUTHENTICATED, shown with specialAuthText when it is non-empty and otherwise with
        // the step's home text. Then the restriction text. The third argument is true only for the
        // restriction and empty states. Example: count 0, logged in, step not authenticated,
        // specialAuthText empty: the step's home text is shown.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {
            mView.updateNofiy("您有进行中的订单，前往订单列表中查看", true, false);
        } else {
            //替换处理未完成的实名认证信息
            if (FszlUtils.isLogin(mContext) && null != userAuthStepBean && userAuthStepBean.getStepWithEnum() != UserAuthStepEnum.AUTHENTICATED) {
                if (!TextUtils.isEmpty(specialAuthText)) {
                    mView.updateNofiy(specialAuthText, true, false);
                } else {
                    mView.updateNofiy(userAuthStepBean.getStepWithEnum().getHomeInfo(), true, false);
                }
                return;

            }
            if (!TextUtils.isEmpty(limitDrivingText)) {
                mView.updateNofiy(limitDrivingText, true, true);
            } else {
                mView.updateNofiy("", false, true);
            }
        }
    }

    private void querySpecialAuthInfo() {
        // Skipped when the context is unusable or there is no network. The reply only sets
        // specialAuthText and refreshes the banner, and errors are ignored.
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext))
            return;
        ConfigurableTextReq textReq = new ConfigurableTextReq();
        textReq.setKey("HOME_RACECOURSE_LAMP_TEXT");
        Subscription subscription = Network.api().configurableText(new OutMessage<>(textReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<ConfigurableTextResp>(mContext, false) {

                    @Override
                    public void _onNext(ConfigurableTextResp configurableTextResp) {
                        specialAuthText = configurableTextResp.getValue();
                        chanageNotify();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public boolean onMapMarkClick(Marker marker) {
        // In all-city mode only city markers count; tapping one switches to that city and is
        // logged. Any other marker object returns false so the map can handle it.
        if (allCityMode) {
            Object marksoObject = marker.getObject();
            if (!(marksoObject instanceof OpenedCityBean)) {
                return false;
            }
            OpenedCityBean openedCityBean = (OpenedCityBean) marksoObject;
            cityChanged(openedCityBean, false, false);
            HashMap<String, String> params = new HashMap<>(1);
            params.put("cityName", openedCityBean.getCityName() == null ? "" : openedCityBean.getCityName());
            Statistics.INSTANCE.appExperienceEvent(mContext, "rentmin_changeCityFromMarkTaped", params);
            return true;
        } else if (null != marker.getObject() && marker.getObject() instanceof ParkBean) {
            ParkBean parkBean = (ParkBean) marker.getObject();
            if (instant) {
                // While an order waits for return, park taps are consumed and do nothing.
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                    return true;
                }
                if (null == parkBean) {//杜绝数据异常点车的情况
                    mView.showError("数据异常");
                    return true;
                }
                // A true result is taken as the same park being tapped again, and the tap is
                // consumed without a new query.
                if (mView.refreshInstantSelectedPark(parkBean)) {
                    return true;
                }
                // Parks of the chosen city load their cars. Neighbour-city parks first ask the
                // user to confirm the switch.
                if (parkBean.isCurrentCity()) {//在当前城市
                    queryCarListByParkNo(marker);
                } else {//不在当前城市
                    clickNeighborCityMarker(parkBean);
                }
            } else {
                if (null == parkBean) {
                    mView.showError("数据异常");
                    return true;
                }
                // Booking mode has no car query; the park is selected and marked directly.
                if (mView.refreshBookSelectedPark(parkBean)/*处理再次点击同一个marker,地图中心点移到markerPosition*/) {
                    return true;
                }
                clickOneBookPark(marker);
            }
            // Both mode branches log the tap and consume the click.
            statisticMapMarkClick(parkBean);
            return true;
        }
        return false;
    }

    private void statisticMapMarkClick(ParkBean parkBean) {
        HashMap<String, String> params = new HashMap<>(1);
        // The tap is tagged by whether the park lies within SEARCH_ADDRESS_DISTANCE_LIMIT of the
        // last searched address. Example: a park 1500 m away is tagged inside, one 2500 m away
        // outside, and with no search it gets the default tag.
        if (null != lastSearchAddress && parkBean != null) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(parkBean.getLat(), parkBean.getLng()), new LatLng(lastSearchAddress.getLat(), lastSearchAddress.getLon()));
            if (distance < SEARCH_ADDRESS_DISTANCE_LIMIT) {//返回的车辆信息，结束点据地址点2公里内
                params.put("class", "搜索地址_内");
            } else {
                params.put("class", "搜索地址_外");
            }
        } else {
            params.put("class", "默认");
        }
        if (instant) {
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_findcar_hand", params);
        } else {
            Statistics.INSTANCE.shortRentOrderEvent(mContext, "book_findcar_hand", params);
        }
    }

    private void clickNeighborCityMarker(@NonNull ParkBean park) {
        // An open dialog is closed first, so only one confirmation is ever shown.
        if (null != switch2neighborCityDialog && switch2neighborCityDialog.isShowing()) {
            switch2neighborCityDialog.dismiss();
        }
        Statistics.INSTANCE.appExperienceEvent(mContext, "mainPage_loadStoreOfNearbyCity");
        String message = "您选择的是" + park.getCityName() + "的网点，用车时请注意还车点网点的城市/区域，如涉及跨城市/区域还车，可能会出现异地还车费，或无法还车。是否开通异地还车及异地还车费，请点击<font color=#0692fe><strong>查看异地还车</strong></font>。";
        switch2neighborCityDialog = new CustomDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage(message)
                .setHtmlFormat4message(true)
                .setOnMessageClickListener(v -> {
                    Statistics.INSTANCE.orderEvent(mContext, "another_city_calculator");
                    String cityId = park.getCityId();
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    String url = UrlUtil.urlAppendParam("https://m.carrental.example/#/priceCalculator", "cityNo", cityId);
                    intent.putExtra(Constans.HTMLURL, url);
                    mContext.startActivity(intent);
                })
                .setRightBtn("我知道了", (dialog, which) -> {
                    // Only the right button switches city; closing the dialog any other way leaves
                    // the map as it is.
                    switch2NeighborCity(park);
                })
                .build();
        switch2neighborCityDialog.show();
    }

    private void switch2NeighborCity(@NonNull ParkBean parkBean) {
        // The previous lookup is cancelled, so a quick second confirmation wins.
        SubscriptionUtils.unSubscription(loadCityBeanSub);
        QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
        queryOpenCityReq.setAllService();
        queryOpenCityReq.adcode = parkBean.getCityId();
        queryOpenCityReq.serviceType = ServiceType.FSZL.getValue() + "";
        loadCityBeanSub = Network.api().getCityByAdCode(new OutMessage<>(queryOpenCityReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {

                    @Override
                    public void _onNext(OpenedCityBean openedCityBean) {
                        // The cached open-city instance with the same id is preferred over the
                        // reply, so later code works with the same bean as the city list. The park
                        // is passed on so cityChanged can mark it after the reload.
                        if (null != openedCityBeans) {
                            for (OpenedCityBean bean : openedCityBeans) {
                                if (null != bean && TextUtils.equals(bean.getCityId(), openedCityBean.getCityId())) {
                                    openedCityBean = bean;
                                    break;
                                }
                            }
                        }
                        cityChanged(openedCityBean, false, false, parkBean);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(R.string.network_error);
                    }
                });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // In all-city mode map taps do nothing. Otherwise the selection panel of the current mode
        // closes, and booking mode also drops the selected park.
        if (allCityMode) {
            return;
        }
        if (instant) {
            mView.hideInstantParkInfoView(isLocCity, choosedLoc);
        } else {
            bookSelectParkBean = null;
            mView.hideBookSelectTimeView(null != bookParks && bookParks.size() > 0, choosedLoc);
        }
    }

    @Override
    public void onMapZoomCenterChanged(float zoom, double lon, double lat) {
        // Camera changes before the first location fix are ignored.
        if (fristLocation) {
            return;
        }
        boolean zoomPoints = true;
        // Three cases. Zooming out to level 9 or below loads the open cities and lets the view
        // decide whether to enter all-city mode, and the later geocode gets zoomPoints false.
        // Zooming in past 10 while in all-city mode leaves it and keeps zoomPoints true, so the
        // centre city really reloads. Any other change gets zoomPoints false.
        if (!allCityMode && zoom <= ALL_CITY_ZOOM_LEVEL) {
            if (null == curLoc) {
                return;
            }
            // When the city list is already cached the callback runs at once and allCityMode can
            // be set before the check below. Otherwise it is set later, and the throttled geocode
            // still runs this time.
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
            zoomPoints = false;
        } else if (allCityMode && zoom > 10) {
            allCityMode = false;
            lastMapCenterCityCode = null;
            mView.quitAllCityMode();
        } else {
            zoomPoints = false;
        }
        // While all-city mode is on there is no city to resolve, so the geocode is skipped.
        if (allCityMode) {
            return;
        }
        currentHandlerZoomCenter = "" + zoom + lon + lat;
        // Throttle: a change at least MAP_CHANGE_INTERVAL after the last handled one is geocoded
        // at once, and each change also reschedules a trailing call. Example: changes at 0, 300
        // and 600 ms. The one at 0 runs at once; the trailing call from 600 runs at 1600 because
        // its key differs from the one handled at 0.
        if (null != intervalRunnable) {
            intervalHandler.removeCallbacks(intervalRunnable);
        }
        boolean finalZoomPoints = zoomPoints;
        intervalHandler.postDelayed(intervalRunnable = () -> {
            if (!currentHandlerZoomCenter.equals(lastHandlerZoomCenter)) {
                queryCityIsChanged(lon, lat, finalZoomPoints);
            }
        }, MAP_CHANGE_INTERVAL);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastMapChangeTime < MAP_CHANGE_INTERVAL) {
            return;
        }
        lastMapChangeTime = currentTime;
        lastHandlerZoomCenter = currentHandlerZoomCenter;

        queryCityIsChanged(lon, lat, zoomPoints);
    }

    private void queryCityIsChanged(double lon, double lat, boolean zoomPoints) {
        // The centre is reverse geocoded. Only a non-empty citycode that differs from
        // lastMapCenterCityCode, and is exactly six characters long so loadCityBean accepts it,
        // leads to a city change.
        MyLocation tempLoc = new MyLocation.Builder(lon, lat).build();
        MapUtil.INSTANCE.geocodeSearch(tempLoc, new MapUtil.GeocodeCallback() {
            @Override
            public void onGeocodeResult(@NonNull MyLocation regeoResultLoc, boolean isSuccess, String msg) {
                if (isSuccess && !TextUtils.isEmpty(regeoResultLoc.getCitycode()) && !TextUtils.equals(regeoResultLoc.getCitycode(), lastMapCenterCityCode)) {
                    loadCityBean(regeoResultLoc.getCitycode(), false, openedCityBean -> {
                        // The code is recorded before cityChanged runs. cityChanged ignores calls
                        // with zoomPoints false, so a plain pan records the new city without
                        // reloading parks.
                        lastMapCenterCityCode = openedCityBean.getCityId();
                        cityChanged(openedCityBean, true, zoomPoints);
                    });
                }
            }
        });
    }

    @Override
    public void chooseCity() {
        Intent intent = new Intent();
        // The picker gets the cached device location and the FSZL service type. The city list is
        // loaded first when it is not cached, and the picker opens only after it arrives.
        intent.putExtra("EXTRA_LOCATION_CITY", CacheData.INSTANCE.getLastLocation());
        intent.putExtra("query_open_city_type", ServiceType.FSZL.getValue() + "");
        if (null != openedCityBeans) {
            intent.putParcelableArrayListExtra("query_open_city_list", new ArrayList<>(openedCityBeans));
            mView.showChooseCityView(intent);
        } else {
            getOpenCityList(() -> {
                intent.putParcelableArrayListExtra("query_open_city_list", new ArrayList<>(openedCityBeans));
                mView.showChooseCityView(intent);
            }, true);
        }
    }

    @Override
    public void clickCityList(OpenedCityBean cityBean) {
        // Ignores a null city or id, and a choice of the city already shown outside all-city mode.
        if (null == cityBean || null == cityBean.getCityId()) {
            return;
        }
        if (!allCityMode && null != choosedLoc && null != choosedLoc.getCitycode() && choosedLoc.getCitycode().equals(cityBean.getCityId())) {
            return;
        }
        // allCityMode is set on purpose: moving to zoom 12 passes through the zoom-above-10 branch
        // of onMapZoomCenterChanged. That branch leaves the mode with zoomPoints true, so the
        // centre city reloads through cityChanged.
        allCityMode = true;
        mView.moveMapToLocation(cityAdater(cityBean), 12f);
    }

    final void cityChanged(OpenedCityBean cityBean, boolean isQueryMapCenter, boolean zoomPoints) {
        cityChanged(cityBean, isQueryMapCenter, zoomPoints, null);
    }

    private void cityChanged(OpenedCityBean cityBean, boolean isQueryMapCenter, boolean zoomPoints, ParkBean neighborCityParkBean) {

        // Centre-driven calls go on only when the map has just left all-city mode. Plain pans and
        // zooms within a city are dropped here.
        if (isQueryMapCenter && !zoomPoints) {
            return;
        }
        instantSelectParkBean = null;
        bookSelectParkBean = null;
        boolean lastLoc = isLocCity;
        choosedLoc = cityAdater(cityBean);
        isLocCity = isLoactionCity(choosedLoc);
        // The zoom flags reset unless both the old and the new city are the device city.
        if (!lastLoc || !isLocCity) {
            needZoomMapWithPointsLoc = true;
            needZoomMapWithPointsNotLoc = true;
            needZoomMapWithPoints4BookLoc = true;
            needZoomMapWithPoints4BookNotLoc = true;
        }
        // When the new city is the device city, choosedLoc takes the device coordinates instead of
        // the city's reference point, so distances and walk lines start from the user.
        if (isLocCity && null != curLoc && curLoc.notDefault()) {//如果是定位的城市,同步城市的经纬度
            choosedLoc.setLon(curLoc.getLon());
            choosedLoc.setLat(curLoc.getLat());
        }
        // The second argument is true only for a change that is neither centre-driven nor a
        // neighbour-park switch.
        mView.cityChange(isLocCity, neighborCityParkBean == null && !isQueryMapCenter, choosedLoc, mOrderStatus);
        updateCityName(cityBean.getCityName());
        queryLimitLine(cityBean.getCityId());
        openedRedPackageCar = false;
        mView.showRedPackageCarEntrance(false, true);
        // The search marker is kept only when the search was in the new city.
        if (null == lastSearchAddress || !TextUtils.equals(lastSearchAddress.getCityId(), cityBean.getCityId())) {
            clearSearchAddressMapMark();
        }
        queryRedEnvelopeCity(cityBean.getCityId());
        Log.e(TAG, "cityChanged updateCityName =================================================" + cityBean.getCityName());
        // 没有搜索地址，也不是点击异地网点时才缩放地图
        boolean zoomParks = null == lastSearchAddress && null == neighborCityParkBean;
        // Parks are fitted to the screen only when there is no search address and no neighbour
        // park. After a neighbour switch, the matching park in the new list is flagged for a walk
        // line, and its marker is re-added and tapped through onMapMarkClick.
        queryParks(false, (cityParks, neighborParks) -> {
            if (null != neighborCityParkBean && instant) {
                for (ParkBean parkBean : cityParks) {//地图zoom参数问题
                    if (TextUtils.equals(neighborCityParkBean.getParkNo(), parkBean.getParkNo())) {
                        parkBean.setWalkLineWithNeighbor(true);
                        mView.instantNeighborCityMarker(neighborCityParkBean, marker -> {
                            onMapMarkClick(marker);
                        });
                        break;
                    }
                }
            }
            handleParks(zoomParks, zoomParks);
        });
    }

    private MyLocation cityAdater(@NonNull OpenedCityBean cityBean) {
        // City beans become map locations with source type 10; the address fields come from the
        // bean's address and detailed address.
        MyLocation myLocation = new MyLocation.Builder(cityBean.getLon(), cityBean.getLat()).citycode(cityBean.getCityId()).city(cityBean.getCityName()).build();
        myLocation.setLocationSourceType(10);
        myLocation.setBuilding(cityBean.getAddress());
        myLocation.setFormatAddress(cityBean.getDetailAddress());
        return myLocation;
    }

    @Override
    public void checkMsgStatus() {
        // The previous request is cancelled, and without a network no request is made. Errors are
        // ignored, so the unread badge keeps its last state.
        SubscriptionUtils.unSubscription(msgSub);

        if (!NetUtils.hasNetwork(mContext))
            return;

        msgSub = Network.api().getUserUnreadMessageStatus(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<IllegalApplyRefundResp>(mContext, false) {

                    @Override
                    public void _onNext(IllegalApplyRefundResp illegalApplyRefundResp) {
                        mView.setMsgStatus(illegalApplyRefundResp.haveUnreadMessage());
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });

    }

    @Override
    public boolean onBackPressed() {
        // Returns true when one UI layer was closed. Checks run in order: gifts, then all-city
        // mode (not consumed), then the instant panels or the booking panel, and last the search
        // marker.
        if (mView.hideGifts()) {
            return true;
        }
        if (allCityMode) {
            return false;
        }
        if (instant) {
            // While an order waits for return, back is not consumed so the caller's default
            // handling runs.
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                return false;
            }
            if (mView.rollbackInstantParkInfoView()) {
                return true;
            }
            if (mView.hideInstantParkInfoView(isLocCity, choosedLoc)) {
                return true;
            }
            return clearSearchAddressMapMark();
        } else {
            if (mView.hideBookSelectTimeView(null != bookParks && bookParks.size() > 0, choosedLoc)) {
                return true;
            }
            return clearSearchAddressMapMark();
        }
    }

    final void updateCityName(@NonNull String cityName) {
        // Requires a non-null name; the text goes straight to the view.
        mView.updateCityName(cityName);
    }

    private boolean isLoactionCity(MyLocation location) {
        Log.e(TAG, "isLoactionCity  cityBean = " + location + " ,curLoc = " + curLoc);

        // Compares only citycodes, so two null codes also count as the same city. curLoc must be
        // non-null.
        return TextUtils.equals(curLoc.getCitycode(), location.getCitycode());
    }


    @Override
    public void welcomeAnimEnd() {
        // Debt, order and provision dialogs are held back while a forced update is pending. The
        // version check always runs, so a forced update is not hidden behind other dialogs.
        welcomAnimEnd = true;
        if (null == versionBean || !versionBean.isForce()) {//没有强制版本更新，才正常弹出对话框
            handleDebtResp();
            handleProgressOrder();
            handleProvisionAccept();
        }
        handleVersionUpdate();


    }

    @Override
    public void onRefreshBtnClick() {//刷新按钮包括两个功能
        // For a logged-in user the order count always reloads; the ongoing order reloads only in
        // booking mode. Parks then reload with a loading dialog and redraw without zooming, and
        // the restriction text refreshes for the shown city.
        if (FszlUtils.isLogin(mContext)) {
            queryUnfinishedOrderCount();
            if (!instant) {
                queryProgressOrder();
            }
        }

        queryParks(true, (cityParks, neighborParks) -> {
            if (instant) {
                handleInstantParks(false);
            } else {
                handleBookParks(false, false);
            }
        });
        if (null != choosedLoc) {
            queryLimitLine(choosedLoc.getCitycode());
        }

    }

    @Override
    public void onLocClick() {//定位按钮点击的三个个功能
        // Instant mode shows the find-car view. Booking mode in all-city mode restores the booking
        // view and redraws the parks, or loads them first when no reply has been stored.
        if (instant) {
            mView.showInstantFindCarView(true);
        } else {
            if (allCityMode) {
                mView.recoveryBookView();
                if (queryParksSuccess) {
                    handleParks(true, true);
                } else {
                    queryParks(true, null);
                }
            }
        }
        // When the device city differs from the shown city, allCityMode is set so the next camera
        // change above zoom 10 leaves the mode and reloads the device city from the map centre.
        if (!allCityMode && null != choosedLoc && null != curLoc && !TextUtils.equals(choosedLoc.getCitycode(), curLoc.getCitycode())) {
            allCityMode = true;
        }
        mView.moveMapToLocation(curLoc);
        Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_location");
    }

    @Override
    public void onUseCarClick() {
        Log.e(TAG, "onUseCarClick ---------------------");
        // Instant mode asks the server for the nearest park with cars, since no marker is passed.
        // Booking mode opens the time view at a bookable park, loading parks first if needed.
        if (instant) {
            queryCarListByParkNo(null);
        } else {
            if (queryParksSuccess) {
                handleBookParks(true, false);
            } else {
                queryParks(true, (cityParks, neighborCityParks) -> {
                    if (!instant) {
                        handleBookParks(true, false);
                    }
                });
            }
        }
    }

    //是即时用车，还是预约用车
    @Override
    public void userCarBusinessChanged(boolean instant) {
        // The mode is stored first, because every view call below reads it. In all-city mode only
        // that mode's view is switched, and the parks are not redrawn.
        this.instant = instant;
        Statistics.INSTANCE.appExperienceEvent(mContext, instant ? "service_rentmin" : "service_rentday");
        if (allCityMode) {
            if (instant) {
                mView.instantAllcityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            } else {
                mView.bookAllCityMode(OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            }
            return;
        }
        if (instant) {
            instantSelectParkBean = null;
            mView.clearBookView();
            mView.recoveryInstantView(isLocCity, mOrderStatus);
            if (openedRedPackageCar) {
                mView.showRedPackageCarEntrance(true, false);
            }
        } else {
            mView.clearInstantView();
            mView.recoveryBookView();
            if (openedRedPackageCar) {
                mView.showRedPackageCarEntrance(false, false);
            }

        }
        // Parks from an earlier reply are redrawn at once. Without a reply, the no-parks state is
        // shown while a new query runs.
        if (queryParksSuccess) {//地图可能有move出去的
            handleParks(true, true);
        } else {
            mView.noBookParks("", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            queryParks(true, null);
        }
        clearSearchAddressMapMark();
    }

@Override
    public void newSwitch2book(@NotNull ActionN callback) {
        // Answers the caller through callback: false with a toast when in all-city mode or with no
        // shown city yet, true otherwise.
        if (allCityMode) {
            ToastUtils.makeToast(mContext, "当前全国模式，不可预约");
            callback.call(false);
            return;
        }
        if (null == choosedLoc) {
            ToastUtils.makeToast(mContext, "定位失败，请稍后");
            callback.call(false);
            return;
        }
    MyLocation cityAdater = curLoc;
    OpenedCityBean request=new OpenedCityBean();
    request.setCityId(cityAdater.getCitycode());
    request.setCityName(cityAdater.getCity());
    callback.call(true);
    }

    @Override
    public void onBleControlClick() {
        // Does nothing without a held order. Otherwise the server status decides whether the
        // control view opens.
        if (bleControlBean == null)
            return;
        queryOrderStatus();
    }

    @Override
    public void redPackageEntranceChange(boolean hasRedPackage) {
        // Nothing happens when the state is unchanged. Otherwise parks reload with or without the
        // red-envelope filter and are redrawn without zooming.
        boolean lastRedPackage = openedRedPackageCar;
        openedRedPackageCar = hasRedPackage;
        if (lastRedPackage == hasRedPackage) {
            return;
        }
        queryParks(true, (cityParks, neighborParks) -> {
            if (instant) {
                mView.showRedPackageCarEntrance(true, !openedRedPackageCar);
                handleInstantParks(false);
            } else {//不该出现
                handleBookParks(false, false);
            }
        });
    }

    @Override
    public void redPackageCountdownFinish() {
        // Turns the filter off and redraws from the stored parks, or queries them when no reply
        // has been stored.
        openedRedPackageCar = false;
        mView.showRedPackageCarEntrance(false, true);
        if (queryParksSuccess) {//地图可能有move出去的
            handleParks(true, true);
        } else {
            queryParks(true, null);
        }
    }

    @Override
    public void searchAddressResult(OpenedCityBean address) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("location", instant ? "首页-现在" : "首页-预约");
        Statistics.INSTANCE.appExperienceEvent(mContext, "searchStore_chooseCity", params);
        // The address is stored first so later park redraws can mark it again. An address in
        // another city sets allCityMode, so the zoom-13.6 move leaves the mode and loads that city
        // from the new centre.
        lastSearchAddress = address;
        searchAddressMapMark(address);
        // 跳转到指定地图
        if (null == choosedLoc || !TextUtils.equals(choosedLoc.getCitycode(), address.getCityId())) {
            allCityMode = true;
        }
        mView.moveMapToLocation(cityAdater(address), 13.6f);
    }

    @Override
    public boolean isSwitchCity(@NotNull OpenedCityBean cityBean) {
        // Falls back to the device city while no city has been chosen.
        MyLocation currentOpenCity = null != choosedLoc ? choosedLoc : curLoc;
        return !TextUtils.equals(currentOpenCity.getCitycode(), cityBean.getCityId());
    }

    @Override
    public ParkBean getOptimalPark() {
        return nearBookPark();
    }

    public void searchAddressMapMark(OpenedCityBean address) {
        // Counts the parks within SEARCH_ADDRESS_DISTANCE_LIMIT of the address: all instant parks
        // in instant mode, only bookable parks of the current city in booking mode. Example: parks
        // 800 m, 1900 m and 2600 m away give a count of 2.
        int canBookNum = 0;
        List<ParkBean> canBookList;
        if (instant) {
            canBookList = parkList;
        } else {
            canBookList = curCityBookParks;
        }
        if (null != canBookList && canBookList.size() > 0) {
            LatLng latLng = new LatLng(address.getLat(), address.getLon());
            for (ParkBean bookParkBean : canBookList) {
                float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(bookParkBean.getLat(), bookParkBean.getLng()));
                if (distance <= SEARCH_ADDRESS_DISTANCE_LIMIT) {
                    canBookNum++;
                }
            }
        }
        mView.searchAddressMapMark(address, canBookNum);
    }

    @Override
    public boolean onCloseSearchAddressMarkerClick() {
        return clearSearchAddressMapMark();
    }

    private boolean clearSearchAddressMapMark() {
        // The address is forgotten before the view clears the marker. The view's result, whether
        // something was removed, becomes the back-press answer.
        lastSearchAddress = null;
        return mView.clearSearchAddressMapMark();//也可能有move 地图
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
        return openedCityBeans;
    }

    //重新加载所有车控相关的资源
    private void reset2oneKeyFindCar(boolean needClearController, boolean needShowFindCarView) {
        // mOrderStatus becomes null, so the wait-back-car checks elsewhere fail. Only
        // needClearController wipes the locally saved order.
        mOrderStatus = null;
        if (needClearController) {
            BleOrderHelper.saveCurrentOrder(mContext, null);
        }
        mView.reset2oneKeyFindCarView(needShowFindCarView);
    }

    final void getOpenCityList(@Nullable Action0 complete, boolean showNetError) {
        // A cached list, even an empty one, calls complete at once and makes no request.
        if (null != openedCityBeans) {
            if (null != complete)
                complete.call();
            return;
        }

        QueryOpenCityListReq cityListReq = new QueryOpenCityListReq();
        // The request carries the device citycode, so curLoc must be non-null here.
        cityListReq.adcode = curLoc.getCitycode();
        Subscription subscription = Network.api().queryBusinessOpenCity(new OutMessage<>(cityListReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new BaseSubscriber<InMessage<QueryOpenCityListResp>>(mContext, false) {
                    @Override
                    public void onError(Throwable e) {
                        // On error the list stays null, complete is never called, and the next
                        // call tries the network again.
                        if (showNetError)
                            mView.showError(R.string.network_error);
                    }

                    @Override
                    public void onNext(InMessage<QueryOpenCityListResp> respObj) {
                        QueryOpenCityListResp openCityListResp = respObj.model;
                        //缓存开通城市
                        CacheOpenCity.getInstance().cacheOpenCity(openCityListResp);

                        //根据服务筛选分类
                        List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedCityList = openCityListResp.getClassifiedCityList();
                        if (null != classifiedCityList) {
                            // Picks the city list whose serviceType equals the FSZL value; if
                            // several match, the last one wins.
                            for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCityListBean : classifiedCityList) {
                                if (null != classifiedCityListBean && null != classifiedCityListBean.getServiceType() && classifiedCityListBean.getServiceType().equals(ServiceType.FSZL.getValue() + "")) {
                                    openedCityBeans = classifiedCityListBean.getCityList();
                                }
                            }
                        }
                        // An empty list is stored when nothing matched, so later calls stop asking
                        // the server.
                        if (null == openedCityBeans)
                            openedCityBeans = new ArrayList<>();
                        if (null != complete) {
                            complete.call();
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    final void queryLimitLine(String cityId) {
        // The previous request is cancelled, so a quick city change cannot show the old city's
        // text.
        SubscriptionUtils.unSubscription(limitDrivingSub);
        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);
        limitDrivingSub = PubUtil.getApi().queryCarBanDescribe(mContext, req, null, new ResultCallBack<QueryCarBanDescribeResp>() {
            @Override
            public void onSuccess(QueryCarBanDescribeResp response) {
                super.onSuccess(response);
                // Valid restriction data fills the resource text with the reply's city name, or
                // with "当前城市" when the name is empty. Anything else clears the text.
                if (null != response.getCarBanDescribe() && response.getCarBanDescribe().isValid()) {
                    String cityName = response.getCarBanDescribe().getCityName();
                    if (TextUtils.isEmpty(cityName)) {
                        cityName = "当前城市";
                    }
                    limitDrivingText = String.format(mContext.getResources().getString(R.string.fs_city_limit_line), cityName);
                } else {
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

    private void queryRedEnvelopeCity(String adCode) {
        // The countdown stops before the request, so a city without an offer never keeps the old
        // timer.
        mView.redPackageCountDownStop();
        SubscriptionUtils.unSubscription(redEnvelopeCitySub);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(adCode);
        redEnvelopeCitySub = Network.api().queryRedEnvelopeCity(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryRedEnvelopeCityResp>(mContext, false) {

                    @Override
                    public void _onNext(QueryRedEnvelopeCityResp queryRedEnvelopeCityResp) {
                        // The entrance shows for a valid city, and the countdown starts only when
                        // remainSeconds is positive. A network error shows the generic message.
                        if (queryRedEnvelopeCityResp.isValidRedEnvelopeCity()) {
                            mView.showRedPackageCarEntrance(true, true);
                            if (queryRedEnvelopeCityResp.getRemainSeconds() > 0) {
                                mView.redPackageCountDownStart(queryRedEnvelopeCityResp.getRemainSeconds());
                            }
                        } else {
                            mView.showRedPackageCarEntrance(false, true);

                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(R.string.network_error);
                    }
                });
        mSubscriptions.add(redEnvelopeCitySub);
    }

    final void loadCityBean(@NonNull String adcode, boolean showNetError, Action1<OpenedCityBean> callback) {//联网查询城市详情
        // Only six-character adcodes are queried. Shorter or longer codes return silently, and the
        // callback is never called.
        if (null == adcode || adcode.length() != 6) {
            return;
        }
        QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
        queryOpenCityReq.setAllService();
        queryOpenCityReq.adcode = adcode;
        queryOpenCityReq.serviceType = ServiceType.FSZL.getValue() + "";
        Subscription subscription = Network.api().getCityByAdCode(new OutMessage<>(queryOpenCityReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean cityBean) {
                        // The matching cached open-city instance is passed on when present, so the
                        // same bean is shared with the city list. Otherwise the bean from the
                        // reply is used.
                        if (null != openedCityBeans) {
                            for (OpenedCityBean bean : openedCityBeans) {
                                if (null == bean)
                                    continue;
                                if (TextUtils.equals(bean.getCityId(), cityBean.getCityId())) {
                                    cityBean = bean;
                                    break;
                                }
                            }
                            callback.call(cityBean);
                        } else {
                            callback.call(cityBean);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On error the callback is not called.
                        if (showNetError)
                            mView.showError(R.string.network_error);
                    }
                });
        mSubscriptions.add(subscription);
    }

    private void queryParks(boolean showLoading, Action2<List<ParkBean>, List<ParkBean>> callback) {
        // A second request that shows loading is dropped while one is running. Silent requests
        // always go ahead and cancel the running one through parksSub.
        if (isLoadingParks && showLoading) {
            return;
        }
        if (!FszlUtils.isOk4context(mContext))
            return;
        LogUtil.e(TAG, "queryParks isLocCity: " + isLocCity + " , curLoc = " + curLoc + " ,choosedLoc = " + choosedLoc);
        // Needs a chosen city with a name that is not a default location; otherwise the call only
        // logs.
        if (null != choosedLoc && !TextUtils.isEmpty(choosedLoc.getCity()) && choosedLoc.notDefault()) {
            SubscriptionUtils.unSubscription(parksSub);
            GetParkListByCityNameReq getParkListByCityNameReq = new GetParkListByCityNameReq();
            getParkListByCityNameReq.setCityName(choosedLoc.getCity());
            getParkListByCityNameReq.setAdCode(choosedLoc.getCitycode());
            if (openedRedPackageCar) {
                getParkListByCityNameReq.setRedEnvelopeQueryTypeAll();
            }
            mView.removeCountryMarkers(true);
            // Old results are marked stale before the request, so callers that check
            // queryParksSuccess query again until the reply arrives.
            queryParksSuccess = false;
            isLoadingParks = true;
            tempParkResp = null;
            // With the red-envelope filter on, only the city request is sent and neighbour parks
            // are left empty.
            if (openedRedPackageCar) {
                parksSub = Network.api().getParkListByCityName(new OutMessage<>(getParkListByCityNameReq))
                        .compose(new RxResultHelper(mContext, -1).handleResult())
                        .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mContext, showLoading) {

                            @Override
                            public void _onNext(GetParkListByCityNameResp getParkListByCityNameResp) {
                                setCityParksDatas(getParkListByCityNameResp, null, callback);
                            }

                            @Override
                            public void _onError(String errCode, String errMessage) {
                                setCityParksError(errCode, errMessage);
                            }
                        });
            } else {
                parksSub = Network.api().getParkListByCityName(new OutMessage<>(getParkListByCityNameReq))
                        .compose(new RxResultHelper(mContext, -1).handleResult())
                        .flatMap(cityParkResp -> {
                            tempParkResp = cityParkResp;

                            GetParkListByCityNameReq neighborReq = new GetParkListByCityNameReq();
                            neighborReq.setCityId(cityParkResp.getCityId());
                            return Network.api().queryNeighborCityParkList(new OutMessage<>(neighborReq));
                        })
                        .compose(new RxResultHelper(mContext, -1).handleResult())
                        .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mContext, showLoading) {

                            @Override
                            public void _onNext(GetParkListByCityNameResp getParkListByCityNameResp) {
                                setCityParksDatas(tempParkResp, getParkListByCityNameResp, callback);
                            }

                            @Override
                            public void _onError(String errCode, String errMessage) {
                                // If the city request failed there is nothing to show. If only the
                                // neighbour request failed, the city parks are still used without
                                // neighbours.
                                if (null == tempParkResp) {
                                    setCityParksError(errCode, errMessage);
                                    return;
                                }
                                setCityParksDatas(tempParkResp, null, callback);
                            }
                        });
            }
            mSubscriptions.add(parksSub);
        } else {
            LogUtil.e(TAG, "choosedCity is null or citycode is Null Or defaultCity return!");
        }


    }

    private void setCityParksDatas(GetParkListByCityNameResp getParkListByCityNameResp, GetParkListByCityNameResp neighborCity, Action2<List<ParkBean>, List<ParkBean>> callback) {
        // Resets the selections and loading flags, then fills the park lists. Example: parks A
        // (bookable, city X), B (bookable, city Y) and C (not bookable) with choosedLoc in X give
        // bookParks [A, B] and curCityBookParks [A].
        instantSelectParkBean = null;
        bookSelectParkBean = null;
        isLoadingParks = false;
        queryParksSuccess = true;
        neighborCityParkList = null;
        parkList = null != getParkListByCityNameResp ?
                getParkListByCityNameResp.getParkList() : null;
        maxNavDistance = null != getParkListByCityNameResp ?
                getParkListByCityNameResp.getMaxNavDistance() : 15;
        //获取可预约网点
        if (null != parkList) {
            // Every park in the main reply is marked as current city; onMapMarkClick uses this to
            // tell local parks from neighbour parks.
            bookParks = new ArrayList<>();
            curCityBookParks.clear();
            for (ParkBean parkBean : parkList) {
                parkBean.setCurrentCity(true);
                if (parkBean.canBook()) {
                    bookParks.add(parkBean);
                    if (null != choosedLoc && TextUtils.equals(parkBean.getCityId(), choosedLoc.getCitycode())) {
                        curCityBookParks.add(parkBean);
                    }
                }
            }
        } else {
            bookParks = null;
        }
        neighborCityParkList = null != neighborCity ?
                neighborCity.getParkList() : null;

        // A caller callback takes over drawing; without one the parks are drawn with zooming on.
        if (null != callback) {
            callback.call(parkList, bookParks);
        } else {
            handleParks(true, true);
        }
    }

    private void setCityParksError(String error, String errMsg) {
        // Clears the loading flag and turns the red-envelope filter off, so the next query is
        // unfiltered.
        isLoadingParks = false;
        mView.showError(errMsg);
        if (openedRedPackageCar) {
            openedRedPackageCar = false;
        }
    }

    final void handleParks(boolean zoomPoints, boolean zoomBook) {
        // Drawing is skipped in all-city mode. The search marker is added again after the parks so
        // its nearby count uses the new lists.
        if (allCityMode) {
            return;
        }
        if (instant) {
            handleInstantParks(zoomPoints);
        } else {
            handleBookParks(false, zoomBook);
        }
        if (null != lastSearchAddress) {
            searchAddressMapMark(lastSearchAddress);
        }
    }

    //1，去掉原来的marker  2，重新展示marker  3，根据marker是否变化，显示车辆信息，如果变化，就用新数据显示车辆，没有就显示网点，移到中心点
    private void handleInstantParks(boolean zoomPoints) {
        // With no parks in the chosen city, the no-parks message shows only when the device
        // location is known. The view resets to find-car unless an order waits for return.
        // Neighbour parks are shown and, if allowed, the map fits the three nearest.
        if (null == parkList || parkList.size() == 0) {
            if (curLoc.notDefault()) {
                mView.noParks("暂无可用网点", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
                mView.removeInstantParks(true);
            }

            if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {//车控页面不需要处理
                reset2oneKeyFindCar(false, true);//从车控页面返回，这里面包含dismiss的事件，所以要求条件下才调用
                mView.hideInstantSelectCarsView(false, true);
            }

            if (null != neighborCityParkList && neighborCityParkList.size() != 0) {
                mView.addInstantNeighborParks(neighborCityParkList);
                if (zoomPoints && needZoomMapWithPointsNotLoc) {
                    List<MyLocation> locs = nearInstantParkWithCar(neighborCityParkList, 3);
                    if (null != locs && locs.size() > 0) {
                        mView.zoomMapWithPoints(locs);
                    }
                }

            } else {
                mView.removeInstantNeighborParks();
            }
            return;

        }
        // All local and neighbour markers are removed before redrawing, so parks dropped by the
        // new reply vanish.
        mView.removeInstantParks(true);//清除所有本城市的marker
        mView.removeInstantNeighborParks();//清除所有异地的marker
        //取出城市选择的park，刷新UI
        for (ParkBean bean : parkList) {
            if (mView.refreshInstantSelectedPark(bean)) {
                break;
            }
        }
        mView.addInstantParks(parkList);
        if (null != neighborCityParkList && neighborCityParkList.size() > 0) {
            mView.addInstantNeighborParks(neighborCityParkList);
        }
        if (!zoomPoints) {
            return;
        }

        // In the device city the map fits the user plus the nearest park with cars. In another
        // city it fits the three parks nearest the city point.
        if (isLocCity) {
            if (needZoomMapWithPointsLoc) {
                ParkBean nearPark = nearInstantParkWithCar(parkList);
                MyLocation nearLoc = new MyLocation.Builder(nearPark.getLng(), nearPark.getLat()).build();
                List<MyLocation> locs = new ArrayList<>();
                locs.add(curLoc);
                locs.add(nearLoc);
                mView.zoomMapWithPoints(locs);
            }
        } else {
            if (needZoomMapWithPointsNotLoc) {
                List<MyLocation> locs = nearInstantParkWithCar(parkList, 3);
                if (null != locs && locs.size() > 0) {
                    mView.zoomMapWithPoints(locs);
                }
            }
        }

    }

    private void handleBookParks(boolean showSelectTimeView, boolean setMapCenter2MarkerPosition) {
        Statistics.INSTANCE.shortRentOrderEvent(mContext, "book_findcar");
        // Without bookable parks the selection is cleared and the map shows the empty state.
        if (null == bookParks || bookParks.size() == 0) {
            bookSelectParkBean = null;
            mView.noBookParks("暂无可预约网点", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            mView.removeBookParks(true);
            return;
        }
        // If none of the bookable parks lie in the shown city, the user is told the nearest parks
        // in another city are shown instead.
        if (null == curCityBookParks || curCityBookParks.size() == 0) {
            if (choosedLoc != null)
                mView.showError(choosedLoc.getCity() + "暂无可预约网点，已帮您切换到最近的异地网点！");
            else
                mView.showError("暂无可预约网点，已帮您切换到最近的异地网点！");
        }
        mView.removeBookParks(true);
        // The previous selection is matched again by park number, since the new reply holds new
        // objects; a park picked in instant mode carries over.
        ParkBean lastPark = null != instantSelectParkBean ? instantSelectParkBean : bookSelectParkBean;// 再次点击某个网点，刷新数据的时候，marker已经变化了
        bookSelectParkBean = null;
        for (ParkBean park : bookParks) {
            mView.refreshBookSelectedPark(park);
            if (null != lastPark && TextUtils.equals(park.getParkNo(), lastPark.getParkNo())) {
                bookSelectParkBean = park;
            }
        }
        if (showSelectTimeView) {
            // With no earlier selection the park nearest the city point is used. With no park at
            // all, the markers are added and the method stops.
            if (null == bookSelectParkBean) {
                bookSelectParkBean = nearBookPark();
            }
            if (null == bookSelectParkBean) {
                mView.addBookParks(bookParks);
                return;
            } else {
                mView.setBookSelectedPark(bookSelectParkBean);
            }

        }
        mView.addBookParks(bookParks);

        if (showSelectTimeView) {//直接转成预约用车页面，并移动到选择的网点
            // The time view opens at the chosen park: a walk line and its fence in the device
            // city, a simple map move elsewhere.
            if (isLocCity) {
                LatLng latLng = new LatLng(Double.valueOf(bookSelectParkBean.getLatitude()), Double.valueOf(bookSelectParkBean.getLongitude()));
                mView.setWalkLine(latLng);
                queryParkStationsList(bookSelectParkBean.getParkNo());
            } else {
                MyLocation myLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
                mView.moveMapToLocation(myLocation);
            }

        } else if (setMapCenter2MarkerPosition) {
            // Without the time view, the map fits the three nearest bookable parks. In the device
            // city the user's position is added to that list.
            if (isLocCity) {
                if (needZoomMapWithPoints4BookLoc) {
                    List<MyLocation> locs = nearBookPark(3);
                    if (null == locs) {
                        locs = new ArrayList<>();
                    }
                    locs.add(curLoc);
                    mView.zoomMapWithPoints(locs);
                }
            } else {
                if (needZoomMapWithPoints4BookNotLoc) {
                    List<MyLocation> locs = nearBookPark(3);
                    if (null != locs && locs.size() > 0) {
                        mView.zoomMapWithPoints(locs);
                    }
                }
            }
        }

    }

    private void loadCacheOrder() {
        // Fallback for when the ongoing-order query fails. With no locally saved order, the car
        // cache is cleared and the flag is freed.
        if (isLoadCacheOrder) {
            return;
        } else {
            isLoadCacheOrder = true;
        }
        //获取本地的用车缓存信息
        BleControlBean controlOrder = BleOrderHelper.loadCurrentOrder(mContext);
        //缓存数据为空，则初始首页即可
        if (null == controlOrder) {
            FszlUtils.clearBleCacheData(mContext);
            isLoadCacheOrder = false;
            return;
        }
        // The saved order is marked as cached with use periods -1. The control view opens, and the
        // status becomes "S04" so the home screen treats it as an active order.
        controlOrder.setUseCarPriods(-1);
        controlOrder.setIsCache("1");

        mView.go2bleControl(controlOrder, false);
        mView.reset2useCar();
        isLoadCacheOrder = false;
        mOrderStatus = "S04";
        bleControlBean = controlOrder;
    }

    private void queryUnfinishedOrderCount() {
        UnfinishedOrderCountReq orderCountReq = new UnfinishedOrderCountReq();
        // The previous count request is cancelled. Its result replaces the local count, and errors
        // are shown only after the welcome animation.
        orderCountReq.setMemberNo(FszlUtils.getMemberno(mContext));
        SubscriptionUtils.unSubscription(orderCountSub);
        orderCountSub = Network.api().getOrderCount(new OutMessage<>(orderCountReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<UnfinishedOrderCountResp>(mContext, false) {

                    @Override
                    public void _onNext(UnfinishedOrderCountResp unfinishedOrderCountResp) {
                        unfinishedOrderCount = unfinishedOrderCountResp.getOrderCount();
                        chanageNotify();
                    }

                    @Override
                    public void _onError(String errCode, String errMessage) {
                        if (welcomAnimEnd)
                            mView.showError(errMessage);
                    }
                });
        mSubscriptions.add(orderCountSub);
    }

    private void queryProgressOrder() {
        ProgressOrderReq req = new ProgressOrderReq();
        // The previous request is cancelled. Its result goes through handleProgressOrder, and on
        // error the locally saved order is loaded instead.
        req.setMemberNo(FszlUtils.getMemberno(mContext));
        SubscriptionUtils.unSubscription(progressOrderSub);

        progressOrderSub = Network.api().getNowadayOrderV1(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<ProgressOrderResp>(mContext, false) {
                    @Override
                    public void _onNext(ProgressOrderResp progressOrderResp) {
                        progressOrder = progressOrderResp;
                        handleProgressOrder();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        loadCacheOrder();
                    }
                });
        mSubscriptions.add(progressOrderSub);
    }

    private void queryOrderStatus() {
        QueryOrderBaseInfoReq queryOrderStatusReq = new QueryOrderBaseInfoReq();
        // Checks the held order on the server. A still-active order opens the control view; any
        // other status clears the order and resets the map. A request error still opens the
        // control view with the held bean.
        queryOrderStatusReq.setOrderNo(bleControlBean.getmOrderNo());
        Subscription subscription = Network.api().queryOrderBaseInfo(new OutMessage<>(queryOrderStatusReq))
                .compose(new RxResultHelper(mContext, 112).handleResult())
                .subscribe(new RxSubscriber<QueryOrderBaseInfoResp>(mContext, true) {

                    @Override
                    public void _onNext(QueryOrderBaseInfoResp queryOrderStatusResp) {
                        if (OrderStateUtils.isOrderWaitBackCar(queryOrderStatusResp.getOrderStatus())) {
                            mView.go2bleControl(bleControlBean, true);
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
                    public void _onError(String code, String msg) {
                        mView.go2bleControl(bleControlBean, true);
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void queryBookControlCar() {
        // Checks whether the ongoing order appears in the list returned by queryOrderDetailFuse. A
        // match opens the control view. Otherwise the order number is kept in
        // waitBackcarNotShowContrlOrder, the order banner shows, and the order state is cleared.
        mSubscriptions.add(Network.api().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq()))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mContext, true) {

                    @Override
                    public void _onNext(LoginInfoResp loginInfoResp) {
                        if (null != loginInfoResp && null != loginInfoResp.list && loginInfoResp.list.size() > 0) {
                            for (LoginInfoResp.ListBean listBean : loginInfoResp.list) {
                                if (null != progressOrder && TextUtils.equals(listBean.orderNo, progressOrder.getOrderNo())) {
                                    showUseCarViewAndGotoControlView();
                                    return;
                                }
                            }
                        }
                        //如果车辆无使用权，也不能点击
                        if (null != progressOrder) {
                            waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                            chanageNotify();
                        }
                        mOrderStatus = null;
                        bleControlBean = null;
                        progressOrder = null;
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                }));
    }

    private void handleProgressOrder() {
        // Waits for both the welcome animation end and a stored reply; welcomeAnimEnd calls this
        // again so a reply that came early is shown then.
        if (!welcomAnimEnd || null == this.progressOrder)
            return;
        String lastOrderStatus = mOrderStatus;
        mOrderStatus = this.progressOrder.getOrderStatus();
        // An order the user cannot unlock is recorded for the banner only when it waits for
        // return. The order state is then cleared, so the check below takes the else branch.
        if (!progressOrder.isCarKey()) {//不是本人可以用车,就不显示用车进行中的订单
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                chanageNotify();
                //显示用车订单
            }
            mOrderStatus = null;
            bleControlBean = null;
            progressOrder = null;
            //不能操作车辆了
        }
        // An active order of business type "0" needs the permission check in queryBookControlCar;
        // other active orders go straight to the control view.
        if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            if (null != progressOrder && TextUtils.equals(progressOrder.getBusinessType(), "0")) {//短租订单 需要调用接口判断本人是否有使用该车辆的权限
                queryBookControlCar();
            } else {
                showUseCarViewAndGotoControlView();
            }
        } else {
            // With no active order the locally saved order is wiped. The view resets to find-car
            // only if the previous status was waiting for return.
            BleOrderHelper.saveCurrentOrder(mContext, null);
            if (OrderStateUtils.isOrderWaitBackCar(lastOrderStatus))
                mView.reset2oneKeyFindCarView(true);
        }
    }

    private void showUseCarViewAndGotoControlView() {//该订单是可以做车控操作的
        // The use period is the difference between the reply's current time and the door-open
        // time, as TimeUtil parses them. A zero door-open time makes the period 0. Example: now
        // 10:30 and door opened 10:00 give the 30-minute difference in TimeUtil's units.
        long currentTime = TimeUtil.getDateFormat(progressOrder.getNowTime());
        long openCardTime = TimeUtil.getDateFormat(progressOrder.getOpenCarDoorTime());
        if (0 == openCardTime)//如果打开车门的时间错误，就用现在时间
            openCardTime = currentTime;
        long usePeriod = currentTime - openCardTime;
        bleControlBean = BleOrderHelper.fromProgressOrder(mContext, progressOrder, usePeriod, false, true);
        mView.reset2useCar();
        if (instant) {
            mView.hideInstantSelectCarsView(false, true);
        }
        mView.go2bleControl(bleControlBean, false);
    }


    private void queryProvisionAccept() {
        // The previous request is cancelled. The reply is stored and shown once the welcome
        // animation has ended.
        SubscriptionUtils.unSubscription(queryProvisionAcceptSub);
        queryProvisionAcceptSub = Network.api().checkProvisionAccept(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<CheckProvisionAcceptResp>(mContext, false) {
                    @Override
                    public void _onNext(CheckProvisionAcceptResp checkProvisionAcceptResp) {
                        MainPresenter.this.checkProvisionAcceptResp = checkProvisionAcceptResp;
                        handleProvisionAccept();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (welcomAnimEnd)
                            mView.showError(msg);
                    }
                });
    }

    private void queryDebt() {
        // Asks for debt across every order business type listed by the request.
        SubscriptionUtils.unSubscription(queryDebtSub);
        CheckDebtReq req = new CheckDebtReq();
        req.setOrderBsnsTypeList(req.getAllTypyList());
        queryDebtSub = Network.api().debtAmtQuery(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<CheckDebtResp>(mContext, false) {

                    @Override
                    public void _onNext(CheckDebtResp resp) {
                        queryDebtResp = resp;
                        handleDebtResp();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (welcomAnimEnd)
                            mView.showError(msg);
                    }
                });
    }

    private void handleDebtResp() {
        if (!welcomAnimEnd || null == queryDebtResp)
            return;
        // debtAmount is parsed as a float, and the reminder shows only for a value above zero.
        if (Float.parseFloat(queryDebtResp.debtAmount) > 0)
            mView.showDebtRemind(queryDebtResp.debtAmount);
    }

    private void handleProvisionAccept() {
        if (!welcomAnimEnd || null == checkProvisionAcceptResp)
            return;
        // The dialog shows only when there are provisions left to accept.
        if (null != checkProvisionAcceptResp.getProvisionList() && checkProvisionAcceptResp.getProvisionList().size() > 0) {
            mView.showProvisionAcceptDialog(checkProvisionAcceptResp.getProvisionList());
        }
    }


    @Override
    public void querySignTag(SignCallBacK callBack, int code, boolean showLoading) {
        // code goes to RxResultHelper and showLoading to the subscriber. A signed user hides the
        // sign-in entry; an unsigned user shows it and, when a callback was passed, is notified
        // through doNotSignCall.
        SubscriptionUtils.unSubscription(signInSubscribe);
        signInSubscribe = Network.api().checkIsSignRecord(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mContext, code).handleResult())
                .subscribe(new RxSubscriber<CheckIsSignRecordResp>(mContext, showLoading) {
                    @Override
                    public void _onNext(CheckIsSignRecordResp checkIsSignRecordResp) {
                        if (mView != null) {
                            if (checkIsSignRecordResp.isSigned()) {
                                mView.setSignInViewShowOrGone(View.GONE);
                            } else {
                                mView.setSignInViewShowOrGone(View.VISIBLE);
                                // 当触发一级返回时 callBack 不为 null 且没有签到记录， 才触发
                                if (null != callBack)
                                    callBack.doNotSignCall();
                            }

                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });

    }

    @Override
    public void queryAddOilStatus() {
        // The online refuel page opens when the service is available. Otherwise a dialog shows the
        // server's HTML description.
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        queryAddOilStatusSub = Network.api().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenOnlineGasTocResp>(mContext, true) {
                    @Override
                    public void _onNext(OpenOnlineGasTocResp openOnlineGasTocResp) {
                        if (openOnlineGasTocResp.isOpen()) {
                            WebviewActivity.startWebView(mContext, HttpConstant.REFUEL);
                        } else {
                            String describe = openOnlineGasTocResp.getDescribe();
                            new CustomDialog.Builder(mContext).setTitle("温馨提示").setHtmlFormat4secondMessage(true)
                                    .setSecondMessage(describe)
                                    .setRightBtn("我知道了", null)
                                    .show();
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(mContext, msg);
                    }
                });
    }

    final void logLocToService(MyLocation myLocation) {
        // Sends the location with type "1" and the current time. The login ticket is attached only
        // for a logged-in user, and the reply is ignored.
        SubscriptionUtils.unSubscription(logLocSub);
        LogLocationReq logLocationReq = new LogLocationReq();
        logLocationReq.setCity(myLocation.getCity());
        logLocationReq.setTime(DateTimeUtil.now());
        logLocationReq.setLat(myLocation.getLat() + "");
        logLocationReq.setLon(myLocation.getLon() + "");
        logLocationReq.setType("1");
        logLocationReq.setAdcode(myLocation.getCitycode());
        if (FszlUtils.isLogin(mContext)) {
            logLocationReq.setUserId(LoginUtil.getLoginTicket(mContext));
        }
        logLocSub = Network.api().logLocationMessage(new OutMessage<>(logLocationReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<Empty>(mContext, false) {
                    @Override
                    public void _onNext(Empty obj) {

                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
    }

    private void loadVersionUpdate() {
        VersionReq req = new VersionReq();
        // Sends the installed version name. The reply is stored and handed to handleVersionUpdate.
        req.versionNo = AppUtils.getVersionName(mContext);
        SubscriptionUtils.unSubscription(versionSub);
        versionSub = Network.api().findLatestAppInfo(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<VersionModel.ModelBean>(mContext, false) {

                    @Override
                    public void _onNext(VersionModel.ModelBean modelBean) {
                        versionBean = modelBean;
                        handleVersionUpdate();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (welcomAnimEnd)
                            mView.showError(msg);
                    }
                });
        mSubscriptions.add(versionSub);
    }

    //如果有版本更新，处理版本更新
    private boolean handleVersionUpdate() {
        // Returns false until the welcome animation has ended and a version reply exists. Each run
        // creates a new UpdateManager, so destory releases only the latest one.
        if (!welcomAnimEnd || null == versionBean)
            return false;
        mUpdateManager = new UpdateManager(mContext);
        return mUpdateManager.checkUpdate(versionBean, false);
    }

    //根据网点号查询车辆列表
    private void queryCarListByParkNo(@Nullable Marker marker) {
        Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_findcar");
        // Without a chosen city the user is asked to pick one and no request is made.
        if (null == choosedLoc) {
            mView.showError("获取位置信息中，请手动选择城市或者稍后再试~");
            return;
        }
        SearchCarByParkNoReq searchCarByParkNoReq = new SearchCarByParkNoReq();
        searchCarByParkNoReq.setLatitude(String.valueOf(choosedLoc.getLat()));
        searchCarByParkNoReq.setLongitude(String.valueOf(choosedLoc.getLon()));
        searchCarByParkNoReq.setAdCode(choosedLoc.getCitycode());
        ParkBean temp = null;
        // A tapped park sends its number, and the red-envelope flag only when that park is a
        // red-envelope park. Without a marker the server picks the park, and the flag depends only
        // on the switch.
        if (null != marker && null != marker.getObject() && marker.getObject() instanceof ParkBean) {
            temp = (ParkBean) marker.getObject();
            if (!TextUtils.isEmpty(temp.getParkNo()))
                searchCarByParkNoReq.setParkNo(temp.getParkNo());
            if (temp.isRedEnvelopePark() && openedRedPackageCar) {
                searchCarByParkNoReq.setRedEnvelopePark();
            }
        } else {
            if (openedRedPackageCar) {
                searchCarByParkNoReq.setRedEnvelopePark();
            }
        }
        ShowDialogUtil.showDialog(mContext, true);
        ParkBean markerPark = temp;
        Subscription subscription = PubUtil.getApi().searchNearParkCarList(mContext, searchCarByParkNoReq, null, new ResultCallBack<SearchCarByParkNoResp>() {
            @Override
            public void onSuccess(SearchCarByParkNoResp response) {
                super.onSuccess(response);
                if (!FszlUtils.isOk4context(mContext))
                    return;
                ShowDialogUtil.dismiss();
                // The tapped park wins over the park in the reply. The view's matching marker gets
                // the car count and opens the car list.
                ParkBean parkBean = null != markerPark ? markerPark : response.getParkInfo();
                Marker lastMarker = null;
                boolean findInstantNetwork = false;
                if (null != parkBean) {
                    List<SearchCarByParkNoResp.CarListBean> carList = response.getCarList();
                    Marker equalsMarker = onekeyFindCarResultFilter(parkBean);
                    if (null != equalsMarker) {
                        findInstantNetwork = true;
                        if (null != equalsMarker.getObject() && equalsMarker.getObject() instanceof ParkBean) {
                            ((ParkBean) equalsMarker.getObject()).setCarNum(carList.size() + "");
                        } else {
                            parkBean.setCarNum(carList.size() + "");
                            equalsMarker.setObject(parkBean);
                        }
                        lastMarker = equalsMarker;
                        clickOneInstantPark(lastMarker, carList);
                    }
                }
                // When no marker matched: a tapped park that showed cars makes the parks reload.
                // Result code "2" removes the instant markers, and the server message, or a
                // default text, is shown.
                if (!findInstantNetwork) {
                    if (null != markerPark && markerPark.getCarNum() > 0) {//对应后端的车辆存在，网点类型不支持即时用车情况
                        queryParks(false, null);
                    }
                    String resultMessage = null != parkBean ? parkBean.getResultMessage() : null;
                    if (TextUtils.isEmpty(resultMessage)) {
                        resultMessage = "暂无可用车辆";
                    }
                    if (null != parkBean && TextUtils.equals(parkBean.getResultCode(), "2")) {
                        mView.removeInstantParks(true);
                    }
                    mView.showError(resultMessage);
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (!FszlUtils.isOk4context(mContext))
                    return;
                ShowDialogUtil.dismiss();
                // 这里加一道是否点车的防护，没有车辆停住的网点，去排除点车
                if (null != markerPark && TextUtils.equals("200004", errorCode)) {
                    markerPark.setCarNum("0");
                    clickOneInstantPark(marker, null);
                } else {
                    mView.showError(errorMessage);
                }
            }
        });
        mSubscriptions.add(subscription);
    }


    //过滤一键寻车结果
    private Marker onekeyFindCarResultFilter(ParkBean parkBean) {
        return mView.getInstantMatchMarker(parkBean);
    }

    private void clickOneInstantPark(@NonNull Marker marker, List<SearchCarByParkNoResp.CarListBean> carList) {
        // Markers without a park object are ignored. Otherwise the park is selected and the old
        // fence and walk line are cleared.
        if (null == marker.getObject()) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        LatLng markerPosition = new LatLng(parkBean.getLat(), parkBean.getLng());
        mView.removeElectronicFence();
        instantSelectParkBean = parkBean;
        mView.setInstantSelectedPark(parkBean);
        mView.recoveryMarkerState();
        mView.clearWalkLine();
        // In the device city a walk line and fence are always drawn. Elsewhere they are drawn only
        // for a flagged neighbour park within maxNavDistance kilometres. Example: 15 means 15000
        // m, so a park 12 km away gets a walk line.
        if (isLocCity) {
            mView.setWalkLine(markerPosition);
            queryParkStationsList(parkBean.getParkNo());
        } else {
            if (parkBean.isWalkLineWithNeighbor() && null != curLoc && maxNavDistance * 1000 > AMapUtils.calculateLineDistance(new LatLng(curLoc.getLat(), curLoc.getLon()), new LatLng(parkBean.getLat(), parkBean.getLng()))) {
                mView.setWalkLine(markerPosition);
                queryParkStationsList(parkBean.getParkNo());
            }
        }
        // The neighbour flag is used once, so a later tap on the same park draws no walk line.
        parkBean.setWalkLineWithNeighbor(false);
        mView.addSelectedMarker(marker);
        SelectCarListLocal selectCarListLocal = new SelectCarListLocal();
        SelectCarListLocal.BookcarBaseInfoBean bookcarBaseInfoBean = new SelectCarListLocal.BookcarBaseInfoBean();
        bookcarBaseInfoBean.setAddress(parkBean.getAddressDetail());
        // The distance is measured from the device location, while the city coordinates come from
        // the shown city, or from the device when none is chosen.
        double distance = AMapUtils.calculateLineDistance(markerPosition, new LatLng(curLoc.getLat(), curLoc.getLon()));
        bookcarBaseInfoBean.setParkName(parkBean.getParkName());
        bookcarBaseInfoBean.setDistance(distance);
        bookcarBaseInfoBean.setParkNo(parkBean.getParkNo());
        bookcarBaseInfoBean.setLat(markerPosition.latitude);
        bookcarBaseInfoBean.setLon(markerPosition.longitude);
        MyLocation relatedLoc = null != choosedLoc ? choosedLoc : curLoc;
        bookcarBaseInfoBean.setCurrentCityLat(relatedLoc.getLat());
        bookcarBaseInfoBean.setCurrentCityLon(relatedLoc.getLon());
        bookcarBaseInfoBean.setParkType(parkBean.getNetworkMappingCode());
        bookcarBaseInfoBean.setParkTypeName(parkBean.getNetworkMappingType());
        bookcarBaseInfoBean.setPayFeature(parkBean.getPayFeature());
        bookcarBaseInfoBean.setAdCode(parkBean.getCityId());
        bookcarBaseInfoBean.setCityName(parkBean.getCityName());
        bookcarBaseInfoBean.setParkBean(parkBean);
        selectCarListLocal.setBookcarBaseInfoBean(bookcarBaseInfoBean);
        // With the red-envelope filter on a red-envelope park, only red-envelope cars are listed;
        // a null car list gives an empty list.
        if (openedRedPackageCar && parkBean.isRedEnvelopePark()) {
            List<SearchCarByParkNoResp.CarListBean> redEnvelopeCars = new ArrayList<>();
            if (null != carList) {
                for (SearchCarByParkNoResp.CarListBean carListBean : carList) {
                    if (carListBean.redEnvelopeCar()) {
                        redEnvelopeCars.add(carListBean);
                    }
                }
            }
            selectCarListLocal.setList(redEnvelopeCars);
        } else {
            selectCarListLocal.setList(carList);
        }
        mView.showInstantSelectCarsView(selectCarListLocal);


    }

    private void clickOneBookPark(@NonNull Marker marker) {
        // Booking taps select the park with no car query. Outside the device city the map just
        // moves to the park.
        if (null == marker.getObject()) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        if (null == parkBean) {
            return;
        }
        LatLng markerPosition = new LatLng(parkBean.getLat(), parkBean.getLng());
        mView.removeElectronicFence();
        bookSelectParkBean = parkBean;
        mView.setBookSelectedPark(parkBean);
        mView.recoveryBookMarkerState();
        mView.clearWalkLine();
        if (isLocCity) {
            mView.setWalkLine(markerPosition);
            queryParkStationsList(parkBean.getParkNo());
        } else {//移动到该停放点
            MyLocation myLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
            mView.moveMapToLocation(myLocation);
        }
        mView.addBookSelectedMarker(marker);
    }

    private void queryParkStationsList(String pardNo) {
        // A cached fence is drawn at once without a request. Otherwise the previous request is
        // cancelled, and a non-empty reply is drawn and cached. A failure removes the fence.
        if (null != pardNo && null != parkStationsListMap.get(pardNo)) {//缓冲数据
            mView.drawElectronicFence(parkStationsListMap.get(pardNo));
            return;
        }
        SubscriptionUtils.unSubscription(parkStationslistSub);
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(pardNo);
        parkStationslistSub = PubUtil.getApi().parkStationslist(mContext, req, null, new ResultCallBack<ParkStationslistResp>() {
            @Override
            public void onSuccess(ParkStationslistResp response) {
                super.onSuccess(response);
                List<MyLocation> electronicFenceLocList = handleElectronicFenceDatas(response.getPolygonPoints());
                if (null == electronicFenceLocList || electronicFenceLocList.size() == 0) {
                    return;
                }
                mView.drawElectronicFence(electronicFenceLocList);
                parkStationsListMap.put(pardNo, electronicFenceLocList);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                mView.removeElectronicFence();
            }
        });
        mSubscriptions.add(parkStationslistSub);

    }

    private List<MyLocation> handleElectronicFenceDatas(String data) {
        // Expects pairs of "lon lat" separated by commas, longitude first. Example: "116.1
        // 39.9,116.2 39.8" gives two points, the first at lon 116.1 and lat 39.9. Empty input
        // gives an empty list.
        List<MyLocation> locs = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return locs;
        }
        String[] temp = data.split(",");
        if (temp.length > 0) {
            String[] elec;
            for (String str : temp) {
                elec = str.split(" ");
                double lat = Double.parseDouble(elec[1]);
                double lon = Double.parseDouble(elec[0]);
                locs.add(new MyLocation.Builder(lon, lat).build());
            }
        }
        return locs;
    }

    private ParkBean nearBookPark() {
        // Returns null without bookable parks and the first one without a chosen city. Otherwise
        // it returns the park nearest the city point, looking only at current-city parks when
        // there are any.
        if (null == bookParks || bookParks.size() <= 0) {
            return null;
        }
        if (null == choosedLoc) {//如果目标位置为空，直接返回第一个park
            return bookParks.get(0);
        }
        LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
        List<ParkBean> parks = curCityBookParks.size() > 0 ? curCityBookParks : bookParks;
        ParkBean near = parks.get(0);
        float minDistance = AMapUtils.calculateLineDistance(latLng, new LatLng(near.getLat(), near.getLng()));
        for (ParkBean park : parks) {
            float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(park.getLat(), park.getLng()));
            if (distance < minDistance) {
                minDistance = distance;
                near = park;
            }
        }
        return near;
    }

    private List<MyLocation> nearBookPark(int size) {
        // Without a chosen city the first size parks are taken in list order. Otherwise distances
        // are stored on each park and the list is sorted in place by distance, which reorders
        // curCityBookParks or bookParks for later callers.
        if (null == bookParks || bookParks.size() <= 0) {
            return null;
        }
        List<ParkBean> parks = bookParks;
        if (null == choosedLoc) {//如果目标位置为空，直接取前面的数据
            if (size > parks.size()) {
                size = parks.size();
            }
            parks = parks.subList(0, size);
        } else {
            LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            parks = curCityBookParks.size() > 0 ? curCityBookParks : bookParks;
            for (ParkBean park : parks) {
                float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(park.getLat(), park.getLng()));
                park.setLocalDistance(distance);
            }
            Collections.sort(parks, (object1, object2) -> {
                if (object1.getLocalDistance() - object2.getLocalDistance() > 0f) {
                    return 1;
                } else if (object1.getLocalDistance() - object2.getLocalDistance() < 0f) {
                    return -1;
                }
                return 0;
            });
        }
        List<MyLocation> locs = new ArrayList<>();
        // At most size locations are returned. Example: size 3 with 2 parks gives 2.
        for (int i = 0; i < size && i < parks.size(); i++) {
            ParkBean park = parks.get(i);
            locs.add(new MyLocation.Builder(park.getLng(), park.getLat()).build());
        }
        return locs;
    }

    /**
     * Prefers the nearest park that has cars and falls back to the nearest park of all. Example: A
     * has no cars at 200 m and B has 3 cars at 900 m, so B is returned.
     */
    private ParkBean nearInstantParkWithCar(List<ParkBean> parkList) {
        if (null == parkList || parkList.size() <= 0) {
            return null;
        }
        if (null == choosedLoc) {//如果目标位置为空，直接返回第一个park
            return parkList.get(0);
        }
        LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());

        ParkBean near = parkList.get(0);
        float minDistance = AMapUtils.calculateLineDistance(latLng, new LatLng(near.getLat(), near.getLng()));
        // 有车辆的网点
        ParkBean nearWithCar = null;
        // Stays -1 until the first park with cars is found, which then sets the starting minimum.
        float minDistanceWithCar = -1;
        for (ParkBean park : parkList) {
            LatLng mLatLng = new LatLng(park.getLat(), park.getLng());
            float distance = AMapUtils.calculateLineDistance(latLng, mLatLng);
            if (distance < minDistance) {
                minDistance = distance;
                near = park;
            }
            // 有车辆
            if (park.getCarNum() > 0) {
                if (null == nearWithCar) {
                    nearWithCar = park;
                    minDistanceWithCar = AMapUtils.calculateLineDistance(latLng, mLatLng);
                } else {
                    if (distance < minDistanceWithCar) {
                        minDistanceWithCar = distance;
                        nearWithCar = park;
                    }
                }
            }
        }
        return null == nearWithCar ? near : nearWithCar;
    }

    /**
     * Same selection as the booking version, but over the list passed in. That list is sorted in
     * place by distance from the city point when a city is chosen, so the parkList field is
     * reordered.
     */
    private List<MyLocation> nearInstantParkWithCar(List<ParkBean> parkList, int size) {
        if (null == parkList || parkList.size() <= 0) {
            return null;
        }
        List<ParkBean> parks = parkList;
        if (null == choosedLoc) {//если пусто,тогда используем первые size
            if (size > parkList.size()) {
                size = parkList.size();
            }
            parks = parks.subList(0, size);
        } else {
            LatLng latLng = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            for (ParkBean park : parks) {
                float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(park.getLat(), park.getLng()));
                park.setLocalDistance(distance);
            }
            Collections.sort(parks, (object1, object2) -> {
                if (object1.getLocalDistance() - object2.getLocalDistance() > 0f) {
                    return 1;
                } else if (object1.getLocalDistance() - object2.getLocalDistance() < 0f) {
                    return -1;
                }
                return 0;
            });
        }
        List<MyLocation> locs = new ArrayList<>();
        for (int i = 0; i < size && i < parks.size(); i++) {
            ParkBean park = parks.get(i);
            locs.add(new MyLocation.Builder(park.getLng(), park.getLat()).build());
        }
        return locs;
    }


    /**
     * Lets the caller of querySignTag react when the user has no sign-in record.
     */
    interface SignCallBacK {
        void doNotSignCall();
    }

}
