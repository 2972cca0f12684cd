/*
 * Caches one open-city response for the whole process and answers lookups from it. A caller stores
 * the response with cacheOpenCity; getOpenCitys then picks the city list for a service type, and
 * rentcarLocationRealCity picks the selected short-rental city from that list. Both lookups return
 * null until a response is stored.
 */
package com.zendalia.qhzc.ui.home.util;

import android.support.annotation.NonNull;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;

public class CacheOpenCity {

    private QueryOpenCityListResp mCities;

    private static CacheOpenCity instance;

    private CacheOpenCity() {
    }

    public static CacheOpenCity getInstance() {
        // Created on the first call; later calls return the same object, so every caller reads the
        // same cached response.
        if (instance == null)
            instance = new CacheOpenCity();
        return instance;
    }

    public void cacheOpenCity(QueryOpenCityListResp resp) {
        mCities = resp;
    }

    public QueryOpenCityListResp getCityList() {
        return mCities;
    }

    public OpenedCityBean rentcarLocationRealCity() {
        if (mCities == null)
            return null;
        List<OpenedCityBean> list = getOpenCitys(ServiceType.RENT_SHORT);
        if (list == null)
            return null;
        OpenedCityBean real = null;
        // The loop keeps scanning after a match, so if several cities are selected the last one in
        // the list wins.
        for (OpenedCityBean city : list) {
            if (city != null && city.isSelected())
                real = city;
        }
        return real;
    }

    /**
     * 根据不同业务类型类型获取相应的列表
     */
    public List<OpenedCityBean> getOpenCitys(@NonNull ServiceType type) {
        if (type == null)
            return null;
        if (mCities == null)
            return null;
        List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedList = mCities.getClassifiedCityList();
        if (classifiedList == null || classifiedList.size() <= 0)
            return null;
        for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCitylist : classifiedList) {
            if (classifiedCitylist == null || classifiedCitylist.getServiceType() == null)
                continue;
            // Service types are held as strings, so the enum value is turned into text before
            // comparing; a value of 1 matches the entry whose type is "1", and the first matching
            // entry wins.
            if (classifiedCitylist.getServiceType().equals(type.getValue() + ""))
                return classifiedCitylist.getCityList();
        }
        return null;
    }
}
