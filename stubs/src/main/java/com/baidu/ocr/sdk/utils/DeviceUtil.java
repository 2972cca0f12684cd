package com.baidu.ocr.sdk.utils;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the Baidu OCR SDK's device id: the Android id of this device. */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
