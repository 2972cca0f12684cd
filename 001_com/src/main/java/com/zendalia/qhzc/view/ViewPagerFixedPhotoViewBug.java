package com.zendalia.qhzc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the photo viewer. A pinch on a zoomable photo can hand the pager a pointer
 * index it no longer tracks, which makes ViewPager throw IllegalArgumentException; such a touch is
 * ignored here instead of crashing the screen.
 */
public class ViewPagerFixedPhotoViewBug extends ViewPager {

    public ViewPagerFixedPhotoViewBug(Context context) {
        super(context);
    }

    public ViewPagerFixedPhotoViewBug(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
