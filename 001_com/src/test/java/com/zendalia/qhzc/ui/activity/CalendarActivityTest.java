/*
 * Checks the rental date-and-time pickers in Robolectric. Each screen opens from a TimeReq passed
 * as the "selectTime" extra, with dates counted from today. Tests then tap days on the calendar
 * view, press the confirm button, and read the toast or the result intent. rentDays, parse and
 * TIME_ITEMS are called directly to check the day count. Separate tests cover
 * PreferentialCalendarActivity's last pick-up time and MasterCalendarPickerView's multi-day
 * toggling.
 */
package com.zendalia.qhzc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;
import com.zendalia.qhzc.view.calendar.MasterCalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.util.DateUtils2;

/** The pick-up / return date-and-time picker of the rental booking. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /**
     * Dates are counted from the day the test runs, so the picker's window of selectable days
     * always contains them. The yyyy-MM-dd form is the one the tests compare with the screen's
     * text and the returned extras.
     */
    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Both times are 10:00, so rent_days is just the day difference; open(2, 4) sends "2", which
     * the screen shows as "2天".
     */
    private static CalendarActivity open(int pickDay, int returnDay) {
        TimeReq req = new TimeReq();
        req.pick_date = day(pickDay);
        req.pick_time = "10:00";
        req.return_date = day(returnDay);
        req.return_time = "10:00";
        req.rent_days = String.valueOf(returnDay - pickDay);
        // The plain Activity is never set up; it only gives the Intent a context.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), CalendarActivity.class)
                .putExtra("selectTime", req);
        return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    }

    @Test
    public void confirmedTimesGoBackAsBundleAndSelectCarBean() {
        CalendarActivity activity = open(2, 4);
        assertEquals(day(2), ((TextView) activity.findViewById(R.id.take_car_date)).getText().toString());
        assertEquals("2天", ((TextView) activity.findViewById(R.id.rent_days)).getText().toString());

        // New range: first tap = pick-up day, second tap = return day; times of day are kept.
        CalendarPickerReletView calendar = activity.findViewById(R.id.calendar_view);
        // The first tap sets pick-up to day 3 and the second sets return to day 6, and both keep
        // the 10:00 time passed in.
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        calendar.performDateTap(DateUtils2.parseDate(day(6)));
        activity.findViewById(R.id.bn_sure).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        Bundle bundle = data.getExtras();
        assertEquals(day(3), bundle.getString("pick_date"));
        assertEquals("10:00", bundle.getString("pick_time"));
        assertEquals(day(6), bundle.getString("return_date"));
        // Day 6 minus day 3 at equal times is 3 whole days, so "3".
        assertEquals("3", bundle.getString("rent_days"));
        // The extra key is read exactly as the activity writes it.
        SelectCarBean car = (SelectCarBean) data.getSerializableExtra("selecgt_car");
        // The bean's times carry seconds, so 10:00 becomes "10:00:00".
        assertEquals(day(3) + " 10:00:00", car.fromTime);
        assertEquals(day(6) + " 10:00:00", car.toTime);
        assertEquals("3", car.rentDay);
    }

    @Test
    public void returnNotAfterPickUpIsRefused() {
        CalendarActivity activity = open(2, 4);
        CalendarPickerReletView calendar = activity.findViewById(R.id.calendar_view);
        // Same day for pick-up and return, both at 10:00.
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        // Same day and same time gives a zero-length rental. The toast shows, and the screen must
        // stay open with no result.
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        activity.findViewById(R.id.bn_sure).performClick();
        assertEquals("还车时间必须晚于取车时间", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Only one tap: the return day is still to be chosen.
        calendar.performDateTap(DateUtils2.parseDate(day(5)));
        activity.findViewById(R.id.bn_sure).performClick();
        assertEquals("请选择还车日期", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void daysOutsideTheWindowAreNotSelectable() {
        CalendarActivity activity = open(2, 4);
        CalendarPickerReletView calendar = activity.findViewById(R.id.calendar_view);
        // Yesterday lies before the window, so the tap is refused with a toast instead of
        // selecting.
        calendar.performDateTap(DateUtils2.parseDate(day(-1)));
        assertEquals("请在可租日期内选择", ShadowToast.getTextOfLatestToast());
        // Five days past MAX_RENT_DAYS is past the end of the window.
        assertFalse(calendar.isSelectable(DateUtils2.parseDate(day(CalendarActivity.MAX_RENT_DAYS + 5))));
    }

    @Test
    public void rentDaysCountEveryStartedDay() {
        // Pick-up is tomorrow at 10:00; each assertion below moves only the return time.
        Date pick = CalendarActivity.parse(day(1), "10:00");
        // Two days later at 10:00 is exactly 48 hours, so 2 days.
        assertEquals(2, CalendarActivity.rentDays(pick, CalendarActivity.parse(day(3), "10:00")));
        // 30 minutes more starts a third day, so 3.
        assertEquals(3, CalendarActivity.rentDays(pick, CalendarActivity.parse(day(3), "10:30")));
        // Two hours on the same day still counts as one started day.
        assertEquals(1, CalendarActivity.rentDays(pick, CalendarActivity.parse(day(1), "12:00")));
        // 48 entries with "23:30" last fits half-hour steps over one day.
        assertEquals(48, CalendarActivity.TIME_ITEMS.length);
        assertEquals("23:30", CalendarActivity.TIME_ITEMS[47]);
    }

    @Test
    public void preferentialCarRefusesAPickUpAfterItsLastTakeTime() {
        // No rent_days is set here; the refusal comes only from the pick-up time.
        TimeReq req = new TimeReq();
        req.pick_date = day(3);
        req.pick_time = "10:00";
        req.return_date = day(5);
        req.return_time = "10:00";
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), PreferentialCalendarActivity.class)
                .putExtra("selectTime", req).putExtra("last_tack_time", day(2) + " 18:00:00");
        PreferentialCalendarActivity activity = Robolectric.buildActivity(PreferentialCalendarActivity.class, intent).setup().get();
        activity.findViewById(R.id.bn_sure).performClick();
        // The toast shows the limit without its seconds.
        assertEquals("该车最晚取车时间为" + day(2) + " 18:00", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void masterCalendarTogglesClosedDays() {
        MasterCalendarPickerView view = new MasterCalendarPickerView(Robolectric.buildActivity(Activity.class).setup().get());
        // The picker runs from today to 30 days ahead, in MULTIPLE mode and with nothing selected.
        view.init(new Date(), DateUtils2.parseDate(day(30)), new ArrayList<Calendar>())
                .inMode(CalendarPickerReletView.SelectionMode.MULTIPLE)
                .withSelectedDates(Collections.<Date>emptyList());
        view.performDateTap(DateUtils2.parseDate(day(5)));
        view.performDateTap(DateUtils2.parseDate(day(3)));
        // Tapping day 5 a second time unselects it, so only day 3 is left as a closed day.
        view.performDateTap(DateUtils2.parseDate(day(5)));
        assertEquals(1, view.getCloseDates().size());
        assertEquals(day(3), DateUtils2.formatDate(view.getCloseDates().get(0)));
    }
}
