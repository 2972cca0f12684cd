package com.ocrlibrary.util;

import android.app.Activity;

import com.megvii.livenesslib.bean.IdentityStatusEnum;

import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.network.OcrNetwork;

/**
 * Reports a step of the OCR screens' identity flow to the server (identity statistics); the
 * answer is not waited for.
 */
public class IdentityStatusNotifier {
    public static void report(Activity activity, IdentityStatusEnum status) {
        OcrNetwork network = OcrManager.getInstance().getApi();
        if (activity == null || status == null || network == null) {
            return;
        }
        network.identityAuthenticationStatistics(activity, status.getAction().getValue(), status.toString(), null);
    }

    public static void notifyStatus(Activity activity, IdentityStatusEnum status) {
        report(activity, status);
    }
}
