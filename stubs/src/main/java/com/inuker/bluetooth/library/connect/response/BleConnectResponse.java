package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** Stand-in for BluetoothKit (see BluetoothClient): the result of a connect. */
public interface BleConnectResponse extends BleTResponse<BleGattProfile> {
}
