package com.zendalia.qhzc.application;

import android.app.Application;

import com.zendalia.qhzc.network.ApiImpl;
import com.zendalia.qhzc.network.FsImpl;
import com.zendalia.qhzc.network.GlobalInteractiveImpl;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.PubInteractiveImpl;
import com.zendalia.qhzc.utils.AndroidUtils;

import app.util.AppContextProvider;
import app.util.MiscUtils;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import mqj.com.amap.MapUtil;
import qhzc.zendalia.com.AppForegroundTracker;
import qhzc.zendalia.com.SkinManager;
import qhzc.zendalia.com.interactive.InteractiveHelper;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;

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
        PreferenceUtils.setContext(this);
        PreferencesUtils.init(this);
        AndroidUtils.init(this);
        Network.init(this);
        AppForegroundTracker.getInstance().register(this);
        MapUtil.INSTANCE.init(this);
        SkinManager.getInstance().init(this);
        ActivityRouter.init(this);
        InteractiveUtils.initialize(this);
        ActivityRouter.setService(new FsImpl());
        MiscUtils.setApiService(new ApiImpl());
        MiscUtils.setGlobalService(new GlobalInteractiveImpl());
        InteractiveHelper.setApi(new PubInteractiveImpl());

        if (getSharedPreferences("SETTING", MODE_PRIVATE).getBoolean("AGREE_PRIVACY_STATUS", false)) {
            ApplicationInitUitl.thirdPartySdkInit(this);
        }
    }
}
