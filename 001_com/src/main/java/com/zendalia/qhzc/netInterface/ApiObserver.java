package com.zendalia.qhzc.netInterface;

import android.content.Context;

/**
 * BaseSubscriber under the name its callers use: loading dialog, onNext and onError left to them.
 */
public abstract class ApiObserver<T> extends BaseSubscriber<T> {

    public ApiObserver(Context context, boolean show) {
        super(context, show);
    }
}
