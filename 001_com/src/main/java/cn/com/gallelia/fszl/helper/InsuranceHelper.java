/*
 * Drives the prompts for an order's driver-and-passenger insurance: asking whether a new order
 * needs cover, asking whether a renewal needs cover, and opening the purchase page in a browser.
 * Each flow calls an API and then shows a chain of confirmation dialogs. The final confirmation
 * calls queryUrl with type 1 for a new order or 2 for a renewal, and the returned URL is opened
 * with PubUtil.openBrowser. The activity is held weakly and rechecked through getContext before UI
 * work. Each of the three request kinds keeps its latest Subscription, so a new request cancels
 * the pending one and destroy cancels all three.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.utils.SPUtil;

import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.ContinueOrderInsuranceReq;
import qhzc.zendalia.com.model.ContinueOrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceReq;
import qhzc.zendalia.com.model.OrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlReq;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomDialog;
import qhzc.zendalia.com.widget.RenewalInsuranceDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * description: 驾乘险帮助类
 */
public class InsuranceHelper {
    /**
     * Read only by the public queryInsuranceStatus, which returns at once when this is false.
     */
    private static final boolean INSURANCE_SWITCH = true;

    private final OnInsuranceListener onInsuranceListener;
    /**
     * Held weakly so that pending requests do not keep a finished activity alive.
     */
    private final WeakReference<Activity> wrfContext;
    /**
     * Holds the last successful status response from either public flow. Only the useCache check
     * in queryInsuranceStatus reads it.
     */
    private ContinueOrderInsuranceResp insuranceResp;

    /**
     * Each of these three fields keeps the latest request of its kind, so it can be cancelled
     * before a replacement starts and again in destroy.
     */
    private Subscription queryInsuranceInfoSub;
    private Subscription queryInsuranceStatusSub;
    private Subscription queryUrlSub;

    public InsuranceHelper(Activity context) {
        this(context, null);
    }

    public InsuranceHelper(Activity context, OnInsuranceListener listener) {
        wrfContext = new WeakReference<>(context);
        onInsuranceListener = listener;
    }

    public void destroy() {
        SubscriptionUtils.unSubscription(queryInsuranceInfoSub);
        SubscriptionUtils.unSubscription(queryInsuranceStatusSub);
        SubscriptionUtils.unSubscription(queryUrlSub);
    }

    /**
     * Returns null when the reference has been cleared or the activity fails isOk4context, so
     * callers must check for null.
     */
    private Activity getContext() {
        Activity context = wrfContext != null ? wrfContext.get() : null;
        if(!PubUtil.isOk4context(context)) return null;
        return context;
    }

    /**
     * With no listener the task is allowed. It is disabled only when a listener exists and returns
     * false.
     */
    private boolean isDisableExecInsuranceTask() {
        if(onInsuranceListener != null && !onInsuranceListener.onEnableExecInsuranceTask()) {
            return true;
        }
        return false;
    }

    private void jumpBrowser(String url) {
        final Activity activity = getContext();
        if(activity == null) return;
        // The callback receives a success flag and a message, and a toast appears only when
        // opening fails.
        PubUtil.openBrowser(activity, url, new Action2<Boolean, String>() {
            @Override
            public void call(Boolean aBoolean, String message) {
                if (!aBoolean) {//打开失败
                    ToastUtils.toast(activity, message);
                }
            }
        });
    }

    /**
     * 查询驾乘险-去投保获取浏览器的url
     */
    private void queryUrl(final String orderNo, int type, final Action0 callback) {
        // The type is 1 from the new-order flow and 2 from the renewal flow. The callback runs
        // before the browser opens and is used to dismiss the confirmation dialog, so that dialog
        // stays open on failure. Returns silently when no usable activity exists.
        final Activity activity = getContext();
        if(activity == null) return;

        OrderInsuranceToCUrlReq request = new OrderInsuranceToCUrlReq();
        request.setOrderNo(orderNo);
        request.setType(type);
        // Cancelling a still-pending earlier request keeps a repeated tap from opening a second
        // browser from that earlier request.
        SubscriptionUtils.unSubscription(queryUrlSub);
        queryUrlSub = PubUtil.getApi().queryOrderInsuranceToCUrl(activity, request, new ApiReqData(true, true), new ResultCallBack<OrderInsuranceToCUrlResp>() {
            @Override
            public void onSuccess(OrderInsuranceToCUrlResp resp) {
                super.onSuccess(resp);
                if(callback != null) callback.call();
                jumpBrowser(resp.getUrl());
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ToastUtils.toast(getContext(), message);
            }
        });


    }


    /**
     * 订单是否需要投保
     */
    public void queryInsuranceInfo(final String orderNo) {
        final Activity activity = getContext();
        // Skips the check when orderNo is empty, there is no network, the user already declined
        // cover for this order, or the listener vetoes it.
        if (TextUtils.isEmpty(orderNo)
                || !NetUtils.hasNetwork(activity)
                || SPUtil.getInsuranceStatus(activity, orderNo)
                || isDisableExecInsuranceTask())
            return;

        SubscriptionUtils.unSubscription(queryInsuranceInfoSub);
        OrderInsuranceReq req = new OrderInsuranceReq();
        req.setOrderNo(orderNo);
        queryInsuranceInfoSub = PubUtil.getApi().queryOrderInsurance(activity, req, null, new ResultCallBack<OrderInsuranceResp>() {
            @Override
            public void onSuccess(final OrderInsuranceResp resp) {
                super.onSuccess(resp);
                // Rechecked once the response arrives, because the activity may have finished or
                // the listener may have changed its answer during the request.
                if (!PubUtil.isOk4context(getContext())
                        || isDisableExecInsuranceTask()
                        || !resp.isNeedInsurance())
                    return;
                new CustomDialog.Builder(getContext())
                        .setTitle("驾乘险投保")
                        .setMessage(resp.getMessage1().replaceAll("\\\\","").replaceAll("&nbsp","&nbsp;"))
                        .setHtmlFormat4message(true)
                        .setClickDismiss(true,true)
                        .setCancelable(false, false)
                        .setLeftBtn("不需要", new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View view) {
                                // The decline is stored per order, so the SPUtil check above
                                // suppresses any later prompt for the same order.
                                SPUtil.setInsuranceStatus(getContext(), orderNo, true);
                            }
                        })
                        .setRightBtn("进行投保", new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(final CustomDialog dialog, View view) {
                                if(!PubUtil.isOk4context(getContext())) return;
                                new CustomDialog.Builder(getContext())
                                        .setTitle("温馨提示")
                                        .setMessage(resp.getMessage2().replaceAll("\\\\","").replaceAll("&nbsp","&nbsp;"))
                                        .setHtmlFormat4message(true)
                                        .setClickDismiss(true,false)
                                        .setCancelable(false, false)
                                        .setLeftBtn("返回", new CustomDialog.OnBtnCLickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog, View view) {
                                            }
                                        })
                                        .setRightBtn("确认并继续", new CustomDialog.OnBtnCLickListener() {
                                            @Override
                                            public void onClick(final CustomDialog dialog3, View view) {
                                                // Type 1 requests the URL for new-order cover. The
                                                // confirmation dialog is closed only after the URL
                                                // arrives.
                                                queryUrl(orderNo, 1, new Action0() {
                                                    @Override
                                                    public void call() {
                                                        dialog3.dismiss();
                                                    }
                                                });
                                            }
                                        })
                                        .show();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        });
    }

    /**
     * 订单继续投保状态查询
     */
    private void queryInsuranceStatus(final Activity activity, String orderNo, ApiReqData reqData,
                                      final Action1<ContinueOrderInsuranceResp> successCallback,
                                      final Action2<String, String> failureCallback) {
        // This slot is shared by both public entry points, so a renewal request cancels a pending
        // status check, and the reverse.
        SubscriptionUtils.unSubscription(queryInsuranceStatusSub);
        ContinueOrderInsuranceReq request = new ContinueOrderInsuranceReq();
        request.setOrderNo(orderNo);
        queryInsuranceStatusSub = PubUtil.getApi().queryContinueOrderInsurance(activity, request, reqData, new ResultCallBack<ContinueOrderInsuranceResp>() {
            @Override
            public void onSuccess(ContinueOrderInsuranceResp resp) {
                super.onSuccess(resp);
                // Cached before the callback runs, so later useCache checks see this response.
                insuranceResp = resp;
                if (successCallback != null) successCallback.call(resp);
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if(failureCallback != null) failureCallback.call(code, message);
            }
        });
    }

    /**
     * 订单续租，是否需要投保驾乘险
     */
    public void queryInsuranceStatus(final String orderNo, boolean useCache, @NonNull final Action1<Boolean> callback) {
        // When a cached response exists and useCache is true, this returns without calling
        // callback. The same happens when there is no activity, no network or no order number, so
        // callers may receive no answer at all.
        if(!INSURANCE_SWITCH || (useCache && insuranceResp != null)) return;

        Activity activity = getContext();
        if(activity == null || !NetUtils.hasNetwork(activity) || TextUtils.isEmpty(orderNo)) return;
        queryInsuranceStatus(activity, orderNo, null, new Action1<ContinueOrderInsuranceResp>() {
            @Override
            public void call(ContinueOrderInsuranceResp resp) {
                // Only the need flag is passed on. With a null failure callback, errors produce no
                // feedback.
                callback.call(resp.isNeedRenewalInsurance());
            }
        }, null);
    }

    /**
     * 续租续保
     */
    public void renewalInsurance(final String orderNo, @NonNull final Action1<Boolean> callback) {
        // Always fetches a fresh status and shows a toast on failure.
        final Activity activity = getContext();
        if(activity == null || !NetUtils.hasNetwork(activity) || TextUtils.isEmpty(orderNo)) return;
        queryInsuranceStatus(activity, orderNo, new ApiReqData(true,true), new Action1<ContinueOrderInsuranceResp>() {
            @Override
            public void call(final ContinueOrderInsuranceResp resp) {
                Activity activity = getContext();
                if(activity == null) return;
                // The callback is invoked only here, with false, when no renewal cover is needed.
                // When the renewal dialog is shown instead, the callback is not called.
                if(!resp.isNeedRenewalInsurance()) {
                    callback.call(false);
                    return;
                }
                new RenewalInsuranceDialog.RenewalInsuranceDialogBuilder(activity)
                        .setInsurance(resp)
                        .setRightListener(new RenewalInsuranceDialog.OnRenewalClickListener() {
                            @Override
                            public void onClick(RenewalInsuranceDialog dialog, View view) {
                                if(!PubUtil.isOk4context(getContext())) return;
                                new CustomDialog.Builder(getContext())
                                        .setTitle("温馨提示")
                                        .setMessage(resp.getMessage().replaceAll("\\\\","").replaceAll("&nbsp","&nbsp;"))
                                        .setHtmlFormat4message(true)
                                        .setClickDismiss(true,false)
                                        .setCancelable(false, false)
                                        .setLeftBtn("返回", new CustomDialog.OnBtnCLickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog, View view) {
                                            }
                                        })
                                        .setRightBtn("确认并继续", new CustomDialog.OnBtnCLickListener() {
                                            @Override
                                            public void onClick(final CustomDialog dialog3, View view) {
                                                // Type 2 requests the URL for renewal cover. As in
                                                // the new-order flow, the dialog is dismissed only
                                                // after the URL arrives.
                                                queryUrl(orderNo, 2, new Action0() {
                                                    @Override
                                                    public void call() {
                                                        dialog3.dismiss();
                                                    }
                                                });
                                            }
                                        })
                                        .show();
                            }
                        })
                        .show();
            }
        }, new Action2<String, String>() {
            @Override
            public void call(String code, String message) {
                // The activity is looked up again because it may have finished while the request
                // was running.
                Activity activity = getContext();
                if(activity == null) return;
                ToastUtils.toast(activity, message);
            }
        });
    }

    /**
     * 驾乘险弹窗监听
     */
    public interface OnInsuranceListener {
        /**
         * Returning false suppresses the new-order prompt. This is checked before the request is
         * sent and again when its response arrives.
         */
        boolean onEnableExecInsuranceTask();
    }
}
