/*
 * Draws and tracks AMap markers for five kinds of item: parks in the current city, parks in
 * neighbouring cities, shuttle-booking parks, opened cities and car positions. For each kind, an
 * add method copies the given list into a field and then builds one marker per item. City,
 * neighbour, country and car markers are built on an RxJava io thread; booking markers are built
 * in a plain loop on the caller's thread. Each marker carries its bean through setObject, and
 * selection, matching and re-creation read the bean back from there. The map comes lazily from the
 * OnAddMarkerListener, so no marker appears until a listener that returns a map is set.
 */
package cn.com.gallelia.fszl;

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
import java.util.Collections;
import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp.CarListBean;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MarkersHelper {
    private static final String TAG = "MarkersHelper";
    /**
     * Wrapped as a synchronized list because the io-thread load adds to it while the selection
     * methods, called from the caller's thread, remove and add single entries.
     */
    private List<Marker> cityParksMarkerList = Collections.synchronizedList(new ArrayList<Marker>());
    private List<ParkBean> cityParksList = new ArrayList<>();
    private Subscription citySubscription;
    /**
     * The city marker currently drawn with the selected icon; it always belongs to selectedPark's
     * park when set by a load or by addSelectedMarker.
     */
    private Marker selectedMarker;
    private ParkBean selectedPark;   // 当前点击地图上选中的网点

    private List<Marker> neighborCityParksMarkerList = new ArrayList<>();
    private List<ParkBean> neighborCityParksList = new ArrayList<>();
    private Subscription neighborCitySubscription;
    /**
     * Main-looper handler, created on first need by a city load; it lets io-thread code run
     * callbacks on the UI thread, and destroy drops whatever it still has queued.
     */
    private Handler	mHandler;
    /**
     * One-shot park set by instantNeighborCityMarker; the next city load reads it once and then
     * clears it.
     */
    private ParkBean neighborMarkerMatchPark;
    /**
     * Called with the city marker whose park number equals neighborMarkerMatchPark's; set to null
     * after its one call.
     */
    private Action1<Marker> neighborMarkerMatchCallback;


    private ParkBean selectedBookPark;           // 当前点击地图上选中的班车网点
    private List<Marker> bookParksMarkerList = new ArrayList<>();
    private List<ParkBean> bookParksList = new ArrayList<>();
    /**
     * Booking marker drawn with the selected icon, replaced by recoveryBookMarkerState and
     * addSelectedBookMarker.
     */
    private Marker selectedBookMarker;

    private List<Marker> countryParksMarkerList = new ArrayList<>();
    private List<OpenedCityBean> countryParksList = new ArrayList<>();
    private Subscription countrySubscription;

    private List<Marker> mCarLocationMarkerList = new ArrayList<>();
    private List<CarListBean> mCarList = new ArrayList<>();
    private Subscription mCarLocationSubscription;

    /**
     * Cached on the first non-null result from the listener and used directly by clearMapMarks.
     */
    private AMap aMap;

    private Activity activity;

    private OnAddMarkerListener onAddMarkerListener;

    /**
     * Posted to the main thread when a city load completes normally; onError is empty, so a failed
     * load never calls it.
     */
    private Action0 cityParksFinishCallback;


    public MarkersHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the city, neighbour and country loads and drops queued handler work; markers already
     * on the map are left in place, and car loads are cancelled by removeCarLocationMarkers.
     */
    public void destroy() {
        SubscriptionUtils.unSubscription(citySubscription);
        SubscriptionUtils.unSubscription(neighborCitySubscription);
        SubscriptionUtils.unSubscription(countrySubscription);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCityParksFinishCallback(Action0 cityParksFinishCallback) {
        this.cityParksFinishCallback = cityParksFinishCallback;
    }


    public ParkBean getSelectedPark() {
        return selectedPark;
    }

    public void setSelectedPark(ParkBean selectedPark) {
        this.selectedPark = selectedPark;
    }

    /**
     * Swaps in a fresher bean only for the same park: with park "A1" selected, an argument
     * numbered "A1" replaces it and returns true, while "B2" leaves it and returns false. When the
     * selected park has a non-empty number, a null argument throws.
     */
    public boolean refreshSelectedPark(ParkBean selectedPark) {
        if (this.selectedPark != null
                && !TextUtils.isEmpty(this.selectedPark.getParkNo())
                && this.selectedPark.getParkNo().equals(selectedPark.getParkNo())) {
            this.selectedPark = selectedPark;
            return true;
        }
        return false;
    }

    public void clearSelectedPark() {
        this.selectedPark = null;
    }

    public void clearSelectedMark()
    {
        // Removes the marker from the map only; the Marker object stays in cityParksMarkerList,
        // and selectedPark is unchanged.
        try {
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * The list is copied, so later changes to the caller's list do not reach the load.
     */
    public void addCityMarkers(ParkBean curPark, List<ParkBean> parkBeanList) {
        this.cityParksList.clear();
        this.cityParksList.addAll(parkBeanList);
        addCityMarkersInner(curPark);
    }

    private void addCityMarkersInner(ParkBean curPark) {
        // curPark may be null, as when recoveryMarkers rebuilds, which leaves no park selected.
        selectedPark = curPark;
        // Only the tracking list is emptied; markers from an earlier load stay on the map unless a
        // remove method ran first.
        this.cityParksMarkerList.clear();
        // Snapshot then clear, so the match request applies to exactly this load and a later load
        // never fires it again.
        final ParkBean matchPark = neighborMarkerMatchPark;
        neighborMarkerMatchPark = null;
        citySubscription = Observable.from(cityParksList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(final ParkBean nearParkBean) {

                        // City markers are built only while the listener reports instant mode;
                        // booking markers need the opposite, so the two sets never load together.
                        if (getAmap() == null || !isInstant() || !FszlUtils.isOk4context(activity)) {
                            unsubscribe();
                            return;
                        }

                        // Parks match by number; TextUtils.equals treats two null numbers as
                        // equal.
                        boolean isSelected = selectedPark != null
                                && TextUtils.equals(selectedPark.getParkNo(), nearParkBean.getParkNo());

                        final Marker marker = createCityMarker(nearParkBean, isSelected);

                        if (marker != null) {
                            // An unsubscribed load was cancelled while this marker was being
                            // built, so the marker is removed again and no stray marker stays on
                            // the map. The load asks itself: citySubscription is stored only once
                            // subscribe returns.
                            if (isUnsubscribed()) {
                                if (!marker.isRemoved()) {
                                    marker.remove();
                                }
                                return;
                            }

                            // The callback is posted instead of called because onNext runs on an
                            // io thread and the callback expects the UI thread.
                            if (matchPark != null
                                    && neighborMarkerMatchCallback != null
                                    && TextUtils.equals(matchPark.getParkNo(), nearParkBean.getParkNo())) {
                                if (mHandler == null) {
                                    mHandler = new Handler(Looper.getMainLooper());
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the main thread because the callback
                                        // may have been used or cleared between posting and
                                        // running.
                                        if (neighborMarkerMatchCallback != null) {
                                            neighborMarkerMatchCallback.call(marker);
                                            neighborMarkerMatchCallback = null;
                                        }
                                    }
                                });
                            }


                            // The selected park's marker is remembered so recoveryMarkerState can
                            // later swap it for a plain one.
                            cityParksMarkerList.add(marker);
                            if (isSelected){
                                selectedMarker = marker;
                            hideInfoWindow(selectedMarker);  //隐藏infowindow
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onCompleted() {
                        // Runs on the io thread, so the finish callback is posted to the main
                        // looper like the match callback.
                        if (mHandler == null) {
                            mHandler = new Handler(Looper.getMainLooper());
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cityParksFinishCallback != null) {
                                    cityParksFinishCallback.call();
                                }

                            }
                        });
                    }

                });
    }

    /**
     * Builds the icon and anchor for one park and adds it to the map; it returns null when no map
     * is available, though the bitmap is still made first.
     */
    private Marker createCityMarker(@NonNull ParkBean nearParkBean, boolean isSelected) {
        Bitmap markerIcon;
        float markerShowAnchorV;
        float markerHideAnchorV;

        // Red-envelope parks win over reduction parks when both flags are set, and both need an
        // opened red-envelope task; any other park gets the plain car-count icon.
        if (nearParkBean.isRedEnvelopePark() && nearParkBean.isOpenedRedEnvelopeTask()) {
            markerIcon = ViewUtil.getRedPacketMarkerBitmap(activity, isSelected, nearParkBean.getRedEnvelopeCarNum(), nearParkBean.isRecommendPark() ? "10" : "00");
            markerShowAnchorV = 1f;
            markerHideAnchorV = 1f;
        } else if (nearParkBean.isReducePark() && nearParkBean.isOpenedRedEnvelopeTask()) {
            markerIcon = ViewUtil.getReductionMarkerBitmap(activity, isSelected, nearParkBean.getReducedAmount(), nearParkBean.isRecommendPark() ? "10" : "00");
            markerShowAnchorV = 0.94375f;
            markerHideAnchorV = 0.95f;
        } else {
            // The car count is capped for display: 12 cars gives "9+", 7 gives "7", 0 gives "0".
            markerIcon = ViewUtil.getMarkerBitmap(activity, isSelected, nearParkBean.getCarNum() >= 10 ? "9+" : "" + nearParkBean.getCarNum(), nearParkBean.isRecommendPark() ? "10" : "00", nearParkBean.getNetworkType());
            markerShowAnchorV = 0.8982f;
            markerHideAnchorV = 0.5f;
        }
        LatLng latLng = new LatLng(nearParkBean.getLat(), nearParkBean.getLng());

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerIcon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmapDescriptor);
        // The vertical anchor is a fraction of icon height placed on the park's coordinate, with 1
        // at the bottom edge. A plain park's selected icon uses 0.5 and its unselected icon uses
        // 0.8982, so the two icons sit differently over the same point.
        markerOptions.anchor(0.5f, isSelected ? markerHideAnchorV : markerShowAnchorV);

        // Drawn above car markers, which use 0.5.
        markerOptions.zIndex(1);
        Marker marker = null;
        if (getAmap() != null) {
            marker = getAmap().addMarker(markerOptions);
            marker.setObject(nearParkBean);
        }
        return marker;
    }

    /**
     * removeAll=false keeps the park list so recoveryMarkers can redraw it later; true forgets it.
     */
    public void removeLCityMarkers(boolean removeAll) {
        if (citySubscription != null && !citySubscription.isUnsubscribed()) {
            citySubscription.unsubscribe();
        }
        if (removeAll && cityParksList != null && cityParksList.size() > 0) {
            cityParksList.clear();
        }
        if (cityParksMarkerList != null && cityParksMarkerList.size() > 0) {
            try {
                // clearMapMarks clears the whole map, so markers of every other kind are taken off
                // too, while only this list is emptied.
                clearMapMarks();
            }catch (Exception e){

                e.printStackTrace();
            }

            cityParksMarkerList.clear();
        }
    }



    private void clearMapMarks() {
        // Uses the field, not getAmap; if no map was ever fetched, this throws, and each caller
        // catches it.
        aMap.clear(true);
    }

    /**
     * 恢复marker的选中状态
     */
    public void recoveryMarkerState() {
        // Turns the selected marker back into a plain one for the same park; selectedPark itself
        // is not cleared. It works only in instant mode, as for city loads.
        if (selectedMarker != null && selectedMarker.getObject() != null && selectedMarker.getObject() instanceof ParkBean) {
            if (!isInstant() || getAmap() == null) {
                return;
            }
            ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            cityParksMarkerList.remove(selectedMarker);
            // The new marker goes into the list so getMatchMarker still finds this park.
            Marker marker = createCityMarker(parkBean, false);
            if (marker != null) {
                cityParksMarkerList.add(marker);
            }
            selectedMarker = null;
        }
    }

    /**
     * Like recoveryMarkerState but draws no replacement, so the park has no marker until the next
     * load.
     */
    public void removeSelectedMarker() {
        if (selectedMarker != null && selectedMarker.getObject() != null && selectedMarker.getObject() instanceof ParkBean) {
            if (!isInstant() || getAmap() == null) {
                return;
            }
            ParkBean parkBean = (ParkBean) selectedMarker.getObject();
            hideInfoWindow(selectedMarker);
            selectedMarker.remove();
            cityParksMarkerList.remove(selectedMarker);
            selectedMarker = null;
        }
    }

    /**
     * Replaces a tapped city marker with its selected icon and shows its info window; selectedPark
     * is not changed, and a previously selected marker is not reset, so recoveryMarkerState should
     * run first.
     */
    public void addSelectedMarker(@NonNull Marker marker) {
        if (!isInstant() || getAmap() == null) {
            return;
        }
        // Markers carrying another bean, such as a neighbour-city or country marker's, are
        // ignored.
        if (marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        marker.remove();
        cityParksMarkerList.remove(marker);
        selectedMarker = createCityMarker(parkBean, true);
        if (selectedMarker != null) {
            cityParksMarkerList.add(selectedMarker);
            showInfoWindow(selectedMarker);
        }
    }

    private void showInfoWindow(Marker marker) {
        if (marker == null) {
            return;
        }
        if (!marker.isInfoWindowShown()){
            marker.showInfoWindow();
        }
    }

    private void hideInfoWindow(Marker marker) {
        if (marker == null) {
            return;
        }
        if (marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }

    /**
     * Redraws city, neighbour and country markers from the lists kept by the last add calls;
     * removeLNeighborCityMarkers always empties its list, so neighbours return only after a new
     * addNeighborCityMarkers.
     */
    public void recoveryMarkers() {
        addCityMarkersInner(null);
        addNeighborCityMarkersInner();
        addCountryMarkersInner();
    }

    /**
     * Scans city markers in order and returns the first whose park number equals park's; a park
     * with a null or empty number never matches, and a null park gives null.
     */
    public Marker getMatchMarker(ParkBean park) {
        if (park == null) {
            return null;
        }

        if (cityParksMarkerList != null && cityParksMarkerList.size() > 0) {
            for (int j = 0; j < cityParksMarkerList.size(); j++) {
                Marker maker = cityParksMarkerList.get(j);
                if (maker != null) {
                    // The cast holds because city markers are created only by createCityMarker,
                    // which always attaches a ParkBean.
                    ParkBean itemLogoPark = (ParkBean) maker.getObject();
                    if (itemLogoPark != null && !TextUtils.isEmpty(itemLogoPark.getParkNo())) {
                        if (TextUtils.equals(itemLogoPark.getParkNo(), park.getParkNo())) {
                            return maker;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Copies the list before the load reads it on the io thread.
     */
    public void addNeighborCityMarkers(List<ParkBean> neighborParkList) {
        this.neighborCityParksList.clear();
        this.neighborCityParksList.addAll(neighborParkList);
        addNeighborCityMarkersInner();
    }

    public void addNeighborCityMarkersInner() {
        this.neighborCityParksMarkerList.clear();
        // Unlike city loads, this one runs whatever the instant mode.
        neighborCitySubscription = Observable.from(neighborCityParksList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ParkBean>() {
                    @Override
                    public void onNext(final ParkBean nearParkBean) {

                        // A missing map or unusable activity ends the whole load, not just this
                        // item.
                        if (getAmap() == null || !FszlUtils.isOk4context(activity)) {
                            unsubscribe();
                            return;
                        }

                        final Marker marker = createNeighborCityMarker(nearParkBean);
                        if (marker != null) {
                            // The load asks itself: neighborCitySubscription is stored only once
                            // subscribe returns.
                            if (isUnsubscribed()) {
                                if (!marker.isRemoved()) {
                                    marker.remove();
                                }
                                return;
                            }
                            neighborCityParksMarkerList.add(marker);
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
     * Every neighbour-city park gets the same icon with no count or selection state.
     */
    private Marker createNeighborCityMarker(@NonNull ParkBean nearParkBean) {
        Bitmap markerIcon = ViewUtil.getNeighborMarkerBitmap(activity);
        LatLng latLng = new LatLng(nearParkBean.getLat(), nearParkBean.getLng());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerIcon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmapDescriptor);
        markerOptions.anchor(0.5f, 0.876f);
        Marker marker = null;
        if (getAmap() != null) {
            marker = getAmap().addMarker(markerOptions);
            marker.setObject(nearParkBean);
        }
        return marker;
    }

    /**
     * Always forgets the neighbour list, unlike the other remove methods, which take a removeAll
     * flag.
     */
    public void removeLNeighborCityMarkers() {
        if (neighborCitySubscription != null && !neighborCitySubscription.isUnsubscribed()) {
            neighborCitySubscription.unsubscribe();
        }
        // Like removeLCityMarkers, it clears the entire map when any neighbour marker exists.
        if (neighborCityParksList != null && neighborCityParksList.size() > 0) {
            neighborCityParksList.clear();
        }
        if (neighborCityParksMarkerList != null && neighborCityParksMarkerList.size() > 0) {

            try {
                clearMapMarks();
            }catch (Exception e){

                e.printStackTrace();
            }

            neighborCityParksMarkerList.clear();
        }
    }

    /**
     * Must be called before the city load that should report the marker, since addCityMarkersInner
     * reads and clears the park at its start; the callback receives the city marker, not a
     * neighbour marker.
     */
    public void instantNeighborCityMarker(ParkBean park, Action1<Marker> call) {
        neighborMarkerMatchPark = park;
        neighborMarkerMatchCallback = call;
    }


    /**预订班车使用*****************************************************************************************************/

    public ParkBean getSelectedBookPark() {
        return selectedBookPark;
    }

    public void setBookSelectedPark(ParkBean selectedPark) {
        this.selectedBookPark = selectedPark;
    }

    public boolean refreshBookSelectedPark(ParkBean selectedPark) {
        // Same rule as refreshSelectedPark, applied to the booking selection.
        if (this.selectedBookPark != null
                && !TextUtils.isEmpty(this.selectedBookPark.getParkNo())
                && this.selectedBookPark.getParkNo().equals(selectedPark.getParkNo())) {
            this.selectedBookPark = selectedPark;
            return true;
        }
        return false;
    }

    public void clearBookSelectedPark() {
        this.selectedBookPark = null;
    }


    public void addBookcarMarkers(ParkBean curPark, List<ParkBean> parkBeanList) {
        this.bookParksList.clear();
        this.bookParksList.addAll(parkBeanList);
        addBookcarMarkersInner(curPark);
    }

    /**
     * Runs synchronously on the caller's thread, so it needs no subscription and cannot be
     * cancelled.
     */
    private void addBookcarMarkersInner(ParkBean curPark) {
        this.selectedBookPark = curPark;
        this.bookParksMarkerList.clear();

        for (ParkBean itemPark : bookParksList) {
            try {

                // Booking markers need instant mode off; the first failed check ends the loop, so
                // no later item is drawn either.
                if (getAmap() == null || isInstant() || !FszlUtils.isOk4context(activity)) {
                    return;
                }

                boolean isSelected = this.selectedBookPark != null
                        && TextUtils.equals(this.selectedBookPark.getParkNo(), itemPark.getParkNo());

                // Each item is guarded on its own: a park whose coordinate strings don't parse
                // throws inside the try, and only that item is skipped.
                final Marker marker = createBookcarMarker(itemPark, isSelected);

                if (marker != null) {
                    bookParksMarkerList.add(marker);
                    // Unlike city markers, the selected booking marker shows its info window,
                    // which displays the title set from the park name.
                    if (isSelected) {
                        selectedBookMarker = marker;
                        showInfoWindow(selectedBookMarker);  //显示自营班车点信息
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coordinates arrive as strings: "31.2" parses to 31.2, while null or non-numeric text throws.
     * No anchor is set, so the library default applies.
     */
    private Marker createBookcarMarker(@NonNull ParkBean nearParkBean, boolean isSelected) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(Double.parseDouble(nearParkBean.getLatitude()), Double.parseDouble(nearParkBean.getLongitude())))
                .title(nearParkBean.getParkName());
        BitmapDescriptor des;
        if (nearParkBean.isProprietary()) {
            des = BitmapDescriptorFactory.fromBitmap(ViewUtil.getBookMarkerBitmap(activity, isSelected, nearParkBean));
        } else {
            des = BitmapDescriptorFactory.fromBitmap(ViewUtil.getBookPartnerMarkerBitmap(activity, isSelected));
        }

        markerOptions.icon(des);
        Marker marker = null;
        // Repeats the mode check because recoveryBookMarkerState and addSelectedBookMarker also
        // call this.
        if (!isInstant() && getAmap() != null) {
            marker = getAmap().addMarker(markerOptions);
            marker.setObject(nearParkBean);
        }
        return marker;
    }

    public void removeBookMarkers(boolean removeAll) {

        // There is no load to cancel; removeAll=false keeps the list for a later redraw.
        if (removeAll && bookParksList != null && bookParksList.size() > 0) {
            bookParksList.clear();
        }
        if (bookParksMarkerList != null && bookParksMarkerList.size() > 0) {
            try {
                clearMapMarks();
            }catch (Exception e){

                e.printStackTrace();
            }
            bookParksMarkerList.clear();
        }
    }

    /**
     * 恢复marker的选中状态
     */
    public void recoveryBookMarkerState() {
        // Restores the plain icon for the selected booking park while leaving selectedBookPark
        // set; it does nothing in instant mode.
        if (selectedBookMarker != null && selectedBookMarker.getObject() != null && selectedBookMarker.getObject() instanceof ParkBean) {
            if (isInstant() || getAmap() == null) {
                return;
            }
            ParkBean parkBean = (ParkBean) selectedBookMarker.getObject();
            hideInfoWindow(selectedBookMarker);   // 隐藏信息窗
            selectedBookMarker.remove();
            bookParksMarkerList.remove(selectedBookMarker);
            Marker marker = createBookcarMarker(parkBean, false);
            if (marker != null) {
                bookParksMarkerList.add(marker);
            }
            selectedBookMarker = null;
        }
    }

    public void addSelectedBookMarker(@NonNull Marker marker) {
        if (isInstant() || getAmap() == null) {
            return;
        }
        if (marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        // Unlike addSelectedMarker, the tapped park also becomes the booking selection.
        setBookSelectedPark(parkBean);
        marker.remove();
        bookParksMarkerList.remove(marker);
        selectedBookMarker = createBookcarMarker(parkBean, true);
        if (selectedBookMarker != null) {
            bookParksMarkerList.add(selectedBookMarker);
            showInfoWindow(selectedBookMarker);   //显示自营班车点信息
        }
    }


    //自运营城市相关的marker

    public void addCountryMarkers(List<OpenedCityBean> countryParksList) {
        // Copied so the io-thread load reads a list the caller can't change.
        this.countryParksList.clear();
        this.countryParksList.addAll(countryParksList);
        addCountryMarkersInner();
    }

    public void addCountryMarkersInner() {
        this.countryParksMarkerList.clear();
        countrySubscription = Observable.from(countryParksList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<OpenedCityBean>() {
                    @Override
                    public void onNext(final OpenedCityBean cityBean) {

                        // This check stops the load only while the subscription is still active.
                        // The load asks itself: countrySubscription is stored only once
                        // subscribe returns.
                        if ((getAmap() == null || !FszlUtils.isOk4context(activity))
                                && !isUnsubscribed()) {
                            unsubscribe();
                            return;
                        }

                        final Marker marker = createCountryMarker(cityBean);
                        if (marker != null) {
                            // Catches the case where the map was present but the load was
                            // cancelled meanwhile, so the new marker is taken off again.
                            if (isUnsubscribed()) {
                                if (!marker.isRemoved()) {
                                    marker.remove();
                                }
                                return;
                            }
                            countryParksMarkerList.add(marker);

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
     * Each city marker shows the city name in its icon and stores the OpenedCityBean, not a
     * ParkBean.
     */
    private Marker createCountryMarker(@NonNull OpenedCityBean nearParkBean) {
        Bitmap markerIcon = ViewUtil.getCountryMarkerBitmap(activity, nearParkBean.getCityName());
        LatLng latLng = new LatLng(nearParkBean.getLat(), nearParkBean.getLon());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerIcon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmapDescriptor);
        markerOptions.anchor(0.5f, 0.8982f);

        Marker marker = null;
        if (getAmap() != null) {
            marker = getAmap().addMarker(markerOptions);
            marker.setObject(nearParkBean);
        }
        return marker;
    }


    /**
     * Removes only country markers, one by one, so other kinds stay on the map; removeAll=false
     * keeps the list.
     */
    public void removeCountryMarkers(boolean removeAll) {
        if (countrySubscription != null && !countrySubscription.isUnsubscribed()) {
            countrySubscription.unsubscribe();
        }
        if (removeAll && countryParksList != null && countryParksList.size() > 0){
            countryParksList.clear();
        }
        if (countryParksMarkerList != null && countryParksMarkerList.size() > 0) {
            for (Marker marker : countryParksMarkerList) {
                // isRemoved guards against a marker already taken off by a whole-map clear.
                if (!marker.isRemoved()) {
                    marker.remove();
                }
            }
            countryParksMarkerList.clear();
        }
    }


    /***********车辆位置Marker**********************************************************/

    public void addCarLocationMarkers(List<CarListBean> carList) {
        // Copied so the io-thread load reads its own list.
        this.mCarList.clear();
        this.mCarList.addAll(carList);
        addCarLocationMarkersInner();
    }

    public void addCarLocationMarkersInner() {
        this.mCarLocationMarkerList.clear();
        mCarLocationSubscription = Observable.from(mCarList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<CarListBean>() {
                    @Override
                    public void onNext(final CarListBean carBean) {

                        // This check stops the load only while the subscription is still active.
                        // Otherwise the item goes on, and the marker is null when no map is
                        // available. The load asks itself: mCarLocationSubscription is stored
                        // only once subscribe returns.
                        if ((getAmap() == null || !FszlUtils.isOk4context(activity))
                                && !isUnsubscribed()) {
                            unsubscribe();
                            return;
                        }

                        // The index is the car's position in mCarList; indexOf returns the first
                        // equal entry, so if two entries are equal both get the first one's index,
                        // and each lookup scans the list.
                        carBean.setIndex(mCarList.indexOf(carBean));
                        final Marker marker = createCarLocationMarker(carBean);
                        // No isUnsubscribed check follows, so a marker finished after cancellation
                        // is still kept and drawn.
                        if (marker != null) {
                            mCarLocationMarkerList.add(marker);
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
     * All car markers share one icon centred on the car's position.
     */
    private Marker createCarLocationMarker(@NonNull CarListBean nearParkBean) {
        Bitmap markerIcon = ViewUtil.getCarMarkerBitmap(activity);
        LatLng latLng = new LatLng(nearParkBean.getLatitude(), nearParkBean.getLongitude());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerIcon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bitmapDescriptor);
        markerOptions.anchor(0.5f, 0.5f);
        // Below park markers, which use zIndex 1.
        markerOptions.zIndex(0.5f);
        Marker marker = null;
        if (getAmap() != null) {
            marker = getAmap().addMarker(markerOptions);
            marker.setObject(nearParkBean);
        }
        return marker;
    }


    public void removeCarLocationMarkers(boolean removeAll) {
        // This is the only place a car-location load is cancelled.
        if (mCarLocationSubscription != null && !mCarLocationSubscription.isUnsubscribed()) {
            mCarLocationSubscription.unsubscribe();
        }
        if (removeAll && mCarList != null && mCarList.size() > 0){
            mCarList.clear();
        }
        if (mCarLocationMarkerList != null && mCarLocationMarkerList.size() > 0) {
            for (Marker marker : mCarLocationMarkerList) {
                if (!marker.isRemoved()) {
                    marker.remove();
                }
            }
            mCarLocationMarkerList.clear();
        }
    }


    private boolean isInstant() {
        // False when no listener is set, so city loads and selection methods do nothing while
        // booking methods proceed.
        return onAddMarkerListener != null && onAddMarkerListener.isInstant();
    }

    private AMap getAmap() {
        // Asks the listener only until a map is cached; after that, a different listener's map is
        // never used.
        if (aMap == null) {
            aMap = onAddMarkerListener != null ? onAddMarkerListener.getAmap() : null;
        }
        return aMap;
    }

    public void setOnAddMarkerListener(OnAddMarkerListener onAddMarkerListener) {
        this.onAddMarkerListener = onAddMarkerListener;
    }

    /**
     * Supplies the map and the mode: instant mode enables city parks and their selection, and the
     * opposite mode enables booking markers.
     */
    public interface OnAddMarkerListener {
        boolean isInstant();

        AMap getAmap();
    }
}
