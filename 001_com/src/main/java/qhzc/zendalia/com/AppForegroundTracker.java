/*
 * Tracks whether the app is in the foreground, whether every activity has been destroyed, and
 * which activity was last seen. It registers one lifecycle callback on the Application and keeps
 * counters of created and started activities. When the started count moves between 0 and 1, it
 * broadcasts SYSTEM_APP_SHOW or SYSTEM_APP_HIDE through ListenerRegistry. register must be called
 * before any of the state means anything.
 */
package qhzc.zendalia.com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;

/**
 * 应用前后台跟踪类
 */
public final class AppForegroundTracker {

    private static final String TAG = "e";
    private static AppForegroundTracker instance;

    private WeakReference<Activity> topActivity;

    /**
     * Both flags start true, so before the first activity appears the app reads as in the
     * background and fully exited.
     */
    private boolean inBackground = true;
    private boolean fullyExited = true;

    private AppForegroundTracker() {
    }

    public static AppForegroundTracker getInstance() {
        // Lazily creates the single instance on first call.
        return instance == null ? instance = new AppForegroundTracker() : instance;
    }

    /**
     * 注册Activity生命周期回调
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counters rise in onCreated/onStarted and fall in onDestroyed/onStopped, so they equal
        // the number of live and visible activities.
        private int createdCount = 0;//统计Activity创建的个数
        private int startedCount = 0;//统计Activity启动个数

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            topActivity = new WeakReference<>(activity);
            if (createdCount == 0)
                fullyExited = false;
            createdCount++;

        }

        @Override
        public void onActivityStarted(Activity activity) {
            topActivity = new WeakReference<>(activity);

            // Only the 0 to 1 step counts as coming to the foreground. When activity A opens B, B
            // starts before A stops, so the count goes 1, 2, 1 and no event fires.
            if (startedCount == 0) {
                inBackground = false;
                Logger.error(TAG, "TAG  到前台啦~~~");
                ListenerRegistry.getInstance().dispatch("SYSTEM_APP_SHOW");

            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Reaching 0 means no activity is started, so the app is marked as in the background
            // and the hide event is sent once.
            if (startedCount == 0) {
                inBackground = true;
                Logger.error(TAG, "TAG  到后台啦~~~");
                ListenerRegistry.getInstance().dispatch("SYSTEM_APP_HIDE");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdCount--;
            // Zero created activities sets fullyExited; the next onActivityCreated clears it
            // again.
            if (createdCount == 0) {
                //createdCount==0只能被判定为完全退出所有的activity,不可以轻易判断退出App
                fullyExited = true;
                Logger.error(TAG, "TAG  完全退出啦~~~");
            }
            Logger.error(TAG, "TAG  onActivityDestroyed = " + createdCount);
        }
    };

    public Activity getTopActivity() {
        // The weak reference can be cleared by GC. A finishing or destroyed activity also yields
        // null, because the reference is not reset on destroy.
        if (topActivity != null && topActivity.get() != null) {
            Activity topActivity1 = this.topActivity.get();
            if (topActivity1 != null && !topActivity1.isFinishing() && !topActivity1.isDestroyed()) {
                return topActivity1;
            }
        }

        return null;

    }

    /***
     * 是否在后台
     */
    public boolean isInBackground() {
        return inBackground;
    }

    /***
     * 是否应用完全退出
     */
    public boolean isFullyExited() {
        return fullyExited;
    }
}
