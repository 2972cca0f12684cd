/*
 * Infers soft-keyboard show and hide events from the height of the window's visible area. The
 * constructor hooks a global-layout listener on the decor view that records the first height as a
 * baseline. Each later height is compared against that baseline, and the KeyboardListener is
 * called when the change exceeds 200 px, with the baseline moving each time. registerListener is
 * the only public way in: it builds a watcher and sets its listener once the hook is installed.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * @describe :绑定此类判断键盘状态
 */
public class SoftKeyboardWatcher {

    /**
     * Window decor view whose visible frame is measured on every layout pass.
     */
    private View decorView;
    /**
     * Null until registerListener sets it; changes seen before then are not reported but still
     * move the baseline.
     */
    private KeyboardListener listener;

    //  可见区域高度
    int visibleHeight;

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // Fills r with the part of the window not covered by system windows such
                        // as the soft keyboard.
                        decorView.getWindowVisibleDisplayFrame(r);

                        int visibleHeightNow = r.height();
                        System.out.println(visibleHeightNow + "");
                        // 0 marks that no baseline exists yet, so the first pass only records the
                        // height.
                        if (visibleHeight == 0) {
                            visibleHeight = visibleHeightNow;
                        } else {
                            // An unchanged height returns early; changes of 200 px or less are
                            // ignored and keep the old baseline, so small resizes are not
                            // reported.
                            if (visibleHeight == visibleHeightNow) {
                                return;
                            } else if (visibleHeight - visibleHeightNow > 200) {
                                //  键盘出现
                                if (listener != null) {
                                    // Passes the shrink in pixels, e.g. 1800 to 1000 reports 800.
                                    listener.onKeyboardShown(visibleHeight - visibleHeightNow);
                                }
                                // The baseline moves to the new height so the matching hide is
                                // measured from the keyboard-open size.
                                visibleHeight = visibleHeightNow;
                            } else if (visibleHeightNow - visibleHeight > 200) {
                                //  键盘消失
                                if (listener != null) {
                                    // Passes the growth, e.g. 1000 back to 1800 reports 800.
                                    listener.onKeyboardHidden(visibleHeightNow - visibleHeight);
                                }
                                visibleHeight = visibleHeightNow;
                            }
                        }
                    }
                });
    }

    //  添加监听器
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 注册监听
     *
     * @param activity
     * @param keyboardListener
     */
    public static void registerListener(Activity activity, final KeyboardListener keyboardListener) {
        // The watcher is not returned; it stays reachable through the layout listener its
        // constructor registered.
        SoftKeyboardWatcher softKeyboardWatcher = new SoftKeyboardWatcher(activity);
        softKeyboardWatcher.setListener(keyboardListener);
    }

    public interface KeyboardListener {
        //  键盘状态
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
