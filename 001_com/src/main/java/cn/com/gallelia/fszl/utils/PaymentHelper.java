/*
 * Two paths end in the same PaymentCallback, each tagged with the channel code. Deposit payment
 * first asks the server for the deposit detail, then builds a prepay request from the amount still
 * needed and hands it to PayUtil's WeChat or Alipay prepay. Balance top-up skips the query and
 * sends a recharge request through RechargeHelper, with a payment path per channel. The shared
 * instance keeps nothing between calls, so calls can overlap.
 */
package cn.com.gallelia.fszl.utils;

import android.app.Activity;

import com.android.volley.VolleyError;

import app.util.NumberFormatUtils;
import app.util.PayHelper;
import app.util.RechargeHelper;
import app.util.PayUtil;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.request.DepositDetailRequest;
import cn.com.gallelia.fszl.net.response.MyDepositDetailResponse;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PrepayPayReq;

/**
 * Pays the time-share deposit by WeChat Pay or Alipay: it reads the amount still to pay, then
 * hands the payment to the app's PayUtil (the deposit's fund type "3"). The callback hears the
 * outcome with the channel: 101 WeChat Pay, 102 Alipay.
 */
public class PaymentHelper {
    /**
     * Channel codes given back in PaymentCallback; payDeposit also uses them to choose the prepay
     * call and pay channel.
     */
    private static final int WECHAT = 101;
    private static final int ALIPAY = 102;
    /**
     * Created eagerly; it has no instance fields, so sharing it carries no state between payments.
     */
    private static final PaymentHelper INSTANCE = new PaymentHelper();

    public interface PaymentCallback {
        void onPaySuccess(int type);

        void onPayFailed(int type);
    }

    public static PaymentHelper getInstance() {
        return INSTANCE;
    }

    public void payDepositByWechat(Activity activity, String memberId, PaymentCallback callback) {
        payDeposit(activity, memberId, WECHAT, callback);
    }

    public void payDepositByAlipay(Activity activity, String memberId, PaymentCallback callback) {
        payDeposit(activity, memberId, ALIPAY, callback);
    }

    /** Tops up the member's balance by this amount (yuan) with WeChat Pay, as the app's recharge does. */
    public void wechatPay(Activity activity, String memberId, String amount, PaymentCallback callback) {
        RechargeHelper.getInstance().apprecharge2(activity, recharge(amount, "T0020001"), topUpResult(WECHAT, callback));
    }

    /** Tops up the member's balance by this amount (yuan) with Alipay. */
    public void aliPay(Activity activity, String memberId, String amount, PaymentCallback callback) {
        RechargeHelper.getInstance().apprechargeWithBodyCheck(activity, recharge(amount, "T0030001"), topUpResult(ALIPAY, callback));
    }

    /**
     * Builds the top-up request: empty assoNo, the amount exactly as passed, a fixed pay code, and
     * the payment path that tells the channels apart ("T0020001" for wechatPay, "T0030001" for
     * aliPay).
     */
    private static ApprechargeReq recharge(String amount, String payPathNo) {
        ApprechargeReq req = new ApprechargeReq();
        req.assoNo = "";
        req.txAmount = amount;
        req.payCode = "P01200";
        req.payPathNo = payPathNo;
        return req;
    }

    /**
     * Any result from RechargeHelper counts as success and any failure as failed; the error code
     * and message are not passed on to the caller.
     */
    private static PayHelper.PayCallback<PayDataBean> topUpResult(final int type, final PaymentCallback callback) {
        return new PayHelper.PayCallback<PayDataBean>() {
            @Override
            public void onResult(PayDataBean payResult) {
                callback.onPaySuccess(type);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                callback.onPayFailed(type);
            }
        };
    }

    /**
     * Two network steps in order: the deposit detail must arrive first, because the prepay request
     * needs its amount still to pay.
     */
    private void payDeposit(final Activity activity, final String memberId, final int type, final PaymentCallback callback) {
        DepositDetailRequest detail = new DepositDetailRequest();
        detail.setMemberId(memberId);
        ApiRequest.queue(activity).add(new ApiRequest<>(detail, new ResponseListener<MyDepositDetailResponse>(activity) {
            @Override
            public void onResponse(MyDepositDetailResponse response) {
                // The base listener's handling runs first, then this method decides success or
                // failure.
                super.onResponse(response);
                // With no response or no data no payment screen opens; the caller just hears
                // onPayFailed for this channel.
                if (response == null || response.getData() == null) {
                    callback.onPayFailed(type);
                    return;
                }
                PrepayPayReq req = new PrepayPayReq();
                req.setFundType("3");
                req.setMemberNo(memberId);
                req.setPayNo("");
                req.setIsBalanceUsed("0");
                // The amount comes from the server's answer, not from the caller, and goes through
                // NumberFormatUtils.formatTwoDecimals before it is sent.
                req.setDepositNeedAmount(NumberFormatUtils.formatTwoDecimals(response.getData().getDepositAmountNeed()));
                PayUtil.ResultCallback result = new PayUtil.ResultCallback() {
                    @Override
                    public void onSuccess(int resultCode, String msg) {
                        callback.onPaySuccess(type);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.onPayFailed(type);
                    }
                };
                // payDeposit is only called with WECHAT or ALIPAY, so the else branch is the
                // Alipay case with channel "1002".
                if (type == WECHAT) {
                    req.setPayChannel("1001");
                    PayUtil.getInstance().wechatPrepayWithCallback(activity, req, result, null);
                } else {
                    req.setPayChannel("1002");
                    PayUtil.getInstance().alipayPrepay(activity, req, result, null);
                }
            }
        }, new ErrorResponseListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also ends as onPayFailed with the same channel, after the base
                // listener has handled it.
                super.onErrorResponse(error);
                callback.onPayFailed(type);
            }
        }));
    }
}
