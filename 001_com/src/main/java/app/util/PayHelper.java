/*
 * Starts payments through three channels: the WeChat open SDK, the Alipay SDK, and a third channel
 * whose app is detected by isCmbInstalled. WeChat requests are validated and sent on the calling
 * thread. Alipay's blocking payV2 runs on a new thread, and its result map is posted to a
 * main-looper Handler that turns the status code into a success or failure callback. The third
 * channel hands off to an external app or a WebView and leaves the result to the caller's
 * onActivityResult under the given request code. Callers obtain the shared instance through
 * getInstance.
 */
package app.util;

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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.interactive.InteractiveHelper;
import qhzc.zendalia.com.model.PayDataBean;

import rx.functions.Action0;
import rx.functions.Action2;

public class PayHelper {
    public static final String TAG = "PayHelper";
    /**
     * These values tell handlePayResult whether msg.obj holds a payment result map or text to log.
     */
    private final static int MSG_PAY_RESULT = 1;
    private final static int MSG_LOG = 2;
    private static PayHelper instance;

    private PayHelper() {

    }

    public static PayHelper getInstance() {
        if (instance == null) {
            synchronized (RechargeHelper.class) {
                if (instance == null) instance = new PayHelper();
            }
        }
        return instance;
    }

    /**
     * 微信支付
     *
     * @param activity
     * @param payData
     * @param extData
     * @param successCallback 成功回掉
     * @param failCallback    失败回掉
     */
    public void payWeChatByBean(Activity activity, PayDataBean payData, String extData, Action0 successCallback,
                                Action2<String, String> failCallback) {
        // Unpacks the bean field by field into payWeChat, so payData must be non-null.
        payWeChat(activity, payData.getAppid(), payData.getPartnerid(), payData.getPrepayid(), payData.getPackageName(),
                payData.getNoncestr(), payData.getTimestamp(), payData.getSign(), extData, successCallback, failCallback);
    }

    public void payWeChat(Activity activity, String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                          String timeStamp, String sign, String extData, Action0 successCallback, Action2<String, String> failCallback) {
        // All seven request fields are required. failCallback is invoked here without a null
        // check, so WeChat callers must supply one, unlike the Alipay path, which tolerates null
        // callbacks.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId)
                || TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(packageValue)
                || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp)
                || TextUtils.isEmpty(sign)) {
            failCallback.call(null, "参数异常");
            return;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, null); //初始化微信api
        // Registers the app id with the SDK before the installation check and the send.
        iwxapi.registerApp(appId); // 注册appid
        //判断是否安装微信客户端
        if (!iwxapi.isWXAppInstalled()) {
            failCallback.call(null, "请安装微信客户端");
            return;
        }
        PayReq request = new PayReq(); //调起微信APP的对象
        //必选 注册的appid
        request.appId = appId;
        //必选 商户id
        request.partnerId = partnerId;
        //必选 预支付交易会话ID
        request.prepayId = prepayId;
        //必选 扩展字段
        request.packageValue = packageValue;
        //必选 随机短字符串
        request.nonceStr = nonceStr;
        //必选 时间戳
        request.timeStamp = timeStamp;
        //必选 签名
        request.sign = sign;
        //可选 回传字段
        request.extData = extData;
        //发送调起微信的请求
        if (!iwxapi.sendReq(request)) {
            // A false return means the SDK did not accept the request, so this is reported as a
            // failure with a null error code.
            failCallback.call(null, "微信支付失败");
            return;
        }
        // This fires as soon as WeChat takes the request, before the user pays or cancels, so it
        // does not report the payment outcome.
        successCallback.call();
    }


    /**
     * 支付宝支付
     *
     * @param activity
     * @param payData
     * @param successCallback
     * @param failCallback
     */
    public void payAlipayByBean(Activity activity, PayDataBean payData, Action0 successCallback, Action2<String, String> failCallback) {
        payAlipay(activity, payData.getPayBody(), successCallback, failCallback);
    }

    /**
     * @param activity
     * @param payInfo
     * @param successCallback
     * @param failCallback
     */
    public void payAlipay(Activity activity, String payInfo, Action0 successCallback, Action2<String, String> failCallback) {
        // The activity is held weakly so the background thread does not keep it alive. The handler
        // runs on the main looper, so callbacks can touch UI whichever thread called payAlipay.
        WeakReference mActivity = new WeakReference<Activity>(activity);
        Handler mHandler = new Handler(Looper.getMainLooper(), m -> handlePayResult(successCallback, failCallback, m));
        Runnable payRunnable = () -> runAlipayTask(mActivity, payInfo, mHandler);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付结果
     *
     * @param successCallback
     * @param failCallback
     * @param msg
     */
    private static boolean handlePayResult(Action0 successCallback, Action2 failCallback, Message msg) {
        // Runs on the main thread. Returning false lets the Handler's own handleMessage also see
        // the message, which for a plain Handler does nothing.
        switch (msg.what) {
            case MSG_PAY_RESULT:
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                //9000—订单支付成功
                //8000—正在处理中
                String resultStatus = payResult.getResultStatus();
                // 9000 maps to success. 8000 (still processing) and any other value, null
                // included, go to failCallback with the raw status as the error code.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付宝支付成功
                    if (successCallback != null) {
                        successCallback.call();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // "支付结果确认中"，状态处理中
                    Log.e(TAG, "支付结果确认中");
                    if (failCallback != null) {
                        failCallback.call(resultStatus, "支付结果确认中");
                    }
                } else {
                    // 其他值就是支付失败
                    Log.e(TAG, "支付失败");
                    if (failCallback != null) {
                        failCallback.call(resultStatus, "支付宝支付失败");
                    }
                }
                break;
            case MSG_LOG:
                Log.e(TAG, msg.obj + "");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * @param mActivity
     * @param payInfo
     * @param mHandler
     */
    private static void runAlipayTask(WeakReference mActivity, String payInfo, Handler mHandler) {
        // payV2 blocks until the user finishes in Alipay, which is why it runs off the main
        // thread.
        try {
            // 构造PayTask 对象
            PayTask alipay = new PayTask((Activity) mActivity.get());
            // 调用付款接口，并返回状态信息
            Map<String, String> result = alipay.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "支付宝支付异常", e);
            // On any exception an empty map is still posted as MSG_PAY_RESULT. The caller then
            // gets a callback through the usual status check instead of waiting forever.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PAY_RESULT, new HashMap<String, String>()));
        }
    }


    /**
     * 校验是否安装
     *
     * @param activity
     * @return 是否存在
     */
    public static boolean isCmbInstalled(Activity activity) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The empty
            // catch leaves packageInfo null, so the method returns false.
            packageInfo = activity.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null ? true : false;
    }

    /**
     * 一网通支付
     *
     * @param bean        数据实体类
     * @param requestCode 支付成功后回调的
     */
    public void payCmbByBean(Activity activity, PayDataBean bean, int requestCode) {
        payCmb(activity, bean.getPayBody(), bean.getMwebUrl(), requestCode);
    }

    /**
     * @param activity    当前Activity
     * @param djson       支付使用的掌上一网通Data签名数据
     * @param url         掌上一网通URL验签数据
     * @param requestCode startActivityForResult传递的requestCode
     */
    public void payCmb(Activity activity, String djson, String url, int requestCode) {
        // Without the app, both the signed data and the URL are required, and the data is POSTed
        // as the jsonRequestData form field to that URL in a web view. With the app, only djson is
        // needed, because it is itself parsed as the URI to launch.
        if (!isCmbInstalled(activity)) {
            if (TextUtils.isEmpty(djson) || TextUtils.isEmpty(url)) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            HashMap<String, String> params = new HashMap();
            params.put("jsonRequestData", djson);
            //未安装时以页面方式打开
            InteractiveHelper.startWebViewWithPost2(activity, url, params, requestCode);
        } else {
            if (TextUtils.isEmpty(djson)) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(djson));
                intent.setAction("android.intent.action.VIEW");
                // The outcome comes back to the activity's onActivityResult with requestCode.
                // Launch failures are logged and toasted instead of thrown.
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Log.e(TAG, "打开一网通失败", e);
                ToastUtils.toast(activity, "打开一网通失败");
            }
        }
    }

    /**
     * A generic result-or-failure callback shape. The payment methods in this class use Action0
     * and Action2 instead.
     */
    public interface PayCallback<T> {
        void onResult(T payResult);

        void onFailure(String errorCode, String errorMsg);

    }

}
