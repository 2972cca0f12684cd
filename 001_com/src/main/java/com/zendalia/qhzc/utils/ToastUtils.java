/*
 * Every public method funnels into the private show, which cancels the last toast and keeps the
 * new one in a static field; only toastLong uses the long duration.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;
import android.widget.Toast;

import app.util.AppContextProvider;

/**
 * The app's toasts. One Toast is reused, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class ToastUtils {

    private static Toast toast;

    private static void show(Context context, String msg, int duration) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context stops the static field from keeping an Activity alive;
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void makeToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * For callers without a context, AppContextProvider supplies one.
     */
    public static void showToast(String msg) {
        show(AppContextProvider.getContext(), msg, Toast.LENGTH_SHORT);
    }
}
