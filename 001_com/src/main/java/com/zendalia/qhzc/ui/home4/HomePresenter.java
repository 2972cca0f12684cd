/*
 * Drives the home screen as the presenter behind MainContract4.View2. It runs network queries,
 * keeps their results in fields and pushes city names, park markers, banners and car-control
 * panels to the view. Startup runs start, then loadInitialData. Each position fix runs
 * setLocation, loadGeoLocation, a reverse geocode and an open-city lookup, which feed the park
 * chain: queryParks, queryParkCityId, queryNonSelfCarParks, mergeParkResults and refreshParks.
 * EventBus events, ListenerRegistry messages and order queries change orderCount, orderNo,
 * orderStatus and bleBean, and refreshHomeState turns these, with authStep and carBanDescribe,
 * into the title banner. Every Subscription the presenter creates goes into subscriptions so that
 * destory can cancel it.
 */
package com.zendalia.qhzc.ui.home4;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.event.CityParkInfo;
import cn.com.gallelia.fszl.event.EmptyModelP;
import cn.com.gallelia.fszl.event.FlagState;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.event.TokenHolder;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.BleUpdateManager;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.PrefsCache;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.AppHomeSetReq;
import com.zendalia.qhzc.model.AppHomeSetResp;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.SkinManager;
import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import net.LoggingResultCallback;
import qhzc.zendalia.com.download.util.DateTimeUtil;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.LogLocationReq;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OperConfigAppIconsResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryNonSelfCarParkListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryPreferenceCarListReq;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.UnfinishedOrderCountReq;
import qhzc.zendalia.com.model.UnfinishedOrderCountResp;
import app.util.AppConstants;
import app.util.DateUtils;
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

/**
 * Implements MainContract4.Presenter. The constructor binds itself to the view at once, but it
 * receives EventBus events only after start has registered it, and only until destory unregisters
 * it.
 */
public class HomePresenter implements MainContract4.Presenter {

    /**
     * Distance in metres, the unit AMapUtils.calculateLineDistance returns, compared against the
     * distance to each park in checkParkDistances.
     */
    private static final int NEAR_DISTANCE = 2000;

    public static final String SETTING_KEY = "SETTING";
    public static final String AGREE_PRIVACY_KEY = "AGREE_PRIVACY_STATUS";

    private static final String TAG = "MainPresenter4";

    /**
     * Receiver of every result. Callbacks call it without a null check, so it must stay valid for
     * as long as requests can complete.
     */
    private MainContract4.View2 view;

    /**
     * Device position, first taken from the cached last location and then replaced on each
     * geocode. Many methods dereference it without a null check, so the cache is expected to
     * return a non-null value.
     */
    private MyLocation defaultLocation;
    /**
     * Position the home screen works around. A city switch sets it, and the first geocode seeds it
     * from defaultLocation. When it is null, isCityOpened and several park helpers fall back to
     * defaultLocation or to the first park.
     */
    private MyLocation chooseLocation;

    /**
     * Open cities for the main service type. Null means not yet loaded; after a successful load it
     * is non-null, possibly empty, and loadOpenCities then serves it from memory without asking
     * again.
     */
    private List<OpenedCityBean> cityList;

    /**
     * True once mergeParkResults has filled the park lists for the current chosen city. queryParks
     * sets it back to false when a new query starts, so setBookingEnabled knows whether it can
     * redraw from memory.
     */
    private boolean parksLoaded;
    /**
     * Response of the by-name park query, stored by queryParkCityId while the chain is still
     * running. It lets the non-self query's error path still merge the own parks.
     */
    private GetParkListByCityNameResp parkResp;
    private List<ParkBean> parks;
    /**
     * Set in mergeParkResults from getMaxNavDistance, or 15.0 when the by-name query gave no
     * response.
     */
    private double maxDistance;
    /**
     * Parks of any city in the merged list whose canBook() is true; bookableParksInCity is the
     * subset in the chosen city.
     */
    private List<ParkBean> bookableParks;
    private List<ParkBean> otherParks;
    /**
     * True while a park query chain is in flight. A query started with first=true is skipped while
     * it is set.
     */
    private boolean parksQuerying;
    /**
     * Park the user picked. Mode changes, city changes and each merge reset it, so a pick survives
     * only until the next park load.
     */
    private ParkBean chooseParkBean;
    /**
     * Server message for a city that is not opened, set by mergeParkResults. refreshParkUi shows
     * it only when there are no parks, and isCityOpened clears it.
     */
    private String troubleText;
    /**
     * City handed in by setSelectedCity. While it is set, every refreshParks re-runs
     * checkParkDistances against it, and updateCity treats a non-null value as a reason not to
     * move the view.
     */
    private OpenedCityBean todoCity;
    private List<Subscription> subscriptions;
    private CheckDebtResp debtResp;
    private Subscription nonSelfParkSubscription;

    /**
     * Count of unfinished orders. The server sets it, and events move it up or down by one; any
     * value above zero switches the banner to the ongoing-order text and makes loadAdverts open
     * the order list.
     */
    private int orderCount;
    /**
     * Latest in-progress order from queryProgressOrder. checkProgressOrder reads it once the
     * screen has resumed, and it is cleared whenever the order is found to be over.
     */
    private ProgressOrderResp progressOrder;
    /**
     * Car-control data for the order in use. Null means no order is held; queryOpenedCities does
     * nothing without it.
     */
    private BleControlBean bleBean;
    /**
     * True selects the flow that statistics record as the "now" path, false the booking path. It
     * decides whether parks or bookableParksInCity are used, and whether refreshParks draws the
     * pick-up text or booking points.
     */
    private boolean todoParkDetail = true;
    private Activity activity;
    private Subscription logLocationSubscription;

    /**
     * Provisions from the last query, kept so that showProvision can display them once the screen
     * has resumed.
     */
    private CheckProvisionAcceptResp provisionResp;
    private Subscription provisionSubscription;

    /**
     * Current identity-check step. Null means unknown, and refreshHomeState then treats the user
     * as free to rent.
     */
    private UserAuthStepBean authStep;

    private Subscription versionSubscription;
    /**
     * Latest version info. checkUpdate acts on it only after resumed is set, and a forced version
     * stops startBleControl from showing the other prompts.
     */
    private VersionModel.ModelBean versionBean;
    private UpdateManager updater;

    private Subscription parkListSubscription;
    private Subscription messageSubscription;
    /**
     * Makes start run its setup only once for the life of the presenter.
     */
    private boolean firstStart = true;
    /**
     * Set by startBleControl and never reset here. Error toasts, debt tips, provisions, update
     * checks and progress-order handling all wait for it, so responses that arrive earlier are
     * stored and shown later.
     */
    private boolean resumed = false;

    private Subscription todoSubscription;
    Subscription orderSubscription;
    /**
     * Status code of the order in use. OrderStatus.isAwaitingReturn decides from it whether a car
     * is out, and resetTakeCarState sets it to null while the order events set it to "".
     */
    private String orderStatus;
    private Subscription loginInfoSubscription;

    /**
     * Formatted driving-restriction text for the current city, or "" when none applies.
     * refreshHomeState shows it, and loadAdverts opens the restriction page only when it is
     * non-empty.
     */
    private String carBanDescribe;
    private Subscription carBanSubscription;

    private Subscription configIconsSubscription;
    /**
     * Main-looper handler that runs the geocode retries; destory removes its pending callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkMonitor netMonitor;

    /**
     * Listener for auth-related keys, registered in registerEventListener and removed in destory.
     */
    private MainThreadListener eventListener;
    private Subscription homeSetSubscription;

    private Subscription faceDetectSubscription;
    Subscription cityListSubscription;
    private Subscription redEnvelopeSubscription;
    Subscription cityQuerySubscription;
    private Subscription preferenceSubscription;
    private Subscription advertSubscription;

    /**
     * Number of an order the home must point to. Any non-empty value counts as an ongoing order,
     * just as orderCount above zero does.
     */
    private String orderNo = "";

    /**
     * Binds itself to the view and seeds defaultLocation from the cache. chooseLocation starts as
     * that same object only when the cached location is not the default one, so on a first install
     * it stays null until a geocode succeeds.
     */
    public HomePresenter(MainContract4.View2 view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);

        subscriptions = new ArrayList<>();
        defaultLocation = CacheData.INSTANCE.getLastLocation();
        if (defaultLocation.notDefault()) {
            chooseLocation = defaultLocation;
        }
        qhzc.zendalia.com.mylibrary.imageutil.Logger.error(TAG,
                "last citycode = " + defaultLocation.getCitycode());
    }

    /**
     * Shows the city picked elsewhere. The park text is updated only when isCityOpened returns
     * true, which by its code means the city's id differs from the current city code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CityParkInfo info) {
        if (info.getCity() != null) {
            // Recorded before anything else, because refreshParkUi leaves the park text alone
            // while a pending park is flagged.
            havePendingPark = info.hasPendingPark();
            view.showOpenedCity(info.getCity());

            if (info.getPark() != null) {
                if (isCityOpened(info.getCity())) {
                    view.showHomeParkText(null, info.getPark());
                }
            }
        }
    }

    /**
     * Finished events of type "1" or "3" count one more open order locally, without a server call.
     * A success event re-reads both the count and the running order from the server, and any other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagState state) {
        if (state.isFinished()) {
            if (TextUtils.equals(state.getType(), "1") || TextUtils.equals(state.getType(), "3")) {
                orderCount++;
                refreshHomeState();
            }
        } else if (state.isSuccess()) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
        }
    }

    /**
     * Reacts to the pick-up flow finishing or succeeding, and lowers orderCount by one in both
     * cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TakeCarEvent event) {
        Log.e("TakeCarEvent", event.toString());
        if (event.isOrderFinished()) {
            // Without a held bleBean the order state is cleared. The take-car reset, which also
            // drops the saved BLE order, happens only in the "now" mode.
            if (bleBean == null) {
                if (todoParkDetail) {
                    resetTakeCarState(true, true);
                }
                orderStatus = "";
            }
            orderCount--;
            refreshHomeState();
        } else if (event.isTakeCarSuccess()) {
            // Marks the order as in use. A placeholder bean with useCarPriods -1 is shown when the
            // event carries none, but the placeholder is not stored in bleBean.
            orderStatus = "S04";
            view.onBleConnected();
            BleControlBean bean = event.getBleControlBean();
            if (bean == null) {
                bean = new BleControlBean();
                bean.setUseCarPriods(-1L);
            } else {
                bleBean = bean;
            }
            view.showBleControl(bean);
            orderCount--;
            refreshHomeState();
        }
    }

    /**
     * Type 901 drops every trace of the order, and 904 resets the car state and asks the server
     * again. Other types only update the control panel, and only while the order awaits return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        if (event.getType() == 901) {
            orderStatus = "";
            orderNo = "";
            refreshHomeState();
            resetTakeCarState(true, true);
            bleBean = null;
            progressOrder = null;
        } else if (event.getType() == 904) {
            resetTakeCarState(true, true);
            queryProgressOrder();
        } else if (OrderStatus.isAwaitingReturn(orderStatus)) {
            BleControlBean bean = event.getBleControlBean();
            if (bean != null) {
                bleBean = bean;
                // For tags "1" and "3" the bean is stored, but it is shown only when useCarPriods
                // is not -1, the value used for placeholder or cached beans.
                if (TextUtils.equals("1", event.getTag()) || TextUtils.equals("3", event.getTag())) {
                    if (bean.getUseCarPriods() != -1L) {
                        view.showBleControl(bean);
                    }
                } else {
                    view.showBleControl(event.getBleControlBean());
                }
            }
        }
    }

    /**
     * Ignored once the activity is gone. Otherwise it refreshes the running order from the server,
     * or, while a car is out, redraws the control panel from the held bleBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TokenHolder holder) {
        if (!AppUtils2.isActivityAlive(activity)) {        //判断activity是否alive
            return;
        }
        if (!OrderStatus.isAwaitingReturn(orderStatus)) {
            queryProgressOrder();
        } else {
            // 如果订单处于使用中的状态，则走这个
            try {
                if (OrderStatus.isAwaitingReturn(orderStatus)) {
                    view.showBleControlState(bleBean, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts one more open order and redraws the banner, provided the activity is still alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelP event) {
        if (!AppUtils2.isActivityAlive(activity)) {        //判断activity是否alive
            return;
        }
        orderCount++;
        refreshHomeState();
    }

    /**
     * Event types 3 and 2 run the same reset: no orders, no BLE or progress order, and the banner
     * redrawn before the logout view. Type 1 starts every query that depends on a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (3 == event.getEventType()) {
            orderCount = 0;
            bleBean = null;
            progressOrder = null;
            refreshHomeState();
            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                resetTakeCarState(true, true);
            }
            orderStatus = "";
            view.showLogout();
        } else if (2 == event.getEventType()) {
            orderCount = 0;
            bleBean = null;
            progressOrder = null;
            refreshHomeState();

            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                resetTakeCarState(true, true);
            }
            orderStatus = "";
            view.showLogout();
        } else if (1 == event.getEventType()) {
            // Refreshes auth, orders, debt, booking data, provisions, unread messages and the
            // face-check flag in one go, then hides loading.
            checkAuthStep();
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            refreshBookData();
            queryProvisionAccept();
            refreshData();
            checkFaceDetect();
            view.hideLoading();
            view.showLogout();
        }
    }

    /**
     * Runs once. The data queries start before the EventBus registration, and the isRegistered
     * check is kept because EventBus rejects a second registration of the same subscriber.
     */
    @Override
    public void start() {
        if (firstStart) {
            loadInitialData();
            firstStart = false;
            dismissLoading(false);
            if (AppConstants.APP_CODE == 65536) {
                SkinManager.getInstance().switchSkin(65536, null);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startNetMonitor();
        }
    }

    /**
     * Tears down in a set order: the update manager, every tracked request, and pending handler
     * posts (which stops any queued geocode retry). Then the auth listener and the EventBus
     * registration are removed, and the network monitor is released.
     */
    @Override
    public void destory() {
        if (updater != null) {
            updater.release();
        }

        SubscriptionUtils.unsubscribeAll(subscriptions);
        mainHandler.removeCallbacksAndMessages(null);

        ListenerRegistry.unregisterSafely(eventListener);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopNetMonitor();
    }

    /**
     * Queries the version and preferred cars unconditionally. City-dependent queries run only when
     * a real cached location exists, and without one a city-less advert request is made instead.
     * Network-gated and login-gated queries follow.
     */
    private void loadInitialData() {
        queryVersion();
        refreshBookData();

        if (defaultLocation != null && defaultLocation.notDefault()) {
            showCityName(defaultLocation.getCity());
            loadOpenCities(null, false);
            queryCarBanDescribe2(defaultLocation.getCitycode());
        }
        registerEventListener();
        checkAuthStep();

        if (defaultLocation != null && !defaultLocation.notDefault()) {
            // 没有城市时请求首页广告
            AdView.requestAd(activity, new OpenedCityBean(), subscriptions);
        }

        // Icons, adverts and the location-permission query run only when the network is available
        // at startup; nothing here retries them later.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadPreferenceCars();
            checkProvisionAccept();

            LocationPermission.getInstance().queryLocationPermission(activity);
        }

        // Every order, debt, provision and message query needs a member, so they are skipped for
        // guests until a login event with type 1 arrives.
        if (AppUtils2.isLogin(activity)) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            queryProvisionAccept();
            refreshData();
        }
    }

    /**
     * 加载开通城市列表
     */
    private void loadOpenCities(@Nullable Action0 onLoaded, boolean showErrorOnFailure) {
        // With only the default location there is no city code to send, so the method returns
        // without calling onLoaded; callers such as chooseCity then open nothing.
        if (!defaultLocation.notDefault()) {
            return;
        }
        // A loaded list is reused, and the callback runs synchronously.
        if (cityList != null) {
            if (onLoaded != null) {
                onLoaded.call();
            }
            return;
        }
        QueryOpenCityListReq req = new QueryOpenCityListReq();
        req.adcode = defaultLocation.getCitycode();

        // Cancels an earlier city-list request so that only the newest one can set cityList.
        SubscriptionUtils.unsubscribe(cityListSubscription);
        cityListSubscription = Network.getBNApi().queryBusinessOpenCity(
                new OutMessage<>(req)).compose(SchedulerTransformer.create()).subscribe(
                new LoadingSubscriber(activity, false) {
                    @Override
                    public void onNext(Object o) {
                        handleOpenCityList((InMessage<QueryOpenCityListResp>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors never call onLoaded, and only callers that pass true show a
                        // network error.
                        if (showErrorOnFailure) {
                            view.showError(R.string.network_error);
                        }
                    }

                    public void handleOpenCityList(InMessage<QueryOpenCityListResp> message) {
                        QueryOpenCityListResp model = message.model;
                        CacheOpenCity.getInstance().cacheOpenCity(model);
                        List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedCityList =
                                model.getClassifiedCityList();
                        if (classifiedCityList != null) {
                            for (QueryOpenCityListResp.ClassifiedCityListBean bean : classifiedCityList) {
                                // Takes the list of the group whose serviceType string equals the
                                // main service value; if several groups match, the last one wins.
                                if (bean != null && bean.getServiceType() != null
                                        && bean.getServiceType().equals(
                                        ServiceType.FSZL.getValue() + "")) {
                                    cityList = bean.getCityList();
                                }
                            }
                        }
                        // An empty list is stored when nothing matched, so the next call treats
                        // the list as loaded instead of asking again.
                        if (cityList == null) {
                            cityList = new ArrayList<>();
                        }
                        if (onLoaded != null) {
                            onLoaded.call();
                        }
                    }
                });

        subscriptions.add(cityListSubscription);
    }

    /**
     * 人脸识别检测
     */
    private void checkFaceDetect() {
        // Stores the answer in PrefsCache: a response whose isPass() is false sets the re-auth
        // flag, while a passing or null response clears it. The city id is included only when a
        // default location exists.
        SubscriptionUtils.unsubscribe(faceDetectSubscription);
        CheckIsNeedFaceDetectReq base = new CheckIsNeedFaceDetectReq();
        if (defaultLocation != null) {
            base.setCityId(defaultLocation.getCitycode());
        }
        base.setType("2");
        faceDetectSubscription = MiscUtils.getApiService().checkIsNeedFaceDetect(activity, base,
                new ApiReqData(), new LoggingResultCallback<CheckIsNeedFaceDetectResp>() {
                    @Override
                    public void onSuccess(CheckIsNeedFaceDetectResp response) {
                        handleFaceDetect(response);
                    }

                    public void handleFaceDetect(CheckIsNeedFaceDetectResp response) {
                        super.onSuccess(response);
                        if (response != null && !response.isPass()) {
                            PrefsCache.setNeedReauth(activity, true);
                        } else {
                            PrefsCache.setNeedReauth(activity, false);
                        }
                    }
                });

        subscriptions.add(faceDetectSubscription);
    }

    /**
     * Clears orderStatus. With disconnectBle it also stores a null order in BleOrderHelper, so a
     * later restoreBleBean finds nothing to restore.
     */
    private void resetTakeCarState(boolean disconnectBle, boolean enableRefresh) {
        orderStatus = null;
        if (disconnectBle) {
            BleOrderHelper.saveCurrentOrder((Context) activity, (BleControlBean) null);
        }
        view.setRefreshEnabled(enableRefresh);
    }

    /**
     * Sends the installed version name. The reply is kept in versionBean, and checkUpdate runs at
     * once but acts only after resume; startBleControl calls it again, so a reply that arrives
     * early is not lost.
     */
    private void queryVersion() {
        VersionReq req = new VersionReq();
        req.versionNo = AppUtils.getVersionName(activity);

        SubscriptionUtils.unsubscribe(versionSubscription);
        versionSubscription = Network.getBNApi().findLatestAppInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer()).subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleVersion((VersionModel.ModelBean) o);
                            }

                            public void handleVersion(VersionModel.ModelBean bean) {
                                versionBean = bean;
                                // Before resume this does nothing and returns false.
                                checkUpdate();
                            }

                            @Override
                            public void _onError(String s, String s1) {
                                // Errors are shown only once the screen has resumed.
                                if (resumed) {
                                    view.showError(s1);
                                }
                            }
                        });
        subscriptions.add(versionSubscription);
    }

    // 查询使用车规则
    private void queryHomeSettings(String cityId) {
        // A missing city id is replaced with the fixed code "440300", so the request is never sent
        // without a city.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "440300";
        }
        List<String> paramKey = new ArrayList<>();
        paramKey.add("tradition_car_rent"); //传统租车
        paramKey.add("auto_car_rent"); //自助用车
        paramKey.add("STRIKING_FIRE");

        AppHomeSetReq req = new AppHomeSetReq(new AppHomeSetReq.MyForm(cityId, "home_set"), paramKey);
        // The previous request is cancelled before the context and network guard, so a stale reply
        // cannot arrive even when no new request is sent.
        SubscriptionUtils.unsubscribe(homeSetSubscription);

        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        homeSetSubscription = Network.getBNApi().queryAppHomeSet(new OutMessage<AppHomeSetReq>(req))
                .compose(new ResponseTransformer(activity, -1)
                        .transformer()).subscribe(new ProgressSubscriber<AppHomeSetResp>(activity, true) {
                    @Override
                    public void _onNext(AppHomeSetResp o) {
                        handleHomeSettings(o);
                    }

                    public void handleHomeSettings(AppHomeSetResp o) {
                        if (o.getCityStatusVo() == null
                                || o.getSysParamList() == null) {
                            return;
                        }

                        String oilParamValue = "";
                        AppHomeSetResp.SysParamList autoCarParamList = null;
                        AppHomeSetResp.SysParamList traditionCarParamList = null;
                        // Scans every parameter; if a key repeats, its last entry wins. A missing
                        // STRIKING_FIRE value leaves the oil text as "".
                        if (o.getSysParamList().size() > 0) {
                            for (int i = 0; i < o.getSysParamList().size(); i++) {
                                if ("auto_car_rent"
                                        .equals(o.getSysParamList().get(i).getParamKey())) {
                                    autoCarParamList = o.getSysParamList().get(i);
                                }
                                if ("tradition_car_rent"
                                        .equals(o.getSysParamList().get(i).getParamKey())) {
                                    traditionCarParamList = o.getSysParamList().get(i);
                                }
                                if (TextUtils.equals("STRIKING_FIRE",
                                        o.getSysParamList().get(i).getParamKey())) {
                                    oilParamValue = o.getSysParamList().get(i).getParamValue();
                                }
                            }
                        }

                        // The reply counts only when its conf key is "home_set" and both rent
                        // parameters exist; otherwise the view keeps whatever it showed before.
                        if (o.getCityStatusVo().getConfKey() == null
                                || !"home_set"
                                .equals(o.getCityStatusVo().getConfKey())) {
                            return;
                        }
                        if (autoCarParamList == null || traditionCarParamList == null) {
                            return;
                        }
                        // The conf value orders the two labels. For example, with auto "A" and
                        // tradition "T", a value of "1" calls showRentSummary("A", "T", 1, oil),
                        // and any other value calls showRentSummary("T", "A", 0, oil).
                        if ("1"
                                .equals(o.getCityStatusVo().getConfValue())) {
                            view.showRentSummary(autoCarParamList.getParamValue(),
                                    traditionCarParamList.getParamValue(), 1, oilParamValue);
                        } else {
                            view.showRentSummary(traditionCarParamList.getParamValue(),
                                    autoCarParamList.getParamValue(), 0, oilParamValue);

                        }
                    }

                    // A failed request falls back to fixed labels in the auto-first order.
                    @Override
                    public void _onError(String code, String msg) {
                        //使用默认车规则
                        view.showRentSummary("自助用车", "聚合租车", 1, "");
                    }
                });
        subscriptions.add(homeSetSubscription);
    }

    /**
     * Copies the new coordinates and source type into the existing defaultLocation, so its city
     * code and name are kept until the geocode replaces them, then reverse-geocodes it.
     */
    @Override
    public void setLocation(@NonNull MyLocation location) {
        if (defaultLocation == null) {
            defaultLocation = new MyLocation.Builder(location.getLon(), location.getLat()).build();
        }
        defaultLocation.setLat(location.getLat());
        defaultLocation.setLon(location.getLon());
        defaultLocation.setLocationSourceType(location.getLocationSourceType());
        loadGeoLocation();
        // Cleared after loadGeoLocation has captured the old value, so only the geocode started by
        // the first fix is retried on failure.
        if (firstGeo) {
            firstGeo = false;
        }
    }

    private void showCityName(@NonNull String name) {
        view.showCityName(name);
    }

    /**
     * Stores the provisions, and showProvision displays them only after resume; startBleControl
     * shows them again, so an early reply is still displayed.
     */
    private void queryProvisionAccept() {
        SubscriptionUtils.unsubscribe(provisionSubscription);
        provisionSubscription = Network.getBNApi().checkProvisionAccept(
                new OutMessage<>()).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleProvisionAccept((CheckProvisionAcceptResp) o);
                            }

                            public void handleProvisionAccept(CheckProvisionAcceptResp resp) {
                                provisionResp = resp;
                                showProvision();
                            }

                            @Override
                            public void _onError(String s, String s1) {
                                if (resumed) {
                                    view.showError(s1);
                                }
                            }
                        });
        subscriptions.add(provisionSubscription);
    }

    /**
     * Returns true only while view.isActive(); otherwise it returns false whatever orderStatus
     * holds.
     */
    @Override
    public boolean hasPendingRequest() {
        if (view.isActive()) {
            return true;
        }
        if (OrderStatus.isAwaitingReturn(orderStatus)) {
            return false;
        }
        return false;
    }

    /**
     * Hands an action from outside the home (a deep link, a push, another screen) to the view,
     * which switches to the service it names.
     */
    public void dispatchAction(String action) {
        view.navigateTo(action);
    }

    /**
     * Back from another screen: what depends on the login and the running order is asked again.
     */
    public void onRestart() {
        refreshData();
    }

    /**
     * The old request is dropped before the network and login guards, so a guest or offline call
     * leaves the submit state unchanged and no stale reply arrives. Errors are silent.
     */
    @Override
    public void refreshData() {
        SubscriptionUtils.unsubscribe(messageSubscription);

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (!AppUtils2.isLogin(activity)) {
            return;
        }
        messageSubscription = Network.getBNApi().queryIllegalApplyRefund(new OutMessage<>())
                .compose(new ResponseTransformer(activity, -1).transformer()).subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleUnreadMessage((IllegalApplyRefundResp) o);
                            }

                            public void handleUnreadMessage(IllegalApplyRefundResp resp) {
                                // Enables submit exactly when the refund reply reports unread
                                // messages.
                                view.setSubmitEnabled(resp.haveUnreadMessage());
                            }

                            @Override
                            public void _onError(String s, String s1) {

                            }
                        });
        subscriptions.add(messageSubscription);
    }

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    @Override
    public void chooseCity() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LOCATION_CITY", CacheData.INSTANCE.getLastLocation());
        intent.putExtra("query_open_city_type",
                ServiceType.FSZL.getValue() + "");
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes that
        // type, and cityList may be a different List.
        if (cityList != null) {
            intent.putParcelableArrayListExtra("query_open_city_list",
                    new ArrayList<>(cityList));
            view.startActivityWith(intent);
        } else {
            // Without a cached list, the picker opens only after a successful load. A failed load
            // shows a network error, and a default location opens nothing.
            loadOpenCities(() -> sendCityListToView(intent), true);
        }
    }

    /**
     * Only called from the loadOpenCities callback, which runs once cityList is non-null.
     */
    private void sendCityListToView(Intent intent) {
        intent.putParcelableArrayListExtra("query_open_city_list",
                new ArrayList<>(cityList));
        view.startActivityWith(intent);
    }

    /**
     * Ignores a null city or id, and a city whose id matches the chosen city code; any other city
     * goes through cityChanged with the city's own coordinates.
     */
    @Override
    public void setOpenedCity(OpenedCityBean city) {
        if (city != null && city.getCityId() != null) {
            if (chooseLocation != null && chooseLocation.getCitycode() != null
                    && chooseLocation.getCitycode().equals(city.getCityId())) {
                return;
            }
            cityChanged(city.getCityId(), city.getLon(), city.getLat());
        }
    }

    /**
     * Logged-in users get the loading dismissed; guests get the empty state.
     */
    @Override
    public void loadCity() {
        if (AppUtils2.isLogin(activity)) {
            view.dismissLoading();
        } else {
            view.showEmpty();
        }
    }

    /**
     * With any ongoing order, either orderCount above zero or a held orderNo, this opens the order
     * list. Otherwise, once the auth prompt allows renting, it opens the restriction page for the
     * chosen city, and only when a restriction text is set.
     */
    @Override
    public void loadAdverts() {
        if (orderCount > 0 || !TextUtils.isEmpty(orderNo)) {
            if (!AppUtils2.isActivityAlive(activity)) {
                return;
            }
            activity.startActivity(new Intent(activity, OrderListActivity.class));
        } else {
            boolean canRent = true;
            // A null authStep skips the prompt. UserAuthHelper.handleStepPrompt returning false
            // means it has handled the user, and nothing else opens.
            if (authStep != null) {
                if (!UserAuthHelper.handleStepPrompt(activity, -1,
                        authStep)) {
                    canRent = false;
                }
            }
            if (canRent) {
                // The page address carries the chosen city code as its cityId parameter.
                if (!TextUtils.isEmpty(carBanDescribe) && chooseLocation != null) {
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    String param = UrlUtils.appendParam("https://m.rental.example/app/limitDriving/index.html",
                            "cityId", chooseLocation.getCitycode());
                    intent.putExtra(Constans.htmlUrlKey, param);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Builds the activity-list address with the default location's city code appended, and hands
     * it to view.showMessage; defaultLocation must not be null here.
     */
    @Override
    public void loadHomeTabs() {
        view.showMessage("https://m.rental.example/modules/act_list/activity.html?channel=android&cityId="
                + defaultLocation.getCitycode());
    }

    /**
     * Switches between the "now" and booking modes and records the matching statistics event; the
     * booking mode adds the city name when a chosen location exists.
     */
    @Override
    public void setBookingEnabled(boolean enabled) {
        todoParkDetail = enabled;
        Statistics.INSTANCE.appExperienceEvent(activity,
                todoParkDetail ? "service_rentmin" : "service_rentday");
        if (!todoParkDetail) {
            if (chooseLocation != null) {
                HashMap<String, String> map = new HashMap<String, String>(1);
                map.put("cityName", chooseLocation.getCity());
                Statistics.INSTANCE.appExperienceEvent(activity, "rentCar_clickBookTap", map);
            }
        }
        // Entering the "now" mode forgets the picked park, so the nearest park is offered again.
        if (enabled) {
            chooseParkBean = null;
        }
        // Parks already loaded for the city are redrawn without a request. Otherwise the flag is
        // cleared and a first query starts, which is skipped while another query is in flight.
        if (parksLoaded) {
            refreshParks(true, true);
        } else {
            view.showFlagFor("", OrderStatus.isAwaitingReturn(orderStatus));
            queryParks(true, true, null);
        }
    }

    @Override
    public MyLocation getDefaultLocation() {
        return defaultLocation;
    }

    @Override
    public MyLocation getCurrentLocation() {
        return chooseLocation;
    }

    @Override
    public void setSelectedCity(OpenedCityBean city) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("location", todoParkDetail ? "首页-现在" : "首页-预约");
        Statistics.INSTANCE.appExperienceEvent(activity, "searchStore_chooseCity", map);
        todoCity = city;
        checkParkDistances(city);
    }

    /**
     * Fetches the configured app icons and shows them as home tabs only when the list is
     * non-empty; errors are silent.
     */
    @Override
    public void loadPreferenceCars() {
        SubscriptionUtils.unsubscribe(configIconsSubscription);
        configIconsSubscription = Network.getBNApi().queryOperConfigAppIcons(
                new OutMessage<>()).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleConfigIcons((OperConfigAppIconsResp) o);
                            }

                            public void handleConfigIcons(OperConfigAppIconsResp resp) {
                                if (resp != null && resp.getOperConfigAppIconsVos() != null
                                        && resp.getOperConfigAppIconsVos().size() > 0) {
                                    view.showHomeTabs(resp.getOperConfigAppIconsVos());
                                }
                            }

                            @Override
                            public void _onError(String s, String s1) {

                            }
                        });
        subscriptions.add(configIconsSubscription);
    }

    /**
     * Requests the home adverts with fixed position, type, product and picture codes, and shows
     * the returned list.
     */
    @Override
    public void checkProvisionAccept() {
        AdvertReq req = new AdvertReq();
        req.setAdPosition("00");
        req.setAdType("1");
        req.setBizProduct("02");
        req.setPicType("50");

        MyLocation cache = CacheData.INSTANCE.getLastLocation();
        // The city is added only when the cache holds a real location, so the first launch asks
        // without a city.
        if (cache != null && cache.notDefault()) {
            req.setCityId(cache.getCitycode());
        }
        SubscriptionUtils.unsubscribe(advertSubscription);
        advertSubscription = Network.getBNApi().queryAdvert(new OutMessage<>(
                req)).compose(new ResponseTransformer(activity, -1).transformer()).subscribe(
                new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleAdverts((AdvertiResp) o);
                    }

                    public void handleAdverts(AdvertiResp resp) {
                        view.showAdverts(resp.getAdvertList());
                    }

                    @Override
                    public void _onError(String s, String s1) {

                    }
                });
        subscriptions.add(advertSubscription);
    }

    /**
     * Asks for the first page of up to 15 preferred cars with no city filter on either side.
     */
    @Override
    public void refreshBookData() {
        SubscriptionUtils.unsubscribe(preferenceSubscription);
        QueryPreferenceCarListReq req = new QueryPreferenceCarListReq();
        req.setOutCity(null);
        req.setInCity(null);
        req.setPageNo(1);
        req.setRecordsPerPage(15);
        preferenceSubscription = Network.getBNApi().queryPreferenceCarListForApp(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handlePreferenceCars((QueryPreferenceCarListResp) o);
                            }

                            public void handlePreferenceCars(QueryPreferenceCarListResp resp) {
                                view.showPreferenceCars(resp.getPreferenceCarList());
                            }

                            @Override
                            public void _onError(String s, String s1) {

                            }
                        });

        subscriptions.add(preferenceSubscription);
    }

    /**
     * Only ends the view's refresh animation; no location request starts here.
     */
    @Override
    public void locate() {
        view.onRefreshDone();
    }

    /**
     * Re-checks the held order on the server, and does nothing when no bleBean is held.
     */
    @Override
    public void queryOpenedCities() {
        if (bleBean == null) {
            return;
        }
        queryOrderBaseInfo();
    }

    /**
     * Marks the screen as resumed and replays what waited for it. A forced update hides debt,
     * order and provision prompts, while the update check runs in every case.
     */
    @Override
    public void startBleControl() {
        resumed = true;
        if (versionBean == null || !versionBean.isForce()) {
            showDebt();
            checkProgressOrder();
            showProvision();
        }
        checkUpdate();
    }

    /**
     * Compares the city with the chosen location, or the default one when nothing is chosen, and
     * returns true when the ids differ, clearing troubleText. For example, a current code "A" and
     * a city id "B" give true, while "A" and "A" give false.
     */
    @Override
    public boolean isCityOpened(@NonNull OpenedCityBean city) {
        MyLocation base = chooseLocation == null ? defaultLocation : chooseLocation;
        boolean changed = !TextUtils.equals(base.getCitycode(), city.getCityId());
        if (changed) {
            troubleText = "";
        }
        return changed;
    }

    @Override
    public void setSelectedLocation(MyLocation location) {
        this.chooseLocation = location;
    }

    /**
     * Picks the park shown in the non-pick-up mode. With no parks it shows the no-bookable text,
     * and with no chosen location it shows the first park.
     */
    @Override
    public void checkAuthStatus() {
        if (parks == null || parks.size() <= 0) {
            view.showHomeParkText("您附近暂无可预约网点", null);
            return;
        }

        if (chooseLocation == null) {
            view.showHomeParkText(null, parks.get(0));
            return;
        }
        LatLng choose = new LatLng(chooseLocation.getLat(), chooseLocation.getLon());
        ParkBean parkBean = parks.get(0);
        float minDistance2 = AMapUtils.calculateLineDistance(choose, new LatLng(parkBean.getLat(),
                parkBean.getLng()));
        float maxDistance = -1;
        ParkBean maxPark = null;
        // The first park with cars is taken whatever its isAppoint value; later ones replace it
        // only when closer and appointable ("1"). For example, with P2 at 800 m and 2 cars but not
        // appointable, and P3 at 500 m, 1 car and appointable, P3 wins.
        for (ParkBean park : parks) {
            LatLng park2 = new LatLng(park.getLat(), park.getLng());
            float distance = AMapUtils.calculateLineDistance(choose, park2);
            // 最小距离
            if (distance < minDistance2 && "1".equals(park.getIsAppoint())) {
                minDistance2 = distance;
            }
            // 距离中心点最近的可用网点
            if (park.getCarNum() > 0) {
                if (maxPark == null) {
                    maxPark = park;
                    maxDistance = AMapUtils.calculateLineDistance(
                            choose, park2);
                } else {
                    if (distance < maxDistance && "1".equals(park.getIsAppoint())) {
                        maxPark = park;
                        maxDistance = distance;
                    }
                }
            }
        }

        // When no park has cars, the text says nothing is bookable, and nearestPark still supplies
        // a park for the marker.
        if (maxPark == null) {
            view.showParkBeanFor("您附近暂无可预约网点", nearestPark());
        } else {
            view.showHomeParkText(
                    null, maxPark);
        }
    }

    /**
     * A true value stops refreshParkUi from replacing the park text.
     */
    @Override
    public void setCarListVisible(boolean visible) {
        this.havePendingPark = visible;
    }

    /**
     * Sets takeCarMode, which picks between the pick-up and booking texts and park choice in
     * refreshParkUi.
     */
    @Override
    public void setRefreshing(boolean enabled) {
        this.takeCarMode = enabled;
    }

    /**
     * Reports takeCarMode, the flag set by setRefreshing.
     */
    @Override
    public boolean isLoggedIn() {
        return takeCarMode;
    }

    /**
     * Asks whether the online gas service is open. Only then does go2oilWebPage run, receiving
     * this argument as the page address; an empty one opens nothing.
     */
    @Override
    public void setCityName(String cityId) {
        queryGasOpen(() -> {
            go2oilWebPage(cityId);
        });
    }

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    @Override
    public void go2ChooseCar() {
        view.onLoginSuccess();
    }

    @Override
    public void setCarType(String cityId) {
        view.navigateTo(cityId);
    }

    /**
     * Re-queries the red-envelope flag for the chosen city; chooseLocation must be set.
     */
    @Override
    public void stopLocation() {
        queryRedEnvelope(chooseLocation.getCitycode());
    }

    /**
     * Checks on the server whether the held order is still awaiting return; bleBean must be
     * non-null, which queryOpenedCities ensures.
     */
    private void queryOrderBaseInfo() {
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(bleBean.getmOrderNo());
        SubscriptionUtils.unsubscribe(orderSubscription);
        orderSubscription = Network.getBNApi().queryOrderBaseInfo(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, true) {
                            @Override
                            public void _onNext(Object o) {
                                handleOrderBaseInfo((QueryOrderBaseInfoResp) o);
                            }

                            public void handleOrderBaseInfo(QueryOrderBaseInfoResp resp) {
                                // A running own order restores the control panel, and a running
                                // order of someone else shows a warning with its number.
                                if (OrderStatus.isAwaitingReturn(resp.getOrderStatus())) {
                                    if (bleBean.isSelfOrder()) {
                                        view.showBleControlState(bleBean, true);
                                    } else {
                                        view.showWarning(bleBean.getmOrderNo());
                                    }
                                } else {
                                    // An ended order clears every local trace of it, including the
                                    // saved BLE order.
                                    view.showError("订单已结束，订单详情中可以查看详情哦~");
                                    orderStatus = "";
                                    resetTakeCarState(true, true);
                                    bleBean = null;
                                    progressOrder = null;
                                }
                            }

                            // On a network error the held panel is shown again unchanged, so a
                            // failed check never drops the order.
                            @Override
                            public void _onError(String s, String s1) {
                                view.showBleControlState(bleBean, true);
                            }
                        });
        subscriptions.add(orderSubscription);
    }

    /**
     * Set after the first city-name resolution through updateCityName. From then on
     * loadGeoLocation only caches the position and no longer geocodes.
     */
    private boolean cityNameSaved;
    /**
     * Kept in a field so the retry runnable can hand the search the current callback.
     */
    private MapUtil.GeocodeCallback geocodeCallback;
    /**
     * True until the first setLocation has started its geocode; only that geocode shows the
     * loading end and retries on failure.
     */
    private boolean firstGeo = true;

    /**
     * Resolves the device position to an opened city. The geocoder gives an adcode,
     * queryOpenedCityByAdcode maps it to a service city, and applyGeocodeLocation updates the
     * state and view.
     */
    private void loadGeoLocation() {

        // After the first resolution only the cache is updated, so later fixes do not change the
        // city shown.
        if (cityNameSaved) {
            CacheData.INSTANCE.saveLastLocation(defaultLocation);
            return;
        }

        // Copied because firstGeo is cleared right after this method returns, while the callbacks
        // run later.
        final boolean isFirstGeo = firstGeo;

        // 获取单点定位信息
        geocodeCallback = new MapUtil.GeocodeCallback() {

            // Reads defaultLocation and geocodeCallback when it runs, not when it was posted, so a
            // retry uses the latest position and callback.
            private Runnable retryRunnable = new Runnable() {
                @Override
                public void run() {
                    MapUtil.INSTANCE.geocodeSearch(defaultLocation, geocodeCallback);
                }
            };

            @Override
            public void success(final MyLocation location) {
                qhzc.zendalia.com.mylibrary.imageutil.Logger.error(TAG, "loadGeoLocation adcode2cityId");

                // Errors from the city lookup end in fail, which applies the same loading and
                // retry rules as a failed geocode.
                queryOpenedCityByAdcode(location.getCitycode(), city -> {
                    applyGeocodeLocation(location, isFirstGeo, city);
                }, (errorCode, errorMsg) -> {
                    onQueryFailed(errorCode, errorMsg);
                });
            }

            // Applies a resolved fix: the old location is snapshotted, the new one gets the
            // service city id, and on the first fix chosen location, restriction text, location
            // log and map points are set up.
            private void applyGeocodeLocation(
                    MyLocation location, boolean isFirstGeo, OpenedCityBean cityBean) {
                // The deep copy keeps the previous city code even after defaultLocation is
                // replaced, so the city-change check below compares old and new.
                MyLocation lastCity = MiscUtils.deepCopy(defaultLocation);
                // Replaces the geocoder adcode with the city id used by the service, which every
                // later query sends.
                location.setCitycode(cityBean.getCityId());
                // 把定位点记录一下
                HomePresenter.this.defaultLocation = location;
                if (firstLocate) {
                    if (chooseLocation == null) {
                        chooseLocation = MiscUtils.deepCopy(defaultLocation);
                    }
                    // Falls back to sharing the object when the deep copy returns null, so
                    // chooseLocation is never left null after the first fix.
                    if (chooseLocation == null) {
                        chooseLocation = defaultLocation;
                    }
                    // Keeps the first known city code, so cityChanged can ignore a move within the
                    // same city.
                    if (TextUtils.isEmpty(lastCityId) && lastCity != null) {
                        lastCityId = lastCity.getCitycode();
                    }
                    queryCarBanDescribe2(location.getCitycode());
                    logLocation(location);
                    view.showLocations(defaultLocation, chooseLocation);
                    firstLocate = false;
                }
                // The name is resolved only once the open-city list is ready. A default location
                // or a failed list load leaves the city name unresolved for this fix.
                if (!cityNameSaved) {
                    loadOpenCities(() -> {
                        updateCityName(cityBean);
                    }, false);
                }
                // Runs the city-change refresh only when a previous code existed and differs. For
                // example, cached "A" and geocoded "B" trigger it, while an empty cached code does
                // not.
                if (lastCity != null && !TextUtils.isEmpty(lastCity.getCitycode())
                        && !lastCity.getCitycode().equals(location.getCitycode())) {
                    locationCityChange(location);
                }
                qhzc.zendalia.com.mylibrary.imageutil.Logger.error(TAG, location.toString());
                // Only the first geocode ends the loading dialog.
                if (isFirstGeo) {
                    dismissLoading(false);
                }
                qhzc.zendalia.com.mylibrary.imageutil.Logger.error(
                        TAG, "loadGeoLocation citycode = " + defaultLocation.getCitycode());
            }

            // With a city id, copies the building, address, id and name into defaultLocation,
            // starts the located-city queries and caches the result.
            private void updateCityName(OpenedCityBean cityBean) {
                if (cityBean.getCityId() != null) {
                    cityBean.setAddress(defaultLocation.getBuilding());
                    cityBean.setDetailAddress(defaultLocation.getFormatAddress());
                    showCityName(cityBean.getCityName());
                    Log.e(TAG, "geocodeSearch updateCityName -------------------" +
                            cityBean.getCityName() + "  ,cityCode = " + cityBean.getCityId());
                    defaultLocation.setCitycode(cityBean.getCityId());
                    defaultLocation.setCity(cityBean.getCityName());
                    defaultLocation.setLocationSourceType(10);

                    applyLocatedCity(cityBean);
                    CacheData.INSTANCE.saveLastLocation(defaultLocation);
                }
                // Set even when the city had no id, so later fixes will not geocode again.
                cityNameSaved = true;
            }

            // Lookup errors are handled like a failed geocode; the error code is dropped.
            private void onQueryFailed(String errorCode, String errorMsg) {
                fail(errorMsg);
            }

            // Logs the message. On the first geocode it ends the loading dialog and, while the
            // activity lives, schedules a retry.
            @Override
            public void fail(String errorMsg) {
                qhzc.zendalia.com.mylibrary.imageutil.Logger.error(TAG, errorMsg);
                if (isFirstGeo) {
                    dismissLoading(false);
                }

                // Only the first geocode is retried, every 500 ms. It keeps retrying as long as
                // the search fails, this callback is still in the field and the screen is alive.
                if (isFirstGeo && AppUtils2.isActivityAlive(activity)) {
                    // Each failure posts one retry 500 ms later; destory removes it.
                    mainHandler.postDelayed(retryRunnable, 500);
                }
            }
        };

        // Starts the first search with the callback just stored in the field.
        MapUtil.INSTANCE.geocodeSearch(defaultLocation, geocodeCallback);
    }

    // 定位城市发生变化时的处理
    private void locationCityChange(MyLocation location) {
        // 更新当前城市名称
        showCityName(location.getCity());
        // Refreshes the restriction text and home settings for the newly located city; parks are
        // not reloaded here.
        queryCarBanDescribe2(location.getCitycode());
        queryHomeSettings(location.getCitycode());
        Log.e(TAG, "locationCityChange updateCityName ................" + location.getCity()
                + "  ,cityCode = " + location.getCitycode());
    }

    /**
     * Adcode of the lookup in flight, cleared when it succeeds or fails.
     */
    private String pendingCityId;
    /**
     * Adcode of the last successful lookup; together with cachedCity it answers repeat calls
     * without a request.
     */
    private String cachedCityId;
    private OpenedCityBean cachedCity;
    private Subscription openCitySubscription;

    /**
     * 根据adcode查询开通城市。
     *
     * @param adcode   adcode
     * @param onCity   查询成功
     * @param onError1 查询失败
     */
    private void queryOpenedCityByAdcode(
            @NonNull String adcode, @NonNull Action1<OpenedCityBean> onCity,
            @NonNull Action2<String, String> onError1) {
        // A repeat of the last successful adcode is answered synchronously from the cache.
        if (!TextUtils.isEmpty(cachedCityId) && null != cachedCity
                && TextUtils.equals(cachedCityId, adcode)) {
            onCity.call(cachedCity);
            return;
        }
        // A request already in flight for the same adcode absorbs the call, and the new callbacks
        // are dropped. For example, two quick fixes for "X" produce one request, and only the
        // first caller hears back.
        if (openCitySubscription != null && !openCitySubscription.isUnsubscribed() &&
                TextUtils.equals(pendingCityId, adcode)) {
            return;
        }
        // A different adcode cancels the older request, whose callbacks then never run.
        SubscriptionUtils.unsubscribe(openCitySubscription);

        QueryOpenCityReq req = new QueryOpenCityReq();
        req.setAllService();
        // Set before subscribing, so a second call for the same adcode sees the request as in
        // flight.
        pendingCityId = adcode;
        req.adcode = adcode;
        req.serviceType = ServiceType.FSZL.getValue() + "";

        openCitySubscription = Network.getBNApi().queryOpenCity(
                new OutMessage<>(req)).compose(
                new ResponseTransformer(activity, -1).transformer()).subscribe(
                new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCityResult((OpenedCityBean) o);
                    }

                    public void handleCityResult(OpenedCityBean cityBean) {
                        // The cache is keyed by the adcode sent, not by the city id returned.
                        cachedCityId = adcode;
                        pendingCityId = null;
                        onCity.call(cachedCity = cityBean);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Failures are not cached, so the next call for the same adcode asks
                        // again.
                        pendingCityId = null;
                        onError1.call(code, msg);
                    }
                });
        subscriptions.add(openCitySubscription);
    }

    /**
     * Reports the first resolved position with city, time, coordinates as strings, type "1" and
     * adcode. The reply and any error are ignored.
     */
    private void logLocation(MyLocation currentCityInfo) {
        SubscriptionUtils.unsubscribe(logLocationSubscription);
        LogLocationReq req = new LogLocationReq();
        req.setCity(currentCityInfo.getCity());
        req.setTime(DateTimeUtil.now());
        req.setLat(currentCityInfo.getLat() + "");
        req.setLon(currentCityInfo.getLon() + "");
        req.setType("1");
        req.setAdcode(currentCityInfo.getCitycode());
        // The user id is included only when someone is logged in.
        if (AppUtils2.isLogin(activity)) {
            req.setUserId(UserSession.getUserId(activity));
        }

        logLocationSubscription = Network.getBNApi().logLocationMessage(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleLogLocation((Empty) o);
                            }

                            public void handleLogLocation(Empty o) {

                            }

                            @Override
                            public void _onError(String s, String s1) {

                            }
                        });
        subscriptions.add(logLocationSubscription);
    }

    /**
     * Starts the queries tied to the located city: adverts, a park load and the red-envelope flag.
     */
    private void applyLocatedCity(OpenedCityBean cityBean) {
        AdView.requestAd(activity, cityBean, subscriptions);
        Log.e(TAG,
                "fristGetCurrentCity =================================================");
        // Uses happend=true and first=false, so this load is not skipped while another query runs,
        // and the pick-up view or booking pins are redrawn when it ends.
        queryParks(true, false, null);
        queryRedEnvelope(cityBean.getCityId());
    }

    private void queryRedEnvelope(String adCode) {
        // Hides the red-envelope entry first, so an earlier city's flag cannot stay visible while
        // the new reply is pending or after it fails.
        view.showRedEnvelope(false);
        SubscriptionUtils.unsubscribe(redEnvelopeSubscription);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(adCode);
        redEnvelopeSubscription = Network.getBNApi().queryRedEnvelopeCity(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleRedEnvelope((QueryRedEnvelopeCityResp) o);
                            }

                            public void handleRedEnvelope(QueryRedEnvelopeCityResp resp) {
                                if (resp.isValidRedEnvelopeCity()) {
                                    view.showRedEnvelope(true);
                                } else {
                                    view.showRedEnvelope(false);
                                }
                            }

                            @Override
                            public void _onError(String s, String s1) {
                                // Unlike most queries here, a failure always shows a network
                                // error, whether or not the screen has resumed.
                                view.showError(R.string.network_error);
                            }
                        });
        subscriptions.add(redEnvelopeSubscription);
    }

    /**
     * True until the first geocode result has set up the chosen location.
     */
    private boolean firstLocate = true;
    /**
     * City code that cityChanged last acted on; a move that geocodes to the same code is ignored.
     */
    private String lastCityId = "";
    /**
     * Selects the pick-up texts and park choice in refreshParkUi; isLoggedIn returns it.
     */
    boolean takeCarMode = true;

    /**
     * A location counts as the located city when either its code or its name matches the device
     * position.
     */
    private boolean isLocationCity(MyLocation inCity) {
        Log.e(TAG, "isLoactionCity  cityBean = " + inCity + " ,curLoc = " + defaultLocation);
        return TextUtils.equals(defaultLocation.getCitycode(), inCity.getCitycode()) ||
                TextUtils.equals(defaultLocation.getCity(), inCity.getCity());
    }

    /**
     * Whether chooseLocation is in the city of the device position. updateCity compares old and
     * new values to notice leaving the located city.
     */
    boolean locationCity = true;

    // 切换城市
    private void cityChanged(
            String cityId, double lon, double lat) {
        // Reverse-geocodes the given point first, so the move is judged by the geocoder's city
        // code.
        MyLocation geo = new MyLocation.Builder(lon, lat).build();
        MapUtil.INSTANCE.geocodeSearch(geo, new MapUtil.GeocodeCallback() {
            @Override
            public void success(MyLocation location) {
                // Skips a move that stays inside the city handled last.
                if (TextUtils.equals(lastCityId, location.getCitycode())) {
                    return;
                }
                lastCityId = location.getCitycode();
                // The city list is loaded first, so queryCityByAdcode can prefer the list entry
                // over the bare server answer.
                loadOpenCities(() -> {
                    queryCityForLocation(cityId, location);
                }, false);
            }

            // The lookup uses the passed cityId, not the geocoded code, and shows a network error
            // when it fails.
            private void queryCityForLocation(String cityId, MyLocation location) {
                queryCityByAdcode(cityId, true, city -> {
                    applyCityChange(location, cityId, city);
                });
            }

            // A lookup without a city id is ignored. A city other than the chosen one triggers
            // switchCity and a statistics event; the chosen city itself only gets its parks
            // redrawn.
            private void applyCityChange(
                    MyLocation location, String cityId, OpenedCityBean cityBean) {
                if (cityBean == null || cityBean.getCityId() == null) {
                    return;
                }

                cityBean.setAddress(location.getBuilding());
                cityBean.setDetailAddress(location.getFormatAddress());
                Log.e(TAG,
                        "cityChanged aaa =================================================cityBean " + cityBean);
                Log.e(TAG,
                        "cityChanged aaa =================================================choosedLoc "
                                + chooseLocation);
                // Stored in the field before switchCity, so updateCity compares against this
                // value.
                locationCity = isLocationCity(location);
                Log.e(TAG,
                        "cityChanged aaa =================================================isLocCity "
                                + locationCity);
                if (chooseLocation == null || // 当前选择城市
                        !TextUtils.equals(chooseLocation.getCitycode(), cityBean.getCityId())) {
                    Log.e(TAG,
                            "cityChanged1 =================================================choosedLoc "
                                    + chooseLocation);
                    // 拖动至其他城市
                    if (locationCity) {
                        // 拖动至定位城市，使用现在的城市
                        view.showLocations(chooseLocation, defaultLocation);
                    } else {
                        // For a non-located city the geocoded point carries the picked city id
                        // when handed to the view.
                        location.setCitycode(cityId);
                        view.showLocations(chooseLocation, location);
                    }
                    // Does the full switch: a new chosen location, restriction text, home
                    // settings, red envelope and parks.
                    switchCity(cityBean);
                    HashMap<String, String> map = new HashMap<>();
                    String cityName =
                            cityBean.getCityName() == null ? "" : cityBean.getCityName();
                    map.put("cityName", cityName);
                    Statistics.INSTANCE.appExperienceEvent(activity,
                            "rentmin_changeCityFromMapMoved", map);
                    return;
                }
                // 拖动在同一个城市时候刷新网点
                if (chooseLocation == null ||
                        !TextUtils.equals(chooseLocation.getCitycode(),
                                cityBean.getCityId())) {
                    return;
                }
                Log.e(TAG,
                        "cityChanged2 =================================================choosedLoc "
                                + chooseLocation);
                // Reaching here means chooseLocation already carries this city's id, so only the
                // parks are redrawn.
                refreshParks(true, true);
            }

            // Geocode failures during a city change are only logged.
            @Override
            public void fail(String errorMsg) {
                Log.d("errorerror", "error:" + errorMsg);
            }
        });
    }

    /**
     * Builds a location from the city's coordinates, id and name, copies its addresses, and tags
     * it with source type 10, as updateCityName does.
     */
    private MyLocation toMyLocation(@NonNull OpenedCityBean city) {
        MyLocation location =
                new MyLocation.Builder(city.getLon(), city.getLat())
                        .citycode(city.getCityId())
                        .city(city.getCityName())
                        .build();
        location.setLocationSourceType(10);
        location.setBuilding(city.getAddress());
        location.setFormatAddress(city.getDetailAddress());
        return location;
    }

    // 切换城市的具体流程走这个方法
    private void switchCity(OpenedCityBean city) {
        updateCity(city, null);
    }

    /**
     * Switches the chosen location to a city: it forgets picked parks, works out whether the city
     * is the located one, refreshes the city-bound texts, then loads parks and hands them to
     * onParksLoaded.
     */
    private void updateCity(OpenedCityBean city, ParkBean park) {
        chooseParkBean = null;
        todoPark = null;

        // The previous value is kept to notice a move from the located city to another one, which
        // clears the park text.
        boolean lastLocCity = locationCity;
        // 重新生成 找车点 的地址
        chooseLocation = toMyLocation(city);
        // 判断是否为定位城市
        locationCity = isLocationCity(chooseLocation);
        Log.d("abcdefg", "lastLocCity==" + lastLocCity);
        Log.d("abcdefg", "isLocCity==" + locationCity);
        if (lastLocCity && !locationCity) {// 切换至非定位城市
            Log.d("abcdefg", "111");
            view.showHomeParkText("", null);
        }
        // 如果是定位城市使用获取到的经纬度
        if (locationCity == true && defaultLocation != null && defaultLocation.notDefault()) {
            // In the located city the device coordinates replace the city centre, so distances are
            // measured from the user.
            chooseLocation.setLon(defaultLocation.getLon());
            chooseLocation.setLat(defaultLocation.getLat());
        }
        // Tells the view whether submitting is possible, with the located-city flag, whether a
        // park was given, the new location and the order status.
        view.canSubmit(locationCity, park == null, this.chooseLocation, orderStatus);
        showCityName(city.getCityName());

        queryCarBanDescribe2(city.getCityId());
        queryHomeSettings(city.getCityId());
        queryRedEnvelope(city.getCityId());
        Log.e(TAG, "cityChanged updateCityName ================================================="
                + city.getCityName());
        // The view is moved to the parks only when nothing else, neither a searched city nor a
        // given park, asked for the view.
        boolean todoQuery = (todoCity == null && park == null);
        queryParks(false, false, (p, cityCars) -> {
            onParksLoaded(park, todoQuery, p, cityCars);
        });
    }

    private void onParksLoaded(
            ParkBean park, boolean todoQuery, List<ParkBean> parks, List<ParkBean> cityCars) {
        if (park != null && todoParkDetail) {
            for (ParkBean item : parks) {
                if (TextUtils.equals(park.getParkNo(), item.getParkNo())) {
                    item.setWalkLineWithNeighbor(true);
                    break;
                }
            }
            refreshParks(todoQuery, todoQuery);
        } else {
            refreshParks(todoQuery, todoQuery);
        }
    }

    /**
     * Loads the chosen city's parks in three steps: by city name, then by the returned city id,
     * then the non-self lots by the chosen city code. The results then merge. first shows the
     * progress dialog and is skipped while a query is running; happend is handed on to
     * refreshParks.
     */
    private void queryParks(
            boolean happend,
            boolean first,
            @Nullable Action2<List<ParkBean>, List<ParkBean>> onRefresh) {
        if (parksQuerying && first) {
            return;
        }
        if (!AppUtils2.isActivityAlive(activity)) { // 判断activity是否alive
            return;
        } else {
            qhzc.zendalia.com.mylibrary.imageutil.Logger.error(
                    TAG, "queryParks isLocCity: " + locationCity
                            + " , curLoc = " + defaultLocation
                            + " ,choosedLoc = " + chooseLocation);
        }
        // Without a chosen city name, or with the default location, nothing is sent, and the
        // loaded flags keep their values.
        if (chooseLocation == null || TextUtils.isEmpty(chooseLocation.getCity())
                || !chooseLocation.notDefault()) {
            qhzc.zendalia.com.mylibrary.imageutil.Logger.error(
                    TAG, "choosedCity is null or citycode is Null Or defaultCity return!");
            return;
        }
        SubscriptionUtils.unsubscribe(parkListSubscription);
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(chooseLocation.getCity());
        req.setAdCode(chooseLocation.getCitycode());
        // The flags and the stored response are reset before sending, so an answer from an older
        // city cannot be merged.
        parksLoaded = false;
        parksQuerying = true;
        parkResp = null;
        // The by-id request runs inside the stream through flatMap, and each step goes through its
        // own ResponseTransformer.
        parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer()).flatMap(
                        resp -> queryParkCityId(resp))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, first) {
                    @Override
                    public void _onNext(Object o) {
                        handleParks((GetParkListByCityNameResp) o);
                    }

                    public void handleParks(GetParkListByCityNameResp resp) {
                        queryNonSelfCarParks(resp, happend, onRefresh);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // A failed first step still goes on to the non-self lots, with no by-id
                        // response.
                        queryNonSelfCarParks(null, happend, onRefresh);
                    }
                });
        subscriptions.add(parkListSubscription);
    }

    // 获取位置点信息
    private Observable queryParkCityId(GetParkListByCityNameResp resp) {
        // Stores the by-name response as a side effect. mergeParkResults takes the main park list
        // from it, and the by-id list becomes otherParks.
        this.parkResp = resp;
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(resp.getCityId());
        return Network.getBNApi().getParkListByCityId(new OutMessage<>(req));
    }

    // 合并数据
    private void queryNonSelfCarParks(
            GetParkListByCityNameResp resp, boolean happend,
            @Nullable Action2<List<ParkBean>, List<ParkBean>> onRefresh) {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        // Uses the chosen city code, so non-self lots follow the chosen city even when a by-name
        // step failed.
        req.setCityId(chooseLocation.getCitycode());
        SubscriptionUtils.unsubscribe(nonSelfParkSubscription);
        nonSelfParkSubscription = Network.getBNApi().queryNonSelfCarParkingList(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(
                        new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object o) {
                                handleNonSelfParks((QueryNonSelfCarParkListResp) o);
                            }

                            public void handleNonSelfParks(QueryNonSelfCarParkListResp resp1) {
                                // Each lot becomes a ParkBean; null entries are skipped.
                                List<ParkBean> cityCars = new ArrayList<>();
                                if (resp1 != null && resp1.getParkingLots() != null
                                        && resp1.getParkingLots().size() > 0) {
                                    for (QueryNonSelfCarParkListResp.NonSelfCarParkBean park :
                                            resp1.getParkingLots()) {
                                        ParkBean bean = toParkBean(park);
                                        if (bean != null) {
                                            cityCars.add(bean);
                                        }
                                    }
                                }
                                // Merges the by-name response stored in parkResp, the by-id
                                // response and the converted lots.
                                mergeParkResults(
                                        parkResp, resp, cityCars, happend, onRefresh);
                            }

                            @Override
                            public void _onError(String s, String s1) {
                                // When this step fails and no by-name response exists, only the
                                // error is shown: parksLoaded stays false and onRefresh is not
                                // called. With a stored response, the merge goes on with own parks
                                // only.
                                if (parkResp == null) {
                                    showQueryError(s, s1);
                                } else {
                                    mergeParkResults(
                                            parkResp, null, null, happend, onRefresh);
                                }
                            }
                        });
        subscriptions.add(nonSelfParkSubscription);
    }

    // 展示查询错误
    private void showQueryError(String s, String s1) {
        // Ends the in-flight state so the next first query is allowed, but parksLoaded stays
        // false.
        parksQuerying = false;
        view.showError(s1);
    }

    // 解析数据，更新当前使用网点，展示取车与选择网点
    private void mergeParkResults(
            GetParkListByCityNameResp resp, GetParkListByCityNameResp resp1, List<ParkBean> cityCars,
            boolean happend, @Nullable Action2<List<ParkBean>, List<ParkBean>> onRefresh) {
        // Resets the in-flight flag, marks the city as loaded and drops earlier picks, so later
        // redraws start from this result.
        parksQuerying = false;
        parksLoaded = true;
        otherParks = null;
        chooseParkBean = null;
        todoPark = null;

        // The server message is kept only when the response says the city is not opened.
        troubleText =
                resp != null && resp.isCityNonOpened() ? resp.getResultMessage() : null;
        parks = resp != null ? resp.getParkList() : null;
        // Falls back to 15.0 when there was no by-name response.
        maxDistance = resp != null ? resp.getMaxNavDistance() : 15.0;

        // Non-self lots go first, then the own parks. For example, 2 lots and 3 parks give a list
        // of 5 with the lots at the front, while parks keeps only the 3 own parks.
        List<ParkBean> mixedCars = new ArrayList<>();
        if (cityCars != null) {
            if (cityCars.size() > 0) {
                mixedCars.addAll(cityCars);
            }
        }
        if (parks != null && parks.size() > 0) {
            mixedCars.addAll(parks);
        }
        bookableParks = new ArrayList<>();

        // Cleared before the loop, so it holds only bookable entries whose city id equals the
        // chosen city code.
        bookableParksInCity.clear();
        for (ParkBean bean : mixedCars) {
            // Every merged entry is marked as in the current city, including those from another
            // city id.
            bean.setCurrentCity(true);
            if (bean.canBook()) {
                bookableParks.add(bean);
                if (chooseLocation != null
                        && TextUtils.equals(bean.getCityId(), chooseLocation.getCitycode())) {
                    bookableParksInCity.add(bean);
                }
            }
        }

        // The by-id list is stored apart and takes no part in the bookable lists.
        otherParks = resp1 != null ? resp1.getParkList() : null;
        // Without a callback the parks are redrawn with happend as both the move and the
        // visibility flags. With a callback the caller gets the own parks and the bookable list
        // and decides how to redraw.
        if (onRefresh == null) {
            refreshParks(happend, happend);
        } else {
            onRefresh.call(parks, bookableParks);
        }
    }

    /**
     * Turns a non-self lot into a ParkBean; a null lot gives null.
     */
    private ParkBean toParkBean(QueryNonSelfCarParkListResp.NonSelfCarParkBean bean) {
        if (bean != null) {
            ParkBean parkBean = new ParkBean();
            // The number is derived from the geo code and coordinates; showBookingPoints and
            // onParksLoaded match parks by this number.
            parkBean.setParkNo(bean.getGeoCode() + bean.getLongitude() + bean.getLatitude());
            parkBean.setAddress(bean.getAddressSimple());
            parkBean.setAddressDetail(bean.getAddressDetail());
            parkBean.setLatitude(bean.getLatitude() + "");
            parkBean.setLongitude(bean.getLongitude() + "");
            parkBean.setCityId(bean.getCityId());
            // Non-self lots are always appointable and never proprietary.
            parkBean.setIsAppoint("1");
            parkBean.setProprietary(false);
            return parkBean;
        }
        return null;
    }

    /**
     * The "now" mode redraws the pick-up text, and the booking mode redraws the booking pins. The
     * pins are drawn without forcing a pick, with visible deciding whether they appear.
     */
    private void refreshParks(boolean intent, boolean visible) {
        if (todoParkDetail) {
            refreshParkUi(intent);
        } else {
            showBookingPoints(false, visible);
        }
        // A city from search is checked again against the new park lists.
        if (todoCity != null) {
            checkParkDistances(todoCity);
        }
    }

    public void checkParkDistances(OpenedCityBean city) {
        // The "now" mode measures the own parks, and the booking mode measures the bookable parks
        // in the chosen city.
        List<ParkBean> targetParks =
                todoParkDetail ? parks : bookableParksInCity;
        if (targetParks != null && targetParks.size() > 0) {
            LatLng nearestPark = new LatLng(city.getLat(),
                    city.getLon());
            for (ParkBean park : targetParks) {
                double distance =
                        AMapUtils.calculateLineDistance(nearestPark,
                                new LatLng(park.getLat(), park.getLng()));
                // 与2公里比较，结果暂未使用
                int distanceFlag = distance < NEAR_DISTANCE ? -1 : distance == NEAR_DISTANCE ? 0 : 1;
            }
        }
    }

    /**
     * Booking point currently offered. showBookingPoints re-finds it by number in each fresh list
     * and clears it when the point is gone.
     */
    private ParkBean todoPark;
    /**
     * Bookable parks of the chosen city, rebuilt in each merge. Helpers prefer it over
     * bookableParks when it is non-empty.
     */
    private List<ParkBean> bookableParksInCity =
            new ArrayList<>();
    private boolean showLocalPins = true;
    private boolean showRemotePins = true;

    private void showBookingPoints(boolean force, boolean visible) {
        Statistics.INSTANCE.shortRentOrderEvent(activity, "book_findcar");
        if (bookableParks == null || bookableParks.size() == 0) {
            todoPark = null;
            return;
        }
        // 找之前选择的点
        ParkBean park = null;
        // The user's pick wins over the earlier offered point.
        if (chooseParkBean != null) {
            park = chooseParkBean;
        } else if (todoPark != null) {
            park = todoPark;
        }

        // 选择过就给选择的点，没选择过给一个距离最近的
        todoPark = null;
        // Takes the matching object from the fresh list, so a point removed by the server is
        // dropped; if numbers repeat, the last match wins.
        for (ParkBean bean : bookableParks) {
            if (park != null && TextUtils.equals(bean.getParkNo(), park.getParkNo())) {
                todoPark = bean;
            }
        }
        // When forced and nothing matched, the nearest park is offered; with no park at all the
        // method stops.
        if (force) {
            if (todoPark == null) {
                todoPark = pickNearestPark();
            }
            if (todoPark == null) {
                return;
            }
        }

        if (force) {
            if (locationCity) {
                new LatLng(Double.valueOf(todoPark.getLatitude()),
                        Double.valueOf(todoPark.getLongitude()));
            } else {
                new MyLocation.Builder(todoPark.getLng(),
                        todoPark.getLat()).build();
            }
        } else if (visible) {
            // 只有定位城市展示小小车点
            if (locationCity) {
                // In the located city the three nearest pins are shown with the device position
                // added, even when no pin came back.
                if (showLocalPins) {
                    List<MyLocation> myLocalNear = nearestParkLocations(3);
                    if (myLocalNear == null) {
                        myLocalNear = new ArrayList<>();
                    }
                    myLocalNear.add(defaultLocation);
                    view.showRouteLocations(myLocalNear);
                }
            } else {
                // 离中点最近的车图标显示
                if (showRemotePins) {
                    // In another city the nearest pins are shown only when at least one exists.
                    List<MyLocation> remoteNear = nearestParkLocations(3);
                    if (remoteNear != null && remoteNear.size() > 0) {
                        view.showRouteLocations(remoteNear);
                    }
                }
            }
        }
    }

    /**
     * Returns the bookable park closest in a straight line to the chosen location, preferring the
     * chosen city's parks. Without a chosen location it returns the first bookable park.
     */
    private ParkBean pickNearestPark() {
        if (bookableParks == null || bookableParks.size() <= 0) {
            return null;
        }
        if (chooseLocation == null) {
            return bookableParks.get(0);
        }

        LatLng centre = new LatLng(chooseLocation.getLat(),
                chooseLocation.getLon());

        // Falls back to every bookable park when none lies in the chosen city.
        List<ParkBean> items = (bookableParksInCity != null && bookableParksInCity.size() > 0)
                ? bookableParksInCity : bookableParks;

        ParkBean first = items.get(0);

        float min = AMapUtils.calculateLineDistance(
                centre, new LatLng(first.getLat(), first.getLng()));
        // Strict less-than keeps the earlier park on a tie.
        for (ParkBean bean : items) {
            float distance =
                    AMapUtils.calculateLineDistance(
                            centre, new LatLng(bean.getLat(), bean.getLng()));
            if (distance < min) {
                min = distance;
                first = bean;
            }
        }
        return first;
    }

    /**
     * Returns up to limit positions of the bookable parks nearest the chosen location; with 2
     * parks and limit 3 it returns 2. Empty or null lists give null.
     */
    private List<MyLocation> nearestParkLocations(int limit) {
        if (bookableParks == null || bookableParks.size() <= 0) {
            return null;
        }

        List<ParkBean> items = bookableParks;

        if (chooseLocation != null) {
            LatLng center = new LatLng(chooseLocation.getLat(),
                    chooseLocation.getLon());

            // Prefers the chosen city's parks when there are any.
            if (bookableParksInCity != null && bookableParksInCity.size() > 0) {
                items = bookableParksInCity;
            }

            for (ParkBean bean : items) {
                bean.setLocalDistance(AMapUtils.calculateLineDistance(center,
                        new LatLng(bean.getLat(), bean.getLng())));
            }
            // Sorts the shared list in place, so later readers of bookableParksInCity or
            // bookableParks see it ordered by distance. Without a chosen location the list order
            // is kept.
            Collections.sort(items, (first, second) -> compareByDistance2(
                    first, second));
        }

        List<MyLocation> nearest = new ArrayList<>();
        // Stops early when the list is shorter than limit.
        for (int i = 0; i < limit; i++) {
            if (i >= items.size()) {
                break;
            }
            ParkBean item = items.get(i);
            nearest.add(new MyLocation.Builder(item.getLng(),
                    item.getLat()).build());
        }
        return nearest;
    }

    /**
     * Compares by the sign of the difference, so close values still order. For example, 12.4 and
     * 12.1 give a difference of 0.3 and return 1, where an int cast would give 0.
     */
    private static int compareByDistance2(ParkBean first, ParkBean second) {
        return (first.getLocalDistance() - second.getLocalDistance()) > 0 ? 1
                : (first.getLocalDistance() - second.getLocalDistance()) < 0 ? -1
                        : 0;
    }

    /**
     * Set from CityParkInfo events and setCarListVisible. While true, refreshParkUi keeps the park
     * text the event set.
     */
    private boolean havePendingPark = false;

    /**
     * Redraws the pick-up area. With parks and no pending park, it shows the nearest park with
     * cars, or runs checkAuthStatus when takeCarMode is off. Without parks it shows the empty text
     * and the not-opened message.
     */
    private void refreshParkUi(boolean happend) {
        if (parks != null && parks.size() != 0) {
            // A pending park from a CityParkInfo event is left in place.
            if (!havePendingPark) {
                if (takeCarMode) {
                    view.showHomeParkText(null, nearestPark());
                } else {
                    checkAuthStatus();
                }
            }
        } else {
            Log.d("abcdefg", "222");
            // The empty text depends on the mode: no pick-up point, or no bookable point.
            if (takeCarMode) {
                view.showHomeParkText(
                        "您附近暂无可用取车网点", null);
            } else {
                view.showHomeParkText(
                        "您附近暂无可预约网点", null);
            }
            // The not-opened message is shown only for a real device location and a non-empty
            // message.
            if (defaultLocation.notDefault() && !TextUtils.isEmpty(troubleText)) {
                view.showTitleFlag(troubleText, false);
            }

            // While a car is out the buttons and refresh state stay as they are; otherwise the
            // take-car state is reset without touching the saved BLE order.
            if (!OrderStatus.isAwaitingReturn(orderStatus)) {
                resetTakeCarState(false, true);
                view.setButtonStates(false, true);
            }
        }
    }

    /**
     * Returns nearestParkIn(parks): the closest park with cars, else the closest park, else the
     * first park when no location is chosen, and null when there are no parks.
     */
    public ParkBean nearestPark() {
        ParkBean park = nearestParkIn(parks);
        if (park == null) {
            if (parks == null || parks.size() <= 0) {
                return null;
            }
            if (chooseLocation == null) {
                return parks.get(0);
            }
            LatLng center = new LatLng(chooseLocation.getLat(),
                    chooseLocation.getLon());
            float minDistance = AMapUtils.calculateLineDistance(center,
                    new LatLng(parks.get(0).getLat(), parks.get(0).getLng()));
            for (ParkBean bean : parks) {
                float distance =
                        AMapUtils.calculateLineDistance(center,
                                new LatLng(bean.getLat(), bean.getLng()));
                if (distance < minDistance) {
                    park = bean;
                    minDistance = distance;

                }
            }
        }
        return park;
    }

    /**
     * Finds in one pass both the closest park and the closest park with cars, returning the latter
     * when one exists. For example, A at 100 m with no cars, B at 300 m with 2 and C at 250 m with
     * 1 give C; with no cars anywhere it gives A.
     */
    private ParkBean nearestParkIn(List<ParkBean> found) {
        if (found == null || found.size() <= 0) {
            return null;
        }
        if (chooseLocation == null) {
            return found.get(0);
        }
        LatLng center = new LatLng(chooseLocation.getLat(),
                chooseLocation.getLon());
        // -1 marks that no park with cars has been seen yet.
        float minDistance = -1;
        ParkBean park = null;
        ParkBean min = found.get(0);
        float minDis = AMapUtils.calculateLineDistance(center,
                new LatLng(min.getLat(), min.getLng()));
        for (ParkBean bean : found) {
            LatLng loc = new LatLng(bean.getLat(), bean.getLng());
            float distance = AMapUtils.calculateLineDistance(center, loc);
            if (distance < minDis) {
                min = bean;
                minDis = distance;
            }
            // 距离中心点最近的有车网点
            if (bean.getCarNum() > 0) {
                if (minDistance == -1) {
                    minDistance = AMapUtils.calculateLineDistance(center, loc);
                    park = bean;
                } else {
                    if (distance < minDistance) {
                        minDistance = distance;
                        park = bean;
                    }
                }
            }
        }
        // With no car anywhere the overall closest park is returned.
        if (park == null) {
            return min;
        }
        return park;
    }

    /**
     * Sorts the given list in place by distance from the chosen location and returns up to limit
     * positions; a null or empty list gives null.
     */
    private List<MyLocation> nearestLocations(
            List<ParkBean> found, int limit) {
        if (found == null || found.size() <= 0) {
            return null;
        }
        if (chooseLocation != null) {
            LatLng center = new LatLng(chooseLocation.getLat(),
                    chooseLocation.getLon());

            for (ParkBean bean : found) {
                bean.setLocalDistance(AMapUtils.calculateLineDistance(center,
                        new LatLng(bean.getLat(), bean.getLng())));
            }
            // Without a chosen location the list is not sorted and the first entries are used.
            Collections.sort(found, (first, second) -> compareByDistance(
                    first, second));
        }
        List<MyLocation> nearest = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            if (i >= found.size()) {
                break;
            }
            ParkBean item = found.get(i);
            nearest.add(new MyLocation.Builder(item.getLng(),
                    item.getLat()).build());
        }
        return nearest;
    }

    /**
     * Same sign-based comparison as compareByDistance2.
     */
    private static int compareByDistance(ParkBean first, ParkBean second) {
        return (first.getLocalDistance() - second.getLocalDistance()) > 0 ? 1
                : (first.getLocalDistance() - second.getLocalDistance()) < 0 ? -1
                        : 0;
    }

    /**
     * 根据adcode查询开通城市
     *
     * @param adcode  adcode
     * @param onCity  失败时是否提示
     * @param onCity2 查询成功回调
     */
    private void queryCityByAdcode(
            @NonNull String adcode, boolean onCity, Action1<OpenedCityBean> onCity2) {
        // Only six-character codes are sent. Any other value, including null, returns quietly, and
        // no callback runs.
        if (adcode == null || adcode.length() != 6) {
            return;
        }

        QueryOpenCityReq req = new QueryOpenCityReq();
        req.setAllService();
        req.adcode = adcode;
        req.serviceType = ServiceType.FSZL.getValue() + "";
        // Shares one subscription, so a newer lookup cancels an older one, whose callback then
        // never runs.
        SubscriptionUtils.unsubscribe(cityQuerySubscription);
        cityQuerySubscription = Network.getBNApi().queryOpenCity(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleCity((OpenedCityBean) o);
                    }

                    public void handleCity(OpenedCityBean city) {
                        // Before the list has loaded, the server's city object is passed on as it
                        // is.
                        if (cityList == null) {
                            onCity2.call(city);
                            return;
                        }
                        // Prefers the list entry with the same city id, which carries the list's
                        // fields; the server object is used only when no entry matches.
                        for (OpenedCityBean bean : cityList) {
                            if (bean != null
                                    && TextUtils.equals(bean.getCityId(), city.getCityId())) {
                                onCity2.call(bean);
                                return;
                            }
                        }
                        onCity2.call(city);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // The flag decides whether a failure shows a network error.
                        if (onCity) {
                            view.showError(R.string.network_error);
                        }
                    }
                });
        subscriptions.add(cityQuerySubscription);
    }

    //  查询欠款
    private void queryDebt() {
        // Asks for the debt over every business type; showDebt displays it once the screen has
        // resumed.
        SubscriptionUtils.unsubscribe(todoSubscription);

        CheckDebtReq base = new CheckDebtReq();
        base.setOrderBsnsTypeList(base.getAllTypyList());    //查询全部业务类型的欠款
        todoSubscription = Network.getBNApi().debtAmtQuery(new OutMessage<>(
                base)).compose(new ResponseTransformer(activity, -1).transformer()).subscribe(
                new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleDebt((CheckDebtResp) o);
                    }

                    public void handleDebt(CheckDebtResp resp) {
                        // Stored first, so startBleControl can show a debt that arrived before
                        // resume.
                        debtResp = resp;
                        showDebt();
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        if (resumed) {
                            view.showError(s1);
                        }
                    }
                });
        subscriptions.add(todoSubscription);
    }

    /**
     * Shows a tip only after resume and only for a positive amount. For example, "12.5" shows a
     * tip, while "0" shows nothing; debtAmount must parse as a float.
     */
    private void showDebt() {
        if (resumed && debtResp != null) {
            if (Float.parseFloat(debtResp.debtAmount) > 0) {
                view.showTip(debtResp.debtAmount);
            }
        }
    }

    /**
     * Shows provisions only after resume and only when the list is non-empty.
     */
    private void showProvision() {
        if (resumed && provisionResp != null && provisionResp.getProvisionList() != null && provisionResp.getProvisionList().size() > 0) {
            view.showProvisions(provisionResp.getProvisionList());
        }
    }

    /**
     * Starts the async auth check for logged-in users. The configurable banner text is queried for
     * everyone.
     */
    private void checkAuthStep() {
        if (AppUtils2.isLogin(activity)) {
            UserAuthHelper.checkAuthAsync(activity, -1, bean -> {
                onAuthStepChanged(bean);
            });
        }
        queryLampText();
    }

    /**
     * Stores the step and redraws the banner, which shows the step's text when the user is not yet
     * authenticated.
     */
    private void onAuthStepChanged(UserAuthStepBean bean) {
        authStep = bean;
        refreshHomeState();
    }

    /**
     * Request for the configurable banner text, replaced on each query.
     */
    Subscription lampSubscription;
    /**
     * Banner text for users who are not yet authenticated; when it is empty, the step's own home
     * text is used.
     */
    private String homeRacecourseText;

    /**
     * Reads the text stored under HOME_RACECOURSE_LAMP_TEXT. It is skipped offline or with an
     * invalid context, and errors leave the old text.
     */
    private void queryLampText() {
        if (!MiscUtils.isContextValid(activity) || !NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        ConfigurableTextReq req = new ConfigurableTextReq();
        req.setKey("HOME_RACECOURSE_LAMP_TEXT");
        SubscriptionUtils.unsubscribe(lampSubscription);
        lampSubscription = Network.getBNApi().configurableText(new OutMessage<>(req)).compose(
                new ResponseTransformer(activity, -1).transformer()).subscribe(
                new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleLampText((ConfigurableTextResp) o);
                    }

                    public void handleLampText(ConfigurableTextResp resp) {
                        // Stored even when empty; refreshHomeState then falls back to the step
                        // text.
                        homeRacecourseText = resp.getValue();
                        refreshHomeState();
                    }

                    @Override
                    public void _onError(String s, String s1) {

                    }
                });
        subscriptions.add(lampSubscription);
    }

    /**
     * 注册监听
     */
    private void registerEventListener() {
        // Reacts to auth messages posted under the registered keys; each key has its own handling.
        eventListener = new MainThreadListener() {
            @Override
            public void handleMessage(String key, byte[] value) {
                // A status change drops the known step, so the banner shows the free state until
                // the new check answers.
                if ("REFRESH_UI_OCR_STATUS_CHANGE".equals(key) || "REFRESH_UI_USER_CENTER".equals(
                        key)) {
                    // Cleared before the redraw, so refreshHomeState does not use an old step
                    // while checkAuthStep runs.
                    authStep = null;
                    refreshHomeState();
                    checkAuthStep();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(key)) {
                    try {
                        // The bytes are decoded with the platform default charset and parsed as a
                        // step bean. Parse errors are caught and printed, and a null result
                        // changes nothing.
                        String str = new String(value);
                        UserAuthStepBean bean = new Gson().fromJson(str, UserAuthStepBean.class);
                        if (null != bean) {
                            authStep = bean;
                            refreshHomeState();
                            queryLampText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_BLACK_LIST".equals(key)) {
                    try {
                        String str = new String(value);
                        UserAuthStepBean bean = new Gson().fromJson(str, UserAuthStepBean.class);
                        if (null != bean) {
                            authStep = bean;
                            refreshHomeState();
                            queryLampText();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(key)) {
                    // Moves the known step straight to DRIVER_CARD without a redraw or server
                    // call; with no known step nothing happens.
                    if (authStep != null) {
                        authStep.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    }
                }
            }
        };
        // Only these five keys reach handleMessage.
        ListenerRegistry.getInstance().register(eventListener,
                new String[]{"REFRESH_UI_OCR_STATUS_CHANGE", "REFRESH_UI_USER_CENTER",
                        "AREFRESH_UI_AUTH_BLACK_LIST", "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                        "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"});
    }

    // 查询订单详情，刷新蓝牙
    private Subscription unfinishedSubscription;
    /**
     * Request for the running order, replaced on each query.
     */
    private Subscription progressSubscription;
    /**
     * Stops restoreBleBean from re-entering while it is running.
     */
    private boolean bleBusy;

    /**
     * Reads the unfinished-order count for the member and replaces the local count, which events
     * had moved by one.
     */
    private void queryUnfinishedOrderCount() {
        UnfinishedOrderCountReq req = new UnfinishedOrderCountReq();
        req.setMemberNo(AppUtils2.getMemberNo(activity));
        SubscriptionUtils.unsubscribe(unfinishedSubscription);
        unfinishedSubscription = Network.getBNApi().getOrderCount(
                new OutMessage<>(req)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleUnfinishedCount((UnfinishedOrderCountResp) o);
                    }

                    public void handleUnfinishedCount(UnfinishedOrderCountResp resp) {
                        // The server count overrides any local increments or decrements.
                        orderCount = resp.getOrderCount();
                        refreshHomeState();
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        if (resumed) {
                            view.showError(s1);
                        }
                    }
                });
        subscriptions.add(unfinishedSubscription);
    }

    /**
     * Reads the running order. Success goes through checkProgressOrder, which waits for resume;
     * failure restores the last saved BLE order.
     */
    private void queryProgressOrder() {
        ProgressOrderReq base = new ProgressOrderReq();
        base.setMemberNo(AppUtils2.getMemberNo(activity));
        SubscriptionUtils.unsubscribe(progressSubscription);
        progressSubscription = Network.getBNApi().getNowadayOrderV1(
                new OutMessage<>(base)).compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleProgressOrder((ProgressOrderResp) o);
                    }

                    public void handleProgressOrder(ProgressOrderResp resp) {
                        progressOrder = resp;
                        checkProgressOrder();
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // Without the server, the home falls back to the locally saved order.
                        restoreBleBean();
                    }
                });
        subscriptions.add(progressSubscription);
    }

    /**
     * Rebuilds the control panel from progressOrder, which must be set, using the time since the
     * door opened as the used time.
     */
    private void restoreTakeCar() {
        long nowTimestamp = DateUtils.parseTime(progressOrder.getNowTime());
        long openCarDoorTime = DateUtils.parseTime(progressOrder.getOpenCarDoorTime());
        // A door time that parses to 0 gives a used time of 0. For example, now 5000 and door 2000
        // give 3000.
        long usedTime = nowTimestamp - (openCarDoorTime == 0 ? nowTimestamp : openCarDoorTime);
        BleControlBean controlBean =
                BleOrderHelper.fromProgressOrder(activity, progressOrder, usedTime, false, true);
        bleBean = controlBean;
        view.onBleConnected();
        // In the "now" mode the buttons are switched off while the car is out.
        if (todoParkDetail) {
            view.setButtonStates(false, true);
        }
        view.showBleControlState(bleBean, false);
    }

    /**
     * Checks whether the running order appears in the fused order list. If it does, the car panel
     * is restored; if not, the order is only kept as orderNo so the banner points to the order
     * list.
     */
    public void queryLoginInfo() {
        SubscriptionUtils.unsubscribe(loginInfoSubscription);
        loginInfoSubscription = Network.getBNApi().queryOrderDetailFuse(
                new OutMessage<>(new LoginInfoReq())).compose(
                new ResponseTransformer(activity, 111).transformer()).subscribe(
                new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleLoginInfo((LoginInfoResp) o);
                    }

                    public void handleLoginInfo(LoginInfoResp resp) {
                        boolean restored = false;
                        // Matches the order number of progressOrder; an empty list or no progress
                        // order counts as not found.
                        if (resp != null && resp.list != null && resp.list.size() > 0) {
                            for (LoginInfoResp.ListBean item : resp.list) {
                                if (progressOrder != null
                                        && TextUtils.equals(item.orderNo,
                                                progressOrder.getOrderNo())) {
                                    restored = true;
                                    restoreTakeCar();
                                    break;
                                }
                            }
                        }
                        // Clears the car state even when nothing was restored, so the home no
                        // longer shows a panel for that order.
                        if (!restored) {
                            if (progressOrder != null) {
                                orderNo = progressOrder.getOrderNo();
                                refreshHomeState();
                            }
                            orderStatus = null;
                            bleBean = null;
                            progressOrder = null;
                        }
                    }

                    @Override
                    public void _onError(String code, String s1) {
                        view.showError(s1);
                    }
                });
        subscriptions.add(loginInfoSubscription);
    }

    /**
     * Rebuilds the car panel from the order saved in BleOrderHelper, clearing the BLE cache when
     * nothing is saved.
     */
    private void restoreBleBean() {
        // The flag is set and cleared within one call, so it only blocks a nested call.
        if (bleBusy) {
            return;
        }
        bleBusy = true;
        BleControlBean bean = BleOrderHelper.loadCurrentOrder(activity);
        // No saved order means no car is out locally, and the cached BLE data is removed.
        if (bean == null) {
            AppUtils2.clearBleCache(activity);
            bleBusy = false;
            return;
        }
        // Marked as cached, with -1 as the use period, the same value other handlers use for a
        // bean without a real period.
        bean.setUseCarPriods(-1L);
        bean.setIsCache("1");
        view.showBleControlState(bean, false);
        view.onBleConnected();
        bleBusy = false;
        // Treats the order as in use with the same status the take-car success event sets.
        orderStatus = "S04";
        bleBean = bean;
    }

    /**
     * Applies progressOrder once resumed. An own order without car key is only remembered as
     * orderNo; a running order restores the car panel; otherwise the saved BLE order is cleared.
     */
    private void checkProgressOrder() {
        if (!resumed || progressOrder == null) {
            return;
        }
        // The old status is kept to notice that a running order has ended, which re-enables
        // refresh.
        String oldStatus = orderStatus;
        orderStatus = progressOrder.getOrderStatus();
        // For an own order without car key the local order state is cleared, and the checks below
        // then run with the cleared status.
        if (progressOrder.isSelfOrder() && !progressOrder.isCarKey()) {
            if (OrderStatus.isAwaitingReturn(orderStatus)) {
                orderNo = progressOrder.getOrderNo();
                refreshHomeState();
            }
            orderStatus = null;
            bleBean = null;
            progressOrder = null;
        }
        // Business type "0" checks the fused order list first, and any other type restores the
        // panel directly.
        if (OrderStatus.isAwaitingReturn(orderStatus)) {
            if (progressOrder != null && TextUtils.equals(progressOrder.getBusinessType(), "0")) {
                queryLoginInfo();
            } else {
                restoreTakeCar();
            }
        } else {
            // Clears the saved BLE order, so restoreBleBean will not bring back a finished order.
            BleOrderHelper.saveCurrentOrder((Context) activity, (BleControlBean) null);
            if (OrderStatus.isAwaitingReturn(oldStatus)) {
                view.setRefreshEnabled(true);
            }
        }
    }

    /**
     * Picks the title banner. Ongoing orders win, then the auth text for a logged-in user who is
     * not authenticated, then the restriction text.
     */
    private void refreshHomeState() {
        // For example, orderCount 1 or orderNo "N1" shows the ongoing-order prompt, while 0 and ""
        // go on to the auth and restriction checks.
        if (orderCount <= 0 && TextUtils.isEmpty(orderNo)) {
            boolean videoOpus = true;
            if (AppUtils2.isLogin(activity)) {
                // Only a known step that is not AUTHENTICATED blocks; an unknown step counts as
                // free.
                if (authStep != null
                        && authStep.getStepWithEnum() != UserAuthStepEnum.AUTHENTICATED) {
                    videoOpus = false;
                }
            }
            // The flags passed along differ by case: restriction text shows with both flags true,
            // an empty restriction with only the last flag true, and auth texts with the last flag
            // false.
            if (videoOpus) {
                if (!TextUtils.isEmpty(carBanDescribe)) {
                    view.showTitleFlags(carBanDescribe, true, true);
                } else {
                    view.showTitleFlags("", false, true);
                }
            } else {
                // When the configurable text is empty the step's home info is used; authStep is
                // non-null on this branch.
                if (!TextUtils.isEmpty(homeRacecourseText)) {
                    view.showTitleFlags(homeRacecourseText, true, false);
                } else {
                    view.showTitleFlags(authStep.getStepWithEnum().getHomeInfo(), true, false);
                }
            }
        } else {
            // Any unfinished order or held order number shows this prompt whatever the auth state.
            view.showTitleFlags(
                    "您有进行中的订单，前往订单列表中查看", true, false);
        }
    }

    /**
     * Queries the driving restriction, formats the banner text, and redraws the banner.
     */
    private void queryCarBanDescribe2(String cityName) {
        SubscriptionUtils.unsubscribe(carBanSubscription);

        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        // The argument is sent as the request's city id.
        req.setCityId(cityName);
        carBanSubscription = MiscUtils.getApiService().queryCarBanDescribe(
                activity, req, null, new LoggingResultCallback<QueryCarBanDescribeResp>() {
                    @Override
                    public void onSuccess(QueryCarBanDescribeResp response) {
                        handleCarBan(response);
                    }

                    public void handleCarBan(QueryCarBanDescribeResp resp) {
                        super.onSuccess(resp);
                        // A missing or invalid description sets an empty text, which hides the
                        // restriction banner.
                        if (resp.getCarBanDescribe() != null && resp.getCarBanDescribe().isValid()) {
                            String cityName = resp.getCarBanDescribe().getCityName();
                            // A missing city name is replaced with a generic "current city" label
                            // before formatting.
                            if (TextUtils.isEmpty(cityName)) {
                                cityName = "当前城市";
                            }
                            carBanDescribe = String.format(
                                    activity.getResources().getString(R.string.fs_city_limit_line),
                                    cityName);
                        } else {
                            carBanDescribe = "";
                        }
                        // Redraws at once, so a new city's restriction shows without waiting for
                        // other events.
                        refreshHomeState();
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }
                });
        subscriptions.add(carBanSubscription);
    }

    /**
     * Before resume or without version info it returns false. Otherwise it creates the update
     * manager once, reuses it, and returns its result.
     */
    private boolean checkUpdate() {
        if (resumed && versionBean != null) {
            if (updater == null) {
                updater = new UpdateManager(activity);
            }
            return updater.checkUpdate(versionBean, false);
        } else {
            return false;
        }
    }

    /**
     * Creates the network monitor once; each time the network becomes active, BleUpdateManager
     * refreshes all its data.
     */
    private void startNetMonitor() {
        if (netMonitor == null) {
            netMonitor = new NetworkMonitor(activity, new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetEvent(NetworkMonitor monitor, boolean active) {
                    if (active) {
                        BleUpdateManager.getInstance().refreshAll(activity);
                    }
                }
            }, true);
        }
    }

    /**
     * Releases the monitor and clears the field, so a later startNetMonitor would create a new
     * one.
     */
    private void stopNetMonitor() {
        if (netMonitor != null) {
            netMonitor.release();
            netMonitor = null;
        }
    }

    /**
     * Only view.dismissDialog() runs, whatever visible holds.
     */
    private void dismissLoading(boolean visible) {
        view.dismissDialog();
    }

    /**
     * Asks whether online gas is open. If it is, the action runs; if not, a dialog shows the
     * server's description as HTML; errors show a toast.
     */
    public void queryGasOpen(Action0 action) {
        SubscriptionUtils.unsubscribe(gasSubscription);
        gasSubscription = Network.getBNApi().isOpenOnlineGasToc(
                new OutMessage<>(new Empty())).compose(
                new ResponseTransformer(activity, -1).transformer()).subscribe(
                new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleGasOpen((OpenOnlineGasTocResp) o);
                    }

                    public void handleGasOpen(OpenOnlineGasTocResp resp) {
                        // A null action is allowed and only skips the follow-up.
                        if (resp.isOpen()) {
                            if (action != null) {
                                action.call();
                            }
                        } else {
                            // The dialog has a single button with no listener, so it only closes.
                            new CustomAlertDialog.CustomAlertDialogBuilder(activity).setTitle("温馨提示")
                                    .setSecondMessageHtml(true)
                                    .setSecondMessage(resp.getDescribe())
                                    .setRightButton("我知道了", null)
                                    .show();
                        }
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // The message comes from the error reply and is shown even before resume.
                        ToastUtils.makeToast(activity, s1);
                    }
                });
        subscriptions.add(gasSubscription);
    }

    private Subscription gasSubscription;

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    private void go2oilWebPage(String url) {
        openWebPage(url);
    }

    /**
     * Ignores an empty address, and otherwise opens it in WebviewActivity.
     */
    private void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebviewActivity.start(activity, url);
    }

    private boolean flagV = true;
    private boolean flagW = true;

    // 切面闭包（EnterAspectClosure、ExitAspectClosure、ShowAspectClosure）放行后执行的原方法，按 @Permission 方法在本文件中的顺序
    static void enterAspect(HomePresenter presenter, JoinPoint joinPoint) {
        // Calls chooseCity on the presenter it is given.
        presenter.chooseCity();
    }

    /**
     * Calls go2ChooseCar on the presenter it is given.
     */
    static void exitAspect(HomePresenter presenter, JoinPoint joinPoint) {
        presenter.go2ChooseCar();
    }

    /**
     * Passes url through unchanged to go2oilWebPage.
     */
    static void showAspect(HomePresenter presenter, String url, JoinPoint joinPoint) {
        presenter.go2oilWebPage(url);
    }
}
