/*
 * Draws a round glow: a filled circle of radius width/2 at the view's center, shaded by a radial
 * gradient that fades outward. The paint and gradient are built on the first onDraw from the
 * measured size and reused afterwards, so a later size change does not reshape them. The glow is
 * drawn after BaseScanView's own onDraw.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class ShadowView extends BaseScanView
{
    private Paint             ovalShadowBgPaint;       //机身阴影画笔
    private RectF             ovalShadowBgRectF;      //机身阴影的区域
    private RadialGradient    ovalShadowBBgGradient;        //环形渐变区域

    public ShadowView(Context context)
    {
        this(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawOvalShadowBg(canvas);
    }

    /**
     * 绘制最外层的阴影
     */
    private void drawOvalShadowBg(Canvas canvas)
    {

        if (ovalShadowBgRectF == null)
        {
            ovalShadowBgRectF = new RectF();
            ovalShadowBgRectF.left = getMeasuredWidth() / 4;
            ovalShadowBgRectF.top = getMeasuredWidth() / 4;
            ovalShadowBgRectF.right = getMeasuredWidth() / 4 * 3;
            ovalShadowBgRectF.bottom = getMeasuredWidth() / 4 * 3;
        }
        if (ovalShadowBgPaint == null)
        {
            ovalShadowBgPaint = new Paint();
            ovalShadowBgPaint.setAntiAlias(true);
            ovalShadowBgPaint.setStyle(Paint.Style.FILL);
            ovalShadowBgPaint.setStrokeCap(Paint.Cap.BUTT);
            ovalShadowBgPaint.setColor(Color.parseColor("#001C67")); // 缺省颜色

        }

        if (ovalShadowBBgGradient == null)
        {
            // Stops run from the opaque base color at the center, through the same color at lower
            // alpha at 50% and 84%, to transparent 0 at the rim. MIRROR has no visible effect
            // because the circle ends at the gradient's radius.
            ovalShadowBBgGradient = new RadialGradient(
                    getMeasuredWidth() / 2,       //X坐标，
                    getMeasuredHeight() / 2,       //Y坐标
                    getMeasuredWidth() / 2,       //半径，
                    new int[]{Color.parseColor("#0054FF"), Color.parseColor("#660054FF"), Color.parseColor("#110054FF"), 0},          //填充颜色组
                    new float[]{0.00f, 0.50f, 0.84f, 1.00f},             //对应的填充颜色组以什么位置开始
                    Shader.TileMode.MIRROR);                            //填充模式

            // The shader replaces the plain fallback color on the paint.
            ovalShadowBgPaint.setShader(ovalShadowBBgGradient);
        }

        // The circle's radius comes from the width only, so it fills the view only when the view
        // is square.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, ovalShadowBgPaint);
    }
}
