/*
 * Lets the user choose between a consume payment and a pre-authorisation for one order, then opens
 * QuickMoneyPayActivity. initData reads the order number and three amounts from the intent's
 * "bundle" extra and closes the screen if any is empty. Clicks on the two options update
 * selectedModeId, the highlight and the remission row. The pay button writes orderType, paycode
 * and the matching amount into that same bundle and forwards it.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

/**
 * 选择快钱支付方式（消费或预授权）界面
 */
public class SelectQuickPayModeActivity extends BaseActivity {

    TitleView           titleView;
    TextView            remissionText;
    TextView            depositText;
    LinearLayout consumeLayout;
    LinearLayout preauthLayout;
    Button              returnPayButton;
    TextView            remissionTitleText;

    Bundle bundle;
    String orderNumber;
    String consumeMoney;
    String preauthMoney;
    String remissionAmount;
    /**
     * Starts on consume, so paying without tapping an option takes the consume path.
     */
    private int    selectedModeId = R.id.ll_consume;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_car_pay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses views bound in initView, so initView must already have run when this is reached.
        if (getIntent() == null) {
            return;
        }
        bundle = getIntent().getBundleExtra("bundle");
        orderNumber = bundle.getString("orderInfoNumber");
        consumeMoney = bundle.getString("money");
        preauthMoney = bundle.getString("preauth");
        remissionAmount = bundle.getString("remission");
        // All four values must be non-empty; one missing value shows a toast and closes the screen
        // without filling any view.
        if (TextUtils.isEmpty(orderNumber) || TextUtils.isEmpty(consumeMoney) || TextUtils.isEmpty(preauthMoney) || TextUtils.isEmpty(remissionAmount)) {
            ToastUtils.toast(this, "数据有误");
            finish();
            return;
        }
        titleView.setTitle("订单号: " + orderNumber);
        titleView.setTitleRightGone();
        depositText.setText("¥" + preauthMoney);
        updateRemission();

    }

    /**
     * The remission row appears only for a negative amount, shown as its magnitude: "-20" shows "¥
     * 20.0", while "0" or "15" hide it. A non-numeric value makes parseDouble throw.
     */
    private void updateRemission() {
        if (Double.parseDouble(remissionAmount) < 0) {
            remissionText.setText("¥ " + Math.abs(Double.parseDouble(remissionAmount)));
            remissionText.setVisibility(View.VISIBLE);
            remissionTitleText.setVisibility(View.VISIBLE);
        } else {
            remissionText.setVisibility(View.GONE);
            remissionTitleText.setVisibility(View.GONE);
        }
    }

    private void hideRemission() {
        remissionText.setVisibility(View.GONE);
        remissionTitleText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        consumeLayout.setOnClickListener(this);
        preauthLayout.setOnClickListener(this);
        returnPayButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar_quickpay_mode);
        remissionText = (TextView) findViewById(R.id.tv_remission);
        depositText = (TextView) findViewById(R.id.tv_deposit);
        consumeLayout = (LinearLayout) findViewById(R.id.ll_consume);
        preauthLayout = (LinearLayout) findViewById(R.id.ll_preauth);
        returnPayButton = (Button) findViewById(R.id.return_pay);
        remissionTitleText = (TextView) findViewById(R.id.tv_remission_text);
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_consume:
                selectedModeId = R.id.ll_consume;
                consumeLayout.setBackgroundResource(R.drawable.bg_tv_select);
                preauthLayout.setBackgroundResource(R.drawable.bg_tv_normal);
                // Returning to consume re-checks the remission sign instead of always showing the
                // row.
                updateRemission();
                break;
            case R.id.ll_preauth:
                selectedModeId = R.id.ll_preauth;
                consumeLayout.setBackgroundResource(R.drawable.bg_tv_normal);
                preauthLayout.setBackgroundResource(R.drawable.bg_tv_select);
                // Remission applies only to consume, so pre-authorisation always hides it.
                hideRemission();
                break;
            case R.id.return_pay:
                if (selectedModeId == R.id.ll_consume) {
                    if (bundle == null) {
                        return;
                    }
                    // orderType "0" makes QuickMoneyPayActivity show debit and credit tabs, and
                    // "1" below shows the credit page alone.
                    bundle.putString("orderType", "0");
                    bundle.putString("paycode", "P00901");
                    // "money" is overwritten in the shared bundle, but consumeMoney and
                    // preauthMoney were saved in initData, so switching modes and paying again
                    // still sends the right amount.
                    bundle.putString("money", consumeMoney);
                    Intent intent1 = new Intent(this, QuickMoneyPayActivity.class);
                    intent1.putExtra("bundle", bundle);
                    startActivity(intent1);
                } else if (selectedModeId == R.id.ll_preauth) {
                    if (bundle == null) {
                        return;
                    }
                    bundle.putString("orderType", "1");
                    bundle.putString("paycode", "P00401");
                    bundle.putString("money", preauthMoney);
                    Intent intent2 = new Intent(this, QuickMoneyPayActivity.class);
                    intent2.putExtra("bundle", bundle);
                    startActivity(intent2);
                }
                break;
        }
    }
}
