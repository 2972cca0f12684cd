package com.inuker.bluetooth.library.connect.response;

/** Stand-in for BluetoothKit (see BluetoothClient): a result code with data. */
public interface BleTResponse<T> {
    void onResponse(int code, T data);
}
