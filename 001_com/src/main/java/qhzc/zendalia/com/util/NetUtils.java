/*
 * Reports whether a network is available, by forwarding to app.util.NetworkUtils.
 */
package qhzc.zendalia.com.util;

import android.content.Context;

import app.util.NetworkUtils;

public class NetUtils {

    public static boolean hasNetwork(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
