package cn.com.gallelia.fszl.ble.search;

/**
 * Listener that BleConnector keeps through setListener.
 */
public interface ProtocolCodes {
}
