/*
 * Draws one line of text that scrolls left in a loop when it is wider than the space between the
 * paddings, and otherwise stays still at the left, center or right. onMeasure measures the text
 * width, then layout() compares it with the content width to set the scrolling flag, the start
 * offset and the baseline, and onDraw paints from that state. While scrolling, onDraw moves the
 * offset by speed pixels per frame, draws a second copy after a gap and invalidates itself again,
 * so it redraws every frame. Gradient strips in the background color are drawn over both edges so
 * the text fades out at the padding.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import qhzc.zendalia.com.mylibrary.R;

public class MarqueeView extends View {
    private Paint textPaint,leftPaint,rightPaint;
    
    //是否循环滚动
    private boolean scrolling;
    //文本内容
    private String text;
    //渐变遮罩长度
    private float fadeWidth;
    private float textSize;
    private int textColor;
    private int bgColor;
    private float textWidth,textHeight;
    /**
     * The x position of the first copy's left edge. layout() sets it and onDraw moves it while
     * scrolling.
     */
    private float offsetX;
    private float baselineY;
    //不滚动时的对齐方式
    private int alignMode;
    //间隔
    private float horizontalSpace;
    //滚动速度
    private float speed;
    private Rect textBounds = new Rect();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs,defStyleAttr);
    }

    /**
     * Defaults when an attribute is missing are blue text, 14sp size, a 64dp gap and a speed of 2
     * pixels per frame; the fade width is fixed at 4dp. bgColor stays transparent unless the
     * background is a ColorDrawable, in which case the masks take that color.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeView, defStyleAttr, 0);
        text = typedArray.getString(R.styleable.MarqueeView_text);
        textColor = typedArray.getColor(R.styleable.MarqueeView_textColor, Color.BLUE);
        bgColor = Color.TRANSPARENT;
        textSize = typedArray.getDimension(R.styleable.MarqueeView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        horizontalSpace = typedArray.getDimension(R.styleable.MarqueeView_horizontalSpace,64 * getResources().getDisplayMetrics().density);
        fadeWidth = 4 * getResources().getDisplayMetrics().density;
        alignMode=typedArray.getInt(R.styleable.MarqueeView_shadowWidth,0);
        speed = typedArray.getFloat(R.styleable.MarqueeView_speed, 2);
        typedArray.recycle();
        
        // Text must not be null, because measureText and getTextBounds use it in later passes.
        if (text == null) {
            text = "";
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        leftPaint = new Paint();
        rightPaint = new Paint();
        Drawable drawable = getBackground();
        if(drawable instanceof ColorDrawable){
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            bgColor = colorDrawable.getColor();
        }
    }

    public void setText(String text) {
        this.text = text;
        if (TextUtils.isEmpty(text)) {
            this.text = "";
        }
        // Calls requestLayout rather than invalidate, because the text width is measured in
        // onMeasure and the scroll decision is made in layout().
        requestLayout();
    }

    /**
     * 设置文字大小 小于12sp的强制按12sp展示
     * @param size
     */
    public void setTextSize(float size) {
        // The size is converted from sp to pixels here, so callers pass sp values; for example, 10
        // becomes 12sp.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size < 12 ? 12 : size, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }
    /**
     * 设置滚动速度，1为最小值
     * @param speed
     */
    public void setTextSpeed(float speed) {
        // onDraw reads speed on every frame, so the new value applies from the next frame.
        this.speed = speed < 1 ? 1 : speed;
        invalidate();
    }

    public float getTextSpeed() {
        return speed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        textWidth = textPaint.measureText(text);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Always takes the spec's size whatever its mode, so the view fills the width the parent
     * offers.
     */
    private int measureWidth(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);

        return specSize;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact height, the view asks for the text size plus vertical padding,
            // capped by an AT_MOST limit; for example, 42px text with 8px padding on each side
            // asks for 58px.
            result = (int) textPaint.getTextSize() + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Overrides layout() rather than onLayout, so this runs on every layout pass right after the
     * new bounds are set, when getWidth and getHeight are current.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Scrolling starts only when the text is strictly wider than the area inside the
        // horizontal paddings.
        scrolling = textWidth > contentWidth;
        if (scrolling) {
            offsetX = 0;
        } else {
            // alignMode 1 centers the text in the full width and ignores padding, 2 right-aligns
            // it inside the right padding, and any other value left-aligns it at the left padding.
            if (alignMode == 1) {
                offsetX = (getWidth() - textWidth) / 2;
            } else if (alignMode == 2) {
                offsetX = getWidth() - getPaddingRight() - textWidth;
            }else{
                offsetX = getPaddingLeft();
            }
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centers the glyph bounds vertically; top is negative, so subtracting it moves from the
        // top of the box down to the baseline. For example, height 40 with bounds top -14 and
        // height 18 gives (40-18)/2 + 14 = 25, using integer division.
        baselineY = (getHeight() - textBounds.height()) / 2 + (-textBounds.top);
        textHeight=textBounds.height();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(text, offsetX, baselineY, textPaint);

        if (scrolling) {
            // Take textWidth 200, horizontalSpace 64 and speed 2: the second copy sits 264px after
            // the first. Once offsetX reaches -262, the second copy is drawn at x=2 and offsetX
            // resets to 0, so the next frame draws the first copy at 0 and the motion stays
            // continuous.
            offsetX -= speed;
            if (offsetX < horizontalSpace) {
                canvas.drawText(text, offsetX + textWidth + horizontalSpace, baselineY, textPaint);
                if (-offsetX >= textWidth + horizontalSpace - speed) {
                    offsetX = 0;
                }
            }
            invalidate();
        }
        if(fadeWidth>0){
            initLeftShader();
            initRightShader();
            // Both strips cover only the text height, centered vertically, and each spans its
            // padding plus fadeWidth.
            canvas.drawRect(0, (getHeight()-textHeight)/2, getPaddingLeft()+ fadeWidth, (getHeight()+textHeight)/2, leftPaint);
            canvas.drawRect(getWidth() - getPaddingRight() - fadeWidth, (getHeight()-textHeight)/2, getWidth(), (getHeight()+textHeight)/2, rightPaint);
        }

    }

    /**
     * The gradient is opaque over the left padding, then fades to transparent across fadeWidth.
     * The middle stop marks where the padding ends; for example, padding 12 and fade 8 put it at
     * 12/20 = 0.6.
     */
    private void initLeftShader() {
        if(leftPaint.getShader() == null){
            int[] colors = new int[3];
            float[] positions = new float[3];
            colors[0] = bgColor;
            colors[1] = bgColor;
            colors[2] = withAlpha(0f, bgColor);

            positions[0] = 0;
            positions[1] = getPaddingLeft() / (getPaddingLeft() + fadeWidth);
            positions[2] = 1;

            LinearGradient linearGradient = new LinearGradient(0, 0, getPaddingLeft() + fadeWidth, 0, colors, positions, Shader.TileMode.CLAMP);
            leftPaint.setShader(linearGradient);
        }
    }

    /**
     * Mirrors the left gradient, going from transparent at the inner edge to opaque after
     * fadeWidth. For example, padding 12 and fade 8 put the stop at 8/20 = 0.4, so the fade spans
     * 8px and the padding stays solid.
     */
    private void initRightShader() {
        if(rightPaint.getShader() == null){
            int[] colors = new int[3];
            float[] positions = new float[3];
            colors[0] = withAlpha(0f, bgColor);
            colors[1] = bgColor;
            colors[2] = bgColor;

            positions[0] = 0;
            positions[1] = fadeWidth / (getPaddingRight() + fadeWidth);
            positions[2] = 1;

            LinearGradient linearGradient = new LinearGradient(getWidth() - getPaddingRight() - fadeWidth, 0, getWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
            rightPaint.setShader(linearGradient);
        }
    }

    public static int[] splitRgb(int rgb) {
        int r = (rgb & 0xff0000) >> 16;
        int g = (rgb & 0xff00) >> 8;
        int b = (rgb & 0xff);
        return new int[]{r, g, b};
    }

    /**
     * Keeps the low 24 RGB bits and sets the alpha to alphaPercent scaled to 0..255 and clamped.
     * 0f gives the same color fully transparent, so the gradients change only alpha.
     */
    public static int withAlpha(float alphaPercent, int rgb) {
        int alpha = (int) (alphaPercent * 255);
        alpha = Math.min(255, Math.max(0, alpha));
        return (alpha << 24) + (rgb & 0xffffff);
    }
    
}
