package com.zendalia.qhzc.utils;

import android.content.Context;
import android.text.TextUtils;

import app.util.DialogUtils;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;

/**
 * Handles the answer of the check that runs before a car is rented (checkUserBeforeRentCar).
 */
public class RentCarUtils {

    /**
     * The codes that stop the rental carry their reason in msg; it is shown to the user, who can
     * only close it.
     */
    public static void checkCode(Context context, CheckUserBeforeRentCarResp resp) {
        if (context == null || resp == null || TextUtils.isEmpty(resp.getMsg())) {
            return;
        }
        DialogUtils.showNonCancelableWarningDialog(context, resp.getMsg(), "我知道了", null);
    }

    /**
     * The check result as the statistics event records it: the answer code, or "" without one.
     */
    public static String stateTransition(String code) {
        return code == null ? "" : code;
    }
}
