/*
 * Positions an AMap camera using two screen points computed once from display metrics: centerPoint
 * at the screen center and topPoint 100dp above it. A ModeProvider switches an adjust mode that
 * chooses the zoom, the latitude offset and the bounds padding. moveTo jumps at once, then posts a
 * second move 150 ms later on handler; cancelPending drops it. Methods return quietly on a null
 * map or target and swallow or print exceptions.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

import app.util.DensityUtil;

public class CameraController {
    private Activity activity;
    private AMap map;
    private ModeProvider modeProvider;
    /**
     * The delayed move in moveTo posts to this handler, so cancelPending removes that move.
     */
    private Handler handler = new Handler();
    private Point topPoint;
    private Point centerPoint;

    public CameraController(Activity activity, AMap map, ModeProvider modeProvider) {
        this.activity = activity;
        this.map = map;
        this.modeProvider = modeProvider;

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // (height - 200dp) / 2 puts topPoint 100dp above center: with heightPixels 2000 and
        // density 3, top is (2000 - 600) / 2 = 700 against a center of 1000.
        int top = (int) (activity.getResources().getDisplayMetrics().heightPixels - activity.getResources().getDisplayMetrics().density * 200) / 2;
        int center = activity.getResources().getDisplayMetrics().heightPixels / 2;
        topPoint = new Point(width / 2, top);
        centerPoint = new Point(width / 2, center);
    }

    public void cancelPending() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Makes topPoint the map's screen center; it does nothing while isCentering is true.
     */
    public void moveToTopPoint(boolean isCentering) {
        if (isCentering) return;
        try {
            map.setPointToCenter(topPoint.x, topPoint.y);
        } catch (Exception ignored) {
        }
    };

    public void moveToCenterPoint(boolean isCentering) {
        if (isCentering) return;
        try {
            map.setPointToCenter(centerPoint.x, centerPoint.y);
        } catch (Exception ignored) {
        }
    };

    // Map position of topPoint mirrored across the screen center
    private LatLng getMirroredLatLng() {
        try {
            if (map != null && map.getProjection() != null) {
                // With center.y 1000 and top.y 700, p.y is 1000 - 300 * 2 = 400, which is twice
                // topPoint's distance above center.
                Point p = new Point(topPoint.x, centerPoint.y - (centerPoint.y - topPoint.y) * 2);
                LatLng curPoint = map.getProjection().fromScreenLocation(p);
                return curPoint;
            }
        } catch (Exception ex) {}
        return null;
    }

    private LatLng getCenterLatLng() {
        try {
            if (map != null && map.getProjection() != null)
                return map.getProjection().fromScreenLocation(centerPoint);
        } catch (Exception ignored) {}
        return null;
    }

    public void animateTo(LatLng target) {
        try {
            if (map == null || target == null) return;
            // In adjust mode the camera goes straight to the target; otherwise it goes to the
            // target shifted by adjustForOffset.
            if (isAdjustEnabled()) {
                map.animateCamera(CameraUpdateFactory.changeLatLng(target));
            } else {
                LatLng mirroredLatLng = adjustForOffset(target);
                map.animateCamera(CameraUpdateFactory.changeLatLng(mirroredLatLng));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void moveTo(LatLng target) {
        try {
            if (map == null || target == null) return;
            // Without adjust mode the zoom is 13.6; with it, 13.
            if (!isAdjustEnabled()) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 13.6f));
            }else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 13f));
            }
            // The second step reads the projection on a later handler turn, after the first move,
            // and only acts when adjust mode is off at that moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isAdjustEnabled()) {
                            LatLng mirroredLatLng = getMirroredLatLng();
                            if (mirroredLatLng != null) map.moveCamera(CameraUpdateFactory.newLatLng(mirroredLatLng));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void zoomTo(LatLng target) {
        try {
            if (map == null || target == null) return;
            // Uses zoom 15 whatever the mode.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 15f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public void fitBounds(List<LatLng> points) {
        try {
            if (map == null || points == null || points.size() == 0) return;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng p : points) builder.include(p);
            // The last two padding arguments are 3 and 5 times pad in adjust mode and 3 and 3
            // otherwise; with pad at 60dp that is 180dp and 300dp, or 180dp for both.
            int pad = DensityUtil.dp2px(activity, 60.0F);
            if (isAdjustEnabled()) {
                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), pad, pad, pad*3, pad*5));
            }else {
                map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), pad, pad, pad*3, pad*3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    // Shifts the target latitude by the offset between topPoint and centerPoint
    public LatLng adjustForOffset(LatLng target) {
        try {
            // Returns null when the map, its projection or the target is missing, or when the
            // projection throws.
            if (map == null || map.getProjection() == null || target == null) return null;
            LatLng centerLatLng = map.getProjection().fromScreenLocation(centerPoint);
            LatLng topLatLng = map.getProjection().fromScreenLocation(topPoint);
            // For example, target latitude 30.000, center 30.000 and top 30.010 give 30.010,
            // keeping the target's longitude.
            double lat = target.latitude + (topLatLng.latitude - centerLatLng.latitude);
            return new LatLng(lat, target.longitude);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False when no ModeProvider was given.
     */
    private boolean isAdjustEnabled() {
        return modeProvider != null && modeProvider.isActive();
    }

    public interface ModeProvider {
        boolean isActive();
    }
}
