/*
 * Draws a centered horizontal row of dots that marks the current page of a paged view.
 * initIndicator builds one small View per page with the unchecked drawable and marks the first one
 * checked. setSelectedPage later swaps drawables so that only the chosen index shows the checked
 * shape. Dot size and margin are plain int fields read by initIndicator when it builds the dots.
 */
package com.brilevel.bnrym.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.example.bnrym.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

    public Context context = null;
    public int dotSize = 10;
    public int dotMargin = 4;
    public List<View> dots = new ArrayList<>();


    public PageIndicatorView(Context context) {
        super(context);

        init(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * 初始化视图
     */
    public final void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        // The fields start as 10 and 4 and are replaced here by the DimensionConvert.dip2px
        // results, so getDotSize returns the converted value, not 10.
        dotSize = DimensionConvert.dip2px(context, dotSize);
        dotMargin = DimensionConvert.dip2px(context, dotMargin);
    }


    /**
     * 获取圆点大小
     */
    public int getDotSize() {
        return dotSize;
    }


    /**
     * 初始化指示器
     *
     * @param count 数量
     */
    public void initIndicator(int count) {
        // With fewer than two pages the method returns before clearing, so dots from an earlier
        // call stay on screen.
        if (count < 2) {
            return;
        } else {
            if (dots == null) {
                dots = new ArrayList<>();
            } else {
                dots.clear();
                // removeAllViews drops every child of this layout, not just the dots, before the
                // new set is added.
                removeAllViews();
            }
        }

        // All dots share one LayoutParams built from the current dotSize and dotMargin; a value
        // passed to setDotSize only affects dots created by a later initIndicator call and is not
        // converted like the initial size.
        LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.dot_unchecked_shape);
            addView(dot, layoutParams);
            dots.add(dot);
        }

        if (dots.size() > 0) {
            dots.get(0).setBackgroundResource(R.drawable.dot_checked_shape);
        }
    }



    /**
     * 设置圆点大小
     *
     * @param dotSize 圆点大小
     */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }


    /**
     * 设置选中页
     *
     * @param selectedPosition 被选中的视图位置
     */
    public void setSelectedPage(int selectedPosition) {
        // Example: with three dots and selectedPosition 1, dot 1 gets the checked shape and dots 0
        // and 2 the unchecked one; an index outside the range leaves every dot unchecked.
        for (int i = 0; i < dots.size(); i++) {
            if (i == selectedPosition) {
                dots.get(i).setBackgroundResource(R.drawable.dot_checked_shape);
            } else {
                dots.get(i).setBackgroundResource(R.drawable.dot_unchecked_shape);
            }
        }
    }
}
