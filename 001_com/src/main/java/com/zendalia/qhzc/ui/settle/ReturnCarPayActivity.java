/*
 * Runs the payment step of returning a rented car: it shows the order total and lets the user pay
 * by account balance, by a third-party channel, or by both. loadData first fetches the available
 * pay channels, then the account balance, and only after both succeed marks the page loaded. The
 * pay button reads the selected channel code from PayMethodAdapter and the balance toggle, then
 * calls the account-pay API, an app-pay API that returns Alipay or WeChat parameters, or opens
 * another payment activity. Successful paths call ReturnPayUtils.submitBackCar and then open
 * OrderDetailsMixActivity for orderNo.
 */
package com.zendalia.qhzc.ui.settle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.PayMethodAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AccountPayReq;
import com.zendalia.qhzc.bean.AccountPayResp;
import com.zendalia.qhzc.bean.AccountResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.dialog.ReinurseInfoDialog;
import com.zendalia.qhzc.ui.activity.QuickMoneyPayActivity;
import com.zendalia.qhzc.ui.activity.SelectQuickPayModeActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.PackageUtils;
import com.zendalia.qhzc.utils.ReturnPayUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.ToggleButton;
import com.zendalia.qhzc.view.WrapHeightGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.WxInfoModel;
import qhzc.zendalia.com.util.Constants;

//结算还车 支付界面
public class ReturnCarPayActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AsynBaseLoadDataActivity.OnStateActionListener, SearcOrderStateUtils.OrderStateListener, TitleView.OnclickListener, ToggleButton.OnToggleChanged {
    /**
     * Views are looked up once in bindViews; every later method assumes these fields are already
     * set, so createContentView must run before any listener fires.
     */
    private TextView prepayText;
    private TitleView titleView;
    private ToggleButton accountToggle;
    private TextView orderTotalText;
    private TextView reinurseText;
    private WrapHeightGridView payGridView;

    private TextView payChannelText;
    private Button payNowButton;
    private TextView accountSumText;

    private PayMethodAdapter payMethodAdapter;
    private ReinurseInfoDialog reinurseDialog;


    /**
     * 订单金额
     */
    private double totalAmount;
    /**
     * 还车费用
     */
    private String residueAmount;
    /**
     * 违章费用
     */
    private String violationAmount;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * Read from the EXTRA_SETTLE_NO intent extra in applyPayData; nothing else in this class reads
     * it.
     */
    private String settleNo;

    /**
     * Filled by queryAccountBalance; its balance string is parsed with Double.parseDouble wherever
     * the balance is compared with totalAmount or sent to the server.
     */
    private AccountResp.ModelBean accountBean;
    /**
     * Serial number from the app-pay response, set in payWithAlipay and later handed to
     * SearcOrderStateUtils to look up the Alipay order state.
     */
    private String jnlNo;

    /**
     * What value of the single message that payWithAlipay's worker thread posts to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_RESERVED = 2;
    /**
     * 支付宝回调
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // Runs on the thread that built the Handler, the UI thread for an Activity field, so the
        // toasts and the order-state search can touch the UI.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // msg.obj is the Map returned by PayTask.payV2 in payWithAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Checks the order state on the server for jnlNo under the "T0030001"
                        // channel; the result comes back through orderSucess or orderFail on this
                        // activity.
                        orderStateSearcher = new SearcOrderStateUtils(ReturnCarPayActivity.this, jnlNo, "T0030001", ReturnCarPayActivity.this);
                        orderStateSearcher.searchOrderState();
                    } else {
                        // Any status other than the success code and "6002" falls through to a
                        // generic failure toast.
                        if (payResult.getResultStatus().equals("6002")) {
                            Toast.makeText(ReturnCarPayActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ReturnCarPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Channel list from payPathShift; its getPathPathList order matches the grid positions used in
     * onItemClick.
     */
    private QueryPayMethod payMethod;


    /**
     * Keys the caller uses to pass amounts and numbers in; EXTRA_RETURN_PAY_TAG is also put into
     * the bundle sent to the next payment page.
     */
    public static final String EXTRA_RETURN_PAY_TAG = "return_pay_tag";
    public static final String EXTRA_VIOLATION = "violation";
    public static final String EXTRA_RESIDUE = "residue";
    public static final String EXTRA_ORDER_NO = "orderOn";
    public static final String EXTRA_SETTLE_NO = "settleNo";
    /**
     * Created only after an Alipay success; onDestroy releases it if it exists.
     */
    private SearcOrderStateUtils orderStateSearcher;
    // 是否选择用账户余额支付
    private boolean useAccountBalance = false;

    /**
     * Order matters: views must be bound before listeners are set and before applyPayData writes
     * amounts into them.
     */
    @Override
    protected View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_pay_backcar, null);
        bindViews(contentView);
        bindListeners();
        applyPayData();
        return contentView;
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        reinurseText.setOnClickListener(this);
        titleView.setOnClickLisener(this);
        payNowButton.setOnClickListener(this);
        accountToggle.setOnToggleChanged(this);
        payGridView.setOnItemClickListener(this);
    }

    /**
     * 绑定控件
     */
    private void bindViews(View contentView) {
        prepayText = contentView.findViewById(R.id.tv_prepay_backcar);
        titleView = contentView.findViewById(R.id.titleView_rightnow_returncar);
        accountToggle = contentView.findViewById(R.id.account_toggle_returncar);
        orderTotalText = contentView.findViewById(R.id.tv_order_tatal_backcar);
        reinurseText = contentView.findViewById(R.id.tv_reinurse_backcar);
        payChannelText = contentView.findViewById(R.id.tv_paychannel_backcar);
        payNowButton = contentView.findViewById(R.id.bn_pay_now_backcar);
        accountSumText = contentView.findViewById(R.id.tv_account_sum_backcar);
        payGridView = contentView.findViewById(R.id.gridview_pay_backcar);
        titleView.setTitle("请选择付款方式");
        titleView.setTitleRightGone();
    }

    /**
     * 初始化界面数据
     */
    private void applyPayData() {
        // The adapter exists only when at least one channel came back, and the first channel's
        // code is passed in as the initial selection.
        if (null != payMethod && payMethod.getPathPathList().size() > 0) {
            payMethodAdapter = new PayMethodAdapter(this, payMethod.getPathPathList(), payMethod.getPathPathList().get(0).getPayPathNo());
            payGridView.setAdapter(payMethodAdapter);
        } else {
            // With no channels, the grid and pay button are hidden, so afterPayNowClicked cannot
            // be reached from the button.
            payChannelText.setVisibility(View.VISIBLE);
            payGridView.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);
        }
        if (accountBean != null) {
            accountSumText.setText("¥" + accountBean.getBalanceAmount());
            // The balance toggle is enabled only for a positive balance, e.g. "0.00" disables it
            // and "12.50" enables it.
            accountToggle.setEnabled(Double.parseDouble(accountBean.getBalanceAmount()) > 0);
        }

        Intent intent = getIntent();
        if (null != intent) {
            violationAmount = intent.getStringExtra(ReturnCarPayActivity.EXTRA_VIOLATION);
            residueAmount = intent.getStringExtra(ReturnCarPayActivity.EXTRA_RESIDUE);
            settleNo = intent.getStringExtra(ReturnCarPayActivity.EXTRA_SETTLE_NO);
            orderNo = intent.getStringExtra(ReturnCarPayActivity.EXTRA_ORDER_NO);
            // Both extras must be numeric strings or parseDouble throws; adding through BigDecimal
            // avoids float drift, e.g. violation "200.00" plus residue "35.5" gives 235.5, shown
            // as "¥235.5".
            totalAmount = BigDecimal.valueOf(Double.parseDouble(violationAmount))
                    .add(BigDecimal.valueOf(Double.parseDouble(residueAmount))).doubleValue();
            orderTotalText.setText("¥" + totalAmount);
            prepayText.setText("¥" + totalAmount);
        }
    }

    /**
     * 获取用户余额 及 可用的三方支付方式
     */
    @Override
    protected void loadData() {
        // No intent means no amounts, so no request is made and the page stays in its loading
        // state.
        if (getIntent() == null) {
            return;
        }
        // 获取支付渠道
        PayMethodReq payMethodReq = new PayMethodReq();
        // Fixed filter codes sent with the channel query; their meaning is defined by the server.
        payMethodReq.channelType = "1";
        payMethodReq.paymentType = "0";
        OutMessage<PayMethodReq> outMsg = new OutMessage<>(payMethodReq);
        // First of two chained calls: a non-null channel list triggers queryAccountBalance, and
        // only that second call sets SUCCESS.
        compositeSubscription.add(ApiService.getApi().payPathShift(outMsg)
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onPayMethods((QueryPayMethod) o);
                    }

                    @Override
                    public void _onError(String className, String errorInfo) {
                        ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    public void onPayMethods(QueryPayMethod payMethods) {
                        if (null != payMethods) {
                            payMethod = payMethods;
                            // The balance request starts only after channels arrive, so both
                            // payMethod and accountBean are set before the page shows SUCCESS.
                            queryAccountBalance();
                        } else {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }
                })
        );
    }


    /*
        获取用户余额
     */
    private void queryAccountBalance() {
        // Sent with no body; the server identifies the account from the session data it already
        // has.
        OutMessage<String> outMessage = new OutMessage<>();
        compositeSubscription.add(ApiService.getApi().queryAccount(outMessage)
                .compose(new LoadingTransformer(this, Constants.DONTFINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onAccountBalance((AccountResp.ModelBean) o);
                    }

                    @Override
                    public void _onError(String className, String errorInfo) {
                        ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    public void onAccountBalance(AccountResp.ModelBean data) {
                        accountBean = data;
                        // SUCCESS lets the base class show content; a null body still reaches here
                        // and leaves accountBean null.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }
                })
        );
    }

    /**
     * 显示报销信息弹层
     */
    private void showReinurseDialog() {
        // The dialog is built once from the server's refund rule config and reused, so later
        // clicks skip the network call.
        if (null == reinurseDialog) {
            ReinurseInfoReq reinurseReq = new ReinurseInfoReq();
            reinurseReq.dictId = "Global_RefundRuleCfgInfoDTO";
            OutMessage<ReinurseInfoReq> outMsg = new OutMessage<>(reinurseReq);
            compositeSubscription.add(ApiService.getApi().findGlobalAttr(outMsg).compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                    .subscribe(new ProgressSubscriber(this, true) {

                        @Override
                        public void _onNext(Object o) {
                            onReinurseInfo((ReinurseInfoResp) o);
                        }

                        @Override
                        public void _onError(String className, String errorInfo) {
                            ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                        }

                        public void onReinurseInfo(ReinurseInfoResp reinurseResp) {
                            // Rechecked because two quick taps can start two requests before
                            // either response creates the dialog.
                            if (reinurseDialog == null) {
                                reinurseDialog = new ReinurseInfoDialog(ReturnCarPayActivity.this, reinurseResp);
                            }
                            reinurseDialog.show();

                        }
                    })
            );
        } else {
            reinurseDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay button and the reimbursement text are routed here; other views use their
        // own listeners.
        switch (v.getId()) {
            case R.id.bn_pay_now_backcar:
                afterPayNowClicked();
                break;
            case R.id.tv_reinurse_backcar:
                showReinurseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * “立即支付” 按钮被点击
     */
    private void afterPayNowClicked() {
        // No adapter means no channels were loaded, so there is nothing to pay with.
        if (payMethodAdapter == null) {
            return;
        }
        // Balance mode: if the balance covers the total, the balance alone pays; otherwise the
        // selected channel pays the rest with isContainsBalance true, e.g. balance 100 against
        // total 235.5 takes the channel branch.
        if (useAccountBalance) {
            if (Double.parseDouble(accountBean.getBalanceAmount()) >= totalAmount) {
                payWithAccount(buildAccountPayReq());
            } else {
                // Channel codes come from the server list; "T0010002" only shows a toast and an
                // unknown code does nothing.
                switch (payMethodAdapter.getSelectedNo()) {
                    case "T0030001":
                        requestPayInfo(buildAppPayReq("T0030001", true));
                        break;
                    case "T0010002":
                        Toast.makeText(context, "银联支付尚未开启", Toast.LENGTH_SHORT).show();
                        break;
                    case "T0020001":
                        requestWeChatPay(buildAppPayReq("T0020001", true));
                        break;
                    case "T0120004":
                        openPaymentPage(true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Same routing as the balance case, but each request is built without balance fields.
            switch (payMethodAdapter.getSelectedNo()) {
                case "T0030001":
                    requestPayInfo(buildAppPayReq("T0030001", false));
                    break;
                case "T0010002":
                    Toast.makeText(context, "银联支付尚未开启", Toast.LENGTH_SHORT).show();
                    break;
                case "T0020001":
                    requestWeChatPay(buildAppPayReq("T0020001", false));
                    break;
                case "T0120004":
                    openPaymentPage(false);
                    break;
            }
        }
    }

    /**
     * Requests Alipay order data from appPay; despite the WxInfoModel type, a non-null result is
     * passed to payWithAlipay, and a null one is ignored.
     */
    private void requestPayInfo(AppPayReq appPayReq) {
        OutMessage<AppPayReq> outMessage = new OutMessage<>(appPayReq);
        compositeSubscription.add(ApiService.getApi().appPay(outMessage)
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {

                    @Override
                    public void _onNext(Object o) {
                        onWxInfo((WxInfoModel.ModelBean) o);
                    }

                    @Override
                    public void _onError(String className, String errorInfo) {
                        ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                    }

                    public void onWxInfo(WxInfoModel.ModelBean data) {
                        if (data != null) {
                            payWithAlipay(data);
                        }
                    }
                })
        );
    }

    /**
     * 打开支付宝支付
     */
    private void payWithAlipay(WxInfoModel.ModelBean data) {
        // Kept in a field so the handler can check the order state after the SDK returns.
        jnlNo = data.getJnlNo();
        final String appPayBody = data.getAppPayBody();
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result map back through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ReturnCarPayActivity.this);
                Map<String, String> result = alipay.payV2(appPayBody, true);
                Message msg = new Message();
                msg.what = ReturnCarPayActivity.MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Releases the searcher's pending work so it does not call back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderStateSearcher != null) {
            orderStateSearcher.removeRunable();
        }
    }

    /**
     * 跳至支付页面
     */
    private void openPaymentPage(boolean isContainsBalance) {
        // Builds the shared bundle for "T0120004"; the later branches add fields and choose which
        // activity gets it.
        Bundle bundle = new Bundle();
        bundle.putString("orderInfoNumber", orderNo);
        bundle.putString("payPathNo", "T0120004");
        bundle.putString("assoAppName", "order");
        // The total goes as text, e.g. 235.5 becomes "235.5".
        bundle.putString("money", totalAmount + "");
        bundle.putBoolean(EXTRA_RETURN_PAY_TAG, true);
        bundle.putBoolean("mix", isContainsBalance);
        // Balance fields are added only in mixed mode, matching buildAppPayReq's usePayType "3".
        if (isContainsBalance) {
            bundle.putString("usepaytype", "3");
            bundle.putSerializable("balanceAmount", accountBean.getBalanceAmount());
        }
        // Any positive residue sends the user to QuickMoneyPayActivity, e.g. residue "35.5" goes
        // there whatever the balance.
        if (Double.parseDouble(residueAmount) > 0) {
            bundle.putString("paycode", "P00901");
            bundle.putString("remark", "现结");
            bundle.putString("orderType", "0");
            Intent it1 = new Intent(ReturnCarPayActivity.this, QuickMoneyPayActivity.class);
            it1.putExtra("bundle", bundle);
            startActivity(it1);
            return;
        } else if (isContainsBalance && Double.parseDouble(accountBean.getBalanceAmount()) > 0) {
            if (!(Double.parseDouble(accountBean.getBalanceAmount()) >= totalAmount)) {
                bundle.putString("paycode", "P00901");
                bundle.putString("remark", "现结");
                bundle.putString("orderType", "0");
                Intent it2 = new Intent(ReturnCarPayActivity.this, QuickMoneyPayActivity.class);
                it2.putExtra("bundle", bundle);
                startActivity(it2);
                return;
            }
        }

        // Reached when residue is zero or less and either balance mode is off or the balance
        // covers the total, e.g. balance 300 against total 200; the violation amount goes as
        // "preauth".
        bundle.putString("remark", "违章押金");
        bundle.putString("preauth", violationAmount);
        bundle.putString("remission", residueAmount);
        Intent it = new Intent(ReturnCarPayActivity.this,
                SelectQuickPayModeActivity.class);
        it.putExtra("bundle", bundle);
        startActivity(it);
    }

    /**
     * 构建AppPayReq
     */
    private AppPayReq buildAppPayReq(String payPathNo, boolean isContainsBalance) {
        // Shared body for the Alipay and WeChat app-pay calls; payPathNo picks the channel and
        // amounts come from the fields set in applyPayData.
        AppPayReq req = new AppPayReq();
        req.payPathNo = payPathNo;
        req.assoNo = orderNo;
        req.currencyCode = "CNY";
        req.feeCode = "";
        req.assoAppName = "order";
        req.remark = "现结";
        // Sent as the full order total; in mixed mode the balance to use travels next to it in
        // balanceAmount.
        req.txAmount = totalAmount + "";
        req.payCode = "P00901";
        // Mixed mode needs accountBean, which queryAccountBalance sets before the page is shown.
        if (isContainsBalance) {
            req.usePayType = "3";
            req.balanceAmount = accountBean.getBalanceAmount();
        }
        return req;
    }

    /**
     * 构建accountPayReq参数
     */
    private AccountPayReq buildAccountPayReq() {
        // Used only when the balance covers totalAmount, so no third-party channel is named and
        // usePayType is "1" instead of the mixed "3".
        AccountPayReq req = new AccountPayReq();
        req.payPathNo = "0";
        req.assoNo = orderNo;
        req.currencyCode = "CNY";
        req.usePayType = "1";
        req.remark = "现结";
        req.txAmount = totalAmount + "";
        req.payCode = "P00901";
        return req;
    }

    /**
     * 申请微信支付信息
     */
    private void requestWeChatPay(AppPayReq model) {
        // Same appPay call as requestPayInfo, but the response is handed to PayWeChar, including a
        // null one.
        OutMessage<AppPayReq> outMessage = new OutMessage<>(model);
        compositeSubscription.add(ApiService.getApi().appPay(outMessage)
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {

                    @Override
                    public void _onNext(Object o) {
                        onWxInfo((WxInfoModel.ModelBean) o);
                    }

                    @Override
                    public void _onError(String className, String errorInfo) {
                        ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                    }

                    public void onWxInfo(WxInfoModel.ModelBean data) {
                        PayWeChar(data);
                    }
                })
        );
    }

    /**
     * 调起微信支付请求
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void PayWeChar(WxInfoModel.ModelBean data) {
        // Stops early with a toast when the WeChat package is not installed, so sendReq is never
        // tried.
        if (!PackageUtils.isAvilible(ReturnCarPayActivity.this, "com.tencent.mm")) {
            Toast.makeText(ReturnCarPayActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The app id from the server response is registered before sending, and the same id goes
        // in the PayReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(data.getAppid());

        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp() + "";
        request.packageValue = data.getPackageName();
        request.sign = data.getSign();
        // extData carries a tag naming this screen inside the request.
        request.extData = "ReturnCarPayActivity";
        // Stores jnlNo, the channel code and orderNo in Constans.emptyValueU, emptyValueV and
        // emptyValueW before the request is sent.
        Constans.emptyValueU = data.getJnlNo();
        Constans.emptyValueV = "T0020001";
        Constans.emptyValueW = orderNo;
        msgApi.sendReq(request);
    }

    @Override
    public void onTitleClick(int position) {
        // A title click asks the user to confirm ending the payment instead of leaving straight
        // away.
        showConfirmDialog("您要终止此次支付吗？", true, this);
    }

    @Override
    public void onToggle(ToggleButton toggleButton, boolean isSwitchChecked) {
        // The flag is read later by afterPayNowClicked to choose balance-only, mixed or
        // channel-only payment.
        this.useAccountBalance = isSwitchChecked;
        if (useAccountBalance) {
            if (accountBean != null) {
                double amount = Double.parseDouble(accountBean.getBalanceAmount());
                // The channel grid stays visible only when the balance falls short, e.g. total
                // 235.5 against balance 100 shows it; with accountBean null the grid is left as it
                // is.
                if (totalAmount > amount) {
                    payGridView.setVisibility(View.VISIBLE);
                } else {
                    payGridView.setVisibility(View.GONE);
                }
            }
        } else {
            payGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateAction() {
        // The base class's state action leads to the order details for orderNo.
        goToOrderDetails();
    }


    /**
     * 执行账户余额支付
     */
    private void payWithAccount(AccountPayReq accountPayReq) {
        // The dialog is shown here and dismissed in both the error path and the submitBackCar
        // callback.
        LoadingDialogUtils.show(ReturnCarPayActivity.this, false);
        OutMessage<AccountPayReq> outMessage = new OutMessage<>(accountPayReq);
        compositeSubscription.add(ApiService.getApi().accountPay(outMessage).compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onAccountPayResult((InMessage<AccountPayResp>) o);
                    }

                    @Override
                    public void _onError(String className, String errorInfo) {
                        ToastUtils.makeToast(ReturnCarPayActivity.this, errorInfo);
                        // A failed account payment still opens the order details, so the user
                        // leaves this page either way.
                        goToOrderDetails();
                        LoadingDialogUtils.dismiss();
                    }

                    public void onAccountPayResult(InMessage<AccountPayResp> data) {
                        // After the account payment returns, submitBackCar runs for orderNo, and
                        // only its callback moves on to the order details.
                        ReturnPayUtils.submitBackCar(ReturnCarPayActivity.this.context, orderNo, new ReturnPayUtils.CallBackListense() {
                            @Override
                            public void call() {
                                goToOrderDetailsAfterPay();
                                LoadingDialogUtils.dismiss();
                            }
                        });
                    }
                })
        );
    }

    /**
     * 跳转至订单详情页面
     */
    private void goToOrderDetailsAfterPay() {
        // Opens OrderDetailsMixActivity through HomeActivity with orderNo as "orderinfoid".
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo));
    }


    private void goToOrderDetails() {
        // Same target as goToOrderDetailsAfterPay; used by the state action and by the account-pay
        // error path.
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo));
    }


    @Override
    public void orderSucess(OrderStateModel.ModelBean resp) {
        // Called by SearcOrderStateUtils after an Alipay success; it shows a loading dialog, runs
        // submitBackCar and waits for its callback before leaving.
        LoadingDialogUtils.show(context, false);
        ReturnPayUtils.submitBackCar(context, orderNo, new ReturnPayUtils.CallBackListense() {
            @Override
            public void call() {
                goToOrderDetailsAfterPay();
                LoadingDialogUtils.dismiss();
            }
        });
    }

    @Override
    public void orderFail() {
        // Called by SearcOrderStateUtils when the order-state check reports failure.
        Toast.makeText(context, "支付宝支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes the same list the adapter was built from, so the tapped
        // channel's code becomes the selection read by afterPayNowClicked.
        payMethodAdapter.setSelectedNo(payMethod.getPathPathList().get(position).getPayPathNo());
    }
}
