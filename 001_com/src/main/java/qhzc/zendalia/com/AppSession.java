package qhzc.zendalia.com;

import android.content.Context;

import app.util.AppContextProvider;
import qhzc.zendalia.com.bean.ZendaliaClient;

/**
 * Which client of the product this is (user or staff app), told by the application's package
 * name.
 */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public ZendaliaClient getClient() {
        Context context = AppContextProvider.getContext();
        return context == null ? ZendaliaClient.DEFAULT : ZendaliaClient.getClient(context.getPackageName());
    }
}
