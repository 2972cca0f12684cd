/*
 * Event object wrapping one string value, written through its setter.
 */
package qhzc.zendalia.com.event;

public class StringEvent {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
