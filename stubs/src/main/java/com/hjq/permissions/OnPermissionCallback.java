/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): told which permissions were
 * granted and which denied.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
