/*
 * Lazily loads and caches the car-location marker, a 75×75 dp drawable scaled by
 * MarkerBitmapUtil.res2bitmap, in a singleton. It returns null when PubUtil.isOk4context rejects
 * the activity.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.gallelia.fszl.R;

import qhzc.zendalia.com.util.PubUtil;

public class MarkerCarUtil {

    private Bitmap  mCarLocationMarkerBitmap;                    //车辆定位

    private MarkerCarUtil() {
    }

    private static MarkerCarUtil instance;

    public static MarkerCarUtil get() {
        if (instance == null) {
            synchronized (MarkerCarUtil.class) {
                if (instance == null) {
                    instance = new MarkerCarUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 车辆定位
     */
    public Bitmap getCarLocationMarkerBitmap(Activity activity){
        if (!PubUtil.isOk4context(activity)) return null;

        // A failed decode leaves the field null, so the load is retried on the next call.
        if (mCarLocationMarkerBitmap == null) {
            mCarLocationMarkerBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_marker_car_location, 75, 75);
        }
        return mCarLocationMarkerBitmap;
    }



}
