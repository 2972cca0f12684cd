package com.zendalia.qhzc.application;

import android.app.Application;

import app.util.AppContextProvider;
import mqj.com.amap.MapUtil;
import qhzc.zendalia.com.AppForegroundTracker;

/**
 * The application: sets up the app-wide holders before the first screen, and registers the
 * services that the modules look up. The third-party SDKs start here only when the user agreed
 * to the privacy terms on an earlier launch; the first time, HomeActivity starts them on consent.
 */
public class QhzcApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
        AppForegroundTracker.getInstance().register(this);
        MapUtil.INSTANCE.init(this);

        if (getSharedPreferences("SETTING", 0).getBoolean("AGREE_PRIVACY_STATUS", false)) {
            ApplicationInitUitl.thirdPartySdkInit(this);
        }
    }
}
