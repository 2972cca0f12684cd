/*
 * Lets the user pick a half-hour slot on a given date from a WheelView and reports the result to
 * an UpdateTimeListener, tagged with timeType. When the date is today, the constructor replaces
 * the start time with now plus thirty minutes. It then builds the slot list, using
 * buildSameDaySlots for today and buildSlots for other days; both finish the last hour through
 * addEndHalfSlot. Slots are "HH:mm" strings on the hour and half hour, bounded by startTime and
 * endTime. The wheel preselects the slot equal to formatTimeOfDay(date) if one exists, and confirm
 * passes the date together with the selected slot to DateUtils2.
 */
package com.zendalia.qhzc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseDialog;
import com.zendalia.qhzc.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.DateUtils2;

public class SelectTimeDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private WheelView timePicker;
    private TextView cancelButton;
    private TextView confirmButton;

    private Date date;

    /**
     * Lead time added to now when the date is today, so today's slots are counted from thirty
     * minutes after now.
     */
    private final static long HALF_HOUR_MILLIS = 30 * 60 * 1000;

    private String startTime;
    private String endTime;

    private UpdateTimeListener listener;

    /**
     * 0 selects the pick-up title and any other value the return title; the value is also passed
     * back unchanged with the result.
     */
    private int timeType;

    public interface UpdateTimeListener {
        void onTimeUpdated(int timeType, Date date);
    }

    public SelectTimeDialog(Context context, String startTime, String endTime, Date date, UpdateTimeListener listener,
            int timeType) {
        super(context, Gravity.BOTTOM);
        this.date = date;
        long currentTimeInFutre = System.currentTimeMillis() + HALF_HOUR_MILLIS;
        String currentTime = DateUtils2.formatHourMinute(new Date(currentTimeInFutre));
        // For other dates the caller's startTime is kept; endTime is always the caller's.
        this.startTime = DateUtils2.isToday(this.date) ? currentTime : startTime;
        this.endTime = endTime;
        this.listener = listener;
        this.timeType = timeType;
        setContentView(R.layout.dialog_select_time);
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText(timeType == 0 ? "取车时段" : "还车时段");
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        timePicker = (WheelView) findViewById(R.id.time_picker);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        populateWheel();
    }

    private void populateWheel() {
        List<String> items = buildTimeItems();
        timePicker.setActivated(true);
        timePicker.setItems(items);
        // The contains check and the loop both compare with formatTimeOfDay(date), but the loop
        // trims each item first. If nothing matches, setSeletion is not called.
        if (items.contains(DateUtils2.formatTimeOfDay(date))) {
            for (int i = 0; i < items.size(); i++) {
                String item = items.get(i).trim();
                if (DateUtils2.formatTimeOfDay(date).equals(item)) {
                    timePicker.setSeletion(i);
                }
            }
        }
    }

    private ArrayList<String> buildTimeItems() {
        return DateUtils2.isToday(date) ? buildSameDaySlots() : buildSlots();
    }

    /**
     * Same-day variant. Here startTime is the "HH:mm" text for now plus thirty minutes, and the
     * hour parts of the two bounds fix how many hours are walked. It returns an empty list when
     * either bound is empty and expects both bounds to split into hour and minute at ':'.
     */
    private ArrayList<String> buildSameDaySlots() {
        ArrayList<String> items = new ArrayList<String>();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return items;
        }
        String[] startHM = startTime.trim().split(":");
        String[] endHM = endTime.trim().split(":");
        int tempStart = Integer.parseInt(startHM[0]);
        int hoursTOFor = Integer.parseInt(endHM[0]) - tempStart;
        String last;
        String endString;
        // Start exactly on the hour: each hour before the last adds :00 and :30, and the last hour
        // adds :00 plus :30 only if that does not pass endTime. Example: 09:00 to 11:00 gives
        // 09:00, 09:30, 10:00, 10:30, 11:00.
        if (startHM[1].equals("00")) {
            for (int i = 0; i <= hoursTOFor; i++) {
                // Pads single-digit hours so the items match the "HH:mm" text used for parsing and
                // selection.
                if (tempStart < 10) {
                    last = "0" + tempStart;
                } else {
                    last = tempStart + "";
                }
                if (i == hoursTOFor) {
                    items.add(last + ":00");
                    addEndHalfSlot(items, last);
                } else {
                    items.add(last + ":00");
                    items.add(last + ":30");
                }
                tempStart++;
            }
        } else if (Integer.parseInt(startHM[1]) <= 30) { // 整数加半点小时 9:20 -- 9:30
            for (int i = 0; i <= hoursTOFor; i++) {
                if (tempStart < 10) {
                    last = "0" + tempStart;
                } else {
                    last = tempStart + "";
                }
                if (i == hoursTOFor) {
                    if (i != 0) {
                        items.add(last + ":00");
                    }
                    addEndHalfSlot(items, last);
                } else {
                    if (i == 0) {
                        items.add(last + ":30");
                    } else {
                        items.add(last + ":00");
                        items.add(last + ":30");
                    }
                }
                tempStart++;
            }
        } else if (Integer.parseInt(startHM[1]) > 30) { // 整数加半点小时 9:35 -- 10:00
            tempStart += 1;
            hoursTOFor -= 1;
            for (int i = 0; i <= hoursTOFor; i++) {
                if (tempStart < 10) {
                    last = "0" + tempStart;
                } else {
                    last = tempStart + "";
                }
                if (i == hoursTOFor) {
                    items.add(last + ":00");
                    addEndHalfSlot(items, last);
                } else {
                    items.add(last + ":00");
                    items.add(last + ":30");
                }
                tempStart++;
            }
        } else {
            items = buildSlots();
        }
        return items;
    }

    /**
     * Variant for dates other than today. It uses the caller's startTime and parses times with
     * SimpleDateFormat to decide which slots the first hour gets.
     */
    private ArrayList<String> buildSlots() {
        ArrayList<String> items = new ArrayList<String>();
        String[] startHM = startTime.trim().split(":");
        String[] endHM = endTime.trim().split(":");
        int startHour = Integer.parseInt(startHM[0]);
        int endHour = Integer.parseInt(endHM[0]);
        int hoursTOFor = endHour - startHour;
        String last;
        for (int i = 0; i <= hoursTOFor; i++) {
            if (startHour < 10) {
                last = "0" + startHour;
            } else {
                last = startHour + "";
            }
            if (i == hoursTOFor) {
                items.add(last + ":00");
                addEndHalfSlot(items, last);
            } else {
                // First hour, when it is not also the last: both slots if startTime is exactly on
                // the hour, otherwise only :30, and only if that is not before startTime. Example:
                // 08:15 to 10:00 gives 08:30, 09:00, 09:30, 10:00. With 08:45 the list is 09:00,
                // 09:30, 10:00, because the first hour adds nothing.
                if (i == 0) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        Date startTimeDate = sdf.parse(startTime);
                        Date tempOne = sdf.parse(last + ":00");
                        Date tempTwo = sdf.parse(last + ":30");

                        if (tempOne.getTime() == startTimeDate.getTime()) {
                            items.add(last + ":00");
                            items.add(last + ":30");
                        } else {
                            if (tempTwo.after(startTimeDate) || tempTwo.getTime() == startTimeDate.getTime()) {
                                items.add(last + ":30");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    items.add(last + ":00");
                    items.add(last + ":30");
                }
            }
            startHour++;
        }
        return items;
    }

    /**
     * Adds the last hour's :30 slot only when it is at or before endTime. So an end of 18:00 stops
     * the list at 18:00, while an end of 18:30 or later includes 18:30. A parse failure skips the
     * slot.
     */
    private void addEndHalfSlot(ArrayList<String> items, String time) {
        try {
            SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
            Date endTimeDate = formater.parse(endTime);
            Date tempTwo = formater.parse(time + ":30");

            if (tempTwo.before(endTimeDate) || tempTwo.getTime() == endTimeDate.getTime()) {
                items.add(time + ":30");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // An empty selection leaves the dialog open and reports nothing.
                if (TextUtils.isEmpty(timePicker.getSeletedItem().toString().trim())) {
                    return;
                }
                // Hands the stored date and the trimmed slot text to
                // DateUtils2.getCalendarWithTime and reports the resulting time before closing.
                Calendar calendar = DateUtils2.getCalendarWithTime(date, timePicker.getSeletedItem().trim());
                listener.onTimeUpdated(timeType, calendar.getTime());
                dismiss();
                break;
            default:
                break;
        }
    }
}
