/*
 * A date picker made of three wheels (year, month and day) inflated from a layout, with close and
 * confirm controls. Each wheel's onSelected stores its position in an index field. A change of
 * year or month rebuilds the day list to fit that month's length. Every entry carries a
 * one-character unit suffix, which the getters strip off. The wheels get year and month data only
 * in setRange, so setRange should run before setSelectedItem positions them.
 */
package qhzc.zendalia.com.widget;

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

import java.util.ArrayList;

import qhzc.zendalia.com.mylibrary.R;
import app.util.DateUtils2;

public class YearMonthDayView extends ConstraintLayout {
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private ImageView iv_close;
    private Button btn_ok;

    /**
     * Display strings, each ending in a one-character unit; updateDays and the getters drop that
     * last character to get the number back.
     */
    private ArrayList<String> arr_years = new ArrayList<>();
    private ArrayList<String> arr_months = new ArrayList<>();
    private ArrayList<String> arr_days = new ArrayList<>();
    /**
     * Positions in the three lists, written by the wheel callbacks, setRange and setSelectedItem,
     * and read by the getters.
     */
    private int indexYears = 0;
    private int indexMonths = 0;
    private int indexDays = 0;
    private OnDateSelectListener clickListener;

    public YearMonthDayView(@NonNull Context context) {
        this(context, null);
    }

    public YearMonthDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListeners();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_wheel_year_month_day, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        wvYear = findViewById(R.id.wvYear);
        wvMonth = findViewById(R.id.wvMonth);
        wvDay = findViewById(R.id.wvDay);
        iv_close = findViewById(R.id.iv_close);
        btn_ok = findViewById(R.id.btn_ok);

        //初始化时间
        for (int i = 2000; i <= 2060; i++) {
            // The default range is 2000 to 2060 inclusive, 61 entries, until setRange replaces it.
            arr_years.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            arr_months.add(DateUtils2.padTwoDigits(i) + "月");
        }
        for (int i = 1; i <= 31; i++) {
            // Starts with 31 days; updateDays shortens the list once a year or month is chosen.
            arr_days.add(DateUtils2.padTwoDigits(i) + "日");
        }
    }

    private void setListeners() {
        wvYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int position, String text) {
                indexYears = position;
                // Passing null keeps the current indexDays, which is clamped if the new month is
                // shorter.
                updateDays(null);
            }

            @Override
            public void onSelecting(int position, String text) {

            }
        });

        wvMonth.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int position, String text) {
                indexMonths = position;
                updateDays(null);
            }

            @Override
            public void onSelecting(int position, String text) {

            }
        });

        wvDay.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int position, String text) {
                indexDays = position;
            }

            @Override
            public void onSelecting(int position, String text) {
            }
        });

        // Both controls do nothing until setOnClickEventListener supplies a listener.
        iv_close.setOnClickListener(this::onCloseClicked);
        btn_ok.setOnClickListener(this::onConfirmClicked);
    }

    private void onCloseClicked(View view) {
        if (null != clickListener) {
            clickListener.onClose(this);
        }
    }

    private void onConfirmClicked(View view) {
        if (null != clickListener) {
            clickListener.onConfirm(this, getSelectedYear(),
                    getSelectedMonth(), getSelectedDay());
        }
    }

    /**
     * Rebuilds the day list for the selected year and month, then hands it to wvDay. With
     * selectedDay given, it looks that day up and falls back to the first day if absent; otherwise
     * it keeps indexDays. Either way, an index past the month's end is clamped to the last day:
     * day 31 (index 30) after switching to a 30-day month becomes index 29.
     */
    private void updateDays(String selectedDay) {
        arr_days.clear();

        String strYear = arr_years.get(indexYears);
        // Drops the unit suffix, so "2001年" becomes "2001".
        strYear = strYear.substring(0, strYear.length() - 1);
        String strMonth = arr_months.get(indexMonths);
        strMonth = strMonth.substring(0, strMonth.length() - 1);

        int currentMonth = parseNumber(strMonth);
        int currentYear = parseNumber(strYear);

        int currentDays = DateUtils2.getDaysInMonth(currentYear, currentMonth);

        for (int i = 1; i <= currentDays; i++) {
            arr_days.add(DateUtils2.padTwoDigits(i) + "日");
        }
        if (!TextUtils.isEmpty(selectedDay)) {
            // indexOf returns -1 when the day isn't in the new list.
            indexDays = arr_days.indexOf(selectedDay + "日");
            if (indexDays < 0) {
                indexDays = 0;
            }
        }
        if (indexDays >= currentDays) {
            indexDays = arr_days.size() - 1;
        }

        wvDay.setData(arr_days);
        wvDay.setDefault(indexDays);
    }

    public void setOnClickEventListener(OnDateSelectListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the years with start..end inclusive and clamps indexYears if the list got shorter:
     * index 30 with a 2010–2020 range (11 entries) becomes 10. Then it loads all three lists into
     * the wheels and restores each saved position.
     */
    public void setRange(int start, int end) {
        arr_years.clear();
        for (int i = start; i <= end; i++) {
            arr_years.add(i + "年");
        }
        if (indexYears >= arr_years.size()) {
            indexYears = arr_years.size() - 1;
        }
        wvYear.setData(arr_years);
        wvMonth.setData(arr_months);
        wvDay.setData(arr_days);
        wvYear.setDefault(indexYears);
        wvMonth.setDefault(indexMonths);
        wvDay.setDefault(indexDays);
    }

    /**
     * Arguments are bare numbers matched against the list text without its suffix. An unknown year
     * or month falls back to index 0, and the day is resolved by updateDays, which also updates
     * wvDay.
     */
    public void setSelectedItem(String year, String month, String day) {
        indexYears = arr_years.indexOf(year + "年");
        indexMonths = arr_months.indexOf(month + "月");
        if (indexYears < 0) {
            indexYears = 0;
        }
        if (indexMonths < 0) {
            indexMonths = 0;
        }
        wvYear.setDefault(indexYears);
        wvMonth.setDefault(indexMonths);

        updateDays(day);
    }

    public String getSelectedYear() {
        String strYear = arr_years.get(indexYears);
        strYear = strYear.substring(0, strYear.length() - 1);
        return strYear;
    }

    public String getSelectedMonth() {
        String strMonth = arr_months.get(indexMonths);
        strMonth = strMonth.substring(0, strMonth.length() - 1);
        return strMonth;
    }

    public String getSelectedDay() {
        // Reads the entry at indexDays and returns it without its suffix, as the other two getters
        // do.
        String day = arr_days.get(indexDays);
        day = day.substring(0, day.length() - 1);
        return day;
    }

    /**
     * Removes one leading zero before parsing, so "08" yields 8; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int parseNumber(String number) {
        if (number.startsWith("0")) {
            return Integer.parseInt(number.substring(1));
        } else {
            return Integer.parseInt(number);
        }
    }

    /**
     * Callbacks for the close icon and the confirm button; onConfirm gets the year, month and day
     * strings without their suffixes.
     */
    public interface OnDateSelectListener {
        void onClose(YearMonthDayView view);

        void onConfirm(YearMonthDayView view, String year, String month, String day);
    }
}
