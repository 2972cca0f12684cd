/*
 * Request holder for a car search over a time window: the car-out and car-in times as strings,
 * plus an area code, a city name and latitude and longitude strings.
 */
package qhzc.zendalia.com.model;

public class TPSearchCarReq {
    /**
     * Both times are plain strings, and this class checks neither their format nor their order.
     */
    private String caroutTime;
    private String carinTime;
    private String adCode;
    private String cityName;
    private String latitude;
    private String longitude;

    public void setCaroutTime(String caroutTime) {
        this.caroutTime = caroutTime;
    }

    public void setCarinTime(String carinTime) {
        this.carinTime = carinTime;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
