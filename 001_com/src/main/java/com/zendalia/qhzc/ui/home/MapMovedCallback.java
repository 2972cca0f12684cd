/*
 * Handles the geocoded map center after the map moves, switching the presenter's city when the
 * center lands in a different open city. Results are ignored in all-city mode or when the city
 * code matches lastMapCenterCityCode. Otherwise it loads the open city list, resolves the city,
 * and either calls cityChanged or, when quitAllCityMode is set and the city is unchanged, reloads
 * parks.
 */
package com.zendalia.qhzc.ui.home;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

class MapMovedCallback implements MapUtil.GeocodeCallback {
    private static final String TAG = "HomePresenter";

    final MainPresenter mainPresenter;
    /**
     * Passed through to cityChanged, and decides whether parks reload when the city has not
     * changed.
     */
    final boolean quitAllCityMode;

    MapMovedCallback(MainPresenter presenter, boolean quitAllCityMode) {
        this.mainPresenter = presenter;
        this.quitAllCityMode = quitAllCityMode;
    }

    @Override
    public void success(MyLocation myLocation) {
        if (mainPresenter.allCityMode) {
            return;// 全城模式不处理城市切换问题
        }
        if (TextUtils.equals(mainPresenter.lastMapCenterCityCode, myLocation.getCitycode())) {
            return;// 判断城市无变化则不做处理。
        }
        // Recorded before the async lookup, so further moves inside the same city return early;
        // for example a move from city A to B stores B, and a second move within B stops at the
        // check above.
        mainPresenter.lastMapCenterCityCode = myLocation.getCitycode();

        mainPresenter.getOpenCityList(() -> {
            mainPresenter.loadCityBean(myLocation.getCitycode(), true, (cityBean) -> {
                if (null != cityBean && cityBean.getCityId() != null) {
                    cityBean.setAddress(myLocation.getBuilding());
                    cityBean.setDetailAddress(myLocation.getFormatAddress());

                    Log.e(TAG, "cityChanged0 =================================================cityBean " + cityBean);

                    // A missing chosen location counts as a change of city.
                    if (mainPresenter.choosedLoc == null ||
                            !mainPresenter.choosedLoc.getCitycode().equals(cityBean.getCityId())) {
                        Log.e(TAG, "cityChanged1 =================================================choosedLoc " + mainPresenter.choosedLoc);
                        Log.e(TAG, "cityChanged1 quitAllCityMode " + quitAllCityMode);
                        mainPresenter.cityChanged(cityBean, true, quitAllCityMode);
                        HashMap<String, String> args = new HashMap<>();
                        args.put("cityName", cityBean.getCityName() == null ? "" : cityBean.getCityName());
                        // Logged only for real switches, with an empty name when the city has
                        // none.
                        Statistics.INSTANCE.appExperienceEvent(mainPresenter.mContext, "rentmin_changeCityFromMapMoved", args);
                    } else if (quitAllCityMode) {//地图移动后城市与所选城市相同时查询网点
                        if (mainPresenter.choosedLoc != null && TextUtils.equals(mainPresenter.choosedLoc.getCitycode(), cityBean.getCityId())) {
                            Log.e(TAG, "cityChanged2 =================================================choosedLoc " + mainPresenter.choosedLoc);
                            mainPresenter.handleParks(true, true);
                        }
                    }
                }
            });
        }, false);
    }

    /**
     * Failures leave lastMapCenterCityCode unchanged, so the next move into that city is checked
     * again.
     */
    @Override
    public void fail(String s) {
    }
}
