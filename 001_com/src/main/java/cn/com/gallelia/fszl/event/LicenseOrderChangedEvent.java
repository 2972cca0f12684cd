package cn.com.gallelia.fszl.event;

/**
 * Posted on the EventBus when a licence order changes (its pick-up appointment was made), so that
 * the screens listing licence orders reload.
 */
public class LicenseOrderChangedEvent {
}
