/*
 * Mutable wrapper for one label string; the no-argument constructor leaves label null until
 * setLabel is called.
 */
package cn.com.gallelia.fszl.event;

public class LabelHolder {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LabelHolder() {
    }

    public LabelHolder(String label) {
        this.label = label;
    }
}
