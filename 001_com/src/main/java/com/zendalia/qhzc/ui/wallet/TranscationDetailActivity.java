/*
 * Wallet records menu: five rows each open their own record list screen when tapped. initListener
 * registers the activity as the click listener for every row, and onClick picks the screen to
 * start from the tapped view's id.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;

import app.umeng.Statistics;

public class TranscationDetailActivity extends BaseActivity {
    @Override
    protected void initListener() {
        // The activity itself is the listener, so these taps arrive in onClick below rather than
        // in onViewClick, which is left empty.
        findViewById(R.id.tv_transaction_refund).setOnClickListener(this);//退款记录
        findViewById(R.id.tv_transaction_balance).setOnClickListener(this);//余额明细
        findViewById(R.id.tv_tansaction_gua).setOnClickListener(this);//交易押金明细
        findViewById(R.id.tv_violation_gua).setOnClickListener(this);//违章押金记录
        findViewById(R.id.tv_driving_license_gua).setOnClickListener(this);//驾驶证押金明细
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onClick(View view) {
        // Each case starts its list screen and then logs a wallet analytics event with a fixed
        // event name; the tv_driving_license_gua case only starts its screen and logs nothing.
        switch (view.getId()){
            case R.id.tv_transaction_refund://退款记录
                startActivity(new Intent(activity, ReimburseDetailActivity.class));
                Statistics.INSTANCE.walletEvent(activity, "wallet_refund_record");
                break;
            case R.id.tv_transaction_balance://余额明细
                startActivity(new Intent(activity, BalanceDetailActivity.class));
                Statistics.INSTANCE.walletEvent(activity, "wallet_recharge_record");
                break;
            case R.id.tv_tansaction_gua://交易押金明细
                startActivity(new Intent(activity, DepositDetailListActivity.class));
                Statistics.INSTANCE.walletEvent(activity, "wallet_deposit_record");
                break;
            case R.id.tv_violation_gua://违章押金明细
                startActivity(new Intent(activity, ViolationDetailListActivity.class));
                Statistics.INSTANCE.walletEvent(activity, "wallet_violation_record");
                break;
            case R.id.tv_driving_license_gua://驾驶证押金明细
                startActivity(new Intent(activity, VLDepositListActivity.class));
                break;
        }
    }
}
