package cn.com.gallelia.fszl.bluetooth.bean;

/**
 * A control result or status report of the car: type 1 open, 2 lock, 3 query, 5 lock (0x42), 6/8/9
 * status reports with their status bytes (command) and timestamp bytes.
 */
public class BleTalkBean {
    private int type;
    private boolean success;
    private String msg;
    private byte[] timestamp;
    private byte[] command;

    public BleTalkBean(int type, boolean success, String msg) {
        this(type, success, msg, null, null);
    }

    public BleTalkBean(int type, boolean success, String msg, byte[] timestamp, byte[] command) {
        this.type = type;
        this.success = success;
        this.msg = msg;
        this.timestamp = timestamp;
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public byte[] getTimestamp() {
        return timestamp;
    }

    public byte[] getCommand() {
        return command;
    }

    public interface OnBleOperationListener {
        void bleOperation(BleTalkBean bleTalkBean);
    }
}
