/*
 * Passes the library's debug, info and warning messages to Android's Log at the matching level,
 * with tag and message unchanged.
 */
package solid.ren.skinlibrary.utils;

import android.util.Log;

/**
 * Logging of the skin library.
 */
public class SkinLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
