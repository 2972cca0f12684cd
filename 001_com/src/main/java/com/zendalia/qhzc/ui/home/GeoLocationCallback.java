/*
 * Handles the geocoded device location for the main presenter, writing results straight into its
 * shared fields. On success it stores the new location, runs one-time startup work guarded by
 * fristLoadCityCode, resolves the matching open city once guarded by loadMappingCityCode, and
 * reports a change of located city. On failure during startup it hides the welcome view and
 * retries the geocode search after 500 ms.
 */
package com.zendalia.qhzc.ui.home;

import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.data.CacheData;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import cn.com.gallelia.fszl.utils.LogUtil;

class GeoLocationCallback implements MapUtil.GeocodeCallback {
    private static final String TAG = "HomePresenter";

    final boolean startup;
    final MainPresenter mainPresenter;
    /**
     * Reads the presenter's curLoc when it runs, not when it is built, so a retry searches
     * whatever location is current at that moment.
     */
    private Runnable runnable;

    GeoLocationCallback(MainPresenter presenter, boolean startup) {
        this.mainPresenter = presenter;
        this.startup = startup;
        this.runnable = () -> MapUtil.INSTANCE.geocodeSearch(mainPresenter.curLoc, mainPresenter.geoCallback);
    }

    @Override
    public void success(MyLocation myLocation) {
        // The previous location is kept so a change of city can be detected at the end.
        MyLocation oldLoc = mainPresenter.curLoc;
        mainPresenter.curLoc = myLocation;
        if (mainPresenter.fristLoadCityCode) {// 保证只执行一次。
            // Seeds the chosen location and the last map-center city only if nothing has set them
            // yet.
            if (mainPresenter.choosedLoc == null) {
                mainPresenter.choosedLoc = mainPresenter.curLoc;
            }
            if (TextUtils.isEmpty(mainPresenter.lastMapCenterCityCode)) {
                mainPresenter.lastMapCenterCityCode = mainPresenter.curLoc.getCitycode();
            }
            mainPresenter.queryLimitLine(myLocation.getCitycode());

            mainPresenter.logLocToService(myLocation);//记录当前地理位置至服务端

            mainPresenter.fristLoadCityCode = false;
        }

        // Once the mapping has completed, later fixes skip the city lookup.
        if (!mainPresenter.loadMappingCityCode) {
            mainPresenter.getOpenCityList(() -> {
                mainPresenter.loadCityBean(mainPresenter.curLoc.getCitycode(), false, (cityBean) -> {
                    if (null != cityBean && null != cityBean.getCityId()) {
                        cityBean.setAddress(mainPresenter.curLoc.getBuilding());
                        cityBean.setDetailAddress(mainPresenter.curLoc.getFormatAddress());
                        mainPresenter.updateCityName(cityBean.getCityName());
                        Log.e(TAG, "geocodeSearch updateCityName -------------------" + (cityBean.getCityName() + "  ,cityCode = " + cityBean.getCityId()));
                        // curLoc's city code is overwritten with the open city's id before the
                        // location is cached and the map moves.
                        mainPresenter.curLoc.setCitycode(cityBean.getCityId());
                        mainPresenter.curLoc.setCity(cityBean.getCityName());
                        mainPresenter.curLoc.setLocationSourceType(10);
                        mainPresenter.fristGetCurrentCity(cityBean);
                        CacheData.INSTANCE.saveLastLocation(mainPresenter.curLoc);
                        mainPresenter.mView.moveMapToLocation(mainPresenter.curLoc);
                    }
                    // Set even when no matching city was found, so an unmatched city is not looked
                    // up again.
                    mainPresenter.loadMappingCityCode = true;
                });
            }, false);
        }

        if (oldLoc != null && !TextUtils.isEmpty(oldLoc.getCitycode()) &&
                !oldLoc.getCitycode().equals(myLocation.getCitycode())) {// 定位城市发生改变。
            mainPresenter.locationCityChange(myLocation);
        }

        LogUtil.e(TAG, myLocation.toString());
        // Startup fixes hide the welcome view on success as well as on failure.
        if (startup) {
            mainPresenter.hideWelcomeView(false);
        }
        LogUtil.e(TAG, "loadGeoLocation citycode = " + mainPresenter.curLoc.getCitycode());
    }

    @Override
    public void fail(String s) {
        LogUtil.e(TAG, s);
        if (startup) {
            mainPresenter.hideWelcomeView(false);
        }
        if (startup) {
            // Only startup attempts are retried, 500 ms later, through the presenter's
            // geoCallback.
            mainPresenter.mHandler.postDelayed(runnable, 500);
        }
    }
}
