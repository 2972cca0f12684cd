package cn.com.gallelia.fszl.ble.packet;

/**
 * What a BLE controller tells its screen: code 1 connected (flagged) or lost, 2 connecting, 3 door
 * opened, 4 door locked (flagged = it worked), 6/8/9 a status report with its timestamp bytes
 * (payload) and status bytes (signature).
 */
public class PacketRequest {
    private final int code;
    private final boolean flagged;
    private final byte[] signature;
    private final byte[] payload;

    public PacketRequest(int code) {
        this(code, false);
    }

    public PacketRequest(int code, boolean flagged) {
        this.code = code;
        this.flagged = flagged;
        this.signature = null;
        this.payload = null;
    }

    public PacketRequest(int code, byte[] payload, byte[] signature) {
        this.code = code;
        this.flagged = true;
        this.payload = payload;
        this.signature = signature;
    }

    public int getCode() {
        return code;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getPayload() {
        return payload;
    }

    public interface ExternalEventListener {
        void onBleExternalEvent(PacketRequest event);
    }
}
