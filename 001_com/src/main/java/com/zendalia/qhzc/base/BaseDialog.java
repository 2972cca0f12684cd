package com.zendalia.qhzc.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.zendalia.qhzc.R;

/**
 * Base of the app's dialogs: no title, placed at the given gravity (Gravity.CENTER, BOTTOM, ...).
 * Some dialogs hand a style resource instead of a gravity; that style is used and the dialog is
 * centred.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int gravityOrTheme) {
        super(context, isStyle(gravityOrTheme) ? gravityOrTheme : R.style.AlertDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(isStyle(gravityOrTheme) ? Gravity.CENTER : gravityOrTheme);
    }

    /** Resource ids carry a package byte, gravity flags never reach it. */
    private static boolean isStyle(int value) {
        return (value >>> 24) != 0;
    }
}
