package com.zendalia.qhzc.ui.home2;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * The home's bottom sheet. The sheet holds tabs whose scrolling child changes with the tab, so the
 * home fragments set the child that drags the sheet in o (by reflection, as they do); on each
 * layout that child replaces the one the design library found by itself.
 */
public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {

    /** The scrolling child that the fragments choose, or null to keep the library's. */
    private WeakReference<View> o;

    public BottomSheetBehavior2() {
    }

    public BottomSheetBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (o != null && o.get() != null) {
            try {
                Field childRef = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                childRef.setAccessible(true);
                childRef.set(this, o);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    /** The behavior of view, which its layout must declare as a BottomSheetBehavior2. */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior2<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior2)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior2");
        }
        return (BottomSheetBehavior2<V>) behavior;
    }
}
