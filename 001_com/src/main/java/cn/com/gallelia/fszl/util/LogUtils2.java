/*
 * Log wrappers that pass messages on to android.util.Log only while the enabled flag is true. The
 * one-argument forms log under TAG.
 */
package cn.com.gallelia.fszl.util;

import android.util.Log;

/**
 * app的日志输出封装类
 */
public class LogUtils2 {

    /**
     * Public and non-final, so assigning a new value changes the tag used by every later
     * one-argument call.
     */
    public static String TAG = "Gallelia"; // app的tag
    public static String TAG_HTTP = "Http_h5"; // 网络请求的tag

    /**
     * 日志输出的开关，默认关闭。
     */
    private static boolean enabled;

    /**
     * Logs at error level; while enabled is false the message is dropped.
     */
    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void logError(String msg) {
        logError(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }
}
