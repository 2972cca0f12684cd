/*
 * Requests deposit payment credentials from vehicleDepositPay and starts a WeChat, Alipay or China
 * Merchants Bank payment with them through PayHelper. Each pay method returns null without sending
 * a request when the callback is null or the activity fails isOk4context. Otherwise it returns the
 * Subscription of the API call. When the response holds a credential, the method stamps a
 * channel-specific pay path number on it and launches the matching PayHelper method. Missing data
 * or a failed request is reported through callback.onError. Results that arrive after the activity
 * no longer passes isOk4context are dropped without calling the callback.
 */
package qhzc.zendalia.com.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.IllegalDepositPayResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.VehicleDepositPayReq;
import qhzc.zendalia.com.net.ResultCallBack;

import rx.Subscription;

/**
 * Function: 驾照押金支付工具类
 */
public class DrivingLicenseDepositPayUtil {
    /**
     * Lazily created singleton. Each request keeps its own reference to the activity it was
     * started from, so a new pay call does not change the activity seen by a pending request.
     */
    private static DrivingLicenseDepositPayUtil mInstance;
    /**
     * Overwritten by every pay call, so it points to the activity of the most recent call. It is
     * read only through getContext.
     */
    private WeakReference<Activity> weakReference;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DrivingLicenseDepositPayUtil getInstance() {
        if (mInstance == null) {
            synchronized (DrivingLicenseDepositPayUtil.class) {
                if (mInstance == null) {
                    mInstance = new DrivingLicenseDepositPayUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null before any pay call has run and after the referenced activity has been
     * garbage-collected.
     */
    private Activity getContext() {
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }
        return null;
    }

    private DrivingLicenseDepositPayUtil() {
    }
    public Subscription appPayforWx(Activity activity,VehicleDepositPayReq req,final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        if (callback == null) {
            return null;
        }
        if (!PubUtil.isOk4context(activity)) {
            return null;
        }
        // The chained assignment stores the same WeakReference in the shared field and in the
        // local variable that the callbacks capture. Being weak, it lets the activity be collected
        // while the request is still in flight.
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<>(activity);
        return PubUtil.getApi().vehicleDepositPay(activity, req, new ApiReqData(true, false), new ResultCallBack<IllegalDepositPayResp>() {

            @Override
            public void onSuccess(IllegalDepositPayResp resp) {
                super.onSuccess(resp);
                // The activity is checked again because it may have been destroyed or collected
                // between sending the request and receiving the reply.
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                    // The pay path number is written onto the credential object that is later
                    // passed to callback.onCall, so the callback sees the stamped value.
                    resp.getResult().getCredential().setPayPathNo("T0020001");
                    // callback.onCall runs only from the success action that wechatPay is given.
                    // Pay errors reach callback.onError through the method reference.
                    PayHelper.getInstance().wechatPay(activityRef.get(), resp.getResult().getCredential(),"LDY_WECHAT_PAY_NOTICE", () -> callback.onCall(resp.getResult().getCredential()), callback::onError);
                    return;
                }
                // Reached when resp, its result or the credential is null, and reported with a
                // null result code.
                callback.onError(null, "请求支付数据失败");
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(resultCode, resultMsg);
            }
        });
    }

    public Subscription appPayforAlipay(Activity activity,VehicleDepositPayReq req,final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        if (callback == null) {
            return null;
        }
        if (!PubUtil.isOk4context(activity)) {
            return null;
        }
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<>(activity);
        return PubUtil.getApi().vehicleDepositPay(activity, req, new ApiReqData(true, false), new ResultCallBack<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp resp) {
                super.onSuccess(resp);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                    resp.getResult().getCredential().setPayPathNo("T0030001");
                    // Same flow as the WeChat method, but with its own path number and without the
                    // notice string that the WeChat call passes.
                    PayHelper.getInstance().aliPay(activityRef.get(), resp.getResult().getCredential(),  () -> callback.onCall(resp.getResult().getCredential()), callback::onError);
                    return;
                }
                callback.onError(null, "请求支付数据失败");
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(resultCode, resultMsg);
            }
        });
    }
    
    /**
     * 押金支付-招行
     *
     */
    public Subscription appPayforYiwangtong(Activity activity,VehicleDepositPayReq req, String returnUrl,int payType, final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        if (callback == null) {
            return null;
        }
        if (!PubUtil.isOk4context(activity)) {
            return null;
        }
        //招行支付
        if (PayHelper.isCMBAppInstalled(activity)) {
            req.setBusinessType("02");
            req.setReturnUrl(returnUrl);
        } else {
            req.setBusinessType("03");
            req.setReturnUrl("https://deposit-return.example/");
        }
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<>(activity);
        // Unlike the WeChat and Alipay methods, this one builds ApiReqData with a single argument.
        return PubUtil.getApi().vehicleDepositPay(activity, req, new ApiReqData(true), new ResultCallBack<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp resp) {
                super.onSuccess(resp);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                if (resp != null && resp.getResult() != null && resp.getResult().getCredential() != null) {
                    resp.getResult().getCredential().setPayPathNo("T0150001");
                    // Here onCall fires as soon as the credential arrives and before
                    // payInZhaoHangAppPay is started. It is not tied to any outcome of that call,
                    // and payType is passed straight through.
                    callback.onCall(resp.getResult().getCredential());
                    PayHelper.getInstance().payInZhaoHangAppPay(activityRef.get(), resp.getResult().getCredential(), payType);
                    return;
                }
                callback.onError(null, "请求支付数据失败");
            }

            @Override
            public void onFailure(String resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(resultCode, resultMsg);
            }
        });
    }
}
