package qhzc.zendalia.com.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * The smooth scroll speed is adjustable, and the target item's start is always aligned with the
 * list's start.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * Scroll time factor, divided by the screen density to get milliseconds per pixel
     */
    private float scrollSpeed = 0.03f;

    private Context context;

    /**
     * Creates a LinearLayoutManager
     *
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
        // Must run after context is assigned, because it reads the display metrics. It overwrites
        // the field's initial 0.03f.
        setSlowScrollSpeed();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    //返回：滑过1px时经历的时间(ms)。
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The setters multiply by density, so density cancels out here. At density
                        // 3, slow gives 0.9 / 3 = 0.3 ms per pixel.
                        return scrollSpeed / displayMetrics.density;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // snapPreference is ignored. The view's start is always snapped to the box
                        // start.
                        return (boxStart - viewStart);
                    }

                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any layout exception is printed and dropped rather than crashing. A failed pass may
        // leave children unlaid.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This gives 0.3 ms per pixel at any density, so 1000 px scrolls in about 300 ms.
     */
    public void setSlowScrollSpeed() {
        this.scrollSpeed = context.getResources().getDisplayMetrics().density * 0.3f;
    }

    /**
     * This gives 0.03 ms per pixel at any density, so 1000 px scrolls in about 30 ms.
     */
    public void setFastScrollSpeed() {
        this.scrollSpeed = context.getResources().getDisplayMetrics().density * 0.03f;
    }
}
