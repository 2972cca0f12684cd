/*
 * Reacts to an animation ending on the colorful activity by counting the end on that activity and
 * showing a provided message for the first two ends.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.util.MessageProvider;

final class ColorfulAnimationEndListener extends AnimatorListenerAdapter {

    final FmpColorfulActivity activity;

    ColorfulAnimationEndListener(FmpColorfulActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Runs on every end, before counting, so later ends still trigger it.
        FmpColorfulActivity.access$14500(activity);
        // The counter lives on the activity and is not reset here.
        activity.animationEndCount++;
        // First end shows message 2; second end shows message 1 and moves on
        if (activity.animationEndCount == 1) {
            String msg = MessageProvider.getMessage(2);
            FmpColorfulActivity.access$10800(activity, msg);
            return;
        }
        // Third and later ends stop here.
        if (activity.animationEndCount != 2) {
            return;
        }
        String msg1 = MessageProvider.getMessage(1);
        FmpColorfulActivity.access$10800(activity, msg1);
        FmpColorfulActivity.access$5100(activity);
    }
}
