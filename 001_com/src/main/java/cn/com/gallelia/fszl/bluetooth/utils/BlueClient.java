/*
 * Wraps a BLE client library to find one device by name, connect to it, subscribe to its notify
 * characteristic and run a two-step authentication before sending door commands. search keeps the
 * first result whose name matches and stores its address in mac, which later connect, notify,
 * write and connect-status listener calls rely on. So a successful search has to come before
 * connectGatt, bleNotify and startAuth. Each written frame gets a rolling sequence number and,
 * once the write succeeds, arms a 12-second timeout on the handler that any incoming notification
 * cancels. Incoming frames are parsed and routed by type to the status, operation and exception
 * listeners, some at once and some through delayed handler messages.
 */
package cn.com.gallelia.fszl.bluetooth.utils;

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

import cn.com.gallelia.fszl.bluetooth.bean.BleExceptionBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleOpenBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleStatusBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleTalkBean;
import cn.com.gallelia.fszl.bluetooth.listener.BluetoothConnectCallback;
import cn.com.gallelia.fszl.bluetooth.listener.BluetoothNotifyCallback;
import cn.com.gallelia.fszl.bluetooth.listener.OnBleConnectStepListener;
import cn.com.gallelia.fszl.bluetooth.listener.SearchResponseCallback;

import com.inuker.bluetooth.library.BluetoothClient;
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

import qhzc.zendalia.com.util.DialogUtil;

public class BlueClient {

    private BleOpenBean.OnBleOpenListener bleOpenListener;
    private BleStatusBean.OnBluetoothStatusListener bluetoothStatusListener;
    private BleTalkBean.OnBleOperationListener bleOperationListener;
    private BleExceptionBean.OnExceptionListener exceptionListener;
    private OnBleConnectStepListener onBleConnectStepListener;
    /**
     * Service UUID that holds both characteristics below; notifications come from read_uuid and
     * frames are written to write_uuid.
     */
    private String uuid = "2f2dfff0-2e85-649d-3545-3586428f5da3";
    private String read_uuid = "2f2dfff4-2e85-649d-3545-3586428f5da3";
    private String write_uuid = "2f2dfff5-2e85-649d-3545-3586428f5da3";
    private BluetoothClient bClient;
    /**
     * Rolling frame sequence number kept in 0..15 by sendCommand.
     */
    private int num = 0;
    private final static String TAG = "BleDemo";
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so
     * timeouts, delayed second authentication and debounced uploads all run on that thread.
     */
    private SHandler handler = new SHandler(this);
    private MBluetoothStateListener bluetoothStateListener;
    private MBleConnectStatusListener bleConnectStatusListener;
    /**
     * First matching search result; reset to null at the start of each search so only one device
     * is taken per search.
     */
    private SearchResult searchResult;
    /**
     * Address of the matched device, set only when a search finds a name match; until then
     * connect, notify, write and the connect-status listener have no target.
     */
    private String mac;
    private String blueToothSecret;
    private String blueToothName;

    /**
     * Holds the client weakly so delayed messages still queued do not keep it alive; once the
     * client is gone, incoming messages are dropped.
     */
    private static class SHandler extends Handler {
        private WeakReference<BlueClient> reference;

        public SHandler(BlueClient client) {
            this.reference = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            BlueClient client = reference.get();

            if (client != null) {
                // what 2 is the timeout armed in write; 6, 8 and 9 are debounced status uploads
                // queued by handleResult, where 8 and 9 also carry a timestamp.
                if (msg.what == 2) {//超时异常类型
                    BleExceptionBean exceptionBean = (BleExceptionBean) msg.obj;
                    client.setExceptionStatus(exceptionBean);
                } else if (msg.what == 6) {
                    Bundle bundle = msg.getData();
                    String desc = bundle.getString("desc");
                    byte[] bc = bundle.getByteArray("command");
                    // Type 6 carries no timestamp, so null is passed in that slot.
                    BleTalkBean talkBean = new BleTalkBean(6, true, desc,
                            null, bc);
                    client.setBleOperationStatus(talkBean);
                } else if (msg.what == 8) {
                    Bundle bundle = msg.getData();
                    String desc = bundle.getString("desc");
                    byte[] bc = bundle.getByteArray("command");
                    byte[] bd = bundle.getByteArray("timestamp");
                    BleTalkBean talkBean = new BleTalkBean(8, true, desc,
                            bd, bc);
                    client.setBleOperationStatus(talkBean);
                } else if (msg.what == 9) {
                    Bundle bundle = msg.getData();
                    String desc = bundle.getString("desc");
                    byte[] bc = bundle.getByteArray("command");
                    byte[] bd = bundle.getByteArray("timestamp");
                    BleTalkBean talkBean = new BleTalkBean(9, true, desc,
                            bd, bc);
                    client.setBleOperationStatus(talkBean);
                }
            }

        }
    }

    /**
     * At this point mac is still null, so clearRequest does nothing and the connect-status
     * listener is skipped; only the Bluetooth on/off listener is registered here.
     */
    public BlueClient(Context context, String blueToothName, String bluetoothSecret) {
        this.blueToothName = blueToothName;
        this.blueToothSecret = bluetoothSecret;
        this.bClient = new BluetoothClient(context);
        clearRequest();
        init();
    }

    private void init() {
        registerBluetoothStateListener();
        registerConnectStatusListener();
    }

    /**
     * Removing all callbacks and messages also drops a pending timeout and a pending second
     * authentication. The connect-status listener is removed under whatever mac is current at the
     * time.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        unregisterBluetoothStateListener();
        unregisterConnectStatusListener();
    }

    private void clearRequest() {
        // Any exception from the library is ignored here, so a failed clear is silent.
        try{
            if (bClient != null && !TextUtils.isEmpty(mac)) { //清除掉所有历史请求
                bClient.clearRequest(mac, 0);
            }
        }catch (Exception e){}
    }

    public void setOnBleConnectStepListener(OnBleConnectStepListener onBleConnectStepListener) {
        this.onBleConnectStepListener = onBleConnectStepListener;
    }

    /***
     * 已配对设备里是否有除要连接设备之外的其他已配对设备
     * @return true:存在其他已配对的设备    false:不存在
     */
    public boolean hadOtherBondedDevice() {
        // Returns false when mac is empty, because every device then fails the first check.
        // Example: bonded set {A, B} with mac = A returns true on reaching B.
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (!TextUtils.isEmpty(mac) && !TextUtils.equals(mac, device.getAddress())&&
                    device.getBondState()==BluetoothDevice.BOND_BONDED) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stops at the first address match and returns it only if it is bonded; a match that is not
     * bonded, or an empty mac, gives null.
     */
    public BluetoothDevice getBondDevice(){
        BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (TextUtils.equals(mac,device.getAddress())) {
                if (device.getBondState()==BluetoothDevice.BOND_BONDED){
                    return device;
                }
                break;
            }
        }
        return null;
    }

    public boolean isBleSupported() {
        return bClient.isBleSupported();
    }

    public boolean isBluetoothOpened() {
        return bClient.isBluetoothOpened();
    }

    /**
     * Returns true when Bluetooth is already on; otherwise it returns what the library's enable
     * call reports.
     */
    public boolean openBluetooth() {
        boolean isOpen = true;
        if (!bClient.isBluetoothOpened()) {
            isOpen = bClient.openBluetooth();
        }
        return isOpen;
    }

    /**
     * Same as openBluetooth(), but on failure it also shows a guidance dialog; any exception from
     * showing the dialog is ignored.
     */
    public boolean openBluetooth(Activity cxt){
        boolean isOpen = true;
        if (!bClient.isBluetoothOpened()) {
            isOpen = bClient.openBluetooth();
            if (!isOpen){
                try {
                    DialogUtil.showSingleBtnCancelable(cxt, "打开蓝牙失败，请在[设置]-[应用管理]-[示例应用]-[权限管理]中确认权限是否允许？如果确认允许，请通过通知栏打开蓝牙。", "我知道了", null);
                }catch (Exception e){}
            }
        }
        return isOpen;
    }

    /**
     * When Bluetooth is off, it launches the system enable request and returns true at once; the
     * user's answer arrives through the activity's result for requestCode. It returns false only
     * when Bluetooth is off and no activity is given.
     */
    public boolean openBluetoothForResult(Activity cxt,int requestCode){
        boolean isOpen = true;
        if (!bClient.isBluetoothOpened()) {
            if (cxt==null){
                return false;
            }else{
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                cxt.startActivityForResult(mIntent,requestCode);
            }
        }
        return isOpen;
    }

    /**
     * Returns true when Bluetooth is already off; otherwise it returns the library's result.
     */
    public boolean closeBluetooth() {
        boolean isClosed = true;
        if (bClient.isBluetoothOpened()) {
            isClosed = bClient.closeBluetooth();
        }
        return isClosed;
    }

    /**
     * Default scan of 8000 ms. Every search overload does nothing while Bluetooth is off, so the
     * callback is then never called.
     */
    public void search(@NonNull SearchResponseCallback callback) {
        if (bClient.isBluetoothOpened()) {
            search(8000, callback);
        }
    }
    public void search(int timeOut, @NonNull SearchResponseCallback callback) {
        if (bClient.isBluetoothOpened()) {
            search(timeOut, 1, callback);
        }
    }

    public void search(int timeOut, int loop, @NonNull SearchResponseCallback callback) {
        if (bClient.isBluetoothOpened()) {
            // Ends any scan already running before a new request is started.
            stopSearch();
            // loop is passed to the builder as the number of low-energy scan rounds of timeOut ms
            // each.
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(timeOut, loop).build();
            searchResult = null;
            bClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    callback.onSearchStarted();
                }

                @Override
                public void onDeviceFounded(SearchResult result) {
                    // Only an exact name match counts; with an empty blueToothName nothing matches
                    // and the scan runs until it times out.
                    if (!TextUtils.isEmpty(blueToothName) && TextUtils.equals(blueToothName,result.getName())
                            &&searchResult==null){
                        searchResult = result;
                        // The old listener is removed under the previous mac first. mac must be
                        // assigned before resetBleConnectListener, because registration uses the
                        // current mac.
                        unregisterConnectStatusListener();
                        mac = result.getAddress();
                        resetBleConnectListener();
                        // The caller gets the device before the scan is stopped; stopping then
                        // ends in onSearchStopped or onSearchCanceled.
                        callback.onDeviceFounded(result);
                        stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {
                    callback.onSearchStopped();
                }

                @Override
                public void onSearchCanceled() {
                    // A cancel is reported as a normal stop, so callers handle a single end event.
                    callback.onSearchStopped();
                }

            });
        }
    }

    public void stopSearch() {
        if (bClient != null) {
            bClient.stopSearch();
        }
    }


    /**
     * Any exception from the bonding helper is printed and reported as false.
     */
    public boolean createBond(BluetoothDevice device) {
        try {
            boolean isReturn = ClsUtils.createBond(BluetoothDevice.class, device);
            return isReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Acts only when a device address is known and Bluetooth is on; it disconnects first and
     * removes the bond only if the given device is currently bonded.
     */
    public void removeBond(BluetoothDevice device) {
        if (!TextUtils.isEmpty(mac) && bClient.isBluetoothOpened()) {
            bClient.disconnect(mac);
            if (device!=null && device.getBondState()==BluetoothDevice.BOND_BONDED){
                try {
                    ClsUtils.removeBond(BluetoothDevice.class, device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the mac found by search; code 0 counts as success and both callbacks are optional. The
     * connect-status listener reports the same connection separately as status 3.
     */
    public void connectGatt(BluetoothConnectCallback connectCallback) {
        Log.e(TAG,"连接蓝牙");
        bClient.connect(mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    Log.e(TAG,"建立连接");
                    if (connectCallback != null) {
                        connectCallback.connectSuccess();
                    }
                } else {
                    if (connectCallback != null) {
                        connectCallback.connectFailure();
                    }
                    Log.e(TAG, "连接失败");
                }
            }
        });
    }

    public void disconnect() {
        if (!TextUtils.isEmpty(mac)) {
            bClient.disconnect(mac);
        }
    }

    /**
     * Subscribes to notifications on the read characteristic. Subscription success or failure goes
     * to the callback, while notification data goes through handleResult.
     */
    public void bleNotify(@NonNull final BluetoothNotifyCallback notifyCallback) {
        bClient.notify(mac, UUID.fromString(uuid), UUID.fromString(read_uuid), new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    Log.e(TAG, "订阅成功");
                    notifyCallback.notifySuccess();
                } else {
                    Log.e(TAG, "订阅失败");
                    notifyCallback.notifyFailure();
                }
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // Any notification cancels the pending timeout before parsing, even one that is
                // not a reply to the last command.
                handler.removeMessages(2);
                Log.e(TAG, "接收消息：" + BleProtocolUtil.byte2HexStr(value));
                CommondResult result = BleProtocolUtil.resultMsgByBleServer(value);
                handleResult(result);
            }
        });
    }

    /**
     * On a successful write, any earlier timeout is replaced by a new one 12000 ms out that
     * carries msgType. Example: openDoor is written at t = 0 and no notification arrives, so at t
     * = 12 s the exception listener gets a timeout bean for type 3.
     */
    private void write(final int msgType, String mac, final byte[] data) {
        bClient.write(mac, UUID.fromString(uuid), UUID.fromString(write_uuid), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    Log.e(TAG,"发送 msg_type: "+msgType+",\t发送成功: "+BleProtocolUtil.byte2HexStr(data));
                    handler.removeMessages(2);
                    Message message = new Message();
                    message.what = 2;
                    BleExceptionBean obj = new BleExceptionBean(1,"请求超时",msgType);
                    message.obj = obj;
                    handler.sendMessageDelayed(message,12000L);
                } else {
                    Log.e(TAG, "发送失败");
                    // A failed write is mapped to the listener for its message type: types 1 and 2
                    // give status codes 8 and 9, and types 3, 4 and 5 give operation codes 1, 2
                    // and 3. Any other type is only logged.
                    if (msgType == 1) {
                        setBleStatus(new BleStatusBean(false, 8, "首次鉴权请求发送失败"));
                    } else if (msgType == 2) {
                        setBleStatus(new BleStatusBean(false, 9, "第二次鉴权请求发送失败"));
                    } else if (msgType == 3) {
                        setBleOperationStatus(new BleTalkBean(1, false, "开门请求发送失败"));
                    } else if (msgType == 4) {
                        setBleOperationStatus(new BleTalkBean(2, false, "锁门请求发送失败"));
                    } else if(msgType == 5){
                        setBleOperationStatus(new BleTalkBean(3, false, "查询请求发送失败"));
                    }
                }
            }
        });
    }

    /***
     * 开始首次鉴权
     */
    public void startAuth() {
        Log.e(TAG, "开始首次鉴权");
        // Each char of the secret is cast to a byte, keeping its low 8 bits; for example "ab12"
        // gives 0x61 0x62 0x31 0x32.
        byte[] data = new byte[blueToothSecret.toCharArray().length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) blueToothSecret.charAt(i);
        }
        sendCommand(1, BleProtocolUtil.getFirstAuthCommand(), data);
    }

    /***
     * 发送命令
     *
     * @param command
     * @param msg_type  发送的类型主要是标识发送的内容：① 首次鉴权。② 二次鉴权。③开门。④锁门
     */
    protected void sendCommand(int msg_type, int command, byte[] data) {
        // The check runs before use, so the number passed is always 0..15; after sixteen sends num
        // is 16 and the seventeenth frame goes out as 0 again.
        if (num >= 16) { //序号为固定4位0-15
            num = 0;
        }
        // num is passed into the frame builder before it is incremented, so each frame carries the
        // current value and the next one gets the next.
        byte[] val = BleProtocolUtil.sendMsgToServer(command, data, num);
        num++;
        //发送数据
        write(msg_type, mac, val);
    }

    /***
     * 开门指令
     */
    public void openDoor() {
        // The door commands send no payload; failures and replies are reported under operation
        // codes 1 (open) and 2 (lock).
        sendCommand(3, BleProtocolUtil.getOpenDoorCommand(), null);
    }

    /***
     * 关门指令
     */
    public void closeDoor() {
        sendCommand(4, BleProtocolUtil.getCloseDoorCommand(), null);
    }

    /***
     * 对接收的数据解析成功后处理
     * @param result 解析后实体类
     */
    protected void handleResult(CommondResult result) {
        // A result type of zero or less is treated as invalid data, whatever its success flag.
        if (result.getType() > 0) {
            if (result.isResult()) {
                String logStr = "";
                Log.e(TAG, "接受消息 msg_type: " + result.getType());
                switch (result.getType()) {
                    case 1:
                        logStr += "";
                        logStr += "\n首次鉴权成功";
                        // Status code 8 marks the first authentication step and 9 the second;
                        // success here is reported before the second request goes out.
                        setBleStatus(new BleStatusBean(true, 8, "首次鉴权成功"));
                        logStr += "， 开始二次鉴权：";
                        final CommondResult temp = result;
                        // After 500 ms the second authentication is sent with the code taken from
                        // this reply; destroy cancels it if it is still pending.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendCommand(2, BleProtocolUtil.getSecondCommand(), temp.getSecondCode());
                            }
                        }, 500);
                        break;
                    case 2:
                        logStr += "";
                        logStr += "\n二次鉴权成功,可以下发控制指令！";
                        setBleStatus(new BleStatusBean(true, 9, "二次鉴权成功,可以下发控制指令！"));
                        // Pending library requests for this mac are cleared once both steps have
                        // passed, and then query runs.
                        clearRequest();
                        query();
                        break;
                    case 3:
                        logStr += "";
                        logStr += "\n开门成功！";
                        setBleOperationStatus(new BleTalkBean(1, true, result.getDesc()));
                        break;
                    case 4:
                        logStr += "";
                        logStr += "\n锁门成功！";
                        setBleOperationStatus(new BleTalkBean(2, true, result.getDesc()));
                        break;
                    case 7:
                        logStr += "";
                        logStr += "\n锁门成功2！";
                        // Type 7 is reported to the operation listener as code 5.
                        setBleOperationStatus(new BleTalkBean(5, true, result.getDesc()));
                        break;
                    case 6:
                        logStr += "";
                        logStr += "\n车辆状态变化主动上传 old！";
                        // Debounce: the earlier message of the same type is removed before a new
                        // one is queued 300 ms out. So a burst of type 6 uploads less than 300 ms
                        // apart delivers only the last one.
                        handler.removeMessages(6);
                        Message message = Message.obtain();
                        message.what = 6;
                        Bundle bundle = new Bundle();
                        bundle.putString("desc", result.getDesc());
                        bundle.putByteArray("command", result.getCommand());
                        message.setData(bundle);
                        handler.sendMessageDelayed(message, 300);
                        break;
                    case 8:
                        logStr += "";
                        logStr += "\n车辆状态变化主动上传 new！";
                        handler.removeMessages(8);
                        Message message1 = Message.obtain();
                        message1.what = 8;
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("desc", result.getDesc());
                        bundle1.putByteArray("timestamp", result.getTimestamp());
                        bundle1.putByteArray("command", result.getCommand());
                        message1.setData(bundle1);
                        handler.sendMessageDelayed(message1, 300);
                        break;
                    case 9:
                        // Type 9 is debounced the same way as 8 and also carries the timestamp.
                        handler.removeMessages(9);
                        Message message2 = Message.obtain();
                        message2.what = 9;
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("desc", result.getDesc());
                        bundle2.putByteArray("timestamp", result.getTimestamp());
                        bundle2.putByteArray("command", result.getCommand());
                        message2.setData(bundle2);
                        handler.sendMessageDelayed(message2, 300);
                        break;
                    default:
                        // Type 5 and any other type without a case here are reported as invalid
                        // data.
                        notifyDataInvalid();
                        break;
                }
                Log.e(TAG, logStr);
            } else {
                // On the failure path only types 1, 2, 3, 4 and 7 have cases; an unsuccessful 6, 8
                // or 9 falls to default and is reported as invalid.
                String logStr = "";
                switch (result.getType()) {
                    case 1:
                        logStr += "";
                        logStr += "\n首次鉴权失败,连接断开！";
                        // Authentication failures go to the status listener with success false,
                        // under the same codes 8 and 9 used on the success path.
                        setBleStatus(new BleStatusBean(false, 8, "首次鉴权失败,连接断开！"));
                        break;
                    case 2:
                        logStr += "";
                        logStr += "\n二次鉴权失败，连接断开！";
                        setBleStatus(new BleStatusBean(false, 9, "二次鉴权失败，连接断开！"));
                        break;
                    case 3:
                        logStr += "\n" + result.getDesc();
                        setBleOperationStatus(new BleTalkBean(1, false, result.getDesc()));
                        break;
                    case 4:
                        logStr += "\n" + result.getDesc();
                        setBleOperationStatus(new BleTalkBean(2, false, result.getDesc()));
                        break;
                    case 7:
                        logStr += "\n" + result.getDesc();
                        setBleOperationStatus(new BleTalkBean(5, false, result.getDesc()));
                        break;
                    default:
                        notifyDataInvalid();
                        break;
                }
                Log.e(TAG, logStr);
            }
        } else {
            notifyDataInvalid();
        }
    }

    private void notifyDataInvalid() {
        // Posted to the handler, so the exception listener runs on the handler's thread even when
        // parsing ran in a library callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Invalid data is reported with exception type 2; the timeout bean built in write
                // uses type 1.
                setExceptionStatus(new BleExceptionBean(2, "数据不合法"));
            }
        });
    }

    public void query(){
    }

    private void registerBluetoothStateListener() {
        // The null check makes registration happen only once; unregister clears the field so it
        // can be registered again.
        if (bluetoothStateListener == null) {
            bluetoothStateListener = new MBluetoothStateListener();
            bClient.registerBluetoothStateListener(bluetoothStateListener);
        }
    }

    private void unregisterBluetoothStateListener() {
        if (bluetoothStateListener != null) {
            bClient.unregisterBluetoothStateListener(bluetoothStateListener);
            bluetoothStateListener = null;
        }
    }

    private void registerConnectStatusListener() {
        // Needs a known mac, so nothing is registered from the constructor; search registers it
        // once a device is matched.
        if (bleConnectStatusListener == null && !TextUtils.isEmpty(mac)) {
            bleConnectStatusListener = new MBleConnectStatusListener();
            bClient.registerConnectStatusListener(mac, bleConnectStatusListener);
        }
    }

    private void unregisterConnectStatusListener() {
        // The listener is removed under the current mac, which is why search calls this before
        // changing mac.
        if (bleConnectStatusListener != null && !TextUtils.isEmpty(mac)) {
            bClient.unregisterConnectStatusListener(mac, bleConnectStatusListener);
            bleConnectStatusListener = null;
        }
    }

    /**
     * Rebinds the connect-status listener to the current mac.
     */
    private void resetBleConnectListener(){
        unregisterConnectStatusListener();
        registerConnectStatusListener();
    }

    public void setOnExceptionListener(BleExceptionBean.OnExceptionListener exceptionListener){
        this.exceptionListener = exceptionListener;
    }

    /**
     * This and the other set...Status helpers call their listener on the caller's thread and do
     * nothing when no listener is set.
     */
    private void setExceptionStatus(BleExceptionBean bleExceptionBean){
        if (exceptionListener!=null){
            exceptionListener.exception(bleExceptionBean);
        }
    }

    public void setOnBleOpenListener(BleOpenBean.OnBleOpenListener bleOpenListener){
        this.bleOpenListener = bleOpenListener;
    }

    /**
     * Only the Bluetooth on/off listener below calls this.
     */
    private void setBleOpenStatus(BleOpenBean bleOpenBean){
        if (bleOpenListener!=null){
            bleOpenListener.bleOpen(bleOpenBean);
        }
    }

    public void setOnBluetoothStatusListener(BleStatusBean.OnBluetoothStatusListener bluetoothStatusListener){
        this.bluetoothStatusListener = bluetoothStatusListener;
    }

    /**
     * Receives authentication results (codes 8 and 9), connection changes (code 3) and write
     * failures for types 1 and 2.
     */
    private void setBleStatus(BleStatusBean result){
        if (bluetoothStatusListener!=null){
            bluetoothStatusListener.result(result);
        }
    }

    public void setOnBleOperationListener(BleTalkBean.OnBleOperationListener bleOperationListener){
        this.bleOperationListener = bleOperationListener;
    }

    /**
     * Receives door results, write failures for types 3 to 5 and the debounced uploads 6, 8 and 9
     * from the handler.
     */
    private void setBleOperationStatus(BleTalkBean operationBean){
        if (bleOperationListener!=null){
            bleOperationListener.bleOperation(operationBean);
        }
    }

    /**
     * Forwards each adapter on/off change to the open listener.
     */
    private class MBluetoothStateListener extends BluetoothStateListener {

        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            setBleOpenStatus(new BleOpenBean(openOrClosed));
            Log.e(TAG, "蓝牙是否打开：" + openOrClosed);
        }
    }

    private class MBleConnectStatusListener extends BleConnectStatusListener {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Ignores events unless a mac is set and the event's address equals it.
            if (!TextUtils.isEmpty(BlueClient.this.mac) && TextUtils.equals(BlueClient.this.mac,mac)){
                // Status 16 is reported as connected and 32 as disconnected; any other status is
                // ignored.
                if (status == 16) {
                    setBleStatus(new BleStatusBean(true,3,"蓝牙连接状态：已连接 --> 可以订阅消息"));
                } else if (status == 32) {
                    setBleStatus(new BleStatusBean(false,3,"蓝牙连接状态：已断开"));
                    // After a disconnect, requests still queued for this mac are cleared.
                    clearRequest();
                }
            }
        }
    }

}
