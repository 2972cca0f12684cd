package cn.com.gallelia.fszl.events;

/**
 * Tells order screens that an order changed and its list must be loaded again.
 */
public class OrderRefreshEvent {
}
