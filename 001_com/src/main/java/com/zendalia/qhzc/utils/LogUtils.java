/*
 * Sends debug messages to android.util.Log only while static isLog is true.
 */
package com.zendalia.qhzc.utils;

import android.util.Log;

public class LogUtils {
    public static boolean isLog = true;

    public static void log(String TAG, String msg) {
        if (isLog) {
            Log.d(TAG, msg);
        }
    }

}
