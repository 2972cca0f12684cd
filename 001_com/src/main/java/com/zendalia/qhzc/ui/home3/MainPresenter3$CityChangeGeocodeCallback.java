/*
 * Handles the geocode result for the map centre after the map moves. It first sets or removes the
 * book pin. Then, unless all-city mode is on or the city code matches the last one seen, it loads
 * that city's bean and switches the presenter to it. When the city already matches the chosen
 * location, it only reloads parks if quitting all-city mode was requested.
 */
package com.zendalia.qhzc.ui.home3;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

class MainPresenter3$CityChangeGeocodeCallback implements MapUtil.GeocodeCallback {

    MainPresenter3$CityChangeGeocodeCallback(MainPresenter3 presenter,boolean quitAllCityMode){
        this.presenter=presenter;
        this.quitAllCityMode = quitAllCityMode;
    }
    final boolean quitAllCityMode;
    final MainPresenter3 presenter;

    @Override
    public void success(MyLocation myLocation) {
        if (presenter.instant || presenter.allCityMode) {
            presenter.mView.removeBookPinMarker();
        } else {
            presenter.mView.setBookPinMarkerStatus(myLocation, presenter.isZoom);
        }
        if (presenter.allCityMode)
            return;
        // Filters repeats: with lastMapCenterCityCode "A", a result of "A" stops here, while "B"
        // is recorded on the next line before any lookup, so later "B" results stop too.
        if (TextUtils.equals(presenter.lastMapCenterCityCode, myLocation.getCitycode()))
            return;
        presenter.lastMapCenterCityCode = myLocation.getCitycode();
        presenter.getOpenCityList(() -> presenter.loadCityBean(myLocation.getCitycode(), true, cityBean -> {
            // Drops lookups that found no city, or a city without an id, leaving the presenter's
            // city unchanged.
            if (cityBean == null || cityBean.getCityId() == null)
                return;
                cityBean.setAddress(myLocation.getBuilding());
                cityBean.setDetailAddress(myLocation.getFormatAddress());
                Log.e("HomePresenter", "cityChanged0 =================================================cityBean " + cityBean);
                if (presenter.choosedLoc == null || !TextUtils.equals(presenter.choosedLoc.getCitycode(), cityBean.getCityId())) {
                    Log.e("HomePresenter", "cityChanged1 =================================================choosedLoc " + presenter.choosedLoc);
                    Log.e("HomePresenter", "cityChanged1 quitAllCityMode " + quitAllCityMode);
                    presenter.mView.updateBookAddress(presenter.choosedLoc, myLocation);
                    presenter.cityChanged(cityBean, true, quitAllCityMode);
                    HashMap<String, String> argr = new HashMap<>();
                    // Falls back to an empty string so the statistics map never holds a null city
                    // name.
                    argr.put("cityName", (cityBean.getCityName() == null ? "" : cityBean.getCityName()));
                    Statistics.INSTANCE.appExperienceEvent(presenter.mContext, "rentmin_changeCityFromMapMoved",argr);
                } else {
                    // In this branch choosedLoc is non-null and its city matches, so only
                    // quitAllCityMode decides whether parks are reloaded.
                    if (quitAllCityMode && presenter.choosedLoc != null && TextUtils.equals(presenter.choosedLoc.getCitycode(), cityBean.getCityId())) {
                        Log.e("HomePresenter", "cityChanged2 =================================================choosedLoc " + presenter.choosedLoc);
                        presenter.handleParks(true, true);
                    }
                }
            }), false);
    }

    /**
     * Failures are ignored and lastMapCenterCityCode stays as it was, so the next successful
     * result for that city is still processed.
     */
    @Override
    public void fail(String message) {

    }
}
