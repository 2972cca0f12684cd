/*
 * Drives a Bluetooth LE link to one named device through a BlueClient and the dialogs around it.
 * init builds the client and registers this object as all four of its listeners, then startBle
 * either prompts to turn the adapter on or goes to blePermissions. That method passes through a
 * permission aspect that can run searchSafely, then search, connect, bleNotify and auth in turn,
 * with progress and failures reported through result. The flags searchResult, isConnect, isNotify
 * and isAuth must all be set before isBleReadyOk is true. Every outcome is forwarded as a
 * BleExternalEvent to the one registered external listener.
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
import com.zendalia.aspect.apt.SysPermissionAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 蓝牙业务类
 */

public class DZBleService implements BleExceptionBean.OnExceptionListener, BleOpenBean.OnBleOpenListener, BleStatusBean.OnBluetoothStatusListener, BleTalkBean.OnBleOperationListener {
    /**
     * tag
     */
    private static final String TAG = "BleDemo_DZ";
    /**
     * 蓝牙的名称
     */
    private String blueToothName;
    /**
     * 蓝牙的密码
     */
    private String blueToothSecret;
    /**
     * activity
     */
    private Activity activity;
    /**
     * 是否绑定过
     */
    private boolean isBondDevice = false;
    /**
     * 是否连接上 -- 设备在附近
     */
    private boolean isConnect = false;
    /**
     * 是否能打开通道建立双向连接
     */
    private boolean isNotify = false;
    /**
     * 是否认证成功
     */
    private boolean isAuth = false;
    /**
     * 蓝牙扫描到的搜索结果
     */
    private SearchResult searchResult;
    /**
     * 蓝牙连接支持的总次数（不会随着断开连接又再次重连次数的增加而减少）
     */
    private static final int RETRY_BLE_CONNECT_TOTAL_COUNT = 2;
    /**
     * 蓝牙连接中的次数（一部分可能在连接过程中被消耗掉了，随着后续不断地连接而逐渐减少）
     */
    private int retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;

    /**
     * Created by init and set to null by destroy; isInitialized and nearly every public method
     * test it for null first.
     */
    private BlueClient blueClient;
    /**
     * 是否正在连接蓝牙
     */
    private boolean isConnectingBle = false;
    /**
     * 打开蓝牙
     */
    private static final int OPEN_BLE = 1;
    /**
     * 搜索蓝牙
     */
    private static final int SEARCH_BLE = 2;
    /**
     * Posts the delayed reconnect runnable in result; its callback handles no message types, so
     * only posted runnables do work.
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
     * Two dialog slots kept so that clearDialog can dismiss whichever one is still showing before
     * another is opened.
     */
    private Dialog singleDialog;
    private Dialog doubleSiwtchDialog;
    /**
     * Receives every BleExternalEvent; setOnBleExternalEvent drops events while this is null, for
     * example after destroy.
     */
    private BleExternalEvent.OnBleExternalEventListener bleExternalEventListener;
    /**
     * 蓝牙打开提示弹框
     */
    private FSBleOpenDialog fsBleOpenDialog;
    /**
     * 打开位置权限的弹框
     */
    private FSBleReOpenDialog fsBleReOpenDialog;

    /**
     * The activity is kept until destroy and is used for dialogs and toasts; callbacks return
     * early once it is null or finishing.
     */
    public DZBleService(Activity context) {
        activity = context;
    }

    /**
     * 初始化蓝牙
     *
     * @param blueToothName   蓝牙的名称
     * @param blueToothSecret 首次配对码
     */
    public void init(String blueToothName, String blueToothSecret) {
        // TextUtils.equals treats two nulls as equal, so calling again with the same name and
        // secret while a client exists does nothing and does not restart the search.
        if (TextUtils.equals(this.blueToothName, blueToothName) && TextUtils.equals(this.blueToothSecret, blueToothSecret) && blueClient != null) {
            return;
        }
        // The old client is disconnected and destroyed before it is replaced; any exception is
        // only logged, so the new client is still built.
        if (blueClient != null) {
            try {
                blueClient.disconnect();
                blueClient.destroy();
            } catch (Exception e) {
                LogUtil.e("ble have a exception when closing the ble!");
            }
        }
        // Connection flags are cleared so isBleReadyOk cannot report the previous device as ready
        // for the new credentials.
        searchResult = null;
        isConnect = false;
        isNotify = false;
        isAuth = false;
        isConnectingBle = false;
        this.blueToothName = blueToothName;
        this.blueToothSecret = blueToothSecret;
        setBleDebugToast("\u84dd\u7259\u540d\u79f0: " + blueToothName + "\n" + "\u9996\u6b21\u9274\u6743\u7801\uff1a" + blueToothSecret);
        // This object is registered for exception, adapter state, connection status and operation
        // callbacks, so all four handlers below are driven by this client.
        blueClient = new BlueClient(activity, this.blueToothName, this.blueToothSecret);
        blueClient.setOnExceptionListener(this);
        blueClient.setOnBleOpenListener(this);
        blueClient.setOnBluetoothStatusListener(this);
        blueClient.setOnBleOperationListener(this);
        // Starts the open, permission and search sequence at once with the new client.
        startBle();
    }

    /**
     * 是否初始化好了
     *
     * @return
     */
    public boolean isInitialized() {
        return blueClient != null;
    }

    /**
     * 注销
     */
    public void destroy() {
        // The listener is cleared first, so no external events are sent during or after teardown.
        bleExternalEventListener = null;
        if (blueClient != null) {
            try {
                blueClient.disconnect();
                blueClient.destroy();
            } catch (Exception e) {
                LogUtil.e("ble have a exception when closing the ble!");
            }
        }
        searchResult = null;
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
        // With the activity null, later client callbacks return at their activity checks, and
        // startBle stops at isInitialized because the client is null.
        activity = null;
    }

    /**
     * 打开蓝牙
     */
    public void startBle() {
        // Returns quietly before init or after destroy, and also on phones without BLE support.
        if (!isInitialized()) {
            return;
        }
        if (!blueClient.isBleSupported()) {
            return;
        }
        // With the adapter on, go straight to the permission request and search; otherwise show
        // the prompt, whose button asks the client to turn the adapter on. If the client then
        // reports the adapter as on, bleOpen starts the permission request.
        if (blueClient.isBluetoothOpened()) {
            blePermissions();
        } else {
            showBleTipDialog("\u5f00\u542f\u84dd\u7259\u8f66\u8f86\u63a7\u5236\u66f4\u5feb\u3001\u6210\u529f\u7387\u66f4\u9ad8\u3002\u70b9\u51fb\u6253\u5f00\u84dd\u7259", "\u5f00\u542f", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        blueClient.openBluetooth(activity);
                    } catch (Exception e) {
                        // A failure to open the adapter only shows a toast and does not retry.
                        ToastUtil.toast(activity, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
                    }
                }
            });
        }
    }

    /**
     * 申请蓝牙权限，经权限切面执行 searchSafely 搜索设备
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})
    private void blePermissions() {
        try {
            // Builds the join point for this method's execution from the static part made in
            // initJoinPoints.
            JoinPoint joinPoint = Factory.makeJP(blePermissionsJoinPoint, this, this);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // The order of this state array is what SearchSafelyClosure.run expects: the service
            // at index 0 and the join point at index 1.
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new SearchSafelyClosure(closureState).linkClosureAndJoinPoint(69648);
            // The Permission annotation is looked up by reflection only once and then kept in a
            // static field for later calls.
            Annotation annotation = blePermissionAnnotation;
            if (annotation == null) {
                annotation = DZBleService.class.getDeclaredMethod("blePermissions").getAnnotation(Permission.class);
                blePermissionAnnotation = annotation;
            }
            // The aspect gets the listed location and Bluetooth permissions and decides whether to
            // proceed; proceeding runs the closure, which calls searchSafely.
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged without being declared by this
            // method.
            throw sneakyThrow(throwable);
        }
    }

    private static JoinPoint.StaticPart blePermissionsJoinPoint;

    static {
        // Runs once when the class loads, so blePermissionsJoinPoint is set before any
        // blePermissions call.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DZBleService.java", DZBleService.class);
        blePermissionsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "blePermissions", "cn.com.gallelia.fszl.bluetooth.service.DZBleService", "", "", "", "void"), 136);
    }

    private static Annotation blePermissionAnnotation;

    /**
     * Runs search and turns any Exception it throws into a permission toast. The toast is shown
     * only while the activity exists and is neither finishing nor destroyed.
     */
    static final void searchSafely(final DZBleService dzBleService,
                                   JoinPoint joinPoint) {
        try {
            dzBleService.search();
        } catch (Exception e) {
            Activity activity = dzBleService.activity;
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ToastUtil.toast(dzBleService.activity, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
            }
        }
    }

    /**
     * 单按钮对话框
     *
     * @param content
     */
    private void singleSwitchDialog(String content) {
        // Closes any tracked dialog first, so at most one of the two tracked dialogs is open.
        clearDialog();
        singleDialog = DialogUtil.showSingleBtnCancelable(activity, content, "\u6211\u77e5\u9053\u4e86", null);
    }

    /**
     * 双按钮对话框
     *
     * @param content
     */
    private void doubleSwitchDialog(String content, String orTxt, String nullTxt, final int type) {
        clearDialog();
        // The click listener acts on type: for 1 it searches if the adapter is on and otherwise
        // asks to open it; for 2 it checks init and BLE support and then requests permissions.
        doubleSiwtchDialog = DialogUtil.showDoubleBtnCancelable(activity,
                content, nullTxt, orTxt,
                null, new CustomDialog.OnBtnCLickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View btnView) {
                        if (type == 1) {
                            if (blueClient.isBluetoothOpened()) {
                                blePermissions();
                            } else {
                                try {
                                    blueClient.openBluetooth(activity);
                                } catch (Exception e) {
                                    ToastUtil.toast(activity, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
                                }
                            }
                        } else if (type == 2) {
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

    /**
     * 清除Dialog
     */
    private void clearDialog() {
        // Only dialogs still showing are dismissed; a null or already closed slot is skipped.
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }
        if (doubleSiwtchDialog != null && doubleSiwtchDialog.isShowing()) {
            doubleSiwtchDialog.dismiss();
        }
    }

    @Override
    public void exception(BleExceptionBean exception) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isBleReadyOk()) {
            // Exception types 3 and 4 are forwarded as failed external events with the same code;
            // the message is shown in a tip dialog either way.
            if (exception.getOpenOrCloseType() == 3) {
                setOnBleExternalEvent(new BleExternalEvent(3, false));
            } else if (exception.getOpenOrCloseType() == 4) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            }
            showBleTipDialog(exception.getMsg(), "\u6211\u77e5\u9053\u4e86", null);
            return;
        }
    }

    /**
     * 手机蓝牙的状态
     *
     * @param bleOpen true 打开
     */
    @Override
    public void bleOpen(BleOpenBean bleOpen) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (bleOpen.isOpen()) {
            if (!isInitialized()) {
                return;
            }
            if (!blueClient.isBleSupported()) {
                return;
            }
            // The adapter turning on restores the full retry budget, closes every prompt that
            // asked for it, and starts a new permission request and search.
            retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;
            if (fsBleOpenDialog != null && fsBleOpenDialog.isShowing()) {
                fsBleOpenDialog.dismiss();
            }
            if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                fsBleReOpenDialog.dismiss();
            }
            clearDialog();
            blePermissions();
        } else {
            // When the adapter turns off, the connection state is cleared and a failed event with
            // code 1 is sent. isNotify keeps its value, but isBleReadyOk still fails because the
            // adapter check and the cleared flags come first.
            searchResult = null;
            isConnect = false;
            isAuth = false;
            isConnectingBle = false;
            retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;//重置连接蓝牙的次数
            setOnBleExternalEvent(new BleExternalEvent(1, false));
            dismissBleProgress();
        }
    }

    /**
     * 返回蓝牙执行状态
     *
     * @param result true 成功，
     *               type 类型 1：开始搜索 ，2：搜索/找到设备  3:连接成功 9：认证成功
     */
    @Override
    public void result(BleStatusBean result) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (result.isSuccess()) {
            if (1 == result.getType()) {
                // 蓝牙已打开，并已经申请了权限，获取周围的设备开始
                isConnectingBle = true;
                showBleProgress("\u6b63\u5728\u641c\u7d22\u8f66\u8f86\u84dd\u7259");
            } else if (3 == result.getType()) {
                //连接成功，开始订阅消息
                isConnect = true;
                // A type 3 success means the GATT connection is up, so the next step is
                // subscribing to notifications.
                bleNotify();
            } else if (9 == result.getType()) {
                //认证成功，已连接上蓝牙
                isAuth = true;
                // Authentication completes the sequence: retries are restored, the user is told, a
                // success event with code 1 is sent and the attempt is marked as finished.
                retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;//重置连接蓝牙的次数
                dismissBleProgress();
                singleSwitchDialog("\u84dd\u7259\u8fde\u63a5\u6210\u529f\uff0c\u60a8\u73b0\u5728\u53ef\u4ee5\u7528\u624b\u673a\u84dd\u7259\u63a7\u5236\u8f66\u8f86\u5f00\u95e8\u3001\u5173\u95e8\u4e86");
                setOnBleExternalEvent(new BleExternalEvent(1, true));
                isConnectingBle = false;
            }
            // Types 0 and 2, sent by bleNotify and search, reach only this debug call on success.
            setBleDebugToast(result.getMsg());
        } else {
            // With the budget at 2: the first failure schedules a retry and leaves 1, the second
            // schedules another and leaves 0, and the third ends the attempt and resets the budget
            // to 2.
            if (retryBleConnectCount > 0) {
                // 重试（重连）
                if (isInitialized() && blueClient.isBleSupported() && blueClient.isBluetoothOpened()) {
                    if (handler != null) {
                        // The retry runs blePermissions after 1000 ms. It checks the client and
                        // adapter again because init, destroy or the adapter state may change
                        // during the delay.
                        handler.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitialized() && blueClient.isBluetoothOpened() && blueClient.isBleSupported()) {
                                    blePermissions();
                                    Log.e(TAG, "\u6b21\u6570\uff1a" + retryBleConnectCount);
                                }
                            }
                        }, 1000);
                    }
                }
                // The budget is reduced even when no retry was scheduled because the adapter was
                // off.
                retryBleConnectCount--;
            } else {
                // 重试次数用完，仍然连接失败
                isConnect = false;
                isAuth = false;
                isConnectingBle = false;
                retryBleConnectCount = RETRY_BLE_CONNECT_TOTAL_COUNT;//重置连接蓝牙的次数
                setOnBleExternalEvent(new BleExternalEvent(1, false));
                dismissBleProgress();
                // A type 2 failure comes from a search that ended without finding the device and
                // shows the reopen dialog. Other failure types show a single dialog, but only
                // while the adapter is still on.
                if (2 == result.getType()) {
                    if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                        fsBleReOpenDialog.dismiss();
                    }
                    fsBleReOpenDialog = new FSBleReOpenDialog.Builder(activity)
                            .setOnIKownListener("\u6211\u77e5\u9053\u4e86", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();
                } else {
                    if (isInitialized() && blueClient.isBleSupported() && blueClient.isBluetoothOpened()) {
                        singleSwitchDialog("\u84dd\u7259\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u68c0\u67e5\u84dd\u7259\u72b6\u6001\u540e\u91cd\u8bd5");
                    }
                }
            }
        }
    }

    @Override
    public void bleOperation(BleTalkBean bleTalkBean) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int type = bleTalkBean.getType();
        if (bleTalkBean.isSuccess()) {
            if (1 == type) {
                setOnBleExternalEvent(new BleExternalEvent(3, true));
                setToast(bleTalkBean.getMsg());
            } else if (2 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, true));
                setToast(bleTalkBean.getMsg());
            } else if (5 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, true));
                setToast(bleTalkBean.getMsg());
            }
            if (type == 6) {
                setOnBleExternalEvent(new BleExternalEvent(6, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            } else if (type == 8) {
                // Reads the first two command bytes, so a type 8 result must carry at least two
                // bytes. A dialog is shown only when the util returns non-empty text.
                final String notIgnitionTip = BleProtocolUtil.getNotIgnitionTip(bleTalkBean.getCommand()[0], bleTalkBean.getCommand()[1]);
                if (!TextUtils.isEmpty(notIgnitionTip)) {
                    showBleTipDialog(notIgnitionTip, "\u6211\u77e5\u9053\u4e86", null);
                }
                setOnBleExternalEvent(new BleExternalEvent(8, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            } else if (type == 9) {
                setOnBleExternalEvent(new BleExternalEvent(9, bleTalkBean.getTimestamp(), bleTalkBean.getCommand()));
            }
        } else {
            if (1 == type) {
                setOnBleExternalEvent(new BleExternalEvent(3, false));
            } else if (2 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            } else if (5 == type) {
                setOnBleExternalEvent(new BleExternalEvent(4, false));
            }
            // Failures of operations 1, 2 and 5 are shown in a dialog; failures of any other type
            // only show a toast.
            if (1 == type || 2 == type || 5 == type) {
                showBleTipDialog(bleTalkBean.getMsg(), "\u6211\u77e5\u9053\u4e86", null);
            } else {
                setToast(bleTalkBean.getMsg());
            }
        }
    }

    /**
     * 搜索周围蓝牙设备是否可连接
     */
    private void search() {
        setBleDebugToast("\u641c\u7d22\u8bbe\u5907");
        LogUtil.e(TAG, "\u641c\u7d22\u8bbe\u5907");
        // Reports the type 1 start before the client null check, so isConnectingBle and the
        // progress event are set even if no search follows.
        result(new BleStatusBean(true, 1, "\u5f00\u59cb\u641c\u7d22"));
        if (blueClient == null) {
            return;
        }
        // Searches for ten seconds (1000 * 10 ms). The callbacks below keep searchResult, which
        // tells a successful search from an empty one once it stops or is cancelled.
        blueClient.search(1000 * 10, 1, new SearchResponseCallback() {
            @Override
            public void onSearchStarted() {
                super.onSearchStarted();
                // Clears any earlier hit, so a search that finds nothing is reported as a failure
                // and does not reuse the old result.
                searchResult = null;
                LogUtil.e(TAG, "\u641c\u7d22\u5f00\u59cb");
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                super.onDeviceFounded(result);
                // Storing the hit is required for isBleReadyOk and for the stop and cancel checks;
                // the connection attempt then starts at once.
                searchResult = result;
                DZBleService.this.result(new BleStatusBean(true, 2, "\u627e\u5230\u8bbe\u5907\uff0c\u8fde\u63a5\u4e2d"));
                connect();
            }

            @Override
            public void onSearchStopped() {
                super.onSearchStopped();
                if (searchResult == null) {
                    LogUtil.e(TAG, "\u641c\u7d22\u505c\u6b62\uff0c\u672a\u627e\u5230\u8bbe\u5907");
                    // The failure is reported as type 2, so it goes into the retry path in result
                    // and, once retries run out, opens the reopen dialog.
                    DZBleService.this.result(new BleStatusBean(false, 2, "\u641c\u7d22\u505c\u6b62\uff0c\u672a\u627e\u5230\u8bbe\u5907"));
                } else {
                    LogUtil.e(TAG, "\u641c\u7d22\u505c\u6b62\uff0c\u627e\u5230\u8bbe\u5907");
                }
            }

            @Override
            public void onSearchCanceled() {
                super.onSearchCanceled();
                if (searchResult == null) {
                    LogUtil.e(TAG, "\u641c\u7d22\u53d6\u6d88\uff0c\u672a\u627e\u5230\u8bbe\u5907");
                    DZBleService.this.result(new BleStatusBean(false, 2, "\u641c\u7d22\u53d6\u6d88\uff0c\u672a\u627e\u5230\u8bbe\u5907"));
                } else {
                    LogUtil.e(TAG, "\u641c\u7d22\u53d6\u6d88\uff0c\u627e\u5230\u8bbe\u5907");
                }
            }
        });
    }

    /**
     * 连接设备
     */
    private void connect() {
        // No-op when there is no client; a successful connection is expected to come back to
        // result as type 3.
        if (blueClient == null) {
            return;
        }
        blueClient.connectGatt(null);
    }

    /**
     * 订阅消息
     */
    private void bleNotify() {
        if (blueClient == null) {
            return;
        }
        // On success isNotify is set and authentication starts. On failure a type 0 failure goes
        // to result and uses up one retry.
        blueClient.bleNotify(new BluetoothNotifyCallback() {
            @Override
            public void notifySuccess() {
                super.notifySuccess();
                isNotify = true;
                setBleDebugToast("\u8ba2\u9605\u6d88\u606f\u6210\u529f");
                DZBleService.this.result(new BleStatusBean(true, 0, "\u8ba2\u9605\u6d88\u606f\u6210\u529f"));
                auth();
            }

            @Override
            public void notifyFailure() {
                super.notifyFailure();
                isNotify = false;
                DZBleService.this.result(new BleStatusBean(false, 0, "\u8ba2\u9605\u6d88\u606f\u5931\u8d25"));
            }
        });
    }

    /**
     * 鉴权
     */
    private void auth() {
        if (blueClient == null) {
            return;
        }
        // Authentication is handled by the client; type 9 in result is where isAuth becomes true.
        blueClient.startAuth();
    }

    /**
     * 开门
     */
    public void openDoor() {
        // openDoor, closeDoor and query do nothing without a client and do not check isBleReadyOk
        // before sending.
        if (blueClient == null) {
            return;
        }
        blueClient.openDoor();
    }

    /**
     * 关门
     */
    public void closeDoor() {
        if (blueClient == null) {
            return;
        }
        blueClient.closeDoor();
    }

    /**
     * 查询
     */
    public void query() {
        if (blueClient == null) {
            return;
        }
        blueClient.query();
    }

    /**
     * The checks run from cheapest to latest step: client present, BLE supported, adapter on,
     * device found, connected, notifications on, authenticated. For example, a link that is
     * connected and subscribed but not yet authenticated returns false.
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

    private void setToast(String content) {
        // Empty messages and a missing activity are skipped without any output.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (activity == null) {
            return;
        }
        ToastUtil.toast(activity, content);
    }

    /**
     * 调试提示，目前不显示任何内容
     */
    private void setBleDebugToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
    }

    public void dismissBleProgress() {
    }

    /**
     * Shows progress only by sending event code 2 to the external listener, and only while the
     * activity is alive.
     */
    public void showBleProgress(String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setOnBleExternalEvent(new BleExternalEvent(2));
    }

    /**
     * Gives guidance based on state: a toast when the link is ready, the open prompt when the
     * adapter is off, and the reopen dialog when the adapter is on but the link is not ready.
     */
    public void carOutPark() {
        if (blueClient == null) {
            return;
        }
        if (!FszlUtils.isOk4context(activity)) {
            return;
        }
        if (isBleReadyOk()) {
            ToastUtil.toast(activity, "\u84dd\u7259\u5df2\u8fde\u63a5\uff0c\u8bf7\u5c1d\u8bd5\u70b9\u706b\u5e76\u5c0f\u8303\u56f4\u79fb\u52a8\u8f66\u8f86\u3002");
        } else {
            if (!blueClient.isBluetoothOpened()) {
                showBleTipDialog("\u5f00\u542f\u84dd\u7259\u8f66\u8f86\u63a7\u5236\u66f4\u5feb\u3001\u6210\u529f\u7387\u66f4\u9ad8\u3002\u70b9\u51fb\u6253\u5f00\u84dd\u7259", "\u5f00\u542f", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            blueClient.openBluetooth(activity);
                        } catch (Exception e) {
                            ToastUtil.toast(activity, "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
                        }
                    }
                });
            } else {
                if (fsBleReOpenDialog != null && fsBleReOpenDialog.isShowing()) {
                    fsBleReOpenDialog.dismiss();
                }
                fsBleReOpenDialog = new FSBleReOpenDialog.Builder(activity)
                        .setOnIKownListener("\u6211\u77e5\u9053\u4e86", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * 手机蓝牙打开提示
     *
     * @param text
     */
    private void showBleTipDialog(String text, String markSureText, View.OnClickListener markSureListener) {
        // Replaces any open tip dialog, so only one is shown at a time; a null listener just
        // leaves the button without extra action.
        if (fsBleOpenDialog != null && fsBleOpenDialog.isShowing()) {
            fsBleOpenDialog.dismiss();
        }
        fsBleOpenDialog = new FSBleOpenDialog.Builder(activity)
                .setContent(text)
                .setOnIKownListener(markSureText, markSureListener)
                .show();
    }

    /**
     * Guards run in order: activity, client, BLE support, an attempt in progress, granted
     * permissions, already connected. Only when all pass does it show the type 1 confirm dialog.
     */
    public void bleConnectClick() {
        if (activity == null) {
            return;
        }
        if (!isInitialized()) {
            setToast("\u6ca1\u6709\u84dd\u7259\u76f8\u5173\u4fe1\u606f");
            return;
        }
        if (!blueClient.isBleSupported()) {
            setToast("\u624b\u673a\u4e0d\u652f\u6301\u84dd\u72594.0");
            return;
        }
        if (isConnectingBle) {
            setToast("\u6b63\u5728\u8fde\u63a5\u84dd\u7259\uff0c\u8bf7\u7a0d\u5019");
            return;
        }
        if (!FszlUtils.isPassBlePermissions(activity)) {
            setToast("\u8bf7\u5148\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
            return;
        }
        if (isBleReadyOk()) {
            setToast("\u84dd\u7259\u5df2\u8fde\u63a5");
            return;
        }
        doubleSwitchDialog("\u662f\u5426\u6253\u5f00\u84dd\u7259\uff0c\u4ee5\u4fbf\u8fde\u63a5\u8f66\u8f86\u63a7\u5236\u8f66\u8f86", "\u6253\u5f00", "\u53d6\u6d88", 1);
    }

    /**
     * Same checks as the method above, but returns true only when an attempt is already in
     * progress. showTip controls only that toast, and every other path returns false, including
     * when the dialog is shown.
     */
    public boolean bleConnectClick(boolean showTip) {
        if (activity == null) {
            return false;
        }
        if (!isInitialized()) {
            setToast("\u6ca1\u6709\u84dd\u7259\u76f8\u5173\u4fe1\u606f");
            return false;
        }
        if (!blueClient.isBleSupported()) {
            setToast("\u624b\u673a\u4e0d\u652f\u6301\u84dd\u72594.0");
            return false;
        }
        if (isConnectingBle) {
            if (showTip) {
                setToast("\u6b63\u5728\u8fde\u63a5\u84dd\u7259\uff0c\u8bf7\u7a0d\u5019");
            }
            return true;
        }
        if (!FszlUtils.isPassBlePermissions(activity)) {
            setToast("\u8bf7\u5148\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u84dd\u7259\u76f8\u5173\u6743\u9650");
            return false;
        }
        if (isBleReadyOk()) {
            setToast("\u84dd\u7259\u5df2\u8fde\u63a5");
            return false;
        }
        doubleSwitchDialog("\u662f\u5426\u6253\u5f00\u84dd\u7259\uff0c\u4ee5\u4fbf\u8fde\u63a5\u8f66\u8f86\u63a7\u5236\u8f66\u8f86", "\u6253\u5f00", "\u53d6\u6d88", 1);
        return false;
    }

    /**
     * Events are sent synchronously on the caller's thread, and only to the single listener set
     * below.
     */
    private void setOnBleExternalEvent(BleExternalEvent bleExternalEvent) {
        if (bleExternalEventListener != null) {
            bleExternalEventListener.onBleExternalEvent(bleExternalEvent);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops events.
     */
    public void setOnBleExternalEventListener(BleExternalEvent.OnBleExternalEventListener listener) {
        bleExternalEventListener = listener;
    }

    /**
     * 不声明即抛出受检异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The closure the permission aspect runs; the arguments passed to run are ignored, and the
     * state given to the constructor is used instead.
     */
    public static class SearchSafelyClosure extends AroundClosure {
        public SearchSafelyClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            DZBleService.searchSafely((DZBleService) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
