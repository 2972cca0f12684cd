package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.TitleView;

import java.util.Date;

import app.util.DateUtils2;

/**
 * The home's pick-up and return time picker (NewMainFragment4.go2ChooseCarTime): the booking's
 * calendar and time wheels of {@link CalendarActivity}, with its refusals, handing the times back as
 * the home reads them: startTime and endTime "yyyy-MM-dd HH:mm:ss", rentDay, and sureTypeNow,
 * true only when the user takes the title's 立即用车 (an immediate rental) instead of times.
 */
public class ChooseCarTimeActivity extends CalendarActivity {

    @Override
    protected void initView() {
        super.initView();
        titleView.setTitleRight("立即用车");
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        titleView.setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == R.id.tv_title_right) {
                    onTimeConfirmed(null, null, null);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onTimeConfirmed(Date pick, Date ret, String rentDays) {
        Intent data = pick == null ? new Intent() : buildResult(pick, ret, rentDays);
        data.putExtra("sureTypeNow", pick == null);
        if (pick != null) {
            data.putExtra("startTime", DateUtils2.formatDateTime(pick));
            data.putExtra("endTime", DateUtils2.formatDateTime(ret));
            data.putExtra("rentDay", rentDays);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
