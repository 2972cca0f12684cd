/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served by any registry), written from the
 * app's calls: asks for permissions through the RxPermissions stand-in and reports the granted
 * ones, then the denied ones, to the app's callback.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionInterceptor interceptor = new PermissionInterceptor();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * Each name is checked only with checkSelfPermission, whereas XXPermissions itself checks
     * special permissions, such as the overlay or all-files access, through their own system
     * settings.
     */
    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions interceptor(PermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        new RxPermissions(activity).requestEach(permissions.toArray(new String[0])).toList().subscribe(results -> {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = true;
            for (Permission permission : results) {
                if (permission.granted) {
                    granted.add(permission.name);
                } else {
                    denied.add(permission.name);
                    never &= !permission.shouldShowRequestPermissionRationale;
                }
            }
            if (!granted.isEmpty()) {
                interceptor.grantedPermissions(granted, denied.isEmpty(), callback);
            }
            if (!denied.isEmpty()) {
                interceptor.deniedPermissions(denied, never, callback);
            }
        });
    }
}
