/*
 * Runs the home screen. It turns device location, city choice, station ("park") lists, order state
 * and server-configured notices into calls on a MainContract4.View. Input arrives from EventBus
 * subscribers, an EventSubject observer, location callbacks and direct view calls. Each input
 * starts RxJava or callback requests whose results update shared fields such as curLoc,
 * choosedLoc, parkList, bookParks, mOrderStatus, bleControlBean and unfinishedOrderCount, and then
 * refresh the view. start() registers for events and loads the first data, and destory() cancels
 * every tracked Subscription and unregisters. Debt, in-progress order, provision and version
 * results are cached, and they are shown only after welcomeAnimEnd() sets welcomAnimEnd.
 */
package com.zendalia.qhzc.ui.home4;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.events.BookCarEvent;
import cn.com.gallelia.fszl.events.ChoosedCityEvent;
import cn.com.gallelia.fszl.events.ChoosedLocationEvent;
import cn.com.gallelia.fszl.events.CurrentOrderEvent;
import cn.com.gallelia.fszl.events.RentDaySuccessEvent;
import cn.com.gallelia.fszl.events.TakeCarEvent;
import cn.com.gallelia.fszl.events.TimeAndDisEvent;
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.utils.BleUpdateCarInfoUtil;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.NetHelper;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertReq;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.bean.GrayVersionResp;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.AppHomeSetReq;
import com.zendalia.qhzc.model.AppHomeSetResp;
import com.zendalia.qhzc.model.CheckDebtReq;
import com.zendalia.qhzc.model.CheckDebtResp;
import com.zendalia.qhzc.model.GrayVersionReq;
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
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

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

import qhzc.zendalia.com.SkinManager;
import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.download.util.DateTimeUtil;
import qhzc.zendalia.com.event.ReletEvent;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.model.CheckOrderDateReq;
import qhzc.zendalia.com.model.CheckOrderDateResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.CityStatusReq;
import qhzc.zendalia.com.model.CityStatusResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.FaceSupplierByCityIdReq;
import qhzc.zendalia.com.model.FaceSupplierByCityIdResp;
import qhzc.zendalia.com.model.GetCheckDateResp;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.LogLocationReq;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.OperConfigAppIconsResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.QueryAppointScheduleOldReq;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.QueryHotWordResp;
import qhzc.zendalia.com.model.QueryNonSelfCarParkListResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoReq;
import qhzc.zendalia.com.model.QueryOrderBaseInfoResp;
import qhzc.zendalia.com.model.QueryPreferenceCarListReq;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityReq;
import qhzc.zendalia.com.model.QueryRedEnvelopeCityResp;
import qhzc.zendalia.com.model.SearchHotWordQueryReq;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.model.UnfinishedOrderCountReq;
import qhzc.zendalia.com.model.UnfinishedOrderCountResp;
import qhzc.zendalia.com.model.hourRent.HourRentCurrentCostResp;
import qhzc.zendalia.com.model.hourRent.HourRentOrderNoReq;
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.Constants;
import qhzc.zendalia.com.util.DataUtils;
import qhzc.zendalia.com.util.LocationPermissionToggleHelper;
import qhzc.zendalia.com.util.LoginUtil;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.OrderStateUtils;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Presenter for the fourth home layout. It holds every piece of home-screen state in plain fields
 * that are read and written on the main thread. Those writes come from EventBus MAIN-mode
 * handlers, Rx subscribers and location or geocode callbacks. Most network requests keep their
 * Subscription in a named field so that a repeated request can cancel the previous one first. They
 * are also added to mSubscriptions so that destory() can cancel them together.
 */
public class MainPresenter4 implements MainContract4.Presenter {

    public final static String PREF_KEY_AGREE_PRIVACY_POLICY = "AGREE_PRIVACY_STATUS";
    public final static String PREFERENCE_NAME = "SETTING";
    /**
     * Threshold in metres for searchAddressMapMark, compared against
     * AMapUtils.calculateLineDistance results, which are straight-line distances in metres.
     */
    private static final int SEARCH_ADDRESS_DISTANCE_LIMIT = 2000;

    MainContract4.View mView;
    Activity mContext;
    /**
     * Device location. The constructor seeds it from the CacheData cache, onMyLocationChange
     * overwrites its coordinates, and a successful geocode replaces the whole object.
     */
    MyLocation curLoc;
    /**
     * Location of the city the user is browsing. It stays null until the cached location is
     * non-default, the first geocode result arrives, or a city is chosen. Park-selection helpers
     * fall back to the first list entry when it is null.
     */
    MyLocation choosedLoc;
    /**
     * Holds the callback passed to the last reverse-geocode request in queryLocationCitycode.
     */
    MapUtil.GeocodeCallback geoCallback;
    private static final String TAG = "MainPresenter4";
    /**
     * Cache of opened cities for the FSZL service type. Null means not yet loaded. After a
     * response it is never null again, because an empty list is stored when no matching category
     * exists.
     */
    private List<OpenedCityBean> openedCityBeans;
    /**
     * Last address picked from search. While set, handleParks re-runs the map marking after every
     * park reload.
     */
    private OpenedCityBean lastSearchAddress;
    private double maxNavDistance;
    /**
     * Parks of the chosen city from the most recent park query, used for instant (non-booking)
     * selection. It may be null when the query failed.
     */
    private List<ParkBean> parkList;
    /**
     * Every park, own or non-self, whose canBook() is true, rebuilt on each successful park load.
     */
    private List<ParkBean> bookParks;
    private List<ParkBean> neighborCityParkList;
    /**
     * Currently selected park for each mode. A city change or park reload clears both, and
     * handleBookParks reuses the instant selection when it matches a bookable park.
     */
    private ParkBean instantSelectParkBean, bookSelectParkBean;
    /**
     * True while a park query chain is in flight. It is cleared when data or an error is
     * delivered, and it blocks only repeat queries that ask for a loading dialog.
     */
    private boolean isLoadingParks;
    /**
     * Server message for a city that is not opened. It is set from the park response and cleared
     * by isSwitchCity when the city changes.
     */
    private String nonOpenedCityMsg;
    /**
     * Whether the last park chain produced data. userCarBusinessChanged uses it to choose between
     * reusing parkList and bookParks or fetching again.
     */
    private boolean queryParksSuccess;
    /**
     * Count of unfinished orders. The server replaces it in queryUnfinishedOrderCount, and event
     * handlers adjust it locally in between.
     */
    private int unfinishedOrderCount;
    /**
     * Order number of an order waiting for car return that cannot be controlled from home. Any
     * non-empty value makes chanageNotify and handleNotify treat the user as having a pending
     * order.
     */
    private String waitBackcarNotShowContrlOrder = "";
    /**
     * Latest in-progress order from the server. Handlers clear it whenever the order ends or
     * cannot be controlled here.
     */
    private ProgressOrderResp progressOrder;
    /**
     * Control data for the current trip. queryOrderStatus and hourRentCurrentCost read it, so they
     * need it to be non-null.
     */
    private BleControlBean bleControlBean;
    private CheckDebtResp queryDebtResp;
    private CheckProvisionAcceptResp checkProvisionAcceptResp;
    /**
     * Current authentication step. Null means unknown, which chanageNotify treats as no auth
     * notice.
     */
    private UserAuthStepBean userAuthStepBean;
    private String specialAuthText;
    private VersionModel.ModelBean versionBean;
    private GrayVersionResp mGrayVersionResp;
    private UpdateManager mUpdateManager;
    /**
     * When true, handleInstantParks keeps the user's park instead of auto-picking one.
     * ChoosedCityEvent and updateChoosedStatus set it.
     */
    private boolean isChooseP = false;
    /**
     * Guard that stops loadCacheOrder from re-entering while a cached order is being restored.
     */
    private boolean isLoadCacheOrder;
    private String limitDrivingText;
    /**
     * Order status string. It is "S04" after a local take-car or a cache restore and the server
     * value after handleProgressOrder. Null or empty means no active trip. Callers test it only
     * through OrderStateUtils.isOrderWaitBackCar.
     */
    private String mOrderStatus;
    /**
     * Flag copied from the matching entry in queryBookControlCar and applied to the control bean
     * in showUseCarViewAndGotoControlView.
     */
    private String convertFlag;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Every tracked request is added here. destory() cancels them all at once.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();
    private Subscription versionSub;
    private Subscription grayVersionSub;
    private Subscription showHomeBannerSubscription;
    private Subscription orderCountSub;
    private Subscription progressOrderSub;
    private Subscription queryDebtSub;
    private Subscription msgSub;
    private Subscription hotWordSub;
    private Subscription specialAuthSub;
    private EventObserver mObserver;
    private Subscription mCarListSub;
    private Subscription mqueryAppHomeSetSub;
    private Subscription mHomeTabIndexSubscription;
    private Subscription logLocSub;
    private Subscription queryProvisionAcceptSub;
    private Subscription mSubCheck;
    /**
     * Makes start() do its first-time work only once per presenter.
     */
    private boolean create = true;
    /**
     * Becomes true in welcomeAnimEnd(). Until then, errors from startup requests are not shown and
     * deferred dialogs stay cached.
     */
    private boolean welcomAnimEnd = false;
    Subscription cityByAdCodeSub;
    String lastMapCenterCityCode = "";
    /**
     * Whether choosedLoc is the same city as the device location. cityChanged recomputes it, and
     * it drives zoom behaviour and coordinate substitution.
     */
    boolean isLocCity = true;
    /**
     * ctZcChoosed picks the empty-park message and the instant selection strategy in
     * handleInstantParks. fristLoadCityCode makes fristGetCurrentCity run only for the first
     * geocoded city.
     */
    boolean ctZcChoosed = true, fristLoadCityCode = true;
    /**
     * Set after the first successful reverse geocode. Later location updates then skip geocoding
     * and only update the cache and the statistics location.
     */
    boolean loadMappingCityCode = false;
    private Subscription redEnvelopeCitySub;
    private Subscription parksSub, adcode2cityIdSub;
    private Subscription pqueryNonSelfCarParkingListSub;

    private Subscription limitDrivingSub;
    private boolean fristLocation = true;
    /**
     * Gates for zooming the map to nearby bookable parks, one for the located city and one for any
     * other city.
     */
    private boolean needZoomMapWithPoints4BookLoc = true;
    private boolean needZoomMapWithPoints4BookNotLoc = true;
    private boolean needZoomMapWithPointsLoc = true;
    private boolean needZoomMapWithPointsNotLoc = true;
    /**
     * Subset of bookParks that lie in the chosen city. nearBookPark prefers it, and
     * nearBookPark(int) may sort it in place.
     */
    private List<ParkBean> curCityBookParks = new ArrayList<>();
    private NetHelper netHelper;
    private Subscription queryAddOilStatusSub;
    /**
     * Chosen-city park response kept between the chained park requests. queryNonSelfCarParkList
     * reads it to tell whether the first request succeeded.
     */
    private GetParkListByCityNameResp tempParkResp;
    /**
     * Cached result of adcode2cityId for lastRequestAdCode, so a repeat lookup for the same adcode
     * answers without a request.
     */
    private OpenedCityBean adcode2cityIdCityBean;
    private Subscription queryRentSub;
    private Subscription orderStatusSub;
    Subscription openCityListSub;
    private String lastRequestAdCode;
    /**
     * Adcode of the adcode2cityId request in flight. An identical lookup made meanwhile is dropped
     * instead of restarting the request.
     */
    private String requestingAdCode;
    private Subscription faceSubscription;
    private Subscription hourRentSub;
    private Subscription queryOrderDetailFuseSub;

    @Override
    public boolean isSwitchCity(@NonNull OpenedCityBean bean) {
        // Compares the city code of choosedLoc, or curLoc when nothing is chosen, with the bean's
        // id. curLoc must therefore be non-null whenever choosedLoc is null.
        boolean switchCity = !TextUtils.equals((choosedLoc == null ? curLoc : choosedLoc).getCitycode(), bean.getCityId());
        if (switchCity) {
            nonOpenedCityMsg = "";
        }
        return switchCity;
    }

    @Override
    public void updateChoosedCityLoc(MyLocation location) {
        choosedLoc = location;
    }

    //附近有无预约网点逻辑
    @Override
    public void nearInstantParkZcBook() {
        // Reached when ctZcChoosed is false and parks exist. With no parks, it shows the "no
        // bookable park nearby" text with no park.
        if (parkList == null || parkList.size() <= 0) {
            mView.setTakeCarParkBean("您附近暂无可预约网点，进入查看更远距离网点", null);
            return;
        }
        // Without a chosen location distances cannot be measured, so the first park in server
        // order is used.
        if (choosedLoc == null) {
            mView.setTakeCarParkBean(null, parkList.get(0));
            return;
        }
        LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
        ParkBean parkBean = parkList.get(0);
        //附近网点(不管是否开放，是否有钥匙)
        ParkBean finialPark = null;
        float finialDist = -1;
        //可预约网点的最小距离
        float mindsit = AMapUtils.calculateLineDistance(
                ch, new LatLng(parkBean.getLat(), parkBean.getLng()));
        // Only parks with carNum above zero can be picked. The first such park becomes the
        // candidate whatever its isAppoint value, and a later one replaces it only if it is closer
        // and has isAppoint "1". For example, B (2 cars, 500 m, "0") then C (1 car, 300 m, "1")
        // gives C.
        for (ParkBean bean : parkList) {
            parkBean = bean;
            LatLng pl = new LatLng(parkBean.getLat(), parkBean.getLng());
            float tempDist = AMapUtils.calculateLineDistance(ch, pl);
            if (tempDist < mindsit && "1".equals(parkBean.getIsAppoint())) {
                mindsit = tempDist;
            }
            if (bean.getCarNum() <= 0) {
                continue;
            }
            // finialDist stays -1 until this first car-bearing park sets a real distance.
            if (finialPark == null) {
                finialPark = bean;
                finialDist = AMapUtils.calculateLineDistance(ch, pl);
                continue;
            }
            if (tempDist < finialDist && "1".equals(parkBean.getIsAppoint())) {
                finialPark = bean;
                finialDist = tempDist;
            }
        }
        // No park with cars, so the view receives nearInstantPark(), which falls back to the
        // nearest park of any kind, through the alternate setter.
        if (finialPark == null) {
            mView.setTakeCarParkBean2("您附近暂无可预约网点，进入查看更远距离网点", nearInstantPark());
            return;
        }
        mView.setTakeCarParkBean("您附近暂无可预约网点，进入查看更远距离网点", finialPark);
    }

    @Override
    public void updateChoosedStatus(boolean status) {
        isChooseP = status;
    }

    @Override
    public void setCtZcChoosedStatus(boolean status) {
        ctZcChoosed = status;
    }

    @Override
    public boolean getCtZcChoosedStatus() {
        return ctZcChoosed;
    }

    @Override
    public void go2YHJY(String url) {
        //打开网页前先进行限制检查
        if (FszlUtils.isLogin(mContext)) {
            // Online refuelling is checked first. go2oilWebPage runs only if the server reports
            // the service open; otherwise queryAddOilStatus shows an explanatory dialog.
            queryAddOilStatus(() -> {
                go2oilWebPage(url);
            });
        } else {
            mView.gotoLoginView();
        }
    }

    @Override
    @Permission(permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    public void go2ChooseCar() {
        // Location starts first so that the car chooser opens with a fresh position on the way.
        mView.startLocation();
        mView.go2ChooseCar();
    }

    @Override
    public void h5Go2Page(String url) {
        mView.h5Go2Page(url);
    }

    @Override
    public void queryRedEnvelopeCity() {
        // Needs choosedLoc to be non-null, because it reads the city code straight from it.
        queryRedEnvelopeCity(choosedLoc.getCitycode());
    }

    /**
     * The presenter hands itself to the view before any other work.
     */
    public MainPresenter4(MainContract4.View homeView, @NonNull Activity context) {
        this.mView = homeView;
        this.mContext = context;
        homeView.setPresenter(this);
        // curLoc comes from the CacheData cache. choosedLoc is seeded only if that cached value is
        // not the default location, so on a first run choosedLoc stays null until the first
        // geocode sets it.
        curLoc = CacheData.INSTANCE.getLastLocation();
        if (curLoc.notDefault()) {
            choosedLoc = curLoc;
        }
        LogUtil.e("MainPresenter4", "last citycode = " + curLoc.getCitycode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChoosedCityEvent event) {
        if (event.getBean() != null) {
            isChooseP = event.getStatus();
            mView.cityChangeEvent(event.getBean());
            if (event.getParkBean() != null && isSwitchCity(event.getBean())) {
                mView.setTakeCarParkBean(null, event.getParkBean());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChoosedLocationEvent event) {
        if (event.getBean() != null) {
            // Forwards address changes only when the event carries a bean.
            mView.AddressChangeEvent(event.getBean(), event.getMyLocation());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeAndDisEvent event) {
        // Ignores events that have no start time.
        if (event.getStartTime() != null) {
            mView.TakeTimeChangeEvent(event.getStartTime(), event.getEndTime(),event.getRentDay());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookCarEvent event) {
        // Business types "1" and "3" only bump the local counter, with no server call. A failed
        // booking that reports an existing order instead reloads the counter and the in-progress
        // order from the server.
        if (event.isBookCarSuccess()) {//预约成功
            if (TextUtils.equals(event.getBusinessType(), "1") || TextUtils.equals(event.getBusinessType(), "3")) {//只有预约用车才显示通知
                unfinishedOrderCount++;
                chanageNotify();
            }
        } else if (event.isHadOrder()) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TakeCarEvent event) {
        Log.e("TakeCarEvent", event.toString());
        // A finished order returns to the find-car view only when no control bean is held and the
        // instant tab is active. The status string is cleared either way.
        if (event.isOrderFinished()) {
            if (bleControlBean == null) {
                if (instant) {
                    reset2oneKeyFindCar(true, true);
                }
                mOrderStatus = "";

            }
            // The counter has no lower bound. chanageNotify treats only values above zero as
            // pending orders.
            unfinishedOrderCount--;
            chanageNotify();
        } else if (event.isTakeCarSuccess()) {
            // A successful take-car marks the order "S04" locally, without waiting for the server.
            mOrderStatus = "S04";
            mView.reset2useCar();
            BleControlBean bleControlBean = event.getBleControlBean();
            // With no bean in the event, a temporary bean with period -1 goes to the view and the
            // field keeps its old value. With a bean, the field takes it, which
            // hourRentCurrentCost then reads.
            if (bleControlBean == null) {
                bleControlBean = new BleControlBean();
                bleControlBean.setUseCarPriods(-1);
            } else {
                this.bleControlBean = bleControlBean;
            }
            if (TextUtils.equals(event.getBusinessType(), "5")) {
                hourRentCurrentCost();
            } else {
                mView.setData4UseCar(bleControlBean);
            }
            unfinishedOrderCount--;
            chanageNotify();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        // Type 901 clears every piece of trip state and the saved order. Type 905 only reloads the
        // in-progress order, and 904 resets the map view first. Any other type updates the trip
        // only while the status is waiting for car return.
        if (event.getType() == 901) {//还车完成
            mOrderStatus = "";
            waitBackcarNotShowContrlOrder = "";
            chanageNotify();
            reset2oneKeyFindCar(true, true);
            bleControlBean = null;
            progressOrder = null;
        } else if (event.getType() == 905) {
            queryProgressOrder();
        } else if (event.getType() == 904) {
            reset2oneKeyFindCar(true, true);
            queryProgressOrder();
        } else if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            BleControlBean bleControlBean = event.getBleControlBean();
            if (bleControlBean != null) {
                this.bleControlBean = bleControlBean;

                // For business types "1" and "3", a bean whose period is -1 leaves the view as it
                // is. Type "5" asks the server for hourly cost instead, and other types pass the
                // bean straight through.
                if (TextUtils.equals("1", event.getBusinessType()) || TextUtils.equals("3", event.getBusinessType())) {
                    if (bleControlBean.getUseCarPriods() != -1)
                        mView.setData4UseCar(bleControlBean);
                } else {
                    if (TextUtils.equals(event.getBusinessType(), "5")) {
                        hourRentCurrentCost();
                    } else {
                        mView.setData4UseCar(event.getBleControlBean());
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentOrderEvent event) {
        if (!FszlUtils.isOk4context(mContext)) {
            return;
        }
        // With no active trip, the in-progress order is reloaded from the server. During a trip,
        // the control page opens with the cached bean, and any exception from the view is only
        // printed.
        if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            queryProgressOrder();
        } else {
            try {
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus))
                    mView.go2bleControl(bleControlBean, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RentDaySuccessEvent event) {
        if (!FszlUtils.isOk4context(mContext)) {
            return;
        }
        // A successful daily rental adds one pending order locally and refreshes the notice.
        unfinishedOrderCount++;
        chanageNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Event types 3 and 2 run the same reset: counter zeroed, trip fields dropped, map reset
        // if a trip was active, and goods data refreshed.
        if (3 == event.getEventType()) {
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            //未完成订单重置
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
            mView.refreshHomeGoodsData();
            return;
        }
        if (2 == event.getEventType()) {
            unfinishedOrderCount = 0;
            bleControlBean = null;
            progressOrder = null;
            chanageNotify();
            //未完成订单重置
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(true, true);
            }
            mOrderStatus = "";
            mView.refreshHomeGoodsData();
            return;
        }
        // Type 1 reloads every piece of user-specific state and then tells the view that login
        // succeeded.
        if (1 == event.getEventType()) {
            //用认证状态
            loadAuthStep();
            //未完成订单
            queryUnfinishedOrderCount();
            //进行中订单
            queryProgressOrder();
            //欠款
            queryDebt();
            showKcc();
            //待处理流程
            queryProvisionAccept();
            checkMsgStatus();
            queryControllCarAuth();//用户尊享检查
            mView.loginSuccess();
            mView.refreshHomeGoodsData();

        }
    }

    @Override
    public void start() {
        // First-time work runs once. EventBus registration is checked first because registering
        // the same subscriber twice makes EventBus throw.
        if (create) {
            loadData();
            create = false;
            hideWelcomeView(false);
            // Applies skin 65536 when the global festival status equals that same value.
            if (Constants.FESTIVAL_STATUS == 65536) {
                SkinManager.getInstance().switchSkin(65536, null);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            registerReceiver();
        }
    }

    @Override
    public void destory() {
        if (mUpdateManager != null) {
            mUpdateManager.release();
        }
        SubscriptionUtils.unSubscriptions(mSubscriptions);
        EventSubject.unObserver(mObserver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver();
    }

    private void loadData() {
        loadVersionUpdate();
        showKcc();

        //已有定位
        if (curLoc != null && curLoc.notDefault()) {
            //城市通知
            updateCityName(curLoc.getCity());
            //查询开通城市列表
            getOpenCityList(null,false);
            //查询限行
            queryLimitLine(curLoc.getCitycode());
        }
        //认证状态监听
        authStatusChangeListener();
        //加载认证步骤
        loadAuthStep();
        //默认城市广告初始化缓存
        if (curLoc != null && !curLoc.notDefault()) {
            // With only a default cached location, ads are requested for an empty city bean.
            // Location-dependent city queries wait for onMyLocationChange.
            AdView.requestAd(mContext, new OpenedCityBean(), mSubscriptions);
        }
        // Config requests are sent only when a network is present. Nothing here schedules a retry
        // when the connection returns.
        if (NetUtils.hasNetwork(mContext)) {
            queryHomeTabIndex();
            queryFaceSupplierByCityId();//认证方式查询
            showBanner();
            LocationPermissionToggleHelper.getInstance().initTogle(mContext);
        }
        //登陆状态实时更新
        if (FszlUtils.isLogin(mContext)) {
            queryUnfinishedOrderCount();
            queryProgressOrder();
            queryDebt();
            queryProvisionAccept();
            checkMsgStatus();
        }
    }

    /**
     * 获取开通城市列表
     */
    final void getOpenCityList(@Nullable Action0 callback, boolean fromChoose) {
        // Returns without calling callback while curLoc is default, so a caller waiting on
        // callback gets nothing. A cached list answers the callback at once without a request.
        if (!curLoc.notDefault()) return;
        if (openedCityBeans != null) {
            if (callback != null) callback.call();
            return;
        }
        QueryOpenCityListReq openCityReq = new QueryOpenCityListReq();
        openCityReq.adcode = curLoc.getCitycode();
        //网络加载
        SubscriptionUtils.unSubscription(openCityListSub);
        openCityListSub = Network.api().queryBusinessOpenCity(new OutMessage<QueryOpenCityListReq>(openCityReq))
                .compose(SchedulerTransformer.applySchedulers()).subscribe(new BaseSubscriber<InMessage<QueryOpenCityListResp>>(mContext, false) {
                    // Errors do not fill openedCityBeans, so the next call requests again. Only
                    // calls from the city chooser show an error.
                    @Override
                    public void onError(Throwable e) {
                        if (fromChoose) {
                            mView.showError(R.string.network_error);
                        }
                    }

                    @Override
                    public void onNext(InMessage<QueryOpenCityListResp> response) {
                        QueryOpenCityListResp queryOpenCityListResp = response.model;
                        CacheOpenCity.getInstance().cacheOpenCity(queryOpenCityListResp);
                        List<QueryOpenCityListResp.ClassifiedCityListBean> list = queryOpenCityListResp.getClassifiedCityList();
                        if (list != null)
                            for (QueryOpenCityListResp.ClassifiedCityListBean p : list) {
                                // When several categories match the FSZL service type, the last
                                // one's city list wins.
                                if (p != null && p.getServiceType() != null && p.getServiceType().equals(ServiceType.FSZL.getValue() + "")) {
                                    openedCityBeans = p.getCityList();
                                }
                            }
                        // An empty list marks the cache as loaded even when the response had no
                        // matching category.
                        if (openedCityBeans == null) {
                            openedCityBeans = new ArrayList<>();
                        }
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
        mSubscriptions.add(openCityListSub);
    }

    //用户尊享选车卡处理
    private void queryControllCarAuth() {
        // Face-detection check of type "2" for the current city. An unpassed result stores re-auth
        // as required. A null response or a pass stores it as not required.
        SubscriptionUtils.unSubscription(mSubCheck);
        CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
        if (null != curLoc) {
            checkIsNeedFaceDetectReq.setCityId(curLoc.getCitycode());
        }
        checkIsNeedFaceDetectReq.setType("2");
        mSubCheck = PubUtil.getApi().checkIsNeedFaceDetect(mContext, checkIsNeedFaceDetectReq, new ApiReqData(), new ResultCallBack<CheckIsNeedFaceDetectResp>() {
            @Override
            public void onSuccess(CheckIsNeedFaceDetectResp response) {
                super.onSuccess(response);

                if (null != response && !response.isPass()) {
                    SPUtil.setReauthStatus(mContext, true);
                } else {
                    SPUtil.setReauthStatus(mContext, false);
                }
            }
        });
        mSubscriptions.add(mSubCheck);
    }

    /**
     * Always clears mOrderStatus. The saved order is deleted only when clearCache is true, and
     * zoom is passed on to the view reset.
     */
    private void reset2oneKeyFindCar(boolean clearCache, boolean zoom) {
        mOrderStatus = null;
        if (clearCache) {
            BleOrderHelper.saveCurrentOrder(mContext, null);
        }
        mView.reset2oneKeyFindCarView(zoom);
    }

    /**
     * The gray-release check needs a login ticket and does nothing when logged out.
     * handleVersionUpdate calls it after creating mUpdateManager, which handleGrayVersionUpdate
     * relies on.
     */
    private void loadGrayVersionUpdate() {
        String loginTicket = LoginUtils.getLoginTicket(mContext);
        if (!TextUtils.isEmpty(loginTicket)) {
            GrayVersionReq grayVersionReq = new GrayVersionReq();
            grayVersionReq.setVersionNo(AppUtils.getVersionName(mContext));
            grayVersionReq.setUmNO(loginTicket);
            SubscriptionUtils.unSubscription(grayVersionSub);
            grayVersionSub = Network.api().getGrayVersion(new OutMessage<GrayVersionReq>(grayVersionReq))
                    .compose(new RxResultHelper(mContext, -1)
                            .handleResult())
                    .subscribe(new RxSubscriber<GrayVersionResp>(mContext, false) {
                        @Override
                        public void _onNext(GrayVersionResp RES) {
                            mGrayVersionResp = RES;
                            handleGrayVersionUpdate();
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            if (welcomAnimEnd)
                                mView.showError(msg);
                        }
                    });
            mSubscriptions.add(grayVersionSub);
        }

    }

    /**
     * 获取更新数据
     */
    private void loadVersionUpdate() {
        // The result is only stored and passed to handleVersionUpdate. That method takes no action
        // until the welcome animation has ended.
        VersionReq reqModel = new VersionReq();
        reqModel.versionNo = AppUtils.getVersionName(mContext);
        SubscriptionUtils.unSubscription(versionSub);
        versionSub = Network.api().findLatestAppInfo(new OutMessage<VersionReq>(reqModel))
                .compose(new RxResultHelper(mContext, -1)
                        .handleResult())
                .subscribe(new RxSubscriber<VersionModel.ModelBean>(mContext, false) {
                    @Override
                    public void _onNext(VersionModel.ModelBean RES) {
                        versionBean = RES;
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

    /**
     * 查询城市tab
     */
    private void queryAppHomeSet(String cityId) {
        // An empty city id is replaced by "440300" before the request. Without a usable context or
        // a network the method returns after cancelling the previous request.
        if (TextUtils.isEmpty(cityId)) {
            cityId = "440300";
        }
        List<String> conKeys = new ArrayList<>();
        conKeys.add("tradition_car_rent");
        conKeys.add("auto_car_rent");
        conKeys.add("STRIKING_FIRE");                //开机导流弹窗
        conKeys.add("customer_service");      //客服电话
        conKeys.add("day_rent");
        conKeys.add("long_rent");
        AppHomeSetReq appHomeSetReq = new AppHomeSetReq(new AppHomeSetReq.MyForm(cityId, "home_set"), conKeys);

        SubscriptionUtils.unSubscription(mqueryAppHomeSetSub);
        if (PubUtil.isOk4context(mContext)) {
            if (NetUtils.hasNetwork(mContext)) {
                final String finalCityId = cityId;
                mqueryAppHomeSetSub = Network.api().queryAppHomeSet(new OutMessage<AppHomeSetReq>(appHomeSetReq))
                        .compose(new RxResultHelper(mContext, -1).handleResult())
                        .subscribe(new RxSubscriber<AppHomeSetResp>(mContext, true) {
                            @Override
                            public void _onNext(AppHomeSetResp resp) {
                                if (resp.getCityStatusVo() != null && resp.getSysParamList() != null) {
                                    AppHomeSetResp.SysParamList myZcParams = null;
                                    AppHomeSetResp.SysParamList myBcParams = null;
                                    String longRentText = "";  //长租信息
                                    String dayRentText = "";      //日租信息
                                    String strikingFireText = "";     //开机导流弹窗
                                    String switchConf = ""; //客服电话
                                    if (resp.getSysParamList().size() > 0) {
                                        // One pass collects the two tab params, the striking-fire
                                        // text and three more values. customer_service, day_rent
                                        // and long_rent sit in an else-if chain, so a single entry
                                        // fills at most one of those three.
                                        for (int i = 0; i < resp.getSysParamList().size(); i++) {
                                            if ("auto_car_rent".equals(resp.getSysParamList().get(i).getParamKey())) {
                                                myZcParams = resp.getSysParamList().get(i);
                                            }
                                            if ("tradition_car_rent".equals(resp.getSysParamList().get(i).getParamKey())) {
                                                myBcParams = resp.getSysParamList().get(i);
                                            }
                                            if (TextUtils.equals("STRIKING_FIRE", resp.getSysParamList().get(i).getParamKey())) {
                                                strikingFireText = resp.getSysParamList().get(i).getParamValue();
                                            }
                                            if (TextUtils.equals("customer_service", resp.getSysParamList().get(i).getParamKey())) {
                                                switchConf = resp.getSysParamList().get(i).getParamValue();
                                            } else if (TextUtils.equals("day_rent", resp.getSysParamList().get(i).getParamKey())) {
                                                dayRentText = resp.getSysParamList().get(i).getParamValue();
                                            } else if (TextUtils.equals("long_rent", resp.getSysParamList().get(i).getParamKey())) {
                                                longRentText = resp.getSysParamList().get(i).getParamValue();
                                            }
                                        }
                                    }

                                    // The customer-service value is saved even when empty, which
                                    // overwrites any earlier saved value with "".
                                    SPUtil.put(mContext, "switch_conf", switchConf);//客服电话
                                    if (resp.getCityStatusVo().getConfKey() != null && "home_set".equals(resp.getCityStatusVo().getConfKey())) {
                                        if (myZcParams != null && myBcParams != null) {
                                            // A confValue of "1" puts the auto-rent text first
                                            // with index 1. Any other value puts the
                                            // traditional-rent text first with index 0. Both
                                            // params must be present, or the tab text is not
                                            // updated.
                                            if ("1".equals(resp.getCityStatusVo().getConfValue())) {
                                                mView.showTabText(myZcParams.getParamValue(), myBcParams.getParamValue(), 1, strikingFireText);
                                            } else {
                                                mView.showTabText(myBcParams.getParamValue(), myZcParams.getParamValue(), 0, strikingFireText);
                                            }
                                        }
                                        mView.newTShowTabTxt(dayRentText, longRentText);
                                    }
                                }
                                // Both follow-up queries run after every successful response, even
                                // when cityStatusVo or the param list was missing.
                                querySelectedTab(finalCityId);
                                queryLongSelectedTab(finalCityId);
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                // On failure the view gets fixed tab labels with index 1 and no
                                // striking-fire text.
                                mView.showTabText("自助用车", "聚合租车", 1, "");
                            }
                        });
                mSubscriptions.add(mqueryAppHomeSetSub);
            }
        }
    }

    /**
     * The returned subscription is not stored, so each callback checks that the context is still
     * usable before touching the view.
     */
    private void querySelectedTab(String cityId) {
        CityStatusReq req = new CityStatusReq();
        req.setCityId(cityId);
        req.setConfKey("business_category");
        Network.api().queryCityStatus(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<CityStatusResp>(mContext, false) {
                    @Override
                    public void _onNext(CityStatusResp resp) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                        mView.showSelectHomeTab(resp.getConfValue());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                    }
                });
    }

    /**
     * Same pattern as querySelectedTab, but for the "city_long_rent" key. The result goes to the
     * long-rent tab.
     */
    private void queryLongSelectedTab(String cityId) {
        CityStatusReq req = new CityStatusReq();
        req.setCityId(cityId);
        req.setConfKey("city_long_rent");
        Network.api().queryCityStatus(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<CityStatusResp>(mContext, false) {
                    @Override
                    public void _onNext(CityStatusResp resp) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                        mView.showSelectHomeLongTab(resp.getConfValue());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                    }
                });
    }

    final void updateCityName(@NonNull String cityName) {
        mView.updateCityName(cityName);
    }


    /**
     * 查询待处理流程
     */
    private void queryProvisionAccept() {
        // Pending provisions are cached and shown by handleProvisionAccept once the welcome
        // animation has ended.
        SubscriptionUtils.unSubscription(queryProvisionAcceptSub);
        queryProvisionAcceptSub = Network.api().checkProvisionAccept(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<CheckProvisionAcceptResp>(mContext, false) {
                    @Override
                    public void _onNext(CheckProvisionAcceptResp resp) {
                        checkProvisionAcceptResp = resp;
                        handleProvisionAccept();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (welcomAnimEnd)
                            mView.showError(msg);
                    }
                });

        mSubscriptions.add(queryProvisionAcceptSub);
    }

    /**
     * 定位回调
     */
    @Override
    public void onMyLocationChange(@NonNull MyLocation location) {
        // Only coordinates and source type are copied into curLoc. City name and code stay as they
        // were until the reverse geocode in queryLocationCitycode replaces the object.
        if (curLoc == null) {
            curLoc = new MyLocation.Builder(location.getLon(), location.getLat()).build();
        }
        curLoc.setLat(location.getLat());
        curLoc.setLon(location.getLon());
        curLoc.setLocationSourceType(location.getLocationSourceType());
        queryLocationCitycode();
        // Cleared after queryLocationCitycode has copied the flag, so the pending geocode callback
        // still sees the first-location value.
        if (fristLocation) {
            fristLocation = false;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Consumes the back press only when the view reports that it hid the gift panel.
        if (mView.hideGifts()) {
            return true;
        }
        if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
            return false;
        }

        return false;
    }

    /**
     * 查询未读消息状态
     */
    @Override
    public void checkMsgStatus() {
        // The previous request is cancelled before the network and login checks, so an early
        // return leaves no request running.
        SubscriptionUtils.unSubscription(msgSub);
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        if (!FszlUtils.isLogin(mContext)) {
            return;
        }
        msgSub = Network.api().getUserUnreadMessageStatus(new OutMessage<>()).compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<IllegalApplyRefundResp>(mContext, false) {
                    @Override
                    public void _onNext(IllegalApplyRefundResp RES) {
                        mView.setMsgStatus(RES.haveUnreadMessage());
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
        mSubscriptions.add(msgSub);
    }


    @Permission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    @Override
    public void chooseCity() {
        // On Android 11 and later, background location is requested, and only when both foreground
        // location permissions are already granted. The city chooser opens only when that request
        // is granted, so without foreground permission nothing opens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (XXPermissions.isGranted(mContext, "android.permission.ACCESS_COARSE_LOCATION") && XXPermissions.isGranted(mContext, "android.permission.ACCESS_FINE_LOCATION")) {
                XXPermissions.with(mContext).permission("android.permission.ACCESS_BACKGROUND_LOCATION").interceptor(new PermissionInterceptor()).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        sChooseCity();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }
                });
            }
        } else {
            sChooseCity();
        }
    }

    /**
     * The chooser intent carries the cached last location, the FSZL service type and the
     * opened-city list.
     */
    public void sChooseCity() {
        //选择城市
        mView.startLocation();
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LOCATION_CITY", CacheData.INSTANCE.getLastLocation());
        intent.putExtra("query_open_city_type", ServiceType.FSZL.getValue() + "");
        if (openedCityBeans != null) {
            intent.putParcelableArrayListExtra("query_open_city_list",
                    new ArrayList<>(openedCityBeans));
            mView.showChooseCityView(intent);
        } else {
            // When the list is not cached it is fetched first. getOpenCityList skips the callback
            // for a default location, and in that case the chooser is not shown.
            getOpenCityList(() -> {
                ArrayList<OpenedCityBean> ar = new ArrayList<>(openedCityBeans);
                intent.putParcelableArrayListExtra("query_open_city_list",
                        ar);
                mView.showChooseCityView(intent);
            }, true);
        }
    }


    /**
     * 显示可选城市
     */
    @Override
    public void clickCityList(OpenedCityBean bean) {
        // Ignores beans without an id and re-selection of the city already chosen.
        if (bean == null || bean.getCityId() == null) {
            return;
        }
        if (choosedLoc != null && choosedLoc.getCitycode() != null && choosedLoc.getCitycode().equals(bean.getCityId())) {
            return;
        }
        // The city's coordinates are reverse-geocoded to get an adcode before the switch.
        queryCityIsChanged(bean.getCityId(), bean.getLon(), bean.getLat());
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
    public void handleNotify() {
        // Pending or uncontrollable orders open the order list. Otherwise the limit-driving page
        // opens with cityId set to the chosen city, but only when there is no auth step or it
        // passes the home-page check, limit text exists and a city is chosen.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {//未完成订单提醒
            if (!FszlUtils.isOk4context(mContext)) {
                return;
            }
            mContext.startActivity(new Intent(mContext, OrderListActivity.class));
        } else {
            if ((userAuthStepBean == null || UserAuth.handleAuthStepForHomePage(mContext, -1, userAuthStepBean))
                    && !TextUtils.isEmpty(limitDrivingText) && choosedLoc != null) {//限行说明
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String url = UrlUtil.urlAppendParam("https://m.carshare.example/app/limitDriving/index.html", "cityId", choosedLoc.getCitycode());
                intent.putExtra(Constans.HTMLURL, url);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void showGiftListView() {
        // Appends the city code of curLoc to the gift-list page, so curLoc must be non-null.
        mView.showGiftListWebView("https://m.carshare.example/modules/act_list/activity.html?channel=android&cityId=" + curLoc.getCitycode());
    }


    /**
     * Mode flag used by handleParks, searchAddressMapMark and several event handlers to pick
     * between parkList and the booking lists. It starts as true.
     */
    private boolean instant = true;

    @Override
    public void userCarBusinessChanged(boolean instant) {//instant true 自助 false 预约
        this.instant = instant;
        // Logs a mode event, plus the chosen city name when switching to booking.
        Statistics.INSTANCE.appExperienceEvent(mContext, instant ? "service_rentmin" : "service_rentday");
        if (!instant && choosedLoc != null) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("cityName", choosedLoc.getCity());
            Statistics.INSTANCE.appExperienceEvent(mContext, "rentCar_clickBookTap", map);
        }

        // Entering instant mode drops the previous instant pick, so the nearest park is chosen
        // again.
        if (instant) {
            instantSelectParkBean = null;
        }
        // Reuses the loaded lists when the last park chain succeeded. Otherwise the booking view
        // is cleared and a query with auto-select and a loading dialog starts.
        if (queryParksSuccess) {
            handleParks(true, true);
        } else {
            mView.noBookParks("", OrderStateUtils.isOrderWaitBackCar(mOrderStatus));
            queryParks(true, true, null);
        }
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
    public void searchAddressResult(OpenedCityBean bean) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("location", (instant ? "首页-现在" : "首页-预约"));
        Statistics.INSTANCE.appExperienceEvent(mContext, "searchStore_chooseCity", map);
        // Stored so that handleParks can re-mark the search after each park reload.
        lastSearchAddress = bean;
        searchAddressMapMark(bean);
    }

    //查询运营后台配置数据
    @Override
    public void queryHomeTabIndex() {
        SubscriptionUtils.unSubscription(mHomeTabIndexSubscription);
        mHomeTabIndexSubscription = Network.api().queryOperConfigAppIcons(new OutMessage<>())
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OperConfigAppIconsResp>(mContext, false) {
                    @Override
                    public void _onNext(OperConfigAppIconsResp response) {
                        // Only a non-empty icon list is pushed. An empty or failed result leaves
                        // the current tabs in place.
                        if (response != null && response.getOperConfigAppIconsVos() != null && response.getOperConfigAppIconsVos().size() > 0) {
                            mView.setHomeTabIndex(response.getOperConfigAppIconsVos());
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });

        mSubscriptions.add(mHomeTabIndexSubscription);
    }

    /**
     * 根据城市ID查询认证提供商
     */
    private void queryFaceSupplierByCityId() {

        // Uses the cached last location rather than curLoc, and skips the request when that
        // location has no city code.
        SubscriptionUtils.unSubscription(faceSubscription);

        if (PubUtil.isOk4context(mContext) && NetUtils.hasNetwork(mContext)) {

            MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
            if (myLocation == null || TextUtils.isEmpty(myLocation.getCitycode()))
                return;

            FaceSupplierByCityIdReq req = new FaceSupplierByCityIdReq();
            req.setCityId(myLocation.getCitycode());

            faceSubscription = Network.api().queryFaceSupplierByCityId(new OutMessage<>(req))
                    .compose(new RxResultHelper(mContext, -1).handleResult())
                    .subscribe(new RxSubscriber<FaceSupplierByCityIdResp>(mContext, true) {
                        @Override
                        public void _onNext(FaceSupplierByCityIdResp response) {
                            if (response == null || TextUtils.isEmpty(response.supplier)) {
                                return;
                            }
                            // Supplier and turn flag are stored for the auth module. An empty
                            // supplier leaves the existing settings unchanged.
                            UserAuth.setAuthType(response.supplier);
                            UserAuth.setAuthIsTurn(response.isTurn);

                            // The extra OCR parameter request runs only for the FaceID supplier.
                            // It is not tracked, so it is not cancelled by destory().
                            if (!UserAuth.UserAuth_FaceID.equals(response.supplier)) return;
                            //获取FaceID的OCR相关参数
                            Network.api().querySysParam(new OutMessage<>(new SysParamReq("UM_FACEID_OCR_SUPPLIER")))
                                    .compose(new RxResultHelper(mContext, 111)
                                            .handleResult())
                                    .subscribe(new RxSubscriber<SysParamResp>(mContext, false) {
                                        @Override
                                        public void _onNext(SysParamResp paramResp) {
                                            if (paramResp == null || TextUtils.isEmpty(paramResp.getParamValue()))
                                                return;

                                            //FaceID插件需要的ocr参数
                                            UserAuth.setOcrSupplier(paramResp.getParamValue());
                                        }

                                        @Override
                                        public void _onError(String errorCode, String msg) {
                                        }
                                    });
                        }

                        @Override
                        public void _onError(String errorCode, String msg) {
                        }
                    });

        }
    }

    @Override
    public void showBanner() {

        // Fixed banner query values. The city id is added only when the cached location is real,
        // so a default location requests banners with no city.
        AdvertReq advertReq = new AdvertReq();
        advertReq.setAdPosition("00");
        advertReq.setAdType("1");
        advertReq.setBizProduct("02");
        advertReq.setPicType("50");

        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (myLocation != null && myLocation.notDefault()) {
            advertReq.setCityId(myLocation.getCitycode());
        }

        SubscriptionUtils.unSubscription(showHomeBannerSubscription);
        showHomeBannerSubscription = Network.api().showAdvertList(new OutMessage<>(advertReq)).
                compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<AdvertiResp>(mContext, false) {
                    @Override
                    public void _onNext(AdvertiResp response) {
                        mView.showBanner(response.getAdvertList());

                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
        mSubscriptions.add(showHomeBannerSubscription);
    }

    @Override
    public void showKcc() {
        // Requests the first page of 15 preference cars with no in-city or out-city filter.
        SubscriptionUtils.unSubscription(mCarListSub);
        QueryPreferenceCarListReq req = new QueryPreferenceCarListReq();
        req.setOutCity(null);
        req.setInCity(null);
        req.setPageNo(1);
        req.setRecordsPerPage(15);
        mCarListSub = Network.api().queryPreferenceCarListForApp(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 112).handleResult())
                .subscribe(new RxSubscriber<QueryPreferenceCarListResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryPreferenceCarListResp response) {
                        mView.showKcc(response.getPreferenceCarList());

                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }
                });
        mSubscriptions.add(mCarListSub);
    }

    @Override
    public void onBleControlClick() {
        // Does nothing without control data, because queryOrderStatus reads the order number from
        // it.
        if (bleControlBean == null)
            return;
        queryOrderStatus();
    }

    @Override
    public void welcomeAnimEnd() {
        welcomAnimEnd = true;
        // While the latest version is a forced update, debt, order and provision dialogs are
        // skipped and only the update is handled. Otherwise each cached result is shown now.
        if (versionBean == null || !versionBean.isForce()) {
            handleDebtResp();
            handleProgressOrder();
            handleProvisionAccept();
        }
        handleVersionUpdate();
    }

    @Override
    public void getCheckDate() {
        // The result goes to the view only while the context is still usable. Errors are ignored.
        Network.api().getCheckDate(new OutMessage<>())
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<GetCheckDateResp>(mContext, false) {
                    @Override
                    public void _onNext(GetCheckDateResp resp) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                        mView.setCheckDate(resp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                    }
                });
    }

    @Override
    public void checkOrderDate(String startTime, String endTime) {
        CheckOrderDateReq req = new CheckOrderDateReq();
        req.startTime = startTime;
        req.endTime = endTime;
        Network.api().checkOrderDate(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<CheckOrderDateResp>(mContext, false) {
                    @Override
                    public void _onNext(CheckOrderDateResp resp) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                        mView.setCheckOrderDate(resp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!FszlUtils.isOk4context(mContext)) {
                            return;
                        }
                    }
                });
    }

    //查询订单状态，进行中则进入控车或订单详情
    private void queryOrderStatus() {
        // Confirms with the server that the held order is still in progress before opening
        // control.
        QueryOrderBaseInfoReq req = new QueryOrderBaseInfoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        SubscriptionUtils.unSubscription(orderStatusSub);
        orderStatusSub = Network.api().queryOrderBaseInfo(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, 112).handleResult())
                .subscribe(new RxSubscriber<QueryOrderBaseInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(QueryOrderBaseInfoResp resp) {
                        // A live self order opens car control. Any other live order opens its
                        // detail page. An ended order triggers a message and a full reset of trip
                        // state and the saved order.
                        if (OrderStateUtils.isOrderWaitBackCar(resp.getOrderStatus())) {
                            if (bleControlBean.isSelfOrder()) {
                                mView.go2bleControl(bleControlBean, true);
                            } else {
                                mView.go2OrderDetail(bleControlBean.getmOrderNo());
                            }
                        } else {
                            mView.showError("订单已结束，订单详情中可以查看详情哦~");
                            mOrderStatus = "";
                            reset2oneKeyFindCar(true, true);
                            bleControlBean = null;
                            progressOrder = null;
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On a request error, car control opens with the cached bean anyway.
                        mView.go2bleControl(bleControlBean, true);
                    }
                });
        mSubscriptions.add(orderStatusSub);
    }

    //逆地理编码获取当前定位的城市code
    private void queryLocationCitycode() {
        // After the first city mapping, the location is only cached and reported to statistics.
        // Later moves therefore never change the city automatically.
        if (loadMappingCityCode) {
            CacheData.INSTANCE.saveLastLocation(curLoc);
            Statistics.INSTANCE.updateBaseMapLocation(curLoc);
            return;
        }
        // Copied before the asynchronous geocode, because onMyLocationChange clears fristLocation
        // right after this call returns.
        final boolean firstLocation = fristLocation;
        MapUtil.INSTANCE.geocodeSearch(curLoc, geoCallback = new MapUtil.GeocodeCallback() {
            @Override
            public void onGeocodeSearched(MyLocation location) {
                // Results without a city code are ignored, so the next location update tries
                // geocoding again.
                if (location == null || TextUtils.isEmpty(location.getCitycode())) {
                    return;
                }
                curLoc = location;
                loadMappingCityCode = true;
                CacheData.INSTANCE.saveLastLocation(curLoc);
                Statistics.INSTANCE.updateBaseMapLocation(curLoc);
                logLocToService(curLoc);
                // choosedLoc follows the device only for the first location and only when the user
                // has chosen nothing yet.
                if (firstLocation && choosedLoc == null) {
                    choosedLoc = curLoc;
                }
                locationCityChange(curLoc);
                adcode2cityId(curLoc.getCitycode(), bean -> {
                    // The first resolved city loads ads, parks and the red-envelope state. Later
                    // mappings skip this step.
                    if (fristLoadCityCode) {
                        fristLoadCityCode = false;
                        fristGetCurrentCity(bean);
                    }
                }, (code, msg) -> LogUtil.e(TAG, "adcode2cityId error: " + msg));
            }
        });
    }

    /**
     * Refreshes the name, limit-line notice and home tabs for the device city. Parks and
     * choosedLoc are not changed here.
     */
    final void locationCityChange(MyLocation location) {
        updateCityName(location.getCity());
        queryLimitLine(location.getCitycode());
        queryAppHomeSet(location.getCitycode());
        Log.e("MainPresenter4", "locationCityChange updateCityName ................" + location.getCity()
                + "  ,cityCode = " + location.getCitycode());
    }

    //adcode映射为开通城市
    final void adcode2cityId(@NonNull String adcode, @NonNull Action1<OpenedCityBean> onSuccess,
                             @NonNull Action2<String, String> onFail) {
        // A cached hit answers synchronously. While the same adcode is already being requested, a
        // new call returns silently and its onSuccess never runs. A different adcode cancels the
        // earlier request; for example, "A" then "B" leaves only "B" running.
        if (!TextUtils.isEmpty(lastRequestAdCode) && adcode2cityIdCityBean != null
                && TextUtils.equals(lastRequestAdCode, adcode)) {
            onSuccess.call(adcode2cityIdCityBean);
            return;
        }
        if (adcode2cityIdSub != null && !adcode2cityIdSub.isUnsubscribed() && TextUtils.equals(requestingAdCode, adcode)) {
            return;
        }
        SubscriptionUtils.unSubscription(adcode2cityIdSub);
        QueryOpenCityReq cityReq = new QueryOpenCityReq();
        cityReq.setAllService();
        requestingAdCode = adcode;
        cityReq.adcode = adcode;
        cityReq.serviceType = ServiceType.FSZL.getValue() + "";
        adcode2cityIdSub = Network.api().getCityByAdCode(new OutMessage<QueryOpenCityReq>(cityReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean RES) {
                        // The cache is written only on success. Failure just clears the in-flight
                        // marker.
                        lastRequestAdCode = adcode;
                        requestingAdCode = null;
                        adcode2cityIdCityBean = RES;
                        onSuccess.call(RES);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        requestingAdCode = null;
                        onFail.call(code, msg);
                    }
                });
        mSubscriptions.add(adcode2cityIdSub);
    }

    //上报定位信息
    final void logLocToService(MyLocation location) {
        // Reports the location with type "1" and a timestamp. The user id is attached only when
        // logged in.
        SubscriptionUtils.unSubscription(logLocSub);
        LogLocationReq req = new LogLocationReq();
        req.setCity(location.getCity());
        req.setTime(DateTimeUtil.now());
        req.setLat("" + location.getLat());
        req.setLon("" + location.getLon());
        req.setType("1");
        req.setAdcode(location.getCitycode());
        if (FszlUtils.isLogin(mContext)) {
            req.setUserId(LoginUtil.getLoginTicket(mContext));
        }
        logLocSub = Network.api().logLocationMessage(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<Empty>(mContext, false) {
                    @Override
                    public void _onError(String code, String msg) {
                    }

                    @Override
                    public void _onNext(Empty empty) {
                    }
                });
        mSubscriptions.add(logLocSub);
    }

    final void fristGetCurrentCity(OpenedCityBean bean) {
        // Loads parks with auto-select on and no loading dialog. Since no callback is given,
        // setCityParksDatas then calls handleParks(true, true).
        AdView.requestAd(mContext, bean, mSubscriptions);
        Log.e("MainPresenter4", "fristGetCurrentCity =================================================");
        queryParks(true, false, null);
        queryRedEnvelopeCity(bean.getCityId());
    }

    private void queryRedEnvelopeCity(String cityId) {
        // The entrance is hidden before the request so no earlier city's state remains. It stays
        // hidden on error. The city id is sent in the adCode field.
        mView.showRedPackageCarEntrance(false);
        SubscriptionUtils.unSubscription(redEnvelopeCitySub);
        QueryRedEnvelopeCityReq req = new QueryRedEnvelopeCityReq();
        req.setAdCode(cityId);
        redEnvelopeCitySub = Network.api().queryRedEnvelopeCity(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryRedEnvelopeCityResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryRedEnvelopeCityResp resp) {
                        if (resp.isValidRedEnvelopeCity()) {
                            mView.showRedPackageCarEntrance(true);
                        } else {
                            mView.showRedPackageCarEntrance(false);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(R.string.network_error);
                    }
                });
        mSubscriptions.add(redEnvelopeCitySub);
    }

    //逆地理编码后切换到所选城市
    private void queryCityIsChanged(String cityId, double lon, double lat) {
        // Reverse-geocodes the city's coordinates. When that yields no code, the given city id is
        // used as the adcode instead.
        MyLocation location = new MyLocation.Builder(lon, lat).build();
        MapUtil.INSTANCE.geocodeSearch(location, new MapUtil.GeocodeCallback() {
            @Override
            public void onGeocodeSearched(MyLocation result) {
                String adcode = result != null && !TextUtils.isEmpty(result.getCitycode())
                        ? result.getCitycode() : cityId;
                loadCityBean(adcode, true, bean -> cityChanged(bean));
            }
        });
    }

    /**
     * Builds a location from the city bean with source type 10 and the bean's address fields.
     */
    private MyLocation cityAdater(@NonNull OpenedCityBean bean) {
        MyLocation location = new MyLocation.Builder(bean.getLon(), bean.getLat()).citycode(bean.getCityId())
                .city(bean.getCityName()).build();
        location.setLocationSourceType(10);
        location.setBuilding(bean.getAddress());
        location.setFormatAddress(bean.getDetailAddress());
        return location;
    }

    final void cityChanged(OpenedCityBean bean) {
        cityChanged(bean, null);
    }

    /**
     * Same city if either the code or the name matches curLoc, which must be non-null.
     */
    final boolean isLoactionCity(MyLocation location) {
        Log.e("MainPresenter4", "isLoactionCity  cityBean = " + location + " ,curLoc = " + curLoc);
        return TextUtils.equals(curLoc.getCitycode(), location.getCitycode())
                || TextUtils.equals(curLoc.getCity(), location.getCity());
    }

    private void cityChanged(OpenedCityBean bean, ParkBean parkBean) {
        // Selections belong to the old city, so both are cleared before the switch.
        instantSelectParkBean = null;
        bookSelectParkBean = null;
        boolean lastLocCity = isLocCity;
        choosedLoc = cityAdater(bean);
        isLocCity = isLoactionCity(choosedLoc);
        Log.d("abcdefg", "lastLocCity==" + lastLocCity);
        Log.d("abcdefg", "isLocCity==" + isLocCity);
        // Leaving the located city clears the take-car park shown in the view.
        if (lastLocCity && !isLocCity) {
            Log.d("abcdefg", "111");
            mView.setTakeCarParkBean("", null);
        }
        // For the located city, the device coordinates replace the city centre so that distances
        // are measured from the user.
        if (isLocCity) {
            if (curLoc != null && curLoc.notDefault()) {
                choosedLoc.setLon(curLoc.getLon());
                choosedLoc.setLat(curLoc.getLat());
            }
        }
        mView.cityChange(isLocCity, parkBean == null, choosedLoc, mOrderStatus);
        updateCityName(bean.getCityName());
        queryLimitLine(bean.getCityId());
        queryAppHomeSet(bean.getCityId());
        queryRedEnvelopeCity(bean.getCityId());
        Log.e("MainPresenter4",
                "cityChanged updateCityName =================================================" + bean.getCityName());
        // Auto-select and zoom apply only when no search address is pending and no neighbour park
        // was passed in.
        boolean autoSelect = lastSearchAddress == null && parkBean == null;
        queryParks(false, false, (parks, books) -> {
            // In instant mode, the neighbour park passed in is flagged in the new list by park
            // number before the view is refreshed.
            if (parkBean != null && instant) {
                //标记选中的邻近城市网点
                for (ParkBean p : parks) {
                    if (TextUtils.equals(parkBean.getParkNo(), p.getParkNo())) {
                        p.setWalkLineWithNeighbor(true);
                        break;
                    }
                }
            }
            handleParks(autoSelect, autoSelect);
        });
    }

    private void queryParks(boolean autoSelect, boolean showLoading, Action2<List<ParkBean>, List<ParkBean>> callback) {
        // A repeat request that wants a loading dialog is dropped while a load is running.
        // Requests without a dialog cancel the previous chain and start again.
        if (isLoadingParks && showLoading) {
            return;
        }
        if (!FszlUtils.isOk4context(mContext)) {
            return;
        }
        LogUtil.e("MainPresenter4",
                "queryParks isLocCity: " + isLocCity + " , curLoc = " + curLoc + " ,choosedLoc = " + choosedLoc);
        // Nothing is loaded without a real chosen city that has a name.
        if (choosedLoc == null || TextUtils.isEmpty(choosedLoc.getCity()) || !choosedLoc.notDefault()) {
            LogUtil.e("MainPresenter4", "choosedCity is null or citycode is Null Or defaultCity return!");
            return;
        }
        SubscriptionUtils.unSubscription(parksSub);
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(choosedLoc.getCity());
        req.setAdCode(choosedLoc.getCitycode());
        // Success flag and stored response are reset so later steps can tell whether the first
        // call of this chain succeeded.
        queryParksSuccess = false;
        isLoadingParks = true;
        tempParkResp = null;
        //先查本城网点，再查邻近城市网点
        parksSub = Network.api().getParkListByCityName(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .flatMap(cityParks -> {
                    tempParkResp = cityParks;
                    GetParkListByCityNameReq neighborReq = new GetParkListByCityNameReq();
                    neighborReq.setCityId(cityParks.getCityId());
                    return Network.api().queryNeighborCityParkList(new OutMessage<>(neighborReq));
                })
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mContext, showLoading) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp resp) {
                        queryNonSelfCarParkList(autoSelect, resp, callback);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        queryNonSelfCarParkList(autoSelect, null, callback);
                    }
                });
        mSubscriptions.add(parksSub);
    }

    private void queryNonSelfCarParkList(boolean autoSelect, GetParkListByCityNameResp neighborResp,
                                         Action2<List<ParkBean>, List<ParkBean>> callback) {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        // Non-self parks are queried by the chosen city code, whether or not the earlier calls
        // succeeded.
        req.setCityId(choosedLoc.getCitycode());
        SubscriptionUtils.unSubscription(pqueryNonSelfCarParkingListSub);
        pqueryNonSelfCarParkingListSub = Network.api().queryNonSelfCarParkingList(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryNonSelfCarParkListResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryNonSelfCarParkListResp resp) {
                        List<ParkBean> nonSelfParks = new ArrayList<>();
                        if (resp != null && resp.getParkingLots() != null && resp.getParkingLots().size() > 0) {
                            for (QueryNonSelfCarParkListResp.NonSelfCarParkBean bean : resp.getParkingLots()) {
                                ParkBean park = convertNonSelfParkList(bean);
                                if (park != null) {
                                    nonSelfParks.add(park);
                                }
                            }
                        }
                        setCityParksDatas(autoSelect, tempParkResp, neighborResp, nonSelfParks, callback);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // If no city parks arrived either, the error is shown. Otherwise the city
                        // parks are used without neighbour or non-self parks.
                        if (tempParkResp == null) {
                            setCityParksError(code, msg);
                        } else {
                            setCityParksDatas(autoSelect, tempParkResp, null, null, callback);
                        }
                    }
                });
        mSubscriptions.add(pqueryNonSelfCarParkingListSub);
    }

    /**
     * Clears the loading flag but leaves queryParksSuccess false, so the next mode switch queries
     * again.
     */
    private void setCityParksError(String code, String msg) {
        isLoadingParks = false;
        mView.showError(msg);
    }

    private void setCityParksDatas(boolean autoSelect, GetParkListByCityNameResp resp, GetParkListByCityNameResp neighborResp,
                                   List<ParkBean> nonSelfParks, Action2<List<ParkBean>, List<ParkBean>> callback) {
        isLoadingParks = false;
        queryParksSuccess = true;
        neighborCityParkList = null;
        instantSelectParkBean = null;
        bookSelectParkBean = null;
        // A null response leaves parkList null, sets maxNavDistance to 15.0 and clears the
        // non-opened message.
        nonOpenedCityMsg = resp != null && resp.isCityNonOpened() ? resp.getResultMessage() : null;
        parkList = resp != null ? resp.getParkList() : null;
        maxNavDistance = resp != null ? resp.getMaxNavDistance() : 15.0;
        List<ParkBean> allParks = new ArrayList<>();
        // Non-self parks go first and own parks after them, so order-based fallbacks in
        // nearBookPark prefer a non-self park.
        if (nonSelfParks != null && nonSelfParks.size() > 0) {
            allParks.addAll(nonSelfParks);
        }
        if (parkList != null && parkList.size() > 0) {
            allParks.addAll(parkList);
        }
        bookParks = new ArrayList<>();
        curCityBookParks.clear();
        // Every merged park is marked as current-city. Bookable ones go to bookParks, and those
        // whose city id equals the chosen city code also go to curCityBookParks.
        for (ParkBean bean : allParks) {
            bean.setCurrentCity(true);
            if (bean.canBook()) {
                bookParks.add(bean);
                if (choosedLoc != null && TextUtils.equals(bean.getCityId(), choosedLoc.getCitycode())) {
                    curCityBookParks.add(bean);
                }
            }
        }
        neighborCityParkList = neighborResp != null ? neighborResp.getParkList() : null;
        // A callback receives parkList, own parks only, plus bookParks and must refresh the view
        // itself. Without one, handleParks runs with autoSelect as both arguments.
        if (callback != null) {
            callback.call(parkList, bookParks);
        } else {
            handleParks(autoSelect, autoSelect);
        }
    }

    private ParkBean convertNonSelfParkList(QueryNonSelfCarParkListResp.NonSelfCarParkBean bean) {
        if (bean == null) {
            return null;
        }
        ParkBean park = new ParkBean();
        // No park number is supplied, so one is built by joining geo code, longitude and latitude.
        // Geo code "X" at 114.1, 22.5 gives "X114.122.5".
        park.setParkNo(bean.getGeoCode() + bean.getLongitude() + bean.getLatitude());
        park.setAddress(bean.getAddressSimple());
        park.setAddressDetail(bean.getAddressDetail());
        park.setLatitude("" + bean.getLatitude());
        park.setLongitude("" + bean.getLongitude());
        park.setCityId(bean.getCityId());
        // Non-self parks are always bookable and not proprietary, and they have no car count set.
        park.setIsAppoint("1");
        park.setProprietary(false);
        return park;
    }

    final void handleParks(boolean autoSelect, boolean zoom) {
        // Instant mode selects from parkList. Booking mode always passes false for auto-select, so
        // only its zoom branch can run from here.
        if (instant) {
            handleInstantParks(autoSelect);
        } else {
            handleBookParks(false, zoom);
        }
        if (lastSearchAddress != null) {
            searchAddressMapMark(lastSearchAddress);
        }
    }

    /*
     * 搜索结果地图标记：比较搜索点与各网点的距离(2KM)
     */
    public void searchAddressMapMark(OpenedCityBean bean) {
        // The list is parkList in instant mode and the current-city bookable parks in booking
        // mode. An empty list does nothing.
        List<ParkBean> parks;
        if (instant) {
            parks = parkList;
        } else {
            parks = curCityBookParks;
        }
        if (parks == null || parks.size() <= 0) {
            return;
        } else {
            LatLng l1 = new LatLng(bean.getLat(), bean.getLon());

            for (ParkBean p : parks) {
                LatLng l2 = new LatLng(p.getLat(), p.getLng());
                double dis = AMapUtils.calculateLineDistance(l1, l2);
                // Each park is rated -1 below 2000 m, 0 at exactly 2000 m and 1 beyond; for
                // example, 1500 m gives -1.
                int cm = dis < SEARCH_ADDRESS_DISTANCE_LIMIT ? -1 : dis == SEARCH_ADDRESS_DISTANCE_LIMIT ? 0 : 1;
            }
        }
    }

    /*
     *预约数据设置
     */
    private void handleBookParks(boolean autoSelectNearPark, boolean zoom) {
        // The booking-search statistics event is logged even when no bookable parks exist.
        Statistics.INSTANCE.shortRentOrderEvent(mContext,"book_findcar");
        if (bookParks == null || bookParks.size() == 0) {
            bookSelectParkBean = null;
            return;
        }
        // The previous selection, preferring the instant pick, survives only if a bookable park
        // with the same park number is still present.
        ParkBean parkBean = instantSelectParkBean == null ? bookSelectParkBean : instantSelectParkBean;
        bookSelectParkBean = null;
        for (ParkBean p : bookParks) {
            if (parkBean == null) break;
            if (TextUtils.equals(p.getParkNo(), parkBean.getParkNo()))
                bookSelectParkBean = p;
        }
        // With auto-select, the nearest bookable park fills an empty selection. If none exists the
        // method stops.
        if (autoSelectNearPark) {
            if (bookSelectParkBean == null)
                bookSelectParkBean = nearBookPark();
            if (bookSelectParkBean == null)
                return;
        }

        if (autoSelectNearPark) {
            LatLng l;
            if (isLocCity) {
                l = new LatLng(Double.valueOf(bookSelectParkBean.getLatitude()), Double.valueOf(bookSelectParkBean.getLongitude()));
            } else {
                MyLocation myLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
            }
        } else if (zoom) {
            // For the located city, the map fits the three nearest bookable parks plus the device
            // location. For other cities it fits those parks only, and only if there are any.
            if (isLocCity) {
                if (needZoomMapWithPoints4BookLoc) {
                    List<MyLocation> locations = nearBookPark(3);
                    if (locations == null) {
                        locations = new ArrayList<>();
                    }
                    locations.add(curLoc);
                    mView.zoomMapWithPoints(locations);
                }
            } else {
                if (needZoomMapWithPoints4BookNotLoc) {
                    List<MyLocation> locations = nearBookPark(3);
                    if (locations != null && locations.size() > 0)
                        mView.zoomMapWithPoints(locations);
                }
            }
        }
    }

    //附近预约车网点(不管是否可用)
    private ParkBean nearBookPark() {
        // Returns null only when no bookable parks exist. Current-city parks are searched first,
        // then the whole list. Without a chosen location the first bookable park is returned.
        if (bookParks != null && bookParks.size() > 0) {
            if (choosedLoc == null) {
                return bookParks.get(0);
            }
            LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
            List<ParkBean> parks;
            if (curCityBookParks != null && curCityBookParks.size() > 0) {
                parks = curCityBookParks;
            } else {
                parks = bookParks;
            }
            ParkBean parkBean = parks.get(0);

            ParkBean finialPark = parkBean;
            float finialDist = AMapUtils.calculateLineDistance(
                    ch, new LatLng(parkBean.getLat(), parkBean.getLng()));
            for (ParkBean bean : parks) {
                LatLng pl = new LatLng(bean.getLat(), bean.getLng());
                float tempDist = AMapUtils.calculateLineDistance(ch, pl);
                if (tempDist < finialDist) {
                    finialPark = bean;
                    finialDist = tempDist;
                }
            }
            return finialPark;
        }
        return null;
    }

    //附近预约车网点(不管是否可用)
    private List<MyLocation> nearBookPark(int count) {
        // Side effect: stores each park's distance and sorts the shared list in place, either
        // curCityBookParks or bookParks. Later code that reads that list then sees it in distance
        // order.
        if (bookParks != null && bookParks.size() > 0) {
            List<ParkBean> parks = bookParks;
            if (choosedLoc != null) {
                LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                if (curCityBookParks != null && curCityBookParks.size() > 0) {
                    parks = curCityBookParks;
                }
                for (ParkBean bean : parks) {
                    LatLng pl = new LatLng(bean.getLat(), bean.getLng());
                    float tempDist = AMapUtils.calculateLineDistance(ch, pl);
                    bean.setLocalDistance(tempDist);
                }
                // Orders by the sign of the float difference, so equal distances compare as 0 and
                // keep their order because the sort is stable.
                Collections.sort(parks, (o1, o2) -> {
                    if (o1.getLocalDistance() - o2.getLocalDistance() > 0) {
                        return 1;
                    } else if (o1.getLocalDistance() - o2.getLocalDistance() < 0) {
                        return -1;
                    }
                    return 0;
                });
            }
            List<MyLocation> rl = new ArrayList<>();
            // Returns up to count locations. Without a chosen location they are the first entries
            // in their current order.
            for (int i = 0; i < count && i < parks.size(); i++) {
                ParkBean pk = parks.get(i);
                rl.add(new MyLocation.Builder(pk.getLng(), pk.getLat()).build());
            }
            return rl;
        }
        return null;
    }

    /*
    *即时用车网点数据设置
    */
    private void handleInstantParks(boolean autoSelectNearPark) {
        // With no parks, the message depends on ctZcChoosed. A located user in a non-opened city
        // also sees the server message. Outside an active trip, the map resets without clearing
        // the saved order.
        if (parkList == null || parkList.size() == 0) {
            Log.d("abcdefg", "222");
            if (ctZcChoosed) {
                mView.setTakeCarParkBean("您附近暂无可用取车网点", null);
            } else {
                mView.setTakeCarParkBean("您附近暂无可预约网点，进入查看更远距离网点", null);
            }
            if (curLoc.notDefault() && !TextUtils.isEmpty(nonOpenedCityMsg)) {
                mView.noParks(nonOpenedCityMsg, false);
            }
            if (!OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                reset2oneKeyFindCar(false, true);
                mView.hideInstantSelectCarsView(false, true);
            }
        } else {

            // A user-picked park (isChooseP) is never overridden by auto-selection.
            if (!isChooseP) {
                if (ctZcChoosed) {
                    mView.setTakeCarParkBean(null, nearInstantPark());//优先有车网点，没有则按距离最近获取网点
                } else {
                    nearInstantParkZcBook();
                }
            }
        }
    }

    public ParkBean nearInstantPark() {
        //优先显示最近的有车网点，没有的话不考虑有无车，返回最近的网点
        ParkBean finnalPark = nearInstantParkWithCar(parkList);
        if (finnalPark == null) {
            if (parkList == null || parkList.size() <= 0) {
                return null;
            } else if (choosedLoc == null) {
                return parkList.get(0);
            } else {
                LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                ParkBean parkBean = parkList.get(0);
                float dist = AMapUtils.calculateLineDistance(
                        ch, new LatLng(parkBean.getLat(), parkBean.getLng()));
                for (ParkBean bean : parkList) {
                    LatLng pl = new LatLng(bean.getLat(), bean.getLng());
                    float tempDist = AMapUtils.calculateLineDistance(ch, pl);
                    if (tempDist < dist) {
                        finnalPark = bean;
                        dist = tempDist;
                    }
                }
            }
        }
        return finnalPark;
    }

    //优先返回最近的有车网点，没有则返回最近的网点
    private ParkBean nearInstantParkWithCar(List<ParkBean> parkList) {
        // Without a chosen location, the first park is returned. Otherwise the nearest park with
        // cars wins, and the nearest park of any kind is the fallback. For example, A 200 m with
        // no cars, B 800 m with 3 cars and C 500 m with 1 car give C. With no cars anywhere it
        // gives A.
        ParkBean finalPark = null;
        if (parkList != null && parkList.size() > 0) {
            if (choosedLoc == null) {
                return parkList.get(0);
            } else {
                LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                ParkBean parkBean = parkList.get(0);
                ParkBean myPark = parkBean;
                float dist = AMapUtils.calculateLineDistance(
                        ch, new LatLng(parkBean.getLat(), parkBean.getLng()));
                //最近的有车网点
                ParkBean finialPark = null;
                float finialDist = -1;
                for (ParkBean bean : parkList) {
                    LatLng pl = new LatLng(bean.getLat(), bean.getLng());
                    float tempDist = AMapUtils.calculateLineDistance(ch, pl);
                    if (tempDist < dist) {
                        myPark = bean;
                        dist = tempDist;
                    }
                    if (bean.getCarNum() <= 0) {
                        continue;
                    }
                    if (finialPark == null) {
                        finialPark = bean;
                        finialDist = AMapUtils.calculateLineDistance(ch, pl);
                        continue;
                    }
                    if (tempDist < finialDist) {
                        finialPark = bean;
                        finialDist = tempDist;
                    }
                }
                if (finialPark == null) {
                    finalPark = myPark;
                } else {
                    finalPark = finialPark;
                }
            }
        }
        return finalPark;
    }

    private List<MyLocation> nearInstantParkWithCar(List<ParkBean> parks, int count) {
        // Like nearBookPark(int), it stores each distance and sorts the given list in place before
        // taking up to count locations.
        if (parks != null && parks.size() > 0) {
            if (choosedLoc != null) {
                LatLng ch = new LatLng(choosedLoc.getLat(), choosedLoc.getLon());
                for (ParkBean bean : parks) {
                    LatLng pl = new LatLng(bean.getLat(), bean.getLng());
                    float tempDist = AMapUtils.calculateLineDistance(ch, pl);
                    bean.setLocalDistance(tempDist);
                }

                Collections.sort(parks, (o1, o2) -> {
                    if (o1.getLocalDistance() - o2.getLocalDistance() > 0) {
                        return 1;
                    } else if (o1.getLocalDistance() - o2.getLocalDistance() < 0) {
                        return -1;
                    }
                    return 0;
                });
            }

            List<MyLocation> rl = new ArrayList<>();
            for (int i = 0; i < count && i < parks.size(); i++) {
                ParkBean pk = parks.get(i);
                rl.add(new MyLocation.Builder(pk.getLng(), pk.getLat()).build());
            }
            return rl;
        }
        return null;
    }

    //根据adcode查询城市，优先返回开通城市列表中的城市
    final void loadCityBean(@NonNull String cityId, boolean showError, Action1<OpenedCityBean> onSuccess) {

        // Only six-character ids are accepted. Others return silently and onSuccess is not called.
        if (cityId == null || cityId.length() != 6) return;
        QueryOpenCityReq cityReq = new QueryOpenCityReq();
        cityReq.setAllService();
        cityReq.adcode = cityId;
        cityReq.serviceType = ServiceType.FSZL.getValue() + "";
        SubscriptionUtils.unSubscription(cityByAdCodeSub);
        cityByAdCodeSub = Network.api().getCityByAdCode(new OutMessage<QueryOpenCityReq>(cityReq))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenedCityBean>(mContext, false) {
                    @Override
                    public void _onNext(OpenedCityBean RES) {
                        // When the cached opened-city list holds the same city id, that list's
                        // bean is passed on instead of the server's. This keeps the values the
                        // chooser uses.
                        if (openedCityBeans == null) {
                            onSuccess.call(RES);
                            return;
                        }
                        for (OpenedCityBean b : openedCityBeans) {
                            if (b != null && TextUtils.equals(b.getCityId(), RES.getCityId())) {
                                onSuccess.call(b);
                                return;
                            }
                        }
                        onSuccess.call(RES);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (showError)
                            mView.showError(R.string.network_error);
                    }
                });

        mSubscriptions.add(cityByAdCodeSub);
    }

    private void queryDebt() {
        SubscriptionUtils.unSubscription(queryDebtSub);
        CheckDebtReq debtReq = new CheckDebtReq();
        // Asks for debt across every order business type the request class lists.
        debtReq.setOrderBsnsTypeList(debtReq.getAllTypyList());
        queryDebtSub = Network.api().debtAmtQuery(new OutMessage<>(debtReq))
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

        mSubscriptions.add(queryDebtSub);
    }

    private void handleDebtResp() {

        if (welcomAnimEnd && queryDebtResp != null) {
            // Any positive parsed amount shows a reminder; "0.00" does not. The dialog waits for
            // the welcome animation.
            if (Float.parseFloat(queryDebtResp.debtAmount) > 0) {
                mView.showDebtRemind(queryDebtResp.debtAmount);
            }
        }
    }

    private void handleProvisionAccept() {

        // Shows the dialog only for a non-empty provision list, and only after the welcome
        // animation.
        if (welcomAnimEnd && checkProvisionAcceptResp != null) {
            if (checkProvisionAcceptResp.getProvisionList() != null && checkProvisionAcceptResp.getProvisionList().size() > 0) {
                mView.showProvisionAcceptDialog(checkProvisionAcceptResp.getProvisionList());
            }
        }
    }

    private void loadAuthStep() {

        // The auth step is loaded only when logged in, and its result refreshes the notice. The
        // special auth text is queried in every case.
        if (FszlUtils.isLogin(mContext)) {
            UserAuth.getStep(mContext, -1, bean -> {
                userAuthStepBean = bean;
                //认证实时修改
                chanageNotify();
            });
        }
        querySpecialAuthInfo();
    }

    private void querySpecialAuthInfo() {
        if (PubUtil.isOk4context(mContext) && NetUtils.hasNetwork(mContext)) {
            ConfigurableTextReq req = new ConfigurableTextReq();
            // Loads the configurable home marquee text. Any non-empty value takes precedence over
            // the step text in chanageNotify.
            req.setKey("HOME_RACECOURSE_LAMP_TEXT");
            SubscriptionUtils.unSubscription(specialAuthSub);
            specialAuthSub = Network.api().configurableText(new OutMessage<>(req))
                    .compose(new RxResultHelper(mContext, -1).handleResult())
                    .subscribe(new RxSubscriber<ConfigurableTextResp>(mContext, false) {
                        @Override
                        public void _onNext(ConfigurableTextResp resp) {
                            specialAuthText = resp.getValue();
                            chanageNotify();
                        }

                        @Override
                        public void _onError(String code, String msg) {

                        }
                    });
            mSubscriptions.add(specialAuthSub);
        }
    }

    //认证状态变化
    private void authStatusChangeListener() {
        mObserver = new EventObserver() {
            @Override
            public void onChange(String eventKey, @Nullable byte[] data) {
                // A general status change drops the known step, refreshes the notice and reloads
                // the step from the server.
                if ("REFRESH_UI_OCR_STATUS_CHANGE".equals(eventKey) ||
                        "REFRESH_UI_USER_CENTER".equals(eventKey)) {
                    //认证状态变化
                    userAuthStepBean = null;
                    chanageNotify();
                    loadAuthStep();
                } else if ("AREFRESH_UI_AUTH_IDCARD_SUCCESS".equals(eventKey)) {
                    //身份证识别成功，更新认证步骤
                    try {
                        // The payload is JSON for a UserAuthStepBean. A null or malformed payload
                        // throws inside the try and is only printed.
                        String jsonBean = new String(data);
                        UserAuthStepBean bean = new Gson().fromJson(jsonBean, UserAuthStepBean.class);
                        if (bean != null) {
                            userAuthStepBean = bean;
                            //认证实时修改
                            chanageNotify();
                            querySpecialAuthInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_BLACK_LIST".equals(eventKey)) {
                    try {
                        String jsonBean = new String(data);
                        UserAuthStepBean bean = new Gson().fromJson(jsonBean, UserAuthStepBean.class);
                        if (bean != null) {
                            userAuthStepBean = bean;
                            //认证实时修改
                            chanageNotify();
                            querySpecialAuthInfo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("AREFRESH_UI_AUTH_EMERGENCY_SUCCESS".equals(eventKey)) {
                    //紧急联系人成功，进入驾驶证识别阶段
                    if (userAuthStepBean != null) {
                        userAuthStepBean.setStepWithEnum(UserAuthStepEnum.DRIVER_CARD);
                    }
                }
            }
        };

        EventSubject.getInstance().registerObserver(mObserver, new String[]{
                "REFRESH_UI_OCR_STATUS_CHANGE",
                "REFRESH_UI_USER_CENTER",
                "AREFRESH_UI_AUTH_BLACK_LIST",
                "AREFRESH_UI_AUTH_IDCARD_SUCCESS",
                "AREFRESH_UI_AUTH_EMERGENCY_SUCCESS"
        });
    }

    /**
     * 查询未完成订单
     */
    private void queryUnfinishedOrderCount() {
        // The server count replaces any local increments or decrements made by event handlers.
        UnfinishedOrderCountReq req = new UnfinishedOrderCountReq();
        req.setMemberNo(FszlUtils.getMemberno(mContext));
        SubscriptionUtils.unSubscription(orderCountSub);
        orderCountSub = Network.api().getOrderCount(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<UnfinishedOrderCountResp>(mContext, false) {
                    @Override
                    public void _onNext(UnfinishedOrderCountResp resp) {
                        unfinishedOrderCount = resp.getOrderCount();
                        chanageNotify();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (welcomAnimEnd)
                            mView.showError(msg);
                    }
                });

        mSubscriptions.add(orderCountSub);
    }

    /**
     * 查询进行中订单
     */
    private void queryProgressOrder() {

        ProgressOrderReq req = new ProgressOrderReq();
        req.setMemberNo(FszlUtils.getMemberno(mContext));

        SubscriptionUtils.unSubscription(progressOrderSub);
        progressOrderSub = Network.api().getNowadayOrderV1(new OutMessage<>(req))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<ProgressOrderResp>(mContext, false) {
                    @Override
                    public void _onNext(ProgressOrderResp response) {
                        progressOrder = response;
                        handleProgressOrder();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On failure, the trip saved on the device is restored so control stays
                        // reachable offline.
                        loadCacheOrder();
                    }
                });

        mSubscriptions.add(progressOrderSub);
    }

    //进入用车流程
    private void showUseCarViewAndGotoControlView() {
        // The use period is the difference of the two parsed times. A missing door-open time
        // parses to 0 and becomes the current time, so the period is 0; parsed values 5000 and
        // 2000 give 3000.
        long currentTime = TimeUtil.getDateFormat(progressOrder.getNowTime());
        long takeTime = TimeUtil.getDateFormat(progressOrder.getOpenCarDoorTime());
        if (takeTime == 0) {
            takeTime = currentTime;
        }
        long useCarPriods = currentTime - takeTime;
        // Needs progressOrder to be non-null. The new control bean replaces the field and takes
        // the convert flag from queryBookControlCar.
        bleControlBean = BleOrderHelper.fromProgressOrder(mContext, progressOrder, useCarPriods, false, true);
        bleControlBean.setConvertFlag(convertFlag);

        mView.reset2useCar();
        if (instant) {
            mView.hideInstantSelectCarsView(false, true);
        }
        mView.go2bleControl(bleControlBean, false);
    }

    private void loadCacheOrder() {
        // A missing saved order also clears the BLE cache. A saved one is shown with period -1 and
        // cache flag "1" and becomes the active trip with status "S04".
        if (isLoadCacheOrder)
            return;
        isLoadCacheOrder = true;
        BleControlBean cacheBleControlData = BleOrderHelper.loadCurrentOrder(mContext);
        if (cacheBleControlData == null) {
            FszlUtils.clearBleCacheData(mContext);
            isLoadCacheOrder = false;
            return;
        }
        cacheBleControlData.setUseCarPriods(-1);
        cacheBleControlData.setIsCache("1");
        mView.go2bleControl(cacheBleControlData, false);

        mView.reset2useCar();
        isLoadCacheOrder = false;
        mOrderStatus = "S04";
        bleControlBean = cacheBleControlData;
    }

    public void queryBookControlCar() {
        SubscriptionUtils.unSubscription(queryOrderDetailFuseSub);
        // Control is allowed only if the server's list contains the in-progress order's number.
        // The matching entry's convert flag is kept for the control bean.
        queryOrderDetailFuseSub = Network.api().queryOrderDetailFuse(new OutMessage<LoginInfoReq>(new LoginInfoReq()))
                .compose(new RxResultHelper(mContext, 111).handleResult())
                .subscribe(new RxSubscriber<LoginInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(LoginInfoResp resp) {
                        boolean canControl = false;
                        if (resp != null && resp.list != null && resp.list.size() > 0) {
                            for (LoginInfoResp.ListBean b : resp.list) {
                                if (progressOrder != null
                                        && TextUtils.equals(b.orderNo, progressOrder.getOrderNo())) {
                                    canControl = true;
                                    convertFlag = b.getConvertFlag();
                                    break;
                                }
                            }
                        }
                        // The order number is remembered so the pending-order notice still shows,
                        // and all trip state is cleared.
                        if (!canControl) {//未开放控车
                            if (progressOrder != null) {
                                waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                                chanageNotify();
                            }
                            mOrderStatus = null;
                            bleControlBean = null;
                            progressOrder = null;
                        } else {//开放控车
                            showUseCarViewAndGotoControlView();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });

        mSubscriptions.add(queryOrderDetailFuseSub);
    }

    private void handleProgressOrder() {
        // Deferred until the welcome animation ends. The previous status is kept so that a trip
        // which has just ended can reset the control view.
        if (welcomAnimEnd && progressOrder != null) {
            String oldOrederStatus = mOrderStatus;
            mOrderStatus = progressOrder.getOrderStatus();
            // A self order without a car key is not controlled here. If it is in progress its
            // number is kept for the notice, and the trip state is cleared, which sends the flow
            // into the else branch below.
            if (progressOrder.isSelfOrder() && !progressOrder.isCarKey()) {
                if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                    waitBackcarNotShowContrlOrder = progressOrder.getOrderNo();
                    chanageNotify();
                }
                mOrderStatus = null;
                bleControlBean = null;
                progressOrder = null;
            }
            //进行中
            if (OrderStateUtils.isOrderWaitBackCar(mOrderStatus)) {
                // Business types "0" and "5" need the server check in queryBookControlCar before
                // control opens. Other types open control at once.
                if (progressOrder != null && (TextUtils.equals(progressOrder.getBusinessType(), "0")
                        || TextUtils.equals(progressOrder.getBusinessType(), "5"))) {
                    queryBookControlCar();
                } else {  //直接进入用车流程
                    showUseCarViewAndGotoControlView();
                }
            } else {
                //清除缓存数据
                BleOrderHelper.saveCurrentOrder(mContext, null);
                //之前在用车中，重置控车页面
                if (OrderStateUtils.isOrderWaitBackCar(oldOrederStatus)) {
                    mView.reset2oneKeyFindCarView(true);
                }
            }
        }
    }

    private void chanageNotify() {
        // Notice priority: pending or uncontrollable orders first, then an unfinished auth step
        // (special text before step text), then the limit-driving text, else an empty hidden
        // notice. The third argument is true only for the last two cases.
        if (unfinishedOrderCount > 0 || !TextUtils.isEmpty(waitBackcarNotShowContrlOrder)) {
            mView.updateNofiy("您有进行中的订单，前往订单列表中查看", true, false);
        } else {
            if (FszlUtils.isLogin(mContext) && userAuthStepBean != null && userAuthStepBean.getStepWithEnum() != UserAuthStepEnum.AUTHENTICATED) {
                if (!TextUtils.isEmpty(specialAuthText)) {
                    mView.updateNofiy(specialAuthText, true, false);
                } else {
                    mView.updateNofiy(userAuthStepBean.getStepWithEnum().getHomeInfo(), true, false);
                }
            } else if (!TextUtils.isEmpty(limitDrivingText)) {//限行提醒
                mView.updateNofiy(limitDrivingText, true, true);
            } else {
                mView.updateNofiy("", false, true);
            }
        }
    }

    //查询城市限行说明
    final void queryLimitLine(String cityId) {
        SubscriptionUtils.unSubscription(limitDrivingSub);
        QueryCarBanDescribeReq req = new QueryCarBanDescribeReq();
        req.setCityId(cityId);

        limitDrivingSub = PubUtil.getApi().queryCarBanDescribe(mContext, req, null,
                new ResultCallBack<QueryCarBanDescribeResp>() {
                    @Override
                    public void onSuccess(QueryCarBanDescribeResp resp) {
                        super.onSuccess(resp);

                        // A valid ban description yields the formatted city text, with "当前城市" when
                        // the city name is empty. Otherwise the text is cleared, and the notice is
                        // refreshed either way.
                        if ((resp.getCarBanDescribe() != null) && (resp.getCarBanDescribe().isValid())) {
                            String cityName = resp.getCarBanDescribe().getCityName();
                            if (TextUtils.isEmpty(cityName))
                                cityName = "当前城市";
                            limitDrivingText = String.format(mContext.getResources().getString(R.string.fs_city_limit_line), cityName);
                        } else {
                            limitDrivingText = "";
                        }
                        chanageNotify();

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                    }
                });

        mSubscriptions.add(limitDrivingSub);
    }

    private boolean handleVersionUpdate() {

        // Acts only once both the animation flag and the version are present, whichever arrives
        // last. A new UpdateManager is created on each call, and the gray check starts after it so
        // it can use that manager.
        if (welcomAnimEnd && versionBean != null) {
            mUpdateManager = new UpdateManager(mContext);
            loadGrayVersionUpdate();
            boolean updateStatus = mUpdateManager.checkUpdate(versionBean, false);
            return updateStatus;
        }
        return false;
    }

    private boolean handleGrayVersionUpdate() {
        // Uses the manager created in handleVersionUpdate. The gray request starts only after that
        // manager exists, so it is set by the time this runs.
        if (welcomAnimEnd && mGrayVersionResp != null) {
            boolean updateStatus = mUpdateManager.handleGrayLastVersion(mGrayVersionResp, false);
            return updateStatus;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReletEvent event) {
        // A successful relet reloads the saved order into bleControlBean and refreshes the trip
        // view. Exceptions are swallowed.
        try {
            if (TextUtils.isEmpty(event.ReletSuccessTime)) return;
            if (!FszlUtils.isOk4context(mContext)) {
                return;
            }
            bleControlBean = BleOrderHelper.loadCurrentOrder(mContext);
            if (bleControlBean == null || mView == null) return;
            mView.setData4UseCar(bleControlBean);
        } catch (Exception e) {
        }
    }

    private void registerReceiver() {
        // Created once. On each reconnect it triggers the cached car-info upload.
        if (netHelper == null)
            netHelper = new NetHelper(mContext, new NetHelper.OnNetListener() {
                @Override
                public void onNetEvent(NetHelper helper, boolean connected) {
                    if (connected)
                        BleUpdateCarInfoUtil.get().cacheUpdate(mContext);
                }
            }, true);
    }

    private void unregisterReceiver() {
        // Destroying and nulling the helper lets a later registerReceiver create a fresh one.
        if (netHelper != null) {
            netHelper.destroy();
            netHelper = null;
        }
    }

    /**
     * 隐藏欢迎页
     */
    final void hideWelcomeView(boolean hasLoacation) {
        mView.hideWelcomeView();
    }

    /**
     * 查询是否开通线上加油
     */
    public void queryAddOilStatus(Action0 onSuccess) {
        // Shows a loading dialog. An open service runs onSuccess. A closed one shows the server's
        // HTML description in a dialog. Errors show a toast.
        SubscriptionUtils.unSubscription(queryAddOilStatusSub);
        queryAddOilStatusSub = Network.api().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<OpenOnlineGasTocResp>(mContext, true) {
                    @Override
                    public void _onNext(OpenOnlineGasTocResp response) {
                        if (response.isOpen()) {
                            if (onSuccess != null)
                                onSuccess.call();
                        } else {
                            new CustomDialog.Builder(mContext)
                                    .setTitle("温馨提示")
                                    .setHtmlFormat4secondMessage(true)
                                    .setSecondMessage(response.getDescribe())
                                    .setRightBtn("我知道了", null).show();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(mContext, msg);
                    }
                });
        mSubscriptions.add(queryAddOilStatusSub);
    }

    @Permission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    private void go2oilWebPage(String url) {
        //跳转获取定位
        mView.startLocation();
        go2webPage(url);
    }

    private void go2webPage(String url) {
        // An empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            WebviewActivity.startWebView(mContext, url);
        }
    }

    @Override
    public void querySearchHotWord(String cityId) {
        // A new hot-word search cancels the previous hot-word request still in flight.
        SubscriptionUtils.unSubscription(hotWordSub);
        SearchHotWordQueryReq req = new SearchHotWordQueryReq();
        req.setCityId(cityId);
        // Without a network the method returns after cancelling, so no hot-word request is left
        // running.
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        hotWordSub = Network.api().getSearchHotWord(new OutMessage<>(req)).compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryHotWordResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryHotWordResp RES) {
                        mView.setSearchHotWord(RES.getSearchCategoryAndHotWordDTOList());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });
        mSubscriptions.add(hotWordSub);
    }

    //开始租车
    @Override
    public void queryStartRent() {
        // Shares queryRentSub with queryStartTime, so starting either request cancels the other's
        // pending one.
        SubscriptionUtils.unSubscription(queryRentSub);
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        SysParamReq req = new SysParamReq("LONG_RENT_LEASE_LIST");
        queryRentSub = Network.api().querySysParam(new OutMessage<>(req)).compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mContext, false) {
                    @Override
                    public void _onNext(SysParamResp RES) {
                        mView.setSartRent(RES);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });
        mSubscriptions.add(queryRentSub);
    }
   //查询开始时间
    @Override
    public void queryStartTime(String time, String parkNo) {
        // Cancels any pending start-rent request as well, since both use queryRentSub.
        SubscriptionUtils.unSubscription(queryRentSub);
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        QueryAppointScheduleOldReq req = new QueryAppointScheduleOldReq();
        req.setAppointDate(time);
        req.setParkNo(parkNo);
        queryRentSub = Network.api().queryAppointSchedule(new OutMessage<>(req)).compose(new RxResultHelper(mContext, -1).handleResult())
                .subscribe(new RxSubscriber<QueryAppointScheduleResp>(mContext, false) {
                    @Override
                    public void _onNext(QueryAppointScheduleResp RES) {
                        mView.setStartTime(RES);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });
        mSubscriptions.add(queryRentSub);
    }

    public void hourRentCurrentCost() {
        // Needs bleControlBean to be non-null for the order number. The expected return time,
        // computed from the car-out time and the minimum rent hours, is written into that shared
        // bean before the view refreshes. The subscription is not added to mSubscriptions.
        SubscriptionUtils.unSubscription(hourRentSub);
        HourRentOrderNoReq req = new HourRentOrderNoReq();
        req.setOrderNo(bleControlBean.getmOrderNo());
        hourRentSub = PubUtil.getApi().hourRentCurrentCost(mContext, req, null,
                new ResultCallBack<HourRentCurrentCostResp>() {
                    @Override
                    public void onSuccess(HourRentCurrentCostResp response) {
                        super.onSuccess(response);
                        if (response != null) {
                            String carOutTime = response.carOutTime;
                            //根据出车时间和时长计算预计归还时间
                            String expectTakeCarTime = DataUtils.getExpectTakeCarTime(carOutTime, response.minRentHour);
                            bleControlBean.setReturnCarTime(expectTakeCarTime);
                            mView.setData4UseCar(bleControlBean);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                    }
                });
    }
}
