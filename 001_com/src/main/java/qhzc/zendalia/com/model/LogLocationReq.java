/*
 * Write-only request with a type, user id, city, latitude, longitude, ad code and time, all
 * strings. The class has no getters and checks no format.
 */
package qhzc.zendalia.com.model;

public class LogLocationReq {
    private String type;
    private String userId;
    private String city;
    private String lat;
    private String lon;
    private String adcode;
    /**
     * time is a plain string, so its format is whatever the caller writes into it.
     */
    private String time;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
