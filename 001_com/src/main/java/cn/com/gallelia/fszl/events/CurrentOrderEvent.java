package cn.com.gallelia.fszl.events;

/**
 * Asks the home screen to open the member's running order (InteractiveUtils).
 */
public class CurrentOrderEvent {
}
