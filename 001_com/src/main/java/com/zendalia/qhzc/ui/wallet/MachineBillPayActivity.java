/*
 * Collects payment for a car-equipment bill whose amount, owner type, order number and settlement
 * list arrive as intent extras. On start it shows the amount and loads the owner's balance.
 * Personal owners get their account info and enterprise owners get the owner-center income. It
 * then queries the available pay methods and fills the channel view with both. The pay button
 * sends either a balance payment, which finishes on the server's reply, or a third-party channel
 * payment through CarEquRentalPayUtil, whose callbacks store the pay response and poll order state
 * before finishing. payResp is shared between the channel callbacks, the saved-state restore and
 * the order-state query.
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
import com.zendalia.qhzc.bean.AccountResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.master.carequ.CarEquRentalPayUtil;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.event.CloseEvent;
import qhzc.zendalia.com.model.CarEquRentalPayReq;
import qhzc.zendalia.com.model.CarEquRentalPayResp;
import qhzc.zendalia.com.model.CarOwnerCenterResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.Subscription;

/**
 * 车机账单收费页面
 */
public class MachineBillPayActivity extends BaseActivity implements CarEquRentalPayUtil.OnPayCallbackForAppPay {

    /**
     * Owner type values compared with the "carOwnerType" extra. Any other value, including the -1
     * default, matches neither branch in loadBalance or showPayChannels.
     */
    private static final int OWNER_TYPE_ENTERPRISE = 2;
    private static final int OWNER_TYPE_PERSONAL = 1;
    /**
     * Request code handed to the CMB payment. onActivityResult starts the order-state check
     * whenever a result comes back with this code, whatever the result code is.
     */
    private static final int REQUEST_CODE_PAY = 101;

    /**
     * 支付状态查询
     */
    private SearcOrderStateUtils orderStateUtils;
    private PayChannelsView payChannelsView;
    private TextView smallAmountText;
    private TextView amountText;
    private Button payButton;
    /**
     * 待支付收费总额（元）
     */
    private double chargeMoney = 0;
    /**
     * 余额查询订阅器
     */
    private Subscription balanceSubscription;
    /**
     * 支付方式查询
     */
    private Subscription payMethodSubscription;
    /**
     * 车主类型
     */
    private int carOwnerType;
    /**
     * 账单订单号
     */
    private String orderNo;
    /**
     * 结算明细
     */
    private List<CarEquRentalPayReq.SettleListBean> settleList;
    /**
     * Last response from a channel payment. queryOrderState reads its journal number and pay path,
     * and onSaveInstanceState persists it as JSON.
     */
    private CarEquRentalPayResp payResp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_bill_pay;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are cancelled so late network replies are not delivered to this
        // destroyed activity, and the order-state poller's pending runnable is removed.
        if (null != payMethodSubscription && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }
        if (null != balanceSubscription && !balanceSubscription.isUnsubscribed()) {
            balanceSubscription.unsubscribe();
        }
        if (null != orderStateUtils) {
            orderStateUtils.removeOrderCenterRunable();
        }
    }

    @Override
    protected void initView() {
        payChannelsView = findViewById(R.id.payChannelsView);
        smallAmountText = findViewById(R.id.tv_money_amount_small);
        amountText = findViewById(R.id.tv_money_amount);
        payButton = findViewById(R.id.btn_pay);
    }

    @Override
    protected void initListener() {
        // Does nothing until payChannelsView has data. The button itself stays invisible until
        // showPayChannels succeeds with a positive amount.
        payButton.setOnClickListener(v -> {
            if (payChannelsView != null) {
                if (payChannelsView.hasData()) {
                    // An account (balance) selection goes to payByBalance. Anything else goes to
                    // payByChannel, which checks on its own that some channel is chosen.
                    if (payChannelsView.isAccountSelected()) {
                        payByBalance();
                    } else {
                        payByChannel();
                    }
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            String chargeMoneyStr = intent.getStringExtra("intent_key_charge_money");
            if (!TextUtils.isEmpty(chargeMoneyStr)) {
                // An empty or absent extra leaves chargeMoney at 0, and with that amount
                // showPayChannels never makes the pay button visible.
                chargeMoney = Double.parseDouble(chargeMoneyStr);
            }
            // Defaults to -1 when the extra is missing, which matches neither owner type, so
            // loadBalance sends no query.
            carOwnerType = intent.getIntExtra("carOwnerType", -1);
            orderNo = intent.getStringExtra("orderNo");
            settleList = (List<CarEquRentalPayReq.SettleListBean>) intent.getSerializableExtra("settleList");
        }

        // Restores a pay response saved before the activity was recreated, so queryOrderState can
        // still find its journal number when an external payment returns. A malformed string is
        // swallowed and payResp stays null.
        if (savedInstanceState != null) {
            try {
                String payDataString = savedInstanceState.getString("payDataBean");
                if (!TextUtils.isEmpty(payDataString)) {
                    payResp = new Gson().fromJson(payDataString, CarEquRentalPayResp.class);
                }
            } catch (Exception e) {
                // 忽略静默化处理
            }
        }

        // The amount is concatenated as a double, so an extra of "30" shows as "30.0" and "12.5"
        // shows as "12.5". The same pub_fee_yuan text goes into both views.
        String moneyText = String.format(getResources().getString(R.string.pub_fee_yuan), chargeMoney + "");
        smallAmountText.setText(moneyText);
        amountText.setText(moneyText);
        // INVISIBLE rather than GONE, so the button keeps its layout space until the pay-method
        // query succeeds with a positive amount.
        payButton.setVisibility(View.INVISIBLE);
        loadBalance();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only a non-null response is written, under the same key that initData reads back.
            if (payResp != null) {
                String payMethodDataString = new Gson().toJson(payResp);
                outState.putString("payDataBean", payMethodDataString);
            }
        } catch (Exception e) {
            // 忽略静默化处理
        }
    }

    /**
     * 根据carOwnerType(车主类型)区分个人 or 车主,先查余额,再查支付方式
     */
    private void loadBalance() {
        // Cancels any earlier balance query, which matters when the retry dialog calls this method
        // again.
        if (null != balanceSubscription && !balanceSubscription.isUnsubscribed()) {
            balanceSubscription.unsubscribe();
        }
        LoadingDialog.showLoadingCancelable(this, true);
        if (OWNER_TYPE_PERSONAL == carOwnerType) {
            // For personal owners, the loading dialog is not dismissed on success, because
            // showPayChannels shows it again and dismisses it on its own reply.
            balanceSubscription = Network.getBNApi().getAccountInfo(new OutMessage<>())
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber(this, false) {
                        @Override
                        public void _onNext(Object o) {
                            AccountResp resp = (AccountResp) o;
                            double carEquBalance = 0.0, topUpBalance = 0.0, actTopUpBalance = 0, rewardBalance = 0.0;
                            // Each of the four balances is parsed separately and falls back to 0.0
                            // if missing or unparsable, so one bad field does not zero the others.
                            try {
                                carEquBalance = Double.parseDouble(resp.getCarEquBalance());
                            } catch (Exception ignored) {
                            }
                            try {
                                topUpBalance = Double.parseDouble(resp.getTopUpBalance());
                            } catch (Exception ignored) {
                            }

                            try {
                                actTopUpBalance = Double.parseDouble(resp.getActTopUpBalance());
                            } catch (Exception ignored) {
                            }

                            try {
                                rewardBalance = Double.parseDouble(resp.getRewardBalance());
                            } catch (Exception ignored) {
                            }
                            // false marks a personal owner. The car-equipment balance becomes the
                            // main balance, and the other three feed the insufficient-balance
                            // settings.
                            showPayChannels(false, carEquBalance, topUpBalance, actTopUpBalance, rewardBalance);
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            if (!AppUtils2.isActivityAlive(activity)) return;
                            LoadingDialog.dismissLoading();
                            // Retry re-enters loadBalance, which cancels this subscription before
                            // starting a new one.
                            DialogUtils.showWarningDialogWithButtons(activity, msg, "取消", "重试",
                                    null, (dialog, button) -> loadBalance());
                        }
                    });
        } else if (OWNER_TYPE_ENTERPRISE == carOwnerType) {
            // Enterprise owners use the owner-center income amount as their only balance, with the
            // top-up, activity top-up and reward figures fixed at 0.0.
            balanceSubscription = Network.getBNApi().carOwnerCenter(new OutMessage<>(new Empty()))
                    .compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(new ProgressSubscriber(activity, false) {
                        @Override
                        public void _onNext(Object o) {
                            CarOwnerCenterResp data = (CarOwnerCenterResp) o;
                            double incomeAmount = 0.0;
                            try {
                                incomeAmount = Double.parseDouble(data.getIncomeAmount());
                            } catch (Exception ignored) {
                            }
                            showPayChannels(true, incomeAmount, 0.0, 0.0, 0.0);
                        }

                        @Override
                        public void _onError(String code, String msg) {
                            // Unlike the personal branch, an error here dismisses the loading
                            // dialog and shows a toast, but offers no retry.
                            LoadingDialog.dismissLoading();
                            ToastHelper.showToast(activity, msg);
                        }
                    });
        }
    }

    /**
     * 查询支付方式
     */
    public void showPayChannels(final boolean enterpriseCarMaster, final double balance,
                                final double topUpBalance, final double actTopUpBalance, final double rewardBalance) {
        // Cancels an earlier pay-method query, so a retry does not leave two replies filling the
        // view.
        if (null != payMethodSubscription && !payMethodSubscription.isUnsubscribed()) {
            payMethodSubscription.unsubscribe();
        }
        LoadingDialog.showLoadingCancelable(this, true);
        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";
        // The payment type follows the owner type and is left unset for any other value.
        if (OWNER_TYPE_PERSONAL == carOwnerType) {
            req.paymentType = "7";
        } else if (OWNER_TYPE_ENTERPRISE == carOwnerType) {
            req.paymentType = "8";
        }
        payMethodSubscription = Network.getBNApi().payPathShift(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object obj) {
                        QueryPayMethod queryPayMethod = (QueryPayMethod) obj;
                        // Skips all view work if the activity is gone by the time the reply
                        // arrives.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        // With a zero amount the channel data is still set below, but the button
                        // and channel view are not made visible here, so no payment can be
                        // started.
                        if (chargeMoney > 0) {
                            payButton.setVisibility(View.VISIBLE);
                            payChannelsView.setVisibility(View.VISIBLE);
                        }
                        LoadingDialog.dismissLoading();
                        // balance feeds the account entry of the channel list, and chargeMoney is
                        // the amount waiting to be paid. If building or setting the data throws,
                        // the user is told to pay offline.
                        try {
                            payChannelsView.setData(
                                    new PayChannelData.Builder()
                                            .setNeedTitle(true)
                                            .setEnterpriseCarMaster(enterpriseCarMaster)
                                            .addPayChannelList(queryPayMethod.getPathPathList(), queryPayMethod.getFoldingPathList(), true, balance)
                                            .setShowBalanceInsufficient(false, topUpBalance, actTopUpBalance, rewardBalance, 0.0)
                                            .setWaitPayMoney(chargeMoney)
                                            .build());
                        } catch (Exception e) {
                            //设置的时候,有可能出现异常
                            ToastHelper.showToast(activity, "支付通道暂时关闭，请线下付款");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        // Retry repeats only the pay-method query with the same balances and does
                        // not reload them.
                        DialogUtils.showWarningDialogWithButtons(activity, msg, "取消", "重试",
                                null, (dialog, button) -> showPayChannels(enterpriseCarMaster, balance, topUpBalance, actTopUpBalance, rewardBalance));
                    }
                });
    }

    private void payByBalance() {
        LoadingDialog.showLoadingCancelable(MachineBillPayActivity.this, false);
        // A balance payment goes straight to carEquRentalPay. Success is taken from the reply
        // itself, with no order-state polling.
        CarEquRentalPayReq req = new CarEquRentalPayReq();
        req.setCarOwnerFlag(carOwnerType);
        req.setBizNo(orderNo);
        req.setBusinessType("09");
        req.setPayPathNo("T014");
        req.setRemark("车机租赁费用");
        req.setSettleList(settleList);
        req.setTxAmount(chargeMoney);
        Network.getBNApi().carEquRentalPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(MachineBillPayActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<CarEquRentalPayResp>(MachineBillPayActivity.this, false) {
                    @Override
                    public void _onNext(CarEquRentalPayResp resp) {
                        LoadingDialog.dismissLoading();
                        // Errors below dismiss the dialog and toast the server message, which
                        // leaves the page open for another attempt.
                        finishPaySuccess();

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(MachineBillPayActivity.this, msg);
                    }
                });
    }

    private void payByChannel() {
        // Same request as payByBalance except for the business type and a pay path chosen per
        // channel below. No loading dialog is shown here.
        CarEquRentalPayReq req = new CarEquRentalPayReq();
        req.setCarOwnerFlag(carOwnerType);
        req.setBizNo(orderNo);
        req.setBusinessType("02");
        req.setRemark("车机租赁费用");
        req.setSettleList(settleList);
        req.setTxAmount(chargeMoney);
        if (payChannelsView != null) {
            //选择了某种支付渠道
            if (!payChannelsView.isAnyChannelSelected()) {
                ToastUtils.toast(this, "请先选择支付渠道");
            } else {
                if (payChannelsView.isWeChatSelected()) {
                    req.setPayPathNo("T002");
                    // WeChat is the only branch given setPayResp as an extra callback for storing
                    // the pay response.
                    CarEquRentalPayUtil.getInstance().payWeChatWithCallback(MachineBillPayActivity.this, req, MachineBillPayActivity.this,
                            this::setPayResp);

                } else if (payChannelsView.isAliSelected()) {
                    req.setPayPathNo("T003");
                    CarEquRentalPayUtil.getInstance().payAlipay(MachineBillPayActivity.this, req, MachineBillPayActivity.this);

                } else if (payChannelsView.isCmbSelected()) {
                    req.setPayPathNo("T015");
                    // CMB is given a return URI and REQUEST_CODE_PAY. Its order-state check runs
                    // from onActivityResult instead of onSuccess.
                    CarEquRentalPayUtil.getInstance().payCmb(MachineBillPayActivity.this, req,
                            "qhzc://www.carrental.example/zhaohang/MachineBillPayActivity", REQUEST_CODE_PAY, MachineBillPayActivity.this);
                }
            }
        }
    }

    private void setPayResp(CarEquRentalPayResp resp) {
        this.payResp = resp;
    }

    @Override
    public void onSuccess(CarEquRentalPayResp resp) {
        // Only a non-null response replaces payResp, so a null one keeps whatever was stored
        // before.
        if (resp != null) {
            this.payResp = resp;
        }
        // The CMB pay path set in payByChannel is skipped here because onActivityResult does the
        // check. Every other path, or a null response, starts the check at once.
        if (resp == null || !TextUtils.equals(resp.getPayPathNo(),"T015")) {
            queryOrderState();
        }
    }

    @Override
    public void onError(String errMsg) {
        ToastUtils.toast(this, TextUtils.isEmpty(errMsg) ? "支付失败" : errMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with the CMB request code starts the check regardless of resultCode, so a
        // cancelled CMB payment also goes through the order-state query.
        if (requestCode == REQUEST_CODE_PAY) {
            queryOrderState();
        }
    }

    private void queryOrderState() {
        // With no response or no journal number there is nothing to poll, so the payment is
        // treated as successful.
        if (payResp == null || TextUtils.isEmpty(payResp.getJnlNo())) {
            finishPaySuccess();
            return;
        }
        // Each call creates a new poller, and onDestroy removes the runnable of the latest one. A
        // failed order only toasts and leaves the page open.
        orderStateUtils = new SearcOrderStateUtils(this, payResp.getJnlNo(), payResp.getPayPathNo(), new SearcOrderStateUtils.OrderStateListener() {
            @Override
            public void orderSucess(OrderStateModel.ModelBean model) {
                finishPaySuccess();
            }

            @Override
            public void orderFail() {
                ToastHelper.showToast(activity, "支付失败");
            }
        });
        orderStateUtils.searchOrderState();
    }

    private void finishPaySuccess() {
        // After finish() isFinishing is true, so repeated success callbacks toast, post CloseEvent
        // and set the result only once.
        if (!isFinishing()) {
            ToastHelper.showToast(activity, "支付成功");
            // CloseEvent goes to any subscribers of the default EventBus, and RESULT_OK tells the
            // caller the bill was paid.
            EventBus.getDefault().post(new CloseEvent());
            setResult(RESULT_OK);
            finish();
        }
    }
}
