package com.zendalia.qhzc.a;

import android.content.Context;

import com.zendalia.qhzc.rx.ProgressSubscriber;

/**
 * ProgressSubscriber under the name its callers use: loading dialog, errors to _onError.
 */
public abstract class SubscriberCallback<T> extends ProgressSubscriber<T> {

    public SubscriberCallback(Context context, boolean isShow) {
        super(context, isShow);
    }
}
