/*
 * Collects a refund amount from the user, checks it against the refundable balance passed in by
 * the previous screen, and submits it to the wallet refund API. initView binds the views and
 * installs a watcher that keeps at most two digits after the decimal point. It must run before
 * initData, which writes the maximum into moneyText. A click on the submit button runs checkInput
 * and then requestRefund. On success the screen opens ReimburseStateActivity, returns RESULT_OK to
 * its caller and closes; on failure it shows the server message and stays open.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RefundReq;
import com.zendalia.qhzc.model.RefundResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

/**
 * 申请退款
 */

public class RefundActivity extends BaseActivity {
    private static final String TAG = "RefundActivity";


    /**
     * Intent key under which the caller passes the refundable amount as a string; callers must use
     * this exact value.
     */
    public static final String EXTRA_AVAILABLE_MONEY = "avalibale_refuse_money";

    private TitleView titleView;
    private TextView moneyText;
    private EditText amountInput;
    private Button submitButton;
    // 最大退款金额
    private String maxRefundAmount = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 从上一页获取可退款金额
        maxRefundAmount = getIntent().getStringExtra(EXTRA_AVAILABLE_MONEY);
        // If the extra is absent, maxRefundAmount is null here and string concatenation makes the
        // label read "¥ null"; checkInput later rejects that case as empty.
        moneyText.setText("¥ " + maxRefundAmount);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.balance_refund));
        moneyText = (TextView) findViewById(R.id.tv_refund_money);

        amountInput = (EditText) findViewById(R.id.et_refund);
        submitButton = (Button) findViewById(R.id.btn_refund);
        //限制小数点后精度
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                int selPoint = value.indexOf(".");
                // Text with no dot (-1) is left alone; a leading dot (0) is trimmed like any
                // other.
                if (selPoint < 0) return;
                // Counts the digits after the dot. For "12.345" the dot is at 2 and 6-2-1=3 digits
                // follow, so the character at index 5 is removed, giving "12.34". Deleting from s
                // calls this watcher again, so a pasted longer tail is cut one character per pass
                // until two digits remain.
                if (value.length() - selPoint - 1 > 2) {
                    s.delete(selPoint + 3, selPoint + 4);
                }
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refund:
                // Each validation failure shows its own toast and returns here, so no request is
                // sent.
                if (!checkInput()) return;
                requestRefund();
                // The statistics event is recorded as soon as the request is dispatched, before
                // any response arrives, whatever its outcome.
                Statistics.INSTANCE.walletEvent(activity, "wallet_refund");
                break;
        }
    }

    private void requestRefund() {
        RefundReq req = new RefundReq();
        // The amount is sent as the trimmed text the user typed, not as the parsed double, so
        // "12.50" reaches the server as "12.50".
        req.refundAmount = amountInput.getText().toString().trim();
        subscriptions.add(Network.getBNApi().walletRefund(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {

                    @Override
                    public void _onNext(Object o) {
                        RefundResp responseBody = (RefundResp) o;
                        handleResponse(responseBody);
                    }

                    public void handleResponse(RefundResp responseBody) {
                        Intent intent = new Intent(RefundActivity.this, ReimburseStateActivity.class);
                        startActivity(intent);
                        // RESULT_OK tells the starting activity that a refund was submitted.
                        // finish removes this screen, so going back from the state screen skips
                        // it.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String errorCode, String message) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * 输入框合法性判断
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(maxRefundAmount)) {
            ToastHelper.showToast(this, "最大退款金额不能为空");
            return false;
        }
        if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            ToastHelper.showToast(this, "退款金额不能为空");
            return false;
        }

        double maxAmount = Double.parseDouble(maxRefundAmount);
        double inputAmount;
        try {
            // Text that is not a number, such as "." alone, makes parseDouble throw
            // NumberFormatException and is reported as an invalid amount.
            inputAmount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            ToastHelper.showToast(this, "请输入正确的退款金额");
            return false;
        }

        // With a maximum of 50.00, an input of 60 fails here, while an input of exactly 50 passes
        // because equality is allowed.
        if (inputAmount > maxAmount && inputAmount > 0) {
            ToastHelper.showToast(this, "超过最大退款金额");
            return false;
        }
        // Zero and negative values reach this check; "0.00" parses to 0 and is refused.
        if (inputAmount <= 0) {
            ToastHelper.showToast(this, "退款金额必须大于0");
            return false;
        }

        return true;
    }

}
