/*
 * Starts a recharge payment through one of three channels: WeChat, Alipay or the CMB bank app.
 * Each call checks the activity and callback, then sends an apprecharge request. On success it
 * stamps the channel code onto the returned pay data and passes that data to PayHelper. A lazily
 * created singleton stores the latest activity in a weak reference. Each request callback keeps
 * its own weak reference and returns without calling back when PubUtil.isOk4context rejects that
 * activity. Request failures go straight to callback.onError.
 */
package qhzc.zendalia.com.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.ApprechargeResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.net.ResultCallBack;

import rx.Subscription;

/**
 * 充值支付等
 */
public class ChargePayUtil {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static ChargePayUtil mInstance;
    /**
     * Each charge call replaces this field. Request callbacks keep their own reference to the
     * activity passed to that call.
     */
    private WeakReference<Activity> weakReference;

    private ChargePayUtil() {
    }

    public static ChargePayUtil getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (ChargePayUtil.class) {
                if (mInstance == null) {
                    mInstance = new ChargePayUtil();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns null before any charge call has run, or once the last activity passed to a charge
     * method has been garbage collected.
     */
    private Activity getContext(){
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }

        return null;
    }

    /**
     *
     * @param context : Activity上下文
     * @param neReq 请求参数
     * @param callback 回调 返回订单，支付数据
     */
    public Subscription wechatCharge(Activity context,
                         ApprechargeReq neReq, PayHelper.OnPayCallbackForAppPay<PayDataBean> callback){

        // Returns null instead of a Subscription, and sends no request, when the callback is
        // missing or the activity fails isOk4context, so callers must handle a null result.
        if (callback == null || !PubUtil.isOk4context(context)) { return null; }

         weakReference = new WeakReference<>(context);
        // A later charge call may replace the shared field, so the callbacks capture this local
        // reference and stay tied to the activity of this call.
        final WeakReference<Activity> ref = new WeakReference<>(context);

        return PubUtil.getApi().apprecharge(context,neReq, new ApiReqData(true).
                                                                  setACTION(Constants.DONT_FINISH_WITH_CLOSE_DIALOG),
                            new ResultCallBack<ApprechargeResp>() {
                                @Override
                                public void onSuccess(ApprechargeResp resp) {
                                    super.onSuccess(resp);
                                    // The activity can be finished or collected while the request
                                    // is in flight, so it is checked again before the result is
                                    // used.
                                    if (!PubUtil.isOk4context(ref.get())) {return;}

                                    // Tags the pay data with the WeChat channel code before
                                    // PayHelper receives it. The same object is later handed to
                                    // callback.onCall.
                                    resp.getAppPayVo().setPayPathNo(Constants.Channal_number.WEIXIN);
                                    // callback.onCall runs only through the success action that
                                    // wechatPay invokes, and payment errors are forwarded through
                                    // callback::onError. Reaching the request's success branch
                                    // alone does not report success.
                                    PayHelper
                                            .getInstance()
                                            .wechatPay(ref.get(), resp.getAppPayVo(), Constants.WeChatPayExtData.NOTICE,
                                                        () -> callback.onCall(resp.getAppPayVo()),callback::onError);
                                }

                                @Override
                                public void onFailure(String code, String msg) {
                                    super.onFailure(code, msg);
                                    if (!PubUtil.isOk4context(ref.get())) {return;}

                                    callback.onError(code,msg);
                                }
                            });

    }

    /**
     *
     * @param context : Activity上下文
     * @param neReq 请求参数
     * @param callback 回调 返回订单，支付数据
     */
    public Subscription aliPayCharge(Activity context,
                         ApprechargeReq neReq, PayHelper.OnPayCallbackForAppPay<PayDataBean> callback){
        if (callback == null || !PubUtil.isOk4context(context)) { return null; }

        weakReference = new WeakReference<>(context);
        final WeakReference<Activity> ref = new WeakReference<>(context);

        return PubUtil.getApi().apprecharge(context,neReq, new ApiReqData(true).setACTION(Constants.DONT_FINISH_WITH_CLOSE_DIALOG),
                            new ResultCallBack<ApprechargeResp>() {
                                @Override
                                public void onSuccess(ApprechargeResp resp) {
                                    super.onSuccess(resp);
                                    if (!PubUtil.isOk4context(ref.get())) {return;}

                                    // Alipay needs a non-empty payBody; a null or empty one is
                                    // reported through onError with a null code, and aliPay is
                                    // never started.
                                    if (TextUtils.isEmpty(resp.getAppPayVo().getPayBody())) {
                                        callback.onError(null, "支付数据异常");
                                        return;
                                    }

                                    resp.getAppPayVo().setPayPathNo(Constants.Channal_number.ALIPAY);
                                    PayHelper
                                            .getInstance()
                                            .aliPay(ref.get(), resp.getAppPayVo(),
                                                () -> callback.onCall(resp.getAppPayVo()), callback::onError);
                                }

                                @Override
                                public void onFailure(String code, String msg) {
                                    super.onFailure(code, msg);
                                    if (!PubUtil.isOk4context(ref.get())) {return;}

                                    callback.onError(code,msg);
                                }
                            });
    }

    /**
     *
     * @param context : Activity上下文
     * @param neReq 充值请求参数
     * @param returnUrl 充值参数中的returnurl
     * @param payTypeFlag 支付类型
     * @param callback 回调 返回订单，支付数据
     */
    public Subscription zhangHangCharge(Activity context,
                        ApprechargeReq neReq,String returnUrl, int payTypeFlag,
                                                PayHelper.OnPayCallbackForAppPay<PayDataBean> callback){
        if (callback == null || !PubUtil.isOk4context(context)) { return null; }

        weakReference = new WeakReference<>(context);
        final WeakReference<Activity> ref = new WeakReference<>(context);

        // This mutates the caller's request. When the CMB app is installed, the given returnUrl is
        // used. Otherwise the business type is set to "03" and the fixed H5 return URL replaces
        // it.
        if (PayHelper.isCMBAppInstalled(context)){
            neReq.setReturnUrl(returnUrl);
        }else{
            neReq.setBusinessType("03");
            neReq.setReturnUrl(Constants.QHScheme.ZHAOHANGPAY_H5_RETURN_URL);
        }

        return PubUtil.getApi().apprecharge(context, neReq,
                new ApiReqData(true).setACTION(Constants.DONT_FINISH_WITH_CLOSE_DIALOG),
                new ResultCallBack<ApprechargeResp>() {
                    @Override
                    public void onSuccess(ApprechargeResp resp) {
                        super.onSuccess(resp);
                        if (!PubUtil.isOk4context(ref.get())) {return;}

                        resp.getAppPayVo().setPayPathNo(Constants.Channal_number.ZHAOHANG);
                        // Unlike the other two channels, onCall fires before the CMB payment
                        // starts, so the callback gets the order data whatever the payment outcome
                        // is.
                        callback.onCall(resp.getAppPayVo());
                        PayHelper
                                .getInstance()
                                .payInZhaoHangAppPay(ref.get(),
                                                        resp.getAppPayVo(),payTypeFlag);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (!PubUtil.isOk4context(ref.get())) {return;}

                        callback.onError(code,msg);
                    }
                });
    }
}
