/*
 * Notify callback with empty success and failure hooks; callers override whichever they need.
 */
package cn.com.gallelia.fszl.bluetooth.listener;

public class BluetoothNotifyCallback {
    public void notifySuccess() {}
    public void notifyFailure() {}
}
