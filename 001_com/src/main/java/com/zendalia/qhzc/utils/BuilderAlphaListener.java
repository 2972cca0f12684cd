/*
 * Passes each animation frame's value, which must be a Float, to the Builder's setWindowBgAlpht,
 * which sets the activity window's alpha.
 */
package com.zendalia.qhzc.utils;

import android.animation.ValueAnimator;

class BuilderAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final ShareUtils.Builder builder;

    BuilderAlphaListener(ShareUtils.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.builder.setWindowBgAlpht((Float) animation.getAnimatedValue());
    }
}
