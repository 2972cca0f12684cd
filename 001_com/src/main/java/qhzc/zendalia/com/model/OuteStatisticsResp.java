/*
 * Holds the summary figures of a trip history: fuel, speed, distance, duration, plate number, a
 * travel value, and counts of speeding, hard braking and hard acceleration events. Every field has
 * a plain getter and setter with no conversion or checks.
 */
package qhzc.zendalia.com.model;

/**
 * Description:出车历程概况
 */

public class OuteStatisticsResp {

    /**
     * 历程接口返回的概况字段
     */
    
    private double averageOil;
    /**
     * Primitive int fields read 0 when never set, so a zero here cannot be told apart from a
     * missing value; units are not fixed by this class.
     */
    private int averageSpeed;
    private int distance;
    private int duration;//历程总时长
    private int highSpeed;
    private String numberPlate;
    private int overSpeedcount;
    private int sumOil;
    private int travel;
    private int urgencyBrake;
    private int urgencySpeedup;

    /**
     * averageOil is a double while sumOil is an int, so only the average keeps fractional fuel
     * values.
     */
    public double getAverageOil() {
        return averageOil;
    }

    public void setAverageOil(double averageOil) {
        this.averageOil = averageOil;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 历程总时长
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHighSpeed() {
        return highSpeed;
    }

    public void setHighSpeed(int highSpeed) {
        this.highSpeed = highSpeed;
    }

    /**
     * numberPlate is the one reference field, so it reads null rather than 0 when unset.
     */
    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public int getOverSpeedcount() {
        return overSpeedcount;
    }

    public void setOverSpeedcount(int overSpeedcount) {
        this.overSpeedcount = overSpeedcount;
    }

    public int getSumOil() {
        return sumOil;
    }

    public void setSumOil(int sumOil) {
        this.sumOil = sumOil;
    }

    public int getTravel() {
        return travel;
    }

    public void setTravel(int travel) {
        this.travel = travel;
    }

    public int getUrgencyBrake() {
        return urgencyBrake;
    }

    public void setUrgencyBrake(int urgencyBrake) {
        this.urgencyBrake = urgencyBrake;
    }

    public int getUrgencySpeedup() {
        return urgencySpeedup;
    }

    public void setUrgencySpeedup(int urgencySpeedup) {
        this.urgencySpeedup = urgencySpeedup;
    }
}
