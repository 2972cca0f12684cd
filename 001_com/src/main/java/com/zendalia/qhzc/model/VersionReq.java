/*
 * Builds a version request whose constructor copies the last cached location into latitude and
 * longitude as text, so the coordinates reflect the cache at creation time; with nothing cached,
 * both stay null.
 */
package com.zendalia.qhzc.model;

import cn.com.gallelia.fszl.data.CacheData;

import com.google.gson.annotations.SerializedName;

import mqj.com.amap.MyLocation;

public class VersionReq {

    public VersionReq() {
        initPoint();
    }

    private void initPoint() {
        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (myLocation != null) {
            this.latitude = myLocation.getLat() + "";
            this.longitude = myLocation.getLon() + "";
        }
    }

    @SerializedName("versionNo")
    public String versionNo;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
}
