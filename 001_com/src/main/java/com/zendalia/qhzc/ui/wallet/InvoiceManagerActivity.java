/*
 * Shows an invoice menu with two rows. One row opens the shared-invoice flow through
 * ActivityRouter for a result and logs a statistics event; the other opens the invoice title list.
 * The page closes itself when the shared-invoice flow returns RESULT_OK under its request code,
 * while the title list is started without a result.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.invoice.InvoiceTitleListActivity;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

public class InvoiceManagerActivity extends BaseActivity {

    /**
     * Request code passed to ActivityRouter.openInvoice and matched in onActivityResult.
     */
    private static final int REQUEST_SHARE_INVOICE = 4321;

    @Override
    protected void initListener() {
        findViewById(R.id.rl_invoice_share_invoice).setOnClickListener(this);
        findViewById(R.id.rl_invoice_title).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        TitleView title = findViewById(R.id.title_bar);
        title.setTitle(getResources().getString(R.string.invoice));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_invoice_share_invoice://分享发票
                ActivityRouter.openInvoice(this, REQUEST_SHARE_INVOICE);
                Statistics.INSTANCE.orderEvent(activity, "invoice_rentmin");
                return;
            case R.id.rl_invoice_title://发票抬头
                startActivity(new Intent(this, InvoiceTitleListActivity.class));
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_SHARE_INVOICE) {//分享发票返回,关闭此页面
            // The isFinishing check avoids calling finish on a page that is already closing.
            if (!isFinishing()) finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_manager;
    }
}
