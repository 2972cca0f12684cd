/*
 * Pairs an enabled flag with optional text. The one-argument constructor leaves text null, so
 * readers of getText must allow for null.
 */
package cn.com.gallelia.fszl.event;

public class FlagTextHolder {
    private boolean enabled;
    private String text;

    public FlagTextHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public FlagTextHolder(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
