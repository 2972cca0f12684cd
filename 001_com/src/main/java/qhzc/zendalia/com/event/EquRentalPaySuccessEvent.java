/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package qhzc.zendalia.com.event;

/**
 * 设备租赁支付成功
 */

public class EquRentalPaySuccessEvent {
	public EquRentalPaySuccessEvent() {

	}
}
