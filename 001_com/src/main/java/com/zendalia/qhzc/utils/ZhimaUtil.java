/*
 * Runs the Alipay authorisation flow, asks the backend whether the user qualifies, and reports the
 * outcome through OnZhimaCallback. aliAuthInfoQuery fetches the info string from the backend, and
 * startAuthAliLogin passes it to the Alipay SDK's AuthTask on a new thread. A main-looper Handler
 * then carries the result map back to handleAliAuthResult. Only a result with status "9000" and
 * code "200" reaches queryRentcarQualification, which posts that result to the backend and maps
 * the match flag to a success code. Several steps stop without calling back when the Activity is
 * null or finishing.
 */
package com.zendalia.qhzc.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.alipay.sdk.app.AuthTask;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.bean.AliLoginInfoReq;
import com.zendalia.qhzc.bean.AliLoginInfoResp;
import com.zendalia.qhzc.bean.AliUserAuthResp;
import com.zendalia.qhzc.bean.AliUserAuthResult;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;

import java.util.Map;

import qhzc.zendalia.com.mylibrary.imageutil.Logger;

public class ZhimaUtil {
    /**
     * Log tag used when the raw Alipay result is logged.
     */
    private static final String TAG = "ZhimaUtil";

    public static final String CODE_SUCCESS_AUTH = "01"; // 授权成功
    /**
     * Passed to onSuccess when the backend reports no match, so both outcomes of a completed check
     * arrive on onSuccess.
     */
    public static final String CODE_SUCCESS_AUTH_AND_SATISFY = "02";
    public static final String CODE_ERROR_AUTH = "-01"; // 授权失败

    /**
     * On a failed info request the callback gets the error before the toast, so it is told even
     * when the Activity is already finishing.
     */
    public static void aliAuthInfoQuery(final Activity mContext,final OnZhimaCallback callback){

        Network.getBNApi().getAlipayInfoStr(new OutMessage<>(new AliLoginInfoReq()))
                .compose(new ResponseTransformer(mContext, 112).transformer())
                .subscribe(new ProgressSubscriber<AliLoginInfoResp>(mContext, true) {
                    @Override
                    public void _onNext(final AliLoginInfoResp resp) {
                        startAuthAliLogin(mContext,callback,resp.getInfoStr());
                    }

                    @Override
                    public void _onError(final String error,final String desc) {

                        if(callback!=null){
                            callback.onError(error, desc);
                        }

                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }
                        // A null description is shown as an empty toast rather than passed as
                        // null.
                        ToastHelper.showToast(mContext, desc == null ? "" : desc);
                    }
                });
    }



    private static void startAuthAliLogin(final Activity mContext,  final OnZhimaCallback callback, final String authInfo ){

        // Bound to the main looper, so result handling with its toasts and callbacks runs on the
        // UI thread even though the SDK call runs on a worker thread.
        @SuppressLint("HandlerLeak") final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.error(TAG, "ali auth result = " + (msg == null ? "" : msg.obj));
                handleAliAuthResult(mContext, callback, msg);
            }
        };

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // If the Activity is gone, the thread ends without sending a message, so the
                // callback is never called for this attempt.
                if(mContext == null || mContext.isFinishing()) {
                    return;
                }
                AuthTask alipay = new AuthTask(mContext);
                // authV2 returns its result map directly, and that map becomes msg.obj for the
                // handler.
                Map<String, String> result = alipay.authV2(authInfo, true);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    private static void handleAliAuthResult(Activity context, OnZhimaCallback callback, Message msg) {
        // A missing message only produces a toast; the callback is not told.
        if(msg == null) {
            if(context != null && !context.isFinishing()) {
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Map<String, String> authResult = (Map<String, String>) msg.obj;
        AliUserAuthResult aliUserAuthResult = new AliUserAuthResult(authResult, true);
        // Both values must match exactly. For example, status "9000" with code "200" proceeds,
        // while status "9000" with any other code takes the failure branch.
        if(TextUtils.equals(aliUserAuthResult.getResultStatus(), "9000")
                && TextUtils.equals(aliUserAuthResult.getResultCode(), "200")){
            //调芝麻免押租车资格接口
            queryRentcarQualification(context, callback, aliUserAuthResult);
        }else{
            if(context != null && !context.isFinishing()) {
                // The failure toast appends the auth code taken from the result.
                Toast.makeText(context, "授权失败" + String.format("authCode:%s", aliUserAuthResult.getAuthCode()), Toast.LENGTH_SHORT).show();
            }
            if(callback != null) {
                callback.onError(CODE_ERROR_AUTH, "授权失败");
            }
        }
    }

    private static void queryRentcarQualification(final Activity mContext, final OnZhimaCallback callback, AliUserAuthResult result){

        // Returns before any request or callback when the Activity is unavailable.
        if(mContext == null || mContext.isFinishing()) {
            return;
        }

        Network.getBNApi().alipayUserAuthCallback(new OutMessage<>(result))
                .compose(new ResponseTransformer(mContext, 112).transformer())
                .subscribe(new ProgressSubscriber<AliUserAuthResp>(mContext, true) {
                    @Override
                    public void _onNext(final AliUserAuthResp resp) {

                        // A response that arrives after the Activity finished is dropped, and the
                        // callback is not invoked.
                        if(mContext == null || mContext.isFinishing()) {
                            return;
                        }
                        // A null response is treated like a non-match and reported with
                        // CODE_SUCCESS_AUTH_AND_SATISFY.
                        if(resp!=null && resp.isMatch()){
                            Toast.makeText(mContext, "您已获得芝麻免押金租车资格", Toast.LENGTH_LONG).show();
                            if(callback != null) {
                                callback.onSuccess(CODE_SUCCESS_AUTH);
                            }
                        }else {
                            Toast.makeText(mContext, "经综合评估，当前您的条件不满足芝麻免押金租车资格", Toast.LENGTH_LONG).show();
                            if(callback != null) {
                                callback.onSuccess(CODE_SUCCESS_AUTH_AND_SATISFY);
                            }
                        }
                    }

                    @Override
                    public void _onError(final String error,final String desc) {

                        // Unlike the success path, the callback here is called even when the
                        // Activity is finishing; only the toast is skipped.
                        if (mContext != null && !mContext.isFinishing()) {
                            ToastHelper.showToast(mContext, desc == null ? "" : desc);
                        }
                        if(callback != null) {
                            callback.onError(error, desc);
                        }
                    }
                });
    }



    // region 自定义回调

    /**
     * 芝麻免押的回调接口
     */
    public interface OnZhimaCallback{
        void onSuccess(String resultCode); // 成功进行芝麻信用解析后的的回调
        /**
         * errCode is either the backend's error code or CODE_ERROR_AUTH when Alipay authorisation
         * fails.
         */
        void onError(String errCode, String errMsg);
    }

    // endregion
}
