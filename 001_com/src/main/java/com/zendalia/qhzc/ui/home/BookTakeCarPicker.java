/*
 * Builds a bottom popup with two wheels for choosing a pick-up day and a time slot from a schedule
 * response, and reports the choice as a "yyyy-MM-dd HH:mm:00" text. The constructor parses the
 * schedule's day strings into label, date and time-slot lists and picks the starting day and time
 * indexes. makeContentView then builds the views from those lists. Scrolling the day wheel refills
 * timeLabels from dayTimes for the new day, and the confirm button formats the selected date and
 * time and passes them to the registered listener. The two index fields are the shared state that
 * the wheel listeners update and the getters read.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.popup.BottomPopup;
import cn.qqtheme.framework.widget.WheelView;

import com.zendalia.qhzc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import qhzc.zendalia.com.model.AppointBookFsScheduleResp;
import app.util.DateUtils2;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 预约取车时间选择器
 */
public class BookTakeCarPicker extends BottomPopup<View> {
    public  static final String datePickerTag="DatePicker";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Calendar.SUNDAY (1) maps to position 0, 星期日,
     * and SATURDAY (7) maps to position 6.
     */
    private static final String[] weekdayNames = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private AppointBookFsScheduleResp schedule;

    /**
     * Filled together with dates and dayTimes, and only for entries that parse, so the same index
     * refers to the same day in all three lists.
     */
    private ArrayList<String> dayLabels = new ArrayList<>();//时间 年月日 星期 list
    /**
     * Holds the parsed day for each label at the same position; notifyTimePicked formats the
     * selected entry back to yyyy-MM-dd.
     */
    private ArrayList<Date> dates = new ArrayList<>();//时间 年月日 星期 list
    /**
     * Holds the time-slot strings of each parsed day, taken from the schedule's time list at the
     * same raw index i as the day string.
     */
    private ArrayList<List<String>> dayTimes = new ArrayList<>();

    /**
     * Holds the slots shown on the time wheel; it is filled from dayTimes for the selected day in
     * makeContentView and onDayWheelChanged, and read by getSelectedTime.
     */
    private ArrayList<String> timeLabels = new ArrayList<>();//时间 小时 分钟 list

    /**
     * Stays 1 when no offered day equals tomorrow's date text, or becomes 0 when fewer than two
     * days are offered.
     */
    private int selectedDayIndex = 1;//当前日期的index
    /**
     * Position in timeLabels; the time wheel's listener writes it, and onDayWheelChanged resets it
     * to 0 when the new day has too few slots.
     */
    private int selectedTimeIndex = 0;//当前时间
    /**
     * Uses the same pattern as the schedule's day strings and tomorrowDateText, so days can be
     * compared as text and formatted back for the listener.
     */
    private SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    private SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);


    private  OnDatePickListener pickListener;


    /**
     * These wheel styling values are read only inside makeContentView, so values set after the
     * content view is built do not reach the wheels.
     */
    protected int wheelTextSize=15;
    protected int wheelTextColor=0x804D4D4D;
    protected int wheelTextSelectedColor=0xFF4D4D4D;
    protected int wheelLineColor=0xFFF1F1F1;
    protected boolean wheelLineVisible=true;
    protected int wheelOffset=1;


    public interface OnDatePickListener{
        /**
         *  返回预约取车时间
         * @param bookTakeCardate 时间格式：yyyy-mm-dd hh:mm:ss
         */
        void onTimePicked(String bookTakeCardate);
    }

    /**
     * Parses each appointDate entry with dayFormat; entries that fail are logged and skipped, so
     * later positions in the label lists can differ from the schedule's. The starting day is
     * tomorrow when it is offered. The starting time is the slot matching bookTakeCarTime, else
     * 10:00, else the first slot. When schedule or its day list is null, all lists stay empty.
     */
    public BookTakeCarPicker(Activity activity,@NonNull AppointBookFsScheduleResp schedule,String bookTakeCarTime) {
        super(activity);
        this.schedule=schedule;
        if(null==schedule||null==schedule.getAppointDate())return;
        //1.默认 显示的是明天的时间

        //2.如果传递了当前已经选择的时间
        String tomorrowStr=tomorrowDateText();
        List<String> apponitDates=schedule.getAppointDate();
        Calendar dateCalendar=Calendar.getInstance();
        for (int i = 0; i < apponitDates.size(); i++) {
            String day=apponitDates.get(i);
            try {
                dateCalendar.setTime(dayFormat.parse(day));
                // Calendar months are zero-based, hence the +1; a parsed day with month index 2
                // and date 4 yields the label prefix 3月4日.
                int month=dateCalendar.get(Calendar.MONTH)+1;
                int date=dateCalendar.get(Calendar.DATE);
                int weekDayIndex=dateCalendar.get(Calendar.DAY_OF_WEEK)-1;
                String weekDay=weekdayNames[weekDayIndex];
                dayLabels.add(month+"月"+date+"日 "+weekDay);
                dates.add(dateCalendar.getTime());
                // A day gets a time list only when the schedule has one at the same index; without
                // it, dayTimes ends shorter than dayLabels.
                if (schedule.getAppointTimeList() != null && i < schedule.getAppointTimeList().size()) {
                    dayTimes.add(schedule.getAppointTimeList().get(i));
                }
                // Both sides are yyyy-MM-dd text, so the match is a plain string comparison; the
                // index recorded is the label's position, not i.
                if(TextUtils.equals(tomorrowStr,day)){//默认选中明天
                    selectedDayIndex=dayLabels.size()-1;
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Keeps the default of 1 valid: with a single offered day it becomes 0, and with none it
        // also becomes 0 and the block below is skipped.
        if(selectedDayIndex>=dayLabels.size())selectedDayIndex=0;
        List<List<String>> timeList = dayTimes;
        // Runs only when the chosen day has a time list; otherwise selectedTimeIndex stays 0.
        if(dayLabels.size()>selectedDayIndex&&timeList!=null&&timeList.size()>selectedDayIndex){
            //默认 10:00
            if(TextUtils.isEmpty(bookTakeCarTime)){
                selectDefaultTime(timeList);
            }else{//传递了上次选择的时间
                try {
                    // dayFormat.parse reads only the leading yyyy-MM-dd part, so a full date-time
                    // text gives its day and the trailing time is ignored here.
                    dateCalendar.setTime(dayFormat.parse(bookTakeCarTime));
                    int month=dateCalendar.get(Calendar.MONTH)+1;
                    int date=dateCalendar.get(Calendar.DATE);
                    int weekDayIndex=dateCalendar.get(Calendar.DAY_OF_WEEK)-1;
                    String weekDay=weekdayNames[weekDayIndex];
                    // The day is matched by its label rather than its Date, so the lookup uses the
                    // same month, date and weekday text built in the loop above.
                    String searchDay=month+"月"+date+"日 "+weekDay;
                    int index = dayLabels.indexOf(searchDay);
                    // If the earlier day is not offered, the tomorrow-or-first day stays selected
                    // and selectedTimeIndex stays 0, without the 10:00 default.
                    if(index>=0){
                        selectedDayIndex = index;
                        String hour_mintue = DateUtils2.extractTime(bookTakeCarTime);
                        // Looks up the extracted time text in that day's slots; a miss falls back
                        // to 10:00 or the first slot.
                        int searchTimeIndex = timeList.get(selectedDayIndex).indexOf(hour_mintue);
                        if(searchTimeIndex>=0){//选择找到的时间
                            selectedTimeIndex = searchTimeIndex;
                        }else{
                            selectDefaultTime(timeList);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    selectDefaultTime(timeList);
                }
            }
        }

    }

    /**
     * selectedDayIndex must already be set and within range of timeList before this call. Chooses
     * the 10:00 slot when the day offers one, for example index 2 in the list 08:00, 09:00, 10:00,
     * and otherwise index 0.
     */
    private void selectDefaultTime(List<List<String>> timeList) {
        selectedTimeIndex=0;
        int index10=timeList.get(selectedDayIndex).indexOf("10:00");
        if(index10>=0)selectedTimeIndex=index10;
    }




    /**
     * Adds one calendar day to the current time and formats the result with dayFormat, so it
     * compares directly with the schedule's day strings.
     */
    private String tomorrowDateText(){
        Calendar calendar=Calendar.getInstance();
        long nowMillis=System.currentTimeMillis();
        // 增加 一天
        calendar.setTime(new Date(nowMillis));
        calendar.add(Calendar.DATE, 1);
        Date tomorrow = calendar.getTime();
        return dayFormat.format(tomorrow);

    }

    /**
     * Builds a 300dp-tall layout: a centered 44dp title, a 38dp close icon at the end, a 208x48dp
     * confirm button 22dp above the bottom, and a horizontal pair of wheels below the title. The
     * wheels start at the indexes chosen in the constructor.
     */
    @Override
    protected View makeContentView() {
        RelativeLayout root = null;
        // Sizes are converted from dp to pixels with the screen density; at density 2.0, for
        // example, 44dp becomes 88 pixels and the button's bottom margin titlePadding / 2 becomes
        // 44.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());//14
        int titlePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());//44
        int paddingClose = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, activity.getResources().getDisplayMetrics());//38
        int paddingClose2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());

        int btnwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        int btnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());

        root = new RelativeLayout(activity);
        //顶部圆角背景
        root.setBackground(activity.getResources().getDrawable(R.drawable.pub_bg_white_top_14));
        root.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, height));

        TextView tvTitle = new TextView(activity);
        tvTitle.setId(R.id.tv_bookcar_title);
        tvTitle.setText(activity.getResources().getString(R.string.select_takecar_time));
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, titlePadding);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        root.addView(tvTitle, titleLayoutParams);

        ImageView imageView = new ImageView(activity);
        imageView.setId(R.id.iv_bookcar_close);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(R.drawable.close);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(paddingClose, paddingClose);
        closeLayoutParams.setMargins(0, paddingClose2, 0, 0);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);


        root.addView(imageView, closeLayoutParams);
        imageView.setOnClickListener(v -> onCloseClicked(v));


        Button button = new Button(activity);
        button.setId(R.id.btn_bookcar);
        button.setText(activity.getResources().getString(R.string.pub_business_book_car));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundResource(R.drawable.btn_commonly_selector);
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(btnwidth, btnHeight);
        btnLayoutParams.setMargins(0, 0, 0, titlePadding / 2);

        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(button, btnLayoutParams);


        button.setOnClickListener(v -> onConfirmClicked(v));

        LinearLayout wheelRoot = new LinearLayout(activity);
        wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
        wheelRoot.setGravity(Gravity.CENTER);

        final WheelView dayWheelView = new WheelView(activity.getBaseContext());
        dayWheelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dayWheelView.setTextSize(wheelTextSize);
        dayWheelView.setTextColor(wheelTextColor, wheelTextSelectedColor);
        dayWheelView.setLineVisible(wheelLineVisible);
        dayWheelView.setLineColor(wheelLineColor);
        dayWheelView.setOffset(wheelOffset);
        wheelRoot.addView(dayWheelView);

        final WheelView timeWheelView = new WheelView(activity.getBaseContext());
        timeWheelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeWheelView.setTextSize(wheelTextSize);
        timeWheelView.setTextColor(wheelTextColor, wheelTextSelectedColor);
        timeWheelView.setLineVisible(wheelLineVisible);
        timeWheelView.setLineColor(wheelLineColor);
        timeWheelView.setOffset(wheelOffset);
        wheelRoot.addView(timeWheelView);

        //显示默认选中选项
        if(selectedDayIndex>=0&&selectedDayIndex<dayLabels.size()){
            // setItems with an index is used only when that index is in range; otherwise the wheel
            // gets the labels without a chosen position.
            dayWheelView.setItems(dayLabels,selectedDayIndex);
        }else{
            dayWheelView.setItems(dayLabels);
        }

        // The time wheel is passed to the day listener so that the listener can refill it when the
        // day changes.
        dayWheelView.setOnWheelViewListener((isUserScroll, selectedIndex, day) -> onDayWheelChanged(timeWheelView,isUserScroll,selectedIndex,day));

        // When the selected day has no entry in dayTimes, get throws, the error is logged, and the
        // time wheel starts empty.
        try {
            List<String> timeStrings = dayTimes.get(selectedDayIndex);
            timeLabels.addAll(timeStrings);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(selectedTimeIndex>=0&&selectedTimeIndex<timeLabels.size()){
            timeWheelView.setItems(timeLabels,selectedTimeIndex);
        }else{
            timeWheelView.setItems(timeLabels);
        }


        timeWheelView.setOnWheelViewListener((isUserScroll,selectedIndex,time) -> onTimeWheelChanged(isUserScroll,selectedIndex,time));
        RelativeLayout.LayoutParams wheelLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // This 14 is in pixels, unlike the dp-converted sizes above.
        wheelLayoutParams.setMargins(0, 14, 0, 0);
        wheelLayoutParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
        root.addView(wheelRoot, wheelLayoutParams);


        return root;
    }

    private void onCloseClicked(View v){
        dismiss();
    }

    /**
     * The listener is called before the popup closes, and the popup closes even when nothing is
     * reported.
     */
    private void onConfirmClicked(View v){
        notifyTimePicked();
        dismiss();
    }

    /**
     * isUserScroll is not checked, so every reported change refills the time list. The previous
     * time index is kept when the new day has more slots than that index: index 3 survives a
     * switch to a day with 5 slots but resets to 0 for a day with 2. If the new day has no
     * dayTimes entry, the exception is logged and timeLabels stays empty, so confirm then reports
     * nothing.
     */
    private void onDayWheelChanged(WheelView wheelView,boolean isUserScroll,int selectedDayIndex,String day){
        this.selectedDayIndex=selectedDayIndex;
        timeLabels.clear();
        try {
            List<String> timeStrings = dayTimes.get(selectedDayIndex);
            timeLabels.addAll(timeStrings);
            if(timeLabels.size()>0){//重新设置时间 列表
                if(selectedTimeIndex<timeLabels.size()){
                    wheelView.setItems(timeLabels,selectedTimeIndex);
                }else{
                    selectedTimeIndex=0;
                    wheelView.setItems(timeLabels);
                }
            }else{
                selectedTimeIndex=0;
                wheelView.setItems(timeLabels);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The second parameter is the selected position; the item text is not used.
     */
    private void onTimeWheelChanged(boolean isUserScroll,int time,String selectedTime){
        this.selectedTimeIndex=time;
    }


    /**
     * Searches the list for a number using compareNumericStrings and returns the position found,
     * or 0 when the value is absent, because a negative insertion point is replaced by 0. The list
     * must already be sorted in that numeric order.
     */
    private int binarySearchIndex(ArrayList<String> sortedList, int selectedTimeUnit) {
        int index = Collections.binarySearch(sortedList, selectedTimeUnit, (lhs, rhs) -> compareNumericStrings(lhs, rhs));
        return index < 0 ? 0 : index;
    }




    /**
     * Drops one leading "0" and compares as integers, so "09" against 10 gives 9 - 10 = -1. A
     * value that is not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    private static int compareNumericStrings(Object lhs, Object rhs) {
        String strLhs = lhs.toString();
        if (strLhs.startsWith("0")) {
            strLhs = strLhs.substring(1);
        }
        String strRhs = rhs.toString();
        if (strRhs.startsWith("0")) {
            strRhs = strRhs.substring(1);
        }
        return Integer.parseInt(strLhs) - Integer.parseInt(strRhs);
    }





    /**
     * Set default selected datetime
     *
     *  @param selectedDayIndex
     * @param selectedTimeIndex
     */
    public void setSelectedIndexes(int selectedDayIndex, int selectedTimeIndex) {
        // The arguments are treated as values to find in the label lists, not as positions; a
        // value that is not found selects position 0.
        this.selectedDayIndex = binarySearchIndex(dayLabels, selectedDayIndex);
        this.selectedTimeIndex = binarySearchIndex(timeLabels, selectedTimeIndex);
    }


    public void setOnDatePickListener(OnDatePickListener onDatePickListener) {
       this.pickListener=onDatePickListener;
    }

    /**
     * Does nothing when no listener is set or the current day has no slots. The result is the day
     * text, a space, the slot text and ":00", so a selected slot of 10:00 ends the text with "
     * 10:00:00".
     */
    protected void notifyTimePicked(){




        if (pickListener == null || timeLabels.isEmpty()) {
            return;
        }
        Date selectDate=getSelectedDate();
        String selectTime=getSelectedTime();;
        String formatText=dayFormat.format(selectDate)+" "+selectTime+":00";//秒为0
        pickListener.onTimePicked(formatText);
    }

    /**
     * Relies on selectedDayIndex being within dates; with an empty schedule this throws
     * IndexOutOfBoundsException.
     */
    public Date getSelectedDate() {
        return dates.get(selectedDayIndex);
    }

    public String getSelectedTime(){
        return timeLabels.get(selectedTimeIndex);
    }

}
