/*
 * Offers a two-wheel picker for a pickup day and time slot, built from a list of date-time
 * strings. setData groups the strings by day into schedules, with dayKeys holding the days in
 * first-seen order, then fills the day wheel and shows the first day's slots. Choosing a day
 * refills the slot wheel and keeps the same time when that day has it. Confirm joins the day's
 * full date and the chosen slot into one string for the listener. setData has to run first, since
 * both collections stay null until then.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.DateUtils;
import qhzc.zendalia.com.widget.WheelView;

/**
 * 预约取证时间选择
 */
public class BookTakeLicenseTimeView extends ConstraintLayout {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Calendar.SUNDAY (1) maps to index 0.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private TextView titleView;
    private TextView tipView;

    private ImageView closeView;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private Button confirmButton;

    /**
     * Day labels in first-seen order; position i in the day wheel is dayKeys.get(i), which is how
     * wheel ids map back to schedules.
     */
    private ArrayList<String> dayKeys;
    private Map<String, DaySchedule> schedules;

    private OnBookTakeLicenseTimeListener listener;

    public BookTakeLicenseTimeView(Context context) {
        this(context, null);
    }

    public BookTakeLicenseTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_book_take_license_time, this);
        titleView = findViewById(R.id.tv_title);
        tipView = findViewById(R.id.tvTip);
        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_ok);
        dayWheel = findViewById(R.id.wv_day);
        hourWheel = findViewById(R.id.wv_hour);
        setBackgroundResource(R.drawable.pub_bg_white_top_14);
    }

    private void bindListeners() {
        dayWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String value) {
                // Read before the refresh so the same clock time can stay selected when moving to
                // another day.
                String selectedHour = hourWheel.getSelectedText();
                DaySchedule daySchedule = schedules.get(dayKeys.get(id));

                ArrayList<String> hours = daySchedule.times;
                int newPosition = hours.indexOf(selectedHour);
                if (newPosition == -1) {
                    // Fallback when this day lacks that time: the third slot, or the last when
                    // there are fewer, e.g. two slots give index 1. Each schedule holds at least
                    // one slot, so the index is never negative.
                    newPosition = Math.min(2, hours.size() - 1);
                }

                hourWheel.refreshData(hours);
                hourWheel.setDefault(newPosition);
            }

            @Override
            public void onSelecting(int id, String value) {

            }
        });

        hourWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String value) {

            }

            @Override
            public void onSelecting(int id, String value) {

            }
        });

        closeView.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCloseClick(View view) {
        if (listener != null) listener.onClose(this);
    }

    private void onConfirmClick(View view) {
        submitSelection();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setData(List<String> sources) {
        // Returns early and keeps whatever was loaded before when the host activity is gone or the
        // list is null or empty.
        if (!AppUtils2.isActivityAlive(getContext()) || sources == null || sources.size() == 0) return;

        clearData();

        Calendar calendar = Calendar.getInstance();
        // For a source shaped "yyyy-MM-dd HH:mm:ss", date becomes "yyyy-MM-dd", key becomes
        // "MM-dd" plus the weekday name, and time becomes "HH:mm", cut at the last colon. The
        // catch skips any entry that fails to parse or lacks a space. Repeated times are kept as
        // duplicates.
        for (int i = 0; i < sources.size(); i++) {
            try {
                String source = sources.get(i);
                calendar.setTimeInMillis(DateUtils.parseTimestamp(source, DateUtils.PATTERN_DATE_TIME));

                String weekDay = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                String date = source.substring(0, source.indexOf(" "));
                String key = date.substring(date.indexOf("-") + 1) + " " + weekDay;
                String time = source.substring(source.indexOf(" ") + 1, source.lastIndexOf(":"));

                final DaySchedule daySchedule;
                if (!schedules.containsKey(key)) {
                    daySchedule = new DaySchedule();
                    daySchedule.date = date;
                    schedules.put(key, daySchedule);
                } else {
                    daySchedule = schedules.get(key);
                }

                daySchedule.times.add(time);
                if (!dayKeys.contains(key)) {
                    dayKeys.add(key);
                }
            } catch (Exception e) {
            }
        }

        // If nothing parsed, the wheels keep their old content, and submitSelection returns early
        // because dayKeys is empty.
        if (dayKeys.isEmpty()) return;

        dayWheel.setData(dayKeys);
        dayWheel.setDefault(0);
        // Preselects the third slot of the first day when it exists, the same rule the day
        // listener uses as its fallback.
        int defaultCount = 2;

        int size = schedules.get(dayKeys.get(0)).times.size();
        hourWheel.setData(schedules.get(dayKeys.get(0)).times);
        hourWheel.setDefault(Math.min(defaultCount, size - 1));

    }

    private void clearData() {
        if (dayKeys != null) {
            dayKeys.clear();
        } else {
            dayKeys = new ArrayList<>();
        }

        if (schedules != null) {
            schedules.clear();
        } else {
            schedules = new HashMap<>();
        }
    }

    public void setTip(String tip) {
        if (TextUtils.isEmpty(tip)){
            tipView.setVisibility(GONE);
        }else{
            tipView.setVisibility(VISIBLE);
        }
        tipView.setText(tip);
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:00" from the selected day's full date and the chosen slot. Nothing
     * is sent before data has been loaded.
     */
    protected void submitSelection() {
        if (dayWheel == null || hourWheel == null || dayKeys == null || dayKeys.isEmpty()) return;

        String date = schedules.get(dayKeys.get(dayWheel.getSelected())).date;
        String hour = hourWheel.getSelectedText();
        String time = date + " " + hour + ":00";
        if (listener != null) listener.onConfirm(this, time);
    }

    public void setOnBookTakeLicenseTimeListener(OnBookTakeLicenseTimeListener listener) {
        this.listener = listener;
    }

    private static class DaySchedule {
        private String date;
        private ArrayList<String> times = new ArrayList<>();
    }

    public interface OnBookTakeLicenseTimeListener {
        void onClose(BookTakeLicenseTimeView view);

        void onConfirm(BookTakeLicenseTimeView view, String time);
    }

}
