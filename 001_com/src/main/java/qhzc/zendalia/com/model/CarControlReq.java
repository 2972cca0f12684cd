/*
 * Request for a car command, carrying the command id, plate, order, member, the user's latitude
 * and longitude, and gdCityId. Some fields have getters, others only setters.
 */
package qhzc.zendalia.com.model;

public class CarControlReq {
    /**
     * An int that stays 0 until set.
     */
    private int commandId;
    private String numberPlate;
    private String orderNo;
    /**
     * Coordinates are doubles that default to 0.0, so an unset position reads as 0, 0 rather than
     * as missing.
     */
    private double userLat;
    private double userLon;
    private String memberNo;
    private String gdCityId;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getUserLat() {
        return userLat;
    }

    public void setUserLat(double userLat) {
        this.userLat = userLat;
    }

    public double getUserLon() {
        return userLon;
    }

    public void setUserLon(double userLon) {
        this.userLon = userLon;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setGdCityId(String gdCityId) {
        this.gdCityId = gdCityId;
    }
}
