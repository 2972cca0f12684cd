/*
 * Drives a Bluetooth LE link to one device for an Activity. It owns a BleConnector, starts a
 * permission-gated scan, then links, subscribes to notifications and runs the first
 * authentication, while showing dialogs and toasts and forwarding results as PacketRequest events
 * to a single external listener. setDevice must come first, because almost every other method
 * returns early without a connector. Progress arrives as ConnectionState values in onBleSearch,
 * some of them posted by this class itself, and the flags searchResult, linked, subscribed and
 * ready together gate isReady. release tears the link down and detaches the Activity.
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
import com.zendalia.aspect.apt.SysPermissionAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * Registers itself as all four listeners of the connector, so every callback below runs against
 * whichever connector setDevice created last.
 */
public class BleController implements PacketHeader.PacketListener,
        PowerState.PowerStateListener, ConnectionState.ConnectionStateListener, DeviceRecord.DeviceRecordListener {
    private static final String TAG = "BleDemo";
    // Static join point and cached annotation used by the permission aspect around blePermissions()
    private static JoinPoint.StaticPart blePermissionsJoinPoint;
    private static Annotation blePermissionsAnnotation;
    /**
     * Its callback leaves every message unhandled; the handler is used here only to post the
     * one-second delayed search retry in onBleSearch.
     */
    private SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

            }
            return false;
        }
    });
    /**
     * release sets this to null, and the callbacks test it before touching the UI, so late events
     * that arrive after release do nothing.
     */
    private Activity activity;
    private String bleName;
    private String blePairingCode;

    private BleConnector bleClient;
    /**
     * Holds the device found by the current scan, and isReady needs it to be non-null; it is
     * cleared at scan start, when Bluetooth goes off, in setDevice and in release.
     */
    private SearchResult searchResult;
    private boolean initialized = false;
    /**
     * linked is set on connected code 3, subscribed when the notify subscription starts, and ready
     * on connected code 9; isReady needs all three.
     */
    private boolean linked = false;
    private boolean subscribed = false;
    private boolean ready = false;

    private static final int DEFAULT_RETRY = 1;
    /**
     * Starts at 1, so each failure gets one delayed retry: the first failure posts a retry and
     * drops the count to 0, and the next failure takes the give-up branch and restores it to 1.
     */
    private int retryCount = DEFAULT_RETRY;

    private Dialog tipDialog;
    private Dialog messageDialog;

    /**
     * True from the searching state (code 1) until the link is ready or fails; while it is true,
     * checkBleBeforeConnect returns true early.
     */
    private boolean connecting = false;
    private FSBleOpenDialog openDialog;
    private FSBleReOpenDialog reOpenDialog;

    static {
        // Built once at class load, so every blePermissions call can make its join point from this
        // static part.
        initJoinPoints();
    }

    /**
     * Describes blePermissions as a method-execution join point for the aspect runtime.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FSBleService.java", BleController.class);
        blePermissionsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "blePermissions", "cn.com.gallelia.fszl.a.c.c", "", "", "", "void"), 137);
    }

    /**
     * Only stores the Activity; no connector exists and hasBleClient stays false until setDevice
     * is called.
     */
    public BleController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing if the name and pairing code are unchanged and a client already exists.
     * Otherwise it releases any old connector with its connection state, builds a new connector
     * and registers this instance for all four callbacks.
     */
    public void setDevice(String name, String blePairingCode) {
        // TextUtils.equals treats two nulls as equal, so repeating the same values, null ones
        // included, keeps the current connector.
        if (TextUtils.equals(this.bleName, name)
                && TextUtils.equals(this.blePairingCode, blePairingCode)
                && bleClient != null) {
            return;
        }
        // Errors from disconnect and release are logged and swallowed, so a broken old connector
        // cannot stop the new one from being built.
        if (bleClient != null) {
            try {
                bleClient.disconnect();
                bleClient.release();
            } catch (Exception e) {
                LogUtils2.logError("ble have a exception when closing the ble!");
            }
        }
        // Reset so that isReady stays false until the new connector goes through search, link and
        // ready again.
        searchResult = null;
        linked = false;
        ready = false;
        connecting = false;
        this.bleName = name;
        this.blePairingCode = blePairingCode;
        LogUtils2.logError(TAG, "蓝牙名称: " + name + "，首次鉴权码：" + blePairingCode);
        logMessage("蓝牙名称: " + name + "\n" + "首次鉴权码：" + blePairingCode);
        bleClient = new BleConnector(activity, this.bleName, this.blePairingCode);
        bleClient.setResponseListener(this);
        bleClient.setPowerStateListener(this);
        bleClient.setConnectionStateListener(this);
        bleClient.setDeviceRecordListener(this);
    }

    public boolean hasBleClient() {
        return bleClient != null;
    }

    /**
     * Types for showConfirmDialog: OPEN starts the search or asks for Bluetooth to be turned on,
     * and REOPEN only restarts the search when BLE is supported.
     */
    private static final int STATE_OPEN = 1;
    private static final int STATE_REOPEN = 2;

    /**
     * Returns silently without a connector or BLE support. With Bluetooth on it goes straight to
     * the permission-gated search; otherwise it offers a dialog whose button asks the connector to
     * open Bluetooth, and shows a permission toast if that throws.
     */
    public void openBluetooth(boolean notOpen, boolean notReconnect) {
        if (!hasBleClient()) return;
        if (!bleClient.isBleSupported()) return;
        if (bleClient.isBluetoothOn()) {
            blePermissions();
        } else {
            showOpenDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙", "开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bleClient.openBluetoothOrPrompt(activity);
                    } catch (Exception e) {
                        ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                    }
                }
            });
        }
    }

    // Body of blePermissions(), run through the permission aspect
    static final void blePermissionsBody(BleController controller, JoinPoint joinPoint) {
        // Runs when the permission aspect proceeds through the closure. A failure from startSearch
        // becomes a permission toast unless the Activity is finishing, destroyed or gone.
        try {
            controller.startSearch();
        } catch (Exception e) {
            if (controller.activity == null || controller.activity.isFinishing() || controller.activity.isDestroyed()) {
                return;
            }
            ToastHelper.showToast(controller.activity, "请在设置中打开蓝牙相关权限");
        }
    }

    /**
     * The aspect receives this annotation, read by reflection, so this list of permissions is
     * exactly what it is given.
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    private void blePermissions() {
        try {
            // Packs this object and the join point into BlePermissionClosure and hands the closure
            // to SysPermissionAspect.aroundPermission; the search runs only if that call proceeds
            // through the closure.
            JoinPoint joinPoint = Factory.makeJP(blePermissionsJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new BlePermissionClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = blePermissionsAnnotation;
            // Looked up by reflection on the first call only, then cached in the static field.
            if (annotation == null) {
                annotation = BleController.class.getDeclaredMethod("blePermissions").getAnnotation(Permission.class);
                blePermissionsAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged, so callers see the original
            // exception.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Closes any tip or confirm dialog first, so at most one of the two is on screen; the button
     * has no listener here.
     */
    private void showTip(String tip) {
        dismissDialogs();
        tipDialog = DialogUtils.showCancelableWarningDialog(activity, tip, "我知道了", null);
    }

    /**
     * Replaces any open tip or confirm dialog. The click listener branches on type: STATE_OPEN
     * starts the search when Bluetooth is on and otherwise asks the connector to open it;
     * STATE_REOPEN starts the search only with a supported connector.
     */
    private void showConfirmDialog(String title, String left, String right, final int type) {
        dismissDialogs();
        messageDialog = DialogUtils.showWarningDialogWithButtons(activity, title, right, left, null, new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog customDialog, View v) {
                if (type == STATE_OPEN) {
                    if (bleClient != null) {
                        if (bleClient.isBluetoothOn()) {
                            blePermissions();
                        } else {
                            try {
                                bleClient.openBluetoothOrPrompt(activity);
                            } catch (Exception e) {
                                ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                            }
                        }
                    }
                } else if (type == STATE_REOPEN) {
                    if (hasBleClient() && bleClient.isBleSupported()) {
                        blePermissions();
                    }
                }
            }
        });
    }

    /**
     * Covers only tipDialog and messageDialog; openDialog and reOpenDialog are closed separately
     * where needed.
     */
    private void dismissDialogs() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * Ignored until isReady holds. Extras 3 and 4 are forwarded with the same code and false, so
     * extra 4 sends PacketRequest(4, false). Every ready status then shows its label in the open
     * dialog.
     */
    @Override
    public void onBleStatus(PacketHeader data) {
        if (activity == null || activity.isFinishing()) return;
        if (isReady()) {
            if(data.getExtra() == 3) {
                dispatchExternalEvent(new PacketRequest(3, false));
            } else if(data.getExtra() == 4) {
                dispatchExternalEvent(new PacketRequest(4, false));
            }
            showOpenDialog(data.getLabel(), "我知道了", null);
        }
    }

    /**
     * Bluetooth on: reset the retries, close every dialog and start the permission-gated search.
     * Bluetooth off: clear search and link state, send PacketRequest(1, false) and call
     * resetState.
     */
    @Override
    public void onBleConnect(PowerState state) {
        if (activity == null || activity.isFinishing()) return;
        if (state.isEnabled()) {//蓝牙打开
            if (hasBleClient() && bleClient.isBleSupported()) {
                retryCount = DEFAULT_RETRY;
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
            searchResult = null;
            linked = false;
            ready = false;
            connecting = false;
            retryCount = DEFAULT_RETRY;
            dispatchExternalEvent(new PacketRequest(1, false));
            resetState();
        }
    }

    /**
     * Central state handler, fed through the connector's listener and by this class itself (codes
     * 1 and 2 from startSearch, code 0 from subscribeDevice). Connected codes 1, 3 and 9 move
     * through searching, linked and ready; any other connected code only reaches logMessage.
     */
    @Override
    public void onBleSearch(ConnectionState connection) {
        if (activity == null || activity.isFinishing()) return;
        if (connection.isConnected()) {
            // Code 1 marks a search in progress and tells the listener through notifyMessage,
            // which sends PacketRequest(2).
            if (1 == connection.getErrorCode()) {
                connecting = true;
                notifyMessage("正在搜索车辆蓝牙");
            } else if (3 == connection.getErrorCode()) {
                // Link established; the next step is the notify subscription, whose start leads on
                // to the first authentication.
                linked = true;
                subscribeDevice();
            } else if (9 == connection.getErrorCode()) {
                // Fully connected: the retry budget is restored and the listener gets
                // PacketRequest(1, true).
                ready = true;
                retryCount = DEFAULT_RETRY;
                resetState();
                showTip("蓝牙连接成功，您现在可以用手机蓝牙控制车辆开门、关门了");
                dispatchExternalEvent(new PacketRequest(1, true));
                connecting = false;
            }
            logMessage(connection.getMessage());
        } else if (retryCount > 0) {
            // Retry the search once more after a short delay
            if (hasBleClient() && bleClient.isBleSupported() && bleClient.isBluetoothOn()) {
                if (handler != null) {
                    handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, because Bluetooth may have gone off
                            // or release may have cleared the connector in the meantime.
                            if (hasBleClient() && bleClient.isBluetoothOn() && bleClient.isBleSupported()) {
                                blePermissions();
                                Log.e(TAG , "次数：" + retryCount);
                            }
                        }
                    }, 1000L);
                }
            }
            // Decremented even when no retry was posted, for example with Bluetooth off; with the
            // default of 1, the next failure lands in the give-up branch.
            retryCount--;
        } else {
            // Give up: clear the link flags, restore the retry budget and send PacketRequest(1,
            // false).
            linked = false;
            ready = false;
            connecting = false;
            retryCount = DEFAULT_RETRY;
            dispatchExternalEvent(new PacketRequest(1, false));
            resetState();
            // Code 2 is what startSearch posts when a scan ends without a device, and it gets the
            // re-open dialog with an empty click listener. Other failures show a tip, and only
            // while Bluetooth is usable.
            if (2 == connection.getErrorCode()) {
                if (reOpenDialog != null && reOpenDialog.isShowing()) {
                    reOpenDialog.dismiss();
                }
                reOpenDialog = new FSBleReOpenDialog.Builder(activity)
                        .setOnIKownListener("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else if (hasBleClient() && bleClient.isBleSupported() && bleClient.isBluetoothOn()) {
                showTip("蓝牙启动失败，请在设置中检查蓝牙状态后重试");
            }
        }
    }

    /**
     * For active records, type 1 sends PacketRequest(3, true), and types 2 and 5 both send
     * PacketRequest(4, true); each of these also toasts the address. Types 6, 8 and 9 forward key
     * and token under the same code. Any other active type only reaches logMessage.
     */
    @Override
    public void onBleResult(DeviceRecord data) {
        if (activity == null || activity.isFinishing()) return;
        int cmd = data.getDeviceType();
        if (data.isActive()) {
            if (1 == cmd) {
                dispatchExternalEvent(new PacketRequest(3, true));
                showError(data.getAddress());
            } else if (2 == cmd) {
                dispatchExternalEvent(new PacketRequest(4, true));
                showError(data.getAddress());
            }else if (5 == cmd) {
                dispatchExternalEvent(new PacketRequest(4, true));
                showError(data.getAddress());
            } else if (6 == cmd) {
                dispatchExternalEvent(new PacketRequest(6, data.getKey(), data.getToken()));
            } else if (8 == cmd) {
                // Type 8 needs a token with at least two entries; the first two feed
                // PacketUtil.getPromptText, and a non-empty prompt is shown before the event goes
                // out.
                String tip = PacketUtil.getPromptText(data.getToken()[0], data.getToken()[1]);
                if (!TextUtils.isEmpty(tip)) showOpenDialog(tip, "我知道了", null);
                dispatchExternalEvent(new PacketRequest(8, data.getKey(), data.getToken()));
            } else if (9 == cmd) {
                dispatchExternalEvent(new PacketRequest(9,data.getKey(), data.getToken()));
            } else {
                logMessage(data.getAddress());
            }
        } else {
            // For inactive records, types 1, 2 and 5 send the matching false event and show the
            // address in the open dialog; any other type only toasts it.
            if (1 == cmd) {
                dispatchExternalEvent(new PacketRequest(3, false));
            } else if (2 == cmd) {
                dispatchExternalEvent(new PacketRequest(4, false));
            }else if (5 == cmd) {
                dispatchExternalEvent(new PacketRequest(4, false));
            }

            if (1 == cmd
                    || 2 == cmd
                    || 5 == cmd) {
                showOpenDialog(data.getAddress(), "我知道了", null);
            } else {
                showError(data.getAddress());
            }
        }
    }

    /**
     * Keeps at most one open dialog by dismissing the previous one; with a null listener the
     * button adds no action of its own here.
     */
    private void showOpenDialog(String content, String button, View.OnClickListener listener) {
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        openDialog = new FSBleOpenDialog.Builder(activity).setContent(content).setOnIKownListener(button, listener).show();
    }

    /**
     * Posts the searching state first, so connecting is set and the listener hears
     * PacketRequest(2) before the scan begins.
     */
    private void startSearch() {
        logMessage("搜索设备");
        LogUtils2.logError(TAG, "搜索设备");
        onBleSearch(new ConnectionState(true, 1, "开始搜索"));
        if (bleClient != null) {
            // A found device is stored and posted as connected code 2, which only logs. A scan
            // that stops or is cancelled with nothing stored posts failed code 2, which leads to
            // the retry or the re-open dialog.
            bleClient.startSearchWithType(9000, 1, new SearchCallback() {
                @Override
                public void onSearchStarted() {
                    super.onSearchStarted();
                    // Cleared at scan start, so a device from an earlier scan cannot count as
                    // found.
                    searchResult = null;
                    LogUtils2.logError(TAG, "搜索开始");
                }

                @Override
                public void onDeviceFounded(SearchResult result) {
                    super.onDeviceFounded(result);
                    searchResult = result;
                    onBleSearch(new ConnectionState(true, 2, "找到设备，连接中"));
                    // Right after the find, this calls the connector's connect with a null
                    // adapter.
                    clearScanCallback();
                }

                @Override
                public void onSearchStopped() {
                    super.onSearchStopped();
                    if (searchResult == null) {
                        LogUtils2.logError(TAG, "搜索停止，未找到设备");
                        onBleSearch(new ConnectionState(false, 2, "搜索停止，未找到设备"));
                    } else {
                        LogUtils2.logError(TAG, "搜索停止，找到设备");
                    }
                }

                @Override
                public void onSearchCanceled() {
                    super.onSearchCanceled();
                    if (searchResult == null) {
                        LogUtils2.logError(TAG, "搜索取消，未找到设备");
                        onBleSearch(new ConnectionState(false, 2, "搜索取消，未找到设备"));
                    } else {
                        LogUtils2.logError(TAG, "搜索取消，找到设备");
                    }
                }
            });
        }
    }

    private void clearScanCallback() {
        if (bleClient != null) {
            bleClient.connect((SearchCallbackAdapter) null);
        }
    }

    /**
     * When the subscription starts, subscribed is set, connected code 0 is posted (logged only)
     * and the first authentication begins. When it stops, subscribed is cleared and failed code 0
     * is posted, which takes the retry path.
     */
    private void subscribeDevice() {
        if (bleClient != null) {
            bleClient.enableNotify(new SearchAdapter() {
                @Override
                public void onStart() {
                    super.onStart();
                    subscribed = true;
                    logMessage("订阅消息成功");
                    onBleSearch(new ConnectionState(true, 0, "订阅消息成功"));
                    enableNotify();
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
     * Asks the connector to run its first authentication; it is called only once the notify
     * subscription has started.
     */
    private void enableNotify() {
        if (bleClient != null) {
            bleClient.startFirstAuth();
        }
    }

    /**
     * This and the next two methods each forward one command to the connector and do nothing
     * without one; none of them checks isReady.
     */
    public void startBleClient() {
        if (bleClient != null) bleClient.sendOpenCommand();
    }

    public void stopBleClient() {
        if (bleClient != null) bleClient.sendLockCommand();
    }

    public void resetBleClient() {
        if (bleClient != null) bleClient.onAuthSuccess();
    }

    /**
     * True only when all seven checks pass, in this order: connector present, BLE supported,
     * Bluetooth on, a device found, linked, subscribed and ready.
     */
    public boolean isReady() {
        if (!hasBleClient()) return false;
        if (!bleClient.isBleSupported()) return false;
        if (!bleClient.isBluetoothOn()) return false;
        if (searchResult == null) return false;
        if (!linked) return false;
        if (!subscribed) return false;
        if (!ready) return false;
        return true;
    }

    /**
     * Callers pass both fixed messages and record addresses; empty text or a missing Activity
     * shows nothing.
     */
    private void showError(String address) {
        if (TextUtils.isEmpty(address) || activity == null) return;
        ToastHelper.showToast(activity, address);
    }

    private void logMessage(String message) {
        if (TextUtils.isEmpty(message) || activity == null) return;
    }

    /**
     * Sends PacketRequest(2) while the Activity is alive; the message text is not carried in the
     * event.
     */
    public void notifyMessage(String message) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        dispatchExternalEvent(new PacketRequest(2));
    }

    /**
     * Returns early without a connector or a live Activity. When connected it only toasts; with
     * Bluetooth off it offers to open it; with Bluetooth on but not ready it replaces any re-open
     * dialog with a new one.
     */
    public void onBleOpenClick() {
        if (bleClient == null
                || !AppUtils2.isActivityAlive(activity)) return;
        if (isReady()) {
            ToastHelper.showToast(activity, "蓝牙已连接，请尝试点火并小范围移动车辆。");
        } else {
            if (!bleClient.isBluetoothOn()) {
                showOpenDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙", "开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            bleClient.openBluetoothOrPrompt(activity);
                        } catch (Exception e) {
                            ToastHelper.showToast(activity, "请在设置中打开蓝牙相关权限");
                        }
                    }
                });
            } else {
                if (reOpenDialog != null && reOpenDialog.isShowing()) {
                    reOpenDialog.dismiss();
                }
                reOpenDialog = new FSBleReOpenDialog.Builder(activity)
                        .setOnIKownListener("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns true only while a connection is in progress; every other outcome, the confirm dialog
     * included, returns false. Because the connecting check comes before the permission check, a
     * running attempt returns true even without permission, and with show false it does so
     * silently.
     */
    public boolean checkBleBeforeConnect(boolean show) {
        if (activity == null) {
            return false;
        }
        if (!hasBleClient()) {
            showError("没有蓝牙相关信息");
            return false;
        }
        if (!bleClient.isBleSupported()) {
            showError("手机不支持蓝牙4.0");
            return false;
        }
        if (connecting) {
            if (show)
                showError("正在连接蓝牙，请稍候");
            return true;
        }

        if (!AppUtils2.hasBluetoothPermission(activity)) {
            showError("请先在设置中打开蓝牙相关权限");
            return false;
        }
        if (isReady()) {
            showError("蓝牙已连接");
            return false;
        }
        showConfirmDialog("是否打开蓝牙，以便连接车辆控制车辆", "打开", "取消", STATE_OPEN);
        return false;
    }

    /**
     * The single receiver of every PacketRequest; while it is null, events are dropped.
     */
    private PacketRequest.ExternalEventListener externalEventListener;

    private void dispatchExternalEvent(PacketRequest event) {
        if(externalEventListener != null) {
            externalEventListener.onBleExternalEvent(event);
        }
    }

    public void setExternalEventListener(PacketRequest.ExternalEventListener externalEventListener) {
        this.externalEventListener = externalEventListener;
    }

    public void release() {
        // Cleared first, so no event dispatched from here on reaches the listener.
        externalEventListener = null;
        if (bleClient != null) {
            try {
                bleClient.disconnect();
                bleClient.release();
            } catch (Exception e) {
                LogUtils2.logError("ble have a exception when closing the ble!");
            }
        }
        dismissDialogs();
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        if (reOpenDialog != null && reOpenDialog.isShowing()) {
            reOpenDialog.dismiss();
        }
        // With the connector and Activity nulled, hasBleClient and isReady return false, and
        // callbacks that check the Activity return early.
        searchResult = null;
        bleClient = null;
        bleName = null;
        blePairingCode = null;
        activity = null;
    }
    public void resetState() {

    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as is; the method never returns normally.
        throw (T) thrown;
    }

}
