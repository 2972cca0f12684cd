package com.inuker.bluetooth.library;

/** Stand-in for BluetoothKit's result and connection codes (see BluetoothClient). */
public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
