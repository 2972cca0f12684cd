package cn.com.gallelia.fszl.event;

/**
 * Posted on the EventBus after a deposit payment attempt or when the loaded deposit status has
 * changed; the wallet reloads on it.
 */
public class DepositChangedEvent {
}
