/*
 * Static dial background with two concentric arcs, both starting at startAngle and sweeping
 * endAngle: a thin solid outer ring and a wide inner band shaded by a radial gradient. The paints,
 * rects and gradient are created on the first onDraw from the size at that time, then reused. The
 * thin ring is drawn first and the band over it.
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

/**
 * 没有动画
 */

public class StaticScanView extends BaseScanView
{
    /**
     * dipToPx is evaluated while the fields initialize, after the BaseScanView constructor has
     * run.
     */
    private float arcLineBgStrokeWidth   = dipToPx(4);            //圆环宽度
    private float arcGradientBgStrokeWidth   = dipToPx(32);        // 渐变环宽度

    private RectF arcLineBgRect;                                            //圆环范围RectF
    private RectF arcGradientBgRectF;                                                                  // 渐变环范围

    private Paint arcLineBgPaint;                                            //圆环画笔
    private Paint             arcGradientBgPaint;                                  // 渐变环画笔

    private RadialGradient arcGradientBgGradient;                      // 环形渐变区域

    public StaticScanView(Context context)
    {
        this(context, null);
    }

    public StaticScanView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawArcLineBg(canvas);
        drawGradientArc(canvas);
    }

    private void init()
    {
    }

    private void drawArcLineBg(Canvas canvas)
    {
        if (arcLineBgPaint == null)
        {
            arcLineBgPaint = new Paint();
            arcLineBgPaint.setAntiAlias(true);
            arcLineBgPaint.setStyle(Paint.Style.STROKE);            // 描边
            arcLineBgPaint.setStrokeCap(Paint.Cap.BUTT);
            arcLineBgPaint.setStrokeWidth(arcLineBgStrokeWidth);
            arcLineBgPaint.setColor(Color.parseColor("#27C2F9"));
        }

        if (arcLineBgRect == null)
        {
            arcLineBgRect = new RectF();
            // Inset by half the stroke so the thin ring's stroke stays inside the view bounds.
            arcLineBgRect.left = arcLineBgStrokeWidth / 2;      // 正方形 背景宽的一半
            arcLineBgRect.top = arcLineBgStrokeWidth / 2;
            arcLineBgRect.right = getWidth() - arcLineBgStrokeWidth / 2;
            arcLineBgRect.bottom = getHeight() - arcLineBgStrokeWidth / 2;
        }

        // The third drawArc argument is a sweep length, so endAngle is used here as the number of
        // degrees drawn.
        canvas.drawArc(arcLineBgRect, startAngle, endAngle, false, arcLineBgPaint);     // 画
    }

    private void drawGradientArc(Canvas canvas)
    {
        if (arcGradientBgGradient == null)
        {
            // Measured from the center over half the width: transparent up to 74% of that radius,
            // darkening through 82% and 88% to the solid stop at 96%. With a 300 px view, the
            // solid stop lies 144 px from the center.
            arcGradientBgGradient = new RadialGradient(getWidth() / 2,getHeight() / 2,getWidth() / 2,new int[]{0, Color.parseColor("#33000B32"), Color.parseColor("#aa000B32"), Color.parseColor("#003DBF")},new float[]{0.74f, 0.82f, 0.88f, 0.96f}, Shader.TileMode.MIRROR);  // 镜像
        }
        if (arcGradientBgPaint == null)
        {
            arcGradientBgPaint = new Paint();
            arcGradientBgPaint.setAntiAlias(true);
            arcGradientBgPaint.setStyle(Paint.Style.STROKE);                                    //描边
            arcGradientBgPaint.setStrokeCap(Paint.Cap.BUTT);                                    //平直，无方向
            arcGradientBgPaint.setStrokeWidth(arcGradientBgStrokeWidth);        // 调后的大小
            arcGradientBgPaint.setColor(Color.parseColor("#003DBF"));          // 颜色
            arcGradientBgPaint.setShader(arcGradientBgGradient);
        }

        if (arcGradientBgRectF == null)
        {
            arcGradientBgRectF = new RectF();
            // The band's stroke center sits one thin stroke plus half its own stroke inside the
            // edge, pulled 1 px outward. At density 2, left = 8 + 32 - 1 = 39, so the band covers
            // 7–71 px from the edge and overlaps the 0–8 px outer ring by 1 px, leaving no gap
            // between them.
            arcGradientBgRectF.left = arcLineBgStrokeWidth + arcGradientBgStrokeWidth / 2 - 1;
            arcGradientBgRectF.top = arcLineBgStrokeWidth + arcGradientBgStrokeWidth / 2 - 1;
            arcGradientBgRectF.right = getWidth() - arcLineBgStrokeWidth - arcGradientBgStrokeWidth / 2 + 1;
            arcGradientBgRectF.bottom = getHeight() - arcLineBgStrokeWidth - arcGradientBgStrokeWidth / 2 + 1;
        }

        /**
         * 画渐变环
         *
         *  startAngle 开始角度
         *  sweepAngle 需要显示的角度
         *  useCenter 是否显示半径连线
         *  paint 绘制画笔
         */
        canvas.drawArc(arcGradientBgRectF, startAngle, endAngle, false, arcGradientBgPaint);
    }

}
