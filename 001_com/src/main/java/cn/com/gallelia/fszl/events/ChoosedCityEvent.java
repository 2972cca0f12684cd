/*
 * Bundles a chosen OpenedCityBean with a ParkBean and a status flag. All three can be replaced
 * through setters.
 */
package cn.com.gallelia.fszl.events;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;

public class ChoosedCityEvent {
    private OpenedCityBean bean;
    private ParkBean parkBean;
    /**
     * This is a boxed Boolean, so it can be null, and the empty constructor leaves it null.
     * Unboxing getStatus() into a boolean would then throw.
     */
    private Boolean isStatus;

    public ChoosedCityEvent(OpenedCityBean bean, ParkBean parkBean, Boolean isStatus) {
        this.bean = bean;
        this.parkBean = parkBean;
        this.isStatus = isStatus;
    }

    public ChoosedCityEvent() {
    }

    public OpenedCityBean getBean() {
        return bean;
    }

    public void setBean(OpenedCityBean bean) {
        this.bean = bean;
    }

    public Boolean getStatus() {
        return isStatus;
    }

    public void setStatus(Boolean status) {
        this.isStatus = status;
    }

    public ParkBean getParkBean() {
        return parkBean;
    }

    public void setParkBean(ParkBean parkBean) {
        this.parkBean = parkBean;
    }
}
