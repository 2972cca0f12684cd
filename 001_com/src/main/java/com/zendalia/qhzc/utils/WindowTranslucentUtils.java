package com.zendalia.qhzc.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a screen draw under a see-through status bar.
 */
public class WindowTranslucentUtils {

    public static void setStatusBarTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
