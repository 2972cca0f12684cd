/*
 * Text-only pull-to-refresh header that maps swipe lifecycle callbacks to status strings. During a
 * drag it compares the downward offset with its own height, and release leaves whatever text the
 * last move set.
 */
package com.zendalia.qhzc.view.swipetoloadlayout.customHeaderView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zendalia.qhzc.view.swipetoloadlayout.SwipeRefreshTrigger;
import com.zendalia.qhzc.view.swipetoloadlayout.SwipeTrigger;

/**
 * @ClassName RefreshHeaderView
 * @Description 自定义刷新头
 */
public class RefreshHeaderView extends TextView implements SwipeRefreshTrigger, SwipeTrigger {
    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoading() {
        setText("刷新中");
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // Downward pulls are positive, so with height 80 a y of 80 or more shows the release
            // hint and 50 shows the keep-pulling hint.
            if (y >= getHeight()) {
                setText("松开即可刷新");
            } else {
                setText("继续下拉即可刷新");
            }
        } else {
            setText("");
        }
    }

    @Override
    public void onRelease() {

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
