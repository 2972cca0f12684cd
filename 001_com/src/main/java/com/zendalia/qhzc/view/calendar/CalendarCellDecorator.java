package com.zendalia.qhzc.view.calendar;

import android.widget.TextView;

import java.util.Date;

/**
 * Lets a screen restyle a day cell after the calendar has drawn it (text, colour, background).
 */
public interface CalendarCellDecorator {
    void decorate(TextView cell, Date date);
}
