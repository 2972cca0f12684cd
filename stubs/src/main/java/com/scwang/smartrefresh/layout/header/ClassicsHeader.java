/*
 * Stand-in for SmartRefreshLayout 1.x: the header shown above the content while refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    private int finishDuration = 500;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setRefreshing(true);
    }

    /** Sets how long the finished header stays before it hides, in ms. */
    public ClassicsHeader setFinishDuration(int duration) {
        finishDuration = duration;
        return this;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    public void setRefreshing(boolean refreshing) {
        setText(refreshing ? "正在刷新..." : "刷新完成");
    }
}
