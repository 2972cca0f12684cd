/*
 * Abstract connect callback; both hooks are empty, so subclasses override only what they need.
 */
package cn.com.gallelia.fszl.bluetooth.listener;

public abstract class BluetoothConnectCallback {
    public void connectSuccess(){};
    public void connectFailure(){};
}
