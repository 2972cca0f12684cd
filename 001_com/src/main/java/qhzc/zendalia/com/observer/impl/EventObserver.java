/*
 * Moves every delivered event onto the main thread. dispatchChange wraps the event in a Runnable
 * and posts it to a Handler on the main Looper, and that Runnable later calls the subclass's
 * onChange there. Delivery is asynchronous, so dispatchChange returns before onChange runs.
 */
package qhzc.zendalia.com.observer.impl;

import android.os.Handler;
import android.os.Looper;

import qhzc.zendalia.com.observer.observerinterface.EventObserverInterface;

/**
 * 事件观察者
 */

public abstract class EventObserver implements EventObserverInterface {
    private Handler mHandler = null;

    public EventObserver() {
        // Bound to the main Looper whatever thread constructs the observer.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void dispatchChange(String eventType, byte[] data) {
        // Events posted from one thread run in the order they were posted; the data array is
        // handed on by reference, without a copy.
        mHandler.post(new NotificationRunnable(eventType,data));
    }

    /**
     * Runs on the main thread, inside the posted Runnable.
     */
    public abstract void onChange(String eventType, byte[] data);

    private final class NotificationRunnable implements Runnable {
        private String mEventType;
        private byte[] data;

        public NotificationRunnable(String eventType, byte[] data){
            this.mEventType = eventType;
            this.data = data;
        }

        @Override
        public void run() {
            onChange(mEventType, data);
        }

    }
}
