package com.zendalia.qhzc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** Whether the app with this package name (e.g. WeChat, "com.tencent.mm") is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
