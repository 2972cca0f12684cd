package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** Stand-in for BluetoothKit (see BluetoothClient): the result of a subscription, then each notification. */
public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
