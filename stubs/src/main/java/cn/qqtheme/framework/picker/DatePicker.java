/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework, not served by any registry), written from
 * the app's calls: a bottom dialog with year, month and (in YEAR_MONTH_DAY mode) day wheels
 * within the set range, that hands the picked parts to the app's listener on confirm.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.qqtheme.framework.popup.BottomPopup;
import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

public class DatePicker extends BottomPopup<View> {

    /** Mode with a day wheel; any other mode picks a year and a month. */
    public static final int YEAR_MONTH_DAY = 0;

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    protected final List<String> years = new ArrayList<>();
    private final int mode;
    private CharSequence title = "";
    private int startYear = 2010;
    private int endYear = 2030;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDatePickListener listener;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        setSelectedItem(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    public void setTitleText(CharSequence titleText) {
        title = titleText;
    }

    public void setRange(int start, int end) {
        startYear = start;
        endYear = end;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnDatePickListener pickListener) {
        listener = pickListener;
    }

    /** The years the year wheel offers. */
    protected void fillYears() {
        for (int year = startYear; year <= endYear; year++) {
            years.add(String.valueOf(year));
        }
    }

    @Override
    protected View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", 0);
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = barText(title, 1);
        TextView confirm = barText("确定", 0);
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setGravity(Gravity.CENTER);
        years.clear();
        fillYears();
        yearWheel = addWheel(wheels, years, years.indexOf(String.valueOf(selectedYear)));
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(DateUtils.fillZero(month));
        }
        monthWheel = addWheel(wheels, months, selectedMonth - 1);
        // Any mode other than YEAR_MONTH_DAY still gets a year wheel and no day wheel here.
        // AndroidPicker differs: its MONTH_DAY mode shows month and day wheels without a year.
        if (mode == YEAR_MONTH_DAY) {
            dayWheel = addWheel(wheels, new ArrayList<>(), 0);
            fillDays(selectedDay - 1);
            WheelView.OnWheelViewListener refill = (user, index, item) -> fillDays(dayWheel.getSelectedIndex());
            yearWheel.setOnWheelViewListener(refill);
            monthWheel.setOnWheelViewListener(refill);
        }
        root.addView(wheels);
        return root;
    }

    private TextView barText(CharSequence text, int gravityWeight) {
        TextView view = new TextView(activity);
        view.setText(text);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(gravityWeight == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        return view;
    }

    private WheelView addWheel(LinearLayout wheels, List<String> items, int index) {
        WheelView wheel = new WheelView(activity);
        wheel.setItems(items, Math.max(0, Math.min(index, items.size() - 1)));
        wheels.addView(wheel);
        return wheel;
    }

    /** Refills the day wheel for the selected month, keeping the day where the month has it. */
    private void fillDays(int dayIndex) {
        int days = 31;
        try {
            days = DateUtils.calculateDaysInMonth(Integer.parseInt(yearWheel.getSelectedItem()),
                    Integer.parseInt(monthWheel.getSelectedItem()));
        } catch (NumberFormatException e) {
            // a year that is no number has every day
        }
        List<String> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            list.add(DateUtils.fillZero(day));
        }
        dayWheel.setItems(list, Math.max(0, Math.min(dayIndex, days - 1)));
    }

    private void onConfirm() {
        String year = yearWheel.getSelectedItem();
        String month = monthWheel.getSelectedItem();
        if (listener instanceof OnYearMonthDayPickListener) {
            String day = dayWheel != null ? dayWheel.getSelectedItem() : "01";
            ((OnYearMonthDayPickListener) listener).onDatePicked(year, month, day);
        } else if (listener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) listener).onDatePicked(year, month);
        }
    }
}
