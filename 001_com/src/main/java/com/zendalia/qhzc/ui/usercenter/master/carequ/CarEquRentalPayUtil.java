/*
 * Fetches rental payment parameters from the server through carEquRentalPay and hands them to one
 * of three channels: the WeChat SDK, the Alipay PayTask, or a CMB path that opens an installed app
 * by URI or a web view with a POST body. Each public pay method throws on a null callback, and a
 * finishing or non-Activity context goes to onError with a null return. Otherwise it subscribes to
 * the request, and server failures reach callback.onError. There is one lazily created shared
 * instance, whose only mutable state is payCallback, set only on the WeChat path.
 */
package com.zendalia.qhzc.ui.usercenter.master.carequ;

import android.app.Activity;
import android.content.Context;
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
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.interactive.InteractiveHelper;
import qhzc.zendalia.com.model.CarEquRentalPayReq;
import qhzc.zendalia.com.model.CarEquRentalPayResp;

import rx.Subscription;

/**
 * 车设备租金统一支付工具类
 */
public class CarEquRentalPayUtil {

    /*单例*/
    private static CarEquRentalPayUtil instance;

    private static final String TAG = "CarErRentalPayUtil";

    /*微信支付回调*/
    private OnPayCallbackForAppPay payCallback;


    private CarEquRentalPayUtil() {
    }

    public static CarEquRentalPayUtil getInstance() {
        // The lock is taken only while instance is still unset, and the second test inside it
        // keeps two early callers from each building an object.
        if (instance == null) {
            synchronized (CarEquRentalPayUtil.class) {
                if (instance == null) {
                    instance = new CarEquRentalPayUtil();
                }
            }
        }
        return instance;
    }

    /*支付结果处理*/
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_LOG = 2;

    /**
     * Nothing else in this class resets payCallback; a later WeChat launch simply overwrites it.
     */
    public void clearCallback() {
        this.payCallback = null;
    }

    /**
     * This returns the callback stored by the last WeChat launch that reached sendReq, or null
     * before that or after clearCallback. launchWeChatPay never calls onSuccess itself.
     */
    public OnPayCallbackForAppPay getPayCallback() {
        return payCallback;
    }

    /**
     * 微信支付
     *
     * @param context              上下文
     * @param payParamForAppPay    请求参数
     * @param callback             综合回调监听
     * @param wechatPayCallbackFor 微信支付专用回调
     */
    public Subscription payWeChatWithCallback(Context context, CarEquRentalPayReq payParamForAppPay, final OnPayCallbackForAppPay callback, OnPayCallback wechatPayCallbackFor) {
        // A null callback throws at once, while a closed page is reported through onError and
        // returns null, so callers must allow a null Subscription.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        // An application context or any other non-Activity context fails this test and takes the
        // onError branch.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            callback.onError("页面被关闭");
            return null;
        }
        return Network.getBNApi().carEquRentalPay(new OutMessage<CarEquRentalPayReq>(payParamForAppPay))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<CarEquRentalPayResp>(context, false) {

                    @Override
                    public void _onNext(CarEquRentalPayResp resp) {
                        // A null response is reported as a data failure instead of reaching the
                        // SDK.
                        if (resp != null) {
                            launchWeChatPay(context, resp, callback);
                            // onCall runs after launchWeChatPay returns, even when that launch
                            // reported an error through callback, so this listener sees every
                            // non-null response.
                            if (wechatPayCallbackFor != null) {
                                wechatPayCallbackFor.onCall(resp);
                            }
                        } else {
                            callback.onError("请求支付数据失败");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        callback.onError(msg);
                    }
                });
    }

    /**
     * 启动微信支付
     *
     * @param resp
     */
    private void launchWeChatPay(Context context, CarEquRentalPayResp resp, OnPayCallbackForAppPay callback) {
        // The WeChat path code is stamped before any check, so the response handed to onCall
        // carries it even when validation then fails.
        resp.setPayPathNo(PAY_PATH.WECHAT_PAY);
        // All seven fields feed PayReq below. One empty value ends with onError before the SDK is
        // touched, and payCallback keeps its earlier value.
        if (TextUtils.isEmpty(resp.getAppid()) || TextUtils.isEmpty(resp.getPartnerid()) || TextUtils.isEmpty(resp.getPrepayid())
                || TextUtils.isEmpty(resp.getPackageName()) || TextUtils.isEmpty(resp.getNoncestr())
                || TextUtils.isEmpty(resp.getTimestamp()) || TextUtils.isEmpty(resp.getSign())) {
            callback.onError("参数异常");
            return;
        }
        // The app id comes from each server response, so registration happens for every payment.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(resp.getAppid());
        // 判断微信是否安装
        boolean isAppInstalled = msgApi.isWXAppInstalled();
        if (!isAppInstalled) {
            callback.onError("请安装微信客户端");
        } else {
            // The callback is saved here rather than in payWeChatWithCallback, so payCallback only
            // points at a callback whose payment actually reached sendReq.
            this.payCallback = callback;
            PayReq mPayReq = new PayReq();
            /*应用ID*/
            mPayReq.appId = resp.getAppid();
            /*商户号*/
            mPayReq.partnerId = resp.getPartnerid();
            /*预支付订单*/
            mPayReq.prepayId = resp.getPrepayid();
            /*随机字符串*/
            mPayReq.nonceStr = resp.getNoncestr();
            /*时间戳*/
            mPayReq.timeStamp = resp.getTimestamp() + "";
            /*扩展字段*/
            mPayReq.packageValue = resp.getPackageName();
            /*签名*/
            mPayReq.sign = resp.getSign();
            mPayReq.extData = "LDY_WECHAT_PAY_DEFAULT";
            // The outcome is not awaited here, and sendReq's return value is ignored.
            msgApi.sendReq(mPayReq);
        }
    }

    /**
     * 请求支付宝支付参数
     *
     * @param context         上下文
     * @param payParamForAppPay 支付参数
     * @param callback        综合回调监听
     */
    public Subscription payAlipay(Context context, CarEquRentalPayReq payParamForAppPay, final OnPayCallbackForAppPay callback) {
        // These are the same guards as in the WeChat method, but this method has no extra
        // listener.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            callback.onError("页面被关闭");
            return null;
        }

        return Network.getBNApi().carEquRentalPay(new OutMessage<CarEquRentalPayReq>(payParamForAppPay))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<CarEquRentalPayResp>(context, false) {

                    @Override
                    public void _onNext(CarEquRentalPayResp resp) {
                        if (resp != null) {
                            // The response is marked with the Alipay path before launch, so
                            // onSuccess later receives it already stamped.
                            resp.setPayPathNo(PAY_PATH.ALIPAY_PAY);
                            launchAlipayPay((Activity) context, resp, callback);
                        } else {
                            callback.onError("请求支付数据失败");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        callback.onError(msg);
                    }
                });
    }

    /**
     * 启动支付宝支付
     *
     * @param activity activity
     * @param resp     请求参数
     * @param callback 回调
     */
    private void launchAlipayPay(final Activity activity, final CarEquRentalPayResp resp, final OnPayCallbackForAppPay callback) {
        resp.setPayPathNo(PAY_PATH.ALIPAY_PAY);
        /*接收支付宝结果的handler*/
        final Handler alipayHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // This handler runs on the main looper, so callback methods run on the UI thread
                // whichever thread produced the result.
                switch (msg.what) {
                    case MSG_PAY_RESULT:
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only status "9000" leads to onSuccess. "8000" gets its own
                        // pending-confirmation message, and any other status becomes a generic
                        // failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.onSuccess(resp);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Log.e(TAG, "支付结果确认中");
                            callback.onError("支付结果确认中");
                        } else {
                            Log.e(TAG, "支付失败");
                            callback.onError("支付宝支付失败");
                        }
                        break;
                    case MSG_LOG:
                        Log.e(TAG, msg.obj + "");
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing here.
                return false;
            }
        });
        /*在子线程中调用支付宝支付*/
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow finishes, which is why this code runs on a
                // separate thread instead of the caller's.
                PayTask aliPay = new PayTask(activity);
                Map<String, String> result = aliPay.payV2(resp.getPayBody(), true);
                /*构造 Message 对象，以供客户端的 handler 接收*/
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result map crosses back to the main thread only through this message; resp
                // and callback are captured final values, so no field is shared.
                alipayHandler.sendMessage(msg);
            }
        };
        /*启动支付的线程*/
        Thread alipayThread = new Thread(payRunnable);
        // Each call starts its own thread and returns at once, and the outcome arrives later
        // through alipayHandler.
        alipayThread.start();
    }

    /**
     * 招行支付
     *
     * @param context              上下文 支持Activity
     * @param payParamForAppPay    请求参数
     * @param returnUrl            已安装招行App时使用的回跳地址
     * @param requestCode          启动支付页面的请求码
     * @param callback             综合回调监听
     */
    public Subscription payCmb(final Context context, final CarEquRentalPayReq payParamForAppPay, String returnUrl, final int requestCode, final OnPayCallbackForAppPay callback) {
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            callback.onError("页面被关闭");
            return null;
        }
        // Return URL and business type are changed only when the request already carries the CMB
        // path code. Any other path code is sent as given, and returnUrl is then ignored.
        if (TextUtils.equals(payParamForAppPay.getPayPathNo(), PAY_PATH.CMB_PAY)) {
            // When the app is installed, the caller's returnUrl is used. Without it, the business
            // type is forced to "03" and a fixed return URL replaces the caller's.
            if (isCmbAppInstalled((Activity) context)) {
                payParamForAppPay.setReturnUrl(returnUrl);
            } else {
                payParamForAppPay.setBusinessType("03");
                payParamForAppPay.setReturnUrl("https://cmbpay.returnurl.example/");
            }
        }
        return Network.getBNApi().carEquRentalPay(new OutMessage<CarEquRentalPayReq>(payParamForAppPay))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<CarEquRentalPayResp>(context, false) {

                    @Override
                    public void _onNext(CarEquRentalPayResp resp) {
                        if (resp != null) {
                            resp.setPayPathNo(PAY_PATH.CMB_PAY);
                            launchCmbPay((Activity) context, resp, callback, requestCode);
                        } else {
                            callback.onError("请求支付数据失败");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        callback.onError(msg);
                    }
                });
    }

    /**
     * 启动招行支付
     *
     * @param activity     activity
     * @param data     请求参数
     * @param pay 回调
     */
    private void launchCmbPay(final Activity activity, final CarEquRentalPayResp data, final OnPayCallbackForAppPay pay, int requestCode) {
        data.setPayPathNo(PAY_PATH.CMB_PAY);
        // onSuccess fires here, before the app or web page opens and before the checks below, so
        // the callback hears of every non-null response even when the launch then stops with a
        // toast.
        pay.onSuccess(data);
        // Installation is checked again at launch, so this branch follows the device state after
        // the server replied, not the state used to build the request.
        if (!isCmbAppInstalled(activity)) {
            // The web path needs both the payment body and the target URL. A missing one only
            // shows a toast, with no onError call.
            if (TextUtils.isEmpty(data.getPayBody()) || TextUtils.isEmpty(data.getMwebUrl())) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("jsonRequestData", data.getPayBody());
            // The body is posted to mWebUrl under the single form key jsonRequestData, and
            // requestCode is passed on to the helper.
            InteractiveHelper.startWebViewWithPost2(activity, data.getMwebUrl(), param, requestCode);
        } else {
            if (TextUtils.isEmpty(data.getPayBody())) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            try {
                Intent intent = new Intent();
                // With the app installed, payBody is treated as a URI and opened with ACTION_VIEW.
                // A launch failure, such as no app handling the URI, is caught, logged and shown
                // as a toast.
                intent.setData(Uri.parse(data.getPayBody()));
                intent.setAction(Intent.ACTION_VIEW);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Log.e(TAG, "打开招行APP失败", e);
                ToastUtils.toast(activity, "打开招行APP失败");
            }
        }
    }

    /**
     * 判断招商银行App是否已安装
     *
     * @return {@code true}，安装；
     * {@code false}，未安装。
     */
    private static boolean isCmbAppInstalled(Activity context) {
        PackageInfo packageInfo = null;
        try {
            // Only presence matters here: flags 0 asks for no extra data, and a missing package
            // ends in the ignored NameNotFoundException, leaving packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return packageInfo != null;
    }

    /**
     * This extra listener is used only by the WeChat method, which calls it with each non-null
     * server response.
     */
    public interface OnPayCallback {
        void onCall(CarEquRentalPayResp data);
    }

    /**
     * On the CMB path onSuccess means the server returned parameters, and on the Alipay path it
     * means status 9000. On the WeChat path this class never calls onSuccess.
     */
    public interface OnPayCallbackForAppPay {
        void onSuccess(CarEquRentalPayResp data);

        void onError(String msg);
    }

    /*支付渠道支付路径*/
    public @interface PAY_PATH {
        /**
         * These path codes are written through setPayPathNo and compared in payCmb. As annotation
         * members they are implicitly public static final constants.
         */
        String WECHAT_PAY = "T002"; //微信
        String ALIPAY_PAY = "T003"; //支付宝
        String PAY_PATH_T014 = "T014";
        String CMB_PAY = "T015"; //招行
    }
}
