/*
 * RxJava subscriber base that checks connectivity in onStart. When offline, it shows the phone
 * dialog and calls onCompleted at once. When online, it shows a loading dialog if isShow is set,
 * and onCompleted dismisses it. Subclasses supply onNext and onError.
 */
package com.zendalia.qhzc.netInterface;

import android.content.Context;

import com.zendalia.qhzc.utils.CallPhoneDialogUtils;

import app.util.LoadingDialog;
import app.util.NetworkUtils;

import rx.Subscriber;

public abstract class LoadingSubscriber<T> extends Subscriber<T> {
    private Context context;
    private boolean isShow;//是否显示转圈圈

    public LoadingSubscriber(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetworkUtils.isNetworkConnected(context)) {
            CallPhoneDialogUtils.showPhoneDialog(context);
            onCompleted();
            return;
        }
        if (isShow) {
            LoadingDialog.showLoading(context);
        }

    }

    @Override
    public void onCompleted() {
        // Errors do not pass through here, so dismissing the dialog after a failure is left to the
        // subclass's onError.
        if (isShow) {
            LoadingDialog.dismissLoading();
        }

    }

    /**
     * 成功后的回调方法
     */
    @Override
    public abstract void onNext(T data);

    /**
     * 失败的回调方法
     */
    @Override
    public abstract void onError(Throwable e);

}
