package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import amapstub.Places;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient. There is no device or vendor server here: it
 * reports the place of the setting {@code app.location} (see {@link Places#here()}), on the main thread,
 * once or every interval as the option asks.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            lastKnown = locate(option.isNeedAddress());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
            if (listener != null) {
                listener.onLocationChanged(lastKnown);
            }
        }
    };

    /**
     * The context goes unused here, whereas the SDK's client uses it to reach the device's
     * location sources.
     */
    public AMapLocationClient(Context context) {
    }

    /** A fix at the place of the setting, with its address when one is asked for. */
    public static AMapLocation locate(boolean withAddress) {
        Places.Place here = Places.here();
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(here.lat);
        location.setLongitude(here.lng);
        // Every fix claims 30 m accuracy and the current time, whereas the SDK reports each fix's
        // own.
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        if (withAddress) {
            location.setProvince(here.province);
            location.setCity(here.city);
            location.setCityCode(here.cityCode);
            location.setDistrict(here.district);
            location.setAdCode(here.adCode);
            location.setStreet(here.street);
            location.setStreetNum(here.number);
            location.setAddress(here.address);
            location.setPoiName(here.name);
            location.setAoiName(here.name);
        }
        // The fix's extras carry the same data under the keys apps read from a plain Location.
        Bundle extras = new Bundle();
        extras.putInt("errorCode", location.getErrorCode());
        extras.putString("errorInfo", location.getErrorInfo());
        extras.putInt("locationType", location.getLocationType());
        if (withAddress) {
            extras.putString("adcode", here.adCode);
            extras.putString("citycode", here.cityCode);
            extras.putString("Province", here.province);
            extras.putString("City", here.city);
            extras.putString("District", here.district);
            extras.putString("Street", here.street);
            extras.putString("StreetNum", here.number);
            extras.putString("Address", here.address);
        }
        location.setExtras(extras);
        return location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
