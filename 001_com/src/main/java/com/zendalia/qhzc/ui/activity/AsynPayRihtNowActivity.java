/*
 * Runs the payment screen for one rental order. Three requests run in a fixed order: the order
 * first, then the account balances, then the payment channels. Each success starts the next one,
 * and only the last marks the state view SUCCESS, so the layout can be filled from all three
 * results. The user picks a part to pay (deposit, full amount or remainder, kept as a view ID in
 * selectedPayId) and a channel; that choice becomes a wallet, Alipay, WeChat or URI/web payment
 * request. Alipay and URI/web results are confirmed by an order-state query, whose callbacks lead
 * to a result or detail screen chosen from the order's status and business type. A deposit
 * countdown, when present, posts an event and leaves for the order detail when it expires.
 */
package com.zendalia.qhzc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.url.WebUrls;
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
import com.zendalia.qhzc.ui.order.OrderDetailsForAppoinmentFsActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PackageUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TimeOutUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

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

public class AsynPayRihtNowActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AsynBaseLoadDataActivity.ShowMessageDialogListenr, MyCountDownTimerUtils.TimerListener, SearcOrderStateUtils.OrderStateListener, TitleView.OnclickListener {

    /**
     * The view fields below, and dividerView further down, are all bound in initViews, so they
     * stay null until getSuccessView has inflated the layout.
     */
    TextView payChannelTipView;
    LinearLayout littlePayLayout;
    LinearLayout allPayLayout;
    TitleView titleView;
    String orderNumber;
    Button payNowButton;
    TextView prepayAmountView;
    TextView allPayAmountView;
    TextView rentDecreaseView;
    TextView orderTotalView;
    private TextView prepayExplainView;
    RelativeLayout orderExplainLayout;
    TextView payTestView;
    LinearLayout residueLayout;
    TextView residueAmountView;
    LinearLayout selectPayLayout;
    TextView orderNameView;
    private TextView reinurseView;

    private PayChannelsView payChannelsView;


    /**
     * Shared by the web-view launch and the URI launch in requestPay; onActivityResult matches
     * only this code and ignores the result code.
     */
    private static final int REQUEST_CODE_PAY = 101;

    public static final int RESULT_CODE_ORDER = 10;

    public static final int RESULT_CODE_CANCEL = 12;

    public static final String EXTRA_JUMP = "jump";
    /**
     * Set by loadPayMethods as the last step of the load chain; updatePayChannels reads its
     * channel lists and throws inside its try block if this is still null.
     */
    private QueryPayMethod payMethod;
    String assoAppName;
    /**
     * Set in handleOrderDetail before the account and channel loads start; most helpers below
     * dereference it without a null check, so they rely on the load chain having finished.
     */
    public OrderOnlineResp orderOnlineResp;
    private AccountResp accountResp;
    /**
     * prepayAmount, orderAmount and rentDecreaseAmount are copied from the order in updatePayView,
     * only in the branches that assign them, and are read again by both request builders. A branch
     * that skips one leaves it null.
     */
    String prepayAmount;
    String orderAmount;
    String rentDecreaseAmount;//优惠金额
    /**
     * Holds R.id.ll_little, R.id.ll_all or R.id.ll_residue, or 0 before updatePayView picks a
     * default. It drives the highlighted box, the amount shown by the channel view and the amount
     * and codes in every pay request.
     */
    int selectedPayId;
    /**
     * Last response from requestPay; onActivityResult needs its journal number to start the
     * order-state query.
     */
    private WxInfoModel.ModelBean wxPayBean;


    /**
     * Created at most once (updatePayView checks for null), so a repeated view update does not
     * start a second countdown; it is cancelled in onDestroy.
     */
    private MyCountDownTimerUtils countDownTimer;

    /**
     * Created either by the Alipay result handler or by onActivityResult, and reused by the
     * latter; onDestroy removes its pending runnable.
     */
    SearcOrderStateUtils orderStateSearcher;

    /**
     * Alipay transaction number; it is set in startAlipayThread before the pay thread starts, so
     * it is already in place when the result message reaches payHandler.
     */
    private String jnlNo;
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_PAY_ERROR = 2;

    /**
     * A Handler made with no Looper binds to the thread that creates the activity, which is the
     * main thread. This lets the Alipay result from the background thread reach views and toasts
     * safely. Only MSG_PAY_RESULT is acted on; any other message falls to default and is ignored.
     */
    @SuppressLint("HandlerLeak")
    private final Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // 支付宝返回此次支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success does not open the result screen directly. It starts an
                        // order-state query with the Alipay journal number and the same path code
                        // buildAppPayReq was given for Alipay. The query's callbacks, orderSucess
                        // or orderFail, decide what opens next. Each success replaces any earlier
                        // searcher held in the field.
                        orderStateSearcher = new  SearcOrderStateUtils(AsynPayRihtNowActivity.this, jnlNo, "T0030001", AsynPayRihtNowActivity.this);
                        orderStateSearcher.searchOrderState();
                    } else if(payResult.getResultStatus().equals("6002")){
                        Toast.makeText(AsynPayRihtNowActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AsynPayRihtNowActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Its only key is "full", and it is written only by buildAccountPayReq. It is sent with the
     * "rentday_soon" event on every pay tap, so for a non-wallet channel it carries whatever an
     * earlier wallet attempt stored, or nothing.
     */
    private final HashMap<String, String> statisticsParams = new HashMap<>(3);

    @Override
    protected View getSuccessView() {
        // Order matters: initViews must bind the views before updatePayView writes into them, and
        // the listeners are attached only after the default selection is set.
        View view = View.inflate(this, R.layout.activity_pay_rightnow, null);
        initViews(view);
        updatePayView();
        bindClickListeners();
        return view;
    }


    private void bindClickListeners() {
        littlePayLayout.setOnClickListener(this);
        allPayLayout.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
        reinurseView.setOnClickListener(this);
    }

    /**
     * Chooses which payment parts to show from the order status and paid amount, picks a default
     * selection and fills the amounts. Every case ends by rebuilding the channel list for the
     * selected amount.
     */
    private void updatePayView() {
        // With no order loaded, nothing is shown or selected and selectedPayId stays 0.
        if (orderOnlineResp == null) return;
        String orderStatus = orderOnlineResp.getOrderInfo().getOrderStatus();
        if (OrderStatus.isAwaitingDeposit(orderStatus)) {
            // Shows a zero placeholder until the first countdown tick replaces it in _onTick.
            String explain = String.format(getResources().getString(R.string.prepay_explais), "00:00:00");
            prepayExplainView.setText(StringUtils.colorText(mContext, explain, "00:00:00", R.color.text_blue_light));
            String remainDepositTime = orderOnlineResp.getSurPayTime();//未支付，给未支付的车费定的时间
            // The remaining time is parsed as milliseconds and ticks every 1000 ms. An empty value
            // leaves no countdown, and a non-numeric one makes Long.parseLong throw.
            if (!TextUtils.isEmpty(remainDepositTime) && countDownTimer == null) {
                countDownTimer = new MyCountDownTimerUtils(Long.parseLong(remainDepositTime), 1000, this);
                countDownTimer.start();
            }
            littlePayLayout.setVisibility(View.VISIBLE);
            prepayAmount = orderOnlineResp.getOrderInfo().getPrepayAmount();
            // An empty or "0" deposit hides the deposit box and selects full payment instead. For
            // example, a deposit of "0" gives selectedPayId = R.id.ll_all.
            if (TextUtils.isEmpty(prepayAmount) || TextUtils.equals(prepayAmount, "0")) {
                littlePayLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                selectedPayId = R.id.ll_all;
                updatePayChannelBackground();
            } else {
                prepayAmountView.setText("¥" + prepayAmount);
                selectedPayId = R.id.ll_little;
                updatePayChannelBackground();
            }
            orderAmount = orderOnlineResp.getOrderInfo().getOrderAmount();
            // The string check misses values like "0.00". The numeric test below catches those and
            // hides the full-payment box, but the total is still shown as ¥0.00.
            if (!TextUtils.isEmpty(orderAmount) && !TextUtils.equals(orderAmount, "0")) {
                orderTotalView.setText("¥" + orderAmount);
                if (Double.parseDouble(orderAmount) == 0) {
                    allPayLayout.setVisibility(View.GONE);
                } else {
                    allPayAmountView.setText("¥" + orderOnlineResp.getOrderInfo().getActualAmount());
                }
            }
            rentDecreaseAmount = orderOnlineResp.getRentDecreaseAmount();
            // A discount of "20" shows "全额支付(优惠20元)" with only "(优惠20元)" coloured red. An empty
            // value, or one of 0 or less, leaves the label as laid out.
            if (!TextUtils.isEmpty(rentDecreaseAmount) && Double.parseDouble(rentDecreaseAmount) > 0) {
                String fullPayText = "全额支付(优惠" + rentDecreaseAmount + "元)";
                rentDecreaseView.setText(StringUtils.colorText(mContext, fullPayText, "(优惠" + rentDecreaseAmount + "元)", R.color.text_red));
            }
            // When the deposit equals the amount still due (for example "50" and "50.00"), both
            // options would charge the same, so only the deposit box stays. selectedPayId keeps
            // R.id.ll_little.
            if (!TextUtils.isEmpty(prepayAmount) && !TextUtils.isEmpty(orderOnlineResp.getOrderInfo().getActualAmount())
                    && Double.parseDouble(prepayAmount) == Double.parseDouble(orderOnlineResp.getOrderInfo().getActualAmount())) {
                allPayLayout.setVisibility(View.GONE);
            }
        } else if (OrderStatus.isDispatchable(orderStatus) && Double.parseDouble(orderOnlineResp.getOrderInfo().getActualAmount()) > 0.0
                && Double.parseDouble(orderOnlineResp.getOrderInfo().paidAmount) > 0.0) {
            //尾款
            orderExplainLayout.setVisibility(View.GONE);
            // Remainder case, for a dispatchable order with both the amount due and the paid
            // amount above zero. For example, due "120" and paid "80" shows only the remainder box
            // with ¥120. Due "0" with paid "80" matches neither dispatchable branch, so nothing is
            // selected.
            littlePayLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            allPayLayout.setVisibility(View.GONE);
            residueLayout.setVisibility(View.VISIBLE);
            residueAmountView.setText("¥" + orderOnlineResp.getOrderInfo().getActualAmount());
            orderTotalView.setText("¥" + orderOnlineResp.getOrderInfo().getOrderAmount());

            //设置默认选中的UI
            selectedPayId = R.id.ll_residue;
            // Highlights the remainder box; selectedPayId must be set first because
            // updatePayChannelBackground switches on it.
            updatePayChannelBackground();

        } else if (OrderStatus.isDispatchable(orderStatus) && Double.parseDouble(orderOnlineResp.getOrderInfo().paidAmount) == 0) {
            // Dispatchable with nothing paid yet: only the full-payment box is shown, and it is
            // selected by default.
            littlePayLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            residueLayout.setVisibility(View.GONE);
            allPayLayout.setVisibility(View.VISIBLE);
            orderExplainLayout.setVisibility(View.GONE);

            //设置默认选中的UI
            selectedPayId = R.id.ll_all;
            updatePayChannelBackground();

            orderAmount = orderOnlineResp.getOrderInfo().getOrderAmount();
            if (!TextUtils.isEmpty(orderAmount) && !TextUtils.equals(orderAmount, "0")) {
                allPayAmountView.setText("¥" + orderOnlineResp.getOrderInfo().getActualAmount());
                orderTotalView.setText("¥" + orderAmount);
            }
            rentDecreaseAmount = orderOnlineResp.getRentDecreaseAmount();
            if (!TextUtils.isEmpty(rentDecreaseAmount) && Double.parseDouble(rentDecreaseAmount) > 0) {
                String fullPayText = "全额支付(优惠" + rentDecreaseAmount + "元)";
                rentDecreaseView.setText(StringUtils.colorText(mContext, fullPayText, "(优惠" + rentDecreaseAmount + "元)", R.color.text_red));
            }
        }
        // Runs for every status, including ones that matched no branch; with selectedPayId still
        // 0, getWaitPayMoney returns "" and the channel list falls into the error layout.
        updatePayChannels();
        // The refund-rules link is shown only for business type "4", the same value isNowShortPay
        // tests.
        if (TextUtils.equals("4", orderOnlineResp.getOrderInfo().getBusinessType())) {
            reinurseView.setVisibility(View.VISIBLE);
        } else {
            reinurseView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the channel list from payMethod, the account balances and the amount due for the
     * current selection. Each balance is parsed on its own and falls back to 0 on any exception,
     * such as a null accountResp, a null field or non-numeric text.
     */
    private void updatePayChannels() {
        double balanceAmount = 0;
        try {
            balanceAmount = Double.parseDouble(accountResp.getBalanceAmount());
        } catch (Exception e) {
        }
        double topUpBalance = 0;
        try {
            topUpBalance = Double.parseDouble(accountResp.getTopUpBalance());
        } catch (Exception e) {

        }
        double actTopUpBalance = 0;
        try {
            actTopUpBalance = Double.parseDouble(accountResp.getActTopUpBalance());
        } catch (Exception e) {

        }
        double rewardBalance = 0;
        try {
            rewardBalance = Double.parseDouble(accountResp.getRewardBalance());
        } catch (Exception e) {

        }
        // Any failure while building the list shows the tip text and hides both the channel list
        // and the pay button. Causes include a null payMethod, a null order or an empty amount due
        // for an unknown selection.
        try {
            payChannelsView.setData(new PayChannelData.Builder().setNeedTitle(true, "付款方式")
                    .addPayChannelList(payMethod.getPathPathList(),
                            payMethod.getFoldingPathList(),
                            true,
                            balanceAmount)
                    .setWaitPayMoney(Double.parseDouble(getWaitPayMoney()))
                    .setShowBalanceInsufficient(orderOnlineResp.getOrderInfo().isSelfOrder() && orderOnlineResp.isSupportGivenRule(),
                            topUpBalance,
                            actTopUpBalance,
                            rewardBalance,
                            0)
                    .build());
        } catch (Exception e) {
            payChannelTipView.setVisibility(View.VISIBLE);
            payNowButton.setVisibility(View.GONE);
            payChannelsView.setVisibility(View.GONE);
        }
    }

    /**
     * Remainder and full payment both charge the order's actual amount; only the deposit option
     * uses the prepay amount. Any other selectedPayId, including 0, yields "", which
     * Double.parseDouble rejects.
     */
    private String getWaitPayMoney() {
        String result = "";
        switch (selectedPayId) {
            case R.id.ll_little:
                result = orderOnlineResp.getOrderInfo().getPrepayAmount();
                break;
            case R.id.ll_residue:
            case R.id.ll_all:
                result = orderOnlineResp.getOrderInfo().getActualAmount();
                break;
        }
        return result;
    }

    /**
     * Exactly one of the three boxes gets the highlighted background and the other two the grey
     * one. The full and deposit cases also log a statistics event each time they run, including
     * the automatic default chosen in updatePayView.
     */
    private void updatePayChannelBackground() {
        switch (selectedPayId) {
            case R.id.ll_all:
                allPayLayout.setBackgroundResource(R.drawable.shape_blue_bg_line_white_stroke);
                littlePayLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                residueLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                //统计
                Statistics.INSTANCE.shortRentOrderEvent(mContext, "rentday_allpay");
                break;
            case R.id.ll_little:
                littlePayLayout.setBackgroundResource(R.drawable.shape_blue_bg_line_white_stroke);
                allPayLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                residueLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                //统计
                Statistics.INSTANCE.shortRentOrderEvent(mContext, "rentday_reserverpay");
                break;
            case R.id.ll_residue:
                allPayLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                littlePayLayout.setBackgroundResource(R.drawable.ldy_shape_rect_corner_big_gray2);
                residueLayout.setBackgroundResource(R.drawable.shape_blue_bg_line_white_stroke);
                break;
            default:
                break;
        }
    }


    /**
     * Ends with updateWaitPayTitle, which reads orderOnlineResp without a null check, so the view
     * can only be built after the order has loaded.
     */
    private void initViews(View view) {
        payChannelTipView = (TextView) view.findViewById(R.id.tv_paychannel);
        littlePayLayout = (LinearLayout) view.findViewById(R.id.ll_little);
        allPayLayout = (LinearLayout) view.findViewById(R.id.ll_all);
        titleView = (TitleView) view.findViewById(R.id.titleView_rightnow);
        payNowButton = (Button) view.findViewById(R.id.bn_pay_now);
        prepayAmountView = (TextView) view.findViewById(R.id.tv_prepay);
        allPayAmountView = (TextView) view.findViewById(R.id.tv_allpay);
        rentDecreaseView = (TextView) view.findViewById(R.id.tv_rentDecreaseAmount);
        orderTotalView = (TextView) view.findViewById(R.id.tv_order_tatal);
        prepayExplainView = (TextView) view.findViewById(R.id.tv_pay_explain);
        orderExplainLayout = (RelativeLayout) view.findViewById(R.id.rl_order_explain);
        payTestView = (TextView) view.findViewById(R.id.tv_pay_test);
        residueLayout = (LinearLayout) view.findViewById(R.id.ll_residue);
        residueAmountView = (TextView) view.findViewById(R.id.tv_residue);
        selectPayLayout = (LinearLayout) view.findViewById(R.id.ll_select_pay);
        orderNameView = (TextView) view.findViewById(R.id.tv_orderName);
        reinurseView = (TextView) view.findViewById(R.id.tv_reinurse);
        dividerView = view.findViewById(R.id.view);
        payChannelsView = view.findViewById(R.id.payChannelsView);


        initTitle();
        updateWaitPayTitle();
    }

    private void updateWaitPayTitle() {
        // For an appointment order still waiting for its deposit, the label changes and the order
        // total and test text are hidden.
        if (isAppoinmentFsWaitingPay()) {
            orderNameView.setText("待支付金额");
            payTestView.setVisibility(View.GONE);
            orderTotalView.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        titleView.setTitle("付款");
        titleView.setTitleRightGone();
    }

    private View dividerView;

    /**
     * First step of the load chain; the order number and app name come from the extras set by
     * startPayActivity.
     */
    @Override
    protected void getDataFromServer() {
        orderNumber = getIntent().getStringExtra("orderInfoNumber");
        assoAppName = getIntent().getStringExtra("assoAppName");

        OrderOnlineReq req = new OrderOnlineReq();
        req.orderNo = orderNumber;
        // The chain is order → account → pay channels; an error at any step sets the ERROR state
        // and stops the later steps. Every subscription goes into subs.
        Subscription subscription = Network.getBNApi()
                .getOrderOnlinePay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new LoadingSubscriber<OrderOnlineResp>(this, false) {
                    @Override
                    public void onNext(OrderOnlineResp orderOnlineResp) {
                        handleOrderDetail(orderOnlineResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, e.getMessage());
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    public void handleOrderDetail(OrderOnlineResp orderOnlineResp) {
                        // A null body is treated like a failed request.
                        if (orderOnlineResp == null) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                            return;
                        }
                        AsynPayRihtNowActivity.this.orderOnlineResp = orderOnlineResp;
                        // For status "S06" the cancelled toast is shown and the home screen
                        // opened; the chain stops, so the view is never marked SUCCESS.
                        if (TextUtils.equals(orderOnlineResp.getOrderInfo().getOrderStatus(), "S06")) {
                            ToastHelper.showToast(mContext, "订单已取消");
                            HomeActivity.startWithServiceType(mContext, ServiceType.FSZL);
                            return;
                        }
                        loadAccountInfo();
                    }
                });
        subs.add(subscription);
    }

    /**
     * Second step of the chain: stores the balances for updatePayChannels, then starts the channel
     * query.
     */
    private void loadAccountInfo() {
        final Subscription subscription = Network.getBNApi()
                .queryAccount(new OutMessage<>())
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<AccountResp>(this, false) {
                    @Override
                    public void _onNext(AccountResp accountResp) {
                        handleAccountResp(accountResp);
                    }

                    public void handleAccountResp(AccountResp accountResp) {
                        AsynPayRihtNowActivity.this.accountResp = accountResp;
                        loadPayMethods();
                    }

                    @Override
                    public void _onError(String retCode, String retInfo) {
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, retInfo);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
        subs.add(subscription);
    }

    // 获取支付渠道
    public void loadPayMethods() {
        // Third step of the chain. paymentType becomes "6" when the order reports the deposit-free
        // option and "0" otherwise; orderType is set only for orders that are not self-run and
        // stays at its default otherwise.
        PayMethodReq payMethodReq = new PayMethodReq();
        payMethodReq.channelType = "1";
        payMethodReq.paymentType = orderOnlineResp != null && orderOnlineResp.isZhimaFreeDeposit() ? "6" : "0";
        if (orderOnlineResp!=null && orderOnlineResp.getOrderInfo()!=null && !orderOnlineResp.getOrderInfo().isSelfOrder()) {
            // 非自营订单
            payMethodReq.orderType = "2";
        }
        final Subscription subscription = Network.getBNApi()
                .payPathShift(new OutMessage<>(payMethodReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(this, false) {
                    @Override
                    public void _onNext(QueryPayMethod queryPayMethod) {
                        handlePayMethods(queryPayMethod);
                    }

                    public void handlePayMethods(QueryPayMethod queryPayMethod) {
                        payMethod = queryPayMethod;
                        // payMethod must be assigned before the SUCCESS state, because building
                        // the success view reads it.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String retCode, String retInfo) {
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, retInfo);
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
        subs.add(subscription);
    }

    /**
     * Each part tap changes the selection and passes the new amount due to the channel view, so
     * wallet balance checks follow the part being paid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:
                //全款
                selectedPayId = R.id.ll_all;
                updatePayChannelBackground();
                payChannelsView.setWaitPayMoney(Double.parseDouble(getWaitPayMoney()));
                break;
            case R.id.ll_little:
                //预付款
                selectedPayId = R.id.ll_little;
                updatePayChannelBackground();
                payChannelsView.setWaitPayMoney(Double.parseDouble(getWaitPayMoney()));
                break;
            case R.id.ll_residue:
                //尾款
                selectedPayId = R.id.ll_residue;
                updatePayChannelBackground();
                payChannelsView.setWaitPayMoney(Double.parseDouble(getWaitPayMoney()));
                break;
            case R.id.tv_reinurse:
                // Opens the refund rules page with the order's business type added as a query
                // parameter.
                Intent intent = new Intent(mContext, WebviewActivity.class);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("businessType", orderOnlineResp.getOrderInfo().getBusinessType());
                intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl, paramsMap));
                startActivity(intent);
                break;
            // The channel checks run in a fixed order and the first match wins: WeChat, Alipay,
            // the URI/web path, then wallet. With no channel selected only a toast appears, but
            // the statistics below are still logged.
            case R.id.bn_pay_now:
                if (!payChannelsView.isAnyChannelSelected()) {
                    ToastUtils.makeToast(mContext, "请先选择支付渠道");
                } else {
                    if (payChannelsView.isWeChatSelected()) {
                        AppPayReq req = buildAppPayReq("T0020001");
                        requestWxPayOrder(req);
                    } else if (payChannelsView.isAliSelected()) {
                        AppPayReq req = buildAppPayReq("T0030001");
                        requestAlipayOrder(req);
                    } else if (payChannelsView.isCmbSelected()) {
                        AppPayReq req = buildAppPayReq("T0150001");
                        requestPay(req);
                    } else if (payChannelsView.isAccountSelected()) {
                        AccountPayReq accountPayReq = buildAccountPayReq();
                        payWithAccount(accountPayReq);
                    }
                }
                //统计
                Statistics.INSTANCE.shortRentOrderEvent(mContext, "rentday_soon", statisticsParams);

                // Guarded because the order or its info may be missing; any exception is only
                // printed.
                try {
                    if (!orderOnlineResp.getOrderInfo().isSelfOrder())
                        Statistics.INSTANCE.appExperienceEvent(this, "rentCar_cooperation_waitPay");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A wallet payment skips the order-state query. Success opens the result screen at once;
     * failure opens the order detail first and then shows the server's message.
     */
    private void payWithAccount(AccountPayReq accountPayReq ) {
        Subscription subscription = Network.getBNApi()
                .accountPay(new OutMessage<>(accountPayReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<InMessage<AccountPayResp>>(this, true) {
                    @Override
                    public void _onNext(InMessage<AccountPayResp> accountPayResp) {
                        handleAccountPay(accountPayResp);
                    }

                    public void handleAccountPay(InMessage<AccountPayResp> accountPayResp) {
                        openPayResult();
                    }

                    @Override
                    public void _onError(String retCode, String retInfo) {
                        returnToOrderDetail();
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, retInfo);
                    }
                });
        subs.add(subscription);
    }

    /**
     * Same amount and code rules as buildAppPayReq, but with a fixed path "0" and use type, and it
     * records the chosen part in statisticsParams. With full payment and a null discount, txAmount
     * is set but remark and payCode stay unset. A deposit of "0" leaves txAmount unset.
     */
    private AccountPayReq buildAccountPayReq() {
        AccountPayReq accountPayReq = new AccountPayReq();

        accountPayReq.payPathNo = "0";
        accountPayReq.assoNo = orderNumber;
        accountPayReq.currencyCode = "CNY";

        accountPayReq.usePayType = "1";
        accountPayReq.fundType = "1";

        if (selectedPayId == R.id.ll_little) {
            if (!TextUtils.isEmpty(prepayAmount) && !prepayAmount.equals("0")) {
                accountPayReq.remark = "预付款";
                accountPayReq.txAmount = prepayAmount;
                accountPayReq.payCode = "P00101";
            }
            statisticsParams.put("full", "预订支付");
        } else if (selectedPayId == R.id.ll_all) {
            if (!TextUtils.isEmpty(orderAmount) && !orderAmount.equals("0")) {
                accountPayReq.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
                if (!TextUtils.isEmpty(rentDecreaseAmount) && !rentDecreaseAmount.equals("0")) {
                    accountPayReq.remark = "先付款";
                    accountPayReq.payCode = "P00205";
                } else if (TextUtils.equals(rentDecreaseAmount, "0")) {
                    accountPayReq.remark = "先付款全额";
                    accountPayReq.payCode = "P00201";
                }
            }
            statisticsParams.put("full", "全额支付");
        } else if (selectedPayId == R.id.ll_residue) {//尾款
            accountPayReq.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
            accountPayReq.payCode = "P00201";

            accountPayReq.remark = "尾款";
            statisticsParams.put("full", "尾款支付");
        }
        return accountPayReq;
    }



    private void requestPay(AppPayReq request) {
        // Passed to PayUtil as the URI the payment app returns through; the result is then handled
        // by onActivityResult through REQUEST_CODE_PAY.
        String appCallbackScheme = "qhzc://www.rental.example/zhaohang/asynPayRihtNowActivity";
        Subscription subscription = PayUtil.getInstance().appPay2(mContext, request, appCallbackScheme, new PayUtil.PayListener() {
            @Override
            public void onSuccess(int payStatus, WxInfoModel.ModelBean wxInfoModel) {
                // Kept for onActivityResult, which needs this response's journal number.
                AsynPayRihtNowActivity.this.wxPayBean = wxInfoModel;
                switch (payStatus) {
                    // The first status posts the pay body to a web view, started for a result; the
                    // second opens the body as a URI in whatever app handles it. Any other status
                    // does nothing.
                    case 69892:
                        // 网页支付
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("jsonRequestData", wxInfoModel.getAppPayBody());
                        WebviewActivity.startForResultWithPost(mContext, wxInfoModel.getMwebUrl(), paramsMap, REQUEST_CODE_PAY);
                        break;
                    case 69893:
                        //sdk
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(wxInfoModel.getAppPayBody()));
                            intent.setAction(Intent.ACTION_VIEW);
                            // Throws when no app can handle the URI; the user is told.
                            startActivityForResult(intent, REQUEST_CODE_PAY);
                        } catch (Exception e) {
                            Log.d("ChargeMonney", "Exception", e);
                            ToastUtils.makeToast(mContext, "打开支付应用失败");
                        }
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onError(int payFlag, String msg) {
                ToastHelper.showToast(mContext, msg);
            }
        });

        // appPay2 may return no subscription, so only a real one is tracked.
        if (subscription != null) {
            subs.add(subscription);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancelled launch, because the order-state query
        // decides the outcome. With no journal number nothing happens. An existing searcher is
        // redirected to this journal and path rather than created again.
        if (requestCode == REQUEST_CODE_PAY) {
            if (wxPayBean != null && !TextUtils.isEmpty(wxPayBean.getJnlNo())){
                if (orderStateSearcher == null) {
                    orderStateSearcher = new SearcOrderStateUtils(AsynPayRihtNowActivity.this, wxPayBean.getJnlNo(), "T0150001", this);
                } else {
                    orderStateSearcher.setOrgJnlNo(wxPayBean.getJnlNo());
                    orderStateSearcher.setPayPathNo("T0150001");
                }
                orderStateSearcher.searchOrderState();
            }


        }
    }

    /**
     * 支付宝支付
     */
    private void requestAlipayOrder(AppPayReq req) {
        // Gets the Alipay order string from the server; a null body is ignored silently and an
        // error only shows the message.
        Subscription subscription = Network.getBNApi()
                .appPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean wxInfoModelModelBean) {
                        handleAlipayOrder(wxInfoModelModelBean);
                    }

                    public void handleAlipayOrder(WxInfoModel.ModelBean alipayModelBeen) {
                        if (alipayModelBeen != null) {
                            startAlipayThread(alipayModelBeen);
                        }
                    }

                    @Override
                    public void _onError(String retCode, String retInfo) {
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, retInfo);
                    }
                });
        subs.add(subscription);
    }


    /**
     * Builds the payment for the selected part. For example, full payment with orderAmount "300",
     * actual "280" and discount "20" gives txAmount "280" and payCode "P00205"; a discount of "0"
     * gives "P00201". A discount that is null or empty sets neither, and a deposit of "0" leaves
     * txAmount unset.
     */
    private AppPayReq buildAppPayReq(String payPathNo) {
        AppPayReq req = new AppPayReq();
        req.payPathNo = payPathNo;
        req.assoNo = orderNumber;
        req.currencyCode = "CNY";
        req.feeCode = "";
        req.assoAppName = assoAppName;
        req.fundType = "1";
        if (selectedPayId == R.id.ll_little) {
            if (!TextUtils.isEmpty(prepayAmount) && !prepayAmount.equals("0")) {
                req.remark = "预付款";
                req.txAmount = prepayAmount;
                req.payCode = "P00101";
            }
        } else if (selectedPayId == R.id.ll_all) {
            if (!TextUtils.isEmpty(orderAmount) && !orderAmount.equals("0")) {
                req.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
                if (!TextUtils.isEmpty(rentDecreaseAmount) && !rentDecreaseAmount.equals("0")) {
                    req.remark = "先付款";
                    req.payCode = "P00205";
                } else if (TextUtils.equals(rentDecreaseAmount, "0")) {
                    req.remark = "先付款全额";
                    req.payCode = "P00201";
                }
            }
        } else if (selectedPayId == R.id.ll_residue) {//尾款
            req.txAmount = orderOnlineResp.getOrderInfo().getActualAmount();
            req.payCode = "P00201";

            req.remark = "尾款";
        }
        return req;
    }

    // 拉起支付宝线程
    private void startAlipayThread(WxInfoModel.ModelBean alipayModelBeen) {
        // jnlNo is stored before the thread starts so the handler can query the order state for
        // this payment.
        jnlNo = alipayModelBeen.getJnlNo();
        String payInfo = alipayModelBeen.getAppPayBody();
        Runnable payRunnable = () -> doAlipayPay(payInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 发起支付宝支付
    private void doAlipayPay(String payInfo) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on the separate thread.
        // The result map goes back through payHandler to the main thread instead of touching views
        // here.
        PayTask payTask = new PayTask(this);
        Map<String, String> result = payTask.payV2(payInfo, true);
        Message msg = new Message();
        msg.what = MSG_PAY_RESULT;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    private void requestWxPayOrder(AppPayReq req) {
        // Gets the WeChat pay parameters from the server and hands them straight to launchWxPay;
        // an error only shows the message.
        Subscription subscription = Network.getBNApi()
                .appPay(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean wxInfoModelModelBean) {
                        handleWxPayBean(wxInfoModelModelBean);
                    }

                    public void handleWxPayBean(WxInfoModel.ModelBean wxInfoModelModelBean) {
                        launchWxPay(wxInfoModelModelBean);
                    }

                    @Override
                    public void _onError(String retCode, String retInfo) {
                        ToastUtils.makeToast(AsynPayRihtNowActivity.this, retInfo);
                    }
                });
        subs.add(subscription);
    }

    private void launchWxPay(WxInfoModel.ModelBean wxInfoModelModel) {
        // Without the WeChat package installed, only a toast is shown and no request is sent.
        if (PackageUtils.isAvilible(this, "com.tencent.mm")) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
            wxapi.registerApp(wxInfoModelModel.getAppid());

            PayReq request = new PayReq();
            request.appId = wxInfoModelModel.getAppid();
            request.partnerId = wxInfoModelModel.getPartnerid();
            request.prepayId = wxInfoModelModel.getPrepayid();
            request.packageValue = wxInfoModelModel.getPackageName();
            request.nonceStr = wxInfoModelModel.getNoncestr();
            // The timestamp is turned into a String because PayReq expects text fields.
            request.timeStamp = wxInfoModelModel.getTimestamp() + "";
            request.sign = wxInfoModelModel.getSign();
            // The journal number, path code and order number go into static fields of Constans so
            // they remain available after this activity is gone. This screen does not start an
            // order-state query for WeChat.
            Constans.emptyValueU = wxInfoModelModel.getJnlNo();
            Constans.emptyValueV = "T0020001";
            Constans.emptyValueW = orderNumber;

            // The checks run in order and the first match wins. An awaiting-deposit order of
            // business type "4" gets "now_short_waiting_pay" even though isNowShortPay is also
            // true. Types other than "0", "3" and "4" get "app data".
            if (isNowShortWaitingPay()) {
                request.extData = "now_short_waiting_pay";
            } else if (isAfterShortWaitingPay()) {
                request.extData = "after_short_waiting_pay";
            } else if (isAppoinmentFsWaitingPay()) {
                request.extData = "appoinmentfs_waiting_pay";
            } else if (isBookShortPay()) {
                request.extData = "book_short_pay";
            } else if (isNowShortPay()) {
                request.extData = "now_short_pay";
            } else if (isAppoinmentFsPay()) {
                request.extData = "appoinment_fs_pay";
            } else {
                request.extData = "app data";
            }

            wxapi.sendReq(request);
        } else {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void orderSucess(OrderStateModel.ModelBean orderStateModel) {
        openPayResult();
    }

    private boolean isNowShortWaitingPay() {
        // Any exception, such as a null order, counts as false, so callers can use it before the
        // order loads.
        try {
            return OrderStatus.isAwaitingDeposit(orderOnlineResp.getOrderInfo().getOrderStatus())
                    &&
                    TextUtils.equals("4", orderOnlineResp.getOrderInfo().getBusinessType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isAfterShortWaitingPay() {
        try {
            return OrderStatus.isAwaitingDeposit(orderOnlineResp.getOrderInfo().getOrderStatus())
                    &&
                    TextUtils.equals("0", orderOnlineResp.getOrderInfo().getBusinessType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isBookShortPay() {
        // Unlike the waiting-pay checks these have no try block, so a null order throws.
        return TextUtils.equals("0", orderOnlineResp.getOrderInfo().getBusinessType());
    }

    private boolean isNowShortPay() {
        return TextUtils.equals("4", orderOnlineResp.getOrderInfo().getBusinessType());
    }

    private boolean isAppoinmentFsPay() {
        return TextUtils.equals("3", orderOnlineResp.getOrderInfo().getBusinessType());
    }

    private boolean isAppoinmentFsWaitingPay() {
        return OrderStatus.isAwaitingDeposit(orderOnlineResp.getOrderInfo().getOrderStatus())
                &&
                TextUtils.equals("3", orderOnlineResp.getOrderInfo().getBusinessType());
    }

    @Override
    public void orderFail() {
        // Called by the order-state searcher when the payment is not confirmed; the user is sent
        // to the order detail.
        returnToOrderDetail();
    }

    private void openPayResult() {
        // The first match wins, with the waiting-for-deposit cases checked before the plain
        // business types. Type "4" opens the booking success page with a jump flag; types "0" and
        // "3" open their detail pages, with reserve_success true only while the deposit is still
        // awaited. Any other type opens nothing.
        if (isNowShortWaitingPay()) {
            final Intent intent = new Intent(mContext, BookCarSuccessActivity.class);
            intent.putExtra("orderNo", orderNumber);
            intent.putExtra("businessType", "4");
            intent.putExtra("isNeedHandleJump", true);
            HomeActivity.startWithActivityName(mContext, BookCarSuccessActivity.class, intent);
        } else if (isAfterShortWaitingPay()) {
            openMixOrderDetail(orderNumber, true);
        } else if (isAppoinmentFsWaitingPay()) {
            openAppoinmentDetail(orderNumber, true);
        } else if (isAppoinmentFsPay()) {
            openAppoinmentDetail(orderNumber, false);
        } else if (isNowShortPay()) {
            openMixOrderDetail(orderNumber, false);
        } else if (isBookShortPay()) {
            openMixOrderDetail(orderNumber, false);
        }
    }

    /**
     * 预约发车订单
     * reservationSuccess 是否是预约成功的提示消息
     *
     * @param orderNumber
     */
    private void openAppoinmentDetail(String orderNumber, boolean reservationSuccess) {
        // The reservationSuccess parameter is passed on as the reserve_success extra.
        Intent intent = new Intent(mContext, OrderDetailsForAppoinmentFsActivity.class);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("reserve_success", reservationSuccess);
        HomeActivity.startWithActivityName(this, OrderDetailsForAppoinmentFsActivity.class, intent);
    }

    private void openMixOrderDetail(String orderinfoid, boolean reservationSuccess) {
        // The mixed detail screen takes the order number under the key "orderinfoid", unlike the
        // appointment screen's "orderNumber".
        Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderinfoid);
        intent.putExtra("reserve_success", reservationSuccess);
        HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
    }

    private void returnToOrderDetail() {
        // Goes to the order detail page that openOrderDetail picks from the business type.
        openOrderDetail();
    }

    @Override
    public void _onTick(long msRemaining) {
        // msRemaining is cut to whole seconds before formatting; for example, 90,500 ms becomes
        // 90.
        String remaining = TimeOutUtils.formatLongToTimeStr(msRemaining / 1000);
        String explain = String.format(getResources().getString(R.string.prepay_explais), remaining);
        prepayExplainView.setText(StringUtils.colorText(mContext, explain, remaining, R.color.text_blue_light));
    }

    @Override
    public void _onFinish() {
        String explain = String.format(getResources().getString(R.string.prepay_explais), "00:00:00");
        prepayExplainView.setText(StringUtils.colorText(mContext, explain, "00:00:00", R.color.text_blue_light));
        TakeCarEvent takeCarEvent = new TakeCarEvent(true, false);
        takeCarEvent.setBusinessType("3");
        EventBus.getDefault().post(takeCarEvent);
        returnToOrderDetail();
    }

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

    //判断键盘点击事件，监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断触发返回的事件按键是否为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so leaving the screen only happens through the
            // confirm dialog.
            showMessage("您要终止此次支付吗？", true, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMessage(String msg, final boolean isNoeedOpenOrderDetail, final ShowMessageDialogListenr messageDialogListenr) {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog(AsynPayRihtNowActivity.this).build()
                    .setTitle("提示")
                    .setMessage(msg)
                    .setNegativeButton("取消", v -> {
                        onCancelDialogClick(v);
                    })
                    .setPositiveButton("确认", v -> {
                        onCancelPayConfirmed(isNoeedOpenOrderDetail, messageDialogListenr, v);
                    });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private static void onCancelDialogClick(View v) {
        // do nothing
    }

    /**
     * Both calls in this class pass true and this activity as the listener. Confirming therefore
     * runs onConfirm, which may open the order detail, and then always finishes this screen.
     */
    private void onCancelPayConfirmed(boolean isNoeedOpenOrderDetail, ShowMessageDialogListenr messageDialogListenr, View v) {
        //-----统计-----
        Statistics.INSTANCE.shortRentOrderEvent(mContext, "rentday_cancel_pay");
        if (isNoeedOpenOrderDetail) {
            messageDialogListenr.onConfirm();
            finish();
        }
    }

    @Override
    public void onTitleClick(int id) {
        showMessage("您要终止此次支付吗？", true, this);
    }

    @Override
    public void onConfirm() {
        if (getIntent().getBooleanExtra("toDetail", false)) {
            returnToOrderDetail();
        } else {
            finish();
        }
    }

    private void openOrderDetail() {
        // Business types "0" and "4", in any status, open the mixed detail; type "3" opens the
        // appointment detail. Any other type, or a null order, opens nothing.
        if (isAfterShortWaitingPay() || isNowShortWaitingPay() || isNowShortPay() || isBookShortPay()) {
            Intent intent = new Intent(mContext, OrderDetailsMixActivity.class);
            intent.putExtra("orderinfoid", orderNumber);
            HomeActivity.startWithActivityName(this, OrderDetailsMixActivity.class, intent);
        } else if (isAppoinmentFsWaitingPay() || isAppoinmentFsPay()) {
            Intent intent = new Intent(mContext, OrderDetailsForAppoinmentFsActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            HomeActivity.startWithActivityName(this, OrderDetailsForAppoinmentFsActivity.class, intent);
        }
    }

    public static void startPayActivity(Context context, String orderNo, int jump, boolean isFromOrderDetail) {
        // Returns without doing anything when there is no order number or no context.
        if (TextUtils.isEmpty(orderNo) || context == null) return;
        Intent intent = new Intent(context, AsynPayRihtNowActivity.class);
        // getDataFromServer reads "orderInfoNumber" and "assoAppName", and onConfirm reads
        // "toDetail".
        intent.putExtra("orderInfoNumber", orderNo);
        intent.putExtra("orderType", "0");
        intent.putExtra("assoAppName", "order");
        intent.putExtra("paymentType", "0");
        intent.putExtra("toDetail", isFromOrderDetail);
        intent.putExtra("jump", jump);
        context.startActivity(intent);
    }

}
