package cn.com.gallelia.fszl.bluetooth.bean;

/**
 * The phone's Bluetooth was switched on (open) or off.
 */
public class BleOpenBean {
    private boolean open;

    public BleOpenBean(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public interface OnBleOpenListener {
        void bleOpen(BleOpenBean bleOpenBean);
    }
}
