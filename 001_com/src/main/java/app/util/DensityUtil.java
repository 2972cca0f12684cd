/*
 * Converts dp to whole pixels; dip2px and dpToPx only call dp2px.
 */
package app.util;

import android.content.Context;

/**
 * dp to pixel conversion for the screen's density.
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // The +0.5 before the cast rounds positive halves up: 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
