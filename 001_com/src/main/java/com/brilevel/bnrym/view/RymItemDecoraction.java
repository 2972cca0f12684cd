/*
 * Adds horizontal gaps between RecyclerView items by setting only a left offset on every item
 * after the first.
 */
package com.brilevel.bnrym.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilevel.bnrym.util.DimensionConvert;

public class RymItemDecoraction extends RecyclerView.ItemDecoration {
    public int spacing;

    public RymItemDecoraction(int spacing) {
        this.spacing = spacing;
    }

    public RymItemDecoraction(Context context, int spacing) {
        // These two constructors pass spacing through DimensionConvert.dip2px; the single-argument
        // one keeps the raw pixel value.
        this.spacing = DimensionConvert.dip2px(context, spacing);
    }

    public RymItemDecoraction(Context context, int spacing, int space) {
        this.spacing = DimensionConvert.dip2px(context, spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int postion = parent.getChildAdapterPosition(view);
        // Example: spacing 4 gives left offsets 0, 4 and 4 for positions 0, 1 and 2, so gaps
        // appear only between items; the other sides keep what super set.
        outRect.left = postion == 0 ? 0 : spacing;
    }

}
