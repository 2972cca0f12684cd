/*
 * Presents a two-tab booking panel, day rental (tab position 0) and per-minute rental (position
 * 1). It holds the chosen location, the pick-up and return times and a cached branch for each tab,
 * and loads the car list shown under the panel. A load starts at loadDayData or loadMinData, which
 * resolve a city id through an open-city query, then look up the nearest branch, then fetch cars;
 * each step starts the next through callbacks, and results or errors reach the host through
 * OnLoadDataFinishListener. Each request made through Network is kept in a Subscription field, so
 * a change of time, location or visibility can cancel the chain before the cached branches and
 * lists are cleared. Time defaults are set in the constructor, but the host must supply locations
 * through setDatas before any load or address update reads getCurrentLoc.
 */
package com.zendalia.qhzc.ui.home.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zendalia.qhzc.ui.home.BookTakeCarPicker;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import zendalia.com.qhzc.auth.UserAuthHelper;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarListReq;
import qhzc.zendalia.com.model.CarStockResultReq;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.DiscountListReq;
import qhzc.zendalia.com.model.DiscountListResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.TPSearchCarReq;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.HtmlTextUtils;
import app.util.SubscriptionUtils;
import app.util.DateUtils;
import app.util.NumberFormatUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * Inflates its own layout into itself, so it works from XML through the two-argument constructor
 * and from code through the one-argument one.
 */
public class NewBookView extends ConstraintLayout {

    public static final int DAY_TAB = 1;
    public static final int MINUTE_TAB = 2;

    private Context context;
    private BookTabView bookTabView;
    private TextView addressText;

    private ConstraintLayout rentDayLayout;
    private View dividerLine;
    private TextView rentDayText;
    private TextView rentStartTimeText;
    private TextView rentEndTimeText;
    private TextView minTimeText;
    private TextView simpleTimeText;

    private MyLocation defaultLocation; // 默认位置信息
    private MyLocation selectedLocation; // 选择地点位置信息
    private BookSetMealDialog setMealDialog;

    private String bookMinTime; // 起租时间
    private String bookStartTime; // 取车时间
    private String bookEndTime; // 还车时间
    private String rentDay; // 租赁天数

    /**
     * Kept alongside bookStartTime so refreshIfExpired can compare with the clock without parsing;
     * only initDefaultTime and setDayTime update it, so the minute appointment time never affects
     * it.
     */
    private long bookStartMillis; // 取车时间的毫秒数
    /**
     * Cached day-tab branch; when non-null, requestDayPark skips the network and
     * loadCarListInternal queries own-fleet cars at it. Set back to null whenever the day times,
     * the address or the selection change.
     */
    private ParkBean dayParkBean; // 网点
    /**
     * Cached minute-tab branch; when non-null, requestMinPark returns it at once. Cleared when the
     * appointment time, the address or the selection changes.
     */
    private ParkBean minParkBean; // 网点

    /**
     * Minute-tab results built by loadCarStock; the listener is handed this same list object, so
     * later clears and appends act on what it received.
     */
    List<CarInfoBean> carInfoList = new ArrayList<>();

    /**
     * Day-tab results collected in onCarListLoaded; a load with isAddRequest true replaces them,
     * any other load appends to them.
     */
    List<CarInfoBean> dayCarInfoList = new ArrayList<>();
    List<CarInfoBean> minCarInfoList = new ArrayList<>();

    private OnLoadDataFinishListener onLoadDataFinishListener;
    private OnBookClickListener onBookClickListener;

    /**
     * City id returned by the open-city query; once set, both checkDayCityThen and
     * checkMinCityThen skip the query, so whichever tab resolves first saves the other a lookup.
     */
    private String selectedCityId; // 用户选择的城市id
    private boolean dayTabPending, minTabPending;

    /**
     * Grouped by the method that cancels them: these four and dayCitySubscription by
     * cancelDayRequests, minParkSubscription, stockSubscription and minCitySubscription by
     * cancelMinRequests.
     */
    private Subscription dayParkSubscription, carListSubscription, discountSubscription, priceSubscription;

    private Subscription minParkSubscription, stockSubscription;

    private Subscription dayCitySubscription, minCitySubscription;

    /**
     * Replaced by loadSchedule after the previous one is unsubscribed, and also unsubscribed by
     * resetSelection.
     */
    private Subscription scheduleSubscription;

    /**
     * Set when the own-fleet car query fails while partner cars may still load; read by
     * onCarListLoaded and onCarListError and cleared at the start of every loadCarListInternal.
     */
    private String loadErrorMessage; // 不影响成功，然后使用失败的信息

    /**
     * Must be set before any load: the load callbacks call it without a null check.
     */
    public void setOnLoadDataFinishListener(OnLoadDataFinishListener onLoadDataFinishListener) {
        this.onLoadDataFinishListener = onLoadDataFinishListener;
    }

    /**
     * Optional; the click handlers do nothing while it is null.
     */
    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        this.onBookClickListener = onBookClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting before the view leaves the window unsubscribes pending requests and drops both
        // cached branches, so no load chain goes on to its next step.
        resetSelection();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view in any form, INVISIBLE or GONE, also returns to the day tab and cancels
        // requests; making it visible again does not reload anything by itself.
        if (visibility != View.VISIBLE) resetSelection();
    }

    public NewBookView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the time defaults exist before any setter or label update
     * runs.
     */
    public NewBookView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        // Inflates with this view as root, so the ids looked up next are children of this view.
        LayoutInflater.from(context).inflate(R.layout.view_book_new, this);

        // Order matters: listeners need the bound views, and the time strings must be filled
        // before setDatas formats them into labels.
        bindViews();
        bindListeners();
        initDefaultTime();
    }

    private void bindViews() {
        bookTabView = findViewById(R.id.bookTabView);
        addressText = findViewById(R.id.tv_address_info);
        dividerLine = findViewById(R.id.v_divider_line);

        rentDayLayout = findViewById(R.id.cl_rent_day);
        rentDayText = findViewById(R.id.tv_rent_day);
        rentStartTimeText = findViewById(R.id.tv_rent_start_time);
        rentEndTimeText = findViewById(R.id.tv_rent_end_time);
        minTimeText = findViewById(R.id.tv_min_time);
        simpleTimeText = findViewById(R.id.tv_simple_time);
    }

    private void bindListeners() {
        bookTabView.setOnBookTabClickListener((v, pos) -> onTabSelected(v, pos));

        addressText.setOnClickListener(this::onAddressClick);

        rentDayLayout.setOnClickListener(this::onRentDayClick);
        minTimeText.setOnClickListener(this::onMinTimeClick);
    }

    /**
     * Maps BookTabView positions to tabs; positions other than 0 and 1 are ignored.
     */
    private void onTabSelected(BookTabView v, int i) {
        switch (i) {
            case 0:
                setTab(0);
                break;
            case 1:
                setTab(1);
                break;
            default:
                break;
        }
    }

    private void onAddressClick(View v) {
        if (onBookClickListener != null) {
            // Passes the default location and the effective one (selected if present), so the host
            // gets both places.
            onBookClickListener.onAddressClick(this, defaultLocation, getCurrentLoc());
        }
    }

    /**
     * 日租的日历跳转
     */
    private void onRentDayClick(View v) {
        if (onBookClickListener != null) {
            // Opens the calendar in select mode, prefilled with the current day-rental range;
            // setDayTime is the entry point for applying a range the host gets back.
            onBookClickListener.onCalendarClick(this, buildCalendarIntent(false));
        }
    }

    /**
     * 分时的预约时间跳转
     */
    private void onMinTimeClick(View v) {
        // The minute picker needs the server's appointment schedule first, so the click only
        // starts loadSchedule instead of opening a picker directly.
        loadSchedule();
    }

    /**
     * Returns to the day tab, forgets both branches and cancels the schedule request and both tab
     * chains. Any exception is swallowed, so a failing step skips the steps after it without
     * notice.
     */
    public void resetSelection() {
        try {
            setTab(0);
            dayParkBean = null;
            minParkBean = null;
            SubscriptionUtils.unsubscribe(scheduleSubscription);
            cancelDayRequests();
            cancelMinRequests();
        } catch (Exception e) {
        }
    }

    private void initDefaultTime() {
        // bookMinTime:默认是第二天10:00:00
        // bookStartTime:默认是第二天10:00:00
        // bookEndTime:默认是取车时间两天后的10:00:00
        Calendar calendar = Calendar.getInstance();
        // A day is added before the hour is set, so the default is always the next day even when
        // today's 10:00 is still ahead; at 08:00 the start is still the next day at 10:00.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        // Zeroing seconds and milliseconds keeps bookStartMillis equal to the instant the
        // formatted start string denotes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        bookStartMillis = calendar.getTimeInMillis();

        bookMinTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.DATE_TIME_PATTERN);
        bookStartTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.DATE_TIME_PATTERN);

        // Adds to the calendar already moved by one day, so the end lies three days from today and
        // two after the start, which the rentDay value below matches.
        calendar.add(Calendar.DATE, 2);
        bookEndTime = DateUtils.formatMillis(calendar.getTimeInMillis(), DateUtils.DATE_TIME_PATTERN);

        rentDay = "2";
    }

    /**
     * 认证页面
     */
    private void checkAuthThen(Action0 action0) {
        // Keeps a loading dialog up until the async check reports back; the action runs only when
        // isAuthPassed accepts the result. The context is cast to Activity, so this view must live
        // in an Activity.
        LoadingDialog.showLoadingCancelable(context, false);
        UserAuthHelper.checkAuthAsync((Activity) context, 119, authStepBean -> {
            LoadingDialog.dismissLoading();
            if (UserAuthHelper.isAuthPassed(context, 119, authStepBean)) {
                action0.call();
            }
        });
    }

    /**
     * 分时预约时间
     */
    private void loadSchedule() {
        // Cancels a schedule request still in flight, so only the latest tap's response is handled
        // through this field.
        SubscriptionUtils.unsubscribe(scheduleSubscription);
        AppointBookFsScheduleReq req = new AppointBookFsScheduleReq();
        scheduleSubscription = Network.getService().queryAppointTimeOfSeven(new OutMessage<>(req)).compose(new ResponseTransformer(getContext(), -1).transformer()).subscribe(new ProgressSubscriber<AppointBookFsScheduleResp>(getContext(), false) {
            @Override
            public void _onNext(AppointBookFsScheduleResp appointBookFsScheduleResp) {
                // Drops the response once the hosting activity is gone, since the picker below
                // needs a live Activity.
                if (!AppUtils2.isActivityAlive(NewBookView.this.getContext())) {
                    return;
                }
                // A null response, a missing date list and an empty one all end in the same toast
                // and no picker.
                if (appointBookFsScheduleResp == null || appointBookFsScheduleResp.getAppointDate() == null || appointBookFsScheduleResp.getAppointDate().size() == 0) {
                    ToastUtils.makeToast(context, "该网点暂无可预约时间，请更换其他网点预约车辆");
                    return;
                }
                // The picker starts from the current bookMinTime; its choice goes through
                // setMinTime, which ignores a time equal to the current one.
                BookTakeCarPicker picker = new BookTakeCarPicker((Activity) NewBookView.this.getContext(), appointBookFsScheduleResp, bookMinTime);
                picker.setOnDatePickListener(this::onPickedTime);
                picker.show();
            }

            private void onPickedTime(String selectedDate) {
                setMinTime(selectedDate);
            }

            @Override
            public void _onError(String code, String message) {
                ToastUtils.makeToast(context, message);
            }
        });
    }

    /**
     * @param isQuery 查询还是选择
     */
    private Intent buildCalendarIntent(boolean isQuery) {
        MyLocation myLoc = getCurrentLoc();
        TimeReq mTimeReq = new TimeReq();
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        // In query mode the TimeReq is sent empty with only the query flag; in select mode the
        // stored start and end strings are each split into a date part and a time part. Both modes
        // send the effective location under "city".
        if (isQuery) {
            intent.putExtra("query_Type", "1");
        } else {
            mTimeReq.pick_date = DateUtils.convertDate(bookStartTime, DateUtils.DATE_TIME_PATTERN, DateUtils.DATE_PATTERN);
            mTimeReq.pick_time = DateUtils.convertDate(bookStartTime, DateUtils.DATE_TIME_PATTERN, DateUtils.TIME_PATTERN);
            mTimeReq.return_date = DateUtils.convertDate(bookEndTime, DateUtils.DATE_TIME_PATTERN, DateUtils.DATE_PATTERN);
            mTimeReq.return_time = DateUtils.convertDate(bookEndTime, DateUtils.DATE_TIME_PATTERN, DateUtils.TIME_PATTERN);
            mTimeReq.rent_days = rentDay;
        }
        intent.putExtra("city", myLoc);
        intent.putExtra("selectTime", mTimeReq);
        return intent;
    }

    // 选择的位置，没有则使用默认位置
    public MyLocation getCurrentLoc() {
        // Selected location wins over the default; both are null until setDatas or setAddress
        // runs, and callers that dereference the result need one of them.
        return selectedLocation == null ? defaultLocation : selectedLocation;
    }

    /**
     * Resets to the day tab and refreshes every label for the given locations. It neither cancels
     * requests nor clears branches; setAddress does that when only the place changes.
     */
    public void setDatas(MyLocation defaultLoc, MyLocation selectedLoc) {
        updateLocations(defaultLoc, selectedLoc);
        setTab(0);
        updateAddress();
        updateTimeLabels();
        updateMinTimeLabel();
        updateSimpleTime();
    }

    /**
     * Only the day start is checked: when the stored pick-up instant is already past, both tabs
     * fall back to the next-day 10:00 defaults, while branches and car lists stay as they are.
     */
    public void refreshIfExpired() {
        long nowMillis = System.currentTimeMillis();
        if (bookStartMillis < nowMillis) {
            initDefaultTime();
            updateTimeLabels();
            updateMinTimeLabel();
            updateSimpleTime();
        }
    }

    /**
     * 更新新的位置数据
     */
    private void updateLocations(MyLocation defaultLoc, MyLocation selectedLoc) {
        // The objects are stored as given; the city check later writes the resolved city id and
        // name into whichever one getCurrentLoc returns.
        this.defaultLocation = defaultLoc;
        this.selectedLocation = selectedLoc;
        // 防止定位发生改变，城市的区域id，也将跟着改变
        if (!TextUtils.isEmpty(selectedCityId)
                && !TextUtils.equals(getCurrentLoc().getCitycode(), selectedCityId)) {
            // The city check writes the resolved id into the location's citycode, so a location
            // that went through it matches selectedCityId and keeps the cache, while a new
            // location still carrying its original code differs and forces a fresh lookup on the
            // next load.
            selectedCityId = null;
        }
    }

    /**
     * The summary text is refreshed right after the tab changes so it follows the new tab; a
     * position other than 0 or 1 changes nothing else.
     */
    private void setTab(int pos) {
        bookTabView.setSelectedTab(pos);
        updateSimpleTime();
        if (pos == 0) {
            rentDayLayout.setVisibility(VISIBLE);
            minTimeText.setVisibility(GONE);
            dividerLine.setVisibility(VISIBLE);
        } else if (pos == 1) {
            rentDayLayout.setVisibility(GONE);
            minTimeText.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }
    }

    private void updateAddress() {
        // Needs a location from setDatas or setAddress; both being null fails here.
        String address = getCurrentLoc().getFormatAddress();
        addressText.setText(address);
    }

    /**
     * Unlike setDatas it keeps the current tab and times but throws away everything tied to the
     * old place; the next load repeats the city lookup whenever updateLocations dropped the cached
     * city id.
     */
    public void setAddress(MyLocation defaultLoc, MyLocation selectedLoc) {
        // 1.更新定位
        updateLocations(defaultLoc, selectedLoc);
        updateAddress();
        // 2.取消全部请求
        cancelDayRequests();
        cancelMinRequests();
        // 3. 并清空关联数据
        clearDayCars();
        clearMinCars();
        // 4.清空网点
        dayParkBean = null;
        minParkBean = null;

        // 5.更新Tab的状态
        updateTabState();
    }

    private void updateTimeLabels() {
        // Each label is HTML: the day number large and bold, a line break, then the weekday and
        // the time.
        String bookStartTimeHtml = "<big><big><strong>" + DateUtils.convertDate(bookStartTime, DateUtils.DATE_TIME_PATTERN, DateUtils.DAY_PATTERN) + "</strong></big></big>" +
                "<br />" +
                weekdayOf(bookStartTime) + " " + DateUtils.convertDate(bookStartTime, DateUtils.DATE_TIME_PATTERN, DateUtils.TIME_PATTERN);
        HtmlTextUtils.setHtmlText(rentStartTimeText, bookStartTimeHtml);

        String bookEndTimeHtml = "<big><big><strong>" + DateUtils.convertDate(bookEndTime, DateUtils.DATE_TIME_PATTERN, DateUtils.DAY_PATTERN) + "</strong></big></big>" +
                "<br />" +
                weekdayOf(bookEndTime) + " " + DateUtils.convertDate(bookEndTime, DateUtils.DATE_TIME_PATTERN, DateUtils.TIME_PATTERN);

        HtmlTextUtils.setHtmlText(rentEndTimeText, bookEndTimeHtml);

        // Shows rentDay as stored; the count is not worked out again from the two times.
        rentDayText.setText(rentDay);
    }

    public boolean isDayTabSelected() {
        // Selection state lives in BookTabView, not in this view.
        return bookTabView.isDayTabSelected();
    }

    /**
     * 1.更新日租的日租时间
     */
    public void setDayTime(@NonNull SelectCarBean selectCarBean) {
        // Applies a range only when the day count, start or end differs, so coming back with the
        // same range keeps the loaded list and branch. On a change the branch is cleared because
        // requestDayPark searches with these times.
        if (!TextUtils.equals(rentDay, selectCarBean.rentDay) || !TextUtils.equals(bookStartTime, selectCarBean.fromTime)
                || !TextUtils.equals(bookEndTime, selectCarBean.toTime)) {
            cancelDayRequests();
            rentDay = selectCarBean.rentDay;
            bookStartTime = selectCarBean.fromTime;
            bookEndTime = selectCarBean.toTime;
            updateTimeLabels();
            clearDayCars();
            updateSimpleTime();
            dayParkBean = null;
            // Keeps the millisecond copy used by refreshIfExpired in step with the new start.
            bookStartMillis = DateUtils.parseMillis(bookStartTime);
        }
    }

    private void updateMinTimeLabel() {
        // Renders bookMinTime as month-day and hour:minute in bold blue after a fixed label.
        String minTimeHtml = "预约时间" + " <big><font color=#0692fe><strong>" + DateUtils.convertDate(bookMinTime, DateUtils.DATE_TIME_PATTERN, "MM-dd HH:mm") + "</strong></font></big>";
        HtmlTextUtils.setHtmlText(minTimeText, minTimeHtml);
    }

    /**
     * 1.更新分时的预约时间
     */
    public void setMinTime(String selectedTime) {
        // A time equal to the current one is ignored. A new time cancels the minute chain and
        // drops the minute branch, because requestMinPark searches with this time; the day tab's
        // times and data are untouched.
        if (!TextUtils.equals(selectedTime, bookMinTime)) {
            cancelMinRequests();
            bookMinTime = selectedTime;
            updateMinTimeLabel();
            clearMinCars();
            updateSimpleTime();
            minParkBean = null;
            // 检测 dayTab 的状态
            updateTabState();
        }
    }

    /**
     * 选择的日租/分时日租时间
     */
    @SuppressLint("SetTextI18n")
    private void updateSimpleTime() {
        // For the day tab, start and end as month-day joined by a dash; for the minute tab, the
        // single appointment time including the hour. With neither tab selected the text stays as
        // it was.
        if (bookTabView.isDayTabSelected()) {
            String timeTxt = DateUtils.convertDate(bookStartTime, DateUtils.DATE_TIME_PATTERN, DateUtils.MONTH_DAY_PATTERN)
                    + "-"
                    + DateUtils.convertDate(bookEndTime, DateUtils.DATE_TIME_PATTERN, DateUtils.MONTH_DAY_PATTERN);
            simpleTimeText.setText(" | " + timeTxt);
        } else if (bookTabView.isMinTabSelected()) {
            String timeTxt = DateUtils.convertDate(bookMinTime, DateUtils.DATE_TIME_PATTERN, DateUtils.MONTH_DAY_TIME_PATTERN);
            simpleTimeText.setText(" | " + timeTxt);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // The dialog is dismissed whatever the visibility, but requests and lists are only cleared
        // while the view is shown; a hidden view was already reset through setVisibility.
        if (setMealDialog != null && setMealDialog.isShowing()) {
            setMealDialog.dismiss();
        }

        // 只有在显示的时候处理
        if (getVisibility() != View.VISIBLE) return;

        cancelDayRequests();
        cancelMinRequests();
        clearDayCars();
        clearMinCars();
        updateTabState();
    }

    /**
     * 日租的清空数据
     */
    private void clearDayCars() {
        // Only empties the local list; nothing here notifies the listener.
        dayCarInfoList.clear();
    }

    /**
     * 分时的清空数据
     */
    private void clearMinCars() {
        // Empties the minute-tab results that loadCarStock fills.
        carInfoList.clear();
    }

    /**
     * Parses with a fixed yyyy-MM-dd HH:mm:ss pattern rather than DateUtils and maps
     * Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to a Chinese weekday name; a
     * Wednesday gives 4 and thus 周三. A null or unparsable string returns "UNKOWN".
     */
    private String weekdayOf(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                case 7:
                    return "周六";
                default:
                    return "UNKOWN";
            }
        } catch (Exception e) {
            return "UNKOWN";
        }
    }

    private void updateTabState() {
        if (bookTabView.isDayTabSelected()) {
            boolean currentPending = dayTabPending;
            boolean otherPending = minTabPending;
        } else if (bookTabView.isMinTabSelected()) {
            boolean currentPending = minTabPending;
            boolean otherPending = dayTabPending;
        }
    }

    /**
     * 分时租赁库存车型
     */
    private void loadCarStock(boolean isAddRequest) {
        // Queries stock for the current city code, which after checkMinCityThen holds the resolved
        // city id, and for bookMinTime. With isAddRequest true the old list is only cleared inside
        // the success callback, after new data has arrived, so a failed reload keeps the previous
        // cars.
        CarStockResultReq req = new CarStockResultReq();
        req.setHostCity(getCurrentLoc().getCitycode()); // 城市cityId
        req.setStartTime(bookMinTime);
        stockSubscription = Network.getService().queryCarStockResult(new OutMessage<>(req)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<CarStockResultResp>(context, false) {
            @Override
            public void _onNext(CarStockResultResp carStockResultResp) {
                if (isAddRequest) {
                    carInfoList.clear();
                }
                if (carStockResultResp.getList() != null && carStockResultResp.getList().size() > 0) {
                    EnterpriseBenefitsBean enterpriseBenefitsBean = carStockResultResp.getUmEnterpriseBenefits();
                    for (CarStockResultResp.CarModelBean bean : carStockResultResp.getList()) {
                        CarInfoBean carInfo = new CarInfoBean();
                        carInfo.setCarModelBean(bean);
                        carInfo.setCarTypeId(bean.getCarTypeId());
                        carInfo.setCarTypeText(bean.getCarTypeText());
                        carInfo.setEnterpriseBenefitsBean(enterpriseBenefitsBean);
                        carInfo.setCarPic(bean.getModelPic());
                        // Copies the distance text set in onMinParkResolved; without a branch
                        // every car shows a zero distance.
                        if (minParkBean != null) {
                            carInfo.setDistanceHandled(minParkBean.getDistanceHandled());
                        } else {
                            carInfo.setDistanceHandled("距您0km");
                        }
                        carInfo.setCarModel(bean.getCarModelAcronym()); // 5系8AT
                        carInfo.setCarModelDetail(bean.getFeatureName()); // 车辆描述
                        // The per-minute price comes from the model's share price rule and is
                        // wrapped in bold blue HTML.
                        String formatPrice = bean.getSharePriceRule().getPriceOfMinute(false);
                        carInfo.setPriceHandled("<font color=#0692fe><big><big><strong>" + formatPrice + "</strong></big></big></font> 元/分钟 起");
                        carInfo.setProprietary(true); // 是否自营
                        carInfo.setProprietaryName("自营");
                        carInfoList.add(carInfo);
                    }
                    // The listener receives carInfoList itself; a missing or empty stock list is
                    // reported as null rather than as an empty list.
                    onLoadDataFinishListener.onLoadFinished(carInfoList);
                } else {
                    onLoadDataFinishListener.onLoadFinished(null);
                }
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                // Errors go to the listener and are toasted as well.
                onLoadDataFinishListener.onLoadError(resultCode, resultInfo);
                ToastUtils.makeToast(context, resultInfo);
            }
        });
    }

    /**
     * 日租车辆列表
     */
    private void loadCarList(boolean isAddRequest) {
        // Ties the generic chain to this view: both outcomes go through the listener, and
        // isAddRequest decides whether dayCarInfoList is replaced.
        loadCarListInternal(isAddRequest,
                firstResult -> onCarListLoaded(isAddRequest, firstResult),
                (errorCode, errorInfo) -> onCarListError(errorCode, errorInfo));
    }

    /**
     * The listener gets the fresh batch, not the accumulated dayCarInfoList, and an empty batch as
     * null. A stored loadErrorMessage means the own-fleet query failed while partner cars came
     * through, so that message is toasted on top of the result.
     */
    private void onCarListLoaded(boolean isAddRequest, List<CarInfoBean> carInfoBeans) {
        if (isAddRequest) {
            dayCarInfoList.clear();
        }
        if (carInfoBeans == null || carInfoBeans.size() == 0) {
            onLoadDataFinishListener.onLoadFinished(null);
        } else {
            dayCarInfoList.addAll(carInfoBeans);
            onLoadDataFinishListener.onLoadFinished(carInfoBeans);
        }
        if (!TextUtils.isEmpty(loadErrorMessage)) {// 不影响成功，然后使用失败的信息
            ToastUtils.makeToast(context, loadErrorMessage);
        }
    }

    /**
     * The toast only appears when a branch is set; without one the chain ran on partner cars
     * alone, and a failed branch lookup was already toasted in requestDayPark. loadErrorMessage
     * wins over errorInfo when both exist.
     */
    private void onCarListError(String errorCode, String errorInfo) {
        onLoadDataFinishListener.onLoadError(errorCode, errorInfo);
        if (dayParkBean != null) {
            ToastUtils.makeToast(context, !TextUtils.isEmpty(loadErrorMessage) ? loadErrorMessage : errorInfo);
        }
    }

    /**
     * Builds the day result in up to four steps: own-fleet cars at the branch, sorted; discount
     * labels; conversion to CarInfoBean; partner cars appended. Without a branch only partner cars
     * are loaded. An own-fleet failure is kept in loadErrorMessage and the chain falls back to
     * partner cars alone, so onError only fires when the partner request fails on a path that
     * passes it through.
     */
    private void loadCarListInternal(boolean isAddRequest,
                                     @NonNull Action1<List<CarInfoBean>> onSuccess,
                                     @NonNull Action2<String, String> onError) {
        // Cleared first so a message from an earlier load is not shown with this load's result.
        loadErrorMessage = null;
        if (dayParkBean == null) {
            loadNonSelfCars(null, onSuccess, onError);
            return;
        }
        MyLocation myLoc = getCurrentLoc();
        CarListReq req = new CarListReq();
        req.carOutCityId = myLoc.getCitycode();
        req.carInCityId = myLoc.getCitycode();
        req.carOutDateTimeOrder = bookStartTime;
        req.carInDateTimeOrder = bookEndTime;
        req.rentDay = rentDay;
        req.carOutFlag = "1";
        req.carInFlag = "1";
        req.orderType = "0";
        req.carOutDeptId = null == dayParkBean ? "" : dayParkBean.getParkNo();// 取车网点id
        // Pick-up and return use the same branch, just as both city fields use the same city code.
        req.carInDeptId = req.carOutDeptId;// 还车网点id
        req.needRecommend = "0";
        carListSubscription = Network.getService().queryCarList(new OutMessage<>(req)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<CarList>(context, true) {
            @Override
            public void _onNext(CarList carInfoBean) {
                List<CarList.ModelListBean> modelList = carInfoBean.getModelList();
                if (modelList == null || modelList.size() <= 0) {
                    // With no own-fleet models only partner cars are delivered, and a partner
                    // failure on this path goes to notifyEmpty instead of onError.
                    loadNonSelfCars(null, onSuccess, this::notifyEmpty);
                    return;
                }
                // Sorts models by average lowest price, ascending as numbers, e.g. "198.00" before
                // "268". Prices that are not numbers compare as equal.
                Collections.sort(modelList, this::compareModelPrice);
                // Each model's packages are also put in ascending average price with the same
                // rule; models without packages are skipped.
                for (CarList.ModelListBean modelListBean : modelList) {
                    if (modelListBean.getPackageList() != null && modelListBean.getPackageList().size() > 0) {
                        Collections.sort(modelListBean.getPackageList(), this::comparePackagePrice);
                    }
                }
                // Discount labels are written into the models before conversion, so
                // buildCarListInfo can read getMaxDiscountLabel; loadDiscounts calls back on error
                // too, so a discount failure only leaves labels unset.
                loadDiscounts(modelList, () -> attachBenefitsAndNotify(carInfoBean, modelList, onSuccess));
            }

            // Example: "268" against "198.00" gives 268.0 against 198.0 and a positive result, so
            // the cheaper model sorts first; a null or non-numeric price throws and the pair
            // compares as 0.
            private int compareModelPrice(CarList.ModelListBean left, CarList.ModelListBean right) {
                try {
                    double leftPriceInt = Double.parseDouble(left.getAvgLowestPrice());
                    double rightPriceInt = Double.parseDouble(right.getAvgLowestPrice());
                    return Double.compare(leftPriceInt, rightPriceInt);
                } catch (Exception e) {
                }
                return 0;
            }

            // Same ordering rule as compareModelPrice, applied to each package's average price.
            private int comparePackagePrice(CarList.PackageListBean left, CarList.PackageListBean right) {
                try {
                    double leftPriceInt = Double.parseDouble(left.getAvgPrice());
                    double rightPriceInt = Double.parseDouble(right.getAvgPrice());
                    return Double.compare(leftPriceInt, rightPriceInt);
                } catch (Exception e) {
                }
                return 0;
            }

            private void attachBenefitsAndNotify(CarList carListRet, List<CarList.ModelListBean> models, Action1<List<CarInfoBean>> onSuccess) {
                // Benefits are attached only when the response carries them with a non-empty
                // enterprise id; otherwise every item gets null.
                EnterpriseBenefitsBean enterpriseBenefitsBean = null != carListRet.umEnterpriseBenefits && !TextUtils.isEmpty(carListRet.umEnterpriseBenefits.getEnterpriseId()) ? carListRet.umEnterpriseBenefits : null;
                List<CarInfoBean> carInfos = new ArrayList<>();
                for (CarList.ModelListBean bean : models) {
                    carInfos.add(buildCarListInfo(bean, enterpriseBenefitsBean));
                }
                // Partner cars are appended to this own-fleet list; if the partner request fails,
                // the own-fleet cars are still delivered and the error is dropped.
                loadNonSelfCars(carInfos, onSuccess, (code, info) -> notifyWithList(onSuccess, carInfos, code, info));
            }

            private void notifyWithList(Action1<List<CarInfoBean>> onSuccess, List<CarInfoBean> carInfos, String code, String info) {
                onSuccess.call(carInfos);
            }

            private void notifyEmpty(String code, String info) {
                onSuccess.call(minCarInfoList);
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                // Keeps the own-fleet failure message for later display and goes on with partner
                // cars only, passing the caller's onError so a second failure is reported.
                loadErrorMessage = resultInfo;
                loadNonSelfCars(null, onSuccess, onError);
            }
        });
    }

    /**
     * Turns one own-fleet model into a display item; distance text and branch come from
     * dayParkBean, or a zero-distance text when there is no branch.
     */
    private CarInfoBean buildCarListInfo(CarList.ModelListBean modelListBean, EnterpriseBenefitsBean enterpriseBenefitsBean) {
        CarInfoBean info = new CarInfoBean();
        info.setEnterpriseBenefitsBean(enterpriseBenefitsBean);
        info.setModelListBean(modelListBean);
        info.setCarTypeId(modelListBean.getCarTypeId());
        info.setCarTypeText(modelListBean.getCarTypeText());//车型
        info.setPackageList(modelListBean.getPackageList());
        info.setCarPic(modelListBean.getModelPic());
        if (null != dayParkBean) {
            info.setDistanceHandled(dayParkBean.getDistanceHandled());
            info.setParkBean(dayParkBean);
        } else {
            info.setDistanceHandled("距您0km");
        }
        MyLocation loc = getCurrentLoc();
        // The first non-empty of building, road and street replaces 您 in the distance text, e.g.
        // 距您1.5km with building A gives 距A1.5km; when all three are empty the character is simply
        // removed.
        String myAddress = !TextUtils.isEmpty(loc.getBuilding()) ? loc.getBuilding() : (!TextUtils.isEmpty(loc.getRoad()) ? loc.getRoad() : (!TextUtils.isEmpty(loc.getStreet()) ? loc.getStreet() : ""));
        info.setSelectPark2TakeCarAddressDistanceHandled(info.getDistanceHandled().replace("您", myAddress));
        info.setCarModel(modelListBean.getModelName()); // 5系8AT
        info.setCarModelDetail(modelListBean.getFeatureName()); // 车辆描述
        info.setReduce(modelListBean.getMaxDiscountLabel()); // 9.4折
        // The average lowest price is shown exactly as received, while partner prices are
        // reformatted.
        info.setPriceHandled("<font color=#0692fe><big><big><strong>" + modelListBean.getAvgLowestPrice() + "</strong></big></big>元</font> 起/天");
        info.setProprietary(true); // 是否自营
        info.setProprietaryName("自营");
        return info;
    }

    /**
     * Sends one entry per model, in list order, with its model and starting price. Labels are
     * copied back by index only when the response has exactly as many entries, e.g. 5 models and 5
     * conditions; any other count leaves every label unset. onSuccess runs after both success and
     * error, so the day chain always continues.
     */
    private void loadDiscounts(List<CarList.ModelListBean> models, @NonNull Action0 onSuccess) {
        // Cancels an earlier discount request so only the latest one's callback stays subscribed.
        SubscriptionUtils.unsubscribe(discountSubscription);
        DiscountListReq req = new DiscountListReq();
        req.setCityId(getCurrentLoc().getCitycode()); // 城市 city id
        req.setActivityScence("11");
        req.setBizProduct("2");
        req.setRentDays(rentDay);
        List<DiscountListReq.CarMode> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            CarList.ModelListBean modelList = models.get(i);
            DiscountListReq.CarMode mode = new DiscountListReq.CarMode();
            mode.setCarModel(modelList.getCarModel());
            mode.setRentMoney(modelList.getAvgLowestPrice()); // 起售价
            list.add(mode);
        }
        req.setList(list);
        discountSubscription = Network.getService().findMaxDiscountMopActivityLabelList(new OutMessage<>(req)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<DiscountListResp>(context, false) {
            @Override
            public void _onNext(DiscountListResp discountRest) {
                List<DiscountListResp.ConditionListBean> conditionList = discountRest.getConditionList();
                if (conditionList != null && conditionList.size() == models.size()) {
                    for (int i = 0; i < conditionList.size(); i++) {
                        models.get(i).setMaxDiscountLabel(conditionList.get(i).getMaxDiscountLabel());
                    }
                }
                // 完成回调
                onSuccess.call();
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                // 完成回调
                onSuccess.call();
            }
        });
    }

    /**
     * 合作车辆价格，追加到传入的列表之后
     */
    private void loadNonSelfCars(List<CarInfoBean> carInfoList, @NonNull Action1<List<CarInfoBean>> onSuccess, @NonNull Action2<String, String> onError) {
        // Fetches partner-fleet cars near the current coordinates for the day-rental times and
        // rental days. On success it calls onSuccess even with zero cars; only a failed request
        // reaches onError.
        MyLocation myLoc = getCurrentLoc();
        NonSelfCarPriceGatherReq req = new NonSelfCarPriceGatherReq();
        req.setCityId(myLoc.getCitycode()); // 城市 city id
        req.setLat(myLoc.getLat());
        req.setLon(myLoc.getLon());
        req.setStartTime(bookStartTime);
        req.setEndTime(bookEndTime);
        req.setRentDay(rentDay);
        priceSubscription = Network.getService().nonSelfCarPriceGatherNew(new OutMessage<>(req)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<NonSelfCarPriceGatherNewResp>(context, false) {
            @Override
            public void _onNext(NonSelfCarPriceGatherNewResp resp) {
                List<CarInfoBean> list = new ArrayList<>();
                if (resp.getList() != null && resp.getList().size() > 0) {
                    for (NonSelfCarPriceGatherNewResp.NonSelfCarBean bean : resp.getList()) {
                        CarInfoBean carInfo = new CarInfoBean();
                        carInfo.setNonSelfCarBean(bean);
                        carInfo.setUmList(bean.getUmList());
                        carInfo.setCarTypeId(bean.getCarTypeId());
                        carInfo.setCarTypeText(bean.getCarTypeText());
                        carInfo.setCarPic(bean.getFileUrl());
                        carInfo.setCarModel(bean.getModelName()); // 5系8AT
                        carInfo.setCarModelDetail(bean.getFeatureName()); // 车辆描述
                        String formatPrice = NumberFormatUtils.formatAtMostSixDecimals(bean.getCarDayAvgFloorPrice());
                        carInfo.setPriceHandled("<font color=#0692fe><big><big><strong>" + formatPrice + "</strong></big></big>元</font> 起/天");
                        carInfo.setProprietary(false); // 是否自营
                        carInfo.setProprietaryName("合作");
                        carInfo.setTpcLabelNames(bean.getTpcLabelNames()); // 车辆标签
                        list.add(carInfo);
                    }
                }
                // This is the parameter, which hides the minute-tab field of the same name: a
                // given list gets the partner cars appended and is passed on itself, while null
                // leads to passing the new list, empty when the response had none.
                if (null != carInfoList) {
                    carInfoList.addAll(list);
                    // 完成回调
                    onSuccess.call(carInfoList);
                } else {
                    // 完成回调
                    onSuccess.call(list);
                }
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                onError.call(resultCode, resultInfo);
            }
        });
    }

    /**
     * 日租网点，失败时以 null 回调
     */
    private void requestDayPark(@NonNull Action1<ParkBean> onSuccess, @NonNull Action2<String, String> onError) {
        // A cached branch is returned at once without a request. A failed lookup is toasted and
        // turned into a null success, so the chain goes on with partner cars only.
        if (dayParkBean != null) {
            onSuccess.call(dayParkBean);
            return;
        }
        MyLocation myLoc = getCurrentLoc();
        TPSearchCarReq mTPSearchCarReq = new TPSearchCarReq();
        mTPSearchCarReq.setAdCode(myLoc.getCitycode());
        mTPSearchCarReq.setCityName(myLoc.getCity());
        mTPSearchCarReq.setLatitude(myLoc.getLat() + "");
        mTPSearchCarReq.setLongitude(myLoc.getLon() + "");
        mTPSearchCarReq.setCaroutTime(bookStartTime);
        mTPSearchCarReq.setCarinTime(bookEndTime);
        dayParkSubscription = Network.getService().thirdpartySearchCar(new OutMessage<>(mTPSearchCarReq)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<ParkBean>(context, false) {
            @Override
            public void _onNext(ParkBean carDeatilBean) {
                onSuccess.call(carDeatilBean);
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                ToastUtils.makeToast(context, resultInfo);
                // *** 注意：日租，网点失败之后，也是要去请求车辆列表的
                onSuccess.call(null);
            }
        });
    }

    /**
     * 分时网点
     */
    private void requestMinPark(@NonNull Action1<ParkBean> onSuccess, @NonNull Action2<String, String> onError) {
        // Same cached-or-search flow as requestDayPark, but only the appointment start is sent and
        // a failure goes to onError, which ends the minute chain.
        if (minParkBean != null) {
            onSuccess.call(minParkBean);
            return;
        }
        MyLocation myLoc = getCurrentLoc();
        TPSearchCarReq mTPSearchCarReq = new TPSearchCarReq();
        mTPSearchCarReq.setAdCode(myLoc.getCitycode());
        mTPSearchCarReq.setCityName(myLoc.getCity());
        mTPSearchCarReq.setLatitude(myLoc.getLat() + "");
        mTPSearchCarReq.setLongitude(myLoc.getLon() + "");
        mTPSearchCarReq.setCaroutTime(bookMinTime);

        minParkSubscription = Network.getService().thirdpartySearchCar(new OutMessage<>(mTPSearchCarReq)).compose(new ResponseTransformer(context, 112).transformer()).subscribe(new ProgressSubscriber<ParkBean>(context, false) {
            @Override
            public void _onNext(ParkBean carDeatilBean) {
                onSuccess.call(carDeatilBean);
            }

            @Override
            public void _onError(String resultCode, String resultInfo) {
                onError.call(resultCode, resultInfo);
            }
        });
    }

    /**
     * Starts the day chain, city then branch then cars, unless the context is no longer valid;
     * unlike loadMinData it does not check visibility. isAddRequest is carried through to
     * onCarListLoaded to choose between replacing and appending.
     */
    public void loadDayData(boolean isAddRequest) {
        if (!MiscUtils.isContextValid(getContext())) {
            return;
        }
        dayTabPending = true;
        checkDayCityThen(() -> loadDayPark(isAddRequest), () -> notifyCityConvertFailed());
    }

    private void loadDayPark(boolean isAddRequest) {
        requestDayPark(parkBean -> onDayParkResolved(isAddRequest, parkBean), (code, info) -> onDayParkError(code, info));
    }

    private void onDayParkResolved(boolean isAddRequest, ParkBean parkBean) {
        dayParkBean = parkBean;
        if (null != dayParkBean) {
            // Example: a distance count of 1234 becomes 1.234 before formatting to at most two
            // decimals; the text is stored on the branch, and every own-fleet item copies it.
            String distance = "距您" + NumberFormatUtils.formatAtMostTwoDecimals(dayParkBean.getDistanceCount() / 1000.0) + "km";
            dayParkBean.setDistanceHandled(distance);
        }
        loadCarList(isAddRequest);
    }

    private void onDayParkError(String resultCode, String resultInfo) {
        onLoadDataFinishListener.onLoadError(resultCode, resultInfo);
        ToastUtils.makeToast(context,resultInfo);
    }

    private void notifyCityConvertFailed() {
        // checkDayCityThen has already toasted the reason, so only the listener is told here.
        onLoadDataFinishListener.onLoadError("-1", "adCode转换cityId失败");
    }

    /**
     * Covers every request the day chain can have in flight, from the city lookup to partner
     * prices.
     */
    private void cancelDayRequests() {
        SubscriptionUtils.unsubscribe(dayCitySubscription);
        SubscriptionUtils.unsubscribe(dayParkSubscription);
        SubscriptionUtils.unsubscribe(carListSubscription);
        SubscriptionUtils.unsubscribe(discountSubscription);
        SubscriptionUtils.unsubscribe(priceSubscription);
    }

    /**
     * Needs a visible view as well as a valid context. Unlike the day chain, a city failure is not
     * passed to the listener.
     */
    public void loadMinData(boolean isAddRequest) {
        if (getVisibility() != VISIBLE || !MiscUtils.isContextValid(getContext())) {
            return;
        }

        minTabPending = true;
        checkMinCityThen(() -> loadMinPark(isAddRequest), () -> showNoCityToast());
    }

    private void loadMinPark(boolean isAddRequest) {
        requestMinPark(parkBean -> onMinParkResolved(isAddRequest, parkBean), (code, info) -> onMinParkError(code, info));
    }

    private void onMinParkResolved(boolean isAddRequest, ParkBean parkBean) {
        minParkBean = parkBean;
        if (null != minParkBean) {
            String distance = "距您" + NumberFormatUtils.formatAtMostTwoDecimals(minParkBean.getDistanceCount() / 1000.0) + "km";
            minParkBean.setDistanceHandled(distance);
        }
        // Continues to the stock query even when the branch is null, in which case every item
        // shows a zero distance.
        loadCarStock(isAddRequest);
    }

    private void onMinParkError(String resultCode, String resultInfo) {
        onLoadDataFinishListener.onLoadError(resultCode, resultInfo);
        ToastUtils.makeToast(context, resultInfo);
    }

    /**
     * Stops the minute chain at whichever step it is in.
     */
    private void cancelMinRequests() {
        SubscriptionUtils.unsubscribe(minCitySubscription);
        SubscriptionUtils.unsubscribe(minParkSubscription);
        SubscriptionUtils.unsubscribe(stockSubscription);
    }

    /**
     * 1 >  需要接口转换AppCode
     */
    private void checkDayCityThen(@NonNull Action0 success, @NonNull Action0 error) {
        // A cached city id skips the lookup. Otherwise, being offline means an immediate toast and
        // error; online, the open-city query maps the location's code to a city id, which is
        // cached and written with the city name into the current location before success runs.
        // Both callbacks return early once the activity is gone, leaving the chain unfinished.
        if (!TextUtils.isEmpty(selectedCityId)) {
            success.call();
            return;
        }
        // 网络可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
            error.call();
        } else {
            QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
            queryOpenCityReq.adcode = getCurrentLoc().getCitycode();
            queryOpenCityReq.serviceType = "2";
            dayCitySubscription = Network.getService().queryOpenCity(new OutMessage<>(queryOpenCityReq)).compose(new ResponseTransformer(context, -1).transformer()).subscribe(new ProgressSubscriber<OpenedCityBean>(context, false) {
                @Override
                public void _onNext(OpenedCityBean result) {
                    if (!AppUtils2.isActivityAlive(context)) {
                        return;
                    }
                    selectedCityId = result.getCityId();
                    // Later requests read this overwritten citycode as the city, and
                    // updateLocations compares it against selectedCityId.
                    getCurrentLoc().setCitycode(selectedCityId);
                    getCurrentLoc().setCity(result.getCityName());
                    success.call();
                }

                @Override
                public void _onError(String resultCode, String resultInfo) {
                    if (!AppUtils2.isActivityAlive(context)) {
                        return;
                    }
                    ToastUtils.makeToast(context, resultInfo);
                    error.call();
                }
            });
        }
    }

    private static void showNoCityToast() {
    }

    /**
     * 1 >  需要接口转换AppCode
     */
    private void checkMinCityThen(@NonNull Action0 success, @NonNull Action0 error) {
        // Same flow as checkDayCityThen, but tracked in minCitySubscription so cancelMinRequests
        // can stop it; both methods share selectedCityId.
        if (!TextUtils.isEmpty(selectedCityId)) {
            success.call();
            return;
        }
        // 网络可用
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
            error.call();
        } else {
            QueryOpenCityReq queryOpenCityReq = new QueryOpenCityReq();
            queryOpenCityReq.adcode = getCurrentLoc().getCitycode();
            queryOpenCityReq.serviceType = "2";
            minCitySubscription = Network.getService().queryOpenCity(new OutMessage<>(queryOpenCityReq)).compose(new ResponseTransformer(context, -1).transformer()).subscribe(new ProgressSubscriber<OpenedCityBean>(context, false) {
                @Override
                public void _onNext(OpenedCityBean result) {
                    if (!AppUtils2.isActivityAlive(context)) {
                        return;
                    }
                    selectedCityId = result.getCityId();
                    getCurrentLoc().setCitycode(selectedCityId);
                    getCurrentLoc().setCity(result.getCityName());
                    success.call();
                }

                @Override
                public void _onError(String resultCode, String resultInfo) {
                    if (!AppUtils2.isActivityAlive(context)) {
                        return;
                    }
                    ToastUtils.makeToast(context, resultInfo);
                    error.call();
                }
            });
        }
    }

    /**
     * onLoadFinished receives null when no car was found; onLoadError carries the failing step's
     * code and message.
     */
    public interface OnLoadDataFinishListener {
        void onLoadFinished(List<CarInfoBean> carInfoBeans);

        void onLoadError(String resultCode, String resultInfo);
    }

    /**
     * Click actions handed to the host: this view only builds the calendar intent and the
     * locations, while the host starts the calendar and handles address choice.
     */
    public interface OnBookClickListener {
        void onCalendarClick(NewBookView bookView, Intent intent);

        void onAddressClick(NewBookView bookView, MyLocation defaultLoc, MyLocation selectedLoc);
    }

    public String getBookMinTime() {
        return bookMinTime;
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public String getRentDay() {
        return rentDay;
    }

    /**
     * Branch getters may return null after a reset, an address change or a new time, until the
     * next load resolves a branch again.
     */
    public ParkBean getBookDayParkBean() {
        return dayParkBean;
    }

    public ParkBean getBookMinParkBean() {
        return minParkBean;
    }

}
