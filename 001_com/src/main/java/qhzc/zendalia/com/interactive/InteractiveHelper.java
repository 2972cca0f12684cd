/*
 * Keeps one static InteractiveApi, either set explicitly or created by reflection on first use,
 * and wraps its calls so that failures never reach the caller.
 */
package qhzc.zendalia.com.interactive;

import android.app.Activity;

import java.util.HashMap;

public class InteractiveHelper {

    private static InteractiveApi api;


    public static void setApi(InteractiveApi interactiveApi) {
        api = interactiveApi;
    }

    /**
     * If no api is set, loads the named implementation by reflection and caches it. If loading
     * fails, it prints the trace and returns null, and the next call tries again.
     */
    public static InteractiveApi getApi() {
        if (api == null)
            try {
                InteractiveApi interactiveApi = (InteractiveApi) Class.forName("com.zendalia.qhzc.network.PubInteractiveImpl").newInstance();
                api = interactiveApi;
                return api;
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            return api;
        }
        return api;
    }

    /**
     * A null api or any exception from the call is caught and dropped, so nothing opens and no
     * error surfaces.
     */
    public static void startWebViewWithPost2(Activity mActivity, String url, HashMap<String, String> params, int reqCode) {
        try {
            getApi().startWebViewWithPost(mActivity, url, params, reqCode);
        } catch (Exception e) {

        }
    }

    /**
     * 证件上传教程的地址
     */
    public static String getGuideIdCardUrl() {
        // Returns null when the api is missing or throws.
        try {
            return getApi().getGuideForeignerIdCardUrl();
        } catch (Exception e) {

        }
        return null;
    }

}
