/*
 * Runs the short-term self-drive booking panel that sits over a shared map: it keeps the pickup
 * and return city, store and date/time, fills them from the device location and server store
 * lists, and finally opens the car list with a SelectCarBean. Alongside, it decides whether the
 * control-car button shows, using the server's order list or, offline, an order cached through
 * CarImageLoader, and after the first display it chains a debt check into an unprocessed-order
 * reminder. A ServicePresenter drives it through setPresenter, onServiceVisibilityChanged,
 * onLocationChanged and onOpenedCity, and EventBus events re-trigger the order and debt queries.
 * Most paths read presenter without a null check, so setPresenter must run before the view is
 * used. Shared flags such as locationPending, cityChanged, hasStores, storesLoaded,
 * selectingBackStore and pendingAutoOpen decide which of these steps fire.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.contract.service.ServicePresenter;
import cn.com.gallelia.fszl.contract.service.ServiceView;
import cn.com.gallelia.fszl.helper.CarImageLoader;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.qhzc.Event.EventMessage;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.City;
import com.zendalia.qhzc.bean.CityNoGroupModel;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;
import com.zendalia.qhzc.bean.LoginInfoReq;
import com.zendalia.qhzc.bean.ReletRentCarInfo;
import com.zendalia.qhzc.bean.RemoveTagReq;
import com.zendalia.qhzc.bean.RemoveTagResp;
import com.zendalia.qhzc.bean.RentCarPointModel;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.CarStoreReq;
import com.zendalia.qhzc.model.CheckDebtResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OrderRemindResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.CarListActivity;
import com.zendalia.qhzc.ui.activity.SelfSelectCarStoreActivity;
import com.zendalia.qhzc.ui.home.bean.CityLocationBean;
import com.zendalia.qhzc.ui.home.util.CityLocationUtil;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.wallet.ChargeMoneyActivity;
import com.zendalia.qhzc.utils.CallPhoneDialogUtils;
import com.zendalia.qhzc.utils.DataUtils;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.baidumap.street.PanoramaUtil;

import mqj.com.amap.MyLocation;

import net.zalvovan.util.CircularAnimUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.AppTheme;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.event.ControlCarEvent;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import cn.com.gallelia.fszl.utils.LogUtil;
import app.util.LoadingDialog;
import qhzc.zendalia.com.utils.NetworkUtil;
import qhzc.zendalia.com.utils.OrderStatusUtil;

import rx.Subscription;
import rx.functions.Action1;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * 短租自驾
 */
public class RentCarFragment extends SkinBaseFragment implements ServiceView, AMap.InfoWindowAdapter {

    /**
     * 选择取车城市
     */
    public static final int REQUEST_SELECT_TAKE_CITY = 1;
    /**
     * 选择取车门店
     */
    private static final int REQUEST_SELECT_TAKE_STORE = 100;
    /**
     * 选择还车门店
     */
    private static final int REQUEST_SELECT_BACK_STORE = 200;
    /**
     * 选择取车网点
     */
    private static final int REQUEST_SELECT_TAKE_POINT = 300;
    /**
     * 选择还车网点
     */
    private static final int REQUEST_SELECT_BACK_POINT = 400;
    /**
     * 还车城市
     */
    private static final int REQUEST_SELECT_BACK_CITY = 2;
    /**
     * 选择取还车时间
     */
    private static final int REQUEST_SELECT_DATE = 3;
    private static final String TAG = "RentCarFragment";
    /**
     * Host activity, captured in onCreateView; while it is still null, validateSelection blocks
     * every action and moveCameraToStores does nothing.
     */
    Activity activity;
    /**
     * Order the control-car button opens; set by a successful order query or rebuilt from the
     * offline cache, and left unchanged when neither finds one.
     */
    LoginInfoResp.ListBean selectedOrder;
    /**
     * Injected by setPresenter; supplies the map, the device location and the presenter's city
     * code used throughout.
     */
    private ServicePresenter presenter;
    /**
     * Captured once in setPresenter; camera moves go through this field while markers are added
     * through presenter.getMap().
     */
    private AMap aMap;
    private MyLocation myLocation;
    /**
     * City built from the first usable location; onOpenedCity rewrites the pickup city only while
     * takeCity is this very object.
     */
    private City currentCity;
    /**
     * 选择的取车城市
     */
    City takeCity;
    /**
     * Pending store request; loadStores cancels it before starting another so a late reply for an
     * earlier city cannot overwrite the newer list.
     */
    private Subscription storeSubscription;
    /**
     * Becomes true after the first store response; the visibility handler only starts a deferred
     * store load while it is false.
     */
    private boolean storesLoaded = false;
    /**
     * Starts true and turns false only when the located city returns an empty store list before
     * the user picks a city; while false, each hover display reopens the city chooser.
     */
    private boolean hasStores = true;
    /**
     * Set once the user picks a pickup city; afterwards empty store lists no longer force the
     * chooser and the select-car button skips the open-city lookup.
     */
    boolean cityChanged = false;
    private OpenedCityBean openedCity;
    /**
     * Latest store list; applyFirstStore sorts it in place and computeStoreDistances writes each
     * entry's distance string.
     */
    private List<CityNoGroupModel.ModelBean.DeptListBean> deptList;
    /**
     * Marker whose info window was built last, so a tap on bare map can close it.
     */
    private Marker selectedMarker;
    /**
     * City code from the first location fix, replaced by onOpenedCity's city id when the pickup
     * city is still the located one; used for the deferred store load.
     */
    private String locationCityCode;
    private ReletRentCarInfo reletRentCarInfo;
    /**
     * Chosen pickup and return points; both are cleared when the pickup city changes and the
     * return point when the return city changes.
     */
    private RentCarPointModel takePoint;
    private RentCarPointModel backPoint;

    /**
     * 选车界面
     */
    private Button btnSelectCar;
    /**
     * 控车入口
     */
    private Button btnControlCar;
    private ImageView ivLocation;

    /**
     * Takes no arguments; everything is filled later by the presenter and by location callbacks.
     */
    public static RentCarFragment newInstance() {

        return new RentCarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        LogUtil.e(TAG, "life onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before listeners are attached and before initDefaultDates writes into
        // them; the return-in-other-city flag is fetched at once because the return-city click
        // depends on it.
        View view = inflater.inflate(R.layout.fragment_rentcar_short, container, false);
        activity = getActivity();
        bindViews(view);
        bindClickListeners();
        loadRemoveTagStatus();
        initDefaultDates();
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // recreated view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the subscriber added in onCreateView and cancels the debt and reminder
        // requests, whose callbacks show dialogs; the store request is cancelled later in
        // onDestroy instead.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (debtSubscription != null && !debtSubscription.isUnsubscribed()) {
            debtSubscription.unsubscribe();
        }
        if (orderRemindSubscription != null && !orderRemindSubscription.isUnsubscribed()) {
            orderRemindSubscription.unsubscribe();
        }

    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Type 2 hides the control-car entry and clears its cache; type 1 clears the cached car,
        // reloads orders silently if the panel is shown, and re-runs the debt check. Any other
        // type is ignored.
        if (2 == event.getEventType()) {
            hideControlCar();
        } else if (1 == event.getEventType()) {
            CarImageLoader.saveControlCar(activity, null);

            if (visibleToUser) {
                loadCarOrders(false);
            }

            checkDebt();
        }
    }

    private void hideControlCar() {
        // INVISIBLE keeps the button's layout space; clearing the cache stops loadCachedOrder from
        // bringing the button back while offline.
        btnControlCar.setVisibility(View.INVISIBLE);
        CarImageLoader.saveControlCar(activity, null);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlCarEvent event) {
        // Arms the one-shot auto-open: the next order load, or cache load, that finds a
        // controllable order while visible opens the control page directly.
        pendingAutoOpen = true;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Type 1 reloads the orders with the loading indicator enabled; other types are ignored.
        if (1 == event.getType()) {
            loadCarOrders(true);
        }
    }

    /**
     * 取车城市
     */
    private TextView tvTakeCity;
    /**
     * 还车城市
     */
    private TextView tvBackCity;
    /**
     * 取车网点
     */
    private TextView tvTakeStore;
    /**
     * 还车网点
     */
    private TextView tvBackStore;
    /**
     * 取车日期
     */
    private TextView tvTakeTime;
    /**
     * 还车日期
     */
    private TextView tvBackTime;
    /**
     * 取车时间
     */
    private TextView tvTakeTimeOur;
    /**
     * 还车时间
     */
    private TextView tvBackTimeOur;
    /**
     * 取车星期
     */
    private TextView tvTakeTimeWeek;
    /**
     * 还车星期
     */
    private TextView tvBackWeek;
    /**
     * 租期
     */
    private TextView tvRentDay;
    /**
     * 取车 text 背景
     */
    private LinearLayout llTakeTimeBg;
    /**
     * 还车 text 背景
     */
    private LinearLayout llBackTimeBg;

    private void bindViews(View view) {
        tvTakeCity = (TextView) view.findViewById(R.id.tv_tack_city);
        tvBackCity = (TextView) view.findViewById(R.id.tv_back_city);
        tvTakeStore = (TextView) view.findViewById(R.id.tv_takeStore);
        tvBackStore = (TextView) view.findViewById(R.id.tv_backStore);
        btnSelectCar = (Button) view.findViewById(R.id.bn_rencarNow_selectCar_n);
        tvTakeTime = (TextView) view.findViewById(R.id.tv_tack_time);
        tvBackTime = (TextView) view.findViewById(R.id.tv_back_time);
        tvTakeTimeOur = (TextView) view.findViewById(R.id.tv_take_time_our);
        tvBackTimeOur = (TextView) view.findViewById(R.id.tv_bake_time_our);
        tvRentDay = (TextView) view.findViewById(R.id.tv_rent_day);

        llTakeTimeBg = (LinearLayout) view.findViewById(R.id.ll_tack_car_time_bg);
        llBackTimeBg = (LinearLayout) view.findViewById(R.id.ll_back_car_time_bg);
        ivLocation = (ImageView) view.findViewById(R.id.iv_location);
        btnControlCar = (Button) view.findViewById(R.id.bn_control_car);
        tvTakeTimeWeek = (TextView) view.findViewById(R.id.tv_take_time_week);
        tvBackWeek = (TextView) view.findViewById(R.id.tv_bake_time_week);
        // Only seeds the cities when the presenter already has a location at view creation;
        // otherwise onLocationChanged seeds them later. currentCity and takeCity become the same
        // object, which onOpenedCity checks by identity.
        if (null != presenter && null != presenter.getLocation() && null != presenter.getLocation().getCity()) {
            currentCity = new City(presenter.getLocation().getCity(), presenter.getLocation().getCitycode());
            takeCity = currentCity;
            tvTakeCity.setText(presenter.getLocation().getCity());
            tvBackCity.setText(presenter.getLocation().getCity());
        }
    }

    /**
     * 设置默认的取还车时间
     */
    private void initDefaultDates() {
        // Defaults are pickup tomorrow at 10:00 and return two days after pickup at 10:00, giving
        // a rent of "2" days.
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so month ends roll over: with DATE 30 in a 30-day month, setting 31
        // gives day 1 of the next month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        // The yyyy-MM-dd text is split by DataUtils into pickYmd and pickMd, which getPickDateTime
        // and openCalendar later rejoin with "-".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String pickDate = simpleDateFormat.format(calendar.getTime());
        pickYmd = DataUtils.getDateYs(pickDate);
        pickMd = DataUtils.getDateMs(pickDate);
        tvTakeTimeWeek.setText(DataUtils.getWeek(pickDate));
        tvTakeTime.setText(pickMd);
        tvTakeTimeOur.setText("10:00");

        // Adds two days to the already advanced calendar, so the return day is today plus three,
        // two days after pickup, matching the "2" written to the rent-day view.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 2);
        String returnDate = simpleDateFormat.format(calendar.getTime());
        returnYmd = DataUtils.getDateYs(returnDate);
        returnMd = DataUtils.getDateMs(returnDate);
        tvBackWeek.setText(DataUtils.getWeek(returnDate));
        tvBackTime.setText(DataUtils.getDateMs(returnDate));
        tvBackTimeOur.setText("10:00");
        tvRentDay.setText("2");
    }


    /**
     * 取车日期
     */
    private String pickMd;
    /**
     * 取车日期
     */
    private String pickYmd;
    /**
     * 还车日期
     */
    private String returnMd;
    /**
     * 还车日期
     */
    private String returnYmd;
    /**
     * Request code handed to NavigatorProvider.openControlCar; a cancelled result with this code
     * passes the button to CircularAnimUtil.back.
     */
    public final int controlCarRequestCode = 10;

    /**
     * 自取网点ID
     */
    private String takeDeptNo;
    /**
     * 自还网点ID
     */
    private String backDeptNo;
    /**
     * 自取车城市
     */
    private City takeStoreCity;
    /**
     * 自还车城市
     */
    private City backStoreCity;
    /**
     * Sent as the start and end detail address names in goToCarList; filled from the nearest
     * store, the store picker or a marker's info window.
     */
    private String takeStoreName;
    private String backStoreName;

    private void bindClickListeners() {
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centres the map on the loaded stores, or on the reference point when none are
                // loaded.
                moveCameraToStores();
            }
        });
        tvTakeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
            }
        });
        tvBackCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a pickup city exists; with the flag from
                // loadRemoveTagStatus false, a toast says returning in another city is not
                // supported instead of opening the chooser.
                if (null != takeCity) {
                    if (!hasRemoveTag) {
                        ToastUtils.makeToast(activity, "暂不支持异地还车");
                    } else {
                        Intent intent = new Intent(activity, ChooseCityActivity.class);
                        if (null != presenter.getLocation()) {
                            intent.putExtra("EXTRA_LOCATION_CITY", presenter.getLocation());
                        }
                        startActivityForResult(intent, REQUEST_SELECT_BACK_CITY);
                    }
                }
            }
        });

        tvTakeStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkCitySelected returns true when it has already shown its toast, hence the
                // negation. The store screen opens in the city of the last chosen pickup store if
                // there is one, otherwise the pickup city.
                if (!checkCitySelected()) {
                    Intent intent = new Intent(activity, SelfSelectCarStoreActivity.class);
                    intent.putExtra("SelectCity", takeStoreCity == null ? takeCity : takeStoreCity);
                    intent.putExtra("CurrentCity", currentCity);
                    if (myLocation != null) {
                        intent.putExtra("CurrentPoint", myLocation);
                    }
                    // A failed launch is logged and reported through Statistics instead of
                    // crashing the panel.
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_TAKE_STORE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Statistics.INSTANCE.reportError(activity, "RentcarFragment start SelfSelectCarStoreActivity NullPointException" + e.getCause());
                    }
                }
            }
        });
        tvBackStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkCitySelected()) {
                    Intent intent = new Intent(activity, SelfSelectCarStoreActivity.class);
                    // The return-store picker also receives the return-in-other-city flag and a
                    // backStore marker, and opens in the return store's city when one is set.
                    intent.putExtra("SelectCity", backStoreCity == null ? takeCity : backStoreCity);
                    intent.putExtra("CurrentCity", currentCity);
                    if (myLocation != null) {
                        intent.putExtra("CurrentPoint", myLocation);
                    }
                    intent.putExtra("removeTag", hasRemoveTag);
                    intent.putExtra("backStore", true);
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_BACK_STORE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Statistics.INSTANCE.reportError(activity, "RentcarFragment start SelfSelectCarStoreActivity NullPointException" + e.getCause());
                    }
                }
            }
        });
        // Both date rows open the same calendar, which edits pickup and return together.
        llTakeTimeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });
        llBackTimeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });
        btnSelectCar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // validateSelection returns true when it has already warned; then the four-hour
                // minimum is enforced, then a city code not ending in "00" is mapped to an
                // open-city id before the list opens. Example: "123456" triggers the lookup,
                // "123400" goes straight to the list.
                if (!validateSelection()) {
                    if (isRentTooShort()) {
                        ToastUtils.makeToast(activity, "至少租车4小时");
                    } else if (!cityChanged && takeCity != null && takeCity.getCityCode() != null
                            && !takeCity.getCityCode().endsWith("00")) {
                        // 城市编码不以00结尾时，先查询对应的开通城市编码
                        queryOpenCity(takeCity.getCityCode(), new Action1<String>() {
                            @Override
                            public void call(String cityId) {
                                // Writes the mapped id into takeCity itself, so later taps already
                                // see a code ending in "00" when the server returns one.
                                takeCity.setCityCode(cityId);
                                goToCarList();
                            }
                        });
                    } else {
                        goToCarList();
                    }
                }
            }
        });

        btnControlCar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // With auto-open armed, a tap reloads the orders and the loader opens the page
                // once it finds a controllable order; otherwise the remembered order opens
                // directly, and a tap with no order does nothing.
                if (!pendingAutoOpen) {
                    if (selectedOrder != null) {
                        openControlCar(selectedOrder);
                    }
                } else {
                    loadCarOrders(true);
                }
            }
        });
    }

    /**
     * Copies the order into a DZBLeControlCarBean, including the device model fields and car-in
     * coordinates, which toControlCarBean leaves out.
     */
    private void openControlCar(LoginInfoResp.ListBean order) {
        DZBLeControlCarBean carBean = new DZBLeControlCarBean();
        carBean.setOrderNo(order.orderNo);
        carBean.setCarName(order.carModelName);
        carBean.setPlateNo(order.carPlateNo);
        carBean.setReturnCarTime(order.toTime);
        carBean.setReturnCarAddress(order.endDetailAddressName);
        carBean.setIsCache(order.isCache);
        carBean.setCarNo(order.carId);
        carBean.isCarKey = order.isCarKey;
        carBean.setDeviceModel(order.deviceModel);
        carBean.setDeviceModelId(order.deviceModelId);
        carBean.setDestShopId(order.stationId);
        carBean.setCarInLatitude(order.carInLatitude);
        carBean.setCarInLongitude(order.carInLongitude);
        carBean.setTimeoutLevel(order.getTimeoutLevel());
        carBean.setMsg(order.getMsg());
        NavigatorProvider.openControlCar(this, btnControlCar, carBean, controlCarRequestCode);
    }

    /**
     * Fetched when the view is created and again when a map marker switches the pickup store to a
     * different one; the result only sets hasRemoveTag.
     */
    private void loadRemoveTagStatus() {
        ApiService.getService().findNonLocalDeliverCfgInfo(new OutMessage<>(new RemoveTagReq())).compose(new LoadingTransformer(activity, 112).create())
                .subscribe(new ProgressSubscriber<RemoveTagResp.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(RemoveTagResp.ModelBean t) {
                        handleRemoveTag(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        ToastUtils.makeToast(activity, responseMsg);
                    }

                    private void handleRemoveTag(RemoveTagResp.ModelBean model) {
                        // Any status other than "0", including a null status, enables choosing a
                        // return city.
                        if (!TextUtils.equals(model.getStatus(), "0")) {
                            hasRemoveTag = true;
                        } else {
                            hasRemoveTag = false;
                        }
                    }
                });
    }

    /**
     * Starts false, so until the reply arrives the return-city row only shows the not-supported
     * toast.
     */
    private boolean hasRemoveTag = false;

    /**
     * showLoading is passed on to ProgressSubscriber; the reply decides the control-car button,
     * the auto-open and a possible pay verification.
     */
    private void loadCarOrders(final boolean showLoading) {
        ApiService.getService().queryOrderDetailFuse(new OutMessage<>(new LoginInfoReq())).compose(new LoadingTransformer(activity, -1).create())
                .subscribe(new ProgressSubscriber<LoginInfoResp>(activity, showLoading) {
                    @Override
                    public void _onNext(LoginInfoResp t) {
                        handleCarOrders(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        // Only the exact message "请检查网络" falls back to the cached order; any other
                        // error hides the button and disarms auto-open.
                        if (TextUtils.equals(responseMsg, "请检查网络")) {
                            loadCachedOrder();
                        } else {
                            pendingAutoOpen = false;
                            btnControlCar.setVisibility(View.INVISIBLE);
                        }
                    }

                    private void handleCarOrders(LoginInfoResp model) {
                        boolean hasActiveOrder = false;
                        LoginInfoResp.ListBean canControlOrder = null;
                        LoginInfoResp.ListBean aliveOrder = null;
                        if (model != null && model.list != null) {
                            // Takes the first order, in list order, that carries a car key and is
                            // either controllable or awaiting pay verification, and stops there.
                            // Example: [A without key, B with key awaiting verification, C with
                            // key controllable] picks B, so the button stays hidden and only B is
                            // verified.
                            for (LoginInfoResp.ListBean order : model.list) {
                                if (order == null) {
                                    continue;
                                }
                                if (order.isCarKey) {
                                    if (OrderStatusUtil.canControlCar(order.orderStatusDisplay)) {
                                        canControlOrder = order;
                                        break;
                                    } else if (OrderStatusUtil.needVerifyPay(order.orderStatusDisplay)) {
                                        aliveOrder = order;
                                        break;
                                    }
                                }
                            }

                            if (canControlOrder != null) {
                                hasActiveOrder = true;
                                btnControlCar.setVisibility(View.VISIBLE);
                                selectedOrder = canControlOrder;

                                // Auto-open fires only while the panel is visible; otherwise it
                                // stays armed so a later load while visible opens the page.
                                if (pendingAutoOpen && visibleToUser) {
                                    openControlCar(selectedOrder);
                                    pendingAutoOpen = false;
                                }
                                // Each controllable order found rewrites the cache that
                                // loadCachedOrder reads when offline.
                                startControlCar(selectedOrder);
                            }

                            if (aliveOrder != null) {
                                verifyOrderPay(aliveOrder);
                            }
                        }
                        // Also reached when the reply or its list is null, which hides the button.
                        if (!hasActiveOrder) {
                            btnControlCar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Codes shorter than six characters return at once without calling the callback, so the
     * select-car tap then does nothing.
     */
    private void queryOpenCity(@NonNull final String cityCode, final Action1<String> callback) {
        if (cityCode == null || cityCode.length() < 6) {
            return;
        }
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.setAllService();
        req.adcode = cityCode;
        req.serviceType = ServiceType.RENT_SHORT.getValue() + "";
        ApiService.getService().queryOpenCity(new OutMessage<>(req)).compose(new LoadingTransformer(activity, -1).create())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(activity, true) {
                    @Override
                    public void _onNext(OpenedCityBean t) {
                        handleOpenedCity(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        ToastUtils.toast(activity, TextUtils.isEmpty(responseMsg) ? getResources().getString(R.string.network_error) : responseMsg);
                    }

                    // Falls back to the code it was given when the reply or its city id is null;
                    // on a request error only a toast appears and the callback is never called.
                    private void handleOpenedCity(OpenedCityBean model) {
                        if (model != null && model.getCityId() != null) {
                            callback.call(model.getCityId());
                        } else {
                            callback.call(cityCode);
                        }

                    }
                });
    }

    /**
     * Cancelled in onDestroyView so a late reply cannot show the debt dialog on a torn-down view.
     */
    private Subscription debtSubscription;

    /**
     * Looks up pay details for an order found awaiting verification and hands the reply to
     * NavigatorProvider.handleOrderPayInfo; errors only show a toast.
     */
    private void verifyOrderPay(LoginInfoResp.ListBean order) {
        VerifyOrderPayInfoReq req = new VerifyOrderPayInfoReq();
        req.orderNo = order.orderNo;
        ApiService.getService().verifyOrderPayInfo(new OutMessage<>(req)).compose(new LoadingTransformer(activity, -1).create())
                .subscribe(new ProgressSubscriber<VerifyOrderPayInfoRsp.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(VerifyOrderPayInfoRsp.ModelBean t) {
                        handleOrderPayInfo(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        Toast.makeText(activity, responseMsg, Toast.LENGTH_SHORT).show();
                    }

                    private void handleOrderPayInfo(VerifyOrderPayInfoRsp.ModelBean t) {
                        NavigatorProvider.handleOrderPayInfo(activity, t);
                    }
                });
    }

    /**
     * Rebuilds the order saved by startControlCar and marks it with isCache "1" before it is shown
     * or opened; with no saved order the button is left as it is.
     */
    private void loadCachedOrder() {
        LoginInfoResp.ListBean order = toListBean(CarImageLoader.getControlCar(activity));
        if (order != null) {
            order.isCache = "1";
            btnControlCar.setVisibility(View.VISIBLE);
            selectedOrder = order;

            if (pendingAutoOpen && visibleToUser) {
                openControlCar(order);
                pendingAutoOpen = false;
            }
        }
    }

    /**
     * Returns null for a null bean. An order saved through toControlCarBean comes back without
     * device model, device model id, station id or car-in coordinates, because that method does
     * not write them.
     */
    private LoginInfoResp.ListBean toListBean(DZBLeControlCarBean carBean) {
        LoginInfoResp.ListBean bean = null;
        if (carBean != null) {
            bean = new LoginInfoResp.ListBean();
            bean.orderNo = carBean.getOrderNo();
            bean.carModelName = carBean.getCarName();
            bean.carPlateNo = carBean.getPlateNo();
            bean.isCache = carBean.getIsCache();
            bean.toTime = carBean.getReturnCarTime();
            bean.endDetailAddressName = carBean.getReturnCarAddress();
            bean.isCarKey = carBean.isCarKey;
            bean.carId = carBean.getCarNo();
            bean.deviceModelId = carBean.getDeviceModelId();
            bean.deviceModel = carBean.getDeviceModel();
            bean.setTimeoutLevel(carBean.getTimeoutLevel());
            bean.setMsg(carBean.getMsg());
        }
        return bean;
    }

    /**
     * Builds the bean stored in the offline cache; unlike openControlCar it copies no device
     * fields and no car-in coordinates.
     */
    private DZBLeControlCarBean toControlCarBean(LoginInfoResp.ListBean order) {
        DZBLeControlCarBean carBean = new DZBLeControlCarBean();
        carBean.setIsCache(order.isCache);
        carBean.setCarName(order.carModelName);
        carBean.setOrderNo(order.orderNo);
        carBean.setReturnCarTime(order.toTime);
        carBean.setReturnCarAddress(order.endDetailAddressName);
        carBean.setPlateNo(order.carPlateNo);
        carBean.isCarKey = order.isCarKey;
        carBean.setCarNo(order.carId);
        carBean.setDestShopId(order.stationId);
        carBean.setTimeoutLevel(order.getTimeoutLevel());
        carBean.setMsg(order.getMsg());
        return carBean;
    }

    private void startControlCar(LoginInfoResp.ListBean order) {
        DZBLeControlCarBean carBean = toControlCarBean(order);

        CarImageLoader.saveControlCar(activity, carBean);
    }

    /**
     * @param cityNo 城市编号
     */
    private void loadStores(@NonNull String cityNo) {
        // Cancels the previous store request so replies for an earlier city cannot land after this
        // one.
        if (storeSubscription != null) {
            try {
                storeSubscription.unsubscribe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the stored coordinates at once so the camera does not frame the previous city's
        // stores while the new list loads.
        storeLatLngs.clear();
        CarStoreReq carStoreReq = new CarStoreReq();
        carStoreReq.cityNo = cityNo;
        carStoreReq.searchFlag = "0";
        storeSubscription = ApiService.getService().deptListByCityNoGroup(new OutMessage<>(carStoreReq))
                .compose(SchedulerTransformer.create())
                .subscribe(new com.zendalia.qhzc.netInterface.BaseSubscriber<InMessage<CityNoGroupModel.ModelBean>>(activity, false) {
                    @Override
                    public void onNext(InMessage<CityNoGroupModel.ModelBean> cityModelInMessage) {
                        handleStores(cityModelInMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, throwable.getMessage());
                    }

                    private void handleStores(InMessage<CityNoGroupModel.ModelBean> model) {
                        storesLoaded = true;
                        deptList = model.model.getDeptList();
                        // Only a non-null empty list counts as having no stores; a null list takes
                        // the other branch, where updateStoreHint shows the choose-address hint.
                        if (deptList != null && deptList.size() == 0) {
                            if (null != presenter.getMap()) {
                                presenter.clearMarkers();
                            }
                            // An empty located city, before the user has chosen one, marks
                            // hasStores false and opens the city chooser if the panel is visible.
                            if (!cityChanged) {
                                hasStores = false;
                                if (visibleToUser) {
                                    chooseCity();
                                }
                            }
                        } else {
                            if (!cityChanged) {
                                hasStores = true;
                            }
                            // Distances are computed only when the loaded city is the pickup city;
                            // for a return-city load they keep their earlier values, possibly
                            // none.
                            boolean takeCitySelected = takeCity != null && TextUtils.equals(cityNo, takeCity.getCityCode());
                            updateStoreHint(takeCitySelected);
                            showStoreMarkers();
                            // Runs after distances are set, so it can pick the nearest store from
                            // the sorted list.
                            applyFirstStore();
                            if (takeStoreCity == null) {
                            }
                        }
                    }
                });
    }

    /**
     * （选中的城市内）将距离最近的门店设为取/还车门店
     */
    private void applyFirstStore() {
        // The nearest store fills both pickup and return while selectingBackStore is false; after
        // a return-city pick it fills only the return store. A null or empty list changes nothing.
        if (deptList == null || deptList.size() == 0) {
            return;
        }
        sortByDistance(deptList);
        CityNoGroupModel.ModelBean.DeptListBean dept = deptList.get(0);
        if (!selectingBackStore) {
            selectingBackStore = false;
            tvTakeStore.setText(dept.getName());
            takeDeptNo = dept.getDeptNo();
            takeStoreName = dept.getName();

            tvBackStore.setText(dept.getName());
            backDeptNo = dept.getDeptNo();
            backStoreName = dept.getName();
        } else {
            tvBackStore.setText(dept.getName());
            backDeptNo = dept.getDeptNo();
            backStoreName = dept.getName();
        }
    }

    /**
     * 按距离排序，距离由{@link #computeStoreDistances}计算
     */
    private void sortByDistance(List<CityNoGroupModel.ModelBean.DeptListBean> deptList) {
        // Ascending by the distance strings; if either side fails to parse, for instance when no
        // distance was computed, the pair compares as equal and Collections.sort, being stable,
        // keeps them in server order. Example: "1200.5" against "800" returns 1, so the first one
        // moves after.
        Collections.sort(deptList, new Comparator<CityNoGroupModel.ModelBean.DeptListBean>() {
            @Override
            public int compare(CityNoGroupModel.ModelBean.DeptListBean arg0, CityNoGroupModel.ModelBean.DeptListBean arg1) {
                int flag = 0;
                String distance = arg0.distance;
                String distance1 = arg1.distance;

                try {
                    final double staDis = Double.parseDouble(distance);
                    final double endDis = Double.parseDouble(distance1);

                    if (endDis > staDis) {
                        flag = -1;
                    } else if (endDis < staDis) {
                        flag = 1;
                    }

                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

                return flag;
            }
        });
    }

    /**
     * A null or empty list resets both store rows to the choose-address hint; otherwise distances
     * are computed only when the pickup city was loaded.
     */
    private void updateStoreHint(boolean takeCitySelected) {
        if (deptList == null || deptList.size() <= 0) {
            tvTakeStore.setText(getResources().getString(R.string.choose_address));
            tvBackStore.setText(getResources().getString(R.string.choose_address));
            return;
        }
        if (takeCitySelected) {
            computeStoreDistances();
        }
    }

    /**
     * 设置以当前位置为圆心的门店距离
     */
    private void computeStoreDistances() {
        // Does nothing without a location; each store gets its straight-line distance in metres
        // from AMapUtils as a string such as "1523.7", and a store with bad coordinates is
        // skipped.
        if (myLocation != null) {
            for (int i = 0; i < deptList.size(); i++) {
                try {
                    String lat = deptList.get(i).getLatitude();
                    String lon = deptList.get(i).getLongitude();
                    LatLng dept = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    LatLng node = new LatLng(myLocation.getLat(), myLocation.getLon());
                    float distance = AMapUtils.calculateLineDistance(node, dept);

                    deptList.get(i).distance = distance + "";
                } catch (Exception e) {
                    System.out.print("err:" + e.getStackTrace());
                }
            }
        }
    }

    /**
     * 门店坐标，用于调整地图视野
     */
    private List<LatLng> storeLatLngs = new ArrayList<>();

    /**
     * 是否显示门店
     */
    private boolean showMarkers = false;

    /**
     * Markers appear only in hover mode, set by onServiceVisibilityChanged; the coordinate list
     * and markers are rebuilt from scratch each call.
     */
    private void showStoreMarkers() {
        if (!showMarkers) {
            return;
        }
        if (deptList == null || deptList.size() == 0) {
            return;
        }
        storeLatLngs.clear();
        if (null != presenter.getMap()) {
            presenter.clearMarkers();
        }
        for (int i = 0; i < deptList.size(); i++) {
            try {
                CityNoGroupModel.ModelBean.DeptListBean bean = deptList.get(i);
                MarkerOptions options = new MarkerOptions();
                LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
                options.position(latLng);
                storeLatLngs.add(latLng);
                options.title(bean.getName());
                // getInfoWindow splits this text at the first "!", ";" and "%", so the store
                // number, city name and city number must not contain those characters.
                options.snippet(bean.getDeptNo() + "!" + bean.cityName + ";"
                        + bean.getCityNo() + "%" + bean.getStoreAddress());//"!"分割deptNo和cityname, ";"分割cityname和cityNo, "%"分割cityNo和storeAddress
                BitmapDrawable drawableDz = null;
                BitmapDrawable drawablePoint = null;
                // Theme type 65537 swaps in other drawables; any drawable still missing falls back
                // to the default store and point icons.
                if (AppTheme.getThemeType() == 65537) {
                    drawableDz = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.ldy_marker_spring_festival_dz_store);
                    drawablePoint = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.ldy_marker_spring_festival_dz_point);
                }
                if (null == drawableDz) {
                    drawableDz = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.pub_map_store);
                }
                if (null == drawablePoint) {
                    drawablePoint = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.pub_map_point);
                }
                // Category "4" gets the store icon; category "5" gets it only when isStore is "1",
                // else the point icon; other categories keep the map's default icon.
                if (TextUtils.equals(bean.getOrgCategory(), "4")) {
                    options.icon(BitmapDescriptorFactory.fromBitmap(drawableDz.getBitmap()));
                } else if (TextUtils.equals(bean.getOrgCategory(), "5")) {
                    if (TextUtils.equals(bean.isStore, "1")) {
                        options.icon(BitmapDescriptorFactory.fromBitmap(drawableDz.getBitmap()));
                    } else {
                        options.icon(BitmapDescriptorFactory.fromBitmap(drawablePoint.getBitmap()));
                    }
                }
                // Markers are added only when the presenter has a map; a store whose coordinates
                // fail to parse is skipped by the catch.
                if (null != presenter.getMap()) {
                    presenter.getMap().addMarker(options);
                    moveCameraToStores();
                }
            } catch (Exception e) {
                System.out.print("Navigation:数据解析错误 " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "life onResume");
        Statistics.INSTANCE.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "life onPause");
        Statistics.INSTANCE.onFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the store request, which onDestroyView leaves running.
        if (storeSubscription != null && !storeSubscription.isUnsubscribed()) {
            storeSubscription.unsubscribe();
        }
        LogUtil.e(TAG, "life onDestroy");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void setPresenter(ServicePresenter presenter) {
        // The map is read once here; moveCameraToStores later uses this stored reference.
        this.presenter = presenter;
        aMap = presenter.getMap();
    }

    /**
     * 是否显示在主页中
     */
    private boolean visibleToUser = false;
    private boolean firstVisible = true;

    @Override
    public void onServiceVisibilityChanged(boolean isVisibleToUser, boolean hover) {
        // showMarkers follows hover, so showStoreMarkers draws only in hover mode; visibleToUser
        // gates auto-open, the city chooser and the reminder dialog.
        showMarkers = hover;
        visibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            // Offline, the cached order is loaded after the button's next layout pass; the
            // listener removes itself so it runs once.
            if (!NetworkUtil.isConnected(activity)) {
                //无网络，查看缓存的控车单
                try {
                    if (btnControlCar != null) {
                        btnControlCar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                btnControlCar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                loadCachedOrder();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //查询订单，决定控车入口的显示状态
                loadCarOrders(false);
            }

            // The debt check runs on the first display of this instance only; later ones come from
            // login events.
            if (firstVisible) {
                firstVisible = false;
                checkDebt();
            }
        }
        //门店信息、marker显示
        if (isVisibleToUser && hover) {
            moveCameraToStores();

            if (null != presenter.getMap()) {
                // Replaces the map's touch listener with one that does nothing.
                presenter.getMap().setOnMapTouchListener(new AMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                    }
                });
            }

            showStoreMarkers();

            //加载门店
            if (!storesLoaded && myLocation != null && takeCity != null && !TextUtils.isEmpty(locationCityCode)) {
                loadStores(locationCityCode);
            }
            //若门店加载完后，仍无门店，则弹出选择城市页面
            if (!hasStores && !cityChanged) {
                chooseCity();
            }
        }
    }

    @Override
    public void onLocationChanged(@NonNull MyLocation myLocation) {
        LogUtil.e(TAG, "myLocation = " + myLocation.toString());
        // Only the first location with a non-empty city code seeds the cities and loads stores;
        // locationPending then blocks later fixes from overriding the user's choice. myLocation is
        // updated on every call and feeds distances and the store picker.
        if (!TextUtils.isEmpty(myLocation.getCitycode())) {
            if (locationPending) {
                currentCity = new City(myLocation.getCity(), myLocation.getCitycode());
                takeCity = currentCity;
                locationCityCode = myLocation.getCitycode();
                loadStores(locationCityCode);
                tvTakeCity.setText(myLocation.getCity());
                tvBackCity.setText(myLocation.getCity());
                locationPending = false;
            }
        }
        this.myLocation = myLocation;
    }

    @Override
    public void onMapLocationChanged(MyLocation location) {

    }

    @Override
    public void onOpenedCity(OpenedCityBean cityBean) {
        // The identity check means the server's city id and name replace the pickup city only
        // while it is still the located city object; any user pick installs a different object.
        openedCity = cityBean;
        if (cityBean != null && currentCity != null && takeCity != null) {
            if (currentCity == takeCity) {
                takeCity.setCityName(cityBean.getCityName());
                takeCity.setHome(cityBean.getHome());
                takeCity.setCityCode(cityBean.getCityId());
                tvTakeCity.setText(cityBean.getCityName() == null ? myLocation.getCity() : cityBean.getCityName());
                tvBackCity.setText(tvTakeCity.getText());
                locationCityCode = cityBean.getCityId();
            }
        }
    }

    @Override
    public boolean onLocationResult(boolean isTakeStore, boolean isBackStore, MyLocation myLocation) {
        return true;
    }

    @Override
    public boolean onOpenedCities(List<OpenedCityBean> cities) {
        return true;
    }

    @Override
    public boolean interceptBack() {
        return false;
    }

    @Override
    public void onServiceRefresh() {
    }

    /**
     * Same service type that queryOpenCity sends when mapping a city code.
     */
    @Override
    public ServiceType getServiceType() {
        return ServiceType.RENT_SHORT;
    }

    @Override
    public boolean interceptClear() {
        return false;
    }

    /**
     * 移动到门店列表位置
     */
    private void moveCameraToStores() {
        // The reference point is the presenter's location when the pickup city is unknown or
        // matches the presenter's city code; otherwise it is the last location saved for that city
        // code, falling back to the presenter's location. No point means no move.
        if (null == activity) {
            return;
        }
        MyLocation point;
        String mCityCode = presenter.getCityCode();
        if (takeCity == null || takeCity.getCityCode() == null || takeCity.getCityCode().equals(mCityCode)) {
            point = presenter.getLocation();
        } else {
            CityLocationBean lastPlace = CityLocationUtil.getInstance().getLocationWithAdCode(activity, takeCity.getCityCode());
            point = lastPlace != null ? new MyLocation.Builder(lastPlace.getLon(), lastPlace.getLat()).build() : presenter.getLocation();
        }
        if (point == null) {
            return;
        }
        float screenDensity = getResources().getDisplayMetrics().density;

        // The centre is the mean of all store coordinates. Example: stores at (30.0, 120.0) and
        // (30.2, 120.4) give centre (30.1, 120.2); the added corners (30.13, 120.15) and (30.07,
        // 120.25) lie inside, so the box only widens when the stores span less than 0.06 by 0.10
        // degrees.
        if (storeLatLngs != null && storeLatLngs.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            double centerLat = 0, centerLon = 0;
            for (LatLng latLng : storeLatLngs) {
                builder.include(latLng);
                centerLat += latLng.latitude;
                centerLon += latLng.longitude;
            }
            LatLng center = storeLatLngs.size() > 0 ? new LatLng(centerLat / storeLatLngs.size(), centerLon / storeLatLngs.size())
                    : new LatLng(point.getLat(), point.getLon());

            //ensure a proper zoom level
            LatLng latLng1 = new LatLng(center.latitude + 0.03, center.longitude - 0.05);
            LatLng latLng2 = new LatLng(center.latitude - 0.03, center.longitude + 0.05);
            builder.include(latLng1).include(latLng2);

            // Insets are dp scaled by density; at density 3 they become 144, 144, 330 and 810
            // pixels, keeping the stores clear of the panel below.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                    (int) (48 * screenDensity),
                    (int) (48 * screenDensity),
                    (int) (110 * screenDensity),
                    (int) (270 * screenDensity));

            aMap.animateCamera(cameraUpdate, 300, null);
        } else {
            // Without stores, frames a 0.10 by 0.16 degree box around the reference point with a
            // 160 dp bottom inset.
            LatLng latLng1 = new LatLng(point.getLat() + 0.05, point.getLon() - 0.08);
            LatLng latLng2 = new LatLng(point.getLat() - 0.05, point.getLon() + 0.08);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds.Builder()
                    .include(latLng1).include(latLng2).build(),
                    0,
                    0,
                    0,
                    (int) (160 * screenDensity));
            aMap.animateCamera(cameraUpdate, 300, null);
        }
    }

    /**
     * @return true 未选择城市，已弹出提示
     */
    private boolean checkCitySelected() {
        // Returns true when it has already shown its toast, meaning the caller must stop.
        if (takeCity == null) {
            ToastUtils.makeToast(activity, "定位中，请先选择开通城市");
            return true;
        }
        return false;
    }

    /**
     * The pickup city prefers the chosen store's city and the return city prefers the return
     * store's city, both falling back to takeCity. Times gain ":00", turning "… 10:00" into "…
     * 10:00:00".
     */
    final void goToCarList() {
        SelectCarBean selectCarBean = new SelectCarBean();
        if (takeStoreCity != null) {
            selectCarBean.fromCityId = takeStoreCity.getCityCode();
            selectCarBean.fromCityName = takeStoreCity.getCityName();
        } else {
            selectCarBean.fromCityId = takeCity.getCityCode();
            selectCarBean.fromCityName = takeCity.getCityName();
        }

        if (backStoreCity != null) {
            selectCarBean.toCityId = backStoreCity.getCityCode();
            selectCarBean.toCityName = backStoreCity.getCityName();
        } else {
            selectCarBean.toCityId = takeCity.getCityCode();
            selectCarBean.toCityName = takeCity.getCityName();
        }

        selectCarBean.fromTime = getPickDateTime() + ":00";
        selectCarBean.toTime = getReturnDateTime() + ":00";
        selectCarBean.startDetailAddressName = takeStoreName;
        selectCarBean.pickType = "1";
        selectCarBean.fromDeptNo = takeDeptNo;
        selectCarBean.toParentList = null;
        selectCarBean.endDetailAddressName = backStoreName;
        selectCarBean.returnType = "1";
        selectCarBean.toDeptNo = backDeptNo;
        selectCarBean.endParentList = null;
        // The rent-day count is read back from the view, last set by the defaults, the calendar or
        // resetReturnDate.
        selectCarBean.rentDay = tvRentDay.getText().toString().trim();

        Intent intent = new Intent(activity, CarListActivity.class);
        intent.putExtra("selecgt_car", selectCarBean);
        startActivity(intent);

        // Reports the pickup city name and rent days to Statistics after the list is opened.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("city", selectCarBean.fromCityName);
        map.put("rentday", selectCarBean.rentDay);
        Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_sureselect", map);
    }

    final boolean isRentTooShort() {
        // 14400000 ms is 4 × 3600 × 1000, the four hours named in the select-car toast shown when
        // this returns true.
        return !DataUtils.isBeforeDateOneTime(getReturnDateTime(), getPickDateTime(), "14400000");
    }

    private String getPickDateTime() {
        // Rejoins the two stored date parts with "-" and the time view's text; goToCarList appends
        // the seconds.
        return pickYmd + "-" + pickMd + " " + tvTakeTimeOur.getText().toString().trim();
    }

    private String getReturnDateTime() {
        return returnYmd + "-" + returnMd + " " + tvBackTimeOur.getText().toString().trim();
    }

    private void openCalendar() {
        // Uses the same gate as the select-car button, so the calendar opens only with valid
        // stores and a network connection.
        if (validateSelection()) {
            return;
        }
        TimeReq req = new TimeReq();
        // Sends the store cities when chosen, else the pickup city, plus store numbers and the
        // current dates so the calendar starts from the present selection.
        if (takeStoreCity == null) {
            req.pickCityNo = takeCity.getCityCode();
        } else {
            req.pickCityNo = takeStoreCity.getCityCode();
        }
        req.pickServiceType = "1";
        req.pickDeptNo = takeDeptNo;

        if (backStoreCity == null) {
            req.returnCityNo = takeCity.getCityCode();
        } else {
            req.returnCityNo = backStoreCity.getCityCode();
        }
        req.returnServiceType = "1";
        req.returnDeptNo = backDeptNo;

        req.pick_date = pickYmd + "-" + pickMd;
        req.pick_time = tvTakeTimeOur.getText().toString().trim();
        req.return_date = returnYmd + "-" + returnMd;
        req.return_time = tvBackTimeOur.getText().toString().trim();
        req.rent_days = tvRentDay.getText().toString().trim();
        try {
            startActivityForResult(new Intent(activity, CalendarActivity.class).putExtra("selectTime", req), REQUEST_SELECT_DATE);
        } catch (Exception e) {
            e.printStackTrace();
            Statistics.INSTANCE.reportError(activity, "RentcarFragment start CalendarActivity NullPointException" + e.getCause());
        }
    }

    /**
     * Returns true, after a dialog or toast, when the booking cannot go on: offline first, then
     * any placeholder text still in the store rows, then the choose-address hint in the pickup
     * row. Returns false only when every check passes; a null activity returns true with no
     * message.
     */
    final boolean validateSelection() {
        if (activity == null) {
            return true;
        }
        if (!NetworkUtil.isConnected(activity)) {
            CallPhoneDialogUtils.showPhoneDialog(activity);
        } else if (tvTakeStore.getText().toString().trim().equals("请选择城市") || tvBackStore.getText().toString().trim().equals("请选择城市")) {
            ToastUtils.makeToast(activity, "请选择城市");
        } else if (tvTakeStore.getText().toString().trim().equals("请选择门店") || tvBackStore.getText().toString().trim().equals("请选择门店")) {
            ToastUtils.makeToast(activity, "请选择门店");
        } else if (tvTakeStore.getText().toString().trim().equals("请选择取车位置")) {
            ToastUtils.makeToast(activity, "请选择取车位置");
        } else if (tvTakeStore.getText().toString().trim().equals("请选择还车位置")) {
            ToastUtils.makeToast(activity, "请选择还车位置");
        } else if (TextUtils.equals(tvTakeStore.getText(), getResources().getString(R.string.choose_address))) {
            ToastUtils.makeToast(activity, getResources().getString(R.string.choose_store_notify));
        } else {
            return false;
        }
        return true;
    }

    /**
     * 选择城市
     */
    private void chooseCity() {
        // Passes the presenter's location when known; the result comes back as
        // REQUEST_SELECT_TAKE_CITY.
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        if (null != presenter.getLocation()) {
            intent.putExtra("EXTRA_LOCATION_CITY", presenter.getLocation());
        }
        startActivityForResult(intent, REQUEST_SELECT_TAKE_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result returns early; only the control-car request also undoes the button
        // through CircularAnimUtil.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == controlCarRequestCode) {
                //点击控车入口后取消
                CircularAnimUtil.back(btnControlCar);
            }
            return;
        }
        // Every other case needs RESULT_OK and a non-null intent.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_SELECT_DATE:
                    Bundle bundle = data.getExtras();
                    // The calendar returns pickup and return date, time and rent days under these
                    // keys, replacing all stored date parts.
                    String beginData = bundle.getString("pick_date");
                    pickYmd = DataUtils.getDateYs(beginData);
                    pickMd = DataUtils.getDateMs(beginData);
                    tvTakeTime.setText(pickMd);
                    tvTakeTimeOur.setText(bundle.getString("pick_time"));
                    tvTakeTimeWeek.setText(DataUtils.getWeek(beginData));

                    String entData = bundle.getString("return_date");
                    returnYmd = DataUtils.getDateYs(entData);
                    returnMd = DataUtils.getDateMs(entData);
                    tvBackWeek.setText(DataUtils.getWeek(entData));
                    tvBackTime.setText(returnMd);
                    tvBackTimeOur.setText(bundle.getString("return_time"));
                    tvRentDay.setText(bundle.getString("rent_days"));
                    break;
                case REQUEST_SELECT_TAKE_CITY:
                    Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_select_city");
                    // Picking the same city as the current pickup store city stops here and keeps
                    // stores and dates; the first pick always goes on.
                    City selectTakeCity = (City) data.getSerializableExtra("take_car_city");
                    if (takeStoreCity != null) {
                        if (!TextUtils.equals(takeStoreCity.getCityCode(), selectTakeCity.getCityCode())) {
                            takeStoreCity = selectTakeCity;
                            takeCity = takeStoreCity;
                            takePoint = null;
                            backPoint = null;
                        } else {
                            break;
                        }
                    } else {
                        takeStoreCity = selectTakeCity;
                        takeCity = takeStoreCity;
                        if (takeCity != null && !TextUtils.equals(takeCity.getCityCode(), takeStoreCity.getCityCode())) {
                            takePoint = null;
                            backPoint = null;
                        }
                    }
                    if (takeStoreCity != null) {
                        tvTakeStore.setText(getResources().getString(R.string.choose_address));
                        tvBackStore.setText(getResources().getString(R.string.choose_address));
                        tvTakeCity.setText(takeStoreCity.getCityName());
                        tvBackCity.setText(takeStoreCity.getCityName());
                        // The return city follows the pickup city and both store rows show the
                        // hint until loadStores puts the nearest store into both, since
                        // selectingBackStore is reset.
                        backStoreCity = takeStoreCity;
                        selectingBackStore = false;
                        cityChanged = true;
                        loadStores(takeStoreCity.getCityCode());
                        moveCameraToStores();
                    }
                    break;
                case REQUEST_SELECT_BACK_CITY:
                    City selectBackCity = (City) data.getSerializableExtra("take_car_city");
                    // Picking the same return city changes nothing; otherwise the return row shows
                    // a placeholder and loadStores fills only the return store, because
                    // selectingBackStore is now true.
                    if (backStoreCity != null) {
                        if (!TextUtils.equals(backStoreCity.getCityCode(), selectBackCity.getCityCode())) {
                            backStoreCity = selectBackCity;
                            backPoint = null;
                        } else {
                            break;
                        }
                    } else {
                        backStoreCity = selectBackCity;
                        if (takeCity != null && !TextUtils.equals(takeCity.getCityCode(), backStoreCity.getCityCode())) {
                            backPoint = null;
                        }
                    }
                    if (backStoreCity != null) {
                        tvBackStore.setText("请选择门店");
                        tvBackCity.setText(backStoreCity.getCityName());
                        selectingBackStore = true;
                        loadStores(backStoreCity.getCityCode());
                    }
                    break;
                case REQUEST_SELECT_TAKE_STORE:
                    Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_list_map");
                    Bundle mapBundle = data.getExtras();
                    tvTakeStore.setText(mapBundle.getString("store_name"));
                    tvTakeCity.setText(mapBundle.getString("city_name"));

                    tvBackStore.setText(mapBundle.getString("store_name"));
                    tvBackCity.setText(mapBundle.getString("city_name"));
                    String store_dept = mapBundle.getString("store_dept");
                    // Dates reset to the defaults only when an earlier different pickup store is
                    // replaced; the first store pick keeps the dates.
                    if (takeDeptNo != null && !TextUtils.equals(store_dept, takeDeptNo)) {
                        initDefaultDates();
                    }
                    takeDeptNo = store_dept;
                    takeStoreName = mapBundle.getString("store_name");
                    // One store selection sets pickup and return to the same store and city.
                    takeStoreCity = (City) mapBundle.getSerializable("city");

                    backDeptNo = store_dept;
                    backStoreName = mapBundle.getString("store_name");
                    backStoreCity = (City) mapBundle.getSerializable("city");
                    break;
                case REQUEST_SELECT_BACK_STORE:
                    Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_list_map");
                    Bundle mapBundle2 = data.getExtras();
                    tvBackStore.setText(mapBundle2.getString("store_name"));
                    tvBackCity.setText(mapBundle2.getString("city_name"));

                    String back_store_dept = mapBundle2.getString("store_dept");
                    // Changing to a different return store moves only the return date, to two days
                    // after pickup.
                    if (backDeptNo != null && !TextUtils.equals(back_store_dept, backDeptNo)) {
                        resetReturnDate();
                    }
                    backDeptNo = back_store_dept;
                    backStoreName = mapBundle2.getString("store_name");
                    backStoreCity = (City) mapBundle2.getSerializable("city");
                    break;
                case REQUEST_SELECT_TAKE_POINT:
                    takePoint = (RentCarPointModel) data.getSerializableExtra("take_car_city");
                    tvTakeStore.setText(takePoint.addressName);
                    break;
                case REQUEST_SELECT_BACK_POINT:
                    backPoint = (RentCarPointModel) data.getSerializableExtra("take_car_city");
                    tvBackStore.setText(backPoint.addressName);
                    break;
            }
        }
    }

    /**
     * Starts armed, so the first order load while visible opens the control page if a controllable
     * order exists; cleared after opening or on a non-network error.
     */
    boolean pendingAutoOpen = true;
    private boolean locationPending = true;
    private boolean selectingBackStore = false;

    /**
     * 按取车时间重置还车时间为两天后
     */
    private void resetReturnDate() {
        // Keeps the pickup time and sets return two days later at 10:00 with "2" rent days, taking
        // the date as the text before the first space of getAfterDay's result.
        String begin = pickYmd + "-" + pickMd;
        String tomorrow = DataUtils.getAfterDay(begin + " " + tvTakeTimeOur.getText().toString().trim() + ":00", 2);
        String tomorrowDate = tomorrow.substring(0, tomorrow.indexOf(" "));
        returnYmd = DataUtils.getDateYs(tomorrowDate);
        returnMd = DataUtils.getDateMs(tomorrowDate);
        tvBackTime.setText(returnMd);
        tvBackTimeOur.setText("10:00");
        tvRentDay.setText("2");
        tvBackWeek.setText(DataUtils.getWeek(tomorrowDate));
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // Splits the snippet packed by showStoreMarkers. Example: "S7!Alpha;123456%North Road 5"
        // gives store number "S7", city "Alpha", city number "123456" and address "North Road 5".
        final String title = marker.getTitle();
        String snippet = marker.getSnippet();

        int exclamIndex = snippet.indexOf("!");
        final int semiIndex = snippet.indexOf(";");
        int mulIndex = snippet.indexOf("%");

        final String deptNo = snippet.substring(0, exclamIndex);
        final String cityName = snippet.substring(exclamIndex + 1, semiIndex);
        final String cityNo = snippet.substring(semiIndex + 1, mulIndex);
        String address = snippet.substring(mulIndex + 1, snippet.length());
        View view = View.inflate(activity, R.layout.item_marker_rentcar, null);
        TextView tv_store_address = (TextView) view.findViewById(R.id.tv_store_address);
        tv_store_address.setText(address);
        TextView tv_rentcar_name = (TextView) view.findViewById(R.id.tv_store_name);
        tv_rentcar_name.setText(title);
        selectedMarker = marker;

        View header_view = view.findViewById(R.id.rl_home_rentcar_choose);
        header_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.shortRentOrderEvent(activity, "rentday_store_map");
                tvTakeStore.setText(title);
                // Refetches the return-in-other-city flag only when a different pickup store
                // replaces an earlier one.
                if (takeDeptNo != null && !TextUtils.equals(takeDeptNo, deptNo)) {
                    loadRemoveTagStatus();
                }
                takeDeptNo = deptNo;
                takeStoreName = title;

                tvBackStore.setText(title);
                backDeptNo = deptNo;
                backStoreName = title;

                tvTakeCity.setText(cityName);
                tvBackCity.setText(cityName);

                // New City objects leave takeCity untouched, so goToCarList and openCalendar use
                // these store cities instead.
                takeStoreCity = new City(cityName, cityNo);
                backStoreCity = new City(cityName, cityNo);

                marker.hideInfoWindow();
            }
        });

        final LatLng lat = marker.getPosition();
        // The distance appears only when the pickup city's name equals the located city's name and
        // a location exists.
        if (myLocation != null && takeCity != null && currentCity != null && takeCity.getCityName() != null && takeCity.getCityName().equals(currentCity.getCityName())) {
            String distance = formatDistance(myLocation.getLat(), myLocation.getLon(), lat.latitude, lat.longitude);

            TextView tv_desc = (TextView) view.findViewById(R.id.tv_home_rentcar_distance);
            tv_desc.setText("（" + distance + "）");
        }
        View tv_home_street = view.findViewById(R.id.tv_home_rentcar_street);
        tv_home_street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker != null && marker.getPosition() != null) {
                    PanoramaUtil.INSTANCE.startPanoramaView(activity, marker.getPosition().latitude, marker.getPosition().longitude, title);
                }
            }
        });

        View TextView_nav = view.findViewById(R.id.tv_Home_rentcar_nav);
        TextView_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.showMapDialog(activity, lat.latitude + "", lat.longitude + "", title, 65536);
            }
        });

        return view;
    }

    private String formatDistance(double srcLat, double srcLon, double destinationLat, double destinationLon) {
        LatLng node = new LatLng(srcLat, srcLon);
        LatLng dept = new LatLng(destinationLat, destinationLon);
        // Example: 2345.6 m truncates to 2345, then 2345 / 100 truncates to 23, and 23 / 10 gives
        // "2.3公里"; 850 m gives "850米".
        float distance = (int) AMapUtils.calculateLineDistance(node, dept);
        String displayDistance;
        if (distance < 1000) {
            displayDistance = (int) distance + "米";
        } else {
            displayDistance = ((int) (distance / 100)) / 10d + "公里";
        }
        return displayDistance;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window, so no contents view is built here.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Closes the last opened info window when the map itself is tapped.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
    }

    private Subscription orderRemindSubscription;

    /**
     * Any debt above zero shows the debt dialog and ends the chain; no debt, or a failed query,
     * goes on to the unprocessed-order reminder.
     */
    private void checkDebt() {
        debtSubscription = ApiService.getService().debtAmtQuery(new OutMessage<>())
                .compose(new LoadingTransformer(activity, -1).create())
                .subscribe(new ProgressSubscriber<CheckDebtResp>(activity, false) {
                    @Override
                    public void _onNext(CheckDebtResp t) {
                        handleDebt(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        ToastUtils.makeToast(activity, responseMsg);
                        checkOrderRemind();
                    }

                    private void handleDebt(final CheckDebtResp model) {
                        // Example: "12.50" parses to 12.5 and shows the dialog; "0" moves on to
                        // the reminder.
                        if (Float.parseFloat(model.debtAmount) > 0) {
                            showDebtDialog(model.debtAmount);
                        } else {
                            checkOrderRemind();
                        }
                    }
                });

    }

    /**
     * The amount is inserted into the prompt string and "元" is highlighted; the positive button
     * opens the top-up screen with that amount as a double and with editing disabled.
     */
    private void showDebtDialog(final String debtAmount) {
        new AlertDialog(activity).builder()
                .setHighlightMsg(String.format(getResources().getString(R.string.debt_prompt_text), debtAmount),
                        debtAmount + "元")
                .setPositiveButton("前往处理", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(debtAmount)) {
                            try {
                                Intent it = new Intent(activity, ChargeMoneyActivity.class);
                                it.putExtra("intent_key_charge_money", Double.parseDouble(debtAmount));
                                it.putExtra("intent_key_is_enable_modify", false);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setMsgGravity(3).show();
    }

    /**
     * A non-empty result list shows the reminder only while the panel is visible; errors only show
     * a toast.
     */
    private void checkOrderRemind() {
        orderRemindSubscription = ApiService.getService().queryOrderRemind(new OutMessage<>())
                .compose(new LoadingTransformer(activity, -1).create())
                .subscribe(new ProgressSubscriber<OrderRemindResp>(activity, false) {
                    @Override
                    public void _onNext(OrderRemindResp t) {
                        handleOrderRemind(t);
                    }

                    @Override
                    public void _onError(String responseCode, String responseMsg) {
                        ToastUtils.makeToast(activity, responseMsg);
                    }

                    private void handleOrderRemind(OrderRemindResp model) {

                        if (model != null) {
                            if (model.resultList != null && model.resultList.size() > 0) {
                                if (visibleToUser) {
                                    showUnprocessedOrders(model.resultList.size());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the count of unprocessed orders, with a shortcut to the order list; skipping just
     * closes the dialog.
     */
    private void showUnprocessedOrders(int size) {
        new AlertDialog(activity).builder()
                .setMsg("您有" + size + "条订单信息尚未处理").setPositiveButton("查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, OrderListActivity.class));
            }
        }).setNegativeButton("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

}
