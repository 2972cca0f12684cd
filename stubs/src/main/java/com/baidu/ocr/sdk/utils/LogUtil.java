package com.baidu.ocr.sdk.utils;

import android.util.Log;

/** Stand-in for the Baidu OCR SDK's logger: writes to the Android log. */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
