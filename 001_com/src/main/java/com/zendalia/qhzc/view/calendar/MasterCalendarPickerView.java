package com.zendalia.qhzc.view.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;
import java.util.List;

/**
 * The car owner's "not for rent" calendar (MasterCalandarActivity), used in MULTIPLE mode: each
 * tap toggles a day, and the selected days are the days the car is closed.
 */
public class MasterCalendarPickerView extends CalendarPickerReletView {

    public MasterCalendarPickerView(Context context) {
        super(context);
    }

    public MasterCalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The days currently marked closed, earliest first. */
    public List<Date> getCloseDates() {
        return getSelectedDates();
    }
}
