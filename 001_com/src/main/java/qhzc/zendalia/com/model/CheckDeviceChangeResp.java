/*
 * isPass is false only when newDevice is exactly "true"; a null, missing or other value passes.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class CheckDeviceChangeResp {
    private String newDevice;

    public boolean isPass() {
        return !TextUtils.equals("true", newDevice);
    }
}
