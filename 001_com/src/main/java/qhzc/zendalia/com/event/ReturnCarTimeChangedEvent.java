package qhzc.zendalia.com.event;

/**
 * Posted when a running order's timeout level changes, with the order's original return time.
 */
public class ReturnCarTimeChangedEvent {
    public String originalReturnCarTime;
}
