package webbridge;

import android.content.Context;

/**
 * Contract the web page code calls through. URL building and the test-or-live choice sit behind
 * the implementation, so callers never assemble these values themselves.
 */
public interface H5Bridge {

    /**
     * 上次定位的城市ID
     */
    String getLastLocCityId();

    /**
     * 跳转到指定url
     *
     * @param context
     * @param url
     */
    void go2h5(Context context, String url, boolean shareFlag);

    /**
     * 判断是测试版还是正式版
     */
    boolean isOnline();

    /**
     * 根据goodsId拼接商品详情h5url
     *
     * @param goodsId
     */
    String getGoodsDetailUrl(String goodsId);

    /**
     * 根据上下文获取直播页面咨询我们的URL
     * @param context
     */
    String getLiveCustomerServiceUrl(Context context);

    /**
     * 获取直播回放分享的url
     * @param liveId
     * @param roomId
     */
    String getLivePlaybackShareUrl(String liveId, String roomId);
}
