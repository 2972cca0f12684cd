/*
 * Describes a car-use step by an int type, a duration, a tag starting as "1" and an optional
 * BleControlBean. Each constructor fills only one of type or bleControlBean, so the other stays 0
 * or null.
 */
package cn.com.gallelia.fszl.event;

import cn.com.gallelia.fszl.bean.BleControlBean;

public class UseCarEvent {
    /**
     * Type values, with no constant for 903; the int type field and setType accept any value, not
     * only these.
     */
    public static final int TYPE_ORDER_START = 901;
    public static final int TYPE_ORDER_PAUSE = 902;
    public static final int TYPE_ORDER_END = 904;


    private int type;
    private long duration;
    private String tag = "1";
    private BleControlBean bleControlBean;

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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    public void setBleControlBean(BleControlBean bleControlBean) {
        this.bleControlBean = bleControlBean;
    }

    @Override
    public String toString() {
        // Prints only type and duration; tag and bleControlBean are left out.
        return "UseCarEvent{" +
                "type=" + type +
                ", duration=" + duration +
                '}';
    }
}
