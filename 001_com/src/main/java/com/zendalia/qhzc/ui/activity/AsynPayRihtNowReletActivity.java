/*
 * Shows the payment page for renewing an order and carries out the payment the user picks.
 * getDataFromServer chains three requests (order, account, pay methods), storing each result in a
 * field before starting the next, and only the last one sets the state view to SUCCESS.
 * getSuccessView then builds the screen from those three fields. The pay button sends a request
 * built from orderNo and the order's actual amount to WeChat, Alipay, a channel handled by
 * PayUtil, or the account balance. Alipay and channel payments end in an order-state query, whose
 * orderSucess or orderFail callback opens the order details; an expiring countdown also opens
 * them.
 */
package com.zendalia.qhzc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.alipay.sdk.app.PayTask;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AccountPayReq;
import com.zendalia.qhzc.bean.AccountPayResp;
import com.zendalia.qhzc.bean.AccountResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OrderOnlineReq;
import com.zendalia.qhzc.model.OrderOnlineResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PackageUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.TimeOutUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.model.AppPayReq;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.WxInfoModel;
import app.util.OrderStatus;
import app.util.PayUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.PayChannelsView;

import rx.Subscription;

/**
 * 续租付款页面
 */

public class AsynPayRihtNowReletActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AsynBaseLoadDataActivity.ShowMessageDialogListenr, MyCountDownTimerUtils.TimerListener,
        SearcOrderStateUtils.OrderStateListener, TitleView.OnclickListener {
    private static final String TAG = "AsynPayRihtNowActivity";
    LinearLayout llLittle;
    TitleView titleView;
    Button btnPayNow;
    TextView tvTime;
    TextView tvPrepay;
    TextView tvPayExplain;
    TextView tvOrderTotal;
    RelativeLayout rlOrderExplain;
    TextView tvPayTest;
    LinearLayout llSelectPay;
    TextView tvOrderName;
    TextView tvReinurse;
    TextView tvWaiting;
    private PayChannelsView payChannelsView;
    /**
     * Order number read from the "orderInfoNumber" intent extra. It is the assoNo of every payment
     * request and the "orderinfoid" extra whenever order details are opened.
     */
    String orderNo;

    /**
     * The what code of the message the Alipay worker thread posts to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_ALT = 2;
    /**
     * Request code shared by the web-view and external-app channel payments, so onActivityResult
     * starts the status query for either one.
     */
    private static final int REQUEST_CODE_PAY = 101;
    /**
     * Intent extra key for the new return time. The value goes to WeChat in extData and is passed
     * to BleOrderHelper once the payment is confirmed.
     */
    public static final String EXTRA_NEW_RENT_TIME = "new_rent_time";
    /**
     * Order data from the first request. It stays null until that request returns a non-null
     * response, and updateOrderView checks for that.
     */
    public OrderOnlineResp orderOnlineResp;
    private QueryPayMethod payMethod;
    /**
     * Journal number of the current Alipay payment. startAlipayPay sets it, and the status query
     * after a 9000 result uses it.
     */
    private String payJnlNo;
    /**
     * Created at most once, in updateReletCountdown, and cancelled in onDestroy.
     */
    private MyCountDownTimerUtils countDownTimer;
    TextView tvPayChannel;
    private String newRentTime;
    /**
     * Bean from the last PayUtil channel payment; its journal number drives the status query in
     * onActivityResult.
     */
    private WxInfoModel.ModelBean lastPayBean;
    private AccountResp accountResp;
    /**
     * Shared by the Alipay and channel flows. Alipay replaces it with a new instance, while the
     * channel flow reuses an existing one by resetting its journal number and path code.
     */
    SearcOrderStateUtils orderStateSearcher;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper. That
     * lets the result posted from the Alipay worker thread show toasts and start the status query.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // msg.obj is the map returned by PayTask.payV2 in startAlipayPay, hence the
                    // unchecked cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is confirmed by the server: the searcher queries the state for
                        // payJnlNo and later calls back orderSucess or orderFail on this activity.
                        orderStateSearcher = new SearcOrderStateUtils(AsynPayRihtNowReletActivity.this,
                                payJnlNo, "T0030001", AsynPayRihtNowReletActivity.this);
                        orderStateSearcher.searchOrderState();
                    } else {
                        // Status 6002 is shown as a request to install the Alipay client rather
                        // than a plain failure.
                        if (payResult.getResultStatus().equals("6002")) {
                            Toast.makeText(AsynPayRihtNowReletActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他返回值按支付失败处理
                            Toast.makeText(AsynPayRihtNowReletActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Binds the views before updateOrderView, which writes into them. It reads orderOnlineResp,
     * accountResp and payMethod, so it relies on the three chained requests having filled them.
     */
    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_pay_rightnow_relet, null);
        bindViews(view);
        updateOrderView();
        bindClickListeners();
        return view;
    }

    /**
     * Every view registered here shares this activity as its listener: onClick dispatches on view
     * id, and the title view reports through onTitleClick.
     */
    private void bindClickListeners() {
        llLittle.setOnClickListener(this);
        btnPayNow.setOnClickListener(this);
        titleView.setOnClickLisener(this);
        tvReinurse.setOnClickListener(this);
    }

    /**
     * Returns at once while the order is not loaded. Pay channels are always set up once it is;
     * amounts, background and countdown are applied only when OrderStatus.isAwaitingReturn accepts
     * the order status.
     */
    private void updateOrderView() {
        if (orderOnlineResp == null) return;
        setupPayChannels();
        if (OrderStatus.isAwaitingReturn(orderOnlineResp.getOrderInfo().getOrderStatus())) {
            updateReletCountdown();
            tvOrderName.setText("订单金额 ");
            tvOrderTotal.setText(orderOnlineResp.getOrderInfo().getOrderAmount());
            llLittle.setBackgroundResource(R.drawable.shape_blue_bg_line_white_stroke);
            tvPayTest.setText("待支付款项");
            tvPrepay.setText(orderOnlineResp.getOrderInfo().getActualAmount());
        }
    }

    /**
     * paySign "0" hides the explanation block. paySign "1" with a positive reletPayCountdown shows
     * the block and starts a timer from that value, ticking every 1000. Any other paySign, or a
     * countdown of zero or less, leaves the block as inflated.
     */
    private void updateReletCountdown() {
        if (TextUtils.equals((orderOnlineResp.getOrderInfo().paySign), "0")) {
            rlOrderExplain.setVisibility(View.GONE);
        } else if (TextUtils.equals(orderOnlineResp.getOrderInfo().paySign, "1") && Long.parseLong(orderOnlineResp.getOrderInfo().reletPayCountdown) > 0) {
            rlOrderExplain.setVisibility(View.VISIBLE);
            tvWaiting.setText("等待付款");
            tvPayExplain.setText("请在倒计时结束之前完成支付，否则续租不成功");
            // 倒计时
            if (countDownTimer == null) {
                countDownTimer = new MyCountDownTimerUtils(Long.parseLong(orderOnlineResp.getOrderInfo().reletPayCountdown),
                        1000L, this);
                countDownTimer.start();
            }
        }
    }

    /**
     * Each balance string is parsed on its own, so a null accountResp or an unparsable value
     * leaves only that figure at 0.0. For example, "12.50" becomes 12.5 while a null reward
     * balance stays 0.0.
     */
    private void setupPayChannels() {
        double balanceValue = 0.0;
        try {
            balanceValue = Double.parseDouble(accountResp.getBalanceAmount());
        } catch (Exception e) {
        }
        double topUpValue = 0.0;
        try {
            topUpValue = Double.parseDouble(accountResp.getTopUpBalance());
        } catch (Exception e) {
        }
        double actTopUpValue = 0.0;
        try {
            actTopUpValue = Double.parseDouble(accountResp.getActTopUpBalance());
        } catch (Exception e) {
        }
        double rewardValue = 0.0;
        try {
            rewardValue = Double.parseDouble(accountResp.getRewardBalance());
        } catch (Exception e) {
        }
        // Any exception while building the channel data, such as a null payMethod, hides the
        // channel list and the pay button and shows tvPayChannel instead. The balance-insufficient
        // display is enabled only for a self order whose response supports the given rule.
        try {
            payChannelsView.setData(new PayChannelData.Builder()
                    .setNeedTitle(true, "付款方式")
                    .addPayChannelList(payMethod.getPathPathList(), payMethod.getFoldingPathList(), true, balanceValue)
                    .setWaitPayMoney(parseActualAmount())
                    .setShowBalanceInsufficient(orderOnlineResp.getOrderInfo().isSelfOrder() && orderOnlineResp.isSupportGivenRule(), topUpValue, actTopUpValue,
                            rewardValue, 0.0)
                    .build());
        } catch (Exception e) {
            tvPayChannel.setVisibility(View.VISIBLE);
            btnPayNow.setVisibility(View.GONE);
            payChannelsView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when the actual amount is null or not numeric; "88.00" gives 88.0 and "abc" gives
     * 0.0.
     */
    private Double parseActualAmount() {
        try {
            return Double.parseDouble(orderOnlineResp.getOrderInfo().getActualAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0d;
    }

    /**
     * Looks up every field view in the inflated layout and sets the title. It must run before
     * anything else in getSuccessView touches these fields.
     */
    private void bindViews(View view) {
        tvPayChannel = (TextView) view.findViewById(R.id.tv_paychannel);
        llLittle = (LinearLayout) view.findViewById(R.id.ll_little);
        titleView = (TitleView) view.findViewById(R.id.titleView_rightnow);
        btnPayNow = (Button) view.findViewById(R.id.bn_pay_now);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvPrepay = (TextView) view.findViewById(R.id.tv_prepay);
        tvOrderTotal = (TextView) view.findViewById(R.id.tv_order_tatal);
        tvPayExplain = (TextView) view.findViewById(R.id.tv_pay_explain);
        rlOrderExplain = (RelativeLayout) view.findViewById(R.id.rl_order_explain);
        tvPayTest = (TextView) view.findViewById(R.id.tv_pay_test);
        llSelectPay = (LinearLayout) view.findViewById(R.id.ll_select_pay);
        tvOrderName = (TextView) view.findViewById(R.id.tv_orderName);
        tvReinurse = (TextView) view.findViewById(R.id.tv_reinurse);
        tvWaiting = (TextView) view.findViewById(R.id.tv_waiting);
        payChannelsView = (PayChannelsView) view.findViewById(R.id.payChannelsView);
        setupTitle();
    }

    private void setupTitle() {
        titleView.setTitle("付款");
        titleView.setTitleRightGone();
    }

    /**
     * Reads the order number and new rent time from the intent, then requests the order. A
     * non-null response starts the account query, while a null response or an error puts the state
     * view into ERROR.
     */
    @Override
    protected void getDataFromServer() {
        orderNo = getIntent().getStringExtra("orderInfoNumber");
        newRentTime = getIntent().getStringExtra(EXTRA_NEW_RENT_TIME);
        OrderOnlineReq req = new OrderOnlineReq();
        req.orderNo = orderNo;
        subs.add(Network.getBNApi().getOrderOnlinePay(new OutMessage<OrderOnlineReq>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber<OrderOnlineResp>(this, false) {
                    @Override
                    public void onNext(OrderOnlineResp response) {
                        if (response != null) {
                            orderOnlineResp = response;
                            loadAccountInfo();
                        } else {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, e.getMessage());
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Second step of the chain: it keeps the account and starts the pay-method query. An error
     * stops the chain in ERROR.
     */
    private void loadAccountInfo() {
        subs.add(Network.getBNApi().queryAccount(new OutMessage<Object>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<AccountResp>(this, false) {
                    @Override
                    public void _onNext(AccountResp resp) {
                        accountResp = resp;
                        loadPayMethods();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * Last step of the chain, and the only place the state view becomes SUCCESS. orderType "2" is
     * set only when the order info exists and is not a self order; otherwise it is left unset.
     */
    public void loadPayMethods() {
        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";
        req.paymentType = (orderOnlineResp != null && orderOnlineResp.isZhimaFreeDeposit())
                ? "6"
                : "0"; // 芝麻免押标识
        if (orderOnlineResp != null && orderOnlineResp.getOrderInfo() != null && !orderOnlineResp.getOrderInfo().isSelfOrder()) {
            req.orderType = "2";
        }
        subs.add(Network.getBNApi().payPathShift(new OutMessage<PayMethodReq>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(this, false) {
                    @Override
                    public void _onNext(QueryPayMethod method) {
                        payMethod = method;
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, message);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));
    }

    /**
     * The pay button only shows a toast until a channel is selected. Selections are checked in the
     * order WeChat, Alipay, channel, account, and the first match decides the flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_pay_now:
                if(!payChannelsView.isAnyChannelSelected()) {
                    ToastUtils.makeToast(mContext, "请先选择支付渠道");
                    break;
                }
                if(payChannelsView.isWeChatSelected()) {
                    requestWxPayOrder(buildAppPayReq("T0020001"));
                } else if(payChannelsView.isAliSelected()) {
                    requestAlipayOrder(buildAppPayReq("T0030001"));
                } else if (payChannelsView.isCmbSelected()) {
                    payByChannel(buildAppPayReq("T0150001"));
                } else if (payChannelsView.isAccountSelected()) {
                    payByAccount(buildAccountPayReq());
                }
                break;
            // Opens the reinsurance page, passing the order's business type through
            // UrlUtils.appendParams.
            case R.id.tv_reinurse:
                Intent intent = new Intent(mContext, WebviewActivity.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("businessType", orderOnlineResp.getOrderInfo().getBusinessType());
                intent.putExtra(Constans.KEY_WEB_URL, UrlUtils.appendParams(WebUrls.REINSURE_URL, map));
                startActivity(intent);
                break;
        }

    }

    /**
     * Either outcome leaves the page. Success opens order details after recording the new return
     * time, while failure opens them without it and shows the error.
     */
    private void payByAccount(AccountPayReq req) {
        subs.add(Network.getBNApi().accountPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<InMessage<AccountPayResp>>(this, true) {
                    @Override
                    public void _onNext(InMessage<AccountPayResp> message) {
                        navigateToPaidOrderDetails();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        navigateToOrderDetails();
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, message);
                    }
                }));
    }

    /**
     * Carries the same order number, amount, remark and payCode as buildAppPayReq, but uses
     * payPathNo "0" and usePayType "1" instead of a channel path code.
     */
    private AccountPayReq buildAccountPayReq() {
        AccountPayReq req = new AccountPayReq();
        req.payPathNo = "0";
        req.assoNo = orderNo;
        req.currencyCode = "CNY";
        req.usePayType = "1";
        req.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
        req.remark = "先付款";
        req.payCode = "P00203";
        req.fundType = "1";
        return req;
    }

    /**
     * Hands the request and a callback URL to PayUtil.appPay2; onSuccess branches on the method
     * code PayUtil reports.
     */
    private void payByChannel(AppPayReq req) {
        Subscription subs = PayUtil.getInstance().appPay2(
                mContext, req,
                "qhzc://www.pay.example/zhaohang/asynPayRihtNowReletActivity",
                new PayUtil.PayListener() {
                    @Override
                    public void onSuccess(int payMethod, WxInfoModel.ModelBean bean) {
                        // Saved before branching so that onActivityResult can read the journal
                        // number when the user returns.
                        lastPayBean = bean;
                        switch (payMethod) {
                            case 69892:
                                // 网页支付
                                HashMap<String, String> map = new HashMap<>();
                                map.put("jsonRequestData", bean.getAppPayBody());
                                // Posts the app pay body as jsonRequestData to the returned mweb
                                // URL.
                                WebviewActivity.startForResultWithPost(mContext, bean.getMwebUrl(),  map, REQUEST_CODE_PAY);
                                break;
                            case 69893:
                                // 跳转外部应用支付
                                try {
                                    Intent intent = new Intent();
                                    // The app pay body is used as a URI, and whatever app handles
                                    // it is launched. If it cannot be started, a toast is shown
                                    // instead.
                                    intent.setData(Uri.parse(bean.getAppPayBody()));
                                    intent.setAction(Intent.ACTION_VIEW);
                                    startActivityForResult(intent, REQUEST_CODE_PAY);
                                } catch (Exception e) {
                                    Log.d("ChargeMonney", "Exception", e);
                                    ToastUtils.makeToast(mContext, "打开支付应用失败");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(int payMethod, String errorMesg) {
                        ToastHelper.showToast(mContext,errorMesg);
                    }
                });
        // appPay2 may return null, leaving nothing to track. The local name shadows the field,
        // hence this.subs.
        if (subs != null) {
            this.subs.add(subs);
        }
    }


    /**
     * Result code and data are ignored. Any return from a channel payment starts a status query,
     * as long as the last bean has a journal number, so the outcome comes from the server rather
     * than from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                if(lastPayBean != null && !TextUtils.isEmpty(lastPayBean.getJnlNo()) ){
                    // An existing searcher is pointed at the new journal number and path code
                    // before it queries again.
                    if(orderStateSearcher == null) {
                        orderStateSearcher = new SearcOrderStateUtils(
                                this, lastPayBean.getJnlNo(), "T0150001", this);
                    } else {
                        orderStateSearcher.setOrgJnlNo(lastPayBean.getJnlNo());
                        orderStateSearcher.setPayPathNo("T0150001");
                    }
                    orderStateSearcher.searchOrderState();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Asks the server to create the Alipay order; a null bean ends the flow without a message.
     */
    private void requestAlipayOrder(AppPayReq req) {
        subs.add(Network.getBNApi().appPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean bean) {
                        if (bean != null) {
                            startAlipayPay(bean);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, message);
                    }
                }));

    }

    /**
     * Shared by the WeChat, Alipay and channel flows, which differ only in payPathNo. txAmount is
     * the actual-amount string as received, not the parsed double.
     */
    private AppPayReq buildAppPayReq(String payPathNo) {
        AppPayReq req = new AppPayReq();
        req.payPathNo = payPathNo;
        req.assoNo = orderNo;
        req.currencyCode = "CNY";
        req.feeCode = "";
        req.assoAppName = "order";
        req.fundType = "1";
        req.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
        req.remark = "先付款";
        req.payCode = "P00203";
        return req;
    }

    private void startAlipayPay(WxInfoModel.ModelBean bean) {
        // Set before the thread starts because the handler reads it when the result arrives.
        payJnlNo = bean.getJnlNo();
        final String appPayBody = bean.getAppPayBody();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AsynPayRihtNowReletActivity.this);
                // payV2 blocks until the user finishes, which is why it runs on its own thread and
                // returns its map through payHandler.
                Map<String, String> result = alipay.payV2(appPayBody, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);

            }
        };
        // 在子线程中发起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Creates the WeChat order on the server and passes the returned bean to startWxPay; an error
     * only shows a toast.
     */
    private void requestWxPayOrder(AppPayReq req) {
        subs.add(Network.getBNApi().appPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean bean) {
                        startWxPay(bean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.makeToast(AsynPayRihtNowReletActivity.this, message);
                    }
                }));

    }

    /**
     * Goes ahead only if the WeChat package is installed. The PayReq fields are copied from the
     * server's bean, and extData is "new_rent_time&" plus the new rent time, which becomes
     * "new_rent_time&null" when the extra was missing.
     */
    private void startWxPay(WxInfoModel.ModelBean bean) {
        if (PackageUtils.isAvilible(this, "com.tencent.mm")) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp(bean.getAppid());
            PayReq request = new PayReq();
            request.appId = bean.getAppid();
            request.partnerId = bean.getPartnerid();
            request.prepayId = bean.getPrepayid();
            request.nonceStr = bean.getNoncestr();
            request.timeStamp = bean.getTimestamp() + "";
            request.packageValue = bean.getPackageName();
            request.sign = bean.getSign();
            request.extData = "new_rent_time&" + newRentTime;
            // The journal number, path code and order number are stored in these static fields
            // before the request is sent. No status query is started here for WeChat.
            Constans.emptyValueU = bean.getJnlNo();
            Constans.emptyValueV = "T0020001";
            Constans.emptyValueW = orderNo;
            api.sendReq(request);
        } else {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    //续租成功
    @Override
    public void orderSucess(OrderStateModel.ModelBean bean) {
        navigateToPaidOrderDetails();
    }

    /**
     * Records the new return time through BleOrderHelper only when one was passed in, then opens
     * order details through HomeActivity.
     */
    private void navigateToPaidOrderDetails() {
        if(!TextUtils.isEmpty(newRentTime)){
            BleOrderHelper.updateReturnTime(mContext, newRentTime);
        }
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderNo);
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
    }

    /**
     * Called by the order-state searcher when the queried payment failed.
     */
    @Override
    public void orderFail() {
        navigateToOrderDetails();
    }

    /**
     * Same as navigateToPaidOrderDetails, without recording a return time.
     */
    private void navigateToOrderDetails() {
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderNo);
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
    }

    /**
     * Whole seconds are passed to the formatter; for example, 3725000 ms remaining becomes 3725.
     */
    @Override
    public void _onTick(long millisUntilFinished) {
        String time = TimeOutUtils.formatLongToTimeStr(millisUntilFinished / 1000);
        tvTime.setText(time);
    }

    /**
     * When the countdown runs out, the clock is reset to zero and the page leaves for order
     * details, so the renewal can no longer be paid here.
     */
    @Override
    public void _onFinish() {
        tvTime.setText("00:00:00");
        navigateToOrderDetails();
    }

    /**
     * Cancels the timer and calls removeRunable on the searcher, for whichever of them was
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (orderStateSearcher != null) {
            orderStateSearcher.removeRunable();
        }
    }

    /**
     * Back is consumed and replaced by the confirmation dialog, and onConfirm decides where to go.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMessage("您要终止此次支付吗？", true, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any title click brings up the same confirmation dialog as the back key.
     */
    @Override
    public void onTitleClick(int title) {
        showMessage("您要终止此次支付吗？", true, this);
    }


    /**
     * When the "toDetail" extra is true, opens order details with jumpHome set instead of
     * finishing; otherwise the page simply closes.
     */
    @Override
    public void onConfirm() {
        if (getIntent().getBooleanExtra("toDetail", false)) {
            Intent intent = new Intent(this, OrderDetailsMixActivity.class);
            intent.putExtra("orderinfoid", orderNo);
            intent.putExtra("jumpHome", true);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
