/*
 * Drives a Bluetooth LE link to a vehicle lock through one BleConnector, which is created for each
 * device name and auth code pair and has this controller registered as its four listeners. The
 * path runs search, found device, connect, notify subscription and first authentication. Progress
 * is kept in foundResult, subscribing, subscribed and connected, and isBleConnected requires all
 * of them together. Failed connection events are retried after a one-second delay until retryCount
 * runs out; then state is cleared and a dialog is shown. Client results become PacketRequest
 * events for an optional external listener, plus toasts and dialogs.
 */
package cn.com.gallelia.fszl.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.gallelia.fszl.ble.packet.ConnectionState;
import cn.com.gallelia.fszl.ble.packet.DeviceRecord;
import cn.com.gallelia.fszl.ble.packet.PacketHeader;
import cn.com.gallelia.fszl.ble.packet.PacketRequest;
import cn.com.gallelia.fszl.ble.packet.PowerState;
import cn.com.gallelia.fszl.ble.protocol.BleConnector;
import cn.com.gallelia.fszl.ble.protocol.PacketUtil;
import cn.com.gallelia.fszl.ble.search.SearchAdapter;
import cn.com.gallelia.fszl.ble.search.SearchCallback;
import cn.com.gallelia.fszl.ble.search.SearchCallbackAdapter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.LogUtils2;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.FSBleReOpenDialog;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zendalia.aspect.annotation.Permission;

import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 蓝牙连接与搜索控制器
 */
public class BleConnectionController implements PacketHeader.PacketListener, PowerState.PowerStateListener,
        ConnectionState.ConnectionStateListener, DeviceRecord.DeviceRecordListener {

    /**
     * Log tag passed to LogUtils2 for the search logs.
     */
    private static final String TAG = "BleDemo_DZ";
    /**
     * Host activity for dialogs and toasts. release sets it to null, and after that the listener
     * callbacks return at their activity checks.
     */
    private Activity activity;
    /**
     * Current client. It is null until setDevice and again after release, and methods check it
     * before use.
     */
    private BleConnector bleClient;
    private String deviceName;               //蓝牙名称
    private String authCode;                             //蓝牙首次鉴权码
    /**
     * Receives every PacketRequest built in this class through notifyExternal. It may be null, and
     * then events are dropped.
     */
    private PacketRequest.ExternalEventListener externalListener;

    /**
     * 构造方法
     *
     * @param activity activity
     */
    public BleConnectionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置蓝牙设备
     *
     * @param deviceName 蓝牙设备名称
     * @param authCode   首次鉴权码
     */
    public void setDevice(String deviceName, String authCode) {
        // The same name and code with a live client keep the current connection, and nothing
        // restarts. A changed value or a missing client falls through to a rebuild.
        if (TextUtils.equals(this.deviceName, deviceName) && TextUtils.equals(this.authCode, authCode)
                && bleClient != null) {
            return;
        }

        // The old client is disconnected and released first. An exception there is only logged, so
        // the new client is still built.
        if (bleClient != null) {
            try {
                bleClient.disconnect();
                bleClient.release();
            } catch (Exception e) {
                LogUtils2.logError("ble have a exception when closing the ble!");
            }
        }
        // Clears the old device's progress. With foundResult null, isBleConnected returns false
        // until a new search finds a device.
        foundResult = null;
        subscribing = false;
        connected = false;
        connecting = false;
        this.deviceName = deviceName;
        this.authCode = authCode;

        logDebug("蓝牙名称: " + deviceName + "\n首次鉴权码：" + authCode);
        bleClient = new BleConnector(activity, this.deviceName, this.authCode);
        // Registers this controller for packet status, power, connection state and device record
        // callbacks, so this client drives all four handlers below.
        bleClient.setResponseListener(this);
        //蓝牙电源
        bleClient.setPowerStateListener((PowerState.PowerStateListener) this);
        //蓝牙状态 连接、鉴权、成功
        bleClient.setConnectionStateListener((ConnectionState.ConnectionStateListener) this);
        bleClient.setDeviceRecordListener((DeviceRecord.DeviceRecordListener) this);
        // Starts a search at once when Bluetooth is on, or asks the user to turn it on.
        checkBluetoothState();
    }

    /**
     * 是否已创建蓝牙客户端
     */
    public boolean hasClient() {
        return bleClient != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        //释放外部接口
        externalListener = null;
        //释放系统蓝牙
        if (bleClient != null) {
            try {
                bleClient.disconnect();
                bleClient.release();
            } catch (Exception e) {
                LogUtils2.logError("ble have a exception when closing the ble!");
            }
        }
        // dismissDialogs covers only the tip and permission dialogs, so the open and re-open
        // dialogs are dismissed separately below.
        dismissDialogs();
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        if (reOpenDialog != null && reOpenDialog.isShowing()) {
            reOpenDialog.dismiss();
        }
        foundResult = null;
        bleClient = null;
        deviceName = null;
        authCode = null;
        // Once the activity is dropped, the callbacks' activity checks return early for any event
        // that still arrives.
        activity = null;
    }

    /**
     * 校验蓝牙状态，启动蓝牙搜索连车
     */
    public void checkBluetoothState() {
        // Nothing happens without a client or without LE support. When Bluetooth is off, only the
        // dialog is shown; a later enabled power event through onBleConnect is what starts the
        // search.
        if (hasClient() && bleClient.isBleSupported()) {//手机是否支持蓝牙个4.0
            if (bleClient.isBluetoothOn()) {//是否开启蓝牙
                blePermissions();
            } else {
                showOpenDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙", "开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any exception from opening Bluetooth is shown as a permission toast
                            // instead of propagating.
                            bleClient.openBluetoothOrPrompt(activity);
                        } catch (Exception e) {
                            ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                        }
                    }
                });
            }
        }
    }

    /**
     * Every search start goes through this method: from checkBluetoothState, the permission
     * dialog, the power callback and the retry runnable. It is annotated with the location and
     * Bluetooth permissions used for scanning.
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH
            , Manifest.permission.BLUETOOTH_ADMIN})
    private void blePermissions() {
        try {
            startSearch();
        } catch (Exception e) {
            // The toast is skipped when the activity is closing or destroyed, because this method
            // can be reached from the delayed retry runnable.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
            }
        }
    }


    /**
     * 显示提示框
     *
     * @param tipMessage 提示内容
     */
    private void showTipDialog(String tipMessage) {
        // Keeps at most one tip or permission dialog on screen.
        dismissDialogs();
        tipDialog = DialogUtils.showCancelableWarningDialog(activity, tipMessage, "我知道了", null);
    }

    /**
     * @param title          标题
     * @param sureButtonText 确定按钮
     */
    private void showPermissionDialog(String title, String sureButtonText, String cancelButtonText, int action) {
        dismissDialogs();
        // action selects the button behaviour. With 1 it searches when Bluetooth is already on and
        // otherwise asks to open it; with 2 it searches only with a client that supports LE; other
        // values do nothing. Both callers in this class pass 1.
        permissionDialog = DialogUtils.showWarningDialogWithButtons(activity, title, cancelButtonText, sureButtonText, null, new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog dialog, View view) {
                if (action == 1) {
                    if (bleClient.isBluetoothOn()) {
                        //开启了
                        blePermissions();
                    } else {
                        try {
                            bleClient.openBluetoothOrPrompt(activity);
                        } catch (Exception e) {
                            ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                        }
                    }
                } else if (action == 2 && hasClient() && bleClient.isBleSupported()) {
                    blePermissions();
                }
            }
        });
    }

    /**
     * Closes the tip and permission dialogs if they are showing. The open and re-open dialogs are
     * handled by their own callers.
     */
    private void dismissDialogs() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 蓝牙指令异常
     *
     * @param packetHeader 蓝牙异常
     */
    @Override
    public void onBleStatus(PacketHeader packetHeader) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Status packets are reported only while the full connection holds. Extra 3 and 4 become
        // failure events with the same code; for example, extra 3 gives PacketRequest(3, false).
        // The packet label is then shown in the open dialog, and any other extra only shows the
        // dialog.
        if (isBleConnected()) {
            if (packetHeader.getExtra() == 3) {
                notifyExternal(new PacketRequest(3, false));
            } else if (packetHeader.getExtra() == 4) {
                notifyExternal(new PacketRequest(4, false));
            }
            showOpenDialog(packetHeader.getLabel(), "我知道了", null);
        }
    }

    /**
     * 电源切换
     *
     * @param powerState 电源切换状态
     */
    @Override
    public void onBleConnect(PowerState powerState) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Bluetooth turned on: retries are restored to the maximum, every dialog is closed and a
        // new search starts.
        if (powerState.isEnabled()) {
            if (hasClient() && bleClient.isBleSupported()) {
                retryCount = 2;
                if (openDialog != null && openDialog.isShowing()) {
                    openDialog.dismiss();
                }
                if (reOpenDialog != null && reOpenDialog.isShowing()) {
                    reOpenDialog.dismiss();
                }

                dismissDialogs();

                blePermissions();
            }
        } else {
            // Bluetooth turned off: connection progress is cleared, retries are reset, and a
            // code-1 failure event tells the external listener the link is down.
            foundResult = null;
            subscribing = false;
            connected = false;
            connecting = false;
            this.retryCount = MAX_RETRY_COUNT;
            notifyExternal(new PacketRequest(1, false));
            onReset();
        }
    }

    /**
     * Value that retryCount is restored to after a success, after a power change and after retries
     * run out.
     */
    private final static int MAX_RETRY_COUNT = 2;
    /**
     * 搜索蓝牙尝试次数
     */
    private int retryCount = 2;
    /**
     * 连接蓝牙状态
     */
    private boolean connecting = false;

    /**
     * 连接车辆蓝牙
     *
     * @param connectionState 蓝牙连接状态
     */
    @Override
    public void onBleSearch(ConnectionState connectionState) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A connected state carries a stage code. Code 1 from startSearch marks the attempt as in
        // progress, 3 starts the notify subscription and 9 completes the link. Other codes, such
        // as 2 for a found device and 0 for a started subscription, are only logged. Besides the
        // calls in this class, this method is the client's connection state listener.
        if (connectionState.isConnected()) {
            if (1 == connectionState.getErrorCode()) {//开始搜索
                connecting = true;
                postStatusMessage("正在搜索车辆蓝牙");
            } else if (3 == connectionState.getErrorCode()) {//开始订阅
                subscribing = true;
                subscribeNotify();
            } else if (9 == connectionState.getErrorCode()) {//连接成功
                // connected is the last flag isBleConnected waits for. Success also restores the
                // retries and clears connecting.
                connected = true;
                retryCount = MAX_RETRY_COUNT;
                onReset();
                showTipDialog("蓝牙连接成功，您现在可以用手机蓝牙控制车辆开门、关门了");
                notifyExternal(new PacketRequest(1, true));
                connecting = false;
            }
            logDebug(connectionState.getMessage());
        } else {
            // With retryCount at 2, the first failure schedules a retry and leaves 1, the second
            // leaves 0, and the third takes the branch below. A device therefore gets up to three
            // attempts before the user is told. The count drops even when Bluetooth is off and
            // nothing is scheduled.
            if (retryCount > 0) {
                if (hasClient() && bleClient.isBleSupported() && bleClient.isBluetoothOn()) {
                    if (delayHandler != null) {
                        // The one-second delay and the re-check inside the runnable cover
                        // Bluetooth being turned off, or the client being released, while waiting.
                        delayHandler.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasClient() && bleClient.isBluetoothOn()
                                        && bleClient.isBleSupported()) {
                                    blePermissions();
                                    Log.e("BleDemo_DZ", "次数：" + retryCount);
                                }
                            }
                        }, 1000);
                    }
                }
                retryCount -= 1;
            } else {
                // Retries exhausted: progress flags are cleared, retries are restored and a code-1
                // failure event is sent.
                subscribing = false;
                connected = false;
                connecting = false;
                this.retryCount = MAX_RETRY_COUNT;
                notifyExternal(new PacketRequest(1, false));
                onReset();
                // Error code 2 comes from a search that stopped or was cancelled without a device,
                // and it shows the re-open dialog. Other failures, such as a stopped subscription,
                // show a tip only while Bluetooth is still on and supported.
                if (2 == connectionState.getErrorCode()) {
                    if (reOpenDialog != null && reOpenDialog.isShowing()) {
                        reOpenDialog.dismiss();
                    }
                    reOpenDialog = new FSBleReOpenDialog.Builder(activity).setOnIKownListener("我知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else if (hasClient() && bleClient.isBleSupported() && bleClient.isBluetoothOn()) {
                    showTipDialog("蓝牙启动失败，请在设置中检查蓝牙状态后重试");
                }
            }
        }
    }


    /**
     * 接收到锁车数据
     */
    @Override
    public void onBleResult(DeviceRecord deviceRecord) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The device type picks the event code. Type 1 maps to 3, and types 2 and 5 both map to 4;
        // for example, a successful type-2 record becomes PacketRequest(4, true). Types 6, 8 and 9
        // forward key and token under their own code.
        int cmd = deviceRecord.getDeviceType();
        if (deviceRecord.isActive()) {
            //成功
            if (1 == cmd) {
                notifyExternal(new PacketRequest(3, true));
                // The text from getAddress is what the toast shows.
                showToast(deviceRecord.getAddress());
            } else if (2 == cmd) {
                notifyExternal(new PacketRequest(4, true));
                showToast(deviceRecord.getAddress());
            } else if (5 == cmd) {
                notifyExternal(new PacketRequest(4, true));
                showToast(deviceRecord.getAddress());
            }

            if (cmd == 6) {
                notifyExternal(new PacketRequest(6, deviceRecord.getKey(), deviceRecord.getToken()));
            } else if (cmd == 8) {
                // Type 8 reads the first two token entries, so its token must hold at least two
                // values. An empty prompt text skips the dialog, but the event is still sent.
                String message = PacketUtil.getPromptText(deviceRecord.getToken()[0], deviceRecord.getToken()[1]);
                if (!TextUtils.isEmpty(message)) {
                    showOpenDialog(message, "我知道了", null);
                }
                notifyExternal(new PacketRequest(8, deviceRecord.getKey(), deviceRecord.getToken()));
            } else if (cmd == 9) {
                notifyExternal(new PacketRequest(9, deviceRecord.getKey(), deviceRecord.getToken()));
            }
        } else {
            //失败

            if (1 == cmd) {
                notifyExternal(new PacketRequest(3, false));
            } else if (2 == cmd) {
                notifyExternal(new PacketRequest(4, false));
            } else if (5 == cmd) {
                notifyExternal(new PacketRequest(4, false));
            }
            // Failed types 1, 2 and 5 show the getAddress text in a dialog. Any other failed type,
            // including 6, 8 and 9, shows it as a toast and sends no event.
            if (1 == cmd || 2 == cmd || 5 == cmd) {
                showOpenDialog(deviceRecord.getAddress(), "我知道了", null);
            } else {
                showToast(deviceRecord.getAddress());
            }
        }
    }

    /**
     * 搜索到的设备
     */
    private SearchResult foundResult;

    /**
     * Raises stage 1 before scanning, so connecting is set and a code-2 event goes out; then it
     * scans through the client. The callbacks feed onBleSearch: a found device records foundResult
     * and moves on to connect, while a stop or cancel without a device reports failure code 2 and
     * so enters the retry path.
     */
    private void startSearch() {
        logDebug("搜索设备");
        LogUtils2.logError(TAG, "搜索设备");

        onBleSearch(new ConnectionState(true, 1, "开始搜索"));
        if (bleClient != null) {
            bleClient.startSearchWithType(10000, 1, new SearchCallback() {

                @Override
                public void onSearchStarted() {
                    super.onSearchStarted();
                    // Cleared at each scan start so a result from an earlier search is not
                    // counted.
                    foundResult = null;
                    LogUtils2.logError(TAG, "搜索开始");
                }

                @Override
                public void onDeviceFounded(SearchResult searchResult) {
                    super.onDeviceFounded(searchResult);
                    foundResult = searchResult;
                    onBleSearch(new ConnectionState(true, 2, "找到设备，连接中"));
                    // Any later stop or cancel of this scan only logs, because foundResult is now
                    // set.
                    cancelSearchCallback();
                }

                @Override
                public void onSearchStopped() {
                    super.onSearchStopped();
                    if (foundResult == null) {
                        LogUtils2.logError(TAG, "搜索停止，未找到设备");
                        onBleSearch(new ConnectionState(false, 2, "搜索停止，未找到设备"));
                    } else {
                        LogUtils2.logError(TAG, "搜索停止，找到设备");
                    }
                }

                @Override
                public void onSearchCanceled() {
                    super.onSearchCanceled();
                    if (foundResult == null) {
                        LogUtils2.logError(TAG, "搜索取消，未找到设备");
                        onBleSearch(new ConnectionState(false, 2, "搜索取消，未找到设备"));
                    } else {
                        LogUtils2.logError(TAG, "搜索取消，找到设备");
                    }
                }
            });
        }
    }

    /**
     * Calls the client's connect with a null SearchCallbackAdapter, so no callback is attached in
     * this class for the connect step.
     */
    private void cancelSearchCallback() {
        if (bleClient != null) {
            bleClient.connect((SearchCallbackAdapter) null);
        }
    }


    /**
     * 是否开始订阅了
     */
    private boolean subscribing = false;
    /**
     * 是否订阅成功
     */
    private boolean subscribed = false;
    /**
     * 是否连接成功
     */
    private boolean connected = false;

    /**
     * 订阅蓝牙设备通知
     */
    private void subscribeNotify() {
        // When the subscription starts, subscribed is set and first authentication follows through
        // unsubscribeNotify. A stop clears subscribed and raises a failure with code 0, which
        // enters the retry path in onBleSearch.
        if (bleClient != null) {
            bleClient.enableNotify(new SearchAdapter() {

                @Override
                public void onStart() {
                    super.onStart();
                    subscribed = true;
                    logDebug("订阅消息成功");
                    onBleSearch(new ConnectionState(true, 0, "订阅消息成功"));
                    unsubscribeNotify();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    subscribed = false;
                    onBleSearch(new ConnectionState(false, 0, "订阅消息失败"));
                }
            });
        }
    }


    /**
     * Asks the client to start first authentication, the step after the subscription has started.
     */
    private void unsubscribeNotify() {
        if (bleClient != null) {
            bleClient.startFirstAuth();
        }
    }


    /**
     * Forwards to the client's sendOpenCommand, and does nothing without a client.
     */
    public void disconnect() {
        if (bleClient != null) {
            bleClient.sendOpenCommand();
        }
    }

    /**
     * Forwards to the client's sendLockCommand, and does nothing without a client.
     */
    public void reconnect() {
        if (bleClient != null) {
            bleClient.sendLockCommand();
        }
    }

    /**
     * Forwards to the client's onAuthSuccess, and does nothing without a client.
     */
    public void resetClient() {
        if (bleClient != null) {
            bleClient.onAuthSuccess();
        }
    }

    /**
     * 与锁车连接状态
     */
    public boolean isBleConnected() {
        // Returns true only when a client exists, LE is supported, Bluetooth is on, a device was
        // found, the subscription began and started, and stage 9 was reached. The first failing
        // check returns false.
        if (!hasClient()) {
            return false;
        }
        if (!bleClient.isBleSupported()) {
            return false;
        }
        if (!bleClient.isBluetoothOn()) {
            return false;
        }
        if (foundResult == null) {
            return false;
        }
        if (!subscribing) {
            return false;
        }
        if (!subscribed) {
            return false;
        }
        if (!connected) {
            return false;
        }
        return true;
    }

    /**
     * Empty messages and a released activity are ignored, so callers can pass record text straight
     * in.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg) && activity != null) {
            ToastHelper.showToast(activity, msg);
        }
    }

    private void logDebug(String message) {
        if (!TextUtils.isEmpty(message) && activity != null) {
        }
    }

    /**
     * 正在连接...
     */
    public void postStatusMessage(final String message) {
        // Sends a code-2 event to the external listener while the activity is alive and not
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        notifyExternal(new PacketRequest(2));
    }

    /**
     * 重连
     */
    public void tryConnectDevice() {
        // When already connected, it shows a toast. When Bluetooth is off, it shows the open
        // dialog. Otherwise it shows the re-open dialog, and no search is started here.
        if (bleClient != null && AppUtils2.isActivityAlive(activity)) {
            if (isBleConnected()) {
                ToastHelper.showToast(activity, "蓝牙已连接，请尝试点火并小范围移动车辆。");
            } else {
                if (!bleClient.isBluetoothOn()) {
                    showOpenDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙", "开启", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                bleClient.openBluetoothOrPrompt(activity);
                            } catch (Exception e) {
                                ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                            }
                        }
                    });
                } else {
                    // The previous re-open dialog is dismissed first so only one is visible.
                    if (reOpenDialog != null && reOpenDialog.isShowing()) {
                        reOpenDialog.dismiss();
                    }
                    reOpenDialog = new FSBleReOpenDialog.Builder(activity).setOnIKownListener("我知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        }
    }

    private FSBleReOpenDialog reOpenDialog;
    private FSBleOpenDialog openDialog;
    private Dialog tipDialog;
    private Dialog permissionDialog;

    /**
     * Any showing open dialog is replaced. listener may be null, as it is for the informational
     * messages above.
     */
    private void showOpenDialog(String content, String buttonText, View.OnClickListener listener) {
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        openDialog = new FSBleOpenDialog.Builder(activity).setContent(content).setOnIKownListener(buttonText, listener).show();
    }

    /**
     * Used only to post the delayed retry runnable. handleMessage acts on no message code and
     * returns false.
     */
    private SafeHandler delayHandler = new SafeHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Called after a successful link and after state resets. It is public and empty here, so a
     * subclass can override it.
     */
    public void onReset() {
    }

    /**
     * 提示用户打开蓝牙
     */
    public void promptOpenBluetooth() {
        // Checks run in order, and the first failure shows a toast: no client, no LE support, a
        // connection in progress, missing permission, already connected. Only when all pass is the
        // permission dialog shown with action 1.
        if (activity == null) {
            return;
        }

        if (!hasClient()) {
            showToast("没有蓝牙相关信息");
            return;
        }

        if (!bleClient.isBleSupported()) {
            showToast("手机不支持蓝牙4.0");
            return;
        }

        if (connecting) {
            showToast("正在连接蓝牙，请稍候");
            return;
        }

        if (!AppUtils2.hasBluetoothPermission(activity)) {
            showToast("请先在设置中打开蓝牙相关权限");
            return;
        }

        if (isBleConnected()) {
            showToast("蓝牙已连接");
            return;
        }
        showPermissionDialog("是否打开蓝牙，以便连接车辆控制车辆", "打开", "取消", 1);

    }

    /**
     * 检测蓝牙是否就绪，必要时提示用户操作
     *
     * @param prompt 是否提示
     * @return 是否正在连接蓝牙
     */
    public boolean ensureBluetoothReady(boolean prompt) {
        // Runs the same checks as promptOpenBluetooth, but returns true only while a connection is
        // in progress, and prompt controls only that case's toast. Every other outcome returns
        // false, including showing the dialog.
        if (activity == null) {
            return false;
        }

        if (!hasClient()) {
            showToast("没有蓝牙相关信息");
            return false;
        }

        if (!bleClient.isBleSupported()) {
            showToast("手机不支持蓝牙4.0");
            return false;
        }

        if (connecting) {
            if (prompt) {
                showToast("正在连接蓝牙，请稍候");
            }
            return true;
        }

        if (!AppUtils2.hasBluetoothPermission(activity)) {
            showToast("请先在设置中打开蓝牙相关权限");
            return false;
        }

        if (isBleConnected()) {
            showToast("蓝牙已连接");
            return false;
        }
        showPermissionDialog("是否打开蓝牙，以便连接车辆控制车辆", "打开", "取消", 1);
        return false;
    }

    /**
     * Single exit point for events. A null listener, as after release, drops them.
     */
    private void notifyExternal(PacketRequest request) {
        if (externalListener != null) {
            externalListener.onBleExternalEvent(request);
        }
    }

    /**
     * Can be called at any time; release clears it again.
     */
    public void setExternalListener(PacketRequest.ExternalEventListener listener) {
        externalListener = listener;
    }
}
