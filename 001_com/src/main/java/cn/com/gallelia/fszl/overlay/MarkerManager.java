/*
 * Keeps two separate sets of map markers built from ParkBean lists. Selectable park markers live
 * in markers and are driven by setParks and selectMarker. Plain markers live in parkMarkers and
 * are driven by setParkList. Each list is turned into markers on an RxJava io thread, one item at
 * a time, from a copy of the list. A run ends itself early when the map is null or the activity is
 * no longer alive, and its Subscription lets the next list, a clear or release cancel it. Every
 * marker carries its ParkBean as its object, which selection and findMarker read back.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import qhzc.zendalia.com.model.ParkBean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class MarkerManager {
  private Activity activity;
  private Handler handler;
  /**
   * Synchronized because the io thread adds markers while the main thread selects, searches and
   * clears them; iterating it still needs a lock on the list itself.
   */
  private List<Marker> markers;

  public static abstract interface MarkersCompletedListener {
    public abstract void onAddMarksCompleted();
  }

  /**
   * Told on the main thread once a setParks run has gone through every park.
   */
  private MarkersCompletedListener listener;

  private com.amap.api.maps.AMap map;

  public MarkerManager(Activity activity, AMap map) {
    // Main-looper handler, used only to deliver onAddMarksCompleted on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.markers = Collections.synchronizedList(new ArrayList<Marker>());
    this.parks = new ArrayList<>();
    this.parkMarkers = new ArrayList<>();
    this.parkList = new ArrayList<>();
    this.activity = activity;
    this.map = map;
  }

  /**
   * The current io-thread run for the selectable markers, replaced on each addMarkers call.
   */
  private Subscription markerSubscription;

  /**
   * Cancels the selectable-marker run and drops any pending completion callback; the plain park
   * load and markers already on the map are left as they are.
   */
  public void release() {
    Subscription subscription = this.markerSubscription;
    if ((subscription != null) && (!subscription.isUnsubscribed())) {
      this.markerSubscription.unsubscribe();
    }
    Handler handler = this.handler;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Returns the live synchronized list rather than a copy, so a caller iterating it must lock on
   * it.
   */
  public List<Marker> getMarkers() {
    return this.markers;
  }

  /**
   * Marker drawn with the selected icon. Its ParkBean identifies the selected park and outlives
   * setParks runs, so a park with the same parkNo is drawn selected again.
   */
  private Marker selectedMarker;

  public ParkBean getSelectedPark() {
    if (this.selectedMarker != null) {
      return (ParkBean) this.selectedMarker.getObject();
    }
    return null;
  }

  private List<ParkBean> parks;

  /**
   * Cancelling first keeps the old run from adding markers for the old list once the new run
   * starts; newParks must not be null because addAll reads it.
   */
  public void setParks(List<ParkBean> newParks) {
    Subscription subscription = this.markerSubscription;
    if ((subscription != null) && (!subscription.isUnsubscribed())) {
      subscription.unsubscribe();
    }
    this.parks.clear();
    this.parks.addAll(newParks);
    addMarkers();
  }

  private void addMarkers() {
    // Resets tracking before the new run fills the list again.
    this.markers.clear();

    // Iterates over a copy, so later changes to parks do not affect this run; both subscribeOn and
    // observeOn are io, so createMarker and map.addMarker run off the main thread.
    this.markerSubscription = Observable.from(new ArrayList<ParkBean>(this.parks)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<ParkBean>(){
        @Override
        public void onNext(ParkBean park) {
            addMarker(park);
        }

        public void addMarker(ParkBean park) {
            // stop only while the subscription is still active
            if ((MarkerManager.this.map == null || !AppUtils2.isActivityAlive(MarkerManager.this.activity))
                    && !isUnsubscribed()) {
                unsubscribe();
                return;
            }
            ParkBean selectedPark = MarkerManager.this.getSelectedPark();
            // A park matches the selection by parkNo, so a refreshed list keeps the same park
            // highlighted even though its ParkBean objects are new.
            boolean selected = (selectedPark != null) && (TextUtils.equals(selectedPark.getParkNo(), park.getParkNo()));
            Marker marker = MarkerManager.this.createMarker(park, selected);
            if (marker != null) {
                MarkerManager.this.markers.add(marker);
                if (selected) {
                    MarkerManager.this.selectedMarker = marker;
                    MarkerManager.this.showInfo(MarkerManager.this.selectedMarker);
                }
                // If the run was cancelled while this marker was being created, it is removed
                // again so nothing is left behind. The run asks itself: markerSubscription is
                // stored only once subscribe returns.
                if (isUnsubscribed()) {
                    marker.remove();
                    MarkerManager.this.markers.remove(marker);
                }
            }
        }

        @Override
        public void onError(Throwable e) {}

        @Override
        public void onCompleted() {
          // The listener is read on the io thread, and posting moves its call onto the main
          // thread.
          if (MarkerManager.this.listener != null) {
            MarkerManager.this.handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        MarkerManager.this.listener.onAddMarksCompleted();
                    }
                });
          }
        }
      });
  }

  /**
   * Cancels the run, forgets the parks, and removes every tracked marker still on the map after
   * recycling its icon bitmaps. It holds the list lock throughout, so io-thread adds wait until it
   * is done.
   */
  public void clear() {
    Subscription subscription = this.markerSubscription;
    if ((subscription != null) && (!subscription.isUnsubscribed())) {
      this.markerSubscription.unsubscribe();
    }
    if ((this.parks != null) && (this.parks.size() > 0)) {
      this.parks.clear();
    }
    if ((this.markers != null) && (this.markers.size() > 0)) {
      synchronized (this.markers) {
        Iterator<Marker> iterator = this.markers.iterator();
        while (iterator.hasNext()) {
          Marker marker = iterator.next();
          if (!marker.isRemoved()) {
            ArrayList<BitmapDescriptor> icons = marker.getIcons();
            for (int i = 0; i < icons.size(); i++) {
              icons.get(i).recycle();
            }
            marker.remove();
          }
        }
        this.markers.clear();
      }
    }
  }

  /**
   * Returns null for a null park or when there is no map; otherwise the marker is already on the
   * map, with the park attached as its object.
   */
  public Marker createMarker(ParkBean park, boolean selected) {
    if (park == null) {
      return null;
    }
    LatLng position = new LatLng(park.getLat(), park.getLng());
    MarkerOptions options = new MarkerOptions();
    options.position(position);

    Bitmap bitmap = ListViewHelper.loadTabIcon(this.activity, selected);
    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

    options.icon(descriptor);
    // The anchor is a fraction of the icon size. The position therefore sits at the icon's centre
    // when selected, and otherwise 0.894 of the way down; for a 100 px tall icon that is 89.4 px
    // from the top.
    options.anchor(0.5F, selected ? 0.5F:0.894F);

    if (this.map != null) {
        Marker marker = this.map.addMarker(options);

        marker.setObject(park);
        return marker;
    }
    return null;
  }

  /**
   * Expects a marker made by this class, carrying a non-null ParkBean. Tapping the park that is
   * already selected returns false and changes nothing. Otherwise both the old selection and the
   * tapped marker are redrawn, and true is returned when the new selected marker could be created.
   */
  public boolean selectMarker(Marker marker) {
    //处理已选择的停车点
    if (this.selectedMarker != null) {
        ParkBean selectedPark = (ParkBean) this.selectedMarker.getObject();
        ParkBean tappedPark = (ParkBean) marker.getObject();
        if (TextUtils.equals(selectedPark.getParkNo(), tappedPark.getParkNo())) {
            return false;
        }
        boolean wasRemoved = this.selectedMarker.isRemoved();
        hideInfo(this.selectedMarker);
        this.selectedMarker.remove();
        this.markers.remove(this.selectedMarker);
        // The previous selection goes back to the normal icon, unless it was already off the map.
        Marker normalMarker = wasRemoved ? null : createMarker((ParkBean) this.selectedMarker.getObject(), false);
        if (normalMarker != null) {
            this.markers.add(normalMarker);
        }
        this.selectedMarker = null;
    }
    //处理选择的停车点
    marker.remove();
    this.markers.remove(marker);
    this.selectedMarker = createMarker((ParkBean) marker.getObject(), true);
    if (this.selectedMarker != null) {
        this.markers.add(this.selectedMarker);
        showInfo(this.selectedMarker);
        return true;
    }
    return false;
  }

  /**
   * Swaps the selected marker back for a normal-icon one and hides its info window; returns false
   * when nothing was selected.
   */
  public boolean unselectMarker() {
    if (this.selectedMarker != null) {
        boolean wasRemoved = this.selectedMarker.isRemoved();
        hideInfo(this.selectedMarker);
        this.selectedMarker.remove();
        this.markers.remove(this.selectedMarker);
        Marker normalMarker = wasRemoved ? null : createMarker((ParkBean) this.selectedMarker.getObject(), false);
        if (normalMarker != null) {
            this.markers.add(normalMarker);
        }
        this.selectedMarker = null;

        return true;
    }
    return false;
  }

  /**
   * Linear search under the list lock; returns the first marker whose park has this parkNo, or
   * null for an empty parkNo or no match.
   */
  public Marker findMarker(String parkNo) {
    if ((!TextUtils.isEmpty(parkNo)) && (this.markers != null) && (this.markers.size() != 0)) {
        synchronized (this.markers) {
        for (int i = 0; i < this.markers.size(); i++) {
            Marker marker = this.markers.get(i);
            if (marker != null) {
                ParkBean park = (ParkBean) marker.getObject();
                if ((park != null) && (!TextUtils.isEmpty(park.getParkNo())) && (TextUtils.equals(park.getParkNo(), parkNo))) {
                    return marker;
                }
            }
        }
        }
    }
    return null;
  }

  private void showInfo(Marker marker) {
    if ((marker != null) && (!marker.isInfoWindowShown())) {
        marker.showInfoWindow();
    }
  }

  private void hideInfo(Marker marker) {
    if ((marker != null) && (marker.isInfoWindowShown())) {
        marker.hideInfoWindow();
    }
  }

  public void setMarkersCompletedListener(MarkersCompletedListener listener) {
    this.listener = listener;
  }

  /**
   * Source list for the plain markers, kept apart from parks so both sets can be on the map at
   * once.
   */
  private List<ParkBean> parkList;

  public void setParkList(List<ParkBean> newParks) {
    Subscription subscription = this.parkSubscription;
    if ((subscription != null) && (!subscription.isUnsubscribed())) {
      subscription.unsubscribe();
    }
    // The markers of the previous list are taken off the map, so a new list does not add doubles.
    for (Marker marker : new ArrayList<Marker>(this.parkMarkers)) {
      marker.remove();
    }
    this.parkList.clear();
    this.parkList.addAll(newParks);
    addParkMarkers();
  }

  private List<Marker> parkMarkers;
  private Subscription parkSubscription;

  public void addParkMarkers() {
    // Only tracking is dropped here; setParkList removes the old markers from the map before
    // calling this.
    this.parkMarkers.clear();

    // Same pattern as addMarkers: a copy of the list, processed item by item on the io thread.
    this.parkSubscription = Observable.from(new ArrayList<ParkBean>(this.parkList)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<ParkBean>(){
        @Override
        public void onNext(ParkBean park) {
            addPark(park);
        }

        public void addPark(ParkBean park) {
            if ((MarkerManager.this.map == null) || (!AppUtils2.isActivityAlive(MarkerManager.this.activity))) {
                unsubscribe();
                return;
            }
            Marker marker = MarkerManager.this.createParkMarker(park);
            if (marker != null) {
                // A marker created after cancellation is removed at once instead of being tracked.
                // The load asks itself: parkSubscription is stored only once subscribe returns.
                if (isUnsubscribed()) {
                    if (!marker.isRemoved()) {
                        marker.remove();
                    }
                    return;
                }
                MarkerManager.this.parkMarkers.add(marker);
            }
        }

        @Override
        public void onError(Throwable e) {}

        @Override
        public void onCompleted() {}
    });
  }

  private Marker createParkMarker(@NonNull ParkBean park) {
    Bitmap bitmap = ListViewHelper.loadBackIcon(this.activity);
    LatLng position = new LatLng(park.getLat(), park.getLng());
    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

    MarkerOptions options = new MarkerOptions();
    options.position(position);
    options.icon(descriptor);
    // A vertical anchor of 0.876 puts the position 87.6% of the way down the icon.
    options.anchor(0.5F, 0.876F);
    if (this.map != null) {
        Marker marker = this.map.addMarker(options);
        marker.setObject(park);
        return marker;
    }
    return null;
  }

  /**
   * Cancels the load and forgets the list. map.clear(true) empties the whole map except the
   * my-location layer, so selectable markers from setParks go too, though markers still lists
   * them. The try keeps a map error from stopping the reset of parkMarkers.
   */
  public void clearParkMarkers() {
    Subscription subscription = this.parkSubscription;
    if ((subscription != null) && (!subscription.isUnsubscribed())) {
      this.parkSubscription.unsubscribe();
    }
    if ((this.parkList != null) && (this.parkList.size() > 0)) {
      this.parkList.clear();
    }
    if ((this.parkMarkers != null) && (this.parkMarkers.size() > 0)) {
      try {
        this.map.clear(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.parkMarkers.clear();
    }
  }
}
