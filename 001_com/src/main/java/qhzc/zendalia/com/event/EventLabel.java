/*
 * Event object carrying one public text label.
 */
package qhzc.zendalia.com.event;

public class EventLabel {
    public String label;
}
