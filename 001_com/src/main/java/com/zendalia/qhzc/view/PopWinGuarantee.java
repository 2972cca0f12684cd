/*
 * Builds a popup from whatever layout resource is passed in and attaches the one click listener to
 * every view whose id is listed, so each id must exist in that layout. The content is measured
 * once with unconstrained specs and its natural size is kept in measuredWidth and measuredHeight,
 * while the window itself wraps its content and uses the AnimTools animation.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendalia.qhzc.R;

public class PopWinGuarantee extends PopupWindow {
    private View contentView;
    /**
     * Both start at zero, so the measuring block in the constructor always runs.
     */
    int measuredHeight = 0;
    int measuredWidth = 0;

    public PopWinGuarantee(final Activity context, View.OnClickListener listener, int width, int h, @LayoutRes int layoutRes, int... ids) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);

        // With no ids given, no listener is attached.
        for (int id : ids) {
            contentView.findViewById(id).setOnClickListener(listener);
        }

        setContentView(contentView);
        if (0 == measuredHeight || 0 == measuredWidth) {
            // UNSPECIFIED lets the layout report its full desired size rather than a size limited
            // by a parent.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(w, h1);
            measuredHeight = contentView.getMeasuredHeight();
            measuredWidth = contentView.getMeasuredWidth();
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimTools);
        // The transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
