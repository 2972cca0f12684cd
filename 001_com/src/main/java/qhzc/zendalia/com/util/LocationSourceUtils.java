/*
 * Always reports that location does not need opening, whatever context is given.
 */
package qhzc.zendalia.com.util;

import android.content.Context;

public class LocationSourceUtils {

    public static boolean isNeedOpen(final Context context) {
        return false;
    }
}
