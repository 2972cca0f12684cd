/*
 * Drives a booking map: selecting a park fetches the bookable parks of that park's city, shows
 * them on the view, and frames the map on the three closest to the selection. After that succeeds,
 * it fetches bookable parks in neighbouring cities. The shared state is bookParks (the current
 * city's bookable parks) and bookSelectParkBean (the current selection), which marker clicks also
 * change. Because queryParks reads the city from bookSelectParkBean, selectParkBean must run
 * before it. The presenter also reads a system switch and a park's schedule for a date, and
 * destory() cancels the requests tracked in mSubscriptions.
 */
package com.zendalia.qhzc.longrent;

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
import qhzc.zendalia.com.model.QueryAppointScheduleOldReq;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 预约选车
 */

class LongRentBookSelectCarPresenter implements LongRentBookSelectCarContract.Presenter {

    private final static String TAG = "LongRentBookSelectCarPresenter";
    private LongRentBookSelectCarContract.View mView;
    private Activity mActivity;
    /**
     * Tracked requests pile up here until destory(); a finished request is not removed, so each
     * queryParks or queryStartTime call adds one entry.
     */
    private List<Subscription> mSubscriptions = new ArrayList<>();
    /**
     * Holds the latest request of each kind so the next call can cancel it before starting a new
     * one.
     */
    private Subscription parksSub, queryRentSub;
    /**
     * Bookable parks of the selected park's city from the last successful city query; null before
     * the first response, and nearBookPark reorders it in place by distance.
     */
    private List<ParkBean> bookParks;
    /**
     * The current selection, set by selectParkBean and clickOneBookPark and swapped in
     * handleBookParks for the matching instance from bookParks.
     */
    private ParkBean bookSelectParkBean;

    public LongRentBookSelectCarPresenter(LongRentBookSelectCarContract.View view, Activity activity) {
        mView = view;
        mActivity = activity;
        // Registering with the view here lets the view call back into this presenter as soon as it
        // is built.
        mView.setPresenter(this);
    }

    private void queryParks(boolean isShowDialog, @Nullable final Action0 action) {
        if (!FszlUtils.isOk4context(mActivity)) {
            return;
        }
        // Cancelling the previous city request stops an older response from overwriting bookParks
        // after a newer selection.
        SubscriptionUtils.unSubscription(parksSub);
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityName(bookSelectParkBean.getCityName());
        // The city id is sent as the adCode, next to the city name.
        req.setAdCode(bookSelectParkBean.getCityId());

        parksSub = Network.api().getParkListByCityName(new OutMessage<>(req))
                .compose(new RxResultHelper(mActivity, -1).<GetParkListByCityNameResp>handleResult())
                .subscribe(new RxSubscriber<GetParkListByCityNameResp>(mActivity, isShowDialog) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp resp) {
                        // Each response replaces the list, so parks of an earlier city are dropped
                        // even when the new response is empty.
                        bookParks = new ArrayList<>();
                        if (resp != null && resp.getParkList() != null) {
                            for (ParkBean bean : resp.getParkList()) {
                                // Every park in the response is flagged as current-city before
                                // filtering, including those canBook rejects.
                                bean.setCurrentCity(true);
                                if (bean.canBook()) {
                                    bookParks.add(bean);
                                }
                            }
                        }
                        // Showing the error does not stop processing: the action still runs and
                        // neighbour parks are still requested.
                        if (bookParks.isEmpty()) {
                            mView.showError("当前城市暂无可预约网点");
                        }
                        if (action != null) {
                            action.call();
                        }
                        // Neighbour parks are requested only after a successful city response,
                        // using the selected park's city id.
                        getNeighborCityParkList(bookSelectParkBean.getCityId());

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });
        mSubscriptions.add(parksSub);
    }

    /**
     * 获取邻城网点
     *
     * @param cityId
     */
    private void getNeighborCityParkList(String cityId) {
        // Asks for parks in cities neighbouring cityId with business type "2", keeps the ones
        // canBook accepts and passes them to the view separately from the city list.
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(cityId);
        req.setBusinessType("2");
        Network.api().queryNeighborCityParkList(new OutMessage<>(req))
                .compose(new RxResultHelper(mActivity, -1).<GetParkListByCityNameResp>handleResult())
                .subscribe(new Action1<GetParkListByCityNameResp>() {
                    @Override
                    public void call(GetParkListByCityNameResp resp) {
                        // A null list skips the view call, while an empty list left after
                        // filtering is still passed on.
                        if (resp.getParkList() != null) {
                            List<ParkBean> parkBeans = new ArrayList<>();
                            for (ParkBean bean : resp.getParkList()) {
                                if (bean.canBook()) {
                                    parkBeans.add(bean);
                                }
                            }
                            mView.addBookNeighborParks(parkBeans);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Neighbour parks are optional, so a failed request leaves the map as is.
                    }
                });
    }

    @Override
    public void selectParkBean(@NonNull ParkBean bean) {
        // handleBookParks runs only after a successful city response, and no dialog is requested
        // for this query.
        bookSelectParkBean = bean;
        queryParks(false, new Action0() {
            @Override
            public void call() {
                handleBookParks();
            }
        });
    }

    /**
     * 处理预约网点坐标
     */
    private void handleBookParks() {
        // With no bookable parks the map just centres on the selected park at zoom 15;
        // removeBookParks is not called on this path.
        if (bookParks == null || bookParks.size() == 0) {
            MyLocation myLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
            mView.moveMapToLocation(myLocation, 15f);
            return;
        }

        // Matching by park number swaps in the instance from the fresh list, so later state lands
        // on the object the markers hold; with no match the old bean stays selected.
        for (ParkBean bean : bookParks) {
            if (bookSelectParkBean != null && TextUtils.equals(bean.getParkNo(), bookSelectParkBean.getParkNo())) {
                bookSelectParkBean = bean;
            }
        }
        // Old markers are removed before the selection is set and the new parks are added.
        mView.removeBookParks(true);
        mView.setBookSelectedPark(bookSelectParkBean);
        mView.addBookParks(bookParks);

        // Example: parks at 800, 0, 1200, 300 and 5000 m from the selection give the points at 0,
        // 300 and 800 m, and the map zooms to fit those three.
        List<MyLocation> locs = nearBookPark(3);
        if (locs != null && locs.size() > 0) {
            mView.zoomMapWithPoints(locs);
        }
    }

    /**
     * 按与选中网点的距离排序，返回最近的若干个网点坐标
     */
    private List<MyLocation> nearBookPark(int max) {
        // Returns null for a missing or empty list; otherwise up to max locations, nearest first
        // when a selection exists.
        List<ParkBean> parks;
        if (bookParks == null || bookParks.size() <= 0) {
            return null;
        } else {
            parks = bookParks;
        }

        // Without a selection nothing is sorted, and the first max parks are taken in response
        // order.
        if (bookSelectParkBean != null) {
            LatLng latLng = new LatLng(bookSelectParkBean.getLat(), bookSelectParkBean.getLng());
            for (ParkBean bean : parks) {
                LatLng parkLatLng = new LatLng(bean.getLat(), bean.getLng());
                // Straight-line distance in metres from the selection, stored on each bean so the
                // comparator can read it.
                float distance = AMapUtils.calculateLineDistance(latLng, parkLatLng);
                bean.setLocalDistance(distance);
            }

            // Sorts ascending by distance using only the sign of the difference; Collections.sort
            // is stable, so equal distances keep their response order.
            Collections.sort(parks, (o1, o2) -> {
                if (o1.getLocalDistance() - o2.getLocalDistance() > 0) {
                    return 1;
                }
                if (o1.getLocalDistance() - o2.getLocalDistance() < 0) {
                    return -1;
                }
                return 0;
            });
        }
        List<MyLocation> locs = new ArrayList<>();
        // Both bounds apply, so max 3 with two parks yields two locations.
        for (int i = 0; i < max && i < parks.size(); i++) {
            ParkBean bean = parks.get(i);
            MyLocation loc = new MyLocation.Builder(bean.getLng(), bean.getLat()).build();
            locs.add(loc);
        }

        return locs;
    }

    @Override
    public void start() {

    }

    @Override
    public void destory() {
        // Cancels every tracked request and empties the list; requests not added to it are not
        // cancelled here.
        for (Subscription sub : mSubscriptions) {
            SubscriptionUtils.unSubscription(sub);
        }
        mSubscriptions.clear();
    }

    @Override
    public boolean onMapMarkClick(Marker marker) {
        // Returning false leaves the click unconsumed for markers that carry no object or a
        // non-park object.
        if (marker.getObject() == null) {
            return false;
        }
        if (marker.getObject() instanceof ParkBean) {
            ParkBean bean = (ParkBean) marker.getObject();
            if (bean == null) {
                mView.showError("数据异常");
                return true;
            }
            // When the view reports it handled the park through refreshBookSelectedPark, the click
            // is consumed and the presenter's selection stays unchanged.
            if (mView.refreshBookSelectedPark(bean)) {
                return true;
            }
            clickOneBookPark(marker);
            return true;

        }
        return false;
    }

    /**
     * 点击预约网点
     *
     * @param marker
     */
    private void clickOneBookPark(@NonNull Marker marker) {
        // The cast below relies on onMapMarkClick having already checked that the object is a
        // ParkBean.
        if (marker.getObject() == null) {
            return;
        }
        ParkBean parkBean = (ParkBean) marker.getObject();
        if (parkBean == null) {
            return;
        }
        bookSelectParkBean = parkBean;
        // Other booking markers are reset before the clicked marker is highlighted, after the
        // address and map move.
        mView.recoveryBookMarkerState();
        MyLocation location = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
        // The address given to the view carries the park's city id and detail address along with
        // its coordinates.
        location.setCitycode(bookSelectParkBean.getCityId());
        location.setFormatAddress(bookSelectParkBean.getAddressDetail());
        mView.updateBookAddress(location);

        // This uses the view's one-argument move, without the zoom level 15 used in
        // handleBookParks.
        mView.moveMapToLocation(location);
        mView.addBookSelectedMarker(marker);

    }

    /**
     * 查询系统参数，判断开关是否开启
     *
     * @param action
     */
    @Override
    public void checkBookHighPriorityIsOpen(Action1<Boolean> action) {
        // Without a usable context or network the action is never called, so callers must not wait
        // on it.
        if (!PubUtil.isOk4context(mActivity) || !NetUtils.hasNetwork(mActivity)) {
            return;
        }
        // Only a parameter value of exactly "1" gives true; a null response, any other value, or
        // an error all give false. This request is not added to mSubscriptions.
        Network.api().querySysParam(new OutMessage<>(new SysParamReq("BOOK_CAR_SERVICE_BANNER_AD")))
                .compose(new RxResultHelper(mActivity, -1).<SysParamResp>handleResult())
                .subscribe(new RxSubscriber<SysParamResp>(mActivity, true) {
                    @Override
                    public void _onNext(SysParamResp resp) {
                        if (resp != null && TextUtils.equals(resp.getParamValue(), "1")) {
                            action.call(true);
                        } else {
                            action.call(false);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        action.call(false);
                    }
                });
    }

    /**
     * 查询网点的营业时间
     */
    @Override
    public void queryStartTime(String appointDate, String parkNo) {
        // The previous schedule request is cancelled even when there is no network, so a stale
        // result cannot arrive later; the view is not told about the skip.
        SubscriptionUtils.unSubscription(queryRentSub);
        if (!NetUtils.hasNetwork(mActivity)) {
            return;
        }
        QueryAppointScheduleOldReq req = new QueryAppointScheduleOldReq();
        req.setAppointDate(appointDate);
        req.setParkNo(parkNo);
        queryRentSub = Network.api().queryAppointSchedule(new OutMessage<>(req))
                .compose(new RxResultHelper(mActivity, -1).<QueryAppointScheduleResp>handleResult())
                .subscribe(new RxSubscriber<QueryAppointScheduleResp>(mActivity, false) {
                    @Override
                    public void _onNext(QueryAppointScheduleResp resp) {
                        // The schedule response goes to the view unchanged.
                        mView.setStartTime(resp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        mView.showError(msg);
                    }
                });
        mSubscriptions.add(queryRentSub);
    }

}
