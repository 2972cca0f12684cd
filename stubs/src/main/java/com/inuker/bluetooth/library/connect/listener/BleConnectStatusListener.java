package com.inuker.bluetooth.library.connect.listener;

/** Stand-in for BluetoothKit (see BluetoothClient): told when the link to one device goes up or down. */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
