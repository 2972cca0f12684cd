/*
 * Despite the method's name, showPhoneDialog only shows a toast saying the device is not connected
 * to the internet.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;

public class CallPhoneDialogUtils {
    private static final String TAG = "CallPhoneDialogUtils";

    public static void showPhoneDialog(final Context context) {
        ToastUtils.makeToast(context, "未连接到互联网,请检查网络。");
    }
}
