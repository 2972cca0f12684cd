package cn.com.gallelia.fszl.bluetooth.bean;

/**
 * A step of connection and authentication: type 3 link, 8 first and 9 second authentication;
 * success tells whether it worked.
 */
public class BleStatusBean {
    private boolean success;
    private int type;
    private String msg;

    public BleStatusBean(boolean success, int type, String msg) {
        this.success = success;
        this.type = type;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public interface OnBluetoothStatusListener {
        void result(BleStatusBean bleStatusBean);
    }
}
