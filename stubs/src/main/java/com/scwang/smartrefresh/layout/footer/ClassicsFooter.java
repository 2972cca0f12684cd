/*
 * Stand-in for SmartRefreshLayout 1.x: the footer shown below the content while loading more,
 * or when there is no more data.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    private int finishDuration = 500;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setNoMoreData(false);
    }

    /** Sets how long the finished footer stays before it hides, in ms. */
    public ClassicsFooter setFinishDuration(int duration) {
        finishDuration = duration;
        return this;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    public void setNoMoreData(boolean noMoreData) {
        setText(noMoreData ? "没有更多数据了" : "正在加载...");
    }
}
