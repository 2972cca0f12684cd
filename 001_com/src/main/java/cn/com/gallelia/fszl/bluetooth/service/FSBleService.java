/*
 * Runs a Bluetooth LE session with one vehicle for an Activity. init builds a BlueClient from a
 * device name and first-auth secret, and registers this object as the client's exception, on/off,
 * status and operation listener. startBle or a dialog button leads to a search, and a found device
 * leads to connectGatt. A status of type 3 then starts the subscription, a successful subscription
 * starts authentication, and status type 9 marks authentication done. Progress and failures flow
 * back through result, which keeps the connection flags, retries once and shows dialogs, while
 * outcomes reach one external listener as BleExternalEvent objects until destroy releases the
 * client, dialogs and activity.
 */
package cn.com.gallelia.fszl.bluetooth.service;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.gallelia.fszl.bluetooth.bean.BleExceptionBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleExternalEvent;
import cn.com.gallelia.fszl.bluetooth.bean.BleOpenBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleStatusBean;
import cn.com.gallelia.fszl.bluetooth.bean.BleTalkBean;
import cn.com.gallelia.fszl.bluetooth.listener.BluetoothNotifyCallback;
import cn.com.gallelia.fszl.bluetooth.listener.SearchResponseCallback;
import cn.com.gallelia.fszl.bluetooth.utils.BleProtocolUtil;
import cn.com.gallelia.fszl.bluetooth.utils.BlueClient;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.LogUtil;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.FSBleReOpenDialog;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zendalia.aspect.annotation.Permission;

import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 蓝牙基础处理
 */
public class FSBleService implements BleExceptionBean.OnExceptionListener, BleOpenBean.OnBleOpenListener,
        BleStatusBean.OnBluetoothStatusListener, BleTalkBean.OnBleOperationListener {

    private static final String TAG = "BleDemo";

    /**
     * Action codes passed to doubleSwitchDialog; they choose what its confirm button does.
     */
    private static final int OPEN_BLE = 1;//打开手机蓝牙
    private static final int SEARCH_BLE = 2;//搜索蓝牙

    /**
     * With a total of 1, a failed status gets one delayed retry, and the next failure resets the
     * count to 1 and shows the final error, as traced in result.
     */
    private static final int RETRY_BLE_CONNECT_TOTAL_COUNT = 1;//失败重试次数总数
    private int retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;//剩余失败重试次数

    /**
     * At most one of singleDialog and doubleSiwtchDialog is showing at a time, because both
     * creating methods call clearDialog first.
     */
    private Dialog singleDialog;
    private Dialog doubleSiwtchDialog;

    private BlueClient blueClient;//对SDK的二次封装，便于使用

    private boolean isBondDevice = false;//蓝牙在搜索之前是否已经与设备已经绑定
    /**
     * isConnect, isNotify and isAuth are set in that order by the GATT, subscription and auth
     * steps, and isBleReadyOk needs all three plus a search result.
     */
    private boolean isConnect = false;//是否连接了蓝牙
    private boolean isNotify = false;//是否订阅了消息
    private boolean isAuth = false;//是否鉴权成功
    /**
     * True from the start of a search until auth succeeds or the retries run out; bleConnectClick
     * uses it to report an attempt already in progress.
     */
    private boolean isConnectingBle = false;//是否正在连接蓝牙的过程中

    private Activity activity;
    private FSBleOpenDialog fsBleOpenDialog;

    private String blueToothName;//蓝牙名称
    private String blueToothSecret;//蓝牙首次鉴权码

    /**
     * 搜索结果
     */
    private SearchResult searchResult;

    /**
     * Holds the Activity used for dialogs, toasts and the BlueClient; destroy releases it, after
     * which the callbacks that check it return early.
     */
    public FSBleService(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param blueToothName   蓝牙名称
     * @param blueToothSecret 首次鉴权码
     * 蓝牙初始化
     */
    public void init(String blueToothName, String blueToothSecret) {
        // Calling again with the same name and secret while a client exists keeps the current
        // session, and any change tears it down and starts over.
        if (TextUtils.equals(this.blueToothName, blueToothName) && TextUtils.equals(this.blueToothSecret, blueToothSecret)
                && blueClient!=null) {
            return;
        }

        if (blueClient != null) {
            // Failures while closing the old client are only logged, so the new client is still
            // built.
            try {
                blueClient.disconnect();
                blueClient.destroy();
            } catch (Exception e) {
                LogUtil.e("ble have a exception when closing the ble!");
            }
        }
        // Reset connection state so isBleReadyOk reports false until the new client goes through
        // search, connect, subscribe and auth again.
        searchResult = null;
        isConnect = false;
        isNotify = false;
        isAuth = false;
        isConnectingBle = false;

        this.blueToothName = blueToothName;
        this.blueToothSecret = blueToothSecret;
        LogUtil.e(TAG, "蓝牙名称: " + this.blueToothName);
        setBleDebugToast("蓝牙名称: " + this.blueToothName + "\n" + "首次鉴权码：" + this.blueToothSecret);

        // The new client reports back through all four listener interfaces, so its callbacks land
        // in exception, bleOpen, result and bleOperation.
        blueClient = new BlueClient(activity, this.blueToothName, this.blueToothSecret);
        blueClient.setOnExceptionListener(this);
        blueClient.setOnBleOpenListener(this);
        blueClient.setOnBluetoothStatusListener(this);
        blueClient.setOnBleOperationListener(this);
    }

    /**
     * 蓝牙是否已经初始化
     */
    public boolean isInitialized() {
        // True exactly when a BlueClient exists, which is after init and before destroy.
        boolean isInitialized = false;
        if (blueClient != null) {
            isInitialized = true;
        }
        return isInitialized;
    }

    /**
     * 蓝牙结束，回收资源
     */
    public void destroy() {
        // Clearing the external listener first means no event raised during the teardown below
        // reaches the caller.
        setOnBleExternalEventListener(null);

        //关闭蓝牙
        if (blueClient != null) {
            try {
                blueClient.disconnect();
                blueClient.destroy();
            } catch (Exception e) {
                LogUtil.e("ble have a exception when closing the ble!");
            }
        }
        searchResult = null;
        // With the client null, isInitialized is false, so startBle and the door and query
        // commands do nothing.
        blueClient = null;
        blueToothName = null;
        blueToothSecret = null;
        clearDialog();
        if (fsBleOpenDialog != null && fsBleOpenDialog.isShowing()) {
            fsBleOpenDialog.dismiss();
        }
        if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
            fsBleReOpenDialog.dismiss();
        }
        activity = null;
    }

    /**
     * 启动蓝牙
     */
    public void startBle(boolean canNeedBle, boolean needCheckOutPower) {
        // Does nothing before init has run, or on a phone without BLE support.
        if (!isInitialized()) {
            return;
        }

        if (!blueClient.isBleSupported()) {
            return;
        }

        //设备打开了蓝牙
        if (blueClient.isBluetoothOpened()) {
            // Bluetooth is already on, so go straight to the search.
            blePermissions();
        } else {
            // Bluetooth is off, so ask the user; if the client then reports it as opened, bleOpen
            // starts the search. An exception from openBluetooth becomes a toast asking for
            // Bluetooth permissions.
            showBleTipDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙","开启", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        blueClient.openBluetooth(activity);
                    }catch (Exception e){
                        ToastUtil.toast(activity,"请在设置中打开蓝牙相关权限");
                    }

                }
            });
        }
    }

    /**
     * Annotated with the coarse and fine location and Bluetooth permissions. Every search entry
     * point passes through here, and any exception thrown while starting the search becomes a
     * permissions toast if the activity is still alive.
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,})
    private void blePermissions() {
        try {
            search();
        } catch (Exception e) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ToastUtil.toast(activity,"请在设置中打开蓝牙相关权限");
            }
        }
    }

    /**
     * Shows a one-button, cancelable message with no click action, after closing any previous
     * single or double dialog.
     */
    private void singleSwitchDialog(String msg) {
        clearDialog();
        singleDialog =
                DialogUtil.showSingleBtnCancelable(activity, msg, "我知道了", null);
    }

    /**
     * On confirm, OPEN_BLE searches if Bluetooth is already on and otherwise asks the system to
     * open it. SEARCH_BLE rechecks init and BLE support, then searches.
     */
    private void doubleSwitchDialog(String msg, String confirm, String cancel, final int action) {
        clearDialog();
        doubleSiwtchDialog = DialogUtil.showDoubleBtnCancelable(activity, msg, cancel, confirm, null
                , new CustomDialog.OnBtnCLickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View v) {
                        if (action == OPEN_BLE) {//打开蓝牙
                            if (blueClient != null) {
                                if (blueClient.isBluetoothOpened()) {
                                    blePermissions();
                                } else {
                                    try{
                                        blueClient.openBluetooth(activity);
                                    }catch (Exception e){
                                        ToastUtil.toast(activity,"请在设置中打开蓝牙相关权限");
                                    }

                                }
                            }
                        } else if (action == SEARCH_BLE) {//搜索蓝牙
                            // destroy may have cleared the client while the dialog was open.
                            if (!isInitialized()) {
                                return;
                            }

                            if (!blueClient.isBleSupported()) {
                                return;
                            }

                            blePermissions();
                        }
                    }
                });
    }

    private void clearDialog(){
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }

        if (doubleSiwtchDialog != null && doubleSiwtchDialog.isShowing()) {
            doubleSiwtchDialog.dismiss();
        }
    }
    @Override
    public void exception(BleExceptionBean exception) {
        // Exceptions are surfaced only once the link is fully ready and are ignored before that.
        // openOrCloseType 3 and 4 are forwarded as failed events 3 and 4, and every surfaced
        // exception also shows its message in the tip dialog.
        if (activity == null || activity.isFinishing())
            return;

        if (isBleReadyOk()) {
            if (exception.getOpenOrCloseType() == 3) {
                setOnBleExternalEvent(new BleExternalEvent(3, false));
            } else if (exception.getOpenOrCloseType() == 4) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            }
            showBleTipDialog(exception.getMsg(), "我知道了", null);
        }
    }

    /**
     * 蓝牙连接开关监听
     */
    @Override
    public void bleOpen(BleOpenBean bleOpenBean) {
        if (activity == null || activity.isFinishing())
            return;

        // Bluetooth switched on: restore the retry budget, close every dialog this class may have
        // left open, and start a new search.
        if (bleOpenBean.isOpen()) {
            if (!isInitialized()) {
                return;
            }

            if (!blueClient.isBleSupported()) {
                return;
            }

            retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;

            if (fsBleOpenDialog != null && fsBleOpenDialog.isShowing()) {
                fsBleOpenDialog.dismiss();
            }

            if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                fsBleReOpenDialog.dismiss();
            }
            clearDialog();
            blePermissions();
        } else {//蓝牙关闭
            // Bluetooth switched off: drop the found device and connection flags and send event 1
            // false. isBleReadyOk now returns false because searchResult and isConnect are
            // cleared.
            searchResult = null;
            isConnect = false;
            isAuth = false;
            isConnectingBle = false;
            retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;
            setOnBleExternalEvent(new BleExternalEvent(1, false));
            dismissBleProgress();
        }
    }

    /**
     * 各蓝牙操作流程状态监听
     */
    @Override
    public void result(BleStatusBean bleStatusBean) {
        if (activity == null || activity.isFinishing())
            return;

        // Success types handled here are 1 (search started), 3 (starts the subscription) and 9
        // (auth done). Other types, such as 0 from the subscription and 2 from a found device,
        // only pass their message to the debug toast.
        if (bleStatusBean.isSuccess()) {//蓝牙操作成功
            if (1 == bleStatusBean.getType()) {//开始搜索
                // showBleProgress also sends event 2 to the listener.
                isConnectingBle = true;
                showBleProgress("正在搜索车辆蓝牙");
            } else if (3 == bleStatusBean.getType()) {//连接GATT成功
                isConnect = true;
                //连接蓝牙成功，就开始订阅
                bleNotify();
            } else if (9 == bleStatusBean.getType()) {
                // Auth success completes the chain: the link is ready, the retry budget is
                // restored, and the listener gets event 1 true.
                isAuth = true;
                retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;
                dismissBleProgress();
                singleSwitchDialog("蓝牙连接成功，您现在可以用手机蓝牙控制车辆开门、关门了");
                setOnBleExternalEvent(new BleExternalEvent(1, true));
                isConnectingBle = false;
            }
            setBleDebugToast(bleStatusBean.getMsg());
        } else {//蓝牙操作失败
            // Trace with a budget of 1: the first failure posts a search retry one second later
            // and drops the count to 0. A second failure takes the else branch, resets the count
            // to 1 and reports the link as down.
            if (retryBleConnectCount > 0) {
                if (isInitialized()) {
                    if (blueClient.isBleSupported() && blueClient.isBluetoothOpened()) {
                        if (handler != null) {
                            handler.postRunnableDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // State is checked again when the runnable runs, because
                                    // Bluetooth may have been switched off or the service
                                    // destroyed during the delay.
                                    if (isInitialized()) {
                                        if (blueClient.isBluetoothOpened()) {
                                            if (blueClient.isBleSupported()) {
                                                blePermissions();
                                                Log.e(TAG, "次数：" + retryBleConnectCount);
                                            }
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
                // The budget is spent whether or not a retry was posted.
                retryBleConnectCount--;
            } else {
                isConnect = false;
                isAuth = false;
                isConnectingBle = false;
                retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;
                setOnBleExternalEvent(new BleExternalEvent(1, false));
                dismissBleProgress();
                // Type 2 failures come from a search that stopped or was cancelled without finding
                // a device; they show the reopen dialog, replacing any one already open.
                if (2 == bleStatusBean.getType()) {
                    if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                        fsBleReOpenDialog.dismiss();
                    }

                    fsBleReOpenDialog = new FSBleReOpenDialog.Builder(this.activity)
                            .setOnIKownListener("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {

                    // Other failure types show a hint to check Bluetooth settings, but only while
                    // Bluetooth is still on.
                    if (!isInitialized()) {
                        return;
                    }

                    if (!blueClient.isBleSupported()) {
                        return;
                    }

                    if (blueClient.isBluetoothOpened()) {
                        singleSwitchDialog("蓝牙启动失败，请在设置中检查蓝牙状态后重试");
                    }
                }
            }
        }
    }

    /**
     * 执行蓝牙连接开关监听
     */
    @Override
    public void bleOperation(BleTalkBean bleTalkBean) {

        if (activity == null || activity.isFinishing())
            return;

        // Operation types map to external events: 1 becomes event 3, and 2 and 5 become event 4,
        // while 6, 8 and 9 forward the timestamp and command bytes under the same code.
        int type = bleTalkBean.getType();

        if (bleTalkBean.isSuccess()) {//蓝牙操作成功
            if (type == 1) {
                setOnBleExternalEvent(new BleExternalEvent(3, true));
                setToast(bleTalkBean.getMsg());
            } else if (type == 2) {
                setOnBleExternalEvent(new BleExternalEvent(4, true));
                setToast(bleTalkBean.getMsg());
            } else if (type == 5) {
                setOnBleExternalEvent(new BleExternalEvent(4, true));
                setToast(bleTalkBean.getMsg());
            } else if (type == 6) {
                setOnBleExternalEvent(new BleExternalEvent(6, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            } else if (type == 8) {//点火指令
                // Reads the first two command bytes, so a type 8 command must hold at least two. A
                // non-empty tip derived from them is shown before the event is sent.
                String notIgnitionTip = BleProtocolUtil.getNotIgnitionTip(bleTalkBean.getCommand()[0], bleTalkBean.getCommand()[1]);
                if (!TextUtils.isEmpty(notIgnitionTip)) {
                    showBleTipDialog(notIgnitionTip, "我知道了", null);
                }
                setOnBleExternalEvent(new BleExternalEvent(8, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            } else if (type == 9) {
                setOnBleExternalEvent(new BleExternalEvent(9, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            } else {//其它提示
                // Other success types only reach the debug toast, which shows nothing.
                setBleDebugToast(bleTalkBean.getMsg());
            }
        } else {//蓝牙操作失败
            // Failures of types 1, 2 and 5 send a failed event and show the message in the tip
            // dialog, while other failures only toast the message.
            if (1 == type) {
                setOnBleExternalEvent(new BleExternalEvent(3, false));
            } else if (2 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            } else if (5 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            }

            if (1 == type
                    || 2 == type
                    || 5 == type) {
                showBleTipDialog(bleTalkBean.getMsg(), "我知道了", null);
            } else {
                setToast(bleTalkBean.getMsg());
            }
        }
    }

    /**
     * Reopen dialog shown when a search finds no device after the retry, or when carOutPark runs
     * with Bluetooth on but the link not ready.
     */
    private FSBleReOpenDialog fsBleReOpenDialog;

    /**
     * Replaces any open tip dialog, so only one is shown at a time.
     */
    private void showBleTipDialog(String msg, String confirm, View.OnClickListener onListener) {
        if (fsBleOpenDialog != null && fsBleOpenDialog.isShowing()) {
            fsBleOpenDialog.dismiss();
        }

        fsBleOpenDialog = new FSBleOpenDialog.Builder(activity)
                .setContent(msg)
                .setOnIKownListener(confirm, onListener)
                .show();
    }

    /**
     * Its callback handles no message codes and returns false; result uses it only to post the
     * delayed retry.
     */
    private SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 搜索蓝牙
     */
    private void search() {
        // Reports status type 1 before the scan, so isConnectingBle is set and the progress event
        // goes out even if the client is missing.
        setBleDebugToast("搜索设备");
        LogUtil.e(TAG, "搜索设备");
        result(new BleStatusBean(true, 1, "开始搜索"));
        if (blueClient != null) {
            // Each found device replaces searchResult and triggers a connect. A stop or cancel
            // without any device reports a type 2 failure, which drives the retry in result.
            blueClient.search(9000, 1, new SearchResponseCallback() {
                @Override
                public void onSearchStarted() {
                    super.onSearchStarted();
                    // Cleared at scan start so the stop and cancel handlers can tell whether this
                    // scan found anything.
                    searchResult = null;
                    LogUtil.e(TAG, "搜索开始");
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    super.onDeviceFounded(device);
                    searchResult = device;
                    result(new BleStatusBean(true, 2, "找到设备，连接中"));
                    connect();
                }

                @Override
                public void onSearchStopped() {
                    super.onSearchStopped();
                    if (searchResult == null) {
                        LogUtil.e(TAG, "搜索停止，未找到设备");
                        result(new BleStatusBean(false, 2, "搜索停止，未找到设备"));
                    } else {
                        LogUtil.e(TAG, "搜索停止，找到设备");
                    }
                }

                @Override
                public void onSearchCanceled() {
                    super.onSearchCanceled();
                    if (searchResult == null) {
                        LogUtil.e(TAG, "搜索取消，未找到设备");
                        result(new BleStatusBean(false, 2, "搜索取消，未找到设备"));
                    } else {
                        LogUtil.e(TAG, "搜索取消，找到设备");
                    }
                }
            });
        }

    }

    /**
     * 连接设备
     */
    private void connect() {
        // result treats the following status type 3 as connected and starts bleNotify.
        if (blueClient != null) {
            blueClient.connectGatt(null);
        }

    }

    /**
     * 连接蓝牙成功，就开始订阅
     *
     * 订阅蓝牙消息监听
     * 订阅成功后，才能开始鉴权
     */
    private void bleNotify() {
        // Authentication starts only after the subscription succeeds. A failed subscription
        // reports a type 0 failure, which result retries like any other failure.
        if (blueClient != null) {
            blueClient.bleNotify(new BluetoothNotifyCallback() {
                @Override
                public void notifySuccess() {
                    super.notifySuccess();
                    isNotify = true;
                    setBleDebugToast("订阅消息成功");
                    result(new BleStatusBean(true, 0, "订阅消息成功"));
                    //订阅消息成功就开始鉴权
                    auth();
                }

                @Override
                public void notifyFailure() {
                    super.notifyFailure();
                    isNotify = false;
                    result(new BleStatusBean(false, 0, "订阅消息失败"));
                }
            });
        }
    }

    /**
     * 鉴权
     */
    private void auth() {
        if (blueClient != null) {
            blueClient.startAuth();
        }
    }

    /**
     * 开门
     */
    public void openDoor() {
        // Door and query commands are sent whenever a client exists, whether or not isBleReadyOk
        // is true.
        if (blueClient != null) {
            blueClient.openDoor();
        }
    }

    /**
     * 关门
     */
    public void closeDoor() {
        if (blueClient != null) {
            blueClient.closeDoor();
        }
    }

    /**
     * 查询
     */
    public void query() {
        if (blueClient != null) {
            blueClient.query();
        }
    }

    /**
     * All seven conditions must hold: client present, BLE supported, Bluetooth on, a device found,
     * GATT connected, subscribed and authenticated.
     */
    public boolean isBleReadyOk() {
        if (!isInitialized()) {
            return false;
        }

        if (!blueClient.isBleSupported()) {
            return false;
        }

        if (!blueClient.isBluetoothOpened()) {
            return false;
        }

        if (searchResult == null) {
            return false;
        }

        if (!isConnect) {
            return false;
        }

        if (!isNotify) {
            return false;
        }

        if (!isAuth) {
            return false;
        }

        return true;
    }

    /**
     * 业务提示
     */
    private void setToast(String msg) {
        // Skips empty messages and a released activity.
        if (!TextUtils.isEmpty(msg) && activity != null) {
            ToastUtil.toast(activity, msg);
        }
    }

    /**
     * 蓝牙调试提示（当前不显示）
     */
    private void setBleDebugToast(String msg) {
    }

    /**
     * 显示蓝牙操作Progress
     */
    public void showBleProgress(String msg) {
        if (activity == null || activity.isFinishing())
            return;

        // Only sends event 2 to the listener; msg itself is not shown.
        setOnBleExternalEvent(new BleExternalEvent(2));
    }

    /**
     * 关闭蓝牙操作Progress（空实现）
     */
    public void dismissBleProgress() {
    }

    /**
     * 挪车
     */
    public void carOutPark() {
        // Needs a client and an activity accepted by FszlUtils.isOk4context.
        if (blueClient == null
                || !FszlUtils.isOk4context(this.activity)) {
            return;
        }

        // When the link is already ready, only a toast is shown.
        if (isBleReadyOk()) {
            ToastUtil.toast(activity, "蓝牙已连接，请尝试点火并小范围移动车辆。");
            return;
        }

        // Bluetooth off: offer to open it. Bluetooth on but link not ready: show the reopen
        // dialog, replacing any open one.
        if (!blueClient.isBluetoothOpened()) {
            showBleTipDialog("开启蓝牙车辆控制更快、成功率更高。点击打开蓝牙", "开启", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        blueClient.openBluetooth(activity);
                    }catch (Exception e){
                        ToastUtil.toast(activity,"请在设置中打开蓝牙相关权限");
                    }

                }
            });
        } else {
            if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                fsBleReOpenDialog.dismiss();
            }
            fsBleReOpenDialog = new FSBleReOpenDialog.Builder(activity)
                    .setOnIKownListener("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Returns true only when a connection attempt is already running; every other path returns
     * false, including the one that shows the confirm dialog. showToast only controls the
     * in-progress toast.
     */
    public boolean bleConnectClick(boolean showToast) {
        if (activity == null)
            return false;

        if (!isInitialized()) {
            setToast("没有蓝牙相关信息");
            return false;
        }

        if (!blueClient.isBleSupported()) {
            setToast("手机不支持蓝牙4.0");
            return false;
        }

        // Checked before permissions, so a running attempt is reported without opening a second
        // dialog.
        if (isConnectingBle) {
            if (showToast) {
                setToast("正在连接蓝牙，请稍候");
            }
            return true;
        }

        if (!FszlUtils.isPassBlePermissions(activity)) {
            setToast("请先在设置中打开蓝牙相关权限");
            return false;
        }

        if (isBleReadyOk()) {
            setToast("蓝牙已连接");
            return false;
        }

        // Confirming runs the OPEN_BLE path in doubleSwitchDialog.
        doubleSwitchDialog("是否打开蓝牙，以便连接车辆控制车辆",
                "打开", "取消", FSBleService.OPEN_BLE);
        return false;
    }

    private BleExternalEvent.OnBleExternalEventListener bleExternalEventListener;

    /**
     * Events are dropped when no listener is set, such as after destroy.
     */
    private void setOnBleExternalEvent(BleExternalEvent bleExternalEvent) {
        if (bleExternalEventListener != null) {
            bleExternalEventListener.onBleExternalEvent(bleExternalEvent);
        }
    }

    /**
     * 蓝牙事件监听
     *
     * @param onBleExternalEventListener 监听事件的类型
     */
    public void setOnBleExternalEventListener(BleExternalEvent.OnBleExternalEventListener
                                                      onBleExternalEventListener) {
        // Only one listener is kept: a new one replaces the old, and null stops delivery.
        this.bleExternalEventListener = onBleExternalEventListener;
    }
}
