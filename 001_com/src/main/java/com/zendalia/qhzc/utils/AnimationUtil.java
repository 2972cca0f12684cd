package com.zendalia.qhzc.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for a panel that folds down out of sight and comes back up into place.
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    /** From the view's place down by its own height. */
    public static TranslateAnimation moveToViewBottom() {
        return slide(0.0f, 1.0f);
    }

    /** From one own height below back up into the view's place. */
    public static TranslateAnimation moveToViewLocation() {
        return slide(1.0f, 0.0f);
    }

    private static TranslateAnimation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
