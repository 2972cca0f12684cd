/*
 * isConnected and isNetworkAvailable give the same answer; the calls name app.util.NetworkUtils in
 * full because this class has the same simple name.
 */
package qhzc.zendalia.com.util;

import android.content.Context;

/**
 * The module's name for app.util.NetworkUtils.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return app.util.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return app.util.NetworkUtils.isNetworkAvailable(context);
    }
}
