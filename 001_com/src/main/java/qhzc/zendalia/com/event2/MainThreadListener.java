/*
 * Base class that turns a registry callback, which may arrive on any thread, into a handleMessage
 * call on the Android main thread, using a Handler bound to the main looper.
 */
package qhzc.zendalia.com.event2;

import android.os.Handler;
import android.os.Looper;
import qhzc.zendalia.com.broadcast.listener.MessageListener;

public abstract class MainThreadListener implements MessageListener {

    private Handler handler;

    public MainThreadListener() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMessage(String name, byte[] data) {
        // Returns at once; handleMessage runs later on the main thread, in posting order.
        handler.post(new DeliverRunnable(name, data));
    }

    public abstract void handleMessage(String name, byte[] data);

    private final class DeliverRunnable implements Runnable {

        private String name;
        private byte[] data;

        public DeliverRunnable(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public void run() {
            handleMessage(name, data);
        }

    }
}
