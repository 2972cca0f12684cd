package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.content.Context;

import net.LoggingResultCallback;

import app.util.MiscUtils;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;

/**
 * Submits the return of the car once the settle bill of "pay before return" is paid
 * (ReturnCarPay, the card fragments, the WeChat pay callback). The caller goes on from call(),
 * whether the return went through or not: the order details show the order's state either way.
 */
public class ReturnPayUtils {

    public interface CallBackListense {
        void call();
    }

    public static void submitBackCar(Context context, String orderNo, final CallBackListense listener) {
        OrderReturnCarReq req = new OrderReturnCarReq();
        req.setBusinessType("1");
        req.setOrderNo(orderNo);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        MiscUtils.getApiService().orderReturnCar(activity, req, null, new LoggingResultCallback<OrderReturnCarResp>() {
            @Override
            public void onSuccess(OrderReturnCarResp result) {
                listener.call();
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                super.onFailure(code, failureInfo);
                listener.call();
            }
        });
    }
}
