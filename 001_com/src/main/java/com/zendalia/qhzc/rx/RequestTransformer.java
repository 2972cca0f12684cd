package com.zendalia.qhzc.rx;

import android.content.Context;

import com.zendalia.qhzc.model.InMessage;

import rx.Observable;

/**
 * ResponseTransformer under the name its callers use: InMessage to model, session expiry to login.
 */
public class RequestTransformer<T> extends ResponseTransformer {

    public RequestTransformer(Context context, int requestCode) {
        super(context, requestCode);
    }

    public <R> Observable.Transformer<InMessage<R>, R> applySchedulers() {
        return transformer();
    }
}
