/*
 * Debounces taps across the app: isFastDoubleClick returns true for any call made within 800 ms of
 * the last call that returned false.
 */
package com.zendalia.qhzc.utils;

public class DoubleUtils {
    private static final long TIME = 800L;
    private static long lastClickTime = 0L;

    public static boolean isFastDoubleClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < TIME) {
            return true;
        } else{
            // Only accepted clicks move the window, so taps every 500 ms are accepted at 0, 1000
            // and 2000 ms.
            lastClickTime = curTime;
            return false;
        }
    }
}
