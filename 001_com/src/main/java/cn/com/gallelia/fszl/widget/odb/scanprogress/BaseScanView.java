/*
 * Square base view that measures itself to the smaller of the offered width and height. dipToPx
 * converts density-independent values to whole pixels. Subclasses share the two protected angle
 * fields.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BaseScanView extends View {
    protected float startAngle = 135;
    protected float endAngle = 270;

    public BaseScanView(Context context) {
        super(context);
    }

    public BaseScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    protected int dipToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 with the sign of the input so the cast rounds away from zero. For example,
        // 1.3dp at density 1.5 gives 1.95 + 0.5 = 2.45, which becomes 2, and -1.3dp gives -2.45,
        // which becomes -2.
        return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
    }
}
