/*
 * Request carrying a plate number and the user's longitude and latitude, all settable only. Unset
 * coordinates stay 0.0.
 */
package qhzc.zendalia.com.model;

public class CarDistanceReq {
    private String numberPlate;
    private double userLon;
    private double userLat;

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setUserLon(double userLon) {
        this.userLon = userLon;
    }

    public void setUserLat(double userLat) {
        this.userLat = userLat;
    }
}
