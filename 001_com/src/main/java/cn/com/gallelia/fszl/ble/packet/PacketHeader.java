package cn.com.gallelia.fszl.ble.packet;

/**
 * A request that got no valid answer: code 1 timed out, code 2 the data was not valid. extra is the
 * message type that was sent (PacketUtil.MsgType), 0 when unknown.
 */
public class PacketHeader {
    private final int code;
    private final String label;
    private final int extra;

    public PacketHeader(int code, String label) {
        this(code, label, 0);
    }

    public PacketHeader(int code, String label, int extra) {
        this.code = code;
        this.label = label;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getExtra() {
        return extra;
    }

    public interface PacketListener {
        void onBleStatus(PacketHeader data);
    }
}
