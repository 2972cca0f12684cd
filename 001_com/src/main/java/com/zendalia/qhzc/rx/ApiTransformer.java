package com.zendalia.qhzc.rx;

import android.content.Context;

import com.zendalia.qhzc.model.InMessage;

import rx.Observable;

/**
 * ResponseTransformer under the name its callers use: InMessage to model, session expiry to login.
 */
public class ApiTransformer<T> extends ResponseTransformer {

    public ApiTransformer(Context context, int requestCode) {
        super(context, requestCode);
    }

    public <R> Observable.Transformer<InMessage<R>, R> create() {
        return transformer();
    }

    public <R> Observable.Transformer<InMessage<R>, R> transform() {
        return transformer();
    }
}
