package cn.com.gallelia.fszl.event;

/**
 * Posted when the order confirm screen has created a day-rental order, so that screens showing
 * orders can refresh.
 */
public class OrderCreatedEvent {
}
