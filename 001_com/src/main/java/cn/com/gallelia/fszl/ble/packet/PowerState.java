package cn.com.gallelia.fszl.ble.packet;

/**
 * The phone's Bluetooth was switched on or off.
 */
public class PowerState {
    private final boolean enabled;

    public PowerState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface PowerStateListener {
        void onBleConnect(PowerState state);
    }
}
