/*
 * Payment screen for a deposit whose amount and list of item numbers arrive as intent extras. On
 * start it asks the server for payment methods and fills a PayChannelsView with them. Tapping pay
 * builds an IllegalDepositPayReq and hands it to PayUtil for the selected channel. PayUtil answers
 * through onPayData, which may open an external app or a web page for result, and through
 * onSuccess or onError. A return from those pages, or onSuccess, leads to queryPayResult, which
 * polls the order state by payData's order number and finishes the screen with RESULT_OK once it
 * is paid.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.IllegalDepositPayReq;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.QueryPayMethod;
import app.util.PayUtil;
import qhzc.zendalia.com.widget.PayChannelsView;

/**
 * 描述:  违章押金充值页面
 */
public class ViolationDepositInputActivity extends BaseActivity implements TitleView.OnclickListener, PayUtil.PayDataCallback, PayUtil.ResultCallback {
    private static final String TAG = "ViolationDepositInputActivity";
    /**
     * These are the public keys the starting screen uses for its extras. The amount travels as a
     * string and is shown and sent without being parsed.
     */
    public static String EXTRA_INPUT_MONEY = "inputMoney";// 充值金额
    public static String EXTRA_ILLEGAL_NO_LIST = "IllegalNoList";// 要缴纳押金的违章id
    private TextView amountText;// 金额
    private Button payButton;// 支付按钮
    private QueryPayMethod payMethod;// 支付方式
    private SearcOrderStateUtils orderStateUtils;
    /**
     * Used for both the external payment app and the web page launch, so onActivityResult handles
     * both returns the same way.
     */
    private static final int REQUEST_CODE_PAY = 0x65;
    private LinearLayout fsLayout;
    /**
     * Holds the last payment data from PayUtil. Its order number is what queryPayResult polls, so
     * every path that receives payment data stores it here.
     */
    private PayDataBean payData;
    private PayChannelsView payChannelsView;// 支付渠道view

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData();
    }

    private void loadData() {
        requestPayMethod();
    }

    private void requestPayMethod() {
        PayMethodReq payMethodReq = new PayMethodReq();
        // These are fixed request values. The response decides whether the pay button appears at
        // all.
        payMethodReq.channelType = "1";
        payMethodReq.paymentType = "2";
        subscriptions.add(Network.getBNApi().payPathShift(new OutMessage<>(payMethodReq)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<QueryPayMethod>(this, true) {
            @Override
            public void _onNext(QueryPayMethod response) {
                showPayChannels(response);
            }

            public void showPayChannels(QueryPayMethod response) {
                payMethod = response;
                if (payMethod != null) {
                    payButton.setVisibility(View.VISIBLE);
                    // The anonymous subscriber declares its own showPayChannels, so the outer
                    // method must be named through ViolationDepositInputActivity.this; a bare call
                    // would recurse into the inner one.
                    ViolationDepositInputActivity.this.showPayChannels(payMethod);
                } else {
                    payButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void _onError(String code, String msg) {
                ToastUtils.makeToast(ViolationDepositInputActivity.this, msg);
            }
        }));
    }


    private void showPayChannels(QueryPayMethod response) {
        fsLayout.setVisibility(View.VISIBLE);
        amountText.setText(getAmount() + "元");
        // If the channel lists cannot be turned into view data, the pay button is hidden so no
        // payment can be started from an empty chooser.
        try {
            PayChannelData payChannelData = new PayChannelData.Builder().addPayChannelList(response.getPathPathList(), response.getFoldingPathList()).build();
            payChannelsView.setData(payChannelData);
        } catch (Exception e) {
            payButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        amountText = (TextView) findViewById(R.id.tv_pay_fs);
        payButton = (Button) findViewById(R.id.btn_pay_deposit);

        fsLayout = (LinearLayout) findViewById(R.id.ll_fs);
        payChannelsView = (PayChannelsView) findViewById(R.id.payChannelsView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_deposit_input;
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay_deposit://支付
                Statistics.INSTANCE.walletEvent(activity, "violation_deposit_pay");
                submitPayRequest();
                break;
        }
    }

    private void submitPayRequest() {
        // The payment methods must have loaded and both extras must be present; otherwise a server
        // error toast is shown and nothing is sent.
        if (payMethod == null ||
                getIntent().getStringArrayListExtra(EXTRA_ILLEGAL_NO_LIST)==null ||
                getIntent().getStringExtra(EXTRA_INPUT_MONEY)==null) {
            ToastHelper.showToast(activity, "服务器异常，请稍后再试！");
            return;
        }
        IllegalDepositPayReq depositPayReq = new IllegalDepositPayReq();
        depositPayReq.setFundType("4");
        depositPayReq.setIllegalDepositAmount(getAmount());
        depositPayReq.setMemberNo(AppUtils2.getMemberNo(ViolationDepositInputActivity.this));
        depositPayReq.setIllegalNoList(getIntent().getStringArrayListExtra(EXTRA_ILLEGAL_NO_LIST));

        // The checks run in a fixed order, so if the view reported more than one channel, WeChat
        // would win over Alipay and Alipay over the isCmbSelected channel. The WeChat and Alipay
        // calls take a lambda that stores the returned PayDataBean in payData.
        if (!payChannelsView.isAnyChannelSelected()){
            ToastUtils.toast(this,"请先选择支付渠道");
        }else if(payChannelsView.isWeChatSelected()){//当前有选中微信支付
            depositPayReq.setPayChannel("1001");
            PayUtil.getInstance().wechatIllegalDepositPay(this, depositPayReq, this,
                    payData -> onPayDataReceived(payData));
        }else if(payChannelsView.isAliSelected()){//当前有选中支付宝支付
            depositPayReq.setPayChannel("1002");
            PayUtil.getInstance().alipayIllegalDepositPay(this, depositPayReq, this,
                    payData -> savePayData(payData));
        }else if(payChannelsView.isCmbSelected()){//当前有选中招商一网通支付
            depositPayReq.setPayChannel("1007");
            // When PayUtil.isCmbAppInstalled reports false, the request asks for the h5pay service
            // type instead. This call passes the activity as both the pay-data callback and the
            // result callback.
            if(!PayUtil.isCmbAppInstalled(this)) {
                depositPayReq.setPayServiceType("h5pay");
            }
            PayUtil.getInstance().unionIllegalDepositPay(this, depositPayReq, this, this,
                    "app://host.example/mianmi/guarantee_deposit_input");
        }else{
            ToastUtils.makeToast(this,"请选择其他支付渠道");
        }
    }


    private void onPayDataReceived(PayDataBean bean) {
        payData = bean;
    }

    private void savePayData(PayDataBean payData) {
        this.payData = payData;
    }

    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                ToastHelper.showToast(activity, "违章押金");
                break;
            default:
                break;
        }
    }


    private String getAmount() {
        String amount = getIntent().getStringExtra(EXTRA_INPUT_MONEY);
        return amount;
    }

    /**
     * PayUtil reports a finished payment here. The server's order state, not this callback,
     * decides whether the screen ends as a success.
     */
    @Override
    public void onSuccess(int payChannel, String result) {
        queryPayResult();
    }

    @Override
    public void onError(int payChannel, String error) {
        ToastHelper.showToast(this, TextUtils.isEmpty(error) ? "支付失败" : error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the payment app or the web page triggers a
        // server query.
        if (requestCode == REQUEST_CODE_PAY) {
            queryPayResult();
        }
    }

    /* 查询支付结果 */
    private void queryPayResult() {
        // With no order number there is nothing to poll, so the screen finishes as a success
        // directly.
        if (payData == null || TextUtils.isEmpty(payData.getPayOrderNo())) {
            finishWithSuccess();
        } else {
            PaycloudOrderTransQryReq req = new PaycloudOrderTransQryReq();
            req.setPayOrderNo(payData.getPayOrderNo());
            // Stops any earlier poller first so that only one query runs at a time.
            if (orderStateUtils != null) {
                orderStateUtils.removeOrderCenterRunable();
            }
            orderStateUtils = new SearcOrderStateUtils(this, req, new SearcOrderStateUtils.PaycloudOrderStateListener() {
                @Override
                public void orderSucess(PaycloudOrderTransQryResp resp) {
                    finishWithSuccess();
                }

                @Override
                public void orderFail() {
                    ToastHelper.showToast(activity, "充值失败");
                }
            });
            orderStateUtils.paycloudOrderTransQry();
        }
    }

    /**
     * 押金支付成功
     */
    private void finishWithSuccess() {
        // The success path can be reached more than once, for example from onSuccess and again
        // from onActivityResult. The isFinishing check keeps it to a single toast and a single
        // result.
        if (!isFinishing()) {
            ToastHelper.showToast(activity, "充值成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPayData(int channel, PayDataBean payData) {
        // Stored before the switch so that later queryPayResult calls have the order number,
        // whatever the channel code is.
        this.payData = payData;
        switch (channel) {
            // Opens payBody as a URI in whatever app handles ACTION_VIEW. If that throws, the
            // user is told and no result query follows.
            case 69893:
                // 通过外部应用打开支付链接
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(payData.getPayBody()));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivityForResult(intent, REQUEST_CODE_PAY);
                } catch (Exception e) {
                    Log.d(TAG, "Exception", e);
                    ToastUtils.makeToast(ViolationDepositInputActivity.this, "打开支付应用失败");
                    return;
                }
                break;
            case 69892:
                // 在网页中提交支付数据
                HashMap<String, String> headers = new HashMap<>();
                // The payment body is passed under the jsonRequestData key for WebviewActivity to
                // post to mwebUrl.
                headers.put("jsonRequestData", payData.getPayBody());
                WebviewActivity.startForResultWithPost(activity, payData.getMwebUrl(), headers, REQUEST_CODE_PAY);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending polling task so it does not run after the screen is destroyed.
        if (orderStateUtils != null) {
            orderStateUtils.removeOrderCenterRunable();
        }
    }
}
