/*
 * Lets the user pay an outstanding charge (or, when isArrears is false, a plain charge) from the
 * account balance or through a third-party channel. initData reads the amount and order data from
 * the Intent and restores any saved payment data. It then calls loadAccountBalance, whose success
 * hands the parsed balances to showBalances; that method queries the payment channels and fills
 * PayChannelsView. The pay button sends the request to payByAccount or payByThirdParty, depending
 * on the selected channel. Third-party payments finish in queryOrderState, which polls the order
 * when payData holds a journal number, and each success path ends in showPaySuccess.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AccountPayReq;
import com.zendalia.qhzc.bean.AccountResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.DebtAmountBean;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.WxInfoModel;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.PayHelper2;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.Subscription;

/**
 * @Description: 欠款支付
 * 1 余额支付欠款
 * 2 微信、支付宝支付欠款
 */
public class ArrearsPayActivity extends BaseActivity implements PayHelper2.PayResultListener{

    private TextView arrearsText;
    private Button payButton;
    /**
     * Kept so that a repeated load can cancel the previous request, and so that onDestroy can
     * cancel both.
     */
    private Subscription accountSubscription,payMethodSubscription;
    /**
     * Passed to the Cmb payment; onActivityResult matches it to start the order-state check when
     * that flow returns.
     */
    private static final int REQUEST_CODE_PAY = 101;
    /**
     * Amount due from the Intent, 0 when the extra is missing; the pay controls are only shown
     * when it is above zero.
     */
    private double chargeMoney = 0d;
    private String orderNo;
    /**
     * Also decides the request contents in both builders: fundType "5" with the debt details, or
     * fundType "1" without them.
     */
    private boolean isArrears = true; //是否是欠款支付
    /**
     * Read only for arrears payments. It is sent unchanged in the account request and parsed to a
     * double for the channel view, becoming 0 when null or not a number.
     */
    private String limitAmount;
    private boolean isSupportGivenRule=true;
    /**
     * Response of the third-party payment; queryOrderState reads its journal and path numbers. It
     * is saved as JSON across activity recreation.
     */
    private WxInfoModel.ModelBean payData;
    private String paySuccessTip;
    private PayChannelsView payChannelsView;
    private List<DebtAmountBean> debtDetails;
    private String freeDepositType;
    private String orderManageType;
    /**
     * Created anew by each queryOrderState that has a journal number; onDestroy removes its
     * pending runnable.
     */
    private SearcOrderStateUtils orderStateUtils;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the RxJava callbacks from reaching views after the activity is
        // destroyed.
        if (null != payMethodSubscription && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }
        if (null != accountSubscription && !accountSubscription.isUnsubscribed()) {
            accountSubscription.unsubscribe();
        }
        // Stops further order-state polling once the screen is gone.
        if (orderStateUtils != null){
            orderStateUtils.removeOrderCenterRunable();
        }
    }


    @Override
    protected void initView() {
        payChannelsView = findViewById(R.id.payChannelsView);
        arrearsText = (TextView) findViewById(R.id.tv_arrears);
        payButton = (Button) findViewById(R.id.btn_arrears_pay);
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            chargeMoney = intent.getDoubleExtra("intent_key_charge_money", 0d);
            orderNo = intent.getStringExtra("orderNo");
            paySuccessTip = intent.getStringExtra("paySuccessTip");
            isArrears = intent.getBooleanExtra("isArrears", true);
            isSupportGivenRule=intent.getBooleanExtra("isSupportGivenRule",true);
            debtDetails = (List<DebtAmountBean>) intent.getSerializableExtra("debtDetailList");
            freeDepositType = intent.getStringExtra("freeDepositType");
            orderManageType = intent.getStringExtra("orderManageType");
            // Left null otherwise, which showBalances turns into a limit of 0.
            if (isArrears) {
                limitAmount = getIntent().getStringExtra("limitAmount");
            }
        }
        // Restores payData after recreation so that a payment result arriving later can still poll
        // its order. A parse failure is swallowed and leaves payData null, so queryOrderState
        // would show success directly.
        if (savedInstanceState != null) {
            try {
                String s = savedInstanceState.getString("payDataBean");
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    payData = gson.fromJson(s, WxInfoModel.ModelBean.class);
                }
            } catch (Exception e) {
            }
        }
        String moneyShow = getResources().getString(R.string.pub_fee_yuan);
        // The amount goes into the resource format as plain double text, e.g. 12.5 becomes "12.5"
        // and 12 becomes "12.0".
        arrearsText.setText(String.format(moneyShow, "" + chargeMoney));
        // Stays hidden until the channel query succeeds with a positive amount; INVISIBLE keeps
        // its layout space.
        payButton.setVisibility(View.INVISIBLE);
        loadAccountBalance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (payData != null) {
                Gson gson = new Gson();
                outState.putString("payDataBean", gson.toJson(payData));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_arrears_pay;
    }

    private void loadAccountBalance() {
        // Cancels an earlier request so that a retry does not deliver two results.
        if (null != accountSubscription && !accountSubscription.isUnsubscribed()) {
            accountSubscription.unsubscribe();
        }
        //加载账户
        LoadingDialog.showLoadingCancelable(this, true);
        // 账户信息查询
        accountSubscription = Network.getBNApi().getAccountInfo(new OutMessage())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {

                    @Override
                    public void _onNext(Object data) {
                        AccountResp accountResp = (AccountResp) data;
                        // Each balance is parsed in its own try, so a missing or malformed field
                        // becomes 0 without zeroing the others.
                        double balance = 0d, topBalance = 0d, actTopUpBalance = 0d, rewardBalance = 0d;
                        try {
                            String balanceAmount = accountResp.getBalanceAmount();
                            balance = Double.parseDouble(balanceAmount);
                        } catch (Exception e) {
                        }
                        try {
                            String topUpBalance = accountResp.getTopUpBalance();
                            topBalance = Double.parseDouble(topUpBalance);
                        } catch (Exception e) {
                        }
                        try {
                            String actTopUpBalanceStr = accountResp.getActTopUpBalance();
                            actTopUpBalance = Double.parseDouble(actTopUpBalanceStr);
                        } catch (Exception e) {
                        }
                        try {
                            String rewardBalanceStr = accountResp.getRewardBalance();
                            rewardBalance = Double.parseDouble(rewardBalanceStr);
                        } catch (Exception e) {
                        }
                        showBalances(balance, topBalance, actTopUpBalance, rewardBalance);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Skips all UI once the activity is no longer alive; the "重试" button calls
                        // this method again.
                        if (!AppUtils2.isActivityAlive(ArrearsPayActivity.this.activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        DialogUtils.showWarningDialogWithButtons(ArrearsPayActivity.this.activity, message, "取消", "重试", null, (dialog, view) -> loadAccountBalance());
                    }
                });
    }

    /**
     * The four balances pass through unchanged to the channel view. A retry reuses them rather
     * than fetching the account again.
     */
    public void showBalances(double balance, double topBalance, double actTopUpBalance, double rewardBalance) {
        if (null != payMethodSubscription && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }
        //支付方式查询
        LoadingDialog.showLoadingCancelable(this, true);
        PayMethodReq payMethodReq = new PayMethodReq();
        payMethodReq.channelType = "1";
        // Sends "6" when freeDepositType is "0" or "1", otherwise "0"; a null type also gives "0".
        payMethodReq.paymentType= TextUtils.equals(freeDepositType,"0") || TextUtils.equals(freeDepositType,"1")?
                "6":
                "0";
        // orderType is set to "2" only for a non-empty type other than "0"; otherwise it is left
        // unset.
        if(!TextUtils.isEmpty(orderManageType) && !TextUtils.equals(orderManageType,"0")){
            payMethodReq.orderType="2";
        }
        OutMessage<PayMethodReq> reqOutMessage = new OutMessage<>(payMethodReq);
        payMethodSubscription = Network.getBNApi().payPathShift(reqOutMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {

                    @Override
                    public void _onNext(Object data) {
                        if (!AppUtils2.isActivityAlive(ArrearsPayActivity.this.activity)) {
                            return;
                        }
                        // With a zero or negative amount, the button and channels stay hidden, so
                        // no payment can start.
                        if (chargeMoney > 0) {
                            payButton.setVisibility(View.VISIBLE);
                            payChannelsView.setVisibility(View.VISIBLE);
                        }
                        LoadingDialog.dismissLoading();
                        final QueryPayMethod queryPayMethod = (QueryPayMethod) data;
                        double limitAmountValue = 0d;
                        try {
                            limitAmountValue = Double.parseDouble(limitAmount);
                        }catch (Exception e){

                        }
                        // Any exception while building or setting the channel data ends in a
                        // toast, and the view keeps whatever data it had.
                        try {
                            PayChannelData payChannelData = new PayChannelData.Builder()
                                    .setNeedTitle(true)
                                    .addPayChannelList(queryPayMethod.getPathPathList(), queryPayMethod.getFoldingPathList(),true , balance)
                                    .setShowBalanceInsufficient(isSupportGivenRule,topBalance, actTopUpBalance, rewardBalance,limitAmountValue)
                                    .setWaitPayMoney(chargeMoney)
                                    .build();
                            payChannelsView.setData(payChannelData);
                        }catch (Exception e){
                            ToastHelper.showToast(ArrearsPayActivity.this.activity, "支付通道暂时关闭，请线下付款");
                        }

                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(ArrearsPayActivity.this.activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        DialogUtils.showWarningDialogWithButtons(ArrearsPayActivity.this.activity, message, "取消", "重试", null,
                                (dialog, view) -> showBalances(balance, topBalance, actTopUpBalance, rewardBalance));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_arrears_pay:
                // Clicks that come before the channel view has data are ignored.
                if (payChannelsView != null && payChannelsView.hasData()) {
                    if (payChannelsView.isAccountSelected()) {
                        payByAccount(buildAccountPayReq());
                    } else {
                        payByThirdParty();
                    }
                }
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Balance payment request: path "0", use type "1". Arrears add the debt details, and also the
     * limit when one was passed.
     */
    private AccountPayReq buildAccountPayReq() {
        AccountPayReq payReq = new AccountPayReq();
        payReq.payPathNo = "0";
        payReq.assoNo = orderNo;
        payReq.currencyCode = "CNY";
        payReq.usePayType = "1";
        if(isArrears){
            payReq.fundType = "5";
            payReq.debtDetailList = debtDetails;
            if(!TextUtils.isEmpty(limitAmount)) {
                payReq.limitAmount = limitAmount;
            }
        }else{
            payReq.fundType = "1";
        }
        payReq.remark = "欠款";
        // Sent as the double's string form, e.g. 30 becomes "30.0".
        payReq.txAmount = "" + chargeMoney;
        return payReq;
    }

    private void payByAccount(AccountPayReq req) {
        // Shown with false, unlike the cancelable loading of the two queries.
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi()
                .accountPay(new OutMessage(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object result) {
                        LoadingDialog.dismissLoading();
                        showPaySuccess();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(ArrearsPayActivity.this.activity, message);
                    }

                });
    }

    /**
     * Builds the same order, fund and amount fields as the account request, then picks the channel
     * in the order WeChat, Alipay, Cmb; if nothing is selected, only a toast is shown.
     */
    private void payByThirdParty() {
        AppPayReq req = new AppPayReq();
        req.assoNo = orderNo;
        req.currencyCode = "CNY";
        req.feeCode = "";
        req.assoAppName = "order";
        req.fundType="5";
        if(isArrears){
            req.fundType="5";
            req.debtDetailList = debtDetails;
        }else{
            req.fundType="1";
        }
        req.remark = "欠款";
        req.txAmount="" + chargeMoney;

        if (payChannelsView != null) {
            if (!payChannelsView.isAnyChannelSelected()) {
                ToastUtils.toast(ArrearsPayActivity.this, "请先选择支付渠道");
            } else if (payChannelsView.isWeChatSelected()) {
                req.payPathNo = "T0020001";
                // The callback stores the returned bean in payData, so its journal number is
                // available when the result is checked.
                PayHelper2.getInstance().payWithWx(ArrearsPayActivity.this, req, this, bean -> setPayData(bean));
            } else if (payChannelsView.isAliSelected()) {
                req.payPathNo = "T0030001";
                PayHelper2.getInstance().payWithAlipay(ArrearsPayActivity.this, req, this);
            } else if (payChannelsView.isCmbSelected()) {
                req.payPathNo = "T0150001";
                // This flow reports back through onActivityResult with REQUEST_CODE_PAY, which
                // then runs the order query.
                PayHelper2.getInstance().payWithCmb(ArrearsPayActivity.this, req, "app://callback.example/zhaohang/ArrearsPayActivity", REQUEST_CODE_PAY, this);
            }
        }
    }

    private void setPayData(WxInfoModel.ModelBean bean) {
        this.payData = bean;
    }


    @Override
    public void onPaySuccess(WxInfoModel.ModelBean bean) {
        // A null bean keeps the payData stored earlier, e.g. by the WeChat callback.
        if (bean != null) {
            this.payData = bean;
        }

        // A result whose path is "T0150001" is not queried here, because onActivityResult queries
        // for it. A null bean still queries, using the existing payData.
        if (bean == null || !TextUtils.equals(bean.getPayPathNo(), "T0150001")) {
            queryOrderState();
        }
    }

    @Override
    public void onPayFailed(String message) {
        ToastUtils.toast(ArrearsPayActivity.this, TextUtils.isEmpty(message) ? "支付失败" : message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code queries, including a cancel; the order state decides what is shown.
        if (requestCode == REQUEST_CODE_PAY) {
            queryOrderState();
        }
    }

    private void queryOrderState() {
        // With no journal number there is nothing to poll, so success is shown at once.
        if (payData == null || TextUtils.isEmpty(payData.getJnlNo())) {
            showPaySuccess();
        } else {
            // Polls by journal and path number. Success goes through showPaySuccess; failure only
            // shows a toast and keeps the screen open.
            orderStateUtils = new SearcOrderStateUtils(this, payData.getJnlNo(), payData.getPayPathNo(), new SearcOrderStateUtils.OrderStateListener() {
                @Override
                public void orderSucess(OrderStateModel.ModelBean modelBean) {
                    showPaySuccess();
                }

                @Override
                public void orderFail() {
                    ToastHelper.showToast(activity, "支付失败");
                }
            });
            orderStateUtils.searchOrderState();
        }
    }

    private void showPaySuccess() {
        // No dialog while finishing. The dialog cannot be cancelled, so its button is the only way
        // out: it returns RESULT_OK to the caller and closes the screen.
        if (!isFinishing()) {
            DialogUtils.showNonCancelableWarningDialog(activity,
                    TextUtils.isEmpty(paySuccessTip) ? "支付成功" : paySuccessTip,
                    "我知道了",
                    (dialog, view)->{
                        setResult(RESULT_OK);
                        finish();
                    }
            );
        }
    }
}
