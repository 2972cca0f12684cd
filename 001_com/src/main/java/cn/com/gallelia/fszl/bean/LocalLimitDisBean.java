/*
 * Bundles the inputs of one distance-limit check around a car. These are the car number and plate,
 * a limit distance, the current position as an AMap LatLng, the order and destination shop ids, a
 * type code and two flags. It only stores these values; no distance is measured or compared here.
 */
package cn.com.gallelia.fszl.bean;

import com.amap.api.maps.model.LatLng;

public class LocalLimitDisBean {

    private String carNo;

    /**
     * limitDistance carries no unit in this class. Code that compares it with a distance derived
     * from current_latLng must use the same unit.
     */
    private double limitDistance;

    /**
     * current_latLng is held by reference and starts null, so a check must handle a missing
     * position.
     */
    private LatLng current_latLng;

    private String carPlateNo;

    /**记录订单需要返回的shopId
     */
    private String destShopId;
    private String orderNo;
    /**
     * type is a bare int code. Because it defaults to 0, an unset type cannot be told apart from
     * one set to 0.
     */
    private int type;
    private boolean isFSZL;
    private boolean isInParkJudge;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isFSZL() {
        return isFSZL;
    }

    /**
     * The accessor names drop the field's is prefix (setFSZL for isFSZL, setInParkJudge for
     * isInParkJudge), so tools that map by field name and tools that map by accessor name see
     * different names.
     */
    public void setFSZL(boolean FSZL) {
        isFSZL = FSZL;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public double getLimitDistance() {
        return limitDistance;
    }

    public void setLimitDistance(double limitDistance) {
        this.limitDistance = limitDistance;
    }

    public LatLng getCurrent_latLng() {
        return current_latLng;
    }

    public void setCurrent_latLng(LatLng current_latLng) {
        this.current_latLng = current_latLng;
    }
    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getDestShopId() {
        return destShopId;
    }

    public void setDestShopId(String destShopId) {
        this.destShopId = destShopId;
    }

    public boolean isInParkJudge() {
        return isInParkJudge;
    }

    public void setInParkJudge(boolean inParkJudge) {
        isInParkJudge = inParkJudge;
    }
}
