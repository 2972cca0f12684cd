package com.webank.normal.tools;

import android.util.Log;

/** Stand-in for the WeBank SDKs' logger: writes to the Android log. */
public class WLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
