/*
 * A LinearLayout that intercepts touch events according to a flag set through setInterCep. While
 * the flag is false, the default, events reach children as usual. While it is true,
 * onInterceptTouchEvent claims every event before the children see it.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 是否可以拦截 默认不能拦截 设置为true可以拦截
 */

public class IntercepLinearLayout extends LinearLayout {
    private static final String TAG = "IntercepLinearLayout";

    private boolean intercept = false;
    public IntercepLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntercepLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterCep(boolean intercep){
        this.intercept = intercep;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return intercept;
    }
}
