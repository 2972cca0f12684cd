/*
 * Adds a fixed top gap above each RecyclerView item except the first, so spacing sits only between
 * items.
 */
package qhzc.zendalia.com.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public VerticalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap, and so does a view with no adapter position (-1).
        if (position > 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
