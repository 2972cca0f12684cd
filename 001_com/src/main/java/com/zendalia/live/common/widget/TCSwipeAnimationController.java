/*
 * Takes the touch events passed to processEvent, keeps the raw x at touch-down, and at touch-up
 * compares the horizontal travel with a fifth of the screen width. It then slides the view out to
 * the right or back in over 300 ms. Until setAnimationView is called, no event is consumed.
 */
package com.zendalia.live.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slides the animated view out to the right on a right swipe and back on a left swipe.
 */
public class TCSwipeAnimationController {
    private final int mMinSwipe;
    private View mAnimationView;
    private float mDownX;

    public TCSwipeAnimationController(Context context) {
        // The threshold is a fifth of the screen width: 216 px on a 1080 px screen.
        mMinSwipe = context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    public void setAnimationView(View animationView) {
        mAnimationView = animationView;
    }

    public boolean processEvent(MotionEvent event) {
        if (mAnimationView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                // Raw coordinates are relative to the screen, so the distance does not depend on
                // where the moving view is.
                float dx = event.getRawX() - mDownX;
                // On a 1080 px screen, a drag between -216 and +216 px leaves the view where it
                // is.
                if (dx > mMinSwipe) {
                    mAnimationView.animate().translationX(mAnimationView.getWidth()).setDuration(300).start();
                } else if (dx < -mMinSwipe) {
                    mAnimationView.animate().translationX(0).setDuration(300).start();
                }
                return true;
            default:
                // Every other action, such as a move, is reported as consumed too.
                return true;
        }
    }
}
