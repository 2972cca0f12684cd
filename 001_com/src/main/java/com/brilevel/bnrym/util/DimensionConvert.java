package com.brilevel.bnrym.util;

import android.content.Context;

/**
 * Converts sizes for the partner-app views.
 */
public class DimensionConvert {

    /** dp to whole pixels for the screen's density, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
