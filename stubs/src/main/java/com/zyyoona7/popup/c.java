/*
 * Stand-in for EasyPopup (com.zyyoona7.popup, not served): the popup under the short names that
 * some of the app's files use.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.view.View;

public class c extends EasyPopup {

    public interface a_2 {
        void a(View view, c popup);
    }

    public static c s() {
        return new c();
    }

    public c a(Context context, int layoutId) {
        setContentView(context, layoutId);
        return this;
    }

    public c b(int width) {
        setWidth(width);
        return this;
    }

    public c c(int height) {
        setHeight(height);
        return this;
    }

    public c a(a_2 listener) {
        setOnViewListener((view, popup) -> listener.a(view, this));
        return this;
    }

    public c c(boolean enable) {
        setFocusAndOutsideEnable(enable);
        return this;
    }

    public c b() {
        apply();
        return this;
    }

    public View h() {
        return getContentView();
    }

    public void a(View anchor, int yGravity, int xGravity, int x, int y) {
        showAtAnchorView(anchor, yGravity, xGravity, x, y);
    }

    public boolean p() {
        return isShowing();
    }

    public void r() {
        dismiss();
    }
}
