/*
 * Lets the member pay the shared-car deposit by WeChat or Alipay and shows the amount due. On
 * create it reads the deposit and refund statuses the launcher passed. It then chains two
 * requests: the personal-center call refreshes those statuses and the pay button, and on success
 * it starts the deposit-detail call that fills in the amount. Any failure in the chain offers a
 * retry that restarts from the first call. Payment goes through the PaymentHelper singleton with
 * this activity as the callback, and both success and failure post a DepositChangedEvent so
 * subscribers can reload.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.event.DepositChangedEvent;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.request.DepositDetailRequest;
import cn.com.gallelia.fszl.net.request.PersonalCenterRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.MyDepositDetailResponse;
import cn.com.gallelia.fszl.net.response.PersonalCenterResponse;
import cn.com.gallelia.fszl.utils.DialogUtils;
import cn.com.gallelia.fszl.utils.LogUtil;
import cn.com.gallelia.fszl.utils.PaymentHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import app.util.NumberFormatUtils;

import com.android.volley.VolleyError;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the payment callback so PaymentHelper can report the outcome of either pay method
 * back to this screen through onPaySuccess or onPayFailed.
 */
public class PaymentDepositActivity extends BaseActivity implements View.OnClickListener, PaymentHelper.PaymentCallback {
    private TextView titleView;
    private ImageView backButton;
    private TextView moneyView;
    private ImageView wxPayCheck;
    private RelativeLayout wxPayLayout;
    private RelativeLayout aliPayLayout;
    private ImageView aliPayCheck;
    private Button payButton;
    private TextView promptView;

    /**
     * Local codes for the chosen method; they differ from the 101 and 102 result types that
     * onPayFailed checks.
     */
    private static final int WECHAT_PAY_TYPE = 0;
    private static final int ALIPAY_PAY_TYPE = 1;
    /**
     * Starts as WeChat and changes only when one of the two payment rows is tapped; the pay button
     * reads it to pick the PaymentHelper method.
     */
    private int selectedPayType = WECHAT_PAY_TYPE;

    /**
     * Both statuses start as the launcher's extras, or -1 when an extra is absent, and are
     * overwritten with server values once the personal-center call succeeds.
     */
    private int depositRefundStatus;
    private int depositStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_payment_deposit);
        initViews();
        initData();
        loadPersonalCenter();
        // Records the same statistics event as tapping the WeChat row, once each time the screen
        // is created.
        Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_wechatpay");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        moneyView = (TextView) findViewById(R.id.tv_money);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_wxpay);
        wxPayCheck = (ImageView) findViewById(R.id.iv_wxpay);
        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        aliPayCheck = (ImageView) findViewById(R.id.iv_alipay);
        payButton = (Button) findViewById(R.id.btn_pay);

        backButton.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        titleView.setText("支付押金");
        promptView.setText("最近一个行程结束20天后可发起退款");
    }

    private void initData() {
        Intent intent = getIntent();
        // The key spells ReFund with a capital F, so the launcher has to use exactly this key or
        // the -1 default is read.
        depositRefundStatus = intent.getIntExtra("depositReFundStatus", -1);
        depositStatus = intent.getIntExtra("depositStatus", -1);
    }

    // Notifies listeners when the freshly loaded statuses differ from the ones passed in
    private void postRefreshIfChanged(int refundStatus, int depositStatus) {
        // Skips the comparison when either status arrived as -1, since then there is no earlier
        // value to compare. Example: launched with both statuses 0, the server returns
        // depositStatus 1, so the event fires; if the server returns 0 and 0, nothing is posted.
        if (this.depositRefundStatus != -1 && this.depositStatus != -1) {
            if (this.depositRefundStatus != refundStatus || this.depositStatus != depositStatus) {
                EventBus.getDefault().post(new DepositChangedEvent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the two payment rows swap the check icons and record the choice,
        // and the pay button dispatches on the recorded choice.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_wxpay) {
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_wechatpay");
            wxPayCheck.setImageResource(R.drawable.fs_icon_rb_bg_selected);
            aliPayCheck.setImageResource(R.drawable.fs_icon_rb_bg_normal);
            selectedPayType = WECHAT_PAY_TYPE;
            LogUtil.d("微信支付被点击");
        } else if (id == R.id.rl_alipay) {
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_payment");
            wxPayCheck.setImageResource(R.drawable.fs_icon_rb_bg_normal);
            aliPayCheck.setImageResource(R.drawable.fs_icon_rb_bg_selected);
            selectedPayType = ALIPAY_PAY_TYPE;
            LogUtil.d("支付宝支付被点击");
        } else if (id == R.id.btn_pay) {
            Statistics.INSTANCE.fszlOrderEvent(mContext, "rentmin_paybtn");
            // There is no default branch, but selectedPayType is only ever assigned one of the two
            // constants.
            switch (selectedPayType) {
                case WECHAT_PAY_TYPE:
                    LogUtil.d("支付类型(0：微信，1：支付宝)"+selectedPayType);
                    // The member number identifies who pays; passing this activity as the callback
                    // routes the result to onPaySuccess or onPayFailed.
                    PaymentHelper.getInstance().payDepositByWechat(this, AppUtils2.getMemberNo(PaymentDepositActivity.this), this);
                    break;
                case ALIPAY_PAY_TYPE:
                    LogUtil.d("支付类型(0：微信，1：支付宝)"+selectedPayType);
                    PaymentHelper.getInstance().payDepositByAlipay(this, AppUtils2.getMemberNo(PaymentDepositActivity.this), PaymentDepositActivity.this);
                    break;
            }
        }
    }

    @Override
    public void onPaySuccess(int type) {
        ToastHelper.showToast(this, "支付成功");
        // The button is greyed and disabled before finish so it cannot be tapped again, and the
        // posted event makes WalletActivity, which subscribes to it, reload its balance and
        // deposit.
        payButton.setText("已支付");
        payButton.setEnabled(false);
        payButton.setBackgroundResource(R.drawable.fs_shape_rect_gray_corner_big);
        EventBus.getDefault().post(new DepositChangedEvent());
        finish();
    }

    @Override
    public void onPayFailed(int type) {
        // Type 102 shows the Alipay failure text and 101 the WeChat one; any other value shows the
        // unknown-status text. The event is still posted so subscribers refresh whatever state the
        // server now holds.
        ToastHelper.showToast(this, type == 102 ? "支付宝支付失败" : (type == 101 ? "微信支付失败" : "支付未知状态"));
        EventBus.getDefault().post(new DepositChangedEvent());
    }

    private void loadPersonalCenter() {
        // The indicator stays up on success because loadDepositDetail runs next; it is hidden on
        // the failure paths here or when the detail call ends.
        showLoading();
        PersonalCenterRequest personalCenterRequest = new PersonalCenterRequest();
        personalCenterRequest.setMemberId(AppUtils2.getMemberNo(this));
        ApiRequest<PersonalCenterResponse> request = new ApiRequest<>(personalCenterRequest,
                new ResponseListener<PersonalCenterResponse>(this, false, false) {
                    @Override
                    public void onResponse(PersonalCenterResponse response) {
                        super.onResponse(response);
                        if (response != null && response.getData() != null) {
                            int refundStatus = response.getData().getDepositReFundStatus();
                            int depositStatus = response.getData().getDepositStatus();
                            // Must run before the fields below are overwritten, because it
                            // compares the server values with the ones still held from the intent.
                            postRefreshIfChanged(refundStatus, depositStatus);
                            depositRefundStatus = refundStatus;
                            // The local depositStatus shadows the field, so the field is reached
                            // through the outer instance.
                            PaymentDepositActivity.this.depositStatus = depositStatus;

                            // Status 0 enables paying and 1 marks the deposit paid; any other
                            // value leaves the button as it was.
                            if (depositStatus == 0) {
                                payButton.setText("支付");
                                payButton.setEnabled(true);
                            } else if (depositStatus == 1) {
                                payButton.setText("已支付");
                                payButton.setEnabled(false);
                                payButton.setBackgroundResource(R.drawable.fs_shape_rect_gray_corner_big);
                            }
                            // The detail call starts only from here, after the statuses have
                            // arrived.
                            loadDepositDetail();
                        } else {
                            PaymentDepositActivity.this.hideLoading();
                            showRetryDialog();
                        }
                    }
                }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                PaymentDepositActivity.this.hideLoading();
                showRetryDialog();
            }
        });
        addRequest(request, false);
    }

    private void loadDepositDetail() {
        showLoading();
        DepositDetailRequest depositDetailRequest = new DepositDetailRequest();
        depositDetailRequest.setMemberId(AppUtils2.getMemberNo(this));
        ApiRequest<MyDepositDetailResponse> request = new ApiRequest<>(depositDetailRequest,
                new ResponseListener<MyDepositDetailResponse>(this) {
                    @Override
                    public void onResponse(MyDepositDetailResponse response) {
                        super.onResponse(response);
                        PaymentDepositActivity.this.hideLoading();
                        if (response != null && response.getData() != null) {
                            // Shows the amount still needed, prefixed with ¥ and formatted by
                            // NumberFormatUtils.formatTwoDecimals; a missing body goes to the
                            // retry dialog and leaves the amount text unchanged.
                            String amountStr = "¥" + NumberFormatUtils.formatTwoDecimals(response.getData().getDepositAmountNeed());
                            moneyView.setText(amountStr);
                        } else {
                            showRetryDialog();
                        }
                    }
                }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                PaymentDepositActivity.this.hideLoading();
                showRetryDialog();
            }
        });
        addRequest(request);
    }

    private void showRetryDialog() {
        // Retry restarts from the personal-center call even when only the detail call failed,
        // because that call is what chains into the detail one; declining closes the screen.
        DialogUtils.showConfirmDialog(this, "数据获取失败，是否重试？", "立即重试", "稍后再说", new DialogUtils.DialogClickListener2() {
            @Override
            public void onPositiveClick(View view) {
                loadPersonalCenter();
            }

            @Override
            public void onNegativeClick(View view) {
                finish();
            }
        });
    }


}
