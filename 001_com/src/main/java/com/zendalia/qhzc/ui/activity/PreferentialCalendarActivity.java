package com.zendalia.qhzc.ui.activity;

import android.text.TextUtils;

import java.util.Date;

import app.util.DateUtils2;

/**
 * Time picker of a preferential (discounted) car: {@link CalendarActivity} plus the car's latest
 * pick-up time, the extra "last_tack_time" ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"); a
 * pick-up after it is refused. Without the extra it behaves as CalendarActivity.
 */
public class PreferentialCalendarActivity extends CalendarActivity {

    @Override
    protected String validate(Date now) {
        String error = super.validate(now);
        if (error != null) {
            return error;
        }
        Date last = lastTakeTime();
        if (last != null && pickDate.after(last)) {
            return "该车最晚取车时间为" + DateUtils2.formatDateTimeMinute(last);
        }
        return null;
    }

    private Date lastTakeTime() {
        String value = getIntent().getStringExtra("last_tack_time");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Date last = DateUtils2.parseDateTime(value);
        return last != null ? last : DateUtils2.parseDateMinute(value);
    }
}
