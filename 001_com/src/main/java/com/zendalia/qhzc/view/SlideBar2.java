/*
 * Draws the given index letters in equal slots from top to bottom and maps the finger's height
 * onto those slots. A touch or drag reports the letter under the finger once each time the letter
 * changes; lifting or cancelling the touch clears that memory.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city lists: draws the index letters top to bottom, and on a touch or
 * a drag tells the listener which letter lies under the finger.
 */
public class SlideBar2 extends View {

    /** Called with the letter under the finger; the city screens implement one of the two names. */
    public interface OnTouchAssortListener {
        /**
         * Empty defaults let an implementer override just one of the two; onTouchEvent calls both.
         */
        default void onTouchAssort(String assort) {
        }

        default void onAssortSelected(String assort) {
        }
    }

    private String[] assortText = new String[0];
    private OnTouchAssortListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slot last reported, or -1 between touches.
     */
    private int selected = -1;

    public SlideBar2(Context context) {
        this(context, null);
    }

    public SlideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setASSORT_TEXT(String[] assortText) {
        this.assortText = assortText;
        invalidate();
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assortText.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / assortText.length;
        for (int i = 0; i < assortText.length; i++) {
            // The baseline sits a quarter slot above the slot's bottom: 26 letters in 260 px give
            // 10 px slots, so the first baseline is at 7.5.
            canvas.drawText(assortText[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            return true;
        }
        if (assortText.length == 0 || getHeight() == 0) {
            return true;
        }
        // Height fraction times count, truncated: y 125 of 260 with 26 letters gives 12.5, so slot
        // 12; below the bar the index runs past the end and the next check drops it.
        int index = (int) (event.getY() / getHeight() * assortText.length);
        if (index >= 0 && index < assortText.length && index != selected) {
            selected = index;
            if (listener != null) {
                listener.onTouchAssort(assortText[index]);
                listener.onAssortSelected(assortText[index]);
            }
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }
}
