/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a payment service that cannot be had here. It
 * pays nothing: every payment answers "6001" (cancelled by the user). Only a test may choose
 * another answer, with answerNextWith, for the next payment alone.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the result status that the next payV2 answers, such as "9000" (paid). */
    public static synchronized void answerNextWith(String resultStatus) {
        nextStatus = resultStatus;
    }

    static synchronized String takeStatus() {
        String status = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
