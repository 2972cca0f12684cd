package cn.com.gallelia.fszl.event;

/**
 * Posted to the owner's car screen after a car's data changes: enabled shows and refreshes the car
 * list, otherwise the check records are shown.
 */
public class MasterCarRefreshEvent {
    private final boolean enabled;

    public MasterCarRefreshEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
