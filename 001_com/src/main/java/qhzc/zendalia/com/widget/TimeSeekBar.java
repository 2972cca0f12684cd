/*
 * Draws a horizontal time-range picker of 96 half-hour steps: a track, a filled segment between
 * two draggable thumbs, the selected times above the thumbs, two labels below and a small
 * indicator bar under the centre. measureTextMetrics fixes every vertical position during
 * measuring. layoutTrack then turns the width into stepWidth and pixel positions. Touch moves
 * shift the thumbs in pixels, and onTouchMove truncates those pixels back to step indexes through
 * clampRange. Indexes 0–48 and 48–96 reuse the same timeList strings offset by HALF_DAY, with an
 * am flag telling the halves apart. During a drag every onDraw reports the current strings and
 * flags to the listener.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class TimeSeekBar extends View {
    private static final int MIN_SPAN = 4;//最小间隔的刻度数
    private static final int MAX_SPAN = 36;//最大间隔的刻度数
    private static final int TOTAL_STEPS = 96;//横线上的刻度总数
    /**
     * Index offset between the two halves of the track: 48 steps of half an hour.
     */
    private static final int HALF_DAY = 48;

    private float density;
    private float stepWidth; //点与点之间的间隔px

    //横线
    private RectF trackRect = new RectF();
    private float trackTop; //横线的y坐标
    private float trackRadius;
    private Paint trackPaint;

    //选择区域
    private RectF rangeRect = new RectF();
    /**
     * Baseline of the times drawn above the thumbs, set in measureTextMetrics.
     */
    private float rangeTextY;

    //两端拖动球
    private float startThumbX = -1;
    /**
     * Also the half-size of the thumb hit box, before touchSlop is added.
     */
    private float thumbRadius;
    private float endThumbX = -1;
    private float thumbY = -1;
    private Paint thumbPaint;

    private Paint rangePaint;

    /**
     * MAX_SPAN and MIN_SPAN in pixels, set in layoutTrack; the drag code keeps the pixel gap
     * between the thumbs inside this band.
     */
    private float maxRangePx;
    private float minRangePx;

    /**
     * Read once in the constructor, so padding changed later does not move the track.
     */
    private float horizontalPadding;//左右空出的距离

    /**
     * True only from a down on a thumb to the matching up or cancel; drawRange calls the listener
     * only while it is set.
     */
    private boolean isTouching = false;
    /**
     * X of the previous event; moves add only the difference, so a thumb follows the finger's
     * motion instead of jumping under it.
     */
    private float lastTouchX;
    private boolean draggingStart, draggingEnd;
    /**
     * Pointer that began the drag; move and up events whose action pointer differs are ignored.
     */
    private int activePointerId;
    private int actionPointerIndex;
    /**
     * Extra margin, 8dp, added on every side of the thumb when hit-testing.
     */
    private float touchSlop;

    private Paint timePaint;
    private float timeTextWidth;
    private float timeTextX;
    private float timeTextY;
    private String timeText = "00:00";

    private Paint labelPaint;
    private String startLabel = "开始时间";
    private String endLabel = "结束时间";
    private int labelWidth;
    private float startLabelX;
    private float endLabelX;
    private float labelY;

    private Paint rangeTextPaint;

    //指示器
    private Paint activePaint;
    private Paint inactivePaint;
    private RectF indicatorRect = new RectF();
    private float indicatorHalfWidth;

    private OnTimeSeekBarChangeListener listener;

    /**
     * Set by clampRange when the span is 12 steps (6 hours) or less; drawRange then draws one
     * centred "start - end" string.
     */
    private boolean isCompact;//头尾是否靠近

    public interface OnTimeSeekBarChangeListener {
        void onSeekBarChange(TimeSeekBar timeSeekBar, String startTime, boolean startAm, String endTime, boolean endAm);
    }

    /**
     * 49 strings from "00:00" to "24:00"; entry i is i half-hours after midnight.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Defaults: start 40 shows "20:00"; end 76 shows timeList[28], "14:00", in the second half.
     */
    private int startIndex = 40;
    private int endIndex = 76;
    private Rect textBounds = new Rect();

    public TimeSeekBar(Context context) {
        this(context, null);
    }

    public TimeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The thumb paint's setShadowLayer is drawn for circles only on a software layer on older
        // Android versions, so the view forces one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        initTimeList();
        density = getResources().getDisplayMetrics().density;

        // The larger of 24dp and the smaller side padding; e.g. density 2 with paddings 32px and
        // 80px gives max(48, 32) = 48px.
        horizontalPadding = Math.max(24 * density, Math.min(getPaddingStart(), getPaddingEnd()));
        touchSlop = 8 * density;

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.BLACK);
        timePaint.setTextSize(12 * density);

        labelPaint = new Paint(timePaint);
        labelPaint.setTextSize(12 * density);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(Color.parseColor("#0692fe"));

        inactivePaint = new Paint(activePaint);
        inactivePaint.setColor(Color.parseColor("#f2f2f2"));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#f2f2f2"));

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setColor(Color.parseColor("#0692fe"));

        thumbRadius = 10 * density;
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.parseColor("#0692fe"));
        thumbPaint.setShadowLayer(2 * density, 0, 2 * density, Color.parseColor("#44000000"));

        rangeTextPaint = new Paint(timePaint);
    }

    /**
     * Pads hours below 10 with a leading zero and appends "24:00" so index 48 has its own string.
     */
    private void initTimeList() {
        timeList.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                timeList.add("0" + i + ":00");
                timeList.add("0" + i + ":30");
            } else {
                timeList.add(i + ":00");
                timeList.add(i + ":30");
            }
        }
        timeList.add("24:00");
    }

    /**
     * Width comes from the default spec handling; height comes from measureHeight, which also
     * fills the text and track y positions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Every mode runs measureTextMetrics, and only AT_MOST takes its height. The other modes take
     * the spec size or the minimum.
     */
    private int measureHeight(int defaultHeight, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e("YViewHeight", "---speSize = " + specSize);
        int result = defaultHeight;
        measureTextMetrics();
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = (int) measureTextMetrics();
                break;
        }
        return result;
    }

    /**
     * Stacks the rows downward from the top padding and returns the full content height:
     * range-text band, 12dp gap, thumb radius to the track centre (trackTop), another radius, 12dp
     * gap, then the label row. With density 2, no padding, text 18px, labels 20px and radius 20px,
     * trackTop = 18+24+20 = 62, labels start at 106, and 126 is returned plus bottom padding.
     * layoutTrack reads trackTop, so measuring has to run before layout.
     */
    private float measureTextMetrics() {
        float textHeight;
        float contentHeight;
        float top = getPaddingTop();
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);

        textHeight = textBounds.height();
        timeTextWidth = textBounds.width();
        // textBounds.top is negative (above the baseline), so subtracting it puts the text's top
        // edge at the padding.
        rangeTextY = top - textBounds.top;

        top += textBounds.height(); //放置起始时间文字
        top += 12 * density; //文字留出的间距
        top += thumbRadius; //一个圆心的距离
        trackTop = top;

        top += thumbRadius;
        top += 12 * density;
        labelY = top;

        labelPaint.getTextBounds(startLabel, 0, startLabel.length(), textBounds); //测量label的宽度
        labelY -= textBounds.top;
        // Centres the middle time text vertically against the label row by half the height
        // difference.
        timeTextY = labelY + (textBounds.height() - textHeight) / 2.0f;
        labelWidth = textBounds.width();
        top += textBounds.height();
        contentHeight = top + getPaddingBottom();
        return contentHeight;
    }

    /**
     * Positions are rebuilt only on a layout change, such as a new size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            layoutTrack();
        }
    }

    /**
     * Turns the measured width into stepWidth, places the indicator, labels, track and thumbs, and
     * rebuilds thumb x from the stored indexes. Because of that, a setTime made before layout
     * (when stepWidth is still 0) still shows in the right place.
     */
    private void layoutTrack() {
        thumbY = trackTop;

        // Usable width split into 96 steps; e.g. width 1080 and padding 48 give (1080-96)/96 =
        // 10.25px.
        stepWidth = ((float) getWidth() - 2 * horizontalPadding) / (TOTAL_STEPS);
        maxRangePx = MAX_SPAN * stepWidth;
        minRangePx = MIN_SPAN * stepWidth;

        indicatorHalfWidth = 1.5f * density;
        // A 3dp-wide bar centred horizontally, running from the track centre down 14.5dp.
        indicatorRect.left = getWidth() * 1.0f / 2.0f - indicatorHalfWidth;
        indicatorRect.top = trackTop;
        indicatorRect.right = getWidth() * 1.0f / 2.0f + indicatorHalfWidth;
        indicatorRect.bottom = trackTop + 14.5f * density;

        timeTextX = (getWidth() - timeTextWidth) * 1.0f / 2.0f;
        // Each label is centred in its half of the usable width; with width 1080, padding 48 and
        // label width 100, start is (540-48)/2 - 50 + 48 = 244 and end is 246 - 50 + 540 = 736.
        startLabelX = getWidth() * 1.0f / 2.0f - horizontalPadding;
        startLabelX /= 2.0f;
        startLabelX -= labelWidth * 1.0f / 2.0f;
        startLabelX += horizontalPadding;
        endLabelX = getWidth() * 1.0f / 2.0f - horizontalPadding;
        endLabelX /= 2.0f;
        endLabelX -= labelWidth * 1.0f / 2.0f;
        endLabelX += getWidth() * 1.0f / 2.0f;
        trackRadius = 2.5f * density;
        trackRect.left = horizontalPadding;
        trackRect.top = trackTop - trackRadius;
        trackRect.right = getWidth() - horizontalPadding;
        trackRect.bottom = trackTop + trackRadius;

        // Thumbs sit on step boundaries: x = padding + index * stepWidth.
        startThumbX = startIndex * stepWidth + horizontalPadding;
        endThumbX = endIndex * stepWidth + horizontalPadding;

        rangeRect.top = trackRect.top;
        rangeRect.bottom = trackRect.bottom;
    }

    /**
     * The track is painted after the indicator and covers its upper half; the range and thumbs
     * come last so they sit on the track.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
        drawTimeText(canvas);
        drawLabels(canvas);
        drawTrack(canvas);
        drawRange(canvas);
    }

    /**
     * Highlighted when the range crosses index 48 (start below, end at or above), or starts
     * exactly at 48; gray otherwise.
     */
    private void drawIndicator(Canvas canvas) {
        boolean isAm = false;
        if (startIndex < 48 && endIndex >= 48) {
            isAm = true;
        }
        if (startIndex == HALF_DAY) {
            isAm = true;
        }
        canvas.drawRoundRect(indicatorRect, indicatorHalfWidth, indicatorHalfWidth, isAm ? activePaint : inactivePaint);
    }

    private void drawTimeText(Canvas canvas) {
        canvas.drawText(timeText, timeTextX, timeTextY, timePaint);
    }

    private void drawLabels(Canvas canvas) {
        canvas.drawText(startLabel, startLabelX, labelY, labelPaint);
        canvas.drawText(endLabel, endLabelX, labelY, labelPaint);
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);
    }

    /**
     * The fill follows the pixel thumb positions, while the texts come from the step indexes.
     */
    private void drawRange(Canvas canvas) {
        rangeRect.left = startThumbX;
        rangeRect.right = endThumbX;
        canvas.drawRect(rangeRect, rangePaint);
        canvas.drawCircle(startThumbX, thumbY, thumbRadius, thumbPaint);
        canvas.drawCircle(endThumbX, thumbY, thumbRadius, thumbPaint);
        // A start index of 48 or more maps back by 48, but an end index maps back only above 48,
        // so end 48 shows "24:00" while start 48 shows "00:00".
        String startTime = timeList.get(startIndex >= 48 ? startIndex - 48 : startIndex);
        String endTime = timeList.get(endIndex > 48 ? endIndex - 48 : endIndex);
        // Compact: one string centred between the thumbs; otherwise each time is centred on its
        // thumb using the width of "00:00".
        if (isCompact) {
            String rangeText = startTime + " - " + endTime;
            timePaint.getTextBounds(rangeText, 0, rangeText.length(), textBounds);
            canvas.drawText(rangeText, (endThumbX + startThumbX) / 2.0f - textBounds.width() * 1.0f / 2.0f, rangeTextY, rangeTextPaint);
        } else {
            canvas.drawText(startTime, startThumbX - timeTextWidth * 1.0f / 2.0f, rangeTextY, rangeTextPaint);
            canvas.drawText(endTime, endThumbX - timeTextWidth * 1.0f / 2.0f, rangeTextY, rangeTextPaint);
        }
        // Fires from drawing, so it repeats on every redraw while touching, not only when the
        // indexes change; startAm is start < 48 and endAm is end <= 48.
        if (isTouching && listener != null) {
            listener.onSeekBarChange(TimeSeekBar.this, startTime, startIndex < 48, endTime, endIndex <= 48);
        }
    }

    /**
     * Looks both strings up in timeList and adds 48 to an index that is not am, then clamps and
     * redraws. For example, ("08:00", false, "10:00", false) gives 16+48 = 64 and 20+48 = 68, a
     * 4-step span. An unknown string or a start after the end throws InvalidParameterException.
     */
    public void setTime(String startTime, boolean startAm, String endTime, boolean endAm) {
        int start = timeList.indexOf(startTime);
        if (start >= 0) {
            int end = timeList.indexOf(endTime);
            if (end >= 0) {
                if (!startAm) {
                    start = HALF_DAY + start;
                }
                if (!endAm) {
                    end = HALF_DAY + end;
                }
                if (start > end) {
                    throw new InvalidParameterException("endTime need more than startTime!");
                } else {
                    // Clamping may move the end, or both ends, so the thumb x values are
                    // recomputed from the clamped fields and not from the arguments.
                    clampRange(start, end);
                    startThumbX = startIndex * stepWidth + horizontalPadding;
                    endThumbX = endIndex * stepWidth + horizontalPadding;
                    invalidate();
                }
            } else {
                throw new InvalidParameterException("startTime param format error!");
            }
        } else {
            throw new InvalidParameterException("startTime param format error!");
        }
    }

    /**
     * Keeps end - start between MIN_SPAN and MAX_SPAN by moving the end. A start below 48 can
     * reach at most 47+36 = 83, so only the second half checks for overflow past 96. There, an
     * overflow pins the range to the track end: start 94, end 95 becomes 94, 98 and then 92–96,
     * and a too-long span becomes 60–96. Both fields and isCompact are written.
     */
    private void clampRange(int start, int end) {
        if (start < 48) {
            if (end - start < MIN_SPAN) {
                end = start + MIN_SPAN;
            } else if (end - start > MAX_SPAN) {
                end = start + MAX_SPAN;
            }
        } else {
            if (end - start < MIN_SPAN) {
                end = start + MIN_SPAN;
                if (end > 96) {
                    start = 92;
                    end = 96;
                }
            } else if (end - start > MAX_SPAN) {
                end = start + MAX_SPAN;
                if (end > 96) {
                    start = 60;
                    end = 96;
                }
            }
        }
        startIndex = start;
        endIndex = end;
        isCompact = endIndex - startIndex <= 12;
    }

    /**
     * A down that hits a thumb returns true to claim the gesture, so later moves and ups arrive
     * here; any other down falls through to the default View handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        actionPointerIndex = event.getActionIndex();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchDown(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The start thumb is tested first, so when the two enlarged hit boxes overlap on a short span,
     * a touch in the overlap drags the start thumb.
     */
    private boolean onTouchDown(MotionEvent event) {
        int pointerId = event.getPointerId(actionPointerIndex);
        if (pointerId < 0) {
            return false;
        }
        isTouching = true;
        activePointerId = pointerId;
        lastTouchX = event.getX();
        if (isOnStartThumb(lastTouchX, event.getY())) {
            draggingStart = true;
            draggingEnd = false;
            return true;
        } else if (isOnEndThumb(lastTouchX, event.getY())) {
            draggingStart = false;
            draggingEnd = true;
            return true;
        }
        isTouching = false;
        return false;
    }

    /**
     * Moves the dragged thumb by the finger's delta, then derives indexes from the pixel
     * positions. The thumbs keep their unsnapped pixel x, so they glide, while the text jumps by
     * whole steps.
     */
    private void onTouchMove(MotionEvent event) {
        if (event.getPointerId(actionPointerIndex) != activePointerId) {
            return;
        }
        if (draggingStart) {
            moveStartThumb(event.getX());
        } else if (draggingEnd) {
            moveEndThumb(event.getX());
        }

        // Truncates toward zero: with stepWidth 10.25 and startThumbX 100px past the padding,
        // 100/10.25 = 9.75 gives index 9, "04:30". These locals shadow the fields, which
        // clampRange then writes.
        int startIndex = (int) ((startThumbX - horizontalPadding) / stepWidth);
        int endIndex = (int) ((endThumbX - horizontalPadding) / stepWidth);
        clampRange(startIndex, endIndex);

        // Updated after the move so the next event's delta is measured from here.
        lastTouchX = event.getX();
        invalidate();
    }

    /**
     * Only the pointer that began the drag ends it; the dragging flags stay set until the next
     * down resets them.
     */
    private void onTouchUp(MotionEvent event) {
        if (event.getPointerId(actionPointerIndex) != activePointerId) {
            return;
        }
        isTouching = false;
    }

    /**
     * Keeps the start thumb at or right of the track's left edge and pushes the end thumb to keep
     * the gap within [minRangePx, maxRangePx].
     */
    private void moveStartThumb(float currentX) {
        float deltaX = currentX - lastTouchX;
        startThumbX += deltaX;
        if (startThumbX - horizontalPadding <= 0) {
            startThumbX = horizontalPadding;
        }
        if (endThumbX - startThumbX >= maxRangePx) {
            endThumbX = startThumbX + maxRangePx;
        } else if (endThumbX - startThumbX <= minRangePx) {
            endThumbX = startThumbX + minRangePx;
        }
        // If pushing the end passes the right edge, the end is pinned there and the start is set a
        // minimum span before it, so the start thumb stops at the edge minus 4 steps.
        if (endThumbX > getWidth() - horizontalPadding) {
            endThumbX = getWidth() - horizontalPadding;
            startThumbX = endThumbX - minRangePx;
        }
    }

    /**
     * Mirror of moveStartThumb: the end is capped at the right edge, the start follows to keep the
     * gap in range, and the left edge wins.
     */
    private void moveEndThumb(float currentX) {
        float deltaX = currentX - lastTouchX;
        endThumbX += deltaX;
        if (endThumbX >= getWidth() - horizontalPadding) {
            endThumbX = getWidth() - horizontalPadding;
        }
        if (endThumbX - startThumbX >= maxRangePx) {
            startThumbX = endThumbX - maxRangePx;
        } else if (endThumbX - startThumbX <= minRangePx) {
            startThumbX = endThumbX - minRangePx;
        }
        // Pinning at the left edge resets the span to the minimum, which can pull the end thumb
        // back toward the finger's other side.
        if (startThumbX < horizontalPadding) {
            startThumbX = horizontalPadding;
            endThumbX = startThumbX + minRangePx;
        }
    }


    /**
     * A square box of half-width thumbRadius + touchSlop around the thumb centre; with density 2
     * that is 40px on each side.
     */
    private boolean isOnStartThumb(float x, float y) {
        return x < startThumbX + thumbRadius + touchSlop
                && x > startThumbX - thumbRadius - touchSlop
                && y < thumbY + thumbRadius + touchSlop
                && y > thumbY - thumbRadius - touchSlop;
    }

    private boolean isOnEndThumb(float x, float y) {
        return x < endThumbX + thumbRadius + touchSlop
                && x > endThumbX - thumbRadius - touchSlop
                && y < thumbY + thumbRadius + touchSlop
                && y > thumbY - thumbRadius - touchSlop;
    }

    /**
     * Holds a single listener; a new one replaces the previous one, and null stops callbacks.
     */
    public void setOnTimeSeekBarChangeListener(OnTimeSeekBarChangeListener listener) {
        this.listener = listener;
    }

}
