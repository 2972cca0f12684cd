package com.zendalia.qhzc.base;

import android.content.Context;

import com.zendalia.qhzc.R;

/**
 * A BaseDialog that slides in from the bottom and out again.
 */
public class AnimateDialog extends BaseDialog {

    public AnimateDialog(Context context, int gravityOrTheme) {
        super(context, gravityOrTheme);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }
}
