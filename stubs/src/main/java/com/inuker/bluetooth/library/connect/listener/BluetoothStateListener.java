package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit (see BluetoothClient): told when the phone's Bluetooth is switched on or off. */
public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
