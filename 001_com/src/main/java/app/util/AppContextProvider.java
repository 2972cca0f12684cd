package app.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application context, set once by the Application in onCreate, for code that has no
 * Context of its own.
 */
public class AppContextProvider {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
