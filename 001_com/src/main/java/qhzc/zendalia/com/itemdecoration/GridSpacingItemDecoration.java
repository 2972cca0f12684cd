/*
 * Adds gaps between RecyclerView grid cells: every cell outside the first column gets the
 * horizontal gap on its left, and every cell outside the first row gets the vertical gap on top,
 * so outer edges get none.
 */
package qhzc.zendalia.com.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int verticalSpacing;
    private int horizontalSpacing;

    public GridSpacingItemDecoration(int spanCount, int vSpacing, int hSpacing) {
        this.spanCount = spanCount;
        this.verticalSpacing = vSpacing;
        this.horizontalSpacing = hSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view,
                               RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must be non-zero or the modulo throws. With spanCount 3, position 4 gives
        // column 1 and row 1, so both gaps apply; right and bottom stay as passed in.
        int colum = position % spanCount;
        int row = position / spanCount;
        if (colum == 0) {
            outRect.left = 0;
        } else {
            outRect.left = horizontalSpacing;
        }
        if (row == 0) {
            outRect.top = 0;
        } else {
            outRect.top = verticalSpacing;
        }
    }
}
