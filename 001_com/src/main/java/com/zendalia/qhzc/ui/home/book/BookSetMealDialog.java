/*
 * Bottom-sheet dialog for package selection, sized to the screen height minus 120dp and anchored
 * to the bottom with its own window animation. setContentView sets the sheet's peek height to the
 * full screen height, so the collapsed sheet already has room for the content up to that height.
 * Back presses can be redirected to an OnInterceptBackPressedListener. The default back handling
 * is skipped only when interception is switched on and a listener is set.
 */
package com.zendalia.qhzc.ui.home.book;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.qhzc.R;

/**
 * 预订套餐选择dialog
 */
public class BookSetMealDialog extends BottomSheetDialog {

    private OnInterceptBackPressedListener backPressedListener;

    private boolean interceptBackPressed = false;

    /**
     * Uses the fs_dialog theme unless a theme is given.
     */
    public BookSetMealDialog(@NonNull Context context) {
        this(context, R.style.fs_dialog);
    }

    public BookSetMealDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected BookSetMealDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window size, gravity and animation are set after super.onCreate has set up the dialog
        // window.
        Window window = getWindow();
        assert window != null;
        // Example: a 2340 px tall screen at density 3.0 gives 2340 - 360 = 1980 px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                // 高度为屏幕高度减去 120dp
                getContext().getResources().getDisplayMetrics().heightPixels - (int) (getContext().getResources().getDisplayMetrics().density * 120));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // The view's parent is the sheet container that carries the BottomSheetBehavior. It exists
        // only after super.setContentView has placed the view, so this has to come second.
        BottomSheetBehavior.from((View) (view.getParent()))
                .setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
    }

    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        assert windowManager != null;
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * 是否拦截返回键事件，默认false
     */
    public void setInterceptBackPressed(boolean interceptBackPressed) {
        this.interceptBackPressed = interceptBackPressed;
    }

    public void setOnInterceptBackPressedListener(OnInterceptBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public void onBackPressed() {
        // Both the flag and a listener are needed; if either is missing, back is handled as usual.
        if (interceptBackPressed && backPressedListener != null) {
            backPressedListener.onBackPressIntercepted();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnInterceptBackPressedListener {
        void onBackPressIntercepted();
    }
}
