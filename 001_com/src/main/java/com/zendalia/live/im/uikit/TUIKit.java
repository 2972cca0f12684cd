/*
 * Stand-in for the IM chat UI kit (Tencent TUIKit, not served; its IM service can't be had): keeps
 * the application context and the settings that init hands it.
 */
package com.zendalia.live.im.uikit;

import android.content.Context;

import com.zendalia.live.im.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context sAppContext;

    public static void init(Context context, long sdkAppId, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
