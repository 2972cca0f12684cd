/*
 * Stand-in for the Tencent live SDK (com.tencent.rtmp, not served): its log, written to the
 * platform log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
