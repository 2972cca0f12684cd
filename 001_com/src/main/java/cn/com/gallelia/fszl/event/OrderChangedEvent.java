package cn.com.gallelia.fszl.event;

/**
 * Posted when the user moves on from an order to its current-order screen, so that screens showing
 * the order can refresh.
 */
public class OrderChangedEvent {
}
