/*
 * A LinearLayout that shows a rental period (start, end and day count) and keeps the location, the
 * cached park result and the in-flight requests that booking from it depends on. Construction
 * inflates the layout, binds the views and seeds a default period running from tomorrow at 10:00
 * for two days. setDatas, setAddress and setDayTime later replace the locations or times, and the
 * last two also drop cached cars or park results so they are fetched again. Tapping the day row
 * passes the host a CalendarActivity intent through OnBookClickListener. Detaching, hiding or
 * calling reset() unsubscribes the stored request subscriptions.
 */
package com.zendalia.qhzc.ui.home4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;
import com.zendalia.qhzc.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.TPSearchCarReq;
import app.util.DateUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 首页下单界面View
 */
public class NewBookView2 extends LinearLayout {

    public static final int MODE_DAY = 1;
    public static final int MODE_HOUR = 2;

    private Context context;
    /**
     * 天数UI
     */
    private LinearLayout rentDayLayout;
    private TextView rentDayText;
    /**
     * 开始时间
     */
    private TextView startTimeText;
    /**
     * 结束时间
     */
    private TextView endTimeText;
    /**
     * Day count kept as text, for example "2"; refreshTimeText shows it with 天 appended.
     */
    private String rentDays;
    /**
     * Held in DateUtils.DATE_TIME_FORMAT. getWeekDay parses it with "yyyy-MM-dd HH:mm:ss", so any
     * other layout shows UNKOWN as the weekday.
     */
    private String startTime;
    private String endTime;
    /**
     * Epoch-millisecond copy of startTime used by refreshIfExpired; setDayTime re-parses it
     * whenever startTime changes so the two stay in step.
     */
    private long startMillis;

    private MyLocation defaultLocation;
    private MyLocation selectedLocation;
    /**
     * Non-empty only after checkOpenCity has succeeded. updateLocations nulls it when the current
     * location's city code differs, which forces a fresh open-city check.
     */
    private String cityCode;

    List<CarInfoBean> carList = new ArrayList<>();
    List<CarInfoBean> dayCarList = new ArrayList<>();
    /**
     * Cached park result that queryParkBean returns without a request; reset, setAddress and
     * setDayTime null it.
     */
    private ParkBean bookDayPark;
    private BookSetMealDialog setMealDialog;

    private OnBookClickListener clickListener;
    /**
     * pendingSubscription is released only by reset, while the city and park subscriptions are
     * released by cancelRequests.
     */
    private Subscription pendingSubscription;
    private Subscription cityCheckSubscription;
    private Subscription parkSubscription;

    public void setOnBookClickListener(OnBookClickListener l) {
        clickListener = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops outstanding requests before the view leaves the window, so no callback runs
        // against a detached view.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 不可见的时候应该清理掉所有的数据
        if (visibility != VISIBLE) {
            reset();
        }
    }

    public NewBookView2(Context context) {
        this(context, null);
    }

    public NewBookView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Order matters: bindViews needs the inflated children, and bindClickListeners needs
     * rentDayLayout to be non-null.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_book_new2, this);
        bindViews();
        bindClickListeners();
        initDefaultTimes();
    }

    private void bindViews() {

        rentDayLayout = findViewById(R.id.cl_rent_day);
        rentDayText = findViewById(R.id.tv_rent_day);

        startTimeText = findViewById(R.id.tv_rent_start_time);
        endTimeText = findViewById(R.id.tv_rent_end_time);
    }

    private void bindClickListeners() {

        rentDayLayout.setOnClickListener(this::onRentDayClick);
    }

    private void onRentDayClick(View view) {
        // Does nothing without a listener. Passing false makes the intent carry the current start,
        // end and day count.
        if(clickListener!=null)
            clickListener.onBookClick(this,buildCalendarIntent(false));

    }

    public void reset() {
        // Swallows any exception, so a reset during detach or a visibility change never throws.
        try {
            bookDayPark = null;
            bookMinPark = null;

            SubscriptionUtils.unsubscribe(pendingSubscription);
            cancelRequests();
        } catch (Exception e) {

        }

    }


    private void initDefaultTimes() {
        // Example: at Monday 15:30 this gives a start of Tuesday 10:00:00.000, an end of Thursday
        // 10:00 and rentDays "2". Calendar.add rolls over month and year ends.
        Calendar cal = Calendar.getInstance();
        // 下单默认取车时间是明天
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 10);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        startMillis = cal.getTimeInMillis();
        startTime = DateUtils.formatMillis(startMillis, DateUtils.DATE_TIME_FORMAT);
        // 默认还车时间+2天
        cal.add(Calendar.DAY_OF_MONTH, 2);
        endTime = DateUtils.formatMillis(cal.getTimeInMillis(), DateUtils.DATE_TIME_FORMAT);
        rentDays = "2";
    }


    /**
     * Shows a loading dialog, casts context to Activity (so the view must be hosted by an
     * Activity) and checks service 119 asynchronously, running action only through onAuthResult.
     */
    private void checkAuth(Action0 action) {
        LoadingDialog.showLoadingCancelable(context, false);
        int serviceId = 119;
        UserAuthHelper.checkAuthAsync((Activity) context, serviceId, result -> onAuthResult(action, result));
    }

    private void onAuthResult(Action0 action0, UserAuthStepBean result) {
        // The dialog is dismissed for every result; the action runs only when isAuthPassed accepts
        // it.
        LoadingDialog.dismissLoading();
        if (UserAuthHelper.isAuthPassed(context, 119, result)) {
            action0.call();
        }
    }

    private Intent buildCalendarIntent(boolean isDateBooking) {
        MyLocation loc = getCurrentLoc();
        TimeReq req = new TimeReq();
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        // Date booking only tags query_Type "1" and sends an empty TimeReq. Otherwise each
        // DATE_TIME_FORMAT string is split into its date part and its time part for the calendar.
        if(isDateBooking){
            intent.putExtra("query_Type","1");
        }else {
            req.pick_date = DateUtils.convertFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DATE_FORMAT);
            req.pick_time = DateUtils.convertFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
            req.return_date = DateUtils.convertFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DATE_FORMAT);
            req.return_time = DateUtils.convertFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
            req.rent_days = rentDays;
        }

        // The location is the selected one, or the default when none is selected, and it is null
        // if neither is set.
        intent.putExtra("city", loc);
        intent.putExtra("selectTime", req);

        return intent;
    }


    /**
     * 设置经纬度和城市代码
     *
     * @param defaultLoc  默认定位的信息
     * @param selectedLoc 选择地点的信息
     */
    public void setDatas(MyLocation defaultLoc, MyLocation selectedLoc) {
        // Replaces the locations and redraws the times without clearing cars, park results or
        // requests.
        updateLocations(defaultLoc, selectedLoc);
        refreshTimeText();
    }

    /**
     * 如果时间过期需要调整默认时间加一天整点
     */
    public void refreshIfExpired() {
        // The start is compared with the clock, and an expired start is replaced by a fresh
        // default period rather than being moved forward.
        if (startMillis < System.currentTimeMillis()) {
            initDefaultTimes();
            refreshTimeText();
        }
    }

    private void updateLocations(MyLocation defaultLoc, MyLocation selectedLoc) {
        defaultLocation = defaultLoc;
        selectedLocation = selectedLoc;

        // 城市代码变化则判断是否开城
        if (!TextUtils.isEmpty(cityCode) && !TextUtils.equals(getCurrentLoc().getCitycode(), cityCode)) {
            cityCode = null;
        }
    }

    /**
     * 地址信息变化，清除已有的车辆数据
     *
     * @param defaultLoc  默认定位的信息
     * @param selectedLoc 选择地点的信息
     */
    public void setAddress(MyLocation defaultLoc, MyLocation selectedLoc) {
        // Unlike setDatas, this cancels requests and drops both car lists and both park results;
        // it does not redraw the times.
        updateLocations(defaultLoc, selectedLoc);
        cancelRequests();
        clearDayCars();
        clearCars();
        bookDayPark = null;
        bookMinPark = null;
    }


    private void refreshTimeText() {
        // Builds two-line HTML for each time: the display date, then a <br />, then the weekday
        // and the time.
        String startDateText = DateUtils.convertFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DISPLAY_DATE_FORMAT) + "<br />"
                + getWeekDay(startTime) + " " + DateUtils.convertFormat(startTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
        HtmlTextUtils.setHtmlText(startTimeText, startDateText);
        String endDateText = DateUtils.convertFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.DISPLAY_DATE_FORMAT) + "<br />"
                + getWeekDay(endTime) + " " + DateUtils.convertFormat(endTime, DateUtils.DATE_TIME_FORMAT, DateUtils.TIME_FORMAT);
        HtmlTextUtils.setHtmlText(endTimeText, endDateText);
        rentDayText.setText(rentDays + "天");
    }
    
    public void setDayTime(@NonNull SelectCarBean bean) {
        // Returns without any work when the day count, start and end all match. Otherwise only
        // day-booking data (dayCarList and bookDayPark) is dropped.
        boolean changed = !TextUtils.equals(rentDays, bean.rentDay)
                || !TextUtils.equals(startTime, bean.fromTime)
                || !TextUtils.equals(endTime, bean.toTime);
        if (!changed) return;

        cancelRequests();
        rentDays = bean.rentDay;
        startTime = bean.fromTime;
        endTime = bean.toTime;
        refreshTimeText();
        clearDayCars();
        bookDayPark = null;
        startMillis = DateUtils.parseMillis(startTime);
    }

    public void resetBooking() {
        // The dialog is dismissed even when the view is hidden; the request cancel and list clears
        // run only while it is visible.
        if (setMealDialog != null && setMealDialog.isShowing()) {
            // 关闭选择套餐
            setMealDialog.dismiss();
        }
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        cancelRequests();

        clearDayCars();
        clearCars();
    }

    private void clearDayCars() {
        dayCarList.clear();
    }


    private void clearCars() {
        carList.clear();
    }


    public MyLocation getCurrentLoc() {
        // The selected location wins over the default. The result is null if both are null.
        return selectedLocation == null ? defaultLocation : selectedLocation;
    }

    private String getWeekDay(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value maps to its Chinese
            // label; a parse failure also yields UNKOWN.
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

    private void queryParkBean(@NonNull Action1<ParkBean> doOnSuccess,//成功后回调方法
                                      @NonNull Action2<String, String> doOnError) {
        // A cached park result is returned at once, with no request.
        if (bookDayPark != null) {
            doOnSuccess.call(bookDayPark);
            return;
        }
        MyLocation loc = getCurrentLoc();
        TPSearchCarReq req = new TPSearchCarReq();
        req.setAdCode(loc.getCitycode());

        req.setCityName(loc.getCity());
        req.setLatitude(loc.getLat() + "");
        req.setLongitude(loc.getLon() + "");

        req.setCaroutTime(startTime);
        req.setCarinTime(endTime);
        // Sends the current location and the start and end times. On error it shows a toast and
        // calls doOnSuccess with null, so that callback must accept null.
        parkSubscription = Network.getBNApi().thirdpartySearchCar(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber<ParkBean>(context, false) {
                    @Override
                    public void _onNext(ParkBean parkBean) {
                        doOnSuccess.call(parkBean);
                    }

                    @Override
                    public void _onError(final String code, final String msg) {
                        ToastUtils.makeToast(context, msg);
                        // 失败时以空结果回调
                        doOnSuccess.call(null);
                    }
                });

    }

    private void cancelRequests() {
        // Leaves pendingSubscription alone; reset unsubscribes that one separately.
        SubscriptionUtils.unsubscribe(cityCheckSubscription);
        SubscriptionUtils.unsubscribe(parkSubscription);
    }

    private void checkOpenCity(@NonNull Action0 checkSuccess,//成功后回调方法
                                      @NonNull Action0 checkCancel) {//失败后回调方法
        // A stored cityCode means this location has already been confirmed, so success is reported
        // with no request.
        if (!TextUtils.isEmpty(cityCode)) {
            // 已验证过该城市是否开城
            checkSuccess.call();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
            checkCancel.call();
            return;
        }
        QueryOpenCityReq req = new QueryOpenCityReq();
        req.adcode = getCurrentLoc().getCitycode();
        // Queries the current city code with serviceType "2". Both callbacks return silently if
        // the Activity is no longer alive.
        req.serviceType = "2";
        cityCheckSubscription = Network.getBNApi().queryOpenCity(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, -1).transformer())
                .subscribe(new ProgressSubscriber<OpenedCityBean>(context, false) {
                    @Override
                    public void _onNext(OpenedCityBean openedCityBean) {
                        if (!cn.com.gallelia.fszl.util.AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        // Stores the returned city id both in cityCode and on the location, so the
                        // next updateLocations compares against that id.
                        getCurrentLoc().setCitycode((cityCode = openedCityBean.getCityId()));
                        getCurrentLoc().setCity(openedCityBean.getCityName());
                        checkSuccess.call();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!cn.com.gallelia.fszl.util.AppUtils2.isActivityAlive(context)) {
                            return;
                        }
                        ToastUtils.makeToast(context, msg);
                        checkCancel.call();
                    }
                });
    }

    public String getBookStartTime() {
        return startTime;
    }
    public String getBookEndTime() {
        return endTime;
    }


    public String getRentDay() {
        return rentDays;
    }

    public ParkBean getBookDayParkBean() {
        return bookDayPark;
    }
    public ParkBean getBookMinParkBean() {
        return bookMinPark;
    }

    /**
     * Only nulled here (by reset and setAddress) and exposed through getBookMinParkBean.
     */
    private ParkBean bookMinPark;
    public interface OnLoadDataFinishListener {

        void onLoadFailed(String code, String msg);

        void onCarsLoaded(List<CarInfoBean> carInfoBeans);

    }

    public interface OnBookClickListener {

        /**
         * Receives this view and the ready calendar intent; starting it is up to the host.
         */
        void onBookClick(NewBookView2 view,Intent data);
    }
}
