/*
 * Wraps a single AMap location client for an activity that is held only through a weak reference,
 * so the helper doesn't keep a closed activity in memory. startLocation builds, configures and
 * starts the client once. stopLocation, or destroy, must run before it can start again.
 */
package cn.com.gallelia.fszl.util;

import android.app.Activity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.ref.WeakReference;

public class LocationHelper {
    private WeakReference<Activity> activityRef;

    public LocationHelper(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    private AMapLocationClient locationClient;

    /**
     * Does nothing if a client already exists, or if the activity is gone, finishing or destroyed.
     * The listener is attached before starting. The interval is raised to at least 2000 ms, so a
     * delayTime of 500 becomes 2000.
     */
    public void startLocation(boolean onceLocation, long delayTime, AMapLocationListener listener) {
        if (locationClient != null) {
            return;
        }
        if (activityRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        locationClient = new AMapLocationClient(activity);
        //设置定位监听
        locationClient.setLocationListener(listener);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);//地址
        clientOption.setOnceLocation(onceLocation);//是否只定位一次
        // 设置是否打开Wifi强制扫描
        clientOption.setWifiActiveScan(true);
        // 设置是否禁止定位模拟
        clientOption.setMockEnable(false);
        //设置定位请求时间间隔，最小2000毫秒
        clientOption.setInterval(Math.max(2000, delayTime));
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    public void stopLocation() {
        // Stops and destroys the client, then drops it, so a later startLocation builds a fresh
        // client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void destroy() {
        stopLocation();
    }
}
