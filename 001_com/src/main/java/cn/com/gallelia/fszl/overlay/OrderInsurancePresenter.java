/*
 * Drives two insurance prompts for an order: first-time driver insurance and renewal. Each public
 * check gets a live Activity through getActivity and asks the server. A positive answer leads to a
 * chain of dialogs. Their final confirmation requests a page URL through queryInsuranceUrl, with
 * type 1 for first-time insurance and type 2 for renewal, and opens that URL in a browser. Each of
 * the three request kinds keeps its own Subscription, which is cancelled before a new request of
 * that kind starts; unsubscribeAll cancels all three. The last renewal response is cached in
 * continueResp, so checkRenewal can skip its request.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.util.PrefsCache;

import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.ContinueOrderInsuranceReq;
import qhzc.zendalia.com.model.ContinueOrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceReq;
import qhzc.zendalia.com.model.OrderInsuranceResp;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlReq;
import qhzc.zendalia.com.model.OrderInsuranceToCUrlResp;
import net.LoggingResultCallback;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.RenewalInsuranceDialog;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * @ClassName: OrderInsurancePresenter
 * @Description: 订单投保
 */
public class OrderInsurancePresenter {

    /**
     * Switch for the public checks: when false, checkDriverInsurance, checkRenewal and
     * checkRenewalAndPrompt return at once without a request or a callback.
     */
    private static final boolean enabled = true;

    /**
     * Holds the Activity weakly, so in-flight requests and open dialogs do not keep it reachable;
     * every read goes through getActivity.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Optional veto on the driver-insurance task; null means the task is never skipped. It is
     * consulted before the request and again when the answer arrives, because the screen state can
     * change in between.
     */
    private final InsuranceTaskChecker taskChecker;

    /**
     * One subscription per request kind. Each is unsubscribed just before it is replaced, so a
     * newer request of the same kind supersedes an older pending one.
     */
    private Subscription insuranceSubscription, continueSubscription, urlSubscription;

    public interface InsuranceTaskChecker {
        /**
         * 是否可以执行投保任务的检查器
         */
        boolean onEnableExecInsuranceTask();
    }

    /**
     * Last successful renewal response. It is written by queryContinueInsurance before any
     * callback runs, and it stays null until the first success.
     */
    private ContinueOrderInsuranceResp continueResp;

    /**
     * Builds a presenter with no checker, so shouldSkipInsuranceTask is always false.
     */
    public OrderInsurancePresenter(Activity activity) {
        this(activity, null);
    }

    public OrderInsurancePresenter(Activity activity, InsuranceTaskChecker taskChecker) {
        this.activityRef = new WeakReference<>(activity);
        this.taskChecker = taskChecker;
    }

    /**
     * Cancels pending responses of all three kinds, so none of their callbacks run afterwards;
     * dialogs that are already showing are not referenced here.
     */
    public void unsubscribeAll() {
        SubscriptionUtils.unsubscribe(insuranceSubscription);
        SubscriptionUtils.unsubscribe(continueSubscription);
        SubscriptionUtils.unsubscribe(urlSubscription);
    }

    /**
     * Returns null both when the weak reference has been cleared and when MiscUtils.isContextValid
     * rejects the Activity, so callers treat null as "the screen is gone".
     */
    private Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (!MiscUtils.isContextValid(activity)) {
                activity = null;
            }
            return activity;
        }
        return null;
    }

    /**
     * True only when a checker exists and refuses.
     */
    private boolean shouldSkipInsuranceTask() {
        return taskChecker != null && !taskChecker.onEnableExecInsuranceTask();
    }

    /**
     * Opens url through MiscUtils.openBrowser. If opening fails, the error text from the callback
     * is shown as a toast; nothing happens when the Activity is already gone.
     */
    private void showMessage(String url) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MiscUtils.openBrowser(activity, url, new Action2<Boolean, String>() {
            @Override
            public void call(Boolean success, String err) {
                if (!success) {
                    ToastUtils.toast(activity, err);
                }
            }
        });
    }

    /**
     * type is 1 from checkDriverInsurance and 2 from checkRenewalAndPrompt. On success the
     * callback runs first (callers use it to dismiss their confirm dialog), then the browser
     * opens. On failure the message is toasted and the callback is not run, so the caller's dialog
     * stays open.
     */
    private void queryInsuranceUrl(final String orderNo, int type, final Action0 callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        OrderInsuranceToCUrlReq orderInsuranceToCUrlReq = new OrderInsuranceToCUrlReq();
        orderInsuranceToCUrlReq.setOrderNo(orderNo);
        orderInsuranceToCUrlReq.setType(type);

        // A second tap on a confirm button cancels the first URL request still in flight.
        SubscriptionUtils.unsubscribe(urlSubscription);
        urlSubscription = MiscUtils.getApiService()
                .queryOrderInsuranceToCUrl(activity, orderInsuranceToCUrlReq, new ApiReqData(true, true),
                        new LoggingResultCallback<OrderInsuranceToCUrlResp>() {
                            @Override
                            public void onSuccess(OrderInsuranceToCUrlResp resp) {
                                super.onSuccess(resp);
                                if (callback != null) {
                                    callback.call();
                                }
                                showMessage(resp.getUrl());
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                super.onFailure(code, message);
                                ToastUtils.toast(getActivity(), message);
                            }
                        });
    }

    /**
     * 检查任务
     *
     * @param orderNo 检查订单号
     */
    public void checkDriverInsurance(final String orderNo) {
        if (!enabled) {
            return;
        }

        // activity may be null here; unlike the other checks, there is no explicit null test
        // before the network check.
        final Activity activity = getActivity();

        // The four early exits: an empty order number, no network, PrefsCache reporting this order
        // as valid, or the checker refusing. The decline button further down writes this order's
        // status to PrefsCache.
        if (TextUtils.isEmpty(orderNo) || !NetworkUtils.isNetworkAvailable((Context) activity) ||
                PrefsCache.isInsuranceValid(activity, orderNo) || shouldSkipInsuranceTask()) {
            return;
        }

        // Cancels an earlier insurance query, so only the latest order's answer can open a dialog.
        SubscriptionUtils.unsubscribe(insuranceSubscription);
        OrderInsuranceReq insuranceReq = new OrderInsuranceReq();
        insuranceReq.setOrderNo(orderNo);
        insuranceSubscription = MiscUtils.getApiService().queryOrderInsurance(activity,
                insuranceReq, null,
                new LoggingResultCallback<OrderInsuranceResp>() {
                    @Override
                    public void onSuccess(final OrderInsuranceResp resp) {
                        super.onSuccess(resp);

                        if (!MiscUtils.isContextValid(getActivity()) || shouldSkipInsuranceTask()) {
                            //如果已经检测到页面已经销毁或直接跳过，不再执行后续任务
                            return;
                        }

                        // No dialog when the server says insurance is not needed. Dialog texts are
                        // shown as HTML after removing backslashes and appending ";" to each
                        // "&nbsp", e.g. "a\\b&nbspc" becomes "ab&nbsp;c"; every message below gets
                        // the same cleanup.
                        if (!resp.isNeedInsurance()) {
                            return;
                        }

                        //显示是否需要投保提示框
                        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                                .setTitle("驾乘险投保")
                                .setMessage(resp.getMessage1().replaceAll("\\\\", "").replaceAll("&nbsp", "&nbsp;"))
                                .setMessageHtml(true)
                                .setDismissOnButtonClick(true, true).setCancelable(false, false);

                        // Neither dialog can be cancelled; the user must pick a button. The left
                        // button declines, and the right one opens the second dialog.
                        builder.setLeftButton("不需要", new CustomAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CustomAlertDialog dialog, View v) {
                                        // Persists the decline for this order in PrefsCache, the
                                        // same cache the early exit above reads through
                                        // isInsuranceValid for this order number.
                                        PrefsCache.saveInsuranceStatus(getActivity(), orderNo, true);
                                    }
                                })
                                .setRightButton("进行投保", new CustomAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(final CustomAlertDialog dialog1, View view) {
                                        // The tap may arrive after the Activity has gone; in that
                                        // case the second dialog is not built.
                                        if (!MiscUtils.isContextValid(getActivity())) {
                                            return;
                                        }

                                        //显示提示框
                                        CustomAlertDialog.CustomAlertDialogBuilder builder1 = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                                                .setTitle("温馨提示")
                                                .setMessage(resp.getMessage2().replaceAll("\\\\", "").replaceAll("&nbsp", "&nbsp;"))
                                                .setMessageHtml(true)
                                                .setDismissOnButtonClick(true, false).setCancelable(false, false);

                                        // The back button has no action of its own; what happens
                                        // to the dialog depends only on the builder's dismiss
                                        // settings.
                                        builder1.setLeftButton("返回", new CustomAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CustomAlertDialog dialog3, View view) {

                                                    }
                                                })
                                                .setRightButton("确认并继续", new CustomAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(final CustomAlertDialog dialog2, View view) {
                                                        // dialog2 is dismissed only once the URL arrives. If
                                                        // the request fails, the confirm dialog stays open
                                                        // and can be tapped again.
                                                        queryInsuranceUrl(orderNo, 1, new Action0() {
                                                            @Override
                                                            public void call() {
                                                                dialog2.dismiss();

                                                            }
                                                        });

                                                    }
                                                }).show();
                                    }
                                }).show();
                    }

                    // A failed query shows nothing to the user; only the base
                    // LoggingResultCallback sees it.
                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                    }
                });
    }

    //续保信息
    private void queryContinueInsurance(final Activity activity, String orderNo, ApiReqData apiReqData,
                                        final Action1<ContinueOrderInsuranceResp> successCallback,
                                        final Action2<String, String> failureCallback) {
        // The two renewal checks share this subscription, so starting either one cancels the
        // other's pending query.
        SubscriptionUtils.unsubscribe(continueSubscription);
        ContinueOrderInsuranceReq req = new ContinueOrderInsuranceReq();
        req.setOrderNo(orderNo);
        continueSubscription = MiscUtils.getApiService().queryContinueOrderInsurance(activity,
                req, apiReqData,
                new LoggingResultCallback<ContinueOrderInsuranceResp>() {
                    @Override
                    public void onSuccess(ContinueOrderInsuranceResp resp) {
                        super.onSuccess(resp);
                        // Cached before the callbacks run, so the response is kept even when
                        // successCallback is null.
                        continueResp = resp;
                        if (successCallback != null) {
                            successCallback.call(resp);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        // checkRenewal passes null here, so after a failed request its caller's
                        // callback is never invoked.
                        if (failureCallback != null) {
                            failureCallback.call(code, message);
                        }
                    }
                });
    }

    //判断订单是否需要续保
    public void checkRenewal(final String orderNo, boolean ignoreCache,
                             @NonNull final Action1<Boolean> callback) {
        if (!enabled) {
            return;
        }

        // Trace: with ignoreCache false, a query is always made; with ignoreCache true and
        // continueResp null, a query is made; with ignoreCache true and a cached response, the
        // method returns with no request and the callback is not called.
        if (!ignoreCache || continueResp == null) {

            final Activity activity = getActivity();
            // These early returns do not invoke callback either.
            if (activity == null || !NetworkUtils.isNetworkAvailable((Context) activity) || TextUtils.isEmpty(orderNo)) {
                return;
            }

            queryContinueInsurance(activity, orderNo, null, new Action1<ContinueOrderInsuranceResp>() {
                @Override
                public void call(ContinueOrderInsuranceResp resp) {
                    // Reports only the renewal flag taken from the fresh response.
                    callback.call(resp.isNeedRenewalInsurance());
                }
            }, null);
        }

    }

    //判断是否需要续保，并弹窗提示
    public void checkRenewalAndPrompt(final String orderNo, @NonNull final Action1<Boolean> callback) {
        if (!enabled) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null || !NetworkUtils.isNetworkAvailable((Context) activity) || TextUtils.isEmpty(orderNo)) {
            return;
        }

        // On failure, the second callback argument (the server message) is toasted.
        queryContinueInsurance(activity, orderNo, new ApiReqData(true, true), new Action1<ContinueOrderInsuranceResp>() {
            @Override
            public void call(final ContinueOrderInsuranceResp resp) {
                // The Activity is fetched again because it may have died while the request was in
                // flight.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // This is the only path that reports to callback. When renewal is needed, the flow
                // continues in dialogs and callback is not called.
                if (!resp.isNeedRenewalInsurance()) {
                    callback.call(false);
                    return;
                }

                // Only the right listener is set on the renewal dialog; resp supplies its content
                // and, below, the confirmation text.
                RenewalInsuranceDialog.RenewalInsuranceDialogBuilder builder = new RenewalInsuranceDialog.RenewalInsuranceDialogBuilder(activity)
                        .setInsurance(resp)
                        .setRightListener(new RenewalInsuranceDialog.OnRenewalClickListener() {
                            @Override
                            public void onClick(RenewalInsuranceDialog dialog, View view) {
                                // Skips the confirm dialog when the screen is gone by the time of
                                // the tap.
                                if (!MiscUtils.isContextValid(getActivity())) {
                                    return;
                                }
                                //显示提示框
                                CustomAlertDialog.CustomAlertDialogBuilder builder1 = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage(resp.getMessage().replaceAll("\\\\", "")
                                                .replaceAll("&nbsp", "&nbsp;"))
                                        .setMessageHtml(true)
                                        .setDismissOnButtonClick(true, false)
                                        .setCancelable(false, false);

                                // The back button has no action of its own, as in the first-time
                                // flow.
                                builder1.setLeftButton("返回", new CustomAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CustomAlertDialog dialog3, View view) {

                                            }
                                        })
                                        .setRightButton("确认并继续", new CustomAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CustomAlertDialog dialog2, View view) {
                                                final CustomAlertDialog dialog1 = dialog2;
                                                // Type 2 marks the renewal URL. The confirm dialog
                                                // closes only after the URL request succeeds.
                                                queryInsuranceUrl(orderNo, 2, new Action0() {
                                                    @Override
                                                    public void call() {
                                                        dialog1.dismiss();

                                                    }
                                                });

                                            }
                                        }).show();

                            }
                        });
                builder.show();
            }
        }, new Action2<String, String>() {
            // s is the failure code and s2 is the message; only the message is shown.
            @Override
            public void call(String s, String s2) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ToastUtils.toast(activity, s2);
            }
        });
    }

    /**
     * Same as checkRenewal, including the early returns that never call back.
     */
    public void queryInsurance(String orderNo, boolean ignoreCache, @NonNull Action1<Boolean> callback) {
        checkRenewal(orderNo, ignoreCache, callback);
    }

    /**
     * Same as checkRenewalAndPrompt.
     */
    public void showInsurance(String orderNo, @NonNull Action1<Boolean> callback) {
        checkRenewalAndPrompt(orderNo, callback);
    }
}
