package com.zendalia.qhzc.rx;

import android.content.Context;

/**
 * ProgressSubscriber under the name its callers use: loading dialog, errors to _onError.
 */
public abstract class ApiSubscriber<T> extends ProgressSubscriber<T> {

    public ApiSubscriber(Context context, boolean isShow) {
        super(context, isShow);
    }
}
