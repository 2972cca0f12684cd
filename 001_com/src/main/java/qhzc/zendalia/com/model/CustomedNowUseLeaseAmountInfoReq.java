/*
 * Holds a car model code, a city code and a rental length in days for a request, with setters
 * only.
 */
package qhzc.zendalia.com.model;

public class CustomedNowUseLeaseAmountInfoReq {
	//车型编码
	private String carModelNo;
	//城市编码
	private String cityNo;
	//租期天数
	private int rentDay = 0;
	
	public void setCarModelNo(String carModelNo) {
		this.carModelNo = carModelNo;
	}
	
	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}
	
	public void setRentDay(int rentDay) {
		this.rentDay = rentDay;
	}
}
