/*
 * Serves the `InteractiveApi` and `OnPubInteractive` interfaces. It opens the web screen with a
 * POST body and headers for a result, and returns a fixed guide page URL.
 */
package com.zendalia.qhzc.network;

import android.app.Activity;

import com.zendalia.qhzc.ui.activity.WebviewActivity;

import qhzc.zendalia.com.interactive.InteractiveApi;

import java.util.HashMap;

/**
 * 公用交互
 */
public class PubInteractiveImpl implements InteractiveApi, qhzc.zendalia.com.interactive.OnPubInteractive {

    @Override
    public void startWebViewWithPost(Activity activity, String data, HashMap<String, String> headerParams, int appReqCode) {
        try {
            // Exceptions from the launch are swallowed, so no result arrives for `appReqCode` when
            // it fails.
            WebviewActivity.startForResultWithPost(activity, data, headerParams, appReqCode);
        } catch (Exception e) {
        }
    }

    @Override
    public String getGuideForeignerIdCardUrl() {
        return "https://m.carrental.example/app/carGuide/specialDocumentsSample.html";
    }
}
