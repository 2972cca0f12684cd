/*
 * Read-only car status snapshot: position, four door states, trunk, carStatus, lockStatus, power
 * and cityId, with no setters.
 */
package qhzc.zendalia.com.model;

public class QueryCarStatusByCarNoResp {
    /**
     * Coordinates are primitive doubles, unlike the string coordinates in other response classes.
     * They start at 0.0 and cannot be null, so a reading of 0.0 and an unset value look the same.
     */
    private double latitude;
    private double longitude;
    private String leftFrontDoor;
    private String leftRearDoor;
    private String rightFrontDoor;
    private String rightRearDoor;
    private String trunk;
    private String carStatus;
    private String lockStatus;
    private String power;
    private String cityId;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLeftFrontDoor() {
        return leftFrontDoor;
    }

    public String getLeftRearDoor() {
        return leftRearDoor;
    }

    public String getRightFrontDoor() {
        return rightFrontDoor;
    }

    public String getRightRearDoor() {
        return rightRearDoor;
    }

    public String getTrunk() {
        return trunk;
    }

    public String getCarStatus() {
        return carStatus;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public String getPower() {
        return power;
    }

    public String getCityId() {
        return cityId;
    }
}
