/*
 * Draws a white, downward-pointing triangle across the view's full width, with its tip at the
 * bottom centre and a soft grey shadow around it.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtil;

public class TriangleDownView extends View {
    private Paint paint;
    private Path path;
    private float shadowRadius;

    public TriangleDownView(Context context) {
        this(context, null);
    }

    public TriangleDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        path = new Path();
        // The shadow blur is 2.4 dp, converted to pixels once so it looks the same on every screen
        // density.
        shadowRadius = DensityUtil.dpToPx(context, 2.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hardware-accelerated canvases on older Android versions draw shadow layers only for
        // text, so the view renders in software to show the path's shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        path.reset();
        paint.setShadowLayer(shadowRadius, 0, 0, Color.parseColor("#FF999999"));
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        // The tip sits at (width/2, height); the 1.0f keeps the division in floating point, so a
        // width of 15 gives 7.5 rather than 7.
        path.lineTo(1.0f * getWidth() / 2, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        paint.clearShadowLayer();
    }
}
