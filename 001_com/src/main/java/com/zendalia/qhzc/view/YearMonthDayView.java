/*
 * Shows three wheels for picking a year, month and day from an inflated layout, and reports the
 * chosen values through a listener. Each wheel's labels sit in a string list ending in a unit
 * character, and one selected index is kept per list. Picking a year or month rebuilds the day
 * list to that month's length. The wheels receive their lists only in setRange and updateDays, so
 * setRange should run before setSelectedItem so the year and month wheels hold the lists their
 * indices point into.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.qqtheme.framework.util.DateUtils;

import com.zendalia.qhzc.R;

import java.util.ArrayList;

import qhzc.zendalia.com.widget.WheelView;

/**
 * 年月日选择器
 */
public class YearMonthDayView extends ConstraintLayout {

    /**
     * A wheel reports the index of its chosen item, and that index is used directly as an index
     * into the matching list below.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private ImageView closeIcon;
    private Button confirmButton;

    //年
    private ArrayList<String> years = new ArrayList<>();
    //月
    private ArrayList<String> months = new ArrayList<>();
    //日
    private ArrayList<String> days = new ArrayList<>();

    //当前选择的索引
    private int selectedYearIndex = 0;
    /**
     * Indices start at 0, so before any choice the first year, month and day are used; each must
     * stay inside its list or the getters throw.
     */
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;

    /**
     * Optional; while null, close and confirm clicks do nothing.
     */
    private OnClickEventListener listener;

    public YearMonthDayView(@NonNull Context context) {
        this(context, null);
    }

    public YearMonthDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Views must be found before initListeners attaches handlers to them.
        initView(context);
        initListeners();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wheel_year_month_day, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        yearWheel = findViewById(R.id.wvYear);
        monthWheel = findViewById(R.id.wvMonth);
        dayWheel = findViewById(R.id.wvDay);
        closeIcon = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_ok);

        //默认显示2000年-2060年
        for (int i = 2000; i <= 2060; i++) {
            // The label is the number plus a unit character, which the getters strip by dropping
            // the last character.
            years.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            months.add(DateUtils.fillZero(i) + "月");
        }
        // Starts at 31 days; updateDays shortens the list once a year or month is chosen.
        for (int i = 1; i <= 31; i++) {
            days.add(DateUtils.fillZero(i) + "日");
        }
    }

    private void initListeners() {
        yearWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                selectedYearIndex = id;
                // Null keeps the current day index, clamped to the new month length.
                updateDays(null);
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });

        monthWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                selectedMonthIndex = id;
                updateDays(null);
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });

        dayWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                selectedDayIndex = id;
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });

        closeIcon.setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    //点击关闭按钮
    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    //点击确定按钮
    private void onConfirmClick(View view) {
        if (listener != null) {
            // Values come from the stored indices, which change only in onSelected, so a wheel
            // still moving is not reflected.
            listener.onConfirm(this, getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    //更新天数
    private void updateDays(String selectedDayText) {

        // The same list object is cleared and refilled, then handed to the day wheel again.
        days.clear();
        //选择的年份和月份
        String yearText = years.get(selectedYearIndex);
        String selectedYear = yearText.substring(0, yearText.length() - 1);//去掉后面的"年"
        String monthText = months.get(selectedMonthIndex);
        String selectedMonth = monthText.substring(0, monthText.length() - 1);//去掉后面的"月"

        //计算指定年月的天数并重新设置
        int daysInMonth = DateUtils.calculateDaysInMonth(parseNumber(selectedYear), parseNumber(selectedMonth));
        // For example, year 2023 and month 02 give a length of 28, so the list gets 28 labels.
        for (int i = 1; i <= daysInMonth; i++) {
            days.add(DateUtils.fillZero(i) + "日");
        }

        //如果有选中的天，则以选中的天为主，否则以当前索引为主
        if (!TextUtils.isEmpty(selectedDayText)) {
            // indexOf compares whole labels, so the day text must match the list's number format;
            // an unmatched day falls back to the first day.
            selectedDayIndex = days.indexOf(selectedDayText + "日");
            if (selectedDayIndex < 0) selectedDayIndex = 0;
        }

        //停留在最后一天
        if (selectedDayIndex >= daysInMonth) {
            // For example, index 30 (day 31) in a 30-day month becomes 29, the last day.
            selectedDayIndex = days.size() - 1;
        }
        dayWheel.setData(days);
        dayWheel.setDefault(selectedDayIndex);
    }

    /**
     * 设置点击监听器
     *
     * @param listener 监听器
     */
    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示的年份范围
     *
     * @param startYear 起始年份
     * @param endYear   结束年份
     */
    public void setRange(int startYear, int endYear) {
        years.clear();
        for (int i = startYear; i <= endYear; i++) {
            years.add(i + "年");
        }
        // Only a too-large index is clamped. For example, index 60 with the range 2020 to 2022
        // becomes 2.
        if (selectedYearIndex >= years.size()) {
            selectedYearIndex = years.size() - 1;
        }
        // The day list is passed as it stands and is not recomputed for the new year range.
        yearWheel.setData(years);
        monthWheel.setData(months);
        dayWheel.setData(days);

        yearWheel.setDefault(selectedYearIndex);
        monthWheel.setDefault(selectedMonthIndex);
        dayWheel.setDefault(selectedDayIndex);
    }

    /**
     * 设置显示的选中项
     *
     * @param selectedYear  选中的年份
     * @param selectedMonth 选中的月份
     * @param selectedDay   选中的天
     */
    public void setSelectedItem(String selectedYear, String selectedMonth, String selectedDay) {
        // The unit suffix is added before lookup, so callers pass bare numbers in the label
        // format; unknown values fall back to index 0.
        selectedYearIndex = years.indexOf(selectedYear + "年");
        selectedMonthIndex = months.indexOf(selectedMonth + "月");
        if (selectedYearIndex < 0) selectedYearIndex = 0;
        if (selectedMonthIndex < 0) selectedMonthIndex = 0;
        yearWheel.setDefault(selectedYearIndex);
        monthWheel.setDefault(selectedMonthIndex);

        // The day is applied last because its list depends on the chosen year and month.
        updateDays(selectedDay);
    }

    public String getSelectedYear() {
        // For example, 2024年 gives 2024.
        String yearText = years.get(selectedYearIndex);
        return yearText.substring(0, yearText.length() - 1);
    }

    public String getSelectedMonth() {
        String monthText = months.get(selectedMonthIndex);
        return monthText.substring(0, monthText.length() - 1);
    }

    public String getSelectedDay() {
        String dayText = days.get(selectedDayIndex);
        return dayText.substring(0, dayText.length() - 1);
    }

    private int parseNumber(String str) {
        // Only one leading zero is removed, so 09 becomes 9; non-numeric text makes parseInt throw
        // NumberFormatException.
        String number = str.startsWith("0") ? str.substring(1) : str;
        return Integer.parseInt(number);
    }

    /**
     * Each callback receives the picker itself, so one listener can serve several pickers.
     */
    public interface OnClickEventListener {
        void onClose(YearMonthDayView view);

        /**
         * 选择结束
         *
         * @param view        当前视图
         * @param year        选中的年份
         * @param month       选中的月份
         * @param day         选中的天
         */
        void onConfirm(YearMonthDayView view, String year, String month, String day);
    }

}
