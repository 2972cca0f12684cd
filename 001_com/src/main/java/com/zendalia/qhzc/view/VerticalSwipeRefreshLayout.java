/*
 * Makes SwipeRefreshLayout decide whether a downward pull may start a refresh by asking a chosen
 * descendant whether it can still scroll up, rather than only its direct child. A refresh can
 * start only when that view is already at its top.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 解决swipRefreshLayout 与子 view 滚动冲突
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Stays null until setScrollUpChild is called, and while null the superclass check on the
     * direct child applies.
     */
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public void setScrollUpChild(View scrollUpChild) {
        this.scrollUpChild = scrollUpChild;
    }


    @Override
    public boolean canChildScrollUp() {

        if (scrollUpChild != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API levels below 14, a list counts as scrollable upward if it has rows and
                // either the first visible position is past 0 or the first row's top sits above
                // the top padding; position 0 with top -5 and padding 0 gives true.
                if (scrollUpChild instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) scrollUpChild;
                    return absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView
                            .getChildAt(0).getTop() < absListView.getPaddingTop());
                } else {
                    // Other views also count as scrolled when their scrollY is positive.
                    return ViewCompat.canScrollVertically(scrollUpChild, -1) || scrollUpChild.getScrollY() > 0;
                }
            } else {
                // -1 asks whether the view can scroll toward its top.
                return ViewCompat.canScrollVertically(scrollUpChild, -1);
            }
        }
        return super.canChildScrollUp();
    }

}
