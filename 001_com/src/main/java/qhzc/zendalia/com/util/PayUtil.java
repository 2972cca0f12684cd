/*
 * Runs in-app payments and deposit-free authorisations for WeChat, Alipay, the account balance and
 * ZhaoHang. The pay entry points check that the Activity is alive and ask the backend through
 * PubUtil.getApi() for a prepay credential. They then branch on the reply: an immediate result, a
 * hand-off to the WeChat or Alipay SDK, or a ZhaoHang hand-back through OnPayCallback or
 * OnPayCallbackForAppPay. Outcomes carry a TYPE_ code. The WeChat pay-score flow chains
 * checkAuthStatus, an optional login round, the business view, createPayScoreOrder and a polled
 * getPayScoreStatus. The Alipay freeze flow runs payV2 on a worker thread and then polls
 * getSesameCreditStatus, counting attempts in the shared static queryCount.
 */
package qhzc.zendalia.com.util;

import com.zendalia.qhzc.utils.ShowDialogUtil;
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
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.widget.WxOpenenissAuthErrorDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 微信, 支付宝支付
 */
public class PayUtil {
    /**
     * Log tag used by aliPay when a result is pending or has failed.
     */
    private static final String TAG = "PayUtil";
    /**
     * Holds the single instance that getInstance creates on first use.
     */
    private static PayUtil mInstance;
    /**
     * WeChat pay callback stored by PayWeChar only after its parameter and install checks pass. It
     * stays set until removeOnThirdPartyPayCallback runs, and the next successful PayWeChar
     * overwrites it.
     */
    private OnThirdPartyPayCallback mOnThirdPartyPayCallback;

    /**
     * The what code on messages that carry the payV2 result map from a worker thread to the
     * handlers built in aliPay and onAlipayZhima3.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Only aliPay's handler reacts to this code, by logging msg.obj; nothing in this class sends a
     * message with it.
     */
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Remaining status polls for the Alipay freeze flow. It is static, so every queryZhima chain
     * shares it. onAlipayZhima3 sets it to 3 on a 9000 result, and queryZhima decrements it once
     * per call. Trace: calls at 3, 2 and 1 each send a request, and the fourth call, at 0, stops
     * with an error.
     */
    private static int queryCount;

    /**
     * Channel codes passed as the type argument of the callbacks. On a backend code of 4,
     * TYPE_FAILURE_BALANCE_NOT_ENOUGH replaces the channel code so the caller can treat an
     * insufficient balance separately.
     */
    public static final int TYPE_WECHAT = 0x11100;//微信支付
    public static final int TYPE_ALIPAY = 0x11101;//支付宝支付
    public static final int TYPE_ACCOUNT = 0x11102;//账户余额支付
    public static final int TYPE_FAILURE_BALANCE_NOT_ENOUGH = 0x11103;//违章缴纳失败业务错误码--用来处理余额不足支付提示
    /**
     * The APP and H5 codes are handed to onCall depending on whether the package cmb.pb is
     * installed. TYPE_ZHAOHANG_PAY labels the errors of appPayforZhaohang.
     */
    public static final int TYPE_ZHAOHANG_PAY_APP = 0x11105;//招行支付
    public static final int TYPE_ZHAOHANG_PAY_H5 = 0x11104;//招行支付
    public static final int TYPE_ZHAOHANG_PAY = 0x11106;  //支付
    /**
     * Labels the payV2 failure and the final authorisation outcome in onAlipayZhima3 and
     * queryZhima; the closed-page error of onAlipayZhima3 uses TYPE_ALIPAY instead.
     */
    public static final int TYPE_ZHIMA3 = 0x11107;  //芝麻信用/支付宝押金免押授权

    /**
     * Private, so instances come only from getInstance; the static members onAlipayZhima3,
     * queryZhima and isCMBAppInstalled need no instance at all.
     */
    private PayUtil() {
    }

    /**
     * Double-checked lazy creation. The unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PayUtil getInstance() {
        if (mInstance == null) {
            synchronized (PayUtil.class) {
                if (mInstance == null) {
                    mInstance = new PayUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the callback stored by the last PayWeChar call that reached sendReq, or null if
     * there was none or it has been removed.
     */
    public OnThirdPartyPayCallback getOnThirdPartyPayCallback() {
        return mOnThirdPartyPayCallback;
    }

    /**
     * Clears the stored WeChat callback; later reads through getOnThirdPartyPayCallback yield null
     * until PayWeChar stores another.
     */
    public void removeOnThirdPartyPayCallback() {
        mOnThirdPartyPayCallback = null;
    }


    //===================支付开始==========================================

    /**
     * 账户余额支付可以取消需要用户交互
     *
     * @param callback
     */
    public void onAccountPay(Activity activity, PrepayPayReq req, OnThirdPartyPayCallback callback) {
        // Balance payment through prepayPay. A null callback throws at once, because every outcome
        // is delivered through it. Unlike the other channels, result status 02 is checked before
        // code 4. So a reply carrying both counts as success, not as insufficient balance.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        // A null, finishing or destroyed Activity ends the call with an onError instead of
        // starting a request bound to a dead page; the same guard opens each pay entry point
        // below.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_ACCOUNT, "页面被关闭");
            return;
        }
        PubUtil.getApi().prepayPay(activity, req, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                // getResult() is null-checked before its status is read; a reply without a result
                // falls through to the code 4 test and then to the generic account failure.
                if (prepayPayResp.getResult() != null &&
                        TextUtils.equals(prepayPayResp.getResult().getStatus(), "02"))
                    callback.onSuccess(TYPE_ACCOUNT, "");
                else if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else {
                    callback.onError(TYPE_ACCOUNT, "账户支付失败");
                }
            }

            @Override
            public void onFailure(final String code, String msg) {
                // super.onFailure runs first so the base ResultCallBack handling happens before
                // the caller hears of the error with the server message.
                super.onFailure(code, msg);
                callback.onError(TYPE_ACCOUNT, msg);
            }
        });
    }

    /**
     * app服务招行支付
     *
     * @param mActivity
     * @param reqBean
     * @param callback
     */
    public Subscription appPayforZhaohang(final Activity mActivity, AppPayReq reqBean, String returnUrl, OnPayCallbackForAppPay callback) {
        // Requests ZhaoHang parameters through appPay and returns its Subscription so the caller
        // can cancel. On a closed page it returns null after onError, so callers must null-check
        // before unsubscribing.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            callback.onError(TYPE_ZHAOHANG_PAY, "页面被关闭");
            return null;
        }
        // With the package cmb.pb installed, the caller's returnUrl is used. Otherwise business
        // type 03 and a fixed return address are set instead. reqBean is changed in place in both
        // cases.
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            reqBean.setReturnUrl(returnUrl);
        } else {
            reqBean.setBusinessType("03");
            reqBean.setReturnUrl("https://pay-return.example/");//安卓非第三方APP跳  返回地址传这个
        }

        return PubUtil.getApi().appPay(mActivity, reqBean, new ApiReqData(true), new ResultCallBack<WxInfoModel.ModelBean>() {
            @Override
            public void onSuccess(WxInfoModel.ModelBean modelBean) {
                super.onSuccess(modelBean);
                // A null body is reported as a failed parameter request instead of being passed to
                // PayInZhaoHangAppPay, which would dereference it.
                if (modelBean != null) {
                    PayInZhaoHangAppPay(mActivity, modelBean, callback);
                } else {
                    callback.onError(TYPE_ZHAOHANG_PAY, "请求招行支付参数失败");
                }
            }

            @Override
            public void onFailure(final String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ZHAOHANG_PAY, msg);
            }
        });
    }

    /**
     * Chooses the app or H5 hand-off by checking the installed package again, so the result can
     * differ from the check made before the request. The app route needs only appPayBody, while
     * the H5 route also needs mwebUrl. On a missing field it toasts and returns without calling
     * callback, so the caller receives no onError then.
     */
    private void PayInZhaoHangAppPay(final Activity mActivity, WxInfoModel.ModelBean modelBean, OnPayCallbackForAppPay callback) {
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            if (TextUtils.isEmpty(modelBean.getAppPayBody())) {
                ToastUtils.toast(mActivity, "参数为空");
                return;
            }
            callback.onCall(TYPE_ZHAOHANG_PAY_APP, modelBean);
        } else {
            if (TextUtils.isEmpty(modelBean.getAppPayBody()) || TextUtils.isEmpty(modelBean.getMwebUrl())) {
                ToastUtils.toast(mActivity, "参数为空");
                return;
            }
            callback.onCall(TYPE_ZHAOHANG_PAY_H5, modelBean);
        }
    }


    /**
     * 微信支付
     *
     * @param activity
     * @param reqBean
     * @param mOnThirdPartyPayCallback 支付要回调
     */
    public void onWeChatPay(Activity activity, PrepayPayReq reqBean, OnThirdPartyPayCallback mOnThirdPartyPayCallback, Action1<PayDataBean> networkFailed) {
        // WeChat payment through prepayPay, with the branch order code 4, then isFinishPay equal
        // to 1, then a credential, else a data error. isFinishPay 1 reports success at once
        // without opening WeChat, and only the credential branch reaches the SDK.
        if (mOnThirdPartyPayCallback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            mOnThirdPartyPayCallback.onError(TYPE_WECHAT, "页面被关闭");
            return;
        }
        PubUtil.getApi().prepayPay(activity, reqBean, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    mOnThirdPartyPayCallback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    mOnThirdPartyPayCallback.onSuccess(TYPE_WECHAT, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    // PayWeChar may itself report a parameter or install error, yet networkFailed
                    // still receives the credential afterwards, so the caller gets it whatever
                    // PayWeChar decided.
                    PayWeChar(activity, prepayPayResp.getResult().getCredential(), mOnThirdPartyPayCallback);
                    if (networkFailed != null) {
                        networkFailed.call(prepayPayResp.getResult().getCredential());
                    }
                } else {
                    mOnThirdPartyPayCallback.onError(TYPE_WECHAT, "获取微信支付数据异常");
                }
            }

            @Override
            public void onFailure(final String code, String msg) {
                super.onFailure(code, msg);
                // A request failure reaches the caller as TYPE_WECHAT with the server message, not
                // as the balance code.
                mOnThirdPartyPayCallback.onError(TYPE_WECHAT, msg);
            }
        });
    }


    //===================支付结束==========================================


    /**
     * 押金支付方式 鉴于余额不直接支付各个支付系统内部维护，把余额作为一种支付单独抽出来
     */
    public void onNewWeChatPayViolation(Activity activity, PrepayPayReq req, OnThirdPartyPayCallback callback, Action1<PayDataBean> networkFailed) {
        // Same branching and hooks as onWeChatPay, but the request goes to prepayPayWZ instead of
        // prepayPay.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_WECHAT, "页面被关闭");
            return;
        }
        PubUtil.getApi().prepayPayWZ(activity, req, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_WECHAT, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    PayWeChar(activity, prepayPayResp.getResult().getCredential(), callback);
                    if (networkFailed != null) {
                        networkFailed.call(prepayPayResp.getResult().getCredential());
                    }
                } else {
                    callback.onError(TYPE_WECHAT, "获取微信支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_WECHAT, msg);
            }
        });
    }

    //====================支付宝违章支付start======================================================

    /**
     * 支付宝支付 鉴于余额不直接支付各个支付系统内部维护，把余额作为一种支付单独抽出来
     */
    public void onNewAlipayPayViolation(Activity activity, PrepayPayReq req, OnThirdPartyPayCallback callback, Action1<PayDataBean> networkFailed) {
        // Alipay on prepayPayWZ. A credential alone is not enough: its payBody must be non-empty,
        // because that string is the order info that aliPay hands to payV2.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        PubUtil.getApi().prepayPayWZ(activity, req, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    // An empty payBody and a missing credential produce the same message, so the
                    // caller cannot tell the two cases apart from the text.
                    if (!TextUtils.isEmpty(prepayPayResp.getResult().getCredential().getPayBody())) {
                        aliPay(activity, prepayPayResp.getResult().getCredential().getPayBody(), callback);
                        // aliPay returns as soon as its worker thread starts, so networkFailed
                        // runs before the Alipay result arrives on the main thread.
                        if (networkFailed != null) {
                            networkFailed.call(prepayPayResp.getResult().getCredential());
                        }
                    } else {
                        callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                    }
                } else {
                    callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }


    /**
     * 违章支付招行支付 鉴于余额不直接支付各个支付系统内部维护，把余额作为一种支付单独抽出来
     *
     * @param mActivity
     * @param reqBean
     * @param callback
     */
    public void onNewZhaoHangPayViolation(Activity mActivity, PrepayPayReq reqBean, OnThirdPartyPayCallback callback, OnPayCallback payCallback, String returnUrl) {
        // ZhaoHang on prepayPayWZ. Errors and a direct success are reported as TYPE_ALIPAY. A
        // credential goes to payCallback through zhangHangPay, which calls it directly, so
        // payCallback must be non-null whenever a credential can come back.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        // Same return address choice as appPayforZhaohang, but without setting a business type.
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            reqBean.setReturnUrl(returnUrl);
        } else {
            reqBean.setReturnUrl("https://pay-return.example/");//安卓非第三方APP跳  返回地址传这个
        }

        PubUtil.getApi().prepayPayWZ(mActivity, reqBean, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    // There is no networkFailed hook here; the credential reaches only
                    // payCallback.
                    zhangHangPay(mActivity, prepayPayResp.getResult().getCredential(), payCallback);
                } else {
                    callback.onError(TYPE_ALIPAY, "获取招行一网通支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }


    /**
     * 微信支付 鉴于余额不直接支付各个支付系统内部维护，把余额作为一种支付单独抽出来
     */
    public void onWeChatPayViolation(Activity activity, IllegalDepositPayReq req, OnThirdPartyPayCallback callback, Action1<PayDataBean> networkFailed) {
        // Same branching as onWeChatPay, but on illegalDepositPay with an IllegalDepositPayReq;
        // only the response type differs, and the field checks are identical.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_WECHAT, "页面被关闭");
            return;
        }
        PubUtil.getApi().illegalDepositPay(activity, req, new ApiReqData(true), new ResultCallBack<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_WECHAT, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    PayWeChar(activity, prepayPayResp.getResult().getCredential(), callback);
                    if (networkFailed != null) {
                        networkFailed.call(prepayPayResp.getResult().getCredential());
                    }
                } else {
                    callback.onError(TYPE_WECHAT, "获取微信支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_WECHAT, msg);
            }
        });
    }

    /**
     * 支付宝支付 鉴于余额不直接支付各个支付系统内部维护，把余额作为一种支付单独抽出来
     */
    public void onAlipayPay(Activity activity, PrepayPayReq req, OnThirdPartyPayCallback callback, Action1<PayDataBean> networkFailed) {
        // Alipay through prepayPay, with the same checks and the same payBody requirement as
        // onNewAlipayPayViolation; only the endpoint differs.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        PubUtil.getApi().prepayPay(activity, req, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    if (!TextUtils.isEmpty(prepayPayResp.getResult().getCredential().getPayBody())) {
                        aliPay(activity, prepayPayResp.getResult().getCredential().getPayBody(), callback);
                        if (networkFailed != null) {
                            networkFailed.call(prepayPayResp.getResult().getCredential());
                        }
                    } else {
                        callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                    }
                } else {
                    callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }

    /**
     * 押金违章专用支付宝支付
     */
    public void onAlipayPayViolation(final Activity activity, IllegalDepositPayReq req, OnThirdPartyPayCallback callback, Action1<PayDataBean> networkFailed) {
        // Alipay on illegalDepositPay, the IllegalDepositPayReq counterpart of onAlipayPay with
        // identical branching.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        PubUtil.getApi().illegalDepositPay(activity, req, new ApiReqData(true), new ResultCallBack<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    if (!TextUtils.isEmpty(prepayPayResp.getResult().getCredential().getPayBody())) {
                        aliPay(activity, prepayPayResp.getResult().getCredential().getPayBody(), callback);
                        if (networkFailed != null) {
                            networkFailed.call(prepayPayResp.getResult().getCredential());
                        }
                    } else {
                        callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                    }
                } else {
                    callback.onError(TYPE_ALIPAY, "获取支付宝支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }

    //====================微信支付分开通免押会话授权===========================================================

    public void toWXOpenBusinessPay(final Activity mActivity, int i, final OnThirdPartyPayCallback callback) {
        // i counts the login rounds still allowed, and callback is not null-checked. Example with
        // i = 1: if the first check shows no login authorisation, WeChat login opens; after
        // wechatAuthCallBack succeeds the method reruns with 0, checks again and continues. With i
        // = 0 the rerun after login uses -1 and fails here without checking again.
        if (i < 0) {
            callback.onError(PayUtil.TYPE_WECHAT, "授权失败");
            return;
        }
        CheckAuthStatusReq checkAuthStatusReq = new CheckAuthStatusReq();
        // Sends DupBindCheck 1, while the check after the business view in toWXOpenBusinessPayAuth
        // sends 0.
        checkAuthStatusReq.setDupBindCheck("1");  //check
        PubUtil.getApi().checkAuthStatus(mActivity, checkAuthStatusReq, null, new ResultCallBack<CheckAuthStatusResp>() {
            @Override
            public void onSuccess(CheckAuthStatusResp resp) {
                super.onSuccess(resp);
                // The branches run in order: no login authorisation leads to WeChat login, login
                // without pay authorisation leads to toWXOpenBusinessPayAuth, and pay
                // authorisation leads to order creation and polling. Once login is present, one of
                // the last two branches runs.
                if (!resp.isLoginAuth()) {//拉取登陆授权  拿要code
                    WechatUtils.openWXlogin(mActivity, new WechatUtils.WxAuthCallback() {
                        @Override
                        public void onSuccess(final String code) {
                            // An empty code is treated as an authorisation failure without any
                            // backend call.
                            if (!TextUtils.isEmpty(code)) {
                                WechatAuthCallBackReq req2 = new WechatAuthCallBackReq();
                                req2.setCode(code);
                                PubUtil.getApi().wechatAuthCallBack(mActivity, req2, null, new ResultCallBack<WechatAuthCallBackResp>() {
                                    @Override
                                    public void onSuccess(WechatAuthCallBackResp resp) {
                                        super.onSuccess(resp);
                                        // The rerun repeats the status check, because the login
                                        // round only settles login authorisation and pay
                                        // authorisation may still be missing.
                                        toWXOpenBusinessPay(mActivity, i - 1, callback);
                                    }

                                    @Override
                                    public void onFailure(String code, String msg) {
                                        super.onFailure(code, msg);
                                        callback.onError(PayUtil.TYPE_WECHAT, msg);
                                    }
                                });
                            } else {
                                callback.onError(PayUtil.TYPE_WECHAT, "授权失败");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(PayUtil.TYPE_WECHAT, error);
                        }
                    });
                } else if (!resp.isPayAuth()) {
                    // Sends a fresh GetAuthQueryStrReq with no fields set.
                    toWXOpenBusinessPayAuth(mActivity, new GetAuthQueryStrReq(), callback);
                } else if (resp.isPayAuth()) {
                    final CreatePayScoreOrderReq builder = new CreatePayScoreOrderReq();
                    // The order is created from the outRequestNo that this status check returned.
                    builder.setOutRequestNo(resp.getOutRequestNo());
                    PubUtil.getApi().createPayScoreOrder(mActivity, builder, null, new ResultCallBack<CreatePayScoreOrderResp>() {
                        @Override
                        public void onSuccess(CreatePayScoreOrderResp CreatePayScoreOrderResp) {
                            super.onSuccess(CreatePayScoreOrderResp);
                            if (!TextUtils.isEmpty(CreatePayScoreOrderResp.getOutOrderNo())) {
                                // Polls the order status with a budget of 3: requests at counts 3,
                                // 2 and 1, each 1500 ms apart, then a failure at 0.
                                getPayScoreStatus(mActivity, CreatePayScoreOrderResp.getOutOrderNo(), 3, callback);
                            } else {
                                // An empty order number and a failed request both report the
                                // localized pub_wx_business_error text, not the server message.
                                callback.onError(PayUtil.TYPE_WECHAT, mActivity.getResources().getString(R.string.pub_wx_business_error));
                            }

                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            super.onFailure(code, msg);
                            callback.onError(PayUtil.TYPE_WECHAT, mActivity.getResources().getString(R.string.pub_wx_business_error));

                        }
                    });
                }

            }


            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(PayUtil.TYPE_WECHAT, msg);

            }


        });

    }

    /**
     * Gets a query string from getAuthQueryStr and opens WeChat's business view with it. When
     * WechatUtils invokes onCall, the auth status is checked again. Then either the pay-score
     * order is created and polled, or the failure is recorded and a configured failure text is
     * fetched.
     */
    public void toWXOpenBusinessPayAuth(final Activity mActivity, final GetAuthQueryStrReq builder, final OnThirdPartyPayCallback callback) {
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            callback.onError(TYPE_WECHAT, "页面被关闭");
            return;
        }
        PubUtil.getApi().getAuthQueryStr(mActivity, builder, null, new ResultCallBack<GetAuthQueryStrResp>() {
            @Override
            public void onSuccess(GetAuthQueryStrResp getAuthQueryStrResp) {
                super.onSuccess(getAuthQueryStrResp);
                // Nothing reaches callback until WechatUtils invokes onCall, so callers wait on
                // the WeChat round trip.
                WechatUtils.wxOpenBusinessView(mActivity, getAuthQueryStrResp.getQuery(), new WechatUtils.WXOpenBusinessCallback() {

                    @Override
                    public void onCall() {
                        CheckAuthStatusReq checkAuthStatusReq = new CheckAuthStatusReq();
                        checkAuthStatusReq.setDupBindCheck("0");
                        PubUtil.getApi().checkAuthStatus(mActivity, checkAuthStatusReq, null, new ResultCallBack<CheckAuthStatusResp>() {
                            @Override
                            public void onSuccess(CheckAuthStatusResp checkAuthStatusResp) {
                                super.onSuccess(checkAuthStatusResp);
                                HashMap<String, String> eventMap = new HashMap<>();
                                // The outcome is recorded as event wechatPayScoreAuth under the
                                // resault key before the flow branches.
                                if (checkAuthStatusResp.isPayAuth()) {
                                    //创建微信订单号
                                    eventMap.put("resault", "成功");
                                    Statistics.INSTANCE.orderEvent(mActivity, "wechatPayScoreAuth", eventMap);
                                    CreatePayScoreOrderReq builder = new CreatePayScoreOrderReq();
                                    // The order uses the outRequestNo from this later check, not
                                    // from any earlier one.
                                    builder.setOutRequestNo(checkAuthStatusResp.getOutRequestNo());
                                    PubUtil.getApi().createPayScoreOrder(mActivity, builder, null, new ResultCallBack<CreatePayScoreOrderResp>() {
                                        @Override
                                        public void onSuccess(CreatePayScoreOrderResp createPayScoreOrderResp) {
                                            super.onSuccess(createPayScoreOrderResp);
                                            if (!TextUtils.isEmpty(createPayScoreOrderResp.getOutOrderNo())) {
                                                getPayScoreStatus(mActivity, createPayScoreOrderResp.getOutOrderNo(), 3, callback);
                                            } else {
                                                callback.onError(TYPE_WECHAT, mActivity.getResources().getString(R.string.pub_wx_business_error));
                                            }
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {
                                            super.onFailure(code, msg);
                                            callback.onError(TYPE_WECHAT, mActivity.getResources().getString(R.string.pub_wx_business_error));
                                        }
                                    });
                                } else {
                                    eventMap.put("resault", "失败");
                                    Statistics.INSTANCE.orderEvent(mActivity, "wechatPayScoreAuth", eventMap);
                                    ReinurseInfoReq param = new ReinurseInfoReq();
                                    // The failure text is looked up under this dictId; only the
                                    // desc of the first list entry is used.
                                    param.dictId = "wechat_payscore_app_auth_fail_msg";
                                    PubUtil.getApi().findGlobalAttr(mActivity, param, null, new ResultCallBack<ReinurseInfoResp>() {
                                        @Override
                                        public void onSuccess(ReinurseInfoResp reinurseInfoResp) {
                                            super.onSuccess(reinurseInfoResp);
                                            if (reinurseInfoResp.getList() != null && reinurseInfoResp.getList().size() > 0 &&
                                                    !TextUtils.isEmpty(reinurseInfoResp.getList().get(0).getDesc())) {
                                                // onError is sent with an empty message, and the
                                                // configured text appears in
                                                // WxOpenenissAuthErrorDialog instead. With no usable
                                                // entry, or on a lookup failure, the fixed 微信授权失败
                                                // text is sent.
                                                callback.onError(TYPE_WECHAT, "");
                                                new WxOpenenissAuthErrorDialog.Builder(mActivity)
                                                        .setContent(reinurseInfoResp.getList().get(0).getDesc())
                                                        .build()
                                                        .show();
                                            } else {
                                                callback.onError(TYPE_WECHAT, "微信授权失败");
                                            }
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {
                                            super.onFailure(code, msg);
                                            callback.onError(TYPE_WECHAT, "微信授权失败");
                                        }
                                    });


                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                super.onFailure(code, msg);
                                // A failure of the status check after the view reports the server
                                // message, unlike the order-creation failure, which uses the
                                // localized text.
                                callback.onError(TYPE_WECHAT, msg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_WECHAT, msg);
            }
        });
    }

    /**
     * Polls the pay-score order until isOk or until retryCount reaches 0. At 0 it reports
     * pub_wx_business_error and records a failed creatDepositFreeOrder event without sending a
     * request. A request failure stops polling at once with the server message, and no event is
     * recorded then.
     */
    public void getPayScoreStatus(final Activity activity, final String outOrderNo, final int retryCount, final OnThirdPartyPayCallback callback) {
        if (retryCount <= 0) {
            callback.onError(PayUtil.TYPE_WECHAT, activity.getResources().getString(R.string.pub_wx_business_error));
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("resault", "失败");
            Statistics.INSTANCE.orderEvent(activity, "creatDepositFreeOrder", eventMap);
            return;
        }
        GetPayScoreStatusReq builder = new GetPayScoreStatusReq();
        builder.setOutOrderNo(outOrderNo);
        PubUtil.getApi().getPayScoreStatus(activity, builder, null, new ResultCallBack<GetPayScoreStatusResp>() {
            @Override
            public void onSuccess(GetPayScoreStatusResp getPayScoreStatusResp) {
                super.onSuccess(getPayScoreStatusResp);
                // On success the order number itself is passed as the onSuccess message, so the
                // caller receives outOrderNo.
                if (getPayScoreStatusResp.isOk()) {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("resault", "成功");
                    Statistics.INSTANCE.orderEvent(activity, "creatDepositFreeOrder", eventMap);
                    callback.onSuccess(PayUtil.TYPE_WECHAT, outOrderNo);
                } else {
                    // new Handler() binds to the Looper of the thread running this callback; that
                    // thread must have one, or the constructor throws.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A finishing page ends polling silently; callback then hears nothing
                            // more.
                            if (activity.isFinishing()) {
                                return;
                            }
                            getPayScoreStatus(activity, outOrderNo, retryCount - 1, callback);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(PayUtil.TYPE_WECHAT, msg);
            }
        });

    }

    /**
     * 支付宝冻结资金支付-芝麻违章 端
     * 通过选择是否需要展示dialog
     *
     * @param req
     * @param callback
     */
    public static void onAlipayZhima3(final Activity mActivity, AliFrozenAssetsReq req, final boolean showDialog, final boolean dismiss, final OnThirdPartyPayCallback callback) {
        // Static Alipay fund-freeze flow. fundAuthOrderAppFreeze returns orderStr and
        // authRequestNo, orderStr goes to payV2 on a new thread, and a 9000 result starts
        // queryZhima with authRequestNo. showDialog controls the shared loading dialog, and
        // dismiss only decides whether queryZhima closes it after authorisation is confirmed.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            // With showDialog set, the shared dialog is dismissed even on this early return,
            // before this call has shown one.
            if (showDialog) {
                ShowDialogUtil.dismiss();
            }
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        if (showDialog) {
            ShowDialogUtil.showDialog(mActivity, false);
        }
        PubUtil.getApi().fundAuthOrderAppFreeze(mActivity, req, null, new ResultCallBack<AliFrozenAssetsResp>() {
            @Override
            public void onSuccess(final AliFrozenAssetsResp aliFrozenAssetsResp) {
                super.onSuccess(aliFrozenAssetsResp);
                // The dialog is closed before Alipay opens; queryZhima shows it again while
                // polling.
                if (showDialog) {
                    ShowDialogUtil.dismiss();
                }
                final String orderInfo = aliFrozenAssetsResp.orderStr;
                // Built on the Looper of the thread running this response, where the worker's
                // result message is later handled.
                final Handler mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case SDK_PAY_FLAG:
                                LogUtil.e("BaseActivity", "ali msg = " + msg.obj);
                                // Unchecked cast, because msg.obj is the Map returned by payV2.
                                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                                String resultStatus = payResult.getResultStatus();
                                if (TextUtils.equals("9000", resultStatus)) {
                                    // queryCount is reset only here, so each 9000 result gives the
                                    // poll chain that follows a fresh budget of three.
                                    queryCount = 3;
                                    AuthStatuReq authReq = new AuthStatuReq();
                                    authReq.setOutRequestNo(aliFrozenAssetsResp.authRequestNo);
                                    queryZhima(mActivity, authReq, showDialog, dismiss, callback);
                                } else {
                                    // A non-9000 result passes payResult.getResult() as the
                                    // message under TYPE_ZHIMA3 and starts no polling.
                                    callback.onError(TYPE_ZHIMA3, payResult.getResult());
                                }
                                break;
                        }
                    }
                };
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(mActivity);
                        // payV2 blocks this worker thread until the Alipay flow ends, which is why
                        // it runs off the thread that owns mHandler.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }

                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (showDialog) {
                    ShowDialogUtil.dismiss();
                }
                // A failed freeze request only toasts the message; callback is not called on this
                // path.
                ToastUtils.makeToast(mActivity, msg);
            }
        });
    }

    /**
     * Polls getSesameCreditStatus against the shared queryCount budget. An authed reply ends with
     * onSuccess carrying the outRequestNo. A reply that is not authed waits 1500 ms and calls
     * again. A request failure ends with the fixed error.
     */
    private static void queryZhima(final Activity mActivity, final AuthStatuReq authReq, final boolean showDialog,
                                   final boolean dismiss, final OnThirdPartyPayCallback callback) {
        if (queryCount <= 0) {
            callback.onError(TYPE_ZHIMA3, "查询免押状态失败，请稍候再试");
            return;
        }
        // The dialog is shown on each attempt. It is closed on success only when dismiss is also
        // set, and on a request failure whenever showDialog is set.
        if (showDialog) {
            ShowDialogUtil.showDialog(mActivity, false);
        }
        PubUtil.getApi().getSesameCreditStatus(mActivity, authReq, null, new ResultCallBack<SesameCreditStatus>() {
            @Override
            public void onSuccess(SesameCreditStatus status) {
                super.onSuccess(status);
                if (status.authed()) {
                    if (showDialog && dismiss) {
                        ShowDialogUtil.dismiss();
                    }
                    callback.onSuccess(TYPE_ZHIMA3, authReq.getOutRequestNo());
                } else {
                    /*
                    未授权时每1.5秒重新查询一次，次数由queryCount限制
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A finishing page stops the chain with no callback.
                            if(mActivity.isFinishing()) return;
                            queryZhima(mActivity, authReq, showDialog, dismiss, callback);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (showDialog) {
                    ShowDialogUtil.dismiss();
                }
                callback.onError(TYPE_ZHIMA3, "查询免押状态失败，请稍候再试");
            }
        });

        // Runs right after the request is sent, not in the response, so the budget is spent
        // whatever the reply, and the delayed retry sees the value already decremented.
        queryCount--;
    }

    /**
     * ZhaoHang through prepayPay, the same as onNewZhaoHangPayViolation except for the endpoint;
     * payCallback must be non-null for the same reason.
     */
    public void onZhaoHangPay(Activity mActivity, PrepayPayReq reqBean, OnThirdPartyPayCallback callback, OnPayCallback payCallback, String returnUrl) {
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            reqBean.setReturnUrl(returnUrl);
        } else {
            reqBean.setReturnUrl("https://pay-return.example/");//安卓非第三方APP跳  返回地址传这个
        }
        PubUtil.getApi().prepayPay(mActivity, reqBean, new ApiReqData(true), new ResultCallBack<PrepayPayResp>() {
            @Override
            public void onSuccess(PrepayPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    zhangHangPay(mActivity, prepayPayResp.getResult().getCredential(), payCallback);
                } else {
                    callback.onError(TYPE_ALIPAY, "获取招行一网通支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }

    /**
     * 押金专用
     *
     * @param mActivity
     * @param reqBean
     * @param callback
     * @param payCallback
     * @param returnUrl
     */
    public void onZhaoHangPayViolation(Activity mActivity, IllegalDepositPayReq reqBean, OnThirdPartyPayCallback callback, OnPayCallback payCallback, String returnUrl) {
        // ZhaoHang on illegalDepositPay with an IllegalDepositPayReq, with the same return address
        // choice and branching as onZhaoHangPay.
        if (callback == null) {
            throw new NullPointerException("回调对象不能为空");
        }
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            callback.onError(TYPE_ALIPAY, "页面被关闭");
            return;
        }
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            reqBean.setReturnUrl(returnUrl);
        } else {
            reqBean.setReturnUrl("https://pay-return.example/");//安卓非第三方APP跳  返回地址传这个
        }
        PubUtil.getApi().illegalDepositPay(mActivity, reqBean, new ApiReqData(true), new ResultCallBack<IllegalDepositPayResp>() {
            @Override
            public void onSuccess(IllegalDepositPayResp prepayPayResp) {
                super.onSuccess(prepayPayResp);
                if (TextUtils.equals(prepayPayResp.getCode(), "4")) {
                    callback.onError(TYPE_FAILURE_BALANCE_NOT_ENOUGH, prepayPayResp.getMessage());
                } else if (prepayPayResp.getResult() != null && TextUtils.equals("1", prepayPayResp.getResult().getIsFinishPay())) {
                    callback.onSuccess(TYPE_ALIPAY, "支付成功");
                } else if (prepayPayResp.getResult() != null && prepayPayResp.getResult().getCredential() != null) {
                    zhangHangPay(mActivity, prepayPayResp.getResult().getCredential(), payCallback);
                } else {
                    callback.onError(TYPE_ALIPAY, "获取招行一网通支付数据异常");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.onError(TYPE_ALIPAY, msg);
            }
        });
    }

    /**
     * Requires a non-null bundle, and all seven credential fields must be non-empty before the
     * WeChat SDK is touched, so an incomplete credential never reaches sendReq.
     */
    public void PayWeChar(Activity activity, PayDataBean bundle, OnThirdPartyPayCallback mOnThirdPartyPayCallback) {
        if (TextUtils.isEmpty(bundle.getAppid()) || TextUtils.isEmpty(bundle.getPartnerid()) ||
                TextUtils.isEmpty(bundle.getPrepayid()) || TextUtils.isEmpty(bundle.getPackageName()) ||
                TextUtils.isEmpty(bundle.getNoncestr()) || TextUtils.isEmpty(bundle.getTimestamp()) ||
                TextUtils.isEmpty(bundle.getSign())) {
            mOnThirdPartyPayCallback.onError(TYPE_WECHAT, "参数异常");
            return;
        }
        // The API is created with a null app id and then registered with the credential's appid,
        // so the registered id follows the server's reply.
        IWXAPI WXApi = WXAPIFactory.createWXAPI(activity, null);
        WXApi.registerApp(bundle.getAppid());
        // On a missing WeChat client the error is reported and the stored callback is left as it
        // was.
        if (!WXApi.isWXAppInstalled()) {
            mOnThirdPartyPayCallback.onError(TYPE_WECHAT, "请安装微信客户端");
            return;
        }
        // Stored only once the request is about to be sent, so getOnThirdPartyPayCallback reflects
        // the last real launch.
        this.mOnThirdPartyPayCallback = mOnThirdPartyPayCallback;
        PayReq req = new PayReq();
        req.appId = bundle.getAppid();
        req.partnerId = bundle.getPartnerid();
        req.prepayId = bundle.getPrepayid();
        req.nonceStr = bundle.getNoncestr();
        // Concatenation turns the timestamp into the String that PayReq expects.
        req.timeStamp = bundle.getTimestamp() + "";
        req.packageValue = bundle.getPackageName();
        req.sign = bundle.getSign();
        req.extData = "LDY_WECHAT_PAY_DEFAULT"; // optional
        // sendReq only launches WeChat; nothing here reports the payment result, and the stored
        // callback is the link to it.
        WXApi.sendReq(req);
    }


    /**
     * 支付宝支付
     */
    public void aliPay(final Activity activity, final String orderInfo, final OnThirdPartyPayCallback callback) {
        // Uses the main Looper, so callback runs on the UI thread even though payV2 reports from a
        // background thread and aliPay may be called from any thread.
        final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            callback.onSuccess(TYPE_ALIPAY, "支付宝支付成功");
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // 8000 goes through onError with a pending text, so a caller that
                                // reads only the method treats a pending result like a failure.
                                Log.e(TAG, "支付结果确认中");
                                callback.onError(TYPE_ALIPAY, "支付结果确认中");
                            } else {
                                Log.e(TAG, "支付失败");
                                callback.onError(TYPE_ALIPAY, "支付宝支付失败");
                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        // Logs the check result; no caller of this handler sends this code.
                        Log.e(TAG, msg.obj + "");
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, and for a
                // plain Handler that method does nothing.
                return false;
            }
        });
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask needs the Activity to open the Alipay UI.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 招行
     */
    private void zhangHangPay(final Activity mActivity, PayDataBean bundle, OnPayCallback callback) {
        // Same app or H5 choice as PayInZhaoHangAppPay, but it reads payBody from a PayDataBean.
        // Missing fields toast and return without calling callback.
        if (PayUtil.isCMBAppInstalled(mActivity)) {
            if (TextUtils.isEmpty(bundle.getPayBody())) {
                ToastUtils.toast(mActivity, "参数为空");
                return;
            }
            callback.onCall(TYPE_ZHAOHANG_PAY_APP, bundle);
        } else {
            if (TextUtils.isEmpty(bundle.getPayBody()) || TextUtils.isEmpty(bundle.getMwebUrl())) {
                ToastUtils.toast(mActivity, "参数为空");
                return;
            }
            callback.onCall(TYPE_ZHAOHANG_PAY_H5, bundle);
        }
    }


    /**
     * 判断app是否安装
     */
    public static boolean isCMBAppInstalled(Activity activity) {
        // getPackageInfo throws NameNotFoundException when the package cmb.pb is absent; the empty
        // catch leaves info null, so the method returns false.
        PackageInfo info = null;
        try {
            info = activity.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info != null; //info为空没安装
    }


    //===================entitys start==========================================


    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }


    /**
     * 支付回调
     */
    public interface OnThirdPartyPayCallback {

        /**
         * type is a TYPE_ code. msg can be the server's text, a fixed Chinese text, or empty on
         * the dialog path of toWXOpenBusinessPayAuth.
         */
        void onError(@PayType int type, String msg);

        /**
         * msg is a fixed text for the pay flows, outOrderNo from getPayScoreStatus, or
         * outRequestNo from queryZhima.
         */
        void onSuccess(@PayType int type, String msg);
    }



    /**
     * Receives the ZhaoHang credential with TYPE_ZHAOHANG_PAY_APP or TYPE_ZHAOHANG_PAY_H5 so the
     * caller can launch the matching route.
     */
    public interface OnPayCallback {

        void onCall(@PayType int type, PayDataBean infos);

    }


    /**
     * Callback for appPayforZhaohang: onCall gets the appPay body with the APP or H5 code, and
     * onError gets the TYPE_ZHAOHANG_PAY failures.
     */
    public interface OnPayCallbackForAppPay {

        void onCall(@PayType int type, WxInfoModel.ModelBean infos);

        void onError(@PayType int type, String msg);
    }
}
