/*
 * Mutable wrapper for a single visible flag, set at construction and changeable through
 * setVisible.
 */
package cn.com.gallelia.fszl.event;

public class VisibleHolder {
    private boolean visible;

    public VisibleHolder(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
