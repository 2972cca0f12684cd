/*
 * Keeps several layers of AMap markers in step with lists of parks, nearby parks, listed parks,
 * opened cities and cars, and pairs each list with the markers drawn for it. A show or set call
 * copies the data into its list and rebuilds that layer. The park, nearby, city and car layers are
 * built item by item on an RxJava IO thread under a Subscription that a new load or a clear
 * cancels, while listed parks are built on the caller's thread. The map comes lazily from a
 * MapProvider, which must be set before any marker can appear. Selecting a park swaps its marker
 * for one drawn with the selected icon, and resetting swaps it back; release() cancels the loads
 * and any pending main-thread posts.
 */
package cn.com.gallelia.parkmap;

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

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import app.util.SubscriptionUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

//静态站点覆盖物管理类
public class ParkMarkerOverlay {

    private static final String TAG = "b";

    /**
     * Filled lazily by getMap() from the provider and kept from then on; clearMap() reads this
     * field directly.
     */
    private AMap map;

    /**
     * Park layer: the data last passed to showParks, the markers drawn for it, the currently
     * selected park and marker, and the running async load.
     */
    private List<Marker> parkMarkers = new ArrayList<>();
    private List<ParkBean> parks = new ArrayList<>();
    private Marker selectedMarker;
    private ParkBean selectedPark;
    private Subscription parkSubscription;
    private Activity activity;

    private List<Marker> nearbyMarkers = new ArrayList<>();
    private List<ParkBean> nearbyParks = new ArrayList<>();
    private Subscription nearbySubscription;

    /**
     * Listed layer: built synchronously, so it has no Subscription of its own.
     */
    private List<Marker> listedMarkers = new ArrayList<>();
    private List<ParkBean> listedParks = new ArrayList<>();
    private Marker listedSelectedMarker;
    private ParkBean listedSelectedPark;

    private List<Marker> cityMarkers = new ArrayList<>();
    private List<OpenedCityBean> cities = new ArrayList<>();
    private Subscription citySubscription;

    private List<Marker> carMarkers = new ArrayList<>();
    private List<SearchCarByParkNoResp.CarListBean> cars = new ArrayList<>();
    private Subscription carSubscription;

    /**
     * Created on the main looper when first needed and shared by the selection-callback and
     * load-complete posts.
     */
    private Handler handler;
    private Action0 onLoadComplete;
    /**
     * Set by setSelectionCallback and consumed by the next park load.
     */
    private ParkBean pendingPark;
    private Action1<Marker> selectionCallback;
    private MapProvider mapProvider;

    /**
     * The activity supplies the context for every icon bitmap, and each async marker step checks
     * that it is still alive.
     */
    public ParkMarkerOverlay(Activity activity) {
        this.activity = activity;
    }

    //释放
    public void release() {
        // Cancels all four async loads and drops queued main-thread posts, so neither
        // onLoadComplete nor a selection callback runs after this; markers already drawn stay on
        // the map.
        SubscriptionUtils.unsubscribe(parkSubscription);
        SubscriptionUtils.unsubscribe(nearbySubscription);
        SubscriptionUtils.unsubscribe(citySubscription);
        SubscriptionUtils.unsubscribe(carSubscription);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void setOnLoadComplete(Action0 onLoadComplete) {
        this.onLoadComplete = onLoadComplete;
    }

    public ParkBean getSelectedPark() {
        return selectedPark;
    }

    public void setSelectedPark(ParkBean selectedPark) {
        this.selectedPark = selectedPark;
    }

    /**
     * Replaces selectedPark only when both parks share a non-empty park number: with selected
     * "A1", park "A1" returns true and swaps the object, while "B2" or no selection returns false
     * and changes nothing. park must be non-null whenever a numbered selection exists, because its
     * getParkNo is called.
     */
    public boolean updateSelectedPark(ParkBean park) {
        if (selectedPark != null &&
                !TextUtils.isEmpty(selectedPark.getParkNo()) &&
                selectedPark.getParkNo().equals(park.getParkNo())) {
            selectedPark = park;
            return true;
        } else {
            return false;
        }
    }

    public void clearSelectedPark() {
        selectedPark = null;
    }

    /**
     * Takes the marker off the map only; parkMarkers keeps its reference and selectedPark is not
     * changed. If remove throws, the exception is printed and the field keeps the marker.
     */
    public void removeSelectedMarker() {
        try {
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the caller's list, so later changes to that list do not affect this load; the park
     * matching selectedPark is drawn with the selected icon.
     */
    public void showParks(ParkBean selectedPark, List<ParkBean> parks) {
        this.parks.clear();
        this.parks.addAll(parks);
        loadParkMarkers(selectedPark);
    }

    private void loadParkMarkers(ParkBean selectedPark) {
        this.selectedPark = selectedPark;
        // Cancelling first makes an older load still running on the IO thread drop its remaining
        // markers. The clear() on the next line drops only list references and removes no marker
        // from the map.
        SubscriptionUtils.unsubscribe(parkSubscription);
        parkMarkers.clear();
        // Copies and clears pendingPark before subscribing, so the IO thread reads its own copy
        // and a pending selection applies to this load only.
        ParkBean pendingPark_ = pendingPark;
        pendingPark = null;
        // Both subscribeOn and observeOn use the IO scheduler, so onNext and onCompleted run off
        // the main thread, one park at a time, and markers are added and parkMarkers grows from
        // that thread.
        parkSubscription = Observable.from(parks)
                .subscribeOn(Schedulers.io())   //指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(ParkBean parkBean) {
                        // A missing map, an unready provider or a dead activity stops the whole
                        // load rather than skipping one park, so the parks after it are not drawn.
                        boolean isActivityValid = getMap() != null &&
                                isProviderReady() &&
                                AppUtils2.isActivityAlive(activity);
                        if (!isActivityValid) {
                            unsubscribe();
                            return;
                        }
                        // Matching is by park number, so a selectedPark object taken from another
                        // list still matches; a null selection matches nothing.
                        boolean selectedPark_ = ParkMarkerOverlay.this.selectedPark != null &&
                                TextUtils.equals(ParkMarkerOverlay.this.selectedPark.getParkNo(),
                                        parkBean.getParkNo());
                        final Marker marker = createParkMarker(parkBean, selectedPark_);
                        if (marker != null) {
                            // If the load was cancelled while this marker was being built, it is
                            // removed at once so a stale load leaves nothing on the map. The load
                            // asks itself: parkSubscription is set only once subscribe returns,
                            // when this thread may have built every marker already.
                            if (isUnsubscribed()) {
                                if (!marker.isRemoved()) {
                                    marker.remove();
                                }
                                return;
                            }
                            // Only the marker of the pending park triggers the callback, and it is
                            // posted to the main looper so the callback runs on the main thread
                            // instead of this IO thread.
                            if (pendingPark_ != null &&
                                    selectionCallback != null &&
                                    TextUtils.equals(pendingPark_.getParkNo(), parkBean.getParkNo())) {
                                if (handler == null) {
                                    handler = new Handler(Looper.getMainLooper());
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again inside run because an earlier post may
                                        // already have consumed and cleared the callback.
                                        if (selectionCallback != null) {
                                            selectionCallback.call(marker);
                                            selectionCallback = null; //后删除回调，防止多次回调
                                        }
                                    }
                                });
                            }
                            parkMarkers.add(marker);
                            // Recorded so resetSelectedMarker and removeSelectedPark can find it
                            // later; the info window is hidden rather than shown on load.
                            if (selectedPark_) {
                                ParkMarkerOverlay.this.selectedMarker = marker;
                                hideMarkerInfo(selectedMarker);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {
                        // onLoadComplete is likewise posted to the main thread, once the source of
                        // parks has finished.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onLoadComplete != null) {
                                    onLoadComplete.call();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Picks the icon in priority order: a red-envelope park with an opened task gets a badge
     * showing its red-envelope car count; otherwise a reduce park with an opened task gets a label
     * showing its reduced amount; otherwise a status icon showing its car count. Anchor y is the
     * fraction of the icon height placed on the coordinate, and it is fixed per icon kind and
     * selection state.
     */
    private Marker createParkMarker(@NonNull final ParkBean parkBean, final boolean selected) {
        Bitmap bitmap;
        float selectedAnchorY, unselectedAnchorY;
        if (parkBean.isRedEnvelopePark() && parkBean.isOpenedRedEnvelopeTask()) {
            bitmap = ListViewHelper.loadBadgeIcon(activity, selected,
                    parkBean.getRedEnvelopeCarNum(),
                    parkBean.isRecommendPark() ? "10" : "00");
            unselectedAnchorY = 1f;
            selectedAnchorY = 1f;
        } else if (parkBean.isReducePark() && parkBean.isOpenedRedEnvelopeTask()) {
            bitmap = ListViewHelper.loadLabelIcon(activity, selected,
                    parkBean.getReducedAmount(),
                    parkBean.isRecommendPark() ? "10" : "00");
            unselectedAnchorY = 0.94375f;
            selectedAnchorY = 0.95f;

        } else {
            // The car count is capped in text: 12 or 10 gives "9+", 7 gives "7".
            bitmap = ListViewHelper.loadStatusIcon(activity, selected,
                    parkBean.getCarNum() >= 10 ? "9+" : parkBean.getCarNum() + "", parkBean.isRecommendPark() ? "10" : "00");
            unselectedAnchorY = 0.8982f;
            selectedAnchorY = 0.5f;
        }
        //坐标
        LatLng point = new LatLng(parkBean.getLat(), parkBean.getLng());
        // 将Bitmap设置为地图标注
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions option = new MarkerOptions();
        option.position(point);     //坐标
        option.icon(icon);
        // For example, a selected status icon sits centred on the point at y 0.5, while an
        // unselected one uses 0.8982 so that a point near its bottom marks the spot; badge icons
        // use 1.0 in both states.
        float anchorY = selected ? selectedAnchorY : unselectedAnchorY;
        option.anchor(0.5f, anchorY);
        // zIndex 1.0 draws park markers above car markers, which use 0.5.
        option.zIndex(1.0f);
        // Returns null when there is no map; each caller skips a null marker.
        if (getMap() != null) {
            Marker marker = getMap().addMarker(option);
            marker.setObject(parkBean);
            return marker;
        }
        return null;
    }

    /**
     * Cancels the load, optionally forgets the data, and, when any park marker exists, clears the
     * whole map through clearMap. That also takes nearby, listed, city and car markers off the
     * map, while their lists keep their references.
     */
    public void clearParks(boolean clearParks) {
        if (parkSubscription != null && !parkSubscription.isUnsubscribed()) {
            parkSubscription.unsubscribe();

        }
        if (clearParks) {
            if (parks != null && parks.size() > 0) {
                parks.clear();
            }
        }
        if (parkMarkers != null && parkMarkers.size() > 0) {
            try {
                clearMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            parkMarkers.clear();
        }
    }

    /**
     * AMap.clear(true) removes all overlays but keeps the my-location layer. Because the field is
     * read directly, this throws NullPointerException before getMap() has ever cached a map, and
     * every caller catches that.
     */
    private void clearMap() {
        map.clear(true);
    }

    /**
     * Marker icons and anchors are fixed at creation, so un-selecting removes the selected marker
     * and draws a new unselected one for the same park. selectedPark is left as it is, and nothing
     * happens while the provider is not ready.
     */
    public void resetSelectedMarker() {
        if (selectedMarker == null ||
                selectedMarker.getObject() == null ||
                !(selectedMarker.getObject() instanceof ParkBean)) {
            return;
        }
        if (isProviderReady() && getMap() != null) {
            final ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            hideMarkerInfo(selectedMarker);
            selectedMarker.remove();

            parkMarkers.remove(selectedMarker);
            final Marker marker = createParkMarker(parkBean, false);
            if (marker != null) {
                parkMarkers.add(marker);
            }
            selectedMarker = null;

        }


    }

    /**
     * Like resetSelectedMarker but draws no replacement, so the park disappears from the map;
     * selectedPark is left as it is.
     */
    public void removeSelectedPark() {
        if (selectedMarker == null ||
                selectedMarker.getObject() == null ||
                !(selectedMarker.getObject() instanceof ParkBean)) {
            return;
        }
        if (isProviderReady() && getMap() != null) {
            final ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            hideMarkerInfo(selectedMarker);
            selectedMarker.remove();
            parkMarkers.remove(selectedMarker);
            selectedMarker = null;


        }
    }

    /**
     * The tapped marker must carry a ParkBean. It is removed and redrawn with the selected icon,
     * which becomes selectedMarker and opens its info window; any earlier selectedMarker is left
     * untouched.
     */
    public void selectPark(@NonNull Marker marker) {
        if (!isProviderReady() || getMap() == null) {
            return;
        }
        if (marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return;
        }
        final ParkBean parkBean = (ParkBean) marker.getObject();
        marker.remove();
        parkMarkers.remove(marker);

        selectedMarker = createParkMarker(parkBean, true);
        if (selectedMarker != null) {
            parkMarkers.add(selectedMarker);
            showMarkerInfo(selectedMarker);

        }
    }

    private void showMarkerInfo(Marker marker) {
        if (marker == null || marker.isInfoWindowShown()) {
            return;
        }
        marker.showInfoWindow();
    }

    private void hideMarkerInfo(Marker marker) {
        if (marker == null || !marker.isInfoWindowShown()) {
            return;
        }
        marker.hideInfoWindow();
    }

    //刷新
    public void reloadAll() {
        // Rebuilds the park layer with no selection, then the nearby and city layers, each from
        // its stored list; the listed and car layers are not reloaded.
        loadParkMarkers(null);
        loadNearbyMarkers();
        loadCityMarkers();
    }

    /**
     * Linear scan by park number; markers whose park has an empty number never match. The cast
     * relies on parkMarkers holding only markers created with a ParkBean object.
     */
    public Marker findParkMarker(ParkBean parkBean) {
        if (parkBean == null) {
            return null;
        }
        if (parkMarkers != null && parkMarkers.size() > 0) {
            for (int index = 0; index < parkMarkers.size(); index++) {
                Marker marker = parkMarkers.get(index);
                if (marker == null) {
                    continue;
                }
                ParkBean park = (ParkBean) marker.getObject();
                if (park != null &&
                        !TextUtils.isEmpty(park.getParkNo()) &&
                        TextUtils.equals(park.getParkNo(), parkBean.getParkNo())) {
                    return marker;
                }
            }
        }
        return null;
    }

    //设置附近停车点
    public void setNearbyParks(List<ParkBean> parks) {
        // Copies the caller's list and starts a new async load, which cancels any running one.
        nearbyParks.clear();
        nearbyParks.addAll(parks);
        loadNearbyMarkers();
    }

    //加载地图标记
    public void loadNearbyMarkers() {
        SubscriptionUtils.unsubscribe(nearbySubscription);
        nearbyMarkers.clear();
        // Uses the same cancel-and-drop pattern as loadParkMarkers, but has no completion
        // callback; the load asks itself, as nearbySubscription is set only once subscribe returns.
        nearbySubscription = Observable.from(nearbyParks)
                .subscribeOn(Schedulers.io())   //指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(ParkBean parkBean) {
                        boolean isActivityValid = getMap() != null &&
                                isProviderReady() &&
                                AppUtils2.isActivityAlive(activity);
                        // Unlike the park load, an invalid state here unsubscribes in the else
                        // branch, and the isUnsubscribed check drops a marker built after a
                        // cancel.
                        if (isActivityValid) {
                            final Marker marker = createNearbyMarker(parkBean);
                            if (marker != null) {
                                if (isUnsubscribed()) {
                                    if (!marker.isRemoved()) {
                                        marker.remove();
                                    }
                                    return;
                                }
                                nearbyMarkers.add(marker);
                            }
                        } else {
                            unsubscribe();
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

    //创建附近停车点Marker
    private Marker createNearbyMarker(@NonNull final ParkBean parkBean) {
        // All nearby parks share one icon, anchored at y 0.876, and carry no zIndex or selection
        // state.
        Bitmap bitmap = ListViewHelper.loadBackIcon(activity);
        //坐标
        LatLng point = new LatLng(parkBean.getLat(), parkBean.getLng());
        // 将Bitmap设置为地图标注
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions option = new MarkerOptions();
        option.position(point);     //坐标
        option.icon(icon);

        option.anchor(0.5f, 0.876f);
        if (isProviderReady() && getMap() != null) {
            Marker marker = getMap().addMarker(option);
            marker.setObject(parkBean);
            return marker;
        }
        return null;


    }

    //清空停车点
    public void clearNearbyParks() {
        // Forgets the data always, and clears the whole map through clearMap when nearby markers
        // exist, with the same effect on other layers as clearParks.
        if (nearbySubscription != null && !nearbySubscription.isUnsubscribed()) {
            nearbySubscription.unsubscribe();

        }
        if (nearbyParks != null && nearbyParks.size() > 0) {
            nearbyParks.clear();
        }
        if (nearbyMarkers != null && nearbyMarkers.size() > 0) {
            try {
                clearMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            nearbyMarkers.clear();
        }
    }

    /**
     * Takes effect at the next park load only: loadParkMarkers takes pendingPark and clears it,
     * and the callback fires once, with the first marker whose park number matches.
     */
    public void setSelectionCallback(ParkBean pendingPark, Action1<Marker> selectionCallback) {
        this.pendingPark = pendingPark;
        this.selectionCallback = selectionCallback;
    }

    public ParkBean getListedSelectedPark() {
        return listedSelectedPark;
    }

    public void setListedSelectedPark(ParkBean listedSelectedPark) {
        this.listedSelectedPark = listedSelectedPark;
    }

    /**
     * Same rule as updateSelectedPark, applied to listedSelectedPark: a match by non-empty park
     * number swaps the object and returns true.
     */
    public boolean updateListedSelectedPark(ParkBean park) {
        if (listedSelectedPark != null &&
                !TextUtils.isEmpty(listedSelectedPark.getParkNo()) &&
                listedSelectedPark.getParkNo().equals(park.getParkNo())) {
            listedSelectedPark = park;
            return true;
        } else {
            return false;
        }
    }

    public void clearListedSelectedPark() {
        listedSelectedPark = null;
    }

    /**
     * Copies the caller's list and draws the listed layer synchronously on the calling thread.
     */
    public void showListedParks(ParkBean selectedPark, List<ParkBean> parks) {
        listedParks.clear();
        listedParks.addAll(parks);
        loadListedMarkers(selectedPark);
    }

    /**
     * Each park is built inside its own try, so an exception for one park is printed and the loop
     * goes on; a failed validity check instead returns and leaves the remaining parks unbuilt.
     */
    private void loadListedMarkers(ParkBean selectedPark) {
        listedSelectedPark = selectedPark;
        listedMarkers.clear();
        for (ParkBean parkBean : listedParks) {
            try {
                boolean isActivityValid = getMap() != null &&
                        !isProviderReady() &&
                        AppUtils2.isActivityAlive(activity);
                if (!isActivityValid) {
                    return;
                }
                boolean selectedPark_ = listedSelectedPark != null &&
                        TextUtils.equals(listedSelectedPark.getParkNo(),
                                parkBean.getParkNo());
                Marker marker = createListedMarker(parkBean, selectedPark_);
                if (marker != null) {
                    listedMarkers.add(marker);
                    if (selectedPark_) {
                        // The selected listed park opens its info window on load, whereas the
                        // selected park in the park layer has it hidden.
                        listedSelectedMarker = marker;
                        showMarkerInfo(listedSelectedMarker);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Marker createListedMarker(@NonNull final ParkBean parkBean, final boolean selected) {
        //        构建MarkerOption;用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions();
        // Coordinates are parsed from strings, so a null or non-numeric latitude or longitude
        // throws here, and the try in loadListedMarkers catches it.
        option.position(new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude())));
        option.title(parkBean.getParkName());
        // The icon depends on isProprietary, and the title holds the park name.
        if (parkBean.isProprietary()) {
            //自营站点
            option.icon(BitmapDescriptorFactory.fromBitmap(ListViewHelper.loadTabIcon(activity, selected)));
        } else {
            //合作站点
            option.icon(BitmapDescriptorFactory.fromBitmap(ListViewHelper.loadSelectedTabIcon(activity, selected)));
        }
        // Selected icons are centred at y 0.5, unselected ones anchored at 0.894.
        option.anchor(0.5f, selected ? 0.5f : 0.894f);
        if (!isProviderReady() && getMap() != null) {
            Marker marker = getMap().addMarker(option);
            marker.setObject(parkBean);
            return marker;
        }
        return null;

    }

    /**
     * No subscription to cancel, since the listed layer is built synchronously; clearing the
     * markers still clears the whole map through clearMap.
     */
    public void clearListedParks(boolean clearParks) {
        if (clearParks) {
            if (listedParks != null && listedParks.size() > 0) {
                listedParks.clear();
            }
        }
        if (listedMarkers != null && listedMarkers.size() > 0) {
            try {
                clearMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listedMarkers.clear();
        }
    }

    /**
     * Listed-layer counterpart of resetSelectedMarker: replaces the selected marker with an
     * unselected one and forgets listedSelectedMarker.
     */
    public void refreshListedSelectedMarker() {
        if (listedSelectedMarker == null ||
                listedSelectedMarker.getObject() == null ||
                !(listedSelectedMarker.getObject() instanceof ParkBean)) {
            return;
        }
        if ((!isProviderReady() && getMap() != null)) {
            final ParkBean parkBean = (ParkBean) listedSelectedMarker.getObject();
            hideMarkerInfo(listedSelectedMarker);
            listedSelectedMarker.remove();

            listedMarkers.remove(listedSelectedMarker);
            final Marker marker = createListedMarker(parkBean, false);
            if (marker != null) {
                listedMarkers.add(marker);
            }
            listedSelectedMarker = null;
        }


    }

    /**
     * Listed-layer counterpart of selectPark(Marker): redraws the tapped marker with the selected
     * icon, stores it and opens its info window.
     */
    public void selectListedPark(@NonNull Marker marker) {
        if ((isProviderReady() || getMap() == null)) {
            return;
        }
        if ((marker.getObject() == null || !(marker.getObject() instanceof ParkBean))) {
            return;
        }
        final ParkBean parkBean = (ParkBean) marker.getObject();
        marker.remove();
        listedMarkers.remove(marker);

        listedSelectedMarker = createListedMarker(parkBean, true);
        if (listedSelectedMarker != null) {
            listedMarkers.add(listedSelectedMarker);
            showMarkerInfo(listedSelectedMarker);
        }

    }

    /**
     * Copies the city list and reloads the city layer.
     */
    public void showCities(List<OpenedCityBean> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        loadCityMarkers();
    }

    public void loadCityMarkers() {
        SubscriptionUtils.unsubscribe(citySubscription);
        cityMarkers.clear();
        citySubscription = Observable.from(cities)
                .subscribeOn(Schedulers.io())   //指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<OpenedCityBean>() {
                    @Override
                    public void onNext(OpenedCityBean city) {
                        // Checks only the map and the activity; provider readiness is not
                        // consulted for cities.
                        boolean isActivityValid = getMap() != null &&
                                AppUtils2.isActivityAlive(activity);
                        // Unsubscribes and stops only while the subscription is still active;
                        // otherwise the marker is still attempted, and createCityMarker returns
                        // null without a map. The load asks itself: citySubscription is stored
                        // only once subscribe returns.
                        if (!isActivityValid && !isUnsubscribed()) {
                            unsubscribe();
                            return;
                        }
                        final Marker marker = createCityMarker(city);
                        if (marker != null) {
                            cityMarkers.add(marker);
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

    private Marker createCityMarker(@NonNull final OpenedCityBean cityBean) {
        // The icon is built from the city name, so each city gets its own bitmap.
        Bitmap bitmap = ListViewHelper.loadActionIcon(activity, cityBean.getCityName());

        //坐标
        LatLng point = new LatLng(cityBean.getLat(), cityBean.getLon());
        // 将Bitmap设置为地图标注
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions option = new MarkerOptions();
        option.position(point);     //坐标
        option.icon(icon);

        option.anchor(0.5f, 0.8982f);
        if (getMap() != null) {
            Marker marker = getMap().addMarker(option);
            marker.setObject(cityBean);
            return marker;
        }
        return null;
    }

    /**
     * Removes city markers one at a time, so other layers stay on the map; the isRemoved check
     * skips markers that a whole-map clear has already removed.
     */
    public void clearCityMarkers(boolean clearCities) {
        if (citySubscription != null && !citySubscription.isUnsubscribed()) {
            citySubscription.unsubscribe();
        }
        if (clearCities) {
            if (cities != null && cities.size() > 0) {
                cities.clear();
            }
        }
        if (cityMarkers != null && cityMarkers.size() > 0) {
            for (Marker cityMarker : cityMarkers) {
                if (!cityMarker.isRemoved()) {
                    cityMarker.remove();
                }
            }
            cityMarkers.clear();
        }
    }

    public void showCars(List<SearchCarByParkNoResp.CarListBean> cars) {
        this.cars.clear();
        this.cars.addAll(cars);
        loadCarMarkers();
    }

    /**
     * Draws one marker per car. The isUnsubscribed test below stops an invalid load only while its
     * subscription is still active.
     */
    public void loadCarMarkers() {
        carMarkers.clear();
        carSubscription = Observable.from(cars)
                .subscribeOn(Schedulers.io())   //指定 subscribe() 发生在 IO 线程
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<SearchCarByParkNoResp.CarListBean>() {
                    @Override
                    public void onNext(SearchCarByParkNoResp.CarListBean carBean) {
                        boolean isActivityValid = getMap() != null &&
                                AppUtils2.isActivityAlive(activity);
                        // The load asks itself: carSubscription is stored only once subscribe
                        // returns.
                        if (!isActivityValid && !isUnsubscribed()) {
                            unsubscribe();
                            return;
                        }
                        // indexOf works by equals, so each car gets the position of the first
                        // equal entry: for cars [a, b, c], b gets 1, and two equal entries both
                        // get the lower index.
                        carBean.setIndex(cars.indexOf(carBean));
                        final Marker marker = createCarMarker(carBean);
                        if (marker != null) {
                            carMarkers.add(marker);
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

    private Marker createCarMarker(@NonNull final SearchCarByParkNoResp.CarListBean carBean) {
        Bitmap bitmap = ListViewHelper.loadTitleIcon(activity);

        //坐标
        LatLng point = new LatLng(carBean.getLatitude(), carBean.getLongitude());
        // 将Bitmap设置为地图标注
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions option = new MarkerOptions();
        option.position(point);     //坐标
        option.icon(icon);

        // Car markers are centred on their coordinate, and zIndex 0.5 keeps them below park
        // markers.
        option.anchor(0.5f, 0.5f);
        option.zIndex(0.5f);
        if (getMap() != null) {
            Marker marker = getMap().addMarker(option);
            marker.setObject(carBean);
            return marker;
        }
        return null;
    }

    /**
     * Same pattern as clearCityMarkers: cancels the load, optionally forgets the cars, and removes
     * only car markers one by one.
     */
    public void clearCarMarkers(boolean clearCars) {
        if (carSubscription != null && !carSubscription.isUnsubscribed()) {
            carSubscription.unsubscribe();
        }
        if (clearCars) {
            if (cars != null && cars.size() > 0) {
                cars.clear();
            }
        }
        if (carMarkers != null && carMarkers.size() > 0) {
            for (Marker carMarker : carMarkers) {
                if (!carMarker.isRemoved()) {
                    carMarker.remove();
                }
            }
            carMarkers.clear();
        }
    }

    // The names the home3 fragment (NewMainFragment3) calls these members by.
    public void clearParks() { clearSelectedPark(); }
    public void clearCarMarkers() { removeSelectedMarker(); }
    public void clearBubbles(boolean clearCars) { clearCarMarkers(clearCars); }
    public void resetParkMarkers() { resetSelectedMarker(); }
    public void showParkMarkers() { removeSelectedPark(); }
    public void resetCarMarkers() { reloadAll(); }
    public void setParksVisible(boolean clearCities) { clearCityMarkers(clearCities); }
    public void setParksEnabled(boolean clearParks) { clearParks(clearParks); }
    public void setMapVisible(boolean clearParks) { clearListedParks(clearParks); }
    public void refreshMarkers() { clearNearbyParks(); }
    /**
     * Returns updateSelectedPark's result, so a match by park number also replaces selectedPark.
     */
    public boolean containsPark(ParkBean park) { return updateSelectedPark(park); }
    public boolean isFavorite(ParkBean park) { return updateListedSelectedPark(park); }
    public void showParkMarker(ParkBean park) { setSelectedPark(park); }
    public void selectPark(ParkBean park) { setListedSelectedPark(park); }
    /**
     * Only stores the pending park and callback; no marker is drawn until the next park load.
     */
    public void showParkPin(ParkBean park, Action1<Marker> callback) { setSelectionCallback(park, callback); }
    public void addParks(List<ParkBean> parks) { setNearbyParks(parks); }
    public void updateParks(ParkBean selectedPark, List<ParkBean> parks) { showListedParks(selectedPark, parks); }
    public ParkBean getHighlightMarker() { return getListedSelectedPark(); }
    public void clearHighlight() { clearListedSelectedPark(); }
    public void showAllParks() { refreshListedSelectedMarker(); }
    public void highlightMarker(@NonNull Marker marker) { selectPark(marker); }
    public void selectMarker(@NonNull Marker marker) { selectListedPark(marker); }

    /**
     * False whenever no provider has been set.
     */
    private boolean isProviderReady() {
        return mapProvider != null && mapProvider.isReady();
    }

    /**
     * Caches the first non-null map; a null result is fetched again on the next call, and once a
     * map is cached a later provider does not replace it.
     */
    private AMap getMap() {
        if (map == null) {
            map = mapProvider != null ? mapProvider.getMap() : null;
        }
        return map;
    }

    public void setMapProvider(MapProvider provider) {
        this.mapProvider = provider;
    }

    /**
     * Supplied by the host so this class gets the map and its readiness without owning the map
     * view.
     */
    public interface MapProvider {
        boolean isReady();

        AMap getMap();
    }
}
