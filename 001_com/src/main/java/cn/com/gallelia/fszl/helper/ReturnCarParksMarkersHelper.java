/*
 * Places parking-lot markers on an AMap map for a list of ParkBean objects and keeps track of
 * which one is highlighted. addMarkers replaces the stored park list, cancels any run in progress
 * and starts addMarkersInner. That method builds each marker off the main thread through
 * createMarker and collects it in parksMarkerList. Whether a marker is selected is passed to the
 * bitmap builder, so addClickedMarker and removeClickMarker change a selection by removing a
 * marker and creating a new one in the other state. removeMarkers cancels the run and takes every
 * marker off the map. destroy, called from the activity's onDestroy, stops the run and drops a
 * pending completion callback.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ViewUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qhzc.zendalia.com.model.ParkBean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 类描述：描点工具类
 */
public class ReturnCarParksMarkersHelper {

    /**
     * Passed to the bitmap builders and to FszlUtils.isOk4context; when that check fails, a
     * running marker pass stops itself.
     */
    private Activity activity;
    private AMap aMap;
    /**
     * Bound to the main looper, so onAddMarksCompleted runs on the UI thread even though the run
     * completes on an IO thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because the IO run adds markers while main-thread methods remove them;
     * iterating a synchronizedList needs the explicit synchronized block used in removeMarkers.
     */
    private List<Marker> parksMarkerList = Collections.synchronizedList(new ArrayList<Marker>());//停车场list
    /**
     * Kept across calls to addMarkers; a new run marks a park as selected again by matching its
     * park number.
     */
    private Marker selectedMarker ;//选中的停车场Marker
    private List<ParkBean> parksList = new ArrayList<>();//停车场list
    /**
     * Non-null and not unsubscribed exactly while a run is active, which is what isAddingMarker
     * reports.
     */
    private Subscription markerSubscription;//描点异步

    public ReturnCarParksMarkersHelper(Activity activity, AMap aMap) {
        this.activity = activity;
        this.aMap = aMap;
    }

    /**
     * 返回相关监听
     */
    private OnReturnCarParksListener onReturnCarParksListener;

    /**
     * act中 onDestroy调用
     */
    public void destroy(){
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()){
            markerSubscription.unsubscribe();
        }
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * 获取停车场list
     * @return
     */
    public List<Marker> getParksMarkerList() {
        return parksMarkerList;
    }

    /**
     * 判断是否有描点内容
     * @return  true有，false没有
     */
    public boolean hasParks() {
        return parksList != null && parksList.size() > 0;
    }

    /**
     * 获取选中的点的基实体
     * @return
     */
    public ParkBean getSelectedPark() {
        // Relies on createMarker having stored the ParkBean with setObject.
        return selectedMarker != null ? (ParkBean) selectedMarker.getObject() : null;
    }

    /**
     * 获取选中的Marker
     * @return
     */
    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    /**
     * 是否正在描点
     * @return true 正在，false否
     */
    public boolean isAddingMarker() {
        return markerSubscription!=null&&!markerSubscription.isUnsubscribed();
    }

    /**
     * 公共的添加
     * @param parkBeans
     */
    public void addMarkers(List<ParkBean> parkBeans) {
        // The earlier run is cancelled before the list changes, so it stops adding markers from
        // the old list.
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }
        parksList.clear();
        // parkBeans must not be null, because addAll throws on null.
        parksList.addAll(parkBeans);
        addMarkersInner();
    }

    /**
     * 描点操作-描往地图
     */
    private void addMarkersInner() {
        parksMarkerList.clear();
        // The run iterates a copy, so later changes to parksList on the main thread cannot break
        // the iteration. Both schedulers are IO, so onNext, and therefore aMap.addMarker inside
        // createMarker, runs off the main thread, one park at a time.
        markerSubscription = Observable.from(new ArrayList<>(parksList)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<ParkBean>() {
            @Override
            public void onNext(final ParkBean parkBean) {
                // If the map is gone or the activity fails isOk4context, the run unsubscribes
                // itself and skips this park.
                if ((aMap == null || !FszlUtils.isOk4context(activity))
                        && !isUnsubscribed()) {
                    unsubscribe();
                    return;
                }
                boolean selected = false;
                // Re-selection by park number: if the old selected marker holds park "A" and the
                // new list contains "A", the new marker for "A" becomes selectedMarker and shows
                // its info window.
                if (getSelectedPark()!=null && TextUtils.equals(getSelectedPark().getParkNo(), parkBean.getParkNo())) {
                    selected = true;
                }
                // Null when createMarker skips the park or the map is null; nothing is then
                // stored.
                final Marker marker = createMarker(parkBean, selected);
                if (marker != null) {
                    synchronized (parksMarkerList) {
                        parksMarkerList.add(marker);
                        if (selected) {
                            selectedMarker = marker;
                            showInfoWindow(selectedMarker);
                        }
                        // If the run was cancelled while this marker was being built, it is taken
                        // back off the map so a cancelled run leaves no new marker behind. The run
                        // asks itself: markerSubscription is stored only once subscribe returns.
                        if (isUnsubscribed()) {
                            marker.remove();
                            parksMarkerList.remove(marker);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onCompleted() {
                // Reached only when every park was handled without cancellation; the listener is
                // read at that moment.
                if (onReturnCarParksListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onReturnCarParksListener.onAddMarksCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * 停车场Markers的移除
     */
    public void removeMarkers() {
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }
        if (parksList != null && parksList.size() > 0) {
            parksList.clear();
        }
        synchronized (parksMarkerList) {
            if (parksMarkerList != null && parksMarkerList.size() > 0) {
                for (Marker marker : parksMarkerList) {
                    if (!marker.isRemoved()) {
                        // Each icon's bitmap is recycled before the marker leaves the map.
                        ArrayList<BitmapDescriptor> icons = marker.getIcons();

                        for (int i=0;i<icons.size();i++){
                            BitmapDescriptor bitmapDescriptor = icons.get(i);
                            bitmapDescriptor.recycle();
                        }
                        marker.remove();
                    }
                }
                parksMarkerList.clear();
            }
        }
    }

    //生成停车场marker
    public Marker createMarker(ParkBean parkBean, boolean selected) {
        if (parkBean == null) {
            return null;
        }

        Bitmap bitmap;
        //车位状态
        String spaceRemainderTag;

        String drawableTag;

        // drawableTag is two characters: the first is 1 for a recommended park, else 0; the second
        // is 1 when spaces are zero or negative, else 0. A recommended park with 3 free spaces
        // gives "10", and a normal park with 0 spaces gives "01".
        if (parkBean.isRecommendPark()) {
            //推荐还车
            drawableTag = "1";
            if (parkBean.getSpaceRemainder() <= 0) {
                //无车位
                spaceRemainderTag = "1";
            } else {
                //有车位
                spaceRemainderTag = "0";
            }
        } else {
            //非推荐还车
            drawableTag = "0";
            if (parkBean.getSpaceRemainder() <= 0) {
                //无车位
                spaceRemainderTag = "1";
            } else {
                //有车位
                spaceRemainderTag = "0";
            }
        }

        drawableTag += spaceRemainderTag;

        // Discount parks get a bitmap showing the reduced amount; other parks get a "P" bitmap
        // that also uses the network type.
        if (parkBean.isReducePark()) {
            //优惠还车
            bitmap = ViewUtil.getReductionMarkerBitmap(activity, selected, parkBean.getReducedAmount(), drawableTag);
        } else {
            //普通描点
            //网点类型(NETWORK_TYPE)
            String networkTag = parkBean.getNetworkType();
            bitmap = ViewUtil.getMarkerBitmap(activity, selected, "P", drawableTag, networkTag);
        }

        LatLng latLng = new LatLng(parkBean.getLat(), parkBean.getLng());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmapDescriptor);
        if (aMap != null) {
            //对满车的站点做一个处理：无车位且不允许超停时不描点
            if (parkBean.getSpaceRemainder()==0&&parkBean.getIsAllowExceedParking().equals("0")){
                return null;
            }
            Marker currentMarker = aMap.addMarker(markerOptions);
            // The bean is stored on the marker so getSelectedPark, matchMarker and the click
            // handlers can read it back.
            currentMarker.setObject(parkBean);
            return currentMarker;
        }
        return null;
    }

    /**
     * 处理PopViewClicked后响应Marker被清除的问题
     *
     * @param marker 描点
     * @return 成功/失败
     */
    public boolean addClickedMarker(Marker marker) {
        //如果已经存在选中的，清除
        if (selectedMarker != null) {
            //检查是否是同一站点
            if (TextUtils.equals(((ParkBean) selectedMarker.getObject()).getParkNo(), ((ParkBean) marker.getObject()).getParkNo())) {
                // When the click is on the park already selected, nothing changes and false is
                // returned.
                return false;
            } else {
                // The previous selection is replaced by a new marker drawn unselected, which keeps
                // only one highlighted marker on the map.
                hideInfoWindow(selectedMarker);

                selectedMarker.remove();

                parksMarkerList.remove(selectedMarker);

                Marker createMarker = createMarker(((ParkBean) selectedMarker.getObject()), false);
                if (createMarker != null) {
                    parksMarkerList.add(createMarker);
                }
                selectedMarker = null;

            }
        }

        // The clicked marker is redrawn as selected. If createMarker returns null, for example for
        // a full park without exceed parking, selectedMarker ends up null and false is returned.
        marker.remove();
        parksMarkerList.remove(marker);
        selectedMarker = createMarker(((ParkBean) marker.getObject()), true);
        if (selectedMarker != null) {
            parksMarkerList.add(selectedMarker);
            showInfoWindow(selectedMarker);
            return true;
        }
        return false;
    }

    /**
     * 移除点击的描点marker
     * @return true  移除点击的marker成功
     */
    public boolean removeClickMarker() {
        // Returns true whenever a selection existed, even if the unselected redraw was skipped and
        // that park now has no marker.
        if (selectedMarker != null) {
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();

            parksMarkerList.remove(selectedMarker);

            Marker createMarker = createMarker((ParkBean) selectedMarker.getObject(), false);
            if (createMarker != null) {
                parksMarkerList.add(createMarker);
            }
            selectedMarker = null;
            return true;
        }
        return false;
    }

    /**
     * 根据站点ID获取到停车场的Marker
     * @param parkNo 车场编号
     * @return Marker
     */
    public Marker matchMarker(String parkNo) {
        // Null for an empty park number or when no markers are stored.
        if (TextUtils.isEmpty(parkNo)||parksMarkerList==null||parksMarkerList.size()==0){
            return null;
        }

        Marker matchMarker = null;
        // Returns the first marker whose stored park number equals parkNo, skipping null markers
        // and markers without a park number.
        for (int i = 0; i < parksMarkerList.size(); i++) {
            Marker marker = parksMarkerList.get(i);
            if (marker == null) {
                continue;
            }
            ParkBean parkBean = (ParkBean) marker.getObject();
            if (parkBean == null || TextUtils.isEmpty(parkBean.getParkNo())) {
                continue;
            }

            if (TextUtils.equals(parkBean.getParkNo(),parkNo)) {
                matchMarker = marker;
                break;
            }else{
                matchMarker = null;
            }
        }
        return matchMarker;
    }

    //显示InfoWindow
    private void showInfoWindow(Marker marker) {
        if (marker!=null&&!marker.isInfoWindowShown()){
            marker.showInfoWindow();
        }
    }

    //隐藏InfoWindow
    private void hideInfoWindow(Marker marker) {
        if (marker!=null&&marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }


    public interface OnReturnCarParksListener {
        void onAddMarksCompleted();
    }

    public void setOnReturnCarParksListener(OnReturnCarParksListener onReturnCarParksListener) {
        this.onReturnCarParksListener = onReturnCarParksListener;
    }

}
