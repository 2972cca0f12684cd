package com.zendalia.qhzc.rx;

import android.content.Context;

/**
 * ProgressSubscriber under the name its callers use: loading dialog, errors to _onError.
 */
public abstract class OpenCitySubscriber<T> extends ProgressSubscriber<T> {

    public OpenCitySubscriber(Context context, boolean isShow) {
        super(context, isShow);
    }
}
