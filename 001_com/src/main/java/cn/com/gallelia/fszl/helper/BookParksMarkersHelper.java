/*
 * Draws two separate sets of park markers on an AMap map: the main bookable parks, which can be
 * selected, and neighbor-city parks, which are drawn with a fixed icon. Each set is added by an
 * RxJava traversal on an io thread that creates one marker per park. The traversals share the
 * marker lists and selectedMarker with main-thread calls (click selection, removal, lookup) under
 * the helper's own lock. When a main-park load finishes, an optional listener is told on the main
 * thread. Callers should call removeMarkers or destroy before the map or activity goes away, so no
 * traversal keeps adding markers.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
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
import java.util.List;

import qhzc.zendalia.com.model.ParkBean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class BookParksMarkersHelper {

    private Subscription markerSubscription;//遍历marker的线程
    private Activity activity;
    private AMap aMap;
    /**
     * Marker currently drawn in the selected style, with its ParkBean attached as the marker
     * object. removeMarkers does not clear it, so a reload can find the same park by parkNo and
     * draw it selected again.
     */
    private Marker selectedMarker;
    /**
     * Markers created for parksList. The io traversal and the main-thread methods both change this
     * list, and they do so while holding the helper's lock.
     */
    private List<Marker> parksMarkerList;
    private List<ParkBean> parksList;
    /**
     * Bound to the main looper because the traversal completes on an io thread, while the listener
     * is called on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Subscription neighborCitySubscription;//遍历marker的线程
    private OnBookParksListener onBookParksListener;
    /**
     * Neighbor-city markers are kept apart from parksMarkerList, so matchMarker and selection
     * never see them.
     */
    private List<Marker> neighborCityParksMarkerList = new ArrayList<>();
    private List<ParkBean> neighborCityParksList = new ArrayList<>();

    public BookParksMarkersHelper(Activity activity, AMap aMap) {
        parksMarkerList = new ArrayList<>();
        parksList = new ArrayList<>();
        this.activity = activity;
        this.aMap = aMap;
    }

    /**
     * Stops the park-marker and neighbor-city traversals and drops pending main-thread posts,
     * including a queued onAddMarksCompleted.
     */
    public void destroy() {
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }
        if (neighborCitySubscription != null && !neighborCitySubscription.isUnsubscribed()) {
            neighborCitySubscription.unsubscribe();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取停车点marker集合
     *
     * @return
     */
    public List<Marker> getParksMarkerList() {
        return parksMarkerList;
    }

    /**
     * 获取当前选择的云泊点
     *
     * @return
     */
    public synchronized ParkBean getSelectedPark() {
        if (null != selectedMarker) {
            ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            if (null != parkBean) {
                return parkBean;
            }
        }
        return null;
    }

    /**
     * 添加停车点，内部处理，相对快些 有更新数据时需要上层调用
     * 停车点添加到地图上  地图控件上没有清空此地图点集合
     *
     * @param temp
     */
    public void addMarkers(List<ParkBean> temp) {
        // removeMarkers cancels any running load before the list is refilled. Otherwise an old
        // traversal could still add markers for the previous data.
        removeMarkers();
        parksList.clear();
        parksList.addAll(temp);
        addMarkersInner();
    }

    private synchronized void addMarkersInner() {
        // This only forgets the references; addMarkers has already taken the old markers off the
        // map.
        parksMarkerList.clear();
        // The list is copied because removeMarkers and addMarkers clear parksList while this
        // traversal is still iterating it. Both subscribeOn and observeOn use io, so onNext, and
        // with it bitmap creation and aMap.addMarker, run off the main thread.
        markerSubscription = Observable.from(new ArrayList<>(parksList)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(ParkBean parkBean) {
                        //页面已经不可用，或者，地图已经被清理处理了，之后才开始遍历添加marker时，需要停止遍历线程，避免crash
                        if ((null == aMap || !FszlUtils.isOk4context(activity))
                                && !isUnsubscribed()) {
                            // Unsubscribing stops the remaining parks from being drawn once the
                            // activity or map is gone.
                            unsubscribe();
                            return;
                        }
                        // Holding the helper's lock keeps each marker insertion from interleaving
                        // with removeMarkers, addClickedMarker or matchMarker on the main thread.
                        synchronized (BookParksMarkersHelper.this) {
                            boolean isSelected = false;
                            // This restores the selection across reloads. For example, if park "A"
                            // was selected and the new list is [B, A], B is drawn plain, and A is
                            // drawn selected, replaces selectedMarker and has its info window
                            // opened.
                            ParkBean selectedPark = getSelectedPark();
                            if (null != selectedPark && TextUtils.equals(selectedPark.getParkNo(), parkBean.getParkNo())) {
                                isSelected = true;
                            }
                            Marker rentCarMarker = createMarker(parkBean, isSelected);
                            if (null != rentCarMarker) {
                                parksMarkerList.add(rentCarMarker);
                                if (isSelected) {
                                    selectedMarker = rentCarMarker;
                                    showInfoWindow(selectedMarker);
                                }
                                //加个多余判断，避免偶现的crash
                                // The load asks itself: markerSubscription is stored only once
                                // subscribe returns.
                                if (isUnsubscribed()) {
                                    rentCarMarker.remove();
                                    parksMarkerList.remove(rentCarMarker);
                                }
                            }
                        }
                    }

                    // Errors are dropped, and then onAddMarksCompleted is not posted.
                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onCompleted() {
                        if (null != onBookParksListener) {
                            // destroy removes this post if it has not run yet.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onBookParksListener.onAddMarksCompleted();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 清除
     */
    public synchronized void removeMarkers() {
        if (null != markerSubscription && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }
        // removeMarkers clears only this helper's own markers, not the whole map, so neighbor-city
        // markers stay.
        if (null != parksList && parksList.size() > 0) {
            parksList.clear();
        }
        if (null != parksMarkerList && parksMarkerList.size() > 0) {
            for (Marker marker : parksMarkerList) {
                if (!marker.isRemoved()) {
                    // The marker's icon descriptors are recycled before the marker is removed, so
                    // their bitmaps are released along with it.
                    ArrayList<BitmapDescriptor> ggg = marker.getIcons();
                    for (int i = 0; i < ggg.size(); i++) {
                        BitmapDescriptor gggg = ggg.get(i);
                        gggg.recycle();
                    }
                    marker.remove();
                }
            }
            parksMarkerList.clear();
        }
    }
    /**
     * 创建停车点对应的Marker
     *
     * @param temp
     * @param isSelected
     * @return
     */
    public Marker createMarker(ParkBean temp, boolean isSelected) {
        // Returns null for a null park or when there is no map. Callers skip null markers instead
        // of tracking them.
        if (null == temp) return null;
        LatLng latLngBox = new LatLng(temp.getLat(), temp.getLng());
        MarkerOptions markerOptionBox = new MarkerOptions();
        markerOptionBox.position(latLngBox);
        // The icon bitmap is built for each park from its data and the selected flag, so changing
        // selection means replacing the marker, not restyling it.
        markerOptionBox.icon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getBookMarkerBitmap(activity, isSelected, temp)));
        Marker temp_marker = null;
        if (null != aMap) {
            temp_marker = aMap.addMarker(markerOptionBox);
            // The ParkBean is attached to the marker so that getSelectedPark, matchMarker and the
            // click methods can read it back with getObject.
            temp_marker.setObject(temp);
        }
        return temp_marker;
    }

    /**
     * 页面添加选择的点
     * true添加成功并显示框  false未成功，未添加上新的点
     * @param rentCarMarker
     * @return
     */
    public synchronized boolean addClickedMarker(Marker rentCarMarker) {
        // Both markers must carry a ParkBean object, as markers from createMarker do. Clicking the
        // park that is already selected returns false and changes nothing.
        if (null != selectedMarker) {
            if (TextUtils.equals(((ParkBean) selectedMarker.getObject()).getParkNo(),
                    ((ParkBean) rentCarMarker.getObject()).getParkNo())){
                return false;
            }
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            parksMarkerList.remove(selectedMarker);
            // The old selection is redrawn as a plain marker. Only the reference is cleared, while
            // its ParkBean is still read from the removed marker.
            Marker markerNotSelected = createMarker((ParkBean) selectedMarker.getObject(), false);
            if (null != markerNotSelected) parksMarkerList.add(markerNotSelected);
            selectedMarker = null;
        }
        //新的点显示选中
        rentCarMarker.remove();
        parksMarkerList.remove(rentCarMarker);
        Marker markerSelected = createMarker((ParkBean) rentCarMarker.getObject(), true);

        if (null != markerSelected) {
            parksMarkerList.add(markerSelected);
            selectedMarker = markerSelected;
            showInfoWindow(selectedMarker);
            return true;
        }else {
            return false;
        }
    }



    /**
     * 清除当前选择的点
     */
    public synchronized boolean removeClickMarker() {
        // Returns true only when there was a selection to undo. That marker is swapped for an
        // unselected copy of the same park.
        if (null != selectedMarker) {
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            parksMarkerList.remove(selectedMarker);

            Marker markerNotSelected = createMarker((ParkBean) selectedMarker.getObject(), false);
            if (null != markerNotSelected) parksMarkerList.add(markerNotSelected);
            selectedMarker = null;
            return true;
        }
        return false;
    }

    //匹配点的唯一标记码，
    public synchronized Marker matchMarker(String key) {
        Marker matchedRentCarmarker = null;
        if (TextUtils.isEmpty(key)) return matchedRentCarmarker;
        if (null == parksMarkerList || parksMarkerList.size() == 0) return matchedRentCarmarker;
        for (int i = 0; i < parksMarkerList.size(); i++) {
            Marker temp = parksMarkerList.get(i);
            if (temp == null) continue;
            ParkBean parkBean = (ParkBean) temp.getObject();
            if (null == parkBean || TextUtils.isEmpty(parkBean.getParkNo()))
                continue;
            if (TextUtils.equals(parkBean.getParkNo(), key)) {
                matchedRentCarmarker = temp;
                break;
            }
        }
        return matchedRentCarmarker;
    }

    private void showInfoWindow(Marker rentCarMarker) {
        if (null != rentCarMarker && !rentCarMarker.isInfoWindowShown()) {
            rentCarMarker.showInfoWindow();
        }
    }

    private void hideInfoWindow(Marker rentCarMarker) {
        if (null != rentCarMarker && rentCarMarker.isInfoWindowShown()) {
            rentCarMarker.hideInfoWindow();
        }
    }


    /**********************************************临城市片区********************************************************/
    /**
     * 添加临城市停车点，内部处理，相对快些 有更新数据时需要上层调用
     * 停车点添加到地图上  地图控件上没有清空此地图点集合
     *
     * @param temp
     */
    public void addNeighborCityMarkers(List<ParkBean> temp) {
        // Unlike addMarkers, this does not remove earlier neighbor-city markers first. Callers
        // clear them with removeLNeighborCityMarkers when they need to.
        neighborCityParksList.clear();
        neighborCityParksList.addAll(temp);
        addNeighborCityMarkersInner();
    }

    public synchronized void addNeighborCityMarkersInner() {
        neighborCityParksMarkerList.clear();
        neighborCitySubscription = Observable.from(neighborCityParksList).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(ParkBean parkBean) {
                        //页面已经不可用，或者，地图已经被清理处理了，之后才开始遍历添加marker时，需要停止遍历线程，避免crash
                        if (null == aMap || !FszlUtils.isOk4context(activity)) {
                            unsubscribe();
                            return;
                        }
                        // Neighbor-city markers are never drawn selected. createNeighborCityMarker
                        // returns null only when there is no map.
                        Marker rentCarMarker = createNeighborCityMarker(parkBean);
                        if (null != rentCarMarker) {
                            // A marker created after the traversal was cancelled is removed at
                            // once instead of being tracked. The traversal asks itself:
                            // neighborCitySubscription is stored only once subscribe returns.
                            synchronized (BookParksMarkersHelper.this) {
                                if (isUnsubscribed()) {
                                    if (!rentCarMarker.isRemoved()){
                                        rentCarMarker.remove();
                                    }
                                }else {
                                    neighborCityParksMarkerList.add(rentCarMarker);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 创建临城市停车点对应的Marker
     *
     * @param temp
     * @return
     */
    private Marker createNeighborCityMarker(@NonNull ParkBean temp) {
        // The same icon is used for every neighbor-city park, whatever its data.
        Bitmap iconStop = ViewUtil.getNeighborMarkerBitmap(activity);
        LatLng latLngBox = new LatLng(temp.getLat(), temp.getLng());
        BitmapDescriptor rentCarBitMap = BitmapDescriptorFactory.fromBitmap(iconStop);
        MarkerOptions markerOptionNeighborC = new MarkerOptions();
        markerOptionNeighborC.position(latLngBox);
        markerOptionNeighborC.icon(rentCarBitMap);
        Marker neighborCityMarker = null;
        if (null != aMap) {
            neighborCityMarker = aMap.addMarker(markerOptionNeighborC);
            neighborCityMarker.setObject(temp);
        }
        return neighborCityMarker;
    }

    /**
     * 清除临城市点
     */
    public synchronized void removeLNeighborCityMarkers() {
        if (null != neighborCitySubscription && !neighborCitySubscription.isUnsubscribed()) {
            neighborCitySubscription.unsubscribe();
        }
        if (null != neighborCityParksList && neighborCityParksList.size() > 0) {
            neighborCityParksList.clear();
        }
        if (null != neighborCityParksMarkerList && neighborCityParksMarkerList.size() > 0) {
            try {
                // Only the neighbor-city markers are removed. Exceptions are only printed.
                for (Marker marker : neighborCityParksMarkerList) {
                    if (!marker.isRemoved()) {
                        marker.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            neighborCityParksMarkerList.clear();
        }
    }

    /**********************************************临城市片区********************************************************/

    public void setOnBookCarParksListener(OnBookParksListener onBookParksListener) {
        // Replacing the listener also affects a completion that is already queued, because the
        // posted runnable reads the field when it runs.
        this.onBookParksListener = onBookParksListener;
    }

    public interface OnBookParksListener {
        /**
         * 添加marks完成
         */
        void onAddMarksCompleted();
    }
}
