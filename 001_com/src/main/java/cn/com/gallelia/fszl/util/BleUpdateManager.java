/*
 * Uploads car status and location commands captured over Bluetooth to the server through the API
 * service. refreshAll reads the stored new-Bluetooth status and location entries from AppUtils2
 * and passes each to its public upload method. Each upload method stores the entry again, cancels
 * the previous request of its own kind, and sends the entry if the network is up. On success the
 * stored entry is cleared by saving null. updateCarStatus sends a separate cache-sourced status
 * command and only logs the outcome. All callbacks hold the Activity weakly and stop once it is
 * gone.
 */
package cn.com.gallelia.fszl.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import net.LoggingResultCallback;

import app.util.MiscUtils;
import app.util.NetworkUtils;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheReq;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheResp;

import rx.Subscription;

public class BleUpdateManager {
    private static BleUpdateManager instance;
    private static final String TAG = "BleDemo";

    /**
     * Lazily creates the one shared instance, so every caller shares the three subscription fields
     * below and the cancel-previous behaviour applies across callers.
     */
    public static BleUpdateManager getInstance() {
        if (instance == null) {
            synchronized (BleUpdateManager.class) {
                if (instance == null) {
                    instance = new BleUpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * 新蓝牙命令，车辆状态上传请求
     */
    private Subscription newStatusSubscription;

    /**
     * 新蓝牙命令，位置信息上传请求
     */
    private Subscription locationSubscription;

    /**
     * 蓝牙缓存命令的车辆状态上传请求
     */
    private Subscription statusSubscription;

    /**
     * True only when the reference exists, still points to an Activity, and AppUtils2 reports that
     * Activity alive. If any check fails, the success callbacks return before touching the
     * Activity.
     */
    private boolean isActivityValid(WeakReference<Activity> weakRef) {
        return !(weakRef == null || weakRef.get() == null || !AppUtils2.isActivityAlive(weakRef.get()));
    }

    /**
     * Status is uploaded before location. An exception thrown during the status step skips the
     * location step, and the catch keeps any exception from reaching the caller.
     */
    public void refreshAll(Activity activity) {
        try {
            updateByNewBluetooth(activity);//蓝牙状态
            updateByCarLocation(activity);//蓝牙位置
        } catch (Exception e) {
        }

    }

    /**
     * 上传蓝牙缓存的车辆状态命令
     */
    public void updateCarStatus(Activity activity, BleUpdateInfoCacheBean c) {
        // Returning here happens before the running request is touched, so a previous request of
        // this kind keeps going when the Activity is not alive.
        if (! AppUtils2.isActivityAlive(activity)) {
            return;
        }

        // A null entry or an empty command sends nothing. Unlike the two new-Bluetooth methods,
        // this method never stores the entry.
        if (c == null || TextUtils.isEmpty(c.getCommand())) return;

        // The previous request is cancelled before the network check. An offline call therefore
        // still drops the earlier request, and only the newest command's callback can run.
        if (statusSubscription != null && !statusSubscription.isUnsubscribed()) {
            statusSubscription.unsubscribe();
            LogUtils2.logError(TAG, "updateCarStatusFromBluetoothCache -- request -- 上一个移除");
        }

        if (! NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        // Only a weak reference is kept, so a pending request does not keep the Activity
        // reachable.
        final WeakReference<Activity> weakRef = new WeakReference<Activity>(activity);
        // Plate number, command and timestamp are copied unchanged from the entry; all three
        // uploads send this same request type.
        UpdateCarStatusFromBluetoothCacheReq req =
                new UpdateCarStatusFromBluetoothCacheReq();
        req.setNumberPlate(c.getPlateNo());
        req.setCommond(c.getCommand());
        req.setTimestamp(c.getTimestamp());
        LogUtils2.logError(TAG, "updateCarStatusFromBluetoothCache -- commond --" + c.getCommand());
        statusSubscription =
                MiscUtils.getApiService()
                        .updateCarStatusFromBluetoothCache(activity, req,
                                new ApiReqData(-1),
                                new LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp>() {

                                    @Override
                                    public void onSuccess(UpdateCarStatusFromBluetoothCacheResp body) {
                                        handleStatusResult(body);
                                    }

                                    // Success here ends after logging; nothing is cleared, because
                                    // this path never stored anything.
                                    public void handleStatusResult(UpdateCarStatusFromBluetoothCacheResp body) {
                                        super.onSuccess(body);
                                        if (! isActivityValid(weakRef)) return;
                                        LogUtils2.logError(TAG, "updateCarStatusFromBluetoothCache -- success --");
                                        Activity activity = weakRef.get();
                                    }

                                    @Override
                                    public void onFailure(String responseCode, String responseMsg) {
                                        // Failure is only logged; the caller gets no result either
                                        // way.
                                        super.onFailure(responseCode, responseMsg);
                                        LogUtils2.logError(TAG, "updateCarStatusFromBluetoothCache -- failure --");
                                    }
                                });
    }

    /**
     * A null or command-less entry from AppUtils2 is dropped inside the called method, so nothing
     * is sent.
     */
    private void updateByNewBluetooth(Activity context) {
        BleUpdateInfoCacheBean infoCacheBean = AppUtils2.getBleUpdateInfo2(context);
        updateCarStatusByNewBluetooth2(context, infoCacheBean);
    }

    /**
     * 上传新蓝牙车辆状态命令，成功后清除缓存
     */
    public void updateCarStatusByNewBluetooth2(Activity activity, BleUpdateInfoCacheBean c) {
        if (! AppUtils2.isActivityAlive(activity)) {
            return;
        }

        if (c == null || TextUtils.isEmpty(c.getCommand())) return;

        // The entry is stored before the network check, so a command that arrives offline, or
        // whose request fails, is not lost. refreshAll later passes whatever getBleUpdateInfo2
        // returns back into this method.
        AppUtils2.saveBleUpdateInfo2(activity, c);

        // Uses its own subscription, separate from the location one, so a status upload never
        // cancels a location upload.
        if (newStatusSubscription != null && !newStatusSubscription.isUnsubscribed()) {
            newStatusSubscription.unsubscribe();
            LogUtils2.logError(TAG, "updateCarStatusByNewBluetooth -- request -- 上一个移除");
        }

        if (! NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        final WeakReference<Activity> weakRef = new WeakReference<Activity>(activity);
        UpdateCarStatusFromBluetoothCacheReq req =
                new UpdateCarStatusFromBluetoothCacheReq();
        req.setNumberPlate(c.getPlateNo());
        req.setCommond(c.getCommand());
        req.setTimestamp(c.getTimestamp());
        LogUtils2.logError(TAG, "updateCarStatusByNewBluetooth -- commond --" + c.getCommand());
        newStatusSubscription =
                MiscUtils.getApiService()
                        .updateCarStatusByNewBluetooth(activity, req,
                                new ApiReqData(-1),
                                new LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp>() {

                                    @Override
                                    public void onSuccess(UpdateCarStatusFromBluetoothCacheResp body) {
                                        handleStatusResult(body);
                                    }

                                    public void handleStatusResult(UpdateCarStatusFromBluetoothCacheResp body) {
                                        super.onSuccess(body);
                                        if (! isActivityValid(weakRef)) return;
                                        LogUtils2.logError(TAG, "updateCarStatusByNewBluetooth -- success --");
                                        Activity activity = weakRef.get();
                                        // Saving null is the only place the stored status entry is
                                        // cleared. A failure, or an Activity that is gone by then,
                                        // leaves the entry in place for the next refreshAll.
                                        AppUtils2.saveBleUpdateInfo2(activity, (BleUpdateInfoCacheBean) null);
                                    }

                                    @Override
                                    public void onFailure(String responseCode, String responseMsg) {
                                        super.onFailure(responseCode, responseMsg);
                                        LogUtils2.logError(TAG, "updateCarStatusByNewBluetooth -- failure --");
                                    }
                                });
    }

    /**
     * Location counterpart of updateByNewBluetooth, reading through getBleLatLonInfo.
     */
    private void updateByCarLocation(Activity context) {
        BleUpdateInfoCacheBean infoCacheBean = AppUtils2.getBleLatLonInfo(context);
        updateCarLocationByNewBluetooth2(context, infoCacheBean);
    }

    /**
     * 上传新蓝牙定位命令，成功后清除缓存
     */
    public void updateCarLocationByNewBluetooth2(Activity activity, BleUpdateInfoCacheBean c) {
        if (! AppUtils2.isActivityAlive(activity)) {
            return;
        }

        if (c == null || TextUtils.isEmpty(c.getCommand())) return;

        // Same store-first order as the status upload: an offline or failed send leaves the
        // location command stored for refreshAll to pass in again.
        AppUtils2.saveBleLatLonInfo(activity, c);

        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
            LogUtils2.logError(TAG, "updateCarLocationByNewBluetooth -- request -- 上一个移除");
        }

        if (! NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }

        final WeakReference<Activity> weakRef = new WeakReference<Activity>(activity);
        UpdateCarStatusFromBluetoothCacheReq req =
                new UpdateCarStatusFromBluetoothCacheReq();
        req.setNumberPlate(c.getPlateNo());
        req.setCommond(c.getCommand());
        req.setTimestamp(c.getTimestamp());
        LogUtils2.logError(TAG, "updateCarLocationByNewBluetooth -- commond --" + c.getCommand());
        locationSubscription =
                MiscUtils.getApiService()
                        .updateCarLocationByNewBluetooth(activity, req,
                                new ApiReqData(-1),
                                new LoggingResultCallback<UpdateCarStatusFromBluetoothCacheResp>() {

                                    @Override
                                    public void onSuccess(UpdateCarStatusFromBluetoothCacheResp body) {
                                        handleStatusResult(body);
                                    }

                                    public void handleStatusResult(UpdateCarStatusFromBluetoothCacheResp body) {
                                        super.onSuccess(body);
                                        if (! isActivityValid(weakRef)) return;
                                        LogUtils2.logError(TAG, "updateCarLocationByNewBluetooth -- success --");
                                        Activity activity = weakRef.get();
                                        // The stored location entry is cleared only here, after a
                                        // success while the Activity is still valid.
                                        AppUtils2.saveBleLatLonInfo(activity, null);
                                    }

                                    @Override
                                    public void onFailure(String responseCode, String responseMsg) {
                                        super.onFailure(responseCode, responseMsg);
                                        LogUtils2.logError(TAG, "updateCarLocationByNewBluetooth -- failure --");
                                    }
                                });
    }
}
