package com.zendalia.qhzc.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The day picker of the long-rent time sheet (TimeBottomSetView), used in SINGLE mode: the tapped
 * day becomes the selection and the sheet reads it back with getSelectedDates().
 */
public class LongRentCalendarPickerView extends CalendarPickerReletView {

    public LongRentCalendarPickerView(Context context) {
        super(context);
    }

    public LongRentCalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
