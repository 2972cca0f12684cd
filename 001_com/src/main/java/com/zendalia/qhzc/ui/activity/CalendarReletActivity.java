/*
 * Lets a renter pick a new return date and time to extend a rental while the pick-up side stays
 * fixed. The rental bean comes from the launching intent, and a schedule query for its pick-up
 * date supplies the maximum rent period. Once that query succeeds, the calendar is built: the days
 * of the current rental and the day before pick-up are blocked, and days can be chosen up to
 * maxRent plus one days from today. Each tapped day or time-wheel choice moves returnDate and asks
 * the server for the rent day count, and the extension days shown are the difference from the
 * first count. Confirming needs a loaded count and a return at least four hours past the original,
 * then forwards the updated bean to the relet order confirmation page.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.ReletConcirBean;
import com.zendalia.qhzc.bean.RentDayModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentDaysReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import qhzc.zendalia.com.model.QueryAppointScheduleOldReq;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import app.util.DateUtils2;
import qhzc.zendalia.com.widget.IntercepLinearLayout;
import qhzc.zendalia.com.widget.TimeWheelDialog;

import rx.Subscription;

/**
 * 续租还车时间选择页
 */
public class CalendarReletActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {


    /**
     * Selection mode values 1 to 3; the tap listener in setupCalendar passes the same numbers as
     * literals to updateSelection, along with -1.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    private TitleView titleView;
    private ImageView backButton;
    private TextView rightTitleText;

    private CalendarPickerReletView calendarView;  //日历

    private TextView takeCarDateText;    //取车日期
    private TextView takeCarWeekText;     //取车星期
    private TextView takeCarTimeText;   //取车时间
    private TextView returnCarDateText;   //还车日期
    private TextView returnCarWeekText;   //还车星期几
    private TextView returnCarTimeText;  //还车时间
    private TextView rentDaysText;   //租车天数
    private TextView rentReletDaysText;   //续租天数

    /**
     * Shared by the schedule query and every rent-days request; loadRentDays cancels whatever it
     * still holds before a new call, and onDestroy cancels the last one.
     */
    private Subscription subscription;

    /**
     * Server day count; null while a rent-days request is pending or after one failed, which makes
     * goToOrderConfirm refuse to continue.
     */
    private String rentDays;

    private Date pickDate;   //取车时间

    private Date returnDate;   //还车时间

    /**
     * One entry when pick-up and original return fall on the same day, two otherwise; the count
     * decides which pair of mode codes each tap sends.
     */
    private List<Date> selectedDates;
    /**
     * Count from the first rent-days response, the baseline that extension days are measured from.
     */
    private String initialRentDays;   //初始租车天数

    private QueryAppointScheduleResp scheduleResp;

    private TimeWheelDialog.TimeWheelDialogBuilder pickerDialog;

    private ReletConcirBean reletBean;   //租车数据

    /**
     * Set once in setupCalendar to pick-up and original return and never changed, so every tap
     * measures from these two dates.
     */
    private List<Date> rangeDates;
    /**
     * Scratch list cleared and refilled twice on each tap.
     */
    private ArrayList<Date> selectedRange;
    /**
     * Original return time; the confirm button requires the new return to be at least four hours
     * after it.
     */
    private Date lastReturnDate;      //原租车还车时间


    /**
     * setHeader runs last, after the views exist, and builds the calendar only if scheduleResp was
     * stored before the state switched to SUCCESS.
     */
    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_relet_calendar, null);
        initView(view);
        initTitle();
        setHeader();
        return view;
    }

    @Override
    protected void getDataFromServer() {
        // Read under the same extra key that goToOrderConfirm uses to forward it; without it the
        // page shows the error state and sends no request.
        reletBean = (ReletConcirBean) getIntent().getSerializableExtra("ReletConcirBean");
        if (reletBean == null) {
            ToastHelper.showToast(mContext, "selectTime is empty");
            getStateView().setCurState(MyStateView.ResultState.ERROR);
            return;
        }
        // queryAppointSchedule takes the request class that also carries parkNo (left null here).
        QueryAppointScheduleOldReq appointScheduleReq = new QueryAppointScheduleOldReq();
        appointScheduleReq.setAppointDate(reletBean.pick_date);
        subscription = Network.getBNApi()
                .queryAppointSchedule(new OutMessage<>(appointScheduleReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleResponse((QueryAppointScheduleResp) o);
                    }

                    // The response is stored before the state changes, because the success view
                    // reads it while being built; a null body shows the empty state instead.
                    public void handleResponse(final QueryAppointScheduleResp queryAppointScheduleResp) {
                        if (queryAppointScheduleResp != null) {
                            CalendarReletActivity.this.scheduleResp = queryAppointScheduleResp;
                            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                        } else {
                            getStateView().setCurState(MyStateView.ResultState.EMPTY);
                        }
                    }

                    @Override
                    public void _onError(String code, String error) {
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        ToastUtils.makeToast(CalendarReletActivity.this, error);
                    }
                });
    }

    private void initView(View view) {
        titleView = (TitleView) view.findViewById(R.id.title_bar);
        backButton = (ImageView) view.findViewById(R.id.head_back);
        rightTitleText = (TextView) view.findViewById(R.id.tv_title_right);
        calendarView = (CalendarPickerReletView) view.findViewById(R.id.calendar_view);  //日历

        takeCarDateText = (TextView) view.findViewById(R.id.take_car_date);  //取车日期
        takeCarWeekText = (TextView) view.findViewById(R.id.take_car_week); //取车星期
        takeCarTimeText = (TextView) view.findViewById(R.id.take_car_time);  //取车时间
        returnCarDateText = (TextView) view.findViewById(R.id.return_car_date);  //还车日期
        returnCarWeekText = (TextView) view.findViewById(R.id.return_car_week); //还车星期
        returnCarTimeText = (TextView) view.findViewById(R.id.return_car_time);  //还车时间
        rentDaysText = (TextView) view.findViewById(R.id.rent_days);  //租车天数
        rentReletDaysText = (TextView) view.findViewById(R.id.rent_relet_days);  //续租天数

        IntercepLinearLayout ll_tack_car_time_bg = (IntercepLinearLayout) view.findViewById(R.id.ll_tack_car_time_bg);

        ll_tack_car_time_bg.setInterCep(true); //取车不可点击

        LinearLayout ll_back_car_time_bg = (LinearLayout) view.findViewById(R.id.ll_back_car_time_bg);
        // Only the return-time row reacts to taps; it opens the time wheel in onClick.
        ll_back_car_time_bg.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);

        view.findViewById(R.id.bn_sure).setOnClickListener(this);

    }

    private void initTitle() {
        titleView.setTitle("用车时间");
        titleView.setTitleRightGone();
    }

    private void setHeader() {
        if (scheduleResp == null) {
            return;
        }

        setupCalendar();
    }

    /**
     * 找到可用的取车时间点
     */
    private Calendar findAvailablePickTime(String startDate, String minPickTime, List<String> unavailableDate) {
        // Combines startDate with the hour and minute of an "HH:mm" string, seconds cleared. With
        // a non-empty unavailable list it tries that day and the 59 after it at the same time and
        // returns the first matching no listed date; start on the 10th with the 10th and 11th
        // listed returns the 12th. A null or empty list, or 60 blocked days in a row, returns the
        // parsed start. A time without a colon throws, and setupCalendar catches it.
        Calendar calendar = DateUtils2.parseCalendar(startDate);
        String[] time = minPickTime.trim().split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        if (unavailableDate != null && unavailableDate.size() > 0) {
            for (int i = 0; i < 60; i++) {  //如果是不可用的坐车时间、顺延到第二天
                // A fresh copy on each step keeps calendar at the start day, so i is the offset
                // from it.
                Calendar c = Calendar.getInstance();
                c.setTime(calendar.getTime());
                c.add(Calendar.DAY_OF_MONTH, i);
                boolean invalid = false;
                for (int j = 0; j < unavailableDate.size(); j++) {
                    Calendar un = DateUtils2.parseCalendar((unavailableDate.get(j)));
                    invalid = DateUtils2.isSameDay(un, c.getTime());
                    if (invalid) {
                        break;
                    }
                }
                if (!invalid) {
                    return c;
                }
            }
        }

        return calendar;
    }

    private void setupCalendar() {
        try {
            List<Calendar> list = new ArrayList<>();
            List<String> unavailableDate = new ArrayList<>();

            if (unavailableDate.size() > 0) {
                for (int i = 0; i < unavailableDate.size(); i++) {
                    list.add(DateUtils2.parseCalendar(unavailableDate.get(i)));
                }
            }
            // Last selectable day: today plus maxRent plus one; on 1 March with maxRent "30" that
            // is 1 April. A non-numeric value throws and ends the setup.
            Calendar after = Calendar.getInstance();
            after.add(Calendar.DAY_OF_MONTH, Integer.parseInt(scheduleResp.getMaxRent()) + 1);

            rangeDates = new ArrayList<>();
            // Both ends come from the bean; with the empty unavailable list each is just the
            // bean's date joined with its time.
            pickDate = findAvailablePickTime(reletBean.pick_date, reletBean.pick_time, unavailableDate).getTime();
            returnDate = findAvailablePickTime(reletBean.return_date, reletBean.return_time, unavailableDate).getTime();

            lastReturnDate = returnDate;
            selectedDates = new ArrayList<>();
            selectedDates.add(pickDate);
            // A same-day rental stores a single date.
            if (!DateUtils2.isSameDay(pickDate, returnDate)) {
                selectedDates.add(returnDate);
            }

            rangeDates.add(pickDate);
            rangeDates.add(returnDate);

            rentDays = String.valueOf(daysBetween(pickDate, returnDate));
            rentDaysText.setText(rentDays);
            // isInit true makes the first server count the baseline for extension days.
            loadRentDays(pickDate, returnDate, true);

            if (!DateUtils2.isSameDay(pickDate, returnDate)) {
                // Blocks the days of the current rental so they cannot become the new return day;
                // a same-day rental blocks none here.
                addDateRange(list, pickDate, returnDate);
            }

            addDayBefore(list, pickDate);

            calendarView.setDecorators(Collections.emptyList());
            // The calendar opens on the pick-up day, ends at after, blocks every entry of list and
            // starts with pick-up and original return selected as a range.
            final CalendarPickerReletView.FluentInitializer initializer = calendarView
                    .init(DateUtils2.parseDate(reletBean.pick_date), after.getTime(), list)
                    .inMode(CalendarPickerReletView.SelectionMode.RANGE)
                    .withSelectedDates(rangeDates);
            selectedRange = new ArrayList<>();
            calendarView.setOnDateSelectedListener(new CalendarPickerReletView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    // First pass: pick-up stays on its original day, the tapped day becomes the
                    // return day, each side keeps its time of day, and the rent days reload.
                    selectedRange.clear();
                    selectedRange.add(rangeDates.get(0));
                    selectedRange.add(date);
                    syncTimesToSelection(selectedRange);
                    // Second pass reuses the list as original return plus tapped day. A same-day
                    // rental sends 2 when the tapped day is the original return day and 1
                    // otherwise; a longer rental sends 3 or -1 for the same two cases.
                    selectedRange.clear();
                    selectedRange.add(rangeDates.get(1));
                    selectedRange.add(date);
                    if (selectedDates.size() == 1) {
                        if (DateUtils2.isSameDay(rangeDates.get(1), date)) {
                            initializer.updateSelection(selectedRange, 2);
                        } else {
                            initializer.updateSelection(selectedRange, 1);
                        }
                    } else if (selectedDates.size() > 1) {  //取车时间不等于还车时间时
                        if (DateUtils2.isSameDay(rangeDates.get(1), date)) {
                            initializer.updateSelection(selectedRange, 3);
                        } else {
                            initializer.updateSelection(selectedRange, -1);
                        }
                    }
                }

                @Override
                public void onDateUnselected(Date date) {

                }
            });

            calendarView.setOnInvalidDateSelectedListener(invalidDateListener);

        } catch (Exception e) {
            // Any failure during setup, such as a bad number or time string, is only printed and
            // leaves the calendar uninitialised.
            e.printStackTrace();
        }

    }

    /**
     * Blocked days that DateUtils2.isWithinHalfDay places within the range, or that fall before
     * pick-up, are ignored silently. Other blocked days show the store-closed toast only when
     * flagged as after; otherwise nothing happens.
     */
    CalendarPickerReletView.OnInvalidDateSelectedListener invalidDateListener = new CalendarPickerReletView.OnInvalidDateSelectedListener() {
        @Override
        public void onInvalidDateSelected(Date date, boolean after) {
            if (rangeDates != null) {
                if (DateUtils2.isWithinHalfDay(rangeDates.get(0),
                        rangeDates.get(rangeDates.size() - 1), date)
                        || date.before(rangeDates.get(0))) {
                    return;
                }
            }
            if (after) {
                ToastUtils.makeToast(CalendarReletActivity.this, DateUtils2.formatDate(date) + "当天门店不营业，非常抱歉！");
            }
        }
    };

    /**
     * Both ends are cut to midnight before DateUtils2 lists the date strings between them; every
     * string but the last is parsed and blocked, so the final listed date stays selectable.
     */
    private void addDateRange(List<Calendar> list, Date rangeStartDate, Date rangeEndDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(rangeStartDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(rangeEndDate);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        List<String> dates = DateUtils2.getDateStringsBetween(calendar.getTime(), calendar1.getTime());
        for (int i = 0; i < dates.size() - 1; i++) {
            list.add(DateUtils2.parseCalendar(dates.get(i)));
        }
    }

    /**
     * 取车日期的前一天不能选择
     */
    private void addDayBefore(List<Calendar> list, Date pickDate) {
        Calendar calendar3 = Calendar.getInstance();
        calendar3.setTime(pickDate);
        // Calendar is lenient by default, so on the 1st this rolls back to the last day of the
        // previous month; the pick-up time of day is kept.
        calendar3.set(Calendar.DAY_OF_MONTH, calendar3.get(Calendar.DAY_OF_MONTH) - 1);
        list.add(calendar3);

    }


    private boolean isTimeNotAfter(String unavailableStartTime, String unavailableEndTime, String targetTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            String[] begin = unavailableStartTime.trim().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(begin[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(begin[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.getTimeInMillis();

            String[] end = unavailableEndTime.trim().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(end[1]));
            calendar.set(Calendar.SECOND, 0);
            long endMills = calendar.getTimeInMillis();

            String[] current = targetTime.trim().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(current[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(current[1]));
            calendar.set(Calendar.SECOND, 0);
            long currentTimes = calendar.getTimeInMillis();

            return currentTimes <= endMills;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bn_sure:
                // The four-hour minimum (14400000 ms) applies to every new return time, also when
                // it falls on a later day. Both times are formatted to minutes first, so seconds
                // do not count.
                if (lastReturnDate != null) {
                    if (!DateUtils2.isTimeDiffAtLeast(
                            DateUtils2.formatDateTimeMinute(returnDate),
                            DateUtils2.formatDateTimeMinute(lastReturnDate),
                            "14400000")) {
                        showErrordialog("续租至少4小时！", false);
                        return;
                    }
                }
                goToOrderConfirm();
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.ll_back_car_time_bg:
                // Built once and reused; its default index, items and listener are set again each
                // time it opens.
                if (pickerDialog == null) {
                    pickerDialog = new TimeWheelDialog.TimeWheelDialogBuilder(mContext).setTitle("还车时间");
                }
                // Preselects the current return time when it is one of
                // CalendarActivity.TIME_ITEMS, otherwise the middle item, e.g. index 12 of 24.
                List list = Arrays.asList(CalendarActivity.TIME_ITEMS);
                String returnTime = DateUtils2.formatTimeOfDay(returnDate);
                pickerDialog
                        .setDefaultIndex(list.contains(returnTime) ? list.indexOf(returnTime) : list.size() / 2)
                        .setItems(list).setListener(new TimeWheelDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelect(TimeWheelDialog dialog, int index, String time) {
                        if (!TextUtils.isEmpty(time)) {
                            // Only the time of day changes; the four-hour minimum is checked on
                            // confirm, not here.
                            returnDate = DateUtils2.setTimeOfDay(returnDate, time);
                            loadRentDays(pickDate, returnDate, false);
                        }
                    }
                }).show();
                break;
        }

    }

    /**
     * 跳转订单确认页
     */
    private void goToOrderConfirm() {

        if (reletBean != null) {
            // The edited dates go back into the same bean and are forwarded under the same extra
            // key this page reads. rentDays is empty from the start of loadRentDays until its
            // response arrives, and confirming waits for it.
            if (TextUtils.isEmpty(rentDays)) {
                ToastUtils.makeToast(this, "租车天数获取中，请稍后再试");
                return;
            }
            // The new return is split back into the bean's date and time strings, and rentDay
            // takes the server count.
            reletBean.return_date = DateUtils2.formatDate(returnDate);
            reletBean.return_time = DateUtils2.formatTimeOfDay(returnDate);
            reletBean.rentDay = rentDays;
            Intent friendlyHomeIntent = new Intent(mContext, OrderConfirmedReletActivity.class);
            friendlyHomeIntent.putExtra("ReletConcirBean", reletBean);
            startActivity(friendlyHomeIntent);
        }

    }

    private void setResultData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pick_date", DateUtils2.formatDate(pickDate));
        bundle.putString("pick_time", DateUtils2.formatTimeOfDay(pickDate));
        bundle.putString("return_date", DateUtils2.formatDate(returnDate));
        bundle.putString("return_time", DateUtils2.formatTimeOfDay(returnDate));
        bundle.putString("rent_days", rentDays);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 将用户当前选择的时间同步到选择的日期
     */
    private void syncTimesToSelection(List<Date> pickReturnList) {
        // The first entry supplies pick-up's day and the last the return's day, each keeping its
        // own hour, minute and second. A one-entry list puts both on the same day; an empty list
        // changes neither but still reloads the rent days.
        Calendar pickTime = Calendar.getInstance();
        Calendar newPickCalendar = Calendar.getInstance();
        Calendar returnTime = Calendar.getInstance();

        if (pickReturnList.size() >= 1) {
            pickTime.setTime(pickDate);
            newPickCalendar.setTime(pickReturnList.get(0));
            newPickCalendar.set(Calendar.HOUR_OF_DAY, pickTime.get(Calendar.HOUR_OF_DAY));
            newPickCalendar.set(Calendar.MINUTE, pickTime.get(Calendar.MINUTE));
            newPickCalendar.set(Calendar.SECOND, pickTime.get(Calendar.SECOND));

            pickDate = newPickCalendar.getTime();

            returnTime.setTime(returnDate);
            newPickCalendar.setTime(pickReturnList.get(pickReturnList.size() - 1));
            newPickCalendar.set(Calendar.HOUR_OF_DAY, returnTime.get(Calendar.HOUR_OF_DAY));
            newPickCalendar.set(Calendar.MINUTE, returnTime.get(Calendar.MINUTE));
            newPickCalendar.set(Calendar.SECOND, returnTime.get(Calendar.SECOND));

            returnDate = newPickCalendar.getTime();
        }

        loadRentDays(pickDate, returnDate, false);

    }

    /**
     * Refreshes both date, weekday and time rows from the given dates.
     */
    private void updateDateViews(Date pickDate, Date returnDate) {
        takeCarDateText.setText(DateUtils2.formatDate(pickDate));
        takeCarWeekText.setText(DateUtils2.getWeekdayName(pickDate));
        returnCarDateText.setText(DateUtils2.formatDate(returnDate));
        returnCarWeekText.setText(DateUtils2.getWeekdayName(returnDate));

        takeCarTimeText.setText(DateUtils2.formatHourMinute(pickDate));
        returnCarTimeText.setText(DateUtils2.formatHourMinute(returnDate));
    }

    //计算两个日期相隔多少天
    public static int daysBetween(Date smdate, Date bdate) {
        // Subtracts day-of-year numbers in the default time zone, so time of day does not count:
        // 10 March 23:00 to 12 March 01:00 gives 2.
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        int time1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(bdate);
        int time2 = cal.get(Calendar.DAY_OF_YEAR);
        return time2 - time1;
    }

    private void loadRentDays(Date pickDate, final Date returnDate, final boolean isInit) {
        // Cleared first so confirming waits for this request; the day text shows 1 until the
        // answer arrives.
        rentDays = null;
        rentDaysText.setText("1");
        updateDateViews(pickDate, returnDate);
        RentDaysReq rentDaysReq = new RentDaysReq();
        rentDaysReq.startDate = DateUtils2.formatDateTime(pickDate);
        rentDaysReq.endDate = DateUtils2.formatDateTime(returnDate);
        // Cancels the previous request, including an unfinished schedule query, so a late answer
        // cannot overwrite a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = Network.getBNApi()
                .getRentDays(new OutMessage<>(rentDaysReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleResponse((RentDayModel.ModelBean) o);
                    }

                    public void handleResponse(final RentDayModel.ModelBean modelBean) {
                        rentDays = modelBean.getDays();
                        rentDaysText.setText(rentDays);
                        if (isInit) {
                            initialRentDays = rentDays;
                            rentReletDaysText.setText("0");         //初始化续租天数
                        } else {
                            try {
                                if (!TextUtils.isEmpty(initialRentDays)) {
                                    // Extension days are the increase over the baseline, floored
                                    // at zero: baseline 3 and new count 5 give 2, new count 2
                                    // gives 0. Without a baseline the text stays as it is; a
                                    // non-numeric count is printed and skipped.
                                    int reletDay = Integer.parseInt(rentDays) - Integer.parseInt(initialRentDays);
                                    reletDay = reletDay < 0 ? 0 : reletDay;
                                    rentReletDaysText.setText("" + reletDay);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String error) {
                        // Only a toast; rentDays stays null, so confirming is refused until a
                        // later request succeeds.
                        ToastUtils.makeToast(CalendarReletActivity.this, error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops whichever request is still running so its callback cannot touch views after the
        // page is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
