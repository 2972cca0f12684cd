/*
 * Collects a deposit payment for a license booking and reports success to its caller with
 * RESULT_OK. start2 passes the amount, notify URL, order number and license number as extras;
 * initData reads them, shows the amount and loads the pay channels, and the pay button runs
 * submitPay, which hands the request to DepositPayManager in a different way for each of three
 * channels. onResult stores the returned PayDataBean and, depending on its pay path number,
 * queries the result at once or waits for the EventBus event or onActivityResult. queryPayResult
 * polls through SearcOrderStateUtils, and finishWithSuccess closes the screen.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.event.FlagTextHolder;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.VehicleDepositPayReq;
import app.util.DepositPayManager;
import app.util.DialogUtils;
import app.util.PayHelper;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.Subscription;

/**
 * 押金支付
 *
 */
public class VLDepositPayActivity extends BaseActivity implements PayHelper.PayCallback<PayDataBean> {

    /**
     * Request code sent with the return URL in the isCmbSelected branch; when a result with this
     * code comes back, onActivityResult queries the payment.
     */
    private static final int REQUEST_PAY_CODE = 101;

    private TextView payMoneyText;
    private PayChannelsView payChannelsView;
    private Button payButton;

    private Subscription querySubscription;
    /**
     * Result of the last pay call, which queryPayResult needs for the pay order number; it is
     * saved as JSON in onSaveInstanceState so that a recreated activity can still query it.
     */
    private PayDataBean payDataBean;
    private SearcOrderStateUtils orderStateUtils;
    private String orderNo;
    private String licenseNo;
    private String payMoney;
    private String notifyUrl;




    /**
     *  启动
     *
     *  @param activity 上下文
     *  @param payMoney  支付金额
     *  @param requestCode 请求码
     */
    public static void start2(Activity activity, String payMoney, String notifyUrl, String orderNo, String licenseNo, int requestCode) {
        try {
            Intent intent = new Intent(activity, VLDepositPayActivity.class);
            intent.putExtra("payMoney", payMoney);
            intent.putExtra("notifyUrl", notifyUrl);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("licenseNo", licenseNo);
            activity.startActivityForResult(intent,requestCode);

        } catch (Exception e) { }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (querySubscription != null && !querySubscription.isUnsubscribed()) {

            querySubscription.unsubscribe();
        }
        if (orderStateUtils != null) {

            orderStateUtils.removeOrderCenterRunable();
        }
        // Matches the registration made in initData, so events stop reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_license_deposit_pay;
    }

    @Override
    protected void initView() {

        payMoneyText = findViewById(R.id.tv_pay_money);
        payChannelsView = findViewById(R.id.payChannelsView);
        payButton = findViewById(R.id.btn_pay);
    }

    @Override
    protected void initListener() {

        payButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (getIntent() != null) {
            notifyUrl = getIntent().getStringExtra("notifyUrl");
            payMoney = getIntent().getStringExtra("payMoney");
            orderNo = getIntent().getStringExtra("orderNo");
            licenseNo = getIntent().getStringExtra("licenseNo");
        }

        // Restores the payDataBean written by onSaveInstanceState; a missing or unparsable value
        // leaves it null.
        if (savedInstanceState != null) {
            try {
                String json = savedInstanceState.getString("payDataBean");
                if (!TextUtils.isEmpty(json)) {

                    payDataBean = new Gson().fromJson(json, PayDataBean.class);
                }
            } catch (Exception e) {}
        }

        // pub_fee_yuan is a format string, filled here with the raw amount text from the intent.
        String payText = String.format(getResources().getString(R.string.pub_fee_yuan), payMoney);
        payMoneyText.setText(payText);
        loadPayChannels();
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (payDataBean != null) {

                outState.putString("payDataBean", new Gson().toJson(payDataBean));
            }
        } catch (Exception e) { }
    }

    public void loadPayChannels() {
        // Cancels any earlier channel query, so pressing retry never leaves two requests running.
        if (querySubscription != null && !querySubscription.isUnsubscribed()) {

            querySubscription.unsubscribe();
        }

        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";
        req.paymentType = "2";
        querySubscription = Network.getBNApi().payPathShift(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(this, false) {
                    @Override
                    public void _onNext(QueryPayMethod result) {

                        // A response that arrives after the activity is gone is dropped before it
                        // touches any view.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // The pay button and the channel list are made visible only after the
                        // channels have loaded.
                        payButton.setVisibility(View.VISIBLE);
                        payChannelsView.setVisibility(View.VISIBLE);
                        try {
                            payChannelsView.setData(new PayChannelData.Builder()
                                    .addPayChannelList(result.getPathPathList(), result.getFoldingPathList()).build());
                        } catch (Exception e) {
                            // Any exception while building or setting the channel data shows a
                            // toast asking for offline payment instead.
                            ToastHelper.showToast(activity, "支付通道暂时关闭，请线下付款");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        DialogUtils.showWarningDialogWithButtons(activity, msg,
                                "取消", "重试", null, this::onRetry);
                    }

                    // Handler for the retry button; it reruns the whole channel query.
                    private void onRetry(CustomAlertDialog dialog, View view) {
                        loadPayChannels();
                    }

                });
    }

    @Override
    public void onClick(View v) {

        // payButton's listener is this activity, so its clicks arrive here rather than in
        // onViewClick.
        switch (v.getId()){
            //  押金支付
            case R.id.btn_pay:
                submitPay();
                break;
        }
    }

    /**
     *  创建押金支付订单
     */
    private void submitPay() {

        VehicleDepositPayReq req = new VehicleDepositPayReq();
        req.setBizNo(orderNo);
        req.setReserveNo(licenseNo);
        req.setNotifyUrl(notifyUrl);
        req.setTxAmount(payMoney);
        if (payChannelsView != null) {
            // With no channel selected only a toast is shown and no request is made. The checks
            // run in a fixed order, so the first channel that reports selected wins, and each
            // branch sets its own pay path number before calling DepositPayManager.
            if (!payChannelsView.isAnyChannelSelected()) {

                ToastUtils.toast(this, "请先选择支付渠道");
            } else if (payChannelsView.isWeChatSelected()) {
                req.setPayPathNo("T0020001");
                // onResult does not query for this path; onEvent starts the query when the
                // FlagTextHolder event arrives.
                DepositPayManager.getInstance().payDepositWithNotice(this, req, this);
            } else if (payChannelsView.isAliSelected()) {
                req.setPayPathNo("T0030001");
                DepositPayManager.getInstance().payDeposit(this, req, this);
            } else if (payChannelsView.isCmbSelected()) {
                req.setPayPathNo("T0150001");
                // Started with REQUEST_PAY_CODE, so the query for this path runs from
                // onActivityResult.
                DepositPayManager.getInstance().payDepositWithReturnUrl(this, req, "app://www.app.example/zhaohang/VLDepositPayActivity", REQUEST_PAY_CODE, this);
            }
        }
    }

    @Override
    public void onResult(PayDataBean result) {

        // A null result is ignored, and payDataBean keeps its previous value.
        if (result == null) {

            return;
        }
        payDataBean = result;
        // Paths T0020001 and T0150001 wait for onEvent or onActivityResult; every other path polls
        // right away.
        if (TextUtils.equals(result.getPayPathNo(), "T0020001") || TextUtils.equals(result.getPayPathNo(), "T0150001")) {
            // 这两种渠道在此不查询支付结果
        } else {
            queryPayResult();
        }
    }

    @Override
    public void onFailure(String code, String msg) {

        ToastUtils.toast(this, TextUtils.isEmpty(msg) ? "支付失败" : msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Queries whatever the resultCode is, so even a cancelled return checks the real payment
        // state.
        if (requestCode == REQUEST_PAY_CODE) {
            queryPayResult();
        }
    }

    /**
     * 获取订单支付结果
     */
    private void queryPayResult() {
        // With no pay order number to poll, the method goes straight to finishWithSuccess.
        if (payDataBean == null || TextUtils.isEmpty(payDataBean.getPayOrderNo())) {

            finishWithSuccess();
        } else {
            final PaycloudOrderTransQryReq orderTransQryReq = new PaycloudOrderTransQryReq();
            orderTransQryReq.setPayOrderNo(payDataBean.getPayOrderNo());
            // An earlier poller has removeOrderCenterRunable called before it is replaced, the
            // same call that onDestroy makes.
            if (orderStateUtils != null) {

                orderStateUtils.removeOrderCenterRunable();
            }
            orderStateUtils = new SearcOrderStateUtils(VLDepositPayActivity.this, orderTransQryReq,
                    new SearcOrderStateUtils.PaycloudOrderStateListener() {

                        @Override
                        public void orderSucess(PaycloudOrderTransQryResp paycloudOrderTransQryResp) {

                            finishWithSuccess();
                        }

                        @Override
                        public void orderFail() {

                            // A failed poll only shows a toast and leaves the screen open, so the
                            // user can press pay again.
                            ToastHelper.showToast(activity, "支付失败");
                        }
                    });
            orderStateUtils.paycloudOrderTransQry();
        }
    }

    private void finishWithSuccess() {
        // The isFinishing guard keeps a second success call from showing the toast or setting the
        // result twice.
        if (!isFinishing()) {

            ToastHelper.showToast(activity, "支付成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     *  监听微信支付回调结果
     *
     *  @param flagTextHolder 支付结果信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagTextHolder flagTextHolder) {

        if (null == flagTextHolder || !AppUtils2.isActivityAlive(this)) {

            return;
        }
        // Runs on the main thread, so it can start the poll directly; a disabled holder only shows
        // a failure toast.
        if (flagTextHolder.isEnabled()) {
            queryPayResult();
        } else {
            ToastUtils.toast(this, "微信支付失败");
        }
    }


}
