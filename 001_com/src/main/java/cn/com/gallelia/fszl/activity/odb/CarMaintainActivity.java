/*
 * Shows the vehicle maintenance menu and routes each tapped view by its id. Back finishes the
 * screen, the query and entry items open their own activities, and the call item shows a confirm
 * dialog. The dialog is built on first use and reused afterwards; its confirm button dials a
 * number through AppUtils2 and records a statistics event.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.util.AppUtils2;

import app.umeng.Statistics;

import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 车辆保养
 */

public class CarMaintainActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private CustomAlertDialog callDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_car_maintain);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("车辆保养");
        findViewById(R.id.fs_tv_maintain_query).setOnClickListener(this);
        findViewById(R.id.fs_tv_maintain_enter).setOnClickListener(this);
        findViewById(R.id.fs_tv_maintain_call).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every id registered in initViews has a branch here; a click from any other view falls
        // through and does nothing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fs_tv_maintain_query) {
            Intent intent = new Intent(this, CarMaintainQueryActivity.class);
            startActivity(intent);
        } else if (id == R.id.fs_tv_maintain_enter) {
            Intent intent = new Intent(this, CarMaintainQueryEnterActivity.class);
            startActivity(intent);
        } else if (id == R.id.fs_tv_maintain_call) {
            // Built once and kept in callDialog, so repeated taps show the same dialog instead of
            // creating a new one each time.
            if (callDialog == null) {
                callDialog = new CustomAlertDialog.CustomAlertDialogBuilder(this)
                        .setTitle("拨打客服电话").setMessage("1234-5678").setNegativeButton("取消", null).setPositiveButton("拨打", new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View view) {
                                AppUtils2.dialPhone(CarMaintainActivity.this, "12345678");
                                // Logged after dialPhone returns, under the event key
                                // contact_customer, with this activity as the context.
                                Statistics.INSTANCE.appExperienceEvent(CarMaintainActivity.this, "contact_customer");
                            }
                        }).build();
            }
            callDialog.show();
        }
    }
}
