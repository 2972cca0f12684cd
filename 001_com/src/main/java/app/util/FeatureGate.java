/*
 * Reports whether a feature is on; isEnabled returns false for any context.
 */
package app.util;

import android.content.Context;

public class FeatureGate {

    public static boolean isEnabled(Context context) {
        return false;
    }
}
