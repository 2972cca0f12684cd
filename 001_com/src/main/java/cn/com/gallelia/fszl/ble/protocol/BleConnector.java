/*
 * Finds a BLE device by its exact advertised name, connects to it, subscribes to its notify
 * characteristic, runs a two-step authentication and sends open and lock command frames. Results
 * go to up to four optional listeners. Search stores the device address, and connect,
 * enableNotify, every write and the connection-status listener all depend on that address, so a
 * search must find the device first. Each incoming notification is parsed by PacketUtil and routed
 * by handleResponse. A first-auth success schedules the second auth, and a second-auth success
 * clears queued requests and calls the onAuthSuccess hook. The handler carries a 12-second reply
 * timeout that any notification cancels, plus debounced vehicle-status reports.
 */
package cn.com.gallelia.fszl.ble.protocol;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.UUID;

import app.util.DialogUtils;
import cn.com.gallelia.fszl.ble.packet.ConnectionState;
import cn.com.gallelia.fszl.ble.packet.DeviceRecord;
import cn.com.gallelia.fszl.ble.packet.PacketHeader;
import cn.com.gallelia.fszl.ble.packet.PowerState;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil.CmdType;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil.MsgType;
import cn.com.gallelia.fszl.ble.search.ProtocolCodes;
import cn.com.gallelia.fszl.bluetooth.utils.ClsUtils;
import cn.com.gallelia.fszl.ble.search.SearchAdapter;
import cn.com.gallelia.fszl.ble.search.SearchCallback;
import cn.com.gallelia.fszl.ble.search.SearchCallbackAdapter;

public class BleConnector {

    private static final String TAG = "BleDemo";
    private BluetoothClient bluetoothClient;
    private ProtocolCodes listener;
    /**
     * Service and characteristic UUID strings are parsed with UUID.fromString on every write and
     * notify call, so each must stay a well-formed UUID or those calls throw
     * IllegalArgumentException.
     */
    private String serviceUuid = "2f2dfff0-2e85-649d-3545-3586428f5da3";
    private String notifyCharUuid = "2f2dfff4-2e85-649d-3545-3586428f5da3";
    private String writeCharUuid = "2f2dfff5-2e85-649d-3545-3586428f5da3";
    /**
     * Compared with TextUtils.equals against each scan result's name, so only an exact,
     * case-sensitive match selects a device.
     */
    private String deviceName;
    /**
     * Sent as the first-auth payload, one byte per char.
     */
    private String authCode;
    /**
     * Stays null until a search finds deviceName; it is assigned in onDeviceFounded and nowhere
     * else in this class.
     */
    private String address;
    /**
     * Frame sequence number, kept in 0..15 by sendFrame.
     */
    private int sequence = 0;
    /**
     * First matching result of the current search; reset when a search starts so that each search
     * reports at most one device.
     */
    private SearchResult foundResult;

    private BtStateWatcher stateWatcher;
    private ConnectStatusListener connectStatusListener;
    private CallbackHandler handler;
    private PacketHeader.PacketListener responseListener;
    private PowerState.PowerStateListener frameListener;
    private ConnectionState.ConnectionStateListener authListener;
    private DeviceRecord.DeviceRecordListener controlListener;
    
    /**
     * The no-argument Handler constructor used by CallbackHandler binds to the calling thread's
     * Looper, so this must be built on a Looper thread such as the main thread. Because address is
     * still null here, clearPendingRequest does nothing and only the Bluetooth on/off watcher is
     * registered; the connection-status listener is added later, when a search sets the address.
     */
    public BleConnector(Context context, String name, String pincode) {
        handler = new CallbackHandler(this);
        deviceName = name;
        authCode = pincode;
        bluetoothClient = new BluetoothClient(context);
        clearPendingRequest();
        registerListeners();
    }

    private void registerListeners() {
        registerBtStateListener();
        registerConnectListener();
    }

    /**
     * removeCallbacksAndMessages(null) drops the pending reply timeout, any debounced status
     * report and a scheduled second-auth send. The link itself is not disconnected here.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterBtStateListener();
        unregisterConnectListener();
    }

    /**
     * Has no effect while address is empty; any exception from the client is caught and dropped,
     * so callers such as the disconnect listener carry on.
     */
    private void clearPendingRequest() {
        try {
            if (bluetoothClient != null && !TextUtils.isEmpty(address)) {
                // 0 表示清除该设备的全部请求
                bluetoothClient.clearRequest(address, 0);
            }
        } catch (Exception e) {

        }
    }

    public void setListener(ProtocolCodes listener) {
        this.listener = listener;
    }

    /**
     * 检查是否存在其他已绑定的设备
     */
    public boolean hasOtherBondedDevice() {
        Set<BluetoothDevice> devices = BluetoothUtils.getBluetoothAdapter().getBondedDevices();
        for (BluetoothDevice device : devices) {
            // When address is empty this condition never holds, so the method returns false even
            // if other devices are bonded.
            if (!TextUtils.isEmpty(address)
                    && !TextUtils.equals(address, device.getAddress())
                    && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the system-bonded device whose address equals the current address. The loop stops at
     * the first address match, and null comes back both when no device matches and when the
     * matching one is not in BOND_BONDED state.
     */
    public BluetoothDevice findBondedDevice() {
        Set<BluetoothDevice> devices = BluetoothUtils.getBluetoothAdapter().getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (TextUtils.equals(address, device.getAddress())) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    return device;
                }
                break;
            }
        }
        return null;
    }

    /**
     * 是否支持蓝牙功能
     */
    public boolean isBleSupported() {
        return bluetoothClient.isBleSupported();
    }

    public boolean isBluetoothOn() {
        return bluetoothClient.isBluetoothOpened();
    }

    /**
     * Returns true at once when Bluetooth is already on; otherwise it returns the client's result
     * for the open request.
     */
    public boolean enableBluetooth() {
        if (!bluetoothClient.isBluetoothOpened()) {
            return bluetoothClient.openBluetooth();
        }
        return true;
    }

    /**
     * 打开蓝牙开关。
     * <p>打开失败时弹框提示用户确认权限，或通过通知栏手动开启蓝牙。</p>
     */
    public boolean openBluetoothOrPrompt(Activity activity) {
        boolean success = true;
        if (!bluetoothClient.isBluetoothOpened()) {
            success = bluetoothClient.openBluetooth();
            if (!success) {
                try {
                    // A failure to show the dialog is ignored, so the return value still reflects
                    // only the open attempt.
                    DialogUtils.showCancelableWarningDialog(activity, "打开蓝牙失败，请在[设置]-[应用管理]-[示例应用]-[权限管理]中确认权限是否允许？如果确认允许，请通过通知栏打开蓝牙。", "我知道了", null);
                } catch (Exception e) {

                }
            }
        }
        return success;
    }

    /**
     * Returns false only when Bluetooth is off and there is no activity. Otherwise it returns
     * true, either because Bluetooth is already on or because the system enable dialog was
     * launched; the user's answer arrives in that activity's onActivityResult under requestCode.
     */
    public boolean requestEnableBluetooth(Activity activity, int requestCode) {
        if (!bluetoothClient.isBluetoothOpened()) {
            if (activity == null) {
                return false;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
        return true;
    }

    /**
     * Returns true when Bluetooth is already off.
     */
    public boolean disableBluetooth() {
        if (bluetoothClient.isBluetoothOpened()) {
            return bluetoothClient.closeBluetooth();
        }
        return true;
    }

    /**
     * Uses a single 8000 ms BLE scan. While Bluetooth is off nothing happens and the callback is
     * never called.
     */
    public void startSearch(@NonNull final SearchCallback callback) {
        if (bluetoothClient.isBluetoothOpened()) {
            startSearchTimed(8000, callback);
        }
    }

    public void startSearchTimed(int timeout, @NonNull final SearchCallback callback) {
        if (bluetoothClient.isBluetoothOpened()) {
            startSearchWithType(timeout, 1, callback);
        }
    }

    /**
     * timeout is the length in milliseconds of each BLE scan pass and times is the number of
     * passes. A running scan is stopped first, and foundResult is cleared so this search can match
     * again.
     */
    public void startSearchWithType(int timeout, int times, @NonNull final SearchCallback callback) {
        if (bluetoothClient.isBluetoothOpened()) {
            stopSearch();
            SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(timeout, times).build();
            foundResult = null;
            bluetoothClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    callback.onSearchStarted();
                }

                @Override
                public void onDeviceFounded(SearchResult result) {
                    // Only an exact name match counts, and only the first one per search; an empty
                    // deviceName never matches. The status listener is removed under the old
                    // address, the address is switched and the listener rebound before the caller
                    // is told, then the search is stopped.
                    if (!TextUtils.isEmpty(deviceName)
                            && TextUtils.equals(deviceName, result.getName())
                            && foundResult == null) {
                        foundResult = result;
                        unregisterConnectListener();
                        address = result.getAddress();
                        //切换地址，重启连接变化监听
                        resetConnectListener();
                        callback.onDeviceFounded(result);
                        // Ends the scan once the device is known; the callback then receives its
                        // stop event through onSearchStopped or onSearchCanceled.
                        stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {
                    callback.onSearchStopped();
                }

                // A cancelled scan is reported as a stop, so callers handle a single end event.
                @Override
                public void onSearchCanceled() {
                    callback.onSearchStopped();
                }
            });
        }
    }

    public void stopSearch() {
        if (bluetoothClient != null) {
            bluetoothClient.stopSearch();
        }
    }

    /**
     * Returns false, after printing the stack trace, when the bond call throws.
     */
    public boolean createBond(BluetoothDevice device) {
        try {
            return ClsUtils.createBond(BluetoothDevice.class, device);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs only when an address is known and Bluetooth is on. It disconnects first and then
     * removes the bond only if the given device is currently bonded. Failures to unbond are
     * printed, not thrown.
     */
    public void disconnectAndUnbond(BluetoothDevice device) {
        if (!TextUtils.isEmpty(address) && bluetoothClient.isBluetoothOpened()) {
            bluetoothClient.disconnect(address);
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                // 解除配对
                try {
                    ClsUtils.removeBond(BluetoothDevice.class, device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connects to the address set by the last successful search. REQUEST_SUCCESS calls onStart and
     * any other code calls onStop; the callback may be null. Connecting does not subscribe, so
     * enableNotify must follow before replies can arrive.
     */
    public void connect(final SearchCallbackAdapter callback) {
        Log.e(TAG, "连接蓝牙");

        bluetoothClient.connect(address, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                onConnectResult(code, data);
            }

            public void onConnectResult(int code, BleGattProfile data) {
                if (code == Constants.REQUEST_SUCCESS) {
                    Log.e(TAG, "建立连接");
                    if (callback != null) {
                        callback.onStart();
                    }

                } else {
                    if (callback != null) {
                        callback.onStop();
                    }

                    Log.e(TAG, "连接失败");

                }

            }
        });
    }

    /**
     * Does nothing until a search has set the address.
     */
    public void disconnect() {
        if (!TextUtils.isEmpty(address)) {
            bluetoothClient.disconnect(address);
        }
    }


    /**
     * cmd is a MsgType value, used only for logging and for choosing the failure callback; data is
     * the complete frame. A successful write arms a single 12-second timeout: a previous
     * MSG_PACKET is removed first, so at most one is pending. If no notification cancels it,
     * responseListener receives a PacketHeader with code 1.
     */
    private void writeCommand(final int cmd, String address, final byte[] data) {
        bluetoothClient.write(address, UUID.fromString(serviceUuid),
                UUID.fromString(writeCharUuid), data, new BleWriteResponse() {

                    public void onResponse(int code) {
                        if (code == Constants.REQUEST_SUCCESS) {
                            Log.e(TAG, "发送 msg_type: " + cmd + ",\t发送成功: " + PacketUtil.toHex(data));
                            //超时无回应判断
                            handler.removeMessages(CallbackHandler.MSG_PACKET);
                            Message message = new Message();
                            message.what = CallbackHandler.MSG_PACKET;
                            message.obj = new PacketHeader(1, "请求超时", cmd);
                            handler.sendMessageDelayed(message, 12 * 1000);
                        } else {
                            Log.e(TAG, "发送失败");
                            if (cmd == MsgType.FIRST_AUTH) {
                                dispatchAuth(new ConnectionState(false, 8, "首次鉴权请求发送失败"));
                            } else if (cmd == MsgType.SECOND_AUTH) {
                                dispatchAuth(new ConnectionState(false, 9, "第二次鉴权请求发送失败"));
                            } else if (cmd == MsgType.OPEN_DOOR) {
                                dispatchControl(new DeviceRecord(1, false, "开门请求发送失败"));
                            } else if (cmd == MsgType.LOCK) {
                                dispatchControl(new DeviceRecord(2, false, "锁门请求发送失败"));
                            } else if (cmd == MsgType.QUERY) {
                                dispatchControl(new DeviceRecord(3, false, "查询请求发送失败"));
                            }
                        }
                    }

                });
    }

    /**
     * Each char is narrowed to its low 8 bits, for example "1234" becomes 0x31 0x32 0x33 0x34;
     * chars above 0xFF lose their high bits. A null authCode throws at toCharArray.
     */
    public void startFirstAuth() {
        Log.e(TAG, "开始首次鉴权");
        char[] mEndChars = authCode.toCharArray();
        byte[] mEndBytes = new byte[mEndChars.length];
        for (int i = 0; i < mEndBytes.length; i++) {
            byte singleByte = (byte) mEndChars[i];
            mEndBytes[i] = singleByte;
        }
        sendFrame(MsgType.FIRST_AUTH, PacketUtil.getFirstAuthCmd(), mEndBytes);
    }

    /**
     * The sequence number is used before it is incremented, and the reset happens at the top. So
     * the 16th frame carries 15, the field then holds 16, and the next call resets it to 0 and
     * sends 0.
     */
    protected void sendFrame(int msgType, int cmd, byte[] block) {
        if (sequence >= 16) sequence = 0;
        byte[] frame = PacketUtil.buildFrame(cmd, block, sequence);
        sequence++;
        writeCommand(msgType, address, frame);
    }

    public void sendOpenCommand() {
        sendFrame(MsgType.OPEN_DOOR, PacketUtil.getOpenDoorCmd(), null);
    }

    public void sendLockCommand() {
        sendFrame(MsgType.LOCK, PacketUtil.getLockCmd(), null);
    }

    /**
     * 这里是黑匣子与手机通信的回调响应
     * @param result
     */
    protected void handleResponse(final ParseResult result) {
        if (result.getStatus() > 0) {
            if (result.isSuccess()) {
                String hint = "";
                Log.e(TAG, "接受消息 msg_type: " + result.getStatus());
                switch (result.getStatus()) {
                    case CmdType.FIRST_AUTH_RESULT:
                        hint += "\n首次鉴权成功";
                        dispatchAuth(new ConnectionState(true, 8, "首次鉴权成功"));
                        hint += "， 开始二次鉴权：";
                        // After 500 ms the payload returned by the device is sent back as the
                        // second-auth block. release removes this runnable if it has not yet run.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendFrame(MsgType.SECOND_AUTH, PacketUtil.getSecondAuthCmd(), result.getPayload());
                            }
                        }, 500);
                        break;

                    case CmdType.SECOND_AUTH_RESULT:
                        hint += "\n二次鉴权成功,可以下发控制指令！";
                        dispatchAuth(new ConnectionState(true, 9, "二次鉴权成功,可以下发控制指令！"));
                        clearPendingRequest();
                        onAuthSuccess();
                        break;
                    //开门
                    case CmdType.OPEN_RESULT:
                        hint += "\n开门成功！";
                        dispatchControl(new DeviceRecord(1, true, result.getText()));
                        break;
                    //锁门
                    case CmdType.LOCK_RESULT:
                        hint += "\n锁门成功！";
                        dispatchControl(new DeviceRecord(2, true, result.getText()));
                        break;
                    //锁门
                    case CmdType.LOCK2_RESULT:
                        hint += "\n锁门成功2！";
                        dispatchControl(new DeviceRecord(5, true, result.getText()));
                        break;
                    //主动上传
                    case CmdType.STATUS_OLD:
                        hint += "\n车辆状态变化主动上传 old！";
                        // Debounce: any queued report of the same type is removed and the new one
                        // is posted 300 ms later. So only the last report of a burst is delivered;
                        // reports at 0 ms and 100 ms give one dispatch, of the second, at 400 ms.
                        handler.removeMessages(CmdType.STATUS_OLD);
                        Message messageOld = Message.obtain();
                        messageOld.what = CmdType.STATUS_OLD;
                        // The text and bytes are copied into a Bundle because the message is
                        // handled later on the handler's thread.
                        Bundle bundleOld = new Bundle();
                        bundleOld.putString("desc",result.getText());
                        bundleOld.putByteArray("command",result.getStatusBytes());
                        messageOld.setData(bundleOld);
                        handler.sendMessageDelayed(messageOld,300);
                        break;
                    //主动上传
                    case CmdType.STATUS_NEW:
                        hint += "\n车辆状态变化主动上传 new！";
                        handler.removeMessages(CmdType.STATUS_NEW);
                        Message messageNew = Message.obtain();
                        messageNew.what = CmdType.STATUS_NEW;
                        Bundle bundleNew = new Bundle();
                        bundleNew.putString("desc",result.getText());
                        bundleNew.putByteArray("timestamp",result.getExtraBytes());
                        bundleNew.putByteArray("command",result.getStatusBytes());
                        messageNew.setData(bundleNew);
                        handler.sendMessageDelayed(messageNew,300);
                        break;
                    // Debounced in the same way as the other status reports; no hint is added.
                    case CmdType.STATUS_EVENT:
                        handler.removeMessages(CmdType.STATUS_EVENT);
                        Message messageEvent = Message.obtain();
                        messageEvent.what = CmdType.STATUS_EVENT;
                        Bundle bundleEvent = new Bundle();
                        bundleEvent.putString("desc",result.getText());
                        bundleEvent.putByteArray("timestamp",result.getExtraBytes());
                        bundleEvent.putByteArray("command",result.getStatusBytes());
                        messageEvent.setData(bundleEvent);
                        handler.sendMessageDelayed(messageEvent,300);
                        break;
                    // A success status outside the known types is reported as invalid data.
                    default:
                        notifyInvalidData();
                        break;
                }
                Log.e(TAG, hint);
            } else {
                String hint = "";
                switch (result.getStatus()) {
                    case CmdType.FIRST_AUTH_RESULT:
                        hint += "\n首次鉴权失败,连接断开！";
                        dispatchAuth(new ConnectionState(false, 8, "首次鉴权失败,连接断开！"));
                        break;
                    case CmdType.SECOND_AUTH_RESULT:
                        hint += "\n二次鉴权失败，连接断开！";
                        dispatchAuth(new ConnectionState(false, 9, "二次鉴权失败，连接断开！"));
                        break;
                    case CmdType.OPEN_RESULT:
                        hint = "\n" + result.getText();
                        dispatchControl(new DeviceRecord(1, false, result.getText()));
                        break;
                    case CmdType.LOCK_RESULT:
                        hint = "\n" + result.getText();
                        dispatchControl(new DeviceRecord(2, false, result.getText()));
                        break;
                    case CmdType.LOCK2_RESULT:
                        hint = "\n" + result.getText();
                        dispatchControl(new DeviceRecord(5, false, result.getText()));
                        break;
                    default:
                        notifyInvalidData();
                        break;
                }
                Log.e(TAG, hint);
            }
        } else {
            notifyInvalidData();
        }
    }

    /**
     * Posted to the handler so the listener receives code 2 on the handler's Looper thread.
     */
    private void notifyInvalidData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchPacket(new PacketHeader(2, "数据不合法"));
            }
        });
    }

    /**
     * Registers at most once; the null check keeps repeated calls from adding a second watcher.
     */
    private void registerBtStateListener() {
        if (stateWatcher == null) {
            stateWatcher = new BtStateWatcher();
            bluetoothClient.registerBluetoothStateListener(stateWatcher);
        }
    }

    private void unregisterBtStateListener() {
        if (stateWatcher != null) {
            bluetoothClient.unregisterBluetoothStateListener(stateWatcher);
            stateWatcher = null;
        }
    }

    /**
     * Needs a known address, because the client keys status listeners by MAC.
     */
    private void registerConnectListener() {
        if (connectStatusListener == null && !TextUtils.isEmpty(address)) {
            connectStatusListener = new ConnectStatusListener();
            bluetoothClient.registerConnectStatusListener(address, connectStatusListener);
        }
    }

    /**
     * Must run while address still holds the MAC it was registered under; onDeviceFounded calls it
     * before replacing the address.
     */
    private void unregisterConnectListener() {
        if (connectStatusListener != null && !TextUtils.isEmpty(address)) {
            bluetoothClient.unregisterConnectStatusListener(address, connectStatusListener);
            connectStatusListener = null;
        }
    }

    private void resetConnectListener() {
        unregisterConnectListener();
        registerConnectListener();
    }

    private class BtStateWatcher extends BluetoothStateListener {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            dispatchFrame(new PowerState(openOrClosed));
            Log.e(TAG, "蓝牙是否打开：" + openOrClosed);
        }
    }

    /**
     * Ignores events for any MAC other than the current address. Connected reports code 3 true;
     * disconnected reports code 3 false and clears queued requests. Other statuses are dropped.
     */
    private class ConnectStatusListener extends BleConnectStatusListener {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (!TextUtils.isEmpty(address) && TextUtils.equals(address, mac)) {
                if (status == Constants.STATUS_CONNECTED) {
                    dispatchAuth(new ConnectionState(true, 3, "蓝牙连接状态：已连接 --> 可以订阅消息"));
                } else if (status == Constants.STATUS_DISCONNECTED) {
                    dispatchAuth(new ConnectionState(false, 3, "蓝牙连接状态：已断开"));
                    clearPendingRequest();
                }
            }
        }
    }

    /**
     * 设置请求超时及数据不合法的回调
     */
    public void setResponseListener(PacketHeader.PacketListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * This and the other dispatch methods drop the event when no listener is set.
     */
    private void dispatchPacket(PacketHeader packet) {
        if (responseListener != null) {
            responseListener.onBleStatus(packet);
        }
    }

    /**
     * 设置手机蓝牙开启监听
     */
    public void setPowerStateListener(PowerState.PowerStateListener frameListener) {
        this.frameListener = frameListener;
    }

    private void dispatchFrame(PowerState frame) {
        if (frameListener != null) {
            frameListener.onBleConnect(frame);
        }
    }

    /**
     * 设置连接状态及第一次和第二次鉴权的监听
     */
    public void setConnectionStateListener(ConnectionState.ConnectionStateListener authListener) {
        this.authListener = authListener;
    }

    private void dispatchAuth(ConnectionState auth) {
        if (authListener != null) {
            authListener.onBleSearch(auth);
        }
    }


    /**
     * 设置开门、锁门及车辆状态上报的回调
     */
    public void setDeviceRecordListener(DeviceRecord.DeviceRecordListener controlListener) {
        this.controlListener = controlListener;
    }

    private void dispatchControl(DeviceRecord controlResult) {
        if (controlListener != null) {
            controlListener.onBleResult(controlResult);
        }
    }

    /**
     * 二次鉴权成功后调用
     */
    public void onAuthSuccess() {

    }

    /**
     * Static, holding only a weak reference, so queued delayed messages do not keep the connector
     * alive; once the connector is collected, messages are dropped. MSG_PACKET (2) and the status
     * codes 6, 8 and 9 share the what namespace and must stay distinct.
     */
    private static class CallbackHandler extends Handler {
        private static final int MSG_PACKET = 2;

        private WeakReference<BleConnector> owner;

        public CallbackHandler(BleConnector connector) {
            owner = new WeakReference<BleConnector>(connector);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleConnector connector = owner.get();
            if (connector != null) {
                // Timeout and invalid-data messages carry a PacketHeader in obj, while status
                // reports carry their data in a Bundle. STATUS_OLD has no timestamp, so null is
                // passed.
                if (msg.what == MSG_PACKET) {
                    connector.dispatchPacket((PacketHeader) msg.obj);
                } else if (msg.what == CmdType.STATUS_OLD) {

                    Bundle bundle = msg.getData();//获取Bundle
                    String desc = bundle.getString("desc");
                    byte[] command = bundle.getByteArray("command");
                    connector.dispatchControl(new DeviceRecord(CmdType.STATUS_OLD, true, desc, null,command));
                } else if (msg.what == CmdType.STATUS_NEW) {

                    Bundle bundle = msg.getData();//获取Bundle
                    String desc = bundle.getString("desc");
                    byte[] command = bundle.getByteArray("command");
                    byte[] timestamp = bundle.getByteArray("timestamp");
                    connector.dispatchControl(new DeviceRecord(CmdType.STATUS_NEW, true, desc, timestamp,command));
                } else if (msg.what == CmdType.STATUS_EVENT) {

                    Bundle bundle = msg.getData();//获取Bundle
                    String desc = bundle.getString("desc");
                    byte[] command = bundle.getByteArray("command");
                    byte[] timestamp = bundle.getByteArray("timestamp");
                    connector.dispatchControl(new DeviceRecord(CmdType.STATUS_EVENT, true, desc, timestamp,command));
                }
            }
        }
    }

    /**
     * Subscribes to the notify characteristic at the current address. The adapter's onStart or
     * onStop follows the result code.
     */
    public void enableNotify(@NonNull SearchAdapter adapter) {
        final SearchAdapter _adapter = adapter;
        bluetoothClient.notify(address, UUID.fromString(serviceUuid),
                UUID.fromString(notifyCharUuid), new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == Constants.REQUEST_SUCCESS) {
                            Log.e(TAG, "订阅成功");
                            _adapter.onStart();
                        } else {
                            Log.e(TAG, "订阅失败");
                            _adapter.onStop();
                        }
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // Every notification, even one that later parses as invalid, counts as a
                        // reply and cancels the pending 12-second timeout.
                        handler.removeMessages(CallbackHandler.MSG_PACKET);
                        Log.e(TAG,"接收消息："+PacketUtil.toHex(value));
                        final ParseResult result = PacketUtil.parseResponse(value);
                        handleResponse(result);
                    }
                });
    }
}
