/*
 * Moves a child view vertically in step with a NestedScrollView sibling that carries a
 * BottomSheetBehavior inside a CoordinatorLayout. The first change records the starting geometry,
 * and each change maps how far the sibling has risen onto the child's translation.
 */
package com.zendalia.qhzc.behavior;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class TopBehavior extends CoordinatorLayout.Behavior<View> {
    private float slideDistance;//滑动的距离
    private float translationRange;//移动范围
    private float initialDependentY;

    public TopBehavior() {

    }

    public TopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NotNull CoordinatorLayout parent, @NotNull View child, @NotNull View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(@NotNull CoordinatorLayout parent, @NotNull View child, @NotNull View dependency) {
        // Geometry is captured once, while translationRange is still zero; if the computed range
        // is itself zero, it is captured again on the next change.
        if (translationRange == 0) {
            //获取被依赖View的 滑动位置坐标
            translationRange = dependency.getY() - child.getHeight() - child.getTop();
            //获取能滑动的距离
            slideDistance = dependency.getHeight() - BottomSheetBehavior.from(dependency).getPeekHeight();
            initialDependentY = dependency.getY();
        }

        //计算view应该偏移的距离
         float dependentY = initialDependentY - dependency.getY();
         // Example: range 200, slide distance 400, sibling risen 100 px gives consumed 50 and
         // translation 150, so the child sits 150 px above its layout spot; at a full 400 px rise
         // it reaches 0.
         float consumedRatio = dependentY * translationRange / slideDistance;
         float translationY = translationRange - consumedRatio;
         child.setTranslationY(-translationY);

        return true;
    }

}
