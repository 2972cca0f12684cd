package com.zendalia.qhzc.rx;

import android.content.Context;

import com.zendalia.qhzc.network.HttpDnsResolver;
import com.zendalia.qhzc.network.exception.ApiException;
import com.zendalia.qhzc.utils.CallPhoneDialogUtils;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.NetworkUtils;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {
    /**
     * RxJava 1 subscriber base that ties a loading dialog to a request and turns failures into
     * user messages. onStart checks connectivity: when offline it shows a phone dialog and calls
     * onCompleted itself, and when online it shows the loading dialog if isShow is set.
     * onCompleted hides the dialog unless isHideWhenSuccess is false. onError always hides a shown
     * dialog, then maps the exception to a code and message for _onError. Subclasses implement
     * _onNext and override one _onError form.
     */
    private Context context;
    private boolean isShow;
    public String flag;
    /**
     * 网络请求成功时，是否隐藏dialog. 默认隐藏
     */
    private boolean isHideWhenSuccess = true;

    /**
     * 弹出dialog时，是否可以取消
     */
    private boolean dialogCancelable = true;

    /**
     * Leaves the defaults in place: the dialog can be cancelled and is hidden on completion.
     */
    public ProgressSubscriber(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    /**
     * 构造器
     *
     * @param context
     * @param dialogCancelable 弹出dialog时，是否可以取消
     */
    public ProgressSubscriber(Context context, boolean isShow, boolean dialogCancelable) {
        this.context = context;
        this.isShow = isShow;
        this.dialogCancelable = dialogCancelable;
    }

    /**
     * 构造器
     *
     * @param context
     * @param dialogCancelable 弹出dialog时，是否可以取消
     * @param isHideWhenSuccess
     */
    public ProgressSubscriber(Context context, boolean isShow, boolean dialogCancelable, boolean isHideWhenSuccess) {
        this.context = context;
        this.isShow = isShow;
        this.dialogCancelable = dialogCancelable;
        this.isHideWhenSuccess = isHideWhenSuccess;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            CallPhoneDialogUtils.showPhoneDialog(context);
            // Runs onCompleted's dialog handling without unsubscribing, so the request itself is
            // not stopped here.
            onCompleted();
        } else if (isShow) {
            LoadingDialog.showLoadingCancelable(context, dialogCancelable);
        }
    }

    @Override
    public void onCompleted() {
        if (isShow && isHideWhenSuccess) {
            LoadingDialog.dismissLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Connectivity is checked again when the error arrives. If offline, the error's type is
        // ignored and an empty code with a no-internet message goes out.
        e.printStackTrace();
        // 无网络连接时直接提示
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (isShow) {
                LoadingDialog.dismissLoading();
            }
            _onError("", "未连接到互联网,请检查网络。");
            return;
        }
        if (isShow) {
            LoadingDialog.dismissLoading();
        }

        if (e instanceof ApiException) {
            _onError(((ApiException) e).getResponseCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            HttpException exc = (HttpException) e;
            // Example: HTTP 413 gives code "413" with a file-too-large message. Any other status
            // clears the local DNS cache and gives an empty code.
            if (exc.code() == 413) {
                _onError(exc.code() + "", "文件过大，请重新拍照");
            } else {
                //响应失败时，清除dns本地缓存
                HttpDnsResolver.getInstance().clearLocalCache();
                _onError("", "请检查网络");
            }
        } else if(e instanceof Exception){
            //上报异常
            _onError("", "请检查网络");
            // The report is sent after the callback, and only for Exception subclasses. Other
            // Throwables such as Errors get the retry message unreported.
            Statistics.INSTANCE.reportError(context,e);
        }else{
            _onError("", "请求失败，请稍后重试...");
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    /**
     * errorCode is empty for network failures. message is text for the user. Subscribers that only
     * show the message override the one-argument form.
     */
    public void _onError(String errorCode, String message) {
        // The one-argument form does nothing by default, so errors pass silently unless a subclass
        // overrides one of the two forms.
        _onError(message);
    }

    public void _onError(String message) {
    }
}
