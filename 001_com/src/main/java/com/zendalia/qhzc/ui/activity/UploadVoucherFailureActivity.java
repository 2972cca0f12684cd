/*
 * Shows the failure text passed in the "failureInfo" extra and closes when the OK button is
 * tapped. start opens it from another activity and ignores any exception from startActivity.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

public class UploadVoucherFailureActivity extends BaseActivity {

    public static void start(Activity activity, String failuerInfo) {
        try {
            // The extra key here must match the one read in initData, or the screen shows no
            // message.
            activity.startActivity(new Intent(activity, UploadVoucherFailureActivity.class)
                    .putExtra("failureInfo", failuerInfo));
        } catch (Exception e) {
        }
    }

    private TextView failureInfoText;
    private Button okButton;

    @Override
    protected void initView() {
        failureInfoText = (TextView) findViewById(R.id.tv_failure_info);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_voucher_failure;
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The text is set only when the extra is non-empty. Otherwise the TextView keeps the text
        // from the layout.
        String failureInfo = getIntent() != null ? getIntent().getStringExtra("failureInfo") : null;
        if (!TextUtils.isEmpty(failureInfo)) {
            failureInfoText.setText(getIntent().getStringExtra("failureInfo"));
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Only the OK button is wired, and it just finishes this screen.
        switch (v.getId()){
            case R.id.btn_ok:{
                finish();
                break;
            }
        }
    }
}
