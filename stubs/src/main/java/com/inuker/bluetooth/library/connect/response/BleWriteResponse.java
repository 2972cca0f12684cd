package com.inuker.bluetooth.library.connect.response;

/** Stand-in for BluetoothKit (see BluetoothClient): the result of a characteristic write. */
public interface BleWriteResponse {
    void onResponse(int code);
}
