package cn.com.gallelia.fszl.event;

/**
 * Posted on the EventBus after a booking: created when a new order was made, existing when the
 * user already has an order in progress.
 */
public class OrderStateEvent {
    private final boolean created;
    private final boolean existing;

    public OrderStateEvent(boolean created, boolean existing) {
        this.created = created;
        this.existing = existing;
    }

    public boolean isCreated() {
        return created;
    }

    public boolean isExisting() {
        return existing;
    }
}
