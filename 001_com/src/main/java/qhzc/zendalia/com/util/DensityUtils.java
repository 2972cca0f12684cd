/*
 * Converts dp to pixels through app.util.DensityUtil; dip2px and dp2px are the same conversion.
 */
package qhzc.zendalia.com.util;

import android.content.Context;

import app.util.DensityUtil;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
