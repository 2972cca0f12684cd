/*
 * Two hooks: open a web view by POST with parameters and a request code, and supply a guide URL.
 */
package qhzc.zendalia.com.interactive;

import android.app.Activity;

import java.util.HashMap;

public interface InteractiveApi {
    void startWebViewWithPost(Activity mActivity, String url, HashMap<String,String> params, int reqCode);

    /**
     * 证件上传教程的地址
     */
    String getGuideForeignerIdCardUrl();
}
