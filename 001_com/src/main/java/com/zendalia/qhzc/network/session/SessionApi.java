package com.zendalia.qhzc.network.session;

import android.content.Context;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;

import rx.Observable;

/**
 * Opens a session (a new AES key) with the server unless one is open.
 */
public class SessionApi {

    public static Observable<InMessage<UpdateSessionResp>> updateSession(Context context) {
        return AesKeyUpdateHandler.fetchSessionKey(context);
    }
}
