package com.zendalia.qhzc.ui.home2.banner;

import cn.com.gallelia.fszl.util.SafeHandler;

/**
 * Runs the banner's timed tasks (the auto scroll) on the main thread; a removed task does not run.
 */
class BannerHandler extends SafeHandler {

    void postTaskDelayed(Runnable task, long delayMillis) {
        postRunnableDelayed(task, delayMillis);
    }

    void removeTask(Runnable task) {
        removeRunnable(task);
    }
}
