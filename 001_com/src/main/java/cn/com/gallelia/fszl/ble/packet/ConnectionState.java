package cn.com.gallelia.fszl.ble.packet;

/**
 * A step of search, connection and authentication: errorCode names the step (1 search started,
 * 2 device found or not, 3 link, 0 subscription, 8 first and 9 second authentication) and connected
 * tells whether it worked.
 */
public class ConnectionState {
    private final boolean connected;
    private final int errorCode;
    private final String message;

    public ConnectionState(boolean connected, int errorCode, String message) {
        this.connected = connected;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public interface ConnectionStateListener {
        void onBleSearch(ConnectionState connection);
    }
}
