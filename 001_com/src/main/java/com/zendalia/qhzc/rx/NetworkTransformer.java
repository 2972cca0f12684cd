package com.zendalia.qhzc.rx;

import android.content.Context;

/**
 * ResponseTransformer under the name its callers use: InMessage to model, session expiry to login.
 */
public class NetworkTransformer<T> extends ResponseTransformer {

    public NetworkTransformer(Context context, int requestCode) {
        super(context, requestCode);
    }
}
