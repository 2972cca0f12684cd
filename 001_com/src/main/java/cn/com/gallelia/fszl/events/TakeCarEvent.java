/*
 * Mutable holder for a take-car result. It records whether the order finished and whether taking
 * the car succeeded. It also holds a business type and an optional BleControlBean, and toString
 * prints every field.
 */
package cn.com.gallelia.fszl.events;

import cn.com.gallelia.fszl.bean.BleControlBean;

public class TakeCarEvent {
    private boolean isOrderFinished;
    private boolean isTakeCarSuccess;
    /**
     * Stays "1" when the two-argument constructor is used. The three-argument constructor
     * overwrites it, even with null.
     */
    private String businessType = "1";
    /**
     * No constructor sets this, so it is null until setBleControlBean runs, and toString then
     * prints null.
     */
    private BleControlBean bleControlBean;

    public TakeCarEvent(boolean isOrderFinished, boolean isTakeCarSuccess) {
        this.isOrderFinished = isOrderFinished;
        this.isTakeCarSuccess = isTakeCarSuccess;
    }

    public TakeCarEvent(boolean isOrderFinished, boolean isTakeCarSuccess, String businessType) {
        this.isOrderFinished = isOrderFinished;
        this.isTakeCarSuccess = isTakeCarSuccess;
        this.businessType = businessType;
    }

    public boolean isOrderFinished() {
        return isOrderFinished;
    }

    public void setOrderFinished(boolean orderFinished) {
        isOrderFinished = orderFinished;
    }

    public boolean isTakeCarSuccess() {
        return isTakeCarSuccess;
    }

    public void setTakeCarSuccess(boolean takeCarSuccess) {
        isTakeCarSuccess = takeCarSuccess;
    }

    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    public void setBleControlBean(BleControlBean bleControlBean) {
        this.bleControlBean = bleControlBean;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Example: new TakeCarEvent(true, false) prints TakeCarEvent{isOrderFinished=true,
     * isTakeCarSuccess=false, businessType='1', bleControlBean=null}.
     */
    @Override
    public String toString() {
        return "TakeCarEvent{" +
                "isOrderFinished=" + isOrderFinished +
                ", isTakeCarSuccess=" + isTakeCarSuccess +
                ", businessType='" + businessType + '\'' +
                ", bleControlBean=" + bleControlBean +
                '}';
    }
}
