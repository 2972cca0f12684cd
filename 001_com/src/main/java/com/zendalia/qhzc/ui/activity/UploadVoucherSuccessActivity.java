package com.zendalia.qhzc.ui.activity;

import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

/**
 * Shown after the refund vouchers of a violation were submitted; the button closes it.
 */
public class UploadVoucherSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_voucher_success;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    protected void handleClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            finish();
        }
    }
}
