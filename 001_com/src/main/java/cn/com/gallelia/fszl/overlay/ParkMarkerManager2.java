/*
 * Draws one AMap marker per park and keeps at most one of them as the selection, shown with a
 * selected icon and an open info window. setParks replaces the park list: clearMarkers cancels any
 * running load, recycles the old icons and removes the old markers, then loadMarkers builds the
 * new markers on an io thread, taking the manager's lock for each one. When the load ends or
 * fails, it posts onAddMarksCompleted to the main looper. selectMarker and clearSelection never
 * restyle a marker in place; they remove it and add a newly created one in the other style. Each
 * marker carries its ParkBean as its object, which getSelectedPark and findMarkerByParkNo read
 * back.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;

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

public class ParkMarkerManager2 {
    private AMap map;
    private Activity activity;

    /**
     * The running marker load; isSubscribing is true only while it has not been unsubscribed.
     */
    private Subscription subscription;
    /**
     * Bound to the main looper, so the completion listener runs on the UI thread even though
     * markers are built on an io thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The markers currently drawn; synchronized methods and the load's onNext change it under this
     * object's lock, and getMarkers hands out this same list.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<ParkBean> parks = new ArrayList<>();
    /**
     * clearMarkers does not reset this, so during a reload each new park is compared with it by
     * park number and the matching new marker becomes the selection.
     */
    private Marker selectedMarker;
    private MarkerCompletionListener listener;

    public ParkMarkerManager2(Activity activity, AMap map) {
        this.activity = activity;
        this.map = map;
    }

    /**
     * Cancels the load and any pending completion post; markers already on the map stay there.
     */
    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public boolean hasParks() {
        return parks != null && parks.size() > 0;
    }

    /**
     * Markers from createMarker always carry their ParkBean, so the cast holds for them.
     */
    public ParkBean getSelectedPark() {
        return selectedMarker != null ? (ParkBean) selectedMarker.getObject() : null;
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    public boolean isSubscribing() {
        return subscription != null && !subscription.isUnsubscribed();
    }

    /**
     * data must not be null, since addAll is called on it; the lock keeps the clear and the start
     * of the new load from interleaving with onNext adds or selection changes.
     */
    public synchronized void setParks(List<ParkBean> data) {
        clearMarkers();
        parks.addAll(data);
        loadMarkers();
    }

    private void loadMarkers() {
        markers.clear();
        // Markers are built on an io thread, one per park. markers is emptied here; setParks has
        // already removed the old ones from the map. The load asks itself whether it was
        // cancelled: subscription is stored only once subscribe returns, when this thread may have
        // built markers already.
        subscription = Observable.from(new ArrayList<ParkBean>(parks)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<ParkBean>() {
            @Override
            public void onNext(ParkBean data) {
                // Same lock as the public synchronized methods, so a background add never runs in
                // the middle of a main-thread select or clear.
                synchronized (ParkMarkerManager2.this) {
                    addMarker(data);
                }
            }

            private void addMarker(final ParkBean data) {
                // 地图不可用或界面已销毁且仍在订阅时，取消订阅并不再添加
                if ((map == null || !AppUtils2.isActivityAlive(activity)) && !isUnsubscribed()) {
                    unsubscribe();
                    return;
                }

                // 判断当前解析的是不是选择数据
                ParkBean selectedData = getSelectedPark();
                // Example: the selection shows park "A7" and the park being added is "A7", so
                // selected is true and the marker is drawn with the selected icon.
                boolean selected = selectedData != null && TextUtils.equals(selectedData.getParkNo(), data.getParkNo());
                Marker marker = createMarker(data, selected);
                if (marker != null) {
                    markers.add(marker);
                    if (selected) {
                        selectedMarker = marker;
                        showInfoWindow(selectedMarker);
                    }

                    // 判断是否需要清除Mark
                    if (isUnsubscribed()) {
                        // A cancel that arrives while this marker is being built (release does not
                        // take the lock) takes it straight back off the map and out of the list.
                        marker.remove();
                        markers.remove(marker);
                    }
                }
            }

            // An error ends the stream, and onAddMarksCompleted is still called.
            @Override
            public void onError(Throwable throwable) {
                onCompleted();
            }

            @Override
            public void onCompleted() {
                // The listener is read when the load ends, so a listener set after loading starts
                // is still called.
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddMarksCompleted();
                        }
                    });
                }
            }
        });
    }

    // 清除所有网点Marker
    public synchronized void clearMarkers() {
        // Unsubscribing first stops the io thread from adding markers for the old list after this
        // clear.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (parks != null && parks.size() > 0) {
            parks.clear();
        }
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                if (!marker.isRemoved()) {
                    // Icons are recycled only for markers still on the map; markers already
                    // removed are skipped, and the list is emptied either way.
                    ArrayList<BitmapDescriptor> bitmaps = marker.getIcons();
                    for (int i = 0; i < bitmaps.size(); i++) {
                        bitmaps.get(i).recycle();
                    }
                    marker.remove();
                }
            }
            markers.clear();
        }
    }

    /**
     * Returns null when data or the map is null; the caller must add the returned marker to
     * markers itself.
     */
    public Marker createMarker(ParkBean data, boolean selected) {
        if (data == null) {
            return null;
        }

        // The first digit comes from isRecommendPark and the second is "1" when no spaces remain.
        // Example: a recommended park with 0 spaces gives "11", and a plain park with 3 spaces
        // gives "00".
        String style = "00";
        if (data.isRecommendPark()) {
            // 推荐网点根据剩余车位区别状态
            if (data.getSpaceRemainder() <= 0) {
                style = "11";
            } else {
                style = "10";
            }
        } else {
            // 非推荐网点根据剩余车位区别状态
            if (data.getSpaceRemainder() <= 0) {
                style = "01";
            } else {
                style = "00";
            }
        }

        float defAnchor;
        float selectedAnchor;
        Bitmap bitmap;
        // Parks flagged by isReducePark get a label icon that carries the reduced amount; all
        // others get the "P" status icon. Each kind has its own vertical anchors for the plain and
        // selected states.
        if (data.isReducePark()) {
            defAnchor = 0.94375f;
            selectedAnchor = 0.95f;
            bitmap = ListViewHelper.loadLabelIcon(activity, selected, data.getReducedAmount(), style);
        } else {
            defAnchor = 0.8982f;
            selectedAnchor = 0.5f;
            bitmap = ListViewHelper.loadStatusIcon(activity, selected, "P", style);
        }
        LatLng position = new LatLng(data.getLat(), data.getLng());
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(icon);
        // The icon is centred horizontally; its vertical anchor fraction depends on both the icon
        // kind and the selected state.
        options.anchor(0.5f, selected ? selectedAnchor : defAnchor);
        if (map != null) {
            Marker marker = map.addMarker(options);
            marker.setObject(data);
            return marker;
        }
        return null;
    }

    // 选择Marker，把其设置为Select-Marker，如果该Marker已选择，则不作任何处理直接返回false
    public synchronized boolean selectMarker(Marker marker) {
        if (selectedMarker != null) {
            if (TextUtils.equals(((ParkBean) selectedMarker.getObject()).getParkNo(), ((ParkBean) marker.getObject()).getParkNo())) {
                return false;
            }
            // Read before the remove() call below, which would mark it removed in any case.
            boolean wasRemoved = selectedMarker.isRemoved();
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            markers.remove(selectedMarker);
            // A selection already taken off the map by a clear or reload is not drawn again.
            Marker clearMarker = wasRemoved ? null : createMarker((ParkBean) selectedMarker.getObject(), false);
            if (clearMarker != null) {
                markers.add(clearMarker);
            }
            selectedMarker = null;
        }
        // The clicked marker itself is dropped, and the new selected-style marker takes its place
        // in the list.
        marker.remove();
        markers.remove(marker);
        selectedMarker = createMarker((ParkBean) marker.getObject(), true);
        if (selectedMarker != null) {
            markers.add(selectedMarker);
            showInfoWindow(selectedMarker);
            return true;
        }
        return false;
    }

    // 清除选择的Marker，恢复Marker样式
    public synchronized boolean clearSelection() {
        // Returns true whenever a selection existed, even if its plain copy was not drawn again.
        if (selectedMarker != null) {
            boolean wasRemoved = selectedMarker.isRemoved();
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            markers.remove(selectedMarker);
            Marker clearMarker = wasRemoved ? null : createMarker((ParkBean) selectedMarker.getObject(), false);
            if (clearMarker != null) {
                markers.add(clearMarker);
            }
            selectedMarker = null;
            return true;
        }
        return false;
    }

    /**
     * Linear scan in list order that returns the first marker whose park number matches; markers
     * without a park or park number are skipped.
     */
    public synchronized Marker findMarkerByParkNo(String parkNo) {
        if (TextUtils.isEmpty(parkNo) || markers == null || markers.size() == 0) {
            return null;
        }
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker == null) {
                continue;
            }
            ParkBean park = (ParkBean) marker.getObject();
            if (park == null || TextUtils.isEmpty(park.getParkNo())) {
                continue;
            }
            if (TextUtils.equals(park.getParkNo(), parkNo)) {
                return marker;
            }
        }
        return null;
    }

    private void showInfoWindow(Marker marker) {
        // Checked first so that showing an open window again, or hiding a closed one, is skipped.
        if (marker != null && !marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    private void hideInfoWindow(Marker marker) {
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    public void setListener(MarkerCompletionListener listener) {
        this.listener = listener;
    }

    public interface MarkerCompletionListener {
        public void onAddMarksCompleted();
    }
}
