/*
 * Adds bottom padding to a chosen view equal to the soft keyboard's height, so views pinned to the
 * bottom stay visible above it. enable switches the window to resize mode and attaches a global
 * layout listener on the decor view; disable switches to pan mode and detaches it. Calls should be
 * paired so the listener does not stay attached.
 */
package qhzc.zendalia.com;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 调整键盘与底部控件的适动距离
 * 例如，在登录界面，当键盘弹出时，对需要固定到底部的相关view，进行探高。
 */
public class SoftInputAdjuster {

    private Activity activity;
    /**
     * 窗口对象(边距)
     */
    private View decorView;
    /**
     * 主动调整键盘弹出高度的view
     */
    private View contentView;

    public SoftInputAdjuster(Activity activity, View contentView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 获取窗口显示范围
            Rect rect = new Rect();
            // Fills rect with the part of the window not covered by system UI or the keyboard.
            decorView.getWindowVisibleDisplayFrame(rect);
            // 键盘的高度 = 工作区高度 - 当前可见区域高度
            int softInputHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // 两次接收的键盘高度不一致时
            if (softInputHeight != 0) {
                // Padding is set only when the height differs, because setPadding triggers another
                // layout pass and so another callback. With heightPixels 1920 and rect.bottom
                // 1100, the padding becomes 820.
                if (contentView.getPaddingBottom() != softInputHeight) {
                    // Left, top and right padding are reset to 0, so any padding set on
                    // contentView elsewhere is lost.
                    contentView.setPadding(0, 0, 0, softInputHeight);
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };


    // 注册布局监听，键盘弹出时给contentView设置底部边距
    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The listener is added and removed only on KitKat and later, so on older versions only
        // the soft input mode changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    // 移除布局监听
    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
