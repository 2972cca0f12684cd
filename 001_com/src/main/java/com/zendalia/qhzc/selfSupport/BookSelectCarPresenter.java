/*
 * Drives a map screen for choosing a bookable park. When a park is chosen, it fetches the list of
 * parks in that park's city, keeps only the bookable ones, shows them as markers and fits the map
 * to the three nearest. Each request runs as an Rx subscription kept in one list, so destory can
 * cancel them all, and loadParkList also cancels its own earlier request before starting a new
 * one. parkList and selectedPark are shared by the methods: updateSelectedPark must set
 * selectedPark before loadParkList reads its city, and marker taps replace it later.
 * loadCarsWithCallback is a separate request that reports, through a Boolean callback, whether the
 * booking banner should show.
 */
package com.zendalia.qhzc.selfSupport;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import cn.com.gallelia.fszl.util.AppUtils2;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

class BookSelectCarPresenter implements SelfSupportBookSelectCarContract.Presenter {
    private static final String TAG = "a";
    private SelfSupportBookSelectCarContract.View view;
    private Activity activity;
    /**
     * Every request started here is added to this list so destory can unsubscribe them together;
     * entries stay until destory clears the list.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Holds only the latest park-list request, kept apart so a new loadParkList call can cancel
     * the one still running.
     */
    private Subscription subscription;
    /**
     * Bookable parks of the current city, replaced as a whole on each load; it stays null until
     * the first response arrives.
     */
    private List<ParkBean> parkList;
    /**
     * 当前选中的网点
     */
    private ParkBean selectedPark;

    public BookSelectCarPresenter(SelfSupportBookSelectCarContract.View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        // Registers with the view as soon as it is built, so the view can call back into the
        // presenter straight away.
        view.setPresenter(this);
    }

    /**
     * 加载当前城市可预约的网点
     */
    private void loadParkList(boolean showProgress, @Nullable final Action0 callback) {
        // Does nothing once the activity is gone, so no request or callback reaches a finished
        // screen.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        SubscriptionUtils.unsubscribe(subscription);

        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        // selectedPark is read without a null check, so this may run only after selectedPark is
        // set, as updateSelectedPark does.
        req.setCityName(selectedPark.getCityName());
        req.setAdCode(selectedPark.getCityId());

        // _onNext hands the response to onParkListLoaded; on an error only the message is shown
        // and callback is not called.
        subscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(activity, showProgress) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp o) {
                        onParkListLoaded(o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        view.showError(msg);
                    }

                    public void onParkListLoaded(GetParkListByCityNameResp resp) {
                        // A fresh list each time, so parks from an earlier city never remain. Each
                        // park is marked as current-city and kept only if canBook is true, so 5
                        // returned parks with 2 bookable leaves 2.
                        parkList = new ArrayList<>();
                        if (resp != null && resp.getParkList() != null) {
                            for (ParkBean park : resp.getParkList()) {
                                park.setCurrentCity(true);
                                if (park.canBook()) {
                                    parkList.add(park);
                                }
                            }
                        }
                        // An empty result still runs the callback after the message, so
                        // showParksOnMap can centre on the selected park instead.
                        if (parkList.isEmpty()) {
                            view.showError("当前城市暂无可预约网点");
                        }
                        if (callback != null) {
                            callback.call();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void updateSelectedPark(@NonNull ParkBean park) {
        selectedPark = park;

        // Loads without a progress dialog and draws the parks only after the list has arrived.
        loadParkList(false, new Action0() {
            @Override
            public void call() {
                showParksOnMap();
            }
        });
    }

    private void showParksOnMap() {
        // With no bookable parks, the map zooms to level 15 on the chosen park and no markers are
        // set.
        if (parkList == null || parkList.size() == 0) {  // 如果数据为空, 则将当前选中的点显示在地图并返回
            MyLocation location = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat()).build();
            view.moveToLocationWithZoom(location, 15);
            return;
        }
        // Swaps selectedPark for the list entry with the same parkNo, so the view receives the
        // object held in parkList.
        for (ParkBean item : parkList) {
            if (selectedPark != null && TextUtils.equals(item.getParkNo(), selectedPark.getParkNo())) {
                selectedPark = item;
            }
        }
        view.setMarkersEnabled(true);
        view.setSelectedPark(selectedPark);

        view.showNearbyParks(parkList); // 在地图上显示附近的网点
        // 缩放地图视野, 以适应最合适的比例
        List<MyLocation> locations = nearestParks(3);
        if (locations != null && locations.size() > 0) {
            view.fitBounds(locations);
        }
    }

    /**
     * Returns positions of the first len parks after sorting them by straight-line distance from
     * selectedPark. With no selectedPark, the server's order is kept. Returns null when the list
     * is empty.
     */
    private List<MyLocation> nearestParks(int len) {
        if (parkList == null || parkList.size() <= 0) {
            return null;
        }
        // tempParks is the same list object, so the distances and the sort change parkList itself,
        // and later reads see it in distance order.
        List<ParkBean> tempParks = parkList;

        if (selectedPark != null) {
            // 计算结果距离
            LatLng latLng = new LatLng(selectedPark.getLat(), selectedPark.getLng());
            for (ParkBean park : tempParks) {
                park.setLocalDistance(AMapUtils.calculateLineDistance(latLng, new LatLng(park.getLat(), park.getLng())));
            }
            // 排序
            Collections.sort(tempParks, (parkBean, parkBean2) -> compareDistance(parkBean, parkBean2));
        }

        List<MyLocation> resultList = new ArrayList<>();
        // Stops at the list size, so len 3 with 2 parks yields 2 locations.
        for (int i = 0; i < len && i < tempParks.size(); i++) {
            ParkBean parkBean = tempParks.get(i);
            resultList.add(new MyLocation.Builder(parkBean.getLng(), parkBean.getLat()).build());
        }
        return resultList;
    }

    /**
     * Compares by the sign of the difference, giving -1, 0 or 1; 120 against 300 metres gives -1,
     * so the nearer park sorts first.
     */
    private static int compareDistance(ParkBean b1, ParkBean b2) {
        return b1.getLocalDistance() - b2.getLocalDistance() > 0 ? 1
                : (b1.getLocalDistance() - b2.getLocalDistance() < 0 ? -1 : 0);
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
        // Cancels every request started so far, finished ones included, then empties the list.
        for (Subscription s : subscriptions) {
            SubscriptionUtils.unsubscribe(s);
        }
        subscriptions.clear();
    }

    /**
     * A marker whose object is a ParkBean is always consumed (true), whether or not it gets
     * selected. Other markers, or ones with no object, return false so the map handles them
     * itself.
     */
    @Override
    public boolean onMarkerClicked(final Marker marker) {
        // 防空
        if (marker.getObject() == null) {
            return false;
        }

        // 是否点击的是网点
        if (marker.getObject() instanceof ParkBean) {
            ParkBean park = (ParkBean) marker.getObject();
            if (park == null) {
                view.showError("数据异常");
                return true;
            }
            // When canSelectPark returns true, the tap is consumed without selecting the park.
            if (view.canSelectPark(park)) {
                return true;   // 如果不能继续操作, 则中断当前事件处理
            }
            onParkMarkerSelected(marker);
            return true;
        }

        return false;
    }

    /**
     * Makes the tapped park the selection. It updates the view, resets the map state, shows the
     * park's address with its city id, and pans there before telling the view which marker was
     * picked.
     */
    private void onParkMarkerSelected(@NonNull Marker marker) {
        if (marker.getObject() == null) {
            return;
        }
        ParkBean park = (ParkBean) marker.getObject();
        if (park == null) {
            return;
        }
        selectedPark = park;

        view.setSelectedPark(park);
        view.resetMapState();
        MyLocation location = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat()).build();
        location.setCitycode(selectedPark.getCityId());
        location.setFormatAddress(selectedPark.getAddressDetail());
        view.showAddress(location);
        view.moveToLocation(location);

        view.onMarkerSelected(marker);
    }

    /**
     * 查询是否展示预约用车页的广告位
     */
    @Override
    public void loadCarsWithCallback(final Action1<Boolean> callback) {
        // Returns without calling callback when the activity is gone or there is no network, so
        // the caller gets no answer in those cases.
        if (!AppUtils2.isActivityAlive((Context) activity) || !NetworkUtils.isAvailable((Context) activity)) {
            return;
        }

        // Queries the system parameter BOOK_CAR_SERVICE_BANNER_AD with a progress dialog; an error
        // reports false.
        subscriptions.add(Network.getBNApi().querySysParam(new OutMessage<>(new SysParamReq("BOOK_CAR_SERVICE_BANNER_AD")))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<SysParamResp>(activity, true) {
                    @Override
                    public void _onNext(SysParamResp o) {
                        onBannerLoaded(o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        callback.call(false);
                    }

                    public void onBannerLoaded(SysParamResp resp) {
                        // paramValue 为 1 时展示，否则不展示
                        if (resp != null && TextUtils.equals(resp.getParamValue(), "1")) {
                            callback.call(true);
                        } else {
                            callback.call(false);
                        }
                    }
                }));
    }
}
