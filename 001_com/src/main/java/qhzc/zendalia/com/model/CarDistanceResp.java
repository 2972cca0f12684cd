/*
 * Read-only holder of a user position, a car position and a distance, all kept as strings. Nothing
 * in the class assigns the fields, so any unset one reads as null.
 */
package qhzc.zendalia.com.model;

public class CarDistanceResp {
    private String userLat;
    private String userLon;
    private String carLat;
    private String carLon;
    private String realDistance;

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }

    public String getCarLat() {
        return carLat;
    }

    public String getCarLon() {
        return carLon;
    }

    public String getRealDistance() {
        return realDistance;
    }
}
