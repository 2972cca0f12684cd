/*
 * Contract for opening a web view with POST form data and supplying a guide URL.
 */
package qhzc.zendalia.com.interactive;

import android.app.Activity;

import java.util.HashMap;

public interface OnPubInteractive {
    void startWebViewWithPost(Activity activity, String url, HashMap<String, String> postDataMap, int callReturnResult);

    String getGuideForeignerIdCardUrl();
}
