/*
 * Each addFavor call adds a new 24 dp oval in a random colour at the bottom centre. It animates
 * the oval upward by 80% of the layout height with a random sideways drift while fading it out
 * over 2 s. The oval is removed when its animation ends.
 */
package com.zendalia.live.common.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * Each like floats a heart up from the bottom of this layout and fades it out.
 */
public class TCHeartLayout extends FrameLayout {
    /**
     * One colour is drawn at random for each heart.
     */
    private static final int[] COLORS = {Color.RED, Color.MAGENTA, 0xFFFF8800, 0xFFFF4081};
    private final Random mRandom = new Random();

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final View heart = new View(getContext());
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(COLORS[mRandom.nextInt(COLORS.length)]);
        heart.setBackground(shape);
        // 24 dp in pixels; for example, 72 px at density 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The drift is (r - 0.5) × 2 × size, so it stays within ±size; with a size of 72 it spans
        // -72 to +72 px. A layout not yet measured has height 0, so its hearts only drift and
        // fade.
        heart.animate().translationY(-getHeight() * 0.8f).translationX((mRandom.nextFloat() - 0.5f) * size * 2)
                .alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing each heart at the end keeps the child count from growing with
                        // every like.
                        removeView(heart);
                    }
                }).start();
    }
}
