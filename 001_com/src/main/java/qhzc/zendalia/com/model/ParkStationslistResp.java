/*
 * Holds one parking site's list details exactly as the server sends them. Every field is a string,
 * including counts, fees, times and coordinates, so callers parse them themselves. There are plain
 * getters and setters and no derived helpers. The existing sample shows the expected shapes: a
 * city id with leading zeros, a time such as 22:00, and a polygon written as coordinate pairs.
 */
package qhzc.zendalia.com.model;

public class ParkStationslistResp {


    /**
     * addrStreet :
     * cityId : 00310
     * parkingSpaceNumber : 0
     * chargerNumber : 10
     * allowCoerceParking : 0
     * serviceFeeScheduling : 0
     * autoSchedulingTime : 22:00
     * cityName : 北京市
     * polygonPoints : 116.284662,39.904241;116.358137,39.896421;
     * parkName : 测试网点
     * parkNo : 60475
     */

    private String addrStreet;
    /**
     * Kept as text, so leading zeros such as those in "00310" are not lost the way they would be
     * in a number.
     */
    private String cityId;
    /**
     * A count sent as text, so callers must parse it and handle empty or non-numeric values.
     */
    private String parkingSpaceNumber;
    private String chargerNumber;
    /**
     * 是否允许超容/强停
     * 0-否
     * 1-是
     */
    private String allowCoerceParking;
    /**
     * A string here, while the fee detail response and ParkBean keep a field with the same name as
     * a double.
     */
    private String serviceFeeScheduling;
    /**
     * Time of day as text, for example "22:00". It is neither parsed nor checked here.
     */
    private String autoSchedulingTime;
    private String cityName;
    /**
     * In the sample each point is "lon,lat" and points are separated by ";" with a trailing ";".
     * Java's String.split drops the trailing empty piece, so splitting the sample on ";" yields
     * two points.
     */
    private String polygonPoints;
    private String parkName;
    private String parkNo;

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(String addrStreet) {
        this.addrStreet = addrStreet;
    }

    /**
     * Returns the raw code, "0" or "1". There is no boolean helper, so callers compare the text
     * themselves.
     */
    public String getAllowCoerceParking() {
        return allowCoerceParking;
    }

    public void setAllowCoerceParking(String allowCoerceParking) {
        this.allowCoerceParking = allowCoerceParking;
    }

    public String getAutoSchedulingTime() {
        return autoSchedulingTime;
    }

    public void setAutoSchedulingTime(String autoSchedulingTime) {
        this.autoSchedulingTime = autoSchedulingTime;
    }

    public String getChargerNumber() {
        return chargerNumber;
    }

    public void setChargerNumber(String chargerNumber) {
        this.chargerNumber = chargerNumber;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getParkingSpaceNumber() {
        return parkingSpaceNumber;
    }

    public void setParkingSpaceNumber(String parkingSpaceNumber) {
        this.parkingSpaceNumber = parkingSpaceNumber;
    }

    public String getPolygonPoints() {
        return polygonPoints;
    }

    public void setPolygonPoints(String polygonPoints) {
        this.polygonPoints = polygonPoints;
    }

    public String getServiceFeeScheduling() {
        return serviceFeeScheduling;
    }

    public void setServiceFeeScheduling(String serviceFeeScheduling) {
        this.serviceFeeScheduling = serviceFeeScheduling;
    }
}
