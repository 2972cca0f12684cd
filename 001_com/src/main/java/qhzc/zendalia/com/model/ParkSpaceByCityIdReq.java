/*
 * Request holder for a city area code, a city name and car-in and car-out times, all kept as text
 * with no checks.
 */
package qhzc.zendalia.com.model;

public class ParkSpaceByCityIdReq {

    private String adCode;
    private String cityName;
    /**
     * The times are plain strings, and nothing here checks their format or whether car-in comes
     * before car-out.
     */
    private String carinTime;
    private String caroutTime;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCarinTime() {
        return carinTime;
    }

    public void setCarinTime(String carinTime) {
        this.carinTime = carinTime;
    }

    public String getCaroutTime() {
        return caroutTime;
    }

    public void setCaroutTime(String caroutTime) {
        this.caroutTime = caroutTime;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
