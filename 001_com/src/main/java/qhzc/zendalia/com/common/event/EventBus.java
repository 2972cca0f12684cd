package qhzc.zendalia.com.common.event;

import qhzc.zendalia.com.event2.ListenerRegistry;

/**
 * The screens' name for the app's event registry (qhzc.zendalia.com.event2.ListenerRegistry), so
 * an event posted here reaches the listeners registered there, and the other way round.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener listener, String name) {
        ListenerRegistry.getInstance().register(listener, name);
    }

    public void register(EventListener listener, String[] names) {
        ListenerRegistry.getInstance().register(listener, names);
    }

    public void unregister(EventListener listener) {
        ListenerRegistry.getInstance().unregister(listener);
    }

    public void post(String name, byte[] data) {
        ListenerRegistry.getInstance().dispatch(name, data);
    }
}
