/*
 * Lets a car owner set the order-taking conditions for one car: a maximum rental length per order
 * and an optional daily time window. initData reads the carId extra, hides the form and calls
 * loadConditions, which fetches the current settings. On success it shows the form and
 * bindConditions fills it. startTime, endTime and maxRentLimit are shared by the fetch, the seek
 * bar listener and submitCondition. submitCondition checks the day count and sends the edit
 * through saveConditions, and a successful save closes the screen.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.EditUnOperTimeReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.UnOperTimeListReq;
import qhzc.zendalia.com.model.UnOperTimeListResp;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.TimeSeekBar;

/**
 * 车主端 接单条件设置
 */
public class MasterCarOrderConditionActivity extends BaseActivity {

    /**
     * Hidden until the conditions query succeeds, then shown together with btnCommit.
     */
    private ConstraintLayout clContent;
    private EditText etDay;
    private ImageView ivSwitch;
    private TextView tvEnableTime;
    private TimeSeekBar timeSeekBar;
    private Button btnCommit;
    private String carId;
    /**
     * Held as HH:mm with no seconds. bindConditions sets these from the server or from defaults,
     * onTimeRangeChanged overwrites them, and submitCondition appends ":00".
     */
    private String startTime;
    private String endTime;
    /**
     * Upper bound for the day count, kept as the raw server string and parsed only at submit time.
     */
    private String maxRentLimit;
    private TextView tvMaxRentTime;

    /**
     * Any exception while starting is caught and dropped, so a failed launch leaves the caller on
     * its own screen.
     */
    public static void start(Activity activity, String carId){
        try {
            Intent intent = new Intent(activity,MasterCarOrderConditionActivity.class);
            intent.putExtra("carId",carId);
            activity.startActivity(intent);
        }catch (Exception e){}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_car_order_condition;
    }

    @Override
    protected void initView() {
        clContent = findViewById(R.id.cl_content);
        tvMaxRentTime = findViewById(R.id.tvMaxRentTime);
        etDay = findViewById(R.id.et_day);
        ivSwitch = findViewById(R.id.iv_switch);
        tvEnableTime = findViewById(R.id.tv_enable_time);
        timeSeekBar = findViewById(R.id.timeSeekBar);
        btnCommit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {
        btnCommit.setOnClickListener(this::onCommitClick);
        // The seek bar listener keeps startTime and endTime in step with what the user drags, so
        // submit sends the range last shown.
        timeSeekBar.setOnTimeSeekBarChangeListener(this::onTimeRangeChanged);
        ivSwitch.setOnClickListener(this::onSwitchClick);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a carId, loadConditions only shows a toast. The content and commit button then
        // stay hidden, so nothing can be submitted.
        carId = getIntent().getStringExtra("carId");

        clContent.setVisibility(View.GONE);
        btnCommit.setVisibility(View.GONE);
        // Starts in the off state; bindConditions sets the real switch state once the data
        // arrives.
        ivSwitch.setSelected(false);
        tvEnableTime.setVisibility(View.GONE);
        timeSeekBar.setVisibility(View.GONE);

        loadConditions();
    }

    /**
     * 数据回显
     */
    private void loadConditions() {
        if (TextUtils.isEmpty(carId)) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }

        UnOperTimeListReq unOperTimeListReq = new UnOperTimeListReq();
        unOperTimeListReq.setCarId(carId);

        Network.getBNApi().queryUnOperTimeList(new OutMessage<>(unOperTimeListReq)).compose(new ResponseTransformer(activity, 111)
                .<UnOperTimeListResp>transformer())
                .subscribe(new ProgressSubscriber<UnOperTimeListResp>(activity, true) {
                    @Override
                    public void _onNext(UnOperTimeListResp unOperTimeListResp) {
                        showConditions(unOperTimeListResp);
                    }

                    private void showConditions(UnOperTimeListResp unOperTimeListResp) {
                        // Skips all UI work when the activity is no longer usable, for example
                        // when the response arrives after the user has left.
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        clContent.setVisibility(View.VISIBLE);
                        btnCommit.setVisibility(View.VISIBLE);

                        bindConditions(unOperTimeListResp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void bindConditions(UnOperTimeListResp unOperTimeListResp) {
        // The day field keeps its layout default unless the response reports a valid rent day.
        if (unOperTimeListResp.isValidRentDay())
            etDay.setText(unOperTimeListResp.getMaxRentday());

        // Stored even when empty, so submitCondition may later try to parse an empty or null
        // value.
        maxRentLimit = unOperTimeListResp.getOrderMaxRentLimit();
        if(!TextUtils.isEmpty(unOperTimeListResp.getOrderMaxRentLimit())){
            tvMaxRentTime.setText("每单最长租期（最长"+unOperTimeListResp.getOrderMaxRentLimit()+"天）");
        }


        // The switch, the label and the seek bar move together: all shown when the window is
        // enabled, label and seek bar hidden otherwise.
        if (unOperTimeListResp.isEnable()) {
            ivSwitch.setSelected(true);
            tvEnableTime.setVisibility(View.VISIBLE);
            timeSeekBar.setVisibility(View.VISIBLE);
        } else {
            ivSwitch.setSelected(false);
            tvEnableTime.setVisibility(View.GONE);
            timeSeekBar.setVisibility(View.GONE);
        }

        // Server times are cut to their first five characters, HH:mm, so "23:00:00" becomes
        // "23:00". Empty values fall back to 23:00 and 07:00.
        startTime = TextUtils.isEmpty(unOperTimeListResp.getStartTimeText()) ? "23:00" : unOperTimeListResp.getStartTimeText().substring(0, 5);
        endTime = TextUtils.isEmpty(unOperTimeListResp.getEndTimeText()) ? "07:00" : unOperTimeListResp.getEndTimeText().substring(0, 5);

        // Only the hours are compared to decide whether the window crosses midnight.
        int startTimeHour = Integer.parseInt(startTime.split(":")[0]);
        int endTimeHour = Integer.parseInt(endTime.split(":")[0]);

        // With the defaults, 23 > 7, so the label reads 每日23:00 - 次日07:00 and the end goes on the
        // next day (last flag false). Equal hours, such as 07:00 and 07:30, take the same-day
        // branch.
        if (startTimeHour > endTimeHour) {
            String str = "每日" + startTime + " - 次日" + endTime;
            tvEnableTime.setText(str);

            timeSeekBar.setTime(startTime, true, endTime, false);
        } else {
            String str = "每日" + startTime + " - 当日" + endTime;
            tvEnableTime.setText(str);

            timeSeekBar.setTime(startTime, true, endTime, true);
        }
    }

    private void onCommitClick(View view) {
        submitCondition();
    }

    private void onTimeRangeChanged(TimeSeekBar seekBar, String startTimeStr, boolean isStartTimeDay,
                                    String endTimeStr, boolean isEndTimeDay) {
        startTime = startTimeStr;
        endTime = endTimeStr;

        // The label says next day only when the start is on the day and the end is not; every
        // other combination is shown as same day.
        if (isStartTimeDay && !isEndTimeDay) {
            String str = "每日" + startTimeStr + " - 次日" + endTimeStr;
            tvEnableTime.setText(str);
        } else {
            String str = "每日" + startTimeStr + " - 当日" + endTimeStr;
            tvEnableTime.setText(str);
        }
    }

    private void onSwitchClick(View view) {

        // Toggling only changes what is visible. Nothing is sent until commit, where isSelected
        // becomes the isEnable flag.
        ivSwitch.setSelected(!ivSwitch.isSelected());
        if (ivSwitch.isSelected()) {
            tvEnableTime.setVisibility(View.VISIBLE);
            timeSeekBar.setVisibility(View.VISIBLE);
        } else {
            tvEnableTime.setVisibility(View.GONE);
            timeSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * 接单条件设置
     */
    private void submitCondition() {

        // Guards the case where initData got no carId.
        if (TextUtils.isEmpty(carId)) {
            ToastUtils.makeToast(activity, "数据异常");
            return;
        }

        int day;
        // Empty input and non-integer input get different toasts. parseInt throws for text such as
        // "3.5" or for values beyond the int range.
        try {
            String s = etDay.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.makeToast(activity, "请输入每单最长租期");
                return;
            }

            day = Integer.parseInt(s);
        } catch (Exception e) {
            ToastUtils.makeToast(activity, "请输入整数数字");
            return;
        }
        try {
            // Short-circuit: a day of 0 or less is rejected before maxRentLimit is parsed. If
            // maxRentLimit is empty or not numeric, the parse throws, the catch ignores it, and
            // the request goes out with no upper-bound check. With a limit of "30", an input of 31
            // gives the toast 最大租期在1到30天之间.
            if (day <= 0 || day > Integer.parseInt(maxRentLimit)) {
                ToastUtils.makeToast(activity, "最大租期在1到" + maxRentLimit + "天之间");
                return;
            }
        }catch (Exception e){}

        EditUnOperTimeReq editUnOperTimeReq = new EditUnOperTimeReq();
        editUnOperTimeReq.setCarId(carId);
        editUnOperTimeReq.setIsEnable(ivSwitch.isSelected());
        editUnOperTimeReq.setMaxRentDay(day);
        // The request carries seconds, so HH:mm becomes HH:mm:ss; for example "07:00" becomes
        // "07:00:00".
        editUnOperTimeReq.setStartTimeText(startTime + ":00");
        editUnOperTimeReq.setEndTimeText(endTime + ":00");

        saveConditions(editUnOperTimeReq);
    }

    private void saveConditions(EditUnOperTimeReq editUnOperTimeReq) {
        // The loading dialog cannot be cancelled; both the success and the error paths dismiss it.
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi().editUnOperTime(new OutMessage<>(editUnOperTimeReq)).compose(new ResponseTransformer(activity, 111)
                .<Empty>transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty empty) {
                        onSaveSuccess(empty);
                    }

                    private void onSaveSuccess(Empty empty) {
                        LoadingDialog.dismissLoading();
                        // Closing the screen is the only feedback for a successful save.
                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(activity, message);

                        LoadingDialog.dismissLoading();
                    }
                });
    }
}
