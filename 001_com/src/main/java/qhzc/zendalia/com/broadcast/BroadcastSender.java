/*
 * Entry point for posting an action, with an optional byte payload, to the listeners in
 * ListenerRegistry, once BroadcastFilter accepts the name.
 */
package qhzc.zendalia.com.broadcast;

import qhzc.zendalia.com.event2.ListenerRegistry;

public class BroadcastSender {

    private BroadcastSender() {
    }

    private static volatile BroadcastSender instance;

    public static BroadcastSender getInstance() {
        if (instance == null) {
            instance = new BroadcastSender();
        }
        return instance;
    }

    /**
     * If BroadcastFilter rejects the name, the action is dropped with no error and no return
     * value.
     */
    public void sendWithData(String action, byte[] data) {
        ListenerRegistry registry = ListenerRegistry.getInstance();
        if (BroadcastFilter.getInstance().isValidAction(action))
        {
            registry.dispatch(action, data);
        }
    }

    /**
     * Sends an empty byte array, never null.
     */
    public void send(String action) {
        String data = "";
        byte[] array = data.getBytes();
        sendWithData(action, array);
    }
}
