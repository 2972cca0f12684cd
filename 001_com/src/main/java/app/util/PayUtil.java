/*
 * Starts payments and payment authorizations through a single shared instance. Each entry point
 * first throws NullPointerException on a null callback, reports a closed Activity through that
 * callback, then calls the backend via MiscUtils.getApiService() and turns the response into
 * ResultCallback, PayListener or PayDataCallback events. Prepay and deposit responses are read in
 * a fixed order: code "4" means cancel, isFinishPay "1" means already paid, and otherwise the
 * returned credential starts the WeChat SDK, an Alipay PayTask on a worker thread, or a wallet-app
 * or H5 handoff. Pay-score and freeze authorization chain several requests, then poll a status
 * endpoint every 1500 ms for a bounded number of tries.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.AliFrozenAssetsResp;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.AuthStatuReq;
import qhzc.zendalia.com.model.CheckAuthStatusReq;
import qhzc.zendalia.com.model.CheckAuthStatusResp;
import qhzc.zendalia.com.model.CreatePayScoreOrderReq;
import qhzc.zendalia.com.model.CreatePayScoreOrderResp;
import qhzc.zendalia.com.model.GetAuthQueryStrReq;
import qhzc.zendalia.com.model.GetAuthQueryStrResp;
import qhzc.zendalia.com.model.GetPayScoreStatusReq;
import qhzc.zendalia.com.model.GetPayScoreStatusResp;
import qhzc.zendalia.com.model.IllegalDepositPayReq;
import qhzc.zendalia.com.model.IllegalDepositPayResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.PrepayPayResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.SesameCreditStatus;
import qhzc.zendalia.com.model.WechatAuthCallBackReq;
import qhzc.zendalia.com.model.WechatAuthCallBackResp;
import qhzc.zendalia.com.model.WxInfoModel;
import qhzc.zendalia.com.mylibrary.R;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import net.LoggingResultCallback;
import qhzc.zendalia.com.widget.WxAuthErrorDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 封装各类支付调用（支付宝支付、微信支付、招行一网通支付）
 */

public class PayUtil {

    /**
     * Created lazily by getInstance; aliFreezeAuth and isCmbAppInstalled are static and work
     * without it.
     */
    private static PayUtil instance;
    private static final String TAG = "PayUtil";
    /**
     * Many flows also pass this code to onError (the pay-score, credential and WeChat request
     * paths), so a caller must tell success from failure by which callback method fires, not by
     * the code.
     */
    public static final int RESULT_PAY_SUCCESS = 0x00011100; //通用支付成功
    public static final int RESULT_ALI_PAY = 0x00011101; //支付宝支付
    public static final int RESULT_WECHAT_PAY = 0x00011102; //微信支付
    public static final int RESULT_PAY_CANCEL = 0x00011103; //取消支付
    public static final int RESULT_H5_PAY = 0x00011104; //跳转H5页面进行支付
    public static final int RESULT_APP_PAY = 0x00011105; //调用APP方式进行支付
    public static final int RESULT_APP_PAY_ERROR = 0x00011106; //请求APP支付参数失败
    public static final int RESULT_AUTH = 0x00011107; //授权结果返回

    /**
     * Has no list of allowed values, so it only documents the int parameters of ResultCallback;
     * the compiler accepts any int there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayCode {
    }

    /**
     * Values for Message.what on the Alipay handlers. alipayOrder's handler switches on both,
     * while the handler in aliFreezeAuth reacts only to MSG_PAY_RESULT.
     */
    private static final int MSG_PAY_RESULT = 0x1;
    private static final int MSG_LOG = 0x2;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private PayUtil() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static PayUtil getInstance() {
        if (instance == null) {
            synchronized (PayUtil.class) {
                if (instance == null) {
                    instance = new PayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Written only by sendWechatPayRequest, after its checks pass, so each new WeChat request
     * replaces the callback of the one before it.
     */
    private ResultCallback callback;

    /**
     * Returns null before any WeChat request has been sent and after clearCallback.
     */
    public ResultCallback getCallback() {
        return callback;
    }

    /**
     * Drops the stored callback so that a later getCallback returns null until
     * sendWechatPayRequest stores a new one.
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Receives outcomes from the prepay, deposit, authorization and polling flows. The code is one
     * of the RESULT_ constants, and msg carries either server text, a fixed message or an order
     * number.
     */
    public interface ResultCallback {
        void onSuccess(@PayCode int resultCode, String msg);

        void onError(@PayCode int errorCode, String errorMsg);
    }

    /**
     * 支付结果回调
     */
    public interface PayListener {
        /**
         * Used by appPay2 and dispatchAppPay; a failure always arrives as RESULT_APP_PAY_ERROR.
         */
        void onError(int resultCode, String resultInfo);

        /**
         * resultCode is RESULT_APP_PAY when the wallet app is installed and RESULT_H5_PAY
         * otherwise, with the backend bean passed on unchanged.
         */
        void onSuccess(int resultCode, WxInfoModel.ModelBean resultInfo);
    }

    /**
     * 支付数据回调
     */
    public interface PayDataCallback {
        /**
         * Called only from dispatchUnionPay, with RESULT_APP_PAY or RESULT_H5_PAY and the
         * credential the backend returned.
         */
        void onPayData(int resultCode, PayDataBean resultInfo);
    }

    /**
     * 微信支付的预支付订单方式
     *
     * @param activity 调用方的Activity，用来接收回调
     * @param req      封装请求的request对象
     * @param callback 结果回调
     */
    public void wechatPrepay(final Activity activity, PrepayPayReq req, ResultCallback callback) {
        // A missing callback throws before the Activity check, because every later outcome has to
        // go through it.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        // A null, finishing or destroyed Activity is reported through the callback instead of
        // starting a request; isDestroyed needs API 17.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(RESULT_WECHAT_PAY, "页面被关闭");
            return;
        }

        // The anonymous callback's onSuccess forwards to handleResponse, which calls
        // super.onSuccess first so LoggingResultCallback still sees the data.
        MiscUtils.getApiService().prepayPay(activity, req, new ApiReqData(true), new LoggingResultCallback<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(PrepayPayResp data) {
                super.onSuccess(data);
                // Here the backend result alone decides the outcome and no WeChat SDK call is
                // made. Status "02" gives onSuccess(RESULT_WECHAT_PAY, ""); any other status with
                // code "4" gives RESULT_PAY_CANCEL with the server message; for example, status
                // "01" with code "0" gives the fixed failure text.
                if (data.getResult() != null && TextUtils.equals(data.getResult().getStatus(), "02")) {
                    callback.onSuccess(RESULT_WECHAT_PAY, "");
                } else {
                    if (TextUtils.equals(data.getCode(), "4")) {
                        callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    } else {
                        callback.onError(RESULT_WECHAT_PAY, "账户支付失败");
                    }
                }
            }


            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // A request failure passes the server's message through unchanged under
                // RESULT_WECHAT_PAY.
                callback.onError(RESULT_WECHAT_PAY, message);
            }
        });
    }

    /**
     * Returns the request's Subscription so the caller can unsubscribe, or null when the Activity
     * is already closed and no request was made.
     */
    public Subscription appPay2(Activity activity, AppPayReq req, String returnUrl, PayListener listener) {
        if (listener == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onError(RESULT_APP_PAY_ERROR, "页面被关闭");
            return null;
        }

        // The install check decides the request shape: with the wallet app the caller's returnUrl
        // is used; without it businessType becomes "03" and a fixed return address replaces
        // returnUrl.
        if (isCmbAppInstalled(activity)) {//安装了招行钱包则使用 app支付
            req.setReturnUrl(returnUrl);
        } else {//未安装招行钱包则使用跳转H5页支付，此时businessType固定传03，returnUrl传固定地址
            req.setBusinessType("03");
            req.setReturnUrl("https://pay-return.example/");
        }

        // The request object is changed in place above before it is sent, so a caller reusing req
        // keeps those values.
        return MiscUtils.getApiService().appPay(activity, req, new ApiReqData(true), new LoggingResultCallback<WxInfoModel.ModelBean>() {
            @Override
            public void onSuccess(WxInfoModel.ModelBean data) {
                handleResponse(data);
            }

            public void handleResponse(WxInfoModel.ModelBean data) {
                super.onSuccess(data);
                // A null body becomes RESULT_APP_PAY_ERROR; a non-null body goes to
                // dispatchAppPay, which may still stop on missing fields.
                if (data != null) {
                    //请求拉起招行钱包APP支付支付
                    dispatchAppPay(activity, data, listener);
                } else {
                    listener.onError(RESULT_APP_PAY_ERROR, "请求招行支付参数失败");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                listener.onError(RESULT_APP_PAY_ERROR, message);
            }
        });
    }


    /**
     * Checks the install state again instead of reusing the check from appPay2, so if the app is
     * installed or removed while the request runs, the branch can differ from the one used to
     * build the request.
     */
    private void dispatchAppPay(Activity activity, WxInfoModel.ModelBean payDataBean, PayListener listener) {
        if (PayUtil.isCmbAppInstalled(activity)) { //已安装招行钱包
            // On an empty appPayBody only a toast is shown and the listener gets no call, so a
            // caller waiting on it hears neither success nor error.
            if (TextUtils.isEmpty(payDataBean.getAppPayBody())) {
                ToastUtils.toast(activity, "参数为空");
                return;
            }
            //请求拉起招行钱包支付
            listener.onSuccess(RESULT_APP_PAY, payDataBean);
        } else {//未安装招行钱包
            // The H5 route needs both appPayBody and mwebUrl; if either is empty it behaves like
            // the app branch, with a toast and no listener call.
            if (TextUtils.isEmpty(payDataBean.getAppPayBody()) || TextUtils.isEmpty(payDataBean.getMwebUrl())) {

                ToastUtils.toast(activity, "参数为空");
                return;
            }
            //请求跳转到H5页面进行支付
            listener.onSuccess(RESULT_H5_PAY, payDataBean);

        }
    }


    /**
     * 微信支付订单流程回调
     *
     * @param activity      调用方的Activity，用来接收回调
     * @param req           封装请求的request对象
     * @param callback      结果回调
     * @param onCredential 后台返回支付凭证支付
     */
    public void wechatPrepayWithCallback(final Activity activity, PrepayPayReq req, ResultCallback callback, Action1<PayDataBean> onCredential) {
        // Apart from cancel, this flow reports every outcome under RESULT_PAY_SUCCESS, including
        // errors.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // A closed Activity still goes to onError, under RESULT_PAY_SUCCESS.
            callback.onError(RESULT_PAY_SUCCESS, "页面被关闭");
            return;
        }

        MiscUtils.getApiService().prepayPay(activity, req, new ApiReqData(true), new LoggingResultCallback<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(PrepayPayResp data) {
                super.onSuccess(data);
                // The cancel code is checked first, so a response carrying code "4" is a cancel
                // even if its result also says finished.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                }

                // isFinishPay 是否完成支付，1-是
                if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {
                    callback.onSuccess(RESULT_PAY_SUCCESS, "支付成功");
                    return;
                }

                // With a credential, sendWechatPayRequest runs first and onCredential is then
                // always called, even if that request just reported invalid fields or a missing
                // WeChat app.
                if (data.getResult() != null && data.getResult().getCredential() != null) {
                    sendWechatPayRequest(activity, data.getResult().getCredential(), callback);
                    if (onCredential != null) {
                        onCredential.call(data.getResult().getCredential());
                    }
                } else {
                    // Reached when the result or its credential is null; the server message is not
                    // used here.
                    callback.onError(RESULT_PAY_SUCCESS, "获取微信支付数据异常");
                }
            }


            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // Request failures keep the server message but use RESULT_PAY_SUCCESS like the
                // other errors in this method.
                callback.onError(RESULT_PAY_SUCCESS, message);
            }
        });
    }

    /**
     * 微信支付 违章押金流程
     *
     * @param activity  调用方的Activity，用来接收回调
     * @param req       封装请求的request对象
     * @param callback  结果回调
     * @param callback2 支付后台返回支付凭证支付
     */
    public void wechatIllegalDepositPay(final Activity activity, IllegalDepositPayReq req, ResultCallback callback, Action1<PayDataBean> callback2) {
        // Same check order as wechatPrepayWithCallback, but it posts to illegalDepositPay and
        // reads an IllegalDepositPayResp.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // A closed Activity is reported with RESULT_PAY_SUCCESS as its code.
            callback.onError(RESULT_PAY_SUCCESS, "页面被关闭");
            return;
        }

        MiscUtils.getApiService().illegalDepositPay(activity, req, new ApiReqData(true), new LoggingResultCallback<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(IllegalDepositPayResp data) {
                super.onSuccess(data);
                // Cancel takes priority over the finished flag and the credential.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                }

                // isFinishPay 是否完成支付，1-是
                if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {
                    callback.onSuccess(RESULT_PAY_SUCCESS, "支付成功");
                    return;
                }

                if (data.getResult() != null && data.getResult().getCredential() != null) {
                    // callback2 receives the credential right after the WeChat request is sent,
                    // whatever sendWechatPayRequest reported.
                    sendWechatPayRequest(activity, data.getResult().getCredential(), callback);
                    if (callback2 != null) {
                        callback2.call(data.getResult().getCredential());
                    }
                } else {
                    // A missing result or credential ends here with a fixed message.
                    callback.onError(RESULT_PAY_SUCCESS, "获取微信支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                callback.onError(RESULT_PAY_SUCCESS, message);
            }
        });
    }


    /**
     * 支付宝预支付订单
     *
     * @param activity 页面Activity
     * @param req      支付请求
     * @param callback 支付宝支付结果回调
     */
    public void alipayPrepay(final Activity activity, PrepayPayReq req, ResultCallback callback, Action1<PayDataBean> callback2) {
        // Reports under RESULT_ALI_PAY except for cancel, unlike the WeChat credential flows,
        // which use RESULT_PAY_SUCCESS.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(RESULT_ALI_PAY, "页面被关闭");
            return;
        }
        // Uses the same prepayPay endpoint as the WeChat flows; only how the credential is read
        // differs.
        MiscUtils.getApiService().prepayPay(activity, req, new ApiReqData(true), new LoggingResultCallback<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(PrepayPayResp data) {
                super.onSuccess(data);
                // Branches checked in order: cancel code "4", then isFinishPay "1", then a
                // credential with a non-empty payBody; anything else, including a credential with
                // an empty payBody, gives the data error.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                } else if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {//isFinishPay 是否完成支付，1-是
                    callback.onSuccess(RESULT_ALI_PAY, "支付成功");
                    return;
                } else if (data.getResult() != null && data.getResult().getCredential() != null
                        && !TextUtils.isEmpty(data.getResult().getCredential().getPayBody())) {
                    // alipayOrder only starts a worker thread and returns, so callback2 receives
                    // the credential before the Alipay result reaches callback.
                    alipayOrder(activity, data.getResult().getCredential().getPayBody(), callback);
                    if (callback2 != null) {
                        callback2.call(data.getResult().getCredential());
                    }
                } else {
                    callback.onError(RESULT_ALI_PAY, "获取支付宝支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // A request failure passes the server message under RESULT_ALI_PAY.
                callback.onError(RESULT_ALI_PAY, message);
            }
        });
    }

    /**
     * 支付宝支付流程 违章押金
     *
     * @param activity  页面Activity
     * @param req       支付请求
     * @param callback  支付宝支付结果回调
     * @param callback2 支付后台返回支付凭证支付
     */
    public void alipayIllegalDepositPay(final Activity activity, IllegalDepositPayReq req, ResultCallback callback, Action1<PayDataBean> callback2) {
        // Same structure as alipayPrepay, but on the illegalDepositPay endpoint.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(RESULT_ALI_PAY, "页面被关闭");
            return;
        }

        MiscUtils.getApiService().illegalDepositPay(activity, req, new ApiReqData(true), new LoggingResultCallback<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(IllegalDepositPayResp data) {
                super.onSuccess(data);
                // Cancel wins over every other field of the response.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                } else if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {//isFinishPay 是否完成支付，1-是
                    callback.onSuccess(RESULT_ALI_PAY, "支付成功");
                    return;
                } else if (data.getResult() != null && data.getResult().getCredential() != null && !TextUtils.isEmpty(data.getResult().getCredential().getPayBody())) {
                    // The payBody string goes to PayTask.payV2; callback2 is told right after the
                    // thread starts.
                    alipayOrder(activity, data.getResult().getCredential().getPayBody(), callback);
                    if (callback2 != null) {
                        callback2.call(data.getResult().getCredential());
                    }
                } else {
                    // A missing or empty pay body ends here.
                    callback.onError(RESULT_ALI_PAY, "获取支付宝支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                callback.onError(RESULT_ALI_PAY, message);
            }
        });
    }

    /**
     * 检查授权状态
     * <p>
     * 判断是否需要获取支付分权限
     */
    public void checkWechatAuth(Activity activity, int retry, PayUtil.ResultCallback callback) {
        // retry counts down once per completed login round, and the check is < 0, so retry 0 still
        // allows one more round. For example, retry 1 allows two login attempts before "授权失败". The
        // callback is not null-checked here.
        if (retry < 0) {
            callback.onError(PayUtil.RESULT_PAY_SUCCESS, "授权失败");
            return;
        }

        // dupBindCheck is "1" here and "0" in checkPayScoreAuth, which are the only two values
        // this class sends.
        CheckAuthStatusReq checkAuthStatusReq = new CheckAuthStatusReq();
        checkAuthStatusReq.setDupBindCheck("1");
        // Passes null instead of an ApiReqData, unlike the payment requests.
        MiscUtils.getApiService().checkAuthStatus(activity, checkAuthStatusReq, null, new LoggingResultCallback<CheckAuthStatusResp>() {
            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                callback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
            }

            @Override
            public void onSuccess(CheckAuthStatusResp data) {
                handleResponse(data);
            }

            public void handleResponse(CheckAuthStatusResp data) {
                super.onSuccess(data);

                // Three states: no login authorization leads to a WeChat login; login without pay
                // authorization goes to requestWechatAuth; both authorized creates a pay-score
                // order and polls it.
                if (!data.isLoginAuth()) {//先获取登录授权
                    WeChatHelper.loginWithWx(activity, new WeChatHelper.WxAuthCallback() {
                        //正常获取到微信登录授权的code 回调后台
                        @Override
                        public void onFailed(String code) {
                            // The login code arrives in onFailed. A non-empty code is posted to
                            // wechatAuthCallBack, and only when that succeeds does checkWechatAuth
                            // run again with retry - 1 to read the new state; an empty code ends
                            // at once with "授权失败".
                            if (!TextUtils.isEmpty(code)) {

                                WechatAuthCallBackReq callBackReq = new WechatAuthCallBackReq();
                                callBackReq.setCode(code);
                                MiscUtils.getApiService().wechatAuthCallBack(activity, callBackReq, null, new LoggingResultCallback<WechatAuthCallBackResp>() {
                                    @Override
                                    public void onSuccess(WechatAuthCallBackResp data) {
                                        handleResponse(data);
                                    }

                                    public void handleResponse(WechatAuthCallBackResp data) {
                                        super.onSuccess(data);
                                        //回调成功后，重新获取状态
                                        checkWechatAuth(activity, retry - 1, callback);
                                    }

                                    @Override
                                    public void onFailure(String code, String message) {
                                        super.onFailure(code, message);
                                        // If the code cannot be posted, the server message ends
                                        // the flow and there is no retry.
                                        callback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
                                    }
                                });
                            } else {
                                callback.onError(PayUtil.RESULT_PAY_SUCCESS, "授权失败");
                            }
                        }

                        //判断是否安装微信
                        @Override
                        public void onNotInstalled(String message) {
                            // WeChatHelper's not-installed message goes to the caller unchanged.
                            callback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
                        }
                    });
                } else {
                    //已经获取登录授权，判断是否进行支付分授权
                    if (!data.isPayAuth()) {
                        //去获取支付分授权
                        GetAuthQueryStrReq req = new GetAuthQueryStrReq();
                        // Sends an empty GetAuthQueryStrReq; from here on the result comes from
                        // requestWechatAuth.
                        requestWechatAuth(activity, req, callback);
                    } else {
                        //授权支付分  创建预支付订单
                        if (data.isPayAuth()) {
                            // The outRequestNo from the status response links the new pay-score
                            // order to this authorization.
                            CreatePayScoreOrderReq createPayScoreOrderReq = new CreatePayScoreOrderReq();
                            createPayScoreOrderReq.setOutRequestNo(data.getOutRequestNo());
                            MiscUtils.getApiService().createPayScoreOrder(activity, createPayScoreOrderReq, null, new LoggingResultCallback<CreatePayScoreOrderResp>() {
                                @Override
                                public void onSuccess(CreatePayScoreOrderResp data) {
                                    handleResponse(data);
                                }

                                public void handleResponse(CreatePayScoreOrderResp data) {
                                    super.onSuccess(data);
                                    if (!TextUtils.isEmpty(data.getOutOrderNo())) {
                                        // Polls with 3 tries; see pollPayScoreStatus for the
                                        // timing.
                                        pollPayScoreStatus(activity, data.getOutOrderNo(), 3, callback);

                                    } else {
                                        // An empty order number and a request failure both show
                                        // the same resource string, and the server message is not
                                        // shown.
                                        callback.onError(PayUtil.RESULT_PAY_SUCCESS, activity.getResources().getString(R.string.pub_wx_business_error));
                                    }
                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    super.onFailure(code, message);
                                    callback.onError(PayUtil.RESULT_PAY_SUCCESS, activity.getResources().getString(R.string.pub_wx_business_error));
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取支付分授权参数并拉起授权页，返回后查询授权结果进行下一步处理
     * 失败则提示用户
     */
    public void requestWechatAuth(Activity activity, GetAuthQueryStrReq req, PayUtil.ResultCallback callback) {
        // Throws on a null callback before the Activity check, like the payment entry points.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(PayUtil.RESULT_PAY_SUCCESS, "页面被关闭");
            return;
        }

        // On success, this callback's only action is to open the business view; the final result
        // comes from checkPayScoreAuth or from onFailure.
        MiscUtils.getApiService().getAuthQueryStr(activity, req, null, new LoggingResultCallback<GetAuthQueryStrResp>() {
            @Override
            public void onSuccess(GetAuthQueryStrResp data) {
                handleResponse(data);
            }

            public void handleResponse(GetAuthQueryStrResp data) {
                super.onSuccess(data);
                // Hands the query string to WeChatHelper.openBusinessView along with a lambda that
                // re-checks authorization. When and whether that lambda runs is decided by
                // WeChatHelper.
                WeChatHelper.openBusinessView(activity, data.getQuery(), () -> checkPayScoreAuth(activity, callback));
            }

            /**
             * 查询支付分授权结果
             */
            private void checkPayScoreAuth(Activity activity, ResultCallback resultCallback) {
                // Queries status again with dupBindCheck "0" to learn whether pay-score
                // authorization succeeded.
                CheckAuthStatusReq checkAuthStatusReq = new CheckAuthStatusReq();
                checkAuthStatusReq.setDupBindCheck("0");
                MiscUtils.getApiService().checkAuthStatus(activity, checkAuthStatusReq, null, new LoggingResultCallback<CheckAuthStatusResp>() {
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
                    }

                    @Override
                    public void onSuccess(CheckAuthStatusResp data) {
                        handleResponse(data);
                    }

                    public void handleResponse(CheckAuthStatusResp data) {
                        super.onSuccess(data);
                        HashMap<String, String> param = new HashMap<>();
                        // Both branches record a wechatPayScoreAuth event first; the value differs
                        // only in the success or failure text put in param.
                        if (data.isPayAuth()) {
                            param.put("resault", "成功");
                            Statistics.INSTANCE.orderEvent(activity, "wechatPayScoreAuth", param);

                            CreatePayScoreOrderReq createPayScoreOrderReq = new CreatePayScoreOrderReq();
                            // On success the same create-and-poll sequence as checkWechatAuth
                            // runs, with resultCallback receiving the outcome.
                            createPayScoreOrderReq.setOutRequestNo(data.getOutRequestNo());
                            MiscUtils.getApiService().createPayScoreOrder(activity, createPayScoreOrderReq, null, new LoggingResultCallback<CreatePayScoreOrderResp>() {
                                @Override
                                public void onSuccess(CreatePayScoreOrderResp data) {
                                    handleResponse(data);
                                }

                                public void handleResponse(CreatePayScoreOrderResp data) {
                                    super.onSuccess(data);
                                    if (!TextUtils.isEmpty(data.getOutOrderNo())) {
                                        // Three status tries, 1500 ms apart.
                                        pollPayScoreStatus(activity, data.getOutOrderNo(), 3, resultCallback);
                                    } else {
                                        resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, activity.getResources().getString(R.string.pub_wx_business_error));
                                    }
                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    super.onFailure(code, message);
                                    resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, activity.getResources().getString(R.string.pub_wx_business_error));
                                }
                            });
                        } else {
                            param.put("resault", "失败");
                            Statistics.INSTANCE.orderEvent(activity, "wechatPayScoreAuth", param);

                            ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
                            // Fetches a configurable failure text by dictId instead of using a
                            // fixed message.
                            reinurseInfoReq.dictId = "wechat_payscore_app_auth_fail_msg";
                            MiscUtils.getApiService().findGlobalAttr(activity, reinurseInfoReq, null, new LoggingResultCallback<ReinurseInfoResp>() {
                                @Override
                                public void onSuccess(ReinurseInfoResp data) {
                                    handleResponse(data);
                                }

                                public void handleResponse(ReinurseInfoResp data) {
                                    super.onSuccess(data);
                                    // When the first list entry has a description, onError is
                                    // called with an empty message and that text is then shown in
                                    // a WxAuthErrorDialog on the same Activity.
                                    if (data.getList() != null && data.getList().size() > 0 && !TextUtils.isEmpty(data.getList().get(0).getDesc())) {
                                        resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, "");
                                        new WxAuthErrorDialog.Builder(activity)
                                                .setMessage(data.getList().get(0).getDesc())
                                                .build().show();
                                    } else {
                                        // An empty list or an empty first description falls back
                                        // to the fixed text.
                                        resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, "微信授权失败");
                                    }
                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    super.onFailure(code, message);
                                    // A failed lookup gives the same fixed text, not the server
                                    // message.
                                    resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, "微信授权失败");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                callback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
            }
        });
    }

    /**
     * 轮询微信支付分订单状态
     *
     * @param activity     Activity
     * @param outOrderNo   预订单ID
     * @param retry        重试次数
     * @param resultCallback 结果回调
     */
    public void pollPayScoreStatus(Activity activity, String outOrderNo, int retry, ResultCallback resultCallback) {
        // Example with retry 3: three status requests go out, 1500 ms apart after each not-ok
        // reply, and the fourth call, with 0, reports the business error and records the
        // creatDepositFreeOrder failure event.
        if (retry <= 0) {
            resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, activity.getResources().getString(R.string.pub_wx_business_error));
            HashMap<String, String> param = new HashMap<>();
            param.put("resault", "失败");
            Statistics.INSTANCE.orderEvent(activity, "creatDepositFreeOrder", param);
            return;
        }
        GetPayScoreStatusReq getPayScoreStatusReq = new GetPayScoreStatusReq();
        // The order number from createPayScoreOrder is sent unchanged on every try.
        getPayScoreStatusReq.setOutOrderNo(outOrderNo);
        MiscUtils.getApiService().getPayScoreStatus(activity, getPayScoreStatusReq, null, new LoggingResultCallback<GetPayScoreStatusResp>() {
            @Override
            public void onSuccess(GetPayScoreStatusResp data) {
                handleResponse(data);
            }

            public void handleResponse(GetPayScoreStatusResp data) {
                super.onSuccess(data);
                // On success the order number, not a message, goes back as msg, so callers read it
                // from there.
                if (data.isOk()) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("resault", "成功");
                    Statistics.INSTANCE.orderEvent(activity, "creatDepositFreeOrder", param);
                    resultCallback.onSuccess(PayUtil.RESULT_PAY_SUCCESS, outOrderNo);
                } else {
                    // new Handler() binds to the Looper of the thread running this callback, and
                    // the delayed retry runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //检查Activity是否finished
                            if (activity.isFinishing()) {
                                // A finishing Activity ends polling silently, and resultCallback
                                // is never called.
                                return;
                            }
                            pollPayScoreStatus(activity, outOrderNo, retry - 1, resultCallback);
                        }
                    }, 1500);

                }
            }

            @Override
            public void onFailure(String code, String message) {
                // A request failure stops polling at once with the server message; no failure
                // statistic is recorded on this path.
                super.onFailure(code, message);
                resultCallback.onError(PayUtil.RESULT_PAY_SUCCESS, message);
            }
        });
    }


    /**
     * @param activity        调用Activity
     * @param req             信用冻结请求
     * @param showLoading     请求过程中是否显示loading
     * @param hideLoadingOnAuth 轮询到授权成功后是否隐藏loading
     */
    public static void aliFreezeAuth(Activity activity, AliFrozenAssetsReq req,
                                     boolean showLoading, boolean hideLoadingOnAuth, ResultCallback callback) {
        // Static, so it neither uses nor changes the singleton's callback field.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // A closed Activity still dismisses any loading dialog when showLoading is set, then
            // reports RESULT_ALI_PAY.
            if (showLoading) {
                LoadingDialog.dismissLoading();
            }
            callback.onError(PayUtil.RESULT_ALI_PAY, "页面被关闭");
            return;
        }

        if (showLoading) {
            // The loading dialog cannot be cancelled while the freeze request runs.
            LoadingDialog.showLoadingCancelable(activity, false);
        }

        // Request failure is handled only with a toast in onFailure below; callback gets no call
        // on that path.
        MiscUtils.getApiService().fundAuthOrderAppFreeze(activity, req, null, new LoggingResultCallback<AliFrozenAssetsResp>() {
            @Override
            public void onSuccess(AliFrozenAssetsResp data) {
                handleResponse(data);
            }

            public void handleResponse(AliFrozenAssetsResp data) {
                super.onSuccess(data);
                // Loading is hidden before the Alipay screen opens; pollSesameAuthStatus shows it
                // again if showLoading is set.
                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
                // orderStr from the backend is what PayTask.payV2 receives; authRequestNo is kept
                // for the later status polls.
                String orderStr = data.orderStr;
                // Created inside the response callback, so it handles messages on that thread's
                // Looper; the worker thread below posts the Alipay result to it.
                Handler handlerAli = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (PayUtil.MSG_PAY_RESULT == msg.what) {
                            //此处的resultStatus是支付宝的结果
                            Logger.error("BaseActivity", "ali msg = " + msg.obj);
                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            // Only "9000" goes on to polling. It resets the shared retryCount to 3
                            // first, so each successful freeze starts with a full set of polls.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                PayUtil.retryCount = 3;
                                AuthStatuReq authStatuReq = new AuthStatuReq();
                                authStatuReq.setOutRequestNo(data.authRequestNo);
                                // Any other status goes to onError under RESULT_AUTH with the
                                // Alipay result text.
                                pollSesameAuthStatus(activity, authStatuReq, showLoading, hideLoadingOnAuth, callback);
                            } else {
                                // 判断resultStatus 为非"9000"则代表可能支付失败
                                callback.onError(PayUtil.RESULT_AUTH, payResult.getResult());
                            }
                        }
                    }
                };

                // payV2 blocks until Alipay returns, so it runs on a new thread, and the result
                // map is sent back as MSG_PAY_RESULT.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderStr, true);

                        Message msg = new Message();
                        msg.what = PayUtil.MSG_PAY_RESULT;
                        msg.obj = result;
                        handlerAli.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
                // Only a toast appears here, and callback is not told that the request failed.
                ToastUtils.makeToast(activity, message);
            }

        });
    }


    /**
     * Static and shared by every freeze flow: aliFreezeAuth sets it to 3 and each
     * pollSesameAuthStatus call lowers it, so two overlapping flows use up the same budget.
     */
    private static int retryCount;

    private static void pollSesameAuthStatus(final Activity activity, AuthStatuReq req, boolean showLoading, boolean hideLoadingOnAuth, ResultCallback callback) {
        // With retryCount at 3 there are three status queries; the fourth call sees 0 and reports
        // failure, hiding loading if it was shown.
        if (retryCount <= 0) {
            if (showLoading) {
                LoadingDialog.dismissLoading();
            }
            callback.onError(PayUtil.RESULT_AUTH, "查询免押状态失败，请稍候再试");
            return;
        }
        // Loading is shown again before each poll and is not cancelable. It is dismissed on
        // authorization only when hideLoadingOnAuth is true, and always on a request failure or
        // when the polls run out.
        if (showLoading) { //显示loading后不给取消
            LoadingDialog.showLoadingCancelable(activity, false);
        }


        // Passes null in place of ApiReqData, like the other authorization queries.
        MiscUtils.getApiService().getSesameCreditStatus(activity, req, null, new LoggingResultCallback<SesameCreditStatus>() {

            @Override
            public void onSuccess(SesameCreditStatus data) {
                handleResponse(data);
            }

            public void handleResponse(SesameCreditStatus data) {
                super.onSuccess(data);
                // An authorized reply returns the request's outRequestNo as msg under RESULT_AUTH.
                if (data.authed()) {
                    if (showLoading && hideLoadingOnAuth) {
                        LoadingDialog.dismissLoading();
                    }
                    callback.onSuccess(PayUtil.RESULT_AUTH, req.getOutRequestNo());
                } else {
                    // Not authorized yet: retries after 1500 ms on the Looper of the thread
                    // handling the response; a finishing Activity stops it with no callback.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            //检查Activity是否finished
                            if (activity.isFinishing()) {
                                return;
                            }
                            pollSesameAuthStatus(activity, req, showLoading, hideLoadingOnAuth, callback);
                        }
                    }, 1500);
                }
            }


            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
                // A failed query ends polling at once with a fixed message, whatever retries are
                // left.
                callback.onError(PayUtil.RESULT_AUTH, "查询免押状态失败，请稍候再试");
            }
        });
        // Decremented right after the request is queued, not when its reply arrives, so the count
        // is already lower when the next poll starts.
        --retryCount;
    }

    /**
     * 招行一网通支付订单流程
     *
     * @param activity      调用方的Activity，用来接收回调
     * @param req           封装请求的request对象
     * @param callback      结果回调
     * @param callback2     支付后台返回支付凭证支付
     * @param unionReturnUrl 安装了招行钱包时使用的returnUrl
     */
    public void unionPrepay(final Activity activity, PrepayPayReq req, ResultCallback callback, PayDataCallback callback2, String unionReturnUrl) {
        // Reports every outcome except cancel under RESULT_ALI_PAY, even though this is not
        // Alipay.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(RESULT_ALI_PAY, "页面被关闭");
            return;
        }


        // Unlike appPay2, only returnUrl changes here; businessType is left as the caller set it.
        if (isCmbAppInstalled(activity)) {//安装了招行钱包则使用 app支付
            req.setReturnUrl(unionReturnUrl);
        } else {//未安装招行钱包则使用跳转H5页支付，returnUrl传固定地址
            req.setReturnUrl("https://pay-return.example/");
        }

        MiscUtils.getApiService().prepayPay(activity, req, new ApiReqData(true), new LoggingResultCallback<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(PrepayPayResp data) {
                super.onSuccess(data);
                // Same order as the other prepay handlers: cancel, then already finished, then
                // credential.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                }

                if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {
                    //isFinishPay 是否完成支付，1-是
                    callback.onSuccess(RESULT_ALI_PAY, "支付成功");
                    return;
                }

                // With a credential, only callback2 hears about it, through dispatchUnionPay, and
                // callback gets no call on this path.
                if (data.getResult() != null && data.getResult().getCredential() != null) {
                    dispatchUnionPay(activity, data.getResult().getCredential(), callback2);
                } else {
                    // A missing result or credential is reported through callback with a fixed
                    // message.
                    callback.onError(RESULT_ALI_PAY, "获取招行一网通支付数据异常");
                }
            }


            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                callback.onError(RESULT_ALI_PAY, message);
            }
        });
    }

    /**
     * 招行一网通支付违章押金流程
     *
     * @param activity      调用方的Activity，用来接收回调
     * @param req           封装请求的request对象
     * @param callback      结果回调
     * @param callback2     支付后台返回支付凭证支付
     * @param unionReturnUrl 安装了招行钱包时使用的returnUrl
     */
    public void unionIllegalDepositPay(final Activity activity, IllegalDepositPayReq req, ResultCallback callback, PayDataCallback callback2, String unionReturnUrl) {
        // Same as unionPrepay but on the illegalDepositPay endpoint.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(RESULT_ALI_PAY, "页面被关闭");
            return;
        }

        // The return address is chosen by the same install check dispatchUnionPay repeats later.
        if (isCmbAppInstalled(activity)) {//安装了招行钱包则使用 app支付
            req.setReturnUrl(unionReturnUrl);
        } else {//未安装招行钱包则使用跳转H5页支付，returnUrl传固定地址
            req.setReturnUrl("https://pay-return.example/");
        }

        MiscUtils.getApiService().illegalDepositPay(activity, req, new ApiReqData(true), new LoggingResultCallback<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp data) {
                handleResponse(data);
            }

            public void handleResponse(IllegalDepositPayResp data) {
                super.onSuccess(data);
                // Cancel comes first, then the finished flag.
                if (TextUtils.equals(data.getCode(), "4")) {
                    callback.onError(RESULT_PAY_CANCEL, data.getMessage());
                    return;
                }

                if (data.getResult() != null && TextUtils.equals("1", data.getResult().getIsFinishPay())) {
                    //isFinishPay 是否完成支付，1-是
                    callback.onSuccess(RESULT_ALI_PAY, "支付成功");
                    return;
                }

                if (data.getResult() != null && data.getResult().getCredential() != null) {
                    // The credential goes to dispatchUnionPay, which may only show a toast if
                    // fields are empty.
                    dispatchUnionPay(activity, data.getResult().getCredential(), callback2);
                } else {
                    callback.onError(RESULT_ALI_PAY, "获取招行一网通支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // A request failure uses RESULT_ALI_PAY with the server message.
                callback.onError(RESULT_ALI_PAY, message);
            }
        });
    }

    /**
     * 发送微信支付请求
     *
     * @param activity 呼出的页面
     * @param data     接口返回的微信预订单信息
     * @param callback 支付结果回调
     */
    public void sendWechatPayRequest(Activity activity, PayDataBean data, ResultCallback callback) {
        //数据有效性判断
        if (TextUtils.isEmpty(data.getAppid())
                || TextUtils.isEmpty(data.getPartnerid())
                || TextUtils.isEmpty(data.getPrepayid())
                || TextUtils.isEmpty(data.getPackageName())
                || TextUtils.isEmpty(data.getNoncestr())
                || TextUtils.isEmpty(data.getTimestamp())
                || TextUtils.isEmpty(data.getSign())) {
            //有异常参数
            callback.onError(RESULT_PAY_SUCCESS, "参数异常");
            // Any one empty field out of appid, partnerid, prepayid, package, noncestr, timestamp
            // and sign stops here, before WeChat is contacted and before the callback is stored.
            return;
        }
        // The API object is created with a null app id, then registered with the appid the server
        // sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(data.getAppid());
        // Without the WeChat app the error goes out at once and the shared callback field is left
        // as it was.
        if (!api.isWXAppInstalled()) {
            callback.onError(RESULT_PAY_SUCCESS, "请安装微信客户端");
            return;
        }

        // Stored only once the request is about to be sent; the payment result is not reported by
        // this method, and the callback stays available through getCallback.
        this.callback = callback;

        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp() + "";
        request.packageValue = data.getPackageName();
        request.sign = data.getSign();
        // A fixed tag sent with every pay request from this class.
        request.extData = "LDY_WECHAT_PAY_DEFAULT";
        // The boolean that sendReq returns is ignored, so a request WeChat refuses produces no
        // callback here.
        api.sendReq(request);
    }

    /**
     * 接收并处理支付宝接口结果
     *
     * @param activity 呼出的页面
     * @param orderNo  支付宝订单信息
     * @param callback 支付结果回调
     */
    public void alipayOrder(Activity activity, String orderNo, ResultCallback callback) {
        // Bound to the main Looper, so callback methods run on the UI thread whatever thread
        // started the payment; returning false has no effect because the message is not passed on
        // elsewhere.
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PAY_RESULT:
                        //此处的resultStatus是支付宝的结果
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // The return value is discarded; only resultStatus decides the branch.
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.onSuccess(PayUtil.RESULT_PAY_SUCCESS, "支付宝支付成功");
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败，"8000"为支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Log.e(TAG, "支付结果确认中");
                                callback.onError(PayUtil.RESULT_ALI_PAY, "支付结果确认中");
                            } else {
                                Log.e(TAG, "支付失败");
                                callback.onError(PayUtil.RESULT_ALI_PAY, "支付宝支付失败");
                            }
                        }
                        break;
                    // Logs msg.obj, with "" + turning a null into the text "null".
                    case MSG_LOG:
                        Log.e(TAG, "" + msg.obj);
                        break;
                }
                return false;
            }
        });

        // orderNo is the credential's payBody; payV2 blocks, so it runs on a new thread and posts
        // the map back to the main-thread handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderNo, true);

                Message msg = new Message();
                msg.what = PayUtil.MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调用安装招行一网通支付，或者一网通H5页支付
     *
     * @param activity       activity
     * @param payDataBean 支付参数
     */
    private void dispatchUnionPay(final Activity activity, PayDataBean payDataBean, PayDataCallback callback) {
        // Same rules as dispatchAppPay but reads payBody: the app route needs payBody, the H5
        // route needs payBody and mwebUrl, and on a missing field only a toast appears and
        // callback is not called.
        if (PayUtil.isCmbAppInstalled(activity)) { //已安装招行钱包
            if (TextUtils.isEmpty(payDataBean.getPayBody())) {

                ToastUtils.toast(activity, "参数为空");
                return;
            }
            //请求拉起招行钱包支付
            callback.onPayData(PayUtil.RESULT_APP_PAY, payDataBean);
        } else {//未安装招行钱包
            if (TextUtils.isEmpty(payDataBean.getPayBody()) || TextUtils.isEmpty(payDataBean.getMwebUrl())) {

                ToastUtils.toast(activity, "参数为空");
                return;
            }
            //请求跳转到H5页面进行支付
            callback.onPayData(PayUtil.RESULT_H5_PAY, payDataBean);

        }
    }


    /**
     * Looks up the package "cmb.pb" with flags 0; NameNotFoundException is swallowed, leaving
     * packageInfo null, so a missing package returns false instead of throwing.
     */
    public static boolean isCmbAppInstalled(Activity context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return packageInfo != null;
    }
}
