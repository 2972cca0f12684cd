/*
 * Turns a countdown's remaining seconds into clock text through DateUtils.formatClock.
 */
package com.zendalia.qhzc.utils;

import app.util.DateUtils;

public class TimeOutUtils {

    /** Seconds left as "HH:mm:ss". */
    public static String formatLongToTimeStr(long seconds) {
        return DateUtils.formatClock(seconds);
    }
}
