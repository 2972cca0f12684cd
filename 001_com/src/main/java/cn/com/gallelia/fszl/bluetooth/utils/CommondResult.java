package cn.com.gallelia.fszl.bluetooth.utils;

/**
 * One parsed reply of the car box (BlueDataUtil.resultMsgByBleServer): type is a BleProtocolUtil.BleType,
 * result tells success, desc the text; secondCode is the key for the second authentication, command the
 * status bytes and timestamp the 4 extra bytes of a 20-byte notification.
 */
public class CommondResult {
    private int type;
    private boolean result;
    private String desc;
    private byte[] secondCode;
    private byte[] command;
    private byte[] timestamp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getSecondCode() {
        return secondCode;
    }

    public void setSecondCode(byte[] secondCode) {
        this.secondCode = secondCode;
    }

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public byte[] getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(byte[] timestamp) {
        this.timestamp = timestamp;
    }
}
