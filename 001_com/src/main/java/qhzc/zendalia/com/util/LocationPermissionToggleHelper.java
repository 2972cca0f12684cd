/*
 * Fetches the "LOCATION_PERMITION" system parameter from the server and stores in the static
 * LocationToggle flag whether its value is "1". The flag starts false and changes only when
 * initTogle's request succeeds; a failed request leaves the last value in place.
 */
package qhzc.zendalia.com.util;

import android.app.Activity;
import android.text.TextUtils;

import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.net.ResultCallBack;

public class LocationPermissionToggleHelper {

    /**
     * Other code reads this directly, but it is set only when the request returns, so a read just
     * after initTogle may still see the old value.
     */
    public static boolean LocationToggle = false;
    private static LocationPermissionToggleHelper mInstance = null;

    private LocationPermissionToggleHelper() {
    }

    public static LocationPermissionToggleHelper getInstance() {
        if (mInstance == null) {
            synchronized (ChargePayUtil.class) {//多线程情况下
                if (mInstance == null) {
                    mInstance = new LocationPermissionToggleHelper();
                }
            }
        }
        return mInstance;
    }

    public void initTogle(Activity context) {
        try {
            SysParamReq mReq=new SysParamReq("LOCATION_PERMITION");
            PubUtil.getApi().querySysParam(context, mReq, null, new ResultCallBack<SysParamResp>() {
                @Override
                public void onSuccess(SysParamResp Response) {
                    super.onSuccess(Response);
                    // A null response or any value other than "1" turns the toggle off.
                    if (Response != null && TextUtils.equals(Response.getParamValue(), "1")) {
                        LocationToggle = true;
                    } else {
                        LocationToggle = false;
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    super.onFailure(code, message);
                }
            });
        } catch (Exception e) {

        }
    }
}
