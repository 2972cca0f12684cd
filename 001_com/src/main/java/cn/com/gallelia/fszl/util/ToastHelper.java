/*
 * Thin static facade that passes a context and message straight to ToastUtils.toastLong or
 * ToastUtils.toast, adding no logic of its own.
 */
package cn.com.gallelia.fszl.util;

import android.content.Context;

import com.zendalia.qhzc.utils.ToastUtils;

public class ToastHelper {

    public static void showLongToast(Context context, String msg) {
        ToastUtils.toastLong(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.toast(context, msg);
    }
}
