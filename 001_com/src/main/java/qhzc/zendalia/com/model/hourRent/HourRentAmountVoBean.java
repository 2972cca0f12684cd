/*
 * Serializable hourly-rent record with a getter and setter for every field. It holds audit data
 * (creator, updater, and creation and update times as longs), the identifiers hourRentId and
 * hourStrategyDetailId, a car model, two hour thresholds, an hourly price and tips text. No method
 * computes anything, so any pricing rule built on these values lives in its callers.
 */
package qhzc.zendalia.com.model.hourRent;

import java.io.Serializable;

public class HourRentAmountVoBean implements Serializable {

    /**
     * dateUpdated : long
     * createBy : string
     * hourStrategyDetailId : string
     * hourRentId : string
     * turnDayRentHour : Integer
     * minRentHour : Integer
     * hourPrice : number
     * dateCreated : long
     * carModel : string
     * updatedBy : string
     */

    private long dateUpdated;
    private String createBy;
    private String hourStrategyDetailId;
    private String hourRentId;
    /**
     * Primitive int rather than the Integer named in the block above, so a missing value reads as
     * 0 and cannot be told apart from an explicit zero.
     */
    private int turnDayRentHour;
    /**
     * Also a primitive int, so an absent minimum defaults to 0 instead of null.
     */
    private int minRentHour;
    /**
     * Held as a double, so any total derived from it, e.g. 19.9 × 3, is subject to binary
     * floating-point rounding.
     */
    private double hourPrice;
    /**
     * Both timestamps are longs and default to 0 when absent.
     */
    private long dateCreated;
    private String carModel;
    private String updatedBy;
    /**
     * Not listed in the block above; it is a free-text string with no fixed format.
     */
    private String hourRentTips;


    public double getHourPrice() {
        return hourPrice;
    }

    public void setHourPrice(double hourPrice) {
        this.hourPrice = hourPrice;
    }


    public int getMinRentHour() {
        return minRentHour;
    }

    public void setMinRentHour(int minRentHour) {
        this.minRentHour = minRentHour;
    }

    public int getTurnDayRentHour() {
        return turnDayRentHour;
    }

    public void setTurnDayRentHour(int turnDayRentHour) {
        this.turnDayRentHour = turnDayRentHour;
    }

    public String getHourRentId() {
        return hourRentId;
    }

    public void setHourRentId(String hourRentId) {
        this.hourRentId = hourRentId;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getHourStrategyDetailId() {
        return hourStrategyDetailId;
    }

    public void setHourStrategyDetailId(String hourStrategyDetailId) {
        this.hourStrategyDetailId = hourStrategyDetailId;
    }

    public String getHourRentTips() {
        return hourRentTips;
    }

    public void setHourRentTips(String hourRentTips) {
        this.hourRentTips = hourRentTips;
    }
}
