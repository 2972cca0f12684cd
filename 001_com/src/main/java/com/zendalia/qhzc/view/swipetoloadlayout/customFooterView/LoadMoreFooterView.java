/*
 * Text-only load-more footer that turns swipe lifecycle callbacks into status strings, picking its
 * drag hint by pull distance. Both loading hooks show the same loading text, while prepare, reset
 * and a move flagged complete clear the text.
 */
package com.zendalia.qhzc.view.swipetoloadlayout.customFooterView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendalia.qhzc.view.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.zendalia.qhzc.view.swipetoloadlayout.SwipeTrigger;

/**
 * @ClassName LoadMoreFooterView
 * @Description 自定义刷新脚
 */
public class LoadMoreFooterView extends TextView implements SwipeLoadMoreTrigger, SwipeTrigger {
    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoading() {
        setText("加载中");
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // Upward pulls arrive as negative y, so the release hint shows once the drag reaches
            // the footer's full height: with height 100, a y of -100 or -130 qualifies and -60
            // does not.
            if (y <= -getHeight()) {
                setText("松开加载更多");
            } else {
                setText("继续上拉加载更多");
            }
        }else {
            setText("");
        }
    }

    @Override
    public void onRelease() {
        setText("加载中");
    }

    @Override
    public void onComplete() {
        setText("完成");
    }

    @Override
    public void onReset() {
        setText("");
    }
}
