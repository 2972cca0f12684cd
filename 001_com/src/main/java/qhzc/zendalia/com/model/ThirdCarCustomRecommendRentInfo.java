/*
 * Mutable holder of rental recommendation inputs: car model, city, start and end time and rent
 * days, plus channel id, client version and timestamp fields whose underscore-prefixed names are
 * used as they stand. Every field is a String with a plain getter and setter, and toString prints
 * them all.
 */
package qhzc.zendalia.com.model;

public class ThirdCarCustomRecommendRentInfo {
	private String carModel;
	private String cityId;
	private String endTime;
	/**
	 * Stored as a String, not a number, so any numeric check on it falls to the caller.
	 */
	private String rentDay;
	private String startTime;
	private String _channel_id;
	private String _client_version_no;
	private String timestamp;


	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRentDay() {
		return rentDay;
	}

	public void setRentDay(String rentDay) {
		this.rentDay = rentDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String get_channel_id() {
		return _channel_id;
	}

	public void set_channel_id(String _channel_id) {
		this._channel_id = _channel_id;
	}

	public String get_client_version_no() {
		return _client_version_no;
	}

	public void set_client_version_no(String _client_version_no) {
		this._client_version_no = _client_version_no;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * cityId, rentDay and timestamp are printed without quotes while the rest are quoted; for
	 * example, carModel "A" shows as carModel='A' but rentDay "3" shows as rentDay=3.
	 */
	@Override
	public String toString() {
		return "ThirdCarCustomRecommendRentInfo{" +
				"carModel='" + carModel + '\'' +
				", cityId=" + cityId +
				", endTime='" + endTime + '\'' +
				", rentDay=" + rentDay +
				", startTime='" + startTime + '\'' +
				", _channel_id='" + _channel_id + '\'' +
				", _client_version_no='" + _client_version_no + '\'' +
				", timestamp=" + timestamp +
				'}';
	}
}
