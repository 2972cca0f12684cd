/*
 * Lays out the content with the header right above it and the footer right below it, all shifted
 * by one vertical amount. Touch handling takes a vertical drag past the slop only when the content
 * can't scroll further that way and the matching listener is set. It then moves the content by
 * half the finger's travel; lifting far enough starts a refresh or load-more, and otherwise
 * everything slides back. The status field is shared by touch handling, the public setters and
 * onLayout. While refreshing or loading, drags are ignored and the header or footer is pinned
 * fully in view until setRefreshing(false) or setLoadingMore(false).
 */
package com.zendalia.qhzc.view.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;

/**
 * Pull-to-refresh and push-to-load-more container. Its children are the scrolling content
 * (id swipe_target) and, optionally, a header (swipe_refresh_header) and a footer
 * (swipe_load_more_footer); a header or footer that implements SwipeTrigger /
 * SwipeRefreshTrigger / SwipeLoadMoreTrigger is told each step of the gesture.
 * Pulling the content down past the header's height while it is at its top refreshes;
 * pushing it up past the footer's height while it is at its end loads more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Header-side states are positive and footer-side states negative, but the code only compares
     * them for equality.
     */
    private static final int IDLE = 0, PULLING = 1, REFRESHING = 2, PUSHING = -1, LOADING_MORE = -2;

    private View header, target, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Distance the finger must move before a drag is taken from the content.
     */
    private final int touchSlop;
    private int status = IDLE;
    /** Vertical offset of the content while dragged: positive shows the header, negative the footer. */
    private int offset;
    /**
     * Finger height at ACTION_DOWN, set in onInterceptTouchEvent; both drag measurements count
     * from it.
     */
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any of the three may be absent; the null checks and height() let the layout work without
        // a header or footer.
        header = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
        footer = findViewById(R.id.swipe_load_more_footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return status == REFRESHING;
    }

    /** true shows the header and starts a refresh (the listener's onRefresh); false ends it. */
    public void setRefreshing(boolean refreshing) {
        // Starts only from rest or a pull. Status is set before requestLayout so the next layout
        // pins the header open, and the trigger hears onLoading before the listener runs.
        if (refreshing && status == IDLE || refreshing && status == PULLING) {
            status = REFRESHING;
            requestLayout();
            if (header instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) header).onLoading();
            if (refreshListener != null) refreshListener.onRefresh();
        } else if (!refreshing && status == REFRESHING) {
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onComplete();
            reset(header);
        }
    }

    /** true shows the footer and loads the next page (the listener's onLoadMore); false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        // Same order as setRefreshing, for the footer side; a call while refreshing does nothing.
        if (loadingMore && (status == IDLE || status == PUSHING)) {
            status = LOADING_MORE;
            requestLayout();
            if (footer instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) footer).onLoading();
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        } else if (!loadingMore && status == LOADING_MORE) {
            if (footer instanceof SwipeTrigger) ((SwipeTrigger) footer).onComplete();
            reset(footer);
        }
    }

    /**
     * Returns to IDLE and offset 0, then tells the trigger; called when a drag is released too
     * short and when work ends.
     */
    private void reset(View trigger) {
        status = IDLE;
        moveTo(0);
        if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onReset();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private static int height(View v) {
        return v == null ? 0 : v.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || status == REFRESHING || status == LOADING_MORE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A drag down past the slop with the content at its top starts a pull; without a
                // refresh listener, a pull never starts.
                if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) {
                    start(PULLING, header);
                    return true;
                }
                if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
                    start(PUSHING, footer);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void start(int newStatus, View trigger) {
        status = newStatus;
        if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onPrepare();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (status != PULLING && status != PUSHING) {
            return super.onTouchEvent(ev);
        }
        View trigger = status == PULLING ? header : footer;
        // Half the finger's travel: a 300 px drag moves the content 150 px.
        int move = (int) ((ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped so a pull can't reverse into footer territory, nor a push into header
                // territory.
                moveTo(status == PULLING ? Math.max(move, 0) : Math.min(move, 0));
                if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onMove(Math.abs(offset), false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trigger instanceof SwipeTrigger) ((SwipeTrigger) trigger).onRelease();
                // A release past the trigger's full height counts: with a 120 px header, a 250 px
                // pull gives 125 and refreshes, while a cancel never starts work.
                boolean far = Math.abs(offset) >= height(trigger) && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (far && status == PULLING) {
                    setRefreshing(true);
                } else if (far) {
                    setLoadingMore(true);
                } else {
                    reset(trigger);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets exactly the inner height; the header and footer get at most that,
            // so their measured heights are their own.
            child.measure(width, child == target ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // while it works the header (or footer) stays in sight, whatever its size was at the start
        int shift = status == REFRESHING ? height(header) : status == LOADING_MORE ? -height(footer) : offset;
        int top = getPaddingTop() + shift;
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (header != null) {
            // The header's bottom edge meets the content's top, so the header only shows when
            // shift is positive.
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            // The footer sits below the inner area by default; a negative shift raises it into
            // view.
            int bottom = b - t - getPaddingBottom() + shift;
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }
}
