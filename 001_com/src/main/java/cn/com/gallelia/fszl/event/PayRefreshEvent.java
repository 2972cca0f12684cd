package cn.com.gallelia.fszl.event;

/**
 * Posted on the EventBus after a successful balance top-up, so screens showing a payment can reload.
 */
public class PayRefreshEvent {
}
