/*
 * Enum singleton that supplies recent service types and keeps the last map location. The location
 * is saved as Gson JSON in preferences under the LAST_LOCATION key, and reading falls back to a
 * fixed default.
 */
package com.zendalia.qhzc.data;

import android.text.TextUtils;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;

public enum  CacheData {
    INSTANCE;

    /**
     * 获取最近的产品类型列表
     */
    public List<ServiceType> getLastServiceTypeList(String phone){
        // Builds a new list on every call, so a caller may change it without affecting later
        // results. The order is FSZL, RENT_SHORT, SALE_CAR, RENT_LONG.
        List<ServiceType> list = new ArrayList<>();
        list.add(ServiceType.FSZL);
        list.add(ServiceType.RENT_SHORT);
        list.add(ServiceType.SALE_CAR);
        list.add(ServiceType.RENT_LONG);
        return list;
    }
    /**
     * 获取最近的产品类型
     */
    public ServiceType getLastServiceType(String phone){
        return ServiceType.FSZL;
    }

    /**
     * 保存最近的产品类型列表
     */
    public void saveServiceTypeList(List<ServiceType> list,String phone){

    }
    public void saveLastServiceType(ServiceType serviceType,String phone){

    }


    public MyLocation getLastLocation() {
        // The default is built before the preference is read and is returned whenever no usable
        // stored value exists.
        MyLocation defaultLocation = new MyLocation.Builder(104.066541,30.572269).setCity("成都市").setCityCode("510100").build();
        String data = PreferencesUtils.getString("LAST_LOCATION");
        if(!TextUtils.isEmpty(data)){
            // fromJson returns null for the stored text "null". Malformed JSON throws
            // JsonSyntaxException out of this method.
            MyLocation locationData = new Gson().fromJson(data,MyLocation.class);
            if(locationData!=null){
                return locationData;
            }
        }

        return defaultLocation;
    }

    public void saveLastLocation(MyLocation myLocation) {
        // Saving null stores "null", which getLastLocation parses to null and then replaces with
        // the default.
        PreferencesUtils.putString("LAST_LOCATION",new Gson().toJson(myLocation));
    }
}
