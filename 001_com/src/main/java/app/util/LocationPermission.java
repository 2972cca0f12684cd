/*
 * Singleton that asks the server for the LOCATION_PERMITION system parameter and records whether
 * it equals "1" in the static flag locationPermitted. The query is asynchronous, so the flag
 * changes only when a reply arrives, and callers should read it afterwards.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import net.LoggingResultCallback;

public class LocationPermission {
    private static LocationPermission instance;

    private LocationPermission() {
    }

    public static LocationPermission getInstance() {
        if (instance == null) {
            synchronized (RechargeHelper.class) {
                if (instance == null) {
                    instance = new LocationPermission();
                }
            }
        }
        return instance;
    }
    /**
     * Shared by all callers and false until a successful reply sets it; a failed query leaves the
     * previous value.
     */
    public static boolean locationPermitted ;

    /**
     * 查询定位权限设置
     * @param activity
     */
    public void queryLocationPermission(Activity activity){
        // Any exception thrown while starting the request is swallowed, leaving the flag
        // unchanged.
        try{
            MiscUtils.getApiService().querySysParam(activity,new SysParamReq("LOCATION_PERMITION"),null,new LoggingResultCallback<SysParamResp>() {
                @Override
                public void onSuccess(SysParamResp data) {
                    super.onSuccess(data);
                    if (data != null && TextUtils.equals(data.getParamValue(), "1")){
                        locationPermitted = true;
                    } else {
                        locationPermitted = false;
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    super.onFailure(errCode, errMsg);
                }
            });
        }catch (Exception e){

        }

    }

}
