package cn.com.gallelia.fszl.events;

import cn.com.gallelia.fszl.bean.BleControlBean;

/**
 * Posted when a rental's use of the car changes: type 901 returned, 904 ended, 905 started (the
 * home screen then shows the car's controls for bleControlBean); businessType tells the product
 * ("1"/"3" time-share, "4" appointed, "5" hourly package).
 */
public class UseCarEvent {
    private int type;
    private BleControlBean bleControlBean;
    private String businessType;

    public UseCarEvent(int type) {
        this.type = type;
    }

    public UseCarEvent(BleControlBean bleControlBean) {
        this.bleControlBean = bleControlBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
