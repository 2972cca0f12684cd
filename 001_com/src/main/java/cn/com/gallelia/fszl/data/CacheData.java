/*
 * Supplies fixed service-type defaults and a last known map location, which is stored as JSON
 * through PreferenceUtils under the key "LAST_LOCATION". Both getLastLocation variants start from
 * the same built-in default. They replace it with the stored location when a non-empty string
 * parses to a non-null object. getLastLocation also keeps the default while either location
 * permission is denied. saveLastLocation writes the value these readers parse back.
 */
package cn.com.gallelia.fszl.data;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;
import app.util.AppContextProvider;

/**
 * Single-element enum, so CacheData.INSTANCE is the one shared instance, created once by the JVM.
 */
public enum CacheData {
    INSTANCE;



    public List<ServiceType> getLastServiceTypeList(String cityCode) {
        // A new list is built on each call, in this fixed order, so a caller can change it without
        // affecting later results.
        List<ServiceType> list = new ArrayList();
        list.add(ServiceType.FSZL);
        list.add(ServiceType.RENT_SHORT);
        list.add(ServiceType.SALE_CAR);
        list.add(ServiceType.RENT_LONG);
        return list;
    }

    public void saveServiceTypeList(List<ServiceType> serviceTypes, String cityCode) {
    }

    public ServiceType getLastServiceType(String cityCode) {
        return ServiceType.FSZL;
    }

    public void saveLastServiceType(ServiceType serviceType, String cityCode) {
    }

    public MyLocation getLastLocation() {
        // Default returned when nothing usable is stored or reading fails; the map city code and
        // source type are set on the built object.
        MyLocation location = new MyLocation.Builder(116.397453, 39.908877).city("北京市").citycode("110100").build();
        location.setMapCityCode("010");
        location.setLocationSourceType(100);
        // If either location permission is denied, the saved location is ignored.
        if (ContextCompat.checkSelfPermission(AppContextProvider.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(AppContextProvider.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            return location;
        }
        try {
            String json = PreferenceUtils.getEncryptedString("LAST_LOCATION");
            if (TextUtils.isEmpty(json)) {
                return location;
            }

            MyLocation data = new Gson().fromJson(json, MyLocation.class);
            if (data != null) {
                location = data;
            }
        } catch (Exception e) {
            // Any read or parse error is printed and swallowed, and the default built above is
            // returned instead of an exception.
            e.printStackTrace();
        }

        return location;
    }

    public MyLocation getLastLocation2() {
        // Same as getLastLocation but without the permission check, so a stored location is
        // returned even while location permission is denied.
        MyLocation location = new MyLocation.Builder(116.397453, 39.908877).city("北京市").citycode("110100").build();
        location.setMapCityCode("010");
        location.setLocationSourceType(100);
        try {
            String json = PreferenceUtils.getEncryptedString("LAST_LOCATION");
            if (TextUtils.isEmpty(json)) {
                return location;
            }

            MyLocation data = new Gson().fromJson(json, MyLocation.class);
            if (data != null) {
                location = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public void saveLastLocation(MyLocation location) {
        // Written as Gson JSON, the format both getters parse back into MyLocation.
        String encrypt = new Gson().toJson(location);
        PreferenceUtils.putEncryptedString("LAST_LOCATION", encrypt);
    }
}
