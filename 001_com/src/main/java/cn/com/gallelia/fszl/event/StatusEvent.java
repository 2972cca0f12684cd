package cn.com.gallelia.fszl.event;

/**
 * Posted on the EventBus to tell screens that the user's or the order's status changed; type says
 * which change (2111 closes the booking screen).
 */
public class StatusEvent {
    private final int type;

    public StatusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
