/*
 * Bundles an opened city, a park and an enabled flag into one mutable object. The no-argument
 * constructor leaves all three null, and so does passing null for every argument.
 */
package cn.com.gallelia.fszl.event;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;

/**
 * 城市和停车点信息
 */
public class CityParkInfo {
    private OpenedCityBean city;
    private ParkBean park;
    /**
     * This is a Boolean object, so getEnabled can return null, and unboxing that to boolean
     * without a check would throw.
     */
    private Boolean enabled;

    public CityParkInfo(OpenedCityBean city, ParkBean park, Boolean enabled) {
        this.city = city;
        this.park = park;
        this.enabled = enabled;
    }

    public CityParkInfo() {
    }

    public OpenedCityBean getCity() {
        return city;
    }

    public void setCity(OpenedCityBean city) {
        this.city = city;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public ParkBean getPark() {
        return park;
    }

    public void setPark(ParkBean park) {
        this.park = park;
    }


    /** True when the event carries a park of its own, which the home keeps instead of picking one. */
    public boolean hasPendingPark() {
        return park != null;
    }
}
