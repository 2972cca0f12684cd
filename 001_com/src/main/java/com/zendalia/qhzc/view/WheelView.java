package com.zendalia.qhzc.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The picker wheel under the names the identity form and the time dialog call: items, the
 * selected index, the rows shown on each side of the selection, and a listener told the row
 * chosen when a drag settles.
 */
public class WheelView extends qhzc.zendalia.com.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        setData(items);
    }

    public void setSeletion(int index) {
        setDefault(index);
    }

    public String getSeletedItem() {
        return getSelectedText();
    }

    /** offset rows are shown above and below the selected one. */
    public void setOffset(int offset) {
        setVisibleRows(offset * 2 + 1);
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        setOnSelectListener(listener == null ? null : listener::onSelected);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
