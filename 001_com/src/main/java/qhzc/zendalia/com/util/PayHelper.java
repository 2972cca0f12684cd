/*
 * Starts in-app payments through three channels and reports each outcome to callbacks from the
 * caller. WeChat and Alipay use an Action0 for success and an Action2 of code and message for
 * failure, while the bank-app route reports through the activity result for the given request
 * code. The PayDataBean overloads only unpack the bean and delegate to the string overloads, which
 * hold all the checks. The Alipay call blocks, so it runs on a new thread and posts its result map
 * to a main-looper Handler, where the status decides which callback fires. The nested callback
 * interfaces adapt named success and failure methods to the Rx actions these methods take.
 */
package qhzc.zendalia.com.util;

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
import qhzc.zendalia.com.interactive.PubInteractiveUtils;
import qhzc.zendalia.com.model.PayDataBean;

import rx.functions.Action0;
import rx.functions.Action2;

/**
 * 支付统一处理
 */

public class PayHelper{
    /**
     * Lazily built shared instance. The class keeps no other fields, so every payment call works
     * only from its own arguments.
     */
    private static PayHelper mInstance;
    private PayHelper(){}
    /**
     * Values for Message.what on the Alipay Handler. The code here sends only SDK_PAY_FLAG, and an
     * SDK_CHECK_FLAG message would just have its payload logged.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Creates the instance on the first call. The inner null check stops a thread that waited at
     * the lock from making a second one. The lock is taken on ChargePayUtil's class object, not on
     * this class.
     */
    public static PayHelper getInstance(){
        if (mInstance == null){
            synchronized (ChargePayUtil.class){
                if (mInstance== null){
                    mInstance = new PayHelper();
                }
            }
        }
        return mInstance;
    }
    public static final String TAG = "PayHelper";

    /**
     * 微信支付
     * @param activity
     * @param mbean
     * @param extData
     * @param onSuccess
     * @param onError
     */
    public void wechatPay(Activity activity, PayDataBean mbean, String extData, Action0 onSuccess, Action2<String,String> onError ){
        // Hands the seven signed fields from the bean to the string overload in its parameter
        // order, with getPackageName feeding packageValue. A null mbean throws here before any
        // check runs.
        wechatPay( activity, mbean.getAppid(),mbean.getPartnerid(),mbean.getPrepayid(),mbean.getPackageName(),mbean.getNoncestr(),mbean.getTimestamp(),mbean.getSign(), extData, onSuccess, onError);
    }
    /**
     * 微信支付
     * @param activity
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param sign
     * @param packageValue （这里不是标准字段名）
     * @param extData
     * @param onSuccess
     * @param onError
     */
    public void wechatPay(Activity activity, String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String extData, Action0 onSuccess, Action2<String,String> onError ){
        // If any of the seven fields is null or empty, the call ends with a null code and a
        // parameter-error message, before any WeChat API is created. extData is the only value
        // that may be empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId)|| TextUtils.isEmpty(prepayId)|| TextUtils.isEmpty(packageValue)|| TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(timeStamp)|| TextUtils.isEmpty(sign)){
            onError.call(null,"参数异常");
            return;
        }
        // The app id is taken from each order, so registration with WeChat happens on every
        // payment rather than once for the app.
        IWXAPI api= WXAPIFactory.createWXAPI(activity,null);
        api.registerApp(appId);
        // A missing client is reported with a null code, the same shape as the parameter error, so
        // callers can tell the two apart only by message.
        if (!api.isWXAppInstalled()){
            onError.call(null,"请安装微信客户端");
            return;
        }
        // Each field is copied exactly as given. extData is the one value the caller adds, and it
        // may be null.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId= prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr= nonceStr;
        payReq.timeStamp= timeStamp;
        payReq.sign= sign;
        payReq.extData= extData;

        // A request that WeChat did not take is a failure. Success runs right after the request
        // is handed to WeChat, before the user pays: it only means the WeChat client was asked to
        // open, and the payment's outcome comes later through WXPayEntryActivity.
        if (!api.sendReq(payReq)) {
            onError.call(null, "微信支付失败");
            return;
        }
        onSuccess.call();
    }

    /**
     * 支付宝支付
     * @param activity
     */
    public void aliPay(Activity activity, PayDataBean mbean, Action0 onSuccess, Action2<String,String> onError){
        // The bean's pay body becomes the Alipay order string as it is, with no emptiness check at
        // this level.
        String orderInfo = mbean.getPayBody();
        aliPay(activity, orderInfo, onSuccess, onError);
    }

    /**
     * 支付宝支付
     * @param activity
     * @param orderInfo
     */
    public void aliPay(Activity activity, final String orderInfo, Action0 onSuccess, Action2<String,String> onError){
        // The activity is held weakly so the background thread does not keep it alive. If it has
        // been collected before the thread runs, get() returns null to PayTask.
        WeakReference<Activity> mActivity = new WeakReference<>(activity);
         // The Handler is bound to the main looper, so the success and error callbacks run on the
         // UI thread whichever thread ran the payment.
         Handler mHandler = new Handler(Looper.getMainLooper(),new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj is either the map that payV2 returned or, after an exception, an
                        // empty map. Both go through the same status checks below.
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            if (onSuccess != null){

                                // Success is reported only for status 9000. Unlike wechatPay, this
                                // fires after the Alipay flow has returned, not when it opens.
                                onSuccess.call();
                            }
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。

                            if (TextUtils.equals(resultStatus, "8000")) {
                                Log.e(TAG,"支付结果确认中");
                                if (onError !=null){
                                    onError.call(resultStatus, "支付结果确认中");
                                }
                            } else {
                                Log.e(TAG,"支付失败");
                                if (onError !=null){
                                    onError.call(resultStatus, "支付宝支付失败");
                                }
                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Log.e(TAG, msg.obj+"");
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, and the plain
                // Handler does nothing with the message.
                return false;
            }
        });

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // payV2 blocks until the user leaves the Alipay flow, which is why this runs
                    // off the main thread. The true argument asks it to show its loading UI.
                    PayTask alipay = new PayTask(mActivity.get());
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "支付宝支付异常", e);
                    // An exception still posts an SDK_PAY_FLAG message carrying an empty map, so
                    // the failure reaches onError instead of going silent.
                    mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, new HashMap<String, String>()));
                }

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each call starts its own thread and owns its own Handler, so two payments in flight
        // report to their own callbacks.
        payThread.start();
    }
/********招行******************************************************************************************/
    /**
     * 判断在用户的手机上是否安装招商银行
     * @param context
     * @return
     */
    public static boolean isCMBAppInstalled(Activity context) {
        // Looks up the package with flags 0. When the package is absent, the lookup throws
        // NameNotFoundException, which is swallowed, so pinfo stays null and the method returns
        // false.
        final String cmbappPayPackageName = "cmb.pb";
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(
                    cmbappPayPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pinfo == null) {// 未安装
            return false;
        } else {
            return true;
        }
    }
    /**
     * 招行App支付
     * @param activity
     * @param mbean
     * @param requestCode
     */
    public void payInZhaoHangAppPay(Activity activity, PayDataBean mbean, int requestCode){
        // Both the body and the mweb URL are taken from the bean, because which one is needed
        // depends on whether the app is installed.
        String jsonRequestData = mbean.getPayBody();
        String mMwebPayUrl = mbean.getMwebUrl();
        payInZhaoHangAppPay(activity, jsonRequestData, mMwebPayUrl, requestCode);
    }
    /**
     * 招行App支付
     * @param activity
     * @param jsonRequestData
     * @param requestCode
     */
    public void payInZhaoHangAppPay(Activity activity, String jsonRequestData, String mMwebPayUrl, int requestCode){
        String jsonStringRequestData = jsonRequestData;
        // Without the app, the body is posted as the form field jsonRequestData to the mweb URL in
        // a WebView, and both values must be non-empty. With the app, only the body is needed.
        if(!isCMBAppInstalled(activity)) //判断在用户的手机上是否安装招商银行
        {
            if (TextUtils.isEmpty(jsonStringRequestData) || TextUtils.isEmpty(mMwebPayUrl)){
                ToastUtils.toast(activity,"参数为空");
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("jsonRequestData", jsonStringRequestData);
            // The same requestCode is passed on here as in the app route.
            PubInteractiveUtils.startWebViewWithPost(activity, mMwebPayUrl,data, requestCode);
        } else {
            if (TextUtils.isEmpty(jsonStringRequestData)){
                ToastUtils.toast(activity,"参数为空");
                return;
            }
            try {
                Intent intent = new Intent();
                // The request string itself is parsed as the URI to open, so it must be a link the
                // bank app handles. A launch failure is reported to the user.
                intent.setData(Uri.parse(jsonStringRequestData));
                intent.setAction(Intent.ACTION_VIEW);
                // startActivityForResult lets the activity receive the bank app's result in
                // onActivityResult under requestCode.
                activity.startActivityForResult(intent, requestCode);
            }catch(Exception ex) {
                Log.e(TAG, "打开招行APP失败", ex);
                ToastUtils.toast(activity, "打开招行APP失败");
            }
        }
    }
    /**
        * for both weixin and alipay
        * @param <T>
     */
    public static interface OnPayCallbackForAppPay<T> {
        /**
         * Generic app-pay callback. onCall carries a value of type T on success, and onError
         * carries a code and a message.
         */
        public void onCall(T t);
        public void onError(String code, String msg);
    }

    /** A WeChat payment's success, as the H5 cashier hands it to wechatPay. */
    public interface OnWechatPayCallback extends Action0 {
        void onPaySuccess();

        @Override
        default void call() {
            onPaySuccess();
        }
    }

    /** A WeChat payment's failure, with the code and message wechatPay reports. */
    public interface OnWechatPayFailureCallback extends Action2<String, String> {
        void onPayFailure(String payCode, String payMessage);

        @Override
        default void call(String payCode, String payMessage) {
            onPayFailure(payCode, payMessage);
        }
    }

    /** An Alipay payment's success, as the H5 cashier hands it to aliPay. */
    public interface OnAliPaySuccessCallback extends Action0 {
        void onPaySuccess();

        @Override
        default void call() {
            onPaySuccess();
        }
    }

    /** An Alipay payment's failure, with the code and message aliPay reports. */
    public interface OnAliPayFailureCallback extends Action2<String, String> {
        void onPayFailure(String payCode, String payMessage);

        @Override
        default void call(String payCode, String payMessage) {
            onPayFailure(payCode, payMessage);
        }
    }
}
