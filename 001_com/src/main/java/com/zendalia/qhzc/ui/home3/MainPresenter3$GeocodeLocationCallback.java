/*
 * Turns a device-location geocode into the presenter's current city. The geocoded code is mapped
 * to a city id and the location becomes curLoc. First-load setup, the one-time city-name mapping
 * and a location-city-change check then follow in that order. Failures, including a failed id
 * mapping, go to fail, which hides the welcome view and retries geocoding 500 ms later when
 * quitAllCityMode is set.
 */
package com.zendalia.qhzc.ui.home3;

import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.data.CacheData;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.util.PubUtil;

class MainPresenter3$GeocodeLocationCallback implements MapUtil.GeocodeCallback{
    final MainPresenter3 presenter;
    final boolean quitAllCityMode;

    MainPresenter3$GeocodeLocationCallback(MainPresenter3 presenter, boolean quitAllCityMode) {
        this.presenter=presenter;
        this.quitAllCityMode=quitAllCityMode;
    }
    /**
     * Created once per callback and reused, so repeated failures post the same runnable instance.
     */
    private Runnable runnable = new MainPresenter3$GeocodeRetryRunnable(this);
    @Override
    public void success(MyLocation myLocation) {
        LogUtil.e("HomePresenter", "loadGeoLocation adcode2cityId");
        presenter.adcode2cityId(myLocation.getCitycode(), cityBean -> {
            // Copies the previous curLoc before it is replaced, so the city comparison further
            // down still sees the old city code.
            MyLocation bookLoc = PubUtil.copyObject(presenter.curLoc);
            myLocation.setCitycode(cityBean.getCityId());
            presenter.curLoc = myLocation;
            if (presenter.fristLoadCityCode) {
                if (presenter.choosedLoc == null) {
                    presenter.choosedLoc = PubUtil.copyObject(presenter.curLoc);
                }
                // If the copy left choosedLoc null, the live curLoc object is used, so both fields
                // then share one instance.
                if (presenter.choosedLoc == null) {
                    presenter.choosedLoc = presenter.curLoc;
                }

                if (TextUtils.isEmpty(presenter.lastMapCenterCityCode) && bookLoc!=null) {
                    presenter.lastMapCenterCityCode = bookLoc.getCitycode();
                }
                presenter.queryLimitLine(myLocation.getCitycode());
                presenter.logLocToService(myLocation);
                presenter.mView.updateBookAddress(presenter.curLoc, presenter.choosedLoc);
                // Cleared so this first-load block runs once until the flag is set again.
                presenter.fristLoadCityCode = false;
            }
            if (!presenter.loadMappingCityCode) {
                presenter.getOpenCityList(() -> {
                    if(cityBean.getCityId() != null){
                        cityBean.setAddress(presenter.curLoc.getBuilding());
                        cityBean.setDetailAddress(presenter.curLoc.getFormatAddress());
                        presenter.updateCityName(cityBean.getCityName());
                        Log.e("HomePresenter", "geocodeSearch updateCityName -------------------" + cityBean.getCityName() + "  ,cityCode = " + cityBean.getCityId());
                        presenter.curLoc.setCitycode(cityBean.getCityId());
                        presenter.curLoc.setCity(cityBean.getCityName());
                        presenter.curLoc.setLocationSourceType(10);//当前位置转换城市
                        presenter.fristGetCurrentCity(cityBean);
                        CacheData.INSTANCE.saveLastLocation(presenter.curLoc);
                        presenter.mView.moveMapToLocation(presenter.curLoc);
                    }
                    // Set even when the city id is null, so the name mapping is not attempted
                    // again.
                    presenter.loadMappingCityCode = true;
                }, false);
            }
            // For example, a previous city code "A" and a new "B" trigger locationCityChange,
            // while an empty previous code or no previous location never does.
            if (bookLoc != null && !TextUtils.isEmpty(bookLoc.getCitycode()) && !bookLoc.getCitycode().equals(myLocation.getCitycode())) {
                presenter.locationCityChange(myLocation);
            }
            LogUtil.e("HomePresenter", myLocation.toString());
            if (quitAllCityMode) {
                presenter.hideWelcomeView(false);
            }
            LogUtil.e("HomePresenter", "loadGeoLocation citycode = " + presenter.curLoc.getCitycode());
        }, (code, message) -> fail(message));
    }

    @Override
    public void fail(String message) {
        LogUtil.e("HomePresenter", message);
        if (quitAllCityMode) {
            presenter.hideWelcomeView(false);
        }

        if (quitAllCityMode) {
            // The retry geocodes presenter.curLoc again and reports to presenter.geoCallback.
            presenter.mHandler.postDelayed(runnable, 500);
        }
    }
}
