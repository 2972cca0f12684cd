package qhzc.zendalia.com.util;

import android.content.Context;

import app.util.LoadingDialog;

/**
 * The module's name for app.util.LoadingDialog. The boolean says whether back or a touch outside
 * closes it.
 */
public class LoadingUtil {

    public static void show(Context context, boolean cancelable) {
        LoadingDialog.showLoadingCancelable(context, cancelable);
    }

    public static void showLoading(Context context, boolean cancelable) {
        LoadingDialog.showLoadingCancelable(context, cancelable);
    }

    public static void dismiss() {
        LoadingDialog.dismissLoading();
    }

    public static void dismissLoading() {
        LoadingDialog.dismissLoading();
    }
}
