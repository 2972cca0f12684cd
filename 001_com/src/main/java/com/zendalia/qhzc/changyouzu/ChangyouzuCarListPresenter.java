/*
 * Loads priced cars near a location and shows them filtered by car model level. loadCarList sends
 * one request built from the location, the rental period and the delivery choice. On success it
 * gives the level list to the view for the menu, caches the returned cars in mCarList and then
 * filters them with the level it was passed. changeCarType only filters that cached list and makes
 * no request, so it has nothing to show until a load has succeeded.
 */
package com.zendalia.qhzc.changyouzu;

import android.app.Activity;
import android.text.TextUtils;

import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

/**
 * 车辆列表界面Presenter
 */
class ChangyouzuCarListPresenter implements ChangyouzuCarListContract.Presenter {

    private ChangyouzuCarListContract.View view;
    private Activity activity;
    /**
     * Cars from the last successful load; null before the first one, and replaced by each later
     * load.
     */
    private List<CYZCarPriceGatherResp.NonSelfCarBean> mCarList;

    public ChangyouzuCarListPresenter(ChangyouzuCarListContract.View view, Activity activity){
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCarList(MyLocation location, String mStartTime, String mEndTime , String mRentDay, boolean carDelivery, String mCarModelLevel) {
        CYZCarPriceGatherReq carPriceGatherReq = new CYZCarPriceGatherReq();
        carPriceGatherReq.setCityId(location.getCitycode());
        carPriceGatherReq.setLon(location.getLon());
        carPriceGatherReq.setLat(location.getLat());
        carPriceGatherReq.setStartTime(mStartTime);
        carPriceGatherReq.setEndTime(mEndTime);
        carPriceGatherReq.setRentDay(mRentDay);
        // The delivery choice is sent as the string "1" when true and "0" when false.
        // mCarModelLevel is not sent; it is applied locally once the response arrives.
        carPriceGatherReq.setCarDelivery(carDelivery ? "1"  : "0");

        Network.getBNApi().getCarPriceGather(new OutMessage<CYZCarPriceGatherReq>(carPriceGatherReq))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<CYZCarPriceGatherResp>(activity, true) {
                    @Override
                    public void _onNext(CYZCarPriceGatherResp carPriceGatherResp) {
                        view.showMenuTxt(carPriceGatherResp.getCarModelLevelList());
                        // The list is cached before changeCarType runs because the filter reads
                        // mCarList, not the response.
                        mCarList = carPriceGatherResp.getList();
                        view.dismissProgressDialog();
                        changeCarType(mCarModelLevel);
                    }
                    @Override
                    public void _onError(String code, String message) {
                        view.dismissProgressDialog();
                        view.showError(message);
                    }
                });
    }

    /**
     * 筛选车系
     */
    @Override
    public void changeCarType(String carModelLevel) {
        // A null or empty level means no filter, so the cached list is shown as it is, which is
        // null if no load has succeeded yet.
        if (TextUtils.isEmpty(carModelLevel)){
            view.showCarList(mCarList);
            return;
        }
        List<CYZCarPriceGatherResp.NonSelfCarBean> list = new ArrayList<>();
        if (mCarList!=null && mCarList.size()>0){
            // TextUtils.equals treats null safely on both sides. With cached levels A, B, A and
            // filter A, two cars are shown in their original order. A null or empty cache gives an
            // empty list, not null.
            for (int i=0;i<mCarList.size();i++){
                if (TextUtils.equals(carModelLevel, mCarList.get(i).getCarModelLevel())) {
                    list.add(mCarList.get(i));
                }
            }
        }
        view.showCarList(list);
    }

    @Override
    public void destory() {
    }
}
