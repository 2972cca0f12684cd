package com.zendalia.qhzc.application;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.AppConfig;
import com.zendalia.qhzc.bean.ChannelBean;

import app.umeng.Statistics;
import zendalia.com.qhzc.auth.UserAuthHelper;

/**
 * Start-up of the third-party SDKs, which may run only once the user has agreed to the privacy
 * terms (HomeActivity on consent, the Application on later launches), and the install channel.
 */
public class ApplicationInitUitl {

    /** The channel that this build carries; no channel is written into the package. */
    private static final String DEFAULT_SOURCE = "593103993317806080";
    private static final String DEFAULT_MEDIUM = "default";
    private static final String DEFAULT_CHANNEL = "zendalia";

    public static void thirdPartySdkInit(Application app) {
        Statistics.INSTANCE.init(app, AppConfig.APP_ID, getChannel(app).getChannel(), null, null, null);
        UserAuthHelper.initFaceDetect(app, null);
    }

    public static ChannelBean getChannel(Context context) {
        JsonObject json = new JsonObject();
        json.addProperty("source", DEFAULT_SOURCE);
        json.addProperty("medium", DEFAULT_MEDIUM);
        json.addProperty("channel", DEFAULT_CHANNEL);
        return new Gson().fromJson(json, ChannelBean.class);
    }
}
