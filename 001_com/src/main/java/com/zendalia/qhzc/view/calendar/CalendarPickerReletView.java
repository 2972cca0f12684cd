package com.zendalia.qhzc.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month-by-month day picker of the rental calendars. {@link #init} sets the selectable window
 * [minDate, maxDate] (whole days) and the days that cannot be chosen (store closed, days already
 * rented); the returned {@link FluentInitializer} sets the mode and the highlighted days.
 * A tap on a selectable day goes to {@link OnDateSelectedListener} (in SINGLE and MULTIPLE mode
 * after the view has updated its own selection); a tap on any other day goes to
 * {@link OnInvalidDateSelectedListener}, with after = true when the day lies inside the window
 * (an unavailable day) and false when it lies outside it. The screen decides what the tap means
 * and redraws the highlight with {@link FluentInitializer#withSelectedDates} or
 * {@link FluentInitializer#updateSelection}.
 */
public class CalendarPickerReletView extends ScrollView {

    public enum SelectionMode {
        /** One day is highlighted; a tap selects the tapped day before the listener runs. */
        SINGLE,
        /** Any number of days; a tap toggles the day (onDateSelected / onDateUnselected). */
        MULTIPLE,
        /**
         * Every day from the first to the last selected date is highlighted; the screen decides
         * what a tap does and sets the selection itself.
         */
        RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date, boolean after);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#FF6A00");
    private static final int COLOR_IN_RANGE = Color.parseColor("#FFE3CC");
    private static final int COLOR_DISABLED = Color.parseColor("#CCCCCC");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final LinearLayout monthsLayout;
    private Calendar minCal;
    private Calendar maxCal;
    private final List<Calendar> unselectable = new ArrayList<>();
    private final List<Date> selectedDates = new ArrayList<>();
    private SelectionMode mode = SelectionMode.SINGLE;
    private List<CalendarCellDecorator> decorators = Collections.emptyList();
    private OnDateSelectedListener dateListener;
    private OnInvalidDateSelectedListener invalidListener;

    public CalendarPickerReletView(Context context) {
        this(context, null);
    }

    public CalendarPickerReletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthsLayout = new LinearLayout(context);
        monthsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(monthsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param minDate      first selectable day (its time is ignored)
     * @param maxDate      last selectable day (its time is ignored)
     * @param unselectable days inside the window that cannot be chosen; null entries are skipped
     */
    public FluentInitializer init(Date minDate, Date maxDate, List<Calendar> unselectable) {
        if (minDate == null || maxDate == null || maxDate.before(minDate)) {
            throw new IllegalArgumentException("bad calendar window " + minDate + " - " + maxDate);
        }
        minCal = dayOf(minDate);
        maxCal = dayOf(maxDate);
        this.unselectable.clear();
        if (unselectable != null) {
            for (Calendar c : unselectable) {
                if (c != null) {
                    this.unselectable.add(dayOf(c.getTime()));
                }
            }
        }
        selectedDates.clear();
        mode = SelectionMode.SINGLE;
        render();
        return new FluentInitializer();
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators == null ? Collections.<CalendarCellDecorator>emptyList() : decorators;
        if (minCal != null) {
            render();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        this.invalidListener = listener;
    }

    /** The highlighted days, first to last, as last set by the screen. */
    public List<Date> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    /** True when the day lies in the window and is not one of the unselectable days. */
    public boolean isSelectable(Date date) {
        Calendar day = dayOf(date);
        if (minCal == null || day.before(minCal) || day.after(maxCal)) {
            return false;
        }
        for (Calendar c : unselectable) {
            if (c.getTimeInMillis() == day.getTimeInMillis()) {
                return false;
            }
        }
        return true;
    }

    /** Handles a tap on a day cell; public so that a screen (or a test) can select a day directly. */
    public void performDateTap(Date date) {
        if (isSelectable(date)) {
            if (mode == SelectionMode.MULTIPLE) {
                Date selected = findSelected(date);
                if (selected != null) {
                    selectedDates.remove(selected);
                    render();
                    if (dateListener != null) {
                        dateListener.onDateUnselected(date);
                    }
                    return;
                }
                selectedDates.add(date);
                setSelection(new ArrayList<>(selectedDates));
            } else if (mode == SelectionMode.SINGLE) {
                setSelection(Collections.singletonList(date));
            }
            if (dateListener != null) {
                dateListener.onDateSelected(date);
            }
        } else if (invalidListener != null) {
            Calendar day = dayOf(date);
            boolean inWindow = minCal != null && !day.before(minCal) && !day.after(maxCal);
            invalidListener.onInvalidDateSelected(date, inWindow);
        }
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode == null ? SelectionMode.SINGLE : selectionMode;
            render();
            return this;
        }

        /**
         * Sets the highlighted days; in MULTIPLE mode each given day is toggled instead (selected,
         * or unselected when it is selected), the other selected days staying.
         */
        public FluentInitializer withSelectedDates(List<Date> dates) {
            if (mode != SelectionMode.MULTIPLE) {
                setSelection(dates);
                return this;
            }
            for (Date date : dates == null ? Collections.<Date>emptyList() : dates) {
                Date selected = date == null ? null : findSelected(date);
                if (selected != null) {
                    selectedDates.remove(selected);
                } else if (date != null) {
                    selectedDates.add(date);
                }
            }
            setSelection(new ArrayList<>(selectedDates));
            return this;
        }

        /**
         * Redraws the highlight after a tap. The relet screen passes the original return day and
         * the tapped day; the pick-up day (the first day highlighted so far) stays the start, the
         * tapped day becomes the end. type tells how the tap relates to the original range
         * (1/2: pick-up and return on one day, 3/-1: on different days; 2 and 3: the tap is the
         * original return day); with type 2 or 3 the original range is restored.
         */
        public FluentInitializer updateSelection(List<Date> dates, int type) {
            if (dates == null || dates.isEmpty()) {
                return this;
            }
            List<Date> next = new ArrayList<>();
            if (!selectedDates.isEmpty()) {
                next.add(selectedDates.get(0));
            }
            next.add(type == 2 || type == 3 ? dates.get(0) : dates.get(dates.size() - 1));
            setSelection(next);
            return this;
        }
    }

    private void setSelection(List<Date> dates) {
        selectedDates.clear();
        if (dates != null) {
            for (Date d : dates) {
                if (d != null) {
                    selectedDates.add(d);
                }
            }
        }
        Collections.sort(selectedDates);
        render();
    }

    private Date findSelected(Date date) {
        long day = dayOf(date).getTimeInMillis();
        for (Date d : selectedDates) {
            if (dayOf(d).getTimeInMillis() == day) {
                return d;
            }
        }
        return null;
    }

    private boolean isHighlighted(Calendar day) {
        if (selectedDates.isEmpty()) {
            return false;
        }
        if (mode == SelectionMode.MULTIPLE) {
            return findSelected(day.getTime()) != null;
        }
        Calendar first = dayOf(selectedDates.get(0));
        Calendar last = dayOf(selectedDates.get(selectedDates.size() - 1));
        if (mode == SelectionMode.SINGLE) {
            return day.getTimeInMillis() == last.getTimeInMillis();
        }
        return !day.before(first) && !day.after(last);
    }

    private boolean isEnd(Calendar day) {
        if (selectedDates.isEmpty()) {
            return false;
        }
        if (mode == SelectionMode.MULTIPLE) {
            return true;
        }
        long d = day.getTimeInMillis();
        return d == dayOf(selectedDates.get(0)).getTimeInMillis()
                || d == dayOf(selectedDates.get(selectedDates.size() - 1)).getTimeInMillis();
    }

    private void render() {
        monthsLayout.removeAllViews();
        if (minCal == null) {
            return;
        }
        Context context = getContext();
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(maxCal)) {
            TextView title = new TextView(context);
            title.setText(monthFormat.format(month.getTime()));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            monthsLayout.addView(title);

            Calendar day = (Calendar) month.clone();
            int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout row = null;
            int cells = (lead + daysInMonth + 6) / 7 * 7;
            for (int cell = 0; cell < cells; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    monthsLayout.addView(row);
                }
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 20, 0, 20);
                if (cell >= lead && cell < lead + daysInMonth) {
                    final Date date = day.getTime();
                    tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    tv.setTag(date);
                    boolean selectable = isSelectable(date);
                    if (isHighlighted(day)) {
                        tv.setBackgroundColor(isEnd(day) ? COLOR_SELECTED : COLOR_IN_RANGE);
                        tv.setSelected(true);
                        tv.setTextColor(isEnd(day) ? Color.WHITE : COLOR_NORMAL);
                    } else {
                        tv.setTextColor(selectable ? COLOR_NORMAL : COLOR_DISABLED);
                    }
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performDateTap(date);
                        }
                    });
                    for (CalendarCellDecorator decorator : decorators) {
                        decorator.decorate(tv, date);
                    }
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            month.add(Calendar.MONTH, 1);
        }
    }

    private static Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
