/*
 * Drives the booking panel shown over the home map: it switches groups of buttons and two shadow
 * cards between several modes, holds the day-rent pick-up and return dates, and runs three network
 * flows. Day rent packs the stored dates into a TimeReq and opens the calendar screen, whose
 * result comes back through applyIntent. Minute rent queries the selected park's schedule, shows a
 * picker, then checks the count of bookable cars for the chosen time. The max-discount lookup is
 * tied to visibility and the city code through forceReload, parkDataLoaded and lastCityCode. The
 * host supplies location and map actions through ClickListener.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.ParkDetailView;

import com.dd.ShadowLayout;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.opensource.svgaplayer.SVGAImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.AppointBookFsScheduleReq;
import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import qhzc.zendalia.com.model.MaxDiscountCountMopResp;
import qhzc.zendalia.com.model.MaxDiscountMopReq;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryShortRentAppointCountReq;
import qhzc.zendalia.com.model.QueryShortRentAppointCountResp;
import app.util.DateUtils2;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class BookCarView extends LinearLayout {

    private static final String TAG = "BookCarView";

    private ImageView locationButton;//定位按钮

    private ImageView serviceHelpButton;//帮助中心按钮

    private ImageView refreshButton;//刷新停车点按钮

    private TextView oneKeyFindCarButton;//一键找车按钮

    private ImageView findCarShadowView;

    private ImageView maxReductionIcon;//最大减免按钮
    private SVGAImageView searchAnimView; // 搜索框的动画

    private ConstraintLayout findCarLayout;

    private ParkDetailView parkDetailView;

    private ShadowLayout parkShadowLayout;

    private ShadowLayout timeShadowLayout;

    /**
     * Park last passed to setParkInfo; minute rent refuses to start while it is null, and the
     * count query reads its park number.
     */
    private ParkBean currentPark;


    /**
     * Day-rent dates are held split: the Date fields keep DateUtils2's year part and the Day
     * fields its short date part, rejoined with "-" by getTimeIntent, getTakeTime and getBakeTime.
     */
    private String pickDate;

    private String pickDay;

    private String pickTime;

    private String returnDate;

    private String returnDay;

    private String returnTime;

    /**
     * Supplied by the host; while null, the map buttons do nothing and every request that needs a
     * location returns early.
     */
    private ClickListener clickListener;

    /**
     * One live subscription per request kind; each request unsubscribes its predecessor before
     * starting, and cancelRequests ends all three.
     */
    private Subscription maxDiscountSubscription;
    private Subscription appointSubscription;
    private Subscription countSubscription;

    private boolean parkDataLoaded = false;// 每次回到首页只加载一次
    private boolean forceReload = true;// 用于控制强制刷新数据
    private String lastCityCode = "";// 每次调用请求数据这时，会判断最近一次请求时的城市
    private boolean hasMaxDiscount = false; // 是否有可用的高额减免
    private String maxDiscountActivityId; // 高额减免活动Id
    /**
     * Passed to the time picker so it reopens on the previous choice.
     */
    private String selectedPickTime;// 选择的取车时间点
    private String rentDays = "2";// 日租天数

    public BookCarView(Context context) {
        this(context, null);
    }

    public BookCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must be bound before setListeners attaches handlers to them; initDefaults then
        // fills the default day-rent dates.
        initViews();
        setListeners();
        initDefaults();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_bookcar, this);

        parkDetailView = findViewById(R.id.parkDetailView);
        parkShadowLayout = findViewById(R.id.shadow_bookcar_park_root);
        timeShadowLayout = findViewById(R.id.shadow_bookcar_selecttime);
        findCarLayout = findViewById(R.id.cl_findcar);
        locationButton = findViewById(R.id.iv_location);
        serviceHelpButton = findViewById(R.id.iv_server_help);
        refreshButton = findViewById(R.id.iv_refresh_parks);
        oneKeyFindCarButton = findViewById(R.id.tv_one_key_find_car);
        findCarShadowView = findViewById(R.id.iv_findcar_shodow);
        maxReductionIcon = findViewById(R.id.iv_max_full_reduction);
        searchAnimView = findViewById(R.id.svga_view_search);

        findViewById(R.id.ll_bookcar_minute).setOnClickListener(v -> {
            onMinuteRentClick(v);
        });
        findViewById(R.id.ll_bookcar_day).setOnClickListener(v -> {
            onDayRentClick(v);
        });
    }

    /*分时租赁-预约取车*/
    private void onMinuteRentClick(View v) {
        // Without a park there is nothing to query, so checkLogin gets the prompt and the flow
        // stops.
        if (currentPark == null) {
            checkLogin("请先选择地图上的网点~~");
            return;
        }
        // 友盟
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "bookmin_entrance");
        requestAppointSchedule(currentPark.getParkNo());
    }

    /*日租-选择时间*/
    private void onDayRentClick(View v) {
        // getTimeIntent returns null when no location is known, so the calendar opens only once
        // the host has a position.
        if (getTimeIntent() != null) {
            Statistics.INSTANCE.shortRentOrderEvent(getContext(), "bookday_entrance");
            getContext().startActivity(getTimeIntent());
        }
    }



    private void setListeners() {
        serviceHelpButton.setOnClickListener(v -> onServiceHelpClick(v));
        locationButton.setOnClickListener(this::onLocationClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        oneKeyFindCarButton.setOnClickListener(v -> onFindCarClick(v));
        maxReductionIcon.setOnClickListener(v -> onMaxReductionClick(v));
        searchAnimView.setOnClickListener(v -> onSearchClick(v));
    }

    private void onServiceHelpClick(View v) {
        if (getContext() != null) {
            ServiceGateway serviceGateway = ActivityRouter.getService();
            // The context is cast to Activity, so this view must sit in an Activity context for
            // the help page to open.
            if (serviceGateway != null)
                serviceGateway.go2h5((Activity) getContext(), WebUrls.getHelpCenterUrl(getContext()));
        }
    }


    private void onLocationClick(View v) {
        if (clickListener!=null) {
            clickListener.relocate();
        }
    }

    private void onRefreshClick(View v) {
        if (clickListener!=null) {
            clickListener.refreshParks();
        }
    }

    private void onFindCarClick(View v) {
        if (clickListener!=null) {
            clickListener.findCar();
        }
    }

    private void onMaxReductionClick(View v) {
        if (AppUtils2.isActivityAlive(getContext())) {
            Statistics.INSTANCE.shortRentOrderEvent(getContext(), "book_max_reduction");
            // Appends the activity id kept from the last successful max-discount response as a
            // query parameter.
            WebviewActivity.start(getContext(), WebUrls.highMinusUrl + "?maxDiscountActivityId=" + maxDiscountActivityId);
        }
    }

    private void onSearchClick(View v) {
        if (clickListener!=null) {
            clickListener.searchAddress();
        }
        // The search entry is logged even when no listener is set.
        HashMap<String,String> hashMap = new HashMap<>(1);
        hashMap.put("location", "首页-预约");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", hashMap);
    }

    private void initDefaults() {
        setDefaultDates();
    }

    public void setParkInfo(@NonNull ParkBean parkBean) {
        // 点网点就显示出来
        if (getVisibility() == GONE) {
            // Goes through the override, so the first show after being hidden also triggers
            // requestMaxDiscount.
            setVisibility(VISIBLE);
        }
        if (parkShadowLayout.getVisibility() == GONE) {
            parkShadowLayout.setVisibility(VISIBLE);
        }
        currentPark = parkBean;
        parkDetailView.setParkInfo(parkBean.getParkNo(),parkBean.getParkName(),parkBean.getNetworkMappingType(),parkBean.getPayFeature(),"1");
    }

    /**
     * 此View是否显示在页面上，显示时才需要更新最大减免信息
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding resets parkDataLoaded, so the next show fetches max-discount data again; repeated
        // VISIBLE calls while loaded do nothing more. Example: GONE, VISIBLE, VISIBLE sends one
        // request.
        if (visibility == GONE) {
            parkShadowLayout.setVisibility(GONE);
            parkDataLoaded = false;
        }
        if (visibility == VISIBLE && !parkDataLoaded) {
            requestMaxDiscount();
            parkDataLoaded = true;
        }
    }

    /**
     * Find-car mode: shows the time card, hides every map control and the search animation, shows
     * the discount icon only when the last lookup found one, and drops the bottom margin to 0.
     */
    public void showFindCarMode() {
        if (timeShadowLayout.getVisibility() == GONE) {
            timeShadowLayout.setVisibility(VISIBLE);
        }
        oneKeyFindCarButton.setVisibility(GONE);
        findCarShadowView.setVisibility(GONE);
        locationButton.setVisibility(GONE);
        serviceHelpButton.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
        searchAnimView.setVisibility(GONE);
        if (hasMaxDiscount) {
            maxReductionIcon.setVisibility(VISIBLE);
        }
        updateBottomMargin(false);
    }

    /**
     * Select mode: both cards hidden, map controls and search shown, find-car button and discount
     * icon hidden, 20dp bottom margin.
     */
    public void showSelectMode() {
        if (parkShadowLayout.getVisibility() == VISIBLE) {
            parkShadowLayout.setVisibility(GONE);
        }
        if (timeShadowLayout.getVisibility() == VISIBLE) {
            timeShadowLayout.setVisibility(GONE);
        }
        oneKeyFindCarButton.setVisibility(GONE);
        findCarShadowView.setVisibility(GONE);
        locationButton.setVisibility(VISIBLE);
        serviceHelpButton.setVisibility(VISIBLE);
        refreshButton.setVisibility(VISIBLE);
        searchAnimView.setVisibility(VISIBLE);
        maxReductionIcon.setVisibility(GONE);
        updateBottomMargin(true);
    }

    /**
     * hide timeShadowLayout and parkShadowLayout
     */
    public void showParkMode() {
        if (parkShadowLayout.getVisibility() == VISIBLE) {
            parkShadowLayout.setVisibility(GONE);
        }
        if (timeShadowLayout.getVisibility() == VISIBLE) {
            timeShadowLayout.setVisibility(GONE);
        }
        locationButton.setVisibility(VISIBLE);
        serviceHelpButton.setVisibility(VISIBLE);
        // Unlike select mode, refresh and search stay hidden here.
        refreshButton.setVisibility(GONE);
        oneKeyFindCarButton.setVisibility(GONE);
        findCarShadowView.setVisibility(GONE);
        maxReductionIcon.setVisibility(GONE);
        searchAnimView.setVisibility(GONE);

        updateBottomMargin(true);
    }

    /**
     * @return true, if the layout has been reset
     */
    public boolean restoreDefaultMode() {
        // Only the time card marks a non-default mode; if it is already hidden nothing changes and
        // false reports that there was nothing to undo.
        if (timeShadowLayout.getVisibility() == GONE) {
            return false;
        }
        if (parkShadowLayout.getVisibility() == VISIBLE) {
            parkShadowLayout.setVisibility(GONE);
        }
        if (timeShadowLayout.getVisibility() == VISIBLE) {
            timeShadowLayout.setVisibility(GONE);
        }
        locationButton.setVisibility(VISIBLE);
        serviceHelpButton.setVisibility(VISIBLE);
        oneKeyFindCarButton.setVisibility(VISIBLE);
        findCarShadowView.setVisibility(VISIBLE);
        refreshButton.setVisibility(VISIBLE);
        // The discount icon returns only if the last lookup found an activity.
        if (hasMaxDiscount) {
            maxReductionIcon.setVisibility(VISIBLE);
        }
        searchAnimView.setVisibility(VISIBLE);
        updateBottomMargin(true);
        return true;
    }

    /**
     * true restores a 20dp bottom margin, false sets it to 0. The dp value is scaled by display
     * density, so at density 3.0 the margin is 60 pixels. The cast requires findCarLayout's layout
     * params to be LinearLayout params.
     */
    private void updateBottomMargin(boolean isResetPosition) {
        LinearLayout.LayoutParams params = (LayoutParams) findCarLayout.getLayoutParams();
        if (isResetPosition) {
            params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics()));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        findCarLayout.setLayoutParams(params);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 处理日历页面返回的日租时间，填充到首页
     */
    public void applyIntent(Intent data) {
        if (data == null) {
            return;
        }
        // The local pickDate and returnDate hold the full strings from the calendar; only their
        // split parts are kept in the fields of the same name. A missing extra yields null.
        String pickDate = data.getStringExtra("pick_date");
        pickTime = data.getStringExtra("pick_time");
        String returnDate = data.getStringExtra("return_date");
        returnTime = data.getStringExtra("return_time");
        rentDays = data.getStringExtra("rent_days");

        this.pickDate = DateUtils2.getYearPart(pickDate);
        this.pickDay = DateUtils2.getShortDateTime(pickDate);

        this.returnDate = DateUtils2.getYearPart(returnDate);
        this.returnDay = DateUtils2.getShortDateTime(returnDate);
    }

    private void setDefaultDates() {
        // Pick-up is tomorrow at 10:00 and return adds two more days, so from day N the defaults
        // are day N+1 and day N+3. Calendar's lenient date handling rolls a day past month end
        // into the next month.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.DATE, now.get(Calendar.DATE) + 1);
        String take = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now.getTime());
        this.pickDate = DateUtils2.getYearPart(take);
        this.pickDay = DateUtils2.getShortDateTime(take);
        this.pickTime = "10:00";
        now.set(Calendar.DATE, now.get(Calendar.DATE) + 2);
        String bake = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now.getTime());
        this.returnDate = DateUtils2.getYearPart(bake);
        this.returnDay = DateUtils2.getShortDateTime(bake);
        this.returnTime = "10:00";
    }

    private Intent getTimeIntent() {
        // 实时获取当前位置
        if (clickListener == null || clickListener.getLocation() == null) {
            // No location: checkLogin gets the city prompt and no intent is built, so callers must
            // check for null.
            checkLogin("请选择城市");
            return null;
        }
        MyLocation city;
        if (clickListener != null && clickListener.getLocation() != null) {
            city = clickListener.getLocation();
        } else {
            return null;
        }
        TimeReq timeReq = new TimeReq();
        // Rejoins the split date parts; the calendar also receives the current park, which may
        // still be null, and the host's location.
        timeReq.pick_date = pickDate + "-" + pickDay;
        timeReq.pick_time = pickTime;
        timeReq.return_date = returnDate + "-" + returnDay;
        timeReq.return_time = returnTime;
        // Starts at "2", matching the gap between the default dates, and follows the calendar's result.
        timeReq.rent_days = rentDays;
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        intent.putExtra("currentParkBean", currentPark);
        intent.putExtra("city", city);
        intent.putExtra("selectTime", timeReq);
        return intent;
    }

    private String getTakeTime() {
        // Joins the date parts with "-", then a space and the time, the same date form
        // getTimeIntent sends.
        return pickDate + "-" + pickDay + " " + pickTime;
    }

    private String getBakeTime() {
        return returnDate + "-" + returnDay + " " + returnTime;
    }

    /**
     * Unsubscribing means responses arriving later are no longer delivered to this view's
     * handlers.
     */
    public void cancelRequests() {
        // Unsubscribes the max-discount, schedule and appointment-count requests.
        SubscriptionUtils.unsubscribe(maxDiscountSubscription);
        SubscriptionUtils.unsubscribe(appointSubscription);
        SubscriptionUtils.unsubscribe(countSubscription);
    }

    private void checkLogin(String noCityToast) {
        if (!AppUtils2.isActivityAlive(getContext()))
            return;
    }

    private void onTimeSelected(final MyLocation city, final ParkBean parkchked, final String takeTime) {
    }

    public void onLocationChanged(MyLocation location) {
        // forceReload makes the next lookup ignore the same-city check; if the view was hidden
        // with GONE, the next VISIBLE call runs it because hiding cleared parkDataLoaded.
        forceReload = true;
        if(getVisibility()==VISIBLE){
            requestMaxDiscount();
        }
    }

    /**
     * 获取用户当前城市首页预约界面最大减免信息
     */
    private void requestMaxDiscount() {
        // Needs a live activity and a location from the host.
        if (!AppUtils2.isActivityAlive(getContext()) || clickListener == null || clickListener.getLocation() == null)
            return;
        final String cityCode = clickListener.getLocation().getCitycode();
        // 非强制刷新，城市未改变，不刷新
        if (!forceReload && lastCityCode.equals(cityCode)) {
            return;
        }
        // Example: the first call has forceReload true and sends for city A; a later call for A is
        // skipped, while a call for city B or one after onLocationChanged sends again.
        MaxDiscountMopReq req = new MaxDiscountMopReq();
        req.setCityId(cityCode);
        // forceReload is cleared before sending and restored only in _onError, and lastCityCode
        // changes only on success, so a failed lookup is retried on the next call.
        forceReload = false;
        // Clearing the flag and hiding the icon first keeps the previous city's discount from
        // showing while the new answer is pending.
        hasMaxDiscount = false;
        maxReductionIcon.setVisibility(GONE);
        SubscriptionUtils.unsubscribe(maxDiscountSubscription);
        maxDiscountSubscription = Network.getBNApi()
                .findUseableMopActivityCount(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object o) {
                        handleMaxDiscount((MaxDiscountCountMopResp) o);
                    }

                    private void handleMaxDiscount(MaxDiscountCountMopResp maxDiscountCountMopReps) {
                        if (!AppUtils2.isActivityAlive(BookCarView.this.getContext())) {
                            return;
                        }
                        lastCityCode = cityCode;
                        // Zero available activities leave the icon hidden and hasMaxDiscount false
                        // from the reset above; maxDiscountActivityId keeps its previous value.
                        if (maxDiscountCountMopReps.getUseableCount() > 0) {
                            hasMaxDiscount = true;
                            maxReductionIcon.setVisibility(VISIBLE);
                            maxDiscountActivityId = maxDiscountCountMopReps.getMaxDiscountActivityId();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        forceReload = true;// 让下次打开页面继续刷新
                    }
                });
    }

    /**
     * 查询预约列表
     */
    private void requestAppointSchedule(String parkNo) {
        // Needs a location and a live activity; the previous schedule request is cancelled so only
        // the newest response opens a picker.
        if (clickListener == null || clickListener.getLocation() == null) {
            return;
        }
        if (!AppUtils2.isActivityAlive(getContext()))
            return;
        if (appointSubscription != null)
            SubscriptionUtils.unsubscribe(appointSubscription);
        AppointBookFsScheduleReq request = new AppointBookFsScheduleReq(parkNo);
        appointSubscription = Network.getBNApi()
                .queryAppointTimeOfSeven(new OutMessage<>(request))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(),true) {
                    @Override
                    public void _onNext(Object o) {
                        handleSchedule((AppointBookFsScheduleResp) o);
                    }

                    private void handleSchedule(AppointBookFsScheduleResp data) {
                        if (!AppUtils2.isActivityAlive(BookCarView.this.getContext())) {
                            return;
                        }
                        if (data != null
                                && data.getAppointDate()!=null
                                && data.getAppointDate().size()!=0) {
                            // The picker gets the activity context and the last chosen time; a
                            // choice is stored in selectedPickTime and then checked by
                            // queryAppointCount.
                            BookTakeCarPicker view = new BookTakeCarPicker((Activity) BookCarView.this.getContext(), data, selectedPickTime);
                            view.setOnDatePickListener(time->{
                                handlePickTime(time);
                            });
                            view.show();
                        } else {
                            // A missing or empty date list means the park has no bookable slots;
                            // the Snackbar is anchored to the park card.
                            Snackbar.make(parkDetailView, "该网点暂无可预约时间，请更换其他网点预约车辆", Snackbar.LENGTH_LONG).show();
                        }
                    }
                    private void handlePickTime(String pickCarAppointTime) {
                        selectedPickTime = pickCarAppointTime;
                        queryAppointCount(pickCarAppointTime);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Besides the Snackbar, a failure sets forceReload, so the next
                        // max-discount lookup skips its same-city check.
                        forceReload = true;// 让下次打开页面继续刷新
                        Snackbar.make(parkDetailView, message, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 查询是否有可预约的分时车辆
     * @param appointTime 预约时间
     */
    private void queryAppointCount(String appointTime) {
        // Relies on currentPark, which onMinuteRentClick ensures is set before the schedule flow
        // starts.
        SubscriptionUtils.unsubscribe(countSubscription);
        QueryShortRentAppointCountReq req = new QueryShortRentAppointCountReq();
        req.setParkNo(currentPark.getParkNo());
        req.setPickCarAppointTime(appointTime);
        countSubscription = Network.getBNApi()
                .queryShortRentAppointCount(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), true) {
                    @Override
                    public void _onNext(Object o) {
                        QueryShortRentAppointCountResp resp = (QueryShortRentAppointCountResp) o;
                        handleAppointCount(resp);
                    }
                    private void handleAppointCount(QueryShortRentAppointCountResp resp) {
                        if (!AppUtils2.isActivityAlive(BookCarView.this.getContext())) {
                            return;
                        }
                        // appointCount arrives as a string and is parsed here; a value above zero
                        // hands location, park and time to onTimeSelected, while zero or a null
                        // response shows the fully-booked toast. A non-numeric count throws
                        // NumberFormatException.
                        if (resp != null && Integer.parseInt(resp.getAppointCount()) > 0) {
                            MyLocation city = clickListener.getLocation();
                            // 有可用车辆，取车点用当前查看的网点
                            onTimeSelected(city, currentPark, appointTime);
                        }else{
                            ToastHelper.showToast(BookCarView.this.getContext(), "该网点所选时间段预约已满，请选择其他时间段或更换网点。");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastHelper.showToast(BookCarView.this.getContext(), message);
                    }
                });
    }

    /**
     * Implemented by the host screen: getLocation returning null blocks day rent, the max-discount
     * lookup and the schedule query, while the other four methods carry out the map actions that
     * the panel's buttons request.
     */
    public interface ClickListener{
        /*获取当前地图位置*/
        MyLocation getLocation();
        /*重新定位*/
        void relocate();
        /*刷新网点*/
        void refreshParks();
        /*一键寻车*/
        void findCar();
        /*搜索地址*/
        void searchAddress();
    }
}
