package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.model.TimeReq;

/**
 * Shows the pick-up and return times that the home's booking view chose, and hands them back when
 * the user confirms: startTime and endTime as "yyyy-MM-dd HH:mm", rentDay, and sureTypeNow for an
 * immediate rental (the "isNow" extra).
 */
public class ChooseCarTimeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TimeReq time = (TimeReq) getIntent().getSerializableExtra("selectTime");
        final boolean isNow = getIntent().getBooleanExtra("isNow", false);
        final String start = time == null ? "" : time.pick_date + " " + time.pick_time;
        final String end = time == null ? "" : time.return_date + " " + time.return_time;

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView summary = new TextView(this);
        summary.setText(start + " - " + end + (time == null ? "" : " (" + time.rent_days + ")"));
        content.addView(summary);
        Button confirm = new Button(this);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("sureTypeNow", isNow);
                data.putExtra("startTime", start);
                data.putExtra("endTime", end);
                data.putExtra("rentDay", time == null ? null : time.rent_days);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        content.addView(confirm);
        setContentView(content);
    }
}
