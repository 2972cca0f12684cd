/*
 * Identifies the running app variant by exact match of the package name: one name maps to the user
 * client, four names map to the staff client, and everything else is DEFAULT.
 */
package qhzc.zendalia.com.bean;

import android.content.Context;

public enum ZendaliaClient {
    ZENDALIA_ZC_USER,       //用户端
    ZENDALIA_ZC_STAFF,      //员工端
    DEFAULT;             //其他

    public static ZendaliaClient getClient(String packageName) {
        // Calls equals on the argument, so a null package name throws a NullPointerException.
        if (packageName.equals("com.zendalia.qhzc")) {  //用户端
            return ZENDALIA_ZC_USER;
        } else if (packageName.equals("com.zendalia.qhzc.stuff")
                || packageName.equals("com.zendalia.qhzc.stuff.debug")
                || packageName.equals("com.zendalia.qhzc.stuff.dev")
                || packageName.equals("com.zendalia.qhzc.stuff.prerelease")) {  //员工端
            return ZENDALIA_ZC_STAFF;
        } else {
            return DEFAULT;
        }
    }

    public static ZendaliaClient getClient(Context context) {
        return getClient(context.getPackageName());
    }
}
