/*
 * Draws a single 1dp dashed diagonal, with 2dp dashes and 2dp gaps, across the view's padded
 * content box. Its direction is fixed at construction from a styled attribute.
 */
package com.zendalia.qhzc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zendalia.qhzc.R;

import app.util.DensityUtil;

public class CarDamageDashPathView extends View {
    private final Path path = new Path();
    private final Paint paint;
    private final int orientation;

    public CarDamageDashPathView(Context context) {
        this(context, null);
    }

    public CarDamageDashPathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarDamageDashPathView);
        // Reads the first attribute of the CarDamageDashPathView styleable and defaults to FORWARD
        // when it is unset.
        orientation = ta.getInt(0, 0);
        ta.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0F));
        paint.setColor(Color.parseColor("#8C9BE0"));
        paint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dp2px(getContext(), 2.0F), DensityUtil.dp2px(getContext(), 2.0F)}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // FORWARD runs from the top-left padded corner to the bottom-right one; every other value,
        // BACKWARD included, draws from top-right to bottom-left.
        if (orientation == Orientation.FORWARD) {
            // The shared path is reset before each draw so that segments from earlier frames are
            // not drawn again.
            path.reset();
            path.moveTo(getPaddingStart(), getPaddingTop());
            path.lineTo(getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom());
            canvas.drawPath(path, paint);
        } else {
            path.reset();
            path.moveTo(getWidth() - getPaddingEnd(), getPaddingTop());
            path.lineTo(getPaddingStart(), getHeight() - getPaddingBottom());
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Constants matching the orientation attribute values read in the constructor.
     */
    public static final class Orientation {
        public static final int FORWARD = 0;
        public static final int BACKWARD = 1;
    }
}
