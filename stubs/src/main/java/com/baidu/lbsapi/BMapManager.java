package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu panorama SDK's BMapManager. Its init asks Baidu's licence server to authorise the
 * app's SDK key; that server cannot be had, and a licence check stays in force, so the stand-in always
 * refuses: the listener hears a non-zero state on the main thread.
 */
public class BMapManager {
    /** The state reported: the key was not authorised. */
    public static final int PERMISSION_REFUSED = -300;

    public BMapManager(Context context) {
    }

    /** Starts the (refused) key check; true means the request was made. */
    public boolean init(final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(PERMISSION_REFUSED));
        }
        return true;
    }
}
