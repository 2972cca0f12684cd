package qhzc.zendalia.com.event;

/**
 * Asks the order lists to load again; type 1 is the refresh that OrdersFragment acts on.
 */
public class RefreshEvent {
    private final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
