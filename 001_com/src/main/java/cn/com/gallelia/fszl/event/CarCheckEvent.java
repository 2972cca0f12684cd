package cn.com.gallelia.fszl.event;

import cn.com.gallelia.fszl.bean.BleControlBean;

/**
 * Posted when a car check finishes: with the order's bean after the pick-up check (time = the car's
 * use period so far), or with a code (901 returned, 904 ended; time -1) after the return check.
 * getType gives that code; setType records which product's screen posted it.
 */
public class CarCheckEvent {
    private int code;
    private long time = -1;
    private String product;

    public CarCheckEvent(int code) {
        this.code = code;
    }

    public CarCheckEvent(BleControlBean bleControlBean) {
        if (bleControlBean != null) time = bleControlBean.getUseCarPriods();
    }

    public int getType() {
        return code;
    }

    public void setType(String product) {
        this.product = product;
    }

    public long getTime() {
        return time;
    }
}
