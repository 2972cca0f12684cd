/*
 * Forwards to app.util.DateUtils under the method and constant names the module's screens use; the
 * three-argument formatTime and format are the same conversion.
 */
package qhzc.zendalia.com.util;

import app.util.DateUtils;

/**
 * The module's name for the date helpers in app.util.DateUtils.
 */
public class DateUtil {

    /**
     * PATTERN_SERVER and DEFAULT_PATTERN are the same full pattern, so a string written with one
     * parses with the other.
     */
    public static final String PATTERN_SERVER = DateUtils.FORMAT_FULL;
    public static final String DEFAULT_PATTERN = DateUtils.FORMAT_FULL;
    public static final String PATTERN_DAY_SHOW = DateUtils.FORMAT_DISPLAY_DATE;
    public static final String PATTERN_MINUTE_SHOW = DateUtils.MONTH_DAY_TIME_PATTERN;

    public static String formatTime(long millis, boolean withUnit) {
        return DateUtils.formatDuration(millis, withUnit);
    }

    public static String formatTime(String time, String from, String to) {
        return DateUtils.convertFormat(time, from, to);
    }

    public static String format(String time, String from, String to) {
        return DateUtils.convertFormat(time, from, to);
    }

    public static long parseTime(String time) {
        return DateUtils.parseMillis(time);
    }

    /**
     * The minutes count arrives as a string and is passed on without being parsed here.
     */
    public static long getEndTime(String time, String minutes) {
        return DateUtils.getEndTimeMillis(time, minutes);
    }
}
