/*
 * Handles reverse geocoding of the device location. It maps the geocoded city code to a city id
 * and stores the result as the presenter's curLoc; on the first run it also seeds choosedLoc, the
 * map-centre city code, the limit lines, a location report and the booking address. It fetches the
 * open-city list to fill in city details and cache the location, and reports a city change when
 * the new city differs from the previous one. On failure with showWelcome set, it hides the
 * welcome view and schedules GeocodeRetryRunnable, which geocodes curLoc again through the
 * presenter's geoCallback.
 */
package com.zendalia.qhzc.ui.home4;

import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.data.CacheData;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.util.PubUtil;

class GeocodeLocationCallback implements MapUtil.GeocodeCallback {

    final MainPresenter4 presenter;
    final boolean showWelcome;
    /**
     * Created once per callback, so repeated failures post the same retry instance.
     */
    private Runnable runnable;

    GeocodeLocationCallback(MainPresenter4 presenter, boolean showWelcome) {
        this.presenter = presenter;
        this.showWelcome = showWelcome;
        this.runnable = new GeocodeRetryRunnable(this);
    }

    @Override
    public void success(final MyLocation myLocation) {
        LogUtil.e("MainPresenter4", "loadGeoLocation adcode2cityId");
        final GeocodeLocationCallback self = this;
        presenter.adcode2cityId(myLocation.getCitycode(), cityBean -> {
            // The previous curLoc is kept before being replaced, so the later city comparison
            // still sees the old city code.
            MyLocation oldLocation = PubUtil.copyObject(presenter.curLoc);
            //放入当前真实城市code
            myLocation.setCitycode(cityBean.getCityId());
            presenter.curLoc = myLocation;
            // fristLoadCityCode gates the one-time setup and is cleared at its end, so later
            // results skip it.
            if (presenter.fristLoadCityCode) {
                if (presenter.choosedLoc == null) {
                    presenter.choosedLoc = PubUtil.copyObject(presenter.curLoc);
                }
                if (presenter.choosedLoc == null) {
                    presenter.choosedLoc = presenter.curLoc;
                }

                // The map-centre city code is seeded from the previous location only when nothing
                // has recorded one yet.
                if (TextUtils.isEmpty(presenter.lastMapCenterCityCode) && oldLocation != null) {
                    presenter.lastMapCenterCityCode = oldLocation.getCitycode();//首次获取时记录地图中心城市
                }
                //查询对应城市的限制区域
                presenter.queryLimitLine(myLocation.getCitycode());

                //首次进入记录位置信息到服务端
                presenter.logLocToService(myLocation);

                presenter.mView.updateBookAddress(presenter.curLoc, presenter.choosedLoc);
                presenter.fristLoadCityCode = false;
            }
            // Once the list callback has run, loadMappingCityCode is true even if no city id was
            // found, and later results skip this block.
            if (!presenter.loadMappingCityCode) {
                presenter.getOpenCityList(() -> {
                    if (cityBean.getCityId() != null) {
                        cityBean.setAddress(presenter.curLoc.getBuilding());
                        cityBean.setDetailAddress(presenter.curLoc.getFormatAddress());
                        presenter.updateCityName(cityBean.getCityName());
                        Log.e("MainPresenter4", "geocodeSearch updateCityName -------------------" + cityBean.getCityName() + "  ,cityCode = " + cityBean.getCityId());
                        presenter.curLoc.setCitycode(cityBean.getCityId());
                        presenter.curLoc.setCity(cityBean.getCityName());
                        presenter.curLoc.setLocationSourceType(10);
                        presenter.fristGetCurrentCity(cityBean);
                        CacheData.INSTANCE.saveLastLocation(presenter.curLoc);
                        Statistics.INSTANCE.updateBaseMapLocation(presenter.curLoc);
                    }
                    presenter.loadMappingCityCode = true;
                }, false);
            }
            // A change is reported only when an earlier location had a non-empty city code
            // different from the new one, so the first fix never triggers it.
            if (oldLocation != null && !TextUtils.isEmpty(oldLocation.getCitycode()) && !oldLocation.getCitycode().equals(myLocation.getCitycode())) {
                presenter.locationCityChange(myLocation);
            }
            LogUtil.e("MainPresenter4", myLocation.toString());
            if (showWelcome) {
                presenter.hideWelcomeView(false);
            }
            LogUtil.e("MainPresenter4", "loadGeoLocation citycode = " + presenter.curLoc.getCitycode());
        }, (errorCode, errorInfo) -> {
            self.fail(errorInfo);
        });
    }

    @Override
    public void fail(String remarks) {
        LogUtil.e("MainPresenter4", remarks);
        if (showWelcome) {
            presenter.hideWelcomeView(false);
        }
        // Without showWelcome a failure is only logged and nothing is retried.
        if (showWelcome) {//失败后延迟 500 毫秒重新解析
            presenter.mHandler.postDelayed(runnable, 500);
        }
    }
}
