/*
 * Simpler base subscriber with the same offline check and loading dialog as RxSubscriber, but with
 * no cancel option and no error translation; subclasses implement onError and onNext themselves.
 */
package com.zendalia.qhzc.netInterface;

import android.content.Context;

import com.zendalia.qhzc.utils.CallPhoneDialogUtils;

import qhzc.zendalia.com.util.NetUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private boolean isShow;
    private Context context;

    public BaseSubscriber(Context context, boolean show) {
        this.context = context;
        this.isShow = show;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!NetUtils.hasNetwork(context)) {
            CallPhoneDialogUtils.showPhoneDialog(context);
            onCompleted();
            return;
        }
        if (isShow) {
            ShowDialogUtil.showDialog(context);
        }
    }

    @Override
    public void onCompleted() {
        // Only onCompleted hides the dialog here, so a subclass's onError has to dismiss it
        // itself.
        if (isShow) {
            ShowDialogUtil.dismiss();
        }
    }

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(T t);
}
