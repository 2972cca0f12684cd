/*
 * Stand-in for EasyPopup (com.zyyoona7.popup, not served by any registry), written from the
 * app's calls: a PopupWindow around a layout, shown beside an anchor view.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private final PopupWindow window = new PopupWindow();
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnViewListener viewListener;
    private boolean focusAndOutsideEnable = true;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setWidth(int popupWidth) {
        width = popupWidth;
        return this;
    }

    public EasyPopup setHeight(int popupHeight) {
        height = popupHeight;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        viewListener = listener;
        return this;
    }

    /** Whether the popup takes focus and a touch outside it closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    /** Builds the window from the settings, and lets the view listener set up its views. */
    public EasyPopup apply() {
        window.setContentView(contentView);
        window.setWidth(width);
        window.setHeight(height);
        window.setFocusable(focusAndOutsideEnable);
        window.setOutsideTouchable(focusAndOutsideEnable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (viewListener != null) {
            viewListener.initViews(contentView, this);
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Shows the popup against the anchor. yGravity: 0 centre, 1 above, 2 below, 3 top edges
     * aligned, 4 bottom edges aligned; xGravity: 0 centre, 1 left of it, 2 right of it, 3 left
     * edges aligned, 4 right edges aligned; then moved by x and y pixels.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        if (contentView.getWidth() == 0) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width),
                            width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height),
                            height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
        }
        int w = width > 0 ? width : contentView.getMeasuredWidth();
        int h = height > 0 ? height : contentView.getMeasuredHeight();
        int anchorW = anchor.getWidth();
        int anchorH = anchor.getHeight();
        int[] ys = {-(anchorH + h) / 2, -(anchorH + h), 0, -anchorH, -h};
        int[] xs = {(anchorW - w) / 2, -w, anchorW, 0, anchorW - w};
        window.showAsDropDown(anchor, xs[xGravity] + x, ys[yGravity] + y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }
}
