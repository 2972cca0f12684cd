/*
 * Backs the `H5Bridge` and `OnGlobalInteractive` interfaces with app-level services. These open
 * the web screen with an optional hidden action bar, read the last cached location's city code,
 * and hand out web URLs built by `WebUrls`. No state is held; every method delegates or returns a
 * value directly.
 */
package com.zendalia.qhzc.network;

import android.content.Context;

import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.ui.activity.WebviewActivity;

import qhzc.zendalia.com.global.OnGlobalInteractive;
import webbridge.H5Bridge;

/**
 * 全局交互
 */
public class GlobalInteractiveImpl implements H5Bridge, OnGlobalInteractive {


    /**
     * 跳转H5
     */
    @Override
    public void go2h5(Context context, String url, boolean isHideActionBar) {
        try {
            // Failures from starting the web screen are swallowed, so callers never see them.
            WebviewActivity.startWithHideBar(context, url, isHideActionBar);
        } catch (Exception e) {
        }
    }

    /**
     * 输入城市站在cid 或 cityId
     */
    @Override
    public String getLastLocCityId() {
        // The city comes from the process-wide `CacheData` singleton, not a fresh location fix.
        return CacheData.INSTANCE.getLastLocation().getCitycode();
    }

    /**
     * 网络是否可用
     */
    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public String getLiveCustomerServiceUrl(Context context) {
        return WebUrls.getWebChatUrl(context);
    }

    @Override
    public String getGoodsDetailUrl(String goodsId) {
        return WebUrls.getMallGoodsUrl(goodsId);
    }

    @Override
    public String getLivePlaybackShareUrl(String id, String uid) {
        return WebUrls.getRetrospectUrl(id, uid);
    }
}
