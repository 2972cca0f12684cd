/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): stands between a request's
 * results and the app's callback; this one hands them on unchanged.
 */
package com.hjq.permissions;

import java.util.List;

public class PermissionInterceptor {

    public void grantedPermissions(List<String> granted, boolean all, OnPermissionCallback callback) {
        callback.onGranted(granted, all);
    }

    public void deniedPermissions(List<String> denied, boolean never, OnPermissionCallback callback) {
        callback.onDenied(denied, never);
    }
}
