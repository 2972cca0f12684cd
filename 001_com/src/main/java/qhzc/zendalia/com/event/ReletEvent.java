/*
 * Event carrying one public, directly assigned string field, ReletSuccessTime.
 */
package qhzc.zendalia.com.event;

/**
 * 续租订单 event
 */

public class ReletEvent {
	public String ReletSuccessTime;
}
