/*
 * Reacts to a reverse-geocoded location. When its city code differs from the last one recorded, it
 * refreshes the open-city list and loads the city for the given cityCode. If that city is not the
 * one already chosen, it updates the booking address, switches the presenter's city and sends an
 * analytics event. All of its state lives on the presenter: lastMapCenterCityCode, choosedLoc,
 * curLoc and isLocCity, which this callback reads and writes.
 */
package com.zendalia.qhzc.ui.home4;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

class CityChangeGeocodeCallback implements MapUtil.GeocodeCallback {
    final MainPresenter4 presenter;
    /**
     * City code supplied by the caller; the city bean is loaded for it, and it replaces the
     * geocoded city code when the location is outside the located city.
     */
    final String cityCode;

    CityChangeGeocodeCallback(MainPresenter4 presenter, String cityCode) {
        this.presenter = presenter;
        this.cityCode = cityCode;
    }

    @Override
    public void success(MyLocation myLocation) {
        // Repeated results within one city do nothing; the new code is recorded before the
        // asynchronous loads start, so later results compare against it at once.
        if (TextUtils.equals(presenter.lastMapCenterCityCode, myLocation.getCitycode())) {
            return;
        }
        presenter.lastMapCenterCityCode = myLocation.getCitycode();
        // The city bean is loaded only inside the list callback, so the lookup runs after the
        // open-city list has been refreshed.
        presenter.getOpenCityList(() -> {
            presenter.loadCityBean(cityCode, true, cityBean -> {
                // A null bean, or one without a city id, ends the flow with nothing updated.
                if ((cityBean != null) && (cityBean.getCityId() != null)) {
                    cityBean.setAddress(myLocation.getBuilding());
                    cityBean.setDetailAddress(myLocation.getFormatAddress());

                    Log.e("MainPresenter4", "cityChanged aaa =================================================cityBean " + cityBean);
                    Log.e("MainPresenter4", "cityChanged aaa =================================================choosedLoc " + presenter.choosedLoc);
                    //是否在定位城市
                    presenter.isLocCity = presenter.isLoactionCity(myLocation);
                    Log.e("MainPresenter4", "cityChanged aaa =================================================isLocCity " + presenter.isLocCity);
                    // Same city as the current choice: only the parks are reloaded, with no
                    // address change, city switch or analytics.
                    if ((presenter.choosedLoc != null) && TextUtils.equals(presenter.choosedLoc.getCitycode(), cityBean.getCityId())) {
                        if ((presenter.choosedLoc != null) && TextUtils.equals(presenter.choosedLoc.getCitycode(), cityBean.getCityId())) {
                            //切换之后还是原来的城市
                            Log.e("MainPresenter4", "cityChanged2 =================================================choosedLoc " + presenter.choosedLoc);
                            presenter.handleParks(true, true);
                        }
                    } else {
                        Log.e("MainPresenter4", "cityChanged1 =================================================choosedLoc " + presenter.choosedLoc);
                        // Inside the located city the booking address pairs the chosen location
                        // with the device location; otherwise the geocoded location, relabelled
                        // with cityCode, is shown instead.
                        if (presenter.isLocCity) {
                            presenter.mView.updateBookAddress(presenter.choosedLoc, presenter.curLoc);
                        } else {
                            myLocation.setCitycode(cityCode);
                            presenter.mView.updateBookAddress(presenter.choosedLoc, myLocation);
                        }

                        presenter.cityChanged(cityBean);

                        HashMap<String, String> params = new HashMap<>();
                        // A null city name is sent as an empty string.
                        params.put("cityName", cityBean.getCityName() == null ? "" : cityBean.getCityName());
                        Statistics.INSTANCE.appExperienceEvent(presenter.mContext, "rentmin_changeCityFromMapMoved", params);
                    }
                }
            });
        }, false);
    }

    @Override
    public void fail(String remarks) {
        Log.d("errorerror", "error:" + remarks);
    }
}
