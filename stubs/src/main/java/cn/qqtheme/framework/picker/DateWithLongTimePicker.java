/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework, not served): the date picker whose year
 * wheel also offers "长期" (no end date), reported as the picked year.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class DateWithLongTimePicker extends DatePicker {

    public static final String LONG_TIME = "长期";

    public DateWithLongTimePicker(Activity activity) {
        super(activity, YEAR_MONTH_DAY);
    }

    @Override
    protected void fillYears() {
        super.fillYears();
        years.add(LONG_TIME);
    }
}
