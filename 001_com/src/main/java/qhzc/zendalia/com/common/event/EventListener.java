package qhzc.zendalia.com.common.event;

import qhzc.zendalia.com.event2.MainThreadListener;

/**
 * A listener of the app's named events (e.g. "REFRESH_UI_USER_CENTER"); onEvent runs on the main
 * thread.
 */
public abstract class EventListener extends MainThreadListener {

    @Override
    public void handleMessage(String name, byte[] data) {
        onEvent(name, data);
    }

    public abstract void onEvent(String name, byte[] data);
}
