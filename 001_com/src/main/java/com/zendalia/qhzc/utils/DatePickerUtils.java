/*
 * Builds and shows a library date picker in year-month or year-month-day mode and reports the
 * choice through a callback as one string joined with ':'. The enum chooses the mode. Year mode
 * creates no picker, so nothing is shown and the callback never runs.
 */
package com.zendalia.qhzc.utils;

import android.app.Activity;

import cn.qqtheme.framework.picker.DatePicker;

import java.util.Calendar;

public class DatePickerUtils {
    private static final int STATE_YEAR = 1;
    private static final int STATE_MONTH = 2;
    private static final int STATE_DAY_OF_MONTH = 3;

    /**
     * Description 日期选择器类型的枚举
     */
    public enum PickerStype {
        /**
         * Each constant carries one of the private state codes that the switch in
         * initDatePickerUtils matches on.
         */
        year(STATE_YEAR),
        month(STATE_MONTH),
        monthday(STATE_DAY_OF_MONTH);

        int state;

        PickerStype(int map) {
            state = map;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * startRange and endRange go straight to setRange. The initial selection is today, with
     * Calendar's zero-based month shifted up by one, e.g. March is selected as 3.
     */
    public static void initDatePickerUtils(Activity mContext, String title,
                                           int startRange, int endRange,
                                           PickerStype pickerStype,
                                           final DatePickerResult callback) {
        DatePicker picker = null;

        switch (pickerStype.getState()) {
            case STATE_YEAR:
                break;
            case STATE_MONTH:
                // 年月模式
                picker = new DatePicker(mContext, 1);
                picker.setTitleText(title);
                picker.setRange(startRange, endRange);
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR)
                        , Calendar.getInstance().get(Calendar.MONTH) + 1);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // Year and month strings are joined as year:month exactly as the picker
                        // delivers them.
                        callback.getPickerResult(year + ":" + month);
                    }
                });
                break;
            case STATE_DAY_OF_MONTH:
                // 年月日模式
                picker = new DatePicker(mContext, 0);
                picker.setTitleText(title);
                picker.setRange(startRange, endRange);
                picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR)
                        , Calendar.getInstance().get(Calendar.MONTH) + 1
                        , Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Same scheme with the day added, giving year:month:day.
                        callback.getPickerResult(year + ":" + month + ":" + day);
                    }
                });
                break;
            default:
                break;
        }
        // picker is still null in year mode, so nothing is shown there.
        if (picker != null) {
            picker.show();
        }
    }

    public interface DatePickerResult {

        void getPickerResult(String pickerResult);
    }
}
