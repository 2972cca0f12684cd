/*
 * Write-only holder for a car id and a start day, both strings that stay null until set.
 */
package qhzc.zendalia.com.model;

/**
 * 不可租赁时间查询
 */
public class QueryUnRentTimeListReq {

	private String carId;
	private String startDay;

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}
}
