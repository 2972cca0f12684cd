package qhzc.zendalia.com;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the focused input of a screen above the soft keyboard: while attached, each layout pass
 * scrolls the root view up by as much as the focused view is hidden below the visible window
 * area, and back to 0 when nothing is hidden.
 */
public class RootLayoutHelper {
    private final Activity activity;
    private final View root;
    private final ViewTreeObserver.OnGlobalLayoutListener listener = this::adjust;

    public RootLayoutHelper(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public void attach() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void detach() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    private void adjust() {
        View focused = activity.getCurrentFocus();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = 0;
        if (focused != null) {
            int[] location = new int[2];
            focused.getLocationInWindow(location);
            hidden = location[1] + root.getScrollY() + focused.getHeight() - visible.bottom;
        }
        int target = Math.max(hidden, 0);
        if (root.getScrollY() != target) {
            root.scrollTo(0, target);
        }
    }
}
