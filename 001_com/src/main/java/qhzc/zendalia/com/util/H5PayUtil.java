/*
 * Creates a mall payment order on the server and, once the server answers, passes the returned pay
 * data on for the chosen channel. Results go back through the caller's OnPayCallbackForAppPay.
 * Each of the three methods first checks the callback and the activity and returns null if either
 * is unusable; otherwise it returns the Subscription from mallPay, which the caller can use to
 * cancel the request. Server callbacks hold the activity only weakly and drop the result without
 * reporting it if the activity is no longer usable. The class is a lazily built singleton.
 */
package qhzc.zendalia.com.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.H5CashierDeskReq;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.net.ResultCallBack;

import rx.Subscription;

public class H5PayUtil {
    private static H5PayUtil mInstance = null;

    private H5PayUtil() {
    }

    /**
     * Builds the only instance on the first call; the lock makes concurrent first calls end up
     * sharing one instance.
     */
    public static H5PayUtil getInstance() {
        if (mInstance == null) {
            synchronized (H5PayUtil.class) {
                if (mInstance == null) {
                    mInstance = new H5PayUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 微信支付
     *
     * @param context 上下文
     * @param request 请求参数
     */
    public Subscription wechatPay(final Activity context,
                                  H5CashierDeskReq request, final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        // Without a callback there is nowhere to report a result, so this returns null without
        // sending a request; callers must handle a null Subscription.
        if (callback == null || !PubUtil.isOk4context(context)) {
            return null;
        }
        // Each request keeps its own reference to the activity it was started from, so a newer
        // call does not change the activity seen by an older request's callbacks.
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<Activity>(context);
        return PubUtil.getApi().mallPay(context, request, new ApiReqData(true).setACTION(Constants.FINISH), new ResultCallBack<PayDataBean>() {
            @Override
            public void onSuccess(final PayDataBean data) {
                super.onSuccess(data);
                // The activity may have been destroyed while the request ran; in that case neither
                // success nor error reaches the callback.
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                // The fixed pay path number is set on the returned data before PayHelper sees it,
                // and the same object is later given to callback.onCall.
                data.setPayPathNo("T0020001");
                // callback.onCall runs only from PayHelper's success callback, so success here
                // means the payment step finished, not just that the order was created.
                PayHelper.getInstance().wechatPay(activityRef.get(), data, "LDY_WECHAT_PAY_NOTICE", new PayHelper.OnWechatPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        callback.onCall(data);
                    }

                }, new PayHelper.OnWechatPayFailureCallback() {

                    @Override
                    public void onPayFailure(String payCode, String payMessage) {
                        callback.onError(payCode, payMessage);
                    }
                });
            }

            @Override
            public void onFailure(String payCode, String payMessage) {
                super.onFailure(payCode, payMessage);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(payCode, payMessage);

            }

        });
    }

    /**
     * 支付宝支付
     *
     * @param context 上下文
     * @param request 请求参数
     */
    public Subscription aliPay(final Activity context,
                               H5CashierDeskReq request, final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        if (callback == null || !PubUtil.isOk4context(context)) {
            return null;
        }
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<Activity>(context);
        return PubUtil.getApi().mallPay(context, request, new ApiReqData(true).setACTION(Constants.FINISH), new ResultCallBack<PayDataBean>() {
            @Override
            public void onSuccess(final PayDataBean data) {
                super.onSuccess(data);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                // An empty pay body leaves nothing to pass to PayHelper.aliPay, so the error
                // callback gets a null code and a fixed message instead.
                if (!TextUtils.isEmpty(data.getPayBody())) {
                    data.setPayPathNo("T0030001");
                    PayHelper.getInstance().aliPay(activityRef.get(), data, new PayHelper.OnAliPaySuccessCallback() {
                        @Override
                        public void onPaySuccess() {
                            callback.onCall(data);
                        }
                    }, new PayHelper.OnAliPayFailureCallback() {
                        @Override
                        public void onPayFailure(String payCode, String payMessage) {
                            callback.onError(payCode, payMessage);
                        }
                    });
                } else {
                    callback.onError(null, "支付数据异常");
                }
            }

            @Override
            public void onFailure(String payCode, String payMessage) {
                super.onFailure(payCode, payMessage);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(payCode, payMessage);
            }
        });
    }

    /**
     * 招行支付
     *
     * @param context 上下文
     * @param request 请求参数
     */
    public Subscription zhangHangPay(final Activity context,
                                     H5CashierDeskReq request, final String callBackUrl, final int payType, final PayHelper.OnPayCallbackForAppPay<PayDataBean> callback) {
        if (callback == null || !PubUtil.isOk4context(context)) {
            return null;
        }
        final WeakReference<Activity> activityRef = weakReference = new WeakReference<Activity>(context);

        // With the app installed, the caller's return URL is used. Otherwise business type "03"
        // and a fixed return URL are written into the caller's request object before it is sent.
        if (PayHelper.isCMBAppInstalled(context)) {
            request.setReturnUrl(callBackUrl);
        } else {
            //H5
            request.setBusinessType("03");
            request.setReturnUrl("https://pay-return.example/");
        }
        return PubUtil.getApi().mallPay(context, request, new ApiReqData(true).setACTION(Constants.FINISH), new ResultCallBack<PayDataBean>() {
            @Override
            public void onSuccess(final PayDataBean data) {
                super.onSuccess(data);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                // Unlike the other two methods, callback.onCall runs before the payment is
                // launched, so it reports only that the server returned pay data. payType is
                // passed to PayHelper unchanged.
                data.setPayPathNo("T0150001");
                callback.onCall(data);
                PayHelper.getInstance().payInZhaoHangAppPay(activityRef.get(), data, payType);
            }

            @Override
            public void onFailure(String payCode, String payMessage) {
                super.onFailure(payCode, payMessage);
                if (!PubUtil.isOk4context(activityRef.get())) {
                    return;
                }
                callback.onError(payCode, payMessage);
            }
        });
    }


    /**
     * Holds the activity from the most recent pay call; each call replaces it.
     */
    private WeakReference<Activity> weakReference;

    /**
     * Returns null when no call has stored an activity yet or the stored one has been collected.
     */
    private Activity getContext() {
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        return weakReference.get();
    }
}
