/*
 * Shows the member's balance, deposit amount and refund state, and routes taps to the top-up,
 * charge list, deposit payment, refund and deposit detail screens. On create it loads the
 * personal-center data and registers on the default EventBus. Each DepositChangedEvent, such as
 * the ones PaymentDepositActivity posts after a payment attempt, reloads the same data. The
 * statuses kept from the last load decide whether deposit payment or refund may open, and they are
 * handed to those screens as extras.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.PersonalCenterBean;
import cn.com.gallelia.fszl.event.DepositChangedEvent;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.request.PersonalCenterRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.PersonalCenterResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import app.util.NumberFormatUtils;

import com.android.volley.VolleyError;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView balanceView;
    private LinearLayout depositLayout;
    private TextView depositView;
    private LinearLayout refundLayout;
    private TextView refundStatusView;
    private LinearLayout depositDetailLayout;
    private LinearLayout depositPayLayout;
    private TextView balanceDetailView;
    private TextView payMoneyView;

    /**
     * These hold the last loaded values. Until the first load completes they are the Java defaults
     * of 0, so tapping the refund row then shows the no-deposit message.
     */
    private int depositRefundStatus;
    private double depositAmount;
    private int depositStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_wallet);
        initViews();
        // Runs after initViews because it attaches listeners to the views that call looks up.
        bindListeners();
        loadWalletData();
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread so loadWalletData can update views; it reloads whenever a
     * deposit change is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DepositChangedEvent event) {
        loadWalletData();
    }


    private void loadWalletData() {
        showLoading();
        PersonalCenterRequest request = new PersonalCenterRequest();
        request.setMemberId(AppUtils2.getMemberNo(this));
        super.addRequest(new ApiRequest<PersonalCenterResponse>(request,
                new ResponseListener<PersonalCenterResponse>(this, false, false) {
                    @Override
                    public void onResponse(PersonalCenterResponse response) {
                        super.onResponse(response);
                        PersonalCenterBean bean = response.getData();
                        // A missing bean leaves every view as it was, but the loading indicator is
                        // still hidden below.
                        if (bean != null) {
                            // The minus sign is written after the ¥ and the absolute value is
                            // formatted, so a balance of -12.5 shows as ¥- followed by the
                            // formatted 12.5; the deposit below follows the same rule.
                            if (bean.getMemberBalance() < 0) {
                                balanceView.setText("¥-" + NumberFormatUtils.formatTwoDecimals(Math.abs(bean.getMemberBalance())));
                            } else {
                                balanceView.setText("¥" + NumberFormatUtils.formatTwoDecimals(Math.abs(bean.getMemberBalance())));
                            }
                            depositAmount = bean.getDepositAmount();
                            if (depositAmount < 0) {
                                depositView.setText("¥-" + NumberFormatUtils.formatTwoDecimals(Math.abs(depositAmount)));
                            } else {
                                depositView.setText("¥" + NumberFormatUtils.formatTwoDecimals(Math.abs(depositAmount)));
                            }

                            depositRefundStatus = bean.getDepositReFundStatus();
                            depositStatus = bean.getDepositStatus();
                            // Refund status 0 or 1 clears the label and 2 shows the refunding
                            // text; any other value keeps the previous text.
                            if (depositRefundStatus == 0) {
                                refundStatusView.setText("");
                            } else if (depositRefundStatus == 1) {
                                refundStatusView.setText("");
                            } else if (depositRefundStatus == 2) {
                                refundStatusView.setText("退款中");
                            }
                        }
                        WalletActivity.this.hideLoading();
                    }
                }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                WalletActivity.this.hideLoading();
            }
        }), false);
    }

    private void bindListeners() {
        refundLayout.setOnClickListener(this);
        depositDetailLayout.setOnClickListener(this);
        depositPayLayout.setOnClickListener(this);
        balanceDetailView.setOnClickListener(this);
        payMoneyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        depositLayout = (LinearLayout) findViewById(R.id.ll_deposit);
        depositView = (TextView) findViewById(R.id.tv_deposit);
        refundLayout = (LinearLayout) findViewById(R.id.ll_refund);
        refundStatusView = (TextView) findViewById(R.id.tv_refund_status);
        depositDetailLayout = (LinearLayout) findViewById(R.id.ll_deposit_detail);
        depositPayLayout = (LinearLayout) findViewById(R.id.ll_deposit_pay);
        balanceDetailView = (TextView) findViewById(R.id.tv_balance_detail);
        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        titleView.setText("共享用车钱包");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_pay_money) {
            startActivity(new Intent(this, PayMoneyActivity.class));
        } else if (id == R.id.tv_balance_detail) {
            startActivity(new Intent(this, ChargeListActivity.class));
        } else if (id == R.id.ll_deposit_pay) {
            // A refund in progress, status 2, stops the payment screen with a toast. Otherwise
            // both statuses go to PaymentDepositActivity, which compares them with fresh server
            // values to decide whether to post a DepositChangedEvent.
            if (depositRefundStatus == 2) {
                ToastHelper.showToast(this, "押金正在退款中");
            } else {
                Intent intent = new Intent(this, PaymentDepositActivity.class);
                intent.putExtra("depositReFundStatus", depositRefundStatus);
                intent.putExtra("depositStatus", depositStatus);
                startActivity(intent);
            }
        } else if (id == R.id.ll_refund) {
            // Refund is refused only when both statuses are 0; any other combination opens the
            // refund screen with the same two extras.
            if (depositRefundStatus == 0 && depositStatus == 0) {
                ToastHelper.showToast(this, "您还未缴纳押金,不可退款");
            } else {
                Intent intent = new Intent(this, GuaranteeDepositActivity.class);
                intent.putExtra("depositReFundStatus", depositRefundStatus);
                intent.putExtra("depositStatus", depositStatus);
                startActivity(intent);
            }
        } else if (id == R.id.ll_deposit_detail) {
            startActivity(new Intent(this, DepositDetailActivity.class));
        }
    }


}
