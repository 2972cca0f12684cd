package cn.com.gallelia.fszl.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs and unpairs a Bluetooth device through BluetoothDevice's createBond and removeBond, called by
 * reflection (removeBond is hidden from the SDK).
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }
}
