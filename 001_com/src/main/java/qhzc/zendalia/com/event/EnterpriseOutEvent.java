/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package qhzc.zendalia.com.event;

/**
 * 销卡申请
 */

public class EnterpriseOutEvent {
	public EnterpriseOutEvent() {

	}
}
