/*
 * Serializable carrier of a rental continuation. It holds the order, car, start and end cities,
 * stores and points, start time, rent days, end time, in and out flags, range time and prepaid
 * amount. Java serialization of it succeeds only if the City, CarStore and RentCarPointModel
 * instances stored here are serializable too, because they are ordinary non-transient fields. All
 * other values are plain strings with getters and setters and no checks.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class ContinueRentCarBean implements Serializable {

    /**
     * A primitive boolean, so it is false until setOptional is called. Its accessors are named
     * isOptional and setOptional, so tools that derive property names from accessors see a
     * property called optional.
     */
    private boolean isOptional;
    private String orderNo;
    private CarBean carBean;
    private City startCity;
    private City endCity;
    private CarStore startCarStore;
    private CarStore endCarStore;
    /**
     * The start and end addresses are stored apart from the stores and cities; setting one does
     * not update the others.
     */
    private RentCarPointModel startAddress;
    private RentCarPointModel endAddress;
    /**
     * startTime, rentDay and endTime are independent strings, and setting one does not recompute
     * the rest or check that they agree.
     */
    private String startTime;
    private String rentDay;
    private String endTime;
    /**
     * carOutFlag and carInFlag are kept as text; the values they take are not defined here.
     */
    private String carOutFlag;
    private String carInFlag;
    private String rangeTime;
    /**
     * The prepaid amount stays a string and is not parsed or formatted here.
     */
    private String prePayAmount;


    public City getStartCity() {
        return startCity;
    }

    public void setStartCity(City startCity) {
        this.startCity = startCity;
    }

    public City getEndCity() {
        return endCity;
    }

    public void setEndCity(City endCity) {
        this.endCity = endCity;
    }

    public CarStore getStartCarStore() {
        return startCarStore;
    }

    public void setStartCarStore(CarStore startCarStore) {
        this.startCarStore = startCarStore;
    }

    public CarStore getEndCarStore() {
        return endCarStore;
    }

    public void setEndCarStore(CarStore endCarStore) {
        this.endCarStore = endCarStore;
    }

    public RentCarPointModel getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(RentCarPointModel startAddress) {
        this.startAddress = startAddress;
    }

    public RentCarPointModel getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(RentCarPointModel endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCarOutFlag() {
        return carOutFlag;
    }

    public void setCarOutFlag(String carOutFlag) {
        this.carOutFlag = carOutFlag;
    }

    public String getCarInFlag() {
        return carInFlag;
    }

    public void setCarInFlag(String carInFlag) {
        this.carInFlag = carInFlag;
    }

    public String getRangeTime() {
        return rangeTime;
    }

    public void setRangeTime(String rangeTime) {
        this.rangeTime = rangeTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public CarBean getCarBean() {
        return carBean;
    }

    public void setCarBean(CarBean carBean) {
        this.carBean = carBean;
    }

    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Writes the isOptional field; the parameter is named optional to match the accessor names.
     */
    public void setOptional(boolean optional) {
        isOptional = optional;
    }

    public String getPrePayAmount() {
        return prePayAmount;
    }

    public void setPrePayAmount(String prePayAmount) {
        this.prePayAmount = prePayAmount;
    }
}
