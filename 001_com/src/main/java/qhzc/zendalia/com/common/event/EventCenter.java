package qhzc.zendalia.com.common.event;

/**
 * Another name some screens use for the app's event registry; see EventBus.
 */
public class EventCenter extends EventBus {

    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }
}
