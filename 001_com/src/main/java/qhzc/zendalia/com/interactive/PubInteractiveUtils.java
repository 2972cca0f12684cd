/*
 * Static holder of one shared OnPubInteractive instance. An implementation may be injected with
 * setOnPubInteractive; otherwise the first getPubInteractive call creates one by reflection and
 * caches it in the static field. Both forwarding methods swallow every exception, including the
 * null pointer raised when no instance could be made, so callers get a no-op or null.
 */
package qhzc.zendalia.com.interactive;

import android.app.Activity;

import java.util.HashMap;

public class PubInteractiveUtils {

    private static OnPubInteractive onPubInteractive;

    public static void setOnPubInteractive(OnPubInteractive onPubInteractive) {
        PubInteractiveUtils.onPubInteractive = onPubInteractive;
    }

    public static OnPubInteractive getPubInteractive() {
        if (onPubInteractive == null) {
            try {
                // If loading or instantiation fails, the field stays null and the next call tries
                // again.
                onPubInteractive = (OnPubInteractive) Class.forName("com.zendalia.qhzc.network.PubInteractiveImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return onPubInteractive;
    }

    public static void startWebViewWithPost(Activity activity, String url, HashMap<String, String> postDataMap,
                                            int callReturnResult) {
        try {
            getPubInteractive().startWebViewWithPost(activity, url, postDataMap, callReturnResult);
        } catch (Exception ignored) {
        }
    }

    public static String getGuideForeignerIdCardUrl() {
        try {
            return getPubInteractive().getGuideForeignerIdCardUrl();
        } catch (Exception ignored) {
        }
        return null;
    }

}
