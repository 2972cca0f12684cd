/*
 * Drives the booking panel with three tabs: day rental (index 0), a single pick-up time with
 * per-minute pricing (index 1), and a customized request (index 2). A caller supplies locations
 * through setDatas or setAddress and new times through setDayTime, setMinTime or
 * setDayCustomizedTime. A pull-to-refresh then runs a chain of network calls. For the day list it
 * confirms the city, finds a park, then loads cars, discounts and non-self cars. For the minute
 * list it confirms the city, finds a park, then loads stock. The two chains share the current
 * location, overrideCityCode and the cached parks, and each keeps its own Subscription fields so
 * it can be cancelled whenever the location, time or visibility changes. Tapping a car passes an
 * auth check and then opens a confirmation activity with the trip data in the intent extras.
 */
package com.zendalia.qhzc.ui.home.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.FSBookConfirmOrderActivity;
import com.zendalia.qhzc.ui.activity.OrderConfirmedActivity;
import com.zendalia.qhzc.ui.home.BookTakeCarPicker;
import com.zendalia.qhzc.ui.order.CustomizedConfirmedOrderActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.BrandCarModelResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.CarStockResultReq;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.GuidePriceListReq;
import qhzc.zendalia.com.model.GuidePriceListResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherReq;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.TPSearchCarReq;
import qhzc.zendalia.com.model.ThirdpartyCityReq;
import qhzc.zendalia.com.model.ThirdpartyCityResp;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.HtmlTextUtils;
import app.util.SubscriptionUtils;
import app.util.DateUtils;
import app.util.NumberFormatUtils;
import qhzc.zendalia.com.widget.StringWheelDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 预约下单流程UI
 */
public class BookView extends ConstraintLayout {
    /**
     * The selection on this view decides which branch onTabClick, updateSimpleTime,
     * refreshTabState and both refresh listeners take, so setTab must update it before the other
     * views are switched.
     */
    private BookTabView tabView;
    /**
     * This is the constructor's context. requireAuth and the schedule picker cast it to Activity,
     * so those paths need the view to be inflated with an Activity context.
     */
    private Context context;
    private TextView addressText;
    private View dividerLine;
    private ConstraintLayout dayRentLayout;
    private TextView dayRentText;
    private TextView dayStartTimeText;
    private TextView dayEndTimeText;
    private TextView minTimeText;
    private ConstraintLayout customRentLayout;
    private TextView customRentDayText;
    private TextView customStartTimeText;
    private TextView customEndTimeText;
    private TextView simpleTimeText;

    /**
     * Pull-down on this layout calls onDayRefresh, which starts the day load chain. autoRefresh on
     * it is how setDatas, onTabClick and refreshTabState start a day load.
     */
    private SmartRefreshLayout dayRefreshLayout;
    private RecyclerView dayCarList;
    private BookCarListAdapter dayCarAdapter;
    /**
     * A new dialog is built for every proprietary day-car tap. Any dialog still showing is
     * dismissed first, so at most one is open.
     */
    private BookSetMealDialog setMealDialog;

    /**
     * This is the minute tab's counterpart of dayRefreshLayout. Its listener starts the stock
     * chain through onMinRefresh.
     */
    private SmartRefreshLayout minRefreshLayout;
    private RecyclerView minCarList;
    private BookCarListAdapter minCarAdapter;

    private NestedScrollView customContent;
    private TextView dayCancelTipText;
    private TextView carLevelText;
    private TextView seaTingText;
    private TextView seaTingLabelText;
    private TextView carBrandText;
    private Button startDayButton;

    /**
     * The guide-price dialog is rebuilt on each open so it reflects the latest request. The seat
     * and brand dialogs are built once and then reused.
     */
    private StringWheelDialog guidePriceDialog;
    private StringWheelDialog seatDialog;
    private StringWheelDialog brandDialog;


    /**
     * All times are held as text in DateUtils.PATTERN_FULL. Every display and request converts
     * from that pattern, and formatWeekday parses the same strings with yyyy-MM-dd HH:mm:ss.
     */
    private String minTime;
    private String fromTime;
    private String toTime;
    private String rentDay;

    /**
     * The customized tab keeps its own period, apart from fromTime and toTime. Changing one period
     * never clears the other tab's cars or selections.
     */
    private String customFromTime;
    private String customToTime;
    private String customRentDay;

    /**
     * These lists are the same instances given to the adapters in setupCarLists. Loaders clear and
     * refill them in place and then pass them back through setCarList.
     */
    List<CarInfoBean> minCars = new ArrayList<>();
    List<CarInfoBean> dayCars = new ArrayList<>();
    /**
     * This list is handed to the day callback when the car list comes back empty and the non-self
     * request then fails. onDayCarsLoaded adds whatever it holds.
     */
    List<CarInfoBean> fallbackCars = new ArrayList<>();

    private OnBookClickListener listener;
    /**
     * originLocation is the location the caller started with, and selectedLocation is the one
     * picked on the address screen. getCurrentLoc prefers the selected one and falls back to the
     * origin.
     */
    private MyLocation originLocation;
    private MyLocation selectedLocation;
    /**
     * The open-city and third-party city responses set this city code and also write it into the
     * current location. While it is non-empty, ensureCityOpened and ensureCustomCityOpened skip
     * their network check. updateLocations clears it when a new location has a different code.
     */
    private String overrideCityCode;

    /**
     * Each request keeps its Subscription so it can be cancelled. cancelDayRequests covers the
     * open-city, park search, car list, discount and non-self subscriptions of the day chain, and
     * cancelMinRequests covers the three of the minute chain.
     */
    private Subscription discountSubscription;
    private Subscription nonSelfPriceSubscription;
    private Subscription carListSubscription;
    private Subscription daySearchSubscription;
    /**
     * This is the cached park for the day tab. searchDayPark returns it without a request, and it
     * is set back to null whenever the location or day period changes, which forces a new search.
     */
    private ParkBean dayPark;
    private Subscription customSearchSubscription;
    /**
     * Each flag is true from the moment its load chain starts until finishRefresh closes that
     * layout. refreshTabState uses them to restart a load whose spinner would otherwise never
     * close.
     */
    private boolean dayRefreshPending, minRefreshPending;
    private Subscription carStockSubscription;
    private Subscription customOpenCitySubscription;
    private Subscription dayOpenCitySubscription;
    private Subscription thirdCitySubscription;
    private Subscription guidePriceSubscription;
    private Subscription brandSubscription;
    private Subscription appointSubscription;

    /**
     * This is the park found for the minute tab by searchCustomPark, using minTime. It supplies
     * the distance label and is passed to FSBookConfirmOrderActivity. setMinTime and setAddress
     * set it to null.
     */
    private ParkBean customPark;
    /**
     * This list is fetched once by loadBrands and reused on later opens. refreshCity drops it when
     * the city has to be resolved again.
     */
    private List<BrandCarModelResp.CarBrandBean> brandList;

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resetting before detach unsubscribes every request, so no network callback touches this view
     * once it has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * Any value other than VISIBLE, GONE or INVISIBLE, clears the lists and cancels requests. A
     * later setDatas or refresh then starts from an empty state.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) reset();
    }

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The order matters here. The layout must be inflated before bindViews can find its children,
     * listeners need those views, and initDefaults builds the adapters the lists need.
     * setClickable(true) makes the panel consume touches rather than pass them to views beneath
     * it.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_book, this);
        setClickable(true);

        bindViews();
        bindListeners();

        initDefaults();
    }

    /**
     * Resolves every child view from view_book once. All later code relies on these fields being
     * non-null.
     */
    private void bindViews() {
        tabView = findViewById(R.id.bookTabView);
        addressText = findViewById(R.id.tv_address_info);
        dividerLine = findViewById(R.id.v_divider_line);

        dayRentLayout = findViewById(R.id.cl_rent_day);
        dayRentText = findViewById(R.id.tv_rent_day);
        dayStartTimeText = findViewById(R.id.tv_rent_start_time);
        dayEndTimeText = findViewById(R.id.tv_rent_end_time);

        minTimeText = findViewById(R.id.tv_min_time);

        simpleTimeText = findViewById(R.id.tv_simple_time);


        dayRefreshLayout = findViewById(R.id.srl_day);
        dayCarList = findViewById(R.id.rv_day_car_list);

        minRefreshLayout = findViewById(R.id.srl_min);
        minCarList = findViewById(R.id.rv_min_car_list);

        customContent = findViewById(R.id.cl_c_day_content);
        dayCancelTipText = findViewById(R.id.tv_day_c_cancel_tip);
        carLevelText = findViewById(R.id.tv_car_model_level);
        seaTingText = findViewById(R.id.tv_sea_ting);
        seaTingLabelText = findViewById(R.id.tv_sea_ting_label);
        carBrandText = findViewById(R.id.tv_car_brand);
        startDayButton = findViewById(R.id.btn_c_start_day);

        customRentLayout = findViewById(R.id.cl_c_rent_day);
        customRentDayText = findViewById(R.id.tv_c_rent_day);
        customStartTimeText = findViewById(R.id.tv_c_rent_start_time);
        customEndTimeText = findViewById(R.id.tv_c_rent_end_time);


    }

    /**
     * Routes each click to a private handler and then configures both refresh layouts, whose
     * listeners start the load chains.
     */
    private void bindListeners() {
        tabView.setOnBookTabClickListener((tab, index) -> {
            onTabClick(tab, index);
        });
        addressText.setOnClickListener(v -> onAddressClick(v));
        dayRentLayout.setOnClickListener(v -> onDayRentClick(v));
        customRentLayout.setOnClickListener(v -> onCustomRentClick(v));
        startDayButton.setOnClickListener(v -> onStartDayClick(v));
        minTimeText.setOnClickListener(v -> onMinTimeClick(v));
        carLevelText.setOnClickListener(v -> onModelLevelClick(v));
        seaTingLabelText.setOnClickListener(v -> onSeaTingClick(v));
        carBrandText.setOnClickListener(v -> onBrandClick(v));

        setupRefreshLayouts();
    }

    /**
     * Leaving for tab 0 or 1 cancels guide-price and brand requests, because those only serve the
     * customized tab. Selecting tab 2 leaves them running and starts no car load.
     */
    private void onTabClick(BookTabView tab, int index) {
        if (index == 0) {
            setTab(0);
            SubscriptionUtils.unsubscribe(guidePriceSubscription);
            SubscriptionUtils.unsubscribe(brandSubscription);
            // dayRefreshLayout.autoRefresh() is called only for an empty list, so returning to a filled tab
            // keeps its cars.
            if (dayCars.size() == 0) {
                dayRefreshLayout.autoRefresh();
            }
        } else if (index == 1) {
            setTab(1);
            SubscriptionUtils.unsubscribe(guidePriceSubscription);
            SubscriptionUtils.unsubscribe(brandSubscription);
            // The minute tab follows the same rule as the day tab: it reloads only when minCars is
            // empty.
            if (minCars.size() == 0) {
                minRefreshLayout.autoRefresh();
            }
        } else if (index == 2) {
            setTab(2);
        }
    }

    /**
     * The listener receives both the original and the current location, so the picker can offer
     * the starting point as well as the last choice.
     */
    private void onAddressClick(View view) {
        if (listener != null) {
            listener.onAddressPick(this, originLocation, getCurrentLoc());
        }
    }

    /**
     * The calendar intent carries the day-tab period. The chosen result is expected back through
     * setDayTime.
     */
    private void onDayRentClick(View view) {
        if (listener != null) {
            listener.onDayBookClick(this, buildCalendarIntent(false));
        }
    }

    /**
     * The calendar intent carries the customized period and an extra query_Type. The result is
     * expected back through setDayCustomizedTime.
     */
    private void onCustomRentClick(View view) {
        if (listener != null) {
            listener.onCustomBookClick(this, buildCalendarIntent(true));
        }
    }

    private void onStartDayClick(View view) {
        startCustomizedBook();
    }

    /**
     * Tapping the minute-time label fetches the bookable schedule first. The picker only opens
     * when that request returns dates.
     */
    private void onMinTimeClick(View view) {
        fetchAppointSchedule();
    }

    private void onModelLevelClick(View view) {
        showGuidePricePicker();
    }

    private void onSeaTingClick(View view) {
        showSeatDialog();
    }

    private void onBrandClick(View view) {
        showBrandPicker();
    }

    /**
     * Both layouts use a finish duration of 0 so the header closes at once, and load-more is
     * turned off, so only a pull-down can start a request. Each refresh listener forwards to
     * onDayRefresh or onMinRefresh.
     */
    private void setupRefreshLayouts() {
        dayRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()).setFinishDuration(0));
        dayRefreshLayout.setPrimaryColorsId(R.color.bg_white, R.color.color_black);
        dayRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setFinishDuration(0));
        dayRefreshLayout.setEnableAutoLoadMore(false);

        minRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()).setFinishDuration(0));
        minRefreshLayout.setPrimaryColorsId(R.color.bg_white, R.color.color_black);
        minRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setFinishDuration(0));
        minRefreshLayout.setEnableAutoLoadMore(false);

        dayRefreshLayout.setEnableRefresh(true);
        dayRefreshLayout.setEnableLoadMore(false);
        dayRefreshLayout.setOnRefreshListener(refreshLayout -> {
            onDayRefresh(refreshLayout);
        });

        minRefreshLayout.setEnableRefresh(true);
        minRefreshLayout.setEnableLoadMore(false);
        minRefreshLayout.setOnRefreshListener(refreshLayout -> {
            onMinRefresh(refreshLayout);
        });
    }

    /**
     * If the day tab is not selected, the spinner is closed at once. Otherwise running day
     * requests are cancelled before the reload, so two chains never write dayCars at the same
     * time.
     */
    private void onDayRefresh(RefreshLayout refreshLayout) {
        if (tabView.isDayTabSelected()) {
            cancelDayRequests();
            loadDayCarsIfReady(true);
        } else {
            finishRefresh(dayRefreshLayout);
        }
    }

    /**
     * Mirrors onDayRefresh for the minute tab. The running stock chain is cancelled before the
     * reload, or the spinner is closed when the tab is hidden.
     */
    private void onMinRefresh(RefreshLayout refreshLayout) {
        if (tabView.isMinTabSelected()) {
            cancelMinRequests();
            loadMinCarsIfReady(true);
        } else {
            finishRefresh(minRefreshLayout);
        }
    }


    /**
     * Empties both lists, returns to tab 0, drops both cached parks and cancels every request,
     * including the schedule, city, guide-price and brand requests. Times, locations and
     * overrideCityCode are kept. Any exception raised inside is caught and ignored, so the steps
     * after a failing one are skipped.
     */
    public void reset() {
        try {
            clearDayCars();
            clearMinCars();
            setTab(0);
            dayPark = null;
            customPark = null;
            SubscriptionUtils.unsubscribe(appointSubscription);
            cancelDayRequests();
            cancelMinRequests();

            SubscriptionUtils.unsubscribe(thirdCitySubscription);
            carLevelText.setText("");
            carLevelText.setTag(null);
            SubscriptionUtils.unsubscribe(guidePriceSubscription);
            SubscriptionUtils.unsubscribe(brandSubscription);


            finishRefresh(dayRefreshLayout);
            finishRefresh(minRefreshLayout);
        } catch (Exception e) {

        }


    }

    /**
     * Sets default pick-up to tomorrow at 10:00:00.000 and return two days later. For example,
     * from Monday 15:30 the start is Tuesday 10:00, minTime and fromTime both take that value, and
     * toTime is Thursday 10:00 with rentDay "2".
     */
    private void initDefaults() {
        setupCarLists();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long defaultStart = c.getTimeInMillis();
        minTime = DateUtils.formatMillis(defaultStart, DateUtils.PATTERN_FULL);
        fromTime = DateUtils.formatMillis(defaultStart, DateUtils.PATTERN_FULL);

        c.add(Calendar.DATE, 2);
        long defaultEnd = c.getTimeInMillis();
        toTime = DateUtils.formatMillis(defaultEnd, DateUtils.PATTERN_FULL);
        rentDay = "2";

        // The customized tab starts with the same period as the day tab but keeps its own copies
        // from here on.
        customFromTime = fromTime;
        customToTime = toTime;
        customRentDay = rentDay;
    }

    /**
     * Each adapter is bound to the field list instance, so later in-place clear and fill calls on
     * dayCars or minCars are what the adapter shows after setCarList.
     */
    private void setupCarLists() {
        dayCarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dayCarAdapter = new BookCarListAdapter(getContext(), dayCars);
        dayCarList.setAdapter(dayCarAdapter);
        dayCarAdapter.setOnItemClickListener((itemView, position1) -> onDayCarClick(itemView, position1));

        minCarList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        minCarAdapter = new BookCarListAdapter(getContext(), minCars);
        minCarList.setAdapter(minCarAdapter);
        minCarAdapter.setOnItemClickListener((itemView, position1) -> onMinCarClick(itemView, position1));
    }

    /**
     * Cars marked proprietary open the package dialog. Any other car goes through the auth check
     * and then straight to the order screen with its third-party package.
     */
    private void onDayCarClick(View view, int position) {
        CarInfoBean carInfo = dayCarAdapter.getCarInfo(position);
        if (carInfo.isProprietary()) {
            showSetMealDialog(carInfo, position);

        } else {
            checkThirdAuth(carInfo, carInfo.getThirdCarPriceOkgBean());
        }
    }

    /**
     * A minute-tab car opens the confirm screen directly, using minTime and customPark, with no
     * auth check in this view.
     */
    private void onMinCarClick(View view, int position) {

        gotoFsConfirm(minCarAdapter.getCarInfo(position));

    }

    /**
     * Shows a loading dialog, checks auth without blocking, and dismisses the dialog when the
     * result arrives. The action runs only if the check passes; otherwise nothing else happens
     * here. The context must be an Activity for the cast.
     */
    private void requireAuth(Action0 action) {
        LoadingDialog.showLoadingCancelable(context, false);
        UserAuthHelper.checkAuthAsync((Activity) context, 119, userAuthStep -> {
            LoadingDialog.dismissLoading();
            if (UserAuthHelper.isAuthPassed(context, 119, userAuthStep)) {
                action.call();
            }
        });
    }

    /**
     * Any earlier schedule request is cancelled so only one picker can open. The picker is seeded
     * with the current minTime, and a picked date flows into setMinTime, which reloads the minute
     * tab.
     */
    private void fetchAppointSchedule() {
        SubscriptionUtils.unsubscribe(appointSubscription);
        AppointBookFsScheduleReq params = new AppointBookFsScheduleReq();
        appointSubscription = Network.getBNApi().queryAppointTimeOfSeven(new OutMessage<>(params))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        onScheduleLoaded((AppointBookFsScheduleResp) o);
                    }

                    public void onScheduleLoaded(AppointBookFsScheduleResp appointScheduleInfo) {
                        // The response may arrive after the activity has finished, so the picker
                        // is only built while it is still alive.
                        if (AppUtils2.isActivityAlive(BookView.this.getContext())) {
                            // A null response, a null date list and an empty date list all lead to
                            // the same toast instead of an empty picker.
                            if (appointScheduleInfo != null && appointScheduleInfo.getAppointDate() != null && appointScheduleInfo.getAppointDate().size() != 0) {
                                BookTakeCarPicker mBookTakeCarPicker;
                                mBookTakeCarPicker = new BookTakeCarPicker((Activity) BookView.this.getContext(), appointScheduleInfo, minTime);
                                mBookTakeCarPicker.setOnDatePickListener(date -> setMinTime(date));
                                mBookTakeCarPicker.show();
                            } else {
                                ToastUtils.makeToast(context, "该网点暂无可预约时间，请更换其他网点预约车辆");
                            }
                        }
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.makeToast(context, msg);
                    }
                });
    }

    /**
     * Builds a fresh dialog that shows the car's packages. A confirmed package passes through
     * requireAuth before the order screen opens, and closing only dismisses the dialog.
     */
    private void showSetMealDialog(CarInfoBean carInfo, int position) {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        setMealDialog = new BookSetMealDialog(getContext());
        BookDaySetMealView setMealView = new BookDaySetMealView(getContext());
        setMealView.setDatas(carInfo);
        setMealDialog.setContentView(setMealView);
        setMealDialog.show();
        setMealView.setOnBookSetMealListener(new BookDaySetMealView.OnBookSetMealListener() {
            @Override
            public void onCloseRequested(BookDaySetMealView view) {
                setMealDialog.dismiss();
            }

            @Override
            public void onSetMealConfirmed(BookDaySetMealView view, CarList.PackageListBean bean) {
                requireAuth(() -> handleSetMealSelection(bean, carInfo));
            }

            private void handleSetMealSelection(CarList.PackageListBean bean, CarInfoBean carInfo) {
                // A package flagged "0" first shows a notice. Only its acknowledge button
                // continues to the order screen, and gotoOrderConfirm then uses the package's own
                // period.
                if (bean.getIsRecommend().equals("0")) {
                    new AlertDialog(context).build()
                            .setTitle("温馨提示")
                            .setMessage("您选择的推荐套餐可能会改变还车时间，提前还车不退还租金")
                            .setPositiveButton("我知道了", view1 -> confirmRecommendSetMeal(carInfo, bean, view1))
                            .show();
                } else gotoOrderConfirm(carInfo, bean);

            }

            private void confirmRecommendSetMeal(CarInfoBean carInfo, CarList.PackageListBean bean, View view1) {
                gotoOrderConfirm(carInfo, bean);
            }
        });
    }

    /**
     * Packs the trip into a SelectCarBean for OrderConfirmedActivity. Return city, park and
     * coordinates always equal the pick-up ones, and both pick and return types are "1".
     */
    private void gotoOrderConfirm(CarInfoBean carInfo, CarList.PackageListBean bean) {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        SelectCarBean dayInfo = new SelectCarBean();
        // For a package flagged "0", its start, end and rent day replace the tab's fromTime,
        // toTime and rentDay. Any other package keeps the user's period.
        if (bean.getIsRecommend().equals("0")) {
            dayInfo.fromTime = bean.getStartDateTime();
            dayInfo.toTime = bean.getEndDateTime();
            dayInfo.rentDay = bean.getRentDay();
        } else {
            dayInfo.fromTime = fromTime;
            dayInfo.toTime = toTime;
            dayInfo.rentDay = rentDay;
        }

        MyLocation addressInfo = getCurrentLoc();
        dayInfo.fromCityId = addressInfo.getCitycode();
        dayInfo.fromCityName = addressInfo.getCity();
        // With no park found, the park number, name and coordinates stay unset. The return fields
        // copied below are then unset as well.
        if (dayPark != null) {
            dayInfo.fromDeptNo = dayPark.getParkNo();
            dayInfo.fromDeptName = dayPark.getParkName();
        }
        dayInfo.toCityId = dayInfo.fromCityId;
        dayInfo.toCityName = dayInfo.fromCityName;

        dayInfo.toDeptNo = dayInfo.fromDeptNo;
        dayInfo.toDeptName = dayInfo.fromDeptName;

        if (dayPark != null) {
            dayInfo.startLating = dayPark.getLatitude();
            dayInfo.startlongtitue = dayPark.getLongitude();
        }
        dayInfo.startDetailAddressName = dayInfo.fromDeptName;

        /*结束城市和网点信息*/
        dayInfo.endLating = dayInfo.startLating;
        dayInfo.endlongtitue = dayInfo.startlongtitue;
        dayInfo.endDetailAddressName = dayInfo.startDetailAddressName;


        // Coordinates are sent as text. The empty-string concat turns the numeric lat and lon into
        // strings.
        dayInfo.selectCityLat = "" + addressInfo.getLat();
        dayInfo.selectCityLon = "" + addressInfo.getLon();

        dayInfo.pickType = "1";
        dayInfo.returnType = "1";
        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", dayInfo);
        intent.putExtra("carInfo", carInfo.getModelListBean());
        intent.putExtra("packageId", bean.getRentProductID());
        intent.putExtra("needRecommend", bean.getIsRecommend());
        intent.putExtra("businessType", "0");
        intent.putExtra("customPackageId", bean.getCustomPackageId());

        /*企业优惠*/
        if (carInfo.getEnterpriseBenefitsBean() != null && !TextUtils.isEmpty(bean.getCoDisdountDesc()))
            intent.putExtra("enterprise_discount", carInfo.getEnterpriseBenefitsBean());
        /*人工调度车辆*/
        if (carInfo.getModelListBean().isManMade()) {
            // Manually dispatched models add a flag, a pick-up description and a phone number, so
            // the confirm screen can show how the car is handed over.
            intent.putExtra("isManMade", true);
            intent.putExtra("ManMadeText", carInfo.getModelListBean().getTakeCarDesc());
            intent.putExtra("ManMadePhone", carInfo.getModelListBean().getTakePhone());
        }
        // orderManageType 0 and businessType "0" go to the confirm screen with every proprietary
        // day order built here.
        intent.putExtra("MealText", bean.getRemark());
        intent.putExtra("orderManageType", 0);
        getContext().startActivity(intent);
    }

    /**
     * Third-party day cars need the same auth check as proprietary ones before the order screen
     * opens.
     */
    private void checkThirdAuth(CarInfoBean info, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean) {
        requireAuth(() -> thirdAuthPassed(info, thirdCarPriceOkgBean));
    }

    private void thirdAuthPassed(CarInfoBean info, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean) {

        gotoThirdOrder(info, thirdCarPriceOkgBean);

    }

    /**
     * Builds the same pick-up-equals-return trip as gotoOrderConfirm, but only the trip bean goes
     * into the intent. No car, package or discount extras are added.
     */
    private void gotoThirdOrder(CarInfoBean info, NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean) {
        SelectCarBean dayInfo = new SelectCarBean();
        if (null != thirdCarPriceOkgBean)
            thirdCarPriceOkgBean.getIsRecommend();
        // A recommended third-party package supplies its own period. With no package, or one not
        // recommended, the day tab's period is used.
        if (null != thirdCarPriceOkgBean && thirdCarPriceOkgBean.isRecommend()) {
            dayInfo.fromTime = thirdCarPriceOkgBean.getStartDateTime();
            dayInfo.toTime = thirdCarPriceOkgBean.getEndDateTime();
            dayInfo.rentDay = thirdCarPriceOkgBean.getRentDay();
        } else {
            dayInfo.fromTime = fromTime;
            dayInfo.toTime = toTime;
            dayInfo.rentDay = rentDay;
        }
        MyLocation addressInfo = getCurrentLoc();
        dayInfo.fromCityId = addressInfo.getCitycode();
        dayInfo.fromCityName = addressInfo.getCity();
        if (dayPark != null) {
            dayInfo.fromDeptNo = dayPark.getParkNo();
            dayInfo.fromDeptName = dayPark.getParkName();
        }
        dayInfo.toCityId = dayInfo.fromCityId;
        dayInfo.toCityName = dayInfo.fromCityName;

        dayInfo.toDeptNo = dayInfo.fromDeptNo;
        dayInfo.toDeptName = dayInfo.fromDeptName;

        if (dayPark != null) {
            dayInfo.startLating = dayPark.getLatitude();
            dayInfo.startlongtitue = dayPark.getLongitude();
        }
        dayInfo.startDetailAddressName = dayInfo.fromDeptName;

        /*结束城市和网点信息*/
        dayInfo.endLating = dayInfo.startLating;
        dayInfo.endlongtitue = dayInfo.startlongtitue;
        dayInfo.endDetailAddressName = dayInfo.startDetailAddressName;

        dayInfo.selectCityLat = "" + addressInfo.getLat();
        dayInfo.selectCityLon = "" + addressInfo.getLon();

        dayInfo.pickType = "1";
        dayInfo.returnType = "1";
        Intent intent = new Intent(getContext(), OrderConfirmedActivity.class);
        intent.putExtra("dayInfo", dayInfo);
        getContext().startActivity(intent);
    }

    /**
     * Sends the minute booking with minTime, the current location, the minute-tab park, the stock
     * model and any enterprise benefit. customPark may be null if no park was found.
     */
    private void gotoFsConfirm(CarInfoBean info) {
        FSBookConfirmOrderActivity.start(context, minTime, getCurrentLoc(), customPark, info.getCarModelBean(), info.getEnterpriseBenefitsBean());
    }

    /**
     * Splits the stored PATTERN_FULL strings into separate date and time parts for the calendar.
     * For example, one value gives pick_date in PATTERN_DATE and pick_time in PATTERN_TIME. The
     * customized variant also sets query_Type "1".
     */
    private Intent buildCalendarIntent(boolean isCustomizedTime) {
        MyLocation mMyLocation = getCurrentLoc();
        TimeReq timeReq = new TimeReq();
        Intent intent = new Intent(getContext(), CalendarActivity.class);

        if (isCustomizedTime) {
            timeReq.pick_date = DateUtils.convertDateString(customFromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DATE);
            timeReq.pick_time = DateUtils.convertDateString(customFromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
            timeReq.return_date = DateUtils.convertDateString(customToTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DATE);
            timeReq.return_time = DateUtils.convertDateString(customToTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
            timeReq.rent_days = customRentDay;
            intent.putExtra("query_Type", "1");
        } else {
            timeReq.pick_date = DateUtils.convertDateString(fromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DATE);
            timeReq.pick_time = DateUtils.convertDateString(fromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
            timeReq.return_date = DateUtils.convertDateString(toTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DATE);
            timeReq.return_time = DateUtils.convertDateString(toTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
            timeReq.rent_days = rentDay;
        }

        intent.putExtra("city", mMyLocation);
        intent.putExtra("selectTime", timeReq);
        return intent;
    }

    /**
     * The statistics event is sent before validation, so a tap is counted even when no level has
     * been chosen. A car level is required; a brand is optional, and a null tag means no brand
     * limit.
     */
    private void startCustomizedBook() {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("type", "开始预约");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "RentCar_CustomerBook", param);
        // The chosen guide price is stored as the view tag of carLevelText. The tag is null until
        // onGuidePriceSelected runs, and it goes back to null whenever the city or customized
        // period changes.
        GuidePriceListResp.TpGuidePriceBean tpGuidePrice = (GuidePriceListResp.TpGuidePriceBean) carLevelText.getTag();
        if (tpGuidePrice == null) {
            ToastUtils.makeToast(context, "请先选择车型等级");
            return;
        }

        BrandCarModelResp.CarBrandBean carBrand = (BrandCarModelResp.CarBrandBean) carBrandText.getTag();

        requireAuth(() -> customizedAuthPassed(tpGuidePrice, carBrand));
    }

    private void customizedAuthPassed(GuidePriceListResp.TpGuidePriceBean tpGuidePrice, BrandCarModelResp.CarBrandBean carBrand) {
        gotoCustomizedOrder(tpGuidePrice, carBrand);
    }

    /**
     * The order screen gets the customized period, whatever text the seat label shows, the current
     * location and the chosen level and brand beans. carBrandBean may be null.
     */
    private void gotoCustomizedOrder(GuidePriceListResp.TpGuidePriceBean tpGuidePrice, BrandCarModelResp.CarBrandBean carBrand) {
        Intent intent = new Intent(context, CustomizedConfirmedOrderActivity.class);
        intent.putExtra("startTime", customFromTime);
        intent.putExtra("endTime", customToTime);
        intent.putExtra("rentDay", customRentDay);
        intent.putExtra("seaTing", seaTingText.getText().toString());
        intent.putExtra("addressInfo", getCurrentLoc());
        intent.putExtra("tpGuidePriceBean", tpGuidePrice);
        intent.putExtra("carBrandBean", carBrand);
        context.startActivity(intent);
    }

    /**
     * Guide prices are fetched on every open because they depend on the customized period. Errors,
     * including an empty list, are shown as a toast.
     */
    private void showGuidePricePicker() {
        loadGuidePrices(guidePriceList -> {
            showGuidePriceDialog(guidePriceList);
        }, (error, msg) -> {
            onGuidePriceError(error, msg);
        });
    }

    /**
     * Builds each row as level name, an ideographic space and the daily average in yuan. The wheel
     * starts on the row whose guide price id matches the stored tag, or on row 0 when nothing
     * matches.
     */
    private void showGuidePriceDialog(List guidePriceList) {
        if (guidePriceDialog != null && guidePriceDialog.isShowing()) {
            guidePriceDialog.dismiss();
        }



        List guidePriceStrings = new ArrayList<String>();
        GuidePriceListResp.TpGuidePriceBean lastCheckedGuidePrice = (GuidePriceListResp.TpGuidePriceBean) carLevelText.getTag();
        int lastCheckedPosition = 0;
        // For example, with ids A, B and C and tag id B, lastCheckedPosition ends at 1. With no
        // tag it stays 0.
        for (int i = 0; i < guidePriceList.size(); i++) {
            GuidePriceListResp.TpGuidePriceBean guidePrice = (GuidePriceListResp.TpGuidePriceBean) guidePriceList.get(i);
            guidePriceStrings.add(guidePrice.getCarModelLevelName() + "\u3000" + guidePrice.getAvgDayAmount() + "元/天");
                if(lastCheckedGuidePrice !=null && TextUtils.equals(lastCheckedGuidePrice.getGuidePriceId(),guidePrice.getGuidePriceId()))
                {
                    lastCheckedPosition = i;
                }

        }
        guidePriceDialog = new StringWheelDialog.StringWheelDialogBuilder(context).setItems(guidePriceStrings)
                .setDefaultIndex(lastCheckedPosition)
                .setListener((datePosition, date) -> {
                    onGuidePriceSelected(guidePriceList, datePosition, date);
                }).show();
    }

    /**
     * The wheel index lines up with the list because the rows were built in list order. The stored
     * tag is what startCustomizedBook later reads.
     */
    private void onGuidePriceSelected(List carModelList, int datePosition, String date) {
        GuidePriceListResp.TpGuidePriceBean tpGuidePrice = (GuidePriceListResp.TpGuidePriceBean) carModelList.get(datePosition);
        carLevelText.setTag(tpGuidePrice);
        String text = tpGuidePrice.getCarModelLevelName() + "\u3000<font color=#0692fe>" + tpGuidePrice.getAvgDayAmount() + "元/天</font>";
        HtmlTextUtils.setHtmlText(carLevelText, text);
    }

    private void onGuidePriceError(String status, String msg) {
        ToastUtils.makeToast(context, msg);
    }

    /**
     * The dialog is built only once, so the wheel keeps its last position between opens. Index 2
     * makes the first open start on the 5-seat row.
     */
    private void showSeatDialog() {
        if (seatDialog == null) {
            List seatList = new ArrayList<String>();
            seatList.add("2座");
            seatList.add("4座");
            seatList.add("5座");
            seatList.add("6座");
            seatList.add("7座");
            seatList.add("8座");

            seatDialog = new StringWheelDialog.StringWheelDialogBuilder(context).setItems(seatList)
                    .setDefaultIndex(2)
                    .setListener((datePosition, date) -> {
                        onSeatSelected(datePosition, date);
                    }).create();
        }
        seatDialog.show();

    }

    /**
     * The label simply takes the chosen row text, and gotoCustomizedOrder later sends it back as
     * the seat value.
     */
    private void onSeatSelected(int datePosition, String date) {
        seaTingText.setText(date);
    }

    private void showBrandPicker() {
        loadBrands(brandList -> {
            showBrandDialog(brandList);
        }, (error, msg) -> {
            onBrandError(error, msg);
        });
    }

    /**
     * Row 0 is a no-limit entry placed before the brands, so wheel positions are one higher than
     * list indexes. The dialog is built once, and its listener keeps the brandList passed to that
     * first call.
     */
    private void showBrandDialog(List brandList) {
        if (brandDialog == null) {
            List brandStrings = new ArrayList<String>();
            brandStrings.add("不限");
            for (int i = 0; i < brandList.size(); i++) {
                BrandCarModelResp.CarBrandBean info = (BrandCarModelResp.CarBrandBean) brandList.get(i);
                brandStrings.add(info.getBrand());
            }
            brandDialog = new StringWheelDialog.StringWheelDialogBuilder(context).setItems(brandStrings)
                    .setDefaultIndex(0)
                    .setListener((datePosition, date) -> {
                        onBrandSelected(brandList, datePosition, date);
                    }).create();
        }
        brandDialog.show();

    }

    /**
     * Position 0 clears the brand. For any other position the list index is one less: position 3
     * selects brandList.get(2).
     */
    private void onBrandSelected(List brandList, int datePosition, String date) {
        if (datePosition == 0) {
            carBrandText.setTag(null);
            carBrandText.setText("");
        } else {
            BrandCarModelResp.CarBrandBean carBrand = (BrandCarModelResp.CarBrandBean) brandList.get(datePosition - 1);
            carBrandText.setTag(carBrand);
            carBrandText.setText(date);
        }

    }

    private void onBrandError(String status, String msg) {
        ToastUtils.makeToast(context, msg);
    }

    /**
     * Stores the locations, selects the day tab, paints every time label, and then starts both the
     * day load and the city check. Times are not reset, so earlier choices carry over.
     */
    public void setDatas(MyLocation originLocation, MyLocation addressInfo) {
        updateLocations(originLocation, addressInfo);
        setTab(0);
        updateAddress();
        updateDayTimeViews();
        updateMinTimeView();
        updateCustomizedTimeViews();
        updateSimpleTime();
        dayRefreshLayout.autoRefresh();
        refreshCity();
    }

    /**
     * Location objects are swapped first so getCurrentLoc returns the new one. A cached city code
     * that no longer matches the new location is dropped, which makes the next load check the city
     * again.
     */
    private void updateLocations(MyLocation originLocation, MyLocation addressInfo) {
        this.originLocation = originLocation;
        this.selectedLocation = addressInfo;
        if (!TextUtils.isEmpty(overrideCityCode) && !TextUtils.equals(getCurrentLoc().getCitycode(), overrideCityCode)) {
            overrideCityCode = null;
        }
    }

    /**
     * The tab selector is set before updateSimpleTime, which reads it. The day and minute tabs
     * show their list and time row with a visible divider, while the customized tab shows its form
     * and hides the divider with INVISIBLE.
     */
    private void setTab(int index) {
        tabView.setSelectedTab(index);
        updateSimpleTime();
        if (index == 0) {
            minRefreshLayout.setVisibility(GONE);

            dayRefreshLayout.setVisibility(VISIBLE);

            dayRentLayout.setVisibility(VISIBLE);

            minTimeText.setVisibility(GONE);

            customRentLayout.setVisibility(GONE);

            dividerLine.setVisibility(VISIBLE);

            customContent.setVisibility(GONE);
        } else if (index == 1) {
            minRefreshLayout.setVisibility(VISIBLE);

            dayRefreshLayout.setVisibility(GONE);

            dayRentLayout.setVisibility(GONE);

            minTimeText.setVisibility(VISIBLE);

            customRentLayout.setVisibility(GONE);

            dividerLine.setVisibility(VISIBLE);

            customContent.setVisibility(GONE);
        } else if (index == 2) {
            minRefreshLayout.setVisibility(GONE);

            dayRefreshLayout.setVisibility(GONE);

            dayRentLayout.setVisibility(GONE);

            minTimeText.setVisibility(GONE);

            customRentLayout.setVisibility(VISIBLE);

            dividerLine.setVisibility(INVISIBLE);

            customContent.setVisibility(VISIBLE);
        }
    }

    /**
     * The label shows the current location's formatted address, from the selected location when
     * there is one and the origin otherwise.
     */
    private void updateAddress() {
        String addressString = getCurrentLoc().getFormatAddress();

        addressText.setText(addressString);
    }

    /**
     * A new address invalidates both lists and both parks, so requests are cancelled, lists
     * emptied and parks dropped. The active tab then reloads and the city is checked again.
     */
    public void setAddress(MyLocation originLocation, MyLocation addressInfo) {
        updateLocations(originLocation, addressInfo);

        updateAddress();
        cancelDayRequests();
        cancelMinRequests();
        clearDayCars();
        clearMinCars();
        dayPark = null;
        customPark = null;

        refreshTabState();
        refreshCity();
    }

    /**
     * Each end of the period is shown as a large bold day line, then a break, then weekday and
     * time. The rent-day count is placed as plain text.
     */
    private void updateDayTimeViews() {
        String startTimeString = "<big><big><strong>" + DateUtils.convertDateString(fromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DAY) + "</strong></big></big><br />" +
                formatWeekday(fromTime) + " " + DateUtils.convertDateString(fromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtmlText(dayStartTimeText, startTimeString);

        String endTimeString = "<big><big><strong>" + DateUtils.convertDateString(toTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DAY) + "</strong></big></big><br />" +
                formatWeekday(toTime) + " " + DateUtils.convertDateString(toTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtmlText(dayEndTimeText, endTimeString);

        dayRentText.setText(rentDay);

    }

    /**
     * An identical period is ignored, so no reload happens. Otherwise day requests are cancelled
     * before the fields change, and the park is dropped because the park search depends on the
     * period.
     */
    public void setDayTime(@NonNull SelectCarBean selected) {
        if (TextUtils.equals(rentDay, selected.rentDay) && TextUtils.equals(fromTime, selected.fromTime) && TextUtils.equals(toTime, selected.toTime)) {
            return;
        }
        cancelDayRequests();

        rentDay = selected.rentDay;
        fromTime = selected.fromTime;
        toTime = selected.toTime;
        updateDayTimeViews();
        clearDayCars();
        updateSimpleTime();
        dayPark = null;
        // Clearing dayCars before this call means the visible list is empty while the new load
        // runs.
        refreshTabState();
    }

    /**
     * The time is shown with the month-day and hour-minute pattern inside a highlighted bold span
     * after the label text.
     */
    private void updateMinTimeView() {
        String minTimeString = "预约时间" + " <big><font color=#0692fe><strong>" + DateUtils.convertDateString(minTime, DateUtils.PATTERN_FULL, "MM-dd HH:mm") + "</strong></font></big>";

        HtmlTextUtils.setHtmlText(minTimeText, minTimeString);

    }


    /**
     * An unchanged time is ignored. A new one cancels the stock chain, empties the minute list and
     * drops the minute-tab park, since both the park search and the stock query use minTime.
     */
    public void setMinTime(String time) {
        if (TextUtils.equals(time, minTime)) return;

        cancelMinRequests();
        minTime = time;
        updateMinTimeView();
        clearMinCars();
        updateSimpleTime();
        customPark = null;
        refreshTabState();
    }

    private void updateCustomizedTimeViews() {
        String startTimeString = "<big><big><strong>" + DateUtils.convertDateString(customFromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DAY) + "</strong></big></big><br />" +
                formatWeekday(customFromTime) + " " + DateUtils.convertDateString(customFromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtmlText(customStartTimeText, startTimeString);

        String endTimeString = "<big><big><strong>" + DateUtils.convertDateString(customToTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_DAY) + "</strong></big></big><br />" +
                formatWeekday(customToTime) + " " + DateUtils.convertDateString(customToTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_TIME);
        HtmlTextUtils.setHtmlText(customEndTimeText, endTimeString);

        customRentDayText.setText(customRentDay);

    }

    /**
     * Unlike the other setters this starts no load. It clears the chosen car level and cancels its
     * request, because guide prices depend on the customized period; the brand choice is kept.
     */
    public void setDayCustomizedTime(@NonNull SelectCarBean selected) {
        if (TextUtils.equals(customRentDay, selected.rentDay) && TextUtils.equals(customFromTime, selected.fromTime) && TextUtils.equals(customToTime, selected.toTime)) {
            return;
        }
        customRentDay = selected.rentDay;
        customFromTime = selected.fromTime;
        customToTime = selected.toTime;
        updateCustomizedTimeViews();
        updateSimpleTime();

        carLevelText.setText("");
        carLevelText.setTag(null);
        SubscriptionUtils.unsubscribe(guidePriceSubscription);
    }

    /**
     * The short summary depends on the selected tab. Day and customized tabs show their period as
     * month-day to month-day, and the minute tab shows only hour and minute.
     */
    @SuppressLint("SetTextI18n")
    private void updateSimpleTime() {
        if (tabView.isDayTabSelected()) {
            String simpleTimeString = DateUtils.convertDateString(fromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_MONTH_DAY)
                    + "-" + DateUtils.convertDateString(toTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_MONTH_DAY);
            simpleTimeText.setText(" | " + simpleTimeString);
        } else if (tabView.isMinTabSelected()) {
            String simpleTimeString = DateUtils.convertDateString(minTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_HOUR_MINUTE);
            simpleTimeText.setText(" | " + simpleTimeString);
        } else if (tabView.isCustomizedTabSelected()) {
            String simpleTimeString = DateUtils.convertDateString(customFromTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_MONTH_DAY) + "-" +
                    DateUtils.convertDateString(customToTime, DateUtils.PATTERN_FULL, DateUtils.PATTERN_MONTH_DAY);
            simpleTimeText.setText(" | " + simpleTimeString);
        }
    }

    /**
     * Any open package dialog is dismissed even when the view is hidden. Lists are reloaded only
     * while visible, because the load methods stop early for a hidden view.
     */
    public void resetIfVisible() {
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        cancelDayRequests();
        cancelMinRequests();
        clearDayCars();
        clearMinCars();

        refreshTabState();
    }

    /**
     * The adapter is given the same emptied list, so it redraws with no rows.
     */
    private void clearDayCars() {
        dayCars.clear();
        dayCarAdapter.setCarList(dayCars);
    }

    private void clearMinCars() {
        minCars.clear();
        minCarAdapter.setCarList(minCars);
    }
    /**
     * Every request and intent reads the location through here. Because the open-city responses
     * write into the returned object, they change whichever location is current.
     */
    public MyLocation getCurrentLoc() {
        return selectedLocation == null?originLocation:selectedLocation;
    }

    /**
     * Maps the calendar weekday to a Chinese short name. A string that cannot be parsed, or any
     * other failure, returns UNKOWN.
     */
    private String formatWeekday(String dateTimeStr) {

        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTimeStr));
            switch (c.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return "周日";
                case Calendar.MONDAY:
                    return "周一";
                case Calendar.TUESDAY:
                    return "周二";
                case Calendar.WEDNESDAY:
                    return "周三";
                case Calendar.THURSDAY:
                    return "周四";
                case Calendar.FRIDAY:
                    return "周五";
                case Calendar.SATURDAY:
                    return "周六";
                default:
                    break;
            }

            return "UNKOWN";
        } catch (Exception e) {
            return "UNKOWN";
        }
    }


    /**
     * Starts a pull refresh on the selected tab. If that tab's pending flag is still set, its
     * earlier requests were already cancelled by the caller, so the load is started directly to
     * reach finishRefresh. A pending flag on the other tab only closes that spinner.
     */
    private void refreshTabState() {
        if (tabView.isDayTabSelected()) {
            dayRefreshLayout.autoRefresh();

            if (dayRefreshPending) {
                loadDayCarsIfReady(true);
            }
            if (minRefreshPending) {
                finishRefresh(minRefreshLayout);
            }
        } else if (tabView.isMinTabSelected()) {
            minRefreshLayout.autoRefresh();

            if (minRefreshPending) {
                loadMinCarsIfReady(true);
            }
            if (dayRefreshPending) {
                finishRefresh(dayRefreshLayout);
            }
        }
    }

    /*根据位置获取全局库存*/
    private void loadCarStock(boolean reload) {
        // The stock query uses the current city code and minTime. Its subscription is stored so
        // cancelMinRequests can stop it.
        CarStockResultReq params = new CarStockResultReq();

        MyLocation addressInfo = getCurrentLoc();
        params.setHostCity(addressInfo.getCitycode());
        params.setStartTime(minTime);

        carStockSubscription = Network.getBNApi().queryCarStockResult(new OutMessage<>(params))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCarStockLoaded((CarStockResultResp) o);
                    }

                    public void onCarStockLoaded(CarStockResultResp resp) {
                        // A reload empties minCars first; otherwise new stock is appended to the
                        // cars already listed.
                        if (reload) {
                            minCars.clear();
                        }
                        // Every stock entry shares the response's single enterprise benefit. An
                        // empty result shows one toast when the list is still empty and a
                        // different one when earlier cars remain.
                        if (resp.getList() != null && resp.getList().size() > 0) {
                            EnterpriseBenefitsBean enterpriseBenefitsBean = resp.getUmEnterpriseBenefits();
                            for (CarStockResultResp.CarModelBean carListModelBean : resp.getList()) {
                                CarInfoBean carInfoBean = buildDayCarInfo(carListModelBean, enterpriseBenefitsBean);
                                minCars.add(carInfoBean);
                            }
                            minCarAdapter.setCarList(minCars);

                            finishRefresh(minRefreshLayout);
                        } else {
                            if (minCars.size() == 0) {
                                ToastUtils.makeToast(context, "暂无数据");
                            } else {
                                ToastUtils.makeToast(context, "没有更多数据了~");
                            }
                            finishRefresh(minRefreshLayout);
                        }
                    }

                    // A failed stock request still closes the minute spinner, so the pending flag
                    // does not stay set.
                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.makeToast(context, msg);
                        finishRefresh(minRefreshLayout);
                    }
                });
    }

    /**
     * Builds a row for a stock model. The distance comes from the minute-tab park, or a
     * zero-distance label without one. Every row is marked proprietary.
     */
    private CarInfoBean buildDayCarInfo(CarStockResultResp.CarModelBean carListModelBean, EnterpriseBenefitsBean future) {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setCarModelBean(carListModelBean);
        carInfoBean.setCarTypeId(carListModelBean.getCarTypeId());
        carInfoBean.setCarTypeText(carListModelBean.getCarTypeText());
        carInfoBean.setEnterpriseBenefitsBean(future);
        carInfoBean.setCarPic(carListModelBean.getModelPic());
        if (customPark != null) {
            carInfoBean.setDistanceHandled(customPark.getDistanceHandled());
        } else {
            carInfoBean.setDistanceHandled("距您0km");
        }

        carInfoBean.setCarModel(carListModelBean.getCarModelAcronym());
        carInfoBean.setCarModelDetail(carListModelBean.getFeatureName());

        // The per-minute price comes from the model's share price rule with false as its argument,
        // and is wrapped in a highlighted, enlarged span followed by the per-minute unit.
        String priceHandled = "<font color=#0692fe><big><big><strong>" + carListModelBean.getSharePriceRule().getPriceOfMinute(false) + "</strong></big></big></font> 元/分钟";

        carInfoBean.setPriceHandled(priceHandled);
        carInfoBean.setProprietary(true);
        carInfoBean.setProprietaryName("自营");
        return carInfoBean;
    }

    /*根据位置获取全局有车的数据*/
    private void loadDayCars(boolean reload) {
        // Both the success path and the error path close the day spinner. loadCarList reports
        // errors only through the non-self request.
        loadCarList(reload, carInfoList -> onDayCarsLoaded(reload, carInfoList), (error, msg) -> onDayCarsError(error, msg));
    }

    /**
     * A reload replaces dayCars and any other call appends. The spinner closes before the result
     * is checked, so an empty result still ends the refresh.
     */
    private void onDayCarsLoaded(boolean reload, List carInfoList) {
        if (reload) {
            dayCars.clear();
        }


        finishRefresh(dayRefreshLayout);

        if (carInfoList.size() == 0) {
            if (reload) {
                ToastUtils.makeToast(context, "暂无数据");
            } else {
                ToastUtils.makeToast(context, "没有更多数据了~");
            }
        } else {
            dayCars.addAll(carInfoList);
            dayCarAdapter.setCarList(dayCars);
        }
    }

    private void onDayCarsError(String status, String msg) {
        finishRefresh(dayRefreshLayout);
        ToastUtils.makeToast(context, msg);
    }

    /**
     * Without a day park only non-self cars are loaded. With one, proprietary cars are fetched,
     * sorted and tagged with discounts, then the non-self cars are appended. If the car list fails
     * or is empty, non-self cars are loaded on their own.
     */
    private void loadCarList(boolean reload, @NonNull Action1<List<CarInfoBean>> callback, @NonNull Action2<String, String> error) {
        if (dayPark == null) {
            loadNonSelfCars(null, callback, error);
            return;
        }
        MyLocation addressInfo = getCurrentLoc();
        CarListReq carListReq = new CarListReq();

        carListReq.carOutCityId = addressInfo.getCitycode();
        carListReq.carInCityId = carListReq.carOutCityId;
        carListReq.carOutDateTimeOrder = fromTime;
        carListReq.carInDateTimeOrder = toTime;
        carListReq.rentDay = rentDay;
        carListReq.carOutFlag = "1";
        carListReq.carInFlag = "1";
        carListReq.orderType = "0";

        // dayPark cannot be null here because the method returned earlier in that case, so the
        // department id is always the park number.
        carListReq.carOutDeptId = dayPark != null ? dayPark.getParkNo() : "";
        carListReq.carInDeptId = carListReq.carOutDeptId;
        carListReq.needRecommend = "0";


        carListSubscription = Network.getBNApi().queryCarList(new OutMessage<>(carListReq))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCarListLoaded((CarList) o);
                    }

                    public void onCarListLoaded(CarList carList) {
                        List<CarList.ModelListBean> modelList = carList.getModelList();

                        // Models are ordered by the lowest daily price parsed as a double. For
                        // example, "99.5" sorts before "128". A pair that fails to parse counts as
                        // equal and keeps its order, since the sort is stable.
                        if (modelList != null && modelList.size() > 0) {
                            /*车辆排序*/
                            Collections.sort(modelList, (o1, o2) -> {
                                try {
                                    double s1 = Double.parseDouble(o1.getAvgLowestPrice());
                                    double s2 = Double.parseDouble(o2.getAvgLowestPrice());
                                    return Double.compare(s1, s2);
                                } catch (Exception e) {
                                    return 0;
                                }
                            });

                            /*内部排序*/
                            for (CarList.ModelListBean modelListBean : modelList) {
                                // Each model's packages are ordered cheapest first by average
                                // price, with the same rule that unparseable pairs count as equal.
                                if (modelListBean.getPackageList() != null && modelListBean.getPackageList().size() > 0) {
                                    Collections.sort(modelListBean.getPackageList(), (o1, o2) -> {
                                        try {
                                            double s1 = Double.parseDouble(o1.getAvgPrice());
                                            double s2 = Double.parseDouble(o2.getAvgPrice());

                                            return Double.compare(s1, s2);
                                        } catch (Exception e) {
                                            return 0;
                                        }
                                    });
                                }
                            }

                            /*优惠标签*/
                            loadDiscounts(modelList, () -> dispatchCarModels(carList, modelList, callback));
                        } else {
                            // With no proprietary models, a failed non-self request still calls
                            // the callback, passing fallbackCars, so the day spinner closes.
                            loadNonSelfCars(null, callback, (state, msg) -> callWithFallback(callback, state, msg));
                        }
                    }

                    // The enterprise benefit is attached only when it has a non-empty enterprise
                    // id. The proprietary rows are then passed to loadNonSelfCars, which appends
                    // non-self rows to the same list.
                    private void dispatchCarModels(CarList carList, List<CarList.ModelListBean> modelList, Action1<List<CarInfoBean>> callback) {
                        EnterpriseBenefitsBean enterpriseBenefitsBean = carList.umEnterpriseBenefits != null && !TextUtils.isEmpty(carList.umEnterpriseBenefits.getEnterpriseId()) ? carList.umEnterpriseBenefits : null;
                        List<CarInfoBean> carInfoList = new ArrayList<>();
                        for (CarList.ModelListBean modelListBean : modelList) {
                            CarInfoBean carInfoBean = buildMinCarInfo(modelListBean, enterpriseBenefitsBean);
                            carInfoList.add(carInfoBean);
                        }
                        // If the non-self request fails, the proprietary rows built so far are
                        // still delivered, so a third-party outage does not empty the day list.
                        loadNonSelfCars(carInfoList, callback, (state, msg) -> callWithList(callback, carInfoList, state, msg));
                    }

                    private void callWithFallback(Action1<List<CarInfoBean>> callback, String state, String msg) {
                        callback.call(fallbackCars);
                    }

                    private void callWithList(Action1<List<CarInfoBean>> callback, List<CarInfoBean> carInfoList, String state, String msg) {
                        callback.call(carInfoList);
                    }

                    // When the car list request fails, the non-self request runs alone with the
                    // original error handler, so a failure there shows its message and closes the
                    // spinner.
                    @Override
                    public void _onError(String state, String msg) {
                        loadNonSelfCars(null, callback, error);
                    }
                });
    }

    /**
     * Builds a day-tab row from a car-list model with its sorted packages and discount label. The
     * distance comes from dayPark, or a zero-distance label without one.
     */
    private CarInfoBean buildMinCarInfo(CarList.ModelListBean modelListBean, EnterpriseBenefitsBean enterpriseBenefitsBean) {
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setEnterpriseBenefitsBean(enterpriseBenefitsBean);
        carInfoBean.setModelListBean(modelListBean);
        carInfoBean.setCarTypeId(modelListBean.getCarTypeId());
        carInfoBean.setCarTypeText(modelListBean.getCarTypeText());
        carInfoBean.setPackageList(modelListBean.getPackageList());
        carInfoBean.setCarPic(modelListBean.getModelPic());
        if (dayPark != null) {
            carInfoBean.setDistanceHandled(dayPark.getDistanceHandled());
        } else {
            carInfoBean.setDistanceHandled("距您0km");
        }

        carInfoBean.setCarModel(modelListBean.getModelName());
        carInfoBean.setCarModelDetail(modelListBean.getFeatureName());
        carInfoBean.setReduce(modelListBean.getMaxDiscountLabel());

        // The lowest daily price is shown in a highlighted, enlarged span followed by the per-day
        // suffix.
        String priceHandled = "<font color=#0692fe><big><big><strong>" + modelListBean.getAvgLowestPrice() + "</strong></big></big>元</font> 起/天";

        carInfoBean.setPriceHandled(priceHandled);
        carInfoBean.setProprietary(true);
        carInfoBean.setProprietaryName("自营");
        return carInfoBean;
    }

    /**
     * Sends one entry per model, with its model and lowest daily price, in list order. The
     * callback runs after success or failure, so discounts never block the list.
     */
    private void loadDiscounts(List<CarList.ModelListBean> carModelList, @NonNull Action0 callback) {
        SubscriptionUtils.unsubscribe(discountSubscription);
        DiscountListReq discountListReq = new DiscountListReq();

        MyLocation addressInfo = getCurrentLoc();
        discountListReq.setCityId(addressInfo.getCitycode());
        discountListReq.setActivityScence("11");
        discountListReq.setBizProduct("2");
        discountListReq.setRentDays(rentDay);

        List<DiscountListReq.CarMode> list = new ArrayList<>();
        for (int i = 0; i < carModelList.size(); i++) {
            CarList.ModelListBean modelListBean = carModelList.get(i);
            DiscountListReq.CarMode carMode = new DiscountListReq.CarMode();
            carMode.setCarModel(modelListBean.getCarModel());
            carMode.setRentMoney(modelListBean.getAvgLowestPrice());
            list.add(carMode);
        }

        discountListReq.setList(list);

        discountSubscription = Network.getBNApi().findMaxDiscountMopActivityLabelList(new OutMessage<>(discountListReq))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onDiscountsLoaded((DiscountListResp) o);
                    }

                    public void onDiscountsLoaded(DiscountListResp resp) {
                        List<DiscountListResp.ConditionListBean> discountArray = resp.getConditionList();
                        // Labels are matched by position and applied only when the response has
                        // exactly one entry per model. For example, 5 models with 4 conditions get
                        // no labels at all.
                        if (discountArray != null && discountArray.size() == carModelList.size()) {
                            for (int i = 0; i < discountArray.size(); i++) {
                                DiscountListResp.ConditionListBean discountListResp = discountArray.get(i);
                                carModelList.get(i).setMaxDiscountLabel(discountListResp.getMaxDiscountLabel());
                            }
                        }
                        callback.call();
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        callback.call();
                    }
                });
    }

    /*根据位置获取非自营车辆*/
    private void loadNonSelfCars(List<CarInfoBean> carInfoList, @NonNull Action1<List<CarInfoBean>> callback, @NonNull Action2<String, String> error) {

        // The non-self request uses the current city code and coordinates plus the day period. Its
        // subscription is stored so cancelDayRequests can stop it.
        MyLocation addressInfo = getCurrentLoc();
        NonSelfCarPriceGatherReq params = new NonSelfCarPriceGatherReq();

        params.setCityId(addressInfo.getCitycode());
        params.setLat(addressInfo.getLat());
        params.setLon(addressInfo.getLon());
        params.setStartTime(fromTime);
        params.setEndTime(toTime);
        params.setRentDay(rentDay);

        nonSelfPriceSubscription = Network.getBNApi().nonSelfCarPriceGather(new OutMessage<>(params))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onNonSelfLoaded((NonSelfCarPriceGatherResp) obj);
                    }

                    public void onNonSelfLoaded(NonSelfCarPriceGatherResp resp) {
                        List<CarInfoBean> footCarInfoList = new ArrayList<CarInfoBean>();
                        if (resp.getList() != null && resp.getList().size() > 0) {
                            for (NonSelfCarPriceGatherResp.NonSelfCarBean nonSelfCarBean : resp.getList()) {
                                CarInfoBean carInfoBean = buildNonSelfCarInfo(nonSelfCarBean);
                                footCarInfoList.add(carInfoBean);
                            }
                        }
                        // When proprietary rows are given, non-self rows are appended to that same
                        // list. Otherwise only the non-self rows are delivered. A response with no
                        // entries delivers the given list unchanged, or an empty list.
                        if (carInfoList != null) {
                            carInfoList.addAll(footCarInfoList);
                            callback.call(carInfoList);
                        } else {
                            callback.call(footCarInfoList);
                        }
                    }

                    // Errors go to the caller's handler. Depending on the caller, that either
                    // shows a toast or delivers a fallback list.
                    @Override
                    public void _onError(String state, String msg) {
                        error.call(state, msg);
                    }
                });
    }

    private CarInfoBean buildNonSelfCarInfo(NonSelfCarPriceGatherResp.NonSelfCarBean nonSelfCarBean) {
        NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean = null;
        // Only the first package of the car is read. A null or empty package list leaves it null.
        if (nonSelfCarBean.getThirdCarPkgList() != null && !nonSelfCarBean.getThirdCarPkgList().isEmpty()) {
            thirdCarPriceOkgBean = nonSelfCarBean.getThirdCarPkgList().get(0);
        }

        CarInfoBean carInfoBean = new CarInfoBean();
        return carInfoBean;
    }

    /**
     * The spinner is closed with no delay in whichever state it is in. The pending flag is then
     * cleared, and any layout other than the day one clears the minute flag.
     */
    private void finishRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(0);//传入0表示刷新结束，延时0毫秒
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(0);//传入0表示加载结束，延时0毫秒
        }
        if (refreshLayout == dayRefreshLayout) {
            dayRefreshPending = false;
        } else {
            minRefreshPending = false;
        }
    }

    /**
     * The cached park is returned without a request. Otherwise a park is searched near the current
     * location for the day period.
     */
    private void searchDayPark(@NonNull Action1<ParkBean> callback, @NonNull Action2<String, String> error) {

        if (dayPark != null) {
            callback.call(dayPark);
            return;
        }
        MyLocation mMyLocation = getCurrentLoc();
        TPSearchCarReq carStockReq = new TPSearchCarReq();

        carStockReq.setAdCode(mMyLocation.getCitycode());
        carStockReq.setCityName(mMyLocation.getCity());
        carStockReq.setLatitude("" + mMyLocation.getLat());
        carStockReq.setLongitude("" + mMyLocation.getLon());
        carStockReq.setCaroutTime(fromTime);
        carStockReq.setCarinTime(toTime);

        daySearchSubscription = Network.getBNApi().thirdpartySearchCar(new OutMessage<>(carStockReq))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onParkFound((ParkBean) o);
                    }

                    public void onParkFound(ParkBean park) {
                        callback.call(park);
                    }

                    // A failed search passes null instead of calling the error handler. The day
                    // chain then continues without a park and loads only non-self cars.
                    @Override
                    public void _onError(String state, String msg) {
                        callback.call(null);
                    }
                });

    }

    /**
     * The park search for the minute tab sends only minTime as the pick-up time and sets no return
     * time. Unlike the day search, it reports failures through the error handler.
     */
    private void searchCustomPark(@NonNull Action1<ParkBean> callback, @NonNull Action2<String, String> error) {

        if (customPark != null) {
            callback.call(customPark);
            return;
        }
        MyLocation mMyLocation = getCurrentLoc();
        TPSearchCarReq carStockReq = new TPSearchCarReq();

        carStockReq.setAdCode(mMyLocation.getCitycode());
        carStockReq.setCityName(mMyLocation.getCity());
        carStockReq.setLatitude("" + mMyLocation.getLat());
        carStockReq.setLongitude("" + mMyLocation.getLon());
        carStockReq.setCaroutTime(minTime);

        customSearchSubscription = Network.getBNApi().thirdpartySearchCar(new OutMessage<>(carStockReq))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object o) {
                        onParkFound((ParkBean) o);
                    }

                    public void onParkFound(ParkBean park) {
                        callback.call(park);
                    }

                    @Override
                    public void _onError(String state, String msg) {
                        error.call(state, msg);
                    }
                });
    }

    /**
     * A hidden view or an invalid context closes the spinner at once. Otherwise the pending flag
     * is set before the city check, and the chain ends in finishRefresh on every success and error
     * path.
     */
    private void loadDayCarsIfReady(boolean reload) {
        if (getVisibility() != VISIBLE || !MiscUtils.isContextValid(getContext())) {
            finishRefresh(dayRefreshLayout);
            return;
        }
        dayRefreshPending = true;
        ensureCityOpened(() -> locateDayPark(reload), () -> finishDayRefresh());
    }

    private void locateDayPark(boolean reload) {
        searchDayPark(park -> onDayParkFound(reload, park), (state, msg) -> onDayRefreshError(state, msg));
    }

    /**
     * The park distance is turned into kilometres before formatting. For example, a count of 1500
     * becomes 1.5, shown after the prefix and before km. A null park is stored as null, and
     * loadCarList then loads only non-self cars.
     */
    private void onDayParkFound(boolean reload, ParkBean park) {
        dayPark = park;
        if (dayPark != null) {
            String disString = "距您" + NumberFormatUtils.formatAtMostTwoDecimals(dayPark.getDistanceCount() / 1000.0) + "km";
            dayPark.setDistanceHandled(disString);
        }
        loadDayCars(reload);
    }

    /**
     * The search handler passed here is never called by searchDayPark, since it reports failure as
     * a null park.
     */
    private void onDayRefreshError(String state, String msg) {
        finishRefresh(dayRefreshLayout);
        ToastUtils.makeToast(context, msg);
    }

    private void finishDayRefresh() {
        finishRefresh(dayRefreshLayout);
    }

    /**
     * Unsubscribes each day-chain request. Their callbacks then never run, which is why
     * refreshTabState checks dayRefreshPending afterwards.
     */
    private void cancelDayRequests() {
        SubscriptionUtils.unsubscribe(dayOpenCitySubscription);
        SubscriptionUtils.unsubscribe(daySearchSubscription);
        SubscriptionUtils.unsubscribe(carListSubscription);
        SubscriptionUtils.unsubscribe(discountSubscription);
        SubscriptionUtils.unsubscribe(nonSelfPriceSubscription);
    }

    /**
     * This is the minute-tab counterpart of loadDayCarsIfReady. A hidden view or an invalid
     * context closes the spinner; otherwise the flag is set before the city check.
     */
    private void loadMinCarsIfReady(boolean reload) {
        if (getVisibility() != VISIBLE || !MiscUtils.isContextValid(getContext())) {
            finishRefresh(minRefreshLayout);
            return;
        }
        minRefreshPending = true;
        ensureCustomCityOpened(() -> locateCustomPark(reload), () -> finishMinRefresh());
    }

    /**
     * The search result flows into onCustomParkFound, and a search failure closes the minute
     * spinner with a toast.
     */
    private void locateCustomPark(boolean reload) {
        searchCustomPark(park -> onCustomParkFound(reload, park), (state, msg) -> onMinRefreshError(state, msg));
    }

    /**
     * Works like onDayParkFound. The distance label is built in kilometres, and the stock query
     * follows whether or not a park was found.
     */
    private void onCustomParkFound(boolean reload, ParkBean park) {
        customPark = park;
        if (customPark != null) {
            String disString = "距您" + NumberFormatUtils.formatAtMostTwoDecimals(customPark.getDistanceCount() / 1000.0) + "km";
            customPark.setDistanceHandled(disString);
        }
        loadCarStock(reload);
    }

    private void onMinRefreshError(String state, String msg) {
        finishRefresh(minRefreshLayout);
        ToastUtils.makeToast(context, msg);
    }

    private void finishMinRefresh() {
        finishRefresh(minRefreshLayout);
    }

    /**
     * Cancels the three minute-chain requests. The schedule picker request is kept separately and
     * is only cancelled by reset.
     */
    private void cancelMinRequests() {
        SubscriptionUtils.unsubscribe(customOpenCitySubscription);
        SubscriptionUtils.unsubscribe(customSearchSubscription);
        SubscriptionUtils.unsubscribe(carStockSubscription);
    }

    /**
     * A known city code skips the check. Without a network connection a toast is shown and the
     * error callback runs. Otherwise the open-city response overwrites the current location's city
     * code and name before the callback runs.
     */
    private void ensureCityOpened(@NonNull Action0 callback, @NonNull Action0 error) {
        if (!TextUtils.isEmpty(overrideCityCode)) {
            callback.call();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
            error.call();
            return;
        }
        QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
        queryOpenCityReq.adcode = getCurrentLoc().getCitycode();
        queryOpenCityReq.serviceType = "2";
        dayOpenCitySubscription = Network.getBNApi().queryOpenCity(new OutMessage<>(queryOpenCityReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onCityOpened((OpenedCityBean) obj);
                    }

                    public void onCityOpened(OpenedCityBean openedCityBean) {
                        // After the activity has finished, neither callback runs, so the refresh
                        // spinner is left as it is.
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        overrideCityCode = openedCityBean.getCityId();
                        getCurrentLoc().setCitycode(overrideCityCode);
                        getCurrentLoc().setCity(openedCityBean.getCityName());
                        callback.call();
                    }

                    @Override
                    public void _onError(String status, String msg) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        ToastUtils.makeToast(context, msg);
                        error.call();
                    }
                });
    }

    /**
     * Does the same as ensureCityOpened but stores its own subscription, so cancelMinRequests can
     * stop it without touching the day chain.
     */
    private void ensureCustomCityOpened(@NonNull Action0 callback, @NonNull Action0 error) {
        if (!TextUtils.isEmpty(overrideCityCode)) {
            callback.call();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
            error.call();
            return;
        }
        QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
        queryOpenCityReq.adcode = getCurrentLoc().getCitycode();
        queryOpenCityReq.serviceType = "2";
        customOpenCitySubscription = Network.getBNApi().queryOpenCity(new OutMessage<>(queryOpenCityReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onCityOpened((OpenedCityBean) obj);
                    }

                    public void onCityOpened(OpenedCityBean openedCityBean) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        overrideCityCode = openedCityBean.getCityId();
                        getCurrentLoc().setCitycode(overrideCityCode);
                        getCurrentLoc().setCity(openedCityBean.getCityName());
                        callback.call();
                    }

                    @Override
                    public void _onError(String status, String msg) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        ToastUtils.makeToast(context, msg);
                        error.call();
                    }
                });
    }

    /**
     * Set to true only after a successful third-party city response. While the code is known but
     * this is still false, refreshCity asks again.
     */
    private boolean cityResolved = false;

    /**
     * Without a known city code, the customized-day status, chosen level and brand list are
     * cleared before the third-party city check runs. With a known code, the check runs only if it
     * has not succeeded before.
     */
    private void refreshCity() {
        if (TextUtils.isEmpty(overrideCityCode)) {
            cityResolved = false;
            if (tabView.isDayCustomized()) {
                tabView.setDayCustomizedStatus(false);
            }

            carLevelText.setText("");
            carLevelText.setTag(null);
            SubscriptionUtils.unsubscribe(guidePriceSubscription);

            brandList = null;
            carBrandText.setTag(null);
            carBrandText.setText("");
            SubscriptionUtils.unsubscribe(brandSubscription);

            loadThirdCity();
        } else {
            if (!cityResolved) {
                loadThirdCity();
            }
        }
    }

    /**
     * Any earlier check is cancelled. With an invalid context or no network, the check is skipped,
     * and cityResolved stays false so a later refreshCity tries again.
     */
    private void loadThirdCity() {
        SubscriptionUtils.unsubscribe(thirdCitySubscription);
        if (!MiscUtils.isContextValid(context) || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        ThirdpartyCityReq thirdpartyCityReq = new ThirdpartyCityReq();
        thirdpartyCityReq.setCityid(getCurrentLoc().getCitycode());
        thirdCitySubscription = Network.getBNApi().checkThirdpartyService(new OutMessage<>(thirdpartyCityReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object obj) {
                        onThirdCityLoaded((ThirdpartyCityResp) obj);
                    }

                    public void onThirdCityLoaded(ThirdpartyCityResp thirdpartyCityResp) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        // The response's city id and name are applied only when non-empty. The
                        // customized-day status always comes from the response.
                        if (!TextUtils.isEmpty(thirdpartyCityResp.getCityid())) {
                            overrideCityCode = thirdpartyCityResp.getCityid();
                            getCurrentLoc().setCitycode(overrideCityCode);
                        }
                        if (!TextUtils.isEmpty(thirdpartyCityResp.getCity())) {
                            getCurrentLoc().setCity(thirdpartyCityResp.getCity());
                        }
                        tabView.setDayCustomizedStatus(thirdpartyCityResp.isDayCustomizedStatus());
                        cityResolved = true;
                    }

                    // A failed check leaves cityResolved false and shows nothing.
                    @Override
                    public void _onError(String status, String msg) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                    }
                });
    }

    /**
     * Guide prices are requested for the current city and the customized period with a progress
     * indicator. An empty list is reported through the error callback with a not-found message.
     */
    private void loadGuidePrices(@NonNull Action1<List<GuidePriceListResp.TpGuidePriceBean>> callback, @NonNull Action2<String, String> error) {

        SubscriptionUtils.unsubscribe(guidePriceSubscription);
        GuidePriceListReq guidePriceListReq = new GuidePriceListReq();
        MyLocation mMyLocation = getCurrentLoc();
        guidePriceListReq.setCityNo(mMyLocation.getCitycode());
        guidePriceListReq.setStartTimeStr(customFromTime);
        guidePriceListReq.setEndTimeStr(customToTime);
        guidePriceListReq.setRentDay(customRentDay);
        guidePriceSubscription = Network.getBNApi().calcGuidePriceListForApp(new OutMessage<>(guidePriceListReq))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void _onNext(Object obj) {
                        onGuidePriceLoaded((GuidePriceListResp) obj);
                    }

                    public void onGuidePriceLoaded(GuidePriceListResp guidePriceListResp) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        if (guidePriceListResp.getList() != null && guidePriceListResp.getList().size() > 0) {
                            callback.call(guidePriceListResp.getList());
                        } else {
                            error.call("", "未查询到数据");
                        }
                    }

                    @Override
                    public void _onError(String status, String msg) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        error.call(status, msg);
                    }
                });
    }

    /**
     * A cached list is returned without a request. Only a non-empty response is cached, so an
     * empty one is fetched again next time.
     */
    private void loadBrands(@NonNull Action1<List<BrandCarModelResp.CarBrandBean>> callback, @NonNull Action2<String, String> error) {
        if (brandList != null) {
            callback.call(brandList);
            return;
        }
        SubscriptionUtils.unsubscribe(brandSubscription);
        brandSubscription = Network.getBNApi().queryBrandCarModelBaseInfo(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void _onNext(Object obj) {
                        onBrandsLoaded((BrandCarModelResp) obj);
                    }

                    public void onBrandsLoaded(BrandCarModelResp brandCarModelResp) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        if (brandCarModelResp.getBrandCarModelBaseDtos() != null && brandCarModelResp.getBrandCarModelBaseDtos().size() > 0) {
                            brandList = brandCarModelResp.getBrandCarModelBaseDtos();
                            callback.call(brandList);
                        } else {
                            error.call("", "未查询到数据");
                        }
                    }

                    @Override
                    public void _onError(String status, String msg) {
                        if (!AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        error.call(status, msg);
                    }
                });
    }

    /**
     * Callbacks to the host: the two calendar intents for it to launch, the address picker request
     * with the original and current locations, and a query for a park.
     */
    public interface OnBookClickListener {
        void onDayBookClick(BookView view, Intent calendarIntent);


        void onCustomBookClick(BookView view, Intent calendarIntent);

        void onAddressPick(BookView view, MyLocation origin, MyLocation select);

        ParkBean getSearchPark(BookView view);

    }


}
