/*
 * Holds one bookable parking spot: address, park number, area code and a raw distance in meters,
 * which getDistance turns into a display string.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;

import app.util.NumberFormatUtils;

public class BookCarBean implements Serializable {
    private String address;
    private double originalDistance;
    private String parkNo;
    private String adCode;

    public double getOriginalDistance() {
        return originalDistance;
    }

    public void setOriginalDistance(double originalDistance) {
        this.originalDistance = originalDistance;
    }

    /**
     * A value of 0 shows "-.-米". Values above 1000 are divided by 1000 and get 千米, so 1500 is
     * formatted as 1.5. Exactly 1000 stays in the meter branch.
     */
    public String getDistance() {
        if (originalDistance == 0){
            return "-.-米";
        }
        if(originalDistance>1000){
            return NumberFormatUtils.formatAtMostTwoDecimals(originalDistance/1000)+"千米";
        }
        return NumberFormatUtils.formatAtMostTwoDecimals(originalDistance)+"米";
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
