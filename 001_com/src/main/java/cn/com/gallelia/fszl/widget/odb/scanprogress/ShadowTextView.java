/*
 * Text view that draws a soft, blurred rounded rectangle behind its text. The constructor takes
 * over the background color and clears the real background. onDraw paints the shadow inside the
 * padding first, then lets the superclass draw the text on top. The padding sets both the blur
 * radius and the shadow area.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带阴影的文本框
 */

public class ShadowTextView extends AppCompatTextView
{
    private Paint            centerOvalShadowBgPaint;
    private RectF            centerOvalShadowBgRectF;
    private int              shadowBackgroundColor = 0;      // 自定义背景色 用影的颜色

    public ShadowTextView(Context context)
    {
        this(context, null);
    }

    public ShadowTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 初始化一些东西
     */
    private void init()
    {
        try
        {
            // Only a ColorDrawable background supplies a color. A null background is ignored, and
            // any other drawable type ends up in the general catch, so the color stays 0.
            shadowBackgroundColor = ((ColorDrawable)getBackground()).getColor();
            setBackgroundColor(Color.TRANSPARENT);
        }
        catch (NullPointerException e)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Software rendering is needed for the BlurMaskFilter to show.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawCenterOvalShadowBg(canvas);  //绘制居中圆形阴影背景

        super.onDraw(canvas);             // 父类 文字会绘制
    }


    /**
     * 绘制居中圆形阴影背景
     */
    private void drawCenterOvalShadowBg(Canvas canvas)
    {
        if (centerOvalShadowBgRectF == null)
        {
            centerOvalShadowBgRectF = new RectF();
        }
        centerOvalShadowBgRectF.left = getPaddingLeft();
        centerOvalShadowBgRectF.top = getPaddingTop();
        centerOvalShadowBgRectF.right = getMeasuredWidth() - getPaddingRight();
        centerOvalShadowBgRectF.bottom = getMeasuredHeight() - getPaddingBottom();

        if (centerOvalShadowBgPaint == null)
        {
            centerOvalShadowBgPaint = new Paint();
        }

        centerOvalShadowBgPaint.setStyle(Paint.Style.FILL);      // 整个是实心的
        // The blur radius is the smallest of the four paddings: paddings 8, 10, 12 and 8 give 8.
        // With zero it is 0, and no filter is set.
        float radiusBlue = Math.min(Math.min(getPaddingLeft(), getPaddingRight()), Math.min(getPaddingTop(), getPaddingBottom()));
        centerOvalShadowBgPaint.setMaskFilter(radiusBlue > 0 ? new BlurMaskFilter(radiusBlue, BlurMaskFilter.Blur.NORMAL) : null);      // 阴影大小
        // With no background color, the first draw adopts the current text color and keeps it
        // after that.
        if (shadowBackgroundColor == 0)
        {
            shadowBackgroundColor = getCurrentTextColor();
        }
        // Same RGB as the chosen color at alpha 60 of 255.
        int bgArgb = Color.argb(60, Color.red(shadowBackgroundColor), Color.green(shadowBackgroundColor), Color.blue(shadowBackgroundColor));  // 阴影的颜色
        centerOvalShadowBgPaint.setColor(bgArgb);
        // Integer division: a 100x60 view gives a corner radius of 15.
        float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 4;
        canvas.drawRoundRect(centerOvalShadowBgRectF, radius, radius, centerOvalShadowBgPaint);      // 画圆角矩形
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    protected int dipToPx(float dpValue)
    {
        final float scale = getContext().getResources().getDisplayMetrics().density;   // 密度
        // Rounds half away from zero: 10dp at density 2.75 gives 27.5 + 0.5 = 28, and -3dp at
        // density 1.5 gives -4.5 - 0.5 = -5.
        return (int)(dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }
}
