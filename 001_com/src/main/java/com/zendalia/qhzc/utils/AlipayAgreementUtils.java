/*
 * Handles a payment-app withholding agreement for deposit-free use: signing, cancelling, querying
 * its status, opening the agreement page and mapping status codes to text. Each request is wrapped
 * in OutMessage, sent through Network.getBNApi(), passed through ResponseTransformer and
 * subscribed with a ProgressSubscriber. Results go to the caller's ActionN as a success flag and a
 * string. The caller's Context is held only weakly, and a result is dropped without calling
 * ActionN when that context has been collected or is a finishing or destroyed Activity. Each call
 * returns its Subscription so that the caller can unsubscribe.
 */
package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.model.AliAgreementUnsignReq;
import qhzc.zendalia.com.model.AliAgreementUnsignResp;
import qhzc.zendalia.com.model.AliAvoidClosePayReq;
import qhzc.zendalia.com.model.AliAvoidClosePayResp;
import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.AliAvoidCloseQueryResp;

import rx.Subscription;
import rx.functions.ActionN;

/**
 * 描述: 免押金
 */

public class AlipayAgreementUtils {

    /**
     * Holds no per-call state; every request keeps its own context and callback in its subscriber.
     */
    private static AlipayAgreementUtils mInstance;

    private AlipayAgreementUtils() {
    }

    public static AlipayAgreementUtils getInstance() {
        // Created on first use; later calls skip the synchronized block.
        if (mInstance == null) {
            synchronized (AlipayAgreementUtils.class) {
                if (mInstance == null) {
                    mInstance = new AlipayAgreementUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取安全上下文
     */
    private Context getContext(WeakReference<Context> contextWeakReference) {
        // Returns null when the reference is missing, the context was collected, or the Activity
        // is finishing or destroyed; callers then return without calling ActionN, so the caller
        // gets no result at all.
        if (contextWeakReference == null || contextWeakReference.get() == null) return null;
        Context context = contextWeakReference.get();
        if (context instanceof Activity) {// 安卓4.2以上有的
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return null;
            }
        }
        return contextWeakReference.get();
    }

    /**
     * 启动去支付宝免押金授权界面
     */
    public void go2alipayAgreement(Context context, String AutoPayDeduct) {
        // Any exception, for example when no app handles the URI, is swallowed, so the caller is
        // not told that nothing opened.
        try {
            Uri uri = Uri.parse(AutoPayDeduct);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {

        }
    }

    /**
     * 启动去支付宝免押金授权界面
     */
    public void go2alipayAgreement(Activity activity, String AutoPayDeduct,int requestCode) {
        try {
            Uri uri = Uri.parse(AutoPayDeduct);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // The outcome comes back in the activity's onActivityResult under requestCode.
            activity.startActivityForResult(it,requestCode);
        } catch (Exception e) {

        }
    }

    /**
     * 检查支付宝是否安装
     */
    private boolean checkAliPayInstalled(Context context) {
        try {
            // True only when some installed activity can handle the payment app's own URI scheme;
            // any failure counts as not installed.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            return it.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 支付宝免押金签约
     *
     * @param context
     * @param actionN 参数1：是否正常返回；参数2：返回字段（成功：签约参数signBody；失败：异常提示信息字段）
     */
    public Subscription alipayAgreementSign(final Context context, @NonNull AliAvoidClosePayReq req, @NonNull final ActionN actionN) {
        // The weak reference is checked again on each callback so that a result arriving after the
        // screen has closed is discarded.
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        return Network.getBNApi().alipayAgreementSign(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<AliAvoidClosePayResp>(context, false) {
                    @Override
                    public void _onNext(AliAvoidClosePayResp resp) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        // 1: 已经签约（提示已经签约过了）
                        // 2: 未签约或解约（跳转到支付宝，引导用户签约），signBody
                        if (resp.isSigned()) {
                            actionN.call(false, "已签约");
                        } else {
                            final String signBody = resp.getSignBody();
                            if (!TextUtils.isEmpty(signBody)) {
                                // Installation is checked only once a signBody exists; true is
                                // returned with the signBody only when both hold.
                                if (!checkAliPayInstalled(mContext)) {
                                    actionN.call(false, "授权失败，请下载支付宝后重试。");
                                } else {
                                    actionN.call(true, signBody);
                                }
                            } else {
                                actionN.call(false, "申请免密失败");
                            }
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        // The server's message is passed through, with a fixed fallback when it is
                        // empty or null.
                        actionN.call(false, TextUtils.isEmpty(msg) ? "请求免密失败" : msg);
                    }
                });
    }

    /**
     * 支付宝免押金解约
     *
     * @param context
     * @param actionN 参数1：是否正常返回；参数2：返回字段（成功：解约受理提示字段；失败：异常提示信息字段）
     */
    public Subscription alipayAgreementUnsign(final Context context, @NonNull AliAgreementUnsignReq req, @NonNull final ActionN actionN) {
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        return Network.getBNApi().alipayAgreementUnsign(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<AliAgreementUnsignResp>(context, false) {

                    @Override
                    public void _onNext(AliAgreementUnsignResp resp) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        // Only isHandled true counts as success, and the text returned then is
                        // fixed; otherwise the server's unsignMsg or a fallback is used.
                        if (resp.isHandled() == true) {
                            actionN.call(true, "解约已受理");
                        } else {
                            actionN.call(false, TextUtils.isEmpty(resp.getUnsignMsg()) ? "申请免密解除失败" : resp.getUnsignMsg());
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        actionN.call(false, TextUtils.isEmpty(msg) ? "请求免密解除失败" : msg);
                    }
                });
    }

    /**
     * 查询免押金签约结果
     * @param actionN 参数1：是否正常返回；参数2：返回字段（成功：1:已签约 2:未签约或解约 3:签约中 4:解约中；失败：异常提示信息字段）
     */
    public Subscription alipayAgreementSignQuery(final Context context, @NonNull AliAvoidCloseQueryReq req, @NonNull final ActionN actionN) {
        final WeakReference<Context> weakReference = new WeakReference<>(context);
        return Network.getBNApi().alipayAgreementSignQry(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<AliAvoidCloseQueryResp>(context, false) {

                    @Override
                    public void _onNext(AliAvoidCloseQueryResp resp) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        // Any successful response counts as true and the raw signFlag is passed
                        // on; isSigned and getSignContent map it.
                        actionN.call(true, resp.getSignFlag());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        Context mContext = getContext(weakReference);
                        if (mContext == null) {
                            return;
                        }
                        actionN.call(false, TextUtils.isEmpty(msg) ? "请求免密查询失败" : msg);
                    }
                });

    }

    /**
     * 字符转换成是否签约
     */
    public static boolean isSigned(String signStatus) {
        // TextUtils.equals accepts null, so a null status is simply not signed.
        return TextUtils.equals(signStatus, "1");
    }

    /**
     * 获取签约状态内容
     *
     * @param signStatus
     * @return
     */
    public static String getSignContent(String signStatus) {
        // Codes 1 to 4 match the query's documented flags; anything else, null included, gives the
        // unknown-status text.
        if (TextUtils.equals(signStatus, "1")) {
            return "已签约";
        } else if (TextUtils.equals(signStatus, "2")) {
            return "未签约";
        } else if (TextUtils.equals(signStatus, "3")) {
            return "签约中";
        } else if (TextUtils.equals(signStatus, "4")) {
            return "解约中";
        } else {
            return "未知状态";
        }
    }
}
