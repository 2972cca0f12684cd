/*
 * State is the item list, the selected index and a pixel dragOffset. onDraw places each row at the
 * centre, shifted by its distance from the selection plus dragOffset, so a partial drag shows rows
 * between positions. Each move adds to dragOffset, and turn() converts whole rows of it into
 * selection changes. Release rounds the remainder to the nearest row, turns once more and clears
 * the offset. The height is fixed at rowHeight times visibleRows, whatever the parent asks.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * A picker wheel: five rows of text, the middle one is the selection. Dragging turns the wheel
 * (onSelecting reports the row passing the middle); on release it settles on the nearest row and
 * onSelected reports it.
 */
public class WheelView extends View {

    /** Rows shown: the selection and two on each side unless setVisibleRows changes it. */
    private int visibleRows = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40 dp in pixels; also the unit that turn() divides dragOffset by.
     */
    private final int rowHeight;
    /**
     * Index into items; stays 0 while the list is empty.
     */
    private int selected;
    /** Drag distance not yet turned into a whole row, in pixels. */
    private float dragOffset;
    /**
     * Y of the previous touch event, so each move adds only the change since then.
     */
    private float lastY;
    private OnSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = DensityUtil.dp2px(context, 40);
        textPaint.setTextSize(DensityUtil.dp2px(context, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // New data always resets the selection to the first row and drops an unfinished drag.
        selected = 0;
        dragOffset = 0;
        invalidate();
    }

    /** New rows; the selection keeps its position as far as the new list allows. */
    public void refreshData(List<String> data) {
        // Saved before setData resets it; row 7 kept on a new 10-row list stays 7, and on a 5-row
        // list setDefault clamps it to 4.
        int keep = selected;
        setData(data);
        setDefault(keep);
    }

    public void setDefault(int index) {
        // Clamps into 0..size-1; -2 gives 0, and 9 on 5 items gives 4.
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    protected void setVisibleRows(int rows) {
        // Changes the forced height, hence requestLayout, and the number of rows drawn.
        visibleRows = rows;
        requestLayout();
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // Empty string instead of an index error when there are no items.
        return items.isEmpty() ? "" : items.get(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height is forced, so 5 rows of 40 dp make 200 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * visibleRows, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Half of ascent plus descent; subtracting it centres the text on y instead of sitting it
        // on the baseline.
        float textShift = (textPaint.descent() + textPaint.ascent()) / 2;
        // One extra row past each edge is drawn so rows sliding in during a drag appear; with 5
        // rows that is offsets -3 to 3.
        for (int row = -visibleRows / 2 - 1; row <= visibleRows / 2 + 1; row++) {
            int index = selected + row;
            // Positions before the first item or after the last are skipped, leaving blanks at the
            // ends.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + row * rowHeight + dragOffset;
            textPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(index), getWidth() / 2f, y - textShift, textPaint);
        }
        // The two lines frame the middle row, rowHeight apart.
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel refuses the gesture from its first event, so it gets no moves.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Downward movement makes dragOffset positive.
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                turn(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to whole rows: with 100 px rows, 130 px rounds to 100 and 160 px to 200,
                // so turn(true) moves by 1 or 2 rows.
                dragOffset = Math.round(dragOffset / rowHeight) * rowHeight;
                turn(true);
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    // onSelected fires on every release, even when the selection did not change.
                    listener.onSelected(selected, getSelectedText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the selection by the whole rows dragged; a drag down brings earlier rows to the middle. */
    private void turn(boolean settle) {
        // The cast truncates toward zero, so the selection moves only after a full row: 90 px of a
        // 100 px row is 0 rows, and -150 px is -1.
        int rows = (int) (dragOffset / rowHeight);
        if (rows != 0) {
            // A drag down (rows positive) lowers the index; the target is clamped at both ends.
            int target = Math.max(0, Math.min(selected - rows, items.size() - 1));
            // Only the rows actually moved leave the offset: selected 5 with 250 px of 100 px rows
            // goes to 3 and keeps 50 px; at selected 0, a 250 px drag keeps all 250 px because the
            // target stays 0.
            dragOffset = settle ? 0 : dragOffset - (selected - target) * rowHeight;
            if (target != selected) {
                selected = target;
                if (listener != null) {
                    listener.onSelecting(selected, getSelectedText());
                }
            }
        }
        invalidate();
    }

    public interface OnSelectListener {
        void onSelected(int index, String text);

        /**
         * The default does nothing, so a lambda can implement just onSelected.
         */
        default void onSelecting(int index, String text) {
        }
    }
}
