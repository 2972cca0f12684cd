/*
 * A bottom panel for picking a long-rent start date, start time and rent length in months,
 * reported through OnTimeSetViewListener. setCurTime supplies the request, park, month options and
 * times, then fetches the schedule; the reply fills the calendar, the time wheel and the month
 * wheel. A calendar pick redraws start and end and re-queries times for that date and park. The
 * wheel listeners write selTimeStr or selRentStr and post to handler, which redraws. The OK button
 * returns selRentStr and takeTime; every end is start plus 30 days per month.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.DialogTimeResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.calendar.LongRentCalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryAppointScheduleOldReq;
import qhzc.zendalia.com.model.QueryAppointScheduleReq;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import qhzc.zendalia.com.util.DataUtils;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.widget.LongRentWheelView;

import rx.Subscription;

/**
 * 底部 时间设置
 * 包括 取还车选择
 */
public class TimeBottomSetView extends RelativeLayout implements View.OnClickListener {
    private LongRentCalendarPickerView mCalendarPickerView;
    /**
     * Dates reported by the calendar; replaced by the calendar's list on each pick.
     */
    private List<Date> mSelectedDates;
    /**
     * Chosen start date-time; its hour and minute survive date changes and pick the default wheel
     * time.
     */
    private Date mFirstDate;
    /**
     * End date-time; like mFirstDate, only its date part changes on a calendar pick.
     */
    private Date mLastDate;
    private Context mContext;
    private ImageView mCloseCarListIv;
    private Button  btnOk;
    private TextView clearTxt;
    private TextView startTimeTv;
    private TextView startWeekTv;
    private TextView endTimeTv;
    private TextView endWeekTv;
    private TextView rentDataTv;
    private LongRentWheelView  takeWheelViewTime;
    private LongRentWheelView  rentWheelView;
    private Subscription mSubscription ;

    /**
     * Last schedule reply; its getMaxRent() bounds the calendar range.
     */
    public QueryAppointScheduleResp mQueryAppointScheduleResp;
    private OnTimeSetViewListener mOnTimeSetViewListener;
    private ParkBean mTakeCarParkBean;

    /**
     * Start date string; setCurTime sets it from pick_date and each redraw from the start date.
     */
    private String takeData;
    /**
     * Start as date plus time; this is the value the OK button returns.
     */
    private String takeTime;

    /**
     * Times offered by the time wheel; appended to by setCurTime, replaced by each queryStartTime
     * reply.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Display copy of rentList with the month suffix; rebuilt from scratch each time.
     */
    private ArrayList<String> mRentList = new ArrayList<>();

    /**
     * Public so the wheel listeners in this package can write the chosen time.
     */
    public String selTimeStr;
    /**
     * Chosen month count as a string; every end and rent-days calculation parses it as an integer.
     */
    public String selRentStr;
    private TimeReq mTimeReq;
    /**
     * Raw month options; replaced by the caller's list in setCurTime.
     */
    ArrayList<String> rentList = new ArrayList<>();

    // 滚轮选择结束后回到主线程刷新时间显示
    final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 0 comes from the month wheel and 1 from the time wheel; getHandleTime redraws
            // accordingly.
            switch (msg.what) {
                case 0:
                    getHandleTime(0);
                    break;
                case 1:
                    getHandleTime(1);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public TimeBottomSetView(Context context) {
        this(context,null);
    }

    public TimeBottomSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only inflates and wires views; the calendar and wheels stay empty until setCurTime supplies
     * data.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_time_set,this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);

        mCalendarPickerView = (LongRentCalendarPickerView) findViewById(R.id.car_calendar_view);

        startTimeTv = (TextView) findViewById(R.id.tv_rent_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_rent_end_time);
        startWeekTv = (TextView) findViewById(R.id.start_week_tv);
        endWeekTv = (TextView) findViewById(R.id.end_week_tv);

        rentDataTv = (TextView) findViewById(R.id.rent_data_tv);

        takeWheelViewTime = (LongRentWheelView) findViewById(R.id.wv_time);

        rentWheelView = (LongRentWheelView) findViewById(R.id.rent_wl);
        mCloseCarListIv = (ImageView) findViewById(R.id.iv_close);
        clearTxt = (TextView) findViewById(R.id.clear_txt);

        btnOk = (Button) findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(this);
        clearTxt.setOnClickListener(this);

        // Closing is left to the listener; without one the icon does nothing.
        mCloseCarListIv.setOnClickListener(v -> {
            if (mOnTimeSetViewListener != null) {
                mOnTimeSetViewListener.onClose(TimeBottomSetView.this);
            }
        });
        takeWheelViewTime.setOnSelectListener(new TakeTimeWheelListener(this));
        rentWheelView.setOnSelectListener(new RentWheelListener(this));

    }

    /**
     * Returns with no request and no toast when setCurTime has given no request or date, the
     * context is not usable, or there is no network.
     */
    private void initData() {
        if (mTimeReq == null || TextUtils.isEmpty(takeData)) {
            return;
        }
        if (!PubUtil.isOk4context(mContext) || !NetUtils.hasNetwork(mContext)) {
            return;
        }
        // Drops the earlier schedule request so only the latest reply fills the calendar.
        SubscriptionUtils.unSubscription(mSubscription);
        QueryAppointScheduleReq queryAppointScheduleReq = new QueryAppointScheduleReq();
        queryAppointScheduleReq.setAppointDate(takeData);
        // The loading dialog is dismissed in both callbacks below.
        ShowDialogUtil.showDialog(mContext,false);
        mSubscription = Network.api().queryAppointScheduleAll(new OutMessage<QueryAppointScheduleReq>(queryAppointScheduleReq))
                .compose (new RxResultHelper(mContext,111).handleResult())
                .subscribe(new RxSubscriber<QueryAppointScheduleResp>(mContext,true) {
                    @Override
                    public void _onNext(QueryAppointScheduleResp queryAppointScheduleResp) {
                        ShowDialogUtil.dismiss();
                        // A null reply leaves the calendar and wheels as they were.
                        if (queryAppointScheduleResp != null) {
                            mQueryAppointScheduleResp = queryAppointScheduleResp;
                            initCalendarData();
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ShowDialogUtil.dismiss();
                        ToastUtils.makeToast(mContext,msg);

                    }
                });

    }

    /**
     * Sets the calendar range and its single selected start date, derives mFirstDate and mLastDate
     * from the request, then fills both wheels.
     */
    private void initCalendarData() {
        try {
            mCalendarPickerView.setVisibility(View.VISIBLE);
            ArrayList<Calendar> holidays = new ArrayList<>();
            ArrayList<String> rentDatas = new ArrayList<>();
            Calendar nextDay = Calendar.getInstance();
            // The last selectable day is today plus maxRent plus one; a maxRent of 30 gives 31
            // days ahead. A non-numeric value throws and lands in the catch.
            nextDay.add(Calendar.DATE,Integer.parseInt(mQueryAppointScheduleResp.getMaxRent())+1);
            ArrayList<Date> selectedList = new ArrayList<>();
            // rentDatas is empty here, so getValidCalendar skips its day search and returns the
            // given date at the given hour and minute.
            Calendar startCalendar = getValidCalendar(takeData, mTimeReq.pick_time, rentDatas);
            mFirstDate = startCalendar.getTime();
            Calendar endCalendar = getValidCalendar(mTimeReq.return_date, mTimeReq.return_time, rentDatas);
            mLastDate = endCalendar.getTime();

            mSelectedDates = new ArrayList<>();
            mSelectedDates.add(mFirstDate);
            selectedList.add(mFirstDate);
            getRentDays(mFirstDate,mLastDate);
            // SINGLE mode means each pick replaces the previous one, so the selected list holds
            // one date.
            mCalendarPickerView.setDecorators(Collections.emptyList());
            mCalendarPickerView
                    .init(new Date(), nextDay.getTime(), holidays)
                    .inMode(LongRentCalendarPickerView.SelectionMode.SINGLE)//选择模式

                    .withSelectedDates(selectedList);
            calendarInit();
        }catch (Exception e){
            e.printStackTrace();
            calendarInit();
        }
        initTakeTimeWheel();
        getRentData();
    }

    private void calendarInit() {
        mCalendarPickerView
                .setOnDateSelectedListener(new LongRentCalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        mSelectedDates.clear();
                        mSelectedDates = mCalendarPickerView.getSelectedDates();
                        if (mSelectedDates != null) {
                            setDateTime(mSelectedDates);
                            String dataTxt = DataUtils.getDateStr(date);
                            queryStartTime(dataTxt, mTakeCarParkBean.getParkNo());
                        }

                    }

                    @Override
                    public void onDateUnselected(Date date) {
                    }
                });
        mCalendarPickerView.setOnInvalidDateSelectedListener(invalidDateListener);

    }

    /**
     * Shows each option with a month suffix and selects selRentStr, or the middle entry when it is
     * absent; with five options and no match, index 2 is selected.
     */
    private void getRentData() {
        if (rentList == null || rentList.size() <= 0) {
            return;
        }
        mRentList.clear();
        for (int i=0; i<rentList.size();i++){
            mRentList.add(rentList.get(i) + " 个月");
        }

        int rentSelectIndex;
        if (rentList.contains(selRentStr)) {
            rentSelectIndex = rentList.indexOf(selRentStr);
        } else {
            rentSelectIndex = rentList.size() / 2;
        }

        rentWheelView.resetData(mRentList);
        rentWheelView.setDefault(rentSelectIndex);

        // The label comes from selRentStr even when the wheel fell back to the middle entry; 3
        // months shows 90 days.
        rentDataTv.setText("租期" + 30 * Integer.parseInt(selRentStr) + "天");

    }

    /**
     * Delegates to setTimeDisplay, which derives the end from start and selRentStr.
     */
    private void getRentDays(Date start, Date end) {
        setTimeDisplay(start,end);

    }

    /**
     * Builds a Calendar from a date string and an "HH:mm" time with seconds zeroed. When
     * availableRent has dates, it steps forward one day at a time, up to 60 days, and returns the
     * first day not in that list; if the given day and the next are listed, it returns the day
     * after. If all 60 are listed it returns the starting day. A time without ":" throws.
     */
    private Calendar getValidCalendar(String takeData, String takeTime, List<String> availableRent) {
        Calendar calendar = DataUtils.getDateCalendar(takeData);
        String[] time = takeTime.trim().split(":");
        calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE,Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND,0);
        if (availableRent != null && availableRent.size() > 0) {
            for (int i = 0; i < 60; i++) {
                Calendar nextCalendar = Calendar.getInstance();
                nextCalendar.setTime(calendar.getTime());
                nextCalendar.add(Calendar.DATE,i);
                boolean isRent = false;
                for (int k=0;k<availableRent.size();k++) {
                    Calendar rentCalendar = DataUtils.getDateCalendar(availableRent.get(k));
                    isRent = DataUtils.sameDate(rentCalendar,nextCalendar.getTime());
                    if (isRent) {
                        break;
                    }
                }
                if (!isRent) {
                    return nextCalendar;
                }
            }

        }
        return calendar;
    }


    private String getTakeTime() {
        String takeData = DataUtils.getDateTimeStrS(mFirstDate);
        return takeData;
    }

    /**
     * Moves mFirstDate to the first selected day and mLastDate to the last, each keeping its
     * earlier hour, minute and second, then redraws. In SINGLE mode both take the same day. An
     * empty list leaves both unchanged but still redraws.
     */
    private void setDateTime(List<Date> mSelectedDate) {
        Calendar firstCa = Calendar.getInstance();
        Calendar startCa = Calendar.getInstance();
        Calendar endCa = Calendar.getInstance();
        if (mSelectedDate.size() >= 1) {
            firstCa.setTime(mFirstDate);
            startCa.setTime(mSelectedDate.get(0));
            startCa.set(Calendar.HOUR_OF_DAY,firstCa.get(Calendar.HOUR_OF_DAY));
            startCa.set(Calendar.MINUTE,firstCa.get(Calendar.MINUTE));
            startCa.set(Calendar.SECOND,firstCa.get(Calendar.SECOND));
            mFirstDate = startCa.getTime();

            firstCa.setTime(mLastDate);
            endCa.setTime(mSelectedDate.get(mSelectedDate.size()-1));
            endCa.set(Calendar.HOUR_OF_DAY,firstCa.get(Calendar.HOUR_OF_DAY));
            endCa.set(Calendar.MINUTE,firstCa.get(Calendar.MINUTE));
            endCa.set(Calendar.SECOND,firstCa.get(Calendar.SECOND));
            mLastDate = endCa.getTime();
        }
        getRentDays(mFirstDate,mLastDate);
    }

    /**
     * Updates takeData and takeTime, which the handler and the OK button read later. The end text
     * is start plus 30 days per month, e.g. 2 months gives 60 days. The end weekday is that end's.
     */
    private void setTimeDisplay(Date startTime,Date endTime) {
        takeData = DataUtils.getDateStr(startTime);
        takeTime = DataUtils.getDateTimeStrS(startTime);
        String endDateTime = DataUtils.getAfterDays(takeTime, 30*Integer.parseInt(selRentStr));

        String realTakeTime = TimeUtil.getStringTime(takeTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
        String realEndTime = TimeUtil.getStringTime(endDateTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);

        startTimeTv.setText(realTakeTime);
        endTimeTv.setText(realEndTime);

        String startWeekStr = DataUtils.getWeekStr(startTime);
        String endWeekStr = DataUtils.getWeek2(endDateTime);
        startWeekTv.setText(startWeekStr);
        endWeekTv.setText(endWeekStr);
    }

    /**
     * Rebuilds takeTime from takeData and the wheel's time, so OK returns what the wheel shows.
     * End is 30 days per month later; months "2" adds 60 days.
     */
    private void getHandleTime(int what) {
        takeTime = takeData + " " + selTimeStr;
        String endTakeTime = DataUtils.getAfterDays(takeTime,30 * Integer.parseInt(selRentStr));
        // A month change keeps the start, so only the rent-days label and end text and weekday
        // change; a time change keeps the date, so weekdays are left alone.
        if (what == 0) {
            rentDataTv.setText("租期" + 30 * Integer.parseInt(selRentStr) + "天");
            String realEndTime = TimeUtil.getStringTime(endTakeTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
            endTimeTv.setText(realEndTime);
            endWeekTv.setText(DataUtils.getWeek(endTakeTime));
        }else {
            String realTakeTime = TimeUtil.getStringTime(takeTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
            startTimeTv.setText(realTakeTime);
            String realEndTime = TimeUtil.getStringTime(endTakeTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
            endTimeTv.setText(realEndTime);
        }

    }


    /**
     * Must be called before the panel shows anything. The caller's rentList is kept as is, while
     * times are appended, so a second call adds to the earlier times.
     */
    public void setCurTime(TimeReq reqBean,  ParkBean takeCarParkBean,ArrayList<String> rentList,List<String> time) {
        mTimeReq = reqBean;
        mTakeCarParkBean = takeCarParkBean;
        selRentStr = reqBean.rent_days;
        this.rentList = rentList;
        takeData = reqBean.pick_date;
        timeList.addAll(time);
        initData();
    }


    /**
     * Selects mFirstDate's time if offered, else the middle entry; setting selTimeStr too lets
     * getHandleTime and OK use this default without a wheel event.
     */
    private void initTakeTimeWheel() {
        if (timeList == null || timeList.size() <= 0) {
            return;
        }
        takeWheelViewTime.setData(timeList);

        int defautIndex;
        String defautTakeTime = DataUtils.getTimeStr(mFirstDate);
        if (timeList.contains(defautTakeTime)) {
            defautIndex = timeList.indexOf(defautTakeTime);
        } else {
            defautIndex = timeList.size() / 2;
        }
        takeWheelViewTime.setDefault(defautIndex);
        selTimeStr = timeList.get(defautIndex);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_txt) {
            // Clearing restores the request's original date, time and months, then redraws every
            // label from them.
            takeData = mTimeReq.pick_date;
            selTimeStr = mTimeReq.pick_time;
            selRentStr = mTimeReq.rent_days;

            takeTime = takeData + " " + selTimeStr;
            String endTime = DataUtils.getAfterDays(takeTime,30 * Integer.parseInt(mTimeReq.rent_days));
            String realTakeTime = TimeUtil.getStringTime(takeTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
            String realEndTime = TimeUtil.getStringTime(endTime,"yyyy-MM-dd HH:mm",TimeUtil.FORMAT10);
            startTimeTv.setText(realTakeTime);
            endTimeTv.setText(realEndTime);

            startWeekTv.setText(DataUtils.getWeek2(takeTime));
            endWeekTv.setText(DataUtils.getWeek2
                    (DataUtils.getAfterDays(takeTime, 30 * Integer.parseInt(selRentStr))));
            rentDataTv.setText("租期" + 30 * Integer.parseInt(selRentStr) + "天");

            int takeTimeIndex;

            if (timeList.contains(selTimeStr)) {
                takeTimeIndex = timeList.indexOf(selTimeStr);
            }else {
                takeTimeIndex = timeList.size() / 2;
            }
            // Only the selection index moves; the wheels keep the data last loaded.
            takeWheelViewTime.setDefault(takeTimeIndex);

            int rentWheelIndex;
            if (rentList.contains(selRentStr)) {
                rentWheelIndex = rentList.indexOf(selRentStr);
            }else{
                rentWheelIndex = rentList.size() / 2;
            }
            rentWheelView.setDefault(rentWheelIndex);


        } else if (view.getId() == R.id.btn_ok) {
            // return_time carries the start date-time, and both values hold whatever the last
            // calendar pick, wheel pick or clear wrote.
            DialogTimeResp dialogTimeResp = new DialogTimeResp();
            dialogTimeResp.rent_days = selRentStr;
            dialogTimeResp.return_time = takeTime;
            if (mOnTimeSetViewListener != null) {
                mOnTimeSetViewListener.onOk(dialogTimeResp);
            }
        }
    }

    public void setOnTimeSetViewListener(OnTimeSetViewListener onTimeSetViewListener){
        this.mOnTimeSetViewListener = onTimeSetViewListener;
    }

    private Subscription queryRentSub;
    /**
     * Drops the previous time query and its tracking before issuing one for the picked date and
     * park, so only the newest query stays tracked.
     */
    public void queryStartTime(final String takeTime, String parkNo) {
        SubscriptionUtils.unSubscription(queryRentSub);
        mSubscriptions.remove(queryRentSub);

        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        QueryAppointScheduleOldReq queryAppointScheduleReq = new QueryAppointScheduleOldReq();
        queryAppointScheduleReq.setAppointDate(takeTime);
        queryAppointScheduleReq.setParkNo(parkNo);
        queryRentSub = Network.api().queryAppointSchedule(new OutMessage<QueryAppointScheduleOldReq>(queryAppointScheduleReq))
                .compose (new RxResultHelper(mContext,-1).handleResult())
                .subscribe(new RxSubscriber<QueryAppointScheduleResp>(mContext,false) {
                    @Override
                    public void _onNext(QueryAppointScheduleResp queryAppointScheduleResp) {
                        // The reply replaces timeList, and the wheel is rebuilt preferring
                        // mFirstDate's time.
                        timeList = queryAppointScheduleResp.getAppointScheduleList();
                        TimeBottomSetView.this.initTakeTimeWheel();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(mContext,msg);
                    }
                });

        // Tracked so onDetachedFromWindow can release it.
        mSubscriptions.add(queryRentSub);
    }
    /**
     * Set with the other fields at construction, so it exists before any queryStartTime call
     * despite its position.
     */
    private List<Subscription> mSubscriptions =  new ArrayList<>();

    /**
     * Releases the schedule request and every tracked time query when the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unSubscription(mSubscription);
        for (Subscription subscription : mSubscriptions) {
            SubscriptionUtils.unSubscription(subscription);
        }
        mSubscriptions.clear();
    }


    /**
     * Only dates the calendar flags with isBefore get a toast saying the store is closed that day;
     * other invalid picks are silent.
     */
    LongRentCalendarPickerView.OnInvalidDateSelectedListener invalidDateListener = (date,isBefore) -> {
        if (isBefore) {
            String s = "";
            if (isBefore)
                s += DataUtils.getDateStr(date) + "当天门店不营业，非常抱歉！";
            ToastUtils.toast(this.mContext, s);
        }
    };


    /**
     * onClose comes from the close icon; onOk from the OK button, carrying months and start
     * date-time.
     */
    public interface OnTimeSetViewListener{
        void onClose(TimeBottomSetView setView);
        void onOk(DialogTimeResp dialogTimeResp);
    }
}
