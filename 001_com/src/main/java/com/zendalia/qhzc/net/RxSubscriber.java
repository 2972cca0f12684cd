/*
 * Base subscriber that checks connectivity before a request, can show a loading dialog, and turns
 * every failure into a code and a message for _onError. Subclasses get items through _onNext. The
 * three constructors differ only in whether the dialog can be cancelled and whether onCompleted
 * hides it.
 */
package com.zendalia.qhzc.net;

import android.content.Context;

import com.zendalia.qhzc.network.HttpDns;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.utils.CallPhoneDialogUtils;

import app.umeng.Statistics;

import qhzc.zendalia.com.util.NetUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 输出提取数据类结果的Subscriber
 * 其他类型Subscriber都应该从这里继承
 * 功能：网络判断，显示等待dialog，error统一处理
 * 子类只需实现_onNext或_onError
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private boolean isShow;
    /**
     * When false, onCompleted leaves the dialog showing; of the code here, only onError dismisses
     * it.
     */
    private boolean isHideWhenSuccess = true;
    private boolean dialogCancelable = true;
    private Context context;
    public String flag; // 传递参数

    public RxSubscriber(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    public RxSubscriber(Context context, boolean isShow, boolean cancel) {
        this.context = context;
        this.isShow = isShow;
        this.dialogCancelable = cancel;
    }

    public RxSubscriber(Context context, boolean isShow, boolean cancel, boolean hideWhenSuccess) {
        this.context = context;
        this.isShow = isShow;
        this.dialogCancelable = cancel;
        this.isHideWhenSuccess = hideWhenSuccess;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When offline, a phone dialog is shown and onCompleted runs directly as cleanup, so the
        // loading dialog is never shown.
        if (!NetUtils.hasNetwork(context)) {
            CallPhoneDialogUtils.showPhoneDialog(context);
            onCompleted();
            return;
        }
        if (isShow) {
            ShowDialogUtil.showDialog(context, dialogCancelable);
        }
    }

    @Override
    public void onCompleted() {
        // Both flags have to be true; with isShow false no dialog was ever shown.
        if (isShow && isHideWhenSuccess) {
            ShowDialogUtil.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The offline check comes first and returns, so the error-type handling is skipped.
        if (!NetUtils.hasNetwork(context)) {
            if (isShow) {
                ShowDialogUtil.dismiss();
            }
            _onError("", "未连接到互联网,请检查网络。");
            return;
        }
        if (isShow) {
            ShowDialogUtil.dismiss();
        }
        // Server-side failures raised by RxResultHelper keep their own response code.
        if (e instanceof ApiException) {
            this._onError(((ApiException) e).getResponseCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // HTTP 413 (payload too large) returns before any cache invalidation takes place.
            if (httpException.code() == 413) {
                this._onError(httpException.code() + "", "文件过大，请重新拍照");
                return;
            } else {
                // Other HTTP errors drop the cached IP for the most recently looked-up host, so
                // the next lookup resolves it again.
                HttpDns.newInstance().makeIpCacheInvalid();
                this._onError("", "请检查网络");
            }
        } else if (e instanceof Exception) {
            this._onError("", "请检查网络");
            Statistics.INSTANCE.reportError(context, e);
        } else {
            // Reached only for Throwables that are not Exceptions, such as Errors.
            this._onError("", "请求失败，请稍后重试...");
        }
    }

    @Override
    public void onNext(T t) {
        // Items are passed on unchanged.
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String responseCode, String responseMessage);
}
