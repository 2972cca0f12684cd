/*
 * Keeps the first child of an Activity's content view sized to the visible part of the window,
 * which shrinks when an on-screen keyboard covers it. assistActivity attaches a global-layout
 * listener to that child. On each layout pass, the listener measures the visible frame and, only
 * when its height has changed, sets the child's layout height and requests a new layout. The
 * instance stays reachable only through the listener it registers.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }


    private View contentView;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always resizes.
     */
    private int previousHeight;
    private FrameLayout.LayoutParams contentParams;

    private AndroidBug5497Workaround(Activity activity) {
        // The content FrameLayout must already have a child, so this must run after
        // setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();

        if (visibleHeight != previousHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - visibleHeight;

            // The quarter-height threshold separates a keyboard from smaller insets. Example: with
            // a root height of 2000 and a visible height of 1200, 800 > 500, so the height becomes
            // 1200. With a visible height of 1950, 50 is below the threshold, so the full 2000 is
            // restored.
            if (keyboardHeight > screenHeight / 4) {
                // keyboard probably just became visible
                contentParams.height = screenHeight - keyboardHeight;
            } else {
                // keyboard probably just became hidden
                contentParams.height = screenHeight;
            }
            // The layout params were read once in the constructor and are edited in place, so
            // requestLayout is needed to apply the new height.
            contentView.requestLayout();

            previousHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Returns the pixel height of the window area left visible, which excludes the part an
        // on-screen keyboard covers.
        return (r.bottom - r.top);
    }
}
