/*
 * Has no state, so receivers can tell only its type.
 */
package cn.com.gallelia.fszl.events;

public class CancelDrivingLicenseBookEvent {
}
