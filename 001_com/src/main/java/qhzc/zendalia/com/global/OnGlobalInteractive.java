/*
 * Contract for app-wide lookups: online state, several URL builders, the last city id, and go2h5
 * taking a module code and login flag.
 */
package qhzc.zendalia.com.global;

import android.content.Context;

public interface OnGlobalInteractive {
    boolean isOnline();

    String getGoodsDetailUrl(String type);

    String getLastLocCityId();

    void go2h5(Context context, String moduleCode, boolean needLogin);

    public String getLivePlaybackShareUrl(String liveId, String playbackId);

    String getLiveCustomerServiceUrl(Context context);
}
