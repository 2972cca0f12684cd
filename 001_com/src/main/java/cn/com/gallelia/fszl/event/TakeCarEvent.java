/*
 * Reports how taking a car went: whether the order finished, whether the take succeeded, a
 * business type string and an optional BleControlBean. The two-argument constructor leaves
 * businessType at "1". Both constructors leave bleControlBean null until setBleControlBean is
 * called.
 */
package cn.com.gallelia.fszl.event;

import cn.com.gallelia.fszl.bean.BleControlBean;

public class TakeCarEvent {
    private boolean orderFinished;
    private boolean takeCarSuccess;
    /**
     * This default is kept when the two-argument constructor is used; the three-argument one
     * overwrites it, even with null.
     */
    private String businessType = "1";
    private BleControlBean bleControlBean;

    public TakeCarEvent(boolean orderFinished, boolean takeCarSuccess) {
        this.orderFinished = orderFinished;
        this.takeCarSuccess = takeCarSuccess;
    }

    public TakeCarEvent(boolean orderFinished, boolean takeCarSuccess, String businessType) {
        this.orderFinished = orderFinished;
        this.takeCarSuccess = takeCarSuccess;
        this.businessType = businessType;
    }

    public boolean isOrderFinished() {
        return orderFinished;
    }

    public void setOrderFinished(boolean orderFinished) {
        this.orderFinished = orderFinished;
    }

    public boolean isTakeCarSuccess() {
        return takeCarSuccess;
    }

    public void setTakeCarSuccess(boolean takeCarSuccess) {
        this.takeCarSuccess = takeCarSuccess;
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

    @Override
    public String toString() {
        // Includes every field. bleControlBean is appended through string concatenation, so a null
        // bean prints as null and a set bean uses its own toString.
        return "TakeCarEvent{" +
                "isOrderFinished=" + orderFinished +
                ", isTakeCarSuccess=" + takeCarSuccess +
                ", businessType='" + businessType + '\'' +
                ", bleControlBean=" + bleControlBean +
                '}';
    }
}
