/*
 * Moves and zooms the AMap camera for a screen whose lower part may be covered by a bottom panel.
 * The constructor precomputes two screen points: centerPoint in the middle of the screen and
 * topPoint 100dp above it. The listener's isBottomLayoutVisible decides the zoom level and
 * padding, and whether a target is shifted so that it appears at topPoint instead of the centre.
 * Every public method catches and drops exceptions.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

import qhzc.zendalia.com.util.DensityUtils;

/**
 * 类描述：主页面的地图辅助类
 */
public class UseCarMapHelper {

    private AMap mAMap;
    private Activity mContext;
    private Point topPoint;
    private Point centerPoint;
    /**
     * Created without a looper, so it runs on the constructing thread's looper. destory removes
     * the delayed recentering posted by zoomMapWithAddPinMarker.
     */
    private Handler mHandler = new Handler();

    public UseCarMapHelper(Activity context, AMap aMap,
                           OnUseCarMapListener onUseCarMapListener) {
        mContext = context;
        mAMap = aMap;
        this.onUseCarMapListener = onUseCarMapListener;
        // Example: 1080×1920 pixels at density 3 gives topPoint (540, (1920 − 600) / 2 = 660) and
        // centerPoint (540, 960).
        int PHONE_WIDTH = context.getResources().getDisplayMetrics().widthPixels / 2;
        int PHONE_HEIGHT = (int) (context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDisplayMetrics().density * 200) / 2;
        int PHONE_HEIGHT_CENTER = context.getResources().getDisplayMetrics().heightPixels / 2;
        topPoint = new Point(PHONE_WIDTH, PHONE_HEIGHT);
        centerPoint = new Point(PHONE_WIDTH, PHONE_HEIGHT_CENTER);
    }

    private OnUseCarMapListener onUseCarMapListener;

    public void destory(){
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 放置在屏幕上方
     */
    public void setMapCenterInTopOfScreen(boolean isSingleUseCar) {
        if (!isSingleUseCar) {
            try {
                // Does nothing when isSingleUseCar is true; exceptions from the map are ignored.
                mAMap.setPointToCenter(topPoint.x, topPoint.y);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 放置在屏幕中心
     *
     * @param isSingleUseCar
     */
    public void setMapCenterInCenterOfScreen(boolean isSingleUseCar) {
        if (!isSingleUseCar) {
            try{
                mAMap.setPointToCenter(centerPoint.x, centerPoint.y);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the geographic position at x = topPoint.x and y two gaps above centerPoint. In the
     * example, y = 960 − 2 × 300 = 360. Returns null if the map, its projection or the lookup
     * fails.
     */
    private LatLng top2center(){
        try{
            if(null != mAMap && null != mAMap.getProjection()){
                LatLng topLatlng =
                        mAMap.getProjection().fromScreenLocation(new Point(topPoint.x, centerPoint.y - (centerPoint.y-topPoint.y)*2));
                return topLatlng;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    private LatLng center2top(){
        try{
            if(null != mAMap && null != mAMap.getProjection()){
                LatLng centerLatlng =
                        mAMap.getProjection().fromScreenLocation(centerPoint);
                return centerLatlng;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public void changeLatLng(LatLng loc){
        try{
            if (mAMap == null || loc == null){
                return;
            }
            // With the panel visible, loc is used unchanged; otherwise it is shifted by the
            // topPoint-to-centre offset.
            if(isBottomLayoutVisible()){
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(loc));
            }else{
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(anchorReferCenterOfScreen(loc)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 首页设定缩放等级（添加图钉）
     * @param latLng
     */
    public void zoomMapWithAddPinMarker(LatLng latLng){
        try{
            if (mAMap == null || latLng == null) return;

            // Zoom is 13.6 without the panel and 13 with it.
            if(!isBottomLayoutVisible()){
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.6f));
            }else{
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
            }
            // The delay lets the new zoom take effect before the projection is read. It is posted
            // on mHandler, so destory removes it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again when the delayed task runs, 150 ms later.
                    if(!isBottomLayoutVisible()){
                        LatLng changeLatlng = top2center();
                        if(null != changeLatlng){
                            mAMap.moveCamera(CameraUpdateFactory.newLatLng(changeLatlng));
                        }
                    }
                }
            },150);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 首页设定缩放等级
     * @param latLng
     */
    public void zoomMap(LatLng latLng){
        try{
            if (mAMap == null || latLng == null) return;
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 首页设定缩放等级（列表缩放）
     * @param latLngs
     */
    public void zoomMap(List<LatLng> latLngs){

        try{
            if (mAMap == null || latLngs == null || latLngs.size() == 0) {
                return;
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }

            // Sixty dp of padding. In the example at density 3 that is 180px on the left and
            // right, 540px at the top, and 900px at the bottom with the panel or 540px without it.
            int padding = DensityUtils.dip2px(mContext,60);

            if(isBottomLayoutVisible()){
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding*3, padding*5));
            }else{
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding*3, padding*3));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Adds to curLatLng the latitude difference between the map positions at topPoint and
     * centerPoint, keeping its longitude. Returns null when the projection is missing or the
     * lookup throws.
     */
    private LatLng anchorReferCenterOfScreen(LatLng curLatLng) {
        try{
            if(null != mAMap && null != mAMap.getProjection()){
                if (curLatLng == null) {
                    return null;
                }
                LatLng centerLatlng =
                        mAMap.getProjection().fromScreenLocation(centerPoint);
                LatLng topLatlng =
                        mAMap.getProjection().fromScreenLocation(topPoint);
                double newLatitude =
                        curLatLng.latitude + (topLatlng.latitude - centerLatlng.latitude);
                return new LatLng(newLatitude, curLatLng.longitude);
            }
        }catch (Exception e){
            return null;
        }
        return null;

    }

    //底部图层是否显示
    private boolean isBottomLayoutVisible(){
        // False when no listener was given.
        return onUseCarMapListener != null && onUseCarMapListener.isBottomLayoutVisible();
    }

    public interface OnUseCarMapListener {
        boolean isBottomLayoutVisible();
    }

}
