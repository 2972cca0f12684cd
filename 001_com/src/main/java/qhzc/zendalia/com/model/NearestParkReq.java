/*
 * Request holder with latitude, longitude and a coordinateType code; its fields are write-only
 * here, with setters and no getters.
 */
package qhzc.zendalia.com.model;

public class NearestParkReq {
    private double latitude;
    private double longitude;
    private int coordinateType;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }
}
