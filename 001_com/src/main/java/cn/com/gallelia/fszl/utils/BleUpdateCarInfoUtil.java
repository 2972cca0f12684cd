/*
 * Uploads car status and car position records captured over Bluetooth to the server through one
 * shared instance, which keeps a separate pending RxJava subscription for each kind of upload. For
 * the two kinds that are kept locally, the record is written to FszlUtils storage before sending
 * and cleared to null only after a successful response, so cacheUpdate can resend whatever is
 * still stored. A new request of a kind cancels the pending one of the same kind. Nothing is sent
 * without network. Callbacks hold the Activity through a WeakReference and check that it is still
 * usable before touching storage.
 */
package cn.com.gallelia.fszl.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.BleUpdateInfoCacheBean;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheReq;
import qhzc.zendalia.com.model.UpdateCarStatusFromBluetoothCacheResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;

import rx.Subscription;

/**
 * 更新车辆状态信息
 */

public class BleUpdateCarInfoUtil {

    private static final String TAG = "BleDemo";

    /**
     * Created lazily in get() and shared by all callers, so the three subscription fields below
     * act as app-wide request slots.
     */
    private static BleUpdateCarInfoUtil instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static BleUpdateCarInfoUtil get() {
        if (instance == null) {
            synchronized (BleUpdateCarInfoUtil.class) {
                if (instance == null) {
                    instance = new BleUpdateCarInfoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Response callbacks may run after the Activity is gone. This is true only when the reference
     * is non-null, still holds an Activity, and FszlUtils.isOk4context accepts that Activity.
     */
    private boolean isContextOk(WeakReference<Activity> activity) {
        return (activity != null) && (activity.get() != null) && FszlUtils.isOk4context(activity.get());
    }

    /**
     * Resends the stored status record first, then the stored position record; each step returns
     * without a request if nothing is stored or its command is empty. An exception from the status
     * step skips the position step, since both share one try.
     */
    public void cacheUpdate(Activity activity) {
        try {
            updateCarStatus2(activity);
            updateCarPosition(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Pending request of updateCarStatus; each call cancels it and puts its own request here.
     */
    private Subscription updateCarStatusSub;

    /**
     * 提交蓝牙缓存信息
     *
     * @param activity
     * @param req
     */
    public void updateCarStatus(final Activity activity, BleUpdateInfoCacheBean req) {
        // Unlike updateCarStatus2, this variant never stores req, so a request dropped for lack of
        // network or cancelled by a later call is not resent by cacheUpdate.
        if (!FszlUtils.isOk4context(activity)) return;
        if (req == null || TextUtils.isEmpty(req.getCommand())) return;

        // Cancelling happens before the network check, so with no network the earlier request is
        // cancelled and nothing replaces it.
        if (updateCarStatusSub != null && !updateCarStatusSub.isUnsubscribed()) {
            updateCarStatusSub.unsubscribe();
            LogUtil.e(TAG, "updateCarStatusFromBluetoothCache -- request -- 上一个移除");
        }
        if (!NetUtils.hasNetwork(activity)) {
            return;
        }
        // The weak reference lets the Activity be collected while the request is pending.
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        UpdateCarStatusFromBluetoothCacheReq params = new UpdateCarStatusFromBluetoothCacheReq();
        params.setNumberPlate(req.getPlateNo());
        params.setCommond(req.getCommand());
        params.setTimestamp(req.getTimestamp());
        LogUtil.e(TAG, "updateCarStatusFromBluetoothCache -- commond --" + req.getCommand());
        // The returned Subscription is kept so that the next call can cancel this request; the
        // same ApiReqData(-1) argument is passed in all three uploads.
        updateCarStatusSub = PubUtil.getApi().updateCarStatusFromBluetoothCache(activity, params, new ApiReqData(-1), new ResultCallBack<UpdateCarStatusFromBluetoothCacheResp>() {
            @Override
            public void onSuccess(UpdateCarStatusFromBluetoothCacheResp updateCarStatusFromBluetoothCacheResp) {
                super.onSuccess(updateCarStatusFromBluetoothCacheResp);
                // A success here changes no stored state; it only logs when the Activity is still
                // usable.
                if (!isContextOk(reference)) return;
                LogUtil.e(TAG, "updateCarStatusFromBluetoothCache -- success --");
                Activity act = reference.get();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LogUtil.e(TAG, "updateCarStatusFromBluetoothCache -- failure --");
            }
        });
    }

    /**
     * Pending request of updateCarStatus2.
     */
    private Subscription updateCarStatusByNewSub;

    /**
     * Reloads the record last saved by putBleOperationData2; only cacheUpdate calls this overload.
     */
    private void updateCarStatus2(final Activity activity) {
        updateCarStatus2(activity, FszlUtils.getBleOperationData2(activity));
    }

    public void updateCarStatus2(final Activity activity, BleUpdateInfoCacheBean req) {
        if (!FszlUtils.isOk4context(activity)) return;
        if (req == null || TextUtils.isEmpty(req.getCommand())) return;
        // Saving comes before the network check and the request, so a record that cannot be sent
        // now stays stored for the next cacheUpdate; when cacheUpdate calls this, it writes back
        // the record it just read.
        FszlUtils.putBleOperationData2(activity, req);

        if (updateCarStatusByNewSub != null && !updateCarStatusByNewSub.isUnsubscribed()) {
            updateCarStatusByNewSub.unsubscribe();
            LogUtil.e(TAG, "updateCarStatusByNewBluetooth -- request -- 上一个移除");
        }
        if (!NetUtils.hasNetwork(activity)) {
            return;
        }
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        UpdateCarStatusFromBluetoothCacheReq params = new UpdateCarStatusFromBluetoothCacheReq();
        params.setNumberPlate(req.getPlateNo());
        params.setCommond(req.getCommand());
        params.setTimestamp(req.getTimestamp());
        LogUtil.e(TAG, "updateCarStatusByNewBluetooth -- commond --" + req.getCommand());
        // Same request fields as updateCarStatus, sent to the updateCarStatusByNewBluetooth
        // endpoint instead.
        updateCarStatusByNewSub = PubUtil.getApi().updateCarStatusByNewBluetooth(activity, params, new ApiReqData(-1), new ResultCallBack<UpdateCarStatusFromBluetoothCacheResp>() {
            @Override
            public void onSuccess(UpdateCarStatusFromBluetoothCacheResp updateCarStatusFromBluetoothCacheResp) {
                super.onSuccess(updateCarStatusFromBluetoothCacheResp);
                if (!isContextOk(reference)) return;
                LogUtil.e(TAG, "updateCarStatusByNewBluetooth -- success --");
                // The stored record is cleared only after the server accepts it; on failure, or if
                // the Activity is gone by then, it stays and is sent again by the next
                // cacheUpdate.
                FszlUtils.putBleOperationData2(reference.get(), null);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LogUtil.e(TAG, "updateCarStatusByNewBluetooth -- failure --");
            }
        });
    }

    /**
     * Pending request of updateCarPosition.
     */
    private Subscription updateCarLocationSub;

    /**
     * Reloads the position record last saved by putBleLatLonData; only cacheUpdate calls this
     * overload.
     */
    private void updateCarPosition(final Activity activity) {
        updateCarPosition(activity, FszlUtils.getBleLatLonData(activity));
    }

    /**
     * 更新车辆的位置
     *
     * @param activity
     */
    public void updateCarPosition(final Activity activity, BleUpdateInfoCacheBean req) {
        if (!FszlUtils.isOk4context(activity)) return;
        if (req == null || TextUtils.isEmpty(req.getCommand())) return;
        // Stored before sending, as in updateCarStatus2, so a position that is not sent survives
        // for cacheUpdate.
        FszlUtils.putBleLatLonData(activity, req);

        if (updateCarLocationSub != null && !updateCarLocationSub.isUnsubscribed()) {
            updateCarLocationSub.unsubscribe();
            LogUtil.e(TAG, "updateCarLocationByNewBluetooth -- request -- 上一个移除");
        }
        if (!NetUtils.hasNetwork(activity)) {
            return;
        }
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        UpdateCarStatusFromBluetoothCacheReq params = new UpdateCarStatusFromBluetoothCacheReq();
        params.setNumberPlate(req.getPlateNo());
        params.setCommond(req.getCommand());
        params.setTimestamp(req.getTimestamp());
        LogUtil.e(TAG, "updateCarLocationByNewBluetooth -- commond --" + req.getCommand());
        // The position travels in the same request type as status: plate, command and timestamp
        // taken from req.
        updateCarLocationSub = PubUtil.getApi().updateCarLocationByNewBluetooth(activity, params, new ApiReqData(-1), new ResultCallBack<UpdateCarStatusFromBluetoothCacheResp>() {
            @Override
            public void onSuccess(UpdateCarStatusFromBluetoothCacheResp response) {
                super.onSuccess(response);
                if (!isContextOk(reference)) return;
                LogUtil.e(TAG, "updateCarLocationByNewBluetooth -- success --");
                // Clears the stored position only on success, mirroring the status upload.
                FszlUtils.putBleLatLonData(reference.get(), null);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LogUtil.e(TAG, "updateCarLocationByNewBluetooth -- failure --");
            }
        });
    }

}
