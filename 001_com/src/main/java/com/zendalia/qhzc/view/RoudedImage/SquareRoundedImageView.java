package com.zendalia.qhzc.view.RoudedImage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundedImageView as high as it is wide (photo grid cells).
 */
public class SquareRoundedImageView extends RoundedImageView {

    public SquareRoundedImageView(Context context) {
        super(context);
    }

    public SquareRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
