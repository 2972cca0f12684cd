package qhzc.zendalia.com.utils;

import android.content.Context;

import app.util.LoadingDialog;

/**
 * The module's name for app.util.LoadingDialog. The boolean says whether back or a touch outside
 * closes it.
 */
public class LoadingDialogUtil {

    public static void show(Context context) {
        LoadingDialog.showLoading(context);
    }

    public static void show(Context context, boolean cancelable) {
        LoadingDialog.showLoadingCancelable(context, cancelable);
    }

    public static void dismiss() {
        LoadingDialog.dismissLoading();
    }
}
