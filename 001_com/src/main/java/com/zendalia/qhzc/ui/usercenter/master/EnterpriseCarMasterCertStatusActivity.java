/*
 * Shows the result of an enterprise certification review, chosen by an int status extra that start
 * passes in. PASS_STATUS (1000) shows the waiting text and image, and the button just closes the
 * screen. FAIL_STATUS (1001) shows the failure text and image, and the button opens
 * EnterpriseCarMasterCertActivity and then closes this screen. Any other value leaves the layout's
 * default text and image, and the button does nothing.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

public class EnterpriseCarMasterCertStatusActivity extends BaseActivity {

    /**
     * Compared with ==, so callers must pass exactly this value, or FAIL_STATUS, through start.
     */
    public static int PASS_STATUS = 1000;
    private static String EXTRA_STATUS = "status";
    /**
     * Derived from PASS_STATUS, so it equals 1001.
     */
    public static int FAIL_STATUS = PASS_STATUS + 1;

    /**
     * Entry point that puts the status into the intent read in initData.
     */
    public static void start(Context context, int status) {
        Intent intent = new Intent(context, EnterpriseCarMasterCertStatusActivity.class);
        intent.putExtra(EXTRA_STATUS, status);
        context.startActivity(intent);
    }

    private Button okButton;
    private int status;
    private ImageView statusImage;
    private TextView statusText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_master_cert_status;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra defaults to 0, which matches neither status.
        status = intent.getIntExtra(EXTRA_STATUS, 0);
        if (status == PASS_STATUS) { // 等待审核
            okButton.setText("\u8fd4\u56de");
            statusText.setText("\u7b49\u5f85\u5ba1\u6838\u901a\u8fc7");
            statusImage.setImageDrawable(activity.getDrawable(R.drawable.pub_bg_check_pass));
        } else if (status == FAIL_STATUS) { // 未通过
            okButton.setText("\u91cd\u65b0\u63d0\u4ea4\u4fe1\u606f");
            statusText.setText("\u5ba1\u6838\u4e0d\u901a\u8fc7\uff0c\u8bf7\u5b8c\u5584\u4f01\u4e1a\u4fe1\u606f");
            statusImage.setImageDrawable(activity.getDrawable(R.drawable.pub_ic_ldy_fail));
        }
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this::onOkClick);
    }

    // 点击确定
    private void onOkClick(View v) {
        if (status == PASS_STATUS) {
            finish();
        } else if (status == FAIL_STATUS) {
            startActivity(new Intent(activity, EnterpriseCarMasterCertActivity.class));
            // This screen is closed after opening the form, so going back from the form does not
            // return to the failure screen.
            finish();
        }
    }

    @Override
    protected void initView() {
        okButton = findViewById(R.id.bn_ok);
        statusImage = findViewById(R.id.iv_status);
        statusText = findViewById(R.id.tv_success_text_flag);
    }
}
