/*
 * Starts mall payments through three entry points, WeChat, Alipay and CMB. Each sends the same
 * mallPay request and hands the returned payment data to PayHelper for the matching channel. Every
 * method returns the request's Subscription, or null without sending anything when the callback is
 * null or the activity is not valid. Replies are dropped once the activity behind the weak
 * reference stops being valid, and the caller's callback then hears nothing.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.H5CashierDeskReq;
import qhzc.zendalia.com.model.PayDataBean;
import net.LoggingResultCallback;

import rx.Subscription;
import qhzc.zendalia.com.util.Constants;

/**
 * @Description:支付管理类
 */
public class PayManager {
    private static PayManager instance;

    private PayManager() {
    }

    /**
     * Created on first use; the check is repeated inside the lock so that concurrent first calls
     * make only one instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public Subscription startPayment(Activity activity, H5CashierDeskReq req, PayHelper.PayCallback<PayDataBean> callback) {
        if (null != callback && MiscUtils.isContextValid(activity)) {
            // Each request keeps its own activity, weakly, so its callbacks never reach another
            // screen's request.
            final WeakReference<Activity> requestRef = new WeakReference<>(activity);
            // ApiReqData is built with true and action Constants.FINISH, the same for all three
            // channels.
            return MiscUtils.getApiService().mallPay(activity, req, new ApiReqData(true).setACTION(Constants.FINISH), new LoggingResultCallback<PayDataBean>() {
                @Override
                public void onSuccess(PayDataBean data) {
                    super.onSuccess(data);
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    // Tags the data with this channel's path code before handing it to PayHelper.
                    // The caller gets onResult only after PayHelper reports success, and
                    // PayHelper's failures go to callback.onFailure.
                    data.setPayPathNo("T0020001");
                    PayHelper.getInstance().payWeChatByBean(requestRef.get(), data, "LDY_WECHAT_PAY_NOTICE", () -> {
                        callback.onResult(data);
                    }, callback::onFailure);
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    // A failure that arrives after the activity is gone is dropped as well.
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    callback.onFailure(errCode, errMsg);
                }
            });
        }
        // Reached only when the callback is null or the activity is invalid.
        return null;
    }

    //跳转到支付
    public Subscription startPaymentWithBody(Activity activity, H5CashierDeskReq req, PayHelper.PayCallback<PayDataBean> callback) {
        if (null != callback && MiscUtils.isContextValid(activity)) {
            final WeakReference<Activity> requestRef = new WeakReference<>(activity);
            return MiscUtils.getApiService().mallPay(activity, req, new ApiReqData(true).setACTION(Constants.FINISH), new LoggingResultCallback<PayDataBean>() {
                @Override
                public void onSuccess(PayDataBean data) {
                    super.onSuccess(data);
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    // An empty pay body fails at once with a fixed message and a null error code,
                    // and PayHelper is never called.
                    if (TextUtils.isEmpty(data.getPayBody())) {
                        callback.onFailure(null, "支付数据异常");
                    } else {
                        data.setPayPathNo("T0030001");
                        PayHelper.getInstance().payAlipayByBean(requestRef.get(), data, () -> {
                            callback.onResult(data);
                        }, callback::onFailure);
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    callback.onFailure(errCode, errMsg);
                }
            });
        }
        return null;
    }

    //招行支付
    public Subscription startCmbPayment(Activity activity, H5CashierDeskReq req, String returnUrl, int index, PayHelper.PayCallback<PayDataBean> callback) {
        if (null != callback && MiscUtils.isContextValid(activity)) {
            final WeakReference<Activity> requestRef = new WeakReference<>(activity);
            // The request is changed in place before sending. With the CMB app installed, the
            // caller's returnUrl is used; otherwise the business type becomes "03" and a fixed
            // return url replaces it.
            if (PayHelper.isCmbInstalled(activity)) {
                req.setReturnUrl(returnUrl);
            } else {
                req.setBusinessType("03");
                req.setReturnUrl("https://pay-return.example/");
            }
            return MiscUtils.getApiService().mallPay(activity, req, new ApiReqData(true).setACTION(Constants.FINISH), new LoggingResultCallback<PayDataBean>() {
                @Override
                public void onSuccess(PayDataBean data) {
                    super.onSuccess(data);
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    data.setPayPathNo("T0150001");
                    // Unlike the other two methods, onResult fires before the CMB payment is
                    // launched. It reports only that the order data arrived, not the payment's
                    // outcome.
                    callback.onResult(data);
                    PayHelper.getInstance().payCmbByBean(requestRef.get(), data, index);
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                    if (!MiscUtils.isContextValid(requestRef.get())) {
                        return;
                    }
                    callback.onFailure(errCode, errMsg);
                }
            });
        }
        return null;
    }
}
