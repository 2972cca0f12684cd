/*
 * Shows why a refund failed and lets the user resubmit it by opening ReimburseProgressActivity for
 * the same refund number. Both the failure reason and the refund number come from the starting
 * intent under the two keys below.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.view.TitleView;

/**
 * 退款结果
 */

public class ReimburseFailActivity extends BaseActivity {
    public static final String EXTRA_REFUND_NO = "refuse_no";
    public static final String EXTRA_FAIL_RESULT = "fail_result";
    private TextView failReasonText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reimburse_fail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String failReason = getIntent().getStringExtra(EXTRA_FAIL_RESULT);
        // An empty or missing reason leaves the text that the layout gives the view unchanged.
        if (!TextUtils.isEmpty(failReason)){
            failReasonText.setText(failReason);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bn_put_again).setOnClickListener(this::onPutAgainClick);
    }

    private void onPutAgainClick(View view) {
        String refundNo = getIntent().getStringExtra(EXTRA_REFUND_NO);
        // Without a refund number there is nothing to resubmit, so the user sees a toast and stays
        // on this screen.
        if (TextUtils.isEmpty(refundNo)){
            showToast("退款单号为空");
            return;
        }
        Intent intent = new Intent(activity, ReimburseProgressActivity.class);
        intent.putExtra("refuse_no", refundNo);
        startActivity(intent);
        // Finishing removes this failure screen, so going back from the progress screen skips it.
        finish();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        failReasonText = (TextView) findViewById(R.id.tv_result);

        TitleView titleView = (TitleView) findViewById(R.id.titleView_reimburse_fail);
        titleView.setTitle("退款进度");
    }
}
