/*
 * Shows a driving-summary screen with a start and end date and a set of statistic fields. On
 * creation it binds every view, fills the range with the first day of the current month and
 * today's date, then attaches the click handlers. Tapping either date row opens a year-month-day
 * picker seeded from that row's current text. A pick writes a "year-month-day" string back into
 * the same row. The two date text views are the only state the pickers share with the rest of the
 * screen.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.qqtheme.framework.picker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.DateUtils;

public class SummaryActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners can pass the Activity to the picker, since `this` inside
     * them is the listener.
     */
    private Activity activity;

    private Button queryButton;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView plateView;
    private TextView mileageView;
    private TextView durationView;
    private TextView driveCountView;
    private TextView fuelView;
    private TextView speedView;
    private TextView maxSpeedView;
    private TextView fuelAvgView;
    private TextView overSpeedView;
    private TextView suddenSpeedView;
    private TextView suddenBrakingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_summary);
        // Must be assigned before the listeners run, because each picker is built with this field.
        activity = this;
        // initViews runs first because initListeners attaches handlers to fields that initViews
        // fills.
        initViews();
        initListeners();
        initExtra();
    }

    private void initViews(){
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("用车总结");
        queryButton = (Button) findViewById(R.id.btn_summary_query);
        startTimeLayout = (RelativeLayout) findViewById(R.id.ll_summary_starttime);
        endTimeLayout = (RelativeLayout) findViewById(R.id.ll_summary_endtime);
        startTimeView = (TextView) findViewById(R.id.tv_summary_starttime);
        endTimeView = (TextView) findViewById(R.id.tv_summary_endtime);
        plateView = (TextView) findViewById(R.id.tv_summary_plate);
        mileageView = (TextView) findViewById(R.id.tv_summary_mileage);
        durationView = (TextView) findViewById(R.id.tv_summary_duration);
        driveCountView = (TextView) findViewById(R.id.tv_summary_drivecount);
        fuelView = (TextView) findViewById(R.id.tv_summary_fuel);
        speedView = (TextView) findViewById(R.id.tv_summary_speed);
        maxSpeedView = (TextView) findViewById(R.id.tv_summary_maxspeed);
        fuelAvgView = (TextView) findViewById(R.id.tv_summary_fuelavg);
        overSpeedView = (TextView) findViewById(R.id.tv_summary_overspeed);
        suddenSpeedView = (TextView) findViewById(R.id.tv_summary_suddenspeed);
        suddenBrakingView = (TextView) findViewById(R.id.tv_summary_suddenbraking);

        // The range defaults to the current month so far: from day 1 of this month through today.
        String startDate = getMonthStartDate();
        String endDate = DateUtils.getCurrentDate();

        startTimeView.setText(startDate);
        endTimeView.setText(endDate);
    }

    //获取本月的开始日期
    public String getMonthStartDate() {
        // Both the format and the Calendar use the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Only the day is reset to 1; year, month and time of day stay at now, and the format
        // drops the time.
        c.set(Calendar.DAY_OF_MONTH,1);

        return sdf.format(c.getTime());
    }

    private void initListeners(){
        //开始时间
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker picker = new DatePicker(activity, 0);
                picker.setTitleText("选择出生日期");
                // Years before 2016 or after the current year cannot be chosen.
                picker.setRange(2016, Calendar.getInstance().get(Calendar.YEAR));
                if (TextUtils.isEmpty(startTimeView.getText())){
                    // Calendar.MONTH is zero-based, so one is added to get the month number the
                    // picker expects.
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }else {
                    // Expects three dash-separated numbers such as yyyy-MM-dd. Non-numeric parts,
                    // or fewer than three parts (an index error), fall into the catch, which seeds
                    // the picker with today instead.
                    String[] InfoText = startTimeView.getText().toString().split("-");
                    try {
                        picker.setSelectedItem(Integer.valueOf(InfoText[0]), Integer.valueOf(InfoText[1]), Integer.valueOf(InfoText[2]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }
                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picked parts are joined with dashes so the text splits back into the
                        // same three numbers the next time this picker opens.
                        String birthday = "" +year + "-" + month +"-" + day;
                        startTimeView.setText(birthday);
                    }
                });
                picker.show();
            }
        });

        //结束时间
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same seeding and write-back as the start-date picker, but reading and writing
                // only the end-date view.
                DatePicker picker = new DatePicker(activity, 0);
                picker.setTitleText("选择出生日期");
                picker.setRange(2016, Calendar.getInstance().get(Calendar.YEAR));
                if (TextUtils.isEmpty(endTimeView.getText())){
                    picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                }else {
                    String[] InfoText = endTimeView.getText().toString().split("-");
                    try {
                        picker.setSelectedItem(Integer.valueOf(InfoText[0]), Integer.valueOf(InfoText[1]), Integer.valueOf(InfoText[2]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    }
                }
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        String birthday = "" +year + "-" + month +"-" + day;
                        endTimeView.setText(birthday);
                    }
                });
                picker.show();
            }
        });

        //查询
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initExtra(){

    }
}
