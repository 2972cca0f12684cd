/*
 * Shows a withdrawal form and submits the request to the server. start packs a bank card, the
 * withdrawable amount and an account type into the Intent, and initData displays the card holder,
 * a masked card number, the bank name and the amount. The commit button validates the typed amount
 * and then calls rewardRefund. On success an empty StringEvent goes out on the default EventBus
 * and a confirmation dialog appears, while server errors show their message in a dialog.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.event.StringEvent;
import qhzc.zendalia.com.model.BankCardQueryResp;
import qhzc.zendalia.com.model.RewardRefundReq;
import qhzc.zendalia.com.model.RewardRefundResp;

public class ProfitDrawalActivity extends BaseActivity {

    private static final String BANK_INFO_KEY = "bank_info";
    private static final String DRAWAL_MONEY_KEY = "drawal_money";
    private static final String ACCOUNT_TYPE_KEY = "Account_Type";


    private TextView canDrawalText;
    private EditText amountInput;
    private TextView custNameText;
    private TextView bankNumberText;
    private TextView bankNameText;
    private BankCardQueryResp bankCard;
    /**
     * This is a boxed Double filled from getDoubleExtra, so it is 0 rather than null when the
     * extra is missing, and it unboxes in the comparisons in submitDrawal.
     */
    private Double drawalMoney;

    /**
     * The bank card travels as a Serializable extra, since it is read back with
     * getSerializableExtra. account_Type is not kept in a field and is read from the Intent again
     * at submit time.
     */
    public static void start(Context context, BankCardQueryResp bankCardQueryResp,Double drawalMoney,String account_Type) {
        Intent intent = new Intent(context, ProfitDrawalActivity.class);
        intent.putExtra(BANK_INFO_KEY, bankCardQueryResp);
        intent.putExtra(DRAWAL_MONEY_KEY, drawalMoney);
        intent.putExtra(ACCOUNT_TYPE_KEY, account_Type);
        context.startActivity(intent);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // This uses the views bound in initView, so initView must have run before it.
        bankCard = (BankCardQueryResp) getIntent().getSerializableExtra(BANK_INFO_KEY);
        drawalMoney = getIntent().getDoubleExtra(DRAWAL_MONEY_KEY, 0);
        canDrawalText.setText("可提现金额: "+drawalMoney+"元");
        custNameText.setText(bankCard.getCustName());
        bankNumberText.setText(StringUtils.hideIdBankCardNumberHeadAndFood(bankCard.getCardNo()));
        bankNameText.setText(bankCard.getCardBankName());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_commit).setOnClickListener(v1 -> submitDrawal(v1));
    }

    private void submitDrawal(View v1) {
        // The raw text is checked before trimming and again after, so an empty box and one holding
        // only spaces, such as "  ", both show the same prompt.
        if (TextUtils.isEmpty(amountInput.getText().toString())){
            showToast("请输入提现金额");
            return;
        }
        String amount =amountInput.getText().toString().trim();
        if (TextUtils.isEmpty( amount)){
            showToast("请输入提现金额");
            return;
        }
        double value;
        // Text that is not a number, such as "1..2", also falls back to the enter-amount prompt.
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return;
        }
        // The checks run in this order: over the limit, then below 100, then missing data. With
        // 120 available, 150 shows the over-limit message, 80 shows the minimum message, and
        // anything from 100 to 120 passes.
        if (value>drawalMoney){
            showToast("输入金额大于可提现金额");
            return;
        }
        if (Double.parseDouble(amount)<100){
            showToast("最小提现金额为100");
            return;
        }
        if (bankCard ==null || drawalMoney==0){
            showToast("数据异常");
            return;
        }
        RewardRefundReq rewardRefundReq = new RewardRefundReq();
        rewardRefundReq.setAccountType(getIntent().getStringExtra(ACCOUNT_TYPE_KEY));
        rewardRefundReq.setId(bankCard.getId());
        // The trimmed text is sent as typed, not the parsed double, so "100.50" goes out with its
        // trailing zero.
        rewardRefundReq.setRefundAmount(amount);
        subscriptions.add(Network.getBNApi().rewardRefund(new OutMessage<RewardRefundReq>(rewardRefundReq))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<RewardRefundResp>(context,true){
                    @Override
                    public void _onNext(RewardRefundResp o) {
                        onRefundSuccess(o);
                    }

                    public void onRefundSuccess(RewardRefundResp o) {
                        // The event is posted before the dialog is shown, and the response object
                        // itself is not read.
                        EventBus.getDefault().post(new StringEvent());
                        showAlertDialog("您的提现申请已经提交成功", true);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        showAlertDialog(msg, false);
                    }
                }));
    }

    @Override
    protected void initView() {
        canDrawalText = (TextView) findViewById(R.id.tv_can_drawal);
        amountInput = (EditText) findViewById(R.id.et_put);
        custNameText = (TextView) findViewById(R.id.tv_cust_name);
        bankNumberText = (TextView) findViewById(R.id.tv_bank_number);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_drawal;
    }


    @Override
    protected void onViewClick(View v) {

    }
}
