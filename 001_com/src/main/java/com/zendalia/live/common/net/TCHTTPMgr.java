package com.zendalia.live.common.net;

import org.json.JSONObject;

/**
 * Live module HTTP helper: holds the callback that the live login chain reports through.
 */
public class TCHTTPMgr {

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, final String msg);
    }
}
