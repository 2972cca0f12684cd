package com.zendalia.live.im.uikit.utils;

import android.widget.Toast;

import com.zendalia.live.im.uikit.TUIKit;

/**
 * Toasts of the chat kit, shown on the context TUIKit was initialised with.
 */
public class ToastUtil {

    public static void toastLongMessage(String message) {
        if (TUIKit.getAppContext() != null) {
            Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
