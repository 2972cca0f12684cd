/*
 * Carries an event type and an error text. Error has no setter and stays null unless filled by
 * reflection.
 */
package qhzc.zendalia.com.bean;

public class LoginEvent {
    private int eventType;
    private String error;

    public LoginEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getError() {
        return error;
    }
}
