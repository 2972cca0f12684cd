/*
 * Starts in-app payments through three channels: WeChat, Alipay, and a payment page or app for
 * path T0150001. Each channel follows the same path. A public payWithX checks the listener and the
 * activity, then posts the order parameters through the API service's appPay. On a non-null
 * response it tags the model with a channel code and hands it to a private doX method, which
 * launches the payment. Failures at any step (closed page, server error, null model, missing
 * fields, app not installed) go to PayResultListener.onPayFailed. Alipay runs its blocking SDK
 * call on a worker thread and posts the result back to the main thread.
 */
package app.util;

import android.app.Activity;

import net.CarRentalApi;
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

import qhzc.zendalia.com.interactive.InteractiveHelper;
import net.LoggingResultCallback;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.WxInfoModel;

import rx.Subscription;

/**
 * 支付工具类
 */
public class PayHelper2 {

    private static final String TAG = "PayUtil";
    /**
     * Created lazily by getInstance and shared by the whole process, so the listener field below
     * is shared by every caller.
     */
    private static PayHelper2 instance;
    /**
     * Set only when a WeChat pay request is actually sent, because that outcome is not known
     * inside doWxPay; it is read back through getListener. It stays set until clearListener runs,
     * and the next WeChat payment overwrites it.
     */
    private PayResultListener listener;

    /**
     * Message codes for the main-thread handler in doAlipayPay: MSG_PAY_RESULT carries the Alipay
     * result map, and MSG_LOG carries text that is only logged.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_LOG = 2;

    /**
     * Outcome callback for every channel. onPayFailed receives either a fixed local message or the
     * server's response message.
     */
    public interface PayResultListener {
        void onPaySuccess(WxInfoModel.ModelBean model);

        void onPayFailed(String message);
    }

    /**
     * Optional hook in the WeChat flow, called with the order model right after doWxPay returns.
     */
    public interface PayCallback {
        void onCall(WxInfoModel.ModelBean model);
    }

    /**
     * Double-checked creation. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static PayHelper2 getInstance() {
        if (instance == null) {
            synchronized (PayHelper2.class) {
                if (instance == null) {
                    instance = new PayHelper2();
                }
            }
        }
        return instance;
    }

    private PayHelper2() {
    }

    public void clearListener() {
        this.listener = null;
    }

    public PayResultListener getListener() {
        return listener;
    }

    /**
     * app 请求H5服务器，取得支付流程数据
     */
    public Subscription payWithWx(final Activity activity, AppPayReq params, PayResultListener listener, PayCallback callback) {
        // A null listener is rejected with an exception instead of a callback, since there is
        // nothing to report the failure to.
        if (listener == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        // A finishing or destroyed activity ends the flow before any request is made. The caller
        // then gets null instead of a Subscription and must null-check it before unsubscribing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onPayFailed("页面被关闭");
            return null;
        }
        CarRentalApi client = MiscUtils.getApiService();
        // Returns the Subscription of the network call, so the caller can cancel it if the page
        // closes before the server answers.
        return client.appPay(activity, params, new ApiReqData(true), new LoggingResultCallback<WxInfoModel.ModelBean>() {
            @Override
            public void onSuccess(WxInfoModel.ModelBean model) {
                super.onSuccess(model);
                handleModel(model);
            }

            public void handleModel(WxInfoModel.ModelBean model) {
                if (model != null) {
                    model.setPayPathNo("T0020001");
                    // doWxPay reports its own failures to the listener, so the callback below runs
                    // whether or not the WeChat request was actually sent.
                    doWxPay(activity, model, listener);
                    if (callback != null) {
                        callback.onCall(model);
                    }
                } else {
                    listener.onPayFailed("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                // Server-side failures pass responseMsg straight to the listener; responseCode is
                // not forwarded.
                listener.onPayFailed(responseMsg);
            }
        });
    }

    private void doWxPay(Activity activity, WxInfoModel.ModelBean model, PayResultListener listener) {
        model.setPayPathNo("T0020001");
        // PayReq needs all seven fields. Any one that is null or empty fails the payment before
        // the WeChat SDK is touched.
        if (TextUtils.isEmpty(model.getAppid())
                || TextUtils.isEmpty(model.getPartnerid())
                || TextUtils.isEmpty(model.getPrepayid())
                || TextUtils.isEmpty(model.getPackageName())
                || TextUtils.isEmpty(model.getNoncestr())
                || TextUtils.isEmpty(model.getTimestamp())
                || TextUtils.isEmpty(model.getSign())) {
            listener.onPayFailed("参数异常");
        } else {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null);
            // The SDK instance is created with a null app id and then registered with the app id
            // the server returned for this order.
            iwxapi.registerApp(model.getAppid());
            if (!iwxapi.isWXAppInstalled()) {
                listener.onPayFailed("请安装微信客户端");
            } else {
                // The listener is stored only here, once the request is about to go out; each
                // earlier failure reports directly and leaves the field unchanged.
                this.listener = listener;
                PayReq payReq = new PayReq();
                payReq.appId = model.getAppid();
                payReq.partnerId = model.getPartnerid();
                payReq.prepayId = model.getPrepayid();
                payReq.nonceStr = model.getNoncestr();
                payReq.timeStamp = model.getTimestamp() + "";
                payReq.packageValue = model.getPackageName();
                payReq.sign = model.getSign();
                payReq.extData = "LDY_WECHAT_PAY_DEFAULT";
                // sendReq only hands the request to WeChat and reports no payment outcome here.
                // The listener stays in the field for whatever handles WeChat's response.
                iwxapi.sendReq(payReq);
            }
        }
    }

    /**
     * 支付宝支付
     */
    public Subscription payWithAlipay(final Activity activity, AppPayReq params, final PayResultListener listener) {
        if (listener == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onPayFailed("页面被关闭");
            return null;
        }
        CarRentalApi client = MiscUtils.getApiService();
        return client.appPay(activity, params, new ApiReqData(true), new LoggingResultCallback<WxInfoModel.ModelBean>() {
            @Override
            public void onSuccess(WxInfoModel.ModelBean model) {
                super.onSuccess(model);
                handleModel(model);
            }

            public void handleModel(WxInfoModel.ModelBean model) {
                if (model != null) {
                    model.setPayPathNo("T0030001");
                    // Unlike the WeChat path there is no PayCallback here; the outcome reaches the
                    // listener only after the Alipay thread finishes.
                    doAlipayPay(activity, model, listener);
                } else {
                    listener.onPayFailed("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                // As in the WeChat flow, only responseMsg reaches the listener.
                listener.onPayFailed(responseMsg);
            }
        });
    }

    private void doAlipayPay(final Activity activity, final WxInfoModel.ModelBean model, final PayResultListener listener) {
        model.setPayPathNo("T0030001");
        // Bound to the main looper, so the listener calls made in handleMessage run on the UI
        // thread even though payV2 runs on a worker thread.
        Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PAY_RESULT: {
                        // msg.obj is the Map returned by payV2, wrapped in PayResult to read its
                        // result and status fields.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Status 9000 is success, and the same model that was sent is passed
                            // back.
                            listener.onPaySuccess(model);
                        } else {
                            // Status 8000 goes to onPayFailed with a "result being confirmed"
                            // message, not to success. Every other status, null included, gets the
                            // generic Alipay failure message.
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Log.e(TAG, "支付结果确认中");
                                listener.onPayFailed("支付结果确认中");
                            } else {
                                // 其他值判断为支付失败
                                Log.e(TAG, "支付失败");
                                listener.onPayFailed("支付宝支付失败");
                            }
                        }
                        break;
                    }
                    case MSG_LOG: {
                        Log.e(TAG, msg.obj + "");
                        break;
                    }
                }
                // Returning false also lets the Handler's own handleMessage run; for a plain
                // Handler that does nothing.
                return false;
            }
        });

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask is given the activity, and payV2 blocks until the user finishes, so this
                // work runs on a separate thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(model.getAppPayBody(), true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        // A new thread per payment with no reference kept, so it cannot be cancelled. The
        // Subscription returned by payWithAlipay covers only the server call.
        payThread.start();
    }

    /**
     * Before sending, params is changed for path T0150001, depending on whether the app with
     * package cmb.pb is installed. startCode is the request code used later when the payment page
     * is started.
     */
    public Subscription payWithCmb(Activity activity, AppPayReq params, String returnUrl, int startCode, PayResultListener listener) {
        if (listener == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onPayFailed("页面被关闭");
            return null;
        }
        // Only this channel code gets the install-dependent changes; any other payPathNo is sent
        // unchanged.
        if (TextUtils.equals(params.payPathNo, "T0150001")) {
            if (isCmbInstalled(activity)) {
                params.setReturnUrl(returnUrl);
            } else {
                // Without the app, business type 03 and a fixed return URL are sent, and the
                // caller's returnUrl is ignored.
                params.setBusinessType("03");
                params.setReturnUrl("https://cmbpay.return.example/");
            }
        }
        CarRentalApi client = MiscUtils.getApiService();
        return client.appPay(activity, params, new ApiReqData(true), new LoggingResultCallback<WxInfoModel.ModelBean>() {
            @Override
            public void onSuccess(WxInfoModel.ModelBean model) {
                super.onSuccess(model);
                handleModel(model);
            }

            public void handleModel(WxInfoModel.ModelBean model) {
                if (model != null) {
                    model.setPayPathNo("T0150001");
                    doCmbPay(activity, model, listener, startCode);
                } else {
                    listener.onPayFailed("请求支付数据失败");
                }
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                listener.onPayFailed(responseMsg);
            }
        });
    }

    private void doCmbPay(Activity activity, WxInfoModel.ModelBean model, final PayResultListener listener, int startCode) {
        model.setPayPathNo("T0150001");
        // Success is reported before the payment page is launched, so at this point it means the
        // order data came back, not that payment completed.
        listener.onPaySuccess(model);
        // Without the app, the page at getMwebUrl is opened with the pay body POSTed as
        // jsonRequestData. With the app, the pay body itself is used as a URI to view.
        if (!isCmbInstalled(activity)) {
            //没有安装招行APP时，走招行支付h5支付地址
            if (TextUtils.isEmpty(model.getAppPayBody()) || TextUtils.isEmpty(model.getMwebUrl())) {
                // Missing data is only toasted, not reported to the listener, which has already
                // been told of success.
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("jsonRequestData", model.getAppPayBody());
            InteractiveHelper.startWebViewWithPost2(activity, model.getMwebUrl(), params, startCode);
        } else {
            if (TextUtils.isEmpty(model.getAppPayBody())) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }

            try {
                Intent intent = new Intent();
                // The pay body is parsed as a URI and started for a result with startCode. The
                // catch below turns a failed launch into a log line and a toast.
                Uri cmbwapAppPayUri = Uri.parse(model.getAppPayBody());
                intent.setData(cmbwapAppPayUri);
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivityForResult(intent, startCode);
            } catch (Exception e) {
                Log.e(TAG, "打开招行APP失败", e);
                ToastUtils.toast(activity, "打开招行APP失败");
            }
        }
    }

    /**
     * 判断是否安装招行app
     */
    private static boolean isCmbInstalled(Activity activity) {
        PackageInfo packageInfo = null;
        try {
            // Looked up by package name. NameNotFoundException is swallowed and leaves packageInfo
            // null, which is read as not installed.
            packageInfo = activity.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
