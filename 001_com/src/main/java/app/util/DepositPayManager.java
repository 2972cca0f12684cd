/*
 * Sends a vehicle deposit payment request through the API service and, when the server returns a
 * payment credential, hands it to PayHelper for WeChat, Alipay or CMB payment, reporting back
 * through a PayHelper.PayCallback. One shared instance keeps a weak reference to the Activity of
 * the most recent call. Each response handler re-reads that reference and stops without any
 * callback if the Activity is gone or no longer valid. Each public method returns the request's
 * Subscription, or null without sending anything when the callback is null or the Activity is
 * invalid. Because the reference field is shared, starting a second payment changes the Activity
 * that the first payment's handlers check.
 */
package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.IllegalDepositPayResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.VehicleDepositPayReq;

import net.LoggingResultCallback;

import rx.Subscription;

public class DepositPayManager {

    /**
     * Lazily created by getInstance and reused by every caller afterwards.
     */
    private static DepositPayManager instance;
    private WeakReference<Activity> activityRef; // 弱引用，避免持有Activity

    private DepositPayManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static DepositPayManager getInstance() {
        if (instance == null) {
            synchronized (DepositPayManager.class) {
                if (instance == null) {
                    instance = new DepositPayManager();
                }
            }
        }
        return instance;
    }

    // 从弱引用取Activity
    private Activity getCurrentActivity() {
        // Returns null when no payment has started yet or the Activity has been collected, and the
        // response handlers treat null as an invalid context.
        return (activityRef != null && activityRef.get() != null) ? activityRef.get() : null;
    }

    // 支付车辆押金（微信，带通知标识）
    public Subscription payDepositWithNotice(Activity activity, VehicleDepositPayReq vehicleDepositPayReq, PayHelper.PayCallback<PayDataBean> callback){
        // A null return means no request was sent and no callback will ever fire.
        if (callback == null) return null;
        if (!MiscUtils.isContextValid(activity)) return null; // 有效性检测

        // 使用弱引用保存Activity
        activityRef = new WeakReference<>(activity);

        return MiscUtils.getApiService().vehicleDepositPay(activity, vehicleDepositPayReq, new ApiReqData(true, false), new LoggingResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // The cast assumes the API service delivers an IllegalDepositPayResp for this
                // request.
                IllegalDepositPayResp resp = (IllegalDepositPayResp) data;
                handleResult(resp);
                }

                public void handleResult(IllegalDepositPayResp resp) {
                    super.onSuccess(resp);
                    // If the Activity has been destroyed meanwhile, the response is dropped and
                    // the caller hears nothing, neither success nor failure.
                    if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                    // Any missing link in the result, then credential, chain is reported as one
                    // generic failure with a null code.
                    if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                        resp.getResult().getCredential().setPayPathNo("T0020001");
                        // The caller's onResult fires only after PayHelper reports WeChat payment
                        // success, while payment errors go straight to callback.onFailure.
                        PayHelper.getInstance().payWeChatByBean(getCurrentActivity(), resp.getResult().getCredential(), "LDY_WECHAT_PAY_NOTICE", () -> {
                            deliverCredential(callback, resp);
                        }, callback::onFailure);
                    } else {
                        callback.onFailure(null, "请求支付数据失败");
                    }
                }

                // Hands the credential object, not the whole response, to the caller.
                private void deliverCredential(PayHelper.PayCallback callback, IllegalDepositPayResp resp) {
                    callback.onResult(resp.getResult().getCredential());
                }

                @Override
                public void onFailure(String rspcode, String rspmsg) {
                    super.onFailure(rspcode, rspmsg);
                    // Server failures are also swallowed when the Activity is no longer valid.
                    if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                    callback.onFailure(rspcode, rspmsg);
                }
            }
        );
    }

    // 支付车辆押金
    public Subscription payDeposit(Activity activity, VehicleDepositPayReq vehicleDepositPayReq, PayHelper.PayCallback<PayDataBean> callback){
        if (callback == null) return null;
        if (!MiscUtils.isContextValid(activity)) return null; // 有效性检测

        // 使用弱引用保存Activity
        activityRef = new WeakReference<>(activity);

        // Same flow as payDepositWithNotice, except that payment goes through Alipay.
        return MiscUtils.getApiService().vehicleDepositPay(activity, vehicleDepositPayReq, new ApiReqData(true, false), new LoggingResultCallback() {

            @Override
            public void onSuccess(Object data) {
                IllegalDepositPayResp resp = (IllegalDepositPayResp) data;
                handleResult(resp);
                }

                public void handleResult(IllegalDepositPayResp resp) {
                    super.onSuccess(resp);
                    if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                    if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                        // The credential is changed in place before it reaches PayHelper and the
                        // caller, so both see this path number.
                        resp.getResult().getCredential().setPayPathNo("T0030001");
                        // As in the WeChat flow, onResult waits for PayHelper's success callback.
                        PayHelper.getInstance().payAlipayByBean(getCurrentActivity(), resp.getResult().getCredential(), () -> {
                            deliverCredential(callback, resp);
                        }, callback::onFailure);
                    } else {
                        callback.onFailure(null, "请求支付数据失败");
                    }
                }

                private void deliverCredential(PayHelper.PayCallback callback, IllegalDepositPayResp resp) {
                    callback.onResult(resp.getResult().getCredential());
                }

                @Override
                public void onFailure(String rspcode, String rspmsg) {
                    super.onFailure(rspcode, rspmsg);
                    if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                    callback.onFailure(rspcode, rspmsg);
                }
            }
        );
    }

    // 支付车辆押金（招行），根据是否安装设置业务类型与回跳地址
    public Subscription payDepositWithReturnUrl(Activity activity, VehicleDepositPayReq vehicleDepositPayReq, String returnurl, int payType, final PayHelper.PayCallback<PayDataBean> callback) {
        // Unlike the other two methods, this one may change the request object passed in before
        // the checks below can reject the call.
        if (callback == null) return null;
        if (!MiscUtils.isContextValid(activity)) return null; // 有效性检测

        // Business type and return URL both depend on whether PayHelper detects the CMB app. The
        // caller's returnurl is used only when the app is installed.
        if(PayHelper.isCmbInstalled(activity)){
            // 已安装
            vehicleDepositPayReq.setBusinessType("02");
            vehicleDepositPayReq.setReturnUrl(returnurl);
        }else {
            // 未安装
            vehicleDepositPayReq.setBusinessType("03");
            vehicleDepositPayReq.setReturnUrl("https://deposit-return.example/");
        }

        // Saved only after the request has been filled in. The other flows save it at the same
        // point, just before the request is sent.
        activityRef = new WeakReference<>(activity);
        return MiscUtils.getApiService().vehicleDepositPay(activity, vehicleDepositPayReq, new ApiReqData(true), new LoggingResultCallback() {
            @Override
            public void onSuccess(Object data) {
                IllegalDepositPayResp resp = (IllegalDepositPayResp) data;
                handleResult(resp);
            }

            public void handleResult(IllegalDepositPayResp resp) {
                super.onSuccess(resp);
                if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                    resp.getResult().getCredential().setPayPathNo("T0150001");
                    // In this flow onResult fires before payment starts, and payCmbByBean takes no
                    // callback, so the caller gets no success or failure report from the payment
                    // itself.
                    callback.onResult(resp.getResult().getCredential());
                    PayHelper.getInstance().payCmbByBean(getCurrentActivity(), resp.getResult().getCredential(), payType);
                } else {
                    callback.onFailure(null, "请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String rspcode, String rspmsg) {
                super.onFailure(rspcode, rspmsg);
                // As in the other flows, a failure is dropped when the saved Activity is no longer
                // valid.
                if (!MiscUtils.isContextValid(getCurrentActivity())) return;
                callback.onFailure(rspcode, rspmsg);
            }
        });
    }
}
