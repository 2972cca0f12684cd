/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework, not served): a dialog that shows the view
 * a subclass makes, across the bottom of the screen.
 */
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Wraps a titleless Dialog that cancels on an outside touch; the first show() builds the subclass
 * view once, then every show() pins the window full-width to the bottom.
 */
public abstract class BottomPopup<V extends View> {

    protected Activity activity;
    private final Dialog dialog;
    private boolean contentMade;

    public BottomPopup(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    protected abstract V makeContentView();

    public void show() {
        if (!contentMade) {
            dialog.setContentView(makeContentView());
            contentMade = true;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setAnimationStyle(int animRes) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animRes);
        }
    }
}
