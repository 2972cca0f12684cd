/*
 * Stand-in for AndroidPicker (cn.qqtheme.framework, not served): a wheel of text items on the
 * platform's NumberPicker, telling its listener which item is selected.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected(true));
    }

    public void setItems(List<String> list) {
        setItems(list, 0);
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        setValue(index);
        notifySelected(false);
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public String getSelectedItem() {
        return items.isEmpty() ? "" : items.get(getValue());
    }

    public void setOnWheelViewListener(OnWheelViewListener wheelListener) {
        listener = wheelListener;
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
    }

    /** The selected item's colour is the one shown. */
    public void setTextColor(int normalColor, int selectedColor) {
        super.setTextColor(selectedColor);
    }

    public void setLineVisible(boolean visible) {
        setSelectionDividerHeight(visible ? Math.max(1, getSelectionDividerHeight()) : 0);
    }

    /** The platform wheel draws its divider in the theme's colour. */
    public void setLineColor(int color) {
    }

    /** The platform wheel always shows one item on each side of the selected one. */
    public void setOffset(int offset) {
    }

    private void notifySelected(boolean isUserScroll) {
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(isUserScroll, getValue(), items.get(getValue()));
        }
    }
}
