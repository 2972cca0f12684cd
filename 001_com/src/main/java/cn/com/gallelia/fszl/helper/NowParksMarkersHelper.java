/*
 * Puts park markers on an AMap map from lists of ParkBean and tracks which one is selected.
 * addMarkers cancels the previous load and clears its markers, then creates each new marker on an
 * RxJava io thread and posts a completion callback to the main thread. Each marker carries its
 * ParkBean through setObject, which is how selection, clicks and matchMarker find the park. At
 * most one marker is drawn with the selected icon and info window; clicks swap markers for redrawn
 * ones instead of changing icons in place. Neighbor-city markers are a separate set with their own
 * list and subscription, and destroy cancels both loads.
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NowParksMarkersHelper {
    /**
     * Bound to the main looper because onCompleted runs on an io thread; the listener callback is
     * posted here so it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Markers currently on the map for parksList, changed under this helper's lock by the load and
     * by the selection methods.
     */
    private List<Marker> parksMarkerList = new ArrayList<>();
    private List<ParkBean> parksList = new ArrayList<>();
    private Subscription markerSubscription;
    /**
     * The one marker drawn with the selected icon. removeMarkers does not reset it, so the next
     * load can rebuild the same park as selected by comparing parkNo.
     */
    private Marker selectedMarker;
    private AMap aMap;
    private Activity activity;
    private OnBookParksListener onBookParksListener;

    private List<Marker> neighborCityParksMarkerList = new ArrayList<>();
    private List<ParkBean> neighborCityParksList = new ArrayList<>();
    private Subscription neighborCitySubscription;
    private ParkBean neighborMarkerMatchPark;
    private Action1<Marker> neighborMarkerMatchCallback;

    /**
     * Both references are used for every marker; with a null aMap no marker is ever created.
     */
    public NowParksMarkersHelper(Activity activity, AMap aMap) {
        this.activity = activity;
        this.aMap = aMap;
    }

    /**
     * Stops any pending park markers and neighbor-city markers and drops queued completion posts.
     */
    public void destroy() {
        // Markers already on the map stay there; only removeMarkers and removeLNeighborCityMarkers
        // take them off.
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
     * Returns the helper's own list rather than a copy, so later loads and clicks change what the
     * caller holds.
     */
    public List<Marker> getParksMarkerList() {
        return parksMarkerList;
    }

    /**
     * Reads the ParkBean that createCityMarker attached to the marker; null means no park is
     * selected.
     */
    public synchronized ParkBean getSelectedPark() {
        if (selectedMarker != null) {
            return (ParkBean) selectedMarker.getObject();
        }
        return null;
    }

    /**
     * removeMarkers must run first: it cancels the running load, so that load cannot add markers
     * for the old list. A null argument throws at addAll.
     */
    public void addMarkers(List<ParkBean> parkBeans) {
        removeMarkers();
        this.parksList.clear();
        this.parksList.addAll(parkBeans);
        addMarkersInner();
    }

    private synchronized void addMarkersInner() {
        // Only the list is reset here; addMarkers has already taken the old markers off the map.
        parksMarkerList.clear();
        // Iterates a snapshot, so removeMarkers clearing parksList does not disturb the running
        // emission. Beans are emitted in list order, and onNext and onCompleted run on io threads,
        // not the main thread.
        markerSubscription = Observable.from(new ArrayList<>(parksList))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(final ParkBean parkBean) {
                        // If the map is null or the activity fails FszlUtils.isOk4context, the
                        // load is cancelled and no later beans are drawn.
                        boolean mapOk = aMap != null && FszlUtils.isOk4context(activity);
                        if (!mapOk && !isUnsubscribed()) {
                            unsubscribe();
                            return;
                        }

                        // Same lock as removeMarkers and the click methods, so creating a marker
                        // and adding it to the list cannot interleave with a cancel or a selection
                        // swap.
                        synchronized (NowParksMarkersHelper.this) {
                            ParkBean selectedPark = getSelectedPark();
                            // Example: if the selected park has parkNo "P1" and the new list
                            // contains "P1", that bean is drawn with the selected icon, becomes
                            // selectedMarker and shows its info window, so the selection survives
                            // a reload.
                            boolean shouldShowInfoWindow = selectedPark != null && TextUtils.equals(selectedPark.getParkNo(), parkBean.getParkNo());
                            final Marker marker = createCityMarker(parkBean, shouldShowInfoWindow);
                            if (marker != null) {
                                parksMarkerList.add(marker);
                                if (shouldShowInfoWindow) {
                                    selectedMarker = marker;
                                    showInfoWindow(selectedMarker);
                                }

                                //需要判断订阅是否还在生效状态，防止marker回收后的重建
                                // The load asks itself: markerSubscription is stored only once
                                // subscribe returns.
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
                        // The listener is read at completion time, so it can be set after
                        // addMarkers as long as that happens before the last bean is drawn. A post
                        // still queued is dropped by destroy.
                        if (onBookParksListener != null) {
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
     * Cancels the load, empties both lists and recycles each marker's icon descriptors before
     * removing it; markers already removed are skipped.
     */
    public synchronized void removeMarkers() {
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }

        if (parksList != null && parksList.size() > 0) {
            parksList.clear();
        }

        if (parksMarkerList != null && parksMarkerList.size() > 0) {
            for (Marker m : parksMarkerList) {
                if (!m.isRemoved()) {
                    // Each descriptor is recycled so the bitmap built by ViewUtil is released
                    // along with the marker.
                    ArrayList<BitmapDescriptor> iconList = m.getIcons();
                    for (int i = 0; i < iconList.size(); i++) {
                        iconList.get(i).recycle();
                    }
                    m.remove();
                }
            }
            parksMarkerList.clear();
        }
    }

    /**
     * Draws the park's bitmap, adds the marker at zIndex 1 and attaches the bean. showInfoWindow
     * selects the selected variant of the bitmap; it does not open the info window. Returns null
     * when aMap is null, and every caller checks that.
     */
    public Marker createCityMarker(@NonNull ParkBean item, boolean showInfoWindow) {
        Bitmap markerBitmap;
        // A red-envelope park takes precedence over a reduction park; both need
        // isOpenedRedEnvelopeTask, otherwise the plain count marker is used.
        if (item.isRedEnvelopePark() && item.isOpenedRedEnvelopeTask()) {
            markerBitmap = ViewUtil.getRedPacketMarkerBitmap(activity, showInfoWindow, item.getRedEnvelopeCarNum(), item.isRecommendPark() ? "10" : "00");
        } else if (item.isReducePark() && item.isOpenedRedEnvelopeTask()) {
            markerBitmap = ViewUtil.getReductionMarkerBitmap(activity, showInfoWindow, item.getReducedAmount(), item.isRecommendPark() ? "10" : "00");
        } else {
            // Counts of ten or more show as "9+": carNum 12 gives "9+", carNum 3 gives "3".
            markerBitmap = ViewUtil.getMarkerBitmap(activity, showInfoWindow, item.getCarNum() >= 10 ? "9+" : item.getCarNum() + "", item.isRecommendPark() ? "10" : "00", item.getNetworkType());
        }
        LatLng position = new LatLng(item.getLat(), item.getLng());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(bd);
        options.zIndex(1);
        if (aMap != null) {
            Marker marker = aMap.addMarker(options);
            marker.setObject(item);
            return marker;
        }
        return null;
    }

    /**
     * Returns false with nothing changed when the clicked park has the selected park's parkNo.
     * Otherwise the old selection is redrawn with the normal icon, and the clicked marker is
     * replaced by a new selected one. The Marker passed in is taken off the map, so callers must
     * not keep using it.
     */
    public synchronized boolean addClickedMarker(Marker marker) {
        if (selectedMarker != null) {
            ParkBean selectedPark = (ParkBean) selectedMarker.getObject();
            ParkBean clickedPark = (ParkBean) marker.getObject();
            if (TextUtils.equals(selectedPark.getParkNo(), clickedPark.getParkNo())) {
                return false;
            }

            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            parksMarkerList.remove(selectedMarker);

            // The removed marker still holds its ParkBean, so it can be redrawn from it.
            Marker normalMarker = createCityMarker((ParkBean) selectedMarker.getObject(), false);
            if (normalMarker != null) {
                parksMarkerList.add(normalMarker);
            }

            selectedMarker = null;
        }

        marker.remove();
        parksMarkerList.remove(marker);

        // Returns false if no marker could be created; selectedMarker is then null and nothing is
        // selected.
        selectedMarker = createCityMarker((ParkBean) marker.getObject(), true);
        if (selectedMarker != null) {
            parksMarkerList.add(selectedMarker);
            showInfoWindow(selectedMarker);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverses a selection: the selected marker is replaced by a normal one. Returns true only if
     * something was selected.
     */
    public synchronized boolean removeClickMarker() {
        if (selectedMarker != null) {
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            parksMarkerList.remove(selectedMarker);

            Marker normalMarker = createCityMarker((ParkBean) selectedMarker.getObject(), false);
            if (normalMarker != null) {
                parksMarkerList.add(normalMarker);
            }

            selectedMarker = null;
            return true;
        }
        return false;
    }

    /**
     * Linear search returning the first marker whose bean has this parkNo. Markers without a bean
     * or parkNo are skipped. Returns null for an empty parkNo, an empty list or no match.
     */
    public synchronized Marker matchMarker(String parkNo) {
        if (TextUtils.isEmpty(parkNo) || parksMarkerList == null || parksMarkerList.size() == 0) {
            return null;
        }
        for (int i = 0; i < parksMarkerList.size(); i++) {
            Marker m = parksMarkerList.get(i);
            if (m == null) {
                continue;
            }
            ParkBean p = (ParkBean) m.getObject();
            if (p == null || TextUtils.isEmpty(p.getParkNo())) {
                continue;
            }
            if (TextUtils.equals(p.getParkNo(), parkNo)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Calls showInfoWindow only on a marker whose info window is not already open; a null marker
     * is ignored.
     */
    private void showInfoWindow(Marker marker) {
        if (marker == null || marker.isInfoWindowShown()) {
            return;
        }
        marker.showInfoWindow();
    }

    private void hideInfoWindow(Marker marker) {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    //为邻市还车加个标注点
    public void addNeighborCityMarkers(List<ParkBean> parkBeans) {
        // Earlier neighbor markers are not removed from the map here, and the inner method only
        // clears the tracking list; removeLNeighborCityMarkers takes them off.
        this.neighborCityParksList.clear();
        this.neighborCityParksList.addAll(parkBeans);
        addNeighborCityMarkersInner();
    }

    public void addNeighborCityMarkersInner() {
        neighborCityParksMarkerList.clear();
        neighborCitySubscription = Observable.from(neighborCityParksList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(final ParkBean parkBean) {
                        boolean mapOk = aMap != null && FszlUtils.isOk4context(activity);
                        // Unlike the park load, no lock is taken here, and neighbor markers have
                        // no selected state.
                        if (!mapOk) {
                            unsubscribe();
                            return;
                        }

                        final Marker marker = createNeighborCityMarker(parkBean);
                        if (marker != null) {
                            // Markers are kept only while the subscription is active. One created
                            // after unsubscribing is taken off the map so that none is left
                            // untracked. The load asks itself: neighborCitySubscription is
                            // stored only once subscribe returns.
                            if (!isUnsubscribed()) {
                                neighborCityParksMarkerList.add(marker);
                            } else if (!marker.isRemoved()) {
                                marker.remove();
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
     * One bitmap for every neighbor park. The anchor centres the icon horizontally and places the
     * map point 87.6% of the way down it.
     */
    private Marker createNeighborCityMarker(@NonNull ParkBean item) {
        Bitmap markerBitmap = ViewUtil.getNeighborMarkerBitmap(activity);
        LatLng position = new LatLng(item.getLat(), item.getLng());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(bd);
        options.anchor(0.5f, 0.876f);

        if (aMap != null) {
            Marker marker = aMap.addMarker(options);
            marker.setObject(item);
            return marker;
        }
        return null;
    }

    /**
     * Cancels the neighbor load and takes its markers off the map. An exception during removal is
     * printed, and the list is still cleared.
     */
    public void removeLNeighborCityMarkers() {
        if (neighborCitySubscription != null && !neighborCitySubscription.isUnsubscribed()) {
            neighborCitySubscription.unsubscribe();
        }

        if (neighborCityParksList != null && neighborCityParksList.size() > 0) {
            neighborCityParksList.clear();
        }

        if (neighborCityParksMarkerList != null && neighborCityParksMarkerList.size() > 0) {
            try {
                // Only the neighbor-city markers are removed; the park markers stay on the map.
                for (Marker m : neighborCityParksMarkerList) {
                    if (!m.isRemoved()) {
                        m.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            neighborCityParksMarkerList.clear();
        }
    }

    /**
     * Only stores the park and callback; this call adds no marker and does not run the callback.
     */
    public void instantNeighborCityMarker(ParkBean park, Action1<Marker> subscriber) {
        neighborMarkerMatchPark = park;
        neighborMarkerMatchCallback = subscriber;
    }

    /**
     * Called on the main thread after a park load emits every bean without being cancelled.
     */
    public interface OnBookParksListener {
        void onAddMarksCompleted();
    }

    /**
     * Replaces any earlier listener; passing null turns the completion post off.
     */
    public void setOnBookCarParksListener(OnBookParksListener listener) {
        onBookParksListener = listener;
    }
}
