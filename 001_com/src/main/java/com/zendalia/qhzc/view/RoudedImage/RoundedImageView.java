/*
 * Draws the image through a rounded-rectangle clip as large as the view; the corner radius is
 * computed once in the constructor by DensityUtil.dp2px from 8.
 */
package com.zendalia.qhzc.view.RoudedImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import app.util.DensityUtil;

/**
 * An ImageView whose picture is clipped to rounded corners (banners, gift pictures).
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Path and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dp2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt from the current size on each draw, so a resize needs no extra step.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
