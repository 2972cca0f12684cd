package com.inuker.bluetooth.library.model;

/** Stand-in for BluetoothKit (see BluetoothClient): the services of a connected device; the app reads none. */
public class BleGattProfile {
}
