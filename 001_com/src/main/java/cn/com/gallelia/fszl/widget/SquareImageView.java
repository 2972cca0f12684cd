/*
 * An image view that measures itself square, with its height taken from the width constraint.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Description:
 * <p>
 * 正方形的imageView 宽度和高度相等
 */

public class SquareImageView extends AppCompatImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec as well, so both directions get the same
        // constraint. For example, an exact 100px width also yields an exact 100px height.
        int  width = widthMeasureSpec;
        super.onMeasure(width, width);
    }

}
