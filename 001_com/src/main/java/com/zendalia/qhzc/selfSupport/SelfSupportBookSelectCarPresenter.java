/*
 * Presenter for the booking map. Choosing a park through updateSelectedPark fetches all parks in
 * that park's city and keeps only the bookable ones. It then shows them on the view, fitting the
 * map to the three nearest, and afterwards loads bookable parks from neighbouring cities.
 * bookSelectParkBean and bookParks are shared by the request callbacks, the marker click handling
 * and the nearest-park sort, so a park must be selected before any park query runs. Park-query
 * subscriptions collect in mSubscriptions so that destory can cancel them together, while
 * loadCarsWithCallback reports a system flag as a boolean.
 */
package com.zendalia.qhzc.selfSupport;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.gallelia.fszl.utils.FszlUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

class SelfSupportBookSelectCarPresenter implements SelfSupportBookSelectCarContract.Presenter {
    private static final String TAG = "SelfSupportBookSelectCarPresenter";

    private SelfSupportBookSelectCarContract.View mView;
    private Activity mActivity;
    /**
     * Holds park-query subscriptions, superseded ones included, until destory unsubscribes and
     * clears them.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Bookable parks of the selected park's city. The list is rebuilt on each successful park
     * query and reordered by distance in nearBookPark.
     */
    private List<ParkBean> bookParks;
    private ParkBean bookSelectParkBean;
    private Subscription parksSub;

    public SelfSupportBookSelectCarPresenter(SelfSupportBookSelectCarContract.View view, Activity activity) {
        this.mView = view;
        mActivity = activity;
        mView.setPresenter(this);
    }
    @Override
    public void start() {

    }

    @Override
    public void destory() {
        for (Subscription subscription : mSubscriptions) {
            SubscriptionUtils.unSubscription(subscription);
        }
        mSubscriptions.clear();
    }

    /**
     * 获取所选网点所在城市的网点
     */
    private void queryParks(boolean force, @Nullable Action0 callback){
        // Nothing is requested when the context check fails, and the callback then never runs.
        if (!FszlUtils.isOk4context(mActivity)) {
            return ;
        }
        // Cancelling the previous park query first keeps an older response from overwriting
        // bookParks after a newer selection.
        SubscriptionUtils.unSubscription(parksSub);
        GetParkListByCityNameReq bookReq = new GetParkListByCityNameReq();
        // bookSelectParkBean must already be set; updateSelectedPark sets it before calling this.
        bookReq.setCityName(bookSelectParkBean.getCityName());
        bookReq.setAdCode(bookSelectParkBean.getCityId());
        parksSub = Network.api().getParkListByCityName(new OutMessage<>(bookReq))
                .compose(new RxResultHelper(mActivity, -1).handleResult())
                .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mActivity, force) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp resp) {
                        //预约网点
                        bookParks = new ArrayList<>();
                        if (resp != null && resp.getParkList() != null) {
                            for (ParkBean bean : resp.getParkList()) {
                                // Every returned park is flagged as belonging to the current city,
                                // and only parks whose canBook() is true are kept.
                                bean.setCurrentCity(true);
                                if (bean.canBook()) {
                                    bookParks.add(bean);
                                }
                            }
                        }

                        if (bookParks.isEmpty()) {
                            mView.showError("当前城市暂无可预约网点");
                        }

                        // The callback runs even when no park is bookable, so handleBookParks can
                        // fall back to centring on the selected park. The neighbour query starts
                        // only after the callback and only on success; on error neither one
                        // happens.
                        if (callback  != null) {
                            callback.call();
                        }
                        getNeighborCityParkList(bookSelectParkBean.getCityId());
                    }

                    @Override
                    public void _onError(String code, String message) {
                        mView.showError(message);
                    }
                });
        mSubscriptions.add(parksSub);
    }
    private void getNeighborCityParkList(String parkId){
        GetParkListByCityNameReq bookReq = new GetParkListByCityNameReq();
        bookReq.setCityId(parkId);
        bookReq.setBusinessType("2");
        mSubscriptions.add(Network.api().queryNeighborCityParkList(new OutMessage<>(bookReq))
                .compose(new RxResultHelper(mActivity, -1).handleResult())
                .subscribe(resp -> {
                    // A missing list leaves the map unchanged. Otherwise the bookable neighbour
                    // parks go to the view, even when none pass the filter.
                    if (resp.getParkList() == null) {
                        return;
                    }
                    List<ParkBean> bookParks = new ArrayList<>();
                    for (ParkBean bean : resp.getParkList()) {
                        if (bean.canBook()) {
                            bookParks.add(bean);
                        }
                    }
                    mView.addBookNeighborParks(bookParks);
                }, throwable -> {
                    // Neighbour parks are optional; a failed lookup leaves the map as it is.
                }));
    }

    @Override
    public void updateSelectedPark(@NonNull ParkBean bean) {
        // The selection is stored before the query because queryParks and its callback both read
        // it.
        this.bookSelectParkBean = bean;
        queryParks(false, () -> handleBookParks());

    }
    private void handleBookParks() {
        // With no bookable park in the city, the map is centred on the selected park at zoom 15
        // and no park list is shown.
        if (bookParks == null || bookParks.size() == 0) {
            MyLocation location = new MyLocation.Builder(bookSelectParkBean.getLng(),bookSelectParkBean.getLat()).build();
            mView.moveToLocationWithZoom(location, 15);
            return;
        }
        // Swaps the selection for the list entry with the same park number, so the view's
        // selection is an object from the displayed list. If none matches, the original object
        // stays selected.
        for (ParkBean mark : bookParks) {
            if (bookSelectParkBean != null && TextUtils.equals(mark.getParkNo(), bookSelectParkBean.getParkNo())) {
                bookSelectParkBean = mark;
            }
        }
        mView.setMarkersEnabled(true);
        //更新一下选中的park list
        mView.setSelectedPark(bookSelectParkBean);
        mView.showNearbyParks(bookParks);

        //缩放地图
        List<MyLocation> myPoints = nearBookPark(3);
        // A null or empty result leaves the map bounds unchanged.
        if(myPoints!=null&&myPoints.size()>0){
            mView.fitBounds(myPoints);
        }
    }
    private 	List<MyLocation> nearBookPark(int num) {
        if (bookParks == null || bookParks.size() <= 0) {
            return null;
        }
        // parks is the same list object as bookParks, so the sort below reorders bookParks itself.
        List<ParkBean> parks = bookParks;
        if (bookSelectParkBean != null) {
            LatLng target = new LatLng(bookSelectParkBean.getLat(), bookSelectParkBean.getLng());
            for (ParkBean park : parks) {
                LatLng source = new LatLng(park.getLat(), park.getLng());
                // Straight-line distance from the selected park, stored on each park for the
                // comparator.
                float distance = AMapUtils.calculateLineDistance(target, source);
                park.setLocalDistance(distance);
            }

            // Sorts by ascending distance; the sign of the float difference gives -1, 0 or 1.
            // Without a selected park the list keeps its existing order.
            Collections.sort(parks, (o1, o2) -> {
                if (o1.getLocalDistance() - o2.getLocalDistance() > 0) {
                    return 1;
                } else if (o1.getLocalDistance() - o2.getLocalDistance() < 0) {
                    return -1;
                } else {
                    return 0;
                }
            });
        }

        List<MyLocation> list =  new ArrayList<>();
        // Takes the first num parks, or fewer if the list is shorter: with num 3 and two parks,
        // two locations are returned.
        for (int i=0;i<num&&i<parks.size();i++) {
            ParkBean mark = parks.get(i);
            MyLocation location = new MyLocation.Builder(mark.getLng(),mark.getLat()).build();
            list.add(location);
        }

        return list;
    }

    @Override
    public boolean onMarkerClicked(Marker marker) {
        //是预约的点
        if (marker.getObject() == null) {
            return false;
        } else if (marker.getObject() instanceof ParkBean) {
            ParkBean bean = (ParkBean) marker.getObject();
            if (bean == null) {
                mView.showError("数据异常");
                return true;
            }
            // When canSelectPark returns true, the click is consumed without changing the
            // selection; otherwise the marker's park becomes selected.
            if (mView.canSelectPark(bean)) {
                return true;
            }
            clickOneBookPark(marker);
            return true;
        } else {
            return false;
        }
    }
    private void clickOneBookPark(@NonNull Marker marker) {
        if (marker.getObject() == null) {
            return;
        }
        ParkBean bean = (ParkBean) marker.getObject();
        if (bean == null) {
            return;
        }
        // A marker click replaces the selection without a new park query, so bookParks still holds
        // the parks of the earlier query.
        bookSelectParkBean = bean;

        // The map state is reset before the new address, camera position and marker highlight are
        // applied.
        mView.resetMapState();

        MyLocation location = new MyLocation.Builder(bookSelectParkBean.getLng(),bookSelectParkBean.getLat()).build();
        location.setCitycode(bookSelectParkBean.getCityId());
        location.setFormatAddress(bookSelectParkBean.getAddressDetail());
        mView.showAddress(location);
        mView.moveToLocation(location);
        mView.onMarkerSelected(marker);
    }

    @Override
    public void loadCarsWithCallback(Action1<Boolean> callback) {
        // Without a usable context or a network the callback is never invoked, so callers must not
        // rely on getting an answer.
        if (!PubUtil.isOk4context(mActivity)) {
            return;
        }
        if (!NetUtils.hasNetwork(mActivity)) {
            return;
        }
        Network.api().querySysParam(new OutMessage<>(new SysParamReq("BOOK_CAR_SERVICE_BANNER_AD")))
                .compose(new RxResultHelper(mActivity, -1).handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mActivity, true) {
                    @Override
                    public void _onNext(SysParamResp resp) {
                        // Only a parameter value of exactly "1" yields true; a null response, any
                        // other value or an error yields false.
                        if (resp != null && TextUtils.equals(resp.getParamValue(),"1")) {
                            callback.call(true);
                        } else {
                            callback.call(false);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        callback.call(false);
                    }
                });
    }
}
