/*
 * Provides the single neighbor park marker image, decoded once and cached in a lazily created
 * singleton. The drawable and size depend on whether Constants.FESTIVAL_STATUS equals 65537 at the
 * first successful load.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.gallelia.fszl.R;

import qhzc.zendalia.com.util.Constants;
import qhzc.zendalia.com.util.PubUtil;

public class MarkerNeighborUtil {
    private Bitmap neighborParkMarkerBitmap;        //邻居停对象

    private MarkerNeighborUtil() {
    }

    private static MarkerNeighborUtil instance;

    public static MarkerNeighborUtil get() {
        if (instance == null) {
            synchronized (MarkerNeighborUtil.class) {
                if (instance == null) {
                    instance = new MarkerNeighborUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 邻居停
     *
     * @param activity
     * @return
     */
    public Bitmap getNeighborParkMarkerBitmap(Activity activity) {
        if (!PubUtil.isOk4context(activity)) return null;

        // The status is checked only while nothing is cached. Afterwards the stored image is
        // returned even if the status changes, and a null decode is retried next time.
        if (neighborParkMarkerBitmap == null) {
            if (Constants.FESTIVAL_STATUS == 65537) {
                neighborParkMarkerBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_point_neighbor_nor_chunjie, 126,147);
            } else {
                neighborParkMarkerBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.ldy_marker_neighbor, 120, 137);
            }
        }
        return neighborParkMarkerBitmap;
    }
}
