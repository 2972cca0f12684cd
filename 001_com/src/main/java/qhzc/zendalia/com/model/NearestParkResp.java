/*
 * Read-only result of a park lookup: latitude, longitude and parkNo, all kept as strings and
 * exposed through getters only.
 */
package qhzc.zendalia.com.model;

public class NearestParkResp {
    private String latitude;
    private String longitude;
    private String parkNo;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getParkNo() {
        return parkNo;
    }
}
