/*
 * Draws a horizontal row of rounded bars as a level gauge. The first level bars use the warning
 * color when the warning flag is set and the selected color otherwise; the rest use the normal
 * color. Values are clamped so there are 1 to 10 bars and level stays between 0 and the bar count.
 * Width comes from the bar count, size and spacing; height comes from the parent.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import qhzc.zendalia.com.mylibrary.R;

public class OilProgressView extends View {
    private Paint warningPaint = new Paint(), selectedPaint = new Paint(), normalPaint = new Paint();
    private int itemCount, level;
    private float itemWidth, itemSpace, roundSize;
    private RectF itemRect = new RectF();
    private boolean warningLevel;

    public OilProgressView(Context context) {
        this(context, null);
    }

    public OilProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OilProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Defaults are 10 bars, each 4dp wide with 4dp gaps, a corner radius of half the width, and
     * red, green and gray colors.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OilProgressView, defStyleAttr, 0);
        itemCount = typedArray.getInt(R.styleable.OilProgressView_itemCount, 10);
        warningLevel = typedArray.getBoolean(R.styleable.OilProgressView_isWarningLevel, false);
        level = typedArray.getInt(R.styleable.OilProgressView_level, 0);
        itemWidth = typedArray.getDimension(R.styleable.OilProgressView_itemWidth, 4 * getResources().getDisplayMetrics().density);
        itemSpace = typedArray.getDimension(R.styleable.OilProgressView_itemSpace, 4 * getResources().getDisplayMetrics().density);
        roundSize = typedArray.getDimension(R.styleable.OilProgressView_roundSize, itemWidth / 2);
        int warningColor = typedArray.getColor(R.styleable.OilProgressView_warningColor, Color.RED);
        int selectedColor = typedArray.getColor(R.styleable.OilProgressView_selectedColor, Color.GREEN);
        int normalColor = typedArray.getColor(R.styleable.OilProgressView_normalColor, Color.GRAY);
        typedArray.recycle();
        // Any count outside 1..10 falls back to 10, so both 0 and 15 give 10 bars.
        if (itemCount < 1) {
            itemCount = 10;
        } else if (itemCount > 10) {
            itemCount = 10;
        }
        if (level < 0) {
            level = 0;
        } else if (level > itemCount) {
            level = itemCount;
        }
        // A radius above half the bar width is cut to half, so the ends are at most fully rounded.
        if (roundSize * 2 > itemWidth) {
            roundSize = itemWidth / 2;
        }
        warningPaint.setAntiAlias(true);
        warningPaint.setColor(warningColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(normalColor);
    }

    /**
     * Clamped like the attribute value, so 12 with 10 bars becomes 10. postInvalidate lets this be
     * called from a non-UI thread.
     */
    public void setLevel(int level, boolean warning) {
        if (level < 0) {
            level = 0;
        } else if (level > itemCount) {
            level = itemCount;
        }
        this.level = level;
        this.warningLevel = warning;
        postInvalidate();
    }

    /**
     * Applies the same clamping but keeps the current warning flag.
     */
    public void setLevel(int level) {
        if (level < 0) {
            level = 0;
        } else if (level > itemCount) {
            level = itemCount;
        }
        this.level = level;
        postInvalidate();
    }

    public int getLevel() {
        return level;
    }

    public boolean isWarning() {
        return warningLevel;
    }

    /**
     * Does not request a redraw; the new flag shows at the next draw, for example after setLevel.
     */
    public void setWarningLevel(boolean warningLevel) {
        this.warningLevel = warningLevel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 10 bars of 4px with 4px gaps give 40 + 9*4 = 76px, rounded to the nearest
        // int. The width spec is ignored.
        float width = itemWidth * itemCount + (itemCount - 1) * itemSpace;
        setMeasuredDimension((int) (width + 0.5f), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= itemCount; i++) {
            float left = (itemWidth + itemSpace) * (i - 1);
            itemRect.set(left, 0, left + itemWidth, getHeight());
            // Bar i starts at (itemWidth + itemSpace)*(i-1) and spans the full height. Bars
            // 1..level are filled, so level 0 draws every bar in the normal color.
            canvas.drawRoundRect(itemRect, roundSize, roundSize, i <= level ? warningLevel ? warningPaint : selectedPaint : normalPaint);
        }
    }

}
