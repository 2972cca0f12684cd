/*
 * Animated score dial: reset(score) clamps the score to 0–100 and turns it into a target sweep
 * angle, then a ValueAnimator moves currentSweepAngle from 0 to that angle and invalidates on each
 * frame. Each onDraw reads currentSweepAngle to reshape both sweep gradients, report the live
 * percentage to the listener, and draw a thin outer arc, a wide inner arc and a triangular
 * pointer. Paints, rects and the gradient rotation matrix are built on first draw from the size at
 * that time; the gradients are rebuilt on every frame. When the animation lands on its target, the
 * thin arc's color switches by score band.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

public class ScanView extends BaseScanView
{
    /**
     * Target sweep for the current score, endAngle * score / 100; it is also the animator's end
     * value.
     */
    private float needSweepAngle = 0;      //进度条需要显示的角度
    /**
     * Animated sweep that all three draw methods read; it runs from 0 up to needSweepAngle.
     */
    private float currentSweepAngle = 0;

    private Paint arcGreenProgressPaint; //进度条
    private RectF arcGreenRectFt;       //外层环形的绘制范围
    private float arcGreenStrokeWidth = dipToPx(4);   //笔画宽度

    private int arcGreenColor = Color.parseColor("#00BC13");                    //渐变色值
    /**
     * Stop colors for the thin arc: transparent, then arcGreenColor; index 1 is overwritten by
     * changeColor and recoveryData and picked up the next time the gradient is rebuilt.
     */
    private int[] arcGreenColors = {0, arcGreenColor};
    private float arcGreenMaxPosition = 1.0f * 0.6f;                  //最大渐变百分比
    /**
     * Starts as {0.3, 0.6}, but setArcGreenColors replaces it on every frame.
     */
    private float[] arcGreenPositions = {arcGreenMaxPosition/4 * 2, arcGreenMaxPosition};    //渐变百分比（对应value）

    private SweepGradient arcGreenGradient;                             //渐变

    private Paint pointerPaint;  //指针
    private ValueAnimator rotateAnimator;       //旋转动画
    private float[] arcBlueRectPositions;
    private float arcBlueRectMaxPosition;
    private int[] arcBlueRectColors;
    private AnimatorListenerAdapter animatorListenerAdapter;
    private Paint arcBlueRectPaint;
    private RectF arcBlueRectRectF;
    private SweepGradient arcBlueRectGradient;
    private float arcBlueRectStrokeWidth = dipToPx(32);
    private OnScoreChangeListener onScoreChangeListener;
    /**
     * One rotation matrix shared by both sweep gradients; whichever draw method runs first creates
     * it.
     */
    private Matrix arcMatrix;
    private RadialGradient pointerRadialGradient;
    private int score = 0;

    public ScanView(Context context)
    {
        this(context, null);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        arcBlueRectColors = new int[]{0, Color.parseColor("#27C2F9")};
        arcBlueRectMaxPosition = 1.0f * 0.8f;    //最大渐变百分比
        // With a maximum of 0.8 the initial positions are {0.6, 0.8}; arcBlueRectColors replaces
        // them on every frame.
        arcBlueRectPositions = new float[]{arcBlueRectMaxPosition/4 * 3, arcBlueRectMaxPosition};    //渐变百分比（对应value）
        init();
    }


    private void init()
    {
        /**
         * 初始数据
         */
        needSweepAngle = 1.0f * endAngle * score / 100;
    }

    /**
     * A duration of -1 makes startAnim derive the duration from the angle.
     */
    public void reset(int score)
    {
        reset(score, -1);
    }

    public void reset(int score, long duration)
    {
        // The running animation is ended before the new target is set, so the old one cannot keep
        // writing currentSweepAngle.
        stopAnim();
        recoveryData();

        if (score < 0) score = 0;
        if (score > 100) score = 100;
        // For example, score 75 with an endAngle of 240 gives a target sweep of 180 degrees.
        needSweepAngle = 1.0f * endAngle * score / 100;
        this.score = score;
        startAnim(duration);
    }

    /**
     * Puts the thin arc back on the color that changeColor uses for scores of 85 and up, and
     * clears the gradient so the next draw rebuilds it with that color.
     */
    private void recoveryData()
    {
        /**
         * 初始颜色
         */
        arcGreenColor = Color.parseColor("#00BC13");
        if (arcGreenProgressPaint != null)
        {
            arcGreenProgressPaint.setColor(arcGreenColor);
        }
        arcGreenGradient = null;   //重置渐变色
        this.arcGreenColors[1] = arcGreenColor;
    }

    private void startAnim()
    {
        startAnim(-1);
    }

    private void startAnim(long duration)
    {
        // The animation always starts from 0, so each reset replays the sweep from the start.
        rotateAnimator = ValueAnimator.ofFloat(0f, needSweepAngle);    //从0绘制到设定end的角度   已经转到指定角度了
        if (needSweepAngle == 0)
        {
            rotateAnimator.setDuration(0);
        }
        else
        {
            if (duration == -1)
            {
                // About half a second plus one second per 120 degrees: 120 degrees gives (1 + 0.5)
                // * 1000 = 1500 ms.
                rotateAnimator.setDuration((long)((needSweepAngle / 120 + 0.5) * 1000));  //根据不同的角度转不同的时间
            }
            else
            {
                rotateAnimator.setDuration(duration);
            }
        }
        rotateAnimator.setTarget(currentSweepAngle);
        rotateAnimator.setInterpolator(new LinearInterpolator());        //匀速转动
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                currentSweepAngle = (float)animation.getAnimatedValue();
                // The last frame reports the exact end value, so the color switch runs once, at
                // the end; it is skipped before the first draw has created the paint.
                if (currentSweepAngle == needSweepAngle)
                {  // 终点切换颜色
                    if (arcGreenProgressPaint != null)
                        changeColor(score);
                }
                ScanView.this.invalidate();
            }
        });
        // Forwards start and end to the adapter set through setAnimatorListenerAdapter.
        rotateAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (animatorListenerAdapter != null)
                    animatorListenerAdapter.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                if (animatorListenerAdapter != null)
                    animatorListenerAdapter.onAnimationStart(animation);
            }
        });
        rotateAnimator.start();
    }

    /**
     * 停止动画
     */
    private void stopAnim()
    {
        if (rotateAnimator != null)
        {
            // end() runs while the listeners are still attached, so an interrupted sweep jumps to
            // its final angle, applies the final color and still reports onAnimationEnd before the
            // listeners are removed.
            if (rotateAnimator.isRunning()) rotateAnimator.end();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the animator so it no longer calls invalidate or the listeners once the view has
        // left the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 计算当前分数

        drawScore();
        //绘制渐变进度条
        drawArcGreenLine(canvas);

        //绘制蓝色提示条
        drawArcBlueRect(canvas);

        // 绘制指示器
        drawPointer(canvas);
    }

    /**
     * Runs before any drawing, because it reshapes both gradients for the current sweep and clears
     * them so the draw methods rebuild them.
     */
    private void drawScore()
    {
        // Percent of the full sweep reached so far, fractional mid-animation: 90 of 240 degrees
        // gives 37.5.
        float percent=currentSweepAngle/endAngle*100;

        setArcGreenColors(percent);
        arcBlueRectColors(percent);
        if (onScoreChangeListener != null)
            onScoreChangeListener.scoreChange(this, percent);
    }

    /**
     * 进度条渐进色的设置
     *
     * @param canvas
     */
    private void drawArcGreenLine(Canvas canvas)
    {
        if (arcMatrix==null){
            arcMatrix=new Matrix();
            // Rotates the sweep gradient's zero position 134.8 degrees clockwise about the center,
            // so the gradient positions are measured from there.
            arcMatrix.setRotate(134.8f,getWidth()/2,getHeight()/2);
        }
        //抗锯齿，设置类型为描边
        if (arcGreenProgressPaint == null)
        {
            arcGreenProgressPaint = new Paint();
            arcGreenProgressPaint.setAntiAlias(true);
            arcGreenProgressPaint.setStyle(Paint.Style.STROKE);
            arcGreenProgressPaint.setStrokeCap(Paint.Cap.BUTT);
            arcGreenProgressPaint.setStrokeWidth(arcGreenStrokeWidth);
            arcGreenProgressPaint.setColor(arcGreenColor);
        }
        //渐变色设置
        if (arcGreenGradient == null)
        {
            // Rebuilt on every frame because drawScore has just cleared it and changed the
            // positions.
            arcGreenGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, arcGreenColors, arcGreenPositions);
            arcGreenGradient.setLocalMatrix(arcMatrix);
            arcGreenProgressPaint.setShader(arcGreenGradient);
        }

        if (arcGreenRectFt == null)
        {
            // Inset by half the stroke so the whole stroke stays inside the view; computed once
            // from the size at first draw.
            arcGreenRectFt = new RectF();
            arcGreenRectFt.left = arcGreenStrokeWidth / 2;
            arcGreenRectFt.top = arcGreenStrokeWidth / 2;
            arcGreenRectFt.right = getWidth() - arcGreenStrokeWidth / 2;
            arcGreenRectFt.bottom = getHeight() - arcGreenStrokeWidth / 2;
        }

        /**
         * 画进度条
         *
         *  startAngle 开始角度
         *  currentSweepAngle 需要显示的角度
         *  useCenter 是否显示半径连线
         *  paint 绘制画笔
         */
        canvas.drawArc(arcGreenRectFt, startAngle, currentSweepAngle, false, arcGreenProgressPaint);
    }

    /**
     * Picks the thin arc's final color from the clamped score, updates the paint and color array,
     * and clears the gradient so the next draw uses it.
     */
    private void changeColor(int score)
    {
        Log.e("changeColor", "######## changeColor ########");


        // Three bands: below 60, 60 to 84, and 85 or more; for example 72 falls in the middle
        // band.
        if (score < 60)
        {
            arcGreenColor = Color.parseColor("#E60203");
        }
        else if (score < 85)
        {
            arcGreenColor = Color.parseColor("#FA8306");
        }
        else
        {
            arcGreenColor = Color.parseColor("#00BC13");
        }
        arcGreenProgressPaint.setColor(arcGreenColor);
        arcGreenGradient = null;   //重置渐变色
        this.arcGreenColors[1] = arcGreenColor;
    }

    /**
     * 绘制蓝色提示条
     *
     * @param canvas
     */
    private void drawArcBlueRect(Canvas canvas)
    {
        if (arcMatrix==null){
            arcMatrix=new Matrix();
            arcMatrix.setRotate(134.8f,getWidth()/2,getHeight()/2);
        }
        //抗锯齿，设置类型为描边
        if (arcBlueRectPaint == null)
        {
            arcBlueRectPaint = new Paint();
            arcBlueRectPaint.setAntiAlias(true);
            arcBlueRectPaint.setStyle(Paint.Style.STROKE);
            arcBlueRectPaint.setStrokeCap(Paint.Cap.BUTT);
            arcBlueRectPaint.setStrokeWidth(arcBlueRectStrokeWidth);
            arcBlueRectPaint.setColor(Color.parseColor("#27C2F9"));
        }
        //渐变色设置
        if (arcBlueRectGradient == null)
        {
            arcBlueRectGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, arcBlueRectColors, arcBlueRectPositions);

            arcBlueRectGradient.setLocalMatrix(arcMatrix);
            arcBlueRectPaint.setShader(arcBlueRectGradient);
        }

        if (arcBlueRectRectF == null)
        {
            // The wide arc sits inside the thin one, with an extra 11dp gap. At density 2, left =
            // 8 + 64 / 2 + 22 = 62 px.
            float shadowWidth = dipToPx(11);
            arcBlueRectRectF = new RectF();
            arcBlueRectRectF.left = arcGreenStrokeWidth + arcBlueRectStrokeWidth / 2+shadowWidth;
            arcBlueRectRectF.top = arcGreenStrokeWidth + arcBlueRectStrokeWidth / 2+shadowWidth;
            arcBlueRectRectF.right = getWidth() - (arcGreenStrokeWidth + arcBlueRectStrokeWidth / 2)-shadowWidth;
            arcBlueRectRectF.bottom = getHeight() - (arcGreenStrokeWidth + arcBlueRectStrokeWidth / 2)-shadowWidth;
        }

        /**
         * 画进度条
         *
         *  startAngle 开始角度
         *  currentSweepAngle 需要显示的角度
         *  useCenter 是否显示半径连线
         *  paint 绘制画笔
         */
        canvas.drawArc(arcBlueRectRectF, startAngle, currentSweepAngle, false, arcBlueRectPaint);
    }

    /**
     * 绘制指示器
     *
     * @param canvas
     */
    private void drawPointer(Canvas canvas)
    {
        if (pointerRadialGradient == null)
        {
            // Transparent up to 40% of the half-width, white at 66%, and mirrored beyond that, so
            // the pointer fades in away from the center.
            pointerRadialGradient=new RadialGradient(getWidth()/2,getHeight()/2,getWidth()/2,new int[]{0,0xFFFFFFFF},new float[]{0.40f,0.66f}, Shader.TileMode.MIRROR);
        }
        if (pointerPaint == null)
        {
            pointerPaint = new Paint();
            pointerPaint.setAntiAlias(true);
            pointerPaint.setColor(Color.WHITE);
            pointerPaint.setShader(pointerRadialGradient);
        }

        // Absolute canvas angle of the pointer tip: the arc start plus the swept amount.
        float currentSeep = currentSweepAngle + startAngle;

        // 按当前角度所在的象限，计算指针三角形的顶点
        Path path = new Path();
        float r = getWidth() / 2;
        // Half the triangle's base; a 350 px wide view gives r = 175 and a half-base of 5 px.
        float width = 1f * getWidth() / 2 / 35;
        // Each branch takes the angle relative to its own 90-degree quadrant, yet all of them
        // build the same triangle: tip A at radius r in the pointer direction, and B and C at
        // ±width perpendicular to it through the center. Both coordinates come from getWidth(). An
        // angle of 450 or more leaves the path empty.
        if (currentSeep < 180)
        {
            float vectorA = (float)Math.cos(Math.PI * (currentSeep - 90) / 180);
            float vectorB = (float)Math.sin(Math.PI * (currentSeep - 90) / 180);
            path.moveTo(getWidth() / 2 - r * vectorB, getWidth() / 2 + r * vectorA);        // A 点
            path.lineTo(getWidth() / 2 - width * vectorA, getWidth() / 2 - width * vectorB);    // B 点
            path.lineTo(getWidth() / 2 + width * vectorA, getWidth() / 2 + width * vectorB);    // C 点
            path.close();
        }
        else if (currentSeep < 270)
        {
            float vectorA = (float)Math.cos(Math.PI * (currentSeep - 180) / 180);
            float vectorB = (float)Math.sin(Math.PI * (currentSeep - 180) / 180);
            path.moveTo(getWidth() / 2 - r * vectorA, getWidth() / 2 - r * vectorB);        // A 点
            path.lineTo(getWidth() / 2 + width * vectorB, getWidth() / 2 - width * vectorA);    // B 点
            path.lineTo(getWidth() / 2 - width * vectorB, getWidth() / 2 + width * vectorA);    // C 点
            path.close();
        }
        else if (currentSeep < 360)
        {
            float vectorA = (float)Math.cos(Math.PI * (currentSeep - 270) / 180);
            float vectorB = (float)Math.sin(Math.PI * (currentSeep - 270) / 180);
            path.moveTo(getWidth() / 2 + r * vectorB, getWidth() / 2 - r * vectorA);
            path.lineTo(getWidth() / 2 + width * vectorA, getWidth() / 2 + width * vectorB);
            path.lineTo(getWidth() / 2 - width * vectorA, getWidth() / 2 - width * vectorB);
            path.close();
        }
        else if (currentSeep < 450)
        {
            float vectorA = (float)Math.cos(Math.PI * (currentSeep - 360) / 180);
            float vectorB = (float)Math.sin(Math.PI * (currentSeep - 360) / 180);
            path.moveTo(getWidth() / 2 + r * vectorA, getWidth() / 2 + r * vectorB);        // A 点
            path.lineTo(getWidth() / 2 - width * vectorB, getWidth() / 2 + width * vectorA);     // B 点
            path.lineTo(getWidth() / 2 + width * vectorB, getWidth() / 2 - width * vectorA);     // C 点
            path.close();
        }
        canvas.drawPath(path, pointerPaint);
    }

    private void setArcGreenColors(float percent)
    {
        // Scales the percent into the 0–0.6 range: 50 gives 0.3, so the positions become {0.15,
        // 0.3}.
        float realPercent= arcGreenMaxPosition*percent/100;
        arcGreenGradient = null;   //重置渐变色
        this.arcGreenPositions = new float[]{realPercent/2f, realPercent};
    }

    private void arcBlueRectColors(float percent)
    {
        // Same scheme with a maximum of 0.8: 50 gives 0.4, so the positions become {0.2, 0.4}.
        float realPercent= arcBlueRectMaxPosition*percent/100;
        arcBlueRectGradient = null;   //重置渐变色
        this.arcBlueRectPositions = new float[]{realPercent/2f, realPercent};
    }

    /**
     * The adapter receives the start and end of every sweep, including one cut short by reset or
     * detach.
     */
    public void setAnimatorListenerAdapter(AnimatorListenerAdapter animatorListenerAdapter)
    {
        this.animatorListenerAdapter = animatorListenerAdapter;
    }

    public void setOnScoreChangeListener(OnScoreChangeListener onScoreChangeListener)
    {
        this.onScoreChangeListener = onScoreChangeListener;
    }

    public interface OnScoreChangeListener
    {
        void scoreChange(ScanView scanView, float currentScore);
    }
}
