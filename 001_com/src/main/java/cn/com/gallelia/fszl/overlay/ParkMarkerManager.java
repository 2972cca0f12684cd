/*
 * Keeps two sets of park markers on an AMap. Main parks get icons that show their status, and one
 * of them can be drawn selected; secondary parks share one plain icon. setParks and
 * setSecondaryParks cancel the previous load of their set, then create the markers one by one on
 * an RxJava io thread from a copy of the list. Selecting a park replaces its marker with a newly
 * built selected one and shows its info window. selectedMarker survives reloads, so the park with
 * the same park number is drawn selected again. Selection methods and the main load lock on the
 * manager itself.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ParkMarkerManager {

    public interface MarkersListener {

        void onAddMarksCompleted();
    }

    /**
     * Held strongly; both loads check AppUtils2.isActivityAlive before creating each marker.
     */
    private Activity activity;
    private AMap map;
    /**
     * Bound to the main looper, so onAddMarksCompleted is delivered on the main thread even though
     * the loads run on io threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The marker currently drawn selected; its object is the ParkBean. Parks are compared by park
     * number, not by object, because reloads bring new ParkBean instances.
     */
    private Marker selectedMarker;
    /**
     * Main-set markers, including the selected one. getMarkers returns this live list itself.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Last list given to setParks; each load iterates a snapshot of it.
     */
    private List<ParkBean> parks = new ArrayList<>();
    /**
     * Markers of the secondary set; findMarkerByParkNo and the selection methods never look at
     * them.
     */
    private List<Marker> secondaryMarkers = new ArrayList<>();
    private List<ParkBean> secondaryParks = new ArrayList<>();

    private Subscription parkSubscription;
    private Subscription markerSubscription;
    private MarkersListener listener;

    private ParkBean pendingPark;
    private Action1<Marker> pendingCallback;

    public ParkMarkerManager(Activity activity, AMap map) {
        this.activity = activity;
        this.map = map;
    }

    /**
     * Cancels only the main load and any queued completion post; a secondary load is cancelled
     * only by clearSecondaryMarkers.
     */
    public void release() {
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Synchronized so the io-thread load and main-thread taps see a consistent selectedMarker.
     */
    public synchronized ParkBean getSelectedPark() {
        if (selectedMarker != null)
            return (ParkBean) selectedMarker.getObject();
        return null;
    }

    /**
     * The elements are copied into the manager's own list, so the caller may change its list
     * afterwards; a null list throws at addAll.
     */
    public void setParks(List<ParkBean> parks) {
        this.parks.clear();
        this.parks.addAll(parks);
        addMarkers();
    }


    /**
     * Cancels the previous load, then removes all current markers on the calling thread; the
     * removed ones include the selected marker, whose reference is kept for matching.
     */
    private synchronized void addMarkers() {
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        for (Marker old : markers) {
            old.remove();
        }
        markers.clear();
        // The snapshot keeps the load independent of later setParks or clearMarkers calls. Both
        // subscribeOn and observeOn are io, so bitmap drawing and addMarker run off the main
        // thread.
        parkSubscription = Observable.from(new ArrayList<ParkBean>(parks))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                               @Override
                               public void onNext(ParkBean parkBean) {

                                   // Once the map is null or the Activity is no longer alive, the
                                   // load stops and the remaining parks are skipped.
                                   if (map == null || !AppUtils2.isActivityAlive(activity)) {
                                       if (!isUnsubscribed()) {
                                           unsubscribe();
                                       }
                                       return;
                                   }
                                   // Takes the same lock as selectMarker and deselectMarker, so a
                                   // tap cannot interleave with reading the selection and adding
                                   // this marker.
                                   synchronized (ParkMarkerManager.this) {

                                   boolean selected = false;
                                   // Example: if park P7 was selected before the reload, the new
                                   // P7 marker is built with the selected icon and becomes
                                   // selectedMarker.
                                   ParkBean selectedPark = getSelectedPark();
                                   if (selectedPark != null
                                           && TextUtils.equals(selectedPark.getParkNo(), parkBean.getParkNo())) {
                                       selected = true;
                                   }
                                   Marker marker = createMarker(parkBean, selected);
                                   if (marker != null) {

                                       markers.add(marker);

                                       if (selected) {
                                           selectedMarker = marker;
                                           showInfo(selectedMarker);
                                       }

                                       // If the load was cancelled while this marker was being
                                       // made, it is removed again so a cancelled load leaves no
                                       // new markers behind. The load asks itself: parkSubscription
                                       // is stored only once subscribe returns.
                                       if (isUnsubscribed()) {
                                           marker.remove();
                                           markers.remove(marker);
                                       }

                                   }
                                   }
                               }

                            // Errors are swallowed; the listener is not notified.
                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onCompleted() {
                                // The listener is read when the load completes, so one set after
                                // setParks started is still called.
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

    /**
     * selectedMarker is kept, so a following setParks draws that park selected again.
     */
    public synchronized void clearMarkers() {
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();
        }
        if (null != parks && parks.size() > 0) {
            parks.clear();
        }
        // The selection reference is left pointing at a removed marker. selectMarker and
        // deselectMarker then see it as removed and do not redraw it.
        if (markers != null && markers.size() > 0) {

            for (Marker mMarker : markers) {

                // Markers already removed are skipped, so icons are recycled only for markers
                // still on the map.
                if (mMarker.isRemoved()) {
                    continue;
                }
                // Every icon bitmap of the marker is recycled before the marker leaves the map.
                ArrayList<BitmapDescriptor> icons = mMarker.getIcons();
                for (int i = 0; i < icons.size(); i++) {
                    icons.get(i).recycle();
                }
                mMarker.remove();
            }
            markers.clear();
        }
    }

    /**
     * Picks one of three icon styles: red-envelope badge or reduced-amount label, each only when
     * the red-envelope task is open, and the status icon otherwise. Each style has its own
     * vertical anchor for the unselected and selected states. Returns null only when map is null.
     */
    public Marker createMarker(@NonNull ParkBean parkBean, boolean selected) {
        Bitmap bmp;
        float unSelectedAchor, selectedAchor;
        if (parkBean.isRedEnvelopePark() && parkBean.isOpenedRedEnvelopeTask()) {
            bmp = ListViewHelper.loadBadgeIcon(activity,
                    selected, parkBean.getRedEnvelopeCarNum(),
                    parkBean.isRecommendPark()? "10" : "00");
            unSelectedAchor = 1f;
            selectedAchor = 1f;
        } else if (parkBean.isReducePark() && parkBean.isOpenedRedEnvelopeTask()) {
            bmp = ListViewHelper.loadLabelIcon(activity,
                    selected,
                    parkBean.getReducedAmount(),
                    parkBean.isRecommendPark()? "10" : "00");
            unSelectedAchor = 0.94375f;
            selectedAchor = 0.95f;
        } else {
            String num;
            // Caps the label at two characters. Example: 12 cars gives "9+", and 7 cars gives "7".
            if (parkBean.getCarNum() >= 10) {
                num = "9+";
            } else {
                num = parkBean.getCarNum() + "";
            }
            bmp = ListViewHelper.loadStatusIcon(activity, selected, num, parkBean.isRecommendPark()? "10" : "00");
            unSelectedAchor = 0.8982f;
            selectedAchor = 0.5f;
        }

        LatLng parkLatLanng = new LatLng(parkBean.getLat(), parkBean.getLng());
        BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(bmp);

        MarkerOptions options = new MarkerOptions();
        options.position(parkLatLanng);
        options.icon(bmd);
        if (selected) {
            // The horizontal anchor is always centred. The vertical anchor is the fraction of the
            // icon height placed on the coordinate; for example, a status icon uses 0.5 when
            // selected and 0.8982 otherwise.
            options.anchor(0.5f, selectedAchor);
        } else {
            options.anchor(0.5f, unSelectedAchor);
        }

        // Plain markers from createPlainMarker set no zIndex.
        options.zIndex(1);

        Marker mark = null;
        if (map != null) {
            // In both loads this runs on an io thread.
            mark = map.addMarker(options);
            mark.setObject(parkBean);
        }
        return mark;
    }

    /**
     * Returns false without change when the tapped park number equals the selected one. Otherwise
     * the old selection is redrawn unselected, and the tapped marker is replaced by a selected
     * copy. Example: with A selected and B tapped, A and B are both removed, and a plain A and a
     * selected B are added, so the list size stays the same.
     */
    public synchronized boolean selectMarker(Marker marker) {

        //是否有选中的网点
        if (selectedMarker != null) {
            ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            ParkBean toSelectPark = (ParkBean) marker.getObject();
            if (TextUtils.equals(parkBean.getParkNo(), toSelectPark.getParkNo())) {
                return false;
            } else {
                // Read before remove(), so the test tells whether a clear or reload had already
                // taken the marker off the map.
                boolean wasRemoved = selectedMarker.isRemoved();
                hideInfo(selectedMarker);
                selectedMarker.remove();
                markers.remove(selectedMarker);
                // A selection already taken off the map by a clear or reload is not drawn again.
                Marker m = wasRemoved ? null : createMarker((ParkBean) selectedMarker.getObject(), false);
                if (m != null) {
                    markers.add(m);
                }
                selectedMarker = null;
            }
        }

        // The tapped marker is taken off the map even when no selected copy can be built.
        marker.remove();
        markers.remove(marker);
        // Null only when map is null; in that case there is no selection and false is returned.
        selectedMarker = createMarker((ParkBean) marker.getObject(), true);
        if (selectedMarker != null) {
            markers.add(selectedMarker);
            showInfo(selectedMarker);
            return true;
        } else {
            return false;
        }

    }

    /**
     * True when a selection existed and has been reset; false when nothing was selected.
     */
    public synchronized boolean deselectMarker() {

        if (selectedMarker != null) {

            boolean wasRemoved = selectedMarker.isRemoved();
            hideInfo(selectedMarker);
            selectedMarker.remove();
            markers.remove(selectedMarker);
            // Same redraw rule as in selectMarker: a marker already removed is not drawn again.
            Marker m = wasRemoved ? null : createMarker((ParkBean) selectedMarker.getObject(), false);
            if (m != null) {
                markers.add(m);
            }
            selectedMarker = null;

            return true;
        } else {

            return false;

        }

    }

    /**
     * Linear scan over the main markers only; the first marker whose park number matches wins, and
     * empty or null entries are skipped.
     */
    public synchronized Marker findMarkerByParkNo(String parkNo) {

        if (TextUtils.isEmpty(parkNo) || markers == null || markers.size() == 0) {
            return null;
        }

        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker != null) {
                ParkBean parkBean = (ParkBean) marker.getObject();
                if (parkBean != null && !TextUtils.isEmpty(parkBean.getParkNo()) &&
                        TextUtils.equals(parkBean.getParkNo(), parkNo)) {
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * The state checks avoid redundant show and hide calls on the info window.
     */
    private void showInfo(Marker marker) {
        if (null != marker && !marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
    }

    private void hideInfo(Marker marker) {
        if (null != marker && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    /**
     * Replaces the secondary set: clearSecondaryMarkers empties secondaryParks and removes its
     * markers, and then the new parks are appended.
     */
    public void setSecondaryParks(List<ParkBean> secondaryParks) {
        clearSecondaryMarkers();
        this.secondaryParks.addAll(secondaryParks);
        addSecondaryMarkers();
    }

    //添加普通状态的marker
    public void addSecondaryMarkers() {
        // Only empties secondaryMarkers. Removing earlier markers from the map and cancelling the
        // earlier load are left to clearSecondaryMarkers, which setSecondaryParks runs first.
        secondaryMarkers.clear();
        markerSubscription = Observable.from(new ArrayList<ParkBean>(secondaryParks))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                               @Override
                               public void onNext(ParkBean parkBean) {

                                   // Stops the load as soon as the map or the Activity is gone.
                                   if (map == null || !AppUtils2.isActivityAlive(activity)) {
                                       unsubscribe();
                                       return;
                                   }
                                   Marker marker = createPlainMarker(parkBean);
                                   if (marker != null) {

                                       // A marker made after the load was cancelled is removed
                                       // instead of kept. The load asks itself: markerSubscription
                                       // is stored only once subscribe returns.
                                       if (isUnsubscribed()) {
                                           if (!marker.isRemoved()) {
                                               marker.remove();
                                           }
                                           return;
                                       }

                                       secondaryMarkers.add(marker);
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
     * One shared back icon, anchored at (0.5, 0.876), with no zIndex set. Returns null when map is
     * null.
     */
    private Marker createPlainMarker(@NonNull ParkBean parkBean) {
        Bitmap bmp;
        bmp = ListViewHelper.loadBackIcon(activity);

        LatLng parkLatLanng = new LatLng(parkBean.getLat(), parkBean.getLng());
        BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(bmp);

        MarkerOptions options = new MarkerOptions();
        options.position(parkLatLanng);
        options.icon(bmd);
        options.anchor(0.5f, 0.876f);

        Marker mark = null;
        if (map != null) {
            mark = map.addMarker(options);
            mark.setObject(parkBean);
        }
        return mark;
    }


    //清除marker
    public void clearSecondaryMarkers() {

        // Cancelled first, so the load's own isUnsubscribed check drops any marker it finishes
        // afterwards.
        if (markerSubscription != null && !markerSubscription.isUnsubscribed()) {
            markerSubscription.unsubscribe();
        }

        //清除数据
        if (null != secondaryParks && secondaryParks.size() > 0) {
            secondaryParks.clear();
        }

        //清除marker
        if (secondaryMarkers != null && secondaryMarkers.size() > 0) {
            // An exception while removing is printed, and the list is cleared anyway.
            try {
                // Only the secondary markers are removed; the markers in markers stay.
                for (Marker secondary : secondaryMarkers) {
                    secondary.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            secondaryMarkers.clear();
        }
    }


    public void setPendingSelection(ParkBean parkBean, Action1<Marker> callback) {
        this.pendingPark = parkBean;
        this.pendingCallback = callback;
    }

    /**
     * Called on the main thread after each main load completes without error.
     */
    public void setMarkersListener(MarkersListener listener) {
        this.listener = listener;
    }

    // Other names callers use for the members above.

    public void addParks(List<ParkBean> parks) {
        setParks(parks);
    }

    public void addParkMarkers(List<ParkBean> parks) {
        setParks(parks);
    }

    public void addMarkers(List<ParkBean> parks) {
        setParks(parks);
    }

    public boolean clearSelection() {
        return deselectMarker();
    }

    public boolean unselectMarker() {
        return deselectMarker();
    }

    public void destroy() {
        release();
    }

    public Marker findMarker(String parkNo) {
        return findMarkerByParkNo(parkNo);
    }

    /**
     * Also true while selectedMarker refers to a marker that clearMarkers or a reload has removed.
     */
    public boolean hasSelectedMarker() {
        return selectedMarker != null;
    }

    /**
     * Counts main markers only; secondary markers are not included.
     */
    public boolean hasMarkers() {
        return !markers.isEmpty();
    }

    public void setOnMarkersReadyListener(MarkersListener listener) {
        setMarkersListener(listener);
    }
}
