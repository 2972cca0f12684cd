package app.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Space around each item of a list, in pixels, from the keys "top_decoration",
 * "bottom_decoration", "left_decoration" and "right_decoration"; a missing key means none.
 */
public class RecyclerViewSpacesItemDecorationHelper extends RecyclerView.ItemDecoration {

    private final Map<String, Integer> spaces;

    public RecyclerViewSpacesItemDecorationHelper(Map<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space("left_decoration"), space("top_decoration"),
                space("right_decoration"), space("bottom_decoration"));
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
