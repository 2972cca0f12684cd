package qhzc.zendalia.com.util;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {

    /**
     * Measures the view at its parent's exact width with unbounded height to get its full content
     * height. It then grows the layout height from 0 to that height over 300 ms. The parent must
     * already be laid out, or its width is 0.
     */
    public static void expand(final View view) {

        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        //隐藏布局
        view.getLayoutParams().height = 0;
        // The height was set to 0 just before the view is made visible, so it appears collapsed
        // rather than flashing at full size.
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so later content changes
                // resize the view normally. Mid-way, with a target of 200 at time 0.5, the height
                // is 100.
                if (interpolatedTime == 1) view.getLayoutParams().height = ViewGroup.LayoutParams
                        .WRAP_CONTENT;
                else view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }
        };

        animation.setDuration(300);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view's full measured height is the starting point. Its current layout height is not
        // used.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is only hidden. Its layout height keeps the last
                // in-between value, which a later expand resets to 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 200 at time 0.25, this sets 200 minus
                    // 50, which is 150.
                    view.getLayoutParams().height = initialHeight-(int)
                            (initialHeight*interpolatedTime);
                    view.requestLayout();

                }
            }
        };

        animation.setDuration(300);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        view.startAnimation(animation);
    }

}
