/*
 * Sends recharge requests through the API service with the action ACTION_RECHARGE, then hands the
 * returned pay data to PayHelper. There are three variants: one starts payWeChatByBean with the
 * notice tag, one first requires a non-empty pay body, and one rewrites the request's return URL
 * and starts payCmbByBean. Each returns the request's Subscription, or null without sending
 * anything when the callback is null or the activity is not valid. A response that arrives after
 * its activity stops being valid calls neither callback method.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.ApprechargeResp;
import qhzc.zendalia.com.model.PayDataBean;
import net.LoggingResultCallback;

import rx.Subscription;

/*
 * Util for recharge
 */
public class RechargeHelper {
    /**
     * One shared helper. Each call keeps its own activity, weakly, so the helper never keeps a
     * finished activity alive and a pending request's callbacks use the activity of their own call.
     */
    private static RechargeHelper instance;

    private RechargeHelper() {
    }

    /**
     * Creates the single instance under the class lock on the first call, then returns the same
     * object on every later call.
     */
    public static RechargeHelper getInstance() {
        if (instance == null) {
            synchronized (RechargeHelper.class) {
                if (instance == null) {
                    instance = new RechargeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * On success, stamps PATH_T0020001 on the pay data and starts the pay flow with
     * WECHAT_PAY_NOTICE_TAG. callback.onResult runs only from PayHelper's success callback, and
     * PayHelper's failures go to callback.onFailure.
     */
    public Subscription apprecharge2(Activity activity, ApprechargeReq param, PayHelper.PayCallback<PayDataBean> callback) {
        if (callback == null || !MiscUtils.isContextValid(activity)) {
            return null;
        }
        final WeakReference<Activity> requestRef = new WeakReference<>(activity);
        ApiReqData reqData = new ApiReqData(true);
        reqData.setACTION(AppConstants.ACTION_RECHARGE);
        return MiscUtils.getApiService().apprecharge(activity, param, reqData, new LoggingResultCallback<ApprechargeResp>() {
            @Override
            public void onSuccess(ApprechargeResp resp) {
                // The superclass call runs before the validity check, so it still runs for
                // responses whose activity is gone.
                super.onSuccess(resp);
                // The activity is re-read from the weak reference because it may have finished or
                // been collected while the request was pending.
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                resp.getAppPayVo().setPayPathNo(AppConstants.PayPathConstants.PATH_T0020001);
                PayHelper.getInstance().payWeChatByBean(requestRef.get(),
                        resp.getAppPayVo(),
                        AppConstants.WechatPayTags.WECHAT_PAY_NOTICE_TAG,
                        () -> callback.onResult(resp.getAppPayVo()), callback::onFailure);
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                callback.onFailure(responseCode, responseMsg);
            }
        });
    }

    public Subscription apprechargeWithBodyCheck(Activity activity, ApprechargeReq param, PayHelper.PayCallback<PayDataBean> callback) {
        if (callback == null || !MiscUtils.isContextValid(activity)) {
            return null;
        }
        final WeakReference<Activity> requestRef = new WeakReference<>(activity);
        ApiReqData reqData = new ApiReqData(true);
        reqData.setACTION(AppConstants.ACTION_RECHARGE);
        return MiscUtils.getApiService().apprecharge(activity, param, reqData, new LoggingResultCallback<ApprechargeResp>() {
            @Override
            public void onSuccess(ApprechargeResp resp) {
                super.onSuccess(resp);
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                // A null or empty pay body ends in callback.onFailure with a null code and a fixed
                // message, and PayHelper is never called.
                if (!TextUtils.isEmpty(resp.getAppPayVo().getPayBody())) {
                    resp.getAppPayVo().setPayPathNo(AppConstants.PayPathConstants.PATH_T0030001);
                    // Unlike apprecharge2, this stamps PATH_T0030001 and passes a null tag.
                    PayHelper.getInstance().payWeChatByBean(requestRef.get(), resp.getAppPayVo(), null, () -> callback.onResult(resp.getAppPayVo()), callback::onFailure);
                } else {
                    callback.onFailure(null, "支付数据异常");
                }
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                callback.onFailure(responseCode, responseMsg);
            }
        });
    }

    public Subscription apprechargeWithReturnUrl(Activity activity, ApprechargeReq param, String returnUrl, int cmbPayType, PayHelper.PayCallback<PayDataBean> callback) {
        if (callback == null || !MiscUtils.isContextValid(activity)) {
            return null;
        }
        final WeakReference<Activity> requestRef = new WeakReference<>(activity);
        // This mutates the caller's param before sending. If PayHelper.isCmbInstalled is true, the
        // given returnUrl is used. Otherwise the business type becomes "03" and returnUrl is
        // ignored in favour of CMB_RETURN_URL.
        if (PayHelper.isCmbInstalled(activity)) {
            param.setReturnUrl(returnUrl);
        } else {
            param.setBusinessType("03");
            param.setReturnUrl(AppConstants.RouteConstants.CMB_RETURN_URL);
        }
        ApiReqData reqData = new ApiReqData(true);
        reqData.setACTION(AppConstants.ACTION_RECHARGE);
        return MiscUtils.getApiService().apprecharge(activity, param, reqData, new LoggingResultCallback<ApprechargeResp>() {
            @Override
            public void onSuccess(ApprechargeResp resp) {
                super.onSuccess(resp);
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                resp.getAppPayVo().setPayPathNo(AppConstants.PayPathConstants.PATH_T0150001);
                // Here onResult fires before the pay flow starts, not after PayHelper reports
                // success as in the other two variants. The result of payCmbByBean is not passed
                // to callback.
                callback.onResult(resp.getAppPayVo());
                PayHelper.getInstance().payCmbByBean(requestRef.get(), resp.getAppPayVo(), cmbPayType);
            }

            @Override
            public void onFailure(String responseCode, String responseMsg) {
                super.onFailure(responseCode, responseMsg);
                if (!MiscUtils.isContextValid(requestRef.get())) {
                    return;
                }
                callback.onFailure(responseCode, responseMsg);
            }
        });
    }
}
