package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.DateUtils2;
import qhzc.zendalia.com.widget.TimeWheelDialog;

/**
 * 取还车时间选择页 (pick-up and return date and time of a rental booking).
 * <p>
 * In: "selectTime" (TimeReq: pick_date/return_date "yyyy-MM-dd", pick_time/return_time "HH:mm";
 * empty fields get defaults). The first tap on the calendar sets the pick-up day, the second the
 * return day (a tap before the pick-up day moves the pick-up day instead); the time rows open the
 * half-hour time wheel. Confirming refuses a return not after the pick-up, a pick-up earlier than
 * {@link #AHEAD_MINUTES} from now and a rental longer than {@link #MAX_RENT_DAYS} days.
 * <p>
 * Out (RESULT_OK): extras pick_date, pick_time, return_date, return_time, rent_days (as the relet
 * page returns them) and "selecgt_car", a SelectCarBean with fromTime/toTime
 * "yyyy-MM-dd HH:mm:ss" and rentDay.
 */
public class CalendarActivity extends BaseActivity {

    /** The half-hour times of the time wheels, "00:00" to "23:30". */
    public static final String[] TIME_ITEMS = buildTimeItems();

    /** Longest rental the calendar offers, in days (the schedule's default maxRent). */
    public static final int MAX_RENT_DAYS = 90;
    /** The earliest pick-up is this many minutes from now (the schedule's default ahead). */
    public static final int AHEAD_MINUTES = 120;
    /** Rental length offered when the caller sends no return time. */
    private static final int DEFAULT_RENT_DAYS = 2;

    protected TitleView titleView;
    protected CalendarPickerReletView calendarView;
    private CalendarPickerReletView.FluentInitializer initializer;
    private TextView takeCarDateText;
    private TextView takeCarWeekText;
    private TextView takeCarTimeText;
    private TextView returnCarDateText;
    private TextView returnCarWeekText;
    private TextView returnCarTimeText;
    private TextView rentDaysText;

    protected TimeReq selectTime;
    protected Date pickDate;
    protected Date returnDate;
    /** True between the tap that set the pick-up day and the tap that sets the return day. */
    private boolean choosingReturn;
    private TimeWheelDialog.TimeWheelDialogBuilder pickerDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar);
        calendarView = (CalendarPickerReletView) findViewById(R.id.calendar_view);
        takeCarDateText = (TextView) findViewById(R.id.take_car_date);
        takeCarWeekText = (TextView) findViewById(R.id.take_car_week);
        takeCarTimeText = (TextView) findViewById(R.id.take_car_time);
        returnCarDateText = (TextView) findViewById(R.id.return_car_date);
        returnCarWeekText = (TextView) findViewById(R.id.return_car_week);
        returnCarTimeText = (TextView) findViewById(R.id.return_car_time);
        rentDaysText = (TextView) findViewById(R.id.rent_days);
        titleView.setTitle("用车时间");
        titleView.setTitleRightGone();
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.bn_sure).setOnClickListener(this);
        findViewById(R.id.ll_tack_car_time_bg).setOnClickListener(this);
        findViewById(R.id.ll_back_car_time_bg).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectTime = (TimeReq) getIntent().getSerializableExtra("selectTime");
        Date earliest = earliestPickTime(new Date());
        pickDate = parse(selectTime == null ? null : selectTime.pick_date, selectTime == null ? null : selectTime.pick_time);
        if (pickDate == null || pickDate.before(earliest)) {
            pickDate = earliest;
        }
        returnDate = parse(selectTime == null ? null : selectTime.return_date, selectTime == null ? null : selectTime.return_time);
        if (returnDate == null || !returnDate.after(pickDate)) {
            Calendar c = Calendar.getInstance();
            c.setTime(pickDate);
            c.add(Calendar.DAY_OF_MONTH, DEFAULT_RENT_DAYS);
            returnDate = c.getTime();
        }
        setupCalendar(earliest);
        updateDateViews();
    }

    private void setupCalendar(Date earliest) {
        Calendar last = Calendar.getInstance();
        last.setTime(earliest);
        last.add(Calendar.DAY_OF_MONTH, MAX_RENT_DAYS + 1);
        if (returnDate.after(last.getTime())) {
            last.setTime(returnDate);
        }
        initializer = calendarView.init(earliest, last.getTime(), new ArrayList<Calendar>())
                .inMode(CalendarPickerReletView.SelectionMode.RANGE)
                .withSelectedDates(Arrays.asList(pickDate, returnDate));
        calendarView.setOnDateSelectedListener(new CalendarPickerReletView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                onDayTapped(date);
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        calendarView.setOnInvalidDateSelectedListener(new CalendarPickerReletView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date, boolean after) {
                ToastUtils.makeToast(CalendarActivity.this, after
                        ? DateUtils2.formatDate(date) + "当天门店不营业，非常抱歉！"
                        : "请在可租日期内选择");
            }
        });
    }

    /** Applies a tap on a selectable day: pick-up day first, then return day. */
    void onDayTapped(Date date) {
        if (choosingReturn && !DateUtils2.isSameDay(date, pickDate) && date.before(pickDate)) {
            pickDate = withTimeOf(date, pickDate);
        } else if (choosingReturn) {
            returnDate = withTimeOf(date, returnDate);
            choosingReturn = false;
        } else {
            pickDate = withTimeOf(date, pickDate);
            choosingReturn = true;
        }
        initializer.withSelectedDates(choosingReturn
                ? Arrays.asList(pickDate) : Arrays.asList(pickDate, returnDate));
        updateDateViews();
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.bn_sure) {
            String error = validate(new Date());
            if (error != null) {
                ToastUtils.makeToast(this, error);
                return;
            }
            onTimeConfirmed(pickDate, returnDate, String.valueOf(rentDays(pickDate, returnDate)));
        } else if (id == R.id.ll_tack_car_time_bg) {
            showTimeWheel("取车时间", pickDate, true);
        } else if (id == R.id.ll_back_car_time_bg) {
            showTimeWheel("还车时间", returnDate, false);
        }
    }

    /**
     * @return the message to show when the chosen times cannot be booked, null when they can
     */
    protected String validate(Date now) {
        if (choosingReturn) {
            return "请选择还车日期";
        }
        if (pickDate.before(earliestPickTime(now))) {
            return "取车时间需在当前时间" + AHEAD_MINUTES / 60 + "小时之后";
        }
        if (!returnDate.after(pickDate)) {
            return "还车时间必须晚于取车时间";
        }
        if (rentDays(pickDate, returnDate) > MAX_RENT_DAYS) {
            return "租期不能超过" + MAX_RENT_DAYS + "天";
        }
        return null;
    }

    /**
     * Hands the confirmed times back to the caller and closes. Subclasses that need more than the
     * times (a car for them) override this.
     */
    protected void onTimeConfirmed(Date pick, Date ret, String rentDays) {
        setResult(RESULT_OK, buildResult(pick, ret, rentDays));
        finish();
    }

    protected Intent buildResult(Date pick, Date ret, String rentDays) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pick_date", DateUtils2.formatDate(pick));
        bundle.putString("pick_time", DateUtils2.formatTimeOfDay(pick));
        bundle.putString("return_date", DateUtils2.formatDate(ret));
        bundle.putString("return_time", DateUtils2.formatTimeOfDay(ret));
        bundle.putString("rent_days", rentDays);
        intent.putExtras(bundle);
        intent.putExtra("selecgt_car", new SelectCarBean(DateUtils2.formatDateTime(pick),
                DateUtils2.formatDateTime(ret), rentDays));
        return intent;
    }

    private void showTimeWheel(String title, Date current, final boolean isPick) {
        if (current == null) {
            return;
        }
        if (pickerDialog == null) {
            pickerDialog = new TimeWheelDialog.TimeWheelDialogBuilder(this);
        }
        List<String> list = Arrays.asList(TIME_ITEMS);
        String time = DateUtils2.formatTimeOfDay(current);
        pickerDialog.setTitle(title)
                .setDefaultIndex(list.contains(time) ? list.indexOf(time) : list.size() / 2)
                .setItems(list)
                .setListener(new TimeWheelDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelect(TimeWheelDialog dialog, int index, String selected) {
                        if (TextUtils.isEmpty(selected)) {
                            return;
                        }
                        if (isPick) {
                            pickDate = DateUtils2.setTimeOfDay(pickDate, selected);
                        } else {
                            returnDate = DateUtils2.setTimeOfDay(returnDate, selected);
                        }
                        updateDateViews();
                    }
                }).show();
    }

    private void updateDateViews() {
        takeCarDateText.setText(DateUtils2.formatDate(pickDate));
        takeCarWeekText.setText(DateUtils2.getWeekdayName(pickDate));
        takeCarTimeText.setText(DateUtils2.formatHourMinute(pickDate));
        if (choosingReturn) {
            returnCarDateText.setText("请选择还车日期");
            returnCarWeekText.setText("");
            returnCarTimeText.setText(DateUtils2.formatHourMinute(returnDate));
            rentDaysText.setText("");
        } else {
            returnCarDateText.setText(DateUtils2.formatDate(returnDate));
            returnCarWeekText.setText(DateUtils2.getWeekdayName(returnDate));
            returnCarTimeText.setText(DateUtils2.formatHourMinute(returnDate));
            rentDaysText.setText(returnDate.after(pickDate) ? rentDays(pickDate, returnDate) + "天" : "");
        }
    }

    /**
     * Days charged for a rental: every started 24 hours counts as a day, at least one.
     * E.g. 10:00 to 10:00 two days later is 2, to 10:30 it is 3.
     */
    public static int rentDays(Date pick, Date ret) {
        long minutes = (ret.getTime() - pick.getTime()) / 60000L;
        long days = (minutes + 24 * 60 - 1) / (24 * 60);
        return (int) Math.max(1, days);
    }

    /** now plus {@link #AHEAD_MINUTES}, rounded up to the next half hour of the time wheel. */
    static Date earliestPickTime(Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(Calendar.MINUTE, AHEAD_MINUTES);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int minute = c.get(Calendar.MINUTE);
        if (minute != 0 && minute != 30) {
            c.add(Calendar.MINUTE, (minute < 30 ? 30 : 60) - minute);
        }
        return c.getTime();
    }

    /** "yyyy-MM-dd" plus "HH:mm" (or "HH:mm:ss"); null when either part is missing or bad. */
    static Date parse(String date, String time) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            Date day = DateUtils2.parseDate(date);
            if (day == null) {
                return null;
            }
            Calendar c = DateUtils2.getCalendarWithTime(day, time);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            return c.getTime();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The day of {@code day} at the time of day of {@code time}. */
    private static Date withTimeOf(Date day, Date time) {
        Calendar t = Calendar.getInstance();
        t.setTime(time);
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String[] buildTimeItems() {
        String[] items = new String[48];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.format("%02d:%02d", i / 2, (i % 2) * 30);
        }
        return items;
    }
}
