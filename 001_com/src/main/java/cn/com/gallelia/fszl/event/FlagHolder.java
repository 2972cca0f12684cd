/*
 * Mutable wrapper for a single boolean enabled flag, set at construction and changeable through
 * setEnabled.
 */
package cn.com.gallelia.fszl.event;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
