/*
 * Animates a view's height open or shut over 300 ms. Both methods first measure the view at its
 * parent's exact width with unbounded height to get its full content height. A custom Animation
 * then rewrites layoutParams.height on each frame and requests layout. The parent must already be
 * laid out, because its width is read.
 */
package app.util;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimator {


    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Height starts at 0 and the view is made visible before the animation, so it grows from
        // nothing instead of flashing at full size.
        view.getLayoutParams().height = 0;

        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT instead of the measured value,
                // so later content changes still resize the view. For example, a 200 px target at
                // interpolatedTime 0.5 gives 100 px.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        };

        a.setDuration(300);
        a.setInterpolator(new FastOutLinearInInterpolator());
        view.startAnimation(a);
    }


    public static void collapse(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the final frame the view is made GONE and its height keeps the last value
                    // set; expand resets the height to 0 itself, so it still works afterwards.
                    view.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly in interpolated time: 200 px at 0.25 gives 200 - 50 = 150
                    // px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };

        a.setDuration(300);
        a.setInterpolator(new FastOutLinearInInterpolator());
        view.startAnimation(a);
    }


}
