/*
 * Stand-in for the support-era flexbox (com.google.android.flexbox, not served by any
 * registry), written from the app's calls: a RecyclerView layout manager that puts the items in
 * rows, wrapping where the width runs out, and scrolls them vertically.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.WRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int alignItems = AlignItems.FLEX_START;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int direction) {
        flexDirection = direction;
        requestLayout();
    }

    public void setFlexWrap(int wrap) {
        flexWrap = wrap;
        requestLayout();
    }

    public void setJustifyContent(int justify) {
        justifyContent = justify;
        requestLayout();
    }

    public void setAlignItems(int align) {
        alignItems = align;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A wrap_content list is as high as its rows, measured by laying them out. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Unlike the library's manager, which binds only the items in view and recycles the rest,
        // this one binds, measures and attaches every item on each layout, and scrolling only
        // shifts them, so no view is recycled while scrolling.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        View[] views = new View[count];
        int[] widths = new int[count];
        int[] heights = new int[count];
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            widths[i] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            heights[i] = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            views[i] = view;
        }
        int[] left = new int[count];
        int[] top = new int[count];
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = FlexLines.place(widths, heights, width, flexWrap, justifyContent, alignItems, left, top);
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - visibleHeight()));
        for (int i = 0; i < count; i++) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) views[i].getLayoutParams();
            int x = getPaddingLeft() + left[i] + lp.leftMargin;
            int y = getPaddingTop() + top[i] + lp.topMargin - scrollY;
            layoutDecorated(views[i], x, y, x + getDecoratedMeasuredWidth(views[i]), y + getDecoratedMeasuredHeight(views[i]));
        }
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return flexDirection == FlexDirection.ROW;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - visibleHeight()));
        int moved = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
