package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

/** Stand-in for BluetoothKit (see BluetoothClient): the phone's Bluetooth adapter. */
public class BluetoothUtils {
    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
