/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework, not served): date helpers the app calls.
 */
package cn.qqtheme.framework.util;

import java.util.Calendar;

public class DateUtils {

    /** Two digits at least: 5 gives "05". */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** The number of days in the month (1 to 12) of the year. */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
