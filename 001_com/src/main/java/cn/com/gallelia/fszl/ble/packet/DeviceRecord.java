package cn.com.gallelia.fszl.ble.packet;

/**
 * A control result or a status report of the car: deviceType 1 open, 2 lock, 3 query, 5 lock with
 * windows, 6/8/9 status reports (PacketUtil.CmdType); active tells success, address carries the text,
 * key the report's timestamp bytes and token its status bytes.
 */
public class DeviceRecord {
    private final int deviceType;
    private final boolean active;
    private final String address;
    private final byte[] key;
    private final byte[] token;

    public DeviceRecord(int deviceType, boolean active, String address) {
        this(deviceType, active, address, null, null);
    }

    public DeviceRecord(int deviceType, boolean active, String address, byte[] key, byte[] token) {
        this.deviceType = deviceType;
        this.active = active;
        this.address = address;
        this.key = key;
        this.token = token;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getToken() {
        return token;
    }

    public interface DeviceRecordListener {
        void onBleResult(DeviceRecord data);
    }
}
