package com.zendalia.qhzc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import qhzc.zendalia.com.widget.WheelView;

/**
 * A picker wheel that also takes a tap: dragging turns it as usual, a tap without dragging picks
 * the row in the middle and calls onViewClick.
 */
public class ClickWheelView extends WheelView {

    private final int touchSlop;
    private float downY;
    private onViewClick viewClick;

    public ClickWheelView(Context context) {
        this(context, null);
    }

    public ClickWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewClick(onViewClick viewClick) {
        this.viewClick = viewClick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop
                && viewClick != null) {
            viewClick.onClick();
        }
        return handled;
    }

    public interface onViewClick {
        void onClick();
    }
}
