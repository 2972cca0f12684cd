/*
 * Converts dp to pixels through DensityUtil and gives the display width in pixels for the current
 * orientation.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;

import app.util.DensityUtil;

public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
