/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry), written from the app's calls. It shows its content, with a header over the top
 * while refreshing and a footer over the bottom while loading more. Pulling the content down at
 * its top starts a refresh, pulling it up at its bottom loads more; either one, and
 * autoRefresh(), calls the listener that the app set, and the finish calls end it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RefreshState state = RefreshState.None;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private int[] primaryColors;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private float downY;
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns loading more on, unless setEnableLoadMore set it. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || !manualLoadMore;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        return this;
    }

    /** Sets the header's and footer's colours: background first, then text. */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        // Only stored here: the colours reach a header or footer when it is first added, so one
        // already showing keeps its old colours, unlike SmartRefreshLayout, which passes new
        // colours to its header and footer at once.
        primaryColors = colorIds;
        return this;
    }

    /** Sets whether pulling up loads more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /** Sets whether pulling down refreshes. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Sets whether the content's end alone starts loading more, without a pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        // The refresh starts on the next main-looper turn with no pull-down animation, where
        // SmartRefreshLayout animates the header into view before it calls the listener.
        handler.post(this::startRefresh);
        return true;
    }

    public SmartRefreshLayout finishRefresh(int delay) {
        return finish(RefreshState.Refreshing, delay, false);
    }

    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        return finish(RefreshState.Refreshing, 0, true);
    }

    public SmartRefreshLayout finishLoadMore(int delay) {
        return finish(RefreshState.Loading, delay, false);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finish(RefreshState.Loading, 0, true);
    }

    private SmartRefreshLayout finish(RefreshState from, int delay, boolean noMore) {
        handler.postDelayed(() -> {
            if (state == from) {
                state = RefreshState.None;
                noMoreData = noMore;
                if (header != null) {
                    header.setRefreshing(false);
                    handler.postDelayed(() -> header.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE),
                            header.getFinishDuration());
                }
                handler.postDelayed(this::showFooter, footer != null ? footer.getFinishDuration() : 0);
            }
        }, delay);
        return this;
    }

    private void startRefresh() {
        if (state != RefreshState.None) {
            return;
        }
        state = RefreshState.Refreshing;
        if (header == null) {
            header = new ClassicsHeader(getContext());
        }
        attach(header, Gravity.TOP);
        header.setRefreshing(true);
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (state != RefreshState.None) {
            return;
        }
        state = RefreshState.Loading;
        showFooter();
        loadMoreListener.onLoadMore(this);
    }

    private void showFooter() {
        if (footer == null) {
            if (state != RefreshState.Loading && !noMoreData) {
                return;
            }
            footer = new ClassicsFooter(getContext());
        }
        attach(footer, Gravity.BOTTOM);
        footer.setNoMoreData(noMoreData && state != RefreshState.Loading);
        footer.setVisibility(state == RefreshState.Loading || (noMoreData && enableLoadMore) ? VISIBLE : GONE);
    }

    private void attach(View view, int gravity) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
            if (primaryColors != null && primaryColors.length > 0) {
                view.setBackgroundColor(getResources().getColor(primaryColors[0]));
                if (primaryColors.length > 1) {
                    ((android.widget.TextView) view).setTextColor(getResources().getColor(primaryColors[1]));
                }
            }
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None) {
            float dy = ev.getY() - downY;
            View content = content();
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (dy > 0 && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                    dragging = 1;
                } else if (dy < 0 && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
                    dragging = -1;
                }
            }
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The content never follows the finger in this stub, and the header and footer simply
        // appear, unlike SmartRefreshLayout, which drags the content with the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    onInterceptTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float trigger = 60 * getResources().getDisplayMetrics().density;
                float dy = ev.getY() - downY;
                if (dragging > 0 && dy >= trigger) {
                    startRefresh();
                } else if (dragging < 0 && (enableAutoLoadMore || -dy >= trigger)) {
                    startLoadMore();
                }
                dragging = 0;
                return true;
            default:
                dragging = 0;
                return true;
        }
    }
}
