/*
 * Request holder for a car search near a point: latitude and longitude kept as strings, plus a
 * city name and an area code, each set separately.
 */
package qhzc.zendalia.com.model;

public class SearchCarReq {
    private String latitude;
    private String longitude;
    private String cityName;
    private String adCode;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
