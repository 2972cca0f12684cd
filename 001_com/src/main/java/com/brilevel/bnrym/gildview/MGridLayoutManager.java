/*
 * Grid layout manager that fixes the list's size from its first item. On the first measure pass
 * with items, it measures the view at position 0, takes the width from the width spec, and takes
 * the height as that item's height times the span count. Later passes reuse these cached numbers.
 */
package com.brilevel.bnrym.gildview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MGridLayoutManager extends GridLayoutManager {

    public int measuredWidth = 0;
    public int measuredHeight = 0;


    public MGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        if (state.getItemCount() > 0) {
            // The size is measured only while the cached height is not positive, so a 100 px item
            // with three spans gives 300 px once. Later item size changes are picked up only by a
            // newly created manager.
            if (measuredHeight <= 0) {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    this.measureChild(view, widthSpec, heightSpec);
                    measuredWidth = View.MeasureSpec.getSize(widthSpec);
                    measuredHeight = view.getMeasuredHeight() * this.getSpanCount();
                }
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

}
