/*
 * Drives app payment of an order through three channels: WeChat, Alipay and a bank's one-net
 * payment. Each public entry checks the callback and the activity, asks the backend for payment
 * parameters with PubUtil.getApi().appPay, stamps the returned ModelBean with a channel path code,
 * and hands it to a private launcher. The WeChat launcher keeps the callback in the singleton,
 * since sendReq only starts WeChat; the result receiver reads and clears it through
 * getOnPayCallbackForAppPay and removeOnPayCallbackForAppPay. Alipay runs the blocking SDK call on
 * a worker thread and posts the result to the main thread. The bank channel opens the bank app or
 * a web page, with the outcome returned through the given request code.
 */
package qhzc.zendalia.com.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zendalia.qhzc.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.interactive.PubInteractiveUtils;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.WxInfoModel.ModelBean;
import qhzc.zendalia.com.net.ResultCallBack;

import rx.Subscription;

public class ArrearsPayUtil {
    private static final String TAG = "PayUtil";
    /**
     * These are the what-codes for the Alipay handler. Only SDK_PAY_FLAG messages are sent in this
     * class, and SDK_CHECK_FLAG messages are only logged.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static ArrearsPayUtil mInstance;
    private ArrearsPayUtil() {

    }

    /**
     * This is shared singleton state. A second WeChat payment replaces the first payment's
     * callback before that result is read.
     */
    private OnPayCallbackForAppPay mOnThirdPartyPayCallback;

    public static ArrearsPayUtil getInstance() {
        if (mInstance == null) {
            synchronized (ArrearsPayUtil.class) {
                if (mInstance == null) {
                    mInstance = new ArrearsPayUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * After this call, getOnPayCallbackForAppPay returns null until the next WeChat launch stores
     * a callback.
     */
    public void removeOnPayCallbackForAppPay() {
        this.mOnThirdPartyPayCallback = null;
    }

    public OnPayCallbackForAppPay getOnPayCallbackForAppPay() {
        return mOnThirdPartyPayCallback;
    }
    /**
     * 微信支付
     */
    public Subscription appPayforWx(Activity activity, AppPayReq appPayReq, OnPayCallbackForAppPay onThirdPartyPayCallback,
                                    OnPayCallback onPayCallback) {
        // A missing callback throws at once. A closed activity is reported through onError and
        // makes the method return null instead of a Subscription, so callers must allow a null
        // return.
        if (onThirdPartyPayCallback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            onThirdPartyPayCallback.onError("页面被关闭");
            return null;
        }

        return PubUtil.getApi().appPay(activity, appPayReq, new ApiReqData(true), new ResultCallBack<ModelBean>() {
            @Override
            public void onSuccess(ModelBean data) {
                super.onSuccess(data);
                if (data != null) {
                    data.setPayPathNo("T0020001");
                    // onPayCallback fires right after the launch attempt, with the prepared
                    // parameters. It also fires when PayWeChar has already reported a parameter
                    // error or a missing WeChat app, so it does not mean the payment succeeded.
                    PayWeChar(activity, data, onThirdPartyPayCallback);
                    if (onPayCallback != null) {
                        onPayCallback.onCall(data);
                    }
                } else {
                    onThirdPartyPayCallback.onError("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                onThirdPartyPayCallback.onError(message);
            }
        });
    }

    /**
     * 微信支付
     */
    private void PayWeChar(Activity activity, ModelBean data, OnPayCallbackForAppPay onThirdPartyPayCallback) {
        data.setPayPathNo("T0020001");
        // All seven fields must be non-empty. Otherwise the error is reported and nothing is sent
        // to WeChat.
        if (TextUtils.isEmpty(data.getAppid()) || TextUtils.isEmpty(data.getPartnerid()) || TextUtils.isEmpty(data.getPrepayid()) ||
                TextUtils.isEmpty(data.getPackageName()) || TextUtils.isEmpty(data.getNoncestr()) || TextUtils.isEmpty(data.getTimestamp()) ||
                TextUtils.isEmpty(data.getSign())) {
            onThirdPartyPayCallback.onError("参数异常");
            return;
        }
        // The API object is created without an app id and then registered with the app id the
        // backend returned.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(data.getAppid());
        if (api.isWXAppInstalled()) {
            // The callback is stored only when a request is actually sent. When WeChat is missing,
            // the previously stored callback is left as it was.
            mOnThirdPartyPayCallback = onThirdPartyPayCallback;
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId = data.getPrepayid();
            request.nonceStr = data.getNoncestr();
            request.timeStamp = data.getTimestamp() + "";
            request.packageValue = data.getPackageName();
            request.sign = data.getSign();
            request.extData = "LDY_WECHAT_PAY_DEFAULT";
            api.sendReq(request);
        } else
            onThirdPartyPayCallback.onError("请安装微信客户端");
    }


    /**
     * 支付宝支付
     */
    public Subscription appPayforAlipay(Activity activity, AppPayReq appPayReq, OnPayCallbackForAppPay onThirdPartyPayCallback) {
        // Same contract as the WeChat entry: a null callback throws, and a closed activity gives
        // onError plus a null return.
        if (onThirdPartyPayCallback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            onThirdPartyPayCallback.onError("页面被关闭");
            return null;
        }

        return PubUtil.getApi().appPay(activity, appPayReq, new ApiReqData(true), new ResultCallBack<ModelBean>() {
            @Override
            public void onSuccess(ModelBean data) {
                super.onSuccess(data);
                if (data != null) {
                    data.setPayPathNo("T0030001");
                    // Unlike WeChat, there is no early notification. onCall is only invoked after
                    // Alipay reports success.
                    aliPay(activity, data, onThirdPartyPayCallback);
                } else {
                    onThirdPartyPayCallback.onError("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                onThirdPartyPayCallback.onError(message);
            }
        });
    }
    /**
     * 支付宝支付
     */
    private void aliPay(Activity activity, ModelBean data, OnPayCallbackForAppPay onPayCallback) {
        data.setPayPathNo("T0030001");
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressWarnings("unused")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onPayCallback.onCall(data);
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Log.e(TAG, "支付结果确认中");
                                onPayCallback.onError("支付结果确认中");
                            } else {
                                // 其他值就可以判断为支付失败
                                Log.e(TAG, "支付失败");
                                onPayCallback.onError("支付宝支付失败");
                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Log.e(TAG, msg.obj + "");
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

        Runnable payRunnable = new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // The resulting map is forwarded as the message object.
                Map<String, String> result = alipay.payV2(data.getAppPayBody(), true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 移动一网通支付
     *
     * @param returnUrl    已安装招商银行APP时使用的返回网址
     * @param requestCode  startActivityForResult 的请求码
     */
    public Subscription appPayforYiwangtong(Activity activity, AppPayReq appPayReq, String returnUrl, int requestCode, OnPayCallbackForAppPay onThirdPartyPayCallback) {
        if (onThirdPartyPayCallback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            onThirdPartyPayCallback.onError("页面被关闭");
            return null;
        }
        // Only path T0150001 is adjusted. With the bank app installed, the caller's return URL is
        // used. Without it, businessType "03" and a fixed return URL are sent so the backend
        // prepares a web payment.
        if (TextUtils.equals(appPayReq.payPathNo, "T0150001")) {
            if (isCMBAppInstalled(activity)) {
                appPayReq.setReturnUrl(returnUrl);
            } else {
                //未安装APP，就需要跳转H5，因此这里需要把 businessType 传递为  03
                appPayReq.setBusinessType("03");
                appPayReq.setReturnUrl("https://pay-return.example/");
            }
        }
        return PubUtil.getApi().appPay(activity, appPayReq, new ApiReqData(true), new ResultCallBack<ModelBean>() {
            @Override
            public void onSuccess(ModelBean data) {
                super.onSuccess(data);
                if (data != null) {
                    data.setPayPathNo("T0150001");
                    PayInZhaoHangAppPay(activity, data, onThirdPartyPayCallback, requestCode);
                } else {
                    onThirdPartyPayCallback.onError("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                onThirdPartyPayCallback.onError(message);
            }
        });
    }
    /**
     * 移动一网通 支付
     */
    private void PayInZhaoHangAppPay(Activity activity, ModelBean data, OnPayCallbackForAppPay onThirdPartyPayCallback, int requestCode) {
        data.setPayPathNo("T0150001");
        // onCall runs before any bank page opens, so it means the parameters arrived, not that the
        // payment succeeded. Later empty-parameter cases only show a toast, without onError.
        onThirdPartyPayCallback.onCall(data);
        if (!isCMBAppInstalled(activity)) {
            // The web route needs both the body and the web URL. The body is posted as the form
            // field jsonRequestData, and the result returns with requestCode.
            if (TextUtils.isEmpty(data.getAppPayBody()) || TextUtils.isEmpty(data.getMwebUrl())) {
                ToastUtils.toast(activity, "参数为空");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("jsonRequestData", data.getAppPayBody());
                PubInteractiveUtils.startWebViewWithPost(activity, data.getMwebUrl(), params, requestCode);
            }
        } else {
            if (TextUtils.isEmpty(data.getAppPayBody())) {
                ToastUtils.toast(activity, "参数为空");
            } else {
                try {
                    Intent intent = new Intent();
                    // With the app installed, the body itself is used as the URI to view. Any
                    // failure to start it is caught, logged and shown as a toast.
                    intent.setData(Uri.parse(data.getAppPayBody()));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    Log.e(TAG, "打开招行APP失败", e);
                    ToastUtils.toast(activity, "打开招行APP失败");
                }
            }
        }
    }
    /**
     * 判断设备上是否安装了 招商银行APP
     */
    private static boolean isCMBAppInstalled(Activity context) {
        // The installed check looks up package "cmb.pb". NameNotFoundException leaves packageInfo
        // null, which means it is not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * onCall has a different meaning per channel: confirmed success for Alipay, parameters ready
     * for the bank, and a result delivered elsewhere for WeChat through the stored callback.
     */
    public interface OnPayCallbackForAppPay {
        void onCall(ModelBean payContentBean);

        void onError(String message);
    }
    /**
     * Only the WeChat entry takes this. It is called right after the WeChat launch attempt,
     * whatever the outcome of that attempt.
     */
    public interface OnPayCallback {
        void onCall(ModelBean payContentBean);
    }
}
