/*
 * A horizontal LinearLayout that shows a row of tag labels. setData replaces the children with one
 * styled TextView per string, in list order.
 */
package com.zendalia.qhzc.ui.home3;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

/**
 * Description  车辆标签
 */

public class BookCarTagsView extends LinearLayout {

    private Context context;

    public BookCarTagsView(Context context) {
        this(context, null);
    }

    public BookCarTagsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initLayout(context);
    }

    private void initLayout(Context context) {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the LinearLayout pass, each child is measured again with the parent's own specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(List<String> data) {
        // A null or empty list returns early, so any tags already shown stay on screen.
        if (data == null || data.size() <= 0)
            return;
        if (getChildCount() > 0)
            removeAllViewsInLayout();
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(context);
            // Text size is in sp, while the padding below and the end margin are raw pixels.
            textView.setTextSize(12);
            textView.setText(data.get(i));
            textView.setBackgroundResource(R.drawable.ldy_shape_rect_corner_green_4);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(8, 5, 8, 5);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every tag gets this end margin, including the last one in the row.
            layoutParams.setMarginEnd(16);
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }

    }

}
