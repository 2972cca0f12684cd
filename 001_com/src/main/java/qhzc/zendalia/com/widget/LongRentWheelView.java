package qhzc.zendalia.com.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The long-rent time picker's wheel: the picker wheel, with a listener told the row passing the
 * middle while it turns (selecting) and the row it settles on (endSelect).
 */
public class LongRentWheelView extends WheelView {

    public LongRentWheelView(Context context) {
        super(context);
    }

    public LongRentWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** New rows, the first one selected. */
    public void resetData(List<String> data) {
        setData(data);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        super.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelected(int index, String text) {
                listener.endSelect(index, text);
            }

            @Override
            public void onSelecting(int index, String text) {
                listener.selecting(index, text);
            }
        });
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
