/*
 * Serializable record of one car-control context: the order, the car's identity, the return time
 * and place, the destination shop, device and protocol details, and a timeout level with a
 * message. Most fields are private and have a getter and setter pair. A few are reachable another
 * way: seaTing can only be read, carPicUrl can only be written, and the two device fields are
 * public as well as having accessors.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class DZBLeControlCarBean implements Serializable {
    /**
     * The level is held as text, and nothing here enforces any range on it.
     */
    private String timeoutLevel;
    private String msg;
    /**
     * These two fields are public and also have accessors, so they can be changed by either route.
     */
    public String deviceModelId;
    public String deviceModel;
    /**
     * isCache is a String rather than a boolean, and its getter returns whatever text was stored.
     */
    private String isCache;
    private String orderNo;
    private String carName;
    private String plateNo;
    private String seaTing;
    private String returnCarTime;
    private String returnCarAddress;
    /**
     * The return-point coordinates are held as text, and nothing here parses or checks them.
     */
    private String carInLatitude;
    private String carInLongitude;
    private String carNo;
    private String destShopId;
    private String protocolType;
    private String carPicUrl;
    /**
     * This public flag has no getter or setter and defaults to false until it is set directly.
     */
    public boolean isCarKey;

    public String getTimeoutLevel() {
        return timeoutLevel;
    }

    public void setTimeoutLevel(String timeoutLevel) {
        this.timeoutLevel = timeoutLevel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public void setDeviceModelId(String deviceModelId) {
        this.deviceModelId = deviceModelId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getIsCache() {
        return isCache;
    }

    public void setIsCache(String isCache) {
        this.isCache = isCache;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    /**
     * This is the only accessor for seaTing. With no setter, the field keeps whatever value it got
     * when the object was filled or deserialized.
     */
    public String getSeaTing() {
        return seaTing;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public void setReturnCarTime(String returnCarTime) {
        this.returnCarTime = returnCarTime;
    }

    public String getReturnCarAddress() {
        return returnCarAddress;
    }

    public void setReturnCarAddress(String returnCarAddress) {
        this.returnCarAddress = returnCarAddress;
    }

    public String getCarInLatitude() {
        return carInLatitude;
    }

    public void setCarInLatitude(String carInLatitude) {
        this.carInLatitude = carInLatitude;
    }

    public String getCarInLongitude() {
        return carInLongitude;
    }

    public void setCarInLongitude(String carInLongitude) {
        this.carInLongitude = carInLongitude;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDestShopId() {
        return destShopId;
    }

    public void setDestShopId(String destShopId) {
        this.destShopId = destShopId;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * This setter has no matching getter, so the value is seen only by code that reads the field
     * directly or by serialization.
     */
    public void setCarPicUrl(String carPicUrl) {
        this.carPicUrl = carPicUrl;
    }
}
