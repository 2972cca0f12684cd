/*
 * Write-only lease amount request with car id, model and city. purpose starts as "5" and rentDay
 * as 0 unless the setters replace them.
 */
package qhzc.zendalia.com.model;

public class TPCustomedNowUseLeaseAmountInfoReq {
	private String carId;
	private String carModelNo;
	private String cityNo;
	private String purpose = "5";
	private int rentDay = 0;

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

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
